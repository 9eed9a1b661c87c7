/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Communication;

import frontoffice.Database.DBException;
import frontoffice.Database.DBObjectList;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * Rows of values of one device, stored together by DBFactory.storeDataPackage. A row's period is
 * the package's (by default the device's) unless the row sets its own.
 */
public class DataPackage {

	Device device = null;
	int period = 0;
	DBObjectList<DataPackageRow> rows = new DBObjectList<DataPackageRow>();

	DataPackage(Device device) {
		this.device = device;
		this.period = device.getPeriod();
	}

	public static DataPackage create(Device device) {
		return new DataPackage(device);
	}

	public DataPackageRow createRow(long timeStamp) {
		DataPackageRow ret = new DataPackageRow(timeStamp);
		rows.add(ret);
		return ret;
	}

	public DBObjectList<DataPackageRow> rows() {
		return rows;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	/**
	 * Stores each row as a data set in one transaction; the corrected value is value * factor +
	 * offset of the channel (the value itself where the device has no such channel). A row whose
	 * set is already stored is skipped, or with add its values go into that set. The newest row
	 * becomes the device's last data. Used by DBFactory.storeDataPackage and storeDataPackageAdd.
	 */
	public void storeRows(boolean add) throws DBException, RemoteException {
		DBObjectList<Channel> channels = device.channels();
		device.getDBFactory().inTransaction(() -> {
			DataSet newest = null;
			for (DataPackageRow row : rows) {
				int p = row.period >= 0 ? row.period : period;
				DataSet set = device.findDataSet(p, row.timeStamp);
				if (set != null && !add) {
					continue;
				}
				if (set == null) {
					set = device.createDataSet();
					set.setTimeStamp(row.timeStamp);
					set.setPeriod(p);
				}
				for (Map.Entry<Integer, Double> v : row.values.entrySet()) {
					ChannelData d = set.getChannelData(v.getKey());
					if (d == null) {
						d = set.createChannelData(v.getKey());
					}
					Channel c = null;
					for (Channel x : channels) {
						if (x.getChannelNr() == v.getKey()) {
							c = x;
						}
					}
					d.setValue(v.getValue());
					d.setCorrectedValue(c == null ? v.getValue() : v.getValue() * c.getFactor() + c.getOffset());
				}
				set.store();
				if (newest == null || set.getTimeStamp() >= newest.getTimeStamp()) {
					newest = set;
				}
			}
			if (newest != null) {
				newest.storeAsLastData();
			}
		});
	}
}
