package torronex.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import frontoffice.Database.Communication.DataSet;
import torronex.TCPPort;
import torronex.TestWork;
import torronex.Device.AD08.AD08Device;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.SV9.SV9Device;
import torronex.Device.Vida.VidaDevice;
import torronex.Device.Vida84.Vida84Device;
import torronex.job.AD08.AD08Job;
import torronex.job.AD08.AD08JobAlt;
import torronex.job.AD08.DBAD08Device;
import torronex.job.EABox2.DBEABox2Device;
import torronex.job.EABox2.EABox2Job;
import torronex.job.SV9.DBSV9Device;
import torronex.job.SV9.PollJob;
import torronex.job.SV9.SV9Job;
import torronex.job.SV9.SV9SetRelaisJob;
import torronex.job.Vida.DBVidaDevice;
import torronex.job.Vida.VidaJob;
import torronex.job.Vida84.Vida84Job;

/**
 * The service jobs of the logger and controller families (Vida, Vida84, AD08, EABox2, SV9 and the
 * SV9 poll) against their stand-ins, as the service starts them, storing into the database of
 * TestDB; the jobs that set the device clock set it on the stand-in.
 */
public class ControllerJobsTest {

	static final int VIDA = 41730, VIDA84 = 41731, AD08 = 41732, EABOX2 = 41733, SV9 = 41734, SV9POLL = 41735, SV9RELAY = 41739, AD08NOVALUES = 41736;
	static FamilyJobsTest.Service s;
	static Clock ad08, eaBox2, sv9;

	/** A Modbus stand-in whose clock the test can put off. */
	interface Clock {
		void offset(long ms);

		long offset();
	}

	static class Ad08 extends standin.Ad08StandIn implements Clock {
		public void offset(long ms) {
			clockOffset = ms;
		}

		public long offset() {
			return clockOffset;
		}
	}

	static class EABox2 extends standin.EABox2StandIn implements Clock {
		public void offset(long ms) {
			clockOffset = ms;
		}

		public long offset() {
			return clockOffset;
		}
	}

	static class Sv9 extends standin.Sv9StandIn implements Clock {
		public void offset(long ms) {
			clockOffset = ms;
		}

		public long offset() {
			return clockOffset;
		}
	}

	/** An SV9 whose relay 5 switches but whose input (bit 12 - 5 of register 328) stays off. */
	static class Sv9NoFeedback extends standin.Sv9StandIn {
		@Override
		protected void refresh(int fc, int start, int qty) {
			super.refresh(fc, start, qty);
			hold[328] |= 1 << 7;
		}
	}

	/** An AD08 that refuses the read of its analog values (input registers 1000 to 1007). */
	static class Ad08NoValues extends standin.Ad08StandIn {
		@Override
		protected byte[] process(byte[] a) {
			if (standin.Frames.u8(a[1]) == 4 && standin.Frames.u16(a, 2) == 1000) {
				return exception(a, ILLEGAL_ADDRESS);
			}
			return super.process(a);
		}
	}

	@BeforeAll
	static void start() throws Exception {
		s = new FamilyJobsTest.Service();
		// a program type with the database that offers every family here (FO has no Vida)
		TestWork.marker("initdefault.bin", "InternType=1");
		s.standIn("Vida", VIDA);
		s.standIn("Vida84", VIDA84);
		ad08 = s.standIn(new Ad08(), AD08);
		eaBox2 = s.standIn(new EABox2(), EABOX2);
		sv9 = s.standIn(new Sv9(), SV9);
		s.standIn("SV9", SV9POLL);
		s.standIn(new Sv9NoFeedback(), SV9RELAY);
		s.standIn(new Ad08NoValues(), AD08NOVALUES);
	}

	@AfterAll
	static void stop() throws Exception {
		s.close();
	}

	static long quarter(long t) {
		return t - t % 900000L;
	}

	static void run(BasicJob job) throws Exception {
		JobStarterThread t = FamilyJobsTest.Service.run(job);
		t.join(25000);
		assertFalse(t.isAlive());
	}

	/** An offset that puts the device clock about 1 h ahead, at minute 7 second 2 of its quarter hour. */
	static long aheadAtMinute7() {
		Calendar c = Calendar.getInstance();
		int m = c.get(Calendar.MINUTE);
		return 3600000L + ((7 - m % 15 + 15) % 15) * 60000L - c.get(Calendar.SECOND) * 1000L - c.get(Calendar.MILLISECOND) + 2000L;
	}

	/** Last data of sensor 1: min channel 1, max 9, mean 17, momentary 25 (stand-in: value -1, +1, 0, 0). */
	static void assertSensor1(DBDevice db) throws Exception {
		Map<Integer, Double> last = new HashMap<Integer, Double>();
		long t = 0;
		for (Map<String, Object> r : s.factory.rows("SELECT channel_nr, time_stamp, value FROM last_data WHERE device_id=?", db.getDBDevice().getid())) {
			last.put(((Number) r.get("channel_nr")).intValue(), ((Number) r.get("value")).doubleValue());
			t = ((Number) r.get("time_stamp")).longValue();
		}
		float v = standin.Frame68Device.value(0, t) / 10f;
		assertEquals(v - 1, last.get(1), 1e-4);
		assertEquals(v + 1, last.get(9), 1e-4);
		assertEquals(v, last.get(17), 1e-4);
		assertEquals(v, last.get(25), 1e-4);
	}

	@Test
	void vidaJobStoresItsLoadProfile() throws Exception {
		long till = System.currentTimeMillis();
		long from = quarter(till) - 2 * 3600000L;
		VidaDevice d = s.device(8, VIDA);
		d.setPassword("vida");
		d.save();
		DBVidaDevice db = new DBVidaDevice(d, s.factory);
		run(new VidaJob(db, from, till));
		List<DataSet> sets = db.getDBDevice().dataSetsWithPeriod(900, from + 1, till);
		assertTrue(sets.size() == 8 || sets.size() == 7, "" + sets.size());
		assertEquals("Fertig", db.getJob().jobLogsDesc().get(0).getMessage());
	}

	@Test
	void vida84JobAsScheduledStoresTheDaysTheDeviceKeeps() throws Exception {
		Vida84Device d = s.device(10, VIDA84);
		JobControl control = new JobControl(null, s.factory);
		BasicJob job = FamilyJobsTest.Service.scheduled(control).get(d.getDeviceID());
		assertTrue(job instanceof Vida84Job);
		// no RAS dial-up is running: the port check lets the job start
		assertTrue(control.checkPort(job));
		long now = System.currentTimeMillis();
		run(job);
		// nothing stored yet: from 10 days back, of which the stand-in keeps the last two
		List<DataSet> sets = job.getDBDevice().getDBDevice().dataSetsWithPeriod(900, 0, Long.MAX_VALUE);
		assertTrue(Math.abs(sets.size() - (2 * 96 + 1)) <= 1, "" + sets.size());
		assertTrue(Math.abs(sets.get(sets.size() - 1).getTimeStamp() - quarter(now)) <= 900000L);
		assertEquals("Fertig", job.getDBDevice().getJob().jobLogsDesc().get(0).getMessage());
	}

	@Test
	void ad08JobStoresSetsLastDataAndSetsTheClock() throws Exception {
		long till = System.currentTimeMillis();
		long from = quarter(till) - 2 * 3600000L;
		DBAD08Device db = new DBAD08Device(s.<AD08Device>device(23, AD08), s.factory);
		ad08.offset(aheadAtMinute7());
		run(new AD08Job(db, from, till));
		List<DataSet> sets = db.getDBDevice().dataSetsWithPeriod(900, from + 1, till);
		assertTrue(sets.size() == 8 || sets.size() == 7, "" + sets.size());
		assertEquals(32, sets.get(0).channelDatas().size());
		assertEquals(sets.get(sets.size() - 1).getTimeStamp(), db.getDBDevice().getLastTimeStampFromLastData());
		assertSensor1(db);
		// an hour off: the clock is set to the PC's
		assertEquals(0, ad08.offset(), 3000);
	}

	@Test
	void ad08JobAltStoresTheAnalogValuesAndFailsWhenTheyCannotBeRead() throws Exception {
		DBAD08Device db = new DBAD08Device(s.<AD08Device>device(23, AD08), s.factory);
		run(new AD08JobAlt(db));
		List<DataSet> sets = db.getDBDevice().dataSetsWithPeriod(db.getDBDevice().getPeriod(), 0, Long.MAX_VALUE);
		assertEquals(1, sets.size());
		assertEquals(8, sets.get(0).channelDatas().size());
		assertEquals("Fertig", db.getJob().jobLogsDesc().get(0).getMessage());
		// the device refuses the read: nothing is stored and the run is no success
		db = new DBAD08Device(s.<AD08Device>device(23, AD08NOVALUES), s.factory);
		run(new AD08JobAlt(db));
		assertEquals(0, s.factory.rows("SELECT id FROM data_set WHERE device_id=?", db.getDBDevice().getid()).size());
		assertNotEquals("Fertig", db.getJob().jobLogsDesc().get(0).getMessage());
	}

	@Test
	void eaBox2JobStoresSetsLastDataAndMovesTheClock() throws Exception {
		long till = System.currentTimeMillis();
		long from = quarter(till) - 2 * 3600000L;
		DBEABox2Device db = new DBEABox2Device(s.<EABox2Device>device(34, EABOX2), s.factory);
		long off = aheadAtMinute7();
		eaBox2.offset(off);
		run(new EABox2Job(db, from, till));
		List<DataSet> sets = db.getDBDevice().dataSetsWithPeriod(900, from + 1, till);
		assertTrue(sets.size() == 8 || sets.size() == 7, "" + sets.size());
		assertEquals(sets.get(sets.size() - 1).getTimeStamp(), db.getDBDevice().getLastTimeStampFromLastData());
		assertSensor1(db);
		// an hour ahead: the clock goes back to the start of its quarter hour
		assertEquals(off - 7 * 60000L, eaBox2.offset(), 3000);
	}

	@Test
	void sv9JobStoresItsLoadProfileAndMovesTheClock() throws Exception {
		long till = System.currentTimeMillis();
		long from = quarter(till) - 2 * 3600000L;
		DBSV9Device db = new DBSV9Device(s.<SV9Device>device(15, SV9), s.factory);
		long off = aheadAtMinute7();
		sv9.offset(off);
		run(new SV9Job(db, from, till));
		List<DataSet> sets = db.getDBDevice().dataSetsWithPeriod(900, from + 1, till);
		assertTrue(sets.size() == 8 || sets.size() == 7, "" + sets.size());
		assertEquals(off - 7 * 60000L, sv9.offset(), 3000);
		db.getDBDevice().reload();
		assertTrue(db.getDBDevice().getLastSync() >= till);
	}

	@Test
	void sv9SetRelaisJobFailsWhenTheStateShowsTheRelayNotSwitched() throws Exception {
		DBSV9Device db = new DBSV9Device(s.<SV9Device>device(15, SV9RELAY), s.factory);
		run(new SV9SetRelaisJob(db, 0, 5, true));
		// the relay took the command, but its input reads off (state 3): no success entry
		assertTrue(db.getSV9Device().getRelaisFlags()[5]);
		assertNotEquals("Fertig", db.getJob().jobLogsDesc().get(0).getMessage());
	}

	@Test
	void sv9PollStoresOneRowPerDevice() throws Exception {
		SV9Device d = s.device(15, SV9POLL);
		new JobControl(null, s.factory).checkJobs();
		DBSV9Device db = null;
		for (DBSV9Device x : JobControl.sv9Devices()) {
			if (x.getDevice().getDeviceID() == d.getDeviceID()) {
				db = x;
			}
		}
		PollJob poll = new PollJob(s.factory, TCPPort.findTCPPort("127.0.0.1:" + SV9POLL));
		poll.start();
		try {
			List<Map<String, Object>> rows = null;
			for (int i = 0; i < 150; i++) {
				rows = s.factory.rows("SELECT * FROM sv9_poll_data WHERE device_id=?", db.getDBDevice().getid());
				if (!rows.isEmpty()) {
					break;
				}
				Thread.sleep(100);
			}
			assertEquals(1, rows.size());
			// the online values and relay states of the stand-in, not the error row (states 3)
			Map<String, Object> r = rows.get(0);
			assertEquals(23.0, ((Number) r.get("temperature")).doubleValue(), 1e-9);
			assertEquals(1, ((Number) r.get("r1")).intValue());
			assertEquals(0, ((Number) r.get("r6")).intValue());
		} finally {
			poll.stopIt();
			poll.interrupt();
			poll.join(10000);
		}
		assertFalse(poll.isAlive());
	}
}
