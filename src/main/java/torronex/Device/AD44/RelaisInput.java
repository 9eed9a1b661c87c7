/*
 * Keeps the names and on/off states of four relay inputs for one AD44Device; init loads the names
 * from device parameters under "RI_Name_" keys, and writeMap puts them back under the same keys.
 */
package torronex.Device.AD44;

import java.io.IOException;
import java.util.HashMap;

/**
 * Relais-Eingänge mit Namen und Schaltzustand.
 */
public class RelaisInput {
   public static final int STATE_MAX_VALUE = 8;
   AD44Device device = null;

   String[] relaisName = new String[4];

   boolean[] value = new boolean[4];

   int deviceAddress = 0;

   boolean readed = false;

   public RelaisInput(AD44Device device) {
      this.device = device;
   }

   /**
    * Liest die Kanalnamen aus den Geräteparametern.
    */
   protected void init() {
      // The loop bound is relaisName.length, so value needs at least as many entries if relaisName
      // is replaced.
      for (int i = 0; i < relaisName.length; i++) {
         // A missing name falls back to "Kanal 1" to "Kanal 4".
         relaisName[i] = device.getParaString("RI_Name_" + i, "Kanal "
               + (i + 1));
         if (relaisName[i] != null)
            relaisName[i] = relaisName[i].trim();
         // States are reset to off on each init and are never written to the map.
         value[i] = false;
      }
   }

   /**
    * Schreibt die Parameter in die Map.
    */
   public void  writeMap(HashMap<String, Object> map) throws IOException {
      for (int i = 0; i < relaisName.length; i++) {
         map.put("RI_Name_" + i, device.nvl(relaisName[i]));
      }
   }

   public AD44Device getDevice() {
      return device;
   }

   public void setDevice(AD44Device device) {
      this.device = device;
   }

   /**
    * Returns the internal array, so element changes made by callers affect this object.
    */
   public String[] getRelaisName() {
      return relaisName;
   }

   public void setRelaisName(String[] relaisName) {
      this.relaisName = relaisName;
   }

   public void setRelaisName(int index, String relaisName) {
      if (relaisName != null)
         this.relaisName[index] = relaisName.trim();
      else
         this.relaisName[index] = relaisName;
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
