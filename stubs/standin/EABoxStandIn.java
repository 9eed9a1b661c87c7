/*
 * Stand-in for an EABox ("8 E/A Box", device type 6), not its firmware. Requests arrive as
 * "01 68 L L 68 'S' addr cmd ..." (EABoxRequest); replies are the plain 0x68 frame that EABoxPara
 * and EABoxEndFinder read. Besides the shared commands (Frame68Device) it answers
 * torronex.Device.EABox.Reader/Writer: parameters and watchdog 0x0B (EABoxPara/Watchdog reader and
 * writer, one block), timer programs 0x40 per program number (EABoxTimerReader/Writer), timer
 * parameters 'A' (EABoxTimerParaReader/Writer), events 0xFA (6-byte records), temperature modules
 * at addresses 0x21/0x22 (EABoxTempReader), meter-count deletion by filter 0x16 and the memory
 * image 0xFC (EABoxReader, "Block lesen"; Frame68Device.memoryImage, all channels low byte first as
 * EABoxDayBlock reads them).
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
			return memoryImage(addr, 8);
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
