/*
 * Writes the device's current state value into one register and reports CHANGE_DEVICE_STATE after
 * a confirmed reply.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3DeviceStateWriter extends MSL3BasicWriter
{
    public MSL3DeviceStateWriter(MSL3Device device)
    {
        super(device, "MSL3DeviceStateWriter_" + device.getName());
    }

    // Writes the device state to register 381 (0x017D)
    @Override
    public ModbusRequest getSequence()
    {
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_DEVICE_STATE, 1);
        // The state value is read from the device when the request is built.
        para.setValue(0, device.getDeviceState().getValue());
        return para;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        // A reply is parsed only if it is longer than three bytes; otherwise a checksum error is
        // logged.
        if (data != null && data.length > 3)
        {
            received = true;
            try
            {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
                if (para.isError())
                {
                    // A Modbus exception reply sets lastError instead of dataOK.
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC())
                {
                    dataOK = true;
                    // Success sets dataOK and sends the dedicated device-state change code.
                    device.dataChanged(MSL3DeviceStateWriter.this, MSL3Device.CHANGE_DEVICE_STATE); //0155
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
            writeError(this, 0, "CheckSum failed");
        }
        // The timeout listener is cleared on every path.
        device.getPort().setTimeOutListener(null);
    }
}
