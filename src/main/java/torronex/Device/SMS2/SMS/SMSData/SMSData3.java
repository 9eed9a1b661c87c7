/*
 * Maps parameter block 3 of an SMS2Device to and from the SMS text format: two analog inputs, then
 * battery and net alert settings. Each analog input has a two-digit type, three five-digit values
 * (value, maximum limit, minimum limit), a three-digit delay, a ';'-terminated text of up to 30
 * characters and a relay digit. A five-digit battery value, a three-digit delay and a net alert
 * text follow. getWriteRequest and initSMSText use this same order, initSMSText through the
 * SMSBasicData cursor, and main parses a sample.
 */
package torronex.Device.SMS2.SMS.SMSData;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.SMS2.SMS2Device;

public class SMSData3 extends SMSBasicData
{

  public SMSData3(SMS2Device smsDevice)
  {
    super(smsDevice);
  }

  @Override
  public int getType() {
    return 3;
  }

  @Override
  public String getWriteRequest()
  {
    // A value longer than its width is cut to its leading digits, e.g. value 123456 at width 5 is
    // sent as 12345.
    String ret = "PARA*" + this.getType();
    ret += getFixBytes(smsDevice.getAnalogOneType(), 2); // Messart
    ret += getFixBytes(smsDevice.getAnalogOneValue(), 5); // Messwert
    ret += getFixBytes(smsDevice.getAnalogOneLimMax(), 5); // Limit MAX
    ret += getFixBytes(smsDevice.getAnalogOneLimMin(), 5); // Limit Min
    ret += getFixBytes(smsDevice.getAnalogOneAlertDelay(), 3); // Verzögerungszeit
    ret += getFlexBytes(smsDevice.getAnalogOneAlertText(), 30); // SMS-Text
    if (smsDevice.isAnalogRelais1())
    {
      ret += getFixBytes(1, 1); // Relais ein
    }
    else
    {
      ret += getFixBytes(0, 1); // Relais aus
    }

    ret += getFixBytes(smsDevice.getAnalogTwoType(), 2); // Messart
    ret += getFixBytes(smsDevice.getAnalogTwoValue(), 5); // Messwert
    ret += getFixBytes(smsDevice.getAnalogTwoLimMax(), 5); // Max-Limit
    ret += getFixBytes(smsDevice.getAnalogTwoLimMin(), 5); // Min-Limit
    ret += getFixBytes(smsDevice.getAnalogTwoAlertDelay(), 3); // Verzögerungszeit
    ret += getFlexBytes(smsDevice.getAnalogTwoAlertText(), 30); // SMS Text
    if (smsDevice.isAnalogRelais2())
    {
      ret += getFixBytes(1, 1); // Relais ein
    }
    else
    {
      ret += getFixBytes(0, 1); // Relais aus
    }

    ret += getFixBytes(smsDevice.getAkku(), 5); // Akkuspannung
    ret += getFixBytes(smsDevice.getAlertDelayNet(), 3); // Verzögerungszeit
    ret += getFlexBytes(smsDevice.getAlertNetText(), 30); // SMS Text
    return ret;
  }

  @Override
  public void initSMSText(String smsText)
  {
    Debug.p("smsText: " + smsText);
    initBasicText(smsText.substring(1));

    // For the sample in main, analog one reads type 3, value 2327, max 31, min 5, delay 60 and
    // text Heizung. Analog two is all zeros with an empty text, followed by battery 0, net delay 1
    // and net text Stromausfall.
    getInt(1); // nicht verwendet => n ist vor *
    smsDevice.setAnalogOneType(getInt(2));
    smsDevice.setAnalogOneValue(getInt(5));
    smsDevice.setAnalogOneLimMax(getInt(5));
    smsDevice.setAnalogOneLimMin(getInt(5));
    smsDevice.setAnalogOneAlertDelay(getInt(3));
    smsDevice.setAnalogOneAlertText(getNextText());
    // A relay digit greater than 0 means true, and a non-digit prints a stack trace and gives
    // false.
    smsDevice.setAnalogRelais1(getInt(1) > 0);
    smsDevice.setAnalogTwoType(getInt(2));
    smsDevice.setAnalogTwoValue(getInt(5));
    smsDevice.setAnalogTwoLimMax(getInt(5));
    smsDevice.setAnalogTwoLimMin(getInt(5));
    smsDevice.setAnalogTwoAlertDelay(getInt(3));
    smsDevice.setAnalogTwoAlertText(getNextText());
    smsDevice.setAnalogRelais2(getInt(1) > 0);
    smsDevice.setAkku(getInt(5));
    smsDevice.setAlertDelayNet(getInt(3));
    // Consumes the last ';', leaving the cursor empty for a well-formed reply.
    smsDevice.setAlertNetText(getNextText());

  }

  public static void main(String args[])
  {
    Debug.init();
    try
    {
      SMS2Device smsDevice = (SMS2Device) BasicDevice.find("smstest");

      smsDevice.setVersion(1234);
      smsDevice.setSerialNr("87654321");
      smsDevice.setPassword("ABCD");
      smsDevice.setAnswerCall_1("A1A1");
      smsDevice.setAnswerCall_2("A2");
      smsDevice.setAnswerCall_3("A3");
      smsDevice.setAnswerCall_4("A4");
      smsDevice.setQuitSignal("QUIT");
      smsDevice.setStatusPeriod(30);
      smsDevice.setTimeDif(12);
      smsDevice.setRelaisStatus(1);
      smsDevice.setRelaisOnText("RelaisOnText");
      smsDevice.setRelaisOffText("RelaisOffText");

      SMSData3 s = new SMSData3(smsDevice);

      String text = ""
          + "*303023270003100005060Heizung;000000000000000000000;000000001Stromausfall;";
      Debug.p("Text:" + text);
      s.initSMSText(text);

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    System.exit(0);
  }
}
