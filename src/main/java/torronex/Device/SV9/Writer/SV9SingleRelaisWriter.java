/*
 * Switches one relay coil, at 100 plus the given index, with a Modbus write-single-coil request
 * and mirrors the result into the device state. deviceReceive checks that the echoed output value
 * matches the requested one. Only then does it update the device's relay flag, current relay and
 * dataOK, and signal CHANGE_DATA_WRITE. relaisIsSet lets a caller ask afterwards whether that
 * confirmed path was taken.
 */
package torronex.Device.SV9.Writer;

import torronex.Device.Common.Modbus.ModbusResponseWriteSingleCoil;
import torronex.Device.Common.Modbus.ModbusWriteSingleCoil;
import torronex.Device.SV9.SV9Device;

public class SV9SingleRelaisWriter extends SV9BasicWriter
{
    int relaisIndex = 0;
    boolean relaisValue = false;
    /**
     * Set only when the device echoes the requested value.
     */
    boolean realaisIsSet = false;

    public SV9SingleRelaisWriter(SV9Device aDevice, int aRelaisIndex, boolean aRelaisValue)
    {
        // The name includes index and value, e.g. relay 3 set true gives a name ending in
        // "_3_true", so writers for different switches get different names.
        super(aDevice, "SV9SingleRelaisWriter_" + aDevice.getName() + "_" + aRelaisIndex + "_" + aRelaisValue);
        this.relaisIndex = aRelaisIndex;
        this.relaisValue = aRelaisValue;
    }

    public SV9SingleRelaisWriter(SV9Device aDevice, char aDeviceAddress, int aRelaisIndex, boolean aRelaisValue)
    {
        super(aDevice, "SV9SingleRelaisWriter_" + aDevice.getName() + "_" + aRelaisIndex + "_" + aRelaisValue);
        this.deviceAddress = aDeviceAddress;
        this.relaisIndex = aRelaisIndex;
        this.relaisValue = aRelaisValue;
        
        Thread.dumpStack();
    }

    public String getOwnerName()
    {
        return "SV9SingleRelaisWriter_" + this.device.getName();
    }

    public byte[] getSequence()
    {
        ModbusWriteSingleCoil para = new ModbusWriteSingleCoil(this.device, 100 + relaisIndex, relaisValue);
        return para.getData();
    }

    public void deviceReceive(byte[] data)
    {
        // Set before any check, so a null, short or inactive reply still counts as received.
        received = true;
        // While the writer is not active, replies are not parsed and are reported as failures.
        if (active && data != null && data.length > 3)
        {
            try
            {
                ModbusResponseWriteSingleCoil para = new ModbusResponseWriteSingleCoil(this.device, data);
                if (para.isError())
                {
                    writeErrorModbus(this, para.getErrorCode());
                }
                else if (para.checkCRC())
                {
                    try
                    {
                        // A valid reply that echoes the other state is reported, but the flag,
                        // current relay and dataOK stay unchanged.
                        if(para.getOutputValue() == this.relaisValue) {
                            write("OK\r\n");
                            // Writes straight into the array returned by getRelaisFlags; an index
                            // outside it throws, and the inner catch reports it.
                            device.getRelaisFlags()[relaisIndex] = this.relaisValue;
                            realaisIsSet = true;
                            device.setCurrentRelais(relaisIndex);
                            this.dataOK = true;
                            device.dataChanged(this, SV9Device.CHANGE_DATA_WRITE);
                        } else {
                            write("Error: set value: " + this.relaisValue + " failed\r\n");
                        }
                    }
                    catch (Exception ex) {
                        write("Error: set relais value: " + this.relaisValue + " failed\r\n");
                        ex.printStackTrace();
                    }
                }
                else
                {
                    writeError(this, 0, "set relay failed");
                }
            }
            catch (Exception ex)
            {
                writeError(this, 0, "set relay failed");
                ex.printStackTrace();
            }
        }
        else
        {
            writeError(this, 0, "set relay failed");
        }
        // Cleared on every path, including failures.
        device.getPort().setTimeOutListener(null);
    }

    public boolean relaisIsSet() {
        return this.realaisIsSet;
    }
}
