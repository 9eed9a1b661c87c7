/*
 * Parses the reply to a write request and tests its checksum: all bytes, the last one included,
 * must sum to zero modulo 256. A frame is read only if it is longer than two bytes and passes this
 * check; then byte 0 is taken as length and byte 1 as error code. Otherwise crcError is set and
 * the error code stays 0. getErrorText turns the stored code into text, and the static getCRC
 * computes the last byte a frame needs to pass.
 */
package torronex.Device.AD08Frako.Writer;

import torronex.Debug;
import torronex.Device.Common.BitTool;

public class FrakoWriteAnswer
{
  public FrakoWriteAnswer(byte[] d)
  {
    data = d;
    if(data != null && data.length > 2 && checkCRC())
    {
      dataLength = BitTool.uInt(data[0]);
      errorCode = BitTool.uInt(data[1]);
    }
    else
    {
      crcError = true;
    }
  }
  /**
   * Field initializers run before the constructor body, so these declarations do not undo what the
   * constructor set.
   */
  protected byte[] data = null;
  int dataLength = 0;
  boolean crcError = false;
  int errorCode = 0;

  // the byte sum over the whole frame, checksum included, must be zero
  public boolean checkCRC()
  {
    byte ret = 0;
    for (int i = 0; i < data.length; i = i + 1)
    {
      ret = (byte)(ret + data[i]);
    }
    if (ret == 0)
    {
      return true;
    }
    return false;
  }

  public int getDataLength()
  {
    // Reads byte 0 directly rather than dataLength, so it returns a value even when the checksum
    // failed.
    return BitTool.uInt(data[0]);
  }

  public byte[] getData()
  {
    return data;
  }

  public static byte getCRC(byte[] data)
  {
    byte ret = 0;
    for(int i = 0; i<data.length - 1; i=i+1)
    {
      ret = (byte)(ret + data[i]);
    }
    // Example: bytes 1 and 5 sum to 6, so the checksum is -6 (0xFA), and 1 + 5 - 6 wraps to zero.
    ret = (byte)(- BitTool.uInt(ret));
    return ret;
  }

  public static void main(String[] args)
  {
    byte[] bytes = new byte[3];
    bytes[0] = 1;
    bytes[1] = 5;
    bytes[2] = getCRC(bytes);
    FrakoWriteAnswer frakoAnswer = new FrakoWriteAnswer(bytes);
    Debug.init();
    BitTool.show(frakoAnswer.getData());
    // The frame passes its check, so this prints false and error code 5.
    Debug.println("frakoAnswer:" + frakoAnswer.isCrcError() + " " + frakoAnswer.getErrorCode());
  }

  public boolean isCrcError()
  {
    return crcError;
  }
  public synchronized String getErrorText()
  {
    String text = "";
    switch(errorCode)
    {
    case 1: text = "P-Net Slave ist nicht erreichbar"; break;
    case 2: text = "Fehlerhafte P-NetVerbindung"; break;
    case 10: text = "Falscher Datentyp"; break;
    case 12: text = "Fehler in der Datenlänge"; break;
    case 16: text = "Byte 1 des RK512-Protokolls war nicht 00h"; break;
    case 20: text = "Der geforderte Datenbaustein ist nicht vorhanden"; break;
    case 22: text = "Der RK 512-Befehl war weder lesen noch schreiben"; break;
    case 49: text = "P-Net Slave ist augenblicklich busy"; break;
    case 50: text = "Datenbaustein oder Datenworte sind busy"; break;
    case 52: text = "Die angegebene Datenanzahl stimmt nicht mit den empfangenen Daten überein"; break;
    case 54: text = "Datenbaustein ist schreib-und lesegeschützt"; break;
    case 254: text = "Die Protokolllänge oder die Längenangabe stimmt nicht"; break;
    case 255: text = "Die Protokolllänge oder die Längenangabe stimmt nicht"; break;
    // Codes without a case, such as 5, give an empty string.
    default:
    }
    return text;
  }

  public int getErrorCode()
  {
    return errorCode;
  }

}
