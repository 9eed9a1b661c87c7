/*
 * Runs each AD08 reader and writer job against the AD08 device that Slave serves on loopback port
 * 41521, in the way the panels start them. The jobs cover the identifier, the serial and version
 * numbers, the system offset, the clock, the current values, the memory configuration and periods,
 * and the memory delete, plus the baud read, a bus that echoes requests, a firmware update and
 * saved settings. Every job goes through Slave.run, which starts it, waits for it and returns the
 * error texts it reported. Most checks write a value, reset the field on the device object, then
 * read it back, so that only the reader can have restored it.
 */
package torronex.Device.AD08;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.TCPPort;
import torronex.TestWork;
import torronex.Device.AD08.Reader.AD08BaudReader;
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
import torronex.Device.AD08.Writer.AD08IdentifierWriter;
import torronex.Device.AD08.Writer.AD08SystemOffsetWriter;
import torronex.Device.AD08.Writer.AD08UpdateWriter;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicDeviceType;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.Modbus.ModbusFramesTest.Slave;
import torronex.ProEnergy.PEAddress;

/**
 * The AD08 jobs of its panels (data, current values, memory configuration and memory read as
 * AD08LPPanel starts them, memory delete) against the AD08 stand-in.
 */
public class AD08JobsTest {

	/**
	 * Shared by all tests in the class: it is created once in start and closed in stop, which also
	 * closes every device that Slave.device opened.
	 */
	static Slave slave;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initcomserver.bin", null);
		// Each job test class here serves its device on its own port (41521, 41522, 41523), and a
		// further Slave uses 41526.
		slave = new Slave("AD08", 41521);
	}

	@AfterAll
	static void stop() throws Exception {
		slave.close();
	}

	@Test
	void runsDataValueAndMemoryJobs() throws Exception {
		// Builds a type-23 device pointing at the served port, opens it (open must return 10) and
		// registers it for closing in stop.
		AD08Device d = slave.device(AD08Device.class, 23);
		// An empty list means the job reported no error through writeError.
		assertTrue(slave.run(new AD08IdentifierReader(d)).isEmpty());
		assertEquals("AD08 Standin Halle", d.getIdentifier());
		// a shorter identifier replaces the whole old one
		d.setIdentifier("Keller");
		assertTrue(slave.run(new AD08IdentifierWriter(d)).isEmpty());
		slave.run(new AD08IdentifierReader(d));
		assertEquals("Keller", d.getIdentifier());
		slave.run(new AD08SerialReader(d));
		assertEquals("AD080042", d.getSerialNr());
		slave.run(new AD08VersionNrReader(d));
		assertEquals(0x0105, d.getVersion());

		d.setSystemOffset(37);
		assertTrue(slave.run(new AD08SystemOffsetWriter(d)).isEmpty());
		// Reset to zero so the assertion can only pass if the reader stored 37.
		d.setSystemOffset(0);
		slave.run(new AD08SystemOffsetReader(d));
		assertEquals(37, d.getSystemOffset());

		// Two hours (7200000 ms) ahead of the local clock, so a read that returned the current
		// time instead of the written one would miss the 5000 ms tolerance below.
		long t = System.currentTimeMillis() + 7200000L;
		d.setTime(t);
		assertTrue(slave.run(new AD08DateWriter(d)).isEmpty());
		slave.run(new AD08DateReader(d));
		assertEquals((double) t, d.getTime(), 5000);

		slave.run(new AD08CurrentValueReader(d));
		assertEquals(12.5, d.getAnalogValue().getCalcValue()[0], 0.001);
		assertEquals(19.5, d.getAnalogValue().getCalcValue()[7], 0.001);

		// memory: configuration, then the periods of the last three hours (all four value kinds)
		long till = System.currentTimeMillis(), from = till - 3 * 3600000L;
		ArrayList<BasicReader> lp = new ArrayList<BasicReader>();
		lp.add(new AD08LPConfigReader(d));
		// The false flag is passed as the panel passes it; the period window is from..till, three
		// hours back from now.
		lp.add(new AD08LPReader(d, from, till, false));
		for (BasicReader r : lp)
			assertTrue(slave.run(r).isEmpty());
		assertTrue(d.getLPConfig().isMomentan() && d.getLPConfig().isMax());
		// Three hours span 12 quarter-hours, and the check asks for at least 11 periods.
		assertTrue(d.ad08Data().size() >= 11, "periods " + d.ad08Data().size());
		AD08Data p = d.ad08Data().get(0);
		assertTrue(p.getTime() >= from && p.getTime() <= till);
		// Expected value from the period's quarter-hour of the UTC day, for example index 40 gives
		// (100 + 40) / 10 = 14.0; the max column must then be 15.0.
		double v = (100 + p.getTime() / 900000L % 96) / 10.0;
		assertEquals(v, p.getValueMomentan(0), 0.001);
		assertEquals(v + 1, p.getValueMax(0), 0.001);

		assertTrue(slave.run(new AD08DeleteWriter(d)).isEmpty());
		// Cleared so the size check below counts only what the second read returns.
		d.ad08Data().clear();
		slave.run(new AD08LPReader(d, from, till, false));
		assertEquals(0, d.ad08Data().size());
	}

	/** The baud register holds code 3: the read stores 28800 on the device, which the panel shows and saves. */
	@Test
	void baudReaderStoresTheRateOnTheDevice() throws Exception {
		AD08Device d = slave.device(AD08Device.class, 23);
		d.setBaud(9600);
		assertTrue(slave.run(new AD08BaudReader(d)).isEmpty());
		// The rate is checked after close, so it must remain on the device object itself.
		d.close(slave);
		assertEquals(28800, d.getBaud());
	}

	/** A bus that echoes the request: the echo is no answer, the serial number stays. */
	@Test
	void serialReaderRejectsTheEchoedRequest() throws Exception {
		// Echo server: every chunk read is written back unchanged until read returns end of stream
		// or zero bytes.
		try (ServerSocket echo = TestWork.serve((in, out) -> {
			byte[] b = new byte[256];
			for (int n; (n = in.read(b)) > 0;)
				out.write(b, 0, n);
		}, 41528)) {
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("name", "AD08 Echo");
			m.put("Geraetetyp", "23");
			File f = File.createTempFile("device", ".txt");
			f.deleteOnExit();
			// Built directly rather than through Slave.device, so it is not in Slave's list and
			// has to be closed here.
			AD08Device d = new AD08Device(f, m);
			d.setTCPAddress("127.0.0.1:41528");
			d.setPort(TCPPort.findTCPPort("127.0.0.1:41528"));
			assertEquals(10, d.open(slave));
			// A known serial is set first: the reader must leave it untouched when the only reply
			// is the echo.
			d.setSerialNr("AD080042");
			List<String> errors = slave.run(new AD08SerialReader(d));
			d.close(slave);
			assertEquals("AD080042", d.getSerialNr());
			assertTrue(errors.contains("Error echo!\r\n"), errors.toString());
		}
	}

	/** An update file of whole 100-byte blocks: the writer waits for the answer to the last one. */
	@Test
	void updateOfWholeBlocksWaitsForTheLastAnswer() throws Exception {
		AD08Device d = slave.device(AD08Device.class, 23);
		d.setUpdateTimeOut(10);
		// 200 bytes make exactly two whole 100-byte blocks.
		File f = TestWork.updateFile("ad08", 200);
		d.setUpdateFile(f.getPath());
		StringBuffer written = new StringBuffer();
		AD08UpdateWriter w = new AD08UpdateWriter(d);
		// The write listener collects the writer's progress text and errors are dropped; the
		// outcome is judged only by the text.
		BasicReader.startReader((s, t) -> written.append(t), (s, type, t) -> { }, w);
		w.join(15000);
		d.close(slave);
		assertTrue(written.indexOf("UPDATE OK") >= 0, written.toString());
	}

	/** The clock fields (year as an offset from 2000) stay the same over load and save. */
	@Test
	void savedYearStaysOverLoadAndSave() throws Exception {
		// The nanoTime suffix keeps the address and device names unique across runs, and the
		// finally block deletes the address.
		PEAddress a = PEAddress.createNew("AD08JobsTest " + System.nanoTime());
		try {
			String name = "AD08 Jahr " + System.nanoTime();
			AD08Device d = (AD08Device) a.createDevice(BasicDeviceType.getDefault().get(23, 0), null, name);
			d.setTime(System.currentTimeMillis());
			d.save();
			// Two reload-and-save rounds, so a year that shifts on any load or save would no
			// longer match.
			for (int i = 0; i < 2; i++) {
				d = (AD08Device) TestWork.reloaded(name);
				d.save();
			}
			// The saved "jahr" parameter holds the year minus 2000, so year 2000 + n is stored as
			// n.
			assertEquals("" + (Calendar.getInstance().get(Calendar.YEAR) - 2000), BasicDevice.readParaMap(d.getFile()).get("jahr"));
		} finally {
			a.delete();
		}
	}
}
