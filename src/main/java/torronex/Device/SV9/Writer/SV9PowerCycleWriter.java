/*
 * Switches one coil on the device with a Modbus write-single-coil request and reports the outcome.
 * getSequence addresses coil 111 plus the index given to the constructor. deviceReceive parses the
 * echo and writes OK and signals CHANGE_DATA_WRITE only when the reply is not an error and its CRC
 * checks.
 */
package torronex.Device.SV9.Writer;

import torronex.Device.Common.Modbus.ModbusResponseWriteSingleCoil;
import torronex.Device.Common.Modbus.ModbusWriteSingleCoil;
import torronex.Device.SV9.SV9Device;

public class SV9PowerCycleWriter extends SV9BasicWriter
{
    int relaisIndex = 0;
    boolean relaisValue = false;

    public SV9PowerCycleWriter(SV9Device aDevice, int aRelaisIndex, boolean aRelaisValue)
    {
        super(aDevice, "SV9PowerCycleWriter_" + aDevice.getName());
        this.relaisIndex = aRelaisIndex;
        this.relaisValue = aRelaisValue;
    }

    /**
     * Same as the other constructor, but also overrides deviceAddress.
     */
    public SV9PowerCycleWriter(SV9Device aDevice, char aDeviceAddress, int aRelaisIndex, boolean aRelaisValue)
    {
        super(aDevice, "SV9PowerCycleWriter_" + aDevice.getName());
        this.deviceAddress = aDeviceAddress;
        this.relaisIndex = aRelaisIndex;
        this.relaisValue = aRelaisValue;
    }

    public String getOwnerName()
    {
        return "SV9PowerCycleWriter_" + this.device.getName();
    }

    public byte[] getSequence()
    {
        // The coil address is offset from the index, e.g. index 2 gives coil 113.
        ModbusWriteSingleCoil para = new ModbusWriteSingleCoil(this.device, 111+relaisIndex, relaisValue);
        return para.getData();
    }

    public void deviceReceive(byte[] data)
    {
        // Replies of three bytes or fewer are rejected before any parsing.
        if (data != null && data.length > 3)
        {
            received = true;
            try
            {
                ModbusResponseWriteSingleCoil para = new ModbusResponseWriteSingleCoil(this.device, data);
                if (para.isError())
                {
                    writeErrorModbus(this, para.getErrorCode());
                }
                else if (para.checkCRC())
                {
                    this.dataOK = true;
                    write("OK\r\n");
                    device.dataChanged(this, SV9Device.CHANGE_DATA_WRITE);
                }
                else
                {
                    writeError(this, 0, "PowerCycle failed");
                }
            }
            catch (Exception ex)
            {
                // A parse exception reports the same message as a CRC mismatch, while a short
                // reply reports a relay message instead.
                writeError(this, 0, "PowerCycle failed");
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
}
