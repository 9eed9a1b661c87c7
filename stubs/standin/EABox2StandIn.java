/*
 * Stand-in for an EABox2 (device type 34), not its firmware. It shares the AD08 register layout
 * (Ad08StandIn: identifier 199 x9, serial 0xD0 x4, version 0xD4, clock 254, values input 1000/1008)
 * and adds what torronex.Device.EABox2.Reader/Writer use: meter counts 260 x16 (8 x u32,
 * EABox2MeterCountReader), interval 249 x2, interval end 305 x2, load-profile pointers 311 x6 (an empty
 * ring), relay configuration 519 x2, relay on/off 506 x12, relay names 326 x60 per 4, baud 324, and
 * relays as coils 100..111.
 */
package standin;

public class EABox2StandIn extends Ad08StandIn
{
	public EABox2StandIn()
	{
		super("EABox2 Standin Lager", "EB340015", 0x0203, "EABox2");
		for (int i = 0; i < 8; i++)
			u32(hold, 260 + i * 2, 1000L * (i + 1));
		u32(hold, 249, 900);
		hold[311] = 1;
		hold[313] = 1;
		hold[324] = 3;
		hold[519] = 1;
		hold[520] = 0;
		for (int i = 0; i < 12; i++)
		{
			hold[506 + i] = i % 2;
			coils[100 + i] = i % 2 == 1;
			text(hold, 326 + i * 15, 15, "Relais " + (i + 1));
		}
	}

	@Override
	protected void refresh(int fc, int start, int qty)
	{
		super.refresh(fc, start, qty);
		if (fc == 3 && overlaps(start, qty, 305, 2))
			u32(hold, 305, Frames.modbusSeconds(Frames.floorQuarter(now()) + Frames.QUARTER));
	}
}
