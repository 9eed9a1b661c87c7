/*
 * Job that reads an EDL device's load profile and saves it. execute registers the job as a
 * listener on the device and starts the read, then polls flags that dataChanged sets from device
 * callbacks. Finally it stores the collected data for from..till and clears the device buffer.
 * With from and till both 0, the range runs from getLPStartTime to now.
 */
package torronex.job.EDL;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.EDL.EDLDevice;
import torronex.Device.EDL.Reader.EDLPeriodReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;
import torronex.job.JobException;
import torronex.job.MSL.MSLJob;

import java.util.Calendar;

/**
 * Reads the load profile of one EDL device from..till and stores it as a data package.
 */
public class EDLJob extends BasicJob implements WriteListener, ErrorListener, DataChangeListener
{
  DBEDLDevice device = null;
  EDLDevice edlDevice = null;
  long from = 0;
  long till = 0;
  boolean lpIsReceived = false;
  boolean readPeriodFailed = false;

  public EDLJob(DBEDLDevice device)
  {
    super(device);
    this.device = device;
    edlDevice = device.getEDLDevice();
  }

  public EDLJob(DBEDLDevice device, long from, long till)
  {
    this(device);
    this.from = from;
    this.till = till;
  }

  public String getJobTypeName()
  {
    return "EDLJob";
  }

  public void execute() throws Exception
  {
    // Both flags are cleared first, because the same job object can run again and dataChanged may
    // have set them in an earlier run.
    lpIsReceived = false;
    readPeriodFailed = false;
    edlDevice.setWriteListener(this);
    edlDevice.setErrorListener(this);
    edlDevice.addChangeListener(this);

    readLP();
    notifyReadReady();
    save();
  }

  public void readLP() throws Exception
  {
    if (from == 0 && till == 0) initTime();
    Debug.p(edlDevice.getName() + "> from:" + Toolbox.getTimeString(from) + " till:" + Toolbox.getTimeString(till));
    edlDevice.readLP(this, this, from, till);
    int i = 0;
    int waitTime = 200;
    // Polls once a second for at most 200 s. The loop also ends early when the period reader
    // reports failure; lpIsReceived is then still false, so the same timeout exception is thrown.
    while (!lpIsReceived && !readPeriodFailed && i++ < waitTime)
    {
      Thread.sleep(1000);
    }
    if (!lpIsReceived)
    {
      throw new JobException("Timeout: " + waitTime + "\r\n" + edlDevice.getName() + " Tel.:" + edlDevice.getTelephone());
    }
  }

  /**
   * till is now with the seconds zeroed.
   */
  public void initTime() throws Exception
  {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.SECOND, 0);
    till = c.getTimeInMillis();
    from = getLPStartTime(MSLJob.MAXDIF);
  }

  public void save() throws Exception
  {
    write(this, "SAVE");
    if (edlDevice.mslData().size() > 0)
    {
      // Only the part of the buffered data that lies within from..till is stored.
      storeDataPackage(edlDevice.mslData(from, till));
    }
    // Cleared even when nothing was stored, so the next run starts with an empty buffer.
    edlDevice.mslData().clear();
  }

  public void dataChanged(Object source, int type)
  {
    if (source instanceof EDLPeriodReader && type == BasicDevice.CHANGE_FAILED)
    {
      readPeriodFailed = true;
    }
    else if (type == EDLDevice.CHANGE_LP)
    {
      lpIsReceived = true;
    }
  }

  public void reset()
  {
    from = 0;
    till = 0;
    lpIsReceived = false;
  }

  public void removeListener()
  {
    edlDevice.removeChangeListener(this);
  }

  public long getMaxTime()
  {
    // 30 minutes in milliseconds.
    return 30 * 60000L;
  }
}
