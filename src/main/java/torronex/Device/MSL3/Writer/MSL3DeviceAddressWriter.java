/*
 * Gives the device a new Modbus address by writing one register. CHANGE_DEVICEADDRESS is reported
 * when the reply is confirmed.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3DeviceAddressWriter extends MSL3BasicWriter
{
    /**
     * Target address, set once in the constructor. As a char it holds 0 to 65535 and is written
     * unchanged as the register value.
     */
    char newAddress = 0;

    public MSL3DeviceAddressWriter(MSL3Device device, char address)
    {
        super(device, "MSL3DeviceAddressWriter_" + device.getName());
        newAddress = address;
    }

    // Writes the new device address to register 379 (0x017B)
    @Override
    public ModbusRequest getSequence()
    {
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_DEVICE_ADDRESS, 1);
        // Only newAddress is sent; nothing here changes the address the device object itself uses.
        para.setValue(0, newAddress);
        return para;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        // Data of three bytes or fewer, or null, counts as a checksum failure.
        if (data != null && data.length > 3)
        {
            received = true;
            try
            {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
                if (para.isError())
                {
                    // An exception reply keeps its error code in lastError.
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC())
                {
                    dataOK = true;
                    // A confirmed write reports the dedicated address-change code.
                    device.dataChanged(MSL3DeviceAddressWriter.this, MSL3Device.CHANGE_DEVICEADDRESS);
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
        // The timeout listener is cleared after every reply.
        device.getPort().setTimeOutListener(null);
    }
}
