/*
 * Singleton that builds a database connection factory from the service parameters and uses it to
 * match and create device records and device locations, keep a devices-changed flag and read the
 * licence type. getDefault creates the single instance lazily. Its constructor reads host,
 * instance, user and password, and builds the factory only for the listed comserver types when all
 * three of host, user and password are non-empty. The static active flag records whether a
 * connection is usable, and findDBDevice and the two devices-changed methods do nothing while it
 * is false. getDBFactory rebuilds a cleared factory while active is still true, check forces that
 * rebuild, and reset closes all connections and drops the instance so that the next getDefault
 * starts over.
 */
package torronex.Device.Common;

import torronex.Address;
import torronex.Debug;
import torronex.Gui.Service.ServicePara;
import torronex.Main;

import frontoffice.Database.Communication.Device;
import frontoffice.Database.Communication.DeviceLocation;
import frontoffice.Database.DBCallCenter;
import frontoffice.Database.DBFactory;
import frontoffice.Database.Licence.DBLicence;
import frontoffice.Database.SysPara;

import java.net.InetSocketAddress;
import java.net.Socket;

public class DBHandler  {

	String host = null;
	String instance = null;
	String password = null;
	String user = null;
	DBFactory factory = null;
	/**
	 * Static, so it survives reset; the next constructor overwrites it with the outcome of its own
	 * attempt.
	 */
	static boolean active = false;	
	static DBHandler dbHandler = null;

	private DBHandler() {
		
		try {
			readPara();
			// The accepted type codes differ from those in getDBFactory: 99 is accepted only there.
			if (Main.getType() == Main.COMSERVER_CYNOX || Main.getType() == Main.COMSERVER_LIGHT
				|| Main.getType() == Main.COMSERVER_DEFAULT || Main.getType() == Main.COMSERVER_EWE 
				|| Main.getType() == Main.COMSERVER_FO || Main.getType() == Main.COMSERVER_THI 
				|| Main.getType() == Main.COMSERVER_CAMPING ) {				
				if (host != null && host.length() > 0
						&& password != null && password.length() > 0 
						&& user != null && user.length() > 0) {
					factory = initFactory();
					
				}
			}
			// An unlisted type or an empty host, user or password leaves factory null, which ends
			// up as active being false here.
			if (factory == null) {
				active = false;
			} else {
				active = true;
			}
		} catch (Exception e) {
			active = false;
			factory = null;
			e.printStackTrace();
		}
	}
		
	/**
	 * Synchronized, so concurrent first calls build only one instance.
	 */
	public synchronized static DBHandler getDefault() {
		if (dbHandler == null) {
			dbHandler = new DBHandler();
		} 
		
		return dbHandler;
	}
	
	public static void reset() {
		if (dbHandler != null) {
			// Closing before the reference is dropped releases the old factory's connections.
			dbHandler.close();
			dbHandler = null;
		} 
	}
	
	public void close() {
		try {
			if (factory != null) {
				factory.closeAllConnections();
				factory = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clearing the factory makes getDBFactory rebuild it from freshly read parameters; the check
	 * tries the connection again after a failed one, and active tells its outcome.
	 */
	public boolean check() {
		
		factory = null;
		active = true;
		getDBFactory();
		return active;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public DBFactory getDBFactory() {
		
		// Rebuilds only while active and the factory is missing, so after a failure has set active
		// to false this returns null until check sets active again.
		if (active && factory == null) {
			try {
				readPara();
				if (Main.getType() == Main.COMSERVER_CYNOX || Main.getType() == Main.COMSERVER_DEFAULT 
						|| Main.getType() == Main.COMSERVER_EWE || Main.getType() == Main.COMSERVER_FO
						|| Main.getType() == Main.COMSERVER_CAMPING || Main.getType() == Main.COMSERVER_LIGHT
						|| Main.getType() == Main.COMSERVER_THI || Main.getType() == 99) {				
					if (host != null && host.length() > 0
							&& password != null && password.length() > 0 
							&& user != null && user.length() > 0) {
						factory = initFactory();
						if (factory == null) {
							active = false;
						}
					} else {
						System.err.println("DBHandler: host:"+host+" user:"+user);
						active = false;
					}
				} else {
					active = false;
				}
			} catch (Exception e) {
				active = false;
				factory = null;
				e.printStackTrace();
			}
		}
		return factory; 
	}
	
	/**
	 * prueft, ob die Datenbank ueber Port 1521 oder 3306 erreichbar ist
	 * 
	 * 
	 * @param host IP bzw. hostname
	 * 
	 * @return true/false
	 */

	
	public boolean checkPingOK(String host) {
		// Each attempt waits at most 1000 ms, so an unreachable host makes this take up to about
		// two seconds.
		boolean ret = false;
		try {
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(host, 1521), 1000);
			ret = true;
			socket.close();
		} catch (Exception e) {
			ret = false;
		}
		
		if (!ret) {
			try {
				Socket socket = new Socket();
				socket.connect(new InetSocketAddress(host, 3306), 1000);
				ret = true;
			} catch (Exception e) {
				ret = false;
			}
		}
			
		return ret;
	}
	
	/**
	 * Assigns the factory field as well as returning it, and leaves it null when the call center
	 * throws.
	 */
	private DBFactory initFactory() {
		
		try {
			Debug.p("host: " +host + " instance:"+instance+" "+user);
			DBCallCenter c = DBCallCenter.getCenter(host, instance, user, password);
			factory = c.getFactory();
		} catch (Exception ex) {
			ex.printStackTrace();
			factory = null;
		}
		
		return factory;
	}
	
	public void readPara() throws Exception {
		
		// Each call overwrites all four fields, so a rebuild always uses the current service
		// settings.
		ServicePara p = ServicePara.getDefault();
		host = p.getHost();
		instance = p.getInstance();
		password = p.getPassword();
		user = p.getUser();
	}
	
	/**
	 * Looks the record up by the device ID as text first (ID 17 gives "17"). If that finds nothing
	 * it looks up by name, then writes the ID back and stores it, so the next lookup by ID finds
	 * the record.
	 */
	public synchronized Device findDBDevice(BasicDevice device) {
		
		Device dbDevice = null;
		if (active) {
			try {
				dbDevice = Device.findBySourceID(factory, "" + device.getDeviceID());
				if (dbDevice != null && 
					(dbDevice.getSourceName() != null 
						|| (dbDevice.getSourceName()!= null && !dbDevice.getSourceName().equals(device.getName())))) {
					dbDevice.setSourceName(device.getName());
				}
				if (dbDevice == null) {
					dbDevice = Device.findBySourceName(factory, device.getName());
					if (dbDevice != null) {
						dbDevice.setSourceID("" + device.getDeviceID());
						dbDevice.store();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return dbDevice;
	}
	

	/**
	 * Picks the location in this order: by the address's stored location ID when it is above zero;
	 * otherwise by the trimmed address name, creating a location when none is found or linking the
	 * address when its ID is 0; and the default location when there is no address name. For
	 * example, ID 0 and name " Hall " search for "Hall".
	 */
	public Device createDBDevice(BasicDevice device) throws Exception {
			
		DeviceLocation deviceLocation = null;
		Address address = device.getAddress();
		String addressName = null;
		if (address != null && address.getDeviceLocationID() > 0) {
			deviceLocation = DeviceLocation.get(factory, address.getDeviceLocationID());
		} 
		if (deviceLocation == null) {
			if (address != null) {
				addressName = device.getAddress().getName();
			}
			if (addressName != null) {
				deviceLocation = factory.findDeviceLocation(addressName.trim());
				if (deviceLocation == null) {
					deviceLocation = createDeviceLocation(device.getAddress());
				} else  if (address.getDeviceLocationID() == 0) {
					address.setDeviceLocationID(deviceLocation.getid());
					address.save();
				}
			} else {
				deviceLocation = factory.getDefaultDeviceLocation();
			}
		} 
		
		return deviceLocation.createDevice();
	}
	
	/**
	 * Erzeugt einen neuen Geraetestandort aus der Adresse in der zentralen Datenbank
	 * und verknuepft ihn mit der Adresse
	 * @param address
	 * @return null, wenn der Standort nicht angelegt werden konnte
	 */
	
	public DeviceLocation createDeviceLocation(Address address) {
		
		DeviceLocation deviceLocation = null;
		try {
			deviceLocation = factory.createDeviceLocation();
			deviceLocation.setName(address.getName().trim());
			deviceLocation.setFirstName(address.getFirstName());
			deviceLocation.setLastName(address.getLastName());
			deviceLocation.setEMail(address.getEMail());
			deviceLocation.setDescription(address.getDescription());
			deviceLocation.setCity(address.getCity());
			deviceLocation.setPostalCode(address.getPostalCode());
			deviceLocation.setStreet(address.getStreet());
			deviceLocation.setTelephone(address.getTelephone());
			deviceLocation.store();
			// The address is linked and saved only after the location has been stored, so an
			// exception in store leaves the address without the link.
			address.setDeviceLocationID(deviceLocation.getid());
			address.save();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return deviceLocation;
		
	}
	
	public void setDevicesChanged(boolean changed) {
		if (active) {
			try {
				// Stored as a system parameter that devicesChanged reads back under the same key.
				SysPara.setValue(factory, "COMSERVER_DEVICES_CHANGED", changed);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean devicesChanged() {
		
		// Stays false when inactive or when the read fails.
		boolean ret = false;
		if (active) {
			try {
				ret = SysPara.getBooleanValue(factory, "COMSERVER_DEVICES_CHANGED");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	
	public int getFOLizenzTyp() {
		// Returns 0 when there is no licence or the read fails. It uses the factory without
		// checking active.
		int ret = 0;
		try {
			DBLicence l = DBLicence.get(factory);
			Debug.p("L:"+l);
			if (l != null) {
				ret = l.getLicenceObject().getFOTypeID();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static void main(String[] args) {

	}	
}
