/*
 * Database side of an EDL device: initDBDevice fills a new database record from the device and
 * stores it.
 */
package torronex.job.EDL;

import torronex.Device.EDL.EDLDevice;
import torronex.job.DBDevice;

import frontoffice.Database.Communication.DeviceType;
import frontoffice.Database.DBFactory;

public class DBEDLDevice extends DBDevice
{
  public DBEDLDevice(EDLDevice device, DBFactory dbFactory)
  {
    super(device, dbFactory);
  }

  public EDLDevice getEDLDevice()
  {
    return (EDLDevice)device;
  }

  public void initDBDevice() throws Exception
  {
    // Name, short name and source name all take the device name; the source ID is the device ID as
    // text.
    dbDevice.setName(device.getName());
    dbDevice.setShortName(device.getName());
    dbDevice.setSourceHost(getSourceAddress());
    dbDevice.setSourceName(device.getName());
    dbDevice.setSourceID("" + device.getDeviceID());
    // The database type is the device type (BasicDevice.DEVICE_EDL), which a restore writes back
    // as GeraeteTyp.
    dbDevice.setType(31);
    dbDevice.setDescription("EDL-Automatisch erzeugt");
    dbDevice.setPeriod(900);
    // createChannel runs on the filled record before store is called.
    DeviceType.createChannel(dbDevice);
    dbDevice.store();
  }
}
