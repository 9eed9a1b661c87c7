/*
 * Writes a device time through MBusParaPanel against a Modbus Slave serving M-Bus on loopback port
 * 41291. It then reads the device with MBusReader and compares the time data row with the value
 * typed in.
 */
package torronex.Gui.Device.MBus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.DataRow;
import torronex.TestWork;
import torronex.Device.MBus.MBusDevice;
import torronex.Device.Common.Modbus.ModbusFramesTest.Slave;
import torronex.Device.MBus.Reader.MBusReader;

/**
 * The M-Bus parameter panel (MBusParaPanel) against the M-Bus stand-in on a loopback port.
 */
public class MBusPanelsTest {

	static final int PORT = 41291;
	static Slave slave;
	static MBusDevice device;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", null);
		slave = new Slave("MBus", PORT);
		device = slave.device(MBusDevice.class, 27);
	}

	@AfterAll
	static void stop() throws Exception {
		slave.close();
	}

	/** The time typed into the field is written by "schreiben" and read back from the device. */
	@Test
	void editedTimeIsWrittenByTheWriteButton() throws Exception {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Because of clear(), this is 15 January 2025 10:20:00.000 local time.
		c.set(2025, Calendar.JANUARY, 15, 10, 20);
		long w = c.getTimeInMillis();
		// The panel signals the end of the write on this MainPanel, and tryAcquire waits up to 20
		// s for it.
		TestWork.MainPanel active = new TestWork.MainPanel();
		MBusParaPanel p = new MBusParaPanel(null, active, device);
		p.initComponents();
		try {
			SwingUtilities.invokeAndWait(() -> {
				// The value is set and the button clicked on the event thread, so the click sees
				// the new value.
				p.jFTDeviceTime.setValue(new Date(w));
				p.jBWrite.doClick();
			});
			assertTrue(active.tryAcquire(20, TimeUnit.SECONDS), "schreiben done");
		} finally {
			// The listener is removed even when the wait fails.
			p.removeListener();
		}
		// A fresh read fills getMBusData, which is searched next.
		slave.run(new MBusReader(device));
		DataRow time = null;
		// Keeps the last row whose VIF byte is 0x6D.
		for (DataRow x : device.getMBusData().mBusDataList())
			if ((x.getVIF() & 0xFF) == 0x6D)
				time = x;
		// type F carries local fields; MBusParser reads them in GMT+01:00 unless the SU bit is set
		long expected = w + TimeZone.getDefault().getOffset(w) - 3600000L;
		// The 120000 ms tolerance allows two minutes between the typed time and the time read
		// back.
		assertEquals((double) expected, (double) time.getTime(), 120000.0);
	}
}
