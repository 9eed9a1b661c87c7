/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Communication;

import frontoffice.Database.DBObject;

/**
 * One billing value of a clearing set (table clearing_data).
 */
public class ClearingData extends DBObject {

	ClearingData(ClearingSet clearingSet) {
		super(clearingSet, "clearing_set_id");
	}

	@Override
	protected String table() {
		return "clearing_data";
	}

	public void setObis(String obis) { set("obis", obis); }
	public void setPhaseState(int phaseState) { set("phase_state", phaseState); }
	public void setText(String text) { set("text", text); }
	public void setValue(double value) { set("value", value); }
	public void setTimeStamp(long timeStamp) { set("time_stamp", timeStamp); }
}
