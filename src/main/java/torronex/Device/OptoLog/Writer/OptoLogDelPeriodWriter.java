/*
 * Issues the frame 'S', device address, 0x07 with no payload. A reply whose first byte is WRITE_OK
 * sets received and notifies the device with CHANGE_DEL_PERIOD. A different first byte, a null or
 * empty reply, or an exception goes to writeError.
 */
package torronex.Device.OptoLog.Writer;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogRequest;

public class OptoLogDelPeriodWriter extends OptoLogBasicWriter
{
    public OptoLogDelPeriodWriter(OptoLogDevice device)
    {
        super(device, "OptoLogDelPeriodWriter_" + device.getName());
    }

    public byte[] getSequence()
    {
        char[] writeSequence =
        {
            'S', deviceAddress, 0x07
        };
        OptoLogRequest para = new OptoLogRequest(writeSequence);

        return para.getData();
    }

    public void deviceReceive(byte[] data)
    {
        // A null or zero-length reply goes straight to the error branch.
        if (data != null && data.length > 0)
        {
            try
            {
                if ((uInt(data[0])) == WRITE_OK)
                {
                    received = true;
                    device.dataChanged(this, OptoLogDevice.CHANGE_DEL_PERIOD);
                    write("OK\r\n");
                }
                else
                {
                    writeError(this, 0, "set time failed");
                }
            }
            catch (Exception ex)
            {
                writeError(this, 0, "set time failed");
                ex.printStackTrace();
            }
        }
        else
        {
            writeError(this, 0, "set time failed");
        }

        // Reached on all three paths.
        stopIt();
    }
}
