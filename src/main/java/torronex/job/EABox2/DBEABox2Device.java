/*
 * Links an EABox2Device to its database record: the constructor hands the device and factory to
 * DBDevice, and initDBDevice copies the device's name and ID plus fixed type, description and
 * period into dbDevice, then stores it.
 */
package torronex.job.EABox2;

import torronex.Device.EABox2.EABox2Device;
import torronex.job.DBDevice;

import frontoffice.Database.DBFactory;

public class DBEABox2Device
	extends DBDevice
{	
	public DBEABox2Device(EABox2Device device,DBFactory factory)
	{
		super(device,factory,15);
	}
	
	public EABox2Device getEABox2Device()
	{
		return (EABox2Device)this.device;
	}

	public void initDBDevice()
		throws Exception
	{
		this.dbDevice.setName(this.device.getName());
		this.dbDevice.setShortName(this.device.getName());
		this.dbDevice.setSourceHost(this.getSourceAddress());
		this.dbDevice.setSourceName(this.device.getName());
		this.dbDevice.setSourceID("" + this.device.getDeviceID());
		this.dbDevice.setType(34);
		this.dbDevice.setDescription("EABox2-Automatisch erzeugt");
		this.dbDevice.setPeriod(900);
		this.dbDevice.store();
	}
}
