/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database;

/**
 * A failed database call. getID() is UNIQUE when a row with the same key is already stored, 0 for
 * any other SQL error.
 */
public class DBException extends Exception {

	public static final int UNIQUE = 1;

	int id = 0;

	public DBException(int id, String message, Throwable cause) {
		super(message, cause);
		this.id = id;
	}

	public int getID() {
		return id;
	}
}
