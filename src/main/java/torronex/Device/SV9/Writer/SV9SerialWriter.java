/*
 * Writes the device's serial number into holding registers starting at 323 with a Modbus
 * write-multiple-registers request. On a non-error reply with a valid CRC it signals
 * CHANGE_DATA_WRITE and writes OK.
 */
package torronex.Device.SV9.Writer;

import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.SV9.SV9Device;

public class SV9SerialWriter extends SV9BasicWriter
{
    public SV9SerialWriter(SV9Device aDevice)
    {
        super(aDevice, "SV9SerialWriter_" + aDevice.getName());
    }

    public String getOwnerName()
    {
        return "SV9SerialWriter_" + this.device.getName();
    }

    public byte[] getSequence()
    {
        // The request is built directly from getSerialNr, so how many registers it spans depends
        // on that value and on the request class.
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(this.device, 323, device.getSerialNr());
        return para.getData();
    }

    public void deviceReceive(byte[] data)
    {
        if (data != null && data.length > 3)
        {
            received = true;
            try
            {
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
