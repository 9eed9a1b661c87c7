/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Service;

import frontoffice.Database.Communication.Computer;
import frontoffice.Database.Communication.Device;
import frontoffice.Database.DBException;
import frontoffice.Database.DBObject;
import frontoffice.Database.DBObjectList;

import java.rmi.RemoteException;

/**
 * When the service reads a device (table job): period 1 daily, 2 weekly, 3 monthly (on day),
 * 4 every hour:minute; the computer that runs it; valid till (0 = always).
 */
public class Job extends DBObject {

	Computer computer = null;

	Job(Device device) {
		super(device, "device_id");
	}

	public Job(Device device, int type) {
		this(device);
		set("type", type);
	}

	@Override
	protected String table() {
		return "job";
	}

	/** The jobs of this type of the device, oldest first. */
	public static DBObjectList<Job> getAll(int type, Device device) throws DBException, RemoteException {
		return list(() -> new Job(device), "device_id=? AND type=? ORDER BY id", device.getid(), type);
	}

	public Device getDevice() {
		return (Device) parent;
	}

	public String getName() { return getString("name"); }
	public void setName(String name) { set("name", name); }
	public String getDescription() { return getString("description"); }
	public void setDescription(String description) { set("description", description); }
	public int getPeriod() { return getInt("period"); }
	public void setPeriod(int period) { set("period", period); }
	public int getDay() { return getInt("day"); }
	public void setDay(int day) { set("day", day); }
	public int getHour() { return getInt("hour"); }
	public void setHour(int hour) { set("hour", hour); }
	public int getMinute() { return getInt("minute"); }
	public void setMinute(int minute) { set("minute", minute); }
	public long getLastTime() { return getLong("last_time"); }
	public void setLastTime(long lastTime) { set("last_time", lastTime); }
	public long getNextTime() { return getLong("next_time"); }
	public void setNextTime(long nextTime) { set("next_time", nextTime); }
	public int getTryCount() { return getInt("try_count"); }
	public void setTryCount(int tryCount) { set("try_count", tryCount); }
	public long getValidTill() { return getLong("valid_till"); }
	public void setValidTill(long validTill) { set("valid_till", validTill); }
	public void setValidTill(int validTill) { set("valid_till", (long) validTill); }
	public boolean isActive() { return getBoolean("is_active"); }
	public void setIsActive(boolean isActive) { set("is_active", isActive); }

	/** Null if no computer is set. */
	public Computer getComputer() throws DBException, RemoteException {
		if (computer == null && getLong("computer_id") > 0) {
			computer = first(() -> new Computer(factory), "id=?", getLong("computer_id"));
		}
		return computer;
	}

	public void setComputer(Computer computer) {
		this.computer = computer;
		set("computer_id", computer == null ? null : computer.getid());
	}

	/** True while the database can be reached. */
	public boolean isValid() {
		return factory.isValid();
	}

	/** Forgets the rows read through this job (its computer), so they are read again. */
	public void reset() {
		computer = null;
	}

	@Override
	public void reload() throws DBException, RemoteException {
		super.reload();
		reset();
	}

	/** The log entries of this job, newest first. */
	public DBObjectList<JobLog> jobLogsDesc() throws DBException, RemoteException {
		return list(() -> new JobLog(this), "job_id=? ORDER BY time_stamp DESC, id DESC", id);
	}
}
