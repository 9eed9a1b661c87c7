package torronex.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.Permission;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import frontoffice.Database.Service.Job;
import frontoffice.Database.Service.JobLog;
import torronex.Device.MSL.MSLDevice;
import torronex.job.MSL.DBMSLDevice;

/**
 * The schedule rules of BasicJob on a job stored in the database: the next start per period, the
 * catch-up of a missed run and the retries after a failed one, also of a job that cannot be stored.
 */
public class BasicJobScheduleTest {

	/** A job whose work succeeds or fails on request; the schedule is BasicJob's own. */
	static class Probe extends BasicJob {
		boolean fail = false;

		Probe(DBDevice d) {
			super(d);
		}

		@Override
		public String getJobTypeName() {
			return "Probe";
		}

		@Override
		public void execute() throws Exception {
			if (fail) {
				throw new JobException("keine Antwort");
			}
		}

		@Override
		public void removeListener() {
		}

		@Override
		public void reset() {
		}

		@Override
		public long getMaxTime() {
			return 1000;
		}
	}

	static FamilyJobsTest.Service s;

	@BeforeAll
	static void start() throws Exception {
		s = new FamilyJobsTest.Service();
	}

	@AfterAll
	static void stop() throws Exception {
		s.close();
	}

	static Probe probe(int period, int day, int hour, int minute, long lastTime) throws Exception {
		return probe(period, day, hour, minute, lastTime, 0);
	}

	/** A job of a new device with this schedule and runs, as the device's Job tab and the service store it. */
	static Probe probe(int period, int day, int hour, int minute, long lastTime, long nextTime) throws Exception {
		DBMSLDevice d = new DBMSLDevice(s.<MSLDevice>device(5, 41699), s.factory);
		Job job = d.getJob();
		job.setPeriod(period);
		job.setDay(day);
		job.setHour(hour);
		job.setMinute(minute);
		job.setLastTime(lastTime);
		job.setNextTime(nextTime);
		job.store();
		return new Probe(d);
	}

	static Calendar minute(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	@Test
	void nextStartPerPeriod() throws Exception {
		long now = System.currentTimeMillis();

		// daily at 03:30: the next 03:30 that lies more than an hour ahead
		Probe p = probe(1, 0, 3, 30, now);
		p.calcNextStartTime();
		Calendar c = minute(now);
		c.set(Calendar.HOUR_OF_DAY, 3);
		c.set(Calendar.MINUTE, 30);
		while (c.getTimeInMillis() <= minute(now).getTimeInMillis() + 3600000L) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		assertEquals(c.getTimeInMillis(), p.getNextTime());

		// weekly on Wednesday 06:00, at least a day ahead
		p = probe(2, Calendar.WEDNESDAY, 6, 0, now);
		p.calcNextStartTime();
		c.setTimeInMillis(p.getNextTime());
		assertEquals(Calendar.WEDNESDAY, c.get(Calendar.DAY_OF_WEEK));
		assertEquals(6, c.get(Calendar.HOUR_OF_DAY));
		assertTrue(p.getNextTime() > now + 23 * 3600000L && p.getNextTime() <= now + 8 * 24 * 3600000L);

		// monthly on the 1st at 00:15
		p = probe(3, 1, 0, 15, now);
		p.calcNextStartTime();
		c.setTimeInMillis(p.getNextTime());
		assertEquals(1, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(15, c.get(Calendar.MINUTE));
		assertTrue(p.getNextTime() > now && p.getNextTime() <= now + 33 * 24 * 3600000L);

		// every 15 minutes: on the quarter hour, over a minute ahead, within one interval
		p = probe(4, 0, 0, 15, now);
		p.calcNextStartTime();
		c.setTimeInMillis(p.getNextTime());
		assertEquals(0, c.get(Calendar.MINUTE) % 15);
		assertTrue(p.getNextTime() > now + 60000 && p.getNextTime() <= now + 16 * 60000L, "" + p.getNextTime());
		assertEquals(0, p.getJob().getTryCount());
	}

	@Test
	void missedRunIsCaughtUpAtOnce() throws Exception {
		long now = System.currentTimeMillis();
		// last run three days ago on a daily job: due now
		Probe p = probe(1, 0, 3, 30, now - 3 * 24 * 3600000L);
		assertEquals((double) minute(now).getTimeInMillis(), p.getNextTime(), 60000);
		assertTrue(p.toStart());
		// last run 50 minutes ago on an hourly interval job is not missed
		p = probe(4, 0, 1, 0, now - 3000000L, now + 600000L);
		assertFalse(p.toStart());
		// a last run in the future is taken as now
		p = probe(1, 0, 3, 30, now + 3600000L);
		assertTrue(p.getJob().getLastTime() <= System.currentTimeMillis());
	}

	@Test
	void failedRunIsRetriedHourlyThreeTimesThenBackToTheSchedule() throws Exception {
		long now = System.currentTimeMillis();
		Probe p = probe(1, 0, 3, 30, now - 3600000L);
		p.fail = true;
		for (int i = 1; i <= 3; i++) {
			p.run();
			assertEquals(i, p.getJob().getTryCount());
			assertEquals((double) (minute(System.currentTimeMillis()).getTimeInMillis() + 3600000L), p.getNextTime(), 60000);
			assertEquals(BasicJob.INACTIVE, p.getJobState());
		}
		JobLog log = p.getJob().jobLogsDesc().get(0);
		assertEquals("keine Antwort", log.getMessage());

		p.run();
		assertEquals(0, p.getJob().getTryCount());
		assertTrue(p.getNextTime() > System.currentTimeMillis() + 3600000L);
		Calendar c = minute(p.getNextTime());
		assertEquals(3, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, c.get(Calendar.MINUTE));
		assertEquals("mehr wie drei Versuche - Abbruch", p.getJob().jobLogsDesc().get(0).getMessage());

		// a run that succeeds records its time and starts from the schedule again
		p.fail = false;
		p.run();
		assertTrue(p.getJob().getLastTime() >= now);
		assertEquals("Fertig", p.getJob().jobLogsDesc().get(0).getMessage());
		// an interval job retries after one interval, on its grid
		p = probe(4, 0, 0, 15, now - 3600000L);
		p.fail = true;
		p.run();
		assertEquals(1, p.getJob().getTryCount());
		c = minute(p.getNextTime());
		assertEquals(0, c.get(Calendar.MINUTE) % 15);
		assertTrue(p.getNextTime() > System.currentTimeMillis() && p.getNextTime() <= System.currentTimeMillis() + 30 * 60000L);
	}

	@Test
	void aJobThatCannotBeStoredFailsItsRunAndTheServiceGoesOn() throws Exception {
		DBMSLDevice d = new DBMSLDevice(s.<MSLDevice>device(5, 41699), s.factory);
		// another program removes the device from the database: its job can no longer be stored
		s.factory.execute("DELETE FROM device WHERE id=?", d.getDBDevice().getid());
		// the status of an exit of the service, which here only throws
		AtomicReference<Integer> exit = new AtomicReference<Integer>();
		SecurityManager sm = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				exit.compareAndSet(null, status);
				throw new SecurityException("exit " + status);
			}
		});
		Probe p;
		try {
			p = new Probe(d);
			p.run();
		} finally {
			System.setSecurityManager(sm);
		}
		assertNull(exit.get());
		// the run failed as a failed read does: retried in an hour
		assertFalse(p.getJob().exists());
		assertEquals(1, p.getJob().getTryCount());
		assertEquals((double) (minute(System.currentTimeMillis()).getTimeInMillis() + 3600000L), p.getNextTime(), 60000);
		assertEquals(BasicJob.INACTIVE, p.getJobState());
	}
}
