/*
 * Wraps one 17-byte measurement record and its timestamp: bytes 0 to 15 hold eight unsigned 16-bit
 * channels and byte 16 a status. loHi picks the byte order, and isOK judges the record by its
 * status and time.
 */
package torronex.Device.EABox;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EABoxData {

	long time = 0;
	byte[] data = null;
	boolean loHi = false;
	
	public EABoxData(long time, byte[] d, boolean loHi) {
		this.time = time;
		this.loHi = loHi;
		// Input that is not exactly 17 bytes is not copied, which leaves all channels and the
		// status at zero.
		data = new byte[17];
		if (d.length == 17)
			System.arraycopy(d,0,data,0,17);
	}
	public long getTime() {
		return time;
	}
	public Date getDate() {
		return new Date(time);
	}
	/**
	 * Channel i uses bytes 2i and 2i+1, so i runs from 0 to 7; with loHi, bytes 0x34, 0x12 give
	 * 0x1234 = 4660.
	 */
	public double getChannelValue(int i) {
		double ret = 0.0;
		byte b[] = new byte[2];
		System.arraycopy(data, 2*i, b, 0, 2);
		if (loHi)	ret = readShortLOHI(b);
		else		ret = readShortHILO(b);
		return ret;
	}

	public String getValuesText( ) {
		String ret = "";
		ret += "" + getChannelValue(0) + ","+getChannelValue(1) + "," + getChannelValue(2)
						+ "," + getChannelValue(3)+"," + getChannelValue(4)+","+getChannelValue(5)
						+"," + getChannelValue(6)+"," +getChannelValue(7);
		return ret;
	}

	public int getStatus() {
		return data[16];
	}
	public boolean isOK() {
		//TODO ToDos: Zeitzone
		Calendar calendar = Calendar.getInstance(
				TimeZone.getTimeZone("GMT+01:00"),
				Locale.GERMANY);		
		calendar.setTime(getDate());
		int year = calendar.get(Calendar.YEAR);
		// A record passes only with status 0x02, a year after 2000 in GMT+01:00, and a time not in
		// the future.
		if (getStatus() == 0x02 && getTime() > 1000000 && year > 2000 && getTime() < System.currentTimeMillis())
			if (getTime() > 1000000 && year > 2000 && getTime() < System.currentTimeMillis())
				return true;
			else
				return false;
		else
			return false;
	}
	
	protected int readShortHILO(byte buf[]) {
		int i = 0;
		if (buf.length > 1){
			i += (0xFF & buf[0]) << 8;
			i += (0xFF & buf[1]) << 0;
		}
		else{
			i = (0xFF & buf[0]);
		}			
		return i;
	}
	protected int readShortLOHI(byte buf[]) {
		int i = 0;
		if (buf.length > 1){
			i += (0xFF & buf[1]) << 8;
			i += (0xFF & buf[0]) << 0;
		}
		else{
			i = (0xFF & buf[0]);
		}			
		return i;
	}
}
