/*
 * Sends the connect password to the device, or clears it with two zero registers when no password
 * is set. CHANGE_CONNECT_PASSWORD is reported once the device confirms the write.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3ConnectPasswordWriter extends MSL3BasicWriter
{
    public MSL3ConnectPasswordWriter(MSL3Device device)
    {
        super(device, "MSL3ConnectPasswordWriter_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence()
    {
        ModbusWriteMultipleRegisters para = null;
        // Null and empty passwords are treated the same. For a real password, the string
        // constructor decides how many registers the text fills.
        if(device.getConnectPassword() != null && device.getConnectPassword().length() > 0)
        {
            para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_CONNECT_PASSWORD, device.getConnectPassword());
        } else
        {
            // With no password, two zero registers are written to the same address.
            para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_CONNECT_PASSWORD, 2);
            para.setValue(0, 0);
            para.setValue(1, 0);
        }
        return para;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        if (data != null && data.length > 3)
        {
            received = true;
            try
            {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
                // An exception reply records its code in lastError. A reply with a valid CRC
                // counts as success.
                if (para.isError())
                {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC())
                {
                    dataOK = true;
                    // Listeners get CHANGE_CONNECT_PASSWORD instead of the generic data-write
                    // code.
                    device.dataChanged(MSL3ConnectPasswordWriter.this, MSL3Device.CHANGE_CONNECT_PASSWORD);
                    write("OK\r\n");
                } else
                {
                    writeError(this, 0, "CheckSum failed\r\n");
                }
            } catch (Exception ex)
            {
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        } else
        {
            writeError(this, 0, "CheckSum failed\r\n");
        }
        // The timeout listener is cleared on every outcome.
        device.getPort().setTimeOutListener(null);
    }
}
