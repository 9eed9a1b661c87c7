/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Licence;

import frontoffice.Database.DBFactory;

/**
 * The database's licence. This stand-in holds no licence data: get() finds none.
 */
public class DBLicence {

	LicenceObject licenceObject = null;

	/** Always null: there is no licence in this stand-in. */
	public static DBLicence get(DBFactory factory) {
		return null;
	}

	public LicenceObject getLicenceObject() {
		return licenceObject;
	}
}
