/*
 * Reads the raw value of each of the four analog inputs from four consecutive input registers.
 * deviceReceive filters out short, echoed, error and bad-CRC replies. It stores register i as the
 * value of channel i on the device's AnalogInput, fires CHANGE_ANALOG_VALUE and sets dataOK, which
 * the polling loop in AD44BasicReader waits for.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44AnalogValueReader extends AD44BasicReader
{
    public AD44AnalogValueReader(AD44Device device)
    {
        super(device, "AD44AnalogValueReader" + "_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence()
    {
        // Uses input registers, unlike the holding registers of the configuration readers, with
        // one 16-bit register per channel.
        ModbusReadInputRegister request = new ModbusReadInputRegister(device, AD44Device.ADDRESS_ANALOGVALUE, 4);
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
                        // A device exception sets lastError, which the base loop checks to stop
                        // further retries.
                        lastError = response.getErrorCode();
                        writeErrorModbus(this, response.getErrorCode());
                    }
                    else if (response.checkCRC())
                    {
                        // Values are stored as read, without the float conversion used for the
                        // calculated values.
                        device.getAnalogInput().setValue(0,response.getRegister(0));
                        device.getAnalogInput().setValue(1,response.getRegister(1));
                        device.getAnalogInput().setValue(2,response.getRegister(2));
                        device.getAnalogInput().setValue(3,response.getRegister(3));

                        device.dataChanged(this, AD44Device.CHANGE_ANALOG_VALUE);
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
        received = true;
    }
}
