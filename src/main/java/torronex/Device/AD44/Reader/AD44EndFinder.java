/*
 * Decides when an AD44 reply frame is complete and supplies the timeouts used while waiting for
 * it. isEnd accepts either an exception reply or a normal reply whose length covers its declared
 * byte count plus the header and CRC.
 */
package torronex.Device.AD44.Reader;

import torronex.EndFinder;

public class AD44EndFinder extends EndFinder{
    byte endByte = 0;
    long maxTimeOut = 12000;
    long dataTimeOut = 1500;
    long startTimeOut = 5000;

    public AD44EndFinder(Object owner)
    {
        super(owner);
    }

    public AD44EndFinder(Object owner, long startTimeOut, long maxTimeOut, long dataTimeOut)
    {
        super(owner);
        this.startTimeOut = startTimeOut;
        this.maxTimeOut = maxTimeOut;
        this.dataTimeOut = dataTimeOut;
        // A start timeout of 0 resets all three values to their defaults, so any maxTimeOut and
        // dataTimeOut passed alongside it are discarded.
        if(startTimeOut == 0)
        {
            this.maxTimeOut = 12000;
            this.dataTimeOut = 1500;
            this.startTimeOut = 5000;
        }
    }
    public AD44EndFinder(Object owner, long maxTimeOut, long dataTimeOut)
    {
        // This constructor leaves startTimeOut at its default of 5000.
        super(owner);
        this.maxTimeOut = maxTimeOut;
        this.dataTimeOut = dataTimeOut;
    }

    @Override
    public long getStartTimeOut()
    {
        return startTimeOut;
    }
    @Override
    public long getDataTimeOut()
    {
        return dataTimeOut;
    }
    @Override
    public long getMaxTimeOut()
    {
        return maxTimeOut;
    }

    @Override
    public boolean isEnd(byte[] data)
    {
        boolean ret = false;

        if(data != null && data.length > 2){
            // exception reply (high bit of function code) or complete frame: byte count + header + CRC
            if((data[1] & 0x80) > 0){
                ret = true;
            }else{
                // A normal frame holds address, function, byte count, the data bytes and two CRC
                // bytes, so it is complete once its length exceeds count + 4. With a count of 4,
                // for example, the frame ends at 9 bytes.
                if(data.length > uInt(data[2]) + 4){
                    ret = true;
                }
            }
        }
        return ret;
    }

}
