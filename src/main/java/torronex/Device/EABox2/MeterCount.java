/*
 * Keeps eight meter channels, each with a name, a unit and a long count. Names and units are
 * filled from the device's parameters when the object is constructed.
 */
package torronex.Device.EABox2;

public class MeterCount
{
  EABox2Device device = null;

  String[] channelName = new String[8];

  String[] unit = new String[8];
  long[] values = new long[8];

  boolean readed = false;

  public MeterCount(EABox2Device device)
  {
    this.device = device;
    // The kWh unit set here is replaced by init, which reads AV_Unit_i with imp as its default. A
    // non-null device is therefore needed at construction.
    for (int i=0; i<values.length;i++)
    {
      values[i] = 0;
      unit[i]="kWh";
    }
    init();
  }

  public int length()
  {
    return values.length;
  }

  protected void init()
  {
    for (int i = 0; i < channelName.length; i++)
    {
      // Channel names default to Kanal 1 to Kanal 8 and are trimmed when not null.
      channelName[i] =  device.getParaString("AV_ChannelName_" + i,"Kanal "+(i+1));
      if (channelName[i] != null) { channelName[i]=channelName[i].trim(); }
      unit[i] =  device.getParaString("AV_Unit_" + i,"imp");
    }
  }

  public void setDevice(EABox2Device device)
  {
    this.device = device;
  }

  public EABox2Device getDevice()
  {
    return device;
  }

  public String[] getChannelName()
  {
    return channelName;
  }

  public void setChannelName(String[] channelName)
  {
    this.channelName = channelName;
  }

  public void setChannelName(int index,String channelName)
  {
    if (channelName != null) { this.channelName[index] = channelName.trim(); }
    else { this.channelName[index] = channelName; }
  }

  public String[] getUnit()
  {
    return unit;
  }

  public void setUnit(String[] unit)
  {
    this.unit = unit;
  }

  public void setUnit(int index,String unit)
  {
    this.unit[index] = unit;
  }

  /**
   * Returns the internal array, so writes by the caller change the stored counts.
   */
  public long[] getValues()
  {
    return values;
  }

  public void setValues(long[] value)
  {
    this.values = value;
  }

  /**
   * index must lie in 0 to 7 while the default arrays are in use.
   */
  public void setValue(int index, long value)
  {
    values[index] = value;
  }

  public long getValue(int index)
  {
    return values[index];
  }

  public boolean isReaded()
  {
    return readed;
  }

  public void setReaded(boolean readed)
  {
    this.readed = readed;
  }
}
