/*
 * Tests a VIDA 84 device against a Slave on port 41357, which is shared by all tests, while each
 * test builds its own device. readsClockGatewayAndProfile reads the clock, writes it twice through
 * the data panel, reads the gateway and loads the profile, whose rows arrive as CSV over HTTP. The
 * other tests send no traffic: they check that binary answers end by their length byte plus a sum,
 * that HTTP answers end by Content-Length counted from the blank line, how VidaParser turns
 * semicolon or comma CSV into DataRows, and the login request's timestamp.
 */
package torronex.Device.Vida84;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.DataRow;
import torronex.EndFinder;
import torronex.TestWork;
import torronex.Device.Common.Modbus.ModbusFramesTest.Slave;
import torronex.Device.Vida84.Reader.Vida84DateReader;
import torronex.Device.Vida84.Reader.Vida84EndFinder;
import torronex.Device.Vida84.Reader.Vida84GatewayReader;
import torronex.Gui.Device.Vida84.Vida84DataPanel;

/**
 * The VIDA 84 jobs over TCP (its modem branch dials RAS through the Windows "rasdial"): clock and
 * gateway read, clock write ("Schreiben", "PC-Zeit schreiben": Vida84DataPanel) and the load
 * profile over HTTP (Vida84LPPanel: device.readLP), against the VIDA 84 stand-in, and the end rules
 * of its binary and HTTP answers and the CSV.
 */
public class Vida84JobsTest {

	static Slave slave;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", "InternType=1");
		slave = new Slave("Vida84", 41357);
	}

	@AfterAll
	static void stop() throws Exception {
		slave.close();
	}

	@Test
	void readsClockGatewayAndProfile() throws Exception {
		// The device is taken from the Slave instead of being built and logged in here.
		Vida84Device d = slave.device(Vida84Device.class, 10);
		// For a successful read, the result that run returns is expected to be empty.
		assertTrue(slave.run(new Vida84DateReader(d)).isEmpty());
		assertEquals((double) System.currentTimeMillis(), d.getTime(), 5000);
		TestWork.MainPanel active = new TestWork.MainPanel();
		Vida84DataPanel p = new Vida84DataPanel(null, active, d);
		p.initComponents();
		long t = System.currentTimeMillis() - 3 * 3600000L;
		d.setTime(t);
		p.init();
		p.jBWrite_actionPerformed(null);
		assertTrue(active.tryAcquire(15, TimeUnit.SECONDS), "Schreiben done");
		slave.run(new Vida84DateReader(d));
		assertEquals((double) t, d.getTime(), 5000);
		active.drainPermits();
		p.jBPCTime_actionPerformed(null);
		assertTrue(active.tryAcquire(15, TimeUnit.SECONDS), "PC-Zeit schreiben done");
		p.removeListener();
		slave.run(new Vida84DateReader(d));
		assertEquals((double) System.currentTimeMillis(), d.getTime(), 5000);
		assertTrue(slave.run(new Vida84GatewayReader(d)).isEmpty());
		assertEquals("8400123456", d.getGateWay());

		d.setWriteListener(slave);
		d.setErrorListener(slave);
		// The start lies only one hour back, yet at least 96 rows are expected, so the answer is
		// expected to hold at least a full day of quarter hours.
		d.readLP(System.currentTimeMillis() - 3600000L);
		for (int i = 0; i < 50 && d.vida84Data().isEmpty(); i++)
			Thread.sleep(100);
		assertTrue(d.vida84Data().size() >= 96, "rows " + d.vida84Data().size());
		DataRow r = d.vida84Data().get(d.vida84Data().size() - 1);
		// The value is the UTC quarter of the day plus 100, divided by 10. For example, quarter 41
		// gives 14.1 in column 0 and 34.1 in column 2.
		double v = (100 + r.getTime() / 900000L % 96) / 10.0;
		assertEquals(v, r.getDouble(0), 1e-9);
		assertEquals(v + 20, r.getDouble(2), 1e-9);
	}

	@Test
	void binaryAnswersEndByLengthHttpByContentLength() throws Exception {
		// The clock answer is a length byte of 4, four data bytes and a sum byte.
		byte[] clock = { 7, 7, 4, 0x67, 0x10, 0x20, 0x30, 0 };
		// This is the binary end finder that the date reader hands out, taken from a device with
		// an empty settings map.
		EndFinder binary = new Vida84DateReader(new Vida84Device(java.io.File.createTempFile("v84", ".txt"),
				new java.util.HashMap<String, String>())).getEndFinder();
		assertTrue(binary.isEnd(clock));
		assertFalse(binary.isEnd(new byte[] { 7, 7, 4, 0x67 }));
		assertFalse(binary.isEnd(new byte[] { 7, 7, 4, 0x67, 0x10, 0x20, 0x30 }), "sum still missing");
		// The Reader package's Vida84EndFinder waits for an HTTP answer, so a binary clock frame
		// is no end for it.
		assertFalse(new Vida84EndFinder(this).isEnd(clock));

		// Content-Length 7 matches the body "1;2;3\r\n" exactly.
		String head = "HTTP/1.1 200 OK\r\nContent-Type: text/csv\r\nContent-Length: 7\r\n\r\n";
		assertFalse(new Vida84EndFinder(this).isEnd(head.getBytes()));
		// Only 3 of the 7 body bytes have arrived, so this is not yet an end.
		assertFalse(new Vida84EndFinder(this).isEnd((head + "1;2").getBytes()));
		assertTrue(new Vida84EndFinder(this).isEnd((head + "1;2;3\r\n").getBytes()));
		// further headers after Content-Length: the body is still counted from the blank line
		String more = "HTTP/1.1 200 OK\r\nContent-Length: 7\r\nContent-Type: text/csv\r\n\r\n";
		assertFalse(new Vida84EndFinder(this).isEnd((more + "1;2").getBytes()));
		assertTrue(new Vida84EndFinder(this).isEnd((more + "1;2;3\r\n").getBytes()));

		// The HTTP head is skipped and the column-name line gives no row. Then "12,5" with a
		// decimal comma becomes 12.5, and "-" becomes 0.
		VidaParser p = new VidaParser((head + "Datum;K1;K2\r\n14.12.2026 10:15:00;12,5;-\r\n").getBytes());
		p.parse();
		assertEquals(1, p.list().size());
		DataRow r = p.list().get(0);
		// The expected time is computed with the same getUTC conversion, so the check does not
		// depend on the machine's time zone.
		assertEquals(VidaParser.getUTC("14.12.2026 10:15:00", "dd.MM.yyyy HH:mm:ss"), r.getTime());
		assertEquals(12.5, r.getDouble(0), 1e-9);
		assertEquals(0, r.getDouble(1), 1e-9);
		// The second layout puts time before date inside quotes, separates fields with commas and
		// uses dots as decimal marks. It starts after an empty first line.
		VidaParser c = new VidaParser(("\r\n\"10:15:00 14.12.2026\",1.5,2.5\r\n").getBytes());
		c.parse();
		assertEquals(2.5, c.list().get(0).getDouble(1), 1e-9);
		assertEquals(VidaParser.getUTC("10:15:00 14.12.2026", "HH:mm:ss dd.MM.yyyy"), c.list().get(0).getTime());
	}

	@Test
	void loginDataRequestSendsYesterdaysMidnight() throws Exception {
		Vida84Device d = new Vida84Device(java.io.File.createTempFile("v84", ".txt"), new java.util.HashMap<String, String>());
		byte[] s = new Vida84Login(d, null).getSequenceData();
		long t = java.time.LocalDate.now().minusDays(1).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
		// Byte 2 holds the data length 4, and the seconds follow from index 3.
		assertEquals(4, s[2]);
		assertEquals(t, new Vida84Para(d, s).getLong(3, 4));
	}

	@Test
	void aValueThatIsNoNumberIsStoredAsZeroNotAsTheColumnBefore() throws Exception {
		// "n/a" in K2 becomes 0, and K3's 3 still lands at index 2, so the columns do not shift.
		VidaParser p = new VidaParser(("\r\nDatum;K1;K2;K3\r\n14.12.2026 10:15:00;12,5;n/a;3\r\n").getBytes());
		p.parse();
		DataRow r = p.list().get(0);
		assertEquals(12.5, r.getDouble(0), 1e-9);
		assertEquals(0, r.getDouble(1), 1e-9);
		assertEquals(3, r.getDouble(2), 1e-9);
	}
}
