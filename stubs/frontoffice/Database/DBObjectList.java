/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * A list of rows read from the database (or collected by the caller).
 */
public class DBObjectList<T> extends ArrayList<T> {

	/**
	 * Deletes the rows of all elements from the database and empties the list.
	 */
	public void removeAll() throws DBException, RemoteException {
		for (T o : new ArrayList<T>(this)) {
			if (o instanceof DBObject) {
				((DBObject) o).forceDelete();
			}
		}
		clear();
	}
}
