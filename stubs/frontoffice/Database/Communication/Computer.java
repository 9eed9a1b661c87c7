/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Communication;

import frontoffice.Database.DBFactory;
import frontoffice.Database.DBObject;

/**
 * A computer that runs the service (table computer).
 */
public class Computer extends DBObject {

	public Computer(DBFactory factory) {
		super(factory);
	}

	@Override
	protected String table() {
		return "computer";
	}

	public String getName() { return getString("name"); }
	public void setName(String name) { set("name", name); }
	public String getIP() { return getString("ip"); }
	public void setIP(String ip) { set("ip", ip); }
}
