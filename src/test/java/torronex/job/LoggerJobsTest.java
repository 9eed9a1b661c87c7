/*
 * Exercises the logger jobs against the family servers registered once in start(). Each test wraps
 * a device made by the shared Service in its DB* class, starts the job through Service.run and
 * waits for its thread. It then reads data sets and channel values back from the test database.
 * The EDL, EBox and OptoLog jobs get an explicit time range or a seeded last period. The EABox
 * monitor job is taken from the map of jobs JobControl schedules and is ended by interrupting its
 * thread. A finished run is recognised by the newest job log message, "Fertig".
 */
package torronex.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TimeZone;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import frontoffice.Database.Communication.DataPackage;
import frontoffice.Database.Communication.DataSet;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EDL.EDLDevice;
import torronex.Device.MSL.EBoxDevice;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Gui.Device.EABox.EABoxMonitorPanel;
import torronex.job.EABox.DBEABoxDevice;
import torronex.job.EABox.EABoxMonitorJob;
import torronex.job.EBox.DBEBoxDevice;
import torronex.job.EBox.EBoxJob;
import torronex.job.EDL.DBEDLDevice;
import torronex.job.EDL.EDLJob;
import torronex.job.OptoLog.DBOptoLogDevice;
import torronex.job.OptoLog.OptoLogJob;

/**
 * The service's jobs of the loggers EDL, EBox, OptoLog and the EABox's meter-count monitor against
 * their stand-ins, started as JobControl starts them, storing into the database of TestDB.
 */
public class LoggerJobsTest {

	/**
	 * Distinct local ports, one per family server.
	 */
	static final int EDL = 41720, EBOX = 41721, EABOX = 41722, OPTOLOG = 41723;
	static FamilyJobsTest.Service s;

	@BeforeAll
	static void start() throws Exception {
		s = new FamilyJobsTest.Service();
		s.standIn("EDL", EDL);
		s.standIn("EBox", EBOX);
		s.standIn("EABox", EABOX);
		s.standIn("OptoLog", OPTOLOG);
	}

	@AfterAll
	static void stop() throws Exception {
		s.close();
	}

	static void run(BasicJob job, long millis) throws Exception {
		// Waits at most millis for the job's starter thread and fails if it is still alive, so a
		// hanging job fails the test instead of blocking it.
		JobStarterThread t = FamilyJobsTest.Service.run(job);
		t.join(millis);
		assertFalse(t.isAlive());
	}

	/** The values of a data set by channel number. */
	static Map<Integer, Double> values(DataSet set) throws Exception {
		// A TreeMap keeps the channels in ascending number order, which also keeps failure
		// messages stable.
		Map<Integer, Double> ret = new TreeMap<Integer, Double>();
		for (Map<String, Object> r : s.factory.rows("SELECT channel_nr, value FROM channel_data WHERE data_set_id=?", set.getid())) {
			ret.put(((Number) r.get("channel_nr")).intValue(), ((Number) r.get("value")).doubleValue());
		}
		return ret;
	}

	static long quarter(long t) {
		// Floors a time in milliseconds to its 15-minute boundary, for example 1,000,000 −
		// (1,000,000 mod 900,000) = 900,000.
		return t - t % 900000L;
	}

	@Test
	void edlScheduledJobGoesOnFromTheLastStoredPeriodOverBlocksWithoutPeriods() throws Exception {
		DBEDLDevice db = new DBEDLDevice(s.<EDLDevice>device(31, EDL), s.factory);
		// stored up to 4 hours before the first period the stand-in holds (two days back)
		long start = System.currentTimeMillis();
		// quarter(start) minus 2 × 24 h minus 4 h. The single row with value 1 stored at this
		// stamp is the last stored period the job has to continue from.
		long last = quarter(start) - 2 * 24 * 3600000L - 4 * 3600000L;
		DataPackage p = DataPackage.create(db.getDBDevice());
		p.createRow(last).add(1);
		s.factory.storeDataPackage(p);
		run(new EDLJob(db), 20000);
		assertEquals("Fertig", db.getJob().jobLogsDesc().get(0).getMessage());
		// Only sets after last (last + 1) count, so the seeded row is left out. The server's two
		// days give 2 × 96 = 192 quarter hours, the four-hour gap adds none, and a margin of two
		// is allowed.
		List<DataSet> sets = db.getDBDevice().dataSetsWithPeriod(900, last + 1, Long.MAX_VALUE);
		assertTrue(sets.size() >= 192 && sets.size() <= 194, "" + sets.size());
		DataSet newest = sets.get(sets.size() - 1);
		// The newest set must reach at least the quarter hour before the one the test started in.
		assertTrue(newest.getTimeStamp() >= quarter(start) - 900000L);
		Map<Integer, Double> v = values(newest);
		assertEquals(4, v.size());
		// Channel numbers start at 1 while the server's value index starts at 0, so channel 4 is
		// compared with index 3.
		assertEquals(standin.Frame68Device.value(3, newest.getTimeStamp()), v.get(4), 0.0);
	}

	@Test
	void eBoxJobStoresTheLoadProfileAndTheDailyChannels() throws Exception {
		DBEBoxDevice db = new DBEBoxDevice(s.<EBoxDevice>device(7, EBOX), s.factory);
		// yesterday 00:00 to 06:00 in the program's GMT+01:00
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
		c.add(Calendar.DAY_OF_YEAR, -1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long from = c.getTimeInMillis();
		run(new EBoxJob(db, from, from + 6 * 3600000L), 28000);
		assertEquals("Fertig", db.getJob().jobLogsDesc().get(0).getMessage());
		// Six hours of quarter hours, 6 × 4 = 24, counted after from so midnight itself is
		// excluded.
		assertEquals(24, db.getDBDevice().dataSetsWithPeriod(900, from + 1, from + 6 * 3600000L).size());
		// the values of channel 2 from 00:15 to 02:30 are the heat quantities 20..29 and from 02:45
		// to 04:30 the fill levels 10..17, stored as one daily set at 00:15
		List<DataSet> daily = db.getDBDevice().dataSetsWithPeriod(172800, 0, Long.MAX_VALUE);
		assertEquals(1, daily.size());
		assertEquals(from + 900000L, daily.get(0).getTimeStamp());
		Map<Integer, Double> v = values(daily.get(0));
		// Channels 10 to 17 and 20 to 29 give 8 + 10 = 18 values.
		assertEquals(18, v.size(), v.toString());
		assertEquals(standin.Frame68Device.value(1, from + 900000L), v.get(20), 0.0);
		// Eleven quarter hours after midnight (11 × 900000 ms) is the 02:45 reading, which must
		// land in channel 10.
		assertEquals(standin.Frame68Device.value(1, from + 11 * 900000L), v.get(10), 0.0);
		// The eighth fill level takes channel 17, named with the program's German text.
		assertEquals("F\u00fcllstand 8", db.getDBDevice().getChannel(17).getName());
		// the sub job stores the device state
		assertEquals("M5000123", s.factory.rows("SELECT serial_nr FROM device_state WHERE device_id=?", db.getDBDevice().getid()).get(0).get("serial_nr"));
	}

	@Test
	void eaBoxMonitorJobStoresTheMeterCounts() throws Exception {
		EABoxDevice d = s.device(6, EABOX);
		// Monitoring as its panel's Speichern stores it, and stored again after reopening
		for (int k = 0; k < 2; k++) {
			EABoxMonitorPanel p = new EABoxMonitorPanel(null, null, d);
			p.initComponents();
			Container rows = (Container) p.getComponent(0);
			if (k == 0) {
				((JTextField) rows.getComponent(8)).setText("100");
				((JTextField) rows.getComponent(16)).setText("5000");
				((JCheckBox) p.getComponent(1)).setSelected(true);
			}
			p.save();
			d.save();
		}
		DBEABoxDevice db = new DBEABoxDevice(d, s.factory);
		// JobControl's scheduled jobs are keyed by device id. The job's own device must carry the
		// saved limits 100 and 5000.
		BasicJob job = FamilyJobsTest.Service.scheduled(new JobControl(null, s.factory)).get(d.getDeviceID());
		assertTrue(job instanceof EABoxMonitorJob);
		assertEquals(100, ((EABoxDevice) job.getDevice()).getMeterCountMin()[0]);
		assertEquals(5000, ((EABoxDevice) job.getDevice()).getMeterCountMax()[0]);
		JobStarterThread t = FamilyJobsTest.Service.run(job);
		List<DataSet> sets = List.of();
		// Polls every 100 ms, at most 10 s, until the monitor has stored a set of period 0.
		for (int i = 0; i < 100 && sets.isEmpty(); i++) {
			Thread.sleep(100);
			sets = db.getDBDevice().dataSetsWithPeriod(0, 0, Long.MAX_VALUE);
		}
		// the monitor ends when its timer does
		for (Thread x : Thread.getAllStackTraces().keySet()) {
			if (x.getName().equals("EABoxMonitorJob")) {
				x.interrupt();
			}
		}
		t.join(5000);
		assertFalse(t.isAlive());
		assertEquals(1, sets.size());
		Map<Integer, Double> v = values(sets.get(0));
		// Eight meter counts are stored; only the first and last channels are checked, with 1000
		// and 8000.
		assertEquals(8, v.size());
		assertEquals(1000.0, v.get(1), 0.0);
		assertEquals(8000.0, v.get(8), 0.0);
	}

	@Test
	void optoLogJobStoresTheLoadProfileAndTheSwitchCounts() throws Exception {
		DBOptoLogDevice db = new DBOptoLogDevice(s.<OptoLogDevice>device(9, OPTOLOG), s.factory);
		long till = System.currentTimeMillis();
		// Two hours back from the quarter hour that contains now.
		long from = quarter(till) - 2 * 3600000L;
		run(new OptoLogJob(db, from, till), 28000);
		assertEquals("Fertig", db.getJob().jobLogsDesc().get(0).getMessage());
		List<DataSet> sets = db.getDBDevice().dataSetsWithPeriod(900, from + 1, till);
		// Quarter hours after from up to now give eight sets if the newest boundary is already
		// stored, seven if it is not.
		assertTrue(sets.size() == 8 || sets.size() == 7, "" + sets.size());
		DataSet last = sets.get(sets.size() - 1);
		// channel 1 is the value times k1 (1.0), channel 2 the pulses
		assertEquals(standin.Frame68Device.value(0, last.getTimeStamp()), values(last).get(2), 0.0);
		// Channel 2 is named as the pulse count of the first input.
		assertEquals("Kanal 1 Impulse", db.getDBDevice().getChannel(2).getName());
		// switching counts of the day: 8 loads, count and time each
		List<DataSet> days = db.getDBDevice().dataSetsWithPeriod(86400, 0, Long.MAX_VALUE);
		assertTrue(days.size() >= 1);
		Map<Integer, Double> v = values(days.get(0));
		assertEquals(8, v.size());
		assertEquals(8.0, v.get(8), 0.0);
	}

	@Test
	void optoLogJobRunAgainWaitsForTheSwitchCountsOfTheNewDay() throws Exception {
		DBOptoLogDevice db = new DBOptoLogDevice(s.<OptoLogDevice>device(9, OPTOLOG), s.factory);
		// Uses the host's default zone, unlike the EBox test. Yesterday 10:00 to 12:00 must give
		// exactly one day set.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -1);
		c.set(Calendar.HOUR_OF_DAY, 10);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		OptoLogJob job = new OptoLogJob(db, c.getTimeInMillis(), c.getTimeInMillis() + 2 * 3600000L);
		run(job, 28000);
		List<DataSet> days = db.getDBDevice().dataSetsWithPeriod(86400, 0, Long.MAX_VALUE);
		assertEquals(1, days.size());
		// the service runs the same job again: from the last stored hour up to today
		run(job, 60000);
		assertEquals("Fertig", db.getJob().jobLogsDesc().get(0).getMessage());
		List<DataSet> again = db.getDBDevice().dataSetsWithPeriod(86400, 0, Long.MAX_VALUE);
		assertTrue(again.get(again.size() - 1).getTimeStamp() > days.get(0).getTimeStamp(), again.size() + " days");
	}
}
