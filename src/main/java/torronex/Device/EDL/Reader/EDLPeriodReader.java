/*
 * Reads interval data for from..till in three-hour windows, one request per window, with retries.
 * device.initPeriodData takes each valid reply; startReading first clears device.mslData(). At the
 * end it reports CHANGE_LP if the last window succeeded or any rows were collected, and
 * CHANGE_FAILED otherwise.
 */
package torronex.Device.EDL.Reader;

import torronex.DataRow;
import torronex.Device.Common.BasicDevice;
import torronex.Device.EDL.EDLDevice;
import torronex.Device.EDL.EDLPara;
import torronex.Device.EDL.EDLRequest;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;

import java.util.Calendar;

public class EDLPeriodReader extends EDLBasicReader
{
  long from = 0;
  long till = 0;
  boolean checkSumError = false;

  public EDLPeriodReader(EDLDevice device, long time, long till)
  {
    super(device, "EDLPeriodReader_" + device.getName());
    this.from = time;
    this.till = till;
  }

  public void startReading()
  {
    Calendar  c = null;
    try
    {
      c = Toolbox.getGMTCalendar();
      c.setTimeInMillis(from);
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MINUTE, 0);
      // Moves the first window back to a multiple of three hours, e.g. 14:37 becomes 12:00.
      c.add(Calendar.HOUR_OF_DAY, -(c.get(Calendar.HOUR_OF_DAY) % 3));
      device.mslData().clear();
      int count = 0;
      byte[] data = null;
      // The loop runs until six minutes (360000 ms) past till.
      long myTill = till + 360000;
      while(c.getTimeInMillis() <= myTill && active)
      {
        received    = false;
        write("Send readsequence. Wait...(max " + getEndFinder().getMaxTimeOut()/1000 + "sec ) " +
                      Toolbox.getTimeString("dd.MM.yyyy HH:mm", c.getTime()) + "\r\n");

        checkSumError   = false;
        data = getSequence(c.getTimeInMillis());

        try
        {
          device.send(data, getEndFinder());
        }
        catch(TimeOutException ex)
        {
          System.err.println("Device:" + device.getName() + " Port:" + device.getPort().getName());
          ex.printStackTrace();
        }
        // A failed window is retried up to three more times, four requests in all, and then
        // skipped. Otherwise count resets and the calendar moves to the next multiple of three
        // hours; for example 13:00 moves by 2 to 15:00.
        if(!isOK() && count < 3)
        {
          count++;
        }
        else
        {
          count = 0;
          if((c.get(Calendar.HOUR_OF_DAY) % 3) == 0)
            c.add(Calendar.HOUR_OF_DAY, +3);
          else
            c.add(Calendar.HOUR_OF_DAY, 3 - (c.get(Calendar.HOUR_OF_DAY) % 3));
        }
        sleep(200);
      }
    }
    catch(Exception ex)
    {
      write("Error:" + ex.getMessage());
    }
    finally
    {
      // received only reflects the last window, since it is reset before each request. If the last
      // window failed but rows were collected, the result is still CHANGE_LP, along with the time
      // of the last row.
      if(!received && device.mslData().size() > 0)
       {
         device.dataChanged(this, EDLDevice.CHANGE_LP);
         DataRow r = device.mslData().get(device.mslData().size() - 1);
         write("OK TILL " + Toolbox.getTimeString(r.getTime()) + "\r\n");
       }
      else
      if(received)
       {
         device.dataChanged(this, EDLDevice.CHANGE_LP);
         write("READY\r\n");
       }
      else
       {
         device.dataChanged(this, BasicDevice.CHANGE_FAILED);
       }
    }

  }
  /**
   * Fails when the reply was bad or none arrived, and then sleeps six seconds before returning.
   */
  public boolean isOK()
  {
    boolean ret = true;
    if(checkSumError || !received)
    {
      try
      {
        Thread.sleep(3000);
        Thread.sleep(3000);
      }
      catch(InterruptedException e) {}
      ret = false;
    }
    return ret;
  }

  /**
   * startReading builds its requests through getSequence(long); this form returns null.
   */
  public byte[] getSequence()
  {
    return null;
  }

  /**
   * Builds command 0x05 with the time rounded down to a quarter hour. The year is split into
   * century and year, so 2023 gives 20 and 23. The count byte holds the quarter hours left until
   * midnight, capped at 12: from 22:00 it is 8, and from 12:00 the 48 is capped to 12.
   */
  public byte[] getSequence(long time)
  {
    char      yearC = 0;
    char      year  = 0;
    char      month = 0;
    char      day   = 0;
    char      hour  = 0;
    char      minute = 0;
    char      dst = 0;

    Calendar c = null;

    c = Toolbox.getGMTCalendar();

    time = time - time % 900000l; // auf Viertelstunde
    c.setTimeInMillis(time);

    day    = (char)c.get(Calendar.DAY_OF_MONTH);
    month  = (char)(c.get(Calendar.MONTH) + 1);
    yearC  = (char)(c.get(Calendar.YEAR)/100);
    year   = (char)(c.get(Calendar.YEAR) - (100*yearC));
    hour   = (char)c.get(Calendar.HOUR_OF_DAY);
    minute = (char)c.get(Calendar.MINUTE);
    c.add(Calendar.DAY_OF_YEAR, 1);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    double delta = (c.getTimeInMillis() - time) / 1000;
    char   parts = (char)(int)(delta / 900.0);
    if(parts > 12)
      parts = 12;

    char[] sequ = new char[11];
    sequ[0] = 'S';
    sequ[1] = device.getDeviceAddressAsChar();
    sequ[2] = 0x05;
    sequ[3] = day;
    sequ[4] = month;
    sequ[5] = yearC;
    sequ[6] = year;
    sequ[7] = hour;
    sequ[8] = minute;
    sequ[9] = parts; // Anzahl Viertelstunden, max. 12 (3 Stunden)
    sequ[10] = dst;
    EDLRequest para = new EDLRequest(sequ);

    return para.getData();
  }
  /**
   * Bad replies do not call stopIt here. received stays false, so isOK fails and the window is
   * retried. initPeriodData gets the whole from..till range.
   */
  public void deviceReceive(byte[] data)
  {
	  device.getPort().setTimeOutListener(null);
	  
    if(data != null && data.length > 5)
    {
      try
      {
        EDLPara para = new EDLPara(data, device);
        if(!para.checkCRC_FW())
        {
          writeError(this, 0, "CheckSum failed");
        }
        else
        if(para.isError())
        {
          writeError(this, 0, para.getErrorText());
        }
        else
        {
          received = true;
          device.initPeriodData(from, till, para);
          write("OK\r\n");
        }
      }
      catch(Exception ex)
      {
        writeError(this, 0, "init failed");
        ex.printStackTrace();
        checkSumError = true;
      }
    }
    else
    {
      writeError(this, 0, "CheckSum failed");
      checkSumError = true;
    }
  }
  /**
   * Takes the length byte at index 2 and adds six for header, checksum and end byte; a length of 3
   * gives 9.
   */
  public int findEnd(byte[] data)
  {
    int length = -1;
    length = getByteAsChar(data, 2) + 6;
    return length;
  }

  public short getByteAsChar(byte[] data, int start)
  {
    byte[] b = new byte[1];
    System.arraycopy(data, start, b, 0, 1);
    return readShort(b);
  }
  /**
   * A one-byte buffer gives an unsigned value from 0 to 255; two bytes are read big-endian.
   */
  protected short readShort(byte[] buf)
  {
    short i = 0;
    if(buf.length > 1)
    {
      i += (0xff & buf[0]) << 8;
      i += (0xff & buf[1]) << 0;
    }
    else
      i = (short)(0xff & buf[0]);
    return i;
  }

}
