package torronex.Device.EDL.Reader;

import torronex.EndFinder;

/**
 * <p>Description: Diese Klasse findet das Ende einer EDL Nachricht (Endbyte 0x16)</p>
 */

public class EDLEndFinder extends EndFinder
{
  /**
   * endByte is 0x16 in every constructor. Timeouts are in milliseconds.
   */
  byte    endByte = 0;
  long    maxTimeOut   = 12000;
  long    dataTimeOut  = 800;
  long    startTimeOut = 7000;

  public EDLEndFinder(Object lock)
  {
    super(lock);
    endByte = 0x16;
  }

  public EDLEndFinder(Object lock, long maxTimeOut, long dataTimeOut)
  {
    super(lock);
    endByte = 0x16;
    this.maxTimeOut   = maxTimeOut;
    this.dataTimeOut  = dataTimeOut;
  }

  public EDLEndFinder(Object lock, long startTimeOut, long maxTimeOut, long dataTimeOut)
  {
    super(lock);
    endByte = 0x16;
    this.startTimeOut = startTimeOut;
    this.maxTimeOut   = maxTimeOut;
    this.dataTimeOut  = dataTimeOut;
  }

  public long getStartTimeOut()
  {
    return startTimeOut;
  }

  public long getDataTimeOut()
  {
    return dataTimeOut;
  }

  public long getMaxTimeOut()
  {
    return maxTimeOut;
  }

  /**
   * The length byte after the first 0x68 is read unsigned. Total buffer length is compared, so
   * bytes before 0x68 count too.
   */
  public boolean isEnd(byte[] data)
  {
    boolean ret = false;
    if(data != null && data.length > 1)
    {
      int start = getStart(data, (byte)0x68);
      if(start >= 0)
      {
        if(data.length > start + 1)
        {
          int length = uInt(data[start + 1]);
          // Above 256 bytes and past the frame given by the length byte, the length byte is ignored.
          // Then the end is accepted only past 65545 bytes with a trailing 0x16.
          if(data.length > 256 && data.length > start + length + 6)
          {
            if(data.length > 65545)
            {
              if(data[data.length - 1] == endByte)
                ret = true;
            }
          }
          else
          if(data.length > length + 5) // 4 Byte Header, 1 Byte Pruefsumme, 1 Byte Ende
          {
            if(data[data.length - 1] == endByte)
              ret = true;
          }

        }
      }
    }
    return ret;
  }

}
