/*
 * Decodes one day block. Byte 0 is a period count, and bytes 1 to 6 give the day, month, century,
 * year, hour and minute of the start time in GMT+01:00. From byte 7 on, the block holds
 * consecutive 17-byte records, each covering one 15-minute period. initDate must run before
 * initData, because record times are counted forward from time.
 */
package torronex.Device.EABox;

import torronex.Device.Common.BitTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 *
 * Ein Tageblock (15-Minutendaten)
 *
 */
public class EABoxPeriodBlock {
   byte data[] = null;
   long time = 0;
   int periodCount = 0;
   ArrayList<EABoxData> eaBoxData = null;

   public EABoxPeriodBlock(byte[] d) {
      data = new byte[d.length];
      System.arraycopy(d,0,data,0,d.length);
      // The cast keeps the byte signed, so stored values above 127 come out negative.
      periodCount = (int) data[0];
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
      return (int) (time/1000);
   }

   public void initDate() {
      int day = BitTool.uInt(data[1]);
      int month = BitTool.uInt(data[2])-1;
      int century = BitTool.uInt(data[3]);
      int year = BitTool.uInt(data[4]);
      int hour = BitTool.uInt(data[5]);
      int minute = BitTool.uInt(data[6]);
      Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
      // Century 20 and year 7 give year 2007.
      calendar.set(Calendar.YEAR, century*100+year);
      calendar.set(Calendar.MONTH, month);
      calendar.set(Calendar.DAY_OF_MONTH, day);
      calendar.set(Calendar.HOUR_OF_DAY, hour);
      calendar.set(Calendar.MINUTE, minute);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
      time = calendar.getTimeInMillis();
   }

   public void initData() {
      Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
      calendar.setTimeInMillis(time);
      eaBoxData = new ArrayList<EABoxData>();
      EABoxData d = null;
      byte b[] = new byte[17];
      // Only records that fit completely are read: with 41 bytes, max is 24, so records start at 7
      // and 24 and the loop stops at 41.
      int max = data.length-17;
      for(int i = 7; i <= max; i+= 17) {
         try {
            System.arraycopy(data,i,b,0,17);
         }
         catch(Exception e) {
            System.err.println("i=:"+i+" d:"+data.length);
            BitTool.show(data);
            e.printStackTrace();
            System.exit(0);
         }
         // Each record is stamped with the current slot time before validation.
         d = new EABoxData(calendar.getTimeInMillis(),b,false);
         if(d.isOK()) {
           eaBoxData.add(d);
         }
         // The clock advances even for rejected records, so later records keep their own 15-minute
         // slot.
         calendar.add(Calendar.MINUTE,15);
      }
   }

   public ArrayList<EABoxData> eaBoxData() {
      return eaBoxData;
   }

}
