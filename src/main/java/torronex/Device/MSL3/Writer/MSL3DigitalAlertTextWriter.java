/*
 * Writes a range of digital-alert texts, 15 registers per text. The texts follow the four state
 * and mode registers at 0x0190. The range is fixed by the constructor, so each writer instance
 * covers one block of inputs.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.DigitalAlert;
import torronex.Device.MSL3.MSL3Device;

public class MSL3DigitalAlertTextWriter extends MSL3BasicWriter
{
    /**
     * First and last text index of the block; both ends are included.
     */
    int startIndex = 0;
    int endIndex = 0;

    public MSL3DigitalAlertTextWriter(MSL3Device device, int startIndex, int endIndex)
    {
        super(device, "MSL3DigitlAlertTextWriter_" + device.getName());
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    /*  Address 0x0190 : 400 + offset DigitalAlert Text Write multiple Registers Request
        Byte	Function
        0		Slave Address
        1		Function Code (0x10)
        2		Register Address (MSB)
        3		Register Address (LSB)
        4       Write Quantity (MSB)
        5       Write Quantity (LSB)
        6       Write Byte count (15 registers per text)
        7-...   Alert texts from startIndex to endIndex
     */
    @Override
    public ModbusRequest getSequence()
    {
        // Example: startIndex 2 and endIndex 4 give count 3 and 45 registers. The offset is 4 + 30
        // = 34, so the request starts at 0x0190 + 34 = 434.
        int count = (endIndex - startIndex) + 1;
        int regCount = (count * 15);
        int offset = 4 + (startIndex * 15); // texts follow the 4 state/mode registers
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, 0x0190 + offset, regCount);
        DigitalAlert digitalAlert = device.getDigitalAlert();
        for (int i = 0; i < count; i++)
        {
            // Indices at or past the device's digital count are skipped. Their 15 registers still
            // belong to the request, but this loop does not set them.
            if (startIndex + i < device.getDigitalCount())
            {
                // Text i of the block fills registers i*15 to i*15+14 of the request.
                para.setValue(i * 15, digitalAlert.getAlertText()[startIndex + i], 15);
            }
        }
        return para;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        // Replies of three bytes or fewer are rejected as checksum failures without setting
        // received.
        if (data != null && data.length > 3)
        {
            received = true;
            try
            {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
                if (para.isError())
                {
                    // An exception reply stores its code in lastError; dataOK stays false.
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC())
                {
                    dataOK = true;
                    device.dataChanged(MSL3DigitalAlertTextWriter.this, MSL3Device.CHANGE_DATA_WRITE);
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
            writeError(this, 0, "CheckSum failed\r\n");
        }
        // The timeout listener is cleared whatever the outcome.
        device.getPort().setTimeOutListener(null);
    }
}
