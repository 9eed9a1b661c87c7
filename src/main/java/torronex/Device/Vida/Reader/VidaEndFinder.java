package torronex.Device.Vida.Reader;

import torronex.EndFinder;

public class VidaEndFinder extends EndFinder
{
    public VidaEndFinder(Object owner)
    {
        super(owner);
    }

    /**
     * Waits 5 s for the first byte, 500 ms between bytes and 80 s in total.
     */
    public long getStartTimeOut()
    {
        return 5000;
    }

    public long getDataTimeOut()
    {
        return 500;
    }

    public long getMaxTimeOut()
    {
        return 1000 * 80;
    }

    /**
     * Byte 2 is the length. A length of 255 marks an open-ended reply whose records from byte 3,
     * each led by its own length byte, end with a zero length byte before the checksum. Otherwise
     * the reply is complete once id, code, length, that many payload bytes and the checksum have
     * arrived.
     */
    public boolean isEnd(byte data[])
    {
        boolean ret = false;
        if (data != null && data.length > 2)
        {
            int length = uInt(data[2]);
            int pos = 3;
            while (length == 255 && pos < data.length && data[pos] != 0x00)
                pos += uInt(data[pos]);
            if (length == 255 && pos < data.length - 1)
            {
                ret = true;
            }
            else
            {
                if (length != 255)
                {
                    if (data.length > length + 3)
                        ret = true;
                }
            }
        }
        return ret;
    }

}
