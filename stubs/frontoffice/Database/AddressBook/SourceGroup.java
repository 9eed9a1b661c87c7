/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.AddressBook;

import frontoffice.Database.DBException;
import frontoffice.Database.DBFactory;
import frontoffice.Database.DBObject;
import frontoffice.Database.DBObjectList;

import java.rmi.RemoteException;

/**
 * A group of address book entries (table source_group); groups may hold groups (parent_id).
 */
public class SourceGroup extends DBObject {

	SourceGroup(DBFactory factory) {
		super(factory);
	}

	@Override
	protected String table() {
		return "source_group";
	}

	/** Null if there is no group with this id. */
	public static SourceGroup get(DBFactory factory, long id) throws DBException, RemoteException {
		return first(() -> new SourceGroup(factory), "id=?", id);
	}

	public String getName() { return getString("name"); }

	/** The entries directly in this group. */
	public DBObjectList<SourceObject> sourceObjects() throws DBException, RemoteException {
		return list(() -> new SourceObject(factory), "group_id=? ORDER BY id", id);
	}

	/** The entries of this group and of all groups below it. */
	public DBObjectList<DBObject> allSubObjects() {
		DBObjectList<DBObject> ret = new DBObjectList<DBObject>();
		try {
			ret.addAll(sourceObjects());
			for (SourceGroup g : list(() -> new SourceGroup(factory), "parent_id=? ORDER BY id", id)) {
				ret.addAll(g.allSubObjects());
			}
		} catch (DBException | RemoteException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return ret;
	}
}
