/*
 * Stand-in for the AD08-Frako 8-channel module (device type 24, torronex.Device.AD08Frako), not its
 * firmware. It answers the zero-sum frames of FrakoReadRequest/FrakoWriteRequest:
 *   read  "07 addr 12 swNr(2) offset(2) count cs"     -> "count+1 00 data(count) cs"
 *   write "len-2 addr 11 swNr(2) offset(2) data cs"   -> "01 00 cs"
 * (cs makes the byte sum of the frame 0), errors as "01 code cs" with the codes of
 * FrakoReadAnswer.getErrorText: 1 slave not reachable (other address), 2 checksum wrong, 12 length
 * wrong, 20 block unknown, 22 neither read nor write. The memory image is one byte block per
 * number ("swNr"): 1 version (offset 2, 2 bytes), 2 identifier (40), 3 reset (serial, write only),
 * 4 address + 0 + 19 + serial, 5 system offset (short) and slope (char at 2), 6 clock as
 * sec min hour weekday month day year, 7 clock as seconds since 1980-01-01 00:00 local time
 * (a write sets the clock), 0x10 + 16*channel + field: 0 value (short), 1 name (40), 2 unit (10),
 * 4 factor (float), 5 offset (float), 9 type (1 byte). Address 0x7F reaches the module whatever
 * its address (AD08FrakoSerialReader(device, 0x7F)); address 126 reaches it when the serial number
 * in the frame is its own (AD08FrakoDeviceAddressWriter on block 4, AD08FrakoSystemResetWriter on
 * block 3). Values move a little on every read.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class FrakoStandIn implements Device
{
	int address = 9;
	long clockOffset = 0;
	int reads = 0;
	final Map<Integer, byte[]> blocks = new HashMap<Integer, byte[]>();
	final int[] raw = { 215, 220, 187, 202, 195, 210, 550, 1230 };

	public FrakoStandIn()
	{
		byte[] version = new byte[4];
		Frames.put16(version, 2, 0x0104);
		blocks.put(1, version);
		byte[] id = new byte[40];
		Frames.putText(id, 0, 40, "AD08-Frako Standin Schaltschrank");
		blocks.put(2, id);
		blocks.put(3, new byte[19]);
		byte[] addr = new byte[24];
		addr[2] = 19;
		Frames.putText(addr, 3, 19, "FR24000815");
		blocks.put(4, addr);
		byte[] sys = new byte[4];
		Frames.put16(sys, 0, 12);
		Frames.put16(sys, 2, 1000);
		blocks.put(5, sys);
		blocks.put(6, new byte[7]);
		blocks.put(7, new byte[4]);
		String[] units = { "°C", "°C", "°C", "°C", "°C", "°C", "V", "mA" };
		int[] types = { 3, 3, 3, 3, 3, 3, 1, 2 };
		for (int c = 0; c < 8; c++)
		{
			int base = 0x10 + 16 * c;
			blocks.put(base, new byte[2]);
			byte[] name = new byte[40];
			Frames.putText(name, 0, 40, "Kanal " + (c + 1));
			blocks.put(base + 1, name);
			byte[] unit = new byte[10];
			Frames.putText(unit, 0, 10, units[c]);
			blocks.put(base + 2, unit);
			blocks.put(base + 4, float4(c < 6 ? 0.1f : 0.01f));
			blocks.put(base + 5, float4(0f));
			blocks.put(base + 9, new byte[] { (byte) types[c] });
		}
	}

	static byte[] float4(float f)
	{
		byte[] b = new byte[4];
		Frames.put32(b, 0, Float.floatToIntBits(f) & 0xFFFFFFFFL);
		return b;
	}

	public void serve(InputStream in, OutputStream out) throws IOException
	{
		int len;
		while ((len = in.read()) >= 0)
		{
			byte[] rest = Frame68Device.readFully(in, len + 1);
			if (rest == null)
				return;
			byte[] frame = new byte[len + 2];
			frame[0] = (byte) len;
			System.arraycopy(rest, 0, frame, 1, len + 1);
			byte[] reply;
			synchronized (this)
			{
				reply = handle(frame);
			}
			if (reply != null)
				Frame68Device.send(out, reply);
		}
	}

	byte[] handle(byte[] f)
	{
		if (f.length < 8)
			return answer(254, null);
		if (Frames.sum8(f, 0, f.length) != 0)
			return answer(2, null);
		int addr = Frames.u8(f[1]);
		int cmd = Frames.u8(f[2]);
		int sw = Frames.u16(f, 3);
		int offset = Frames.u16(f, 5);
		byte[] serial = new byte[19];
		System.arraycopy(blocks.get(4), 3, serial, 0, 19);
		if (cmd == 0x12)
		{
			if (addr != address && addr != 0x7F)
				return answer(1, null);
			int count = Frames.u8(f[7]);
			byte[] block = block(sw);
			if (block == null)
				return answer(20, null);
			if (offset + count > block.length)
				return answer(12, null);
			byte[] data = new byte[count];
			System.arraycopy(block, offset, data, 0, count);
			return answer(0, data);
		}
		if (cmd == 0x11)
		{
			byte[] data = new byte[f.length - 8];
			System.arraycopy(f, 7, data, 0, data.length);
			if (addr == 126)
			{
				// addressed by serial number: block 4 = new address, 0, 19, serial; block 3 = serial
				int from = sw == 4 ? 3 : 0;
				if ((sw != 3 && sw != 4) || data.length < from + 10 || !Frames.text(data, from, 19).trim()
						.equals(Frames.text(serial, 0, 19).trim()))
					return answer(1, null);
				if (sw == 4)
					address = Frames.u8(data[0]);
				return answer(0, null);
			}
			if (addr != address)
				return answer(1, null);
			if (sw == 7 && data.length == 4)
			{
				clockOffset = (since1980() + Frames.u32(data, 0) * 1000L) - System.currentTimeMillis();
				return answer(0, null);
			}
			byte[] block = blocks.get(sw);
			if (block == null || sw == 6)
				return answer(20, null);
			if (offset + data.length > block.length)
				return answer(12, null);
			System.arraycopy(data, 0, block, offset, data.length);
			return answer(0, null);
		}
		return answer(22, null);
	}

	/** The block to read; clock and values are filled in at the time of the read. */
	byte[] block(int sw)
	{
		long now = System.currentTimeMillis() + clockOffset;
		if (sw == 6)
		{
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(now);
			return Frames.bytes(c.get(Calendar.SECOND), c.get(Calendar.MINUTE), c.get(Calendar.HOUR_OF_DAY),
					c.get(Calendar.DAY_OF_WEEK) - 1, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
					c.get(Calendar.YEAR) % 100);
		}
		if (sw == 7)
		{
			byte[] b = new byte[4];
			Frames.put32(b, 0, (now - since1980()) / 1000);
			return b;
		}
		if (sw >= 0x10 && sw < 0x90 && (sw - 0x10) % 16 == 0)
		{
			int c = (sw - 0x10) / 16;
			byte[] b = new byte[2];
			Frames.put16(b, 0, raw[c] + (reads++ % 5));
			return b;
		}
		return blocks.get(sw);
	}

	/** 1980-01-01 00:00 in the default time zone, the epoch of FrakoReadAnswer.getUTC. */
	static long since1980()
	{
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(1980, Calendar.JANUARY, 1, 0, 0, 0);
		return c.getTimeInMillis();
	}

	static byte[] answer(int error, byte[] data)
	{
		int n = data == null ? 0 : data.length;
		byte[] r = new byte[n + 3];
		r[0] = (byte) (n + 1);
		r[1] = (byte) error;
		if (data != null)
			System.arraycopy(data, 0, r, 2, n);
		r[n + 2] = (byte) -Frames.sum8(r, 0, n + 2);
		return r;
	}
}
