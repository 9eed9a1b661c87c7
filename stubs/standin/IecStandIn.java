/*
 * Stand-in for an ABB energy meter with an IEC 62056-21 interface (device type 4), not its
 * firmware. It answers torronex.Device.ABB (ABBVLReader, ABBLPReader, ABBTimeWriter,
 * ABBRegisterReader) in 7-bit ASCII:
 *   "/?[address]!CRLF"        -> identification "/ABB5\2STANDIN CRLF" (empty address or its own);
 *   ACK "0 Z 0" CRLF          -> data readout STX lines "!" CRLF ETX BCC (mode C/D readout);
 *   ACK "0 Z 1" CRLF          -> programming mode, "SOH P0 STX (serial) ETX BCC";
 *   SOH P1 STX (password) ETX BCC -> ACK, or "STX (ERROR) ETX BCC" for a wrong password;
 *   SOH W1 STX 0.9.1(hhmmss) / 0.9.2(yymmdd) ETX BCC -> ACK, sets the clock (time/date);
 *   SOH R5 STX P.01(sYYMMDDhhmm;sYYMMDDhhmm)[(password)] ETX BCC -> load profile
 *     "STX P.01(0YYMMDDhhmmss)(00)(15)(2)(1.5.0)(kW)(2.5.0)(kW) CRLF (v1)(v2) CRLF ... ETX BCC";
 *   SOH R1 STX address() ETX BCC -> "STX address(value) ETX BCC"; SOH B0 ETX BCC ends the session;
 *   a wrong BCC -> NAK. BCC = XOR of the bytes after SOH/STX up to and including ETX.
 * Memory image: serial, password 00000000, clock (PC time + offset, local time of the default
 * zone), energy registers that grow with the simulated load, a 15-minute load profile of the last
 * 10 days (season flag 0 = GMT+01:00, as P01LineParser reads it): power at t = 1 + (t/900000 mod 96)/10 kW,
 * export 0.1 kW. Register values carry no unit (the program's VLLineParser reads "addr(value)").
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class IecStandIn implements Device
{
	public static final int SOH = 0x01, STX = 0x02, ETX = 0x03, ACK = 0x06, NAK = 0x15;

	String address = "";
	String serial = "ABB00042";
	String password = "00000000";
	long clockOffset = 0;
	final long startTime = System.currentTimeMillis();

	public void serve(InputStream in, OutputStream out) throws IOException
	{
		int b;
		while ((b = in.read()) >= 0)
		{
			b &= 0x7F;
			String reply = null;
			if (b == '/')
			{
				String r = line(in);
				if (r == null)
					return;
				String a = r.startsWith("?") && r.indexOf('!') > 0 ? r.substring(1, r.indexOf('!')) : null;
				if (a != null && (a.isEmpty() || a.equals(address)))
					reply = "/ABB5\\2STANDIN\r\n";
			}
			else if (b == ACK)
			{
				String r = line(in);
				if (r == null)
					return;
				// The baud rate character Z (r.charAt(1)) is ignored and the reply goes out on the
				// same stream, while a meter in IEC 62056-21 mode C switches to the rate that Z
				// selects before it answers.
				if (r.length() >= 3 && r.charAt(2) == '0')
					reply = block(readout());
				else if (r.length() >= 3 && r.charAt(2) == '1')
					reply = withBcc((char) SOH + "P0" + (char) STX + "(" + serial + ")" + (char) ETX);
			}
			else if (b == SOH)
			{
				ByteArrayOutputStream c = new ByteArrayOutputStream();
				int x;
				while ((x = in.read()) >= 0 && (x & 0x7F) != ETX)
					c.write(x & 0x7F);
				int bcc = in.read();
				if (x < 0 || bcc < 0)
					return;
				String cmd = new String(c.toByteArray(), StandardCharsets.US_ASCII);
				if ((xor(cmd) ^ ETX) != (bcc & 0x7F))
					reply = String.valueOf((char) NAK);
				else
					reply = command(cmd);
			}
			if (reply != null)
			{
				out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
		}
	}

	static String line(InputStream in) throws IOException
	{
		StringBuilder s = new StringBuilder();
		int x;
		while ((x = in.read()) >= 0)
		{
			x &= 0x7F;
			if (x == '\n')
				return s.toString().trim();
			s.append((char) x);
		}
		return null;
	}

	/** cmd = "XY" STX data (SOH and ETX taken off). */
	synchronized String command(String cmd)
	{
		int stx = cmd.indexOf(STX);
		String id = stx >= 0 ? cmd.substring(0, stx) : cmd;
		String data = stx >= 0 ? cmd.substring(stx + 1) : "";
		switch (id)
		{
		case "B0":
			return null;
		case "P1":
			return data.equals("(" + password + ")") ? String.valueOf((char) ACK) : block("(ERROR)");
		case "W1":
			return setClock(data) ? String.valueOf((char) ACK) : block("(ERROR)");
		case "R5":
			if (data.startsWith("P.01("))
				return block(loadProfile(data));
			return block("(ERROR)");
		case "R1":
			String a = data.indexOf('(') > 0 ? data.substring(0, data.indexOf('(')) : data;
			for (String l : readout().split("\r\n"))
				if (l.startsWith(a + "("))
					return block(l);
			return block("(ERROR)");
		default:
			return block("(ERROR)");
		}
	}

	boolean setClock(String data)
	{
		int p1 = data.indexOf('('), p2 = data.indexOf(')');
		if (p1 < 0 || p2 < p1)
			return false;
		String code = data.substring(0, p1), v = data.substring(p1 + 1, p2);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now());
		try
		{
			if (code.equals("0.9.1") && v.length() == 6)
				c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
						Integer.parseInt(v.substring(0, 2)), Integer.parseInt(v.substring(2, 4)), Integer.parseInt(v.substring(4, 6)));
			else if (code.equals("0.9.2") && v.length() == 6)
				c.set(2000 + Integer.parseInt(v.substring(0, 2)), Integer.parseInt(v.substring(2, 4)) - 1,
						Integer.parseInt(v.substring(4, 6)));
			else
				return false;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
		return true;
	}

	long now()
	{
		return System.currentTimeMillis() + clockOffset;
	}

	/** Energy in kWh imported since the start of the image (plus a base), from the load profile. */
	double energy(long t)
	{
		return 12345.67 + (t - startTime) / 3600000.0 * power(t);
	}

	static double power(long t)
	{
		return 1 + (t / Frames.QUARTER % 96) / 10.0;
	}

	String readout()
	{
		long t = now();
		StringBuilder s = new StringBuilder();
		s.append("F.F(00000000)\r\n");
		s.append("0.0.0(").append(serial).append(")\r\n");
		s.append("0.9.1(").append(fmt("HHmmss", t, TimeZone.getDefault())).append(")\r\n");
		s.append("0.9.2(").append(fmt("yyMMdd", t, TimeZone.getDefault())).append(")\r\n");
		double e = energy(t);
		s.append("1.8.0(").append(num(e, "%010.2f")).append(")\r\n");
		s.append("1.8.1(").append(num(e * 0.65, "%010.2f")).append(")\r\n");
		s.append("1.8.2(").append(num(e * 0.35, "%010.2f")).append(")\r\n");
		s.append("2.8.0(").append(num(12.3, "%010.2f")).append(")\r\n");
		s.append("1.6.0(").append(num(power(t), "%06.3f")).append(")(")
				.append(fmt("yyMMddHHmm", Frames.floorQuarter(t) - Frames.QUARTER, TimeZone.getDefault())).append(")\r\n");
		s.append("C.70(000)\r\n");
		s.append("!\r\n");
		return s.toString();
	}

	String loadProfile(String data)
	{
		int p1 = data.indexOf('(') + 1;
		int p2 = data.indexOf(')');
		String[] r = data.substring(p1, p2).split(";", -1);
		long last = Frames.floorQuarter(now());
		long first = last - 10 * 24 * 3600000L;
		long from = r.length > 0 && r[0].length() >= 11 ? parse(r[0]) : first;
		long till = r.length > 1 && r[1].length() >= 11 ? parse(r[1]) : last;
		from = Math.max(Frames.floorQuarter(from + Frames.QUARTER - 1), first);
		till = Math.min(till, last);
		if (from > till)
			return "P.01(ERROR)\r\n";
		StringBuilder s = new StringBuilder();
		s.append("P.01(0").append(fmt("yyMMddHHmmss", from, Frames.CET)).append(")(00)(15)(2)(1.5.0)(kW)(2.5.0)(kW)\r\n");
		for (long t = from; t <= till; t += Frames.QUARTER)
			s.append('(').append(num(power(t), "%06.3f")).append(")(").append(num(0.1, "%06.3f")).append(")\r\n");
		return s.toString();
	}

	/** "sYYMMDDhhmm": season flag 1 = the default zone's summer time, 0 = GMT+01:00. */
	static long parse(String s)
	{
		SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmm");
		f.setTimeZone(s.charAt(0) == '1' ? TimeZone.getDefault() : Frames.CET);
		try
		{
			return f.parse(s.substring(1, 11)).getTime();
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	static String fmt(String pattern, long t, TimeZone zone)
	{
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(zone);
		return f.format(new Date(t));
	}

	static String num(double v, String f)
	{
		return String.format(Locale.ROOT, f, v);
	}

	static int xor(String s)
	{
		int x = 0;
		for (int i = 0; i < s.length(); i++)
			x ^= s.charAt(i);
		return x;
	}

	/** STX text ETX BCC. */
	static String block(String text)
	{
		return withBcc((char) STX + text + (char) ETX);
	}

	/** Appends the BCC over everything after the leading SOH/STX. */
	static String withBcc(String s)
	{
		return s + (char) xor(s.substring(1));
	}
}
