/*
 * Writes the device's StateStg value into the single holding register 365 with a Modbus
 * write-multiple-registers request. On a non-error reply with a valid CRC it signals
 * CHANGE_DATA_WRITE and writes OK.
 */
package torronex.Device.SV9.Writer;

import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.SV9.SV9Device;

public class SV9StatusStgWriter extends SV9BasicWriter
{
    char newAddress = 0;

    public SV9StatusStgWriter(SV9Device aDevice)
    {
        super(aDevice, "SV9StatusStgWriter_" + aDevice.getName());
    }

    public String getOwnerName()
    {
        return "SV9StausStgWriter_" + this.device.getName();
    }

    public byte[] getSequence()
    {
        // One register, starting at 365.
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(this.device, 365, 1);
        para.setValue(0, this.device.getStateStg());
        return para.getData();
    }

    public void deviceReceive(byte[] data)
    {
        if (data != null && data.length > 3)
        {
            received = true;
            try
            {
                // Parsed as a write-multiple-registers reply, matching the request type.
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(this.device, data);
                if (para.isError())
                {
                    writeErrorModbus(this, para.getErrorCode());
                }
                else if (para.checkCRC())
                {
                    this.dataOK = true;
                    device.dataChanged(this, SV9Device.CHANGE_DATA_WRITE);
                    write("OK");
                }
                else
                {
                    // A CRC mismatch and a reply of three bytes or fewer both report "CheckSum
                    // failed", while a parse exception reports "init failed".
                    writeError(this, 0, "CheckSum failed");
                }
            }
            catch (Exception ex)
            {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        }
        else
        {
            writeError(this, 0, "CheckSum failed");
        }
        // Cleared on every path, including failures.
        device.getPort().setTimeOutListener(null);
    }
}
