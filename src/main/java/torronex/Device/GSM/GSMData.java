/*
 * Holds one 17-byte sample with its timestamp: eight 2-byte channel values at offsets 0 to 15 and
 * a status byte at offset 16. getChannelValue decodes one channel, choosing byte order from
 * tempChannelPos, getValuesText joins all eight with commas, and isOK accepts a sample only with
 * status 2 and a plausible time.
 */
package torronex.Device.GSM;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GSMData
{
	long time = 0;
	byte[] data = null;
	int tempChannelPos = 0;	
	
	public GSMData(long t,byte[] d,int tempChannelpos)
	{
		time = t;
		data = new byte[17];
		tempChannelPos = tempChannelpos;
		// Only the first 17 bytes of d are copied; a shorter array makes arraycopy throw.
		System.arraycopy(d,0,data,0,17);
	}

	public long getTime()
	{
		return time;
	}

	public Date getDate()
	{
		return (new Date(time));
	}

	public double getChannelValue(int idx)
	{
		double ret = 0.;
		byte[] b = new byte[2];
		// With tempChannelPos 4, idx 2 reads bytes 4 and 5 as {0x34,0x12} = 4660, while idx 5
		// reads bytes 10 and 11 high byte first; tempChannelPos 0 reads every channel high byte
		// first. The result is a short, so {0xFF,0xFF} gives -1.
		System.arraycopy(data,idx*2,b,0,2);
		// channels before the temperature channels are stored low byte first
		if(tempChannelPos==0)
			ret = readShortHILO(b);
		else if(idx >= tempChannelPos)
			ret = readShortHILO(b);
		else
			ret = readShortLOHI(b);
		return ret;
	}

	public String getValuesText()
	{
		String ret = "";
		ret += getChannelValue(0)+",";
		ret += getChannelValue(1)+",";
		ret += getChannelValue(2)+",";
		ret += getChannelValue(3)+",";
		ret += getChannelValue(4)+",";
		ret += getChannelValue(5)+",";
		ret += getChannelValue(6)+",";
		ret += getChannelValue(7);
		return ret;
	}

	public int getStatus()
	{
		return data[16];
	}

	protected short readShortHILO(byte[] buf)
	{
    	short i=0;
    	if(buf.length>1)
		{
			i+=(((0xFF)&buf[0])<<8);
			i+=(((0xFF)&buf[1])<<0);
		}
		else
			i=(short)(buf[0]&0xFF);
		return i;
	}

	protected short readShortLOHI(byte[] buf)
	{
    	short i=0;
    	if(buf.length>1)
		{
			i+=(((0xFF)&buf[1])<<8);
			i+=(((0xFF)&buf[0])<<0);
		}
		else
			i=(short)(buf[0]&0xFF);
		return i;
	}

	public boolean isOK()
	{
		boolean ret = false;
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"),Locale.GERMANY);
		calendar.setTime(getDate());
		int year = calendar.get(Calendar.YEAR);
		
		// The year is taken in the GMT+01:00 zone and must be after 2000, and the time must lie
		// between 1000000 ms and now.
		if(getStatus()==2 && year>2000 && getTime()>1000000 && getTime()<System.currentTimeMillis())
			ret = true;
		return ret;
	}

}
