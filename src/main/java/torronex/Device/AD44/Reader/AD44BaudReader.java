/*
 * Reads the baud rate setting of the AD44 from a single holding register. deviceReceive checks the
 * reply and translates the stored code into a rate in bits per second. It saves the rate with
 * device.setBaud and fires CHANGE_BAUD. Unlike most AD44 readers it tests for a Modbus error
 * before the echo test, and an echo stops the reader.
 */
package torronex.Device.AD44.Reader;

import torronex.Debug;
import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

/**
 * Reads the baud rate code from holding register 0x144 and stores the matching rate on the device.
 */
public class AD44BaudReader extends AD44BasicReader
{
    public AD44BaudReader(AD44Device device)
    {
        super(device, "AD44BaudReader" + "_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence()
    {
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, AD44Device.ADDRESS_BAUD, 1);
        return request;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        device.getPort().setTimeOutListener(null);
        if (data == null || data.length <= 3)
        {
            writeError(this, 0, "CheckSum failed");
        }
        else
        {
            try
            {
                ModbusResponseRegister response = new ModbusResponseRegister(device, data);
                if (response.isError())
                {
                    lastError = response.getErrorCode();
                    writeErrorModbus(this, response.getErrorCode());
                }
                else if (isEcho(data))
                {
                    writeError(this, 0, "Error echo!\r\n");
                    // Calls stopIt after an echo, where most other readers leave the retry loop
                    // running.
                    stopIt();
                }
                else if (response.checkCRC())
                {
                    int baud = response.getRegister(0);
                    // This starting value is kept when the code is outside 0 to 6, so an unknown
                    // code is treated as 9600.
                    int b = 9600;
                    // Codes 0 to 6 map in rising order to 9600, 14400, 19200, 28800, 38400, 57600
                    // and 115200; a register value of 5, for example, yields 57600.
                    switch (baud)
                    {
                        case 0:
                            b = 9600;
                            break;
                        case 1:
                            b = 14400;
                            break;
                        case 2:
                            b = 19200;
                            break;
                        case 3:
                            b = 28800;
                            break;
                        case 4:
                            b = 38400;
                            break;
                        case 5:
                            b = 57600;
                            break;
                        case 6:
                            b = 115200;
                            break;
                    }
                    Debug.println("Baud:"+b);
                    device.setBaud(b);
                    // dataOK is set here before listeners are notified, whereas the other readers
                    // notify first.
                    dataOK = true;
                    device.dataChanged(this,AD44Device.CHANGE_BAUD);
                }
                else
                {
                    writeError(this, 0, "CheckSum failed\r\n");
                }
            }
            catch (Exception ex)
            {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        }
        received = true;
    }
}
