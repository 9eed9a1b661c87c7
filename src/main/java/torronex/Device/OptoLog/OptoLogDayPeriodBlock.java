/*
 * Parses a block of 96 period values for one day: bytes 1-4 give day, 1-based month, century and
 * year, read unsigned, for midnight in GMT+01:00, and 96 big-endian 16-bit values from offset 5
 * become DataRows 15 minutes apart. Slots holding 0xffff get no row. optoLogDayPeriodData()
 * returns a fresh list holding only rows stamped at or after the from time given to the
 * constructor. The date byte order and unsigned reads differ from OptoLogDayBlock.
 */
package torronex.Device.OptoLog;

import torronex.DataRow;
import torronex.Device.Common.BitTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OptoLogDayPeriodBlock {
	byte []data = null;
	long time = 0;
	int periodCount = 0;
	long from = 0;
	ArrayList <DataRow> optoLogDayPeriodData = null; 
	public OptoLogDayPeriodBlock(byte [] d, long from){
		data = new byte [d.length];
		System.arraycopy(d, 0, this.data, 0, d.length);
		this.periodCount = data[0];
		// Lower time bound in milliseconds used to filter rows when they are read out.
		this.from = from;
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
		int day = BitTool.uInt(data[1]);
		int month = BitTool.uInt(data[2]) - 1;
		int century = BitTool.uInt(data[3]);
		int year = BitTool.uInt(data[4]);
		int hour = 0 ;
		int minute = 0 ;
		Calendar calendar = Calendar.getInstance (TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
		calendar.set(Calendar.YEAR, century * 100 + year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DATE, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		time = calendar.getTimeInMillis ();
	}
	public void initData(){
		Calendar calendar = Calendar.getInstance (TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
		calendar.setTimeInMillis (time);
		optoLogDayPeriodData = new ArrayList<DataRow>();
		DataRow d = null;
		double v1 = 0 ;
		// 96 slots of 15 minutes cover 24 hours, so the buffer needs at least 5 + 192 = 197 bytes.
		for (int i = 0; i < 96; i++){
			d = new DataRow(calendar.getTimeInMillis ());
			v1 = getChannelValue (i);
			// Only 0xffff (65535) is skipped, since no 16-bit value can be larger.
			if (v1 < 0xffff){
				d.setValue(v1);
				optoLogDayPeriodData.add(d);
			}
			// Advances for every slot, so rows after a skipped value keep their own slot time.
			calendar.add(Calendar.MINUTE, 15);
		}
	}
	public  double getChannelValue(int i){
		double ret = 0;
		byte []b = new byte [2];
		// Example: value 3 is read from bytes 11 and 12.
		System.arraycopy(data,  5  + 2 * i, b, 0, 2);
		ret = readShortHILO (b);
		return ret;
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

	/**
	 * Builds a new list on every call, so changing it does not affect the stored rows.
	 */
	public ArrayList <DataRow> optoLogDayPeriodData(){
		ArrayList <DataRow> list = new ArrayList <DataRow>();
		for (DataRow r: optoLogDayPeriodData){
			if (r.getTime() >= from)
				list.add(r);
		}
		return list;
	}
}
