/*
 * Wraps an SV9 device for storage. initDBDevice fills the stored device record, choosing the type
 * code from the device's subtype and the description from the running server type, creates its
 * channels through DeviceType and then stores the record.
 */
package torronex.job.SV9;

import torronex.Device.SV9.SV9Device;
import torronex.Main;
import torronex.job.DBDevice;

import frontoffice.Database.Communication.DeviceType;
import frontoffice.Database.DBFactory;

public class DBSV9Device extends DBDevice {

  public DBSV9Device(SV9Device device, DBFactory factory) {
    super(device,factory);
  }

  public SV9Device getSV9Device() {
    return (SV9Device) device;
  }




  public void initDBDevice() throws Exception {
    dbDevice.setName(device.getName());
    dbDevice.setShortName(device.getName());
    dbDevice.setSourceHost(getSourceAddress());
    dbDevice.setSourceName(device.getName());
    dbDevice.setSourceID(""+device.getDeviceID());
    // Subtype SV3 gets type code 26; every other subtype gets 15.
    if (getSV9Device().getSubType()==SV9Device.SUBTYPE_SV3) {
      dbDevice.setType(26);
    }
    else {
      dbDevice.setType(15);
    }

    if (Main.getType()==Main.COMSERVER_EWE) {
      dbDevice.setDescription("SV9-Automatisch erzeugt");
    }
    else {
      dbDevice.setDescription("PDU 09 - Automatisch erzeugt");
    }

    dbDevice.setPeriod(900);
    DeviceType.createChannel(dbDevice);
    dbDevice.store();


  }

}
