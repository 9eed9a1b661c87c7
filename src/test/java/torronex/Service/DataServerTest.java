package torronex.Service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.TestWork;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.SV9.SV9Device;
import torronex.Gui.Service.ServicePara;
import torronex.job.FamilyJobsTest;
import torronex.job.JobControl;
import torronex.job.MSL.DBMSLDevice;

/**
 * The service's data server (port ComServerPort of init.txt) answering the commands of the web
 * front office: one line "CMD;name;id;..." per connection, answered until DS_READY.
 */
public class DataServerTest {

	static final int PORT = 41662, MSL = 41660, SV9 = 41661;
	static FamilyJobsTest.Service s;
	static MainDataService server;
	static MSLDevice msl;
	static SV9Device sv9, sv9Group;
	static long user;

	@BeforeAll
	static void start() throws Exception {
		s = new FamilyJobsTest.Service();
		s.standIn("MSL", MSL);
		s.standIn("SV9", SV9);
		msl = s.device(5, MSL);
		sv9 = s.device(15, SV9);
		sv9Group = s.device(15, SV9);
		s.factory.execute("INSERT INTO db_user (name, last_ip) VALUES (?,?)", "web", "10.0.0.7");
		user = ((Number) s.factory.rows("SELECT MAX(id) AS id FROM db_user").get(0).get("id")).longValue();
		// the service's device list, as JobControl builds it from the active devices
		new JobControl(null, s.factory).checkJobs();
		// The port has to be set before MainDataService is created and started.
		ServicePara.getDefault().setPort(PORT);
		server = new MainDataService();
		server.start();
	}

	@AfterAll
	static void stop() throws Exception {
		server.stopIt();
		s.close();
	}


	@Test
	void answersTestAndTheDeviceList() throws Exception {
		assertEquals("START\r\nTest 1\r\nTest 2\r\nTest 3\r\nTest READY\r\n", TestWork.ask(PORT, "TEST", "Test READY"));
		// ask stops at the MSL device's "name;id" line, so that device must be listed; the SV9
		// line must appear before it.
		String list = TestWork.ask(PORT, "GET_DEVICE_LIST", msl.getName() + ";" + msl.getDeviceID() + "\r\n");
		assertTrue(list.contains(sv9.getName() + ";" + sv9.getDeviceID() + "\r\n"), list);
	}

	@Test
	void readDataRunsTheDevicesJobForTheRange() throws Exception {
		long till = System.currentTimeMillis();
		// from is one hour before the start of the current quarter hour. Example: till 10:37 gives
		// from 09:30.
		long from = till - till % 900000L - 3600000L;
		String answer = TestWork.ask(PORT, "READ_DATA;" + msl.getName() + ";" + msl.getDeviceID() + ";" + from + ";" + till, "DS_READY");
		assertTrue(answer.startsWith("START\r\nCONNECT: 127.0.0.1:" + MSL), answer);
		assertTrue(answer.trim().endsWith("DS_READY"), answer);
		DBMSLDevice db = (DBMSLDevice) JobControl.getDBDevice(msl.getDeviceID());
		// Starting at from + 1 leaves out a data set stamped exactly at from, so at least three of
		// the later quarter hours must have been stored.
		assertTrue(db.getDBDevice().dataSetsWithPeriod(900, from + 1, till).size() >= 3);
	}

	@Test
	void relaysOfAnSV9AreReadAndSwitchedForTheUser() throws Exception {
		String answer = TestWork.ask(PORT, "GET_RELAIS;" + sv9.getName() + ";" + sv9.getDeviceID() + ";" + user, "DS_READY");
		assertTrue(answer.contains("SAVE") && answer.trim().endsWith("DS_READY"), answer);
		answer = TestWork.ask(PORT, "SET_RELAIS;" + sv9.getName() + ";" + sv9.getDeviceID() + ";" + user + ";2;1", "DS_READY");
		assertTrue(answer.contains("SAVE") && answer.trim().endsWith("DS_READY"), answer);
		long id = JobControl.getDBDevice(sv9.getDeviceID()).getDBDevice().getid();
		List<Map<String, Object>> states = null;
		// Polls for up to about 2 s until both rows are there.
		for (int x = 0; x < 20 && (states == null || states.size() < 2); x++) {
			Thread.sleep(100);
			states = s.factory.rows("SELECT name, owner_id, user_ip FROM sv9_state WHERE device_id=? ORDER BY id", id);
		}
		assertEquals("SV9ReadRelaisJob", states.get(0).get("name"));
		assertEquals("SV9SetRelaisJob", states.get(1).get("name"));
		assertEquals(user, ((Number) states.get(1).get("owner_id")).longValue());
		assertEquals("10.0.0.7", states.get(1).get("user_ip"));
	}

	/** Inserts a row as the web front-end does; its id. */
	static long row(String table, String columns, Object... values) throws Exception {
		s.factory.execute("INSERT INTO " + table + " (" + columns + ") VALUES (?" + ",?".repeat(values.length - 1) + ")", values);
		return ((Number) s.factory.rows("SELECT MAX(id) AS id FROM " + table + " WHERE " + columns.replace(",", "=? AND ") + "=?", values)
				.get(0).get("id")).longValue();
	}

	@Test
	void sourceGroupRelaysAreSwitchedOnReadAndSwitchedOffForTheUser() throws Exception {
		// the front-end's group: relays 5 and 6 (off on the stand-in) of an SV9, channel 6 + i being relay i
		long device = JobControl.getDBDevice(sv9Group.getDeviceID()).getDBDevice().getid();
		String name = "Gruppe " + System.nanoTime();
		long group = row("source_group", "name", name);
		// Each of channels 11 and 12 gets a channel row, a data source row and a group member row.
		for (int nr = 11; nr <= 12; nr++) {
			long source = row("address_data_source", "channel_id", row("channel", "device_id,channel_nr", device, nr));
			row("source_object", "group_id,address_data_source_id", group, source);
		}
		// Group commands end with JOB_READY, not DS_READY.
		String answer = TestWork.ask(PORT, "SET_SOURCEGROUP_ON;" + group + ";" + user, "JOB_READY");
		assertTrue(answer.contains("SAVE") && answer.contains("JOB_READY"), answer);
		answer = TestWork.ask(PORT, "READ_SOURCEGROUP;" + group + ";" + user, "JOB_READY");
		assertTrue(answer.contains("State: ") && answer.contains("SAVE") && answer.endsWith("JOB_READY"), answer);
		answer = TestWork.ask(PORT, "SET_SOURCEGROUP_OFF;" + group + ";" + user, "JOB_READY");
		assertTrue(answer.contains("SAVE") && answer.contains("JOB_READY"), answer);
		List<Map<String, Object>> states = null;
		// The requests run ON, READ, OFF in sequence, so the five rows ordered by id are two from
		// ON, the READ at index 2, and two from OFF.
		for (int x = 0; x < 20 && (states == null || states.size() < 5); x++) {
			Thread.sleep(100);
			states = s.factory.rows("SELECT name, group_name, owner_id, user_ip, r6, r7 FROM sv9_state WHERE device_id=? ORDER BY id", device);
		}
		assertEquals(5, states.size(), states.toString());
		for (int i = 0; i < 5; i++) {
			Map<String, Object> state = states.get(i);
			assertEquals(i == 2 ? "SV9ReadRelaisJob" : "SV9SetRelaisJob", state.get("name"));
			// The READ row has an empty group_name, while the switching rows carry the group's
			// name.
			assertEquals(i == 2 ? "" : name, state.get("group_name"));
			assertEquals(user, ((Number) state.get("owner_id")).longValue());
			assertEquals("10.0.0.7", state.get("user_ip"));
		}
		// the relays as read back from the stand-in: both on after ON (and READ), both off after OFF
		assertEquals(List.of(1, 1), List.of(states.get(2).get("r6"), states.get(2).get("r7")));
		assertEquals(List.of(0, 0), List.of(states.get(4).get("r6"), states.get(4).get("r7")));
	}
}
