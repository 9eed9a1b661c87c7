/*
 * Decides when a reply during an update has ended: either some byte equals endByte, or the decoded
 * text contains "Init Analogmessung: ok!". It also supplies fixed timeouts of 20, 35 and 60
 * seconds.
 */
package torronex.Device.SV9.Writer;

import torronex.EndFinder;
import torronex.Tools.Toolbox;

public class SV9UpdateEndFinder extends EndFinder
{
    byte endByte = 0;

    public SV9UpdateEndFinder(Object aParent)
    {
        super(aParent);
        // The cast wraps 229 to -27, the signed byte with bit pattern 0xE5, which is what the
        // incoming bytes are compared against.
        this.endByte = (byte)229;
    }

    public long getStartTimeOut()
    {
        return 20000L;
    }

    public long getDataTimeOut()
    {
        return 35000L;
    }

    public long getMaxTimeOut()
    {
        return 60000L;
    }

    @Override
    public boolean isEnd(byte[] aData)
    {
        boolean ret = false;
        ret = (aData != null) && (aData.length >0);
        
        // found Endbytes?
        if(ret)
        {
            // Stops at the first matching byte; if none matches, ret ends false.
            for(byte b:aData)
            {
                ret = (b == endByte);
                if(ret)
                {
                    break;
                }
            }
            // found Init of Analogmessung ?
            if(!ret)
            {
                // Bytes are decoded with the Toolbox default charset before the substring search.
                String s = new String(aData, Toolbox.getDefaultCharset());

                if(s.indexOf("Init Analogmessung: ok!") >= 0)
                {
                    return true;
                }
            }
        }
        return ret;
    }
}
