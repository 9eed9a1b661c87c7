package torronex.Gui.Device.OptoLog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import torronex.PortOwner;
import torronex.TCPPort;
import torronex.TestWork;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Gui.Device.OptoLog.Online.Bargraph.BargraphValuePanel;
import torronex.ProEnergy.PEAddress;

/**
 * The OptoLog tabs' Speichern: the file the values go to, and a failed save told as an error; the
 * switching tab's Lesen; the bargraph's digital value.
 */
public class OptoLogPanelsTest {

	static final PortOwner OWNER = () -> "OptoLogPanelsTest";

	/** A name without extension in a folder whose name has a dot is saved as name.csv in that folder. */
	@Test
	void savesIntoTheChosenFolder() throws Exception {
		File folder = new File(TestWork.dir(), "optolog.werte");
		folder.mkdirs();
		File wrong = new File(TestWork.dir(), "optolog.csv");
		File file = new File(folder, "zaehler.csv");
		wrong.delete();
		file.delete();
		// the panels that earlier tests opened stay listed; only the file name is checked here
		ArrayList<SaveValuesPanel> listed = new ArrayList<SaveValuesPanel>(SaveValuesPanel.list);
		SaveValuesPanel.list.clear();
		try {
			new SaveValuesPanel(null, null, null).writeFile(new File(folder, "zaehler").getAbsolutePath());
		} finally {
			SaveValuesPanel.list.addAll(listed);
		}
		assertTrue(file.isFile(), file.getPath());
		assertFalse(wrong.exists(), wrong.getPath());
		file.delete();
		folder.delete();
	}

	/** Speichern to a name that cannot be written (here a folder), as text and as Excel: an error is shown, not "Daten gespeichert". */
	@Test
	void failedSaveIsToldToTheUser() throws Exception {
		Told p = new Told();
		ArrayList<String> told = p.told;
		ArrayList<SaveValuesPanel> listed = new ArrayList<SaveValuesPanel>(SaveValuesPanel.list);
		SaveValuesPanel.list.clear();
		SaveValuesPanel.list.add(p);
		try {
			for (String name : new String[] { "optolog-werte.txt", "optolog-werte.xls" }) {
				File folder = new File(TestWork.dir(), name);
				folder.mkdirs();
				told.clear();
				SwingUtilities.invokeLater(p::saveToFile);
				JFileChooser chooser = null;
				for (int i = 0; i < 100 && (chooser = shownChooser()) == null; i++)
					Thread.sleep(100);
				assertNotNull(chooser, "no file chooser");
				JFileChooser c = chooser;
				SwingUtilities.invokeAndWait(() -> {
					c.setSelectedFile(folder);
					c.approveSelection();
				});
				Window error = null;
				for (int i = 0; i < 100 && (error = shownDialog("Fehler")) == null; i++)
					Thread.sleep(100);
				assertNotNull(error, name + ": no error shown");
				Window w = error;
				SwingUtilities.invokeAndWait(w::dispose);
				SwingUtilities.invokeAndWait(() -> { });
				assertFalse(told.contains("Daten gespeichert\n"), name + ": " + told);
				folder.delete();
			}
		} finally {
			SaveValuesPanel.list.clear();
			SaveValuesPanel.list.addAll(listed);
		}
	}

	/** A panel that keeps what it is told; named, as the save remembers its folder under the class name. */
	static class Told extends SaveValuesPanel {
		final ArrayList<String> told = new ArrayList<String>();

		Told() {
			super(null, null, null);
		}

		@Override
		public void write(Object source, String text) {
			told.add(text);
		}
	}

	private static JFileChooser shownChooser() {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
					&& ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
				return (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
		return null;
	}

	private static Window shownDialog(String title) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle()))
				return w;
		return null;
	}

	/** Schalthandlungen, Lesen: the click returns at once; the load names and then the switch data are read beside it. */
	@Test
	void switchReadLeavesTheEventThreadFree() throws Exception {
		TestWork.marker("initdefault.bin", null);
		try (ServerSocket server = TestWork.serve(standin.StandIn.create("OptoLog"), 0)) {
			String tcp = "127.0.0.1:" + server.getLocalPort();
			OptoLogDevice device = OptoLogDevice.createDevice(new PEAddress(), null, "OptoLogPanelsTest switch");
			device.setDeviceAddress(1);
			device.setTCPAddress(tcp);
			device.setPort(TCPPort.findTCPPort(tcp));
			assertEquals(10, device.open(OWNER));
			OptoLogSwitchPanel p = new OptoLogSwitchPanel(null, new TestWork.MainPanel(), device);
			try {
				SwingUtilities.invokeAndWait(p::initComponents);
				long start = System.currentTimeMillis();
				SwingUtilities.invokeAndWait(p.jBRead::doClick);
				// the wait for the load names sleeps a second before it looks
				assertTrue(System.currentTimeMillis() - start < 900, "click took " + (System.currentTimeMillis() - start) + " ms");
				for (int i = 0; i < 100 && device.switchData().isEmpty(); i++)
					Thread.sleep(100);
				assertFalse(device.switchData().isEmpty(), "switch data not read");
			} finally {
				BasicReader.stopReader(device);
				p.removeListener();
				device.close(OWNER);
				BasicDevice.list().remove(device);
			}
		}
	}

	/** Bargraph: a new measurement value repaints the digital display. */
	@Test
	void bargraphValueIsRepainted() {
		boolean[] repainted = { false };
		BargraphValuePanel v = new BargraphValuePanel("", 0.75) {
			@Override
			public void repaint(long tm, int x, int y, int width, int height) {
				repainted[0] = true;
			}
		};
		repainted[0] = false;
		v.setValue("3.14 kW");
		assertTrue(repainted[0]);
	}
}
