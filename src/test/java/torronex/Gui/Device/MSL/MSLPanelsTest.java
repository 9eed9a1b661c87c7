package torronex.Gui.Device.MSL;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.InetAddress;
import java.net.ServerSocket;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import torronex.PortOwner;
import torronex.TCPPort;
import torronex.TestWork;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL.MSLDevice;
import torronex.ProEnergy.PEAddress;

/**
 * MSL panels as the user runs them, against a device on a loopback port.
 */
public class MSLPanelsTest {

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
			assertEquals(10, device.open(OWNER));
			MSLMeterPanel p = new MSLMeterPanel(null, new TestWork.MainPanel(), device);
			try {
				SwingUtilities.invokeAndWait(() -> {
					p.initComponents();
					p.jTFSecond.setText("1");
					p.jTStart.doClick();
				});
				Thread.sleep(1500);
				// Stop, then Start again while the first thread still waits for the reply
				SwingUtilities.invokeAndWait(() -> {
					p.jTStart.doClick();
					p.jTStart.doClick();
				});
				Thread.sleep(2500);
				assertEquals(1, polling());
			} finally {
				SwingUtilities.invokeAndWait(() -> {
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

	/** Alle lesen / Alle schreiben on the tank tab: the event thread is free at once, and the six tanks are read or written one after another. */
	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void tankReadOrWriteAllLeavesTheEventThreadFree(boolean write) throws Exception {
		TestWork.marker("initdefault.bin", null);
		try (ServerSocket server = TestWork.serve(standin.StandIn.create("MSL"), 0)) {
			String tcp = "127.0.0.1:" + server.getLocalPort();
			MSLDevice device = MSLDevice.createDevice(new PEAddress(), null, "MSLPanelsTest Tank");
			device.setDeviceAddress(1);
			device.setTCPAddress(tcp);
			device.setPort(TCPPort.findTCPPort(tcp));
			assertEquals(10, device.open(OWNER));
			MSLTankPanel[] tab = new MSLTankPanel[1];
			// passes setActive and setInActive on to the tank tab, as the device window does
			TestWork.MainPanel main = new TestWork.MainPanel() {
				public void setActive() {
					super.setActive();
					tab[0].setActive();
				}

				public void setInActive() {
					tab[0].setInActive();
				}
			};
			MSLTankPanel p = tab[0] = new MSLTankPanel(null, main, device);
			try {
				SwingUtilities.invokeAndWait(p::initComponents);
				SwingUtilities.invokeAndWait((write ? p.jBWrite : p.jBRead)::doClick);
				assertNull(device.getTankValue(6));
				for (int i = 0; i < 300 && device.getTankValue(6) == null; i++)
					Thread.sleep(100);
				for (int n = 1; n <= 6; n++)
					assertNotNull(device.getTankValue(n), "tank " + n);
			} finally {
				BasicReader.stopReader(device);
				for (MSLTankSubPanel s : p.tankSubPanels)
					s.removeListener();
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
			if (t.isAlive() && t.getName().equals("MSLMeterPanelStart")) {
				n++;
			}
		}
		return n;
	}
}
