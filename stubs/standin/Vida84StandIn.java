/*
 * Stand-in for an Envidatec VIDA 84 data logger (device type 10, torronex.Device.Vida84), not its
 * firmware. It answers the binary frames of VidaStandIn without a login (Vida84DateReader 07 07,
 * Vida84GatewayReader 12 18, Vida84DateWriter 06 06) and the HTTP request of Vida84DataReader,
 * "GET /logdata.csv?DAYv=d&MONv=m&YEARv=y&DAYb=..&MONb=..&YEARb=.. HTTP/1.1", with
 * "HTTP/1.1 200 OK", a Content-Length header and, after the blank line, the CSV that VidaParser
 * reads: a title line, then "dd.MM.yyyy HH:mm:ss;v1;v2;v3" a quarter hour from the given day (local
 * time, at most the last two days) to now, decimal comma.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Vida84StandIn extends VidaStandIn
{
	public Vida84StandIn()
	{
		needsLogin = false;
		gateway = 8400123456L;
	}

	@Override
	protected byte[] http(InputStream in) throws IOException
	{
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		head.write("GET".getBytes(StandardCharsets.ISO_8859_1));
		int b;
		while ((b = in.read()) >= 0)
		{
			head.write(b);
			String h = head.toString("ISO-8859-1");
			if (h.endsWith("\r\n\r\n") || h.endsWith("\n\n"))
				break;
		}
		if (b < 0)
			return null;
		String request = head.toString("ISO-8859-1");
		String body;
		String status = "200 OK";
		if (request.startsWith("GET /logdata.csv?"))
			body = csv(param(request, "DAYv"), param(request, "MONv"), param(request, "YEARv"));
		else
		{
			status = "404 Not Found";
			body = "not found\r\n";
		}
		byte[] data = body.getBytes(StandardCharsets.ISO_8859_1);
		String header = "HTTP/1.1 " + status + "\r\nContent-Type: text/csv\r\nContent-Length: " + data.length
				+ "\r\n\r\n";
		return Frames.concat(header.getBytes(StandardCharsets.ISO_8859_1), data);
	}

	static int param(String request, String name)
	{
		int i = request.indexOf(name + "=");
		if (i < 0)
			return 0;
		int e = i + name.length() + 1;
		while (e < request.length() && Character.isDigit(request.charAt(e)))
			e++;
		return Integer.parseInt(request.substring(i + name.length() + 1, e));
	}

	String csv(int day, int month, int year)
	{
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		long last = Frames.floorQuarter(System.currentTimeMillis() + clockOffset);
		long first = Math.max(c.getTimeInMillis(), last - 2 * 24 * 3600000L);
		SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY);
		StringBuilder s = new StringBuilder("Datum;Kanal 1;Kanal 2;Kanal 3\r\n");
		for (long t = Frames.floorQuarter(first); t <= last; t += Frames.QUARTER)
		{
			s.append(f.format(new Date(t)));
			for (int k = 0; k < CHANNELS; k++)
				s.append(';').append(String.format(Locale.GERMANY, "%.1f", Frame68Device.value(k, t) / 10.0));
			s.append("\r\n");
		}
		return s.toString();
	}
}
