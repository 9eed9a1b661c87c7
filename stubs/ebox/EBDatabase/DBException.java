/*
 * Stand-in for the maker's ProEnergy database library (ebox.EBDatabase), not the real one: a small
 * replacement over JDBC to MariaDB with only the members that the program calls.
 */
package ebox.EBDatabase;

/**
 * A failed connection or query; the message is the database's.
 */
public class DBException extends Exception {

	public DBException(String message) {
		super(message);
	}
}
