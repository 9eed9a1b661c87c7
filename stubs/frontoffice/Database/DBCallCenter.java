/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database;

import java.rmi.RemoteException;
import java.util.Objects;

/**
 * Holds the connection parameters; the factory connects to jdbc:mariadb://host/instance.
 */
public class DBCallCenter {

	static DBCallCenter last = null;

	String host = null;
	String instance = null;
	String user = null;
	String password = null;
	DBFactory factory = null;

	DBCallCenter(String host, String instance, String user, String password) {
		this.host = host;
		this.instance = instance;
		this.user = user;
		this.password = password;
	}

	/**
	 * The center of these parameters; the one of the last call again when they are the same, so
	 * its open factory is reused.
	 */
	public static synchronized DBCallCenter getCenter(String host, String instance, String user, String password) {
		if (last == null || !Objects.equals(last.host, host) || !Objects.equals(last.instance, instance)
				|| !Objects.equals(last.user, user) || !Objects.equals(last.password, password)) {
			last = new DBCallCenter(host, instance, user, password);
		}
		return last;
	}

	/**
	 * The open factory, or a newly connected one when there is none or its connection is lost.
	 */
	public synchronized DBFactory getFactory() throws DBException, RemoteException {
		if (factory == null || !factory.isValid()) {
			factory = new DBFactory("jdbc:mariadb://" + host + "/" + instance, user, password);
		}
		return factory;
	}

	/**
	 * Connects anew with the parameters of the last getCenter call; null if there was none.
	 */
	public static synchronized DBFactory reload() throws DBException, RemoteException {
		if (last == null) {
			return null;
		}
		last.factory = null;
		return last.getFactory();
	}
}
