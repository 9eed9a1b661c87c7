/*
 * Decodes one event-log record. Bytes 0 to 4 hold the year offset from 2000, the month counted
 * from 1, the day, the hour and the minute, and initDate turns them into epoch milliseconds in a
 * fixed GMT+01:00 zone. Byte 5 is a bitmask of eight relay states. The byte-array constructor
 * copies its input and then runs init, which sets the time before it reads the relays.
 */
package torronex.Device.EABox;

import torronex.Device.Common.BitTool;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 *
 *
 * Ereignisspeicher
 *
 */
public class EABoxEventData {
   long time = 0;
   boolean relais[] = new boolean[8];
   byte data[] = null;
   static long basicTime = 0;

   public EABoxEventData() {

   }

   public EABoxEventData(byte[] d) {
      data = new byte[d.length];
      System.arraycopy(d, 0, data, 0, d.length);
      init();
   }

   public void init() {
      initDate();
      for(int i = 0; i < relais.length; i++) {
          relais[i] = false;
      }
      // Bit i of byte 5 sets relais[i], so 0x05 switches on relays 0 and 2 only; data must
      // therefore hold at least six bytes.
      byte b = data[5];
      for(int i = 0; i < 8; i++) {
         if((b & (1 << i)) > 0) {
            relais[i] = true;
         }
         else {
            relais[i] = false;
         }
      }

   }

   public void initDate() {
      // Month byte 1 becomes Calendar value 0 (January), and the year byte is added to 2000 below.
      int year = BitTool.uInt(data[0]);
      int month = BitTool.uInt(data[1])-1;
      int day = BitTool.uInt(data[2]);
      int hour = BitTool.uInt(data[3]);
      int minute = BitTool.uInt(data[4]);
      // The calendar starts at the current time, so seconds and milliseconds are cleared below;
      // that way the same five bytes always give the same timestamp.
      Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
      calendar.set(Calendar.YEAR, 2000+year);
      calendar.set(Calendar.MONTH, month);
      calendar.set(Calendar.DAY_OF_MONTH, day);
      calendar.set(Calendar.HOUR_OF_DAY, hour);
      calendar.set(Calendar.MINUTE, minute);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
      time = calendar.getTimeInMillis();
   }

   public long getTime() {
      return time;
   }

   public int getTimeInt() {
      // Whole seconds since the epoch, truncated to fit an int.
      return (int) (time/1000);
   }


   public boolean getRelais(int index) {
      return relais[index];
   }

   public boolean isOK() {
       Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
       calendar.setTimeInMillis(getTime());
       int year = calendar.get(Calendar.YEAR);
       // Both bounds are strict, so a year byte of 0 (year 2000) is rejected, as is any year from
       // 2100 on.
       if(year > 2000 && year < 2100) {
          return true;
       }
       else {
          return false;
       }
   }
   // gleichheit der Zeit ;)
   public boolean equals(Object object) {
      // Relay states are not compared, so two records with the same minute count as equal whatever
      // their relays.
      if(!(object instanceof EABoxEventData)) {
          return false;
      }
      EABoxEventData o = (EABoxEventData) object;
      if(o.getTime() ==  getTime()) {
          return true;
      }
      return false;
   }

}
