/*
 * Maps parameter block 2 of an SMS2Device, the settings of two input channels, to and from the SMS
 * text format. Each channel takes one mode digit, one state digit, a three-digit alert delay, a
 * ';'-terminated alert text of up to 30 characters and one relay digit. getWriteRequest writes
 * these after "PARA*2", and initSMSText reads them back in the same order through the SMSBasicData
 * cursor. main parses a sample text against the device "smstest".
 */
package torronex.Device.SMS2.SMS.SMSData;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.SMS2.SMS2Device;

public class SMSData2 extends SMSBasicData
{

  public SMSData2(SMS2Device smsDevice)
  {
    super(smsDevice);
  }

  @Override
  public int getType() {
    return 2;
  }

  @Override
  public String getWriteRequest()
  {

    String ret = "PARA*" + this.getType();
    ret += getFixBytes(smsDevice.getChannelOneModus(), 1);
    ret += getFixBytes(smsDevice.getChannelOneState(), 1);
    ret += getFixBytes(smsDevice.getChannelOneAlertDelay(), 3);
    ret += getFlexBytes(smsDevice.getChannelOneAlertText(), 30);
    // The boolean is written as the digit 1 or 0, and initSMSText turns it back into a boolean
    // with > 0.
    if (smsDevice.getChannelOneSwitchRelay())
    {
      ret += getFixBytes(1, 1); // Relai einschalten
    }
    else
    {
      ret += getFixBytes(0, 1); // Relai nicht einschalten
    }
    ret += getFixBytes(smsDevice.getChannelTwoModus(), 1);
    ret += getFixBytes(smsDevice.getChannelTwoState(), 1);
    ret += getFixBytes(smsDevice.getChannelTwoAlertDelay(), 3);
    ret += getFlexBytes(smsDevice.getChannelTwoAlertText(), 30);
    if (smsDevice.getChannelTwoSwitchRelay())
    {
      ret += getFixBytes(1, 1); // Relai einschalten
    }
    else
    {
      ret += getFixBytes(0, 1); // Relai nicht einschalten
    }

    return ret;
  }

  @Override
  public void initSMSText(String smsText)
  {
    Debug.p("smsText: " + smsText);
    // Each setter runs as soon as its field is parsed, so an exception partway through leaves the
    // fields parsed before it already updated on the device.
    initBasicText(smsText.substring(1));

    getInt(1); // nicht verwendet => n ist vor *
    // For the sample in main, after skipping '*' and one digit, this reads mode 1, state 3 and
    // alert delay 481.
    smsDevice.setChannelOneModus(getInt(1));
    smsDevice.setChannelOneState(getInt(1));
    smsDevice.setChannelOneAlertDelay(getInt(3));
    smsDevice.setChannelOneAlertText(getNextText()); // Text
    smsDevice.setChannelOneSwitchRelay(getInt(1) > 0);
    smsDevice.setChannelTwoModus(getInt(1));
    smsDevice.setChannelTwoState(getInt(1));
    smsDevice.setChannelTwoAlertDelay(getInt(3));
    smsDevice.setChannelTwoAlertText(getNextText());
    // A relay digit that is not a number prints a stack trace and gives false.
    smsDevice.setChannelTwoSwitchRelay(getInt(1) > 0);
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

      SMSData2 s = new SMSData2(smsDevice);

      String text = "*11348153711119999012345678901;;;;;300000;;";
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
