/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.AddressBook;

import frontoffice.Database.Communication.Channel;
import frontoffice.Database.DBException;
import frontoffice.Database.DBFactory;
import frontoffice.Database.DBObject;

import java.rmi.RemoteException;

/**
 * The channel an address book entry stands for (table address_data_source).
 */
public class AddressDataSource extends DBObject {

	AddressDataSource(DBFactory factory) {
		super(factory);
	}

	@Override
	protected String table() {
		return "address_data_source";
	}

	/** Null if the source has no channel. */
	public Channel getChannel() {
		try {
			return first(() -> new Channel(factory), "id=?", getLong("channel_id"));
		} catch (DBException | RemoteException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
