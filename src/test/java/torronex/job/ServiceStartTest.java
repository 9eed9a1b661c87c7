/*
 * Starts a MainService through its private no-argument constructor, waits for the static
 * JobMainWatchDog it creates, asks its data and log ports, and polls the MSL device's job log and
 * data sets. It then stops every thread in a finally block and checks that they ended and that
 * both ports can be bound again. The two time-sync tests build a SyncTimeJob directly and read its
 * private fields by reflection. The static counter asked is shared by both kinds of test, so each
 * test judges it only against its own earlier reading.
 */
package torronex.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import frontoffice.Database.Communication.DataSet;
import frontoffice.Database.Service.JobLog;
import torronex.Config;
import torronex.Main;
import torronex.PortControl;
import torronex.TestWork;
import torronex.Device.MSL.MSLDevice;
import torronex.Gui.Service.ServicePara;
import torronex.Log.MainLogService;
import torronex.job.MSL.DBMSLDevice;
import torronex.job.SyncTime.SyncTimeJob;

/**
 * The service's start (MainService.start without a file-job marker: time sync and the watchdog with
 * JobMain, JobControl, data server, log server and special jobs) against the database, an MSL
 * stand-in and the time-sync stand-in, and its stop; the time sync's reading of the server's time.
 */
public class ServiceStartTest {

	/**
	 * Fixed ports, one per server. DATA and LOG are the service's own servers and must be free
	 * again after it stops.
	 */
	static final int DATA = 41740, LOG = 41741, MSL = 41742, SYNC = 41743, STALL = 41746;
	/** Time-sync stand-in's reference clock: 5 minutes ahead of the PC. */
	static final long OFFSET = 300;
	static FamilyJobsTest.Service s;
	/**
	 * Raised once for each request the SYNC server gets. The count is never reset, so a test can
	 * see a new request only by comparing against a value it read before.
	 */
	static final AtomicInteger asked = new AtomicInteger();
	/**
	 * The log port in effect before start, put back in stop.
	 */
	static int logPort;

	@BeforeAll
	static void start() throws Exception {
		TestWork.noDevices();
		s = new FamilyJobsTest.Service();
		// The true flag appends, so lines already in init.txt stay. readPara comes after the
		// write, so the new port is in the file when it is read.
		try (FileWriter w = new FileWriter(new File(TestWork.dir(), "init.txt"), true)) {
			w.write("ComServerPort=" + DATA + "\r\n");
		}
		ServicePara.getDefault().readPara();
		// This file is overwritten rather than appended to, and stop deletes it and reloads Config
		// again.
		try (FileWriter w = new FileWriter(new File(TestWork.dir(), "initconfig.txt"))) {
			w.write("TimeSyncServer=127.0.0.1\r\nTimeSyncPort=" + SYNC + "\r\nTimeSyncActive=true\r\n");
		}
		Config.reload();
		// The old port is saved before the field is overwritten, so stop can restore it.
		logPort = MainLogService.PORT_SERVICE;
		MainLogService.PORT_SERVICE = LOG;
		s.standIn("MSL", MSL);
		standin.TimeSyncStandIn sync = new standin.TimeSyncStandIn(OFFSET);
		// Counts the request before handing it on, so a test can see that the time sync reached
		// this server.
		s.standIn((in, out) -> {
			asked.incrementAndGet();
			sync.serve(in, out);
		}, SYNC);
		// a time server that stops in the middle of its reply and keeps the connection open
		s.standIn((in, out) -> {
			// Reads up to 64 bytes of the request and sends the start of a JSON object with no
			// value. It then blocks on read, so the connection stays open until the client closes
			// it.
			in.read(new byte[64]);
			out.write("{\"akttime\":".getBytes());
			out.flush();
			in.read();
		}, STALL);
	}

	@AfterAll
	static void stop() throws Exception {
		// Undoes the global changes made in start, since static fields and files outlive this
		// class.
		s.close();
		new File(TestWork.dir(), "initconfig.txt").delete();
		Config.reload();
		ServicePara.getDefault().setPort(2001);
		MainLogService.PORT_SERVICE = logPort;
		Main.setService(false);
		PortControl.owner = "ComServer";
	}


	static boolean free(int port) {
		// Binds with a backlog of 50 on the loopback address. Any exception means the port is
		// taken. The try-with-resources closes the socket, so the check leaves the port free
		// again.
		try (ServerSocket x = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	void theServiceStartsItsServersRunsTheDueJobOfAnActiveDeviceAndStops() throws Exception {
		DBMSLDevice msl = new DBMSLDevice(s.<MSLDevice>device(5, MSL), s.factory);
		// Cleared so that the poll below can only see the watchdog that this start creates, not
		// one left behind earlier.
		JobMainWatchDog.jobMainWatchDog = null;
		// The constructor is not public, so it is made accessible through reflection.
		Constructor<MainService> c = MainService.class.getDeclaredConstructor();
		c.setAccessible(true);
		MainService service = c.newInstance();
		assertNull(service.start(new String[0]));
		JobMainWatchDog dog = null;
		try {
			// Polls for up to 50 × 100 ms = 5 s. The condition assigns dog, so afterwards it holds
			// the watchdog or null.
			for (int x = 0; x < 50 && (dog = JobMainWatchDog.jobMainWatchDog) == null; x++) {
				Thread.sleep(100);
			}
			assertNotNull(dog);
			assertNotNull(service.syncTimeJob);
			// its servers answer
			assertEquals("START\r\nTest 1\r\nTest 2\r\nTest 3\r\nTest READY\r\n", TestWork.ask(DATA, "TEST", "Test READY"));
			assertEquals("START\r\nTest 1\r\nTest 2\r\nTest 3\r\nTest _READY_", TestWork.ask(LOG, "TEST", "_READY_").trim());
			// the new job is due at once: JobControl runs it and logs it done
			List<JobLog> logs = null;
			// Polls for up to 200 × 100 ms = 20 s. logs is null before the first read, and an
			// empty list means no entry has been written yet.
			for (int x = 0; x < 200 && (logs == null || logs.isEmpty() || !"Fertig".equals(logs.get(0).getMessage())); x++) {
				Thread.sleep(100);
				logs = msl.getJob().jobLogsDesc();
			}
			assertEquals("Fertig", logs.get(0).getMessage());
			long now = System.currentTimeMillis();
			// Asks for period-900 sets in the last 3600000 ms (one hour).
			List<DataSet> sets = msl.getDBDevice().dataSetsWithPeriod(900, now - 3600000L, now);
			assertTrue(sets.size() >= 3, "" + sets.size());
			// A next time later than now shows that the job was rescheduled after it ran.
			assertTrue(msl.getJob().getNextTime() > now);
			assertTrue(asked.get() > 0);
		} finally {
			// Shutdown order: the service, then the sync thread, then the watchdog with its
			// JobMain and control. Each join waits at most 5 s. dog is null only when the first
			// poll failed.
			service.stop(0);
			service.syncTimeJob.interrupt();
			if (dog != null) {
				dog.stopService();
				dog.join(5000);
				dog.jobMain.join(5000);
				dog.jobMain.control.join(5000);
			}
			service.syncTimeJob.join(5000);
		}
		assertFalse(dog.isAlive());
		assertFalse(dog.jobMain.isAlive());
		assertFalse(dog.jobMain.control.isAlive());
		assertFalse(service.syncTimeJob.isAlive());
		// Binding both ports again shows that stop released the data and log servers.
		assertTrue(free(DATA) && free(LOG));
	}

	@Test
	void timeSyncReadsTheServersTimeAndOutlivesAClockItCannotSet() throws Exception {
		SyncTimeJob job = new SyncTimeJob();
		// Read before start, because the first test may already have raised the counter.
		int before = asked.get();
		job.start();
		try {
			// Waits for up to 100 × 100 ms = 10 s, until a new request has been counted and
			// devicetime has been set.
			for (int x = 0; x < 100 && (asked.get() == before || field(job, "devicetime") == 0); x++) {
				Thread.sleep(100);
			}
			long now = System.currentTimeMillis();
			assertEquals(OFFSET * 1000, field(job, "diffLong"));
			// Allows 5 s of slack around the PC time plus 300000 ms.
			assertTrue(Math.abs(field(job, "devicetime") - (now + OFFSET * 1000)) < 5000);
			assertEquals(field(job, "devicetime"), field(job, "timeToSet"));
			// Windows' date/time commands fail here: the job goes on to its next hour
			Thread.sleep(500);
			// The 500 ms wait gives a failed attempt to set the clock time to end the thread
			// before isAlive is checked.
			assertTrue(job.isAlive());
		} finally {
			// stopIt alone may leave the thread waiting, so interrupt wakes it and the join can
			// finish within 5 s.
			job.stopIt();
			job.interrupt();
			job.join(5000);
		}
		assertFalse(job.isAlive());
	}

	@Test
	void timeSyncGivesUpOnAServerThatStopsInItsReply() throws Exception {
		SyncTimeJob job = new SyncTimeJob();
		// The private server and port fields are set by reflection, so that readTime goes to the
		// STALL server.
		Field f = SyncTimeJob.class.getDeclaredField("server");
		f.setAccessible(true);
		f.set(job, "127.0.0.1");
		f = SyncTimeJob.class.getDeclaredField("port");
		f.setAccessible(true);
		f.setInt(job, STALL);
		// readTime runs in another thread and fails the test if it takes more than 30 s. It must
		// return false.
		assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(30), job::readTime));
	}

	/**
	 * Reads a private field by reflection; getLong also widens int fields.
	 */
	static long field(SyncTimeJob job, String name) throws Exception {
		Field f = SyncTimeJob.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getLong(job);
	}
}
