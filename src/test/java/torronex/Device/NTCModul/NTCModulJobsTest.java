/*
 * Reads temperatures from the NTC module StandIn server on loopback port 41495 with
 * NTCDeviceReader, then checks raw-value scaling and frame ends offline. One static device opened
 * in start serves both tests. run clears the error text, starts the job with
 * BasicReader.startReader and fails if the thread outlives a 15-second join. rules switches the
 * device's subtype and always restores it, because the device is shared.
 */
package torronex.Device.NTCModul;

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
import torronex.ProEnergy.PEAddress;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

/**
 * NTC module job as NTCModulTempPanel runs it (BasicReader.startReader with the panel's listeners) against
 * the NTC module stand-in on a loopback port, then the frame rules they rest on.
 */
public class NTCModulJobsTest {

	static final int PORT = 41495;
	static final PortOwner OWNER = () -> "NTCModulJobsTest";
	static ServerSocket server;
	static NTCModulDevice device;
	static final StringBuffer errors = new StringBuffer();
	static final WriteListener WRITE = (s, t) -> { };
	static final ErrorListener ERROR = (s, type, t) -> errors.append(t).append('\n');

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", null);
		server = TestWork.serve(standin.StandIn.create("NTCModul"), PORT);
		device = NTCModulDevice.createDevice(new PEAddress(), null, "NTC Test");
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
	void readValues() throws Exception {
		run(new NTCDeviceReader(device));
		// No error text means the reply was accepted as a whole.
		assertEquals("", errors.toString());
		assertEquals(21.5, device.getRealTemperatur()[0], 0.001);
		assertEquals(21.0, device.getRealTemperatur()[5], 0.001);
		int count = device.getCount();
		run(new NTCDeviceReader(device));
		// Each completed read must raise getCount by exactly one.
		assertEquals(count + 1, device.getCount());
	}

	@Test
	void rules() {
		// raw values per module type: NTC hundredths, 0-10 V, 0-20 mA (4 mA offset)
		int subType = device.getSubType();
		try {
			device.setSubType(NTCModulDevice.SUBTYPE_0_10V);
			assertEquals(5.0, device.getRealValue(5000), 0.001);
			device.setSubType(NTCModulDevice.SUBTYPE_0_20MA);
			assertEquals(12.0, device.getRealValue(25000), 0.001);
		} finally {
			// The original subtype is restored even if an assert fails, so readValues and the
			// check below see the usual scaling.
			device.setSubType(subType);
		}
		// This runs on the restored subtype: 2150 hundredths is 21.5.
		assertEquals(21.5, device.getRealValue(2150), 0.001);
		NTCModulEndFinder end = new NTCModulEndFinder(this);
		// 0x17 = 23, so a full frame is 23 + 6 = 29 bytes. An 8-byte buffer is not an end even
		// though it ends in 0x16.
		assertFalse(end.isEnd(new byte[] { 0x68, 0x17, 0x17, 0x68, 8, 1, (byte) 0x83, 0x16 }));
		byte[] full = new byte[29];
		full[0] = 0x68;
		full[28] = 0x16;
		// This 29-byte buffer is accepted even though its length bytes are zero.
		assertTrue(end.isEnd(full));
	}
}
