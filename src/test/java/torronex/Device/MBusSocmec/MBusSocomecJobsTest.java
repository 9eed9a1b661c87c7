/*
 * Runs the Socomec reader, the setting writers and a full firmware update through
 * BasicReader.startReader against a server on a loopback port. It then checks the exact bytes of
 * setting and read frames, boot reply handling and how FirmwareWriter splits an update file. The
 * firmware tests build their own boot record files with efm8 and record and point the device at
 * them with setUpdateFile. One static device and server, opened in start and closed in stop, serve
 * every test.
 */
package torronex.Device.MBusSocmec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.PortOwner;
import torronex.TCPPort;
import torronex.TestWork;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.MBusSocmec.Reader.MBusReader;
import torronex.Device.MBusSocmec.Writer.AutoBaudWriter;
import torronex.Device.MBusSocmec.Writer.FirmwareEndFinder;
import torronex.Device.MBusSocmec.Writer.FirmwareWriter;
import torronex.Device.MBusSocmec.Writer.MBusBaudWriter;
import torronex.Device.MBusSocmec.Writer.MBusDateWriter;
import torronex.Device.MBusSocmec.Writer.ModbusDelayWriter;
import torronex.Device.MBusSocmec.Writer.StartBootWriter;
import torronex.Device.MBusSocmec.Writer.StartWriter;
import torronex.ProEnergy.PEAddress;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

/**
 * Socomec M-Bus SM01 jobs (device type 42) as MBusPanel, MBusParaPanel ("Spezial") and
 * MBusFirmwarePanel start them against the Socomec stand-in on a loopback port, then the rules
 * they rest on.
 */
public class MBusSocomecJobsTest {

	static final int PORT = 41223;
	static final PortOwner OWNER = () -> "MBusSocomecJobsTest";
	static ServerSocket server;
	static MBusSocomecDevice device;
	static final StringBuffer errors = new StringBuffer();
	static final WriteListener WRITE = (s, t) -> { };
	/**
	 * ERROR appends each reported text and a newline; run clears the buffer before each job.
	 */
	static final ErrorListener ERROR = (s, type, t) -> errors.append(t).append('\n');

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", null);
		server = TestWork.serve(standin.StandIn.create("MBusSocomec"), PORT);
		device = MBusSocomecDevice.createDevice(new PEAddress(), null, "Socomec Test");
		device.setDeviceAddress(1);
		device.setTCPAddress("127.0.0.1:" + PORT);
		device.setPort(TCPPort.findTCPPort("127.0.0.1:" + PORT));
		// The class aborts at start-up unless open returns 10.
		assertEquals(10, device.open(OWNER));
	}

	@AfterAll
	static void stop() throws Exception {
		device.close(OWNER);
		BasicDevice.list().remove(device);
		server.close();
	}

	static void run(BasicReader r) throws Exception {
		errors.setLength(0);
		// Waits up to 20 s and fails if the job thread is still alive, so a stuck job fails
		// instead of hanging the run.
		BasicReader.startReader(WRITE, ERROR, r);
		r.join(20000);
		assertFalse(r.isAlive());
	}

	@Test
	void read() throws Exception {
		run(new MBusReader(device));
		assertEquals("", errors.toString());
		assertEquals("SOC", device.getManufactor());
		assertEquals(42000117, device.getId());
		assertEquals(13, device.mBusChannel().size());
	}

	@Test
	void settings() throws Exception {
		MBusBaudWriter baud = new MBusBaudWriter(device, true, 9600);
		run(baud);
		// Each writer keeps its own error flag, checked in addition to the shared error text.
		assertFalse(baud.isHasError());
		device.setModbusDelay(25);
		ModbusDelayWriter delay = new ModbusDelayWriter(device);
		run(delay);
		assertFalse(delay.isHasError());
		device.setAutoBaud(false);
		AutoBaudWriter auto = new AutoBaudWriter(device);
		run(auto);
		assertFalse(auto.isHasError());
		assertEquals("", errors.toString());
	}

	@Test
	void firmwareUpdate() throws Exception {
		byte[] image = new byte[300];
		// Non-constant bytes, so a misplaced or repeated block changes the written content.
		for (int i = 0; i < image.length; i++)
			image[i] = (byte) (i * 7 + 1);
		image[5] = (byte) 0x24; // a "$" inside a record
		File file = new File(TestWork.dir(), "socomec_test.efm8");
		try (FileOutputStream o = new FileOutputStream(file)) {
			o.write(efm8(image));
		}
		device.setUpdateFile(file.getAbsolutePath());
		// MBusFirmwarePanel.startUpdate, without its waits
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		// Runs in list order: the baud writer at 9600, StartBootWriter, StartWriter, one
		// FirmwareWriter per record, then the baud writer at 2400.
		list.add(new MBusBaudWriter(device, false, 9600));
		list.add(new StartBootWriter(device));
		list.add(new StartWriter(device));
		ArrayList<FirmwareWriter> blocks = FirmwareWriter.getList(device);
		list.addAll(blocks);
		list.add(new MBusBaudWriter(device, false, 2400));
		CountDownLatch ready = new CountDownLatch(1);
		// The first listener counts the latch down, and the test waits up to 20 s for it instead
		// of joining one thread.
		BasicReader.startReader(x -> ready.countDown(), WRITE, ERROR, list);
		assertTrue(ready.await(20, TimeUnit.SECONDS));
		// 300 bytes give three data records at addresses 0, 128 and 256 (128, 128 and 44 bytes),
		// plus identify, setup, verify and run: 7 blocks.
		assertEquals(7, blocks.size()); // identify, setup, erase+write, 2 writes, verify, run
		for (FirmwareWriter f : blocks)
			assertFalse(f.isHasError(), "block " + blocks.indexOf(f)); // verify (CRC of the flash) included
		run(new MBusReader(device)); // back in the application
		assertEquals("", errors.toString());
	}

	@Test
	void firmwareFileLargerThanTheReadBuffer() throws Exception {
		// 45000 bytes give 352 data records, most of them 133 bytes long: '$', length, command, 2
		// address bytes and 128 data bytes.
		byte[] efm8 = efm8(new byte[45000]); // a record spans byte 40000
		File file = new File(TestWork.dir(), "socomec_large.efm8");
		try (FileOutputStream o = new FileOutputStream(file)) {
			o.write(efm8);
		}
		device.setUpdateFile(file.getAbsolutePath());
		ByteArrayOutputStream blocks = new ByteArrayOutputStream();
		for (FirmwareWriter f : FirmwareWriter.getList(device))
			blocks.write(f.getSequence());
		// The sequences of all blocks joined must equal the file byte for byte, so no record is
		// cut or lost.
		assertArrayEquals(efm8, blocks.toByteArray());
	}

	/** EFM8 boot records (AN945): identify, setup, erase+write, write, verify, run application. */
	static byte[] efm8(byte[] image) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// Identify 0x30 comes first, then setup 0x31. Each data record holds a big-endian 16-bit
		// address and at most 128 bytes, with command 0x32 for the first record and 0x33 for the
		// rest.
		record(o, 0x30, new byte[] { 0x16, 0x01 });
		record(o, 0x31, new byte[] { (byte) 0xA5, (byte) 0xF1, 0x00 });
		for (int a = 0; a < image.length; a += 128) {
			byte[] d = new byte[2 + Math.min(128, image.length - a)];
			d[0] = (byte) (a >> 8);
			d[1] = (byte) a;
			System.arraycopy(image, a, d, 2, d.length - 2);
			record(o, a == 0 ? 0x32 : 0x33, d);
		}
		// CRC-16 with polynomial 0x1021, start value 0, most significant bit first, over the whole
		// image. Record 0x34 carries start 0, end image.length - 1 (299 = 01 2B for 300 bytes) and
		// the CRC, high byte first.
		int crc = 0;
		for (byte b : image) {
			crc ^= (b & 0xFF) << 8;
			for (int k = 0; k < 8; k++)
				crc = (crc & 0x8000) != 0 ? (crc << 1 ^ 0x1021) & 0xFFFF : crc << 1 & 0xFFFF;
		}
		int end = image.length - 1;
		record(o, 0x34, new byte[] { 0, 0, (byte) (end >> 8), (byte) end, (byte) (crc >> 8), (byte) crc });
		record(o, 0x36, new byte[] { 0, 0 });
		return o.toByteArray();
	}

	/**
	 * Writes '$', then the length of command plus data, the command and the data. The single
	 * length byte covers the 131 bytes of a full data record.
	 */
	static void record(ByteArrayOutputStream o, int cmd, byte[] data) {
		o.write('$');
		o.write(data.length + 1);
		o.write(cmd);
		o.write(data, 0, data.length);
	}

	// ----- rules -----------------------------------------------------------------------------------------

	@Test
	void tableShowsBytesAsUnsignedHex() {
		torronex.Gui.Device.MBusSocomec.MBusTableModel m = new torronex.Gui.Device.MBusSocomec.MBusTableModel(null);
		assertEquals("FF", m.h((byte) 0xFF));
		assertEquals("80", m.h((byte) 0x80));
	}

	@Test
	void settingFrames() {
		device.setDeviceAddress(1);
		device.setAutoBaud(true);
		// SND_UD 68 07 07 68 73 A 51 01 FD 1C flag CS 16 (EN 13757-3 baud rate record)
		byte[] a = new AutoBaudWriter(device).getSequence();
		// Checksum E0 is the low byte of 73 + 01 + 51 + 01 + FD + 1C + 01 = 0x1E0, and flag 01
		// switches auto baud on.
		assertEquals("68 07 07 68 73 01 51 01 FD 1C 01 E0 16", hex(a));
		device.setAutoBaud(false);
		// With auto baud off, the flag byte at index 10 becomes FE.
		assertEquals(0xFE, new AutoBaudWriter(device).getSequence()[10] & 0xFF);
		device.setModbusDelay(0x19);
		// Delay 0x19 = 25 goes unchanged after VIF 7F; checksum 5E is the low byte of 0x15E.
		assertEquals("68 06 06 68 73 01 51 01 7F 19 5E 16", hex(new ModbusDelayWriter(device).getSequence()));
		// EN 13757-2 baud rate change: CI B8 + code (BD = 9600)
		assertEquals("68 03 03 68 73 01 BD 31 16", hex(new MBusBaudWriter(device, true, 9600).getSequence()));
	}

	@Test
	void readFrames() {
		device.setDeviceAddress(1);
		MBusReader r = new MBusReader(device);
		// Short frame: 10, the C field, address 01, checksum C + A, then 16.
		assertEquals("10 7B 01 7C 16", hex(r.getSequence()));
		r.toggle(); // the retry after a missing reply carries the other control byte
		// 7B and 5B differ only in bit 0x20, and the checksum follows the C field.
		assertEquals("10 5B 01 5C 16", hex(r.getSequence()));
	}

	@Test
	void summerTimeBitOnlyInSummerTime() {
		// a zone with summer time: the SU bit (0x80 of the hour byte) follows the date, not the zone
		TimeZone zone = TimeZone.getDefault();
		// Later Calendar.getInstance calls use the default zone, so the finally block restores it
		// for the other tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(2025, Calendar.JANUARY, 15, 10, 20);
			device.setDeviceTime(c.getTimeInMillis());
			// In Berlin, 15 January is standard time, giving a plain hour 10; 15 July gives 0x80 |
			// 10.
			assertEquals(10, new MBusDateWriter(device).getSequence()[10] & 0xFF);
			c.set(2025, Calendar.JULY, 15, 10, 20);
			device.setDeviceTime(c.getTimeInMillis());
			assertEquals(0x80 | 10, new MBusDateWriter(device).getSequence()[10] & 0xFF);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	void bootReplies() {
		FirmwareEndFinder f = new FirmwareEndFinder(this);
		assertTrue(f.isEnd(new byte[] { 0x40 }));
		assertTrue(f.isEnd(new byte[] { (byte) 0xFF }));
		assertFalse(f.isEnd(new byte[] { 0x43 }));
		// A one-record writer: '$', length 1, command 0x30 with no data.
		FirmwareWriter w = new FirmwareWriter(device, new byte[] { '$', 1, 0x30 });
		errors.setLength(0);
		device.setErrorListener(ERROR);
		device.setReader(w);
		// Called on the test thread without starting the job, with the listener and reader set on
		// the device so the error reaches ERROR.
		w.deviceReceive(new byte[] { 0x43 }); // CRC error of the bootloader
		assertTrue(w.isHasError());
		// The writer flags the error and is no longer active.
		assertFalse(w.isActive());
	}

	/**
	 * Prints two uppercase hex digits per byte, masked so negative bytes show as 80 to FF,
	 * separated by single spaces.
	 */
	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(s.length() > 0 ? " " : "").append(String.format("%02X", x & 0xFF));
		return s.toString();
	}
}
