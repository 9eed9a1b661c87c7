/*
 * Reads the device clock from two holding registers starting at ADDRESS_DATE. The reply must be
 * long enough, not an echo, not a Modbus error, and pass the CRC. getRegisterTime then converts it
 * from register 0 and device.setTime stores the result. CHANGE_TIME is fired, and dataOK ends the
 * retry loop in AD44BasicReader.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44DateReader extends AD44BasicReader
{
    public AD44DateReader(AD44Device device)
    {
        super(device, "AD44DateReader" + "_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence()
    {
        // The request covers two registers; decoding starts at register 0.
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, AD44Device.ADDRESS_DATE, 2);
        return request;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        device.getPort().setTimeOutListener(null);
        if (data == null || data.length <= 3)
        {
            writeError(this, 0, "CheckSum failed\r\n");
        }
        else
        {
            try
            {
                ModbusResponseRegister response = new ModbusResponseRegister(device, data);
                if (isEcho(data))
                {
                    writeError(this, 0, "Error echo!\r\n");
                }
                else
                {
                    if (response.isError())
                    {
                        lastError = response.getErrorCode();
                        // A device exception code stops the retries in AD44BasicReader through
                        // lastError.
                        writeErrorModbus(this, response.getErrorCode());
                    }
                    else if (response.checkCRC())
                    {
                        device.setTime(response.getRegisterTime(0));
                        device.dataChanged(this, AD44Device.CHANGE_TIME);
                        dataOK = true;
                    }
                    else
                    {
                        writeError(this, 0, "CheckSum failed\r\n");
                    }
                }
            }
            catch (Exception ex)
            {
                // Parsing failures leave dataOK false, so the request may be repeated.
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        }
        received = true;
    }
}
