/*
 * Holds one PWM setting (value, ruheStrom flag, time with unit, kl15 flag) and converts it between
 * a comma-separated line, a three-byte frame and the object itself. The byte[] constructor and
 * getBytes use one layout: byte 0 holds the PWM value and ruheStrom flag, byte 1 the time and unit
 * flags, byte 2 the kl15 flag.
 */
package torronex.Device.PWMBox;

import torronex.Device.Common.BitTool;
import torronex.Tools.MyTokenizer;

public class PWMData {
  boolean ruheStrom = false;
  String unit = null;

  int pwmValue = 0;
  int time = 0;

  boolean kl15=false;

  public PWMData(boolean ruheStrom, int pwmValue, int time, String unit, boolean kl15) {
    this.ruheStrom = ruheStrom;
    this.pwmValue = pwmValue;
    this.time = time;
    this.unit = unit;
    this.kl15 = kl15;
  }

  /**
   * Fields are read by position: 0 value, 1 ruheStrom marker, 2 time, 3 unit, 4 kl15, the same
   * order toString writes.
   */
  public PWMData(String line){
    MyTokenizer t = new MyTokenizer(line,",");
    pwmValue = t.getInt(0);
    ruheStrom = t.get(1).equalsIgnoreCase("");
    time = t.getInt(2);
    unit = t.get(3);
    kl15 = t.getBoolean(4);
  }

  public PWMData(byte[] b) {
    ruheStrom = BitTool.isSet(b[0], 8);
    // The low seven bits hold the value, and a stored 101 maps back to 0, the reverse of getBytes.
    pwmValue = BitTool.uInt(b[0]) & 0x7f;
    if (pwmValue == 101)
      pwmValue = 0;
    // Only the low six bits are time (0 to 63); bits 6 and 7 carry the unit.
    time = BitTool.uInt(b[1]) & 0x3f;

    if (BitTool.isSet(b[1], 7))
      unit = "";
    else if (BitTool.isSet(b[1], 6))
      unit = "";
    else
      unit = "";

    kl15 = BitTool.isSet(b[2], 0);
  }

  public boolean isRuheStrom() {
    return ruheStrom;
  }

  public void setRuheStrom(boolean ruheStrom) {
    this.ruheStrom = ruheStrom;
  }

  public int getPwmValue() {
    return pwmValue;
  }

  public void setPwmValue(int pwmValue) {
    this.pwmValue = pwmValue;
  }

  public int getTime() {
    return time;
  }

  public void setTime(int time) {
    this.time = time;
  }

  public String getUnit() {
    return unit;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public int getUnitInt() {
    int ret = 0;
    if (this.getUnit().equalsIgnoreCase(""))
      ret = 2;
    else if (this.getUnit().equalsIgnoreCase(""))
      ret = 1;
    return ret;
  }

  public void setUnitInt(int u) {
    if (u == 2)
      unit = "";
    else if (u == 1)
      unit = "";
    else
      unit = "";
  }

  public byte[] getBytes() {
    byte[] b = new byte[3];
    // pwm
    int pwm = this.getPwmValue();
    // 0 is encoded as 101, e.g. a value of 0 with ruheStrom set gives byte 0 = 101 | 0x80 = 0xE5.
    if (pwm == 0)
      pwm = 101;
    b[0] = BitTool.convertToByte(pwm);
    if (ruheStrom)
      b[0] = BitTool.convertToByte(b[0] | 0x80); // Bit 7 setzen

    // time
    b[1] = BitTool.convertToByte(this.getTime());
    // The time is written unmasked, so it must stay within 0 to 63 or it runs into the unit bits
    // set here.
    if (unit.toLowerCase().startsWith(""))
      b[1] = BitTool.convertToByte(b[1] | 0x80); // Bit 7 setzen
    else if (unit.toLowerCase().startsWith(""))
      b[1] = BitTool.convertToByte(b[1] | 0x40); // Bit 6 setzen
    else if (unit.toLowerCase().startsWith(""))
      b[1] = BitTool.convertToByte(b[1] & 0x3f); // Bit 6 und 7 loeschen

    if (this.kl15)
      b[2] = 1;
    else
      b[2] = 0;

    return b;
  }

  @Override
  public String toString() {
    String ret = "";
    String n = "";
    if (ruheStrom)
      n = "";
    // Same field order as the line constructor; the ruheStrom column holds n, which is set only
    // when ruheStrom is true.
    ret = pwmValue + "," + n + "," + time + "," + unit+","+kl15;
    return ret;


  }
  public boolean isKl15() {
    return kl15;
  }

  public void setKl15(boolean kl15) {
    this.kl15 = kl15;
  }

}
