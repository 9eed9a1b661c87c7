/*
 * Holds one timestamped measurement, built from given values or decoded from a 6-byte record.
 * Decoding unpacks the value and bit-packed date fields, converts them to milliseconds against the
 * current year, and marks records over a year old or more than ten hours ahead as invalid.
 */
package torronex.Device.ZEM;

import torronex.Debug;
import torronex.Device.Common.BitTool;
import torronex.Tools.Toolbox;

import java.util.Calendar;

public class ZEMData
{
	long		time						= 0;
	double		value						= 0.0;
	int			type						= 0;
	boolean		valid						= true;
	int			messtyp						= 0;
	boolean		ht							= false;
	boolean		powerfail					= false;
	boolean		interneRegelung				= false;

	public ZEMData(long time)
	{
		this.time = time;
	}

	public ZEMData(long time, double value, int type)
	{
		this.time = time;
		this.value = value;
		this.type = type;
	}

	/**
	 * Decodes a 6 byte record: bytes 0-1 hold the value (low/high), bytes 2-5
	 * hold second, minute, hour, day, ht flag, messtyp, powerfail,
	 * interneRegelung and month as packed bit fields.
	 * 
	 * @param data
	 */
	public ZEMData(byte[] data)
	{
		if (data != null && data.length == 6)
		{
			this.value = BitTool.readCharLowHigh(data, 0);
			Debug.p("Value: " + value);
			
			int sec = data[2] & 0x3F;
			Debug.p("Sec:" + sec + " " + BitTool.toBinaryString(data[5]) + " " + BitTool.toBinaryString((char) sec));
			
			// The top two bits of byte 2 are the minute's low bits and the low nibble of byte 3
			// its high bits; masking with 0xFF stops the sign bit spreading on the shift.
			int min = ((data[2] & 0xFF) >> 6) | ((data[3] & 0xF) << 2);
			Debug.p("Min:" + min + "  " + (data[2] >> 6) + "  " + ((data[3] & 0xF) << 2));
			
			int h = ((data[3] & 0xFF) >> 4) | ((data[4] & 0x01) << 4);
			Debug.p("h:" + h + "  " + (data[3] >> 4) + "  " + ((data[4] & 0x01) << 4));
			
			int d = (data[4] >> 1) & 0x1F;
			Debug.p("d:" + d + "  " + (data[4] >> 1));
			
			ht = (data[4] & 0x40) > 0;
			Debug.p("ht:" + ht);
			
			// Three bits: bit 7 of byte 4 plus bits 0-1 of byte 5, giving 0 to 7.
			messtyp = ((data[4] & 0xFF) >> 7) | ((data[5] & 0x3 )<< 1);
			Debug.p("messtyp:" + messtyp);
				
			powerfail = (data[5] & 0x4 ) > 0;
			Debug.p("powerfail:" + powerfail);
			
			interneRegelung = (data[5] & 0x8 ) > 0;
			Debug.p("interneRegelung:" + interneRegelung);
			
			int monat = (data[5] & 0xFF) >> 4;
			Debug.p("monat:" + monat);
			
			time = calcTime(monat, d, h, min, sec);
			
			long refTime = System.currentTimeMillis();
			
			//invalid: > 1 jahr alt, > 10 stunden in zukunft
			if( (time < refTime-365*24*3600*1000L) || (time > refTime+10*3600*1000L) )
			{
				valid = false;
				System.err.println("ZEMData Time:" +time);
			}
			
			Debug.p("time:" + Toolbox.getTimeString(time));
		}
		else
		{
			valid = false; 
		}
	}

	/**
	 * Takes the current year unless the month is later than now, then the previous one: month 5
	 * read in March gives May of last year. Milliseconds keep the clock's value, and the lenient
	 * Calendar rolls out-of-range fields over.
	 */
	private long calcTime(int monat, int d, int h, int min, int sec)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());// jetztige zeit
		
		int m = c.get(Calendar.MONTH)+1; 
		
		if(monat > m )
		{
			//jahr minus
			c.add(Calendar.YEAR, -1);
		}
		
		c.set(Calendar.MONTH, monat-1);
		c.set(Calendar.DAY_OF_MONTH, d);
		c.set(Calendar.HOUR_OF_DAY, h);
		c.set(Calendar.MINUTE, min);
		c.set(Calendar.SECOND, sec);
		
		return c.getTimeInMillis();
	}

	public long getTime()
	{
		return time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public double getValue()
	{
		return value;
	}

	public void setValue(double value)
	{
		this.value = value;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public static void main(String[] args)
	{
		Debug.init();

		try
		{
			// Decodes to value 35, 16:49:44 on day 6 of month 5, ht and interneRegelung set,
			// messtyp 0, no powerfail.
			byte[] b = new byte[]{ 0x23,0, 0x6C,(byte) 0x0C,0x4D,(byte) 0x58};
			new ZEMData(b);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public boolean isValid()
	{
		return valid;
	}
}
