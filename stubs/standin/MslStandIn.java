/*
 * Stand-in for an MSL / eBox logger (device types 5 and 7), not its firmware. It answers the
 * requests of torronex.Device.MSL.Reader.* and Writer.* (MSLIdentifier/VersionNr/Date/FirstPeriod/
 * LastPeriod/Period/MeterCount/Relais/Input/Synchron/Temp/Event/Para/Telephone/SMS/SMSPara/Tank
 * readers and the matching writers) as MSLPara parses them; the shared commands are in Frame68Device.
 * An eBox (new MslStandIn(true), version 160) takes a one-byte 0x0E request as the SMS day count
 * (MSLSMSParaWriter) and answers the module status at address 30 (EBoxStatePanel); an MSL 19"
 * (subtype 3) takes it as the read of SMS-19Z record n (MSLSMS19ZReader). 0xFC returns the memory
 * image (MSLReader, MSL2Reader: "Block lesen", M-Bus headers) without M-Bus meters. Not answered: M-Bus
 * meters behind the logger (0x55, transparent M-Bus frames, Engelmann), firmware updates.
 */
package standin;

public class MslStandIn extends Frame68Device
{
	final boolean ebox;

	/** Memory-image channels stored low byte first: below the temperature channel (MSLDevice/EBoxDevice.getTempChannelPos). */
	int lowFirstChannels;

	public MslStandIn()
	{
		this(false);
	}

	public MslStandIn(boolean ebox)
	{
		this.ebox = ebox;
		lowFirstChannels = ebox ? 3 : 4;
		identifier = "MSL Standin Halle 1";
		serialNr = "M5000123";
		versionNr = ebox ? 160 : 212; // an eBox updates from versions 130..199 (MSLUpdatePanel)
		keep("telephone", text("0301234567;01711234567;;;"));
		keep("smspara", Frames.bytes(3, 5));
		// parameter slot 0 (MSLParaReader: 'S' slot/4 0D slot%4 -> slot byte, text)
		keep("para:0", Frames.concat(Frames.bytes(0), text("Stoerung Pumpe;01711234567;1;0;")));
		for (int t = 1; t <= 16; t++)
		{
			byte[] tank = new byte[13];
			tank[0] = (byte) (t - 1);
			Frames.put32(tank, 1, 200); // limit 1: 20.0
			Frames.put32(tank, 5, 900); // limit 2: 90.0
			Frames.put32(tank, 9, 500 + t); // current value: 50.t
			keep("tank:" + (t - 1), tank);
		}
	}

	static byte[] blankSms()
	{
		byte[] b = new byte[16 * 15];
		for (int i = 0; i < 16; i++)
		{
			java.util.Arrays.fill(b, i * 15, i * 15 + 10, (byte) ' ');
			b[i * 15 + 10] = ';';
		}
		return b;
	}

	static byte[] text(String s)
	{
		return s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/** Firmware version (short) at 64323 and serial number at 64325 (MSLPara.getFirmeWare, getSerial). */
	@Override
	protected void memoryExtra(byte[] m)
	{
		Frames.put16(m, 64323, versionNr);
		Frames.putText(m, 64325, 30, serialNr);
	}

	@Override
	protected byte[] eventRecords(int position)
	{
		return mslEvents(position);
	}

	@Override
	protected byte[] handle(int addr, int cmd, byte[] p)
	{
		switch (cmd)
		{
		case 0x0D: // parameter / eBox SMS slot read: address = slot/4, data = slot%4
		{
			int slot = addr * 4 + (p.length > 0 ? Frames.u8(p[0]) : 0);
			return reply(addr, cmd, stored("para:" + slot, Frames.bytes(slot % 4)));
		}
		case 0x0A: // parameter / eBox SMS slot write: slot%4, "text;"
		{
			if (p.length < 1)
				return error(addr, 6);
			keep("para:" + (addr * 4 + Frames.u8(p[0])), p);
			return ack();
		}
		case '0': // SMS texts, 16 x 15 bytes (10 text, ';', 4 parameters: SMSDataMSL), always at address 0
			return block(addr, cmd, "sms", p, blankSms());
		case '1': // telephone numbers "a;b;c;d;"
			return block(addr, cmd, "telephone", p, new byte[0]);
		case 0x0E: // SMS parameters: read -> day count, send count; one data byte sets the day count
			if (p.length == 0)
				return reply(addr, cmd, stored("smspara", Frames.bytes(0, 0)));
			if (p.length == 1 && !ebox) // SMS-19Z record: nr, 30 text, ';', 4 parameters (SMSData19Z)
			{
				byte[] def = new byte[0x24];
				def[0] = p[0];
				java.util.Arrays.fill(def, 1, 0x1F, (byte) ' ');
				def[0x1F] = ';';
				return reply(addr, cmd, stored("sms19z:" + Frames.u8(p[0]), def));
			}
			if (p.length == 1)
			{
				byte[] s = stored("smspara", Frames.bytes(0, 0)).clone();
				s[0] = p[0];
				keep("smspara", s);
				return ack();
			}
			keep("sms19z:" + Frames.u8(p[0]), p);
			return ack();
		case '-': // tank nr-1 -> nr-1, limit1, limit2, current (int, tenths)
		{
			if (p.length < 1)
				return error(addr, 6);
			String key = "tank:" + Frames.u8(p[0]);
			if (p.length == 1)
				return reply(addr, cmd, stored(key, new byte[13]));
			byte[] old = stored(key, new byte[13]).clone();
			System.arraycopy(p, 0, old, 0, Math.min(9, p.length));
			keep(key, old);
			return ack();
		}
		case 0x12: // eBox module status at address 30: T and A module "all ok" in counts 3 and 4 (EBoxStatePanel)
			if (!ebox || addr != 30)
				return null;
			return reply(addr, cmd, Frames.concat(new byte[8], Frames.bytes(0, 0, 0, 0x40, 0, 0, 0, 0x40), new byte[16]));
		case 'Q': // primary address of an M-Bus meter behind the logger
			return ack();
		case 0x55: // M-Bus meter memory: no meters behind this stand-in
			return error(addr, 4);
		case 0xFC: // full memory image (MSLReader, MSL2Reader), no M-Bus blocks
			return memoryImage(addr, lowFirstChannels);
		default:
			return null;
		}
	}
}
