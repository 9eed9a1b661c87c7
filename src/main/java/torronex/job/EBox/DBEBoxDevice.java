/*
 * Wraps an EBox device for database use: the constructor hands the device and factory to DBDevice,
 * getEBoxDevice casts the shared device back, and initDBDevice fills and stores the database
 * record with one default channel.
 */
package torronex.job.EBox;

import torronex.Device.MSL.EBoxDevice;
import torronex.job.DBDevice;

import frontoffice.Database.Communication.DeviceType;
import frontoffice.Database.DBFactory;

public class DBEBoxDevice extends DBDevice
{
  public DBEBoxDevice(EBoxDevice device,DBFactory dbFactory)
  {
  	  super(device,dbFactory);
  }	

  /**
   * The constructor only ever passes an EBoxDevice to DBDevice, so this cast relies on that field
   * keeping it.
   */
  public EBoxDevice getEBoxDevice()
  {
  	  return (EBoxDevice)device;
  }
  
  /**
   * create definition in the database
   */	
  public void initDBDevice() throws Exception
  {
     dbDevice.setName(device.getName());
	 dbDevice.setShortName(device.getName());
	 dbDevice.setSourceHost(getSourceAddress()); 
	 dbDevice.setSourceName(device.getName()); 
	 dbDevice.setSourceID(""+device.getDeviceID()); 
	 dbDevice.setType(7); // EBox
	 dbDevice.setDescription("EBox-Automatisch erzeugt");
	 dbDevice.setPeriod(900);
	 // create default-channel
	 DeviceType.createChannel(dbDevice);
	 dbDevice.store();
  	  
  }	  
}
