/*
 * Reads the initial value of each of the four analog outputs from four consecutive holding
 * registers. deviceReceive discards short, echoed, error and bad-CRC replies. A good reply writes
 * register i to output i on the device's AnalogOutput, marks the outputs as read and fires
 * CHANGE_ANALOG_OUTPUT_INITVALUE. Setting dataOK lets the polling loop in AD44BasicReader finish.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.AnalogOutput;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44AnalogOutputInitValueReader extends AD44BasicReader
{
    public AD44AnalogOutputInitValueReader(AD44Device device)
    {
        super(device, "AD44AnalogOutputInitValueReader" + "_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence()
    {
        // One register per output, read as a plain integer without scaling.
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, AD44Device.ADDRESS_ANALOG_OUTPUT_INITVALUE, 4);
        return request;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        // The timeout listener is detached as soon as any reply arrives, whatever the outcome of
        // parsing.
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
                    // An echo leaves lastError and dataOK untouched, so the base loop may retry
                    // the request.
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
                        ao.setInitValue(0,response.getRegister(0));
                        ao.setInitValue(1,response.getRegister(1));
                        ao.setInitValue(2,response.getRegister(2));
                        ao.setInitValue(3,response.getRegister(3));

                        // Marks the output data as loaded only once all four values are stored.
                        ao.setReaded(true);
                        device.dataChanged(this, AD44Device.CHANGE_ANALOG_OUTPUT_INITVALUE);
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
