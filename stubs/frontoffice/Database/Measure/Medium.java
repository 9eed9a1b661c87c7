/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Measure;

import frontoffice.Database.DBException;
import frontoffice.Database.DBFactory;
import frontoffice.Database.DBObject;

import java.rmi.RemoteException;

/**
 * What a channel measures, with its unit and the unit of its rate (table medium); the type is
 * the row's id.
 */
public class Medium extends DBObject {

	public Medium(DBFactory factory) {
		super(factory);
	}

	@Override
	protected String table() {
		return "medium";
	}

	/** Null if there is no medium of this type. */
	public static Medium get(DBFactory factory, int type) throws DBException, RemoteException {
		return first(() -> new Medium(factory), "id=?", type);
	}

	public int getType() { return (int) id; }
	public String getName() { return getString("name"); }
	public String getUnit() { return getString("unit"); }
	public String getPowerUnit() { return getString("power_unit"); }
	/** Whether the values of the medium may be added up. */
	public boolean canSum() { return getBoolean("can_sum"); }
}
