/*
 * Binds an EHZ device to its database record and, in initDBDevice, fills that record with fixed
 * values (type 32, period 900) and stores it. EHZJob reaches the device through getEHZDevice.
 */
package torronex.job.EHZ;

import torronex.Device.EHZ.EHZDevice;
import torronex.job.DBDevice;

import frontoffice.Database.DBFactory;

public class DBEHZDevice extends DBDevice {

    public DBEHZDevice(EHZDevice device, DBFactory factory) {
        // The base constructor gets the device's own default period, while initDBDevice stores 900
        // seconds on the record.
        super(device, factory, device.getDefaultPeriod());
        this.factory = factory;
    }

    public EHZDevice getEHZDevice() {
       return (EHZDevice)device;
    }


    @Override
    public void initDBDevice() throws Exception {
        //HardCoded Init Device
        dbDevice.setName(device.getName());
        dbDevice.setShortName(device.getName());
        dbDevice.setSourceHost(getSourceAddress());
        dbDevice.setSourceName(device.getName());
        dbDevice.setSourceID("" + device.getDeviceID());
        dbDevice.setType(32);
        dbDevice.setDescription("EHZ-EDL Automatisch erzeugt");
        dbDevice.setPeriod(900);
        dbDevice.store();
    }

}
