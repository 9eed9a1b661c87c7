/*
 * Holds one 17-byte measurement record with its timestamp: eight 2-byte channel values at offsets
 * 0 to 15 and a status byte at 16. getChannelValue picks byte order and signedness per channel.
 * isOK checks status and time before a record is accepted.
 */
package torronex.Device.MSL;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MSLData
{
	long time = 0;
	byte[] data = null;
	int tempChannelPos = 0;
	boolean[] highLow = null;
	boolean ignoreStatus = false;
	boolean isEBox = false;
	
	public MSLData(boolean isEBox, long time, byte[] d, int tempChannelPos)
	{
		this.time = time;
		this.isEBox = isEBox;
		// Only the first 17 bytes of d are copied, and a shorter array makes arraycopy throw.
		data = new byte[17];
		this.tempChannelPos = tempChannelPos;
		System.arraycopy(d, 0, data, 0, 17);
	}

	public MSLData(boolean isEBox, long time, byte[] d, boolean[] highLow)
	{
		this.time = time;
		this.isEBox = isEBox;
		data = new byte[17];
		this.tempChannelPos = 0;
		this.highLow = highLow;
		System.arraycopy(d, 0, data, 0, 17);
	}

	
	public long getTime()
	{
		return time;
	}

	public Date getDate()
	{
		return new Date(time);
	}

	/**
	 * Channel i reads bytes 2i and 2i+1, so i must be 0 to 7. With no tempChannelPos and no table,
	 * channels are signed big-endian, except channel 2 when isEBox is set, which is unsigned. A
	 * table entry of true means signed big-endian and false means unsigned little-endian.
	 * Otherwise channels from tempChannelPos on are signed big-endian and earlier ones are
	 * unsigned little-endian. For bytes 0x01 0x02 these give 258 and 513.
	 */
	public double getChannelValue(int i)
	{
	    double ret = 0.0;
	    byte[] b = new byte[2];
	    System.arraycopy(data, i*2, b, 0,2);

	    if (tempChannelPos == 0)
	    {
	    	if (highLow == null)
	    	{
	    		if (isEBox && i==2)
	    			ret = readCharHILO(b);
	    		else
	    			ret = readShortHILO(b);
	    	}	
	    	else
	    	{
	    		if (highLow[i])
	    			// HILO
	    			ret = readShortHILO(b);
	    		else
	    			ret = readCharLOHI(b);
	    	}	
	    }	
	    else
	    {
	    	if (i>=tempChannelPos)
	    		ret = readShortHILO(b);
	    	else
	    		ret = readCharLOHI(b);
	    }
	    
	    return ret;
	}

	public String getValuesText()
	{
		String ret = "";
		ret += getChannelValue(0) + "," + getChannelValue(1) + "," + getChannelValue(2) + "," + getChannelValue(3) + ",";
		ret += getChannelValue(4) + "," + getChannelValue(5) + "," + getChannelValue(6) + "," + getChannelValue(7);
		
		return ret;
	}
	
	public int getStatus()
	{
		// Returned as a signed byte, so values above 127 come back negative.
		return data[16];
	}

    // HIGH, LOW
	protected short readShortHILO(byte[] buf)
    {
        short i = 0;

        if (buf.length>1)
        {
        	i += (0xFF & buf[0]) << 8;
        	i += (0xFF & buf[1]) << 0;
        }    
        else
        	i = (short) (0xFF & buf[0]);
        return i;
    }
    
	protected short readShortLOHI(byte[] buf)
    {
        short i = 0;

        if (buf.length>1)
        {
        	i += (0xFF & buf[1]) << 8;
        	i += (0xFF & buf[0]) << 0;
        }    
        else
        	i = (short) (0xFF & buf[0]);
        return i;
    }

	protected char readCharLOHI(byte[] buf)
    {
        char i = 0;

        if (buf.length>1)
        {
        	i += (0xFF & buf[1]) << 8;
        	i += (0xFF & buf[0]) << 0;
        }    
        else
        	i = (char) (0xFF & buf[0]);
        return i;
    }

	protected int readCharHILO(byte[] buf)
    {
        char i = 0;

        if (buf.length>1)
        {
        	i += (0xFF & buf[0]) << 8;
        	i += (0xFF & buf[1]) << 0;
        }    
        else
        	i = (char) (0xFF & buf[0]);
        return i;
    }
    

	public boolean isOK()
	{
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
        calendar.setTime(getDate());
        int year  = calendar.get(Calendar.YEAR);
        
        // With ignoreStatus, any status passes if the year is after 2006 and the time lies between
        // 1000000 ms and now.
        if (ignoreStatus && year>2006 && getTime()>1000000 && getTime()<System.currentTimeMillis())
        	return true;

        // Otherwise the status must be 2 or 96 and the year after 2000, in the GMT+01:00 calendar.
        if ((getStatus() != 2) && (getStatus() != 96) || (year<=2000))
        {
            return false;
        }
        
        if (getTime()<=1000000 || (getTime() >= System.currentTimeMillis()))
            return false;

        
        return true;
	}


	public boolean isIgnoreStatus()
	{
		return ignoreStatus;
	}
	public void setIgnoreStatus(boolean ignoreStatus)
	{
		this.ignoreStatus = ignoreStatus;
	}
	
	
}
