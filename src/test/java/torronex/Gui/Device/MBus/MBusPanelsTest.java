package torronex.Gui.Device.MBus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.DataRow;
import torronex.PortOwner;
import torronex.TCPPort;
import torronex.TestWork;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.MBus.MBusDevice;
import torronex.Device.MBus.Reader.MBusReader;
import torronex.ProEnergy.PEAddress;

/**
 * The M-Bus parameter panel (MBusParaPanel) against the M-Bus stand-in on a loopback port.
 */
public class MBusPanelsTest {

	static final int PORT = 41291;
	static final PortOwner OWNER = () -> "MBusPanelsTest";
	static ServerSocket server;
	static MBusDevice device;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", null);
		server = TestWork.serve(standin.StandIn.create("MBus"), PORT);
		device = MBusDevice.createDevice(new PEAddress(), null, "MBus Panel Test");
		device.setDeviceAddress(1);
		device.setTCPAddress("127.0.0.1:" + PORT);
		device.setPort(TCPPort.findTCPPort("127.0.0.1:" + PORT));
		assertEquals(10, device.open(OWNER));
	}

	@AfterAll
	static void stop() throws Exception {
		device.close(OWNER);
		BasicDevice.list().remove(device);
		server.close();
	}

	/** The time typed into the field is written by "schreiben" and read back from the device. */
	@Test
	void editedTimeIsWrittenByTheWriteButton() throws Exception {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2025, Calendar.JANUARY, 15, 10, 20);
		long w = c.getTimeInMillis();
		TestWork.MainPanel active = new TestWork.MainPanel();
		MBusParaPanel p = new MBusParaPanel(null, active, device);
		p.initComponents();
		try {
			SwingUtilities.invokeAndWait(() -> {
				p.jFTDeviceTime.setValue(new Date(w));
				p.jBWrite.doClick();
			});
			assertTrue(active.tryAcquire(20, TimeUnit.SECONDS), "schreiben done");
		} finally {
			p.removeListener();
		}
		MBusReader r = new MBusReader(device);
		BasicReader.startReader((s, t) -> { }, (s, type, t) -> { }, r);
		r.join(20000);
		assertFalse(r.isAlive());
		DataRow time = null;
		for (DataRow x : device.getMBusData().mBusDataList())
			if ((x.getVIF() & 0xFF) == 0x6D)
				time = x;
		// type F carries local fields; MBusParser reads them in GMT+01:00 unless the SU bit is set
		long expected = w + TimeZone.getDefault().getOffset(w) - 3600000L;
		assertEquals((double) expected, (double) time.getTime(), 120000.0);
	}
}
