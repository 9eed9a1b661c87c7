/*
 * Wraps one timestamped 17-byte record: eight 16-bit channel values in bytes 0-15, read
 * low-byte-first when loHi is set and high-byte-first otherwise, plus a status byte at 16. isOK
 * accepts a record only when the status is 0x02 and the timestamp is above 1000000 ms, falls after
 * the year 2000 in a GMT+01:00 calendar, and lies before the current time.
 */
package torronex.Device.OptoLog;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OptoLogData {
	long time = 0;
	byte []data = null;
	boolean loHi = false;

	public OptoLogData(long time, byte [] d, boolean loHi){
		this.time = time;
		this.loHi = loHi;
		data = new byte [17];
		// Exactly 17 bytes are copied, so shorter input makes arraycopy throw.
		System.arraycopy(d, 0, this.data, 0, 17);
	}
	public  long getTime(){
		return time;
	}
	public  Date getDate(){
		return new Date (time); 
	}
	/**
	 * Channel i uses bytes 2i and 2i+1, so 0-7 are valid; bytes 0x01 0x02 read as 258 high-first
	 * or 513 low-first.
	 */
	public double getChannelValue(int i){
		double ret = 0;
		byte []b = new byte [2];
		System.arraycopy(data,  2 * i, b, 0, 2);
		if (loHi)
			ret = readShortLOHI (b);
		else 
			ret = readShortHILO (b);
		return ret;
	}
	public String getValuesText(){
		String ret = "";
		ret = ret + getChannelValue(0) + "," + getChannelValue(1) + "," + getChannelValue(2) + "," + 
			getChannelValue(3) + "," + getChannelValue(4) + "," + getChannelValue(5) + "," + getChannelValue(6) + "," + getChannelValue(7);
		return ret;
	}
	public int getStatus(){
		// The status byte is returned sign-extended.
		return data[16];
	}
	public boolean isOK(){
		Calendar calendar = Calendar.getInstance (TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
		calendar.setTime (getDate());
		int year = calendar.get (Calendar.YEAR);
		if (getStatus () == 0x02 && getTime () > 1000000 && year > 2000 && getTime() < System.currentTimeMillis())
			return true;
		return false;
	}
	
	protected  int readShortHILO (byte []buf){
		int i = 0;
		if (buf.length > 1){
			i = i + ((0xff & buf[0]) << 8);
			i = i + ((0xff & buf[1]) << 0);
		}
		else {
			i = 0xff & buf[0];
		}
		return i;
	}

	protected  int readShortLOHI (byte []buf){
		int i = 0;
		if (buf.length > 1){
			i = i + ((0xff & buf[1]) << 8);
			i = i + ((0xff & buf[0]) << 0);
		}
		else {
			i = 0xff & buf[0];
		}
		return i;
	}
}
