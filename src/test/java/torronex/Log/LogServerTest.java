package torronex.Log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.TCPPort;

/**
 * The log server that the service starts (MainLogService) answering the monitor's requests
 * (LogReader: "TEST", "GET_LOG;type;port;from;till") with the entries of the LogCenter.
 */
public class LogServerTest {

	static final int PORT = 41670;
	static MainLogService service;

	@BeforeAll
	static void start() throws Exception {
		service = new MainLogService(PORT);
		service.start();
	}

	@AfterAll
	static void stop() throws Exception {
		service.stopIt();
	}

	static String ask(String request) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int x = 0; x < 20 && b.length() == 0; x++) {
			try (Socket c = new Socket("127.0.0.1", PORT)) {
				c.getOutputStream().write((request + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				InputStream in = c.getInputStream();
				int n;
				byte[] buf = new byte[4096];
				while (b.indexOf("_READY_") < 0 && (n = in.read(buf)) > 0) {
					b.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
				}
			} catch (java.net.ConnectException e) {
				Thread.sleep(100);
			}
		}
		return b.toString();
	}

	@Test
	void answersTheMonitorsRequestsWithTheEntriesOfTheService() throws Exception {
		assertEquals("START\r\nTest 1\r\nTest 2\r\nTest 3\r\nTest _READY_", ask("TEST").trim());

		LogCenter.getDefault().add(2, null, "START JOB:MSLJob-Halle 1");
		LogCenter.getDefault().add(1, TCPPort.findTCPPort("127.0.0.1:41671"), "TCP CONNECT: 127.0.0.1:41671");
		String all = ask("GET_LOG;0;;0;0");
		assertTrue(all.contains(";2;->START JOB:MSLJob-Halle 1}"), all);
		assertTrue(all.contains(";1;127.0.0.1:41671>TCP CONNECT: 127.0.0.1:41671}"), all);
		// what was sent is not sent again
		assertEquals("START\r\n_READY_", ask("GET_LOG;0;;0;0").trim());

		long from = System.currentTimeMillis() - 1;
		LogCenter.getDefault().add(2, null, "READY JOB:MSLJob-Halle 1");
		LogCenter.getDefault().add(1, TCPPort.findTCPPort("127.0.0.1:41671"), "TCP CLOSED: 127.0.0.1:41671");
		Thread.sleep(2);
		long till = System.currentTimeMillis();
		// jobs only (type 2) of this time range
		String jobs = ask("GET_LOG;2;;" + from + ";" + till);
		assertTrue(jobs.contains(";2;->READY JOB:MSLJob-Halle 1}"), jobs);
		assertFalse(jobs.contains("TCP CLOSED"), jobs);
	}
}
