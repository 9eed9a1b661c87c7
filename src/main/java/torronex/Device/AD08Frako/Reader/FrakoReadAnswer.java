/*
 * Parses a checksummed answer frame: byte 0 is a length, byte 1 an error code, and the payload
 * follows from byte 2. The unsigned sum of all the bytes must be 0 modulo 256. The constructor
 * validates the frame and caches the length and error code. Each typed getter copies the payload
 * through getAnswer and hands it to BitTool, while getUTC and getTimeUTC turn a payload into epoch
 * milliseconds. getErrorText maps the cached error code to a German message, and FrakoReadRequest
 * builds its frames with the matching checksum.
 */
package torronex.Device.AD08Frako.Reader;

import torronex.Debug;
import torronex.Device.Common.BitTool;
import torronex.Tools.Toolbox;

import java.util.Calendar;

public class FrakoReadAnswer {
    protected byte[] data = null;
    int dataLength = 0;
    boolean crcError = false;
    int errorCode = 0;

    public FrakoReadAnswer(byte[] data) {
        this.data = data;
        // The null and length tests run first, so checkCRC never sees a null or tiny array; frames
        // that fail any test set crcError and leave dataLength and errorCode at 0.
        if (this.data != null && this.data.length > 2 && checkCRC()) {
            dataLength = BitTool.uInt(this.data[0]);
            errorCode = BitTool.uInt(this.data[1]);
        } else crcError = true;
    }

    public int getChar() {
        return BitTool.readChar(getAnswer());
    }
    public String getString() {
        return new String(getAnswer(), Toolbox.getDefaultCharset());
    }
    public int getShort() {
        return BitTool.readShort(getAnswer());
    }
    public int getInt() {
        return BitTool.readIntHiLo(getAnswer());
    }
    public double getDouble() {
        return BitTool.readFloat(getAnswer());
    }

    public int getByteAsInt() {
        return BitTool.uInt(getAnswer()[0]);
    }
    public long getUTC() {
        // The payload is a count of seconds since 1980-01-01 00:00 in the default time zone.
        long seconds = BitTool.readLongHiLo4(getAnswer());
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR,1980);
        c.set(Calendar.MONTH,0);
        c.set(Calendar.DAY_OF_MONTH,1);
        c.set(Calendar.HOUR_OF_DAY,0);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);

        // Calendar.add takes an int, so counts above Integer.MAX_VALUE are added in two steps; for
        // example 3,000,000,000 adds 2,147,483,647 and then 852,516,353.
        if (seconds > 2147483647) {
            c.add(Calendar.SECOND,Integer.MAX_VALUE);
            c.add(Calendar.SECOND,(int)(seconds - 2147483647));
        }else c.add(Calendar.SECOND,(int)seconds);
        return c.getTimeInMillis();

    }
    public long getTimeUTC() {
        // Payload layout: seconds, minutes, hours, an unread byte 3, month, day, and a two-digit
        // year counted from 2000.
        byte[] bytes = getAnswer();
        int sec = BitTool.uInt(bytes[0]);
        int min = BitTool.uInt(bytes[1]);
        int std = BitTool.uInt(bytes[2]);
        int mon = BitTool.uInt(bytes[4]);
        int day = BitTool.uInt(bytes[5]);
        int year = BitTool.uInt(bytes[6]);

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR,2000 + year);
        // Calendar months start at 0, so a month byte of 1 becomes JANUARY.
        c.set(Calendar.MONTH,mon - 1);
        c.set(Calendar.DAY_OF_MONTH,day);
        c.set(Calendar.HOUR_OF_DAY,std);
        c.set(Calendar.MINUTE,min);
        c.set(Calendar.SECOND,sec);
        return c.getTimeInMillis();

    }

    public byte[] getAnswer() {
        // The length byte counts the error byte plus the payload, so the payload is dataLength - 1
        // bytes after the two header bytes; a length of 3 yields bytes 2 and 3.
        byte[] answer = new byte[dataLength - 1];//0 Byte Lenght
        System.arraycopy(data, 2, answer, 0, answer.length);
        return answer;
    }


    public boolean checkCRC() {
        byte ret = 0;
        // Byte addition wraps modulo 256, and a frame passes when all of its bytes, trailing
        // checksum included, add up to 0.
        for (int i = 0; i < data.length; i++) ret += data[i];
        if (ret == 0) return true;
        else return false;
    }
    public int getDataLength() {
        // Reads byte 0 directly, so unlike the dataLength field it returns a value even when the
        // checksum failed.
        return BitTool.uInt(data[0]);
    }

    public byte[] getData() {
        return data;
    }
    public static void main(String[] args) {
        // Sample frame: length 3, error 0, payload 0 and 10, checksum 243; 3+0+0+10+243 = 256
        // wraps to 0, so the checksum passes.
        byte[] bytes = new byte[5];
        bytes[0] = 3;
        bytes[1] = 0;
        bytes[2] = 0;
        bytes[3] = 10;
        bytes[4] = BitTool.convertToByte(243);
        FrakoReadAnswer frakoAnswer = new FrakoReadAnswer(bytes);
        Debug.init();
        Debug.println("frakoAnswer:" + frakoAnswer.isCrcError() + " " + frakoAnswer.getErrorCode() + " " + frakoAnswer.getChar());
    }
    public boolean isCrcError() {
        return crcError;
    }
    public int getErrorCode() {
        return errorCode;
    }
    public synchronized String getErrorText() {
    String text = "";
    // Unlisted codes, 0 among them, return an empty string; 254 and 255 share one message.
    switch (errorCode) {
      case 1: {
       text = "P-Net Slave ist nicht erreichbar";
      }
      break;
      case 2: {
        text = "Fehlerhafte P-NetVerbindung";
      }
      break;
      case 10: {
        text = "Falscher Datentyp";
      }
      break;
      case 12: {
        text = "Fehler in der Datenlänge";
      }
      break;
      case 16: {
        text = "Byte 1 des RK512-Protokolls war nicht 00h";
      }
      break;
      case 20: {
        text = "Der geforderte Datenbaustein ist nicht vorhanden";
      }
      break;
      case 22: {
        text = "Der RK 512-Befehl war weder lesen noch schreiben";
      }
      break;
      case 49: {
        text = "P-Net Slave ist augenblicklich busy";
      }
      break;
      case 50: {
        text = "Datenbaustein oder Datenworte sind busy";
      }
      break;
      case 52: {
        text = "Die angegebene Datenanzahl stimmt nicht mit den empfangenen Daten überein";
      }
      break;
      case 54: {
        text = "Datenbaustein ist schreib-und lesegeschützt";
      }
      break;
      case 254: {
        text = "Die Protokolllänge oder die Längenangabe stimmt nicht";
      }
      break;
      case 255: {
        text = "Die Protokolllänge oder die Längenangabe stimmt nicht";
      }
      break;

    }
    return text;
  }



}
