package torronex.Device.AD08Frako;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.TestWork;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicDeviceType;
import torronex.Device.AD08Frako.Reader.AD08FrakoAnalogInputReader;
import torronex.Device.AD08Frako.Reader.AD08FrakoDateReader;
import torronex.Device.AD08Frako.Reader.AD08FrakoEndFinder;
import torronex.Device.AD08Frako.Reader.AD08FrakoIdentifierReader;
import torronex.Device.AD08Frako.Reader.AD08FrakoSerialReader;
import torronex.Device.AD08Frako.Reader.AD08FrakoSystemSlopeReader;
import torronex.Device.AD08Frako.Reader.AD08FrakoVersionNrReader;
import torronex.Device.AD08Frako.Reader.FrakoReadAnswer;
import torronex.Device.AD08Frako.Reader.FrakoReadRequest;
import torronex.Device.AD08Frako.Writer.AD08FrakoAnalogFactorWriter;
import torronex.Device.AD08Frako.Writer.AD08FrakoAnalogUnitWriter;
import torronex.Device.AD08Frako.Writer.AD08FrakoDateWriter;
import torronex.Device.AD08Frako.Writer.AD08FrakoDeviceAddressWriter;
import torronex.Device.AD08Frako.Writer.AD08FrakoSystemSlopeWriter;
import torronex.Device.AD08Frako.Writer.AD08FrakoWriteEndFinder;
import torronex.Device.AD08Frako.Writer.FrakoWriteRequest;
import torronex.Device.Common.Modbus.ModbusFramesTest.Slave;
import torronex.ProEnergy.PEAddress;

/**
 * The AD08-Frako jobs of its panels (Einstellungen, Werte, Konfiguration, System, address change)
 * against its stand-in, and the zero-sum frame rules and error answers they rest on.
 */
public class AD08FrakoJobsTest {

	static Slave slave;
	static AD08FrakoDevice d;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", "InternType=1");
		slave = new Slave("AD08Frako", 41352);
		d = slave.device(AD08FrakoDevice.class, 24);
	}

	@AfterAll
	static void stop() throws Exception {
		slave.close();
	}

	@Test
	void readsAndWritesSettingsValuesAndAddress() throws Exception {
		d.setDeviceAddress(9);
		assertTrue(slave.run(new AD08FrakoIdentifierReader(d)).isEmpty());
		// Identifier and serial are compared after trim(), so padding to the field width does not
		// count.
		assertEquals("AD08-Frako Standin Schaltschrank", d.getIdentifier().trim());
		slave.run(new AD08FrakoSerialReader(d));
		assertEquals("FR24000815", d.getSerialNr().trim());
		slave.run(new AD08FrakoVersionNrReader(d));
		assertEquals(0x0104, d.getVersion());

		long t = System.currentTimeMillis() - 3 * 86400000L;
		d.setTime(t);
		assertTrue(slave.run(new AD08FrakoDateWriter(d)).isEmpty());
		slave.run(new AD08FrakoDateReader(d));
		assertEquals((double) t, d.getTime(), 3000);

		// Konfiguration: a unit with a degree sign and a factor go out and come back
		d.getAnalogValue().setUnit(1, "°F");
		d.getAnalogValue().setFactor(1, 0.5);
		assertTrue(slave.run(new AD08FrakoAnalogUnitWriter(d, 1)).isEmpty());
		assertTrue(slave.run(new AD08FrakoAnalogFactorWriter(d, 1)).isEmpty());
		// Unit and factor are reset locally, so the values checked below must come back from the
		// module.
		d.getAnalogValue().setUnit(1, "");
		d.getAnalogValue().setFactor(1, 1);
		slave.run(new AD08FrakoAnalogInputReader(d, 1, AD08FrakoAnalogInputReader.TYPE_UNIT));
		slave.run(new AD08FrakoAnalogInputReader(d, 1, AD08FrakoAnalogInputReader.TYPE_MULTI));
		assertEquals("°F", d.getAnalogValue().getUnit()[1].trim());
		// Werte: raw 220..224 times the factor
		slave.run(new AD08FrakoAnalogInputReader(d, 1, AD08FrakoAnalogInputReader.TYPE_VALUE));
		// Raw values 220 to 224 times the factor 0.5 give 110 to 112, all within 111 ± 1.01.
		assertEquals(111, d.getAnalogValue().getValueCalc(1), 1.01);

		// System
		d.setSystemSlope(999);
		assertTrue(slave.run(new AD08FrakoSystemSlopeWriter(d)).isEmpty());
		d.setSystemSlope(0);
		slave.run(new AD08FrakoSystemSlopeReader(d));
		assertEquals(999, d.getSystemSlope());

		// address change: serial read at 0x7F, then the writer at 126 with the serial number
		d.setDeviceAddress(5);
		// The serial is read at address 0x7F first, and the address writer uses it to move the
		// module to 5. The version read that follows reaches the module at its new address.
		assertTrue(slave.run(new AD08FrakoSerialReader(d, 0x7F)).isEmpty());
		assertTrue(slave.run(new AD08FrakoDeviceAddressWriter(d)).isEmpty());
		d.setVersion(0);
		slave.run(new AD08FrakoVersionNrReader(d));
		assertEquals(0x0104, d.getVersion());
		d.setDeviceAddress(9);
		// This moves the module back to 9 so later reads find it there.
		assertTrue(slave.run(new AD08FrakoDeviceAddressWriter(d)).isEmpty());
	}

	@Test
	void framesSumToZeroAndErrorsStopTheReader() throws Exception {
		// In a request frame the first byte is the length minus 2, so 7 for 9 bytes, and all bytes
		// add up to 0 modulo 256.
		byte[] read = new FrakoReadRequest(null, 0x12, 2, 4).getData();
		assertEquals(9, read.length);
		assertEquals(7, read[0]);
		assertEquals(0x12, read[2]);
		assertEquals(0, sum(read));
		byte[] write = new FrakoWriteRequest(null, 5, 2, (char) 1000).getData();
		assertEquals(write.length - 2, write[0]);
		assertEquals(0x11, write[2]);
		assertEquals(0, sum(write));

		byte[] answer = { 3, 0, 0x12, 0x34, 0 };
		// The checksum byte is minus the sum of the others. Here 3 + 0x12 + 0x34 = 73, so it is
		// -73 and the frame sums to 0. getChar reads bytes 2 and 3 with the high byte first.
		answer[4] = (byte) -sum(answer);
		FrakoReadAnswer a = new FrakoReadAnswer(answer);
		assertFalse(a.isCrcError());
		assertEquals(0x1234, a.getChar());
		// Flipping one bit of a data byte breaks the zero sum, and FrakoReadAnswer reports this as
		// a CRC error.
		answer[2] ^= 1;
		assertTrue(new FrakoReadAnswer(answer).isCrcError());

		// the answer is complete once more bytes than its length byte have come
		assertFalse(new AD08FrakoEndFinder(this).isEnd(new byte[] { 3, 0, 1 }));
		assertTrue(new AD08FrakoEndFinder(this).isEnd(new byte[] { 3, 0, 1, 2, 0 }));
		assertTrue(new AD08FrakoWriteEndFinder(this).isEnd(new byte[] { 1, 0, -1 }));

		// a block the module does not have: error 20, reported once (no retries)
		d.setDeviceAddress(9);
		// Input 8 is a block the module lacks. The single error shows that the reader stops at the
		// error answer instead of retrying.
		List<String> errors = slave.run(new AD08FrakoAnalogInputReader(d, 8, AD08FrakoAnalogInputReader.TYPE_VALUE));
		assertEquals(1, errors.size(), errors.toString());
		assertTrue(errors.get(0).startsWith("Error: 20: Der geforderte Datenbaustein"), errors.get(0));
		// another address: the bus answers "slave not reachable"
		d.setDeviceAddress(3);
		errors = slave.run(new AD08FrakoIdentifierReader(d));
		assertTrue(errors.get(0).startsWith("Error: 1: "), errors.toString());
	}

	/** The year (an offset from 2000) and a fractional channel offset stay the same over load and save. */
	@Test
	void savedSettingsStayOverLoadAndSave() throws Exception {
		PEAddress a = PEAddress.createNew("AD08FrakoJobsTest " + System.nanoTime());
		try {
			String name = "AD08-Frako Jahr " + System.nanoTime();
			AD08FrakoDevice f = (AD08FrakoDevice) a.createDevice(BasicDeviceType.getDefault().get(24, 0), null, name);
			f.setTime(System.currentTimeMillis());
			// A fractional offset on channel 2 would show up if save or load rounded it.
			f.getAnalogValue().setSumant(2, 1.25);
			f.save();
			// Two reload-and-save rounds after the first save would expose a value that changes
			// each time it is stored.
			for (int i = 0; i < 2; i++) {
				f = (AD08FrakoDevice) TestWork.reloaded(name);
				f.save();
			}
			assertEquals("" + (Calendar.getInstance().get(Calendar.YEAR) - 2000), BasicDevice.readParaMap(f.getFile()).get("jahr"));
			assertEquals(1.25, f.getAnalogValue().getSumant()[2]);
		} finally {
			a.delete();
		}
	}

	static int sum(byte[] b) {
		// The sum is kept in a byte, so it wraps modulo 256 and 0 means the frame sums to zero.
		// The result is the signed byte value, which the checksum test negates.
		byte s = 0;
		for (byte x : b)
			s += x;
		return s;
	}
}
