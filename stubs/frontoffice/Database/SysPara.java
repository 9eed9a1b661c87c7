/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database;

import java.rmi.RemoteException;

/**
 * Named values shared by all programs that use the database (table sys_para).
 */
public class SysPara {

	/** False when the value is not stored. */
	public static boolean getBooleanValue(DBFactory factory, String name) throws DBException, RemoteException {
		boolean ret = false;
		for (java.util.Map<String, Object> row : factory.rows("SELECT value FROM sys_para WHERE name=?", name)) {
			ret = Boolean.parseBoolean((String) row.get("value"));
		}
		return ret;
	}

	public static void setValue(DBFactory factory, String name, boolean value) throws DBException, RemoteException {
		factory.execute("INSERT INTO sys_para (name, value) VALUES (?,?) ON DUPLICATE KEY UPDATE value=VALUES(value)", name, "" + value);
	}
}
