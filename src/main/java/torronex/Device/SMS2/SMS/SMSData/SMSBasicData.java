/*
 * Base for the numbered SMS parameter blocks of an SMS2Device: a subclass supplies its type
 * number, builds a write request from the device's getters and parses a reply into the device's
 * setters. Writing joins zero-padded fixed fields from getFixBytes and ';'-terminated texts from
 * getFlexBytes. Parsing loads the reply with initBasicText and then consumes it from the front, in
 * field order.
 */
package torronex.Device.SMS2.SMS.SMSData;

import torronex.Device.SMS2.SMS2Device;
import torronex.Tools.Toolbox;

public abstract class SMSBasicData
{
  protected SMS2Device smsDevice = null;

  public SMSBasicData(SMS2Device smsDevice)
  {
    this.smsDevice = smsDevice;
  }

  // abstract
  public abstract String getWriteRequest();

  public abstract int getType();

  public abstract void initSMSText(String text);

  protected String getFixBytes(int nr, int length)
  {
    return getFixBytes("" + nr, length);
  }

  public String getReadRequest()
  {
    // For type 3 this gives "PARA*3;".
    return "PARA*" + this.getType() + ";";
  }

  // left-pads with '0' up to length, truncates longer values
  protected String getFixBytes(String text, int length)
  {
    String ret = Toolbox.nvl(text).trim();
    // Example: 7 at length 3 becomes "007", and "12345" at length 4 keeps "1234".
    while (ret.length() < length)
    {
      ret = "0" + ret;
    }
    if (ret.length() > length)
    {
      ret = ret.substring(0, length);
    }
    return ret;
  }

  // truncates to length and terminates with ';'
  protected String getFlexBytes(String text, int length)
  {
    String ret = Toolbox.nvl(text).trim();
    // A ';' inside the text would end the field early when getNextText parses it back.
    if (ret.length() > length)
    {
      ret = ret.substring(0, length);
    }
    return ret + ";";
  }

  protected String readText(String text, int start, int length)
  {
    return text.substring(start, start + length).trim();
  }

  protected int readInt(String text, int start, int length)
  {
    int ret = 0;
    String t = readText(text, start, length);
    try
    {
      ret = Integer.parseInt(t);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return ret;
  }

  String basicText = null;
  int basicPosition = 0;

  public void initBasicText(String basicText)
  {
    this.basicText = basicText;
  }

  protected String readBasicText(int length)
  {
    // This shortens basicText, the shared cursor, so initBasicText must run first and reads must
    // follow field order.
    String t = basicText.substring(0, length);
    basicText = basicText.substring(length);
    return t;
  }

  public int getNextInt()
  {
    int ret = 0;
    int l = basicText.indexOf(";");
    ret = getInt(l);
    basicText = basicText.trim().substring(1);
    return ret;
  }

  public String getNextText()
  {
    String ret = null;
    // With no ';' left, indexOf gives -1 and readBasicText throws.
    int l = basicText.indexOf(";");
    ret = readBasicText(l);
    // The rest now begins with the ';' terminator, which substring(1) drops.
    basicText = basicText.trim().substring(1);
    return ret;

  }

  public int getInt(int length)
  {
    int ret = 0;
    String value = readBasicText(length);
    try
    {
      // An empty field, as between ";;", yields 0, and a non-number prints a stack trace and also
      // yields 0.
      if (value.length() > 0)
      {
        ret = Integer.parseInt(value);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return ret;
  }

  public String getText(int length)
  {
    return readBasicText(length);
  }
}
