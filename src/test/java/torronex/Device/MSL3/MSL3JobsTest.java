package torronex.Device.MSL3;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.TestWork;
import torronex.Device.Common.BasicDeviceType;
import torronex.Device.Common.Modbus.ModbusFramesTest.Slave;
import torronex.Device.MSL3.Reader.MSL3AnalogValueReader;
import torronex.Device.MSL3.Reader.MSL3ChannelConfigModbusReader;
import torronex.Device.MSL3.Reader.MSL3ChannelConfigPeriodReader;
import torronex.Device.MSL3.Reader.MSL3DateReader;
import torronex.Device.MSL3.Reader.MSL3DigitalImpulsFactorUnitReader;
import torronex.Device.MSL3.Reader.MSL3EventReader;
import torronex.Device.MSL3.Reader.MSL3FirstPeriodReader;
import torronex.Device.MSL3.Reader.MSL3HoldingReader;
import torronex.Device.MSL3.Reader.MSL3IdentifierReader;
import torronex.Device.MSL3.Reader.MSL3MBusReader;
import torronex.Device.MSL3.Reader.MSL3MeterReader;
import torronex.Device.MSL3.Reader.MSL3PeriodReader;
import torronex.Device.MSL3.Reader.MSL3ProgramDataReader;
import torronex.Device.MSL3.Reader.MSL3RelaisReader;
import torronex.Device.MSL3.Reader.MSL3SerialReader;
import torronex.Device.MSL3.Reader.MSL3VersionNrReader;
import torronex.Device.MSL3.Writer.MSL3ChannelConfigModbusWriter;
import torronex.Device.MSL3.Writer.MSL3DateWriter;
import torronex.Device.MSL3.Writer.MSL3DigitalImpulsFactorUnitWriter;
import torronex.Device.MSL3.Writer.MSL3IdentifierWriter;
import torronex.Device.MSL3.Writer.MSL3ProgramDataWriter;
import torronex.Device.MSL3.Writer.MSL3RelaisWriter;
import torronex.Device.MSL3.Writer.MSL3ResetBoxWriter;
import torronex.Device.ModBus.ModbusDataType;
import torronex.ProEnergy.PEAddress;

/**
 * The MSL3 jobs of its panels (data, meter counts, analog values, relays, load profile, events,
 * M-Bus meters behind the logger, device reset, the MRE program rows) run through the family's own
 * readers and writers against the MSL3 stand-in over RTU on TCP.
 */
public class MSL3JobsTest {

	/**
	 * Shared by all tests and closed once in stop.
	 */
	static Slave slave;
	/**
	 * The one MSL3 device every test reads into and writes from, so state left by one test is seen
	 * by the next.
	 */
	static MSL3Device d;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initcomserver.bin", null);
		slave = new Slave("MSL3", 41520);
		// 25 is the same type number the GSM test passes to BasicDeviceType.get before casting the
		// result to MSL3Device.
		d = slave.device(MSL3Device.class, 25);
	}

	@AfterAll
	static void stop() throws Exception {
		slave.close();
	}

	@Test
	void readsAndWritesTheDataPanelValues() throws Exception {
		// An empty result from slave.run means the job reported no errors.
		assertTrue(slave.run(new MSL3IdentifierReader(d)).isEmpty());
		assertEquals("MSL3 Standin Technikraum", d.getIdentifier());
		slave.run(new MSL3SerialReader(d));
		assertEquals("M3250099", d.getSerialNr());
		slave.run(new MSL3VersionNrReader(d));
		assertEquals(0x0412, d.getVersion());

		// Three hours back keeps the written time well away from the current clock, so a reader
		// that returned "now" would fail the check.
		long t = System.currentTimeMillis() - 3 * 3600000L;
		d.setTime(t);
		assertTrue(slave.run(new MSL3DateWriter(d)).isEmpty());
		// Zeroing the time makes the later match depend on the reader, and the 5000 ms tolerance
		// covers the time spent on the round trip.
		d.setTime(0);
		slave.run(new MSL3DateReader(d));
		assertEquals((double) t, d.getTime(), 5000);

		d.setIdentifier("Neue Kennung");
		assertTrue(slave.run(new MSL3IdentifierWriter(d)).isEmpty());
		// Cleared so that only the reader can bring the new text back.
		d.setIdentifier("");
		slave.run(new MSL3IdentifierReader(d));
		assertEquals("Neue Kennung", d.getIdentifier());

		slave.run(new MSL3MeterReader(d));
		// Index 19 is the last of the 20 digital inputs counted in the next test, so both ends of
		// the meter block are read.
		assertEquals(10000, d.getMeterCount()[0]);
		assertEquals(200000, d.getMeterCount()[19]);
		slave.run(new MSL3AnalogValueReader(d));
		assertEquals(2000, d.getAnalogValue()[0]);

		boolean[] relays = { false, true, true, false, false, false, false, true };
		// The clone keeps the expected array out of the device's reach.
		d.setRelaisFlags(relays.clone());
		assertTrue(slave.run(new MSL3RelaisWriter(d)).isEmpty());
		// A fresh all-false array, so the three true flags can only come from the reader.
		d.setRelaisFlags(new boolean[8]);
		slave.run(new MSL3RelaisReader(d));
		// Only the first 8 flags are compared, so a longer flag array on the device still passes.
		assertArrayEquals(relays, java.util.Arrays.copyOf(d.getRelaisFlags(), 8));
	}

	@Test
	void readsSettingBlocksToTheirEnd() throws Exception {
		// factors and units of all 20 digital inputs: the last unit ends at register 99
		assertEquals(20, d.getDigitalCount());
		// Input 19 is the last one, so this round trip reaches the end of the factor and unit
		// block.
		d.getDigitalImpuls().setFactor(19, 250);
		d.getDigitalImpuls().setUnit(19, "m3");
		assertTrue(slave.run(new MSL3DigitalImpulsFactorUnitWriter(d)).isEmpty());
		d.getDigitalImpuls().setUnit(19, "");
		assertTrue(slave.run(new MSL3DigitalImpulsFactorUnitReader(d)).isEmpty());
		assertEquals("m3", d.getDigitalImpuls().getUnit()[19]);

		// a holding block of 30 registers holds 10 entries of three
		d.setHoldingAddress(3000);
		// At three registers per entry, 30 registers give 30 / 3 = 10 entries.
		d.setHoldingCount(30);
		assertTrue(slave.run(new MSL3HoldingReader(d)).isEmpty());
		assertEquals(10, d.holdingList().size());

		// ten Modbus channels span two configuration blocks; all stay logged
		MSL3ModbusDevice m = d.getModbusConfig().createMSL3ModbusDevice("Zaehler", 0);
		m.setAddress(5);
		m.setPeriod(15);
		for (int i = 0; i < 10; i++)
			m.createMSL3ModbusChannel("K" + i, 100 + 2 * i, ModbusDataType.get(ModbusDataType.TYPE_FLOAT, 2), false);
		try {
			assertTrue(slave.run(new MSL3ChannelConfigModbusWriter(d)).isEmpty());
			assertTrue(slave.run(new MSL3ChannelConfigModbusReader(d)).isEmpty());
			// Counts the channels still marked for logging after the read-back. The test creates
			// all ten with the last argument false, so the assertion requires the writer and
			// reader round trip to leave all ten logged.
			assertEquals(10, m.modbusChannel().stream().filter(MSL3ModbusChannel::isLogData).count());
		} finally {
			// Runs even when an assertion fails, so the shared device never keeps the test's
			// channels.
			d.getModbusConfig().removeMSL3ModbusDevice(m);
		}
	}

	@Test
	void readsLoadProfileAndEvents() throws Exception {
		slave.run(new MSL3ChannelConfigPeriodReader(d));
		slave.run(new MSL3FirstPeriodReader(d));
		long till = System.currentTimeMillis(), from = till - 3 * 3600000L;
		assertTrue(d.getFirstPeriod() < from);
		d.msl3Data().clear();
		assertTrue(slave.run(new MSL3PeriodReader(d, from, till)).isEmpty());
		// Three hours hold 3 × 3600000 / 900000 = 12 quarter hours, and at least 11 must arrive.
		assertTrue(d.msl3Data().size() >= 11, "periods " + d.msl3Data().size());
		MSL3Data row = d.msl3Data().get(0);
		// The first row may start up to one 900000 ms period before from.
		assertTrue(row.getTime() > from - 900000L && row.getTime() <= till);
		// Quarter hours since the epoch modulo 96 give the quarter of the UTC day. For example, a
		// row at 01:15 UTC gives q = 5, so the first meter count must be 105.
		long q = row.getTime() / 900000L % 96;
		assertEquals(100 + q, row.getMeterCount()[0], 0.001);

		// Reads the last 24 hours. The second assertion requires the three events to come newest
		// first.
		slave.run(new MSL3EventReader(d, till - 86400000L, till));
		assertEquals(3, d.eventData().size());
		assertTrue(d.eventData().get(0).getTime() > d.eventData().get(2).getTime());
	}

	@Test
	void readsItsMBusMeterAndResets() throws Exception {
		MSL3MBusDevice meter = d.getMBusConfig().createMSL3MBusDevice("Zaehler", 0);
		meter.setAddress(2);
		// A meter answers at address 2, and its channels are filled from the reply.
		assertTrue(slave.run(new MSL3MBusReader(meter, true)).isEmpty());
		assertFalse(meter.mBusChannel().isEmpty());

		meter.setAddress(9); // no meter there
		// With no meter at address 9 the reader must report an error, so its result is not empty.
		assertFalse(slave.run(new MSL3MBusReader(meter, true)).isEmpty());

		assertTrue(slave.run(new MSL3ResetBoxWriter(d)).isEmpty());
	}

	@Test
	void writesAndReadsTheMreProgram() throws Exception {
		// Rounds the current time down to a whole minute.
		long t0 = System.currentTimeMillis() / 60000L * 60000L;
		d.programRows().clear();
		for (int i = 0; i < 23; i++)
			d.programRows().add(new ProgramRow(t0 + i * 1800000L, 18.0 + i / 2.0));
		// as MSL3ProgramPanel writes them: one writer per block of 20 rows
		for (int idx = 0; idx < d.programRows().size(); idx += 20)
			assertTrue(slave.run(new MSL3ProgramDataWriter(d, idx)).isEmpty());
		// Cleared so the reader alone must rebuild all 23 rows.
		d.programRows().clear();
		slave.run(new MSL3ProgramDataReader(d));
		assertEquals(23, d.programRows().size());
		// Row 22 sits at t0 + 22 × 30 minutes, and its temperature is 18.0 + 22 / 2.0 = 29.0.
		assertEquals(t0 + 22 * 1800000L, d.programRows().get(22).getTime());
		assertEquals(29.0, d.programRows().get(22).getTemperature(), 0.001);
	}

	/** The GSM panel's "read state" command text stays over save and load. */
	@Test
	void gsmReadStateStaysOverSaveAndLoad() throws Exception {
		// nanoTime makes the address and device names unique, so earlier runs cannot match them.
		PEAddress a = PEAddress.createNew("MSL3JobsTest " + System.nanoTime());
		try {
			String name = "MSL3 GSM " + System.nanoTime();
			MSL3Device m = (MSL3Device) a.createDevice(BasicDeviceType.getDefault().get(25, 0), null, name);
			m.getGSMModem().setParaReadState("#STATUS");
			m.save();
			// The device is loaded again by name, so the text must have come through storage and
			// not from the object in memory.
			m = (MSL3Device) TestWork.reloaded(name);
			assertEquals("#STATUS", m.getGSMModem().getParaReadState());
		} finally {
			// Deletes the address even when an assertion fails.
			a.delete();
		}
	}
}
