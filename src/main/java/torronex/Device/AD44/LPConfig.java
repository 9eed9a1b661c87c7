/*
 * Decodes a bitmask of which long-term memory values are output (max, min, mean, instantaneous)
 * and derives from a memory size how many files and records that memory spans, at 10000 records
 * per file and 2 bytes per record. The four-argument setConfig recomputes both the flags and the
 * counts, while the one-argument setConfig only updates the flags.
 */
package torronex.Device.AD44;

/**
 * Diese Klasse enthält die Konfigurationsdaten zur Ausgabe der Langzeit-
 * Speicherdaten
 */
public class LPConfig {
   int config = 0;

   boolean momentan = false;

   boolean mittel = false;

   boolean min = false;

   boolean max = false;

   AD44Device device = null;

   long memorySize = 0;

   int maxFileNr = 0;

   int maxRecNr = 0;
   
   long firstAddress = 0;
   
   long lastAddress = 0;
   
   long memory = 0;

   /**
    * Konstruktor:
    * 
    * @param device Instanz von AD44Device
    * @param config Bitmaske der auszugebenden Werte
    */
   public LPConfig(AD44Device device, int config) {
     // Passes memory 0, which gives memorySize -4097, maxFileNr 1 and maxRecNr -2048 through the
     // integer division in the other constructor.
     this(device, config,0);
   }
   /**
    * Konstruktor:
    * 
    * @param device Instanz von AD44Device
    * @param config Bitmaske der auszugebenden Werte
    * @param memory Speichergröße
    */
   public LPConfig(AD44Device device, int config, long memory) {
      this.config = config;
      this.device = device;
      this.memory = memory;
      // Subtracts 256 * 16 + 1 = 4097 bytes before counting records.
      memorySize = memory - 256 * 16 - 1;
      // je 10000 Datensätze pro Datei, 2 Byte pro Adresse
      maxFileNr = (int) (memorySize / 2 / 10000) + 1;
      int t = (int) (memorySize / 2);
      maxRecNr = t - (maxFileNr - 1) * 10000;
      // Bit 0: Max, Bit 1: Min, Bit 2: Mittel, Bit 3: Momentan
      if ((config & 0x1) > 0)
         max = true;
      // The constructor only switches flags on; they start false, so unset bits leave them false.
      if ((config & 0x2) > 0)
         min = true;
      if ((config & 0x4) > 0)
         mittel = true;
      if ((config & 0x8) > 0)
         momentan = true;
   }

   public int getConfig() {
      return config;
   }

   /**
    * Each flag is set to true or false, so an earlier configuration is fully replaced, while
    * memorySize, maxFileNr and maxRecNr stay as they were.
    */
   public void setConfig(int config) {
      this.config = config;
      if ((config & 0x1) > 0)
         max = true;
      else
         max = false;
      if ((config & 0x2) > 0)
         min = true;
      else
         min = false;
      if ((config & 0x4) > 0)
         mittel = true;
      else
         mittel = false;
      if ((config & 0x8) > 0)
         momentan = true;
      else
         momentan = false;
   }

   public void setConfig(int config, long firstAddress, long lastAddress, long memory) {
      this.config = config;
      this.firstAddress = firstAddress;
      this.lastAddress = lastAddress;
      this.memory = memory;
      if ((config & 0x1) > 0)
         max = true;
      else
         max = false;
      if ((config & 0x2) > 0)
         min = true;
      else
         min = false;
      if ((config & 0x4) > 0)
         mittel = true;
      else
         mittel = false;
      if ((config & 0x8) > 0)
         momentan = true;
      else
         momentan = false;
      memorySize = memory - 256 * 16 - 1;

      maxFileNr = (int) (memorySize / 2 / 10000) + 1;
      int t = (int) (memorySize / 2);
      maxRecNr = t - (maxFileNr - 1) * 10000;
   }

   public boolean isMomentan() {
      return momentan;
   }

   /**
    * The single flag setters don't change config, so getConfig can then differ from the flags.
    */
   public void setMomentan(boolean momentan) {
      this.momentan = momentan;
   }

   public boolean isMittel() {
      return mittel;
   }

   public void setMittel(boolean mittel) {
      this.mittel = mittel;
   }

   public boolean isMin() {
      return min;
   }

   public void setMin(boolean min) {
      this.min = min;
   }

   public boolean isMax() {
      return max;
   }

   public void setMax(boolean max) {
      this.max = max;
   }

   public long getMemorySize() {
      return this.memorySize;
   }

   public void setMemorySize(int memorySize) {
      this.memorySize = memorySize;
   }

   public int getMaxFileNr() {
      return maxFileNr;
   }

   public void setMaxFileNr(int maxFileNr) {
      this.maxFileNr = maxFileNr;
   }

   public int getMaxRecNr() {
      return maxRecNr;
   }

   public void setMaxRecNr(int maxRecNr) {
      this.maxRecNr = maxRecNr;
   }

   /**
    * Record size in bytes is a 20-byte base plus 32 per selected value, e.g. config 0x5 (max and
    * mean) gives 20 + 32 + 32 = 84.
    */
   public int getByteCount() {
      int ret = 20;
      if (isMax())
         ret += 32;
      if (isMin())
         ret += 32;
      if (isMittel())
         ret += 32;
      if (isMomentan())
         ret += 32;
      return ret;
   }
   
   public long getFirstAddress() {
     return firstAddress;
   }

   public void setFirstAddress(long firstAddress) {
     this.firstAddress = firstAddress;
   }

   public long getLastAddress() {
     return lastAddress;
   }

   public void setLastAddress(long lastAddress) {
     this.lastAddress = lastAddress;
   }

   public long getMemory() {
     return memory;
   }

   /**
    * Changing memory here leaves memorySize, maxFileNr and maxRecNr unchanged; only the
    * four-argument setConfig recomputes them.
    */
   public void setMemory(long memory) {
     this.memory = memory;
   }
}
