/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Communication;

import frontoffice.Database.DBObject;

/**
 * A named setting of a device, kept as text (table device_para, one per device and name).
 */
public class DevicePara extends DBObject {

	DevicePara(Device device) {
		super(device, "device_id");
	}

	DevicePara(Device device, String name) {
		this(device);
		set("name", name);
	}

	@Override
	protected String table() {
		return "device_para";
	}

	public String getName() { return getString("name"); }
	public String getValue() { return getString("value"); }
	public void setValue(String value) { set("value", value); }
	public void setDescription(String description) { set("description", description); }
}
