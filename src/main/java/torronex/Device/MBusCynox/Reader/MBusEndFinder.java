/*
 * Decides when a reply is complete: either a lone 0x16 or 229 byte, or a frame from 0x68 whose
 * last byte is 0x16. Timeouts are in milliseconds, as startReading divides the maximum by 1000 for
 * display.
 */
package torronex.Device.MBusCynox.Reader;

import torronex.EndFinder;

public class MBusEndFinder extends EndFinder
{
    byte endByte = 0;
    byte endByte2 = 0;
    
    public MBusEndFinder(Object owner)
    {
        super(owner);
        endByte = (byte)0x16;
        endByte2 = (byte) 229;
    }

    @Override
    public long getStartTimeOut()
    {
        return 5000;
    }

    @Override
    public long getDataTimeOut()
    {
        return 5*100;
    }

    @Override
    public long getMaxTimeOut()
    {
        return 12000;
    }

    @Override
    public boolean isEnd(byte[] data)
    {
        boolean ret = false;
        if (data != null && data.length == 1 && (data[0] == endByte || data[0] == endByte2))
        {
        	ret = true;
        }
        else if (data != null && data.length > 1)
        {
            int start;
			start = getStart(data,(byte)0x68);
			// With length byte L, the frame needs more than L + 5 bytes; L = 3 ends at 9 bytes.
			// Buffers over 1000 bytes ignore L and need more than 0xFF82 bytes.
			if (start >= 0 && data.length > start+1)
			{
			    int length = uInt(data[start+1]);
			    if (data.length > 1000)
			    {
			    	 if (data.length> 0xFF82 && data[data.length-1] == endByte)
	                 {
	                     ret = true;
	                 }
			    }
			    else if (data.length> length+5 && data[data.length-1] == endByte)
                {
                    ret = true;
                }
			}
        }
        return ret;
    }

}
