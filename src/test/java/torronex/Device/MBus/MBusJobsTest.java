/*
 * Runs the M-Bus reader and writer jobs through BasicReader.startReader against a server on a
 * loopback port, and checks what the device object holds afterwards. It then checks frame
 * building, parsing and end detection offline. Every job test shares one static device and one
 * server, opened once in start. The address, secondary-address and factor tests write the server's
 * original values back, and primary resets the device's addressing fields before each test, so
 * these tests do not depend on run order.
 */
package torronex.Device.MBus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import torronex.DataRow;
import torronex.PortOwner;
import torronex.TCPPort;
import torronex.TestWork;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.MBus.MBusParser;
import torronex.Device.MBus.Reader.MBusEndFinder;
import torronex.Device.MBus.Reader.MBusInitReader;
import torronex.Device.MBus.Reader.MBusReader;
import torronex.Device.MBus.Writer.MBusCustomStringWriter;
import torronex.Device.MBus.Writer.MBusDateWriter;
import torronex.Device.MBus.Writer.MBusFactorWriter;
import torronex.Device.MBus.Writer.MBusPrimaryAddressWriter;
import torronex.Device.MBus.Writer.MBusSecAddressWriter;
import torronex.Device.MBus.Writer.MBusWriteEndFinder;
import torronex.Gui.Device.MBus.MBusTableModel;
import torronex.ProEnergy.PEAddress;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

/**
 * M-Bus jobs (device type 27) as MBusParaPanel, MBusHeaderPanel and MBusPanel start them
 * (BasicReader.startReader with the panel's listeners) against the M-Bus stand-in on a loopback
 * port, then the frame rules they rest on.
 */
public class MBusJobsTest {

	/**
	 * Each job test class here uses its own port (41221, 41222, 41223), so their servers do not
	 * collide.
	 */
	static final int PORT = 41221;
	static final PortOwner OWNER = () -> "MBusJobsTest";
	static ServerSocket server;
	static MBusDevice device;
	/**
	 * A StringBuffer because ERROR may append from the job thread while the test thread reads and
	 * clears it.
	 */
	static final StringBuffer errors = new StringBuffer();
	static final WriteListener WRITE = (s, t) -> { };
	/**
	 * ERROR appends each reported text and a newline, so a job passed when the buffer stays empty.
	 */
	static final ErrorListener ERROR = (s, type, t) -> errors.append(t).append('\n');

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", null);
		server = TestWork.serve(standin.StandIn.create("MBus"), PORT);
		device = MBusDevice.createDevice(new PEAddress(), null, "MBus Test");
		device.setDeviceAddress(1);
		device.setTCPAddress("127.0.0.1:" + PORT);
		device.setPort(TCPPort.findTCPPort("127.0.0.1:" + PORT));
		// The class aborts at start-up unless open returns 10, so no job test runs without an open
		// port.
		assertEquals(10, device.open(OWNER));
	}

	@AfterAll
	static void stop() throws Exception {
		device.close(OWNER);
		// Removing the device from the static BasicDevice list keeps it from outliving this class.
		BasicDevice.list().remove(device);
		server.close();
	}

	@BeforeEach
	void primary() {
		// Resets addressing before each test, so a test that failed midway does not leave
		// secondary addressing or MSL3 switched on for the next one.
		device.setDeviceAddress(1);
		device.setSecAddress("");
		device.setUseMSL3(false);
	}

	/**
	 * Clears the errors first, so the assertions see only this job's errors. It waits up to 20 s
	 * and then fails if the job thread is still alive, so a job that never ends fails instead of
	 * hanging the run.
	 */
	static void run(BasicReader r) throws Exception {
		errors.setLength(0);
		BasicReader.startReader(WRITE, ERROR, r);
		r.join(20000);
		assertFalse(r.isAlive());
	}

	/**
	 * Returns the first parsed row whose VIF, taken as an unsigned byte, equals vif, or null.
	 * Callers dereference the result, so a missing row fails with a NullPointerException.
	 */
	static DataRow row(int vif) {
		for (DataRow r : device.getMBusData().mBusDataList())
			if ((r.getVIF() & 0xFF) == vif)
				return r;
		return null;
	}

	@Test
	void initAndRead() throws Exception {
		run(new MBusInitReader(device));
		assertEquals("", errors.toString());
		run(new MBusReader(device));
		assertEquals("FWS", device.getManufactor());
		assertEquals(12345678, device.getId());
		assertEquals(87654321, device.getRechenwerksNr());
		// VIF 0x06 is energy in 10^(6-3) Wh, that is kWh. VIF 0x5A is a flow temperature with nn =
		// 2, hence the factor 10^(2-3) = 0.1.
		assertEquals(12345, row(0x06).getValue(), 0.0);
		assertEquals(0.1, row(0x5A).getFactor(), 1e-9);
	}

	@Test
	void pcTime() throws Exception {
		// MBusParaPanel "PC-Zeit schreiben" with a January time (no summer time), read back as a row
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2025, Calendar.JANUARY, 15, 10, 20);
		long w = c.getTimeInMillis();
		device.setDeviceTime(w);
		run(new MBusDateWriter(device));
		assertEquals("", errors.toString());
		run(new MBusReader(device));
		// type F carries local fields; MBusParser reads them in GMT+01:00 unless the SU bit is set
		long expected = w + TimeZone.getDefault().getOffset(w) - 3600000L;
		// The two-minute delta covers the minute resolution of type F and the time between write
		// and read. With a UTC default zone, expected is w minus one hour.
		assertEquals(expected, row(0x6D).getTime(), 120000.0);
	}

	@Test
	void primaryAddress() throws Exception {
		// The writer moves the meter to address 7 and also updates the device's own address, so
		// the following read reaches it there.
		device.setChangedAddress(7);
		run(new MBusPrimaryAddressWriter(device));
		assertEquals(7, device.getDeviceAddress());
		run(new MBusReader(device));
		assertEquals("", errors.toString());
		assertEquals(7, device.getMBusData().getMBusHeader().getAddress());
		// Writes address 1 back, since the server keeps its state for the other tests.
		device.setChangedAddress(1);
		run(new MBusPrimaryAddressWriter(device));
		assertEquals(1, device.getDeviceAddress());
	}

	@Test
	void secondaryAddress() throws Exception {
		device.setSecAddress("87650042");
		run(new MBusSecAddressWriter(device));
		assertEquals("", errors.toString());
		run(new MBusReader(device)); // selection by secondary address, then REQ_UD2 to FD
		assertEquals(87650042, device.getId());
		// Restores the server's original secondary address; primary clears it on the device side
		// before the next test.
		device.setSecAddress("12345678");
		run(new MBusSecAddressWriter(device));
	}

	@Test
	void customString() throws Exception {
		device.setChangedAddress(0);
		// One data record: DIF 0x0A (4-digit BCD, 2 bytes), VIF 0x7F, then 12 34 least significant
		// byte first, which reads back as 3412.
		char[] s = { 0x0A, 0x7F, 0x12, 0x34 };
		run(new MBusCustomStringWriter(device, s));
		assertEquals(1, device.getDeviceAddress());
		run(new MBusReader(device));
		assertEquals(3412, row(0x7F).getValue(), 0.0);
	}

	@Test
	void factor() throws Exception {
		run(new MBusReader(device));
		MBusChannel energy = null;
		for (MBusChannel ch : device.mBusChannel())
			if (ch.getVif() == 6)
				energy = ch;
		assertNotNull(energy);
		run(new MBusFactorWriter(device, energy, 5));
		run(new MBusReader(device));
		// VIF 5 counts in 10^(5-3) = 100 Wh, so 12345 kWh now reads as 123450 with factor 100.
		assertEquals(123450, row(0x05).getValue(), 0.0);
		assertEquals(100.0, row(0x05).getFactor(), 0.0);
		MBusChannel back = null;
		for (MBusChannel ch : device.mBusChannel())
			if (ch.getVif() == 5)
				back = ch;
		// Writes VIF 6 back through the channel that now carries VIF 5, so the energy record
		// matches initAndRead again.
		run(new MBusFactorWriter(device, back, 6));
	}

	@Test
	void msl3Request() throws Exception {
		// "ModBus Anfrage (MSL3)": Modbus write of 0x15A (baud, parity, primary address) relayed to the bus
		device.setUseMSL3(true);
		device.setPrimaryAddress(1);
		device.setDeviceAddress(3);
		run(new MBusReader(device));
		assertEquals("", errors.toString());
		assertEquals(12345678, device.getId());
	}

	// ----- rules -----------------------------------------------------------------------------------------

	@Test
	void tableShowsBytesAsUnsignedHex() {
		MBusTableModel m = new MBusTableModel(device);
		// Byte 0x80 shows as 80, not sign-extended.
		assertEquals("FF", m.h((byte) 0xFF));
		assertEquals("80", m.h((byte) 0x80));
		assertEquals("1A", m.h(0x1A));
	}

	@Test
	void frameEnds() {
		MBusEndFinder f = new MBusEndFinder(this, 0, 0, 0);
		assertTrue(f.isEnd(new byte[] { (byte) 0xE5 }));
		// Long frame with L = 3. The checksum 7B is the low byte of 08 + 01 + 72, and 16 is the
		// stop byte.
		byte[] frame = BitTool.getBytesFromHex("68 03 03 68 08 01 72 7B 16");
		assertTrue(f.isEnd(frame));
		assertFalse(f.isEnd(java.util.Arrays.copyOf(frame, 8)));
		assertFalse(f.isEnd(BitTool.getBytesFromHex("68 03 03 68 08 01 72 16"))); // 8 bytes: L+6 not reached
		MBusWriteEndFinder w = new MBusWriteEndFinder(this, 0, 0, 0);
		// The write end finder accepts an E5 after a leading byte, but a lone 16 is no end.
		assertTrue(w.isEnd(new byte[] { 0x00, (byte) 0xE5 }));
		assertFalse(w.isEnd(new byte[] { 0x16 }));
		assertEquals(5000, f.getStartTimeOut());
	}

	@Test
	void parserChecks() {
		// L = 0x15 = 21, so the frame is 27 bytes long. Checksum 95 is the low byte of 0x395, the
		// sum of bytes 08 through 31.
		byte[] f = BitTool.getBytesFromHex(
				"68 15 15 68 08 05 72 78 56 34 12 F3 1A 01 04 01 00 00 00 04 6D 14 0A 2F 31 95 16");
		MBusParser p = new MBusParser(1, f);
		assertTrue(p.isValid());
		// The address comes from the A field 05 of the frame.
		assertEquals(5, p.getAddress());
		// The id bytes 78 56 34 12 are BCD, least significant first. F3 1A is 0x1AF3, three 5-bit
		// letters 6, 23 and 19, read as F, W, S.
		assertEquals(12345678, p.getMBusHeader().getSerialNr());
		assertEquals("FWS", p.getMBusHeader().getManufacturerText());
		// 14 0A 2F 31: 20 min, 10 h, day 15, year 0b0011001 (25), January; GMT+01:00 without SU bit
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"));
		c.clear();
		c.set(2025, Calendar.JANUARY, 15, 10, 20);
		assertEquals(c.getTimeInMillis(), p.values().get(0).getTime());
		// Raising the checksum byte to 96 must make the frame invalid.
		f[f.length - 2]++;
		assertFalse(new MBusParser(1, f).isValid());
	}

	@Test
	void signNibbleAndSummerTime() {
		// BCD 45 23 01 F0: -12345 (sign nibble F); 14 8A 2F 37: 15 July 2025 10:20 with SU bit, CEST
		MBusParser p = new MBusParser(1, BitTool.getBytesFromHex(
				"68 1B 1B 68 08 05 72 78 56 34 12 F3 1A 01 04 01 00 00 00 0C 13 45 23 01 F0 04 6D 14 8A 2F 37 93 16"));
		assertEquals(-12345.0, p.values().get(0).getValue(), 0.0);
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+02:00"));
		c.clear();
		c.set(2025, Calendar.JULY, 15, 10, 20);
		// Hour byte 8A carries the SU bit 0x80 over hour 10, so the fields are read in GMT+02:00.
		assertEquals(c.getTimeInMillis(), p.values().get(1).getTime());
	}

	@Test
	void dateRecordIsTypeF() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2025, Calendar.JANUARY, 15, 10, 20);
		device.setDeviceTime(c.getTimeInMillis());
		byte[] s = new MBusDateWriter(device).getSequence();
		// 68 09 09 68 53 A 51 04 6D min hour day|year month|year CS 16
		assertEquals(15, s.length);
		// Index 7 follows 68 09 09 68, C, A and CI; it must hold DIF 04, followed by VIF 6D.
		assertEquals(0x04, s[7]);
		assertEquals(0x6D, s[8]);
		assertEquals(20, s[9] & 0x3F);
		assertEquals(10, s[10] & 0x1F);
		assertEquals(15, s[11] & 0x1F);
		assertEquals(1, s[12] & 0x0F);
		// Year 25 = 0b0011001 is split between the day byte and the month byte. (0x20 >> 5) |
		// (0x30 >> 1) = 1 | 24 = 25.
		assertEquals(25, ((s[11] & 0xE0) >> 5) | ((s[12] & 0xF0) >> 1));
	}

	@Test
	void summerTimeBitOnlyInSummerTime() {
		// a zone with summer time: the SU bit (0x80 of the hour byte) follows the date, not the zone
		TimeZone zone = TimeZone.getDefault();
		// Every later Calendar.getInstance uses the JVM default zone, so the finally block
		// restores it for the other tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(2025, Calendar.JANUARY, 15, 10, 20);
			device.setDeviceTime(c.getTimeInMillis());
			// In Berlin, 15 January is standard time, giving a plain hour 10; 15 July gives 0x80 |
			// 10.
			assertEquals(10, new MBusDateWriter(device).getSequence()[10] & 0xFF);
			c.set(2025, Calendar.JULY, 15, 10, 20);
			device.setDeviceTime(c.getTimeInMillis());
			assertEquals(0x80 | 10, new MBusDateWriter(device).getSequence()[10] & 0xFF);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	void errorReplies() throws Exception {
		// The reader is not started. deviceReceive runs on the test thread, and the listener and
		// reader are set on the device so the error reaches ERROR.
		MBusReader r = new MBusReader(device);
		errors.setLength(0);
		device.setErrorListener(ERROR);
		device.setReader(r);
		// Checksum 7C differs from the sum 7B, and the error text names the 9 received bytes.
		r.deviceReceive(BitTool.getBytesFromHex("68 03 03 68 08 01 72 7C 16"));
		assertTrue(errors.toString().contains("length=9"), errors.toString());
		errors.setLength(0);
		byte[] bad = BitTool.getBytesFromHex(
				"68 15 15 68 08 05 72 78 56 34 12 F3 1A 01 04 01 00 00 00 04 6D 14 0A 2F 31 96 16");
		r.deviceReceive(bad);
		assertTrue(errors.toString().contains("CheckSum failed"), errors.toString());
		assertFalse(r.isActive());
	}
}
