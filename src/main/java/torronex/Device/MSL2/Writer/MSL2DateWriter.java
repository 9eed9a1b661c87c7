/*
 * Sets the device clock with command 0x02 from device.getTime(), read through a GMT calendar. The
 * time is split into single bytes for day, month, century, year, hour, minute and second, plus a
 * weekday byte.
 */
package torronex.Device.MSL2.Writer;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Request;
import torronex.Tools.Toolbox;

import java.util.Calendar;

public class MSL2DateWriter extends MSL2BasicWriter
{
	public MSL2DateWriter( MSL2Device device)
	{
		super( device,"MSLDateWriter_"+device.getName());
	}
	public byte[] getSequence()
	{
		char yearC = 0x00, year = 0x00, month = 0x00, day = 0x00,
		hour = 0x00, minute = 0x00, second = 0x00, dst = 0x00;
		Calendar c = null;	
		
		
			c = Toolbox.getGMTCalendar();
		
			c.setTimeInMillis(device.getTime());
			
			// The weekday goes into bit 5 and up: a Wednesday is DAY_OF_WEEK 4 and is sent as 4<<5
			// = 128. Saturday is sent as 0.
			dst = (char)(getWeekDay(c)<<5);
			day = (char)c.get(Calendar.DAY_OF_MONTH);
			// Calendar months count from 0, so one is added.
			month = (char)(c.get(Calendar.MONTH)+1);
			// The year is split into two bytes, so 2105 gives yearC 21 and year 5.
			yearC = (char)(c.get(Calendar.YEAR)/100);
			year = (char)(c.get(Calendar.YEAR)-100*yearC);
			hour = (char)c.get(Calendar.HOUR_OF_DAY);
			minute = (char)c.get(Calendar.MINUTE);
			second = (char)c.get(Calendar.SECOND);
		
		char[] writeSequence = new char[]{'S',deviceAddress,(char)0x02,day,month,yearC,year,hour,minute,second,dst};
		
		MSL2Request para = new MSL2Request(writeSequence);
		
		return para.getData();
	}
	public int getWeekDay(Calendar c)
	{
		int day = c.get(Calendar.DAY_OF_WEEK);
		if( day == Calendar.SATURDAY )
			day = 0;
		return day;
	}
	public void deviceReceive( byte[] data)
	{
		if(data != null && data.length > 0)
		{
			try
			{
				if(uInt(data[0])==WRITE_OK)
				{
					received = true;
					device.dataChanged(this,MSL2Device.CHANGE_TIME_WRITE);
					write("OK\r\n");
				}
				else writeError(this,0,"set time failed");
			}
			catch (Exception ex)
			{writeError(this,0,"set time failed");ex.printStackTrace();}
		}
		else writeError(this,0,"set time failed");
		stopIt();
	}
}
