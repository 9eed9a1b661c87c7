/*
 * Runs the daily file jobs end to end. Each test writes a marker file with the schedule and data
 * path, then starts MainService through its non-public constructor. lines() waits for the device's
 * output file, ends the job's loop by clearing its static active flag, and returns the file's
 * lines. Those lines are checked against standin.Frame68Device.value. The shared Service and its
 * two servers are built once for the class, and the markers are removed after every test.
 */
package torronex.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.Main;
import torronex.TestWork;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.job.EABox.EABoxJobDaily;
import torronex.job.EABox.JobDaily;
import torronex.job.MSLFile.MSLFileJobDaily;
import torronex.job.MSLFile.MSLJobDaily;

/**
 * The service's file jobs, chosen by MainService.start from the marker initeabox.txt or initmsl.txt
 * in the work folder: each EABox / MSL load profile into datapath/yyyy_MM_dd/<device> as text,
 * against the stand-ins. Their stopService ends the process, so the test ends their loops itself.
 */
public class FileJobsTest {

	/**
	 * Each family's server listens on its own local port, and the tests build their devices on
	 * that same port.
	 */
	static final int EABOX = 41744, MSL = 41745;
	static FamilyJobsTest.Service s;

	@BeforeAll
	static void start() throws Exception {
		TestWork.noDevices();
		s = new FamilyJobsTest.Service();
		s.standIn("EABox", EABOX);
		s.standIn("MSL", MSL);
	}

	@AfterAll
	static void stop() throws Exception {
		s.close();
		Main.setService(false);
	}

	@AfterEach
	void noMarker() {
		// Deleting both markers after every test means each test's startService finds only the
		// marker it wrote itself.
		new File(TestWork.dir(), "initeabox.txt").delete();
		new File(TestWork.dir(), "initmsl.txt").delete();
	}

	/** Writes the marker and starts the service as the wrapper does. */
	static void startService(String marker, File dataPath) throws Exception {
		// The marker is a CRLF key=value file with hour, minute, intervall and datapath. The path
		// is written absolute so it does not depend on the service's working folder.
		try (FileWriter w = new FileWriter(new File(TestWork.dir(), marker))) {
			w.write("# Dateiabruf\r\nhour=3\r\nminute=30\r\nintervall=60\r\ndatapath=" + dataPath.getAbsolutePath() + "\r\n");
		}
		// MainService's no-argument constructor is not public, so it is opened by reflection, and
		// start with an empty argument array must return null.
		Constructor<MainService> c = MainService.class.getDeclaredConstructor();
		c.setAccessible(true);
		assertNull(c.newInstance().start(new String[0]));
	}

	/** Waits for the device's file and the end of its read, then ends the job's loop. */
	static List<String> lines(File file, Class<? extends Thread> job, Class<? extends Thread> read) throws Exception {
		// Polls every 100 ms for at most 150 rounds, about 15 s, and stops early only once the
		// file exists and no thread of the read class is alive.
		try {
			for (int x = 0; x < 150 && (!file.exists() || running(read)); x++) {
				Thread.sleep(100);
			}
		} finally {
			// active is a static boolean of the job class, hence the null target. Setting it false
			// lets the job loops end, and then every job or read thread is joined for up to 5 s
			// each.
			Field active = job.getDeclaredField("active");
			active.setAccessible(true);
			active.setBoolean(null, false);
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (job.isInstance(t) || read.isInstance(t)) {
					t.join(5000);
				}
			}
			// The flag is set back to true before the final check, so a later start of the same
			// job class in this JVM is not stopped at once.
			active.setBoolean(null, true);
			assertTrue(!running(job) && !running(read));
		}
		return Files.readAllLines(file.toPath());
	}

	static boolean running(Class<? extends Thread> type) {
		// Scans every thread the JVM reports and answers whether any live one is an instance of
		// the given class or a subclass.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (type.isInstance(t) && t.isAlive()) {
				return true;
			}
		}
		return false;
	}

	static SimpleDateFormat gmt1(String format) {
		// The zone is fixed at GMT+01:00 with no daylight shift, so parsed and formatted times
		// match the rows whatever the host's zone.
		SimpleDateFormat f = new SimpleDateFormat(format);
		f.setTimeZone(TimeZone.getTimeZone("GMT+01:00"));
		return f;
	}

	static String today() {
		// Formats in the host's default zone to give the yyyy_MM_dd folder name that is looked up
		// under datapath.
		return new SimpleDateFormat("yyyy_MM_dd").format(new Date());
	}

	/** Each line: the period's end "dd.MM.yyyy;HH:mm" at GMT+1, then the channels, the first with the stand-in's value. */
	static void assertRows(List<String> lines) throws Exception {
		// Fields 0 and 1 are joined back into "dd.MM.yyyy;HH:mm" and parsed at GMT+1. Field 2 has
		// its decimal comma turned into a point, so "...;00:15;12,5;..." is compared as 12.5, with
		// no tolerance, against value index 0 at that time.
		SimpleDateFormat f = gmt1("dd.MM.yyyy;HH:mm");
		for (String l : lines) {
			String[] v = l.split(";");
			long time = f.parse(v[0] + ";" + v[1]).getTime();
			assertEquals(standin.Frame68Device.value(0, time), Double.parseDouble(v[2].replace(',', '.')), 0.0, l);
		}
	}

	@Test
	void eaBoxFileJobWritesYesterdaysLoadProfileOfEachEABox() throws Exception {
		EABoxDevice d = s.device(6, EABOX);
		File data = new File(TestWork.dir(), "eabox-" + System.nanoTime());
		startService("initeabox.txt", data);
		List<String> lines = lines(new File(data, today() + File.separator + d.getName() + ".dat"), JobDaily.class, EABoxJobDaily.class);
		// the whole day before (GMT+1), one line a quarter hour
		assertEquals(96, lines.size());
		// The date 24 hours ago at GMT+1; the first line must be the quarter hour ending at 00:15
		// on that date.
		String yesterday = gmt1("dd.MM.yyyy").format(new Date(System.currentTimeMillis() - 24 * 3600000L));
		assertTrue(lines.get(0).startsWith(yesterday + ";00:15;"), lines.get(0));
		assertRows(lines);
	}

	@Test
	void mslFileJobWritesTheLoadProfileSinceTheDayBeforeItsLastRun() throws Exception {
		MSLDevice d = s.device(5, MSL);
		File data = new File(TestWork.dir(), "msl-" + System.nanoTime());
		// a run earlier today: this run reads from yesterday's midnight on
		new File(data, today()).mkdirs();
		startService("initmsl.txt", data);
		List<String> lines = lines(new File(data, today() + File.separator + d.getName() + ".txt"), MSLFileJobDaily.class, MSLJobDaily.class);
		// More than 96 lines means more than one full day of quarter hours, since the run starts
		// at yesterday's midnight and goes on into today.
		assertTrue(lines.size() > 96, "" + lines.size());
		assertRows(lines);
		// up to the current quarter hour
		long last = gmt1("dd.MM.yyyy;HH:mm").parse(lines.get(lines.size() - 1).substring(0, 16)).getTime();
		// The first 16 characters are "dd.MM.yyyy;HH:mm", and the newest line must lie less than
		// 30 minutes (1800000 ms) before now.
		assertTrue(System.currentTimeMillis() - last < 1800000L, lines.get(lines.size() - 1));
	}
}
