/*
 * Polls the AD44 for the calculated value of each of its four analog inputs. getSequence builds a
 * read of eight input registers. When the reply arrives, deviceReceive checks it, splits it into
 * four floats, stores them on the device's analog input and notifies listeners. The retry loop in
 * AD44BasicReader waits on the dataOK and lastError fields that this method sets.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44AnalogCurrentValueReader extends AD44BasicReader
{
    public AD44AnalogCurrentValueReader(AD44Device device)
    {
        super(device, "AD44AnalogCurrentValueReader" + "_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence()
    {
        // Eight registers are needed because each of the four values is a float spread over two
        // consecutive registers.
        ModbusReadInputRegister request = new ModbusReadInputRegister(device, AD44Device.ADDRESS_CURRENTVALUE, 8);
        return request;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        device.getPort().setTimeOutListener(null);
        // A reply of three bytes or fewer cannot hold register data, so it is reported as a
        // checksum failure without being parsed.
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
                        writeErrorModbus(this, response.getErrorCode());
                    }
                    else if (response.checkCRC())
                    {
                        for (int i = 0; i < 4; i++)
                        {
                            // Channel i starts at register i*2, so channel 3 reads registers 6 and
                            // 7.
                            device.getAnalogInput().setCalcValue(i, response.getRegisterFloat(i*2));
                        }
                        device.dataChanged(this, AD44Device.CHANGE_CURRENTVALUE);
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
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        }
        // Marks the reply as handled on every path, failures included.
        received = true;
    }
}
