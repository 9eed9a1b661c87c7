/*
 * Reads the minimum and maximum limits and a delay for each of the four analog inputs with one
 * 40-register holding read. deviceReceive validates the reply the same way as the other AD44
 * readers. It then stores a minimum float, a maximum float and a delay per channel on the device's
 * AnalogInput. Finally it fires CHANGE_MINMAX and sets dataOK for the retry loop.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44AnalogMinMaxReader extends AD44BasicReader
{
    public AD44AnalogMinMaxReader(AD44Device device)
    {
        super(device, "AD44AnalogMinMaxReader" + "_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence()
    {
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, AD44Device.ADDRESS_MINMAX, 40);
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
                        // A Modbus exception reply stores its code in lastError, which ends the
                        // retry loop in AD44BasicReader instead of sending the request again.
                        lastError = response.getErrorCode();
                        writeErrorModbus(this, response.getErrorCode());
                    }
                    else if (response.checkCRC())
                    {
                        // Layout per channel i: minimum float at register i*2, maximum float at 8
                        // + i*2, delay at 16 + i; for channel 2 that is registers 4 and 5, 12 and
                        // 13, and 18.
                        for (int i = 0; i < 4; i++)
                        {
                            device.getAnalogInput().setLimesMin(i,response.getRegisterFloat(i*2));
                            device.getAnalogInput().setLimesMax(i,response.getRegisterFloat(8 + i*2));
                            // The delay is a plain single-register value, unlike the two-register
                            // floats above it.
                            device.getAnalogInput().setDelaySec(i,response.getRegister(16+i));
                        }

                        device.dataChanged(this, AD44Device.CHANGE_MINMAX);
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
