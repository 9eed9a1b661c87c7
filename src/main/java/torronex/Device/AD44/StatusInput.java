/*
 * Keeps the names, normally-open settings and current states of four status inputs for one
 * AD44Device. init loads the names and settings from device parameters, and writeMap puts them
 * back under the same "SI_" keys, while the states are only held in memory.
 */
package torronex.Device.AD44;

import java.io.IOException;
import java.util.HashMap;

/**
 * Status-Eingänge mit Namen, Ruhezustand (Schließer/Öffner) und Wert.
 */
public class StatusInput {
   public static final int STATE_MAX_VALUE = 8;
   AD44Device device = null;

   String[] statusName = new String[4];

   boolean[] normalyOpen = new boolean[4];

   boolean[] value = new boolean[4];

   
   int deviceAddress = 0;

   boolean readed = false;

   public StatusInput(AD44Device device) {
      this.device = device;
   }

   /**
    * Liest Namen und Ruhezustand der Kanäle aus den Geräteparametern.
    */
   protected void init() {
      // The loop runs over statusName.length, so normalyOpen and value need at least that many
      // entries if statusName is replaced.
      for (int i = 0; i < statusName.length; i++) {
         // A missing name falls back to "Kanal 1" to "Kanal 4".
         statusName[i] = device.getParaString("SI_Name_" + i, "Kanal "
               + (i + 1));
         normalyOpen[i] = device.getParaBoolean("SI_Status_NormalyOpen_" + i);
         if (statusName[i] != null)
            statusName[i] = statusName[i].trim();
         // States are reset to false on each init.
         value[i] = false;
      }
   }

   /**
    * Schreibt die Parameter in die Map.
    */
   public void writeMap(HashMap<String, Object> map) throws IOException {
      for (int i = 0; i < statusName.length; i++) {
         map.put("SI_Name_" + i, device.nvl(statusName[i]));
         // The flag is autoboxed into the map as a Boolean, not turned into text.
         map.put("SI_Status_NormalyOpen_" + i, normalyOpen[i]);
      }
   }

   public AD44Device getDevice() {
      return device;
   }

   public void setDevice(AD44Device device) {
      this.device = device;
   }

   public String[] getStatusName() {
      return statusName;
   }

   public void setStatusName(String[] statusName) {
      this.statusName = statusName;
   }

   public void setStatusName(int index, String statusName) {
      if (statusName != null)
         this.statusName[index] = statusName.trim();
      else
         this.statusName[index] = statusName;
   }

   public boolean[] getValue() {
      return value;
   }

   public void setValue(boolean[] value) {
      this.value = value;
   }

   public void setValue(int index, boolean value) {
      this.value[index] = value;
   }

   /**
    * Returns the internal array, so element changes made by callers change this object's settings.
    */
   public boolean[] getNormalyOpen() {
      return normalyOpen;
   }

   public void setNormalyOpen(boolean[] normalyOpen) {
      this.normalyOpen = normalyOpen;
   }

   public void setNormalyOpen(int index, boolean normalyOpen) {
      this.normalyOpen[index] = normalyOpen;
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
