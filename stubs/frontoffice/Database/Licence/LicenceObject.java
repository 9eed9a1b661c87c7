/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Licence;

/**
 * The content of a licence.
 */
public class LicenceObject {

	int foTypeID = 0;

	public int getFOTypeID() {
		return foTypeID;
	}
}
