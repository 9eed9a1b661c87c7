/*
 * Holds the reported identification of one device. The device is fixed in the constructor and has
 * no getter. Slave ID and state start at 0, and type and version start null, so a null type or
 * version means that field was never set.
 */
package torronex.Device.Sequencer;

import torronex.Device.Common.BasicDevice;

/**
 * Slave identification of a device, as the Modbus function 0x11 (report slave ID) returns it:
 * slave ID, state, device type and version. Filled by the special-data readers of the
 * Sequencer, SV9 and MSL3 families and shown in their diagnosis panels.
 */
public class SlaveData {
    BasicDevice device = null;
    int slaveID = 0;
    /**
     * Kept as the raw int; no meaning is given to its values here.
     */
    int state = 0;
    String deviceType = null;
    String version = null;

    public SlaveData(BasicDevice device) {
        this.device = device;
    }

    public int getSlaveID() {
        return slaveID;
    }

    public void setSlaveID(int slaveID) {
        this.slaveID = slaveID;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
