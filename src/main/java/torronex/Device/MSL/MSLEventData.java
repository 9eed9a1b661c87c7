/*
 * Decodes a binary event record with a 4-byte big-endian seconds count at offsets 0 to 3, four
 * signed bytes at 4 to 7 and two unsigned state bytes at 8 and 9. init turns the seconds into
 * epoch milliseconds by adding a fixed offset. Two events are equal when their times match,
 * whatever the other fields hold.
 */
package torronex.Device.MSL;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MSLEventData
{
	long time = 0;
    int t1 = 0;
    int t2 = 0;
    int t3 = 0;
    int t4 = 0;
    int inState = 0;
    int state = 0;
    byte[] data = null;
    static long basicTime = 0;
    
	public MSLEventData()
	{
	}


	public MSLEventData(byte[] d)
	{
		// The input is copied and needs at least 10 bytes, because init reads up to index 9.
		data = new byte[d.length];
		System.arraycopy(d, 0, data, 0, d.length);
		init();
	}
	
	public static long getBasicTime()
	{
		return -2177456400000L;
	}


	
	public void init()
	{
		// For bytes 00 00 01 00 the count is 256, which gives 256000 ms before the offset is
		// added. The arithmetic is done in long.
		time = getIntHiLo()*1000;
		time += getBasicTime();
		
	    t1 = sInt(data[4]);
	    t2 = sInt(data[5]);
	    t3 = sInt(data[6]);
	    t4 = sInt(data[7]);

		inState = uInt(data[8]);
		state = uInt(data[9]);
	}
	
	public long getIntLoHi()
	{
	    byte[] b = new byte[4];
	    System.arraycopy(data, 0, b, 0,4);
	    return readIntLoHi(b);
	}

    public long readIntLoHi(byte[] buf)
    {
        int i = 0;

        i += (uInt(buf[3]) << 24);
        i += (uInt(buf[2]) << 16);
        i += (uInt(buf[1]) << 8);
        i += (uInt(buf[0]) << 0);
        return i;
    }

	public long getIntHiLo()
	{
	    byte[] b = new byte[4];
	    System.arraycopy(data, 0, b, 0,4);
	    return readIntHiLo(b);
	}


    public long readIntHiLo(byte[] buf)
    {
        long i = 0;

        i += (uLong(buf[0]) << 24);
        i += (uLong(buf[1]) << 16);
        i += (uLong(buf[2]) << 8);
        i += (uLong(buf[3]) << 0);
        return i;
    }

    
    
    
    public static synchronized long uLong(byte b)
    {
    	long i = 0;
    	// Maps a signed byte to 0 to 255, so -1 becomes 255 and -128 becomes 128.
    	if (b>=0)
    		i = b;
    	else
    		i = 256+b;
    	
    	return i;
    }

    public static synchronized int uInt(byte b)
    {
    	int i = 0;
    	if (b>=0)
    		i = b;
    	else
    		i = 256+b;
    	
    	return i;
    }
    
    public static synchronized int sInt(byte b)
    {
    	return b;
    }

    
    
	public long getTime()
	{
		return time;
	}
	
	public int getTimeInt()
	{
		// Integer division drops the milliseconds.
		return (int)(time/1000);
	}

	public int getT1()
	{
		return t1;
	}
	public int getT2()
	{
		return t2;
	}
	public int getT3()
	{
		return t3;
	}
	public int getT4()
	{
		return t4;
	}
	public int getInState()
	{
		return inState;
	}

	public int getState()
	{
		return state;
	}


	public boolean isOK()
	{
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
        calendar.setTimeInMillis(getTime());
        int year  = calendar.get(Calendar.YEAR);
        
        // Accepts only the years 2001 to 2099, computed in the GMT+01:00 calendar.
        return year>2000 && year<2100;
	}

	
	@Override
    public boolean equals(Object object) 
	{
        if (!(object instanceof MSLEventData)) 
        {
            return false;
        }

        MSLEventData o = (MSLEventData) object;
        
        if (o.getTime() == getTime())
        	return true;
        
        return false;
    }
    
}
