/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Communication;

import frontoffice.Database.DBObject;

/**
 * The state a device reported at one time (table device_state); made with type 0 and the time of
 * its creation.
 */
public class DeviceState extends DBObject {

	DeviceState(Device device) {
		super(device, "device_id");
		set("type", 0);
		set("time_stamp", System.currentTimeMillis());
	}

	@Override
	protected String table() {
		return "device_state";
	}

	public void setName(String name) { set("name", name); }
	public void setDescription(String description) { set("description", description); }
	public void setDeviceTime(long deviceTime) { set("device_time", deviceTime); }
	public void setSerialNr(String serialNr) { set("serial_nr", serialNr); }
	public void setVersionNr(String versionNr) { set("version_nr", versionNr); }
	public void setFirstPeriod(long firstPeriod) { set("first_period", firstPeriod); }
	public void setLastPeriod(long lastPeriod) { set("last_period", lastPeriod); }
	public void setSumMessage(int sumMessage) { set("sum_message", sumMessage); }
	public void setSumWEA(int sumWEA) { set("sum_wea", sumWEA); }
}
