/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Communication;

import frontoffice.Database.DBObject;

/**
 * The value of one channel in a data set (table channel_data).
 */
public class ChannelData extends DBObject {

	ChannelData(DataSet dataSet) {
		super(dataSet, "data_set_id");
	}

	ChannelData(DataSet dataSet, int channelNr) {
		this(dataSet);
		set("channel_nr", channelNr);
	}

	@Override
	protected String table() {
		return "channel_data";
	}

	int getChannelNr() { return getInt("channel_nr"); }
	Object getValue() { return values.get("value"); }
	Object getCorrectedValue() { return values.get("corrected_value"); }

	public void setValue(double value) { set("value", value); }
	public void setValue(int value) { set("value", (double) value); }
	public void setCorrectedValue(double correctedValue) { set("corrected_value", correctedValue); }
	public void setCorrectedValue(int correctedValue) { set("corrected_value", (double) correctedValue); }
	public void setType(int type) { set("type", type); }
	public void setCorrectedType(int correctedType) { set("corrected_type", correctedType); }
}
