/*
 * Maps parameter block 1 of an SMS2Device to and from the SMS text format: version, serial number,
 * password, name, four answer-call texts, quit signal, status period, time difference and relay
 * settings. getWriteRequest joins the fields after "PARA*1" in a fixed order. initSMSText reads
 * them back in that order through the cursor readers of SMSBasicData, and only then copies the
 * values into the device. main looks up the device "smstest" and parses a sample reply.
 */
package torronex.Device.SMS2.SMS.SMSData;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.SMS2.SMS2Device;

public class SMSData1 extends SMSBasicData
{

  public SMSData1(SMS2Device smsDevice)
  {
    super(smsDevice);
  }

  @Override
  public int getType() {
    return 1;
  }

  @Override
  public String getWriteRequest()
  {

    // Layout after "PARA*1": fixed widths 4, 8 and 4, then five ';'-terminated texts (four of up
    // to 20 characters, one of up to 10), then fixed widths 2, 2, 1 and 1, then two ';'-terminated
    // texts of up to 10.
    String ret = "PARA*" + this.getType();
    ret += getFixBytes(smsDevice.getVersion(), 4);
    ret += getFixBytes(smsDevice.getSerialNr(), 8);
    ret += getFixBytes(smsDevice.getPassword(), 4);
    ret += getFlexBytes(smsDevice.getUniqueName(), 20);
    ret += getFlexBytes(smsDevice.getAnswerCall_1(), 20);
    ret += getFlexBytes(smsDevice.getAnswerCall_2(), 20);
    ret += getFlexBytes(smsDevice.getAnswerCall_3(), 20);
    ret += getFlexBytes(smsDevice.getAnswerCall_4(), 20);
    ret += getFlexBytes(smsDevice.getQuitSignal(), 10);
    ret += getFixBytes(smsDevice.getStatusPeriod(), 2);
    ret += getFixBytes(smsDevice.getTimeDif(), 2);
    ret += getFixBytes(smsDevice.getSetRelais(), 1);
    ret += getFixBytes(0, 1); // Relais nicht bistabil
    ret += getFlexBytes(smsDevice.getSetRelaisOnText(), 10);
    ret += getFlexBytes(smsDevice.getSetRelaisOffText(), 10);
    return ret;
  }

  /*
   * Smstext: PARA*n... wobei n nicht verwendet wird, daher * => Index -1
   */
  @Override
  public void initSMSText(String smsText)
  {

    Debug.p("smsText: " + smsText);
    // Dropping the first character and then one more digit skips the '*' and the type digit. For
    // the sample in main this gives version 1348, serial number 19371111, password 9999 and name
    // ROTest.
    initBasicText(smsText.substring(1));

    getInt(1); // nicht verwendet => n ist vor *
    int version = getInt(4);
    String serialNr = getText(8);
    String password = getText(4);
    String kennung = getNextText();
    String answerCall_1 = getNextText();
    String answerCall_2 = getNextText();
    String answerCall_3 = getNextText();
    String answerCall_4 = getNextText();
    String quitSignal = getNextText();
    int statusPeriod = getInt(2);
    int timeDif = getInt(2);
    // Of the two relay digits, only the second is kept, as relay status.
    getInt(1); // Relaisänderung überfl.
    int relaisStatus = getInt(1);
    String relaisTextOn = getNextText();
    String relaisTextOff = getNextText();

    // The setters run only after every field is parsed, so an exception during parsing leaves the
    // device unchanged.
    smsDevice.setVersion(version);
    smsDevice.setUniqueName(kennung);
    smsDevice.setSerialNr(serialNr);
    smsDevice.setPassword(password);
    smsDevice.setAnswerCall_1(answerCall_1);
    smsDevice.setAnswerCall_2(answerCall_2);
    smsDevice.setAnswerCall_3(answerCall_3);
    smsDevice.setAnswerCall_4(answerCall_4);
    smsDevice.setQuitSignal(quitSignal);
    smsDevice.setStatusPeriod(statusPeriod);
    smsDevice.setTimeDif(timeDif);
    smsDevice.setRelaisStatus(relaisStatus);
    smsDevice.setRelaisOnText(relaisTextOn);
    smsDevice.setRelaisOffText(relaisTextOff);
  }

  public static void main(String args[])
  {
    Debug.init();
    try
    {
      SMS2Device smsDevice = (SMS2Device) BasicDevice.find("smstest");

      // initSMSText replaces these values once it has parsed the whole text.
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


      SMSData1 s = new SMSData1(smsDevice);

      String text = "*11348193711119999ROTest;012345678901;;;;;300000;;";
      Debug.p("Text:" + text);
      s.initSMSText(text);

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Exits the JVM whether or not parsing threw.
    System.exit(0);
  }

}
