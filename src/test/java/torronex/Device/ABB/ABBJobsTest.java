package torronex.Device.ABB;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.DataRow;
import torronex.PortOwner;
import torronex.TCPPort;
import torronex.TestWork;
import torronex.VLData;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.ProEnergy.PEAddress;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

/**
 * ABB meter jobs (device type 4, IEC 62056-21) as ABBVLPanel, ABBLPPanel, ABBRegisterPanel and
 * ABBDataPanel ("Zeit jetzt setzen") start them against the IEC stand-in on a loopback port, then
 * the rules they rest on.
 */
public class ABBJobsTest {

	static final int PORT = 41225;
	static final PortOwner OWNER = () -> "ABBJobsTest";
	static ServerSocket server;
	static ABBDevice device;
	static final StringBuffer written = new StringBuffer();
	static final WriteListener WRITE = (s, t) -> written.append(t);
	static final ErrorListener ERROR = (s, type, t) -> { };

	@BeforeAll
	static void start() throws Exception {
		TestWork.marker("initdefault.bin", null);
		server = TestWork.serve(standin.StandIn.create("ABB"), PORT);
		device = ABBDevice.createDevice(new PEAddress(), null, "ABB Test");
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

	static VLData obis(ArrayList<VLData> l, String code) {
		for (VLData d : l)
			if (d.getObis().equals(code))
				return d;
		return null;
	}

	static RawData raw() {
		return new RawData(device.getRawDataFile(), Toolbox.getCurrentTimeString("yyyy_MM.dd_HH_mm_ss"));
	}

	@Test
	void billingList() {
		RawData rawData = raw();
		device.readVL(rawData);
		rawData.store();
		ArrayList<VLData> l = device.vlData();
		assertNotNull(l);
		assertEquals("ABB00042", obis(l, "0.0.0").getText());
		assertTrue(obis(l, "1.8.0").getValue() > 12345, "" + obis(l, "1.8.0").getValue());
		assertTrue(obis(l, "1.6.0").getTime() > 0);
		assertTrue(device.getRawDataFile().exists());
	}

	@Test
	void register() {
		ArrayList<VLData> l = device.readRegister();
		assertNotNull(l);
		assertEquals("ABB00042", obis(l, "0.0.0").getText());
	}

	@Test
	void loadProfile() {
		device.setPassword("00000000");
		long till = System.currentTimeMillis() - 3600000L;
		device.readLP(till - 2 * 3600000L, till, raw());
		ArrayList<DataRow> l = device.lpData();
		assertNotNull(l);
		assertTrue(l.size() > 8, "" + l.size());
		assertEquals(900000, l.get(1).getTime() - l.get(0).getTime());
		assertEquals(0.1, l.get(0).getDouble(1), 1e-9);
		device.setPassword(null);
	}

	@Test
	void setTime() throws Exception {
		long t = System.currentTimeMillis() - 2 * 3600000L;
		device.setTime(t);
		written.setLength(0);
		ABBTimeWriter w = new ABBTimeWriter(device, raw());
		BasicReader.startReader(WRITE, ERROR, w);
		for (int i = 0; i < 100 && written.indexOf("W1") < 0; i++)
			Thread.sleep(100);
		Thread.sleep(3000); // the meter's ACK, read until the data timeout (it has no LF)
		// the writer then waits up to 100 s for a longer answer; a late reply ends it
		w.deviceReceive(new byte[] { 6 });
		w.join(5000);
		assertFalse(w.isAlive());
		assertTrue(written.indexOf("OK") >= 0, written.toString());
		device.readVL();
		String hhmmss = obis(device.vlData(), "0.9.1").getText();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		int set = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
		int read = Integer.parseInt(hhmmss.substring(0, 2)) * 3600 + Integer.parseInt(hhmmss.substring(2, 4)) * 60
				+ Integer.parseInt(hhmmss.substring(4, 6));
		assertEquals(set, read, 30.0);
	}

	// ----- rules -----------------------------------------------------------------------------------------

	static char bcc(String s) {
		int x = 0;
		for (int i = 1; i < s.length(); i++)
			x ^= s.charAt(i);
		return (char) x;
	}

	@Test
	void commands() {
		device.setPassword("12345678");
		String p = device.getCMD_Password();
		assertEquals("\u0001P1\u0002(12345678)\u0003", p.substring(0, p.length() - 1));
		assertEquals(bcc(p.substring(0, p.length() - 1)), p.charAt(p.length() - 1));
		device.setPassword(null);
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2025, Calendar.JANUARY, 15, 10, 20, 30);
		device.setTime(c.getTimeInMillis());
		String w = device.getCMD_SetTime();
		assertEquals("\u0001W1\u00020.9.1(102030)\u0003", w.substring(0, w.length() - 1));
		assertEquals(bcc(w.substring(0, w.length() - 1)), w.charAt(w.length() - 1));
		String r = device.getCMT_ReadLP(c.getTimeInMillis(), c.getTimeInMillis());
		assertEquals("\u0001R5\u0002P.01(02501150000;02501151100)\u0003", r.substring(0, r.length() - 1));
		assertEquals(bcc(r.substring(0, r.length() - 1)), r.charAt(r.length() - 1));
		assertEquals("/?4711!\r\n", cmdAddress("4711"));
		assertEquals("\u00060" + '5' + "1\r\n", device.createACK('5', '1'));
	}

	static String cmdAddress(String a) {
		String old = device.getIECAddress();
		device.setIECAddress(a);
		String c = device.getCMD_IECAddress();
		device.setIECAddress(old);
		return c;
	}

	@Test
	void parsers() {
		P01LineParser p = new P01LineParser("P.01(0250115100000)(00)(15)(2)(1.5.0)(kW)(2.5.0)(kW)");
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"));
		c.clear();
		c.set(2025, Calendar.JANUARY, 15, 10, 0, 0);
		assertEquals(c.getTimeInMillis(), p.getTime());
		assertEquals(900, p.getPeriod());
		assertEquals(2, p.list().size());
		p.addData("(01.500)(00.100)");
		p.addData("(01.600)(00.100)");
		assertEquals(c.getTimeInMillis() + 900000, p.data().get(1).getTime());
		assertEquals(1.6, p.data().get(1).getDouble(0), 1e-9);
		VLLineParser v = new VLLineParser();
		v.addData("1.8.0(0012345.67)");
		v.addData("1.6.0(0012.345)(2501151215)");
		v.addData("C.70(003)");
		assertEquals(12345.67, v.data().get(0).getValue(), 1e-9);
		assertEquals(Toolbox.getUTC("2501151215", "yyMMddHHmm"), v.data().get(1).getTime());
		assertEquals(3, v.data().get(2).getPhaseState());
	}

	@Test
	void replyEnds() {
		ABBEndFinder f = new ABBEndFinder(this);
		assertTrue(f.isEnd("/ABB5\\2STANDIN\r\n".getBytes()));
		assertFalse(f.isEnd("\u0001P0\u0002(1)\u0003".getBytes()));
		ABBVLEndFinder v = new ABBVLEndFinder(this);
		assertFalse(v.isEnd("\u0002F.F(0)\r\n!\r\n\u0003".getBytes()));
		assertEquals(4000, v.getDataTimeOut());
	}
}
