/*
 * Stand-in for a CYNOX MCount-2C M-Bus pulse counter (device type 16), not its firmware. The link
 * and application layer are those of MBusStandIn (EN 13757-2/-3); the RSP_UD carries the 16 records
 * MBusCynoxDevice.initData expects (more than 100 bytes, rows 0..7 counters, row 10 the clock as
 * type F) and MBusCynoxJob reads (rows 0, 2, 4, 6 now, rows 1, 3, 5, 7 at the due date of row 9):
 * counters 1 and 2 and their tariff 1 counts, each now and at the due date, fabrication number,
 * due date (type G), clock, error flags, firmware and parameter set, on time and operating time.
 */
package standin;

public class MBusCynoxStandIn extends MBusStandIn
{
	public MBusCynoxStandIn()
	{
		manufacturer = "CYN";
		medium = 0x02;
		id = 20160042;
		records.clear();
		records.add(rec(bytes(0x04, 0x03), le(1520300, 4)));        // counter 1, Wh
		records.add(rec(bytes(0x44, 0x03), le(1480000, 4)));        // counter 1 at the due date
		records.add(rec(bytes(0x84, 0x40, 0x03), le(730150, 4)));   // counter 2
		records.add(rec(bytes(0xC4, 0x40, 0x03), le(700000, 4)));   // counter 2 at the due date
		records.add(rec(bytes(0x84, 0x10, 0x03), le(1010200, 4)));  // counter 1 tariff 1
		records.add(rec(bytes(0xC4, 0x10, 0x03), le(990000, 4)));   // counter 1 tariff 1 at the due date
		records.add(rec(bytes(0x84, 0x50, 0x03), le(480100, 4)));   // counter 2 tariff 1
		records.add(rec(bytes(0xC4, 0x50, 0x03), le(460000, 4)));   // counter 2 tariff 1 at the due date
		records.add(rec(bytes(0x0C, 0x78), bcd(20160042L, 4)));     // fabrication number
		records.add(rec(bytes(0x42, 0x6C), typeG(System.currentTimeMillis() - 30L * 24 * 3600000L))); // due date
		records.add(rec(bytes(0x04, 0x6D), new byte[4]));           // clock
		records.add(rec(bytes(0x02, 0xFD, 0x17), le(0, 2)));        // error flags
		records.add(rec(bytes(0x01, 0xFD, 0x0E), bytes(0x12)));     // firmware version
		records.add(rec(bytes(0x01, 0xFD, 0x0B), bytes(0x01)));     // parameter set
		records.add(rec(bytes(0x04, 0x22), le(8760, 4)));           // on time, hours
		records.add(rec(bytes(0x04, 0x24), le(31536000, 4)));       // operating time, seconds
	}
}
