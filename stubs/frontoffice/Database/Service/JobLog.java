/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Service;

import frontoffice.Database.DBObject;
import frontoffice.Database.Security.DBUser;

/**
 * One entry of a job's log (table job_log); the message holds at most 200 characters.
 */
public class JobLog extends DBObject {

	public JobLog(Job job) {
		super(job, "job_id");
	}

	@Override
	protected String table() {
		return "job_log";
	}

	public long getTimeStamp() { return getLong("time_stamp"); }
	public void setTimeStamp(long timeStamp) { set("time_stamp", timeStamp); }
	public String getMessage() { return getString("message"); }
	public void setMessage(String message) { set("message", message); }
	public void setDBUser(DBUser dbUser) { set("user_id", dbUser == null ? null : dbUser.getid()); }
	public void setName(String name) { set("name", name); }
	public void setDescription(String description) { set("description", description); }
	public void setType(int type) { set("type", type); }
	public void setConnectTime(long connectTime) { set("connect_time", connectTime); }
	public void setTransferredBytes(long transferredBytes) { set("transferred_bytes", transferredBytes); }
}
