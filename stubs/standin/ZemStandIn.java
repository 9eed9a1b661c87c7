/*
 * Stand-in for a ZEM energy/demand controller (device type 43, torronex.Device.ZEM), not its
 * firmware. Requests "1B group addr password(4) len payload(len) sum16" (sum16 = 16-bit sum of the
 * bytes from 1 to the sum, low byte first), answers "1A len(2, low first) payload sum16 06":
 *   len 6  DataInitRequest (measure type, channel, start/end day and month): payload = number of
 *          records (2) + handle (2); the module offers the quarter hours of the last 24 hours
 *   len 7  DataRequest (command 144, channel, measure type, count (2), from (2)): payload = count
 *          (2) + 6-byte records as ZEMData reads them (value low byte first, then
 *          second, minute, hour, day, HT flag, measure type, month packed into 4 bytes), oldest
 *          first; the value of record k is 100 + quarter of the day.
 * A request with a wrong sum is not answered.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class ZemStandIn implements Device
{
	static final int RECORDS = 96;
	int handle = 1;

	public void serve(InputStream in, OutputStream out) throws IOException
	{
		int b;
		while ((b = in.read()) >= 0)
		{
			if (b != 0x1B)
				continue;
			byte[] head = Frame68Device.readFully(in, 7);
			if (head == null)
				return;
			byte[] rest = Frame68Device.readFully(in, Frames.u8(head[6]) + 2);
			if (rest == null)
				return;
			byte[] f = Frames.concat(new byte[] { 0x1B }, head, rest);
			int n = f.length;
			if (sum16(f, 1, n - 2) != (Frames.u8(f[n - 2]) | Frames.u8(f[n - 1]) << 8))
				continue;
			byte[] reply;
			synchronized (this)
			{
				reply = handle(f);
			}
			if (reply != null)
				Frame68Device.send(out, reply);
		}
	}

	byte[] handle(byte[] f)
	{
		int len = Frames.u8(f[7]);
		if (len == 6)
			return answer(le(RECORDS), le(handle));
		if (len == 7)
		{
			int count = Frames.u8(f[11]) | Frames.u8(f[12]) << 8;
			int from = Frames.u8(f[13]) | Frames.u8(f[14]) << 8;
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			long last = Frames.floorQuarter(System.currentTimeMillis());
			for (int k = from; k < from + count && k < RECORDS; k++)
			{
				byte[] r = record(last - (RECORDS - 1 - k) * Frames.QUARTER, Frames.u8(f[10]));
				o.write(r, 0, r.length);
			}
			return answer(le(count), o.toByteArray());
		}
		return null;
	}

	static byte[] record(long t, int messtyp)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		int value = 100 + (int) Math.floorMod(t / Frames.QUARTER, 96L);
		int sec = c.get(Calendar.SECOND), min = c.get(Calendar.MINUTE), h = c.get(Calendar.HOUR_OF_DAY);
		int d = c.get(Calendar.DAY_OF_MONTH), m = c.get(Calendar.MONTH) + 1;
		boolean ht = h >= 6 && h < 22;
		byte[] r = new byte[6];
		r[0] = (byte) value;
		r[1] = (byte) (value >> 8);
		r[2] = (byte) ((sec & 0x3F) | (min & 0x3) << 6);
		r[3] = (byte) ((min >> 2) & 0xF | (h & 0xF) << 4);
		r[4] = (byte) ((h >> 4) & 1 | (d & 0x1F) << 1 | (ht ? 0x40 : 0) | (messtyp & 1) << 7);
		r[5] = (byte) ((messtyp >> 1) & 0x3 | (m & 0xF) << 4);
		return r;
	}

	static byte[] le(int v)
	{
		return new byte[] { (byte) v, (byte) (v >> 8) };
	}

	static byte[] answer(byte[]... parts)
	{
		byte[] p = Frames.concat(parts);
		byte[] r = new byte[p.length + 6];
		r[0] = 0x1A;
		r[1] = (byte) p.length;
		r[2] = (byte) (p.length >> 8);
		System.arraycopy(p, 0, r, 3, p.length);
		int s = sum16(r, 1, r.length - 3);
		r[r.length - 3] = (byte) s;
		r[r.length - 2] = (byte) (s >> 8);
		r[r.length - 1] = 0x06;
		return r;
	}

	static int sum16(byte[] b, int from, int to)
	{
		int s = 0;
		for (int i = from; i < to; i++)
			s += b[i] & 0xFF;
		return s & 0xFFFF;
	}
}
