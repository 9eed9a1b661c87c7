/*
 * Wraps a Cynox M-Bus device for database use. getMBusDevice returns the wrapped device cast to
 * MBusCynoxDevice. initDBDevice fills the device record from the device's name, source address and
 * ID, then stores it.
 */
package torronex.job.MBusCynox;

import torronex.Device.MBusCynox.MBusCynoxDevice;
import torronex.job.DBDevice;

import frontoffice.Database.Communication.DeviceType;
import frontoffice.Database.DBFactory;

public class DBMBusCynoxDevice extends DBDevice {
    public DBMBusCynoxDevice(MBusCynoxDevice device, DBFactory fac) {
        super(device, fac);
    }

    public MBusCynoxDevice getMBusDevice() {
        return (MBusCynoxDevice) device;
    }

    public void initDBDevice() throws Exception {
        dbDevice.setName(device.getName());
        dbDevice.setShortName(device.getName());
        dbDevice.setSourceHost(getSourceAddress());
        dbDevice.setSourceName(device.getName());
        dbDevice.setSourceID("" + device.getDeviceID());
        // The type is set before DeviceType.createChannel receives the record, and store runs
        // last, after every field is filled.
        dbDevice.setType(27);
        dbDevice.setDescription("MBus-Automatisch erzeugt");
        dbDevice.setPeriod(0);
        DeviceType.createChannel(dbDevice);
        dbDevice.store();
    }
}
