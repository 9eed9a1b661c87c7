/*
 * Parses a day block: bytes 0 to 3 give century, year, month and day, and each following 17-byte
 * record becomes an EABoxData stamped at midnight GMT+01:00 plus 15 minutes per slot. initDate
 * must run before initData, because initData reads the time that initDate sets.
 */
package torronex.Device.EABox;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EABoxDayBlock {

	byte[] data = null;
	long time = 0;
	ArrayList<EABoxData> eaBoxData = null;
	
	public EABoxDayBlock(byte[] d) {
		data = new byte[d.length];
		System.arraycopy(d,0,data,0,d.length);
		initDate();
		initData();
	}
	public Date getDate() {
		return new Date(time);
	}
	
	public long getTime() {
		return time;
	}
	
	public int getTimeInt() {
		return (int)(time/1000);
	}
	public void initDate() {
		int century	= data[ 0];
		int year	= data[ 1];
		int month	= data[ 2] - 1;
		int day		= data[ 3];
		Calendar calendar = Calendar.getInstance(
				TimeZone.getTimeZone("GMT+01:00"),
				Locale.GERMANY);		
		// Year is century*100+year, so 20 and 5 give 2005; month byte 1 maps to Calendar index 0.
		calendar.set(Calendar.YEAR, 		century * 100 + year);
		calendar.set(Calendar.MONTH,		month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, 	0);
		calendar.set(Calendar.MINUTE, 		0);
		calendar.set(Calendar.SECOND, 		0);
		calendar.set(Calendar.MILLISECOND, 	0);
		time = calendar.getTimeInMillis();
	}
	
	public int getStatus() {
		return data[16];
	}

	public void initData()  {
		Calendar calendar = Calendar.getInstance(
				TimeZone.getTimeZone("GMT+01:00"),
				Locale.GERMANY);		
		calendar.setTimeInMillis(time);
		eaBoxData = new ArrayList<EABoxData>();
		EABoxData d = null;
		// b can be reused on each pass because EABoxData copies its bytes.
		byte[] b = new byte[17];
		for (int i = 17 ; i < data.length ; i+=17) {
			System.arraycopy(data,i,b,0,17);
			d = new EABoxData(calendar.getTimeInMillis(), b, true);
			if (d.isOK())
				eaBoxData.add(d);
			// The clock advances for rejected records too, so slot k sits 15*(k-1) minutes after
			// midnight.
			calendar.add(Calendar.MINUTE, 15);
		}
	}
	
	public ArrayList<EABoxData> eaBoxData() {
		return eaBoxData;
	}
}
