/*
 * Reads one ModBus channel per ModbusDataType through ModBusChannelReader, first over RTU and then
 * over Modbus TCP, against a Slave on port 41530. Each expected value is built from the register
 * contents 42 + a in the word order of the channel's type. The RTU device is closed before the TCP
 * device is made from the same Slave.
 */
package torronex.Device.ModBus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.TestWork;
import torronex.Device.Common.Modbus.ModbusFramesTest.Slave;
import torronex.Device.ModBus.Reader.ModBusChannelReader;

/**
 * A ModBus meter's channels read as ModBusPanel reads them (one ModBusChannelReader per channel),
 * over RTU and over Modbus TCP, against the stand-in (register a holds 42 + a).
 */
public class ModBusJobsTest {

	static Slave slave;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initcomserver.bin", null);
		slave = new Slave("ModBus", 41530);
	}

	@AfterAll
	static void stop() throws Exception {
		slave.close();
	}

	/** One channel per data type at register 10 * i, read in turn. */
	static List<ModBusChannel> readAll(ModBusDevice d) throws Exception {
		List<ModBusChannel> channels = new ArrayList<ModBusChannel>();
		int i = 0;
		for (ModbusDataType t : ModbusDataType.list())
			channels.add(d.createModBusChannel("Kanal" + i, 40000 + 10 * i++, t));
		for (ModBusChannel c : channels)
			assertTrue(slave.run(new ModBusChannelReader(c)).isEmpty(), c.getName());
		return channels;
	}

	@Test
	void readsEveryChannelTypeOverRtuAndTcp() throws Exception {
		ModBusDevice rtu = slave.device(ModBusDevice.class, 29);
		List<ModBusChannel> c = readAll(rtu);
		assertEquals(42.0, c.get(0).getValue()); // WORD at 0
		// Registers 10 and 11 hold 52 and 53. AB_CD puts the first one high: 52 × 65536 + 53 =
		// 3407925.
		assertEquals(52 * 65536 + 53, c.get(1).getValue(), 0.0); // DWORD AB_CD at 10
		// CD_AB puts register 21 (63) high and register 20 (62) low.
		assertEquals(63 * 65536 + 62, c.get(2).getValue(), 0.0); // DWORD CD_AB at 20
		assertEquals(72.0, c.get(3).getValue()); // S-WORD at 30

		rtu.close(slave);
		ModBusDevice tcp = slave.device(ModBusDevice.class, 29);
		tcp.setModbusTCP(true);
		assertTrue(tcp.isModbusTCP());
		assertEquals(52 * 65536 + 53, readAll(tcp).get(1).getValue(), 0.0);
	}

	/** A channel whose medium number is not listed keeps that number when the device is saved. */
	@Test
	void channelWithUnknownMediumIsSaved() {
		// The '#'-separated parameter string must come back unchanged, including medium 999.
		assertEquals("Kanal#40010#1.0#999#1#2", new ModBusChannel(null, "Kanal#40010#1.0#999#1#2").getChannelPara());
	}
}
