/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Communication;

import frontoffice.Database.DBException;
import frontoffice.Database.DBFactory;
import frontoffice.Database.DBObject;
import frontoffice.Database.DBObjectList;
import frontoffice.Database.Service.Job;
import frontoffice.Database.SysPara;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * A device whose data the service stores (table device). Its channels are read once and kept;
 * channels made with createChannel are stored with the device (or by their own store).
 */
public class Device extends DBObject {

	DBObjectList<Channel> channels = null;

	public Device(DBFactory factory) {
		super(factory);
		parentColumn = "location_id";
	}

	Device(DeviceLocation location) {
		super(location, "location_id");
	}

	@Override
	protected String table() {
		return "device";
	}

	static Device get(DBFactory factory, long id) throws DBException, RemoteException {
		return first(() -> new Device(factory), "id=?", id);
	}

	public static Device findBySourceID(DBFactory factory, String sourceID) throws DBException, RemoteException {
		return first(() -> new Device(factory), "source_id=? ORDER BY id", sourceID);
	}

	public static Device findBySourceName(DBFactory factory, String sourceName) throws DBException, RemoteException {
		return first(() -> new Device(factory), "source_name=? ORDER BY id", sourceName);
	}

	public static void setDevicesChanged(DBFactory factory, boolean changed) throws DBException, RemoteException {
		SysPara.setValue(factory, "COMSERVER_DEVICES_CHANGED", changed);
	}

	public String getName() { return getString("name"); }
	public void setName(String name) { set("name", name); }
	public int getType() { return getInt("type"); }
	public void setType(int type) { set("type", type); }
	/** Seconds between two load profile values. */
	public int getPeriod() { return getInt("period"); }
	public void setPeriod(int period) { set("period", period); }
	public String getSourceHost() { return getString("source_host"); }
	public void setSourceHost(String sourceHost) { set("source_host", sourceHost); }
	public String getSourceName() { return getString("source_name"); }
	public void setSourceName(String sourceName) { set("source_name", sourceName); }
	public long getLastSync() { return getLong("last_sync"); }
	public void setLastSync(long lastSync) { set("last_sync", lastSync); }
	public long getLastMBusCall() { return getLong("last_mbus_call"); }
	public void setLastMBusCall(long lastMBusCall) { set("last_mbus_call", lastMBusCall); }
	public void setDescription(String description) { set("description", description); }
	public void setShortName(String shortName) { set("short_name", shortName); }
	public void setSourceID(String sourceID) { set("source_id", sourceID); }
	public void setPortName(String portName) { set("port_name", portName); }
	public void setSyncChannel(boolean syncChannel) { set("sync_channel", syncChannel); }

	public DeviceLocation getDeviceLocation() throws DBException, RemoteException {
		if (parent == null) {
			parent = DeviceLocation.get(factory, getLong("location_id"));
		}
		return (DeviceLocation) parent;
	}

	/** The first job of this type, null if there is none. */
	public Job getJob(int type) throws DBException, RemoteException {
		DBObjectList<Job> list = Job.getAll(type, this);
		return list.size() > 0 ? list.get(0) : null;
	}

	/** Stores the device, then its new or changed channels. */
	@Override
	public synchronized void store() throws DBException, RemoteException {
		super.store();
		if (channels != null) {
			for (Channel c : channels) {
				if (!c.exists() || c.isDirty()) {
					c.store();
				}
			}
		}
	}

	/** Reads the device and its channels again; channels not stored yet are kept. */
	@Override
	public synchronized void reload() throws DBException, RemoteException {
		super.reload();
		if (channels != null) {
			DBObjectList<Channel> unsaved = new DBObjectList<Channel>();
			for (Channel c : channels) {
				if (!c.exists()) {
					unsaved.add(c);
				}
			}
			channels = null;
			cache().addAll(unsaved);
		}
	}

	synchronized DBObjectList<Channel> cache() throws DBException, RemoteException {
		if (channels == null) {
			channels = id > 0 ? list(() -> new Channel(this), "device_id=? ORDER BY channel_nr", id) : new DBObjectList<Channel>();
		}
		return channels;
	}

	synchronized void removeChannel(Channel channel) {
		if (channels != null) {
			channels.remove(channel);
		}
	}

	public synchronized DBObjectList<Channel> channels() throws DBException, RemoteException {
		DBObjectList<Channel> ret = new DBObjectList<Channel>();
		ret.addAll(cache());
		return ret;
	}

	public synchronized Channel createChannel() throws DBException, RemoteException {
		Channel ret = new Channel(this);
		cache().add(ret);
		return ret;
	}

	/** Null if the device has no channel with this number. */
	public synchronized Channel getChannel(int channelNr) {
		Channel ret = null;
		try {
			for (Channel c : cache()) {
				if (c.getChannelNr() == channelNr) {
					ret = c;
					break;
				}
			}
		} catch (DBException | RemoteException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return ret;
	}

	public synchronized Channel getChannel(String name) throws DBException, RemoteException {
		Channel ret = null;
		for (Channel c : cache()) {
			if (name != null && name.equals(c.getName())) {
				ret = c;
				break;
			}
		}
		return ret;
	}

	/** 0 if the device has no channels. */
	public synchronized int getMaxChannelNr() throws DBException, RemoteException {
		int ret = 0;
		for (Channel c : cache()) {
			ret = Math.max(ret, c.getChannelNr());
		}
		return ret;
	}

	public DataSet createDataSet() {
		return new DataSet(this);
	}

	DataSet findDataSet(int period, long timeStamp) throws DBException, RemoteException {
		return first(() -> new DataSet(this), "device_id=? AND period=? AND time_stamp=?", id, period, timeStamp);
	}

	/** The data sets of this period from from till till (both included), oldest first. */
	public DBObjectList<DataSet> dataSetsWithPeriod(int period, long from, long till) throws DBException, RemoteException {
		return list(() -> new DataSet(this), "device_id=? AND period=? AND time_stamp>=? AND time_stamp<=? ORDER BY time_stamp", id, period, from, till);
	}

	/** Time of the newest data set with the device's period; 0 if there is none. */
	public long getLastTimeStamp() throws DBException, RemoteException {
		return max("SELECT MAX(time_stamp) AS t FROM data_set WHERE device_id=? AND period=?", id, getPeriod());
	}

	/** Time of the newest last value (see DataSet.storeAsLastData); 0 if there is none. */
	public long getLastTimeStampFromLastData() throws DBException, RemoteException {
		return max("SELECT MAX(time_stamp) AS t FROM last_data WHERE device_id=?", id);
	}

	long max(String sql, Object... params) throws DBException, RemoteException {
		long ret = 0;
		for (Map<String, Object> row : factory.rows(sql, params)) {
			if (row.get("t") != null) {
				ret = ((Number) row.get("t")).longValue();
			}
		}
		return ret;
	}

	/** M-Bus data of the device itself, not of one of its meters. */
	public MBusData createMBusData() {
		return new MBusData(this);
	}

	public MBusDevice createMBusDevice(int counterNr) {
		return new MBusDevice(this, counterNr);
	}

	/** The meter with this counter number and serial number (by address when the serial number is 0). */
	public MBusDevice getMBusByCounterNr(int counterNr, int serialNr, String address) throws DBException, RemoteException {
		if (serialNr == 0) {
			return first(() -> new MBusDevice(this), "device_id=? AND counter_nr=? AND address=? ORDER BY id", id, counterNr, address);
		}
		return first(() -> new MBusDevice(this), "device_id=? AND counter_nr=? AND serial_nr=? ORDER BY id", id, counterNr, "" + serialNr);
	}

	public MBusDevice getMBusBySerial(int serialNr) throws DBException, RemoteException {
		return first(() -> new MBusDevice(this), "device_id=? AND serial_nr=? ORDER BY id", id, "" + serialNr);
	}

	/** month counts from 0 (January) as in java.util.Calendar. */
	public ClearingSet createClearingSet(int year, int month) {
		return new ClearingSet(this, year, month);
	}

	/** The newest clearing set of this year and month, null if there is none. */
	public ClearingSet getClearingSet(int year, int month) throws DBException, RemoteException {
		return first(() -> new ClearingSet(this), "device_id=? AND year=? AND month=? ORDER BY id DESC", id, year, month);
	}

	public DeviceState createDeviceState() {
		return new DeviceState(this);
	}

	/** The states of this type stored up to till, oldest first. */
	public DBObjectList<DeviceState> deviceStates(int type, long till) throws DBException, RemoteException {
		return list(() -> new DeviceState(this), "device_id=? AND type=? AND time_stamp<=? ORDER BY time_stamp", id, type, till);
	}

	public SV9State createSV9State() {
		return new SV9State(this);
	}

	public DBObjectList<DevicePara> deviceParas() throws DBException, RemoteException {
		return list(() -> new DevicePara(this), "device_id=? ORDER BY name", id);
	}

	public DevicePara getDevicePara(String name) throws DBException, RemoteException {
		return first(() -> new DevicePara(this), "device_id=? AND name=?", id, name);
	}

	public DevicePara createDevicePara(String name) {
		return new DevicePara(this, name);
	}
}
