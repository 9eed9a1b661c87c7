/*
 * Represents one program step as a time and a temperature, built from numbers or parsed from a
 * text line, and converts the temperature to and from hundredths.
 */
package torronex.Device.AD44;

import java.math.BigDecimal;

import torronex.Tools.MyTokenizer;
import torronex.Tools.Toolbox;

public class ProgramRow {
   long time = 0;

   double temperature = 0;
   
   boolean isValid = false;

   public long getTime() {
      return time;
   }

   public void setTime(long time) {
      this.time = time;
   }

   public double getTemperature() {
      return temperature;
   }

   public int getTemperatureInt() {
    // BigDecimal.valueOf works from the decimal text of the double, so 0.29 yields 29 where 0.29 *
    // 100 would truncate to 28; extra digits are cut, e.g. 21.567 gives 2156.
    return BigDecimal.valueOf(temperature).movePointRight(2).intValue();
 }

   public void setTemperature(double temperature) {
      this.temperature = temperature;
   }

   public ProgramRow(long time, double temperature) {
      this.time = time;
      this.temperature = temperature;
   }

   public ProgramRow(long time, int temperatureInt) {
      this.time = time;
      this.temperature = (temperatureInt) / 100.0;
   }
   /**
    * Liest eine Zeile im Format "Zeit,Temperatur", wobei die Zeit als
    * yyMMddHH oder yyyyMMddHH angegeben ist.
    */
   public ProgramRow(String row) {
      if (row != null && row.indexOf(",") > 0) {
         MyTokenizer t = new MyTokenizer(row,",");
         String ts = t.get(0); 
         time= Toolbox.getUTC(ts,"yyMMddHH"); 
         // A result of 0 counts as a failed parse, so the four-digit year pattern is tried next.
         if(time==0) time= Toolbox.getUTC(ts,"yyyyMMddHH");
         temperature= t.getDouble(1);
         if(time>0) isValid=true;
      }
    }

   public boolean isValid() {
      return isValid;
   }

   @Override
   public String toString() {
      return Toolbox.getTimeString("yyMMddHH",this.time)+","+this.temperature; 
   }
}
