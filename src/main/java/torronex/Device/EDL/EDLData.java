/*
 * Decodes one 15-byte logger record into a timestamp and four channel values. The constructor
 * copies the record and calls initDate, which turns bytes 0–5 into epoch milliseconds at a fixed
 * +01:00 offset. getChannelValue reads big-endian 16-bit values from bytes 6–13, and isOK checks
 * the timestamp before callers use the record.
 */
package torronex.Device.EDL;

import torronex.Device.Common.BitTool;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EDLData
{

    long   time       = 0;
    byte[] data       = null;
    boolean ignoreStatus = false;
    
    public EDLData(byte[] d)
    {
        data = new byte[15];
        // An input shorter than 15 bytes makes arraycopy throw; extra bytes are ignored.
        System.arraycopy(d, 0, data, 0, 15);
        initDate();
    }

    public void initDate()
    {
        int day = BitTool.uInt(data[0]);
        // The record counts months from 1 and Calendar counts from 0, so a stored 1 becomes
        // JANUARY.
        int month = BitTool.uInt(data[1])-1;
        int century = BitTool.uInt(data[2]);
        int year = BitTool.uInt(data[3]);
        int hour = BitTool.uInt(data[4]);
        int minute = BitTool.uInt(data[5]);
        // A fixed +01:00 offset applies no daylight-saving shift; seconds and milliseconds are
        // zeroed below, so the result depends only on the record.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY); 
        // Century byte 20 and year byte 15 give 20*100+15 = 2015.
        calendar.set(Calendar.YEAR, (century * 100) + year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        time = calendar.getTimeInMillis();
    }
    
    public long getTime() {
        return time;
    }
    
    public Date getDate() {
        return new Date(time);
    }
    public double getChannelValue(int i) 
    {
        double ret = 0;
        byte[] b = new byte[2];
        // Channel i occupies bytes 6+2i and 7+2i, so valid i is 0–3; i=3 reads bytes 12 and 13.
        System.arraycopy(data, 6+ (2 * i) , b, 0, 2);
        ret = readShortHILO(b);
        return ret;
    }


    public String getValuesText()
    {
        String ret = "";
        ret = ret + getChannelValue(0)+",";
        ret = ret + getChannelValue(1)+",";
        ret = ret + getChannelValue(2)+",";
        ret = ret + getChannelValue(3);
        return ret;
    }

    protected short readShortHILO(byte[] buf)
    {
        short i = 0;
        if (buf.length> 1)
        {
            // High byte first: 0x01,0x2C gives 300, and the short cast makes 0xFF,0xFE read as -2.
            i = (short) (i + ((0xFF & buf[0]) << 8));
            i = (short) (i + ((0xFF & buf[1]) << 0));
        } else {
            i = (short)(0xFF & buf[0]);
        }
        return i;
    }

    protected short readShortLOHI(byte[] buf)
    {
        short i = 0;
        if (buf.length > 1)
        {
            i = (short) (i + ((0xFF & buf[1]) << 8));
            i = (short) (i + ((0xFF & buf[0]) << 0));
        }
        else
        {
            i = (short) (0xFF & buf[0]);
        }
        return i;
    }

    protected char readCharLOHI(byte[] buf)
    {
        char i = 0;
        if (buf.length > 1)
        {
            i = (char) (i + ((0xFF & buf[1]) << 8));
            i = (char) (i + ((0xFF & buf[0]) << 0));
        }
        else
        {
            i = (char) (0xFF & buf[0]);
        }
        return i;
    }
    
    public boolean isOK()
    {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY); 
        calendar.setTime(this.getDate());
        int year = calendar.get(Calendar.YEAR);
        
        // A record passes only if its time is above 1,000,000 ms, earlier than now, and its year
        // at +01:00 is after 2000; with ignoreStatus set, a year after 2006 passes the first test.
        if (ignoreStatus &&
            year > 2006 &&
            this.getTime() > 1000000 && 
            this.getTime()< System.currentTimeMillis() ) return true;
        
        if (year > 2000 &&
            this.getTime() > 1000000 && 
            this.getTime()< System.currentTimeMillis() ) return true; 
        
        return false;
    }
    
}
