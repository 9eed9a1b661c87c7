/*
 * Stand-in for an eHZ electricity meter (device type 32, EHZ-EDL), not its firmware: it pushes an
 * IEC 62056-21 telegram (unidirectional mode, OBIS codes of IEC 62056-61) about once a second on
 * every connection, as the meter's optical interface does, and reads nothing:
 *   "/ESY5Q3DA1004 V3.04" CRLF CRLF
 *   "1-0:0.0.0*255(serial)", "1-0:1.8.0*255(energy*kWh)", tariffs 1.8.1/1.8.2, export 2.8.0,
 *   power per phase 21.7.255/41.7.255/61.7.255 and total 1.7.255 (*W), status 96.5.5, device
 *   number 0-0:96.1.255, each CRLF, then "!" CRLF.
 * Memory image: serial, energy counters that grow with the power (which follows the clock:
 * 300 + (t/60000 mod 60) * 5 W, split over the phases).
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class IecPushStandIn implements Device
{
	final String serial = "1ESY1160000042";
	double energy = 12345.6789;
	double export = 12.3;
	long last = System.currentTimeMillis();
	long period = 1000;

	public void serve(InputStream in, OutputStream out) throws IOException
	{
		while (true)
		{
			while (in.available() > 0)
				if (in.read() < 0)
					return;
			out.write(telegram().getBytes(StandardCharsets.US_ASCII));
			out.flush();
			try
			{
				Thread.sleep(period);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	static double power(long t)
	{
		return 300 + (t / 60000 % 60) * 5;
	}

	synchronized String telegram()
	{
		long t = System.currentTimeMillis();
		double p = power(t);
		energy += p * (t - last) / 3600000.0 / 1000.0;
		last = t;
		StringBuilder s = new StringBuilder();
		s.append("/ESY5Q3DA1004 V3.04\r\n\r\n");
		s.append("1-0:0.0.0*255(").append(serial).append(")\r\n");
		s.append("1-0:1.8.0*255(").append(f("%013.4f", energy)).append("*kWh)\r\n");
		s.append("1-0:1.8.1*255(").append(f("%013.4f", energy * 0.7)).append("*kWh)\r\n");
		s.append("1-0:1.8.2*255(").append(f("%013.4f", energy * 0.3)).append("*kWh)\r\n");
		s.append("1-0:2.8.0*255(").append(f("%013.4f", export)).append("*kWh)\r\n");
		s.append("1-0:21.7.255*255(").append(f("%09.2f", p * 0.4)).append("*W)\r\n");
		s.append("1-0:41.7.255*255(").append(f("%09.2f", p * 0.35)).append("*W)\r\n");
		s.append("1-0:61.7.255*255(").append(f("%09.2f", p * 0.25)).append("*W)\r\n");
		s.append("1-0:1.7.255*255(").append(f("%09.2f", p)).append("*W)\r\n");
		s.append("1-0:96.5.5*255(82)\r\n");
		s.append("0-0:96.1.255*255(").append(serial).append(")\r\n");
		s.append("!\r\n");
		return s.toString();
	}

	static String f(String format, double v)
	{
		return String.format(Locale.ROOT, format, v);
	}
}
