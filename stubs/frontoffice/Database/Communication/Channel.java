/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Communication;

import frontoffice.Database.DBException;
import frontoffice.Database.DBFactory;
import frontoffice.Database.DBObject;
import frontoffice.Database.DBObjectList;
import frontoffice.Database.Measure.Medium;

import java.rmi.RemoteException;

/**
 * A channel (measured quantity) of a device (table channel). corrected value = value * factor +
 * offset.
 */
public class Channel extends DBObject {

	public Channel(DBFactory factory) {
		super(factory);
		parentColumn = "device_id";
	}

	Channel(Device device) {
		super(device, "device_id");
	}

	@Override
	protected String table() {
		return "channel";
	}

	public Device getDevice() throws DBException, RemoteException {
		if (parent == null) {
			parent = Device.get(factory, getLong("device_id"));
		}
		return (Device) parent;
	}

	public int getChannelNr() { return getInt("channel_nr"); }
	public void setChannelNr(int channelNr) { set("channel_nr", channelNr); }
	public String getName() { return getString("name"); }
	public void setName(String name) { set("name", name); }
	public double getFactor() { return getDouble("factor"); }
	public void setFactor(double factor) { set("factor", factor); }
	public void setFactor(int factor) { set("factor", (double) factor); }
	public double getOffset() { return getDouble("offset"); }
	/** Seconds between two values. */
	public int getPeriod() { return getInt("period"); }
	public void setPeriod(int period) { set("period", period); }
	public String getFreeUnit() { return getString("free_unit"); }
	public void setFreeUnit(String freeUnit) { set("free_unit", freeUnit); }
	public String getChannelAddress() { return getString("channel_address"); }
	public void setChannelAddress(String channelAddress) { set("channel_address", channelAddress); }
	public String getMeterName() { return getString("meter_name"); }
	public void setMeterName(String meterName) { set("meter_name", meterName); }
	public void setDescription(String description) { set("description", description); }
	public void setType(int type) { set("type", type); }
	public void setOBIS(String obis) { set("obis", obis); }

	/** Null if no medium is set. */
	public Medium getMedium() throws DBException, RemoteException {
		return getLong("medium_id") > 0 ? Medium.get(factory, getInt("medium_id")) : null;
	}

	public void setMedium(Medium medium) {
		set("medium_id", medium == null ? null : medium.getid());
	}

	@Override
	public void forceDelete() throws DBException, RemoteException {
		if (parent != null) {
			((Device) parent).removeChannel(this);
		}
		super.forceDelete();
	}

	/** The meters whose values this channel shows. */
	public DBObjectList<ChannelMBusRel> channelMBusRels() throws DBException, RemoteException {
		return list(() -> new ChannelMBusRel(this), "channel_id=? ORDER BY id", id);
	}

	public ChannelMBusRel createChannelMBusRel(MBusDevice mBusDevice) {
		return new ChannelMBusRel(this, mBusDevice);
	}
}
