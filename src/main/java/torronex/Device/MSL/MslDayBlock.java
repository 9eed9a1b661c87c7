/*
 * Decodes one raw day block. The first four bytes give the calendar day, and its midnight at a
 * fixed GMT+01:00 offset becomes time. Each following 17-byte record becomes an MSLData stamped at
 * 15-minute steps from that midnight. The constructor copies the input and must run initDate
 * before initData, because the record timestamps start from time.
 */
package torronex.Device.MSL;

import torronex.Device.Common.BitTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This is a single day block and contains all data for a whole day
 *
 */
public class MslDayBlock
{
	byte[] data=null;
	long time=0;
	ArrayList<MSLData> mslData=null;
	int tempChannelPos = 2;
	MSLDevice device = null;
	boolean isEBox = false;

	public MslDayBlock(MSLDevice device, byte[] d, int	tempChannelPos)
	{
		this.device = device;
		this.isEBox = (device.getDeviceType() == 7);
		this.tempChannelPos = tempChannelPos;
		data = new byte[d.length];
		System.arraycopy(d, 0, data, 0, d.length);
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
		// Seconds since the epoch, which MslParser.sortByTime compares to order blocks.
		return (int)(time/1000);
	}
	
	/**
	 * Time is used to sort the list
	 */
	public void initDate()
	{
		int v1=data[0];		//Jahrhundert
		int v2=data[1];		//Jahr
		// The month byte is 1-based but Calendar months start at 0, so a stored 3 becomes 2.
		int v3=data[2]-1;	//Monat
		int v4=data[3];		//Tag
		Calendar calendar=Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"),Locale.GERMANY);
		calendar.set(Calendar.YEAR,v1*100+v2);
		calendar.set(Calendar.MONTH,v3);
		calendar.set(Calendar.DATE,v4);
		calendar.set(Calendar.HOUR_OF_DAY,0);
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.MILLISECOND,0);
		time=calendar.getTimeInMillis();
	}
	
	/**
	 * Get the current status Byte
	 * @return
	 */
	public int getStatus(){
		return BitTool.uInt(data[16]);
	}
	
	/**
	 * Extract all other data here 
	 */
	public void initData()
	{
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"),Locale.GERMANY);
		calendar.setTimeInMillis(time);
		
		
		mslData = new ArrayList<MSLData>();
		MSLData d = null;
		byte[] b = new byte[17];
		boolean ignoreStatus = false;
		
		if (device.isSpecialEWE()) {
			ignoreStatus = true;
		}
		
		// Bytes 0-16 are the header, so records start at 17. A 1649-byte block, as MslParser
		// passes, holds (1649-17)/17 = 96 records, one per quarter hour.
		for (int i=17;i<data.length;i+=17)
		{
			System.arraycopy(data,i,b,0,17);
			d = new MSLData(isEBox, calendar.getTimeInMillis(), b, tempChannelPos);
			d.setIgnoreStatus(ignoreStatus);
			if (d.isOK()) //only OK values are OKAY
			{
				mslData.add(d);
			}
			// This runs for every record, even a rejected one, so each kept record keeps its own
			// slot time.
			calendar.add(Calendar.MINUTE,15);
		}
	}
	
	public ArrayList<MSLData> mslData() {
		return mslData;
	}
	
}
