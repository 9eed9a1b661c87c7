/*
 * Holds a configuration mask, an address range and counts derived from a memory size. The mask
 * selects four flags: max, min, mittel and momentan. The three-argument constructor and the
 * four-argument setConfig both decode the mask and recompute memorySize, maxFileNr and maxRecNr
 * from memory. getByteCount turns the flags into a byte count.
 */
package torronex.Device.EABox2;

public class LPConfig
{
  EABox2Device device = null;

  int config = 0;

  boolean momentan = false;
  boolean mittel = false;
  boolean min = false;
  boolean max = false;

  long memorySize = 0;
  int maxFileNr = 0;
  int maxRecNr = 0;

  long firstAddress = 0;
  long lastAddress = 0;
  long memory = 0;


  public LPConfig(EABox2Device device,int config)
  {
    this(device, config,0);
  }
  public LPConfig(EABox2Device device,int config,long memory)
  {
    this.config = config;
    this.device = device;
    this.memory = memory;

    // 4097 is subtracted, the rest is halved and cut into blocks of 10000. Example: memory 24577
    // gives memorySize 20480 and t 10240. maxFileNr is then 10240/10000+1 = 2, and maxRecNr is
    // 10240-10000 = 240.
    memorySize = memory - (4096 + 1);
    maxFileNr = (int)(memorySize/2/10000)+1;
    int t = (int)(memorySize/2);
    maxRecNr = t-(maxFileNr-1)*10000;

    // Bits 1, 2, 4 and 8 select max, min, mittel and momentan. Only true is set here, because the
    // flags start false.
    if ((config&1) > 0)
    { max = true; }
    if ((config&2) > 0)
    { min = true; }
    if ((config&4) > 0)
    { mittel = true; }
    if ((config&8) > 0)
    { momentan = true; }
  }

  public int getConfig()
  {
    return config;
  }

  /**
   * Rewrites all four flags from the mask but leaves the addresses, memory and derived counts
   * unchanged.
   */
  public void setConfig(int config)
  {
    this.config = config;
    if ((config&1) > 0)
    { max = true; }
    else
    { max = false; }
    if ((config&2) > 0)
    { min = true; }
    else
    { min = false; }
    if ((config&4) > 0)
    { mittel = true; }
    else
    { mittel = false; }
    if ((config&8) > 0)
    { momentan = true; }
    else
    { momentan = false; }
  }

  public void setConfig(int config,long firstAddress,long lastAddress,long memory)
  {
    this.config = config;
    this.firstAddress = firstAddress;
    this.lastAddress = lastAddress;
    this.memory = memory;

    if ((config&1) > 0)
    { max = true; }
    else
    { max = false; }
    if ((config&2) > 0)
    { min = true; }
    else
    { min = false; }
    if ((config&4) > 0)
    { mittel = true; }
    else
    { mittel = false; }
    if ((config&8) > 0)
    { momentan = true; }
    else
    { momentan = false; }

    memorySize = memory - (4096 + 1);
    maxFileNr = (int)(memorySize/2/10000)+1;
    int t = (int)(memorySize/2);
    maxRecNr = t-(maxFileNr-1)*10000;
  }

  public boolean isMomentan()
  {
    return momentan;
  }

  public void setMomentan(boolean momentan)
  {
    this.momentan = momentan;
  }

  public boolean isMittel()
  {
    return mittel;
  }

  public void setMittel(boolean mittel)
  {
    this.mittel = mittel;
  }

  public boolean isMin()
  {
    return min;
  }

  public void setMin(boolean min)
  {
    this.min = min;
  }

  public boolean isMax()
  {
    return max;
  }

  public void setMax(boolean max)
  {
    this.max = max;
  }

  public long getMemorySize()
  {
    return memorySize;
  }

  public void setMemorySize(int memorySize)
  {
    this.memorySize = memorySize;
  }

  public int getMaxFileNr()
  {
    return maxFileNr;
  }

  public void setMaxFileNr(int maxFileNr)
  {
    this.maxFileNr = maxFileNr;
  }

  public int getMaxRecNr()
  {
    return maxRecNr;
  }

  public void setMaxRecNr(int maxRecNr)
  {
    this.maxRecNr = maxRecNr;
  }

  /**
   * 20 bytes plus 32 per selected flag. Mask 5 (max and mittel) gives 84, and all four flags give
   * 148.
   */
  public int getByteCount()
  {
    int ret = 20;

    if (isMax()) {ret += 32;}
    if (isMin()) {ret += 32;}
    if (isMittel()) {ret += 32;}
    if (isMomentan()) {ret += 32;}

    return ret;
  }

  public long getFirstAddress()
  {
    return firstAddress;
  }

  public void setFirstAddress(long firstAddress)
  {
    this.firstAddress = firstAddress;
  }

  public long getLastAddress()
  {
    return lastAddress;
  }

  public void setLastAddress(long lastAddress)
  {
    this.lastAddress = lastAddress;
  }

  public long getMemory()
  {
    return memory;
  }

  /**
   * Stores memory only. memorySize, maxFileNr and maxRecNr keep their earlier values until the
   * four-argument setConfig runs.
   */
  public void setMemory(long memory)
  {
    this.memory = memory;
  }
}
