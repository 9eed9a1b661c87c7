/*
 * Decodes one block of periodic readings made of a count byte, a six-byte start date and a run of
 * 17-byte MSLData records taken 15 minutes apart. device must be set before parsing starts. Its
 * type, sub-type and isSpecialEWE decide how each record is decoded and checked.
 */
package torronex.Device.MSL;

import torronex.Device.Common.BitTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MSLPeriodBlock
{
	byte[] data = null;
	long time = 0;
	int periodCount = 0;
	ArrayList<MSLData> mslData = null;
	MSLDevice device = null;
	int tempChannelPos = 0;
	boolean highLow[] = null;
	boolean isEBox = false;
	
	public MSLPeriodBlock(byte[] d, MSLDevice device, int tempChannelPos)
	{
		this.device = device;
		isEBox = device.getDeviceType() == 7;
		this.tempChannelPos =tempChannelPos;
		data = new byte[d.length];
		System.arraycopy(d, 0, data, 0, d.length);
		// Stored as a signed byte, while the record loop below is driven by the array length.
		periodCount = data[0];
		if (device.getSubType()==2)
		{
			// Sub-type 2 reads channels 0 and 1 as unsigned little-endian and channels 2 to 7 as
			// signed big-endian.
			highLow = new boolean[8];
			highLow[0] = false;
			highLow[1] = false;
			highLow[2] = true;
			highLow[3] = true;
			highLow[4] = true;
			highLow[5] = true;
			highLow[6] = true;
			highLow[7] = true;
		}
		
		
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
		int day = BitTool.uInt(data[1]);
		// The stored month is 1-based and Calendar's is 0-based. Century 20 and year 15 give 2015.
		int month = BitTool.uInt(data[2]) - 1;
		int century = BitTool.uInt(data[3]);
		int year = BitTool.uInt(data[4]);
		int hour = BitTool.uInt(data[5]);
		int minute = BitTool.uInt(data[6]);

		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
		calendar.set(Calendar.YEAR,  century*100+year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		time = calendar.getTimeInMillis();
	}


	public void initData()
	{
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
		calendar.setTimeInMillis(time);
		
		mslData = new ArrayList<MSLData>();
		MSLData d = null;
		
		// first data element
		int pos = 7;
		byte[] b = new byte[17];
		
		// Records start at offset 7 and the last byte of the block is excluded. If fewer than 17
		// bytes remain for a record, arraycopy throws.
		for (int i=pos; i<data.length-1; i+=17)
		{
			System.arraycopy(data, i, b, 0, 17);
			if (highLow == null)
				d = new MSLData(isEBox, calendar.getTimeInMillis(), b, tempChannelPos);
			else
				d = new MSLData(isEBox, calendar.getTimeInMillis(), b, highLow);
			
			if (device.isSpecialEWE())
				d.setIgnoreStatus(true);
			
			
			// Records that fail isOK are dropped, but the clock still advances, so later records
			// keep their own 15-minute slots.
			if (d.isOK())
				mslData.add(d);
			
			// 15 Minuten
			calendar.add(Calendar.MINUTE, 15);
		}
	}

	public ArrayList<MSLData> mslData()
	{
		return mslData;
	}
}
