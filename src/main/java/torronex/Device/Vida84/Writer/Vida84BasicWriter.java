/*
 * Base class for Vida84 writers, built like the reader base. The constructor stores the device and
 * its address and installs this package's frame-length end finder. startWriting sends the
 * subclass's getSequence bytes with the end finder, and a finally block reports CHANGE_FAILED when
 * received is still false. A port timeout retries once after one second through run and stops on
 * the next timeout.
 */
package torronex.Device.Vida84.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.Vida84.Vida84Device;
import torronex.Device.Vida84.Vida84Para;
import torronex.Tools.TimeOutListener;

import java.io.FileOutputStream;

abstract public class Vida84BasicWriter extends BasicWriter implements TimeOutListener
{
    protected Vida84Device device = null;
    
    protected int maxWait = 5000;
    protected int count = 0;
    protected Vida84Para para = null;
    protected int length = 0;
    protected int tryCount = 0;

    protected char deviceAddress = 0;
    
    public final static int READ_OK = 0xe5;

    public Vida84BasicWriter(Vida84Device device, String name)
    {
        super(device, name);
        
        this.device = device;
        
        deviceAddress = device.getDeviceAddressAsChar();
        // The frame-length finder limits the total wait to 12,000 ms.
        setEndFinder(new Vida84EndFinder(this));
    }
    
    @Override
    public void startWriting()
    {
        try
        {
            write("Send sequence. Wait...(max "
                + getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");

            // Unlike the reader base, this passes the end finder returned by getEndFinder, which
            // this class does not override.
            device.send(getSequence(), getEndFinder());
        }
        catch (Exception e)
        {
            write("Error:" + e.getMessage() + "\r\n");
            e.printStackTrace();
        }
        finally
        {
            // Runs even after an exception, so a failed send is reported unless received was set.
            if (!received) 
                device.dataChanged(this, BasicDevice.CHANGE_FAILED);
       }
    }
    
    /* 
     * When time out
     */
    @Override
    public void onPortTimeOut()
    {
        writeError(this, 0, "timeout");

        // The first timeout sets tryCount to 1 and reruns after one second; the second stops the
        // writer.
        tryCount++;
        if (tryCount < 2)
        {
            try { sleep(1000); } catch(InterruptedException e) {}
            run();
        }
        else
        {
            stopIt();
        }
    }

    /**
     * Replaces the file's content with the array, and exceptions are printed and swallowed.
     */
    public void writeFile(String fileName, byte[] d)
    {
        try
        {
            FileOutputStream file = new FileOutputStream(fileName);
            file.write(d);
            file.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    abstract public byte[] getSequence();
}
