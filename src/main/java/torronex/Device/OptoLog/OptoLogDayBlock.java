/*
 * Parses a day block whose first bytes give century, year, 1-based month and day, turned into
 * midnight in GMT+01:00. Records of 17 bytes from offset 17 on are each stamped one device
 * interval after the previous and kept only if OptoLogData.isOK accepts them. Rejected records
 * still advance the clock, so every kept record carries the time of its own slot.
 */
package torronex.Device.OptoLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OptoLogDayBlock {
	byte []data = null;
	long time = 0;
	OptoLogDevice device = null;
	ArrayList <OptoLogData> optoLogData = null; 
	
	public OptoLogDayBlock(OptoLogDevice device, byte [] d){
		this.device = device;
		data = new byte [d.length];
		System.arraycopy(d, 0, this.data, 0, d.length);
		initDate ();
		initData ();
	}
	public  Date getDate(){
		return new Date (this.time);
	}
	public  long getTime(){
		return time;
	}
	public  int getTimeInt(){
		return (int)(time / 1000);
	}
	
	public  void initDate (){
		// Date bytes are read signed, so values above 127 turn negative.
		int century = data[0];
		int year = data[1];
		int month = data[2] - 1;
		int day = data[3];
		Calendar calendar = Calendar.getInstance (TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
		calendar.set(Calendar.YEAR, century * 100 + year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DATE, day);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		time = calendar.getTimeInMillis ();
	}
	public int getStatus(){
		return data[16];
	}
	
	public void initData(){
		Calendar calendar = Calendar.getInstance (TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
		calendar.setTimeInMillis (time);
		optoLogData = new ArrayList<OptoLogData>();
		OptoLogData d = null;
		// One scratch array is reused; OptoLogData copies it in its constructor, so earlier
		// records are not overwritten.
		byte []b = new byte [17];
		for (int i = 17; i < data.length; i += 17){
			System.arraycopy(data, i, b, 0, 17);
			d = new OptoLogData (calendar.getTimeInMillis(), b, false);
			if (d.isOK())
				optoLogData.add(d);
			// Advances for every slot, accepted or not.
			calendar.add(Calendar.MINUTE, device.getInterval());
		}
	}
	public ArrayList <OptoLogData> optoLogData(){
		return optoLogData;
	}
	}
