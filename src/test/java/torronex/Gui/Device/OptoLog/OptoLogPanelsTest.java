package torronex.Gui.Device.OptoLog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;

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
 * The OptoLog tabs' Speichern: the file the values go to; the switching tab's Lesen; the bargraph's
 * digital value.
 */
public class OptoLogPanelsTest {

	static final PortOwner OWNER = () -> "OptoLogPanelsTest";

	/** A name without extension in a folder whose name has a dot is saved as name.csv in that folder. */
	@Test
	void savesIntoTheChosenFolder() {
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
