/*
 * Shared base for the OptoLog write commands. The constructor captures the device address and
 * installs one OptoLogWriteEndFinder. startWriting passes the subclass's getSequence and that
 * finder to device.send. The subclass's deviceReceive sets received when the reply starts with
 * WRITE_OK. If received is still false once sending ends, normally or by exception, the device is
 * told CHANGE_FAILED.
 */
package torronex.Device.OptoLog.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogPara;
import torronex.EndFinder;

import java.io.FileOutputStream;

public abstract class OptoLogBasicWriter extends BasicWriter
{
    protected OptoLogDevice device = null;
    protected int count = 0;
    protected OptoLogPara para = null;
    protected int length = 0;
    protected int tryCount = 0;

    /**
     * Captured once at construction, so later address changes on the device do not alter frames
     * built by this writer.
     */
    protected char deviceAddress = 0;

    public OptoLogBasicWriter(OptoLogDevice device, String name)
    {
        super(device, name);
        this.device = device;
        deviceAddress = device.getDeviceAddressAsChar();
        setEndFinder(getEndFinder());
    }

    public void startWriting()
    {
        try
        {
            // With the 12000 ms maximum of OptoLogWriteEndFinder this prints "12sec".
            write("Send sequence. Wait...(max " +
                    (getEndFinder().getMaxTimeOut() / 1000) + "sec)\r\n");
            device.send(getSequence(), getEndFinder());
        }
        catch (Exception e)
        {
            write("Error:" + e.getMessage() + "\r\n");
            e.printStackTrace();
        }
        finally
        {
            if (!received)
            {
                device.dataChanged(this, BasicDevice.CHANGE_FAILED);
            }
        }
    }

    public void writeFile(String fileName, byte[] d)
    {
        try
        {
            FileOutputStream file = new FileOutputStream(fileName);
            file.write(d);
            file.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public abstract byte[] getSequence();

    public static final int WRITE_OK = 0xE5;

    public EndFinder getEndFinder()
    {
        if (endFinder == null)
        {
            endFinder = new OptoLogWriteEndFinder(this);
        }

        return endFinder;
    }
}
