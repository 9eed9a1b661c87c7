/*
 * Binds an ABB meter to its database device record and fills that record with defaults taken from
 * the meter.
 */
package torronex.job.ABB;

import torronex.Device.ABB.ABBDevice;
import torronex.job.DBDevice;

import frontoffice.Database.Communication.DeviceType;
import frontoffice.Database.DBFactory;

public class DBABBDevice extends DBDevice
{
    public DBABBDevice(ABBDevice device, DBFactory factory)
    {
        super(device, factory);
        this.factory = factory;
    }

    public ABBDevice getABBDevice()
    {
        // The constructor accepts only an ABBDevice, so this cast holds.
        return (ABBDevice) device;
    }

    public void initDBDevice() throws Exception
    {
       // Name, short name and source name all use the meter name, and channels are created before
       // the record is stored.
       dbDevice.setName(device.getName());
       dbDevice.setShortName(device.getName());
       dbDevice.setSourceHost(getSourceAddress());
       dbDevice.setSourceName(device.getName());
       dbDevice.setSourceID("" + device.getDeviceID());
       dbDevice.setType(3);
       dbDevice.setDescription("ABB-Automatisch erzeugt");
       dbDevice.setPeriod(900);
       DeviceType.createChannel(dbDevice);
       dbDevice.store();
    }

}
