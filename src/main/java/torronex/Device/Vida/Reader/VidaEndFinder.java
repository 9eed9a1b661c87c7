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
     * Byte 2 is the length. A length of 255 marks an open-ended reply that ends when its
     * second-to-last byte is 0x00. Otherwise the reply is complete once id, code, length, that many
     * payload bytes and the checksum have arrived.
     */
    public boolean isEnd(byte data[])
    {
        boolean ret = false;
        if (data != null && data.length > 2)
        {
            int length = uInt(data[2]);
            if (length == 255 && data[data.length - 2] == 0x00)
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
