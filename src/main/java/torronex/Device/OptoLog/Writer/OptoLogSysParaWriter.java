/*
 * Writes the system parameters. getSequence takes the bytes of device.getSysPara(), sizes a
 * request for 'S', the address and 0x25 to their length, and copies them in at absolute position
 * 7. deviceReceive marks success and reports CHANGE_SYSPARA when the reply's first byte is
 * WRITE_OK.
 */
package torronex.Device.OptoLog.Writer;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogRequest;

public class OptoLogSysParaWriter extends OptoLogBasicWriter
{
    public OptoLogSysParaWriter(OptoLogDevice device)
    {
        super(device, "OptoLogSysParaWriter_" + device.getName());
    }

    public byte[] getSequence()
    {
        char[] writeSequence =
        {
            'S', deviceAddress, 0x25
        };

        // Fetched when the frame is built, so changes made to the device's system parameters
        // before sending are included.
        byte[] sysPara = device.getSysPara().getData();
        OptoLogRequest para = new OptoLogRequest(writeSequence, sysPara.length);
        para.setBytes(7, sysPara);

        return para.getData();
    }

    public void deviceReceive(byte[] data)
    {
        if (data != null && data.length > 0)
        {
            try
            {
                if ((uInt(data[0])) == WRITE_OK)
                {
                    received = true;
                    device.dataChanged(this, OptoLogDevice.CHANGE_SYSPARA);
                    write("OK\r\n");
                }
                else
                {
                    writeError(this, 0, "set syspara failed");
                }
            }
            catch (Exception ex)
            {
                writeError(this, 0, "set syspara failed");
                ex.printStackTrace();
            }
        }
        else
        {
            writeError(this, 0, "set syspara failed");
        }

        stopIt();
    }
}
