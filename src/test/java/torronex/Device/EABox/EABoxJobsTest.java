/*
 * Runs the EABox jobs against the EABox device served on loopback port 41492, starting them
 * through BasicReader.startReader with fixed listeners and waiting for each one. It covers
 * identifier, version, clock, relays, meter counts and their reset, timer programs, events, period
 * and whole-memory reads, a timer dialog closed by its close box, and a period read against a box
 * that never answers. It ends with checks on request and reply frames. One device is opened in
 * start and shared by all tests, and stop closes it and takes it out of BasicDevice.list().
 */
package torronex.Device.EABox;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.DataRow;
import torronex.PortOwner;
import torronex.TCPPort;
import torronex.TestWork;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.Reader.EABoxDateReader;
import torronex.Device.EABox.Reader.EABoxEndFinder;
import torronex.Device.EABox.Reader.EABoxEventReader;
import torronex.Device.EABox.Reader.EABoxIdentifierReader;
import torronex.Device.EABox.Reader.EABoxMeterCountReader;
import torronex.Device.EABox.Reader.EABoxPeriodReader;
import torronex.Device.EABox.Reader.EABoxReader;
import torronex.Device.EABox.Reader.EABoxRelaisReader;
import torronex.Device.EABox.Reader.EABoxTimerReader;
import torronex.Device.EABox.Reader.EABoxVersionNrReader;
import torronex.Device.EABox.Writer.EABoxDateWriter;
import torronex.Device.EABox.Writer.EABoxDelMeterCountWriter;
import torronex.Device.EABox.Writer.EABoxRelaisWriter;
import torronex.Device.EABox.Writer.EABoxTimerWriter;
import torronex.Gui.Device.EABox.TimerDialog;
import torronex.ProEnergy.PEAddress;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

/**
 * EABox jobs as the EABox panels and the camping frame run them (BasicReader.startReader with the panel's listeners) against
 * the EABox stand-in on a loopback port, then the frame rules they rest on.
 */
public class EABoxJobsTest {

	/**
	 * PORT serves the EABox device; SILENT is a listening socket that accepts connections but
	 * never replies.
	 */
	static final int PORT = 41492, SILENT = 41497;
	static final PortOwner OWNER = () -> "EABoxJobsTest";
	static ServerSocket server;
	static EABoxDevice device;
	/**
	 * Filled by ERROR and cleared by run before each job; the shared buffer is a StringBuffer.
	 */
	static final StringBuffer errors = new StringBuffer();
	static final WriteListener WRITE = (s, t) -> { };
	static final ErrorListener ERROR = (s, type, t) -> errors.append(t).append('\n');

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", null);
		server = TestWork.serve(standin.StandIn.create("EABox"), PORT);
		device = EABoxDevice.createDevice(new PEAddress(), null, "EABox Test");
		device.setDeviceAddress(1);
		device.setTCPAddress("127.0.0.1:" + PORT);
		device.setPort(TCPPort.findTCPPort("127.0.0.1:" + PORT));
		// The open must return 10 before any job runs.
		assertEquals(10, device.open(OWNER));
	}

	@AfterAll
	static void stop() throws Exception {
		device.close(OWNER);
		// The device is taken out of the global device list again, so it does not remain there
		// after the class.
		BasicDevice.list().remove(device);
		server.close();
	}

	/**
	 * Unlike Slave.run, this does not return the errors; it only asserts that the job finished
	 * within 15 seconds.
	 */
	static void run(BasicReader r) throws Exception {
		errors.setLength(0);
		BasicReader.startReader(WRITE, ERROR, r);
		r.join(15000);
		assertFalse(r.isAlive());
	}

	@Test
	void jobs() throws Exception {
		run(new EABoxIdentifierReader(device));
		assertEquals("EABox Standin Werk 2", device.getIdentifier());
		// The identifier reader also fills in the serial number.
		assertEquals("EA060789", device.getSerialNr());
		run(new EABoxVersionNrReader(device));
		assertEquals(118, device.getVersionNr());

		long set = System.currentTimeMillis() + 3600000L;
		device.setTime(set);
		run(new EABoxDateWriter(device));
		// Set to 0 so the date reader must restore a time within 5 seconds of the written one.
		device.setTime(0);
		run(new EABoxDateReader(device));
		assertTrue(Math.abs(device.getTime() - set) < 5000, "time " + device.getTime());

		boolean[] flags = { true, false, false, true, false, false, false, true };
		// The device gets a clone, so resetting it to eight false flags leaves the expected array
		// unchanged.
		device.setRelaisFlags(flags.clone());
		run(new EABoxRelaisWriter(device));
		device.setRelaisFlags(new boolean[8]);
		run(new EABoxRelaisReader(device));
		assertArrayEquals(flags, device.getRelaisFlags());

		// meter counts, and the camping frame's reset of one meter (filter bit)
		run(new EABoxMeterCountReader(device));
		assertEquals(8000, device.getMeterCount()[7]);
		// The filter bit 1 << 2 = 4 selects meter index 2: it must read 0 afterwards, while meter
		// 1 keeps 2000.
		run(new EABoxDelMeterCountWriter(device, 1 << 2));
		run(new EABoxMeterCountReader(device));
		assertEquals(0, device.getMeterCount()[2]);
		assertEquals(2000, device.getMeterCount()[1]);

		// timer program: write, read back
		TimerData timer = new TimerData();
		timer.setProgramNr(3);
		timer.setStartHour(7);
		timer.setStartMin(30);
		timer.setEndHour(19);
		timer.setYear(255);
		timer.setMonth(255);
		timer.setMonthDay(255);
		timer.setWeekday(255);
		timer.setChannel(4);
		timer.setOnOff(1);
		run(new EABoxTimerWriter(device, timer));
		// Reads program number 3, the one just written, and checks its fields.
		run(new EABoxTimerReader(device, 3));
		assertEquals(3, device.getTimerData().getProgramNr());
		assertEquals(30, device.getTimerData().getStartMin());
		assertEquals(19, device.getTimerData().getEndHour());
		assertEquals(4, device.getTimerData().getChannel());

		run(new EABoxEventReader(device));
		assertEquals(3, device.eaBoxEventData().size());

		// load profile from-till ("Lesen") and the memory image ("Block lesen")
		long now = System.currentTimeMillis();
		// Cleared so the row count reflects only the period read.
		device.eaBoxData().clear();
		run(new EABoxPeriodReader(device, now - 3 * 3600000L, now));
		// Three hours span 12 quarter-hours, and at least 8 rows are required.
		assertTrue(device.eaBoxData().size() >= 8, "rows " + device.eaBoxData().size());
		DataRow last = device.eaBoxData().get(device.eaBoxData().size() - 1);
		// Quarter-hour of the UTC day, 0 to 95; floorMod keeps it non-negative. For example q = 40
		// gives an expected 140 in column 0.
		int q = (int) Math.floorMod(last.getTime() / 900000L, 96L);
		assertEquals(100 + q, last.getDouble(0), 0.001);
		run(new EABoxReader(device));
		assertTrue(device.eaBoxData().size() > 150, "rows " + device.eaBoxData().size());
		last = device.eaBoxData().get(device.eaBoxData().size() - 1);
		q = (int) Math.floorMod(last.getTime() / 900000L, 96L);
		// Column 7 follows the same pattern offset by 800, for example q = 40 gives 840.
		assertEquals(800 + q, last.getDouble(7), 0.001);
	}

	/** Zeitschaltprogramme closed with the window's close box: the dialog no longer takes the device's timer data. */
	@Test
	void timerDialogClosedByItsCloseBoxLeavesTheDevice() throws Exception {
		// One-element array, so the lambda on the event thread can hand the dialog back.
		TimerDialog[] dialog = new TimerDialog[1];
		// The dialog is built and closed on the Swing event thread, and invokeAndWait waits until
		// both are done.
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new TimerDialog(null, device);
			dialog[0].dispatchEvent(new WindowEvent(dialog[0], WindowEvent.WINDOW_CLOSING));
		});
		// A data change is fired on the device after closing; the closed dialog's table must stay
		// empty.
		device.dataChanged(device, 26);
		Container content = (Container) dialog[0].getContentPane().getComponent(0);
		// The table is reached through the first content component and then the scroll pane at
		// index 0.
		assertEquals(0, ((JTable) ((JScrollPane) content.getComponent(0)).getViewport().getView()).getRowCount());
	}

	@Test
	void periodReadEndsWhenTheBoxStopsAnswering() throws Exception {
		// the box takes the connection but never answers: the reader gives up after its timeouts
		try (ServerSocket silent = new ServerSocket(SILENT, 50, InetAddress.getLoopbackAddress())) {
			EABoxDevice d = EABoxDevice.createDevice(new PEAddress(), null, "EABox Still");
			d.setTCPAddress("127.0.0.1:" + SILENT);
			d.setPort(TCPPort.findTCPPort("127.0.0.1:" + SILENT));
			// Short timeouts, so the reader gives up well within run's 15-second wait.
			d.setStartTimeOut(300);
			d.setDataTimeOut(300);
			d.setMaxTimeOut(1000);
			assertEquals(10, d.open(OWNER));
			long now = System.currentTimeMillis();
			EABoxPeriodReader r = new EABoxPeriodReader(d, now - 3 * 3600000L, now);
			try {
				// The test passes once run sees the reader finished, whatever errors it reported.
				run(r);
			} finally {
				// In finally, so the reader is stopped and the device closed and unlisted even
				// when the wait fails.
				r.stopIt();
				d.close(OWNER);
				BasicDevice.list().remove(d);
			}
		}
	}

	@Test
	void frameRules() {
		// requests: 01 68 L L 68 'S' addr cmd CS 16, CS = byte sum from the 'S'
		byte[] req = new EABoxRequest(new char[] { 0x53, 1, 0x21 }).getData();
		assertEquals(1, req[0]);
		assertEquals(0x68, req[1]);
		// The checksum at index 8 is 0x53 + 0x01 + 0x21 = 0x75.
		assertEquals((byte) (0x53 + 1 + 0x21), req[8]);
		assertEquals(0x16, req[9]);

		byte[] ok = { 0x68, 5, 5, 0x68, 0x53, 1, 6, 0, 118, 0, 0x16 };
		// The checksum at index 9 is 0x53 + 1 + 6 + 118 = 208, stored as a byte.
		ok[9] = (byte) (0x53 + 1 + 6 + 118);
		assertTrue(new EABoxPara(ok).checkCRC_FW());
		// Changing a data byte breaks the sum, so the check must fail.
		ok[8]++;
		assertFalse(new EABoxPara(ok).checkCRC_FW());
		EABoxEndFinder end = new EABoxEndFinder(this);
		// Ten bytes, with the checksum byte missing, are not yet a whole frame.
		assertFalse(end.isEnd(new byte[] { 0x68, 5, 5, 0x68, 0x53, 1, 6, 0, 118, 0x16 }));
		assertTrue(end.isEnd(ok));
	}
}
