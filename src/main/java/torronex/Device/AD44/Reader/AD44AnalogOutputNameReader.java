/*
 * Reads the names of the four analog outputs in one 32-register holding read, eight registers per
 * name. deviceReceive validates the reply and decodes each name as text. It stores each name on
 * the device's AnalogOutput, marks the outputs as read and notifies listeners with change code
 * 100. dataOK then stops the retry loop in AD44BasicReader.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.AnalogOutput;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44AnalogOutputNameReader extends AD44BasicReader
{
    public AD44AnalogOutputNameReader(AD44Device device)
    {
        super(device, "AD44AnalogOutputNameReader" + "_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence()
    {
        // 32 registers is exactly four names of eight registers each.
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, AD44Device.ADDRESS_ANALOG_OUTPUT_NAME, 32);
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
                        writeErrorModbus(this, response.getErrorCode());
                    }
                    else if (response.checkCRC())
                    {
                        AnalogOutput ao = device.getAnalogOutput();
                        // Names are taken from register offsets 0, 8, 16 and 24; output 2, for
                        // example, reads registers 16 to 23.
                        ao.setAnalogOutName(0,response.getRegisterText(0,8));
                        ao.setAnalogOutName(1,response.getRegisterText(8,8));
                        ao.setAnalogOutName(2,response.getRegisterText(16,8));
                        ao.setAnalogOutName(3,response.getRegisterText(24,8));

                        ao.setReaded(true);
                        // The change code is passed as the literal 100 rather than an AD44Device
                        // constant, so listeners must compare against that value.
                        device.dataChanged(this, 100);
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
                // Parsing exceptions leave dataOK false, so the request can be sent again.
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        }
        received = true;
    }
}
