/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Communication;

import frontoffice.Database.DBObject;

/**
 * The billing (clearing) values a device read for one month (table clearing_set); month counts
 * from 0 as in java.util.Calendar.
 */
public class ClearingSet extends DBObject {

	ClearingSet(Device device) {
		super(device, "device_id");
	}

	ClearingSet(Device device, int year, int month) {
		this(device);
		set("year", year);
		set("month", month);
	}

	@Override
	protected String table() {
		return "clearing_set";
	}

	public ClearingData createClearingData() {
		return new ClearingData(this);
	}
}
