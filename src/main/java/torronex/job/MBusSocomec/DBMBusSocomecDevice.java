/*
 * Wraps a Socomec M-Bus device for database use. getMBusDevice returns the wrapped device cast to
 * MBusSocomecDevice. initDBDevice copies its name, source address and ID into the record, sets the
 * fixed type and description, and stores it.
 */
package torronex.job.MBusSocomec;

import torronex.Device.MBusSocmec.MBusSocomecDevice;
import torronex.job.DBDevice;

import frontoffice.Database.Communication.DeviceType;
import frontoffice.Database.DBFactory;

public class DBMBusSocomecDevice extends DBDevice {
    public DBMBusSocomecDevice(MBusSocomecDevice device, DBFactory fac) {
        super(device, fac);
    }

    public MBusSocomecDevice getMBusDevice() {
        return (MBusSocomecDevice) device;
    }

    public void initDBDevice() throws Exception {
        dbDevice.setName(device.getName());
        dbDevice.setShortName(device.getName());
        dbDevice.setSourceHost(getSourceAddress());
        dbDevice.setSourceName(device.getName());
        dbDevice.setSourceID("" + device.getDeviceID());
        // The type is set before DeviceType.createChannel receives the record, and store runs only
        // after every field is set.
        dbDevice.setType(42);
        dbDevice.setDescription("MBus-Socomec Automatisch erzeugt");
        dbDevice.setPeriod(0);
        DeviceType.createChannel(dbDevice);
        dbDevice.store();
    }
}
