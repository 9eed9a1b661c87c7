/*
 * Reads one day program of the AD44, chosen by the day number given to the constructor, from a
 * 64-register block of holding registers. deviceReceive ignores replies once the reader is
 * inactive and validates the rest. It either creates a DayProgram from the raw register bytes and
 * adds it to the device's list, or re-initialises the existing one for that day. CHANGE_DAYPROGRAM
 * and dataOK then end the read, and an echo stops the reader.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.DayProgram;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44DayProgramReader extends AD44BasicReader
{
    /**
     * Day number from the constructor; values start at 1, as the address calculation below
     * assumes.
     */
    int day = 0;
    public AD44DayProgramReader(AD44Device device, int day)
    {
        super(device, "AD44DayProgramReader" + "_" + device.getName());
        this.day = day;
    }

    @Override
    public ModbusRequest getSequence()
    {
        // each day program occupies 64 registers, day numbering starts at 1
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, 0x55B+(day-1)*64, 64);
        // For day 3 the block starts at 0x55B + 2*64 = 0x5DB.
        return request;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        // Replies arriving after the reader was stopped are dropped without setting received and
        // without touching the timeout listener.
        if (!active)
        {
            return;
        }
        if (data == null || data.length <= 3)
        {
            writeError(this, 0, "CheckSum failed");
        }
        else
        {
            try
            {
                ModbusResponseRegister response = new ModbusResponseRegister(device, data);
                if (isEcho(data))
                {
                    writeError(this, 0, "Error echo!");
                    stopIt();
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
                        byte[] b = null;
                        DayProgram dayProgram = null;
                        // The whole 64-register block is passed on as raw bytes for DayProgram to
                        // decode.
                        b = response.getRegisterBytes(0, 64);
                        dayProgram = device.getDayProgram(day);
                        // A day the device does not hold yet gets a new DayProgram appended to
                        // dayPrograms; an existing one is re-initialised with the new bytes
                        // instead of being replaced.
                        if (dayProgram==null)
                        {
                            dayProgram = new DayProgram(device, day, b);
                            device.dayPrograms().add(dayProgram);
                        }
                        else
                        {
                            dayProgram.init(b);
                        }
                        device.dataChanged(this, AD44Device.CHANGE_DAYPROGRAM);
                        dataOK = true;
                        // Unlike the other readers, the timeout listener is cleared only after a
                        // successful parse and again at the end, not as soon as the reply arrives.
                        device.getPort().setTimeOutListener(null);
                    }
                    else
                    {
                        writeError(this, 0, "CheckSum failed");
                    }
                }
            }
            catch (Exception ex)
            {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        }
        received = true;
        device.getPort().setTimeOutListener(null);
    }
}
