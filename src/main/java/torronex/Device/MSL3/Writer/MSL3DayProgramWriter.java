package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.DayProgram;
import torronex.Device.MSL3.MSL3Device;

/**
 * Writes all seven day programs in one request of 56 registers at 2040.
 */
public class MSL3DayProgramWriter extends MSL3BasicWriter
{
    public MSL3DayProgramWriter(MSL3Device device)
    {
        super(device, "MSL3DayProgramWriter_" + device.getName());
    }

    /*  Address 2040 0x07F8: Write multiple Registers Request
        Byte	Function
        0		Slave Address
        1		Function Code (0x10)
        2		Register Address (MSB, is always 0x07)
        3		Register Address (LSB,  is always 0xF8)
        4		Write Quantity (MSB, is always 0x00)
        5		Write Quantity (LSB, Value is 56 0x0038)
        6		Write Byte count (Value is 112 0x70)
        7-118	Write Register[0-55], 16 bytes per day program (7 days)
        119		CRC (LSB)
        120		CRC (MSB)
     */
    @Override
    public ModbusRequest getSequence()
    {
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_DAYPROGRAM, 56);
        // 7 programs x 16 bytes = 112 bytes, filling the 56 registers exactly.
        byte b[] = new byte[112];
        byte[] d = null;
        DayProgram dayProgram = null;
        for (int i = 0; i < 7; i++)
        {
            dayProgram = device.getDayProgram(i);
            // A missing day program is sent as 16 zero bytes, so the other days keep their
            // positions (day i at byte i x 16).
            if (dayProgram == null)
            {
                d = new byte[16];
                for (int x = 0; x < d.length; x++)
                {
                    d[x] = 0;
                }
                System.arraycopy(d, 0, b, i * 16, 16);
            } else
            {
                // getData() must hold at least 16 bytes, or arraycopy throws
                // IndexOutOfBoundsException. Bytes beyond 16 are ignored.
                System.arraycopy(dayProgram.getData(), 0, b, i * 16, 16);
            }
        }
        // The whole 112-byte block is placed from register 0 in one call.
        para.setValue(0, b);
        return para;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        // Replies of 3 bytes or fewer are logged as a checksum failure and leave received unset.
        if (data != null && data.length > 3)
        {
            received = true;
            try
            {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
                if (para.isError())
                {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC())
                {
                    dataOK = true;
                    device.dataChanged(MSL3DayProgramWriter.this, MSL3Device.CHANGE_DATA_WRITE);
                    write("OK\r\n");
                } else
                {
                    writeError(this, 0, "CheckSum failed\r\n");
                }
            } catch (Exception ex)
            {
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        } else
        {
            writeError(this, 0, "CheckSum failed");
        }
        // The timeout listener is cleared after every reply, whichever branch ran.
        device.getPort().setTimeOutListener(null);
    }
}
