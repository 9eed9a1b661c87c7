/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Service;

import frontoffice.Database.Communication.Device;
import frontoffice.Database.DBException;
import frontoffice.Database.DBFactory;
import frontoffice.Database.DBObject;

import java.rmi.RemoteException;

/**
 * A request (made elsewhere, e.g. on the web) to read a device from fromTime till tillTime now
 * (table job_request). status: 1 waiting, 2 connected, 3 done, 4 failed or expired.
 */
public class JobRequest extends DBObject {

	public JobRequest(DBFactory factory) {
		super(factory);
		parentColumn = "device_id";
	}

	@Override
	protected String table() {
		return "job_request";
	}

	public Device getDevice() throws DBException, RemoteException {
		if (parent == null) {
			parent = first(() -> new Device(factory), "id=?", getLong("device_id"));
		}
		return (Device) parent;
	}

	public long getFromTime() { return getLong("from_time"); }
	public long getTillTime() { return getLong("till_time"); }
	public long getTimeStamp() { return getLong("time_stamp"); }
	public void setStatus(int status) { set("status", status); }
}
