/*
 * Links an AD08 hardware device to its database record, and on first creation fills that record
 * from the device's name and ID with a default period and generated channels.
 */
package torronex.job.AD08Frako;

import torronex.Device.AD08Frako.AD08FrakoDevice;
import torronex.job.DBDevice;

import frontoffice.Database.Communication.DeviceType;
import frontoffice.Database.DBFactory;

public class DBAD08FrakoDevice extends DBDevice {

  public DBAD08FrakoDevice(AD08FrakoDevice device, DBFactory dbFactory) {
    super(device,dbFactory,15);
    this.device = device;
  }

  /**
   * The cast holds because the constructor only accepts an AD08FrakoDevice.
   */
  public AD08FrakoDevice getAD08FrakoDevice() {
    return (AD08FrakoDevice)device;
  }

  /**
   * Channels are created from the device type before the single store, so record and channels are
   * saved together with a 900 s period.
   */
  public void initDBDevice() throws Exception {
    dbDevice.setName(device.getName());
    dbDevice.setShortName(device.getName());
    dbDevice.setSourceHost(getSourceAddress());
    dbDevice.setSourceName(device.getName());
    dbDevice.setSourceID(""+device.getDeviceID());
    dbDevice.setType(24);
    dbDevice.setDescription("AD08-Automatisch erzeugt");
    dbDevice.setPeriod(900);
    DeviceType.createChannel(dbDevice);
    dbDevice.store();
  }
}
