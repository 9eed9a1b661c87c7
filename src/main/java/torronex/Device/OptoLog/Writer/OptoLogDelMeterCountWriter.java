/*
 * Sends a command frame of 'S', the device address and 22, with no payload. A reply starting with
 * WRITE_OK marks the write as received and reports CHANGE_DEL_METERCOUNT to the device. Any other
 * reply, an empty reply or an exception is reported through writeError.
 */
package torronex.Device.OptoLog.Writer;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogRequest;

public class OptoLogDelMeterCountWriter extends OptoLogBasicWriter
{

    public OptoLogDelMeterCountWriter(OptoLogDevice device)
    {
        super(device, "OptoLogDelMeterCountWriter_" + device.getName());
    }

    public byte[] getSequence()
    {
        char[] writeSequence =
        {
            'S', deviceAddress, 22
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
                // Only the first reply byte decides; any bytes after it are ignored.
                if ((uInt(data[0])) == WRITE_OK)
                {
                    received = true;
                    device.dataChanged(this, OptoLogDevice.CHANGE_DEL_METERCOUNT);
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

        // Called after every outcome, so the writer ends whether or not the device acknowledged.
        stopIt();
    }
}
