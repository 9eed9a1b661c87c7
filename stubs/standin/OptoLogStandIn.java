/*
 * Stand-in for an OptoLog / Peak Control load manager (device type 9), not its firmware. Requests
 * come with a leading 0x01 (OptoLogRequest.getData; the version request without it); replies are
 * the plain 0x68 frame OptoLogPara/OptoLogEndFinder read. Besides the shared commands
 * (Frame68Device) it answers torronex.Device.OptoLog.Reader/Writer: system parameters '$'/0x25
 * (SysPara, 50 bytes), load names ',' (LoadName, 8 x 16 bytes), load parameters '&'/0x27
 * (LoadPara, 48 bytes per load), online values 0x28 (OnlineValue, 34 bytes), switching counts 0x29
 * per day (SwitchData), day load profile '+' (OptoLogDayPeriodBlock, 96 quarter hours) and the
 * temperature modules at addresses 33/34.
 */
package standin;

public class OptoLogStandIn extends Frame68Device
{
	static final String[] LOADS = { "Heizung", "Lueftung", "Kuehlung", "Pumpe", "Kompressor", "Beleuchtung", "Backofen", "Spuele" };

	public OptoLogStandIn()
	{
		identifier = "OptoLog Standin Markt";
		serialNr = "OL090321";
		versionNr = 203;
		byte[] s = new byte[50];
		Frames.put16(s, 2, 203); // version >= 202: password fields present
		Frames.putText(s, 4, 5, "kW");
		s[9] = 1; // EA boxes
		s[10] = 8; // consumers
		Frames.put32(s, 11, 1000); // pulse ratio (k1 = 1.0)
		Frames.put32(s, 15, 500); // max value 1
		Frames.put32(s, 19, 600); // max value 2
		s[23] = 5; // trend interval
		s[24] = 2; // basic idle period
		Frames.put32(s, 28, 500);
		Frames.put32(s, 32, 600);
		s[36] = 1; // factor
		s[37] = 2; // end idle period
		s[41] = 45; // 60 - time slot before (15)
		s[42] = 15; // time slot after
		s[43] = (byte) 0xFF; // no password
		keep("syspara", s);
		byte[] names = new byte[128];
		for (int i = 0; i < 8; i++)
			Frames.putText(names, i * 16, 16, LOADS[i]);
		keep("loadnames", names);
		for (int i = 0; i < 8; i++)
		{
			byte[] l = new byte[48];
			l[0] = (byte) (i + 1); // load numbers 1..8 (LoadPara.init, OptoLogLoadParaPanel list index + 1)
			Frames.putText(l, 1, 15, LOADS[i]);
			l[17] = (byte) (i + 1); // priority
			Frames.put16(l, 18, 10 * (i + 1)); // connected load
			Frames.put16(l, 20, 5); // min on time
			Frames.put16(l, 22, 15); // max off time
			Frames.put16(l, 24, 5); // min off time
			l[26] = 1; // box
			l[27] = (byte) (i + 1); // output
			l[29] = 1; // state
			l[30] = 1; // mode
			Frames.put16(l, 31, 10 * (i + 1));
			keep("load:" + (i + 1), l);
		}
	}

	@Override
	protected byte[] handle(int addr, int cmd, byte[] p)
	{
		switch (cmd)
		{
		case 0x24: // '$' system parameters
			return reply(addr, cmd, stored("syspara", new byte[50]));
		case 0x25:
			if (p.length < 50)
				return error(addr, 6);
			keep("syspara", java.util.Arrays.copyOf(p, 50));
			return ack();
		case ',': // load names
			return reply(addr, cmd, stored("loadnames", new byte[128]));
		case '&': // load parameters: 0, 0, 0, 0, load nr
		{
			int nr = p.length > 4 ? Frames.u8(p[4]) : 0;
			byte[] def = new byte[48];
			def[0] = (byte) nr;
			return reply(addr, cmd, stored("load:" + nr, def));
		}
		case 0x27: // load parameters write, load nr in byte 0
			if (p.length < 1)
				return error(addr, 6);
			keep("load:" + Frames.u8(p[0]), java.util.Arrays.copyOf(p, 48));
			return ack();
		case 0x28:
			return reply(addr, cmd, online());
		case 0x29: // switching counts of one day: day, month, century, year
			if (p.length < 4)
				return error(addr, 6);
			return reply(addr, cmd, switches(p));
		case '+': // day load profile: day, month, century, year, dst
			if (p.length < 4)
				return error(addr, 6);
			return reply(addr, cmd, dayProfile(p));
		case 0x12:
			if (addr == 33 || addr == 34)
				return reply(addr, cmd, temperatureBytes(addr == 33 ? 0 : 4));
			return null;
		default:
			return null;
		}
	}

	/** OnlineValue: actTime, restImpulse, istImpulse, trend, korr, 8 relay bytes, maxImpuls, trendInterval, basicLockTime, sync, inputs. */
	byte[] online()
	{
		byte[] o = new byte[34];
		long sec = (now() / 1000) % 900;
		Frames.put16(o, 0, (int) sec);
		Frames.put16(o, 2, 480);
		Frames.put16(o, 4, 1200);
		Frames.put16(o, 6, 1500);
		Frames.put16(o, 8, 0);
		o[10] = (byte) relays;
		Frames.put16(o, 18, 2000);
		Frames.put16(o, 20, 60);
		Frames.put16(o, 22, 30);
		o[24] = (byte) synchron;
		o[25] = (byte) inputs;
		return o;
	}

	/** SwitchData: valid flag, day, month, century, year, 8 x (count short, time int). */
	byte[] switches(byte[] p)
	{
		byte[] r = new byte[5 + 48];
		r[0] = 1;
		System.arraycopy(p, 0, r, 1, 4);
		for (int i = 0; i < 8; i++)
		{
			Frames.put16(r, 5 + i * 6, i + 1);
			Frames.put32(r, 7 + i * 6, 60 * (i + 1));
		}
		return r;
	}

	/** Day block: 96, day, month, century, year, 96 quarter-hour values of channel 0 (FFFF = none). */
	byte[] dayProfile(byte[] p)
	{
		byte[] r = new byte[5 + 192];
		r[0] = 96;
		System.arraycopy(p, 0, r, 1, 4);
		byte[] d = Frames.bytes(p[0], p[1], p[2], p[3], 0, 0);
		long day = Frames.fromFields(Frames.CET, d, 0, false);
		for (int k = 0; k < 96; k++)
		{
			long t = day + k * Frames.QUARTER;
			Frames.put16(r, 5 + k * 2, hasPeriod(t) ? value(0, t) : 0xFFFF);
		}
		return r;
	}
}
