/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Communication;

import frontoffice.Database.DBException;
import frontoffice.Database.DBObject;

import java.rmi.RemoteException;

/**
 * One M-Bus record read from a device or from one of its meters (table mbus_data). A second
 * record of the same meter, time and position is refused with DBException UNIQUE.
 */
public class MBusData extends DBObject {

	MBusData(Device device) {
		super(device, "device_id");
	}

	MBusData(MBusDevice mBusDevice) {
		super(mBusDevice, "mbus_device_id");
	}

	@Override
	protected String table() {
		return "mbus_data";
	}

	@Override
	public void store() throws DBException, RemoteException {
		if (parent instanceof MBusDevice) {
			if (!parent.exists()) {
				parent.store();
			}
			set("device_id", ((MBusDevice) parent).getDeviceID());
		}
		super.store();
	}

	public double getValue() { return getDouble("value"); }
	public void setValue(double value) { set("value", value); }
	public double getFactor() { return getDouble("factor"); }
	public void setFactor(double factor) { set("factor", factor); }
	public String getUnit() { return getString("unit"); }
	public void setUnit(String unit) { set("unit", unit); }
	public void setDIF(int dif) { set("dif", dif); }
	public int getDIFE() { return getInt("dife"); }
	public void setDIFE(int dife) { set("dife", dife); }
	public int getVIF() { return getInt("vif"); }
	public void setVIF(int vif) { set("vif", vif); }
	public int getVIFE() { return getInt("vife"); }
	public void setVIFE(int vife) { set("vife", vife); }
	/** The value type, as MBusValueType.getType(). */
	public int getMBusType() { return getInt("mbus_type"); }
	public void setMBusType(int mBusType) { set("mbus_type", mBusType); }
	public long getDataTime() { return getLong("data_time"); }
	public void setDataTime(long dataTime) { set("data_time", dataTime); }
	public long getTimeStamp() { return getLong("time_stamp"); }
	public void setTimeStamp(long timeStamp) { set("time_stamp", timeStamp); }
	public void setPosition(int position) { set("position", position); }
	public void setName(String name) { set("name", name); }
	public void setDescription(String description) { set("description", description); }
}
