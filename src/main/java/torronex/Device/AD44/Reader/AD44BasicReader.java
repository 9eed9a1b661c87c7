/*
 * Shared base for the AD44 readers: it sends the request a subclass builds in getSequence, waits
 * for the reply, and retries until the subclass reports success. Subclasses parse replies in
 * deviceReceive and report back through the protected dataOK and lastError fields. seq keeps the
 * bytes last sent, so isEcho can spot a reply that merely mirrors the request. If reading ends
 * without dataOK, listeners receive CHANGE_FAILED.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.Modbus.ModbusPara;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.EndFinder;
import torronex.TimeOutException;

import java.io.FileOutputStream;

public abstract class AD44BasicReader extends BasicReader
{
    protected AD44Device device = null;
    protected ModbusPara para = null;
    protected int length = 0;
    protected char deviceAddress = 0;
    public static final int READ_OK = 0xE5;
    /**
     * Bytes of the most recent request; while it is still null, isEcho returns false.
     */
    byte[] seq = null;
    /**
     * Set by a subclass once a reply passes all checks; it ends both the polling wait and the
     * retry loop.
     */
    protected boolean dataOK = false;
    /**
     * Modbus exception code from the last error reply; any non-zero value stops further retries.
     */
    protected int lastError = 0;
    boolean wasEcho = false;

    public AD44BasicReader(AD44Device device, String name)
    {
        super(device, name);
        this.device = device;
        this.deviceAddress = (char)device.getDeviceAddress();
        // Installs a fresh end finder built from the device's start, maximum and data timeouts.
        setEndFinder(getEndFinder());
        setTryCount(2);
    }

    @Override
    public EndFinder getEndFinder()
    {
        return new AD44EndFinder(this,device.getStartTimeOut(),device.getMaxTimeOut(),device.getDataTimeOut());
    }

    @Override
    public void startReading()
    {
        // count is tested before it is incremented, so if getTryCount() returns the 2 set in the
        // constructor, the condition passes for count 0, 1 and 2, and at most four requests are
        // sent.
        int count = 0;
        try
        {
            // repeat until data arrived, the device reported an error, the tries ran out or reading was stopped
            do
            {
                received = false;
                ModbusRequest request = getSequence();
                seq = request.getData();

                write("Send sequence [" + request.getStartingAddress() + "/" + request.getQuantity() + "]. Wait...(max "+getEndFinder().getMaxTimeOut()/1000+"sec)\r\n");
                try
                {
                    device.send(seq,getEndFinder());
                }
                catch (TimeOutException t) 
                {
                    t.printStackTrace();
                    // A timeout is reported only while the reader is still active; either way the
                    // loop goes on to the wait and retry steps.
                    if(active)
                    {
                        writeError(this, 0, "Error:" + t.getMessage() + "\r\n");
                    }
                }
                int x=0;
                // Polls dataOK every 50 ms at most ten times, about 500 ms in all, and stops early
                // if the reader is deactivated.
                while(x++ < 10 && !dataOK && active)
                {
                    sleep(50);
                }
                if (!dataOK && active)
                {
                    // A further one-second pause before the next attempt when no reply has been
                    // accepted yet.
                    sleep(1000);
                }
            }
            while (!dataOK && count++ <= getTryCount() && (lastError == 0) && active);
        }
        catch (Exception ex)
        {
            write("Error:"+ex.getMessage()+"\r\n");
            ex.printStackTrace();
        }
        finally
        {
            if (!dataOK)
            {
                // The finally block also runs after an exception, so every read that ends without
                // dataOK notifies listeners of the failure.
                device.dataChanged(this, BasicDevice.CHANGE_FAILED);
            }
            else
                write("OK\r\n");
        }
    }

    public void writeFile(String fileName, byte[] d)
    {
        try
        {
            // Opening the file this way replaces any existing content; errors are only printed.
            FileOutputStream file = new FileOutputStream(fileName);
            file.write(d);
            file.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public abstract ModbusRequest getSequence();

    /**
     * Returns true only when the response has the same length as the request and matches it byte
     * for byte; an 8-byte request answered by the same 8 bytes is an echo, while any length
     * difference is not. The result is also stored in wasEcho.
     */
    public boolean isEcho(byte[] response)
    {
        boolean ret = true;
        if (response == null || seq == null)
        {
            ret = false;
        }
        else
        {
            if (response.length == seq.length)
            {
                for (int x = 0; x < response.length; x++)
                {
                    if (response[x] != seq[x])
                    {
                        ret = false;
                        break;
                    }
                }
            }
            else
            {
                ret = false;
            }
        }
        setWasEcho(ret);
        return ret;
    }

    public boolean isWasEcho()
    {
        return wasEcho;
    }

    public void setWasEcho(boolean wasEcho)
    {
        this.wasEcho = wasEcho;
    }
}
