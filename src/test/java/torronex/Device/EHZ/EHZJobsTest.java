/*
 * Checks EHZDevice's meter-reading path end to end, then its parsing rules in isolation. start
 * opens one shared device on a TCP port bound to a StandIn server on loopback, and every test
 * reads or overwrites the same device.vlData() list; stop closes the port and the server.
 * billingList runs an EHZVLReader thread through BasicReader.startReader and counts it a success
 * only if the shared errors buffer stays empty. The rule tests call EHZEndFinder, initVL and
 * VLLineParser directly on the TELEGRAM text.
 */
package torronex.Device.EHZ;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;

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
 * EHZ-EDL job (device type 32): EHZVLPanel's read of the telegram the meter pushes (IEC 62056-21)
 * against the pushing stand-in on a loopback port, then the rules it rests on.
 */
public class EHZJobsTest {

	static final int PORT = 41226;
	static final PortOwner OWNER = () -> "EHZJobsTest";
	static ServerSocket server;
	static EHZDevice device;
	/**
	 * A StringBuffer, because ERROR appends to it from the reader thread while the test thread
	 * reads it. Each error text ends in a newline, so an empty buffer means no error was reported.
	 */
	static final StringBuffer errors = new StringBuffer();
	static final WriteListener WRITE = (s, t) -> { };
	static final ErrorListener ERROR = (s, type, t) -> errors.append(t).append('\n');

	/**
	 * One full telegram: a header line, four OBIS lines and a single closing '!' line.
	 */
	static final String TELEGRAM = "/ESY5Q3DA1004 V3.04\r\n\r\n1-0:0.0.0*255(1ESY1160000042)\r\n"
			+ "1-0:1.8.0*255(00012345.6789*kWh)\r\n1-0:21.7.255*255(000170.00*W)\r\n1-0:96.5.5*255(82)\r\n!\r\n";

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", null);
		server = TestWork.serve(standin.StandIn.create("EHZ"), PORT);
		device = EHZDevice.createDevice(new PEAddress(), null, "EHZ Test");
		device.setTCPAddress("127.0.0.1:" + PORT);
		device.setPort(TCPPort.findTCPPort("127.0.0.1:" + PORT));
		// Setup fails unless open returns 10.
		assertEquals(10, device.open(OWNER));
	}

	@AfterAll
	static void stop() throws Exception {
		device.close(OWNER);
		BasicDevice.list().remove(device);
		server.close();
	}

	/**
	 * Linear search by exact OBIS text. It returns null when the code is missing, so a caller then
	 * fails with a NullPointerException rather than an assertion.
	 */
	static VLData obis(String code) {
		for (VLData d : device.vlData())
			if (d.getObis().equals(code))
				return d;
		return null;
	}

	@Test
	void billingList() throws Exception {
		errors.setLength(0);
		EHZVLReader r = new EHZVLReader(device);
		BasicReader.startReader(WRITE, ERROR, r);
		// Waits at most 15 s; the next assertion fails if the reader thread is still running.
		r.join(15000);
		assertFalse(r.isAlive());
		assertEquals("", errors.toString());
		assertNotNull(device.vlData());
		assertEquals(8, device.vlData().size());
		VLData e = obis("1-0:1.8.0*255");
		// Only a lower bound is asserted: the value read is not required to equal the one in
		// TELEGRAM.
		assertTrue(e.getValue() >= 12345.6789, "" + e.getValue());
		assertEquals("kWh", e.getUnit());
		assertEquals("W", obis("1-0:1.7.255*255").getUnit());
	}

	// ----- rules -----------------------------------------------------------------------------------------

	@Test
	void telegramEnds() {
		EHZEndFinder f = new EHZEndFinder(this);
		// A single '!' line is not yet an end. With an earlier line ending in '!' in front of the
		// telegram, the telegram's own '!' line completes it. Two '!' with no line breaks are not
		// taken as an end.
		assertFalse(f.isEnd(TELEGRAM.getBytes()));
		assertTrue(f.isEnd(("2.8.0(1)\r\n!\r\n" + TELEGRAM).getBytes()));
		assertFalse(f.isEnd("!!".getBytes()));
	}

	@Test
	void telegramLines() {
		// initVL takes the telegram between two '!' and skips 0.0.0 and 96.x
		device.initVL(("tail)\r\n!\r\n" + TELEGRAM + "/ESY5").getBytes());
		ArrayList<VLData> l = device.vlData();
		// Of the four OBIS lines, 0.0.0 and 96.5.5 are skipped, which leaves 1.8.0 and 21.7.255 in
		// telegram order.
		assertEquals(2, l.size());
		assertEquals(12345.6789, l.get(0).getValue(), 1e-9);
		assertEquals("1-0:21.7.255*255", l.get(1).getObis());
		assertEquals(170.0, l.get(1).getValue(), 1e-9);
		VLLineParser p = new VLLineParser();
		// A value that does not parse still yields one entry, and that entry holds 0.0.
		assertEquals(1, p.addData(0, "1-0:2.8.0*255(bad*kWh)"));
		assertEquals(0.0, p.data().get(0).getValue(), 0.0);
		// After a single '!' the list is empty; the two entries from the call before are not kept.
		device.initVL(TELEGRAM.getBytes()); // one '!' only: nothing
		assertEquals(0, device.vlData().size());
	}

	@Test
	void aLineWithTwoCodesKeepsBothCodes() {
		VLLineParser p = new VLLineParser();
		// The return value counts the entries added: two OBIS codes on one line give two entries,
		// each with its own code and value.
		assertEquals(2, p.addData(0, "1-0:1.8.0*255(00012345.6*kWh)1-0:2.8.0*255(00000042.0*kWh)"));
		assertEquals("1-0:1.8.0*255", p.data().get(0).getObis());
		assertEquals("1-0:2.8.0*255", p.data().get(1).getObis());
		assertEquals(42.0, p.data().get(1).getValue(), 0.0);
	}
}
