package torronex.Device.SMS2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.TestWork;
import torronex.Tools.DataChangeListener;
import torronex.Device.Common.CRCCalculator;
import torronex.Device.Common.DevicePara;
import torronex.Device.Common.Modbus.ModbusFramesTest.Slave;
import torronex.Device.SMS2.MQTT.MQTTReader;
import torronex.Device.SMS2.MQTT.MQTTWriter;

/**
 * The SMS2 jobs of its panels (Allgemein/Digital/Analog/Akku read and write, relay switching,
 * MQTT settings, firmware update) against the SMS2 stand-in, and the frame rules they rest on.
 */
public class SMS2JobsTest {

	static Slave slave;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", "InternType=1");
		slave = new Slave("SMS2", 41350);
	}

	@AfterAll
	static void stop() throws Exception {
		slave.close();
	}

	@Test
	void readsWritesSwitchesAndUpdates() throws Exception {
		// Each test gets its own device of type 1 from the shared slave.
		SMS2Device d = slave.device(SMS2Device.class, 1);
		slave.run(new DeviceReader(d, 0));
		assertEquals(317, d.getVersion());
		assertEquals("S2000815", d.getSerialNr());
		assertEquals("Stoerung Pumpe", d.getChannelOneAlertText());
		assertEquals(1320, d.getAkku());
		assertEquals(1, d.getDeviceType());

		// Schreiben with a new text, then "Relais schalten" (DeviceParaPanel: setSetRelais + writer)
		d.setChannelOneAlertText("Stoerung Kessel");
		// One write carries both the new alert text and the relay setting, and a single read
		// checks both.
		d.setSetRelais(1);
		assertTrue(slave.run(DeviceWriter.getDeviceWriter(d)).isEmpty());
		// Cleared so that only the reader can restore the text.
		d.setChannelOneAlertText("");
		slave.run(new DeviceReader(d, 0));
		assertEquals("Stoerung Kessel", d.getChannelOneAlertText());
		assertEquals(1, d.getRelaisStatus());

		// MQTT tab
		slave.run(new MQTTReader(d, 0));
		assertEquals("internet.m2m", d.getMqttObject().getApn());
		assertEquals("Standin LTE modem", d.getMqttObject().getModemInfo());
		d.getMqttObject().setBroker("broker.local");
		d.getMqttObject().setPort(8883);
		assertTrue(slave.run(MQTTWriter.getDeviceWriter(d)).isEmpty());
		// Cleared so the read-back must supply the broker again.
		d.getMqttObject().setBroker("");
		slave.run(new MQTTReader(d, 0));
		assertEquals("broker.local", d.getMqttObject().getBroker());
		assertEquals(8883, d.getMqttObject().getPort());

		// firmware update: 1300 bytes go out in 3 blocks; an unacknowledged block reports 9999
		File fw = File.createTempFile("sms2fw", ".bin", TestWork.dir());
		try (FileOutputStream o = new FileOutputStream(fw)) {
			o.write(new byte[1300]);
		}
		d.setUpdateFile(fw.getAbsolutePath());
		List<Integer> changes = new ArrayList<Integer>();
		// Only updates from the update writer are recorded, so an empty list means that run
		// reported nothing.
		DataChangeListener l = (source, type) -> {
			if (source instanceof SMS2UpdateWriter)
				changes.add(type);
		};
		d.addChangeListener(l);
		slave.run(new SMS2UpdateWriter(d));
		assertTrue(changes.isEmpty(), "update failed: " + changes);
		fw.delete();

		// a folder picked as the update file cannot be read: no zero-filled image goes out, 9999
		File folder = new File(TestWork.dir(), "sms2fw" + System.nanoTime());
		folder.mkdir();
		// The case only applies where a folder reports a nonzero length, so the test requires that
		// first.
		assertTrue(folder.length() > 0, "folder length");
		d.setUpdateFile(folder.getAbsolutePath());
		slave.run(new SMS2UpdateWriter(d));
		d.removeChangeListener(l);
		folder.delete();
		// The final list holds one 9999, from the folder run only, because the real file produced
		// no report.
		d.close(slave);
		assertEquals(List.of(9999), changes);
	}

	/** A module of version 1-3 (DeviceWriterOld): a write that went out reports 11111, one that could not 9999. */
	@Test
	void oldModuleWriteReportsWhetherItWentOut() throws Exception {
		SMS2Device d = slave.device(SMS2Device.class, 1);
		// Version 3 falls in the 1 to 3 range that selects the old writer.
		d.setVersion(3);
		List<Integer> changes = new ArrayList<Integer>();
		d.addChangeListener((source, type) -> changes.add(type));
		slave.run(DeviceWriter.getDeviceWriter(d));
		// After closing, the second write cannot go out, which gives 11111 then 9999.
		d.close(slave);
		slave.run(DeviceWriter.getDeviceWriter(d));
		assertEquals(List.of(11111, 9999), changes);
	}

	@Test
	void framesEndAndCheckAsTheFirmwareSendsThem() {
		// read request 02 00 crc 03, CRC-16/XMODEM over the first two bytes
		byte[] seq = new DeviceReader(null, 0).getSequence();
		assertEquals(5, seq.length);
		// Bytes 2 and 3 hold the CRC, high byte first.
		assertEquals(0x6662, ((seq[2] & 0xFF) << 8) | (seq[3] & 0xFF));

		SMS2EndFinder f = new SMS2EndFinder(this);
		// The version is read from bytes 3 and 4: 3 needs 367 bytes, while 317 needs more.
		byte[] v3 = image(367, 3);
		assertTrue(f.isEnd(v3), "version 3 image ends at 367 bytes");
		byte[] v4 = image(367, 317);
		assertFalse(f.isEnd(v4), "version >= 4 needs 430 bytes");
		// 432 bytes are enough for version 317.
		assertTrue(f.isEnd(image(432, 317)));
		assertFalse(f.isModemError());

		SMS2EndFinder m = new SMS2EndFinder(this);
		// A fresh finder, so the modem-error state is not mixed with the image checks above.
		assertTrue(m.isEnd("\r\nNO CARRIER\r\n".getBytes()));
		assertTrue(m.isModemError());

		byte[] ok = image(432, 317);
		assertTrue(new DevicePara(ok).checkCRC_FW());
		// Flipping one bit inside the data must break the firmware CRC.
		ok[100] ^= 1;
		assertFalse(new DevicePara(ok).checkCRC_FW());
	}

	/**
	 * Builds a frame of len bytes: 2 at the start, the version high byte first at 3 and 4, the CRC
	 * at len-3 and len-2, and 3 at the end. For example, 317 gives b[3] = 1 and b[4] = 0x3D.
	 */
	static byte[] image(int len, int version) {
		byte[] b = new byte[len];
		b[0] = 2;
		b[3] = (byte) (version >> 8);
		b[4] = (byte) version;
		// The CRC is taken while both CRC bytes and the last byte are still zero.
		System.arraycopy(CRCCalculator.getCRC_FW(b), 0, b, len - 3, 2);
		b[len - 1] = 3;
		return b;
	}
}
