/*
 * Stand-in for an MSL2 logger (device type 18), not its firmware. Besides the MSL commands
 * (MslStandIn, Frame68Device) it answers what torronex.Device.MSL2.Reader.* and Writer.* add:
 * analog values 0x33 (MSL2AnalogValueReader), configuration 'Q' (MSL2ConfigReader/Writer, 39 bytes
 * as MSL2Config reads them), M-Bus logging 'S' (MSL2MBusConfigReader/Writer, 8 x 5 bytes), SMS
 * texts 'P' per number (MSL2SMSReader/Writer), transparent mode 'T' (MSL2TranzReader/Writer) and
 * analog type 0x85 (MSL2AnalogConfigWriter).
 */
package standin;

/**
 * Adds the MSL2 frames to the MSL command set. Written configuration, M-Bus, transparent and SMS
 * records are kept, so a later read returns them. The analog readings of 0x33 are the numbers in
 * analogValue, which no code here changes; they are not measurements of inputs as on a logger.
 */
public class Msl2StandIn extends MslStandIn
{
	/** Analog inputs 0..3 NTC (type 3), 4..7 not active; raw values in hundredths of a degree. */
	int[] analogType = { 3, 3, 3, 3, 0, 0, 0, 0 };
	int[] analogValue = { 2150, 2200, 1875, 2025, 0, 0, 0, 0 };

	public Msl2StandIn()
	{
		identifier = "MSL2 Standin Keller";
		serialNr = "M2000456";
		versionNr = 305;
		lowFirstChannels = 0; // MSL2DayBlock: all channels high byte first
		byte[] sms0 = new byte[68];
		java.util.Arrays.fill(sms0, 1, 61, (byte) ' ');
		Frames.putText(sms0, 1, 30, "Eingang 1 aktiv");
		keep("sms:0", sms0);
		// SMS numbers (MSL2SMSTelephone): four telephone numbers, quit text, e-mail
		keep("telephone", text("0301234567;01711234567;;;Quittiert;stoerung@localhost;"));
	}

	/** MSL2Config layout: per digital input impulse flag, log flag (both inverted); per analog input type, log flag (inverted). */
	byte[] config()
	{
		byte[] c = stored("config", null);
		if (c != null)
			return c;
		c = new byte[39];
		for (int i = 0; i < 4; i++)
		{
			c[i * 2] = 0; // impulse
			c[i * 2 + 1] = 0; // logged
		}
		for (int i = 0; i < 8; i++)
		{
			c[8 + i * 2] = (byte) analogType[i];
			c[9 + i * 2] = (byte) (analogType[i] == 0 ? 1 : 0);
		}
		return c;
	}

	@Override
	protected byte[] handle(int addr, int cmd, byte[] p)
	{
		switch (cmd)
		{
		case 0x33: // analog values: valid flag, type, value (short) = new AnalogValue(info, type, value)
		{
			byte[] r = new byte[32];
			for (int i = 0; i < 8; i++)
			{
				r[i * 4] = (byte) (analogType[i] == 0 ? 0 : 1);
				r[i * 4 + 1] = (byte) analogType[i];
				Frames.put16(r, i * 4 + 2, analogValue[i]);
			}
			return reply(addr, cmd, r);
		}
		case 'Q':
			if (addr == 0xFE) // M-Bus primary address through the logger (MSL2PrimaryWriter)
				return ack();
			if (p.length == 0)
				return reply(addr, cmd, config());
			keep("config", java.util.Arrays.copyOf(p, 39));
			for (int i = 0; i < 8 && 8 + i * 2 < p.length; i++)
				analogType[i] = Frames.u8(p[8 + i * 2]);
			return ack();
		case 0x85: // analog channel type: channel, type, 0, 0 (MSL2AnalogConfigWriter)
		{
			if (p.length < 2 || Frames.u8(p[0]) > 7)
				return error(addr, 6);
			analogType[Frames.u8(p[0])] = Frames.u8(p[1]);
			byte[] c = config().clone();
			c[8 + Frames.u8(p[0]) * 2] = p[1];
			keep("config", c);
			return reply(addr, cmd, Frames.bytes(Frames.u8(p[0]), Frames.u8(p[1]))); // read with MSL2EndFinder: a frame, not E5
		}
		case 'S': // M-Bus logging: 8 x (baud short, address, type, value type)
			return block(addr, cmd, "mbusconfig", p, new byte[40]);
		case 'P': // SMS record n: n, 30 text, then the fields of SMSDataInput/Analog/Net/Wartung/State (up to 68 bytes)
		{
			if (p.length < 1)
				return error(addr, 6);
			String key = "sms:" + Frames.u8(p[0]);
			if (p.length == 1)
			{
				byte[] def = new byte[68];
				def[0] = p[0];
				java.util.Arrays.fill(def, 1, 61, (byte) ' ');
				return reply(addr, cmd, stored(key, def));
			}
			keep(key, java.util.Arrays.copyOf(p, Math.max(68, p.length)));
			return ack();
		}
		case 'T': // transparent mode: baud (2 bytes), bits, parity
			return block(addr, cmd, "tranz", p, Frames.bytes(0x25, 0x80, 8, 0));
		default:
			return super.handle(addr, cmd, p);
		}
	}
}
