/*
 * Holds one timestamped sample of count channel readings in parallel arrays indexed by channel,
 * and scales each raw reading according to its channel type. Analog readings are multiplied by a
 * per-channel factor. Digital and Modbus readings are returned as stored. M-Bus counts are
 * multiplied by a power of ten (or a time multiplier) that getFactor derives from the VIF, using
 * getF to pick entries from the factor table.
 */
package torronex.Device.MSL3;

import torronex.Debug;

public class MSL3Data {
  long time = 0;
  int count = 0;
  double[] meterCount = null;
  double[] analogValue = null;
  int[] dif = null;
  int[] difE = null;
  int[] vif = null;
  int[] vifE = null;
  int[] type = null;
  /**
   * Index k holds 10^(k-9), so index 9 is 1.0 and the table spans 1e-9 to 1e8.
   */
  final static double[] factor = {
    0.000000001, 0.00000001, 0.0000001, 0.000001, 0.00001, 0.0001,
    0.001, 0.01, 0.1, 1.0, 10.0, 100.0, 1000.0, 10000.0, 100000.0, 1000000.0, 10000000.0, 100000000.0};
  /**
   * The constructor replaces this 12-element array with one of length count.
   */
  double[] factorAnalog = new double[12];

  /**
   * Every array gets length count, so indices outside 0..count-1 throw. The array setters replace
   * an array without checking its length against count.
   */
  public MSL3Data(long time, int count) {
    this.time = time;
    this.count = count;
    meterCount = new double[count];
    analogValue = new double[count];
    factorAnalog = new double[count];
    dif = new int[count];
    difE = new int[count];
    vif = new int[count];
    vifE = new int[count];
    type = new int[count];
  }

  public void setFactorAnalog(int index, double value) {
    factorAnalog[index] = value;
  }
  
  public long getTime() {
    return time;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public double[] getMeterCount() {
    return meterCount;
  }

  public void setMeterCount(double[] meterCount) {
    this.meterCount = meterCount;
  }

  public void setMeterCount(int index, double meterCount) {
    this.meterCount[index] = meterCount;
  }

  public double[] getAnalogValue() {
    return analogValue;
  }

  public void setAnalogValue(double[] analogValue) {
    this.analogValue = analogValue;
  }

  public void setAnalogValue(int index, double analogValue) {
    this.analogValue[index] = analogValue;
  }

  public int[] getDif() {
    return dif;
  }

  public void setDif(int[] dif) {
    this.dif = dif;
  }

  public void setDif(int index, int dif) {
    this.dif[index] = dif;
  }
  
  public int[] getDifE() {
    return difE;
  }

  public void setDifE(int[] difE) {
    this.difE = difE;
  }

  public void setDifE(int index, int difE) {
    this.difE[index] = difE;
  }
  
  public int[] getVif() {
    return vif;
  }

  public void setVif(int[] vif) {
    this.vif = vif;
  }

  public void setVif(int index, int vif) {
    this.vif[index] = vif;
  }
  
  public int[] getVivE() {
    return vifE;
  }

  public void setVifE(int[] vifE) {
    this.vifE = vifE;
  }

  public void setVifE(int index, int vifE) {
    this.vifE[index] = vifE;
  }
  
  public int[] getType() {
    return type;
  }

  public void setType(int[] type) {
    this.type = type;
  }

  public void setType(int index, int type) {
    this.type[index] = type;
  }
  
  /**
   * A type matching none of the four constants yields 0.
   */
  public double getCalcValue(int index) {
    double ret=0;
    if (type[index] == MSL3Channel.TYPE_ANALOG) { // Analog
      ret = analogValue[index]*factorAnalog[index];
    } else if (type[index] == MSL3Channel.TYPE_DIGITAL) { // Digital
      ret = meterCount[index];
    } else if (type[index] == MSL3Channel.TYPE_MBUS) { // MBus
      ret = getMBusValue(index);
    } else if (type[index] == MSL3Channel.TYPE_MODBUS) { // Modbus
      ret = meterCount[index];
    }
    return ret;
  }
  public int getCount() {
    return count;
  }
  
  public double getMBusValue(int index) {
    return meterCount[index] * getFactor(index);
  }

  /**
   * VIF bits are split two ways: the upper six bits plus a 2-bit exponent, or the upper five bits
   * plus a 3-bit exponent. A vifMid with no case leaves the result at 1.0. For example, vif 0x13
   * gives vifUpper 4 and vifMid 2 with exponent 3. That goes to the default branch and getF(3,6),
   * which is factor[6] = 0.001.
   */
  public double getFactor(int index) {
    double ret=1.0;
    if (dif[index] == 0x4 && vif[index] == 0x21) {
      return ret;
    }
    int vifUpper = (vif[index] & 0xfc) >> 2;
    int vifExp2 = vif[index] & 0x3;
    int vifMid = (vif[index] & 0xf8) >> 3;
    int vifExp3 = vif[index] & 0x7;
    switch (vifUpper) {
      case 0x08:
      case 0x09:
        // vifUpper 8 or 9 covers vif 0x20–0x27. The exponent selects 60, 3600 or 86400, so vif
        // 0x22 gives 3600. An exponent of 0 keeps 1.0.
        if (vifExp2 == 1) {
          ret = 60;
        } else if (vifExp2 == 2) {
          ret = 60 * 60;
        } else if (vifExp2 == 3) {
          ret = 60 * 60 * 24;
        }
        break;
      case 0x16:
      case 0x17:
      case 0x18:
      case 0x19:
      case 0x1A:
        // Covers vif 0x58–0x6B. For example, vif 0x59 has exponent 1, so getF(1,3) returns
        // factor[7] = 0.01.
        ret = getF(vifExp2, 3);
        break;
      case 0x20:
        // vifUpper 0x20 means vif 0x80–0x83, whose vifMid is always 0x10. That makes the dif 0xff
        // test the real condition. Otherwise the default switch has no case 0x10, so the result
        // stays 1.0.
        if (vifMid == 0x10 && dif[index] == 0xff) {
          ret = 1E-3;
          break;
        }
        // otherwise falls through to the generic VIF handling
      default:
        switch (vifMid) {
          case 0x00:
            ret =  getF(vifExp3, 3)/1000.0;
            break;
          case 0x01:
            ret =  getF(vifExp3, 0)/1000.0;
            break;
          case 0x02:
            ret = getF(vifExp3, 6);
            break;
          case 0x03:
            ret = getF(vifExp3, 3);
            break;
          case 0x05:
            ret = getF(vifExp3, 3)/1000.0;
            break;

          case 0x06:
            ret = getF(vifExp3, 0)/1000.0;
            break;
          case 0x07:
            ret = getF(vifExp3, 6);
            break;
          case 0x08:
            ret = getF(vifExp3, 7) * 60;
            break;
          case 0x09:
            ret = getF(vifExp3, 9) * 3600;
            break;

          case 0x0A:
            ret = getF(vifExp3, 3);
            break;
          case 0x1f:
            // vifMid 0x1f covers vif 0xF8–0xFF. Only 0xFC–0xFF (vifUpper 0x3f) get a factor.
            if (vifUpper == 0x3f) {
              ret = getF(vifExp2, 2);
            }
            break;
        }
        break;
    }
    return ret;
  }

  /**
   * Computes the table index as 9+exponent-offset. For example, exponent 7 and offset 9 give index
   * 7, which is 0.01. An index outside the table is caught, logged, and treated as 1.0.
   */
  protected double getF(int exponent, int offset) {
    double ret=0;
    try {
      ret = factor[9 + exponent - offset];
    } catch ( Exception e) {
      ret = 1.0;
      e.printStackTrace();
      Debug.printerr("n:"+exponent+ " o:" + offset);
    }
    return ret;
  }
}
