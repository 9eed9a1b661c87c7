/*
 * Stand-in for the time-sync server that torronex.job.SyncTime.SyncTimeJob asks (TCP, the program's
 * default port 6301; set TimeSyncServer/TimeSyncPort in initconfig.txt), not the real server. It
 * answers the request "{GetAktTime}" with one JSON object and closes the connection:
 *   {"akttime":<its PC time, ms>,"devicetime":<its reference clock, ms>,"diff":<devicetime - akttime, s>}
 * The reference clock is the PC clock plus an offset in seconds given on the command line.
 *   java -cp target/torronex.jar standin.TimeSyncStandIn <port> [offsetSeconds]
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class TimeSyncStandIn implements Device
{
	public static final String REQUEST = "{GetAktTime}";

	/** Reference clock = PC clock + offset. */
	long offset = 0;

	public TimeSyncStandIn(long offsetSeconds)
	{
		offset = offsetSeconds * 1000L;
	}

	/** Reads up to the request's closing brace, answers it and returns. */
	public void serve(InputStream in, OutputStream out) throws IOException
	{
		StringBuilder request = new StringBuilder();
		int b;
		while ((b = in.read()) >= 0)
		{
			request.append((char) b);
			if (b == '}')
				break;
		}
		if (request.indexOf(REQUEST) < 0)
			return;
		long now = System.currentTimeMillis();
		long device = now + offset;
		String answer = "{\"akttime\":" + now + ",\"devicetime\":" + device + ",\"diff\":" + (device - now) / 1000 + "}";
		out.write(answer.getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	public static void main(String[] args) throws IOException
	{
		if (args.length < 1)
		{
			System.err.println("usage: TimeSyncStandIn <port> [offsetSeconds]");
			System.exit(2);
			return;
		}
		TimeSyncStandIn device = new TimeSyncStandIn(args.length > 1 ? Long.parseLong(args[1]) : 0);
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("StandIn TimeSync on 127.0.0.1:" + server.getLocalPort());
		System.out.flush();
		while (true)
		{
			try (Socket s = server.accept())
			{
				device.serve(s.getInputStream(), s.getOutputStream());
			}
			catch (IOException e)
			{
				// peer gone
			}
		}
	}
}
