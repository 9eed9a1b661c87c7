/*
 * Describes a sequencer device's hardware from the raw values passed to the constructor: a modem
 * type, a state value, and three extension words for relay, input and analog modules. The
 * constructor splits each extension word once into a module type and a module count, and the
 * getters turn these into display text.
 */
package torronex.Device.Sequencer;

import torronex.Device.Common.BitTool;

public class DeviceInfo {

  public final static int TYPE_ANALOG = 1;

  public final static int TYPE_ISDN = 2;

  public final static int TYPE_GSM = 3;

  public final static int TYPE_ETHERNET = 4;

  public final static int TYPE_NONE = 0;

  public final static int EXT_TYPE_NONE = 0;

  public final static int EXT_TYPE_RELAIS_MODUL = 1;

  public final static int EXT_TYPE_INPUT_MODUL = 2;

  public final static int EXT_TYPE_ANALOG_MODUL = 3;
  
  public final static int STATE_OK = 0;
  
  public final static int STATE_ERROR_PIN = 1;

  private int modemType = 0;

  private int stateInfo = 0;

  private int extentionsRelais = 0;

  private int extentionsInput = 0;

  private int extentionsAnalog = 0;

  private int extentionsRelaisType = 0;

  private int extentionsInputType = 0;

  private int extentionsAnalogType = 0;

  private int extentionsRelaisCount = 0;

  private int extentionsInputCount = 0;

  private int extentionsAnalogCount = 0;

  boolean hwUhrFehler = false;

  boolean extRelaisFehler = false;

  boolean spiFehler = false;

  public DeviceInfo(int modemType, int stateInfo, int extentions1,
                    int extentions2, int extentions3) {

    this.modemType = modemType;
    this.stateInfo = stateInfo;

    // The raw words are kept alongside their split parts so getExternHEX can show them unchanged.
    extentionsRelais = extentions1;
    extentionsInput = extentions2;
    extentionsAnalog = extentions3;

    // first char: module type, second char: count
    char[] e1 = BitTool.getChars(extentions1);

    extentionsRelaisType = e1[0];
    extentionsRelaisCount = e1[1];

    char[] e2 = BitTool.getChars(extentions2);

    extentionsInputType = e2[0];
    extentionsInputCount = e2[1];

    char[] e3 = BitTool.getChars(extentions3);

    extentionsAnalogType = e3[0];
    extentionsAnalogCount = e3[1];

  }

  public int getModemType() {
    return modemType;
  }

  public void setModemType(int modemType) {
    this.modemType = modemType;
  }

  /**
   * Maps modemType to a label; a value that matches no constant gives an empty string.
   */
  public String getModem() {

    String ret = "";

    switch (modemType) {
      case TYPE_NONE: {
        ret = "-";
        break;
      }
      case TYPE_ANALOG: {
        ret = "Analog";
        break;
      }
      case TYPE_ISDN: {
        ret = "ISDN";
        break;
      }
      case TYPE_GSM: {
        ret = "GSM";
        break;
      }
      case TYPE_ETHERNET: {
        ret = "Ethernet";
        break;
      }
    }

    return ret;
  }

  /**
   * Indexes 0, 1 and 2 select the relay, input and analog word, shown in hex; any other index
   * gives an empty string.
   */
  public String getExternHEX(int index) {

    String ret = "";

    if (index == 0) {
      ret = BitTool.getHex(extentionsRelais);
    }
    else if (index == 1) {
      ret = BitTool.getHex(extentionsInput);
    }
    else if (index == 2) {
      ret = BitTool.getHex(extentionsAnalog);
    }

    return ret;
  }

  /**
   * Uses the same index order as getExternHEX but shows only the module count, with German labels
   * for relays and inputs.
   */
  public String getExtern(int index) {

    String ret = "";

    if (index == 0) {
      ret = "Relais " + extentionsRelaisCount;
    }
    else if (index == 1) {
      ret = "Eingänge " + extentionsInputCount;
    }
    else if (index == 2) {
      ret = "Analog " + extentionsAnalogCount;
    }

    return ret;
  }

  public int getStateInfo() {
    return stateInfo;
  }

  public void setStateInfo(int stateInfo) {
    this.stateInfo = stateInfo;
  }

  public int getExtentionsRelaisType() {
    return extentionsRelaisType;
  }

  public int getExtentionsInputType() {
    return extentionsInputType;
  }

  public int getExtentionsAnalogType() {
    return extentionsAnalogType;
  }

  public int getExtentionsRelaisCount() {
    return extentionsRelaisCount;
  }

  public int getExtentionsInputCount() {
    return extentionsInputCount;
  }

  public int getExtentionsAnalogCount() {
    return extentionsAnalogCount;
  }

}
