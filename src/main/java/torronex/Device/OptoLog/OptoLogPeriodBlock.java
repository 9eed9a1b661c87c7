/*
 * Parses one block of logged readings from the device. The constructor copies the raw bytes and
 * takes byte 0 as the period count. It decodes bytes 1 to 6 into the block's start time, then
 * splits the remaining bytes into 17-byte records. initDate must run before initData because each
 * record's timestamp starts at that decoded time and moves forward by the device interval for each
 * record. Records that fail isOK are dropped, but the clock still advances past them.
 */
package torronex.Device.OptoLog;

import torronex.Device.Common.BitTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OptoLogPeriodBlock
{
    byte data[]=null;
    long time=0;
    int periodCount=0;
    ArrayList<OptoLogData> optoLogData=null;
    OptoLogDevice device=null;

    public OptoLogPeriodBlock(OptoLogDevice device,byte d[])
    {
        this.device=device;
        data=new byte[d.length];
        System.arraycopy(d,0,data,0,d.length);
        // data[0] is read as a signed byte, so raw values above 127 come out negative here.
        periodCount=data[0];
        initDate();
        initData();
    }

    public Date getDate()
    {
        return new Date(time);
    }
    public long getTime()
    {
        return time;
    }
    public int getTimeInt()
    {
        return (int)(time/1000);
    }

    public void initDate()
    {
        int day=BitTool.uInt(data[1]);
        int month=BitTool.uInt(data[2])-1; // Geraet: Januar ist 1, Java 0
        int century=BitTool.uInt(data[3]);
        int year=BitTool.uInt(data[4]);
        int hour=BitTool.uInt(data[5]);
        int minute=BitTool.uInt(data[6]);
        // The fixed GMT+01:00 offset has no daylight saving, so summer readings are not shifted.
        // Century and year are separate bytes; century 20 and year 24 give 2024.
        Calendar calendar=Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
        calendar.set(Calendar.YEAR,century*100+year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        time=calendar.getTimeInMillis();
    }

    public void initData()
    {
        Calendar calendar=Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
        calendar.setTimeInMillis(time);

        optoLogData=new ArrayList<OptoLogData>();
        OptoLogData d=null;
        byte b[]=new byte[17];
        // Records start at offset 7 and are 17 bytes long, so a 58-byte block holds records at 7,
        // 24 and 41; data.length-7 must be a multiple of 17 or the last arraycopy runs past the
        // end and throws.
        for (int i=7; i<data.length;i+=17)
        {
            System.arraycopy(data,i,b,0,17);
            d=new OptoLogData(calendar.getTimeInMillis(),b,false);
            if (d.isOK())
            {
                optoLogData.add(d);
            }
            // Advancing even for rejected records keeps every later record on its own interval
            // slot.
            calendar.add(Calendar.MINUTE, device.getInterval());
        }
    }

    public ArrayList<OptoLogData> optoLogData()
    {
        return optoLogData;
    }

}
