/*
 * Runs the AD44 jobs against the AD44 device that Slave serves on loopback port 41523. It covers
 * the identifier, system offset, impulse values, relays, the resistor table, program rows written
 * in blocks and read back, the baud write and read, a firmware update, and settings kept over
 * reload and save. Each job runs through Slave.run, and an empty error list means success. Values
 * are written, the device field is then cleared, and a reader has to bring the written value back.
 */
package torronex.Device.AD44;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Calendar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.TestWork;
import torronex.Device.AD44.Reader.AD44BaudReader;
import torronex.Device.AD44.Reader.AD44IdentifierReader;
import torronex.Device.AD44.Reader.AD44ImpulsInputValueReader;
import torronex.Device.AD44.Reader.AD44ProgramDataReader;
import torronex.Device.AD44.Reader.AD44RelaisOnOffReader;
import torronex.Device.AD44.Reader.AD44ResistorValuesReader;
import torronex.Device.AD44.Reader.AD44SystemOffsetReader;
import torronex.Device.AD44.Writer.AD44BaudWriter;
import torronex.Device.AD44.Writer.AD44IdentifierWriter;
import torronex.Device.AD44.Writer.AD44ProgramDataWriter;
import torronex.Device.AD44.Writer.AD44RelaisOnOffWriter;
import torronex.Device.AD44.Writer.AD44ResistorValuesWriter;
import torronex.Device.AD44.Writer.AD44SystemOffsetWriter;
import torronex.Device.AD44.Writer.AD44UpdateWriter;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicDeviceType;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.Modbus.ModbusFramesTest.Slave;
import torronex.ProEnergy.PEAddress;

/**
 * The AD44 / MRE jobs of its panels (identity, impulse values, relays, resistor table, program
 * rows written in blocks of 20 as AD44ProgramPanel writes them and read back page by page)
 * against the AD44 stand-in.
 */
public class AD44JobsTest {

	/**
	 * Created once in start for all tests, and closed with its devices in stop.
	 */
	static Slave slave;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initcomserver.bin", null);
		slave = new Slave("AD44", 41523);
	}

	@AfterAll
	static void stop() throws Exception {
		slave.close();
	}

	@Test
	void runsValueRelayResistorAndProgramJobs() throws Exception {
		// A type-30 device, opened on the served port and registered for closing.
		AD44Device d = slave.device(AD44Device.class, 30);
		assertTrue(slave.run(new AD44IdentifierReader(d)).isEmpty());
		assertEquals("AD44 Standin MRE", d.getIdentifier());
		// a shorter identifier replaces the whole old one
		d.setIdentifier("Keller");
		assertTrue(slave.run(new AD44IdentifierWriter(d)).isEmpty());
		slave.run(new AD44IdentifierReader(d));
		assertEquals("Keller", d.getIdentifier());
		d.setSystemOffset(37);
		assertTrue(slave.run(new AD44SystemOffsetWriter(d)).isEmpty());
		d.setSystemOffset(0);
		// After the reset to zero, only the reader can have restored 37.
		slave.run(new AD44SystemOffsetReader(d));
		assertEquals(37, d.getSystemOffset());
		slave.run(new AD44ImpulsInputValueReader(d));
		assertEquals(100.0, d.getImpulsInput().getValue()[0], 0.001);
		assertEquals(400.0, d.getImpulsInput().getValue()[3], 0.001);

		boolean[] relays = { true, false, false, true };
		// A clone goes to the device, so clearing the device's array below leaves the expected
		// values intact.
		d.getRelaisInput().setValue(relays.clone());
		assertTrue(slave.run(new AD44RelaisOnOffWriter(d)).isEmpty());
		d.getRelaisInput().setValue(new boolean[4]);
		slave.run(new AD44RelaisOnOffReader(d));
		// Only the first four relay entries are compared.
		assertArrayEquals(relays, java.util.Arrays.copyOf(d.getRelaisInput().getValue(), 4));

		d.getResistor().resistorValues().get(60).setResistance(1234);
		assertTrue(slave.run(new AD44ResistorValuesWriter(d)).isEmpty());
		// Zeroed before the read so the read must bring back 1234 for entry 60.
		d.getResistor().resistorValues().get(60).setResistance(0);
		slave.run(new AD44ResistorValuesReader(d));
		assertEquals(1234, d.getResistor().resistorValues().get(60).getResistance());

		// Rounded down to a whole minute, for example 125000 ms becomes 120000 ms.
		long t0 = System.currentTimeMillis() / 60000L * 60000L;
		d.programRows().clear();
		// 25 rows one hour apart, with temperatures from 20.0 to 22.4 in steps of 0.1; row 24 is
		// 20.0 + 24 / 10 = 22.4.
		for (int i = 0; i < 25; i++)
			d.programRows().add(new ProgramRow(t0 + i * 3600000L, 20.0 + i / 10.0));
		// Two writer jobs with start indices 0 and 20: the second one covers rows 20 to 24.
		for (int idx = 0; idx < 25; idx += 20)
			assertTrue(slave.run(new AD44ProgramDataWriter(d, idx)).isEmpty());
		slave.run(new AD44ProgramDataReader(d));
		assertEquals(25, d.programRows().size());
		assertEquals(t0 + 24 * 3600000L, d.programRows().get(24).getTime());
		assertEquals(22.4, d.programRows().get(24).getTemperature(), 0.001);
		// 20.4 times 100 is 2039.99... in binary: it goes out as 2040
		assertEquals(20.4, d.programRows().get(4).getTemperature(), 0.001);
	}

	/** The baud written as the panel's writeBaud does is read back and stored on the device, which the panel shows and saves. */
	@Test
	void baudReaderStoresTheRateOnTheDevice() throws Exception {
		AD44Device d = slave.device(AD44Device.class, 30);
		// The new rate goes through the baud writer, then the stored rate is set to 9600 so that
		// only the reader can make it 38400.
		d.setNewBaud(38400);
		assertTrue(slave.run(new AD44BaudWriter(d)).isEmpty());
		d.setBaud(9600);
		assertTrue(slave.run(new AD44BaudReader(d)).isEmpty());
		d.close(slave);
		assertEquals(38400, d.getBaud());
	}

	/** An update file of whole 100-byte blocks: the writer waits for the answer to the last one. */
	@Test
	void updateOfWholeBlocksWaitsForTheLastAnswer() throws Exception {
		AD44Device d = slave.device(AD44Device.class, 30);
		d.setUpdateTimeOut(10);
		// Two whole 100-byte blocks, so the writer must wait for the answer to the second block.
		File f = TestWork.updateFile("ad44", 200);
		d.setUpdateFile(f.getPath());
		StringBuffer written = new StringBuffer();
		AD44UpdateWriter w = new AD44UpdateWriter(d);
		// Progress text is collected in written and errors are ignored; the check looks for UPDATE
		// OK.
		BasicReader.startReader((s, t) -> written.append(t), (s, type, t) -> { }, w);
		w.join(15000);
		d.close(slave);
		assertTrue(written.indexOf("UPDATE OK") >= 0, written.toString());
	}

	/** The year (an offset from 2000) and a fractional temperature offset stay the same over load and save. */
	@Test
	void savedSettingsStayOverLoadAndSave() throws Exception {
		// The unique name keeps runs apart, and the finally block removes the address and what it
		// holds.
		PEAddress a = PEAddress.createNew("AD44JobsTest " + System.nanoTime());
		try {
			String name = "AD44 Jahr " + System.nanoTime();
			AD44Device d = (AD44Device) a.createDevice(BasicDeviceType.getDefault().get(30, 0), null, name);
			d.setTime(System.currentTimeMillis());
			// A fractional value checks that the offset is not rounded to a whole number on save
			// or load.
			d.getResistor().setTemperatureOffset(0.5);
			d.save();
			// Two reload-and-save rounds, so any drift in a single round would show.
			for (int i = 0; i < 2; i++) {
				d = (AD44Device) TestWork.reloaded(name);
				d.save();
			}
			// The year is stored minus 2000, so year 2000 + n becomes "n".
			assertEquals("" + (Calendar.getInstance().get(Calendar.YEAR) - 2000), BasicDevice.readParaMap(d.getFile()).get("jahr"));
			assertEquals(0.5, d.getResistor().getTemperatureOffset());
		} finally {
			a.delete();
		}
	}
}
