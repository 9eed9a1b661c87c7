/*
 * Runs the PWM box reader, writer and text jobs through ModbusFramesTest.Slave against two StandIn
 * servers and checks each result on the device. It then checks frame bytes, checksum, step
 * encoding and the end finders on byte arrays. The tests treat an empty result of slave.run as
 * success. A second slave on its own port serves PWMJob, so closing that device leaves the device
 * of the first test alone.
 */
package torronex.Device.PWMBox;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.TestWork;
import torronex.Device.Common.Modbus.ModbusFramesTest.Slave;
import torronex.Gui.Device.PWMBox.PWMJob.PWMJob;

/**
 * The PWM box jobs (Basiseinstellungen read/write, measured values, program reset, program data
 * read/write as PWMBoxBasicPanel/PWMBoxDataPanel start them, and the PWMBox-Job logging the
 * boxes) against the PWM box stand-in, and the frame and step rules they rest on.
 */
public class PWMBoxJobsTest {

	static Slave slave;
	static Slave jobSlave;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", "InternType=1");
		slave = new Slave("PWMBox", 41353);
		jobSlave = new Slave("PWMBox", 41354);
	}

	@AfterAll
	static void stop() throws Exception {
		slave.close();
		jobSlave.close();
	}

	@Test
	void readsAndWritesConfigurationProgramAndValues() throws Exception {
		PWMBoxDevice d = slave.device(PWMBoxDevice.class, 21);
		assertTrue(slave.run(new PWMBoxBasicConfigReader(d)).isEmpty());
		assertEquals(1000, d.getFrequenz());
		assertEquals(10, d.getPeriod());
		d.setFrequenz(500);
		d.setPolaritaet(true);
		d.setCorrectValue(-3);
		assertTrue(slave.run(new PWMBoxBasicConfigWriter(d)).isEmpty());
		// Frequency is zeroed after the write, so the 500 after the reread must come from the box.
		d.setFrequenz(0);
		slave.run(new PWMBoxBasicConfigReader(d));
		assertEquals(500, d.getFrequenz());
		assertTrue(d.getPolaritaet());
		assertEquals(-3, d.getCorrectValue());

		slave.run(new PWMBoxBasicDataReader(d));
		assertEquals(3, d.pwmData().size());
		ArrayList<PWMData> program = new ArrayList<PWMData>();
		program.add(new PWMData(true, 40, 7, "", true));
		program.add(new PWMData(false, 0, 59, "", false));
		// The two steps replace the three read before; the reread must return exactly two, in
		// order, each with its own flags.
		d.setPWMData(program);
		assertTrue(slave.run(new PWMBoxBasicDataWriter(d)).isEmpty());
		// pwmData is cleared so the reread fills it from the box alone.
		d.pwmData().clear();
		slave.run(new PWMBoxBasicDataReader(d));
		assertEquals(2, d.pwmData().size());
		PWMData s = d.pwmData().get(0);
		assertEquals(40, s.getPwmValue());
		assertTrue(s.isRuheStrom());
		assertEquals(7, s.getTime());
		assertTrue(s.isKl15(), "kl.15 of step 1");
		assertFalse(d.pwmData().get(1).isKl15());
		assertEquals(0, d.pwmData().get(1).getPwmValue());

		// "Programm Reset" and "Messwerte lesen": step 1 runs with PWM 40 and kl.15
		assertTrue(slave.run(new PWMTextDataReader(d, "s")).isEmpty());
		slave.run(new PWMBoxLogReader(d));
		// The log line of the running program starts with step 1 and PWM 40 and ends with kl.15
		// set.
		assertEquals("1;40", d.getLogData().substring(0, 4));
		assertTrue(d.getLogData().endsWith(";1"), d.getLogData());
	}

	@Test
	void jobLogsEveryBox() throws Exception {
		PWMBoxDevice d = jobSlave.device(PWMBoxDevice.class, 21);
		// The device on jobSlave is closed before PWMJob gets it in its device list.
		d.close(jobSlave);
		File folder = new File(TestWork.dir(), "pwmlog");
		// Old log files are deleted so the one file found afterwards can only come from this run.
		File[] old = folder.listFiles();
		for (int i = 0; old != null && i < old.length; i++)
			old[i].delete();
		List<String> out = new ArrayList<String>();
		PWMJob job = new PWMJob((source, text) -> out.add(text), new ArrayList<PWMBoxDevice>(Arrays.asList(d)),
				folder.getAbsolutePath(), 10);
		job.start();
		File[] logs = null;
		// Polls for at most 50 × 100 ms = 5 seconds, until a non-empty log file appears.
		for (int i = 0; i < 50 && (logs == null || logs.length == 0 || logs[0].length() == 0); i++) {
			Thread.sleep(100);
			logs = folder.listFiles();
		}
		// stopIt then join ends the job thread; out holds the job's messages and is shown if the
		// file count is wrong.
		job.stopIt();
		job.join(5000);
		assertFalse(job.isAlive());
		assertEquals(1, logs.length, out.toString());
		String line = Files.readAllLines(logs[0].toPath()).get(0);
		// Each line holds the date and time, three numbers, then 0 or 1.
		assertTrue(line.matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d;\\d+;\\d+;\\d+;[01]"), line);
	}

	@Test
	void framesAndStepsKeepTheirBits() {
		PWMBoxPara p = new PWMBoxPara();
		p.setCommand(PWMBoxPara.WRITE_CONFIG);
		p.setChar(0, 1000);
		p.setByte(2, 1);
		byte[] f = p.getData();
		// 1000 goes out big-endian as 03 E8 at bytes 4 and 5 and the byte value 1 at byte 6. Byte
		// 8 matches 0x03 + 0xE8 + 0x01 = 0xEC, and the frame starts with 2 and ends with 0x16.
		assertArrayEquals(new byte[] { 2, 1, 0, 3, 0x03, (byte) 0xE8, 1, 0, (byte) 0xEC, 0x16 }, f);
		assertTrue(new PWMBoxPara(f).checkCRC());
		// Flipping one bit of the 0xE8 byte must make the checksum fail.
		f[5] ^= 1;
		assertFalse(new PWMBoxPara(f).checkCRC());

		// a step: PWM 0 goes out as 101, idle current bit 7, time in 6 bits with the unit bits above,
		// kl.15 in bit 0 of the third byte, and comes back the same
		byte[] b = new PWMData(true, 0, 45, "", true).getBytes();
		assertEquals((byte) (0x80 | 101), b[0]);
		assertEquals(45, b[1] & 0x3F);
		assertEquals(1, b[2]);
		PWMData r = new PWMData(b);
		assertEquals(0, r.getPwmValue());
		assertTrue(r.isRuheStrom());
		assertEquals(45, r.getTime());
		assertTrue(r.isKl15());
		// A third byte of 0 means kl.15 is off.
		assertFalse(new PWMData(new byte[] { 20, 5, 0 }).isKl15());

		assertTrue(new PWMBoxEndFinder(this).isEnd(f));
		// Four bytes ending in 0x16 are not an end, while the full ten-byte frame above is.
		assertFalse(new PWMBoxEndFinder(this).isEnd(new byte[] { 2, 2, 0, 0x16 }));
		assertTrue(new PWMBoxWriteEndFinder(this).isEnd("\u00e5Config ok\r\n".getBytes()));
		assertFalse(new PWMBoxWriteEndFinder(this).isEnd("ok\r\n".getBytes()));
		// Text answers end with \n\r, and a line without it is still open; log answers end at \n.
		assertTrue(new PWMBoxTextEndFinder(this).isEnd("1;2\n\r".getBytes()));
		assertFalse(new PWMBoxTextEndFinder(this).isEnd("1;2;3".getBytes()));
		assertTrue(new PWMBoxLogEndFinder(this).isEnd("1;2;3\n".getBytes()));
	}
}
