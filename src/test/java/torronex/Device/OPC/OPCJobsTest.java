/*
 * Runs OPC jobs against the OPC gateway StandIn server on loopback port 41224: browsing paths,
 * reading channel values and reading a quarter-hour profile. After that it checks JSON answer
 * ends, bad answers and channel parameter strings without a connection. One static device serves
 * every test. The error listener is set both on the device and through run, because badAnswers
 * feeds answers straight to a reader via deviceReceive instead of starting a thread. run waits up
 * to 20 seconds per job.
 */
package torronex.Device.OPC;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
import torronex.Device.OPC.Reader.OPCChannelAllValuesReader;
import torronex.Device.OPC.Reader.OPCChannelValueReader;
import torronex.Device.OPC.Reader.OPCEndFinder;
import torronex.ProEnergy.PEAddress;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

/**
 * OPC jobs (device type 35) as OPCPanel, OPCChannelDialog (browse tree) and OPCLPPanel start them
 * against the OPC gateway stand-in on a loopback port, then the rules they rest on.
 */
public class OPCJobsTest {

	static final int PORT = 41224;
	static final PortOwner OWNER = () -> "OPCJobsTest";
	static ServerSocket server;
	static OPCDevice device;
	static final StringBuffer errors = new StringBuffer();
	static final WriteListener WRITE = (s, t) -> { };
	static final ErrorListener ERROR = (s, type, t) -> errors.append(t).append('\n');

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", null);
		server = TestWork.serve(standin.StandIn.create("OPC"), PORT);
		device = OPCDevice.createDevice(new PEAddress(), null, "OPC Test", 0);
		device.setTCPAddress("127.0.0.1:" + PORT);
		device.setPort(TCPPort.findTCPPort("127.0.0.1:" + PORT));
		assertEquals(10, device.open(OWNER));
		device.setWriteListener(WRITE);
		// These listeners are needed by badAnswers, which parses answers on the test thread
		// without BasicReader.startReader.
		device.setErrorListener(ERROR);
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
		r.join(20000);
		assertFalse(r.isAlive());
	}

	@Test
	void browseTree() {
		// OPCNode: the root's children, then a branch's children read on first use
		ArrayList<OPCPath> root = device.opcPaths();
		assertEquals(2, root.size());
		OPCPath anlage = root.get(0);
		assertEquals("Anlage", anlage.getName());
		assertFalse(anlage.isLeaf());
		// childs is read on first use and must give four entries. Their paths are the parent name
		// joined to the item with '.'.
		ArrayList<OPCPath> items = anlage.childs();
		assertEquals(4, items.size());
		assertEquals("Anlage.Temperatur", items.get(0).getPath());
		assertTrue(items.get(0).isLeaf());
	}

	@Test
	void readValuesAndProfile() throws Exception {
		device.opcChannel().clear();
		// Both channels start as OPCDataType.get(14). The checks after the read show the types are
		// taken from the answer: VT_R8 for the temperature and VT_I4 for the counter.
		device.createOPCChannel("Anlage.Temperatur", "Temperatur", 1, OPCDataType.get(14));
		device.createOPCChannel("Anlage.Zaehler", "Zaehler", 2, OPCDataType.get(14));
		OPCChannelValueReader r = new OPCChannelValueReader(device);
		r.setTryCount(2);
		run(r);
		assertTrue(r.isDataOK(), errors.toString());
		OPCChannel t = device.findOPCChannel("Anlage.Temperatur");
		assertEquals("VT_R8", t.getOPCDataType().getName());
		// The temperature only has to fall within 21.5 to 45.5, not match one exact value.
		assertTrue(t.getValue() >= 21.5 && t.getValue() < 45.5, "" + t.getValue());
		assertEquals(OPCDataType.VT_I4, device.findOPCChannel("Anlage.Zaehler").getOPCDataType().getType());
		// OPCLPPanel: two hours of quarter-hour values
		long till = System.currentTimeMillis();
		OPCChannelAllValuesReader lp = new OPCChannelAllValuesReader(device, till - 2 * 3600000L, till);
		run(lp);
		assertTrue(lp.isDataOK(), errors.toString());
		// Two hours hold 8 quarter-hours; a ninth row is allowed depending on where till falls.
		assertTrue(device.values().size() >= 8 && device.values().size() <= 9, "" + device.values().size());
		OPCValue v = device.values().get(0);
		// Row times sit on 900000 ms (quarter-hour) boundaries.
		assertEquals(0, v.getTime() % 900000);
		// Each row has one value per channel created above.
		assertEquals(2, v.values().size());
	}

	// ----- rules -----------------------------------------------------------------------------------------

	@Test
	void answerEnds() {
		OPCEndFinder f = new OPCEndFinder(this, false, 1000, 1000, 2000);
		// Only a complete JSON object ends an answer. Dropping the closing ] and } keeps the read
		// open, and plain text never ends it.
		assertTrue(f.isEnd("{\"opcvalues\":[{\"a\":1}]}".getBytes()));
		assertFalse(f.isEnd("{\"opcvalues\":[{\"a\":1}".getBytes()));
		assertFalse(f.isEnd("ab".getBytes()));
		assertFalse(f.isEnd("plain".getBytes()));
	}

	@Test
	void badAnswers() {
		OPCChannelValueReader r = new OPCChannelValueReader(device);
		// The reader is attached to the device, so the deviceReceive calls below are parsed here
		// and report through ERROR.
		device.setReader(r);
		device.setErrorListener(ERROR);
		errors.setLength(0);
		// A truncated JSON answer must report "init failed" and leave isDataOK false.
		r.deviceReceive("{\"opcvalues\":[{\"path\":\"x\"}".getBytes());
		assertTrue(errors.toString().contains("init failed"), errors.toString());
		assertFalse(r.isDataOK());
		errors.setLength(0);
		r.deviceReceive("{\"opcvalues\":[{\"path\":\"Anlage.Unbekannt\",\"timestamp\":\"01.01.2025 00:00:00\",\"value\":1,\"type\":\"VT_R8\"}]}"
				.getBytes());
		assertTrue(errors.toString().contains("init failed"), errors.toString()); // no such channel
		assertFalse(r.isDataOK());
	}

	/** A channel whose medium number is not listed keeps that number when the device is saved. */
	@Test
	void channelWithUnknownMediumIsSaved() {
		// The '#'-separated parameter string must round-trip unchanged, medium 999 included.
		assertEquals("T#Anlage.Temperatur#1.0#999#14#1", new OPCChannel(device, "T#Anlage.Temperatur#1.0#999#14#1").getChannelPara());
	}
}
