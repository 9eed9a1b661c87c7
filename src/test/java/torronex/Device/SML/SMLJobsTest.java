package torronex.Device.SML;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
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
import torronex.Device.Common.BitTool;
import torronex.ProEnergy.PEAddress;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

/**
 * EHZ-SML job (device type 33): SMLDataPanel's read of the SML file the meter pushes against the
 * pushing stand-in on a loopback port, then the rules it rests on.
 */
public class SMLJobsTest {

	/**
	 * Port of the loopback server started in start.
	 */
	static final int PORT = 41227;
	static final PortOwner OWNER = () -> "SMLJobsTest";
	static ServerSocket server;
	static SMLDevice device;
	/**
	 * No-op listeners, because the reader run needs a write and an error listener.
	 */
	static final WriteListener WRITE = (s, t) -> { };
	static final ErrorListener ERROR = (s, type, t) -> { };

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", null);
		server = TestWork.serve(standin.StandIn.create("SML"), PORT);
		device = SMLDevice.createDevice(new PEAddress(), null, "SML Test");
		device.setTCPAddress("127.0.0.1:" + PORT);
		device.setPort(TCPPort.findTCPPort("127.0.0.1:" + PORT));
		// The test expects open to return 10 before any reading starts.
		assertEquals(10, device.open(OWNER));
	}

	@AfterAll
	static void stop() throws Exception {
		device.close(OWNER);
		// Takes the device out of the global device list so it does not outlive this class.
		BasicDevice.list().remove(device);
		server.close();
	}

	/**
	 * Linear search by channel name. It returns null when nothing matches, so a missing channel
	 * makes the caller fail with a NullPointerException.
	 */
	static SMLData named(String name) {
		for (SMLData d : device.smlData())
			if (name.equals(d.getChannelName()))
				return d;
		return null;
	}

	@Test
	void meterData() throws Exception {
		// A one-element array lets the lambda store the last change type it was given.
		int[] code = { 0 };
		DataChangeListener l = (s, type) -> code[0] = type;
		device.addChangeListener(l);
		SMLReader r = new SMLReader(device);
		BasicReader.startReader(WRITE, ERROR, r);
		// Waits up to 15 s; the isAlive check then proves the reader had finished and had not
		// simply run out of time.
		r.join(15000);
		device.removeChangeListener(l);
		assertFalse(r.isAlive());
		assertEquals(11, code[0]);
		assertNotNull(device.smlData());
		assertEquals(9, device.smlData().size());
		assertEquals("ESY", named("Hersteller").getValueText());
		assertTrue(named("Zählerstand").getValue() >= 12345678.9, "" + named("Zählerstand").getValue());
		assertEquals("0100150700FF", named("Leistung L1").getText());
		assertTrue(named("Summe Phasenleistung").getValue() >= 300);
	}

	// ----- rules -----------------------------------------------------------------------------------------

	static final byte[] FRAME = BitTool.getBytesFromHex("00 1B 1B 1B 1B 01 01 01 01 76 05 01 02 03 04 00 1B 1B 1B 1B 1A 00 12 34");

	@Test
	void escapeSequences() {
		SMLEndFinder f = new SMLEndFinder(this);
		assertTrue(f.isEnd(FRAME));
		// FRAME is 24 bytes. Cutting it to 18 stops inside the closing 1B run, so no end may be
		// found.
		assertFalse(f.isEnd(java.util.Arrays.copyOf(FRAME, 18)));
		// 13 bytes stop inside the payload.
		assertFalse(f.isEnd(java.util.Arrays.copyOf(FRAME, 13)));
		// SMLDevice.remove: the payload between the start sequence and the end escape
		assertArrayEquals(BitTool.getBytesFromHex("76 05 01 02 03 04 00"), SMLDevice.remove(FRAME));
		// with a second frame behind it, and with an escaped 27 27 27 27 in the payload
		byte[] two = new byte[2 * FRAME.length];
		System.arraycopy(FRAME, 0, two, 0, FRAME.length);
		// Two copies of the frame back to back; only the first payload may come out.
		System.arraycopy(FRAME, 0, two, FRAME.length, FRAME.length);
		assertArrayEquals(BitTool.getBytesFromHex("76 05 01 02 03 04 00"), SMLDevice.remove(two));
		// A payload holding eight 1B bytes must come back unchanged and must not be taken for the
		// closing sequence.
		assertArrayEquals(BitTool.getBytesFromHex("76 1B 1B 1B 1B 1B 1B 1B 1B 00"), SMLDevice.remove(BitTool.getBytesFromHex(
				"1B 1B 1B 1B 01 01 01 01 76 1B 1B 1B 1B 1B 1B 1B 1B 00 1B 1B 1B 1B 1A 00 12 34")));
		assertEquals("Zählerstand Tarif 2", device.getCannelName("0100010802FF"));
	}
}
