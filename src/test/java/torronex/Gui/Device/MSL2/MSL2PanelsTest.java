package torronex.Gui.Device.MSL2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import torronex.PortOwner;
import torronex.TCPPort;
import torronex.TestWork;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL2.MSL2Device;
import torronex.ProEnergy.PEAddress;

/**
 * MSL2 panels as the user runs them, against a device on a loopback port.
 */
public class MSL2PanelsTest {

	/**
	 * The same owner is passed to open and to close of each device.
	 */
	static final PortOwner OWNER = () -> "MSL2PanelsTest";

	/** The version read before an update fails: a later version reply (e.g. the data tab's) sends no file. */
	@Test
	void failedVersionReadStartsNoUpdateLater() throws Exception {
		TestWork.marker("initdefault.bin", null);
		// a device whose replies arrive with a wrong checksum
		try (ServerSocket noisy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			// Accepts a single connection and answers every read with the same ten bytes, whatever
			// the request, until the client closes.
			Thread s = new Thread(() -> {
				try (Socket c = noisy.accept()) {
					InputStream in = c.getInputStream();
					OutputStream out = c.getOutputStream();
					byte[] b = new byte[256];
					while (in.read(b) > 0) {
						out.write(new byte[] { 0x68, 0x04, 0x04, 0x68, 0x53, 0x01, 0x06, 0x01, 0x00, 0x16 });
						out.flush();
					}
				} catch (Exception e) {
				}
			});
			// As a daemon, the thread cannot keep the JVM alive if the socket stays open.
			s.setDaemon(true);
			s.start();
			String tcp = "127.0.0.1:" + noisy.getLocalPort();
			MSL2Device device = MSL2Device.createDevice(new PEAddress(), null, "MSL2PanelsTest");
			device.setDeviceAddress(1);
			device.setTCPAddress(tcp);
			device.setPort(TCPPort.findTCPPort(tcp));
			assertEquals(10, device.open(OWNER));
			TestWork.MainPanel main = new TestWork.MainPanel();
			MSL2UpdatePanel p = new MSL2UpdatePanel(null, main, device);
			try {
				String file = TestWork.updateFile("MSL2PanelsTest", 450).getAbsolutePath();
				SwingUtilities.invokeAndWait(() -> {
					p.initComponents();
					p.jTFFile.setText(file);
					p.jBStart.doClick();
				});
				// Waits up to 30 s for the main panel's signal, as in the MSL3 tests when a panel
				// is enabled again.
				assertTrue(main.tryAcquire(30, TimeUnit.SECONDS));
				Thread.sleep(500);
				// A device change is raised from outside the panel, as another tab's reply would
				// be; the sleeps give any writer time to start.
				device.dataChanged(this, 15);
				Thread.sleep(1500);
				// A null writer means the later change started no file upload.
				assertNull(p.writer);
			} finally {
				// A writer exists here only if the assertion failed, and stopping it keeps the
				// upload from outliving the test.
				if (p.writer != null)
					p.writer.stopIt();
				p.removeListener();
				device.close(OWNER);
				BasicDevice.list().remove(device);
			}
		}
	}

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
				// Polls at most 100 times 100 ms, that is 10 s, for the acknowledgement to
				// re-enable Write.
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

	/** Alle lesen / Alle schreiben on the tank tab: the event thread is free at once, and the six tanks are read or written one after another. */
	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void tankReadOrWriteAllLeavesTheEventThreadFree(boolean write) throws Exception {
		TestWork.marker("initdefault.bin", null);
		try (ServerSocket server = TestWork.serve(standin.StandIn.create("MSL2"), 0)) {
			String tcp = "127.0.0.1:" + server.getLocalPort();
			MSL2Device device = MSL2Device.createDevice(new PEAddress(), null, "MSL2PanelsTest Tank");
			device.setDeviceAddress(1);
			device.setTCPAddress(tcp);
			device.setPort(TCPPort.findTCPPort(tcp));
			assertEquals(10, device.open(OWNER));
			// The one-element array lets the anonymous MainPanel reach the tank panel that is
			// built after it.
			MSL2TankPanel[] tab = new MSL2TankPanel[1];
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
			MSL2TankPanel p = tab[0] = new MSL2TankPanel(null, main, device);
			try {
				SwingUtilities.invokeAndWait(p::initComponents);
				// The parameter picks Read or Write, and either click runs on the event thread.
				SwingUtilities.invokeAndWait((write ? p.jBWrite : p.jBRead)::doClick);
				// Tank 6 is still empty when the click returns, so the work runs beside the event
				// thread.
				assertNull(device.getTankValue(6));
				// Allows up to 300 times 100 ms, 30 s, for the last tank to arrive.
				for (int i = 0; i < 300 && device.getTankValue(6) == null; i++)
					Thread.sleep(100);
				for (int n = 1; n <= 6; n++)
					assertNotNull(device.getTankValue(n), "tank " + n);
			} finally {
				// Stops any reader still running for the device, for example after the loop timed
				// out.
				BasicReader.stopReader(device);
				for (MSL2TankSubPanel s : p.tankSubPanels)
					s.removeListener();
				p.removeListener();
				device.close(OWNER);
				BasicDevice.list().remove(device);
			}
		}
	}

	/** SMS tab: Lesen and Schreiben leave the event thread free while they wait for the telephone numbers. */
	@Test
	void smsReadAndWriteLeaveTheEventThreadFree() throws Exception {
		TestWork.marker("initdefault.bin", null);
		try (ServerSocket server = TestWork.serve(standin.StandIn.create("MSL2"), 0)) {
			String tcp = "127.0.0.1:" + server.getLocalPort();
			MSL2Device device = MSL2Device.createDevice(new PEAddress(), null, "MSL2PanelsTest SMS");
			device.setDeviceAddress(1);
			device.setTCPAddress(tcp);
			device.setPort(TCPPort.findTCPPort(tcp));
			assertEquals(10, device.open(OWNER));
			MSL2SMSPanel p = new MSL2SMSPanel(null, new TestWork.MainPanel(), device);
			try {
				SwingUtilities.invokeAndWait(p::initComponents);
				SwingUtilities.invokeAndWait(p.jBRead::doClick);
				// The panel holds no smsReader when the click returns.
				assertNull(p.smsReader);
				// Polls up to 10 s until input 0's SMS text is no longer empty.
				for (int i = 0; i < 100 && device.getSMSDataInput(0).getSMSText().isEmpty(); i++)
					Thread.sleep(100);
				assertEquals("Eingang 1 aktiv", device.getSMSDataInput(0).getSMSText());
				SwingUtilities.invokeAndWait(p.jBWrite::doClick);
				assertNull(p.smsWriter);
				// Waits up to 10 s for the writer to appear, then joins it so the write ends
				// before cleanup.
				for (int i = 0; i < 100 && p.smsWriter == null; i++)
					Thread.sleep(100);
				// The join waits at most 10 s, so the cleanup goes ahead even if the write does
				// not finish.
				p.smsWriter.join(10000);
			} finally {
				BasicReader.stopReader(device);
				p.removeListener();
				device.close(OWNER);
				BasicDevice.list().remove(device);
			}
		}
	}
}
