/*
 * Links an EABox hardware device to its database record, and on first creation fills it from the
 * device's name and ID with type 6 and a 900 s period.
 */
package torronex.job.EABox;

import torronex.Device.EABox.EABoxDevice;
import torronex.job.DBDevice;

import frontoffice.Database.Communication.DeviceType;
import frontoffice.Database.DBFactory;

public class DBEABoxDevice extends DBDevice {

  public DBEABoxDevice(EABoxDevice device, DBFactory dbFactory) {
    super(device,dbFactory);
  }

  public EABoxDevice getEABoxDevice() {
    return (EABoxDevice)device;
  }

  /**
   * DeviceType.createChannel runs after the type is set, so the generated channels match that
   * type; store is called once at the end.
   */
  public void initDBDevice() throws Exception {
    dbDevice.setName(device.getName());
    dbDevice.setShortName(device.getName());
    dbDevice.setSourceHost(getSourceAddress());
    dbDevice.setSourceName(device.getName());
    dbDevice.setSourceID(""+device.getDeviceID());
    dbDevice.setType(6);
    dbDevice.setDescription("EABox-Automatisch erzeugt");
    dbDevice.setPeriod(900);
    DeviceType.createChannel(dbDevice);
    dbDevice.store();
  }

}
