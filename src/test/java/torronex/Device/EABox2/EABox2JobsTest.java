/*
 * Runs the EABox2 jobs against the EABox2 device that Slave serves on loopback port 41522. It
 * covers the identifier and serial number, meter counts read and set, relays switched and read
 * back, memory configuration and periods, and the baud read; the system offset test uses a second
 * Slave on 41526. Each job runs through Slave.run, and an empty error list means no error. Written
 * values are checked by clearing the device field and reading again.
 */
package torronex.Device.EABox2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.TestWork;
import torronex.Device.Common.Modbus.ModbusFramesTest.Slave;
import torronex.Device.EABox2.Reader.EABox2BaudReader;
import torronex.Device.EABox2.Reader.EABox2IdentifierReader;
import torronex.Device.EABox2.Reader.EABox2LPConfigReader;
import torronex.Device.EABox2.Reader.EABox2LPReader;
import torronex.Device.EABox2.Reader.EABox2MeterCountReader;
import torronex.Device.EABox2.Reader.EABox2RelaisOnOffReader;
import torronex.Device.EABox2.Reader.EABox2SerialReader;
import torronex.Device.EABox2.Reader.EABox2SystemOffsetReader;
import torronex.Device.EABox2.Writer.EABox2IdentifierWriter;
import torronex.Device.EABox2.Writer.EABox2MeterCountWriter;
import torronex.Device.EABox2.Writer.EABox2RelaisOnOffWriter;
import torronex.Device.EABox2.Writer.EABox2SystemOffsetWriter;

/**
 * The EABox2 jobs of its panels (identity, meter counts read and set, relays switched and read
 * back, memory read as EABox2LPPanel starts it) against the EABox2 stand-in.
 */
public class EABox2JobsTest {

	/**
	 * Created once in start and closed with its devices in stop.
	 */
	static Slave slave;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initcomserver.bin", null);
		slave = new Slave("EABox2", 41522);
	}

	@AfterAll
	static void stop() throws Exception {
		slave.close();
	}

	@Test
	void runsMeterRelayAndMemoryJobs() throws Exception {
		// A type-34 device, opened on the served port and registered for closing.
		EABox2Device d = slave.device(EABox2Device.class, 34);
		assertTrue(slave.run(new EABox2IdentifierReader(d)).isEmpty());
		assertEquals("EABox2 Standin Lag", d.getIdentifier());
		// the identifier field takes 32 characters: the device keeps 18 and its serial number
		slave.run(new EABox2SerialReader(d));
		String serial = d.getSerialNr();
		// The text is 32 characters long: the read-back must be its first 18, "Lager Halle 3
		// Nord", and the serial must be unchanged.
		d.setIdentifier("Lager Halle 3 Nord Ost Tor 12345");
		assertTrue(slave.run(new EABox2IdentifierWriter(d)).isEmpty());
		slave.run(new EABox2IdentifierReader(d));
		assertEquals("Lager Halle 3 Nord", d.getIdentifier());
		slave.run(new EABox2SerialReader(d));
		assertEquals(serial, d.getSerialNr());
		// a shorter identifier replaces the whole old one
		d.setIdentifier("Keller");
		assertTrue(slave.run(new EABox2IdentifierWriter(d)).isEmpty());
		slave.run(new EABox2IdentifierReader(d));
		assertEquals("Keller", d.getIdentifier());

		slave.run(new EABox2MeterCountReader(d));
		assertEquals(1000, d.getMeterCount().getValue(0));
		assertEquals(8000, d.getMeterCount().getValue(7));
		d.getMeterCount().setValue(2, 123456);
		assertTrue(slave.run(new EABox2MeterCountWriter(d)).isEmpty());
		// Zeroed before the read so the reader must bring back 123456 for meter 2.
		d.getMeterCount().setValue(2, 0);
		slave.run(new EABox2MeterCountReader(d));
		assertEquals(123456, d.getMeterCount().getValue(2));

		boolean[] on = d.getRelaisValue().getOnOff().clone();
		// Entries 0 and 3 are inverted from the current state, so the write changes them whatever
		// they were.
		on[0] = !on[0];
		on[3] = !on[3];
		d.getRelaisValue().setOnOff(on.clone());
		assertTrue(slave.run(new EABox2RelaisOnOffWriter(d)).isEmpty());
		// An all-false array of the same length, so the reader has to restore the toggled pattern.
		d.getRelaisValue().setOnOff(new boolean[on.length]);
		slave.run(new EABox2RelaisOnOffReader(d));
		assertArrayEquals(on, d.getRelaisValue().getOnOff());

		long till = System.currentTimeMillis(), from = till - 2 * 3600000L;
		slave.run(new EABox2LPConfigReader(d));
		assertTrue(slave.run(new EABox2LPReader(d, from, till)).isEmpty());
		// Two hours span 8 quarter-hours, and at least 7 periods are required.
		assertTrue(d.eaBox2Data().size() >= 7, "periods " + d.eaBox2Data().size());
		EABox2Data p = d.eaBox2Data().get(0);
		// For example a period at quarter-hour 40 of the UTC day expects (100 + 40) / 10 = 14.0.
		assertEquals((100 + p.getTime() / 900000L % 96) / 10.0, p.getValueMomentan(0), 0.001);
	}

	/** The baud register holds code 3: the read stores 28800 on the device, which the panel shows and saves. */
	@Test
	void baudReaderStoresTheRateOnTheDevice() throws Exception {
		EABox2Device d = slave.device(EABox2Device.class, 34);
		d.setBaud(9600);
		assertTrue(slave.run(new EABox2BaudReader(d)).isEmpty());
		d.close(slave);
		assertEquals(28800, d.getBaud());
	}

	@Test
	void systemOffsetIsWrittenToItsRegister() throws Exception {
		// A separate Slave with its own device model on port 41526; try-with-resources closes its
		// device and socket.
		try (Slave box = new Slave("EABox2", 41526)) {
			EABox2Device d = box.device(EABox2Device.class, 34);
			d.setSystemOffset(25);
			assertTrue(box.run(new EABox2SystemOffsetWriter(d)).isEmpty());
			// Reset so only the reader can restore 25.
			d.setSystemOffset(0);
			box.run(new EABox2SystemOffsetReader(d));
			assertEquals(25, d.getSystemOffset());
		}
	}
}
