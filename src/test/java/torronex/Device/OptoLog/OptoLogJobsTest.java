/*
 * Runs the OptoLog reader and writer jobs through BasicReader.startReader against a StandIn server
 * on a fixed loopback port, and checks what each job leaves on one shared OptoLogDevice. It then
 * checks frame building, checksum and end detection on hand-made byte arrays. start opens the
 * device once for all tests and stop closes it with the same owner, so every test relies on that
 * open connection and on the state earlier jobs left. Round trips change a value, write it, reset
 * it locally and read it back, so a pass shows the value came from the device.
 */
package torronex.Device.OptoLog;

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
import torronex.Device.Common.BitTool;
import torronex.Device.OptoLog.Reader.OptoLogDateReader;
import torronex.Device.OptoLog.Reader.OptoLogDayPeriodReader;
import torronex.Device.OptoLog.Reader.OptoLogEndFinder;
import torronex.Device.OptoLog.Reader.OptoLogIdentifierReader;
import torronex.Device.OptoLog.Reader.OptoLogLoadParaReader;
import torronex.Device.OptoLog.Reader.OptoLogOnlineReader;
import torronex.Device.OptoLog.Reader.OptoLogSysParaReader;
import torronex.Device.OptoLog.Reader.OptoLogVersionNrReader;
import torronex.Device.OptoLog.Writer.OptoLogDateWriter;
import torronex.Device.OptoLog.Writer.OptoLogLogParaWriter;
import torronex.Device.OptoLog.Writer.OptoLogSysParaWriter;
import torronex.Gui.Device.OptoLog.OptoLogSysParaPanel;
import torronex.Gui.Device.OptoLog.Load.LoadPanel;
import torronex.ProEnergy.PEAddress;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

/**
 * OptoLog (Peak Control) jobs as the OptoLog panels run them (BasicReader.startReader with the panel's listeners) against
 * the OptoLog stand-in on a loopback port, then the frame rules they rest on.
 */
public class OptoLogJobsTest {

	static final int PORT = 41493;
	/**
	 * Identifies the test as port owner; open and close must be given the same owner.
	 */
	static final PortOwner OWNER = () -> "OptoLogJobsTest";
	static ServerSocket server;
	static OptoLogDevice device;
	/**
	 * A StringBuffer, because the error listener is called from the reader's thread while the test
	 * thread clears it.
	 */
	static final StringBuffer errors = new StringBuffer();
	static final WriteListener WRITE = (s, t) -> { };
	static final ErrorListener ERROR = (s, type, t) -> errors.append(t).append('\n');

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", null);
		server = TestWork.serve(standin.StandIn.create("OptoLog"), PORT);
		device = OptoLogDevice.createDevice(new PEAddress(), null, "OptoLog Test");
		device.setDeviceAddress(1);
		device.setTCPAddress("127.0.0.1:" + PORT);
		device.setPort(TCPPort.findTCPPort("127.0.0.1:" + PORT));
		// Every job below needs the open connection, so the test requires open to return 10 before
		// going on.
		assertEquals(10, device.open(OWNER));
	}

	@AfterAll
	static void stop() throws Exception {
		device.close(OWNER);
		// BasicDevice.list() is shared by the whole run, so the device is taken out of it as well
		// as closed.
		BasicDevice.list().remove(device);
		server.close();
	}

	/**
	 * Runs one job the way the panels do and waits up to 15 seconds; a job still alive after that
	 * fails the test instead of hanging it.
	 */
	static void run(BasicReader r) throws Exception {
		errors.setLength(0);
		BasicReader.startReader(WRITE, ERROR, r);
		r.join(15000);
		assertFalse(r.isAlive());
	}

	@Test
	void jobs() throws Exception {
		run(new OptoLogIdentifierReader(device));
		assertEquals("OptoLog Standin Markt", device.getIdentifier());
		assertEquals("OL090321", device.getSerialNr());
		run(new OptoLogVersionNrReader(device));
		assertEquals(203, device.getVersionNr());

		// The clock is set one hour ahead and zeroed locally after the write, so the read must
		// bring back a time within 5000 ms of the value written.
		long set = System.currentTimeMillis() + 3600000L;
		device.setTime(set);
		run(new OptoLogDateWriter(device));
		device.setTime(0);
		run(new OptoLogDateReader(device));
		assertTrue(Math.abs(device.getTime() - set) < 5000, "time " + device.getTime());

		// system parameters (read on connect and in the system/synchronisation tabs)
		run(new OptoLogSysParaReader(device));
		assertEquals("kW", device.getSysPara().getUnit().trim());
		assertEquals(15, device.getSysPara().getTimeslotAfter());
		// 15 is changed to 10 and written, and the reread must show 10, so the device stored it.
		device.getSysPara().setTimeslotAfter(10);
		run(new OptoLogSysParaWriter(device));
		run(new OptoLogSysParaReader(device));
		assertEquals(10, device.getSysPara().getTimeslotAfter());

		// switching chart (Schaltprotokoll, LoadDialog): its panel reads the load names, then the
		// switching counts of today
		boolean[] switched = { false };
		// The one-element array lets the lambda, which runs on another thread, set a flag; type 29
		// is the change the test waits for. The listener stays registered for the rest of the
		// test.
		device.addChangeListener((s, type) -> switched[0] |= type == 29);
		new LoadPanel(null, device);
		// Polls for at most 60 × 100 ms = 6 seconds.
		for (int i = 0; i < 60 && !switched[0]; i++)
			Thread.sleep(100);
		assertTrue(switched[0], "switching counts not read");
		assertEquals("Heizung", device.getLoadName().getName(0).trim());
		assertEquals(1, device.switchData().size());

		// load parameters 1..8 (OptoLogLoadParaPanel)
		run(new OptoLogLoadParaReader(device, 2));
		assertEquals("Lueftung", device.getLoadPara(2).getName().trim());
		assertEquals(2, device.getLoadPara(2).getPriority());
		// Priority 9 is written for load 2, zeroed locally, and must come back as 9 from the
		// device.
		device.getLoadPara(2).setPriority(9);
		run(new OptoLogLogParaWriter(device, 2));
		device.getLoadPara(2).setPriority(0);
		run(new OptoLogLoadParaReader(device, 2));
		assertEquals(9, device.getLoadPara(2).getPriority());

		run(new OptoLogOnlineReader(device));
		assertEquals(1500, device.getOnlineValue().getTrend());

		// day load profile of the last hours
		long now = System.currentTimeMillis();
		// Asks for the three hours before now; at least 8 rows must arrive.
		run(new OptoLogDayPeriodReader(device, now - 3 * 3600000L, now));
		assertTrue(device.optoLogDayPeriodData().size() >= 8, "rows " + device.optoLogDayPeriodData().size());
	}

	/** Maxima read with factor 10 are written back as read, and as the system tab sets them before a write. */
	@Test
	void sysParaMaximaKeepTheirScale() {
		// The 50-byte buffer is zero apart from the four fields set here, so only these values
		// reach SysPara.
		byte[] b = new byte[50];
		BitTool.setInt(b, 11, 4, 1000); // pulse ratio 1.0
		BitTool.setInt(b, 15, 4, 5000);
		BitTool.setInt(b, 28, 4, 500);
		b[36] = 10;
		SysPara s = new SysPara(device, b);
		assertEquals(5000, BitTool.getInt(s.getData(), 15, 4));
		// setMaxValue works on the device's current SysPara, so s is swapped in and the previous
		// one is restored right after, leaving the shared device as the jobs test expects.
		SysPara old = device.getSysPara();
		device.setSysPara(s);
		OptoLogSysParaPanel.setMaxValue(device);
		device.setSysPara(old);
		// After the panel sets the maximum, the raw int at offset 15 must equal getMaxValue1, so
		// reading and setting keep the same scale.
		assertEquals(s.getMaxValue1(), BitTool.getInt(s.getData(), 15, 4));
	}

	@Test
	void frameRules() {
		// requests go out as 01 68 L L 68 ..., the version request without the 01
		OptoLogRequest r = new OptoLogRequest(new char[] { 'S', 1, 6 });
		// getDataOrg holds the frame without the leading 01 and getData puts 01 in front, so the
		// payload 'S', 1, 6 sits at indices 5 to 7 and its byte sum at index 8.
		assertEquals(0x68, r.getDataOrg()[0]);
		byte[] prefixed = r.getData();
		assertEquals(1, prefixed[0]);
		assertEquals((byte) ('S' + 1 + 6), prefixed[8]);

		// The length 5 counts the payload 53 01 06 00 CB; 4 header bytes + 5 + checksum + 0x16
		// give 11 bytes, and the checksum at index 9 is the payload's byte sum, so raising byte 8
		// by one breaks checkCRC_FW.
		byte[] ok = { 0x68, 5, 5, 0x68, 0x53, 1, 6, 0, (byte) 203, 0, 0x16 };
		ok[9] = (byte) (0x53 + 1 + 6 + 203);
		assertTrue(new OptoLogPara(device, ok).checkCRC_FW());
		ok[8]++;
		assertFalse(new OptoLogPara(device, ok).checkCRC_FW());
		OptoLogEndFinder end = new OptoLogEndFinder(this);
		// This array ends with 0x16 but lacks the checksum, giving 10 bytes instead of the 11 the
		// length bytes call for, so isEnd must not take the end byte alone as the end.
		assertFalse(end.isEnd(new byte[] { 0x68, 5, 5, 0x68, 0x53, 1, 6, 0, (byte) 203, 0x16 }));
		assertTrue(end.isEnd(ok));
	}
}
