/*
 * Holds four impulse input channels for one AD44Device, each with a name, unit, weight and current
 * value. init loads the settings from device parameters by key, and write emits the same keys as
 * text lines, so output from write can be read back by init.
 */
package torronex.Device.AD44;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class ImpulsInput {
   public static final int STATE_MAX_VALUE = 8;
   AD44Device device = null;
   String[] impulsName = new String[4];
   double[] value = new double[4];
   double[] weight = new double[4];

   int deviceAddress = 0;
   boolean readed = false;
   String[] unit = new String[4];

   public ImpulsInput(AD44Device device) {
      this.device = device;
   }

   /**
    * Liest Namen, Einheit und Gewichtung der Kanäle aus den Geräteparametern.
    */
   protected void init() {
      // Every loop here is bounded by impulsName.length, so unit, weight and value need at least
      // as many entries as impulsName if the arrays are replaced through the setters.
      for (int i = 0; i < impulsName.length; i++) {
         // A missing name falls back to "Kanal 1" to "Kanal 4" for indexes 0 to 3.
         impulsName[i] = device.getParaString("II_Name_" + i, "Kanal "
               + (i + 1));
         unit[i] = device.getParaString("II_Unit_" + i, "");
         weight[i] = device.getParaDouble("II_Weight_" + i);
         if (impulsName[i] != null)
            impulsName[i] = impulsName[i].trim();
         // Values are reset to 0 on each init and are never written out by write.
         value[i] = 0;
      }
   }

   /**
    * Schreibt die Parameter in den Stream.
    */
   public void write(OutputStreamWriter f) throws IOException {
      for (int i = 0; i < impulsName.length; i++) {
         // Each setting becomes one key=value line ended by CR LF, e.g. "II_Weight_2=1.5".
         f.write("II_Name_" + i + "=" + device.nvl(impulsName[i]) + "\r\n");
         f.write("II_Unit_" + i + "=" + device.nvl(unit[i]) + "\r\n");
         f.write("II_Weight_" + i + "=" + weight[i] + "\r\n");
      }
   }

   public AD44Device getDevice() {
      return device;
   }

   public void setDevice(AD44Device device) {
      this.device = device;
   }

   /**
    * Returns the array itself, not a copy, so callers that change its elements change this object.
    */
   public String[] getImpulsName() {
      return impulsName;
   }

   public void setImpulsName(String[] impulsName) {
      this.impulsName = impulsName;
   }

   public void setImpulsName(int index, String impulsName) {
      if (impulsName != null)
         this.impulsName[index] = impulsName.trim();
      else
         this.impulsName[index] = impulsName;
   }

   public double[] getValue() {
      return value;
   }

   public void setValue(double[] value) {
      this.value = value;
   }

   public void setValue(int index, double value) {
      this.value[index] = value;
   }

   public double[] getWeight() {
      return weight;
   }

   public void setWeight(double[] weight) {
      this.weight = weight;
   }

   public void setWeight(int index, double weight) {
      this.weight[index] = weight;
   }

   public String[] getUnit() {
      return unit;
   }

   public void setUnit(String[] unit) {
      this.unit = unit;
   }

   public void setUnit(int index, String unit) {
      this.unit[index] = unit;
   }

   public int getDeviceAddress() {
      return deviceAddress;
   }

   public void setDeviceAddress(int deviceAddress) {
      this.deviceAddress = deviceAddress;
   }

   public boolean isReaded() {
      return readed;
   }

   public void setReaded(boolean readed) {
      this.readed = readed;
   }
}
