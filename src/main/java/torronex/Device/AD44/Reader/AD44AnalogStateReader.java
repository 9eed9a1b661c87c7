/*
 * Reads the state of the four analog inputs. The request asks for four holding registers.
 * deviceReceive checks the reply and unpacks the states from the high and low bytes of the first
 * two registers onto the device's AnalogInput. It then fires CHANGE_ANALOGSTATE and sets dataOK,
 * so the retry loop in AD44BasicReader stops.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44AnalogStateReader extends AD44BasicReader
{
    public AD44AnalogStateReader(AD44Device device)
    {
        super(device, "AD44AnalogStateReader" + "_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence()
    {
        // Four registers are requested, but only registers 0 and 1 are decoded below.
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, AD44Device.ADDRESS_ANALOGSTATE, 4);
        return request;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        device.getPort().setTimeOutListener(null);
        // Three bytes or fewer cannot carry register data, so the reply counts as a checksum
        // failure before any parsing.
        if (data == null || data.length <= 3)
        {
            writeError(this, 0, "CheckSum failed\r\n");
        }
        else
        {
            try
            {
                ModbusResponseRegister response = new ModbusResponseRegister(device, data);
                // A reply equal to the request is flagged by isEcho and counted as a failed read.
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
                        // two channel states are packed into each register (high byte, low byte)
                        device.getAnalogInput().setState(0,response.getRegisterOnlyHighByte(0));
                        // High byte comes before low byte: register 0 gives channels 0 and 1, and
                        // register 1 gives channels 2 and 3.
                        device.getAnalogInput().setState(1,response.getRegisterOnlyLowByte(0));
                        device.getAnalogInput().setState(2,response.getRegisterOnlyHighByte(1));
                        device.getAnalogInput().setState(3,response.getRegisterOnlyLowByte(1));

                        device.dataChanged(this, AD44Device.CHANGE_ANALOGSTATE);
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
        // received is set on every path, failures included.
        received = true;
    }
}
