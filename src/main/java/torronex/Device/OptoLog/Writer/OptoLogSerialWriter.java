/*
 * Writes the device serial number. getSequence sizes a request for 'S', the address and 0xfd with
 * 15. It puts device.getSerialNr() at absolute position 7 and a fixed text at position 15.
 * deviceReceive reports CHANGE_SERIAL on a WRITE_OK reply.
 */
package torronex.Device.OptoLog.Writer;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogRequest;

public class OptoLogSerialWriter extends OptoLogBasicWriter
{
    public OptoLogSerialWriter(OptoLogDevice device)
    {
        super(device, "OptologSerialWriter" + device.getName());
    }

    public byte[] getSequence()
    {
        char[] writeSequence =
        {
            'S', deviceAddress, 0xfd
        };
        OptoLogRequest para = new OptoLogRequest(writeSequence, 15);
        para.setStringAbs(7, device.getSerialNr());
        para.setStringAbs(15, "OPTOLOG");

        return para.getData();
    }

    public void deviceReceive(byte[] data)
    {
        // A null or empty reply, a first byte other than WRITE_OK, and an exception all end in
        // writeError.
        if (data != null && data.length > 0)
        {
            try
            {
                if ((uInt(data[0])) == WRITE_OK)
                {
                    received = true;
                    device.dataChanged(this, OptoLogDevice.CHANGE_SERIAL);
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

        // Closes the exchange on every path.
        stopIt();
    }
}
