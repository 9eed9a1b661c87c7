/*
 * Writes the synchron flags, using the same frame layout as the relay writer but with 0x13.
 * device.getSynchronFlags() is packed into a status char, with bit i for flag i, followed by a
 * zero filter. A WRITE_OK reply sets received and reports CHANGE_DATA_WRITE.
 */
package torronex.Device.OptoLog.Writer;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogRequest;

public class OptoLogSynchronWriter extends OptoLogBasicWriter
{
    public OptoLogSynchronWriter(OptoLogDevice device)
    {
        super(device, "OptoLogSynchronWriter_" + device.getName());
    }

    public byte[] getSequence()
    {
        char status = 0;
        char filter = 0;

        // one status bit per synchron flag
        for (int i = 0; i < device.getSynchronFlags().length; i++)
        {
            // The flags are fetched anew on every test and every bound check.
            if (device.getSynchronFlags()[i] == true)
            {
                // For example, flags {false, true, true, false} set bits 1 and 2, giving status 6.
                // Indexes above 15 drop out in the char cast.
                status = (char) (status | (1 << i));
            }
        }

        char[] writeSequence =
        {
            'S', deviceAddress, 0x13, status, filter
        };
        OptoLogRequest para = new OptoLogRequest(writeSequence);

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
                    device.dataChanged(this, OptoLogDevice.CHANGE_DATA_WRITE);
                    write("OK\r\n");
                }
                else
                {
                    writeError(this, 0, "set relay failed");
                }
            }
            catch (Exception ex)
            {
                writeError(this, 0, "set relay failed");
                ex.printStackTrace();
            }
        }
        else
        {
            writeError(this, 0, "set relay failed");
        }

        stopIt();
    }
}
