/*
 * Decides when a device reply is complete: a line feed byte ends it, and the start, between-data
 * and total time limits are 4000, 2000 and 40000.
 */
package torronex.Device.ABB;

import torronex.EndFinder;

public class ABBEndFinder extends EndFinder
{
    byte endByte = 0;
    public ABBEndFinder(Object owner)
    {
        super(owner);
        // line feed ends a response
        endByte=10;
    }
    
    @Override
    public long getStartTimeOut()
    {
        return 2000*2;
    }
    
    @Override
    public long getDataTimeOut()
    {
        return 1000*2;
    }
    
    @Override
    public long getMaxTimeOut()
    {
        return 20000*2;
    }
    
    @Override    
    public boolean isEnd(byte[] data)
    {
        boolean ret = false;
        // Scans the whole buffer, so a line feed anywhere in it ends the reply, not only one in
        // the last byte.
        for(byte element : data)
        {
            if(element == endByte)
            {
                ret = true;
                break;
            }
        }
        return ret;
    }
}
