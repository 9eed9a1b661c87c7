package torronex.Device.Vida84.Writer;

import torronex.EndFinder;

/**
 * Decides when a binary reply is complete, using the length byte at index 2.
 */
public class Vida84EndFinder extends EndFinder
{
    public Vida84EndFinder(Object owner)
    {
        super(owner);
    }
    
    @Override
    public long getStartTimeOut()
    {
        return 5000;
    }

    @Override
    public long getDataTimeOut()
    {
        return 500;
    }

    @Override
    public long getMaxTimeOut()
    {
        // 12 seconds in total, far shorter than the reader's HTTP limit.
        return 12000;
    }
    
    @Override
    public boolean isEnd(byte[] data)
    {
        boolean ret = false;

        if (data != null && data.length > 2)
        {
            int length = uInt(data[2]);
            // 0xff means no length is given, so the reply ends when the second-last byte is zero.
            // Otherwise, for example, length 16 needs at least 20 bytes (header and checksum).
            if (length == 0xff && data[data.length-2] == 0)
                ret = true;
            else if (length != 0xff && data.length > length + 3) ret = true;
        }

        return ret;
    }
}
