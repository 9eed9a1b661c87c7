/*
 * Runs the EDL jobs through BasicReader.startReader against the EDL device that standin.StandIn
 * serves on a loopback port. Identifier and time are written and read back, the load profile is
 * read and then deleted, and the first period is checked afterwards. The remaining tests check
 * reply checksums, error replies and frame ends on hand-built bytes, including a frame of the
 * largest length byte.
 */
package torronex.Device.EDL;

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
import torronex.Device.EDL.Reader.EDLDateReader;
import torronex.Device.EDL.Reader.EDLEndFinder;
import torronex.Device.EDL.Reader.EDLFirstPeriodReader;
import torronex.Device.EDL.Reader.EDLIdentifierReader;
import torronex.Device.EDL.Reader.EDLPeriodReader;
import torronex.Device.EDL.Reader.EDLVersionNrReader;
import torronex.Device.EDL.Writer.EDLDateWriter;
import torronex.Device.EDL.Writer.EDLDelPeriodWriter;
import torronex.Device.EDL.Writer.EDLIdentifierWriter;
import torronex.ProEnergy.PEAddress;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

/**
 * EDL jobs as the EDL panels run them (BasicReader.startReader with the panel's listeners) against
 * the EDL stand-in on a loopback port, then the frame rules they rest on.
 */
public class EDLJobsTest {

	/**
	 * The one loopback port the EDL device is served on for the whole class.
	 */
	static final int PORT = 41496;
	static final PortOwner OWNER = () -> "EDLJobsTest";
	static ServerSocket server;
	static EDLDevice device;
	/**
	 * ERROR appends to this from the job's thread; run clears it before each job.
	 */
	static final StringBuffer errors = new StringBuffer();
	static final WriteListener WRITE = (s, t) -> { };
	static final ErrorListener ERROR = (s, type, t) -> errors.append(t).append('\n');

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", null);
		server = TestWork.serve(standin.StandIn.create("EDL"), PORT);
		device = EDLDevice.createDevice(new PEAddress(), null, "EDL Test");
		device.setDeviceAddress(1);
		device.setTCPAddress("127.0.0.1:" + PORT);
		device.setPort(TCPPort.findTCPPort("127.0.0.1:" + PORT));
		assertEquals(10, device.open(OWNER));
	}

	@AfterAll
	static void stop() throws Exception {
		device.close(OWNER);
		BasicDevice.list().remove(device);
		server.close();
	}

	static void run(BasicReader r) throws Exception {
		errors.setLength(0);
		BasicReader.startReader(WRITE, ERROR, r);
		r.join(15000);
		assertFalse(r.isAlive());
	}

	@Test
	void jobs() throws Exception {
		run(new EDLIdentifierReader(device));
		assertEquals("EDL Standin Zaehlerschrank", device.getIdentifier());
		assertEquals("ED310007", device.getSerialNr());
		// Renames the device, clears the name locally and reads it back, so the name checked
		// afterwards must come from the device.
		device.setIdentifier("EDL Verteilung Nord");
		run(new EDLIdentifierWriter(device));
		device.setIdentifier("");
		run(new EDLIdentifierReader(device));
		assertEquals("EDL Verteilung Nord", device.getIdentifier());
		run(new EDLVersionNrReader(device));
		assertEquals(1, device.getVersionNr());

		long set = System.currentTimeMillis() + 3600000L;
		device.setTime(set);
		run(new EDLDateWriter(device));
		device.setTime(0);
		run(new EDLDateReader(device));
		assertTrue(Math.abs(device.getTime() - set) < 5000, "time " + device.getTime());

		// load profile: 15-byte records, 4 channels
		long now = System.currentTimeMillis();
		device.mslData().clear();
		run(new EDLPeriodReader(device, now - 3 * 3600000L, now));
		// Three hours of 15-minute periods give up to 12 rows; the test requires at least 8.
		assertTrue(device.mslData().size() >= 8, "rows " + device.mslData().size());
		DataRow last = device.mslData().get(device.mslData().size() - 1);
		int q = (int) Math.floorMod(last.getTime() / 900000L, 96L);
		// Channel 0 is expected to hold 100 plus the quarter hour of the day, and channel 3 holds
		// 400 plus the same quarter.
		assertEquals(100 + q, last.getDouble(0), 0.001);
		assertEquals(400 + q, last.getDouble(3), 0.001);

		// delete the load profile: the first period moves past the last one
		run(new EDLDelPeriodWriter(device));
		run(new EDLFirstPeriodReader(device));
		// After the delete, the first period must lie later than 15 minutes before now, that is,
		// past the data read above.
		assertTrue(device.getFirstPeriod() > now - 900000L, "first " + device.getFirstPeriod());
	}

	@Test
	void frameRules() {
		byte[] ok = { 0x68, 5, 5, 0x68, 0x53, 1, 6, 0, 1, 0, 0x16 };
		// Checksum over the data bytes = 0x53 + 1 + 6 + 0 + 1 = 61.
		ok[9] = (byte) (0x53 + 1 + 6 + 1);
		assertTrue(new EDLPara(ok, device).checkCRC_FW());
		assertFalse(new EDLPara(ok, device).isError());
		ok[8]++;
		assertFalse(new EDLPara(ok, device).checkCRC_FW());
		// 0xFF in the function position followed by 2 makes this an error reply; its checksum
		// covers the four data bytes.
		byte[] err = { 0x68, 4, 4, 0x68, 0x53, 1, (byte) 0xFF, 2, 0, 0x16 };
		err[8] = (byte) (0x53 + 1 + 0xFF + 2);
		assertTrue(new EDLPara(err, device).isError());
		EDLEndFinder end = new EDLEndFinder(this);
		assertFalse(end.isEnd(new byte[] { 0x68, 5, 5, 0x68, 0x53, 1, 6, 0, 1, 0x16 }));
		// Restores the valid checksum before the frame goes to the end finder.
		ok[8]--;
		assertTrue(end.isEnd(ok));
	}

	@Test
	void longFramesEndAndShortTailsAreSkipped() {
		// length byte 251: 68 L L 68, 251 bytes, checksum, 16 = 257 bytes
		byte[] f = new byte[257];
		f[0] = f[3] = 0x68;
		// The length byte 251 appears in both header bytes, with 0x68 at indexes 0 and 3 and 0x16
		// at index 256; since all data bytes are zero, the checksum byte 0 at index 255 matches
		// their sum.
		f[1] = f[2] = (byte) 251;
		f[256] = 0x16;
		// A frame of the largest length byte must still be recognised as complete.
		assertTrue(new EDLEndFinder(this).isEnd(f));
		// two 15-byte periods and a 10-byte tail
		assertEquals(0, new EDLPeriodBlock(new byte[40], device).edlData().size());
	}
}
