package torronex.Device.AD44;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.TestWork;
import torronex.Device.AD44.Reader.AD44IdentifierReader;
import torronex.Device.AD44.Reader.AD44ImpulsInputValueReader;
import torronex.Device.AD44.Reader.AD44ProgramDataReader;
import torronex.Device.AD44.Reader.AD44RelaisOnOffReader;
import torronex.Device.AD44.Reader.AD44ResistorValuesReader;
import torronex.Device.AD44.Reader.AD44SystemOffsetReader;
import torronex.Device.AD44.Writer.AD44ProgramDataWriter;
import torronex.Device.AD44.Writer.AD44RelaisOnOffWriter;
import torronex.Device.AD44.Writer.AD44ResistorValuesWriter;
import torronex.Device.AD44.Writer.AD44SystemOffsetWriter;
import torronex.Device.Common.Modbus.ModbusFramesTest.Slave;

/**
 * The AD44 / MRE jobs of its panels (identity, impulse values, relays, resistor table, program
 * rows written in blocks of 20 as AD44ProgramPanel writes them and read back page by page)
 * against the AD44 stand-in.
 */
public class AD44JobsTest {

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
		AD44Device d = slave.device(AD44Device.class, 30);
		assertTrue(slave.run(new AD44IdentifierReader(d)).isEmpty());
		assertEquals("AD44 Standin MRE", d.getIdentifier());
		d.setSystemOffset(37);
		assertTrue(slave.run(new AD44SystemOffsetWriter(d)).isEmpty());
		d.setSystemOffset(0);
		slave.run(new AD44SystemOffsetReader(d));
		assertEquals(37, d.getSystemOffset());
		slave.run(new AD44ImpulsInputValueReader(d));
		assertEquals(100.0, d.getImpulsInput().getValue()[0], 0.001);
		assertEquals(400.0, d.getImpulsInput().getValue()[3], 0.001);

		boolean[] relays = { true, false, false, true };
		d.getRelaisInput().setValue(relays.clone());
		assertTrue(slave.run(new AD44RelaisOnOffWriter(d)).isEmpty());
		d.getRelaisInput().setValue(new boolean[4]);
		slave.run(new AD44RelaisOnOffReader(d));
		assertArrayEquals(relays, java.util.Arrays.copyOf(d.getRelaisInput().getValue(), 4));

		d.getResistor().resistorValues().get(60).setResistance(1234);
		assertTrue(slave.run(new AD44ResistorValuesWriter(d)).isEmpty());
		d.getResistor().resistorValues().get(60).setResistance(0);
		slave.run(new AD44ResistorValuesReader(d));
		assertEquals(1234, d.getResistor().resistorValues().get(60).getResistance());

		long t0 = System.currentTimeMillis() / 60000L * 60000L;
		d.programRows().clear();
		for (int i = 0; i < 25; i++)
			d.programRows().add(new ProgramRow(t0 + i * 3600000L, 20.0 + i / 10.0));
		for (int idx = 0; idx < 25; idx += 20)
			assertTrue(slave.run(new AD44ProgramDataWriter(d, idx)).isEmpty());
		slave.run(new AD44ProgramDataReader(d));
		assertEquals(25, d.programRows().size());
		assertEquals(t0 + 24 * 3600000L, d.programRows().get(24).getTime());
		assertEquals(22.4, d.programRows().get(24).getTemperature(), 0.001);
	}
}
