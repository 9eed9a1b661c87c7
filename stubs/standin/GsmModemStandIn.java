/*
 * Stand-in for the FW modem box 01 (device type 19, torronex.Device.GSMModem), not its firmware.
 * It answers what DeviceReader/DeviceWriter send: AT command lines ("ate0\r") with "\r\nOK\r\n",
 * the escape "~~~" with nothing, and the parameter blocks of GSMModemPara
 * "len-1 c c v0..v4 text0 0 text1 0 text2 0 sum16 ~ ~ ~" (sum16 = 16-bit sum of the bytes before
 * it, high byte first): c c = "||" reads the stored block, c c = "--" writes it (answered
 * "\r\nParameter ok\r\n", a wrong sum "\r\nChecksum error\r\n"). Values: bit rate index, wait on
 * sec/min, wait off min/hours; texts: the three AT command strings.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class GsmModemStandIn implements Device
{
	/** Bit rate index (SelectBitRate), wait on sec, wait on min, wait off min, wait off hours. */
	int[] values = { 4, 0, 30, 0, 24 };
	String[] texts = { "ats0=1e0", "at%b4", "at" };

	public void serve(InputStream in, OutputStream out) throws IOException
	{
		int b;
		while ((b = in.read()) >= 0)
		{
			if (b == '~' || b == '\r' || b == '\n')
				continue; // escape sequence or line end
			if (b == 'a' || b == 'A')
			{
				while (b >= 0 && b != '\r')
					b = in.read();
				Frame68Device.send(out, "\r\nOK\r\n".getBytes(StandardCharsets.ISO_8859_1));
				continue;
			}
			byte[] rest = Frame68Device.readFully(in, b);
			if (rest == null)
				return;
			byte[] block = new byte[b + 1];
			block[0] = (byte) b;
			System.arraycopy(rest, 0, block, 1, b);
			byte[] reply;
			synchronized (this)
			{
				reply = handle(block);
			}
			if (reply != null)
				Frame68Device.send(out, reply);
		}
	}

	byte[] handle(byte[] block)
	{
		if (block.length >= 3 && block[1] == '|' && block[2] == '|')
			return block();
		if (block.length >= 13 && block[1] == '-' && block[2] == '-')
		{
			int n = block.length;
			if (Frames.u16(block, n - 5) != sum16(block, n - 5))
				return text("\r\nChecksum error\r\n");
			for (int i = 0; i < 5; i++)
				values[i] = Frames.u8(block[3 + i]);
			int pos = 8;
			for (int i = 0; i < 3; i++)
			{
				int end = pos;
				while (end < n - 5 && block[end] != 0)
					end++;
				texts[i] = new String(block, pos, end - pos, StandardCharsets.ISO_8859_1);
				pos = Math.min(end + 1, n - 5);
			}
			return text("\r\nParameter ok\r\n");
		}
		return null;
	}

	/** The parameter block as GSMModemPara.getData builds it. */
	byte[] block()
	{
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0);
		o.write('-');
		o.write('-');
		for (int v : values)
			o.write(v);
		for (String t : texts)
		{
			byte[] s = t.getBytes(StandardCharsets.ISO_8859_1);
			o.write(s, 0, s.length);
			o.write(0);
		}
		o.write(0);
		o.write(0);
		o.write('~');
		o.write('~');
		o.write('~');
		byte[] b = o.toByteArray();
		b[0] = (byte) (b.length - 1);
		Frames.put16(b, b.length - 5, sum16(b, b.length - 5));
		return b;
	}

	static int sum16(byte[] b, int to)
	{
		int s = 0;
		for (int i = 0; i < to; i++)
			s += b[i];
		return s & 0xFFFF;
	}

	static byte[] text(String s)
	{
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}
}
