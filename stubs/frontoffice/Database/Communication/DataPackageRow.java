/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Communication;

import java.util.LinkedHashMap;

/**
 * The values of one time in a data package, by channel number.
 */
public class DataPackageRow {

	long timeStamp = 0;
	int period = -1;
	LinkedHashMap<Integer, Double> values = new LinkedHashMap<Integer, Double>();
	int next = 1;

	DataPackageRow(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	/** Value of the next channel: the first add is channel 1. */
	public void add(double value) {
		values.put(next++, value);
	}

	public void add(int value) {
		add((double) value);
	}

	public void addValue(int channelNr, double value) {
		values.put(channelNr, value);
	}

	public void setPeriod(int period) {
		this.period = period;
	}
}
