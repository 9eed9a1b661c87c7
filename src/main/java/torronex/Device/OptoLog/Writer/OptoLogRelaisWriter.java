/*
 * Writes the relay outputs. getSequence packs device.getRelaisFlags() into one status char,
 * setting bit i when flag i is true. It sends that char and a zero filter after 'S', the address
 * and 0x10. deviceReceive reports CHANGE_DATA_WRITE on a WRITE_OK reply.
 */
package torronex.Device.OptoLog.Writer;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogRequest;

public class OptoLogRelaisWriter extends OptoLogBasicWriter
{
    public OptoLogRelaisWriter(OptoLogDevice device)
    {
        super(device, "OptoLogRelaisWriter_" + device.getName());
    }

    /**
     * Addresses the frame to the given address instead of the device's own. The override runs
     * after super, which first stores the device's address.
     */
    public OptoLogRelaisWriter(OptoLogDevice device, char deviceAddress)
    {
        super(device, "OptoLogRelaisWriter_" + device.getName());
        this.deviceAddress = deviceAddress;
    }

    public byte[] getSequence()
    {
        char status = 0;
        char filter = 0;

        // one status bit per relay flag
        for (int i = 0; i < device.getRelaisFlags().length; i++)
        {
            if (device.getRelaisFlags()[i] == true)
            {
                // For example, flags {true, false, true} give 1 | 4 = 5. Bits for flags beyond
                // index 15 are lost in the char cast.
                status = (char) (status | (1 << i));
            }
        }

        char[] writeSequence =
        {
            'S', deviceAddress, 0x10, status, filter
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
                    write("OK\r\n");
                    device.dataChanged(this, OptoLogDevice.CHANGE_DATA_WRITE);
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
