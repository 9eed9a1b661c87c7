/*
 * Drives GSMModemDevice configuration through DeviceReader and DeviceWriter using the Slave
 * helper, then checks GSMModemPara block encoding and the two end finders offline. The read-write
 * test writes two changed fields, clears them locally and reads again, so the values can only come
 * back from the device; a field left unchanged is checked to survive the write. slave.run returns
 * a collection that is empty when the job succeeds.
 */
package torronex.Device.GSMModem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.TestWork;
import torronex.Device.Common.Modbus.ModbusFramesTest.Slave;

/**
 * The Konfiguration tab of the FW modem box (read and write of bit rate, wait times and AT
 * strings, as GSMModemConfigPanel starts DeviceReader/DeviceWriter) against its stand-in, and the
 * rules of its "~" frames.
 */
public class GSMModemJobsTest {

	static Slave slave;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", "InternType=1");
		slave = new Slave("GSMModem", 41351);
	}

	@AfterAll
	static void stop() throws Exception {
		slave.close();
	}

	@Test
	void readsAndWritesTheConfiguration() throws Exception {
		GSMModemDevice d = slave.device(GSMModemDevice.class, 19);
		assertTrue(slave.run(new DeviceReader(d)).isEmpty());
		assertEquals(4, d.getBitRate());
		assertEquals(30, d.getWait_ON_MIN());
		assertEquals("ats0=1e0", d.getAtBefehle1());
		assertEquals("at", d.getAtBefehle3());

		d.setAtBefehle2("at&f");
		d.setWait_OFF_STD(12);
		assertTrue(slave.run(new DeviceWriter(d)).isEmpty());
		d.setAtBefehle2("");
		d.setWait_OFF_STD(0);
		slave.run(new DeviceReader(d));
		assertEquals("at&f", d.getAtBefehle2());
		assertEquals(12, d.getWait_OFF_STD());
		assertEquals("ats0=1e0", d.getAtBefehle1());
	}

	@Test
	void blocksCarryTheirSumAndEndInTilde() {
		GSMModemPara p = new GSMModemPara();
		p.setByte(0, 6);
		p.addString("at");
		p.addString("");
		p.addString("ath");
		byte[] b = p.getData();
		// Byte 0 equals the block length minus one, so it gives the number of bytes that follow.
		// An empty string still takes a slot, as getString(1) shows.
		assertEquals(b.length - 1, b[0]);
		assertEquals('~', b[b.length - 1]);
		GSMModemPara read = new GSMModemPara(b);
		assertTrue(read.checkCRC());
		assertEquals(6, read.getByte(0));
		assertEquals("at", read.getString(0));
		assertEquals("", read.getString(1));
		assertEquals("ath", read.getString(2));

		// a reply that starts with the echoed "~~~" is read from behind it
		byte[] echoed = new byte[b.length + 3];
		echoed[0] = echoed[1] = echoed[2] = '~';
		System.arraycopy(b, 0, echoed, 3, b.length);
		assertTrue(new GSMModemPara(echoed).checkCRC());
		// Flipping one bit of a data byte breaks the sum.
		b[9] ^= 1;
		assertFalse(new GSMModemPara(b).checkCRC());

		GSMModemEndFinder read4 = new GSMModemEndFinder(this);
		assertFalse(read4.isEnd("~~~~".getBytes()));
		assertFalse(read4.isEnd("\r\nOK\r\n".getBytes()));
		// The corrupted block is still accepted as an end, so this end finder goes by the block's
		// shape, not its sum. A run of '~' alone and a bare OK reply are not ends.
		assertTrue(read4.isEnd(b));
		GSMModemWriteEndFinder write = new GSMModemWriteEndFinder(this);
		// Write replies end with a "Parameter ok" line. An ERROR line, or "ok" with no line breaks
		// around it, is not an end.
		assertTrue(write.isEnd("\r\nParameter ok\r\n".getBytes()));
		assertFalse(write.isEnd("ok ok".getBytes()));
		assertFalse(write.isEnd("\r\nERROR in block\r\n".getBytes()));
	}
}
