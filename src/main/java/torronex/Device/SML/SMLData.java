/*
 * Serializable holder for one decoded SML list entry, filled by SMLDevice.initSML: a channel
 * number, the raw object-name bytes and their hex text, a scaled numeric value or a value text, a
 * unit and a decode timestamp.
 */
package torronex.Device.SML;

import java.io.Serializable;

public class SMLData implements Serializable {
  private static final long serialVersionUID = -8697253166207304706L;

  String channelName = null;
  long time = 0;
  String text = null; // Beschreibung
  double value = 0;
  String unit = "";
  int channelNr=0;
  /**
   * Set only for octet-string values; numeric entries leave it null and put the reading in value.
   */
  String valueText = null;
  byte[] hexData = null;

  public SMLData() {
  }

  public long getTime() {
    return time;
  }

  public double getValue() {
    return value;
  }

  public String getText() {
    return text;
  }

  public String getUnit() {
    return unit;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public int getChannelNr() {
    return channelNr;
  }

  public String getChannelName() {
    // Falls back to and caches "Channel " plus the number, e.g. channel 3 with no name gives
    // "Channel 3"; a later setChannelName replaces it.
    if (channelName == null)
      channelName="Channel " + this.channelNr;
    return channelName;
  }

  public void setChannelName(String channelName) {
    this.channelName = channelName;
  }

  /**
   * True if the fourth byte of the object name (OBIS code) is 8.
   */
  public boolean isMeterCount() {
    if (this.hexData != null && this.hexData.length > 0) {
      if (this.hexData[3] == 0x08)
        return true;
      else
        return false;
    } else
      return false;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setValue(double value) {
    this.value = value;
  }

  public void setChannelNr(int channelNr) {
    this.channelNr = channelNr;
  }

  public String getValueText() {
    return valueText;
  }

  public void setValueText(String valueText) {
    this.valueText = valueText;
  }

  public byte[] getHexData() {
    return hexData;
  }

  public void setHexData(byte[] hexData) {
    this.hexData = hexData;
  }

}
