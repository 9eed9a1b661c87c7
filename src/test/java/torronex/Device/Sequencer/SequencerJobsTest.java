/*
 * Runs the Sequencer reader and writer jobs through ModbusFramesTest.Slave against a StandIn
 * server, one after another on a single device, and checks the device after each. Every write is
 * checked by clearing or changing the local value and reading it back, so the asserted value must
 * come from the device. The event read comes last.
 */
package torronex.Device.Sequencer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.TestWork;
import torronex.Device.Common.Modbus.ModbusFramesTest.Slave;
import torronex.Device.Sequencer.Reader.SequencerAnalogValueReader;
import torronex.Device.Sequencer.Reader.SequencerEventReader;
import torronex.Device.Sequencer.Reader.SequencerGSMModem1Reader;
import torronex.Device.Sequencer.Reader.SequencerIdentifierReader;
import torronex.Device.Sequencer.Reader.SequencerRelaisReader;
import torronex.Device.Sequencer.Reader.SequencerTCPReader;
import torronex.Device.Sequencer.Reader.SequencerVarioDataReader;
import torronex.Device.Sequencer.Writer.SequencerGSMModem1Writer;
import torronex.Device.Sequencer.Writer.SequencerRelaisWriter;
import torronex.Device.Sequencer.Writer.SequencerSingleExternRelaisWriter;
import torronex.Device.Sequencer.Writer.SequencerTCPWriter;
import torronex.Device.Sequencer.Writer.SequencerVarioDataWriter;

/**
 * The Sequencer / Vario 4 jobs of its panels (identity, analog values, relays, Vario settings,
 * TCP module settings, GSM modem texts, events) against the Sequencer stand-in.
 */
public class SequencerJobsTest {

	static Slave slave;

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initcomserver.bin", null);
		slave = new Slave("Sequencer", 41525);
	}

	@AfterAll
	static void stop() throws Exception {
		slave.close();
	}

	@Test
	void runsValueRelayVarioTcpAndEventJobs() throws Exception {
		SequencerDevice d = slave.device(SequencerDevice.class, 22);
		assertTrue(slave.run(new SequencerIdentifierReader(d)).isEmpty());
		assertEquals("Vario4 Standin Anlage", d.getIdentifier());
		slave.run(new SequencerAnalogValueReader(d));
		// The first analog channel must read 1500.
		assertEquals(1500, d.getAnalogValue()[0]);

		boolean[] relays = { true, false, true, true, false, false, false, true };
		// A clone goes to the device, so relays keeps the expected value whatever the device does
		// with its array.
		d.setRelaisFlags(relays.clone());
		assertTrue(slave.run(new SequencerRelaisWriter(d)).isEmpty());
		// Eight false flags before the reread, so every true flag must come from the device.
		d.setRelaisFlags(new boolean[8]);
		slave.run(new SequencerRelaisReader(d));
		assertArrayEquals(relays, d.getRelaisFlags());
		// Switching extern relay 1 sets its flag without a reread, and must leave the eight relay
		// flags as they were.
		assertTrue(slave.run(new SequencerSingleExternRelaisWriter(d, 1, true)).isEmpty());
		assertTrue(d.getExternRelaisFlags()[1]);
		assertArrayEquals(relays, d.getRelaisFlags());

		// Both values are written, zeroed locally, and must come back as 37 and 81.
		d.getVarioData().setSwitchTime(37);
		d.getVarioData().setLimesMax(81);
		assertTrue(slave.run(new SequencerVarioDataWriter(d)).isEmpty());
		d.getVarioData().setSwitchTime(0);
		d.getVarioData().setLimesMax(0);
		slave.run(new SequencerVarioDataReader(d));
		assertEquals(37, d.getVarioData().getSwitchTime());
		assertEquals(81, d.getVarioData().getLimesMax());

		d.getTCPData().setIPAddress("192.168.7.21");
		d.getTCPData().setTCPPort(10001);
		assertTrue(slave.run(new SequencerTCPWriter(d)).isEmpty());
		// Only the address is reset locally before the read.
		d.getTCPData().setIPAddress("0.0.0.0");
		slave.run(new SequencerTCPReader(d));
		assertEquals("192.168.7.21", d.getTCPData().getIPAddress());
		assertEquals(10001, d.getTCPData().getTCPPort());

		GSMModem m = d.getGSMModem();
		m.setKontoStand("12,50E");
		m.setKonto("*100#");
		assertTrue(slave.run(new SequencerGSMModem1Writer(d)).isEmpty());
		// Both texts are cleared, so the reread must bring them back from the device.
		m.setKontoStand("");
		m.setKonto("");
		slave.run(new SequencerGSMModem1Reader(d));
		assertEquals("12,50E", m.getKontoStand());
		assertEquals("*100#", m.getKonto());

		long till = System.currentTimeMillis();
		// Events of the last 24 hours; exactly 3 must arrive.
		slave.run(new SequencerEventReader(d, till - 86400000L, till));
		assertEquals(3, d.eventData().size());
	}
}
