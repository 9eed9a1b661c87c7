/*
 * Drives a GSMDevice through its reader and writer jobs against a StandIn server on a loopback
 * port, then checks the frame checksum and end rules offline. All tests share one open device
 * whose fields serve both as the values writers send and as the targets readers fill. Each step in
 * jobs is therefore a write, then a local reset, then a read that must bring the value back. run
 * clears the errors buffer, starts one job through BasicReader.startReader and waits for its
 * thread, so the steps of jobs run strictly one after another.
 */
package torronex.Device.GSM;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.PortOwner;
import torronex.TCPPort;
import torronex.TestWork;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.GSM.Reader.GSMDateReader;
import torronex.Device.GSM.Reader.GSMEndFinder;
import torronex.Device.GSM.Reader.GSMIdentifierReader;
import torronex.Device.GSM.Reader.GSMInputReader;
import torronex.Device.GSM.Reader.GSMParaReader;
import torronex.Device.GSM.Reader.GSMRelaisReader;
import torronex.Device.GSM.Reader.GSMVersionNrReader;
import torronex.Device.GSM.Writer.GSMDateWriter;
import torronex.Device.GSM.Writer.GSMParaWriter;
import torronex.Device.GSM.Writer.GSMRelaisWriter;
import torronex.ProEnergy.PEAddress;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

/**
 * GSM logger jobs as the GSM panels run them (BasicReader.startReader with the panel's listeners) against
 * the GSM stand-in on a loopback port, then the frame rules they rest on.
 */
public class GSMJobsTest {

	static final int PORT = 41494;
	static final PortOwner OWNER = () -> "GSMJobsTest";
	static ServerSocket server;
	static GSMDevice device;
	/**
	 * Filled by ERROR from the reader threads and cleared by run before each job.
	 */
	static final StringBuffer errors = new StringBuffer();
	static final WriteListener WRITE = (s, t) -> { };
	static final ErrorListener ERROR = (s, type, t) -> errors.append(t).append('\n');

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", null);
		server = TestWork.serve(standin.StandIn.create("GSM"), PORT);
		device = GSMDevice.createDevice(new PEAddress(), null, "GSM Test");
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
		// Fails if the job is still running after 15 s.
		assertFalse(r.isAlive());
	}

	@Test
	void jobs() throws Exception {
		run(new GSMIdentifierReader(device));
		assertEquals("GSM Standin Station", device.getIdentifier());
		assertEquals("G1100042", device.getSerialNr());
		run(new GSMVersionNrReader(device));
		assertEquals(140, device.getVersionNr());

		// One hour ahead of now, so a read that returned the host clock instead of the written
		// value would miss the 5 s window.
		long set = System.currentTimeMillis() + 3600000L;
		device.setTime(set);
		run(new GSMDateWriter(device));
		// Zeroing the local time before the read proves the value comes back from the device.
		device.setTime(0);
		run(new GSMDateReader(device));
		assertTrue(Math.abs(device.getTime() - set) < 5000, "time " + device.getTime());

		// relay 1 (GSMRelaisPanel writes with filter 1), inputs
		device.setRelaisFlags(new boolean[] { false, false, false, false, false, false, false, false });
		// With filter 1 only the first relay (index 0) is written; all eight local flags are false
		// at this point.
		run(new GSMRelaisWriter(device, 1));
		// All flags are set true locally. After the read, index 0 must have come from the device
		// as false, while index 2 stays true.
		device.setRelaisFlags(new boolean[] { true, true, true, true, true, true, true, true });
		run(new GSMRelaisReader(device));
		assertFalse(device.getRelaisFlags()[0]);
		assertTrue(device.getRelaisFlags()[2]); // not in the filter: unchanged
		run(new GSMInputReader(device));
		// The fixed pattern the served device reports: inputs at index 0 and 3 are set.
		assertArrayEquals(new boolean[] { true, false, false, true, false, false, false, false }, device.getInputFlags());

		// parameter table (ParaPanel): 32 slots, write one, read all back
		run(new GSMParaReader(device));
		assertEquals(32, device.paraData().size());
		assertEquals("Stoerung Pumpe", device.paraData().get(0).getText().trim());
		// Slot 5 is edited and passed alone in the changed list handed to the writer.
		ParaData p = device.paraData().get(5);
		p.setText("Tuer offen");
		p.setTelephone("0301234567");
		java.util.ArrayList<ParaData> changed = new java.util.ArrayList<ParaData>();
		changed.add(p);
		run(new GSMParaWriter(device, changed));
		// Clearing the list means the second read must rebuild all slots from the device.
		device.paraData().clear();
		run(new GSMParaReader(device));
		assertEquals("Tuer offen", device.paraData().get(5).getText().trim());
		assertEquals("0301234567", device.paraData().get(5).getTelephone().trim());
	}

	@Test
	void frameRules() {
		byte[] ok = { 0x68, 5, 5, 0x68, 0x53, 1, 6, 0, (byte) 140, 0, 0x16 };
		// The checksum at index 9 is the sum of the bytes after the 0x68 L L 0x68 header: 0x53 + 1
		// + 6 + 0 + 140 = 230 (0xE6), placed before the 0x16 stop byte.
		ok[9] = (byte) (0x53 + 1 + 6 + 140);
		assertTrue(new GSMPara(ok, device).checkCRC_FW());
		// Raising the data byte to 141 leaves the stored 0xE6 wrong, so the check fails.
		ok[8]++;
		assertFalse(new GSMPara(ok, device).checkCRC_FW());
		GSMEndFinder end = new GSMEndFinder(this);
		// The same frame cut after its data byte, with no checksum and no stop byte, is not yet an
		// end; the full 11 bytes are.
		assertFalse(end.isEnd(new byte[] { 0x68, 5, 5, 0x68, 0x53, 1, 6, 0, (byte) 140 }));
		assertTrue(end.isEnd(ok));
	}
}
