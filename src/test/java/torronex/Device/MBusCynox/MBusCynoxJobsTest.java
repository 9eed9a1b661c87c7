/*
 * Runs the CYNOX init, read and date jobs through BasicReader.startReader against a server on a
 * loopback port. It then checks end detection, MBusPara's frame check and the MBusParser's record
 * and date decoding offline. One static device and server serve every test; stop closes the device
 * before the server. pcTime writes the current time back, so the clock check in initAndRead holds
 * in any run order.
 */
package torronex.Device.MBusCynox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.DataRow;
import torronex.PortOwner;
import torronex.TCPPort;
import torronex.TestWork;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.BitTool;
import torronex.Device.MBusCynox.Reader.MBusEndFinder;
import torronex.Device.MBusCynox.Reader.MBusInitReader;
import torronex.Device.MBusCynox.Reader.MBusReader;
import torronex.Device.MBusCynox.Writer.MBusDateWriter;
import torronex.ProEnergy.PEAddress;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

/**
 * CYNOX MCount-2C jobs (device type 16) as its MBusParaPanel, MBusHeaderPanel and MBusPanel start
 * them against the Cynox stand-in on a loopback port, then the rules they rest on.
 */
public class MBusCynoxJobsTest {

	static final int PORT = 41222;
	static final PortOwner OWNER = () -> "MBusCynoxJobsTest";
	static ServerSocket server;
	static MBusCynoxDevice device;
	static final StringBuffer errors = new StringBuffer();
	static final WriteListener WRITE = (s, t) -> { };
	/**
	 * ERROR appends each reported text and a newline; run clears the buffer before each job.
	 */
	static final ErrorListener ERROR = (s, type, t) -> errors.append(t).append('\n');

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", null);
		server = TestWork.serve(standin.StandIn.create("MBusCynox"), PORT);
		device = MBusCynoxDevice.createDevice(new PEAddress(), null, "Cynox Test");
		device.setDeviceAddress(1);
		device.setTCPAddress("127.0.0.1:" + PORT);
		device.setPort(TCPPort.findTCPPort("127.0.0.1:" + PORT));
		// The class aborts at start-up unless open returns 10.
		assertEquals(10, device.open(OWNER));
	}

	@AfterAll
	static void stop() throws Exception {
		device.close(OWNER);
		// Removing the device from the static BasicDevice list keeps it from outliving this class.
		BasicDevice.list().remove(device);
		server.close();
	}

	/**
	 * Waits up to 20 s and fails if the job thread is still alive, so a stuck job fails instead of
	 * hanging the run.
	 */
	static void run(BasicReader r) throws Exception {
		errors.setLength(0);
		BasicReader.startReader(WRITE, ERROR, r);
		r.join(20000);
		assertFalse(r.isAlive());
	}

	@Test
	void initAndRead() throws Exception {
		run(new MBusInitReader(device));
		assertEquals("", errors.toString());
		run(new MBusReader(device));
		assertEquals("", errors.toString());
		assertEquals(16, device.getMBusData().mBusDataList().size());
		assertEquals(20160042, device.getMBusData().getMBusHeader().getID());
		assertEquals(1520300, device.getMBusData().mBusDataList().get(0).getValue(), 0.0);
		// row 10 is the clock: the device time of the para panel (within the GMT+01:00 reading)
		assertEquals(System.currentTimeMillis(), device.getDeviceTime(), 2 * 3600000.0);
	}

	@Test
	void pcTime() throws Exception {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2025, Calendar.JANUARY, 15, 10, 20);
		long w = c.getTimeInMillis();
		device.setDeviceTime(w);
		run(new MBusDateWriter(device));
		assertEquals("", errors.toString());
		// Zeroing the device time ensures the value checked below was set by the reader, not left
		// over from the write.
		device.setDeviceTime(0);
		run(new MBusReader(device));
		// type F carries local fields, read in GMT+01:00 unless the SU bit is set
		long expected = w + TimeZone.getDefault().getOffset(w) - 3600000L;
		// With a UTC default zone, expected is w minus one hour. Two minutes of slack cover the
		// minute resolution and the time between write and read.
		assertEquals(expected, device.getDeviceTime(), 120000.0);
		// Sets the server clock back to now for the other tests.
		device.setDeviceTime(System.currentTimeMillis());
		run(new MBusDateWriter(device));
	}

	// ----- rules -----------------------------------------------------------------------------------------

	@Test
	void tableShowsBytesAsUnsignedHex() {
		// Built without a device; only its hex formatting is used.
		torronex.Gui.Device.MBusCynox.MBusTableModel m = new torronex.Gui.Device.MBusCynox.MBusTableModel(null);
		assertEquals("FF", m.h((byte) 0xFF));
		assertEquals("80", m.h((byte) 0x80));
	}

	@Test
	void frameRules() {
		MBusEndFinder f = new MBusEndFinder(this);
		assertTrue(f.isEnd(new byte[] { (byte) 0xE5 }));
		// Long frame with L = 3, checksum 7B = 08 + 01 + 72 and stop byte 16; without the 16 it is
		// not complete.
		assertTrue(f.isEnd(BitTool.getBytesFromHex("68 03 03 68 08 01 72 7B 16")));
		assertFalse(f.isEnd(BitTool.getBytesFromHex("68 03 03 68 08 01 72 7B")));
		MBusPara p = new MBusPara(BitTool.getBytesFromHex("68 03 03 68 08 01 72 7B 16"), device);
		assertTrue(p.checkCRC_FW());
		// A wrong checksum 7C fails the check, and so does a run of E5 bytes, which is no long
		// frame.
		assertFalse(new MBusPara(BitTool.getBytesFromHex("68 03 03 68 08 01 72 7C 16"), device).checkCRC_FW());
		assertFalse(new MBusPara(BitTool.getBytesFromHex("E5 E5 E5"), device).checkCRC_FW());
	}

	@Test
	void typeFDate() {
		MBusParser p = new MBusParser(BitTool.getBytesFromHex(
				"68 15 15 68 08 05 72 78 56 34 12 F3 1A 01 04 01 00 00 00 04 6D 14 0A 2F 31 95 16"));
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"));
		c.clear();
		c.set(2025, Calendar.JANUARY, 15, 10, 20);
		assertEquals(c.getTimeInMillis(), p.values().get(0).getTime());
		// type G: day 15 + year bits 0..2, month 1 + year bits 3..6 -> 15.01.2025
		c.set(2025, Calendar.JANUARY, 15, 0, 0);
		// TI_MBUS_DATE reads only two type G bytes. 2F gives day 15 and year bits 001, and 31
		// gives month 1 and year bits 0011. The result is midnight on 15 January 2025 in
		// GMT+01:00, the zone c still holds.
		assertEquals(c.getTimeInMillis(), p.getDate(BitTool.getBytesFromHex("2F 31"), 0, MBusParser.TI_MBUS_DATE, false));
	}

	@Test
	void summerTimeBitOnlyInSummerTime() {
		// a zone with summer time: the SU bit (0x80 of the hour byte) follows the date, not the zone
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(2025, Calendar.JANUARY, 15, 10, 20);
			device.setDeviceTime(c.getTimeInMillis());
			assertEquals(10, new MBusDateWriter(device).getSequence()[10] & 0xFF);
			c.set(2025, Calendar.JULY, 15, 10, 20);
			device.setDeviceTime(c.getTimeInMillis());
			assertEquals(0x80 | 10, new MBusDateWriter(device).getSequence()[10] & 0xFF);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	void recordsOfEveryLengthAndSign() {
		// 64-bit volume 1, 32-bit 42, REAL 1.5 W, BCD -12345 (sign nibble F), 7 with DIFE tariff 1 subunit 1
		MBusParser p = new MBusParser(BitTool.getBytesFromHex("68 32 32 68 08 05 72 78 56 34 12 F3 1A 01 04 01 00 00 00"
				+ " 07 13 01 00 00 00 00 00 00 00 04 13 2A 00 00 00 05 2B 00 00 C0 3F 0C 13 45 23 01 F0 84 50 13 07 00 00 00 97 16"));
		ArrayList<DataRow> v = p.values();
		assertEquals(5, v.size());
		assertEquals(1.0, v.get(0).getValue(), 0.0);
		assertEquals(42.0, v.get(1).getValue(), 0.0);
		assertEquals(1.5, v.get(2).getValue(), 0.0);
		assertEquals(-12345.0, v.get(3).getValue(), 0.0);
		assertEquals(7.0, v.get(4).getValue(), 0.0);
		assertEquals(1, v.get(4).getTariff());
		assertEquals(1, v.get(4).getUnitID());
		// type F with the summer-time bit: CEST, whatever the host's zone
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+02:00"));
		c.clear();
		c.set(2025, Calendar.JULY, 15, 10, 20);
		// Hour byte 8A holds the SU bit over hour 10, and 37 holds month 7 with year bits 0011, so
		// the fields are read in GMT+02:00.
		assertEquals(c.getTimeInMillis(), p.getDate(BitTool.getBytesFromHex("14 8A 2F 37"), 0, MBusParser.TI_MBUS_DATETIME, false));
	}

	@Test
	void shortReplyIsRejected() {
		// deviceReceive runs on the test thread without starting the job, with the listener and
		// reader set on the device so the error reaches ERROR.
		MBusReader r = new MBusReader(device);
		errors.setLength(0);
		device.setErrorListener(ERROR);
		device.setReader(r);
		// a valid frame of 27 bytes is not the MCount's (more than 100 bytes)
		r.deviceReceive(BitTool.getBytesFromHex(
				"68 15 15 68 08 05 72 78 56 34 12 F3 1A 01 04 01 00 00 00 04 6D 14 0A 2F 31 95 16"));
		assertTrue(errors.toString().contains("CheckSum failed"), errors.toString());
		// After rejecting the frame the reader is no longer active.
		assertFalse(r.isActive());
	}
}
