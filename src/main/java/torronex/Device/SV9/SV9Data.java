/*
 * Wraps one 17-byte record and its timestamp: eight 16-bit channel values in bytes 0 to 15 and a
 * status byte at 16. Channels from tempChannelPos upward are read high byte first and those below
 * it low byte first; a tempChannelPos of 0 reads all of them high byte first. isOK accepts a
 * record only with status 2 and a plausible timestamp.
 */
package torronex.Device.SV9;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SV9Data {
	long time = 0;
	byte [] data = null;
	int tempChannelPos = 0;
	
	public SV9Data(long time, byte [] d, int tempChannelPos) {
		this.time = time;
		// 8*17/8 is 17 bytes. The source array must hold at least 17 bytes, or the copy throws.
		this.data = new byte[8*17/8];
		this.tempChannelPos = tempChannelPos;
		System.arraycopy(d, 0, data, 0, 17);
	}
	
	public long getTime() {
		return time;
	}
	
	public Date getDate() {
		return new Date(time);
	}
	
	/**
	 * Channel i uses bytes 2i and 2i+1, so only 0 to 7 are valid. For example, bytes 0x01 0x02
	 * read high-first give 258 and low-first give 513.
	 */
	public double getChannelValue(int i) {
		double ret = 0;
		byte [] b = new byte[2];
		System.arraycopy(data, 2*i, b, 0, 2);
		// channels below tempChannelPos are stored low byte first
		if (tempChannelPos == 0) {
			ret = readShortHILO(b);
		} else {
			if (i >= tempChannelPos) {
				ret = readShortHILO(b);
			} else {
				ret = readShortLOHI(b);	
			}
		}
		return ret;
	}	
	
	public String getValuesText() {
		String ret= "";
		ret += getChannelValue(0) + "," +
					getChannelValue(1)+ "," +
					getChannelValue(2)+ "," +
					getChannelValue(3)+ "," +
					getChannelValue(4)+ "," +
					getChannelValue(5)+ "," +
					getChannelValue(6)+ "," +
					getChannelValue(7);
		return ret;
	}
	
	public int getStatus() {		
		// The byte is signed, so status values above 127 come back negative.
		return data[16];
	}
	
	/**
	 * The sum is narrowed to short, so 0xFF 0xFF gives -1, not 65535.
	 */
	protected short readShortHILO(byte[] buf) {
        short i = 0;
        if (buf.length > 1) {
            i += (0xFF & buf[0]) << 8;
            i += (0xFF & buf[1]) << 0;
        } else {
            i = (short) (0xFF & buf[0]);
        }
        return i;
    }
	
	protected short readShortLOHI(byte[] buf) {
        short i = 0;
        if (buf.length > 1) {
            i += (0xFF & buf[1]) << 8;
            i += (0xFF & buf[0]) << 0;
        } else {
            i = (short) (0xFF & buf[0]);
        }
        return i;
    }
	
	public boolean isOK() {
		// The year is taken in a fixed GMT+01:00 calendar. The time must also be above 1000000 ms
		// and must not lie in the future.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
		calendar.setTime(getDate());	
		int year = calendar.get(Calendar.YEAR);
		if ((getStatus() == 2)&&(year > 2000) && (getTime() > 1000000)&&(getTime() < System.currentTimeMillis())) {		
			return true;
		}
		return false;
	}
}
