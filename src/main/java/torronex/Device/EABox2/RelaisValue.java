/*
 * Holds twelve relay channels of the device, each with a name and an on/off state, plus a present
 * value and a configuration value. It writes the names and configuration into a parameter map. The
 * single-value setters store the new value and return what DataChanged.isDirty reports for the old
 * and new value.
 */
package torronex.Device.EABox2;

import torronex.Gui.Device.EABox2.DataChanged;

import java.io.IOException;
import java.util.HashMap;

public class RelaisValue
{

  public static final int STATE_MAX_VALUE = 8;

  EABox2Device device = null;

  String[] relaisName = new String[12];
  /**
   * STATE_MAX_VALUE + 4 gives 12, the length of relaisName, so init's loop stays within both
   * arrays.
   */
  boolean[] onOff = new boolean[STATE_MAX_VALUE + 4];
  int relaisPresent = -1;
  int relaisKonfig = 0;

  int deviceAddress = 0;

  boolean readed = false;

  DataChanged changed = new DataChanged();

  /**
   * The constructor does not call init, so names stay null until init runs.
   */
  public RelaisValue(EABox2Device device)
  {
    this.device = device;
  }

  protected void init()
  {
    for (int i = 0; i < relaisName.length; i++)
    {
      relaisName[i] = device.getParaString("RI_Name_" + i,
          "Kanal " + (i + 1));
      if (relaisName[i] != null)
      {
        relaisName[i] = relaisName[i].trim();
      }
      onOff[i] = false;
    }
  }

  public void writeMap(HashMap<String, Object> map) throws
      IOException
  {

    map.put("RI_Present",relaisPresent);
    map.put("RI_Konfig",relaisKonfig);

    // Names go under RI_Name_0 to RI_Name_11, the same keys init reads them from, and each is
    // passed through the device's nvl.
    for (int i = 0; i < relaisName.length; i++)
    {
      map.put("RI_Name_"+i,device.nvl(relaisName[i]));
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

  public void setRelaisName(String[] relaisName)
  {
    this.relaisName = relaisName;
  }

  public String[] getRelaisName()
  {
    return relaisName;
  }

  public boolean setRelaisName(int index, String relaisName)
  {
    // A null name throws NullPointerException at trim. Otherwise the trimmed name is compared with
    // the old one and stored.
    String name = relaisName.trim();
    boolean ret = changed.isDirty(this.relaisName[index],name);
    this.relaisName[index] = name;
    return ret;
  }

  public boolean[] getOnOff()
  {
    return onOff;
  }

  public void setOnOff(boolean[] value)
  {
    this.onOff = value;
  }

  public boolean setOnOff(int index, boolean value)
  {
    boolean ret = changed.isDirty(onOff[index],value);
    onOff[index] = value;
    return ret;
  }

  public void setDeviceAddress(int deviceAddress)
  {
    this.deviceAddress = deviceAddress;
  }

  public int getDeviceAddress()
  {
    return deviceAddress;
  }

  public void setReaded(boolean readed)
  {
    this.readed = readed;
  }

  public boolean isReaded()
  {
    return readed;
  }

  public void setRelaisPresent(int relaisPresent)
  {
    this.relaisPresent = relaisPresent;
  }

  public int getRelaisPresent()
  {
    return relaisPresent;
  }

  public int getRelaisKonfig()
  {
    return relaisKonfig;
  }

  public boolean setRelaisKonfig(int relaisKonfig)
  {
    boolean ret = changed.isDirty(this.relaisKonfig,relaisKonfig);
    this.relaisKonfig = relaisKonfig;
    return ret;
  }

}
