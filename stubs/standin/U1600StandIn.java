/*
 * Stand-in for a GMC U1600 energy data logger (device type 12, torronex.Device.U1600), not its
 * firmware. ASCII lines as U1600ChannelReader/U1600LPReader/U1600CommandReader send them: the
 * net address "A:\r" is answered "<A>\r\n" (other addresses stay silent), the commands
 * "STX command LF" with ';'-separated text ended by SUB (0x1A): "eeinh## **" units, "eges## **"
 * totals, "Kanal## **" channel names, "index~// dd.MM.yy HH:mm:ss,!,index~// dd.MM.yy HH:mm:ss,!"
 * the two record indexes of those times ("from LF till"; index 1 = the latest quarter hour,
 * counting back), "eint~/## f..t index count" count records from index back, one a line
 * "dd.MM.yy;HH:mm:ss;v_f;..;v_t" (standard time GMT+01:00, decimal comma). Unknown commands answer "f8".
 * 16 channels; 30 days of quarter-hour records; the value of channel c at time t is
 * 100*(c+1) + quarter of the day, with one decimal.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class U1600StandIn implements Device
{
	static final int CHANNELS = 16;
	static final int RECORDS = 30 * 96;
	static final char SUB = 0x1A;
	String netAddress = "A";
	String[] names = new String[CHANNELS];
	String[] units = new String[CHANNELS];

	public U1600StandIn()
	{
		for (int c = 0; c < CHANNELS; c++)
		{
			names[c] = c == 0 ? "Einspeisung" : "Abgang " + c;
			units[c] = c % 4 == 3 ? "kvarh" : "kWh";
		}
	}

	public void serve(InputStream in, OutputStream out) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0)
		{
			if (b != '\r' && b != '\n')
			{
				if (b != 0x02)
					line.write(b);
				continue;
			}
			String cmd = new String(line.toByteArray(), StandardCharsets.ISO_8859_1).trim();
			line.reset();
			if (cmd.length() == 0)
				continue;
			String reply;
			synchronized (this)
			{
				reply = handle(cmd);
			}
			if (reply != null)
				Frame68Device.send(out, reply.getBytes(StandardCharsets.ISO_8859_1));
		}
	}

	String handle(String cmd)
	{
		if (cmd.length() == 2 && cmd.charAt(1) == ':')
			return cmd.substring(0, 1).equalsIgnoreCase(netAddress) ? "<" + netAddress + ">\r\n" : null;
		if (cmd.startsWith("eeinh"))
			return join(units) + SUB;
		if (cmd.startsWith("eges"))
		{
			String[] t = new String[CHANNELS];
			for (int c = 0; c < CHANNELS; c++)
				t[c] = String.format(Locale.GERMANY, "%.1f", 12345.6 * (c + 1) + Math.floorMod(System.currentTimeMillis() / Frames.QUARTER, 1000L) / 10.0);
			return join(t) + SUB;
		}
		if (cmd.startsWith("Kanal"))
			return join(names) + SUB;
		if (cmd.startsWith("index~//"))
		{
			String[] q = cmd.split(",!,?");
			StringBuilder r = new StringBuilder();
			for (String s : q)
			{
				s = s.replace("index~//", "").trim();
				if (s.length() == 0)
					continue;
				try
				{
					r.append(r.length() > 0 ? "\r\n" : "").append(index(format("dd.MM.yy HH:mm:ss").parse(s).getTime()));
				}
				catch (java.text.ParseException e)
				{
					return "f8" + SUB;
				}
			}
			return r.toString() + SUB;
		}
		if (cmd.startsWith("eint~/##"))
		{
			String[] p = cmd.substring(8).trim().split("[ .]+");
			if (p.length < 4)
				return "f8" + SUB;
			int from = Math.max(1, Integer.parseInt(p[0])), till = Math.min(CHANNELS, Integer.parseInt(p[1]));
			int idx = Integer.parseInt(p[2]), count = Integer.parseInt(p[3]);
			StringBuilder r = new StringBuilder();
			for (int i = idx; i > idx - count && i >= 1; i--)
			{
				long t = time(i);
				r.append(format("dd.MM.yy;HH:mm:ss").format(new Date(t)));
				for (int c = from; c <= till; c++)
					r.append(';').append(String.format(Locale.GERMANY, "%.1f", value(c - 1, t)));
				r.append("\r\n");
			}
			return r.toString() + SUB;
		}
		return "f8" + SUB;
	}

	/** The logger's clock runs on standard time GMT+01:00 (its mode without summer time). */
	static SimpleDateFormat format(String f)
	{
		SimpleDateFormat d = new SimpleDateFormat(f, Locale.GERMANY);
		d.setTimeZone(Frames.CET);
		return d;
	}

	static long latest()
	{
		return Frames.floorQuarter(System.currentTimeMillis());
	}

	/** Time of the record with index i (1 = latest quarter hour). */
	static long time(int i)
	{
		return latest() - (i - 1) * Frames.QUARTER;
	}

	/** Index of the record at time t, kept within the stored records (0 = now). */
	static int index(long t)
	{
		if (t <= 0)
			return 1;
		long i = (latest() - t) / Frames.QUARTER + 1;
		return (int) Math.max(1, Math.min(RECORDS, i));
	}

	static double value(int c, long t)
	{
		return 100 * (c + 1) + Math.floorMod(t / Frames.QUARTER, 96L) / 10.0;
	}

	static String join(String[] s)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length; i++)
			b.append(i > 0 ? ";" : "").append(s[i]);
		return b.toString();
	}
}
