package torronex.Device.AD08;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.TestWork;
import torronex.Device.AD08.Reader.AD08CurrentValueReader;
import torronex.Device.AD08.Reader.AD08DateReader;
import torronex.Device.AD08.Reader.AD08IdentifierReader;
import torronex.Device.AD08.Reader.AD08LPConfigReader;
import torronex.Device.AD08.Reader.AD08LPReader;
import torronex.Device.AD08.Reader.AD08SerialReader;
import torronex.Device.AD08.Reader.AD08SystemOffsetReader;
import torronex.Device.AD08.Reader.AD08VersionNrReader;
import torronex.Device.AD08.Writer.AD08DateWriter;
import torronex.Device.AD08.Writer.AD08DeleteWriter;
import torronex.Device.AD08.Writer.AD08SystemOffsetWriter;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.Modbus.ModbusFramesTest.Slave;

/**
 * The AD08 jobs of its panels (data, current values, memory configuration and memory read as
 * AD08LPPanel starts them, memory delete) against the AD08 stand-in.
 */
public class AD08JobsTest {

	static Slave slave;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initcomserver.bin", null);
		slave = new Slave("AD08", 41521);
	}

	@AfterAll
	static void stop() throws Exception {
		slave.close();
	}

	@Test
	void runsDataValueAndMemoryJobs() throws Exception {
		AD08Device d = slave.device(AD08Device.class, 23);
		assertTrue(slave.run(new AD08IdentifierReader(d)).isEmpty());
		assertEquals("AD08 Standin Halle", d.getIdentifier());
		slave.run(new AD08SerialReader(d));
		assertEquals("AD080042", d.getSerialNr());
		slave.run(new AD08VersionNrReader(d));
		assertEquals(0x0105, d.getVersion());

		d.setSystemOffset(37);
		assertTrue(slave.run(new AD08SystemOffsetWriter(d)).isEmpty());
		d.setSystemOffset(0);
		slave.run(new AD08SystemOffsetReader(d));
		assertEquals(37, d.getSystemOffset());

		long t = System.currentTimeMillis() + 7200000L;
		d.setTime(t);
		assertTrue(slave.run(new AD08DateWriter(d)).isEmpty());
		slave.run(new AD08DateReader(d));
		assertEquals(t, d.getTime(), 5000);

		slave.run(new AD08CurrentValueReader(d));
		assertEquals(12.5, d.getAnalogValue().getCalcValue()[0], 0.001);
		assertEquals(19.5, d.getAnalogValue().getCalcValue()[7], 0.001);

		// memory: configuration, then the periods of the last three hours (all four value kinds)
		long till = System.currentTimeMillis(), from = till - 3 * 3600000L;
		ArrayList<BasicReader> lp = new ArrayList<BasicReader>();
		lp.add(new AD08LPConfigReader(d));
		lp.add(new AD08LPReader(d, from, till, false));
		for (BasicReader r : lp)
			assertTrue(slave.run(r).isEmpty());
		assertTrue(d.getLPConfig().isMomentan() && d.getLPConfig().isMax());
		assertTrue(d.ad08Data().size() >= 11, "periods " + d.ad08Data().size());
		AD08Data p = d.ad08Data().get(0);
		assertTrue(p.getTime() >= from && p.getTime() <= till);
		double v = (100 + p.getTime() / 900000L % 96) / 10.0;
		assertEquals(v, p.getValueMomentan(0), 0.001);
		assertEquals(v + 1, p.getValueMax(0), 0.001);

		assertTrue(slave.run(new AD08DeleteWriter(d)).isEmpty());
		d.ad08Data().clear();
		slave.run(new AD08LPReader(d, from, till, false));
		assertEquals(0, d.ad08Data().size());
	}
}
