/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * One row of a table: its id (0 until stored) and its column values by column name. store()
 * inserts a new row or writes the columns changed since it was read or stored, so two programs
 * that change other columns of the same row (the device's Job tab and the service) keep both. A row created by another one (a channel by its
 * device) writes the id of that parent into parentColumn, storing the parent first if needed.
 */
public abstract class DBObject {

	protected DBFactory factory = null;
	protected long id = 0;
	protected Map<String, Object> values = new HashMap<String, Object>();
	protected boolean dirty = false;
	protected Map<String, Object> changed = new LinkedHashMap<String, Object>();
	protected DBObject parent = null;
	protected String parentColumn = null;
	/** The list this row was read into; a deleted row leaves it. */
	protected DBObjectList<?> owner = null;

	protected DBObject(DBFactory factory) {
		this.factory = factory;
	}

	protected DBObject(DBObject parent, String parentColumn) {
		this(parent.getDBFactory());
		this.parent = parent;
		this.parentColumn = parentColumn;
	}

	protected abstract String table();

	public long getid() {
		return id;
	}

	public DBFactory getDBFactory() {
		return factory;
	}

	public boolean exists() {
		return id > 0;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void store() throws DBException, RemoteException {
		if (parent != null) {
			if (!parent.exists()) {
				parent.store();
			}
			set(parentColumn, parent.getid());
		}
		if (id == 0) {
			id = factory.insert(table(), values);
		} else if (dirty) {
			factory.update(table(), changed, id);
		}
		changed.clear();
		dirty = false;
	}

	/**
	 * Reads the stored row again; unsaved changes are dropped.
	 */
	public void reload() throws DBException, RemoteException {
		if (id > 0) {
			for (Map<String, Object> row : factory.rows("SELECT * FROM " + table() + " WHERE id=?", id)) {
				fill(row);
			}
		}
	}

	/**
	 * Deletes the row; rows that belong to it go with it (ON DELETE CASCADE). It also leaves the
	 * list it was read into.
	 */
	public void forceDelete() throws DBException, RemoteException {
		if (id > 0) {
			factory.execute("DELETE FROM " + table() + " WHERE id=?", id);
		}
		if (owner != null) {
			owner.remove(this);
			owner = null;
		}
		id = 0;
	}

	void fill(Map<String, Object> row) {
		values.clear();
		values.putAll(row);
		id = ((Number) values.remove("id")).longValue();
		changed.clear();
		dirty = false;
	}

	/**
	 * The rows, as objects made by maker, of its table that match the WHERE clause (which may end
	 * with ORDER BY).
	 */
	protected static <T extends DBObject> DBObjectList<T> list(Supplier<T> maker, String where, Object... params) throws DBException, RemoteException {
		DBObjectList<T> ret = new DBObjectList<T>();
		T o = maker.get();
		for (Map<String, Object> row : o.factory.rows("SELECT * FROM " + o.table() + " WHERE " + where, params)) {
			o = maker.get();
			o.fill(row);
			o.owner = ret;
			ret.add(o);
		}
		return ret;
	}

	protected static <T extends DBObject> T first(Supplier<T> maker, String where, Object... params) throws DBException, RemoteException {
		DBObjectList<T> list = list(maker, where, params);
		return list.size() > 0 ? list.get(0) : null;
	}

	protected void set(String column, Object value) {
		Object old = values.get(column);
		boolean same = (old instanceof Number && value instanceof Number)
				? ((Number) old).doubleValue() == ((Number) value).doubleValue()
				: (old == null ? value == null : old.equals(value));
		if (!same) {
			values.put(column, value);
			changed.put(column, value);
			dirty = true;
		}
	}

	protected String getString(String column) {
		Object v = values.get(column);
		return v == null ? null : v.toString();
	}

	protected long getLong(String column) {
		Object v = values.get(column);
		if (v instanceof Boolean) {
			return ((Boolean) v) ? 1 : 0;
		}
		return v instanceof Number ? ((Number) v).longValue() : 0;
	}

	protected int getInt(String column) {
		return (int) getLong(column);
	}

	protected double getDouble(String column) {
		Object v = values.get(column);
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	protected boolean getBoolean(String column) {
		return getLong(column) != 0;
	}

	/**
	 * Two objects are equal when they stand for the same stored row.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		return o != null && o.getClass() == getClass() && id > 0 && ((DBObject) o).id == id;
	}

	@Override
	public int hashCode() {
		return id > 0 ? Long.hashCode(id) : System.identityHashCode(this);
	}
}
