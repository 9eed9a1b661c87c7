package torronex.Gui.Device.MSL2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import torronex.PortOwner;
import torronex.TCPPort;
import torronex.TestWork;
import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL2.MSL2Device;
import torronex.ProEnergy.PEAddress;

/**
 * MSL2 panels as the user runs them, against a device on a loopback port.
 */
public class MSL2PanelsTest {

	static final PortOwner OWNER = () -> "MSL2PanelsTest";

	/** Reset on the analog config tab: the device's acknowledgement enables write and reset again. */
	@Test
	void analogConfigResetEnablesTheButtonsAgain() throws Exception {
		TestWork.marker("initdefault.bin", null);
		try (ServerSocket server = TestWork.serve(standin.StandIn.create("MSL2"), 0)) {
			String tcp = "127.0.0.1:" + server.getLocalPort();
			MSL2Device device = MSL2Device.createDevice(new PEAddress(), null, "MSL2PanelsTest Analog");
			device.setDeviceAddress(1);
			device.setTCPAddress(tcp);
			device.setPort(TCPPort.findTCPPort(tcp));
			assertEquals(10, device.open(OWNER));
			MSL2AnalogConfigPanel p = new MSL2AnalogConfigPanel(null, new TestWork.MainPanel(), device);
			try {
				SwingUtilities.invokeAndWait(() -> {
					p.initComponents();
					p.getResetButton().doClick();
				});
				for (int i = 0; i < 100 && !p.jBWrite.isEnabled(); i++)
					Thread.sleep(100);
				assertTrue(p.jBWrite.isEnabled());
				assertTrue(p.getResetButton().isEnabled());
			} finally {
				p.removeListener();
				device.close(OWNER);
				BasicDevice.list().remove(device);
			}
		}
	}
}
