/*
 * Wraps an SML meter device for storage: the constructor passes the device, the factory and the
 * device's default period to the base class, and initDBDevice fills the stored device record from
 * the device's name and ID and then stores it.
 */
package torronex.job.SML;

import torronex.Device.SML.SMLDevice;
import torronex.job.DBDevice;

import frontoffice.Database.DBFactory;

public class DBSMLDevice extends DBDevice {

  public DBSMLDevice(SMLDevice device, DBFactory factory) {
    super(device, factory, device.getDefaultPeriod());
    this.factory = factory;
    this.device = device;
  }

  public SMLDevice getSMLDevice() {
    return (SMLDevice) device;
  }

  @Override
  public void initDBDevice() throws Exception {
    dbDevice.setName(device.getName());
    dbDevice.setShortName(device.getName());
    dbDevice.setSourceHost(getSourceAddress());
    dbDevice.setSourceName(device.getName());
    dbDevice.setSourceID("" + device.getDeviceID());
    dbDevice.setType(32);
    dbDevice.setDescription("EHZ-EDL Automatisch erzeugt");
    // The stored record's period is fixed at 900 here, not taken from the default period given to
    // the base constructor.
    dbDevice.setPeriod(900);
    dbDevice.store();

  }
}
