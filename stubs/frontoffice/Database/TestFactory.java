/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database;

import java.rmi.RemoteException;

/**
 * Factory for the test programs: the test database torronex (user torronex, password torronex)
 * on the given server, by default on this machine.
 */
public class TestFactory {

	public static DBFactory getFactory() throws DBException, RemoteException {
		return getFactory("127.0.0.1");
	}

	public static DBFactory getFactory(String server) throws DBException, RemoteException {
		return DBCallCenter.getCenter(server, "torronex", "torronex", "torronex").getFactory();
	}
}
