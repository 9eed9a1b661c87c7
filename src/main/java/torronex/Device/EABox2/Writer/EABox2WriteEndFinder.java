/*
 * Decides when a write reply is complete and supplies its timeouts. The data timeout is fixed at
 * 1500; the maximum is 12000 and the start timeout 5000 until setMaxTimeOut changes both.
 */
package torronex.Device.EABox2.Writer;

import torronex.EndFinder;

public class EABox2WriteEndFinder extends EndFinder
    {
    long maxTimeOut = 12000;
    long startTimeout = 5000;

    // ----------------------------------------------------------------------------------
    public EABox2WriteEndFinder(Object owner)
        {
        super(owner);
        }

    // --------------------------------------------------------------
    public long getStartTimeOut()
        {
        return startTimeout;
        }

    // --------------------------------------------------------------
    public long getDataTimeOut()
        {
        return 1500;
        }

    // --------------------------------------------------------------
    public long getMaxTimeOut()
        {
        return maxTimeOut;
        }

    // --------------------------------------------------------------
    public boolean isEnd(byte[] data)
        {
        boolean ret = false;
        if (data == null || data.length <= 2)
            return ret;

        // A set high bit in the second byte ends the reply at once. Otherwise the reply ends once
        // the array is longer than uInt(data[2]); data[2] = 6 needs at least 7 bytes.
        if ((data[1] & 0x80) > 0)
            {
            ret = true;
            }
        else if (data.length > uInt(data[2]))
            ret = true;

        return ret;
        }
    
    public void setMaxTimeOut(long maxTimeOut)
        {
        this.maxTimeOut = maxTimeOut;
        // The start timeout is kept 1000 below the maximum, so setMaxTimeOut(8000) gives 7000.
        startTimeout = maxTimeOut - 1000;
        }
    }
