/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Communication;

import frontoffice.Database.DBFactory;
import frontoffice.Database.DBObject;

/**
 * An M-Bus meter read through a device (table mbus_device).
 */
public class MBusDevice extends DBObject {

	MBusDevice(DBFactory factory) {
		super(factory);
	}

	MBusDevice(Device device) {
		super(device, "device_id");
	}

	MBusDevice(Device device, int counterNr) {
		this(device);
		set("counter_nr", counterNr);
	}

	@Override
	protected String table() {
		return "mbus_device";
	}

	long getDeviceID() {
		return parent != null ? parent.getid() : getLong("device_id");
	}

	public String getAddress() { return getString("address"); }
	public void setAddress(String address) { set("address", address); }
	public String getManufactor() { return getString("manufactor"); }
	public void setManufactor(String manufactor) { set("manufactor", manufactor); }
	public String getName() { return getString("name"); }
	public void setName(String name) { set("name", name); }
	public String getSerialNr() { return getString("serial_nr"); }
	public void setSerialNr(String serialNr) { set("serial_nr", serialNr); }
	public void setCounterNr(int counterNr) { set("counter_nr", counterNr); }
	public void setCreationTime(long creationTime) { set("creation_time", creationTime); }
	public void setDescription(String description) { set("description", description); }

	/** The address as a number, 0 if it is none. */
	public int getAddressInt() {
		int ret = 0;
		try {
			ret = Integer.parseInt(getAddress().trim());
		} catch (Exception e) {
			ret = 0;
		}
		return ret;
	}

	public MBusData createMBusData() {
		return new MBusData(this);
	}

	public WMZDaten createWMZDaten() {
		return new WMZDaten(this);
	}
}
