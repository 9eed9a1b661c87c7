package torronex.Device.MSL2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.DataRow;
import torronex.PortOwner;
import torronex.TCPPort;
import torronex.TestWork;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL2.Reader.MSL2AnalogValueReader;
import torronex.Device.MSL2.Reader.MSL2ConfigReader;
import torronex.Device.MSL2.Reader.MSL2EndFinder;
import torronex.Device.MSL2.Reader.MSL2IdentifierReader;
import torronex.Device.MSL2.Reader.MSL2PeriodReader;
import torronex.Device.MSL2.Reader.MSL2Reader;
import torronex.Device.MSL2.Reader.MSL2SMSReader;
import torronex.Device.MSL2.Reader.MSL2SMSTelephoneReader;
import torronex.Device.MSL2.Reader.MSL2VersionNrReader;
import torronex.Device.MSL2.Writer.MSL2AnalogConfigWriter;
import torronex.Device.MSL2.Writer.MSL2ConfigWriter;
import torronex.Device.MSL2.Writer.MSL2SMSWriter;
import torronex.ProEnergy.PEAddress;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

/**
 * MSL2 jobs as the MSL2 panels run them (BasicReader.startReader with the panel's listeners) against
 * the MSL2 stand-in on a loopback port, then the frame rules they rest on.
 */
public class MSL2JobsTest {

	static final int PORT = 41491;
	static final PortOwner OWNER = () -> "MSL2JobsTest";
	static ServerSocket server;
	static MSL2Device device;
	static final StringBuffer errors = new StringBuffer();
	static final WriteListener WRITE = (s, t) -> { };
	static final ErrorListener ERROR = (s, type, t) -> errors.append(t).append('\n');

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", null);
		server = TestWork.serve(standin.StandIn.create("MSL2"), PORT);
		device = MSL2Device.createDevice(new PEAddress(), null, "MSL2 Test");
		device.setDeviceAddress(1);
		device.setTCPAddress("127.0.0.1:" + PORT);
		device.setPort(TCPPort.findTCPPort("127.0.0.1:" + PORT));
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
		BasicReader.startReader(WRITE, ERROR, r);
		r.join(15000);
		assertFalse(r.isAlive());
	}

	@Test
	void jobs() throws Exception {
		run(new MSL2IdentifierReader(device));
		assertEquals("MSL2 Standin Keller", device.getIdentifier());
		assertEquals("M2000456", device.getSerialNr());
		run(new MSL2VersionNrReader(device));
		assertEquals(305, device.getVersionNr());

		// analog values (MSL2AnalogPanel): NTC in hundredths, inputs 5..8 not active
		run(new MSL2AnalogValueReader(device));
		assertEquals(21.5, device.analogValues().get(0).getCorrectedValue(), 0.001);
		assertFalse(device.analogValues().get(4).isActive());

		// input configuration (MSL2ConfigPanel): write a type, read it back
		run(new MSL2ConfigReader(device));
		assertEquals(3, device.getMSL2Config().getAnalogType(0));
		device.getMSL2Config().setAnalogType(5, 4);
		run(new MSL2ConfigWriter(device));
		device.getMSL2Config().setAnalogType(5, 0);
		run(new MSL2ConfigReader(device));
		assertEquals(4, device.getMSL2Config().getAnalogType(5));

		// commissioning (MSL2AnalogConfigPanel): one analog type per channel, answered with a frame
		run(new MSL2AnalogConfigWriter(device, 6, 2));
		assertEquals("", errors.toString());
		run(new MSL2ConfigReader(device));
		assertEquals(2, device.getMSL2Config().getAnalogType(6));

		// SMS text of input 1 and the SMS numbers (MSL2SMSPanel)
		SMSDataInput sms = device.getSMSDataInput(0);
		sms.setSMSText("Tuer offen");
		run(new MSL2SMSWriter(device, sms));
		sms.setSMSText("");
		run(new MSL2SMSReader(device, 0));
		assertEquals("Tuer offen", device.getSMSDataInput(0).getSMSText());
		run(new MSL2SMSTelephoneReader(device));
		assertEquals("01711234567", device.getMSL2SMSTelephone().getTelephone2());
		assertEquals("stoerung@localhost", device.getMSL2SMSTelephone().getEmail());

		// load profile from-till and the memory image (MSL2Device.readLP)
		long now = System.currentTimeMillis();
		device.msl2Data().clear();
		MSL2PeriodReader periods = new MSL2PeriodReader(device, now - 3 * 3600000L, now);
		periods.setTryCount(1);
		run(periods);
		assertTrue(device.msl2Data().size() >= 8, "rows " + device.msl2Data().size());
		DataRow last = device.msl2Data().get(device.msl2Data().size() - 1);
		int q = (int) Math.floorMod(last.getTime() / 900000L, 96L);
		assertEquals(100 + q, last.getDouble(0), 0.001);
		device.msl2Data().clear();
		run(new MSL2Reader(device));
		assertTrue(device.msl2Data().size() > 150, "rows " + device.msl2Data().size());
		last = device.msl2Data().get(device.msl2Data().size() - 1);
		q = (int) Math.floorMod(last.getTime() / 900000L, 96L);
		assertEquals(100 + q, last.getDouble(0), 0.001); // channel 1: digital input, factor 1
		assertEquals((800 + q) / 100.0, last.getDouble(7), 0.001); // channel 8: 4th logged analog input, NTC in hundredths
	}

	@Test
	void negativeEventTemperatures() {
		// event record: seconds (big-endian), t1..t4 as signed bytes, input state, state
		MSL2EventData e = new MSL2EventData(new byte[] { 0, 0, 0x0E, 0x10, (byte) 0xFF, (byte) 0x80, (byte) 0xF6, 5, 0, 0 });
		assertEquals(-1, e.getT1());
		assertEquals(-128, e.getT2());
		assertEquals(-10, e.getT3());
		assertEquals(5, e.getT4());
	}

	@Test
	void nineLoggedChannels() {
		// defaults log 4 digital and 4 analog inputs; a fifth analog input makes nine of 8 stored channels
		MSL2Config c = new MSL2Config();
		c.setAnalogType(4, AnalogValue.TYPE_NTC);
		c.setAnalogLog(4, true);
		assertEquals(8, c.getChannelFactor().length);
	}

	@Test
	void channelsOfLoggedInputsOnly() {
		// input 1 (not impulse) and analog input 1 (not NTC) are not logged: position 0 is the
		// impulse input 2 (high byte first), position 3 the NTC analog input 2 (signed)
		MSL2Config c = new MSL2Config();
		c.setInputImpuls(0, false);
		c.setInputLog(0, false);
		c.setAnalogType(0, 1);
		c.setAnalogLog(0, false);
		byte[] d = new byte[17];
		d[1] = 1;
		d[6] = (byte) 0xFF;
		d[7] = 0x38;
		MSL2Data data = new MSL2Data(c, 0, d, 8);
		assertEquals(1, data.getChannelValue(0), 0.0);
		assertEquals(-200, data.getChannelValue(3), 0.0);
	}

	@Test
	void meterFactorsSurviveSaveAndReload() throws Exception {
		device.meterFactors()[2] = 2.5;
		device.save();
		try {
			MSL2Device reloaded = new MSL2Device(device.getFile(), BasicDevice.readParaMap(device.getFile()));
			assertEquals(2.5, reloaded.meterFactors()[2], 0.0);
		} finally {
			device.getFile().delete();
		}
	}

	@Test
	void frameRules() {
		// reply 68 L L 68 'S' addr cmd data CS 16; an analog write request starts with 01
		byte[] ok = { 0x68, 5, 5, 0x68, 0x53, 1, 6, 1, 49, 0, 0x16 };
		ok[9] = (byte) (0x53 + 1 + 6 + 1 + 49);
		assertTrue(new MSL2Para(ok, device).checkCRC_FW());
		ok[8]++;
		assertFalse(new MSL2Para(ok, device).checkCRC_FW());
		ok[8]--;
		MSL2EndFinder read = new MSL2EndFinder(this);
		assertFalse(read.isEnd(new byte[] { 0x68, 5, 5, 0x68, 0x53, 1, 6, 1 }));
		assertTrue(read.isEnd(ok));
		assertFalse(read.isEnd(new byte[] { (byte) 0xE5 }));
	}
}
