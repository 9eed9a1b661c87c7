/*
 * Reads the configuration of the four analog inputs in one request: channel names, input types and
 * units. deviceReceive rejects short, echoed, error or bad-CRC replies. Otherwise it copies each
 * field from a fixed register offset into the device's AnalogInput, marks it as read and fires
 * CHANGE_ANALOG_INPUT_NAME. dataOK tells the retry loop in AD44BasicReader that it can stop.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.AnalogInput;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44AnalogInputReader extends AD44BasicReader
{
    public AD44AnalogInputReader(AD44Device device)
    {
        super(device, "AD44AnalogInputReader" + "_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence()
    {
        // 125 registers is the largest count one Modbus read-holding-registers request allows; it
        // spans every offset used below, the last unit ending at register 0x53.
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, AD44Device.ADDRESS_ANALOG_INPUT_NAME, 125);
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
                // An echo is a reply identical byte for byte to the sent request, so it holds no
                // device data.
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
                        AnalogInput ai = device.getAnalogInput();
                        // Each name takes eight registers, so the four names fill registers 0 to
                        // 31 in order.
                        ai.setChannelName(0, response.getRegisterText(0,8));
                        ai.setChannelName(1,response.getRegisterText(8,8));
                        ai.setChannelName(2,response.getRegisterText(16,8));
                        ai.setChannelName(3,response.getRegisterText(24,8));

                        // Each type sits in the low byte of its own register, registers 0x40 to
                        // 0x43.
                        ai.setType(0,response.getRegisterOnlyLowByte(0x40));
                        ai.setType(1,response.getRegisterOnlyLowByte(0x41));
                        ai.setType(2,response.getRegisterOnlyLowByte(0x42));
                        ai.setType(3,response.getRegisterOnlyLowByte(0x43));

                        // Units take three registers each, starting at 0x48 and stepping by 3 up
                        // to 0x51.
                        ai.setUnit(0,response.getRegisterText(0x48,3));
                        ai.setUnit(1,response.getRegisterText(0x4B,3));
                        ai.setUnit(2,response.getRegisterText(0x4E,3));
                        ai.setUnit(3,response.getRegisterText(0x51,3));

                        // Set only after all four channels are filled, so a reply that throws
                        // partway through never marks the input as read.
                        ai.setReaded(true);
                        device.dataChanged(this, AD44Device.CHANGE_ANALOG_INPUT_NAME);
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
                // Any exception thrown while parsing or storing lands here and leaves dataOK
                // false, so the base loop may send the request again.
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        }
        received = true;
    }
}
