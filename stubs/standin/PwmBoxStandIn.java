/*
 * Stand-in for the PWM box (device type 21, torronex.Device.PWMBox), not its firmware. Frames of
 * PWMBoxPara "02 cmd Lhi Llo payload sum16 16" (sum16 = 16-bit sum of the payload bytes, high byte
 * first): 02 reads the configuration "frequency(2) polarity period idle-current correction 0 0",
 * 01 writes it, 04 reads the program (3 bytes a step: PWM value | 0x80 idle current, time | unit
 * bits 7/6, kl.15 = 1), 03 writes it (the steps up to a step whose PWM byte is 0). Writes are
 * answered "E5" + "Config ok\r\n" / "Daten ok\r\n" (PWMBoxWriteEndFinder: more than 10 bytes with
 * "ok"), a wrong sum "E5" is left out and "Checksum error\r\n" comes back. The text commands of
 * PWMTextDataReader/PWMBoxLogReader: 'i' answers one line "step;PWM;time left;kl.15\r\n" of the
 * program running since the stand-in started, 's' restarts the program and answers "Reset\r\n".
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PwmBoxStandIn implements Device
{
	int frequency = 1000;
	int polarity = 0;
	int period = 10;
	int idleCurrent = 1;
	int correction = 0;
	/** Program steps, 3 bytes each as PWMData.getBytes builds them. */
	byte[] program = Frames.bytes(0x80 | 20, 0x80 | 5, 1, 50, 0x80 | 10, 1, 101, 0x40 | 2, 0);
	long programStart = System.currentTimeMillis();

	public void serve(InputStream in, OutputStream out) throws IOException
	{
		int b;
		while ((b = in.read()) >= 0)
		{
			byte[] reply = null;
			if (b == 'i')
				reply = text(status());
			else if (b == 's')
			{
				programStart = System.currentTimeMillis();
				reply = text("Reset\r\n");
			}
			else if (b == 0x02)
			{
				byte[] head = Frame68Device.readFully(in, 3);
				if (head == null)
					return;
				byte[] rest = Frame68Device.readFully(in, Frames.u16(head, 1) + 3);
				if (rest == null)
					return;
				byte[] frame = Frames.concat(new byte[] { 2 }, head, rest);
				synchronized (this)
				{
					reply = handle(frame);
				}
			}
			if (reply != null)
				Frame68Device.send(out, reply);
		}
	}

	byte[] handle(byte[] f)
	{
		int n = f.length;
		if (Frames.u16(f, n - 3) != sum16(f, 4, n - 3))
			return text("Checksum error\r\n");
		int cmd = Frames.u8(f[1]);
		if (cmd == 0x02)
			return frame(2, Frames.concat(Frames.bytes(frequency >> 8, frequency, polarity, period, idleCurrent, correction, 0, 0)));
		if (cmd == 0x04)
			return frame(4, program);
		if (cmd == 0x01 && n >= 4 + 6 + 3)
		{
			frequency = Frames.u16(f, 4);
			polarity = Frames.u8(f[6]);
			period = Frames.u8(f[7]);
			idleCurrent = Frames.u8(f[8]);
			correction = f[9];
			return Frames.concat(Frames.bytes(0xE5), text("Config ok\r\n"));
		}
		if (cmd == 0x03)
		{
			ByteArrayOutputStream p = new ByteArrayOutputStream();
			for (int i = 4; i + 3 <= n - 3 && f[i] != 0; i += 3)
				p.write(f, i, 3);
			program = p.toByteArray();
			programStart = System.currentTimeMillis();
			return Frames.concat(Frames.bytes(0xE5), text("Daten ok\r\n"));
		}
		return null;
	}

	/** Step running now: each step lasts its time in seconds (the stand-in's time base). */
	String status()
	{
		int steps = program.length / 3;
		if (steps == 0)
			return "0;0;0;0\r\n";
		long total = 0;
		for (int i = 0; i < steps; i++)
			total += Math.max(1, program[i * 3 + 1] & 0x3F);
		long t = ((System.currentTimeMillis() - programStart) / 1000) % total;
		for (int i = 0; i < steps; i++)
		{
			int time = Math.max(1, program[i * 3 + 1] & 0x3F);
			if (t < time)
			{
				int pwm = program[i * 3] & 0x7F;
				return (i + 1) + ";" + (pwm == 101 ? 0 : pwm) + ";" + (time - t) + ";" + (program[i * 3 + 2] & 1)
						+ "\r\n";
			}
			t -= time;
		}
		return "0;0;0;0\r\n";
	}

	static byte[] frame(int cmd, byte[] payload)
	{
		byte[] f = new byte[payload.length + 7];
		f[0] = 2;
		f[1] = (byte) cmd;
		Frames.put16(f, 2, payload.length);
		System.arraycopy(payload, 0, f, 4, payload.length);
		Frames.put16(f, f.length - 3, sum16(f, 4, f.length - 3));
		f[f.length - 1] = 0x16;
		return f;
	}

	static int sum16(byte[] b, int from, int to)
	{
		int s = 0;
		for (int i = from; i < to; i++)
			s += b[i] & 0xFF;
		return s & 0xFFFF;
	}

	static byte[] text(String s)
	{
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}
}
