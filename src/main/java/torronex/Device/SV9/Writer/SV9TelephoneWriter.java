/*
 * Sends the device's telephone list as one text block to the holding registers starting at 330.
 * run sends a single request and judges success only by dataOK, which deviceReceive sets on a
 * non-error reply with a valid CRC. run then signals CHANGE_TELEPHONE, or CHANGE_FAILED otherwise.
 * A successful reply therefore gives two notifications: CHANGE_DATA_WRITE from deviceReceive and
 * CHANGE_TELEPHONE from run.
 */
package torronex.Device.SV9.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.SV9.SV9Device;

public class SV9TelephoneWriter extends SV9BasicWriter
{
    String[] telephoneList = null;
    int position = 0;

    public SV9TelephoneWriter(SV9Device aDevice)
    {
        super(aDevice, "SV9TelephoneWriter_" + aDevice.getName());
        // The list is fetched once here, so getSequence uses whatever device.telephone() returned
        // at construction.
        telephoneList = device.telephone();
    }

    public String getOwnerName()
    {
        return "SV9TelephoneWriter_" + this.device.getName();
    }
    
    public void run()
    {
        try
        {
            received = false;
            write("Send sequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000L + "sec)\r\n");
            device.send(getSequence(), getEndFinder());
            // Checked right after send, so the outcome rests on deviceReceive having set dataOK by
            // then.
            if (dataOK)
            {
                device.dataChanged(this, SV9Device.CHANGE_TELEPHONE);
                write("OK\r\n");
            }
        }
        catch (Exception ex)
        {
            write("Error:" + ex.getMessage() + "\r\n");
            ex.printStackTrace();
        }
        finally
        {
            device.getPort().setTimeOutListener(null);
            // Also covers an exception from send, which never sets dataOK itself.
            if (!dataOK)
            {
                device.dataChanged(this, BasicDevice.CHANGE_FAILED);
            }
        }
    }
    public byte[] getSequence()
    {
        String text = "";
        // Each entry is followed by a semicolon, e.g. {"123", "456"} gives "123;456;", and an
        // empty list gives an empty string.
        for(String s:telephoneList) {
            text += s+";";
        }

        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(this.device, 330, text);
        return para.getData();
    }

    public void deviceReceive(byte[] data)
    {
        if (data != null && data.length > 3)
        {
            received = true;
            try
            {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(this.device, data);
                if (para.isError())
                {
                    writeErrorModbus(this, para.getErrorCode());
                }
                else if (para.checkCRC())
                {
                    this.dataOK = true;
                    device.dataChanged(this, SV9Device.CHANGE_DATA_WRITE);
                    write("OK");
                }
                else
                {
                    writeError(this, 0, "CheckSum failed");
                }
            }
            catch (Exception ex)
            {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        }
        else
        {
            writeError(this, 0, "CheckSum failed");
        }
        // Cleared on every path, including failures.
        device.getPort().setTimeOutListener(null);
    }
}
