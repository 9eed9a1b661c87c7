/*
 * Stand-in for the Socomec M-Bus module SM01 (device type 42), not its firmware. In application
 * mode it is an M-Bus slave as MBusStandIn (EN 13757-2/-3) with an energy meter's records (each
 * energy count now and at the monthly due date, clock, due date, power, voltage) and two
 * settings the program writes by SND_UD: the Modbus delay (01 7F value, ModbusDelayWriter) and the
 * auto-baud flag (01 FD 1C value, AutoBaudWriter: 1 on, FE off). A SND_UD without records
 * (StartBootWriter) starts the bootloader, which speaks the EFM8 UART bootloader protocol (Silicon
 * Labs AN945) that FirmwareWriter's '$' records follow: "$ length command data", answered with one
 * byte 40 (ACK), 41 (range error) or 43 (CRC error); commands 30 identify, 31 setup, 32 erase page
 * (+write), 33 write, 34 verify (CRC-16/XMODEM of start..end), 35 lock, 36 run application (back to
 * M-Bus). Bytes outside a record (the FF FF of StartWriter) are ignored. Flash: 64 KiB image.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;

public class MBusSocomecStandIn extends MBusStandIn
{
	public static final int BOOT_ACK = 0x40;
	public static final int BOOT_RANGE = 0x41;
	public static final int BOOT_CRC = 0x43;

	int modbusDelay = 10;
	int autoBaud = 1;
	boolean bootMode = false;
	final byte[] flash = new byte[0x10000];
	int flashWrites = 0;

	public MBusSocomecStandIn()
	{
		manufacturer = "SOC";
		medium = 0x02;
		id = 42000117;
		version = 0x10;
		java.util.Arrays.fill(flash, (byte) 0xFF);
		records.clear();
		// rows 0..7: each count now and at the due date (storage 1), row 8 the clock, row 9 the
		// due date (MBusSocomecJob: rows 0, 2, 4, 6 the current set, 1, 3, 5, 7 the monthly set
		// stamped with row 9)
		records.add(rec(bytes(0x04, 0x03), le(25430120, 4)));      // active energy, Wh
		records.add(rec(bytes(0x44, 0x03), le(24980000, 4)));      // active energy at the due date
		records.add(rec(bytes(0x84, 0x10, 0x03), le(17200450, 4)));   // active energy tariff 1
		records.add(rec(bytes(0xC4, 0x10, 0x03), le(16890000, 4)));   // tariff 1 at the due date
		records.add(rec(bytes(0x84, 0x20, 0x03), le(8229670, 4)));    // active energy tariff 2
		records.add(rec(bytes(0xC4, 0x20, 0x03), le(8090000, 4)));    // tariff 2 at the due date
		records.add(rec(bytes(0x84, 0x40, 0x03), le(120300, 4)));     // active energy delivered (subunit 1)
		records.add(rec(bytes(0xC4, 0x40, 0x03), le(118000, 4)));     // delivered at the due date
		records.add(rec(bytes(0x04, 0x6D), new byte[4]));          // clock
		records.add(rec(bytes(0x42, 0x6C), typeG(monthStart(System.currentTimeMillis())))); // due date
		records.add(rec(bytes(0x04, 0x2B), le(4200, 4)));          // active power, W
		records.add(rec(bytes(0x02, 0xFD, 0x47), le(23010, 2)));   // voltage, 0.01 V
		records.add(rec(bytes(0x0C, 0x78), bcd(42000117L, 4)));    // fabrication number
	}

	/** The due date: the first of the month of time, 00:00 in GMT+01:00. */
	static long monthStart(long time)
	{
		java.util.Calendar c = Frames.calendar(CET, time);
		c.set(java.util.Calendar.DAY_OF_MONTH, 1);
		c.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c.set(java.util.Calendar.MINUTE, 0);
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	@Override
	protected boolean writeOther(Record r)
	{
		if (r.head.length == 2 && r.dif() == 0x01 && r.vif() == 0x7F)
			modbusDelay = r.data[0] & 0xFF;
		else if (r.head.length == 3 && r.dif() == 0x01 && r.vif() == 0xFD && r.head[2] == 0x1C)
			autoBaud = r.data[0] & 0xFF;
		else
			return false;
		return true;
	}

	@Override
	protected void emptyWrite()
	{
		bootMode = true;
	}

	@Override
	protected synchronized boolean isBootMode()
	{
		return bootMode;
	}

	@Override
	protected byte[] boot(int b, InputStream in) throws IOException
	{
		if (b != '$')
			return null;
		int len = in.read();
		if (len < 0)
			return null;
		byte[] r = Frame68Device.readFully(in, len);
		if (r == null || len == 0)
			return null;
		return new byte[] { (byte) bootRecord(r) };
	}

	synchronized int bootRecord(byte[] r)
	{
		int cmd = r[0] & 0xFF;
		int addr = r.length >= 3 ? Frames.u16(r, 1) : 0;
		switch (cmd)
		{
		case 0x30: // identify
		case 0x31: // setup
		case 0x35: // lock
			return BOOT_ACK;
		case 0x32: // erase the 512-byte page, then write what follows
			if (r.length < 3)
				return BOOT_RANGE;
			java.util.Arrays.fill(flash, addr & ~0x1FF, (addr & ~0x1FF) + 0x200, (byte) 0xFF);
			return program(addr, r);
		case 0x33: // write
			if (r.length < 3)
				return BOOT_RANGE;
			return program(addr, r);
		case 0x34: // verify
			if (r.length < 7)
				return BOOT_RANGE;
			int end = Frames.u16(r, 3);
			if (end < addr)
				return BOOT_RANGE;
			return Frames.xmodem(flash, addr, end - addr + 1) == Frames.u16(r, 5) ? BOOT_ACK : BOOT_CRC;
		case 0x36: // run application
			bootMode = false;
			selected = false;
			return BOOT_ACK;
		default:
			return BOOT_RANGE;
		}
	}

	int program(int addr, byte[] r)
	{
		int n = r.length - 3;
		if (addr + n > flash.length)
			return BOOT_RANGE;
		System.arraycopy(r, 3, flash, addr, n);
		flashWrites++;
		return BOOT_ACK;
	}
}
