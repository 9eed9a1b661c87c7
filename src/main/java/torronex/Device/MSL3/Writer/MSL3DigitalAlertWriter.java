/*
 * Writes the four digital-alert control registers in one request: input state, external input
 * state, mode and external mode. The values come from the device's DigitalAlert. A data write is
 * reported when the reply has a valid CRC. MSL3DigitalAlertTextWriter places its texts 4 registers
 * after 0x0190, after these four registers.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.DigitalAlert;
import torronex.Device.MSL3.MSL3Device;

public class MSL3DigitalAlertWriter extends MSL3BasicWriter
{
    public MSL3DigitalAlertWriter(MSL3Device device)
    {
        super(device, "MSL3DigitlAlertWriter_" + device.getName());
    }

    /*  Address 400 0x0190: Write multiple Registers Request
        Byte	Function
        0		Slave Address
        1		Function Code (0x10)
        2		Register Address (MSB)
        3		Register Address (LSB)
        4       Write Quantity (MSB)
        5       Write Quantity (LSB)
        6       Write Byte count (Value is 8 0x08 )
        7-8		Input State
        9-10	Input State Extern
        11-12	Mode
        13-14	Mode Extern
        15		CRC (LSB)
        16		CRC (MSB)
     */
    @Override
    public ModbusRequest getSequence()
    {
        // Four registers, so the byte count in the request is 8.
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_DIGITAL_ALERT, 4);
        DigitalAlert digitalAlert = device.getDigitalAlert();
        // Registers 0 to 3 follow the order of the layout above: input state, input state extern,
        // mode, mode extern.
        para.setValue(0, digitalAlert.getInputState());
        para.setValue(1, digitalAlert.getInputStateExtern());
        para.setValue(2, digitalAlert.getMode());
        para.setValue(3, digitalAlert.getModeExtern());
        return para;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        // A reply is parsed only if it is longer than three bytes; null or shorter data is logged
        // as a checksum failure.
        if (data != null && data.length > 3)
        {
            received = true;
            try
            {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
                if (para.isError())
                {
                    // A Modbus exception reply records its code in lastError and leaves dataOK
                    // false.
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC())
                {
                    dataOK = true;
                    // Only a reply with a valid CRC marks the write as done and notifies
                    // listeners.
                    device.dataChanged(MSL3DigitalAlertWriter.this, MSL3Device.CHANGE_DATA_WRITE);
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
