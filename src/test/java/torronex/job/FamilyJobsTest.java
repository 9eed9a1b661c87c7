package torronex.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import frontoffice.Database.Communication.DataSet;
import frontoffice.Database.DBFactory;
import frontoffice.Database.Service.JobRequest;
import torronex.TestWork;
import torronex.Modem;
import torronex.TCPPort;
import torronex.TestDB;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicDeviceType;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.ModBus.ModBusDevice;
import torronex.Device.ModBus.ModbusDataType;
import torronex.Device.ModBus.MyMedium;
import torronex.Device.NTCModul.NTCModulDevice;
import torronex.ProEnergy.PEAddress;
import torronex.job.EABox.DBEABoxDevice;
import torronex.job.EABox.EABoxJob;
import torronex.job.MBusSocomec.MBusSocomecJob;
import torronex.job.MSL.DBMSLDevice;
import torronex.job.MSL.MSLJob;
import torronex.job.MSL2.DBMSL2Device;
import torronex.job.MSL2.MSL2Job;
import torronex.job.MSL3.DBMSL3Device;
import torronex.job.MSL3.MSL3Job;
import torronex.job.ModBus.DBModBusDevice;
import torronex.job.ModBus.ModBusJob;
import torronex.job.NTC.NTCJob;
import torronex.job.SV9.SV9Job;

/**
 * The service's jobs of the device families against their stand-ins, as JobControl, the job
 * requests and the data server start them (a JobStarterThread opens the port and runs the job),
 * storing into the database of TestDB.
 */
public class FamilyJobsTest {

	/**
	 * Work of the service tests: program type FO with the database, device stand-ins on loopback
	 * ports (served as standin.StandIn does) and active devices on them under one address.
	 */
	public static class Service {
		/**
		 * Taken from the DBHandler that TestDB.open resets, so building a Service also rewrites
		 * the markers and init.txt.
		 */
		public final DBFactory factory;
		final PEAddress address;
		final List<ServerSocket> servers = new ArrayList<ServerSocket>();
		final List<BasicDevice> devices = new ArrayList<BasicDevice>();

		public Service() throws Exception {
			factory = TestDB.open().getDBFactory();
			// nanoTime keeps the address name unique among classes and runs sharing the database.
			address = PEAddress.createNew("Dienst-Ort " + System.nanoTime());
		}

		public <T extends standin.Device> T standIn(T d, int port) throws Exception {
			servers.add(TestWork.serve(d, port));
			return d;
		}

		public standin.Device standIn(String family, int port) throws Exception {
			return standIn(standin.StandIn.create(family), port);
		}

		/** An active device of this type on 127.0.0.1:port, as DeviceInputPanel.save sets TCP. */
		@SuppressWarnings("unchecked")
		public <T extends BasicDevice> T device(int type, int port) throws Exception {
			// a device's ID is the clock's millisecond: two devices made in one ms would share it
			Thread.sleep(2);
			BasicDevice d = address.createDevice(BasicDeviceType.getDefault().get(type, 0), null, "Dienst-" + type + " " + System.nanoTime());
			String tcp = "127.0.0.1:" + port;
			d.setUsePoolModem(false);
			d.setTCPAddress(tcp);
			d.setPort(TCPPort.findTCPPort(tcp));
			d.setIsActive(true);
			// Active and saved, so JobControl.checkJobs schedules a job for it. close reverses
			// both.
			d.save();
			devices.add(d);
			return (T) d;
		}

		/** The jobs that the control's checkJobs builds, by device ID, as the service schedules them. */
		public static Map<Long, BasicJob> scheduled(JobControl control) throws Exception {
			control.checkJobs();
			Map<Long, BasicJob> jobs = new HashMap<Long, BasicJob>();
			// jobList is static, so it also holds jobs of any other active device. Keying by
			// device ID keeps the last job seen for each device.
			for (BasicJob j : JobControl.jobList) {
				jobs.put(j.getDevice().getDeviceID(), j);
			}
			return jobs;
		}

		/** Runs the job once on its own connection, as a job request or the data server does. */
		public static JobStarterThread run(BasicJob job) {
			JobStarterThread t = new JobStarterThread(job);
			t.start();
			return t;
		}

		public void close() throws Exception {
			for (ServerSocket s : servers) {
				s.close();
			}
			// later test classes see only their own active devices
			for (BasicDevice d : devices) {
				d.setIsActive(false);
				d.save();
			}
		}
	}

	static final int MSL = 41650, EABOX = 41651, MSL3 = 41652, MODBUS = 41653, NTC = 41654, MODEM = 41655, MSL2 = 41656;
	static Service s;
	static standin.ModemStandIn modem;

	@BeforeAll
	static void start() throws Exception {
		s = new Service();
		s.standIn("MSL", MSL);
		s.standIn("EABox", EABOX);
		s.standIn("MSL3", MSL3);
		s.standIn("MSL2", MSL2);
		s.standIn("ModBus", MODBUS);
		s.standIn("NTCModul", NTC);
		modem = s.standIn(new standin.ModemStandIn(), MODEM);
	}

	@AfterAll
	static void stop() throws Exception {
		s.close();
	}

	static long quarter(long t) {
		// Epoch-based quarter start. For example, 2 000 000 ms gives 2 000 000 - 200 000 = 1 800
		// 000.
		return t - t % 900000L;
	}

	@Test
	void loadProfileJobsStoreTheirPeriodsAndTheDeviceState() throws Exception {
		long till = System.currentTimeMillis();
		long from = quarter(till) - 2 * 3600000L;
		DBMSLDevice msl = new DBMSLDevice(s.<MSLDevice>device(5, MSL), s.factory);
		DBEABoxDevice eaBox = new DBEABoxDevice(s.<EABoxDevice>device(6, EABOX), s.factory);
		DBMSL3Device msl3 = new DBMSL3Device(s.<MSL3Device>device(25, MSL3), s.factory);
		DBMSL2Device msl2 = new DBMSL2Device(s.<MSL2Device>device(18, MSL2), s.factory);
		// The four jobs run at once, each on its own thread and port, and each gets up to 30 s.
		List<JobStarterThread> threads = new ArrayList<JobStarterThread>();
		threads.add(Service.run(new MSLJob(msl, from, till)));
		threads.add(Service.run(new EABoxJob(eaBox, from, till)));
		threads.add(Service.run(new MSL3Job(msl3, from, till)));
		threads.add(Service.run(new MSL2Job(msl2, from, till)));
		for (JobStarterThread t : threads) {
			t.join(30000);
			assertFalse(t.isAlive());
		}
		for (DBDevice d : new DBDevice[] { msl, eaBox, msl3, msl2 }) {
			List<DataSet> sets = d.getDBDevice().dataSetsWithPeriod(900, from + 1, till);
			// the quarter hours after from up to the current one (7 when it is not stored yet)
			assertTrue(sets.size() == 8 || sets.size() == 7, d.getDevice().getName() + " " + sets.size());
			assertTrue(sets.get(0).channelDatas().size() > 0);
			// >= rather than == allows last_data to be newer than the newest period set.
			assertTrue(d.getDBDevice().getLastTimeStampFromLastData() >= sets.get(sets.size() - 1).getTimeStamp());
			// each run is logged: start and done
			assertEquals("Fertig", d.getJob().jobLogsDesc().get(0).getMessage());
		}
		// the MSL's state (identity, clock, periods) and the EABox's clock check
		assertEquals("M5000123", s.factory.rows("SELECT serial_nr FROM device_state WHERE device_id=?", msl.getDBDevice().getid()).get(0).get("serial_nr"));
		eaBox.getDBDevice().reload();
		assertTrue(eaBox.getDBDevice().getLastSync() >= till);
	}

	@Test
	void valueJobStoresASetAndTheLastValues() throws Exception {
		ModBusDevice d = s.device(29, MODBUS);
		for (int a : new int[] { 100, 200 }) {
			d.createModBusChannel("Register " + a, a, ModbusDataType.list().get(0)).setMyMedium(MyMedium.get(1));
		}
		d.save();
		DBModBusDevice db = new DBModBusDevice(d, s.factory);
		Service.run(new ModBusJob(db)).join(20000);
		List<DataSet> sets = db.getDBDevice().dataSetsWithPeriod(900, 0, Long.MAX_VALUE);
		// One run gives exactly one set over the whole time range.
		assertEquals(1, sets.size());
		Map<Integer, Object> last = new HashMap<Integer, Object>();
		for (Map<String, Object> r : s.factory.rows("SELECT channel_nr, value FROM last_data WHERE device_id=?", db.getDBDevice().getid())) {
			last.put(((Number) r.get("channel_nr")).intValue(), ((Number) r.get("value")).doubleValue());
		}
		// holding register a of the stand-in holds 42 + a; the channel number is the register
		assertEquals(Map.of(100, 142.0, 200, 242.0), last);
		assertNotNull(db.getDBDevice().getChannel(200));
	}

	@Test
	void jobRequestRunsTheDevicesJobOnceAndOldOnesExpire() throws Exception {
		DBMSLDevice msl = new DBMSLDevice(s.<MSLDevice>device(5, MSL), s.factory);
		long now = System.currentTimeMillis();
		// Both requests ask for the same last hour. Only their time stamps differ: now and six
		// hours back.
		long fresh = insertRequest(msl, now, quarter(now) - 3600000L, now);
		long old = insertRequest(msl, now - 6 * 3600000L, quarter(now) - 3600000L, now);
		JobControl control = new JobControl(null, s.factory);
		control.checkJobs();
		// getNextJob returns the starter thread for the next open request without starting it. The
		// test starts and joins it itself.
		JobStarterThread t = new JobRequestHandler(s.factory).getNextJob();
		assertNotNull(t);
		assertTrue(t.getFirstJob() instanceof MSLJob);
		t.start();
		t.join(20000);
		// Both rows were inserted with status 1. Afterwards the fresh request reads 3, and the
		// six-hour-old one reads 4, the status the test name calls expired.
		assertEquals(3, status(fresh));
		assertEquals(4, status(old));
		// Four sets: quarter(now) minus 45, 30 and 15 minutes, plus the current quarter, all after
		// from + 1 and up to now.
		assertEquals(4, msl.getDBDevice().dataSetsWithPeriod(900, quarter(now) - 3600000L + 1, now).size());
		// a request runs the job once: the schedule stays as it was
		assertEquals(0, msl.getJob().getLastTime());
	}

	long insertRequest(DBDevice d, long time, long from, long till) throws Exception {
		s.factory.execute("INSERT INTO job_request (device_id, type, status, time_stamp, from_time, till_time) VALUES (?,1,1,?,?,?)",
				d.getDBDevice().getid(), time, from, till);
		// MAX(id) is the row just inserted, provided no other insert runs in between.
		return ((Number) s.factory.rows("SELECT MAX(id) AS id FROM job_request").get(0).get("id")).longValue();
	}

	int status(long request) throws Exception {
		// Returns -1 when the factory's jobRequests no longer include the id. Otherwise it returns
		// the status column read straight from the table.
		for (JobRequest r : s.factory.jobRequests()) {
			if (r.getid() == request) {
				return ((Number) s.factory.rows("SELECT status FROM job_request WHERE id=?", request).get(0).get("status")).intValue();
			}
		}
		return -1;
	}

	@Test
	void msl2JobSetsAClockFarBehindToTheEndOfItsQuarter() throws Exception {
		// the stand-in's clock at minute 45, 16 to 76 minutes behind
		long now = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now - 16 * 60000L);
		c.set(Calendar.MINUTE, 45);
		c.set(Calendar.SECOND, 0);
		// Example: at 10:20 the base is 10:04, and minute 45 gives 10:45, which is later, so the
		// hour goes back to 09:45, 35 minutes behind. The offset therefore always lies between -16
		// and -76 minutes.
		if (c.getTimeInMillis() > now - 16 * 60000L) {
			c.add(Calendar.HOUR_OF_DAY, -1);
		}
		long offset = c.getTimeInMillis() - now;
		// Port 41658 is served only by this anonymous subclass, which sets clockOffset in its
		// instance initializer.
		s.standIn(new standin.Msl2StandIn() {{ clockOffset = offset; }}, 41658);
		MSL2Device d = s.device(18, 41658);
		Service.run(new MSL2Job(new DBMSL2Device(d, s.factory), quarter(now) - 4 * 3600000L, now)).join(30000);
		// d.getTime() is the device clock the job left. A clock this far behind is set to the end
		// of its quarter, minute 59.
		c.setTimeInMillis(d.getTime());
		assertEquals(59, c.get(Calendar.MINUTE));
	}

	@Test
	void everyActiveDeviceGetsTheJobOfItsFamily() throws Exception {
		// The three devices share port 41699 and none is run here. Only the job classes that
		// checkJobs picks are compared.
		BasicDevice socomec = s.device(42, 41699);
		BasicDevice sv9 = s.device(15, 41699);
		BasicDevice msl = s.device(5, 41699);
		Map<Long, BasicJob> jobs = Service.scheduled(new JobControl(null, s.factory));
		assertEquals(MBusSocomecJob.class, jobs.get(socomec.getDeviceID()).getClass());
		assertEquals(SV9Job.class, jobs.get(sv9.getDeviceID()).getClass());
		assertEquals(MSLJob.class, jobs.get(msl.getDeviceID()).getClass());
	}

	@Test
	void ntcJobSendsTheAlarmOfATemperatureOutOfRangeBySms() throws Exception {
		NTCModulDevice d = s.device(20, NTC);
		for (int i = 0; i < 8; i++) {
			// Limits are in hundredths of a degree, since 2200 reads as 22.00. -5000 to 5000 keeps
			// all eight channels in range.
			d.getMinTemperatur()[i] = -5000;
			d.getMaxTemperatur()[i] = 5000;
		}
		// channel 2 reads 22.00 degrees
		d.getMaxTemperatur()[1] = 2000;
		d.setSmsTelephone("01701234567");
		d.setSmsText("Alarm Kuehlraum");
		d.save();
		Modem m = Modem.createNew(TCPPort.findTCPPort("127.0.0.1:" + MODEM), "GSM Dienst " + System.nanoTime());
		ModemJob modemJob = ModemJob.initDefault(m);
		NTCJob ntcJob = new NTCJob(s.factory);
		ntcJob.start();
		try {
			int x = 0;
			// Waits up to 150 times 100 ms, about 15 s, for the first SMS.
			while (modem.sent().isEmpty() && x++ < 150) {
				Thread.sleep(100);
			}
			assertTrue(modem.sent().get(0).startsWith("01701234567: Alarm Kuehlraum"), modem.sent().toString());
			// The text carries the channel number and the whole degrees, here "2: 22 ".
			assertTrue(modem.sent().get(0).contains("2: 22 "), modem.sent().toString());
		} finally {
			// Both threads are told to stop before either is joined, and the modem is deleted
			// last.
			ntcJob.stopIt();
			modemJob.stopIt();
			ntcJob.join(3000);
			modemJob.join(8000);
			m.delete();
		}
	}

	@Test
	void ntcJobGoesPastAModuleWhosePortIsBusyAndStoresEveryModule() throws Exception {
		NTCModulDevice a = s.device(20, NTC);
		NTCModulDevice b = s.device(20, NTC);
		for (NTCModulDevice d : new NTCModulDevice[] { a, b }) {
			for (int i = 0; i < 8; i++) {
				d.getMinTemperatur()[i] = -5000;
				d.getMaxTemperatur()[i] = 5000;
			}
		}
		// other modules of the work folder may send alarms
		Modem m = Modem.createNew(TCPPort.findTCPPort("127.0.0.1:" + MODEM), "GSM Dienst " + System.nanoTime());
		ModemJob modemJob = ModemJob.initDefault(m);
		// the port is busy when the job first opens it
		TCPPort.findTCPPort("127.0.0.1:" + NTC).open(() -> "Test", "127.0.0.1:" + NTC);
		NTCJob ntcJob = new NTCJob(s.factory);
		ntcJob.start();
		try {
			int x = 0;
			// channel 2 of the stand-in reads 22.00 degrees; a module is valid again once its read ended
			while ((a.getTemperatur()[1] == 0 || b.getTemperatur()[1] == 0 || !a.isDataValid() || !b.isDataValid()) && x++ < 150) {
				Thread.sleep(100);
			}
			assertEquals(2200, a.getTemperatur()[1]);
			assertEquals(2200, b.getTemperatur()[1]);
			// the quarter-hour save stores the temperatures of every module read
			ntcJob.save();
			for (NTCModulDevice d : new NTCModulDevice[] { a, b }) {
				assertEquals(1, s.factory.rows("SELECT id FROM data_set WHERE device_id=?", d.getDBDevice().getid()).size(), d.getName());
			}
		} finally {
			ntcJob.stopIt();
			modemJob.stopIt();
			// the job's reads go on until a module's change reaches no job
			for (NTCModulDevice d : new NTCModulDevice[] { a, b }) {
				// Removing the listener and dropping the device from BasicDevice.list() keeps both
				// modules out of later reads.
				d.removeChangeListener(ntcJob);
				BasicDevice.list().remove(d);
			}
			ntcJob.join(3000);
			modemJob.join(8000);
			m.delete();
		}
	}
}
