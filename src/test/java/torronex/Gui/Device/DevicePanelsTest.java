package torronex.Gui.Device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import torronex.Address;
import torronex.Modem;
import torronex.StartTestSupport;
import torronex.TCPPort;
import torronex.TestDB;
import torronex.TestWork;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicDeviceType;
import torronex.Device.Common.DBHandler;
import torronex.Device.SV9.SV9Device;
import torronex.Gui.MainFrame;
import torronex.Gui.Device.SV9.SV9CheckPanel;
import torronex.ProEnergy.PEAddress;

/**
 * The device tree (menu Verbindung -> Messorte): a device of every type the catalogue offers is
 * saved to device/, read back by BasicDevice.list, and each family's device opens its family's
 * panel with all its tabs.
 */
public class DevicePanelsTest {

	static PEAddress address;
	static MainFrame frame;
	static AddressDeviceMainPanel panel;
	static List<String> saved = new ArrayList<>();
	static List<BasicDevice> back = new ArrayList<>();

	@BeforeAll
	static void devices() throws Exception {
		TestDB.open();
		// InternType=1 offers the most device types (its DBHandler is active too)
		TestWork.marker("initdefault.bin", "InternType=1\n");
		// the start has read the address list before the user makes an address
		Address.list();
		address = PEAddress.createNew("DevicePanelsTest");
		int n = 0;
		for (BasicDeviceType t : BasicDeviceType.getDefault().list()) {
			BasicDevice d = address.createDevice(t, null, "DevicePanelsTest " + n++);
			// iLon 100 and BACNet are offered, but no family builds them (createDevice gives null)
			if (d != null) {
				d.save();
				saved.add(t.getType() + "/" + t.getSubType() + " " + d.getClass().getSimpleName());
			}
		}
		for (BasicDevice d : BasicDevice.relodedList()) {
			if (d.getAddress() != null && d.getAddress().getAddressID() == address.getAddressID()) {
				back.add(d);
			}
		}
		// the main window with its device tree
		SwingUtilities.invokeAndWait(() -> {
			frame = new MainFrame();
			frame.setBounds(0, 0, 1200, 800);
			frame.setVisible(true);
			frame.changeToAddressDeviceMainPanel();
		});
		panel = AddressDeviceMainPanel.getDefault();
	}

	@AfterAll
	static void reset() throws Exception {
		if (address != null) {
			address.delete();
		}
		StartTestSupport.closeWindows();
		DBHandler.reset();
		TestWork.marker(null, null);
	}

	@Test
	void everySavedTypeIsReadBack() {
		List<String> read = new ArrayList<>();
		for (BasicDevice d : back) {
			read.add(d.getDeviceType() + "/" + d.getSubType() + " " + d.getClass().getSimpleName());
		}
		saved.sort(null);
		read.sort(null);
		assertEquals(saved, read);
	}

	/** Program type 24 (Vario 4 TCP), no modem defined: a saved TCP device reopens with its address. */
	@Test
	void tcpDeviceReopensWithItsAddressWithNoModemDefined() throws Exception {
		TestWork.marker("initdefault.bin", "InternType=24\n");
		// the modem list as the (empty) modem folder holds it, whatever earlier tests cached
		Modem.resetList();
		try {
			BasicDevice d = address.createDevice(BasicDeviceType.getDefault().get(22, 1), null, "DevicePanelsTest Vario4 TCP");
			d.setPort(TCPPort.findTCPPort("127.0.0.1:41527"));
			d.setTCPAddress("127.0.0.1:41527");
			d.save();
			BasicDevice r = TestWork.reloaded(d.getName());
			SwingUtilities.invokeAndWait(() -> panel.simpleTreeValueChanged(r));
			AddressDeviceMainPanel.updateThread.join(10000);
			assertEquals("127.0.0.1:41527", panel.getDeviceInputPanel().getTCPPanel().getIP());
		} finally {
			TestWork.marker("initdefault.bin", "InternType=1\n");
		}
	}

	/** SV9 Inbetriebnahme: the step button swaps the step panel on the event thread. */
	@Test
	void sv9CheckStepIsSwappedOnTheEventThread() throws Exception {
		SV9CheckPanel p = new SV9CheckPanel(null, null, (SV9Device) back.stream().filter(d -> d instanceof SV9Device).findFirst().get());
		p.initComponents();
		CompletableFuture<Boolean> onEdt = new CompletableFuture<>();
		((Container) p.getComponent(1)).addContainerListener(new ContainerAdapter() {
			@Override
			public void componentAdded(ContainerEvent e) {
				onEdt.complete(SwingUtilities.isEventDispatchThread());
			}
		});
		SwingUtilities.invokeAndWait(() -> p.switchPanel(1));
		assertTrue(onEdt.get(5, TimeUnit.SECONDS));
	}

	/** One read-back device of each family (device class). */
	static Stream<Arguments> families() {
		Set<Class<?>> seen = new HashSet<>();
		List<Arguments> l = new ArrayList<>();
		for (BasicDevice d : back) {
			if (seen.add(d.getClass())) {
				l.add(Arguments.of(d.getClass().getSimpleName(), d));
			}
		}
		return l.stream();
	}

	@ParameterizedTest(name = "{0}")
	@MethodSource("families")
	void opensItsFamilyPanelAndAllTabs(String family, BasicDevice d) throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try {
			// what the tree's selection of the device node calls; the first tab's threads are waited
			// for too
			Set<Thread> opened = Thread.getAllStackTraces().keySet();
			SwingUtilities.invokeAndWait(() -> panel.simpleTreeValueChanged(d));
			AddressDeviceMainPanel.updateThread.join(10000);
			settle(opened);
			String name = panel.getDeviceInputPanel().getClass().getSimpleName();
			assertTrue(isFamilyPanel(d.getClass(), name), family + " opened " + name);
			for (int i = 0; i < panel.jTabbedPane1.getTabCount(); i++) {
				int k = i;
				Set<Thread> before = Thread.getAllStackTraces().keySet();
				SwingUtilities.invokeAndWait(() -> panel.jTabbedPane1.setSelectedIndex(k));
				settle(before);
			}
		} finally {
			System.setErr(err);
		}
		err.print(out);
		List<String> faults = new ArrayList<>();
		for (String line : out.toString().split("\n")) {
			if (line.contains("Exception")) {
				faults.add(line);
			}
		}
		assertEquals(List.of(), faults);
	}

	/** The panel is named after the device class or one of its parents (eBox opens the MSL panel). */
	static boolean isFamilyPanel(Class<?> c, String panel) {
		for (; c != BasicDevice.class; c = c.getSuperclass()) {
			if (c.getSimpleName().replace("Device", "InputPanel").equals(panel)) {
				return true;
			}
		}
		return false;
	}

	/** Waits (at most 5 s) for the threads that a tab started when it got the focus, as a user looks at it. */
	static void settle(Set<Thread> before) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		boolean running = true;
		while (running && System.currentTimeMillis() < end) {
			running = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (!before.contains(t) && !t.isDaemon() && t.isAlive()) {
					running = true;
					t.join(Math.max(1, end - System.currentTimeMillis()));
				}
			}
		}
	}
}
