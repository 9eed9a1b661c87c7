/*
 * Drives a VIDA device against a Slave on a local TCP port, with one device and one Slave created
 * in start and shared by all tests. logsInReadsClockGatewayAndProfile logs in, reads the clock,
 * writes it twice through the data panel, reads the gateway and then loads the profile rows. The
 * other two tests send no traffic: they build and check frames, checksums, end detection and the
 * login data request, and they still need the device made in start. stop closes the device with
 * the Slave before closing the Slave itself.
 */
package torronex.Device.Vida;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.DataRow;
import torronex.TCPPort;
import torronex.TestWork;
import torronex.Device.Common.Modbus.ModbusFramesTest.Slave;
import torronex.Device.Vida.Reader.VidaDateReader;
import torronex.Device.Vida.Reader.VidaEndFinder;
import torronex.Device.Vida.Reader.VidaGatewayReader;
import torronex.Gui.Device.Vida.VidaDataPanel;

/**
 * The VIDA 122 jobs: Connect with its login (VidaDevice.open over TCP), clock and gateway read,
 * clock write ("Schreiben", "PC-Zeit schreiben": VidaDataPanel) and the load profile (VidaLPPanel:
 * device.readLP), against the VIDA stand-in, and the rules of its frames.
 */
public class VidaJobsTest {

	static Slave slave;
	static VidaDevice d;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", "InternType=1");
		// The VIDA 84 test class listens on 41357, so the two Slaves use different ports.
		slave = new Slave("Vida", 41356);
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("Name", "VIDA test");
		m.put("Geraetetyp", "8");
		// The device keeps its settings in a temporary file that is removed when the JVM exits.
		File f = File.createTempFile("vida", ".txt");
		f.deleteOnExit();
		d = new VidaDevice(f, m);
		d.setPassword("vida");
		d.setTCPAddress(slave.tcp);
		// The port is looked up from the same host:port string that is given as the TCP address.
		d.setPort(TCPPort.findTCPPort(slave.tcp));
	}

	@AfterAll
	static void stop() throws Exception {
		d.close(slave);
		slave.close();
	}

	@Test
	void logsInReadsClockGatewayAndProfile() throws Exception {
		// open is expected to return 10 once the login with the password set in start succeeds.
		assertEquals(10, d.open(slave), "login");
		assertTrue(d.isLoggedIn());
		slave.run(new VidaDateReader(d));
		// The device clock read back must lie within 5000 ms of the PC clock.
		assertEquals((double) System.currentTimeMillis(), d.getTime(), 5000);
		// The MainPanel works as a semaphore: each tryAcquire waits up to 15 s for the permit that
		// the panel's job gives when it ends.
		TestWork.MainPanel active = new TestWork.MainPanel();
		VidaDataPanel p = new VidaDataPanel(null, active, d);
		p.initComponents();
		// Three hours back (3 * 3600000 = 10800000 ms) is far enough from the PC time that the
		// later PC-Zeit write can be told apart from this one.
		long t = System.currentTimeMillis() - 3 * 3600000L;
		d.setTime(t);
		p.init();
		p.jBWrite_actionPerformed(null);
		assertTrue(active.tryAcquire(15, TimeUnit.SECONDS), "Schreiben done");
		slave.run(new VidaDateReader(d));
		assertEquals((double) t, d.getTime(), 5000);
		// Leftover permits are cleared so that the next tryAcquire waits for the PC-Zeit job
		// alone.
		active.drainPermits();
		p.jBPCTime_actionPerformed(null);
		assertTrue(active.tryAcquire(15, TimeUnit.SECONDS), "PC-Zeit schreiben done");
		p.removeListener();
		slave.run(new VidaDateReader(d));
		assertEquals((double) System.currentTimeMillis(), d.getTime(), 5000);
		slave.run(new VidaGatewayReader(d));
		assertEquals("4711000815", d.getGateWay());

		long from = System.currentTimeMillis() - 3 * 3600000L;
		// The profile job reports its writes and errors to the Slave.
		d.setWriteListener(slave);
		d.setErrorListener(slave);
		d.readLP(from);
		// Polls at most 50 × 100 ms = 5 s for the first rows.
		for (int i = 0; i < 50 && d.vidaData().isEmpty(); i++)
			Thread.sleep(100);
		// Three hours hold 12 quarter hours, so at least 11 rows are expected even when the start
		// falls inside a quarter.
		assertTrue(d.vidaData().size() >= 11, "rows " + d.vidaData().size());
		DataRow r = d.vidaData().get(0);
		// q is the quarter of the UTC day, because a day of 86400000 ms is exactly 96 × 900000.
		// For example, a row at 10:15 UTC gives q = 41 and the values 141, 241 and 341.
		long q = r.getTime() / 900000L % 96;
		assertEquals(100 + q, r.getDouble(0), 1e-9);
		assertEquals(200 + q, r.getDouble(1), 1e-9);
		assertEquals(300 + q, r.getDouble(2), 1e-9);
	}

	@Test
	void framesCarryLengthAndSum() throws Exception {
		VidaPara p = new VidaPara(d);
		p.setID(0x12);
		p.setRequestCode(2);
		p.setString(3, 4, "vida");
		// The frame is id, request code, length byte, data and one sum byte. Here
		// 0x12+2+4+'v'+'i'+'d'+'a' = 444, which is kept as the byte 188.
		assertArrayEquals(new byte[] { 0x12, 2, 4, 'v', 'i', 'd', 'a', (byte) (0x12 + 2 + 4 + 'v' + 'i' + 'd' + 'a') },
				p.getData());
		// An answer with id 0x12, code 0 and length 0 needs the sum 0x12, so changing the last
		// byte to 0x13 makes it invalid.
		byte[] answer = { 0x12, 0, 0, 0x12 };
		assertTrue(new VidaPara(d, answer).isOK());
		answer[3] = 0x13;
		assertFalse(new VidaPara(d, answer).isOK());

		VidaEndFinder f = new VidaEndFinder(this);
		// Byte 2 gives the data length, so the frame ends after 3 + 4 data bytes + 1 sum byte = 8
		// bytes.
		assertTrue(f.isEnd(new byte[] { 7, 7, 4, 1, 2, 3, 4, 0 }));
		assertFalse(f.isEnd(new byte[] { 7, 7, 4, 1 }));
		assertFalse(f.isEnd(new byte[] { 7, 7, 4, 1, 2, 3, 4 }), "sum still missing");
		// The Writer package's end finder also does not see an end before the sum byte.
		assertFalse(new torronex.Device.Vida.Writer.VidaEndFinder(this).isEnd(new byte[] { 6, 6, 4, 1, 2, 3, 4 }));
		// open length: ends with the 0 record length before the sum
		assertFalse(f.isEnd(new byte[] { 4, 4, (byte) 0xFF, 9, 1, 2, 3, 4, 0, 0x40, 1, 0x20 }));
		// The 0 record length followed by the sum byte 0x55 completes the open-length answer.
		assertTrue(f.isEnd(new byte[] { 4, 4, (byte) 0xFF, 9, 1, 2, 3, 4, 0, 0x40, 1, 0x20, 0, 0x55 }));
		assertFalse(f.isEnd(new byte[] { 4, 4, (byte) 0xFF, 9, 1, 2, 3, 4, 0, 0x40 }), "channel 0, no end");
	}

	@Test
	void loginDataRequestSendsYesterdaysMidnight() throws Exception {
		// In the login data request, byte 2 is the data length and the four bytes from index 3
		// hold the time in seconds.
		byte[] s = new VidaLogin(d, null).getSequenceData();
		// This is the epoch second of yesterday's local midnight, computed the same way the
		// request is expected to compute it.
		long t = LocalDate.now().minusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		assertEquals(4, s[2]);
		assertEquals(t, new VidaPara(d, s).getLong(3, 4));
	}
}
