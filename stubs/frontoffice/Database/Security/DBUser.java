/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Security;

import frontoffice.Database.DBException;
import frontoffice.Database.DBFactory;
import frontoffice.Database.DBObject;

import java.rmi.RemoteException;

/**
 * A user of the database's web front end (table db_user).
 */
public class DBUser extends DBObject {

	DBUser(DBFactory factory) {
		super(factory);
	}

	@Override
	protected String table() {
		return "db_user";
	}

	/** Null if there is no user with this id. */
	public static DBUser get(DBFactory factory, long id) throws DBException, RemoteException {
		return first(() -> new DBUser(factory), "id=?", id);
	}

	/** The address the user last came from. */
	public String getLastIP() { return getString("last_ip"); }
}
