/*
 * Writes the device's time into the two date registers and reports a data write when the reply has
 * a valid CRC.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3DateWriter extends MSL3BasicWriter
{
    public MSL3DateWriter(MSL3Device device)
    {
        super(device, "MSL3DateWriter_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence()
    {
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_DATE, 2);
        // The time is set starting at register 0 of a request sized for two registers. It is taken
        // from the device when the sequence is built.
        para.setTime(0, device.getTime());
        return para;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        // Replies of three bytes or fewer, and null replies, are logged as checksum failures
        // without setting received.
        if (data != null && data.length > 3)
        {
            received = true;
            try
            {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
                if (para.isError())
                {
                    // A Modbus exception code is kept in lastError.
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC())
                {
                    dataOK = true;
                    device.dataChanged(MSL3DateWriter.this, MSL3Device.CHANGE_DATA_WRITE);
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
        // The timeout listener is cleared whatever the reply was.
        device.getPort().setTimeOutListener(null);
    }
}
