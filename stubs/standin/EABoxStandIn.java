/*
 * Stand-in for an EABox ("8 E/A Box", device type 6), not its firmware. Requests arrive as
 * "01 68 L L 68 'S' addr cmd ..." (EABoxRequest); replies are the plain 0x68 frame that EABoxPara
 * and EABoxEndFinder read. Besides the shared commands (Frame68Device) it answers
 * torronex.Device.EABox.Reader/Writer: parameters and watchdog 0x0B (EABoxPara/Watchdog reader and
 * writer, one block), timer programs 0x40 per program number (EABoxTimerReader/Writer), timer
 * parameters 'A' (EABoxTimerParaReader/Writer), events 0xFA (6-byte records), temperature modules
 * at addresses 0x21/0x22 (EABoxTempReader), meter-count deletion by filter 0x16 and the memory
 * image 0xFC (EABoxReader, "Block lesen"): 64 KiB memory with 1649-byte day blocks (century, year,
 * month, day, then 96 records of 8 channels low byte first and status 2, EABoxDayBlock) followed by
 * an 11-byte tail "68 00 00 68 53 addr FC crc crc 00 16" that holds the CRC-16 (0x1021, start 0,
 * EABoxPara.getCRC_EABox) of the memory at length-4/-3.
 */
package standin;

public class EABoxStandIn extends Frame68Device
{
	public EABoxStandIn()
	{
		identifier = "EABox Standin Werk 2";
		serialNr = "EA060789";
		versionNr = 118;
		// 0x0B block: save relay state, then timeout/fallback per channel (79 bytes, EABoxParaWriter)
		byte[] para = new byte[0x4F];
		para[0] = 1;
		for (int i = 0; i < 8; i++)
		{
			para[1 + i * 2] = (byte) (10 + i); // watchdog timeout
			para[2 + i * 2] = (byte) (i % 2); // fallback
		}
		keep("para", para);
		// timer program 0: 06:00-18:00, every year/month/day/weekday (255), channel 1 on
		keep("timer:0", Frames.bytes(0, 6, 0, 18, 0, 0xFF, 0xFF, 0xFF, 0xFF, 1, 1));
		keep("timerpara", Frames.bytes(1, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0));
	}

	@Override
	protected byte[] handle(int addr, int cmd, byte[] p)
	{
		switch (cmd)
		{
		case 0x0B:
			return block(addr, cmd, "para", p, new byte[0x4F]);
		case 0x40: // timer: program nr [, start h, start min, end h, end min, year, month, day, weekday, channel, on/off]
		{
			if (p.length < 1)
				return error(addr, 6);
			String key = "timer:" + Frames.u8(p[0]);
			if (p.length == 1)
			{
				byte[] def = new byte[11];
				def[0] = p[0];
				return reply(addr, cmd, stored(key, def));
			}
			keep(key, p);
			return ack();
		}
		case 'A': // power-on state and input state of the 8 channels
			return block(addr, cmd, "timerpara", p, new byte[16]);
		case 0xFC:
			return memory(addr);
		case 0x12:
			if (addr == 0x21 || addr == 0x22)
				return reply(addr, cmd, temperatureBytes(addr == 0x21 ? 0 : 4));
			return null;
		case 0x16: // delete meter counts, filter bit i = meter i (0 = all)
		{
			int filter = p.length > 0 ? Frames.u8(p[0]) : 0;
			for (int i = 0; i < 8; i++)
				if (filter == 0 || (filter & (1 << i)) != 0)
					meters[i] = 0;
			return ack();
		}
		default:
			return null;
		}
	}

	byte[] memory(int addr)
	{
		byte[] m = new byte[65536 + 11];
		java.util.Calendar c = Frames.calendar(Frames.CET, firstPeriod);
		c.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c.set(java.util.Calendar.MINUTE, 0);
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		for (int d = 0; d < 37 && c.getTimeInMillis() <= lastPeriod(); d++)
		{
			long day = c.getTimeInMillis();
			int off = d * 1649;
			m[off] = (byte) (c.get(java.util.Calendar.YEAR) / 100);
			m[off + 1] = (byte) (c.get(java.util.Calendar.YEAR) % 100);
			m[off + 2] = (byte) (c.get(java.util.Calendar.MONTH) + 1);
			m[off + 3] = (byte) c.get(java.util.Calendar.DAY_OF_MONTH);
			for (int k = 0; k < 96; k++)
			{
				long t = day + k * Frames.QUARTER;
				if (!hasPeriod(t))
					continue;
				for (int ch = 0; ch < 8; ch++)
					Frames.put16LE(m, off + 17 + k * 17 + ch * 2, value(ch, t));
				m[off + 17 + k * 17 + 16] = 2;
			}
			c.add(java.util.Calendar.DAY_OF_MONTH, 1);
		}
		int crc = Frames.xmodem(m, 0, 65536);
		byte[] tail = Frames.bytes(0x68, 0, 0, 0x68, 0x53, addr, 0xFC, crc >> 8, crc, 0, 0x16);
		System.arraycopy(tail, 0, m, 65536, 11);
		return m;
	}

	/** EABoxEventData: year-2000, month, day, hour, minute (GMT+01:00), relay bits; 4 empty records end it. */
	@Override
	protected byte[] eventRecords(int position)
	{
		byte[] p = new byte[7 * 6];
		if (position == 0)
		{
			for (int i = 0; i < 3; i++)
			{
				long t = Frames.floorQuarter(startTime) - (i + 1) * 3600000L;
				java.util.Calendar c = Frames.calendar(Frames.CET, t);
				p[i * 6] = (byte) (c.get(java.util.Calendar.YEAR) - 2000);
				p[i * 6 + 1] = (byte) (c.get(java.util.Calendar.MONTH) + 1);
				p[i * 6 + 2] = (byte) c.get(java.util.Calendar.DAY_OF_MONTH);
				p[i * 6 + 3] = (byte) c.get(java.util.Calendar.HOUR_OF_DAY);
				p[i * 6 + 4] = (byte) c.get(java.util.Calendar.MINUTE);
				p[i * 6 + 5] = (byte) (1 << i);
			}
		}
		return p;
	}
}
