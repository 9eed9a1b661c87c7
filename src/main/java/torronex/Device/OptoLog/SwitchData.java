/*
 * Decodes a switching record from an OptoLogPara. Byte 7 is an on/off state and bytes 8 to 11 are
 * a day, month and split year, which init turns into a midnight timestamp on the calendar from
 * Toolbox.getGMTCalendar. Eight 6-byte entries starting at byte 12 each become a SwitchState made
 * from a count at i and a time at i+2.
 */
package torronex.Device.OptoLog;

import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Calendar;

public class SwitchData
{
    boolean state=false;
    int day=0;
    int month=0;
    int yearMSB=0;
    int yearLSB=0;
    int year=0;
    OptoLogPara para=null;
    long time=0;

    ArrayList<SwitchState> list=null;

    public SwitchData(OptoLogPara para)
    {
        this.para=para;
        init();
    }
    public void init()
    {
        // Only the value 1 counts as on.
        state = para.getByteAsChar(7)=='\1';
        day=para.getByteAsChar(8);
        month=para.getByteAsChar(9);
        yearMSB=para.getByteAsChar(10);
        yearLSB=para.getByteAsChar(11);
        // yearMSB 20 and yearLSB 24 give 2024.
        year=(char)(yearMSB*100+yearLSB);

        Calendar c=null;
        c=Toolbox.getGMTCalendar();
        c.set(Calendar.YEAR,year);
        c.set(Calendar.MONTH,month-1);
        c.set(Calendar.DAY_OF_MONTH,day);
        c.set(Calendar.HOUR_OF_DAY,0);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);
        // MILLISECOND is not set, so it keeps whatever the calendar from Toolbox held.
        time=c.getTimeInMillis();

        int count=0;
        int t=0;
        SwitchState switchState=null;
        // i takes the values 12, 18, …, 54, which gives eight entries.
        for (int i=12;i<60;i+=6)
        {
            count=para.getShort(i);
            t=para.getIntHiLo(i+2);

            switchState=new SwitchState(count,t);
            // The list is kept across calls, so running init a second time appends another eight
            // entries.
            switchStates().add(switchState);
        }
    }

    public boolean getState()
    {
        return state;
    }

    public int getDay()
    {
        return day;
    }

    public int getMonth()
    {
        return month;
    }

    public int getYear()
    {
        return year;
    }

    public ArrayList<SwitchState> switchStates()
    {
        if (list==null)
        {
            list=new ArrayList<SwitchState>();
        }
        return list;
    }

    public long getTime()
    {
        return time;
    }
}
