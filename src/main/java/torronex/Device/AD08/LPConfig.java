/*
 * Describes a logger's recording setup: the config bit mask selects which value blocks (max, min,
 * mittel, momentan) each record holds, and the memory size is turned into a file count and a
 * record count for the last file. Both constructors and the four-argument setConfig derive all of
 * these, while setConfig with the mask alone updates only the flags and leaves the sizes as they
 * were.
 */
package torronex.Device.AD08;

public class LPConfig
{
  int config=0;
  boolean momentan=false;
  boolean mittel=false;
  boolean min=false;
  boolean max=false;
  AD08Device device=null;
  long memorySize=0;
  int maxFileNr=0;
  int maxRecNr=0;
  long firstAddress=0;
  long lastAddress=0;
  
  long memory=0;

  public LPConfig(AD08Device device,int config)
  {
	  this(device,config,0);
  }

  public LPConfig(AD08Device device,int config,long memory)
  {
	  this.config=config;
	  this.device=device;
	  this.memory=memory;
	  // memory is split into files of 10000 records of 2 bytes each
	  memorySize=memory-4097;
	  // E.g. memory 34097 gives memorySize 30000, i.e. 15000 two-byte records, so maxFileNr is
	  // 15000/10000+1=2 and maxRecNr is 15000-10000=5000 in the last file.
	  maxFileNr=(int)(memorySize/2/10000)+1;
	  int t=(int)(memorySize/2);
	  maxRecNr=t-(maxFileNr-1)*10000 ;
	  // Bit 0 selects max, bit 1 min, bit 2 mittel and bit 3 momentan; flags are only switched on
	  // here, which is enough on a fresh object.
	  if((config &0x01)>0)
		  max=true;
	  if((config &0x02)>0)
		  min=true;
	  if((config &0x04)>0)
		  mittel=true;
	  if((config &0x08)>0)
		  momentan=true;

  }
  public int getConfig()
  {
	  return config;
  }

  public void setConfig(int config)
  {
	  this.config=config;
	  // Unlike the constructor, this also clears each flag whose bit is off.
	  if((config &0x01)>0)
		  max=true;
	  else
		  max=false;
	  if((config &0x02)>0)
		  min=true;
	  else
		  min=false;
	  if((config &0x04)>0)
		  mittel=true;
	  else
		  mittel=false;
	  if((config &0x08)>0)
		  momentan=true;
	  else
		  momentan=false;
	  
  }

  public void setConfig(int config,long firstAddress,long lastAddress,long memory)
  {
	  this.config=config;
	  this.firstAddress=firstAddress;
	  this.lastAddress=lastAddress	;
	  this.memory=memory;
	  if((config &0x01)>0)
		  max=true;
	  else
		  max=false;
	  if((config &0x02)>0)
		  min=true;
	  else
		  min=false;
	  if((config &0x04)>0)
		  mittel=true;
	  else
		  mittel=false;
	  if((config &0x08)>0)
		  momentan=true;
	  else
		  momentan=false;
	  memorySize=memory-4097;
	  maxFileNr=(int)(memorySize/2/10000)+1;
	  int t=(int)(memorySize/2);
	  maxRecNr=t-(maxFileNr-1)*10000 ;
	  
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
/**
 * Setting memorySize does not recompute maxFileNr or maxRecNr.
 */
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

// record length: 20 bytes header plus 32 bytes per enabled value block
public int getByteCount()
{
  // E.g. config 0x05 enables max and mittel, giving 20+32+32=84 bytes.
  int ret=20;

  if(isMax())
          ret=ret+32;
  if(isMin())
          ret=ret+32;
  if(isMittel())
          ret=ret+32;
   if(isMomentan())
          ret=ret+32;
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

public void setMemory(long memory)
{
	this.memory = memory;
}

  
}
