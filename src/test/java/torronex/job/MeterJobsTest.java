/*
 * Starts the ABB, EHZ, SML and OPC jobs together against their family servers, then checks the
 * data sets, clearing sets and channels they store. The ABB meter is split over three devices and
 * ports, so that each job part runs alone: load profile, billing values and clock set. The clock
 * port's server is kept in meter so the test can read and set that meter's time directly, before
 * and after the run. runAll starts every job and joins each in turn, and all checks come after
 * they have ended.
 */
package torronex.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import frontoffice.Database.Communication.DataSet;
import torronex.TCPPort;
import torronex.Device.ABB.ABBDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.EHZ.EHZDevice;
import torronex.Device.OPC.OPCDataType;
import torronex.Device.OPC.OPCDevice;
import torronex.Device.SML.SMLDevice;
import torronex.job.ABB.ABBJob;
import torronex.job.ABB.DBABBDevice;
import torronex.job.EHZ.DBEHZDevice;
import torronex.job.EHZ.EHZJob;
import torronex.job.OPC.DBOPCDevice;
import torronex.job.OPC.OPCJob;
import torronex.job.SML.DBSMLDevice;
import torronex.job.SML.SMLJob;

/**
 * The service's jobs of the meter families ABB, EHZ, SML and OPC against their stand-ins, as
 * JobControl, the job requests and the data server start them, storing into the database of
 * TestDB.
 */
public class MeterJobsTest {

	static final int ABB = 41700, EHZ = 41701, SML = 41702, OPC = 41703, ABB_VL = 41704, ABB_CLOCK = 41705;
	static FamilyJobsTest.Service s;
	/**
	 * The clock meter's server, spoken to directly through serve.
	 */
	static standin.IecStandIn meter;
	/**
	 * Kept static so stop() can end the reader still open on that device.
	 */
	static ABBDevice clock;

	@BeforeAll
	static void start() throws Exception {
		s = new FamilyJobsTest.Service();
		s.standIn("ABB", ABB);
		s.standIn("ABB", ABB_VL);
		meter = s.standIn(new standin.IecStandIn(), ABB_CLOCK);
		s.standIn("EHZ", EHZ);
		s.standIn("SML", SML);
		s.standIn("OPC", OPC);
	}

	@AfterAll
	static void stop() throws Exception {
		// the clock writer still waits for a longer answer than the meter's ACK
		BasicReader.stopReader(clock);
		s.close();
	}

	static void runAll(BasicJob... jobs) throws Exception {
		// All jobs start before any is joined, so they run at the same time, and each join waits
		// up to 40 s.
		List<JobStarterThread> threads = new ArrayList<JobStarterThread>();
		for (BasicJob j : jobs) {
			threads.add(FamilyJobsTest.Service.run(j));
		}
		for (JobStarterThread t : threads) {
			t.join(40000);
			assertFalse(t.isAlive());
		}
	}

	static Map<Integer, Map<String, Object>> channels(DBDevice d) throws Exception {
		Map<Integer, Map<String, Object>> ret = new HashMap<Integer, Map<String, Object>>();
		// The channel rows of one device, keyed by channel number.
		for (Map<String, Object> r : s.factory.rows("SELECT * FROM channel WHERE device_id=?", d.getDBDevice().getid())) {
			ret.put(((Number) r.get("channel_nr")).intValue(), r);
		}
		return ret;
	}

	/** An active EHZ-SML device on the stand-in, made as Address does (the FO type lists no SML type). */
	static SMLDevice smlDevice() throws Exception {
		// The name gets System.nanoTime so each call yields a new device, and the device is also
		// added to s.devices.
		SMLDevice d = SMLDevice.createDevice(s.address, null, "Dienst-33 " + System.nanoTime());
		d.setAddress(s.address);
		s.address.devices().addDistinct(d);
		d.setUsePoolModem(false);
		d.setTCPAddress("127.0.0.1:" + SML);
		// The port object is looked up with the same host:port string as the TCP address.
		d.setPort(TCPPort.findTCPPort("127.0.0.1:" + SML));
		d.setIsActive(true);
		d.save();
		s.devices.add(d);
		return d;
	}

	static ABBDevice abb(int port, boolean readData, boolean readClearing, boolean syncTime) throws Exception {
		// The three flags pick which parts of ABBJob run on this device.
		ABBDevice d = s.device(4, port);
		d.setReadData(readData);
		d.setReadClearing(readClearing);
		d.setSyncTime(syncTime);
		return d;
	}

	/** The clock meter's time (its readout 0.9.1) less the PC's, in seconds of the day. */
	static int secondsOff() throws Exception {
		// Serves a sign-on line and ACK('5','0') to the clock meter in one stream, then takes the
		// six digits after "0.9.1(" as hhmmss.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		meter.serve(new ByteArrayInputStream(("/?!\r\n" + clock.createACK('5', '0')).getBytes(StandardCharsets.ISO_8859_1)), out);
		String r = out.toString(StandardCharsets.ISO_8859_1);
		String t = r.substring(r.indexOf("0.9.1(") + 6, r.indexOf("0.9.1(") + 12);
		Calendar c = Calendar.getInstance();
		int off = Integer.parseInt(t.substring(0, 2)) * 3600 + Integer.parseInt(t.substring(2, 4)) * 60 + Integer.parseInt(t.substring(4))
				- (c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND));
		// Wraps the difference into −43200..43199 so a gap across midnight is not counted as
		// nearly a day. For example, meter 23:59:00 against PC 00:00:00 gives 86340, and (86340 +
		// 129600) % 86400 − 43200 = −60.
		return (off + 86400 + 43200) % 86400 - 43200;
	}

	@Test
	void meterJobsStoreTheirData() throws Exception {
		long till = System.currentTimeMillis();
		long from = till - 2 * 3600000L;
		// ABB, each part of the job on its own meter: the load profile, the billing values of the
		// month, the clock (two hours behind before the job)
		DBABBDevice lp = new DBABBDevice(abb(ABB, true, false, false), s.factory);
		DBABBDevice vl = new DBABBDevice(abb(ABB_VL, false, true, false), s.factory);
		clock = abb(ABB_CLOCK, false, false, true);
		DBABBDevice clk = new DBABBDevice(clock, s.factory);
		// The set-time command is built from a time two hours behind and served straight to the
		// meter, not through a job. The check allows 30 s either way.
		clock.setTime(System.currentTimeMillis() - 2 * 3600000L);
		meter.serve(new ByteArrayInputStream(clock.getCMD_SetTime().getBytes(StandardCharsets.ISO_8859_1)), new ByteArrayOutputStream());
		assertEquals(7200, Math.abs(secondsOff()), 30);
		DBEHZDevice ehz = new DBEHZDevice(s.<EHZDevice>device(32, EHZ), s.factory);
		DBSMLDevice sml = new DBSMLDevice(smlDevice(), s.factory);
		OPCDevice opcDevice = s.device(35, OPC);
		// Two OPC items with the same data type become channels 1 and 2.
		opcDevice.createOPCChannel("Anlage.Temperatur", "Temperatur", 1, OPCDataType.get(14));
		opcDevice.createOPCChannel("Anlage.Druck", "Druck", 2, OPCDataType.get(14));
		opcDevice.save();
		DBOPCDevice opc = new DBOPCDevice(opcDevice, s.factory);
		runAll(new ABBJob(lp, from, till), new ABBJob(vl), new ABBJob(clk), new EHZJob(ehz), new SMLJob(sml), new OPCJob(opc, from, till));

		// ABB load profile: the quarter hours from midnight on (the meter's standard time), each
		// at its own time: import 1 + (t / 900000 mod 96) / 10 kW, export 0.1 kW
		assertTrue(lp.getDBDevice().dataSetsWithPeriod(900, from, till).size() >= 4);
		Map<Long, Map<Integer, Double>> rows = new HashMap<Long, Map<Integer, Double>>();
		for (Map<String, Object> r : s.factory.rows("SELECT d.time_stamp, c.channel_nr, c.value FROM data_set d JOIN channel_data c"
				+ " ON c.data_set_id=d.id WHERE d.device_id=? AND d.time_stamp BETWEEN ? AND ?", lp.getDBDevice().getid(), from, till)) {
			// Groups the joined rows by stamp into maps of channel number to value.
			rows.computeIfAbsent(((Number) r.get("time_stamp")).longValue(), t -> new HashMap<Integer, Double>())
					.put(((Number) r.get("channel_nr")).intValue(), ((Number) r.get("value")).doubleValue());
		}
		for (Map.Entry<Long, Map<Integer, Double>> e : rows.entrySet()) {
			// The quarter index t / 900000 mod 96 drives channel 1, so index 40 gives 1 + 40 / 10
			// = 5.0, while channel 2 is always 0.1.
			assertEquals(Map.of(1, 1 + (e.getKey() / 900000 % 96) / 10.0, 2, 0.1), e.getValue(), "" + e.getKey());
		}
		// ABB clock: set to the PC's time
		assertEquals(0, secondsOff(), 30);
		// ABB billing values: one clearing set of this month with the meter's registers
		List<Map<String, Object>> clearing = s.factory.rows("SELECT d.obis, d.value, d.text FROM clearing_set s JOIN clearing_data d"
				+ " ON d.clearing_set_id=s.id WHERE s.device_id=?", vl.getDBDevice().getid());
		Map<String, Object> e = null;
		for (Map<String, Object> r : clearing) {
			if ("1.8.0".equals(r.get("obis"))) {
				e = r;
			}
		}
		assertNotNull(e, clearing.toString());
		assertTrue(((Number) e.get("value")).doubleValue() > 12345, e.toString());

		// EHZ and SML: one set of values, the channels created (EHZ with OBIS)
		for (DBDevice d : new DBDevice[] { ehz, sml }) {
			List<DataSet> v = d.getDBDevice().dataSetsWithPeriod(900, till, Long.MAX_VALUE);
			assertEquals(1, v.size(), d.getDevice().getName());
			assertTrue(v.get(0).channelDatas().size() >= 4, d.getDevice().getName());
		}
		assertTrue(channels(ehz).values().stream().anyMatch(c -> "1-0:1.8.0*255".equals(c.get("obis"))), channels(ehz).toString());
		// Every SML channel created must have a value in that one set.
		assertEquals(channels(sml).size(), sml.getDBDevice().dataSetsWithPeriod(900, till, Long.MAX_VALUE).get(0).channelDatas().size());

		// OPC: the quarter hours of the two items, added to the channels' sets
		List<DataSet> o = opc.getDBDevice().dataSetsWithPeriod(900, from, till);
		assertTrue(o.size() >= 8, "" + o.size());
		assertEquals(2, o.get(0).channelDatas().size());
		assertEquals(2, channels(opc).size());
	}
}
