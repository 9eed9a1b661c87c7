/*
 * Turns one day block of raw logger bytes into time-stamped measurement records. The constructor
 * copies the bytes, takes the day's midnight from the header, then slices the rest into fixed-size
 * records 15 minutes apart, keeping those that MSL2Data.isOK accepts. All dates use a fixed
 * GMT+01:00 zone.
 */
package torronex.Device.MSL2;

import torronex.Device.Common.BitTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MSL2DayBlock
{
	byte[] data = null;
	long time = 0; // Zeitstempel 0 Uhr des Tages, aus dem Kopf von data
	ArrayList<MSL2Data> mslData = null;
	int channelCount = 0;
	MSL2Config msl2Config = null;
	
	public MSL2DayBlock(MSL2Config msl2Config, byte[] d, int channelCount)
	{
		this.msl2Config = msl2Config;
		this.channelCount = channelCount;

		data = new byte[d.length];
		System.arraycopy(d, 0, data, 0, d.length);
		
		// initDate has to run first, because initData starts its record timestamps from time.
		initDate();
		
		initData();
	} //MSL2DayBlock


	public Date getDate()
	{
		return new Date(time);
	} //getDate

	
	public long getTime()
	{
		return time;
	} //getTime


	public int getTimeInt()
	{
		return (int)(time / 1000L);
	} //getTimeInt

	
	public void initDate()
	{
		int century = data[0];
		int year = data[1];
		// The device counts months from 1 while Calendar counts from 0, so a stored 3 becomes
		// Calendar month 2, March.
		int month = data[2]-1;
		int day = data[3];
		
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
		
		calendar.set(Calendar.YEAR, century*100+year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		time = calendar.getTimeInMillis();
	} //initDate
	
	
	public int getStatus()
	{
		return BitTool.uInt(data[16]);
	} //getStatus
	
	
	public void initData()
	{
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
		calendar.setTimeInMillis(time);

		mslData = new ArrayList<MSL2Data>();
		MSL2Data d = null;
		
		// Nur Daten gemaess aktueller Config werten
		int dataLength = channelCount*2+1;
		byte[] b = new byte[dataLength];
		 
		// Records start after the 17-byte header. With 8 channels each record is 17 bytes, so a
		// 1649-byte block yields 96 records, stamped 00:00 to 23:45.
		for (int i = 17; i < data.length; i+= dataLength)
		{
			// b is reused for every record, which works because MSL2Data copies the bytes into its
			// own array.
			System.arraycopy(data, i, b, 0, dataLength);		 
			
			d = new MSL2Data(msl2Config, calendar.getTimeInMillis(), b, channelCount);
			
			// Daten mit Statusbyte != 2 werden geloescht (nicht uebernommen)
			if ( d.isOK() ) 
				mslData.add(d);
			
			// Messintervall 15 Minuten
			calendar.add( Calendar.MINUTE, 15);
		} 
	} //initData

	
	public ArrayList<MSL2Data> mslData()
	{
		return mslData;
	} //mslData

	
} // MSL2DayBlock
