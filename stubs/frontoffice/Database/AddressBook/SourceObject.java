/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.AddressBook;

import frontoffice.Database.DBException;
import frontoffice.Database.DBFactory;
import frontoffice.Database.DBObject;

import java.rmi.RemoteException;

/**
 * An entry of a source group (table source_object).
 */
public class SourceObject extends DBObject {

	SourceObject(DBFactory factory) {
		super(factory);
	}

	@Override
	protected String table() {
		return "source_object";
	}

	/** Null if the entry has none. */
	public AddressDataSource getAddressDataSource() {
		try {
			return first(() -> new AddressDataSource(factory), "id=?", getLong("address_data_source_id"));
		} catch (DBException | RemoteException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
