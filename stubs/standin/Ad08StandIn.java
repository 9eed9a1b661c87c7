/*
 * Stand-in for an AD08 analog logger (device types 23, 24), not its firmware. Register image at the
 * addresses torronex.Device.AD08.Reader/Writer use: identifier 0xC7 x9, serial 208 x4, version 0xD4,
 * clock 254 x2 (AD08DateReader/Writer), address 198, offset/slope 0xC4/0xC5, interval 0xF9 x2,
 * interval end 0x131 x2, load-profile pointers 0x137 x6 (an empty ring), input config 100 x125,
 * min/max 260 x40 and 0x202 x28, sum/multiplier floats 0xD5 x32, relay program 506 x8, message texts
 * 555 x100, raw values input 1000 x8, float values input 1008 x64 (value, average, min, max per
 * channel, AD08CurrentValueReader), report slave id (FC 17) and diagnostics (FC 08).
 */
package standin;

public class Ad08StandIn extends ModbusDevice
{
	protected int clockRegister = 254;

	public Ad08StandIn()
	{
		this("AD08 Standin Halle", "AD080042", 0x0105, "AD08");
	}

	protected Ad08StandIn(String id, String serial, int version, String type)
	{
		text(hold, 0xC7, 9, id);
		text(hold, 208, 4, serial);
		hold[0xD4] = version;
		hold[198] = 1;
		hold[0xC4] = 0;
		hold[0xC5] = 1000;
		u32(hold, 0xF9, 900);
		hold[0x144] = 3;
		for (int i = 0; i < 8; i++)
		{
			hold[100 + 64 + i] = 1; // channel type 0-10 V (low byte)
			input[1000 + i] = 500 * (i + 1);
			float v = 12.5f + i;
			float32(input, 1008 + i * 2, v);
			float32(input, 1008 + 16 + i * 2, v - 0.5f);
			float32(input, 1008 + 32 + i * 2, v - 2f);
			float32(input, 1008 + 48 + i * 2, v + 2f);
			float32(hold, 0xD5 + i * 2, 1f); // multiplier
			float32(hold, 0xD5 + 16 + i * 2, 0f); // sum
		}
		// load-profile ring: start file 1 record 0, end file 1 record 0, length 0 = empty
		hold[0x137] = 1;
		hold[0x139] = 1;
		text(hold, 555, 15, "Grenzwert 1");
		slaveId = 1;
		slaveType = type;
		slaveVersion = "V" + (version >> 8) + "." + String.format("%02d", version & 0xFF);
	}

	@Override
	protected void refresh(int fc, int start, int qty)
	{
		if (fc == 3)
		{
			if (overlaps(start, qty, clockRegister, 2))
				clock(clockRegister);
			if (clockRegister == 254 && overlaps(start, qty, 0xFB, 2))
				u32(hold, 0xFB, Frames.modbusSeconds(Frames.floorQuarter(now())));
			if (clockRegister == 254 && overlaps(start, qty, 0x131, 2))
				u32(hold, 0x131, Frames.modbusSeconds(Frames.floorQuarter(now()) + Frames.QUARTER));
		}
	}

	@Override
	protected void written(int fc, int start, int qty)
	{
		if (overlaps(start, qty, clockRegister, 2))
			setClock(clockRegister);
	}
}
