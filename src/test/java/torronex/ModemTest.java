package torronex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.Device.Common.BasicDeviceType;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Reader.MSLIdentifierReader;
import torronex.Device.MSL.Reader.MSLMeterCountReader;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3IdentifierReader;
import torronex.Device.MSL3.Reader.MSL3MeterReader;
import torronex.Gui.Common.SelectPort;
import torronex.Gui.Modem.ModemInputPanel;
import torronex.ProEnergy.PEAddress;

/**
 * Modems on a TCP port (the modem stand-in) dialling the device stand-ins: the program's Modem,
 * devices and readers as the device panels call them.
 */
public class ModemTest {

	static final int MODEM = 41740, MSL = 41741, MSL3 = 41742, NOBODY = 41749;
	static final List<ServerSocket> servers = new ArrayList<>();
	static final List<Modem> modems = new ArrayList<>();
	static final PortOwner owner = () -> "ModemTest";

	/** A stand-in on a loopback port, served as StandIn does, until @AfterAll closes it. */
	static void standIn(String family, int port) throws Exception {
		standin.Device d = standin.StandIn.create(family);
		servers.add(TestWork.serve(d, port));
	}

	static Modem modem(String address, String name) {
		Modem m = Modem.createNew(TCPPort.findTCPPort(address), name);
		modems.add(m);
		return m;
	}

	@BeforeAll
	static void start() throws Exception {
		// program type FO with its init.txt, as TestDB sets it up (read once by ServicePara)
		TestDB.open();
		standIn("modem", MODEM);
		standIn("MSL", MSL);
		standIn("MSL3", MSL3);
	}

	@AfterAll
	static void stop() throws Exception {
		for (Modem m : modems) {
			if (!m.isClosed()) {
				m.close(owner);
			}
			m.delete();
		}
		for (ServerSocket s : servers) {
			s.close();
		}
	}

	static void read(BasicReader reader) throws Exception {
		BasicReader.startReader((s, t) -> { }, (s, y, t) -> { }, reader);
		reader.join(15000);
	}

	@Test
	void dialUpReadOf0x68DeviceThroughThePoolModem() throws Exception {
		Modem m = modem("127.0.0.1:" + MODEM, "Pool " + System.nanoTime());
		List<Modem> others = new ArrayList<>();
		for (Modem x : Modem.list()) {
			if (x != m && x.isActive()) {
				others.add(x);
				x.setIsActive(false);
			}
		}
		try {
			PEAddress a = PEAddress.createNew("Modem-Ort " + System.nanoTime());
			MSLDevice d = (MSLDevice) a.createDevice(BasicDeviceType.getDefault().get(5, 0), null, "MSL-Modem " + System.nanoTime());
			// as DeviceInputPanel.connect does for "Modem-Pool": no port, pool use on
			d.setPort(null);
			d.setUsePoolModem(true);
			d.setTelephone("" + MSL);
			d.setDeviceAddress(212);
			d.setWriteListener((s, t) -> { });
			d.setErrorListener((s, y, t) -> { });

			assertEquals(10, d.open(owner));
			assertTrue(m == d.getPort());
			read(new MSLIdentifierReader(d));
			read(new MSLMeterCountReader(d));
			d.close(owner);

			assertEquals("MSL Standin Halle 1", d.getIdentifier());
			assertEquals("M5000123", d.getSerialNr());
			assertArrayEquals(new int[] { 1000, 2000, 3000, 4000, 0, 0, 0, 0 }, d.getMeterCount());
			assertTrue(m.isClosed());
		} finally {
			for (Modem x : others) {
				x.setIsActive(true);
			}
		}
	}

	@Test
	void dialUpReadOfModbusDevice() throws Exception {
		Modem m = modem("localhost:" + MODEM, "MSL3 " + System.nanoTime());
		PEAddress a = PEAddress.createNew("Modem-Ort " + System.nanoTime());
		MSL3Device d = (MSL3Device) a.createDevice(BasicDeviceType.getDefault().get(25, 0), null, "MSL3-Modem " + System.nanoTime());
		d.setPort(m);
		d.setUsePoolModem(false);
		d.setTelephone("" + MSL3);
		d.setDeviceAddress(1);
		d.setWriteListener((s, t) -> { });
		d.setErrorListener((s, y, t) -> { });

		assertEquals(10, d.open(owner));
		read(new MSL3IdentifierReader(d));
		read(new MSL3MeterReader(d));
		d.close(owner);

		assertEquals("MSL3 Standin Technikraum", d.getIdentifier().trim());
		assertEquals(10000L, d.getMeterCount()[0]);
		assertEquals(200000L, d.getMeterCount()[19]);
		assertTrue(m.isClosed());
	}

	/** The dial replies that end a call before it starts: the modem is closed again each time. */
	@Test
	void dialRepliesBusyAndNoCarrier() throws Exception {
		Modem m = modem("127.0.0.1:" + MODEM, "Dial " + System.nanoTime());
		try (Socket other = new Socket(InetAddress.getLoopbackAddress(), MODEM)) {
			// another line of the modem holds a call to the device
			OutputStream o = other.getOutputStream();
			o.write(("ATD" + MSL + "\r").getBytes());
			o.flush();
			byte[] b = new byte[100];
			String r = "";
			while (!r.contains("CONNECT")) {
				r += new String(b, 0, other.getInputStream().read(b));
			}

			assertEquals(Modem.DIAL_BUSY, m.open(owner, "" + MSL));
			assertTrue(m.isClosed());
			assertEquals(Modem.DIAL_NOCARRIER, m.open(owner, "" + NOBODY));
			assertTrue(m.isClosed());
		}
	}

	/** A second open while the first one still dials returns at once and leaves the first one guarded. */
	@Test
	void secondOpenWhileTheFirstDialsKeepsTheFirstGuarded() throws Exception {
		Modem m = modem("127.0.0.1:" + MODEM, "Twice " + System.nanoTime());
		int[] first = new int[1];
		Thread t = new Thread(() -> first[0] = m.open(owner, "" + MSL));
		t.start();
		while (!m.openActive) {
			Thread.sleep(1);
		}
		try {
			assertEquals(0, m.open(owner, "" + MSL));
			assertTrue(m.openActive);
		} finally {
			t.join(15000);
			m.close(owner);
		}
		assertEquals(10, first[0]);
	}

	/** Releasing the mouse on the port combo of the modem panel rebuilds its entries on the event thread. */
	@Test
	void portComboIsRebuiltOnTheEventThread() throws Exception {
		List<Boolean> onEdt = Collections.synchronizedList(new ArrayList<>());
		SelectPort[] s = new SelectPort[1];
		SwingUtilities.invokeAndWait(() -> {
			s[0] = new SelectPort(true);
			s[0].addItemListener(e -> onEdt.add(SwingUtilities.isEventDispatchThread()));
			s[0].dispatchEvent(new MouseEvent(s[0], MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
		});
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(onEdt.contains(false), onEdt.toString());
	}

	/** A port combo built without entries selects and gives no port, also where the system has serial ports. */
	@Test
	void emptyPortComboGivesNoPort() throws Exception {
		assumeTrue(!Serial.list().isEmpty());
		Object[] selected = { "not asked" };
		SwingUtilities.invokeAndWait(() -> {
			SelectPort s = new SelectPort();
			s.select(Serial.list().get(0));
			s.select(Serial.list().get(0).getName());
			selected[0] = s.getSelected();
		});
		assertNull(selected[0]);
	}

	/** A modem defined on a TCP port keeps it in its file, and the input panel's test button checks it. */
	@Test
	void modemOnTcpPortIsSavedCheckedAndDeleted() throws Exception {
		String name = "Check " + System.nanoTime();
		Modem created = modem("127.0.0.1:" + MODEM, name);
		created.setFirstInit("ATE1");
		created.save();
		Modem.resetList();
		Modem m = (Modem) Port.getPort(name, Port.PORT_MODEM);
		modems.add(m);
		assertEquals("127.0.0.1:" + MODEM, m.getPort().getName());
		assertEquals(Port.PORT_TCPIP, m.getPort().getPortType());

		ModemInputPanel[] panel = new ModemInputPanel[1];
		SwingUtilities.invokeAndWait(() -> panel[0] = new ModemInputPanel(null, m));
		String text = test(panel[0]);
		assertTrue(text.trim().endsWith("OK"), text);
		assertTrue(text.contains("ATE1"), text);
		assertFalse(text.contains("Error"), text);
		// with nobody listening at its address the test reports the failure
		m.setPort(TCPPort.findTCPPort("127.0.0.1:" + NOBODY));
		text = test(panel[0]);
		assertTrue(text.trim().endsWith("Error: NOT CONNECTED"), text);

		File file = m.getFile();
		assertTrue(file.exists());
		m.delete();
		assertFalse(file.exists());
		assertFalse(Modem.list().contains(m));
	}

	/** Clicks the panel's "Testen" and returns its output once the button is enabled again. */
	static String test(ModemInputPanel panel) throws Exception {
		JButton test = find(panel, JButton.class, "Testen");
		SwingUtilities.invokeAndWait(test::doClick);
		long end = System.currentTimeMillis() + 15000;
		while (!test.isEnabled() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		return find(panel, JTextArea.class, null).getText();
	}

	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component x : c.getComponents()) {
			if (type.isInstance(x) && (text == null || text.equals(((JButton) x).getText()))) {
				return type.cast(x);
			}
			if (x instanceof Container) {
				T t = find((Container) x, type, text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
