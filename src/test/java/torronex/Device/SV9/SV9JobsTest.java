package torronex.Device.SV9;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.DataRow;
import torronex.TestWork;
import torronex.Device.Common.Modbus.ModbusFramesTest.Slave;
import torronex.Device.SV9.Reader.SV9DateReader;
import torronex.Device.SV9.Reader.SV9EventReader;
import torronex.Device.SV9.Reader.SV9FirstPeriodReader;
import torronex.Device.SV9.Reader.SV9IdentifierReader;
import torronex.Device.SV9.Reader.SV9OnlineReader;
import torronex.Device.SV9.Reader.SV9PeriodReader;
import torronex.Device.SV9.Reader.SV9RelaisReader;
import torronex.Device.SV9.Writer.SV9DateWriter;
import torronex.Device.SV9.Writer.SV9SingleRelaisWriter;
import torronex.Device.SV9.Writer.SV9TelephoneWriter;
import torronex.Device.SV9.Writer.SV9UpdateWriter;
import torronex.Gui.Device.SV9.SV9DataPanel;
import torronex.Gui.Device.SV9.SV9RelaisPanel;
import torronex.Gui.Device.SV9.SwitchPanel;

/**
 * The SV9 / PDU jobs of its panels (identity, clock, load profile, events, a relay switched as
 * SV9RelaisPanel switches one, online values) and the firmware update that the update tab and the
 * bulk update (UpdateAllPanel) run per device, against the SV9 stand-in.
 */
public class SV9JobsTest {

	/**
	 * Shared by all tests and closed in stop.
	 */
	static Slave slave;
	static SV9Device d;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initcomserver.bin", null);
		slave = new Slave("SV9", 41524);
		d = slave.device(SV9Device.class, 15);
	}

	@AfterAll
	static void stop() throws Exception {
		slave.close();
	}

	@Test
	void runsDataProfileEventRelayAndOnlineJobs() throws Exception {
		assertTrue(slave.run(new SV9IdentifierReader(d)).isEmpty());
		assertEquals("PDU09 Standin Rack 3", d.getIdentifier());

		// One minute back, with a 5000 ms tolerance for the round trip.
		long t = System.currentTimeMillis() - 60000L;
		d.setTime(t);
		assertTrue(slave.run(new SV9DateWriter(d)).isEmpty());
		slave.run(new SV9DateReader(d));
		assertEquals((double) t, d.getTime(), 5000);

		slave.run(new SV9FirstPeriodReader(d));
		// Three hours give 12 quarter hours, of which at least 11 must arrive.
		long till = System.currentTimeMillis(), from = till - 3 * 3600000L;
		assertTrue(d.getFirstPeriod() < from);
		d.sv9Data().clear();
		slave.run(new SV9PeriodReader(d, from, till));
		assertTrue(d.sv9Data().size() >= 11, "periods " + d.sv9Data().size());
		slave.run(new SV9EventReader(d, till - 86400000L, till));
		assertEquals(3, d.eventData().size());

		// Relay 7 is switched on and off, and each state is confirmed by a fresh read.
		slave.run(new SV9SingleRelaisWriter(d, 7, true));
		slave.run(new SV9RelaisReader(d));
		assertTrue(d.getRelaisFlags()[7]);
		slave.run(new SV9SingleRelaisWriter(d, 7, false));
		slave.run(new SV9RelaisReader(d));
		assertFalse(d.getRelaisFlags()[7]);

		slave.run(new SV9OnlineReader(d));
		assertEquals(2.3, d.getSV9OnlineData().getPhase1(), 0.001);
	}

	@Test
	void updatesTheFirmware() throws Exception {
		// A short update timeout.
		d.setUpdateTimeOut(10);
		File f = TestWork.updateFile("sv9", 300);
		List<Integer> changes = new ArrayList<Integer>();
		d.addChangeListener((source, type) -> changes.add(type));
		assertTrue(slave.run(new SV9UpdateWriter(d, f.getPath())).isEmpty());
		// The assertion message treats change type 41 as the report of a successful update.
		assertTrue(changes.contains(41), "update OK " + changes);
	}

	/** The telephone list: written it reports 32, refused by the unit (Modbus exception) 9999. */
	@Test
	void telephoneListReportsWhetherTheUnitTookIt() throws Exception {
		List<Integer> changes = new ArrayList<Integer>();
		// Sets one number so the list has content to write.
		d.telephone()[0] = "01711234567";
		d.addChangeListener((source, type) -> changes.add(type));
		assertTrue(slave.run(new SV9TelephoneWriter(d)).isEmpty());
		assertTrue(changes.contains(SV9Device.CHANGE_TELEPHONE), "written " + changes);
		try (Slave refusing = new Slave(new standin.Sv9StandIn() {
			@Override
			protected byte[] process(byte[] a) {
				return a[1] == 16 ? exception(a, ILLEGAL_ADDRESS) : super.process(a);
			}
		}, 41529)) {
			// A separate device on the refusing slave, so the shared device stays untouched.
			SV9Device r = refusing.device(SV9Device.class, 15);
			// Cleared so only the refused write's report is counted.
			changes.clear();
			r.addChangeListener((source, type) -> changes.add(type));
			refusing.run(new SV9TelephoneWriter(r));
			assertEquals(List.of(9999), changes);
		}
	}

	/** Relay tab, PowerCycle refused by the unit: the click returns at once; the wait of up to 12 s for a reply runs beside it. */
	@Test
	void powerCycleLeavesTheEventThreadFree() throws Exception {
		try (Slave refusing = new Slave(new standin.Sv9StandIn() {
			@Override
			protected byte[] process(byte[] a) {
				// Here function code 5, Modbus "write single coil", is refused instead.
				return a[1] == 5 ? exception(a, ILLEGAL_ADDRESS) : super.process(a);
			}
		}, 41532)) {
			SV9Device r = refusing.device(SV9Device.class, 15);
			SV9RelaisPanel p = new SV9RelaisPanel(null, new TestWork.MainPanel(), r);
			SwingUtilities.invokeAndWait(p::initComponents);
			// The switch is reached by component position: the first child of the panel's second
			// component.
			SwitchPanel cycle = (SwitchPanel) ((Container) p.getComponent(1)).getComponent(0);
			long start = System.currentTimeMillis();
			SwingUtilities.invokeAndWait(() -> {
				cycle.set(2);
				p.jBPowerCycle_actionPerformed(null);
			});
			// The click must return within 2000 ms, far less than the 12 s wait for a reply that
			// the refusal triggers.
			assertTrue(System.currentTimeMillis() - start < 2000, "click took " + (System.currentTimeMillis() - start) + " ms");
			p.removeListener();
		}
	}

	/** Settings tab, a measure period of "abc" written and the warning answered Yes: nothing is sent and the buttons stay usable. */
	@Test
	void invalidMeasurePeriodLeavesThePanelUsable() throws Exception {
		// A one-element holder lets the overridden setInActive reach the panel, which is created
		// after main.
		SV9DataPanel[] p = new SV9DataPanel[1];
		TestWork.MainPanel main = new TestWork.MainPanel() {
			@Override
			public void setInActive() {
				p[0].setInActive();
			}
		};
		p[0] = new SV9DataPanel(null, main, d);
		SwingUtilities.invokeAndWait(p[0]::initComponents);
		Container period = (Container) p[0].getComponent(3);
		JButton write = (JButton) period.getComponent(0);
		SwingUtilities.invokeAndWait(() -> ((JTextField) period.getComponent(3)).setText("abc"));
		// invokeLater is used because the warning dialog blocks the event thread until it is
		// answered.
		SwingUtilities.invokeLater(() -> p[0].jBWriteMeasurePeriod_actionPerformed(null));
		JOptionPane dialog = null;
		// Polls up to 100 times at 100 ms, about 10 s, for a showing dialog whose content is a
		// JOptionPane.
		for (int i = 0; i < 100 && dialog == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog j && j.getContentPane().getComponent(0) instanceof JOptionPane o)
					dialog = o;
		JOptionPane yes = dialog;
		SwingUtilities.invokeAndWait(() -> yes.setValue(JOptionPane.YES_OPTION));
		// An empty task on the event thread lets the handler finish its work after the answer
		// before the button is checked.
		SwingUtilities.invokeAndWait(() -> { });
		p[0].removeListener();
		assertTrue(write.isEnabled(), "Schreiben enabled");
	}
}
