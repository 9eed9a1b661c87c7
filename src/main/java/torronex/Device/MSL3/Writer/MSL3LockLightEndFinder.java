/*
 * Decides when a reply to the lock-light write is complete: the read ends as soon as any received
 * byte equals 0xE5. The start, inter-data and overall timeouts are fixed at 3, 1.5 and 5 seconds.
 */
package torronex.Device.MSL3.Writer;

import torronex.EndFinder;

public class MSL3LockLightEndFinder extends EndFinder
{

    /**
     * The constructor overwrites this initial value, so the marker byte is always 0xE5.
     */
    byte endByte=(byte)0;
    public MSL3LockLightEndFinder(Object owner)
    {
        super(owner);
        endByte=(byte)0xE5;
    }



    @Override
    public long getStartTimeOut()
    {
        return 3000;
    }

    @Override
    public long getDataTimeOut()
    {
        return 1500;
    }

    @Override
    public long getMaxTimeOut()
    {
        return  5000;
    }


    @Override
    public boolean isEnd(byte[] data)
    {
        boolean ret=false;
        // Null or empty input never counts as a complete reply.
        if (data==null||data.length<=0) return false;
        for (byte element :data)
        {
            if (element==endByte)
            {
                ret=true;
                break;
            }

        }

        return ret;
    }
}
