/*
 * Runs MSL device jobs end to end against the StandIn server on loopback port 41490, then checks
 * frame parsing without a connection. One static device is opened in start and closed in stop, so
 * every test shares its connection and state. run clears the collected error text, starts the job
 * thread through BasicReader.startReader and waits for it to finish. Each round trip writes a
 * value, resets the local copy, then reads it back, so a pass shows the value came from the
 * device.
 */
package torronex.Device.MSL;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.DataRow;
import torronex.PortOwner;
import torronex.TCPPort;
import torronex.TestWork;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL.Reader.MSLDateReader;
import torronex.Device.MSL.Reader.MSLEndFinder;
import torronex.Device.MSL.Reader.MSLIdentifierReader;
import torronex.Device.MSL.Reader.MSLMBusReader;
import torronex.Device.MSL.Reader.MSLMeterCountReader;
import torronex.Device.MSL.Reader.MSLPeriodReader;
import torronex.Device.MSL.Reader.MSLReader;
import torronex.Device.MSL.Reader.MSLRelaisReader;
import torronex.Device.MSL.Reader.MSLTempReader;
import torronex.Device.MSL.Reader.MSLVersionNrReader;
import torronex.Device.MSL.Writer.MSLDateWriter;
import torronex.Device.MSL.Writer.MSLRelaisWriter;
import torronex.Device.MSL.Writer.MSLWriteEndFinder;
import torronex.ProEnergy.PEAddress;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

/**
 * MSL jobs as the MSL panels run them (BasicReader.startReader with the panel's listeners) against
 * the MSL stand-in on a loopback port, then the frame rules they rest on.
 */
public class MSLJobsTest {

	static final int PORT = 41490;
	static final PortOwner OWNER = () -> "MSLJobsTest";
	static ServerSocket server;
	static MSLDevice device;
	/**
	 * ERROR appends to this from the job thread while the test thread reads it; StringBuffer
	 * synchronizes both. run clears it first, so it only ever holds the last job's errors.
	 */
	static final StringBuffer errors = new StringBuffer();
	static final WriteListener WRITE = (s, t) -> { };
	static final ErrorListener ERROR = (s, type, t) -> errors.append(t).append('\n');

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", null);
		server = TestWork.serve(standin.StandIn.create("MSL"), PORT);
		device = MSLDevice.createDevice(new PEAddress(), null, "MSL Test");
		device.setDeviceAddress(1);
		device.setTCPAddress("127.0.0.1:" + PORT);
		device.setPort(TCPPort.findTCPPort("127.0.0.1:" + PORT));
		// Setup fails here unless open returns 10, so no test runs on a port that did not open.
		assertEquals(10, device.open(OWNER));
	}

	@AfterAll
	static void stop() throws Exception {
		device.close(OWNER);
		// Removing the device keeps it out of BasicDevice.list() once the class is done.
		BasicDevice.list().remove(device);
		server.close();
	}

	static void run(BasicReader r) throws Exception {
		errors.setLength(0);
		BasicReader.startReader(WRITE, ERROR, r);
		r.join(15000);
		// The join only waits 15 seconds, so this check turns a hung job into a failure instead of
		// letting it pass silently.
		assertFalse(r.isAlive());
	}

	@Test
	void jobs() throws Exception {
		run(new MSLIdentifierReader(device));
		assertEquals("MSL Standin Halle 1", device.getIdentifier());
		assertEquals("M5000123", device.getSerialNr());
		run(new MSLVersionNrReader(device));
		assertEquals(212, device.getVersionNr());

		// clock: write one hour ahead, read it back
		long set = System.currentTimeMillis() + 3600000L;
		device.setTime(set);
		run(new MSLDateWriter(device));
		// The local time is zeroed, so the check below can only pass if MSLDateReader sets it from
		// the device. The 5000 ms margin covers the time spent between the write and the read.
		device.setTime(0);
		run(new MSLDateReader(device));
		assertTrue(Math.abs(device.getTime() - set) < 5000, "time " + device.getTime());

		// relays: switch, read back
		boolean[] flags = { false, true, true, false, false, false, false, false };
		// A clone is passed so that flags stays unchanged as the expected value.
		device.setRelaisFlags(flags.clone());
		run(new MSLRelaisWriter(device));
		device.setRelaisFlags(new boolean[8]);
		run(new MSLRelaisReader(device));
		assertArrayEquals(flags, device.getRelaisFlags());

		run(new MSLMeterCountReader(device));
		assertEquals(1000, device.getMeterCount()[0]);
		assertEquals(4000, device.getMeterCount()[3]);

		run(new MSLTempReader(device));
		assertEquals(43, device.getTemperature()[0]); // half degrees: 21.5 degC
		// 48 half degrees is 24.0 degC on the eighth sensor.
		assertEquals(48, device.getTemperature()[7]);

		// load profile, block from-till, and the whole memory image
		long now = System.currentTimeMillis();
		device.mslData().clear();
		run(new MSLPeriodReader(device, now - 3 * 3600000L, now));
		assertTrue(device.mslData().size() >= 8, "rows " + device.mslData().size());
		DataRow last = device.mslData().get(device.mslData().size() - 1);
		// The row time divided by 900000 ms is its quarter-hour count, and floorMod by 96 gives
		// the quarter-hour of the UTC day. For example, a row at 10:30 UTC is slot 42, so channel
		// 1 must hold 142 and channel 8 must hold 842.
		int q = (int) Math.floorMod(last.getTime() / 900000L, 96L);
		assertEquals(100 + q, last.getDouble(0), 0.001);
		assertEquals(800 + q, last.getDouble(7), 0.001);
		device.mslData().clear();
		run(new MSLReader(device));
		// The whole memory image must give more rows than the 3-hour window.
		assertTrue(device.mslData().size() > 150, "rows " + device.mslData().size());
		last = device.mslData().get(device.mslData().size() - 1);
		q = (int) Math.floorMod(last.getTime() / 900000L, 96L);
		assertEquals(100 + q, last.getDouble(0), 0.001);
		assertEquals(800 + q, last.getDouble(7), 0.001);
	}

	@Test
	void errorReplyEndsTheJob() throws Exception {
		// no M-Bus meter behind the stand-in: error frame code 4
		run(new MSLMBusReader(device));
		// The error frame's text must reach ERROR, and run must still see the job end.
		assertTrue(errors.toString().contains("Kein Wert vorhanden"), errors.toString());
	}

	@Test
	void negativeEventTemperatures() {
		// event record: seconds (big-endian), t1..t4 as signed bytes, input state, state
		MSLEventData e = new MSLEventData(new byte[] { 0, 0, 0x0E, 0x10, (byte) 0xFF, (byte) 0x80, (byte) 0xF6, 5, 0, 0 });
		assertEquals(-1, e.getT1());
		assertEquals(-128, e.getT2());
		assertEquals(-10, e.getT3());
		assertEquals(5, e.getT4());
	}

	@Test
	void frameRules() {
		// 68 L L 68 'S' addr cmd data CS 16, CS = byte sum from byte 4
		byte[] ok = { 0x68, 5, 5, 0x68, 0x53, 1, 6, 0, (byte) 212, 0, 0x16 };
		// 0x53 + 1 + 6 + 0 + 212 = 302, which is stored as 46 once cut to a byte.
		ok[9] = (byte) (0x53 + 1 + 6 + 0 + 212);
		assertTrue(new MSLPara(ok, device).checkCRC_FW());
		byte[] bad = ok.clone();
		bad[9]++;
		assertFalse(new MSLPara(bad, device).checkCRC_FW());
		assertFalse(new MSLPara(ok, device).isError());

		// Command 0xFF with data byte 1 must be flagged as an error carrying the text checked
		// below.
		byte[] err = { 0x68, 4, 4, 0x68, 0x53, 1, (byte) 0xFF, 1, 0, 0x16 };
		// 0x53 + 1 + 0xFF + 1 = 340, which is stored as 84.
		err[8] = (byte) (0x53 + 1 + 0xFF + 1);
		MSLPara e = new MSLPara(err, device);
		assertTrue(e.checkCRC_FW());
		assertTrue(e.isError());
		assertEquals("Befehl nicht vorhanden", e.getErrorText());

		MSLEndFinder read = new MSLEndFinder(this);
		// The length bytes say 5, so a full frame is 5 + 6 = 11 bytes. A 10-byte buffer that ends
		// in 0x16 is still one short, so the end byte alone does not end a read.
		assertFalse(read.isEnd(new byte[] { 0x68, 5, 5, 0x68, 0x53, 1, 6, 0 }));
		assertFalse(read.isEnd(new byte[] { 0x68, 5, 5, 0x68, 0x53, 1, 6, 0, (byte) 212, 0x16 }));
		assertTrue(read.isEnd(ok));
		// A write reply ends on the single byte 0xE5, while a lone 0x68 does not end one.
		assertTrue(new MSLWriteEndFinder(this).isEnd(new byte[] { (byte) 0xE5 }));
		assertFalse(new MSLWriteEndFinder(this).isEnd(new byte[] { 0x68 }));
	}
}
