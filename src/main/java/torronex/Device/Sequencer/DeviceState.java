/*
 * Decodes a device state word into three error flags taken from bits 8, 9 and 10 (masks 0x100,
 * 0x200 and 0x400).
 */
package torronex.Device.Sequencer;

public class DeviceState {

  boolean hwUhrFehler = false;

  boolean extRelaisFehler = false;

  boolean spiFehler = false;

  int value = 0;

  public DeviceState(int value) {
    this.value = value;

    // For example, 0x0300 sets the first two flags and leaves the third false.
    hwUhrFehler = (value & 0x100) > 0;
    extRelaisFehler = (value & 0x200) > 0;
    spiFehler = (value & 0x400) > 0;
  }

  public boolean isHwUhrFehler() {
    return hwUhrFehler;
  }

  /**
   * The flag setters change only the flag and not value, so the two can disagree until setValue
   * runs again.
   */
  public void setHwUhrFehler(boolean hwUhrFehler) {
    this.hwUhrFehler = hwUhrFehler;
  }

  public boolean isExtRelaisFehler() {
    return extRelaisFehler;
  }

  public void setExtRelaisFehler(boolean extRelaisFehler) {
    this.extRelaisFehler = extRelaisFehler;
  }

  public boolean isSpiFehler() {
    return spiFehler;
  }

  public void setSpiFehler(boolean spiFehler) {
    this.spiFehler = spiFehler;
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;

    hwUhrFehler = (value & 0x100) > 0;
    extRelaisFehler = (value & 0x200) > 0;
    spiFehler = (value & 0x400) > 0;

  }

}
