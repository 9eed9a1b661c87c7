/*
 * Base for EDL request/response readers. Each subclass supplies its request bytes through
 * getSequence and reports success through the shared received flag. startReading registers the
 * reader with the device, sends the request and retries it. If no attempt succeeds, the device
 * gets CHANGE_FAILED.
 */
package torronex.Device.EDL.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.EDL.EDLDevice;
import torronex.Device.EDL.EDLPara;
import torronex.EndFinder;
import torronex.TimeOutException;

import java.io.FileOutputStream;

/**
 * <p>Description: Basisklasse fuer alle EDL Read Prozesse</p>
 */
public abstract class EDLBasicReader extends BasicReader
{
  protected EDLDevice device = null;

  protected int		              count          = 0;
  protected EDLPara              para           = null;
  protected int                 length         = 0;
  protected int                 tryCount       = 0;
  protected char                deviceAddress  = 0;
  public static final int       READ_OK        = 229;

  public EDLBasicReader(EDLDevice device, String name)
  {
    super(device, name);
    this.device   = device;
    deviceAddress = (char) device.getDeviceAddress();
    // getEndFinder builds its EDLEndFinder from the device's start, max and data timeouts, so the
    // device field must be assigned before this call.
    setEndFinder(getEndFinder());
  }
  public EndFinder getEndFinder()
  {
    if(endFinder == null)
      endFinder = new EDLEndFinder(this, device.getStartTimeOut(), device.getMaxTimeOut(), device.getDataTimeOut());
     return endFinder;
  }

  public abstract byte[] getSequence();

  /**
   * Makes up to three attempts while active, checking received after each send and pausing one
   * second before the next try. A TimeOutException counts as a failed attempt and the loop goes
   * on. Any other exception ends the loop, and the finally block still reports the outcome.
   */
  public void startReading()
  {
    int count   = 0;
    boolean ok  = false;
    received = false;
    try
    {
      device.setReader(this);
      while(!ok && count++ < 3 && active)
      {
        try
        {
          write("Send sequence. Wait...(max " + getEndFinder().getMaxTimeOut()/1000 + "sec)\r\n");
          device.send(getSequence(), getEndFinder());
          if(received)
            ok = true;
          else
            sleep(1000);
        }
        catch(TimeOutException t)
        {
          write("Error:" + t.getMessage() + "\r\n " + this + "\r\n");
          t.printStackTrace();
        }
      }
    }
    catch(Exception ex)
    {
      write("Error:" + ex.getMessage() + "\r\n");
      ex.printStackTrace();
    }
    finally
    {
      if(!received)
      {
        device.dataChanged(this, BasicDevice.CHANGE_FAILED);
      }
      else
        write("OK\r\n");
    }
  }

  public void writeFile(String name, byte[] data)
  {
    try
    {
      FileOutputStream file = new FileOutputStream(name);
      file.write(data);
      file.close();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }

  }
}
