/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Communication;

import frontoffice.Database.DBException;
import frontoffice.Database.DBObject;
import frontoffice.Database.DBObjectList;

import java.rmi.RemoteException;

/**
 * The values of a device's channels at one time (table data_set, one channel_data row per
 * channel). A second set of the same device, period and time is refused with DBException UNIQUE.
 */
public class DataSet extends DBObject {

	DBObjectList<ChannelData> datas = null;

	DataSet(Device device) {
		super(device, "device_id");
	}

	@Override
	protected String table() {
		return "data_set";
	}

	public long getTimeStamp() { return getLong("time_stamp"); }
	public void setTimeStamp(long timeStamp) { set("time_stamp", timeStamp); }
	/** Seconds the values stand for. */
	public int getPeriod() { return getInt("period"); }
	public void setPeriod(int period) { set("period", period); }
	public void setStatus(int status) { set("status", status); }

	public DBObjectList<ChannelData> channelDatas() throws DBException, RemoteException {
		if (datas == null) {
			datas = id > 0 ? list(() -> new ChannelData(this), "data_set_id=? ORDER BY channel_nr", id) : new DBObjectList<ChannelData>();
		}
		return datas;
	}

	/** A set holds one value per channel: a channel already in it gets its value object back. */
	public ChannelData createChannelData(int channelNr) throws DBException, RemoteException {
		ChannelData ret = getChannelData(channelNr);
		if (ret == null) {
			ret = new ChannelData(this, channelNr);
			channelDatas().add(ret);
		}
		return ret;
	}

	/** Null if the set holds no value of this channel. */
	public ChannelData getChannelData(int channelNr) throws DBException, RemoteException {
		ChannelData ret = null;
		for (ChannelData d : channelDatas()) {
			if (d.getChannelNr() == channelNr) {
				ret = d;
				break;
			}
		}
		return ret;
	}

	/** Stores the set, then its new or changed values. */
	@Override
	public void store() throws DBException, RemoteException {
		super.store();
		if (datas != null) {
			for (ChannelData d : datas) {
				if (!d.exists() || d.isDirty()) {
					d.store();
				}
			}
		}
	}

	/**
	 * Keeps the values of this set as the last values of the device's channels (table last_data),
	 * unless a channel already has a newer one.
	 */
	public void storeAsLastData() throws DBException, RemoteException {
		for (ChannelData d : channelDatas()) {
			if (factory.execute("UPDATE last_data SET time_stamp=?, value=?, corrected_value=?"
					+ " WHERE device_id=? AND channel_nr=? AND time_stamp<=?",
					getTimeStamp(), d.getValue(), d.getCorrectedValue(), parent.getid(), d.getChannelNr(), getTimeStamp()) == 0) {
				factory.execute("INSERT IGNORE INTO last_data (device_id, channel_nr, time_stamp, value, corrected_value) VALUES (?,?,?,?,?)",
						parent.getid(), d.getChannelNr(), getTimeStamp(), d.getValue(), d.getCorrectedValue());
			}
		}
	}
}
