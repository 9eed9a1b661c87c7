package torronex.Gui.Device.MSL3;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.PortOwner;
import torronex.TCPPort;
import torronex.TestWork;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3ModbusDevice;
import torronex.Device.MSL3.Reader.MSL3MeterReader;
import torronex.Device.MSL3.Writer.MSL3ModbusParityWriter;
import torronex.Gui.Device.MSL3.ModBus.MSL3ModbusPanel;
import torronex.Gui.Device.MSL3.ModBus.MSL3ModbusSubPanel;

/**
 * The MSL3 panels' cyclic reading (Zählerstände, Leistung): the user starts it, the device takes
 * the request but gives no answer, and the user presses Stop. The Modbus page's copy and paste.
 * Deleting the meter counts and reading the Modbus baud and parity on the stand-in; closing the
 * dump dialogs.
 */
public class MSL3PanelsTest {

	static ServerSocket server;
	static List<Socket> accepted = new ArrayList<Socket>();
	static MSL3Device device;
	/** An MSL3 on the stand-in, which answers. */
	static ServerSocket standIn;
	static MSL3Device answering;
	static PortOwner owner = () -> "MSL3PanelsTest";

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initcomserver.bin", null);
		// a device that takes the connection and the requests, and never answers
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			try {
				while (true) {
					accepted.add(server.accept());
				}
			} catch (Exception e) {
			}
		});
		t.setDaemon(true);
		t.start();
		String tcp = "127.0.0.1:" + server.getLocalPort();
		device = msl3(tcp);
		device.setPort(TCPPort.findTCPPort(tcp));
		assertEquals(10, device.open(owner), "open " + tcp);
		standIn = TestWork.serve(new standin.Msl3StandIn(), 0);
		tcp = "127.0.0.1:" + standIn.getLocalPort();
		answering = msl3(tcp);
		answering.setPort(TCPPort.findTCPPort(tcp));
		assertEquals(10, answering.open(owner), "open " + tcp);
	}

	/** An MSL3 device on that TCP address, its port not opened. */
	static MSL3Device msl3(String tcp) throws Exception {
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("name", "MSL3PanelsTest");
		m.put("porttype", "3");
		m.put("TCPAddress", tcp);
		m.put("DeviceAddress", "1");
		m.put("Geraetetyp", "25");
		File f = File.createTempFile("device", ".txt");
		f.deleteOnExit();
		MSL3Device d = new MSL3Device(f, m);
		d.setTCPAddress(tcp);
		d.setDeviceAddress(1);
		return d;
	}

	@AfterAll
	static void stop() throws Exception {
		device.close(owner);
		server.close();
		answering.close(owner);
		standIn.close();
		for (Socket s : accepted) {
			s.close();
		}
		TestWork.marker(null, null);
	}

	/**
	 * Starts the cyclic reading with a 1 s interval, presses Stop after a few unanswered requests
	 * and returns the polling thread, which has had 5 s to end.
	 */
	static Thread pollAndStop(Class<?> panel, JToggleButton toggle, Runnable action) throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		SwingUtilities.invokeAndWait(() -> {
			toggle.setSelected(true);
			action.run();
		});
		Thread poll = null;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && t.getClass().getName().startsWith(panel.getName() + "$")) {
				poll = t;
			}
		}
		Thread.sleep(3000);
		SwingUtilities.invokeAndWait(() -> {
			toggle.setSelected(false);
			action.run();
		});
		poll.join(5000);
		return poll;
	}

	@Test
	void meterPollingEndsOnStopWithoutAnswer() throws Exception {
		MSL3MeterPanel p = new MSL3MeterPanel(null, new TestWork.MainPanel(), device);
		SwingUtilities.invokeAndWait(() -> {
			p.initComponents();
			p.jTFSecond.setText("1");
		});
		assertFalse(pollAndStop(MSL3MeterPanel.class, p.jTStart, () -> p.jTStart_actionPerformed(null)).isAlive());

		MSL3Meter2Panel p2 = new MSL3Meter2Panel(null, new TestWork.MainPanel(), device);
		SwingUtilities.invokeAndWait(() -> {
			p2.initComponents();
			p2.jTFSecond.setText("1");
		});
		assertFalse(pollAndStop(MSL3Meter2Panel.class, p2.jTStart, () -> p2.jTStart_actionPerformed(null)).isAlive());
	}

	/** Zählerstände löschen, answered Yes: 0 is written to every count, then the panel is enabled again. */
	@Test
	void deletingMeterCountsWritesZeros() throws Exception {
		TestWork.MainPanel main = new TestWork.MainPanel();
		MSL3MeterPanel p = new MSL3MeterPanel(null, main, answering);
		SwingUtilities.invokeAndWait(p::initComponents);
		SwingUtilities.invokeLater(() -> p.jBDelMeterCount_actionPerformed(null));
		JOptionPane dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog j && j.getContentPane().getComponent(0) instanceof JOptionPane o)
					dialog = o;
		JOptionPane yes = dialog;
		SwingUtilities.invokeAndWait(() -> yes.setValue(JOptionPane.YES_OPTION));
		assertTrue(main.tryAcquire(15, TimeUnit.SECONDS), "panel enabled again");
		MSL3MeterReader r = new MSL3MeterReader(answering);
		BasicReader.startReader(p, p, r);
		r.join(15000);
		p.removeListener();
		assertArrayEquals(new long[20], answering.getMeterCount());
	}

	/**
	 * MBus-Geräte, Schreiben when the MBus data came with the analog tab's read, so this tab has
	 * read nothing itself: the user is asked about the load profile, and cancelling writes nothing.
	 */
	@Test
	void mbusWriteWithoutOwnReadAsksAboutLoadProfile() throws Exception {
		MSL3Device d = msl3("127.0.0.1:" + server.getLocalPort());
		d.setHasReadMBus(true);
		TestWork.MainPanel main = new TestWork.MainPanel();
		MSL3MBusPanel p = new MSL3MBusPanel(null, main, d);
		SwingUtilities.invokeAndWait(() -> {
			p.initComponents();
			p.panelGetFocus();
		});
		SwingUtilities.invokeLater(p::writeData);
		JOptionPane dialog = null;
		for (int i = 0; i < 50 && dialog == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog j && MSL3MBusPanel.res.getString("lastprofil_aendern").equals(j.getTitle()))
					dialog = (JOptionPane) j.getContentPane().getComponent(0);
		assertTrue(dialog != null, "load profile question shown");
		JOptionPane cancel = dialog;
		SwingUtilities.invokeAndWait(() -> cancel.setValue(JOptionPane.CLOSED_OPTION));
		assertFalse(main.tryAcquire(2, TimeUnit.SECONDS), "nothing written");
		p.removeListener();
	}

	@Test
	void powerPollingEndsOnStopWithoutAnswer() throws Exception {
		MSL3PowerPanel p = new MSL3PowerPanel(null, new TestWork.MainPanel(), device);
		SwingUtilities.invokeAndWait(() -> {
			p.initComponents();
			p.jTFSecond.setText("1");
		});
		assertFalse(pollAndStop(MSL3PowerPanel.class, p.jTStart, () -> p.jTStart_actionPerformed(null)).isAlive());
	}

	/** Modbus-Geräte: two devices made, the second one (its tab selected) copied and pasted. */
	@Test
	void pastedModbusDeviceGetsAFreeIndex() throws Exception {
		MSL3Device d = msl3("127.0.0.1:" + server.getLocalPort());
		MSL3ModbusPanel p = new MSL3ModbusPanel(null, new TestWork.MainPanel(), d);
		List<Integer> indices = new ArrayList<Integer>();
		SwingUtilities.invokeAndWait(() -> {
			p.initComponents();
			p.createModbus();
			p.createModbus();
			p.copy();
			p.paste();
			for (MSL3ModbusDevice m : d.getModbusConfig().modbusDevices()) {
				indices.add(m.getIndex());
			}
		});
		p.removeListener();
		assertEquals(List.of(0, 1, 2), indices);
	}

	/** Modbus-Geräte, Lesen: the baud is read first, then the parity, which reaches the selection too. */
	@Test
	void readParityReachesTheSelection() throws Exception {
		answering.setModbusParity(MSL3Device.MODBUS_PARITY_EVEN);
		MSL3ModbusParityWriter w = new MSL3ModbusParityWriter(answering);
		BasicReader.startReader((s, t) -> { }, (s, c, t) -> { }, w);
		w.join(15000);
		answering.setModbusParity(MSL3Device.MODBUS_PARITY_NONE);
		MSL3ModbusPanel p = new MSL3ModbusPanel(null, new TestWork.MainPanel(), answering);
		List<Integer> parity = new CopyOnWriteArrayList<Integer>();
		SwingUtilities.invokeAndWait(() -> {
			p.initComponents();
			new MSL3ModbusSubPanel(null, p, answering, answering.getModbusConfig().createMSL3ModbusDevice("Zaehler", 0)) {
				@Override
				public void isReady(Object object) {
					super.isReady(object);
					parity.add(getSelectModbusParity().getSelected());
				}
			}.readBaud();
		});
		for (int i = 0; i < 150 && parity.isEmpty(); i++)
			Thread.sleep(100);
		p.removeListener();
		assertEquals(List.of(MSL3Device.MODBUS_PARITY_EVEN), parity);
	}

	/** E-Mail and memory dump: closed with the window's close control, they take no more device changes. */
	@Test
	void closedDumpDialogsTakeNoMoreChanges() throws Exception {
		List<Integer> changes = new CopyOnWriteArrayList<Integer>();
		SwingUtilities.invokeAndWait(() -> {
			for (JDialog dialog : List.of(new MSL3TCPDumpDialog(null, device) {
				@Override
				public void dataChanged(Object source, int type) {
					changes.add(type);
				}
			}, new MSL3MemDumpDialog(null, device) {
				@Override
				public void dataChanged(Object source, int type) {
					changes.add(type);
				}
			})) {
				dialog.setVisible(true);
				dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			}
			device.dataChanged(device, MSL3Device.CHANGE_TCP_TESTDATA);
		});
		assertEquals(List.of(), changes);
	}

	/** Modem tab: the device info read (modem type 3, GSM) refreshes the fields on the event thread. */
	@Test
	void gsmRefreshRunsOnTheEventThread() throws Exception {
		MSL3Device d = msl3("127.0.0.1:" + server.getLocalPort());
		MSL3GSMPanel p = new MSL3GSMPanel(null, new TestWork.MainPanel(), d);
		List<Boolean> onEventThread = new CopyOnWriteArrayList<Boolean>();
		SwingUtilities.invokeAndWait(() -> {
			p.initComponents();
			p.getCbModem().addItemListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
		});
		d.getDeviceInfo().setModemType(3);
		d.dataChanged(d, MSL3Device.CHANGE_DEVICEINFO);
		for (int i = 0; i < 50 && p.getCbModem().getSelectedIndex() != 1; i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> {
		});
		p.removeListener();
		assertEquals(1, p.getCbModem().getSelectedIndex());
		assertTrue(onEventThread.size() > 0);
		assertFalse(onEventThread.contains(false));
	}
}
