package torronex.Device.MSL2;

import torronex.Device.Common.BitTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class handles a periode Daten block.
 * The block consists of:
 * - number of MSL2Data objects.
 * - the date of the first value
 * - several measure values ordered by the time, 15 minutes apart.
 */

public class MSL2PeriodBlock
{
	byte[] data = null;
	long time = 0;
	int periodCount = 0;

	// Saves the analysed data of MSL2Data.
	ArrayList<MSL2Data> mslData = null;

	MSL2Device device = null;
	int channelCount = 0;

    public MSL2PeriodBlock(byte[] data, MSL2Device device, int channelCount)
		{
		this.device = device;
		this.channelCount = channelCount;
		// Copy the bytes so later changes to the caller's array cannot alter this block.
		this.data = new byte[data.length];
		System.arraycopy(data,0,this.data,0, data.length);

		periodCount = this.data[0];

 	  // initDate must run first, because initData stamps its records starting from time.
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
		return (int)(time / 1000);	
		}

	public void initDate()
		{
		int day = 0;
		int month = 0;
		int year = 0;
		int century = 0;

		int hour = 0;
		int minut = 0;

		// Header layout: byte 1 day, byte 2 month (1-based, while Calendar months are 0-based),
		// byte 3 century, byte 4 year; century 19 and year 99 give 1999.
		day = BitTool.uInt(data[1]);
		month = BitTool.uInt(data[2]) - 1;
		century = BitTool.uInt(data[3]);
		year = BitTool.uInt(data[4]);

		hour = BitTool.uInt(data[5]);
		minut = BitTool.uInt(data[6]);

		// Set the time from the date stored in the block header
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00") , Locale.GERMANY);
		calendar.set(Calendar.YEAR,century*100+year);
		calendar.set(Calendar.MONTH,month);
		calendar.set(Calendar.DATE,day);

		calendar.set(Calendar.HOUR_OF_DAY,hour);
		calendar.set(Calendar.MINUTE,minut);
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.MILLISECOND,0);
		time =  calendar.getTimeInMillis();
		}	

		public void initData()
		{
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00") , Locale.GERMANY);
		calendar.setTimeInMillis(time);

		mslData = new ArrayList<MSL2Data>();
		MSL2Data dataItem = null;

		// One byte plus two bytes per channel; 3 channels give 7-byte records.
		int length = (this.channelCount *2) +1;
		byte[] data2 = new byte[length];
		MSL2Config msl2Config = device.getMSL2Config(); 

		// Records start after the 7-byte header, and the last byte never starts a record.
		for (int i=7; i< data.length-1; i+=length) 
			{
			
			System.arraycopy(data, i, data2,0, length);
			dataItem = new MSL2Data(msl2Config, calendar.getTimeInMillis(), data2, this.channelCount);
			// Records that fail isOK are dropped, but the clock still advances, so later records
			// keep their 15-minute slot times.
			if (dataItem.isOK())
				mslData.add(dataItem);
			
			// Eine Viertel Stunde addieren
			calendar.add(Calendar.MINUTE, 15);
			}
		}

		public ArrayList<MSL2Data> mslData()
			{
			return mslData;
			}
}
