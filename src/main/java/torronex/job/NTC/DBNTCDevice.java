/*
 * Maps an NTC module onto its database device record: initDBDevice copies the module's name and ID
 * into the name and source fields, sets type 20, period 900 and a fixed description, creates
 * channels through DeviceType.createChannel and stores the record.
 */
package torronex.job.NTC;

import torronex.Device.NTCModul.NTCModulDevice;
import torronex.job.DBDevice;

import frontoffice.Database.Communication.DeviceType;
import frontoffice.Database.DBFactory;

public class DBNTCDevice extends DBDevice {

	public DBNTCDevice(NTCModulDevice device,DBFactory factory) {
		super(device,factory);
	}
	
	public NTCModulDevice getNTCModuleDevice(){
		return (NTCModulDevice)device;
	}
	
	@Override
	public void initDBDevice() throws Exception{
		dbDevice.setName(device.getName());
		dbDevice.setShortName(device.getName());
		dbDevice.setSourceHost(getSourceAddress());
		dbDevice.setSourceName(device.getName());
		dbDevice.setSourceID(""+device.getDeviceID());
		dbDevice.setType(20);
		dbDevice.setDescription("NTC-Automatisch erzeugt");
		dbDevice.setPeriod(900);
		DeviceType.createChannel(dbDevice);
		dbDevice.store();
	}
	
	
}
