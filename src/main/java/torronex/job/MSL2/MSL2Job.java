/*
 * Job that reads the load profile of an MSL2 device and then runs a sub job. execute listens on
 * the device, reads the profile, runs MSL2SubJob and waits for it, then notifies and stores the
 * data for from..till. dataChanged sets the flags that the polling loop in readLP watches, and the
 * sub job calls subJobReady when it is done.
 */
package torronex.job.MSL2;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.Reader.MSL2PeriodReader;
import torronex.TCPPort;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;
import torronex.job.JobException;
import torronex.job.MSL.MSLJob;

import java.util.Calendar;

/**
 * Reads the load profile of one MSL2 device and stores it as a data package. The sub job then
 * reads the device state and corrects the device clock.
 */
public class MSL2Job extends BasicJob implements WriteListener, ErrorListener, DataChangeListener
{
  DBMSL2Device device = null;
  MSL2Device msl2Device = null;
  long from = 0;
  long till = 0;
  boolean lpIsReceived = false;
  boolean readPeriodFailed = false;
  boolean subReady = false;

  public MSL2Job(DBMSL2Device device)
  {
    super(device);
    this.device = device;
    msl2Device = device.getMSL2Device();
  }

  public MSL2Job(DBMSL2Device device, long from, long till)
  {
    this(device);
    this.from = from;
    this.till = till;
  }

  public String getJobTypeName()
  {
    return "MSL2Job";
  }

  public MSL2Device getMSL2Device()
  {
    return msl2Device;
  }

  public void execute() throws Exception
  {
    lpIsReceived = false;
    readPeriodFailed = false;
    msl2Device.setWriteListener(this);
    msl2Device.setErrorListener(this);
    msl2Device.addChangeListener(this);

    readLP();
    runSubJob();
    notifyReadReady();
    save();
  }

  public void readLP() throws Exception
  {
    if (from == 0 && till == 0) initTime();
    Debug.p(msl2Device.getName() + "> from:" + Toolbox.getTimeString(from) + " till:" + Toolbox.getTimeString(till));
    // As in MSLJob: serial connections read everything when the range is 10 days or more.
    if (!(msl2Device.getPort() instanceof TCPPort) && (till - from) >= 864000000L)
    {
      msl2Device.readLP(this, this);
    }
    else
    {
      msl2Device.readLP(this, this, from, till);
    }
    int i = 0;
    int waitTime = 200;
    // Polls once a second for at most 200 s; a period reader failure ends the wait early and leads
    // to the same timeout exception.
    while (!lpIsReceived && !readPeriodFailed && i++ < waitTime)
    {
      Thread.sleep(1000);
    }
    if (!lpIsReceived)
    {
      throw new JobException("Timeout: " + waitTime + "\r\n" + msl2Device.getName() + " Tel.:" + msl2Device.getTelephone());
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
    if (msl2Device.msl2Data().size() > 0)
    {
      // Only data within from..till is stored, and the buffer is cleared on the next line either
      // way.
      storeDataPackage(msl2Device.msl2Data(from, till));
    }
    msl2Device.msl2Data().clear();
  }

  public void subJobReady()
  {
    subReady = true;
  }

  /**
   * Starts the sub job and waits at most 100 x 500 ms = 50 s for subJobReady.
   */
  public void runSubJob() throws InterruptedException
  {
    // If subJobReady does not arrive within the wait, runSubJob returns anyway and execute goes on
    // to save while the sub job thread may still be running.
    subReady = false;
    new MSL2SubJob(this).start();
    int count = 0;
    while (!subReady && count++ < 100)
    {
      Thread.sleep(500);
    }
  }

  public void dataChanged(Object source, int type)
  {
    // Only a failure reported by the period reader ends the load-profile wait; CHANGE_FAILED from
    // any other source is ignored here.
    if (source instanceof MSL2PeriodReader && type == BasicDevice.CHANGE_FAILED)
    {
      readPeriodFailed = true;
    }
    else if (type == MSL2Device.CHANGE_LP)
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
    msl2Device.removeChangeListener(this);
  }

  public long getMaxTime()
  {
    // 30 minutes in milliseconds.
    return 30 * 60000L;
  }
}
