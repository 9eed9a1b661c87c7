/*
 * Stand-in for an AD44 / MRE (device type 30), not its firmware. Register image at the addresses
 * torronex.Device.AD44.Reader/Writer use: identifier 199 x9, serial 208 x4, version 212, clock 0xFA
 * (read 250 x2, AD44DateReader/Writer), address 198, offset/slope 196/197, interval 254 x2, interval
 * end 305 x2, impulse units 184 x12, impulse weights 221 x8 (floats), impulse names 316 x32, analog output
 * names 0x84 x32, analog min/max 0x104 x40, analog output init 0x180 x4, relays 380 x4, analog state
 * 0x20E x4, day programs 0x55B + 64*(day-1), raw values input 1000 x4, status inputs input 1004 x4,
 * float values input 1008 x8, impulse values input 1016 x8, resistor value input 1040 x2, report
 * slave id (FC 17) and diagnostics (FC 08). Program rows 591 + 6 per row, resistor table 388 x122
 * and the rest of the image as Ad08StandIn (function 0x65, firmware update).
 */
package standin;

public class Ad44StandIn extends Ad08StandIn
{
	public Ad44StandIn()
	{
		super("AD44 Standin MRE", "AD440077", 0x0110, "AD44");
		clockRegister = 250;
		hold[212] = 0x0110;
		hold[196] = 0;
		hold[197] = 1000;
		u32(hold, 254, 900);
		for (int i = 0; i < 4; i++)
		{
			input[1000 + i] = 400 * (i + 1);
			input[1004 + i] = i % 2;
			float32(input, 1008 + i * 2, 20.5f + i);
			float32(input, 1016 + i * 2, 100f * (i + 1));
			hold[380 + i] = i % 2;
			text(hold, 184 + i * 3, 3, "kWh");
			float32(hold, 221 + i * 2, 1f);
			text(hold, 316 + i * 8, 8, "Impuls " + (i + 1));
			text(hold, 0x84 + i * 8, 8, "Ausgang " + (i + 1));
		}
		float32(input, 1040, 1000.0f);
	}
}
