/*
 * Stand-in for the maker's ProEnergy database library (ebox.EBDatabase), not the real one: a small
 * replacement over JDBC to MariaDB with only the members that the program calls.
 */
package ebox.EBDatabase;

/**
 * Opens the ProEnergy database.
 */
public class Factory {

	/**
	 * Connects to jdbc:mariadb://server/database; application names the program's database
	 * (ProEnergy) and is not part of the address.
	 */
	public static DBFactory getFactory(String server, String application, String database, String user, String password) throws DBException {
		return new DBFactory("jdbc:mariadb://" + server + "/" + database, user, password);
	}
}
