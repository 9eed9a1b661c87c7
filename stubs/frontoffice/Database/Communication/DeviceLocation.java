/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Communication;

import frontoffice.Database.DBException;
import frontoffice.Database.DBFactory;
import frontoffice.Database.DBObject;
import frontoffice.Database.DBObjectList;

import java.rmi.RemoteException;

/**
 * A site (customer address) with its devices (table device_location).
 */
public class DeviceLocation extends DBObject {

	public DeviceLocation(DBFactory factory) {
		super(factory);
	}

	@Override
	protected String table() {
		return "device_location";
	}

	/** Null if there is no location with this id. */
	public static DeviceLocation get(DBFactory factory, long id) throws DBException, RemoteException {
		return first(() -> new DeviceLocation(factory), "id=?", id);
	}

	public String getName() { return getString("name"); }
	public void setName(String name) { set("name", name); }
	public String getFirstName() { return getString("first_name"); }
	public void setFirstName(String firstName) { set("first_name", firstName); }
	public String getLastName() { return getString("last_name"); }
	public void setLastName(String lastName) { set("last_name", lastName); }
	public String getEMail() { return getString("email"); }
	public void setEMail(String eMail) { set("email", eMail); }
	public String getCity() { return getString("city"); }
	public void setCity(String city) { set("city", city); }
	public String getPostalCode() { return getString("postal_code"); }
	public void setPostalCode(String postalCode) { set("postal_code", postalCode); }
	public String getStreet() { return getString("street"); }
	public void setStreet(String street) { set("street", street); }
	public String getTelephone() { return getString("telephone"); }
	public void setTelephone(String telephone) { set("telephone", telephone); }
	public void setDescription(String description) { set("description", description); }

	public Device createDevice() {
		return new Device(this);
	}

	public DBObjectList<Device> devices() throws DBException, RemoteException {
		return list(() -> new Device(this), "location_id=? ORDER BY name", id);
	}
}
