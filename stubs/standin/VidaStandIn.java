/*
 * Stand-in for an Envidatec VIDA 122 data logger (device type 8, torronex.Device.Vida), not its
 * firmware. Frames of VidaPara "id req len payload(len) cs" (cs = byte sum of the bytes before it;
 * len 255 = open length, the answer then ends with a 0 record length before cs):
 *   id 00 01 02            protocol (VidaLogin), answered "id 00 00 cs"
 *   12 02 n password       login, answered "12 00 00 cs" (password right) or "12 01 00 cs"
 *   07 07 00               clock: "07 07 04 seconds-since-1970(4) cs"
 *   06 06 04 seconds(4)    set the clock, answered "06 06 00 cs"
 *   12 18 00               gateway: "12 18 07 00 number(6) cs"
 *   04 04 04 from(4)       load profile since from: "04 04 FF records 00 cs", one record a quarter
 *                          hour "len time(4) then per channel: channel flag value" (flag 0x40 =
 *                          2-byte value), 3 channels, value of channel c = 100*(c+1) + quarter of
 *                          the day; the last two days are kept.
 * Requests before a right login are answered with the request code 0xFF. The password is "vida".
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VidaStandIn implements Device
{
	static final int CHANNELS = 3;
	String password = "vida";
	long gateway = 4711000815L;
	long clockOffset = 0;
	/** Whether requests need a login first (VIDA 122: yes). */
	boolean needsLogin = true;

	public void serve(InputStream in, OutputStream out) throws IOException
	{
		boolean[] loggedIn = { !needsLogin };
		int b;
		while ((b = in.read()) >= 0)
		{
			byte[] head = Frame68Device.readFully(in, 2);
			if (head == null)
				return;
			if (b == 'G' && head[0] == 'E' && head[1] == 'T')
			{
				byte[] reply = http(in);
				if (reply == null)
					return;
				Frame68Device.send(out, reply);
				continue;
			}
			int len = Frames.u8(head[1]);
			byte[] rest = Frame68Device.readFully(in, len + 1);
			if (rest == null)
				return;
			byte[] f = Frames.concat(new byte[] { (byte) b }, head, rest);
			if (Frames.sum8(f, 0, f.length - 1) != Frames.u8(f[f.length - 1]))
				continue;
			byte[] reply;
			synchronized (this)
			{
				reply = handle(f, loggedIn);
			}
			if (reply != null)
				Frame68Device.send(out, reply);
		}
	}

	/** Answers an HTTP request; the VIDA 122 has none (see Vida84StandIn). */
	protected byte[] http(InputStream in) throws IOException
	{
		return null;
	}

	byte[] handle(byte[] f, boolean[] loggedIn)
	{
		int id = Frames.u8(f[0]), req = Frames.u8(f[1]);
		if (req == 0x00)
			return frame(id, 0, new byte[0]);
		if (req == 0x02)
		{
			loggedIn[0] = Frames.text(f, 3, f.length - 4).equals(password);
			return frame(id, loggedIn[0] ? 0 : 1, new byte[0]);
		}
		if (!loggedIn[0])
			return frame(id, 0xFF, new byte[0]);
		long now = System.currentTimeMillis() + clockOffset;
		if (req == 0x07)
		{
			byte[] t = new byte[4];
			Frames.put32(t, 0, now / 1000);
			return frame(id, 7, t);
		}
		if (req == 0x06 && f.length >= 8)
		{
			clockOffset = Frames.u32(f, 3) * 1000L - System.currentTimeMillis();
			return frame(id, 6, new byte[0]);
		}
		if (req == 0x18)
		{
			byte[] g = new byte[7];
			for (int i = 0; i < 6; i++)
				g[1 + i] = (byte) (gateway >> (8 * (5 - i)));
			return frame(id, 0x18, g);
		}
		if (req == 0x04 && f.length >= 8)
			return profile(id, Frames.u32(f, 3) * 1000L, now);
		return frame(id, 0xFF, new byte[0]);
	}

	byte[] profile(int id, long from, long now)
	{
		long last = Frames.floorQuarter(now);
		long first = Math.max(Frames.floorQuarter(from) + Frames.QUARTER, last - 2 * 24 * 3600000L);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(id);
		o.write(4);
		o.write(0xFF);
		for (long t = first; t <= last; t += Frames.QUARTER)
		{
			byte[] r = new byte[5 + CHANNELS * 4];
			r[0] = (byte) r.length;
			Frames.put32(r, 1, t / 1000);
			for (int c = 0; c < CHANNELS; c++)
			{
				r[5 + c * 4] = (byte) c;
				r[6 + c * 4] = 0x40;
				Frames.put16(r, 7 + c * 4, Frame68Device.value(c, t));
			}
			o.write(r, 0, r.length);
		}
		o.write(0);
		o.write(0);
		byte[] b = o.toByteArray();
		b[b.length - 1] = (byte) Frames.sum8(b, 0, b.length - 1);
		return b;
	}

	static byte[] frame(int id, int req, byte[] payload)
	{
		byte[] f = new byte[payload.length + 4];
		f[0] = (byte) id;
		f[1] = (byte) req;
		f[2] = (byte) payload.length;
		System.arraycopy(payload, 0, f, 3, payload.length);
		f[f.length - 1] = (byte) Frames.sum8(f, 0, f.length - 1);
		return f;
	}
}
