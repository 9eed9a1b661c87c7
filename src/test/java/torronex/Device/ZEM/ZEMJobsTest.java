/*
 * Runs ZEMDevice.readLP over the last day against a Slave on port 41358, polls until 96 rows
 * arrive, and checks the last row's time and value. The second test builds a DataInitRequest
 * frame, then assembles a DataResult answer byte by byte to check the frame sums, record unpacking
 * and the end rule of ZEMReadEndFinder.
 */
package torronex.Device.ZEM;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.TestWork;
import torronex.Device.Common.Modbus.ModbusFramesTest.Slave;
import torronex.Device.ZEM.Reader.DataInitRequest;
import torronex.Device.ZEM.Reader.DataResult;
import torronex.Device.ZEM.Reader.ZEMReadEndFinder;

/**
 * The ZEM load profile (ZEMLPPanel: device.readLP, the init request and then the data requests in
 * steps of 10) against the ZEM stand-in, and the rules of its frames and records.
 */
public class ZEMJobsTest {

	static Slave slave;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", "InternType=1");
		slave = new Slave("ZEM", 41358);
	}

	@AfterAll
	static void stop() throws Exception {
		slave.close();
	}

	@Test
	void readsTheLoadProfile() throws Exception {
		ZEMDevice d = slave.device(ZEMDevice.class, 43);
		d.setWriteListener(slave);
		d.setErrorListener(slave);
		d.readLP(System.currentTimeMillis() - 86400000L);
		// Polls up to 80 × 100 ms = 8 s until 96 rows are in.
		for (int i = 0; i < 80 && d.zemData().size() < 96; i++)
			Thread.sleep(100);
		assertEquals(96, d.getAnzahlDaten());
		assertEquals(96, d.zemData().size());
		ZEMData last = d.zemData().get(95);
		// The current time is floored to the quarter hour; the last row must lie within 1000 ms of
		// it and hold 100 plus its slot of the day.
		long q = System.currentTimeMillis() / 900000L * 900000L;
		assertEquals((double) q, last.getTime(), 1000);
		assertEquals(100 + q / 900000L % 96, last.getValue(), 1e-9);
	}

	@Test
	void framesSumFromTheSecondByteAndRecordsUnpack() {
		DataInitRequest init = new DataInitRequest();
		init.setGruppennummer(64);
		init.setKanal(2);
		init.setMessdatentyp(128);
		byte[] f = init.getData();
		assertEquals(16, f.length);
		assertEquals(0x1B, f[0]);
		assertEquals(6, f[7]);
		// The sum covers the set fields and the 6 at index 7 and is stored low byte first: 64 + 6
		// + 128 + 2 = 200 gives bytes 200 and 0.
		int sum = 64 + 6 + 128 + 2;
		assertArrayEquals(new byte[] { (byte) sum, (byte) (sum >> 8) }, new byte[] { f[14], f[15] });

		// answer: 1A, length 8 (count 2 + one 6-byte record), sum low byte first, ACK 06
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		int h = c.get(Calendar.HOUR_OF_DAY), day = c.get(Calendar.DAY_OF_MONTH), m = c.get(Calendar.MONTH) + 1;
		// The record holds 0x1234 low byte first. The hour's low nibble sits in the high half of
		// byte 3, the rest of the hour shares byte 4 with the day shifted left by one, and the
		// month fills the high nibble of byte 5.
		byte[] rec = { (byte) 0x34, 0x12, 0, (byte) ((h & 0xF) << 4), (byte) ((h >> 4) | day << 1), (byte) (m << 4) };
		// 3 head + 2 count + 6 record + 2 sum + 1 trailing byte = 14 bytes.
		byte[] a = new byte[3 + 2 + 6 + 2 + 1];
		a[0] = 0x1A;
		a[1] = 8;
		a[3] = 1;
		System.arraycopy(rec, 0, a, 5, 6);
		// The sum runs over bytes 1 to 10 and skips the leading 0x1A.
		int s = 0;
		for (int i = 1; i < 11; i++)
			s += a[i] & 0xFF;
		a[11] = (byte) s;
		a[12] = (byte) (s >> 8);
		a[13] = 6;
		DataResult r = new DataResult(a);
		assertTrue(r.checkCRC());
		assertEquals(1, r.getAnzahDaten());
		assertEquals(1, r.list().size());
		ZEMData z = r.list().get(0);
		assertEquals(0x1234, z.getValue(), 1e-9);
		// The times are compared in whole seconds because the Calendar keeps the current
		// milliseconds.
		assertEquals(c.getTimeInMillis() / 1000, z.getTime() / 1000);

		ZEMReadEndFinder e = new ZEMReadEndFinder(this);
		// 11 bytes is short of the 14 that length 8 implies.
		assertFalse(e.isEnd(new byte[] { 0x1A, 8, 0, 1, 0, 1, 2, 3, 4, 5, 6 }));
		assertTrue(e.isEnd(a));
	}
}
