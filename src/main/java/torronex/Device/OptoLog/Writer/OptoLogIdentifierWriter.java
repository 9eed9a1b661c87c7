/*
 * Writes the device's identifier text. getSequence builds a request of size 32 for 'S', the
 * address and 0x20, and places device.getIdentifier() at absolute position 7. deviceReceive
 * reports CHANGE_IDENTIFIER on a reply starting with WRITE_OK.
 */
package torronex.Device.OptoLog.Writer;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogRequest;

public class OptoLogIdentifierWriter extends OptoLogBasicWriter
{
    public OptoLogIdentifierWriter(OptoLogDevice device)
    {
        super(device, "OptoLogIdentifierWriter_" + device.getName());
    }

    public byte[] getSequence()
    {
        char[] writeSequence =
        {
            'S', deviceAddress, 0x20
        };
        OptoLogRequest para = new OptoLogRequest(writeSequence, 32);
        // Absolute position 7 is where every payload writer here places its data.
        para.setStringAbs(7, device.getIdentifier());

        return para.getData();
    }

    public void deviceReceive(byte[] data)
    {
        if (data != null && data.length > 0)
        {
            try
            {
                // Only the first reply byte is checked.
                if ((uInt(data[0])) == WRITE_OK)
                {
                    received = true;
                    device.dataChanged(this, OptoLogDevice.CHANGE_IDENTIFIER);
                    write("OK\r\n");
                }
                else
                {
                    writeError(this, 0, "set text failed");
                }
            }
            catch (Exception ex)
            {
                writeError(this, 0, "set text failed");
                ex.printStackTrace();
            }
        }
        else
        {
            writeError(this, 0, "set text failed");
        }

        // Ends the writer after success and failure alike.
        stopIt();
    }
}
