/*
 * Writes the switch-on and switch-off hysteresis values for the digital inputs in one request. The
 * values come from the device's DigitalAlert. A data write is reported when the reply has a valid
 * CRC.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.DigitalAlert;
import torronex.Device.MSL3.MSL3Device;

public class MSL3DigitalAlertHystWriter extends MSL3BasicWriter
{
    public MSL3DigitalAlertHystWriter(MSL3Device device)
    {
        super(device, "MSL3DigitlAlertTextWriter_" + device.getName());
    }

    /*  Address 0x0190 + 304 : 704 DigitalAlert HystOn/Off Write multiple Registers Request
        Byte	Function
        0		Slave Address
        1		Function Code (0x10)
        2		Register Address (MSB)
        3		Register Address (LSB)
        4       Write Quantity (MSB)
        5       Write Quantity (LSB)
        6       Write Byte count (Value is 80 0x50 for 40 reg)
        7-86    HystOn/HystOff pairs, one pair per digital input
     */
    @Override
    public ModbusRequest getSequence()
    {
        // 40 registers hold 20 HystOn/HystOff pairs. The request starts at 0x0190 + 304 = 704.
        int regCount = 40;
        int offset = 304;
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, 0x0190 + offset, regCount);
        DigitalAlert digitalAlert = device.getDigitalAlert();
        // Input i uses registers 2i and 2i+1. For example, input 3 goes to registers 6 and 7,
        // which are addresses 710 and 711. With fewer than 20 inputs, the higher registers of the
        // request are not set here.
        for (int i = 0; i < device.getDigitalCount(); i++)
        {
            // The HystOn and HystOff arrays are indexed by input number, so they must have at
            // least getDigitalCount() entries.
            para.setValue((i * 2), digitalAlert.getHystOn()[i]);
            para.setValue((i * 2)+1,digitalAlert.getHystOff()[i]);
        }
        return para;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        // Replies of three bytes or fewer, and null replies, are logged as checksum failures and
        // leave received false.
        if (data != null && data.length > 3)
        {
            received = true;
            try
            {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
                if (para.isError())
                {
                    // A Modbus exception code goes to lastError; dataOK stays false.
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC())
                {
                    dataOK = true;
                    device.dataChanged(MSL3DigitalAlertHystWriter.this, MSL3Device.CHANGE_DATA_WRITE);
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
        // The timeout listener is cleared after every reply.
        device.getPort().setTimeOutListener(null);
    }
}
