/*
 * Runs MSLMeterPanel's cyclic reading against a loopback socket that accepts and never replies,
 * then toggles the start button off and on. It counts the live threads named MSLMeterPanelStart to
 * check that only one polling thread remains. The finally block stops reading, closes the device
 * and removes it from the shared list.
 */
package torronex.Gui.Device.MSL;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import torronex.PortOwner;
import torronex.TCPPort;
import torronex.TestWork;
import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.ProEnergy.PEAddress;

/**
 * MSL panels as the user runs them, against a device on a loopback port.
 */
public class MSLPanelsTest {

	/**
	 * The same owner is passed to open and close, so both refer to one holder of the port.
	 */
	static final PortOwner OWNER = () -> "MSLPanelsTest";

	/** Cyclic meter reading of a device that does not answer, Stop and Start again: one polling thread runs. */
	@Test
	void meterStopAndStartLeaveOnePollingThread() throws Exception {
		TestWork.marker("initdefault.bin", null);
		// takes the connection and never answers
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			String tcp = "127.0.0.1:" + silent.getLocalPort();
			MSLDevice device = MSLDevice.createDevice(new PEAddress(), null, "MSLPanelsTest");
			device.setDeviceAddress(1);
			device.setTCPAddress(tcp);
			device.setPort(TCPPort.findTCPPort(tcp));
			// Asserted before the panel is built, so a failed open stops the test early.
			assertEquals(10, device.open(OWNER));
			MSLMeterPanel p = new MSLMeterPanel(null, new TestWork.MainPanel(), device);
			try {
				SwingUtilities.invokeAndWait(() -> {
					p.initComponents();
					p.jTFSecond.setText("1");
					p.jTStart.doClick();
				});
				// 1.5 s lets the first cycle start and block on the silent socket.
				Thread.sleep(1500);
				// Stop, then Start again while the first thread still waits for the reply
				SwingUtilities.invokeAndWait(() -> {
					p.jTStart.doClick();
					p.jTStart.doClick();
				});
				// 2.5 s gives the stopped thread time to end before the threads are counted.
				Thread.sleep(2500);
				assertEquals(1, polling());
			} finally {
				SwingUtilities.invokeAndWait(() -> {
					// Turns the toggle off if an assertion failed while it was on.
					if (p.jTStart.isSelected())
						p.jTStart.doClick();
				});
				p.stopReading();
				p.removeListener();
				device.close(OWNER);
				BasicDevice.list().remove(device);
			}
		}
	}

	/** The meter panel's polling threads that are alive. */
	static int polling() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Counted by thread name, so any other live thread with this name counts as well.
			if (t.isAlive() && t.getName().equals("MSLMeterPanelStart")) {
				n++;
			}
		}
		return n;
	}
}
