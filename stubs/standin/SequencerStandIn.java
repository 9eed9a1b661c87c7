/*
 * Stand-in for a Sequencer / Vario 4 (device type 22), not its firmware. Register image at the
 * addresses torronex.Device.Sequencer.Reader/Writer use: clock 300 x2, identifier 0x140 x15, serial
 * 335 x4, address 339, version 340, state 341, device info 382 x5, meters 0x12E x4, analog input
 * names 600 x60, 696 x60 and config 660 x36, net data 800 x16, Vario data 1500 x13, TCP/e-mail 2500..,
 * password 1015 (SequencerPasswordWriter, FC 16), analog values input 1000 x4, battery input 1004,
 * temperature average input 1005, relays as coils 100..107 and external relays 108..115, report
 * slave id (FC 17). Events answer FC 23 (SequencerEventReader: write the time at 0x1FE, read 0x258:
 * rows of 3 registers = time, code). Firmware update (SequencerUpdateWriter): boot frame 'd', the
 * image, E5 (ModbusDevice.boot). Reset (1 at 350): the write is answered, then "SPI DataFlash" text.
 */
package standin;

public class SequencerStandIn extends Sv9StandIn
{
	public SequencerStandIn()
	{
		super("Vario4 Standin Anlage", "SQ220033", 0x0207, 22);
		java.util.Arrays.fill(hold, 0);
		text(hold, 0x140, 15, "Vario4 Standin Anlage");
		text(hold, 335, 4, "SQ220033");
		hold[339] = 1;
		hold[340] = 0x0207;
		hold[341] = 0;
		hold[382] = 1; // modem type
		for (int i = 0; i < 4; i++)
		{
			hold[0x12E + i] = 100 * (i + 1);
			input[1000 + i] = 1500 + 25 * i;
			text(hold, 600 + i * 15, 15, "Analog " + (i + 1));
		}
		input[1004] = 1280; // battery
		input[1005] = 215; // temperature average
		text(hold, 800, 15, "Netz");
		hold[1500 + 12] = 1;
		java.util.Arrays.fill(coils, false);
		coils[100] = true;
		slaveType = "Sequencer";
	}

	@Override
	protected void refresh(int fc, int start, int qty)
	{
		if (fc == 3 && overlaps(start, qty, 300, 2))
			clock(300);
	}

	@Override
	protected void written(int fc, int start, int qty)
	{
		if (overlaps(start, qty, 300, 2))
			setClock(300);
	}

	@Override
	protected byte[] readWrite(byte[] a, int rs, int rq, int ws, int wq)
	{
		if (ws == 0x1FE && wq == 2)
			return eventRows(a, rq, Frames.fromModbusSeconds(u32(hold, 0x1FE)));
		return null;
	}

	@Override
	protected byte[] imageDone(boolean crcOk)
	{
		return crcOk ? Frames.bytes(0xE5) : "CRC error!\r\n".getBytes();
	}

	/** Reset (1 written at 350, SequencerResetBoxWriter): the write is answered, then the restart text. */
	@Override
	protected byte[] special(byte[] a, boolean tcp)
	{
		if (Frames.u8(a[1]) != 16 || a.length < 9 || Frames.u16(a, 2) != 350 || Frames.u16(a, 7) != 1)
			return null;
		byte[] r = java.util.Arrays.copyOf(a, 6);
		r = tcp ? Frames.concat(Frames.bytes(0, 0, 0, 0, 0, 6), r) : Frames.withCrc(r);
		return Frames.concat(r, "\r\nVario4 Reset\r\nSPI DataFlash OK\r\n".getBytes());
	}
}
