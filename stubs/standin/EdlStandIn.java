/*
 * Stand-in for an EDL logger (device type 31), not its firmware. It answers
 * torronex.Device.EDL.Reader/Writer (Identifier, VersionNr, Date, First/LastPeriod, Period,
 * Input, Synchron, Address, DelPeriod, Reset) with the shared commands of Frame68Device; the load
 * profile (cmd 05) has EDL's layout: count byte, then as many 15-byte records as asked for, each
 * with its own stamp (day, month, century, year, hour, minute in GMT+01:00), four channels
 * big-endian and a status byte, zero-filled where no period is stored (EDLPeriodBlock, EDLData).
 */
package standin;

public class EdlStandIn extends Frame68Device
{
	public EdlStandIn()
	{
		identifier = "EDL Standin Zaehlerschrank";
		serialNr = "ED310007";
		versionNr = 1;
	}

	@Override
	protected byte[] handle(int addr, int cmd, byte[] p)
	{
		return null;
	}

	@Override
	protected byte[] periodBlock(byte[] req)
	{
		long from = Frames.floorQuarter(Frames.fromFields(ZONE, req, 0, false));
		int parts = req.length > 6 ? Math.max(1, Math.min(12, Frames.u8(req[6]))) : 12;
		byte[] p = new byte[] { (byte) parts };
		for (int k = 0; k < parts; k++)
			p = Frames.concat(p, periodRecord(from + k * Frames.QUARTER, hasPeriod(from + k * Frames.QUARTER)));
		return p;
	}

	/** One 15-byte record; zero-filled (no valid date, EDLData.isOK) where no period is stored. */
	@Override
	protected byte[] periodRecord(long t, boolean valid)
	{
		byte[] r = new byte[15];
		if (valid)
		{
			System.arraycopy(Frames.dateFields(Frames.CET, t), 0, r, 0, 6);
			for (int c = 0; c < 4; c++)
				Frames.put16(r, 6 + c * 2, value(c, t));
			r[14] = 2;
		}
		return r;
	}
}
