/*
 * Checks that TestDataServer answers a second request sent right after the first answer was read,
 * on the same connection. A local server socket on a free loopback port accepts the client,
 * TestDataServer is started on the accepted socket, and read collects exactly the expected number
 * of bytes of each echo.
 */
package torronex.Service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/**
 * The echo server of the data service test (TestDataServer, one thread a connection, as
 * TestDataSocket starts it): each request is written back on the same connection.
 */
public class TestDataServerTest {

	/**
	 * Loops because one read may return only part of the bytes. It returns fewer than length only
	 * when the stream ends first.
	 */
	static String read(InputStream in, int length) throws Exception {
		byte[] b = new byte[length];
		int n = 0;
		while (n < length) {
			int r = in.read(b, n, length - n);
			if (r < 0) {
				break;
			}
			n += r;
		}
		return new String(b, 0, n);
	}

	@Test
	void aSecondRequestRightAfterTheFirstAnswerIsAnsweredToo() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
				Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
			// The client already connected in the resource list, so accept returns straight away
			// from the backlog.
			TestDataServer echo = new TestDataServer(null, server.accept());
			// A daemon thread so an echo thread that never ends cannot keep the JVM alive.
			echo.setDaemon(true);
			echo.start();
			// A 10 s read timeout makes a missing answer fail the test instead of hanging it.
			client.setSoTimeout(10000);
			OutputStream out = client.getOutputStream();
			InputStream in = client.getInputStream();
			out.write("FIRST\r\n".getBytes());
			out.flush();
			assertEquals("FIRST\r\n", read(in, 7));
			// Sent only after the first echo was fully read.
			out.write("SECOND\r\n".getBytes());
			out.flush();
			assertEquals("SECOND\r\n", read(in, 8));
		}
	}
}
