/*
 * Stand-in for an NTC module (device type 20: NTC, 0-10 V, 0-20 mA), not its firmware. It answers
 * the one request of torronex.Device.NTCModul.NTCDeviceReader / NTCDeviceWriter,
 * "01 68 03 03 68 53 addr 83 CS 16", with the frame NTCModulPara/NTCModulDevice.init read:
 * "68 17 17 68 08 addr 83 00 present t0..t7 count CS 16" (values low byte first, present bit 7-i =
 * channel i), longer than 20 bytes as NTCModulEndFinder wants.
 */
package standin;

public class NtcModulStandIn extends Frame68Device
{
	/** Raw channel values: NTC hundredths of a degree (2150 = 21.50), 0-10 V: 5000 = 5.00 V. */
	int[] raw = { 2150, 2200, 1875, 2025, 1950, 2100, 0, 0 };
	int present = 0xFC; // channels 0..5
	int count = 0;

	public NtcModulStandIn()
	{
		replyControl = 0x08;
	}

	@Override
	protected byte[] handle(int addr, int cmd, byte[] p)
	{
		if (cmd != 0x83)
			return error(addr, 1);
		byte[] r = new byte[20];
		r[1] = (byte) present;
		for (int i = 0; i < 8; i++)
			Frames.put16LE(r, 2 + i * 2, raw[i]);
		Frames.put16LE(r, 18, ++count);
		return reply(addr, cmd, r);
	}
}
