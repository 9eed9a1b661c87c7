/*
 * Stand-in for the Socomec M-Bus module SM01 (device type 42), not its firmware. In application
 * mode it is an M-Bus slave as MBusStandIn (EN 13757-2/-3) with an energy meter's records and two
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
		records.add(rec(bytes(0x0C, 0x78), bcd(42000117L, 4)));    // fabrication number
		records.add(rec(bytes(0x04, 0x03), le(25430120, 4)));      // active energy, Wh
		records.add(rec(bytes(0x04, 0x2B), le(4200, 4)));          // active power, W
		records.add(rec(bytes(0x02, 0xFD, 0x47), le(23010, 2)));   // voltage, 0.01 V
		records.add(rec(bytes(0x04, 0x6D), new byte[4]));          // clock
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
		byte[] r = readFully(in, len);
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
