/*
 * Writes the channel configuration period into one register at address 1700. Once the device
 * confirms the write, the device data is marked as written.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3ChannelConfigPeriodWriter extends MSL3BasicWriter
{
    public MSL3ChannelConfigPeriodWriter(MSL3Device device)
    {
        super(device, "MSL3ChannelConfigPeriodWriter" + device.getName());
    }

    @Override
    public ModbusRequest getSequence()
    {
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, 1700, 1);
        // The period is read from the channel configuration when the request is built, not when it
        // is sent.
        para.setValue(0, device.getChannelConfig().getPeriod());
        return para;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        // A reply is parsed only if it is longer than three bytes. Null or shorter data is logged
        // as a checksum failure and leaves received false.
        if (data != null && data.length > 3)
        {
            received = true;
            try
            {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
                if (para.isError())
                {
                    // A Modbus exception reply stores its code in lastError and does not set
                    // dataOK.
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC())
                {
                    dataOK = true;
                    device.dataChanged(MSL3ChannelConfigPeriodWriter.this, MSL3Device.CHANGE_DATA_WRITE);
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
        // The timeout listener is cleared after every reply, whatever the outcome.
        device.getPort().setTimeOutListener(null);
    }
}
