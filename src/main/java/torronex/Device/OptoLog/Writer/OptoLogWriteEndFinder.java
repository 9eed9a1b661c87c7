/*
 * Decides when a write reply is complete: isEnd is true as soon as any received byte equals 0xE5,
 * the same value the writers check as WRITE_OK. It reports fixed timeouts of 5000, 500 and 12000
 * ms, and the writers show the last one as 12 sec.
 */
package torronex.Device.OptoLog.Writer;

import torronex.EndFinder;

public class OptoLogWriteEndFinder extends EndFinder
{
    byte endByte = 0;
    public OptoLogWriteEndFinder(Object owner)
    {
        super(owner);
        endByte = (byte)0xE5;
    }

    public long getStartTimeOut()
    {
        return 5000L;
    }

    public long getDataTimeOut()
    {
        return 500L;
    }

    public long getMaxTimeOut()
    {
        return 12000L;
    }

    public boolean isEnd(byte[] data)
    {
        boolean ret = false;

        if (data != null && data.length > 0)
        {
            for (byte b:data)
            {
                if (b == endByte)
                {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }
}
