/*
 * Builds the database record for a Vida device from the device's name and id with a period of 900,
 * lets DeviceType add the channels, and stores it.
 */
package torronex.job.Vida;

import torronex.Device.Vida.VidaDevice;
import torronex.job.DBDevice;

import frontoffice.Database.Communication.DeviceType;
import frontoffice.Database.DBFactory;

public class DBVidaDevice extends DBDevice
{
  public DBVidaDevice(VidaDevice device,DBFactory factory)
  {
    super(device,factory);
  }
  
  public VidaDevice getVidaDevice(){return (VidaDevice)device;} 
  
  @Override
  public void initDBDevice() throws Exception
  {
    dbDevice.setName(device.getName());
    dbDevice.setShortName(device.getName());
    dbDevice.setSourceHost(getSourceAddress());
    dbDevice.setSourceName(device.getName());
    dbDevice.setSourceID(""+device.getDeviceID());
    dbDevice.setType(8);
    dbDevice.setDescription("Vida122-Automatisch erzeugt"); 
    dbDevice.setPeriod(900);
    // Channels are created from the record alone; no device channel list is read here.
    DeviceType.createChannel(dbDevice);
    dbDevice.store();
  }
}
