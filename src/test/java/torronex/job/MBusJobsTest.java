/*
 * Runs the M-Bus family jobs against their servers and checks what they write: raw records in
 * mbus_data, channel values in last_data and data sets by period. Devices come from the shared
 * Service with address 1; the plain M-Bus ones also get channel definitions, saved before the DB
 * wrapper is made. run() waits for the job and requires "Fertig" as its newest log. values() turns
 * query rows into a map of channel number to {value, corrected value}. The last test checks which
 * devices JobControl schedules at all.
 */
package torronex.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import frontoffice.Database.Service.Job;
import torronex.Device.MBus.MBusChannel;
import torronex.Device.MBus.MBusDevice;
import torronex.Device.MBusCynox.MBusCynoxDevice;
import torronex.Device.MBusSocmec.MBusSocomecDevice;
import torronex.job.FamilyJobsTest.Service;
import torronex.job.MBus.DBMBusDevice;
import torronex.job.MBus.MBusJob;
import torronex.job.MBusCynox.DBMBusCynoxDevice;
import torronex.job.MBusCynox.MBusCynoxJob;
import torronex.job.MBusSocomec.DBMBusSocomecDevice;
import torronex.job.MBusSocomec.MBusSocomecJob;

/**
 * The service's M-Bus jobs (M-Bus, CYNOX MCount, Socomec SM01) as JobControl starts them, against
 * the families' stand-ins: the M-Bus data, the data sets and the last values they store.
 */
public class MBusJobsTest {

	/**
	 * FLOW is registered only by its own test, with a one-record server.
	 */
	static final int MBUS = 41710, CYNOX = 41711, SOCOMEC = 41712, FLOW = 41714;
	static Service s;

	@BeforeAll
	static void start() throws Exception {
		s = new Service();
		s.standIn("MBus", MBUS);
		s.standIn("MBusCynox", CYNOX);
		s.standIn("MBusSocomec", SOCOMEC);
	}

	@AfterAll
	static void stop() throws Exception {
		s.close();
	}

	static void run(BasicJob job) throws Exception {
		// Fails if the job is still running after 30 s, and then if the newest log message of the
		// device's job is not "Fertig".
		JobStarterThread t = Service.run(job);
		t.join(30000);
		assertFalse(t.isAlive());
		assertEquals("Fertig", job.getDBDevice().getJob().jobLogsDesc().get(0).getMessage());
	}

	/** Channel number -> {value, corrected value} of the rows of sql. */
	static Map<Integer, List<Double>> values(String sql, Object... p) throws Exception {
		Map<Integer, List<Double>> m = new HashMap<Integer, List<Double>>();
		// A later row with the same channel number replaces an earlier one; the queries here give
		// one row per channel.
		for (Map<String, Object> r : s.factory.rows(sql, p)) {
			m.put(((Number) r.get("channel_nr")).intValue(),
					List.of(((Number) r.get("value")).doubleValue(), ((Number) r.get("corrected_value")).doubleValue()));
		}
		return m;
	}

	/** An M-Bus device whose energy (row 1, kWh) and power (row 3, W) MBusPanel marked as logged. */
	static DBMBusDevice mBus() throws Exception {
		// The device is saved after both channels are added, so the DB wrapper made from it sees
		// the two logged channels.
		MBusDevice d = s.device(27, MBUS);
		d.setDeviceAddress(1);
		d.setLogMBusData(true);
		d.mBusChannel().add(new MBusChannel(d, "Energie#1#4#0#6#0#1.0#kWh#true"));
		d.mBusChannel().add(new MBusChannel(d, "Leistung#3#2#0#43#0#1.0#W#true"));
		d.save();
		return new DBMBusDevice(d, s.factory);
	}

	@Test
	void mBusJobStoresAllRecordsAndTheLoggedChannels() throws Exception {
		DBMBusDevice db = mBus();
		long start = System.currentTimeMillis();
		run(new MBusJob(db));
		long id = db.getDBDevice().getid();
		// every record of the RSP_UD, in order
		List<Map<String, Object>> raw = s.factory.rows("SELECT position, name, value FROM mbus_data WHERE device_id=? ORDER BY position", id);
		assertEquals(6, raw.size());
		assertEquals("4.0.6.0", raw.get(1).get("name"));
		assertEquals(12345.0, ((Number) raw.get(1).get("value")).doubleValue());
		// only the logged channels; power is stored per period of 900 s (factor 0.25)
		Map<Integer, List<Double>> last = values("SELECT channel_nr, value, corrected_value FROM last_data WHERE device_id=?", id);
		assertEquals(Map.of(2, List.of(12345.0, 12345.0), 4, List.of(1500.0, 375.0)), last);
		assertEquals(0.25, db.getDBDevice().getChannel(4).getFactor());
		// The stamp of the 900-s set must be a whole minute and lie within a minute of the test's
		// start.
		long t = ((Number) s.factory.rows("SELECT time_stamp FROM data_set WHERE device_id=? AND period=900", id).get(0).get("time_stamp")).longValue();
		assertEquals(0, t % 60000L);
		assertTrue(Math.abs(t - start) <= 60000L);
	}

	@Test
	void aPerMinuteFlowIsStoredAsTheAmountOfThePeriod() throws Exception {
		// The anonymous server holds one record with value 12, and its port FLOW is registered
		// here rather than in start().
		s.standIn(new standin.MBusStandIn() {{ records.add(rec(bytes(0x02, 0x44), le(12, 2))); }}, FLOW);
		MBusDevice d = s.device(27, FLOW);
		d.setDeviceAddress(1);
		// Row 6, so the value is expected in channel 7; 12 l/min over 15 minutes is 12 × 15 = 180.
		d.mBusChannel().add(new MBusChannel(d, "Durchfluss#6#2#0#68#0#1.0#l/min#true"));
		d.save();
		DBMBusDevice db = new DBMBusDevice(d, s.factory);
		run(new MBusJob(db));
		// 12 l/min for 900 s are 180 l
		assertEquals(180.0, values("SELECT channel_nr, value, corrected_value FROM last_data WHERE device_id=?", db.getDBDevice().getid()).get(7).get(1), 1e-9);
	}

	@Test
	void anIntervalJobSetsThePeriodBeforeTheRateFactorsAndStampsOnFiveMinutes() throws Exception {
		// Period 4 with hour 0 and minute 5 must come out as a 300-s period. It is stored on the
		// job before the run so the rate factors follow from it.
		DBMBusDevice db = mBus();
		Job job = db.getJob();
		job.setPeriod(4);
		job.setHour(0);
		job.setMinute(5);
		job.store();
		run(new MBusJob(db));
		long id = db.getDBDevice().getid();
		assertEquals(300, db.getDBDevice().getPeriod());
		// 1500 W over 300 s is 1500 × 300 / 3600 = 125.
		assertEquals(1500.0 * 300 / 3600, values("SELECT channel_nr, value, corrected_value FROM last_data WHERE device_id=?", id).get(4).get(1), 1e-9);
		long t = ((Number) s.factory.rows("SELECT time_stamp FROM data_set WHERE device_id=? AND period=300", id).get(0).get("time_stamp")).longValue();
		// The stamp must fall on a five-minute boundary, a multiple of 300000 ms.
		assertEquals(0, t % 300000L);
	}

	/**
	 * The current set (rows 0, 2, 4, 6 as channels 1, 3, 5, 7, also the last values) and the
	 * monthly set (rows 1, 3, 5, 7 as channels 2, 4, 6, 8) stamped with the due date of row 9.
	 */
	static void assertCurrentAndMonthlySet(DBDevice db, double[] now, double[] due, long dueDate) throws Exception {
		// Period 2592000 s is 30 × 86400. The monthly set is picked by its exact stamp, dueDate.
		long id = db.getDBDevice().getid();
		Map<Integer, List<Double>> last = values("SELECT channel_nr, value, corrected_value FROM last_data WHERE device_id=?", id);
		Map<Integer, List<Double>> monthly = values("SELECT c.channel_nr, c.value, c.corrected_value FROM data_set s JOIN channel_data c"
				+ " ON c.data_set_id=s.id WHERE s.device_id=? AND s.period=2592000 AND s.time_stamp=?", id, dueDate);
		// For i = 0..3 the current value must be in odd channel 2i + 1 and the due-date value in
		// even channel 2i + 2, each with value equal to corrected value.
		for (int i = 0; i < 4; i++) {
			assertEquals(List.of(now[i], now[i]), last.get(2 * i + 1));
			assertEquals(List.of(due[i], due[i]), monthly.get(2 * i + 2));
		}
		// Exactly four of each, and no even channel may appear among the last values.
		assertEquals(4, last.size());
		assertEquals(4, monthly.size());
		assertNull(last.get(2));
	}

	static long cet(int year, int month, int day) {
		// clear() drops the current time of day, so the result is midnight GMT+1 of that day.
		// month is zero-based, as Calendar.MONTH returns it.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"));
		c.clear();
		c.set(year, month, day);
		return c.getTimeInMillis();
	}

	@Test
	void cynoxJobStoresTheCountersNowAndAtTheDueDate() throws Exception {
		MBusCynoxDevice d = s.device(16, CYNOX);
		d.setDeviceAddress(1);
		d.save();
		DBMBusCynoxDevice db = new DBMBusCynoxDevice(d, s.factory);
		run(new MBusCynoxJob(db));
		// The due date is 30 days before today at GMT+1, reduced to its midnight by cet.
		Calendar due = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"));
		due.add(Calendar.DAY_OF_MONTH, -30);
		assertCurrentAndMonthlySet(db, new double[] { 1520300, 730150, 1010200, 480100 }, new double[] { 1480000, 700000, 990000, 460000 },
				cet(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH)));
		// Sixteen raw records must be stored for this device.
		assertEquals(16, s.factory.rows("SELECT id FROM mbus_data WHERE device_id=?", db.getDBDevice().getid()).size());
	}

	@Test
	void socomecJobStoresTheEnergiesNowAndAtTheMonthEnd() throws Exception {
		MBusSocomecDevice d = s.device(42, SOCOMEC);
		d.setDeviceAddress(1);
		d.save();
		DBMBusSocomecDevice db = new DBMBusSocomecDevice(d, s.factory);
		run(new MBusSocomecJob(db));
		// The MBusSocomec monthly set is stamped at midnight GMT+1 on the first of the current
		// month.
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"));
		assertCurrentAndMonthlySet(db, new double[] { 25430120, 17200450, 8229670, 120300 }, new double[] { 24980000, 16890000, 8090000, 118000 },
				cet(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1));
		// Thirteen raw records must be stored for this device.
		assertEquals(13, s.factory.rows("SELECT id FROM mbus_data WHERE device_id=?", db.getDBDevice().getid()).size());
	}

	/** The monthly set is stored by the first run; a second run the same day ends done as well. */
	@Test
	void cynoxAndSocomecJobsRunAgainOnTheSameDay() throws Exception {
		// Each device is run twice in turn. run() requires "Fertig" after every pass, so storing
		// the monthly set again must not make the job fail.
		MBusCynoxDevice c = s.device(16, CYNOX);
		c.setDeviceAddress(1);
		c.save();
		MBusSocomecDevice m = s.device(42, SOCOMEC);
		m.setDeviceAddress(1);
		m.save();
		DBMBusCynoxDevice cynox = new DBMBusCynoxDevice(c, s.factory);
		DBMBusSocomecDevice socomec = new DBMBusSocomecDevice(m, s.factory);
		for (int i = 0; i < 2; i++) {
			run(new MBusCynoxJob(cynox));
			run(new MBusSocomecJob(socomec));
		}
	}

	@Test
	void jobControlPollsAnMBusDeviceOnlyWithLoggedChannels() throws Exception {
		// logged has two logged channels and plain has none, while the MBusCynox device is given
		// no channels at all.
		DBMBusDevice logged = mBus();
		MBusDevice plain = s.device(27, MBUS);
		MBusCynoxDevice cynox = s.device(16, CYNOX);
		Map<Long, BasicJob> jobs = Service.scheduled(new JobControl(null, s.factory));
		// Only the M-Bus device with logged channels is scheduled, while the MBusCynox device gets
		// its job without any channels.
		assertEquals(MBusJob.class, jobs.get(logged.getDevice().getDeviceID()).getClass());
		assertNull(jobs.get(plain.getDeviceID()));
		assertEquals(MBusCynoxJob.class, jobs.get(cynox.getDeviceID()).getClass());
	}
}
