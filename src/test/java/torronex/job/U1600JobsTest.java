/*
 * Runs U1600 work against a server registered on port 41713 through the shared Service helper. The
 * first test runs a U1600Job over the last hour and reads the channel_data rows of the oldest
 * stored set straight from the database, comparing raw and corrected values. The second test
 * schedules a special job with SpecialJobMain.addOrChange, which writes specialjob.ini. It then
 * runs a second SpecialJobMain as a thread until an answer file appears in a folder unique to the
 * run, and checks that file.
 */
package torronex.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import frontoffice.Database.Communication.Channel;
import frontoffice.Database.Communication.DataSet;
import torronex.TestWork;
import torronex.Device.U1600.U1600Device;
import torronex.job.FamilyJobsTest.Service;
import torronex.job.Special.SpecialJob;
import torronex.job.Special.SpecialJobMain;
import torronex.job.U1600.DBU1600Device;
import torronex.job.U1600.U1600Job;

/**
 * The service's U1600 job (15-minute data sets) and the special job that specialjob.ini schedules
 * (the U1600 command, its answer written to the command folder), against the U1600 stand-in.
 */
public class U1600JobsTest {

	static final int U1600 = 41713;
	static Service s;

	@BeforeAll
	static void start() throws Exception {
		s = new Service();
		s.standIn("U1600", U1600);
	}

	@AfterAll
	static void stop() throws Exception {
		s.close();
	}

	/**
	 * Device 12 at the U1600 port, with net address "A" and channels from through till. It is
	 * saved first so that the jobs read these settings from the database.
	 */
	static U1600Device device(int from, int till) throws Exception {
		U1600Device d = s.device(12, U1600);
		d.setNetAddress("A");
		d.setFromCannel(from);
		d.setTillCannel(till);
		d.save();
		return d;
	}

	@Test
	void u1600JobStoresQuarterHourSetsWithTheChannelFactors() throws Exception {
		DBU1600Device db = new DBU1600Device(device(3, 5), s.factory);
		// the user's factor of channel 3, the first one read
		Channel c = db.getDBDevice().getChannel(3);
		// Stored so that the job finds the factor in the database. Channels 4 and 5 keep theirs.
		c.setFactor(2);
		c.store();
		long till = System.currentTimeMillis();
		// Rounds till down to a quarter hour, then goes back one hour. For a till of 10:07:30 that
		// gives a from of 9:00, with quarter stamps 9:00 through 10:00, so 4 or 5 sets.
		long from = till - till % 900000L - 3600000L;
		JobStarterThread t = Service.run(new U1600Job(db, from, till));
		// Waits up to 30 s, then checks that the job thread ended rather than timed out.
		t.join(30000);
		assertFalse(t.isAlive());
		List<DataSet> sets = db.getDBDevice().dataSetsWithPeriod(900, from, till);
		assertTrue(sets.size() >= 4 && sets.size() <= 5, "sets " + sets.size());
		DataSet set = sets.get(0);
		// the stand-in's channel c reads 100*c + quarter of the day / 10
		double v = 300 + set.getTimeStamp() / 900000L % 96 / 10.0;
		Map<Integer, double[]> values = new java.util.HashMap<Integer, double[]>();
		// Maps each channel number to its raw value and its corrected value for this set.
		for (Map<String, Object> r : s.factory.rows("SELECT channel_nr, value, corrected_value FROM channel_data WHERE data_set_id=?", set.getid())) {
			values.put(((Number) r.get("channel_nr")).intValue(), new double[] { ((Number) r.get("value")).doubleValue(), ((Number) r.get("corrected_value")).doubleValue() });
		}
		// Only the keySet is compared, so the check is that exactly channels 3, 4 and 5 were
		// stored.
		assertEquals(Map.of(3, 0, 4, 0, 5, 0).keySet(), values.keySet());
		assertEquals(v, values.get(3)[0], 0.001);
		// With factor 2 the corrected value is 2 × v, for example 607.4 for 303.7.
		assertEquals(2 * v, values.get(3)[1], 0.001);
		// Channel 4 reads 100 more than channel 3, and its factor was not changed.
		assertEquals(v + 100, values.get(4)[1], 0.001);
	}

	@Test
	void specialJobOfTheIniWritesTheCommandAnswer() throws Exception {
		U1600Device d = device(1, 8);
		// nanoTime makes the folder unique, so listFiles sees only this run's answer.
		File folder = new File(TestWork.dir(), "u1600cmd" + System.nanoTime());
		d.setCommand("Kanal## **");
		d.setCommandFolder(folder.getAbsolutePath());
		d.save();
		File ini = new File("specialjob.ini");
		// Deleted first so that addOrChange writes a fresh file whose first line is this job.
		ini.delete();
		try {
			// U1600CommandPanel.save: every 0:00 minutes (at once)
			new SpecialJobMain().addOrChange(d, SpecialJob.TYPE_U1600_COMMAND, SpecialJob.PERIOD_MINUTE, 0, 0, 0);
			assertTrue(Files.readString(ini.toPath()).startsWith("1;" + d.getDeviceID() + ";0;0;0;0;"));
			// the service's scheduler reads the file and runs the due job
			SpecialJobMain main = new SpecialJobMain();
			main.start();
			File[] answers = null;
			// Waits up to 150 × 100 ms = 15 s. listFiles returns null while the folder does not
			// exist yet.
			for (int i = 0; i < 150 && (answers == null || answers.length == 0); i++) {
				Thread.sleep(100);
				answers = folder.listFiles();
			}
			// The scheduler is stopped before the checks, so a failed check does not leave it
			// running.
			main.stopIt();
			main.interrupt();
			main.join(5000);
			assertEquals(1, answers.length);
			// Read as ISO-8859-1.
			String text = new String(Files.readAllBytes(answers[0].toPath()), StandardCharsets.ISO_8859_1);
			assertTrue(answers[0].getName().matches("M-\\d{8}_\\d{4}\\.txt"), answers[0].getName());
			assertTrue(text.startsWith("PC-Zeit:  "), text);
			assertTrue(text.contains("Einspeisung;Abgang 1;"), text);
			// A fresh SpecialJobMain reads the same file back, and the job has no error text.
			assertNull(new SpecialJobMain().get(d, 1).getErrorText());
		} finally {
			ini.delete();
		}
	}
}
