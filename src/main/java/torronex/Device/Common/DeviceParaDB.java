/*
 * Thread that mirrors a device's parameter map into the device's database record, taking the
 * linked record at construction time. run renames the record when the name differs and deactivates
 * its first job when the device is inactive, then storeDeviceData makes the stored parameters
 * match the map. Stored parameters whose names are missing from the map, compared
 * case-insensitively, are deleted. Each map entry is then written as text, with the value's class
 * name as its description. Without a linked record, run does nothing.
 */
package torronex.Device.Common;

import torronex.Debug;

import frontoffice.Database.Communication.Device;
import frontoffice.Database.DBObject;
import frontoffice.Database.DBObjectList;
import frontoffice.Database.Service.Job;

import java.util.HashMap;

public class DeviceParaDB extends Thread {

	static boolean active = true;
	BasicDevice  device = null;
	Device dbDevice = null;
	HashMap<String,Object> map = null;
	
	public static DeviceParaDB create(BasicDevice device, HashMap<String,Object> map) {
		return new DeviceParaDB(device, map);
	}
	

	private DeviceParaDB(BasicDevice device, HashMap<String,Object> map) {
		super("DeviceParaDB");
		this.device = device;
		this.dbDevice = device.getDBDevice();
		this.map = map;
	}

	
	@Override
	public void run() {
		
		try {
			if (dbDevice != null) {
				// The sync channel is updated and stored only together with a name change.
				if (!dbDevice.getName().equals(device.getName())) {
					dbDevice.setName(device.getName());
					dbDevice.setSyncChannel(device.syncChannel());
					dbDevice.store();
				}
				if (!device.isActive()) {
					// The job is also renamed to the device's current name when it is deactivated.
					Job j = dbDevice.getJob(0);
					if (j != null && j.isActive()) {
						j.setIsActive(false);
						j.setName(device.getName());
						j.store();
					}
				}
				storeDeviceData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void storeDeviceData() throws Exception {
		
		DBObjectList<DBObject> toRemove = new DBObjectList<DBObject>();
		boolean ok = false;
		// A stored parameter survives only if some map key equals its name ignoring case.
		for (frontoffice.Database.Communication.DevicePara p :  dbDevice.deviceParas()) {
			ok = false;
			for (String name : map.keySet()) {
				if (p.getName().equalsIgnoreCase(name)) {
					ok = true;
					break;
				}
			}
			if (!ok) {
				toRemove.add(p);
			}
		}
		
		if (toRemove.size() > 0) {
			toRemove.removeAll();
		}
		
		frontoffice.Database.Communication.DevicePara devicePara = null;
		
		Object v = null;
		String name;
		try {
			// A Portname that is not a String throws here, and the outer catch then skips every
			// parameter write and logs the whole map.
			v = map.get("Portname");
			dbDevice.setPortName((String)v);
			
			for (String parameterName : map.keySet()) {
				name = parameterName;
				devicePara = dbDevice.getDevicePara(name);
				if (devicePara == null) {
					devicePara = dbDevice.createDevicePara(name);
				}
				v = map.get(parameterName);
				if (v != null) {
					Debug.p(name + " v: " + v);
					// The description holds the value's class name: Integer 5 gives
					// "java.lang.Integer" and the value "5". A null value gets String's class name
					// and no value.
					devicePara.setDescription(v.getClass().getName());
				} else {
					devicePara.setDescription(String.class.getName());
				}
				if (v instanceof String) {
					v = ((String)v).replaceAll("\u00c3\u0083\u00e2\u0082\u00ac", "ä");
					devicePara.setValue((String)v);
				} else if (v instanceof Integer) {
					devicePara.setValue(""+(Integer)v);
				} else if (v instanceof Long) {
					devicePara.setValue(""+(Long)v);
				} else if (v instanceof Double) {
					devicePara.setValue(""+(Double)v);
				} else if (v instanceof Boolean) {
					devicePara.setValue(""+(Boolean)v);
				}
				// A failing store is logged and the loop goes on with the next parameter.
				try {
					devicePara.store();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			for (String parameterName : map.keySet()) {
				v = map.get(parameterName);
				Debug.printerr(dbDevice.getName() + " name:" + parameterName + " value:" + v);
			}
			
			ex.printStackTrace();
		}
	}

	public static void main(String[] args) {
		try {
			Debug.init();

			for (BasicDevice device : BasicDevice.list()) {
				if (device.getName().equalsIgnoreCase("DL 17")) {
					Debug.p(device.getName() + " " + device.getClass());
					device.save();
					
					Thread.sleep(2000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
