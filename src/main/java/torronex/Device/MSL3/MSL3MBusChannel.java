/*
 * Represents one M-Bus channel of a device: its DIF/DIFE/VIF/VIFE identification, last value and
 * time, factor, unit and log flag. It is filled either from a DataRow or from a '#'-separated
 * parameter string that getChannelPara writes back in the same field order. The name and unique ID
 * are assigned on first read when unset.
 */
package torronex.Device.MSL3;

import torronex.DataRow;
import torronex.Tools.MyTokenizer;
import torronex.Tools.Toolbox;

public class MSL3MBusChannel {
  String name = null;
  long time = 0l;
  double value;
  int index = 0;
  int dif = 0;
  int dife = 0;
  int vif = 0;
  int vife = 0;
  boolean logData = false;
  String channelPara = null;
  MSL3MBusDevice device = null;
  String unit = null;
  double factor = 0.0;
  int mBusRowType = 0;
  boolean isDummy = false;
  String textValue = "";
  int uniqueID = 0;

  public MSL3MBusChannel(MSL3MBusDevice device) {
    this.device = device;
  }

  public MSL3MBusChannel(MSL3MBusDevice device, String channelPara) {
    this.device = device;
    this.channelPara = channelPara;
    init();
  }

  public MSL3MBusChannel(MSL3MBusDevice device, String name, DataRow dataRow, int index) {
    this.device = device;
    this.name = name;
    this.index = index;
    value = dataRow.getValue();
    time = dataRow.getTime();
    dif = dataRow.getDIF();
    dife = dataRow.getDIFE();
    vif = dataRow.getVIF();
    vife = dataRow.getVIFE();
    factor = dataRow.getFactor();
    unit = dataRow.getUnit();
    textValue = dataRow.getText();
  }

  /**
   * In offset mode the ID is device index*100 + channel index. Otherwise the four identification
   * bytes are packed with dif highest. For example, dif 4, dife 0, vif 0x13, vife 0 gives
   * 4*16777216 + 19*256 = 67113728.
   */
  public long getID() {
    if (device.isUseOffset()) {
      return (device.getIndex() * 100 + index);
    }
    return (dif * 256l * 256l * 256l + dife * 256l * 256l + vif * 256l + vife);
  }

  public void setDataRow(DataRow dataRow) {
    value = dataRow.getValue();
    time = dataRow.getTime();
    dif = dataRow.getDIF();
    dife = dataRow.getDIFE();
    vif = dataRow.getVIF();
    vife = dataRow.getVIFE();
    factor = dataRow.getFactor();
    unit = dataRow.getUnit();
    textValue = dataRow.getText();
  }

  public MSL3MBusDevice getMSL3MBusDevice() {
    return device;
  }

  /**
   * Field order: name#index#dif#dife#vif#vife#logData#factor#unit#uniqueID. The literal unit
   * "null" becomes empty. uniqueID is read only when the tokenizer holds more than eight values.
   */
  public void init() {
    MyTokenizer t = new MyTokenizer(channelPara, "#");
    name = t.get(0);
    index = t.getInt(1);
    dif = t.getInt(2);
    dife = t.getInt(3);
    vif = t.getInt(4);
    vife = t.getInt(5);
    logData = t.getBoolean(6);
    factor = t.getDouble(7);
    unit = t.get(8);
    if (unit.equals("null")) {
      unit = "";
    }
    if ( t.values().size() > 8) {
      uniqueID = t.getInt(9);
    }
  }

  /**
   * Uses getName(), so an unnamed channel is written with its default name. uniqueID is written
   * straight from the field, so it stays 0 until getUniqueID has assigned one.
   */
  public String getChannelPara() {
    return getName() + "#" + index + "#" + dif + "#" + dife + "#" + vif + "#" + vife + "#" + logData + "#" + factor + "#" + Toolbox.nvl(unit)
            + "#" + uniqueID;
  }

  /**
   * The default name is "M<address>_<index+1>", for example M10_4 for index 3. It is stored, so a
   * later address change does not rename the channel.
   */
  public String getName() {
    if (name == null) {
      name = "M" + device.getAddress() + "_" + (index + 1);
    }
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public int getDif() {
    return dif;
  }

  public void setDif(int dif) {
    this.dif = dif;
  }

  public int getDife() {
    return dife;
  }

  public void setDife(int dife) {
    this.dife = dife;
  }

  public int getVif() {
    return vif;
  }

  public void setVif(int vif) {
    this.vif = vif;
  }

  public int getVife() {
    return this.vife;
  }

  public void setVife(int vife) {
    this.vife = vife;
  }

  public boolean isLogData() {
    return logData;
  }

  public void setLogData(boolean logData) {
    this.logData = logData;
  }

  public long getTime() {
    return time;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public double getValue() {
    return this.value;
  }

  public void setValue(double value) {
    this.value = value;
  }

  public double getFactor() {
    return this.factor;
  }

  public void setFactor(double factor) {
    this.factor = factor;
  }

  public String getUnit() {
    return this.unit;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public int getMBusRowType() {
    return mBusRowType;
  }

  public void setMBusRowType(int busRowType) {
    mBusRowType = busRowType;
  }

  public boolean isDummy() {
    return this.isDummy;
  }

  public void setDummy(boolean isDummy) {
    this.isDummy = isDummy;
  }

  /**
   * Channel number = 100 + delta*deviceIndex + index. delta is 50, or 20 when the device software
   * version is 0. For example, device index 1 with channel index 3 gives 153, or 123 for version
   * 0.
   */
  public int getChannelNr() {
    int delta = 50;
    if (getMSL3MBusDevice().getMSL3Device().getSoftwareVersion() == 0) {
      delta = 20;
    }
    return 100 + (delta * getMSL3MBusDevice().getIndex()) + getIndex();
  }

  /**
   * Compares only the four identification fields, ignoring device, name and index. A null argument
   * gives false.
   */
  public boolean isEqual(MSL3MBusChannel c) {
    boolean ret = false;
    if (c != null && c.getDif() == getDif() && c.getDife() == getDife() && c.getVif() == getVif() && c.getVife() == getVife()) {
      ret = true;
    }
    return ret;
  }

  public String getTextValue() {
    return textValue;
  }

  public void setTextValue(String textValue) {
    this.textValue = textValue;
  }

  /**
   * 0 means unassigned. The first call takes the next ID from the device and keeps it, so later
   * calls return the same value.
   */
  public int getUniqueID() {
    if ( uniqueID == 0) {
      uniqueID = device.getMSL3Device().getNextUniqueID();
    }
    return uniqueID;
  }

  public void setUniqueID(int uniqueID) {
    this.uniqueID = uniqueID;
  }
}
