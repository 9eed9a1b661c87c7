/*
 * Holds the settings of four analog input channels as parallel arrays indexed 0 to 3. init loads
 * each channel from the device's parameters under keys of the form AI_<name>_<index>, and writeMap
 * puts the same keys back into a map, so both must use identical names. Limits are stored as
 * integers scaled by the channel's factor, and the Cal accessors convert between that stored form
 * and real values.
 */
package torronex.Device.Sequencer;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;

public class AnalogInput
{

  public final static int TYPE_NOT_ACTIVE = 0;
  public final static int TYPE_SENSOR_TEMPERATUR = 20;
  public final static int TYPE_SENSOR_REL_FEUCHTE = 21;

  SequencerDevice device = null;
  String[] channelName = new String[4];
  int[] type = new int [4];
  String[] unit = new String[4];
  int[] factor = new int[4];
  int[] limesMin = new int[4]; // Limes minimum
  int[] limesMax = new int[4]; // Limes maximum
  int[] alertDelay = new int[4];
  String[] alertText = new String[4];

  public AnalogInput(SequencerDevice device)
  {
    this.device = device;

    // factor starts at 1 so the Cal accessors can divide before init has run.
    for (int i = 0; i < factor.length; i++)
    {
      factor[i] = 1;
    }
  }

  public void init()
  {
    for (int i = 0; i < channelName.length; i++)
    {
      channelName[i] = device.getParaString("AI_ChannelName_"+i);
      type[i] = device.getParaInt("AI_Type_"+i);
      unit[i] = device.getParaString("AI_Unit_"+i);
      factor[i] = device.getParaInt("AI_Factor_"+i);
      limesMin[i] = device.getParaInt("AI_LimesMin_"+i);
      limesMax[i] = device.getParaInt("AI_LimesMax_"+i);
      alertDelay[i] = device.getParaInt("AI_AlertDelay_"+i);
      alertText[i] = device.getParaString("AI_AlertText_"+i);

      // A zero factor read from the device is replaced by 1, which keeps the divisions in the Cal
      // getters defined.
      if (factor[i] == 0)
      {
        factor[i] = 1;
      }

    }

  }

  public void writeMap(HashMap<String,Object> map) throws IOException
  {

    for (int i = 0; i < channelName.length; i++)
    {

      map.put("AI_ChannelName_"+i,  device.nvl(channelName[i]));
      map.put("AI_Type_"+i,  type[i]);
      map.put("AI_Unit_"+i,  device.nvl(unit[i]));
      map.put("AI_Factor_"+i,  factor[i]);
      map.put("AI_LimesMin_"+i,  limesMin[i]);
      map.put("AI_LimesMax_"+i,  limesMax[i]);
      map.put("AI_AlertDelay_"+i,  alertDelay[i]);
      map.put("AI_AlertText_"+i,  device.nvl(alertText[i]));

    }

  }

  public SequencerDevice getDevice()
  {
    return device;
  }

  public void setDevice(SequencerDevice device)
  {
    this.device = device;
  }

  /**
   * The getters return the internal arrays themselves, so changes made through them alter this
   * object.
   */
  public String[] getChannelName()
  {
    return channelName;
  }

  /**
   * Array setters replace the whole array; index setters throw for an index outside the current
   * array.
   */
  public void setChannelName(String[] channelName)
  {
    this.channelName = channelName;
  }

  public void setChannelName(int index, String channelName)
  {
    this.channelName[index] = channelName;
  }

  public int[] getFactor()
  {
    return factor;
  }

  public void setFactor(int[] factor)
  {
    this.factor = factor;
  }

  public void setFactor(int index, int factor)
  {
    this.factor[index] = factor;
  }

  public String[] getUnit()
  {
    return unit;
  }

  public void setUnit(String[] unit)
  {
    this.unit = unit;
  }

  public void setUnit(int index, String unit)
  {
    this.unit[index] = unit;
  }

  public int[] getType()
  {
    return type;
  }

  public void setType(int[] type)
  {
    this.type = type;
  }

  public void setType(int index, int type)
  {
    this.type[index] = type;
  }

  public int[] getLimesMin()
  {
    return limesMin;
  }

  public double getLimesMinCal(int index)
  {
    // Divides the stored integer by the factor: limesMin 255 with factor 10 gives 25.5.
    double ret = (double) limesMin[index] / factor[index];
    return ret;
  }

  public void setLimesMin(int[] limesMin)
  {
    this.limesMin = limesMin;
  }

  public void setLimesMin(int index, int limesMin)
  {
    this.limesMin[index] = limesMin;
  }

  public void setLimesMinCal(int index, double limesMin)
  {
    this.limesMin[index] = scaleLimes(limesMin, factor[index]);
  }

  /**
   * Going through Double.toString keeps the decimal value as written: 0.29 with factor 100 gives
   * exactly 29, whereas plain double multiplication yields 28.999999999999996 and would truncate
   * to 28. intValue still drops any remaining fraction toward zero, so 2.57 with factor 10 becomes
   * 25.
   */
  private static int scaleLimes(double value, int factor)
  {
    return new BigDecimal(Double.toString(value)).multiply(BigDecimal.valueOf(factor)).intValue();
  }

  public int[] getLimesMax()
  {
    return limesMax;
  }

  public double getLimesMaxCal(int index)
  {
    double ret = (double) limesMax[index] / factor[index];
    return ret;
  }
  public void setLimesMax(int[] limesMax)
  {
    this.limesMax = limesMax;
  }

  public void setLimesMax(int index, int limesMax)
  {
    this.limesMax[index] = limesMax;
  }

  public void setLimesMaxCal(int index, double limesMax)
  {
    this.limesMax[index] = scaleLimes(limesMax, factor[index]);
  }

  public int[] getAlertDelay()
  {
    return alertDelay;
  }

  public void setAlertDelay(int[] alertDelay)
  {
    this.alertDelay = alertDelay;
  }

  public void setAlertDelay(int index, int alertDelay)
  {
    this.alertDelay[index] = alertDelay;
  }

  public String[] getAlertText()
  {
    return alertText;
  }

  public void setAlertText(String[] alertText)
  {
    this.alertText = alertText;
  }

  public void setAlertText(int index, String alertText)
  {
    this.alertText[index] = alertText;
  }

}
