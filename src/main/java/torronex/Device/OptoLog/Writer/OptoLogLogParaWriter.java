/*
 * Writes one load parameter block. The constructor stores the block number, and getSequence
 * fetches device.getLoadPara(loadNr). It sizes the request for 'S', address and 0x27 to that
 * block's length and copies the block in at position 7. deviceReceive reports CHANGE_LOADPARA on a
 * WRITE_OK reply.
 */
package torronex.Device.OptoLog.Writer;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogRequest;

public class OptoLogLogParaWriter extends OptoLogBasicWriter
{
    char loadNr = 0;

    public OptoLogLogParaWriter(OptoLogDevice device, int loadNr)
    {
        super(device, "OptoLogLogParaWriter_" + device.getName());
        // Narrowed to char, so only the low 16 bits of the number are kept.
        this.loadNr = (char) loadNr;
    }

    public byte[] getSequence()
    {
        char[] writeSequence =
        {
            'S', deviceAddress, 0x27
        };
        // Read when the frame is built, not when the writer is created, so the latest block
        // contents are sent.
        byte[] loadPara = device.getLoadPara(loadNr).getData();

        OptoLogRequest para = new OptoLogRequest(writeSequence, loadPara.length);
        para.setBytes(7, loadPara);

        return para.getData();
    }

    public void deviceReceive(byte[] data)
    {
        if (data != null && data.length > 0)
        {
            try
            {
                if (uInt(data[0]) == WRITE_OK)
                {
                    received = true;
                    device.dataChanged(this, OptoLogDevice.CHANGE_LOADPARA);
                    write("OK\r\n");
                }
                else
                {
                    writeError(this, 0, "set loadpara failed[no E5]");
                }
            }
            catch (Exception ex)
            {
                writeError(this, 0, "set loadpara failed");
                ex.printStackTrace();
            }
        }
        else
        {
            writeError(this, 0, "loadpara failed");
        }

        stopIt();
    }
}
