/*
 * Runs one load-profile read of a Vida84 device and saves the result. execute hooks the job in as
 * the device's write, error and change listener. readLP then asks the device for the profile from
 * the start time and polls once a second until dataChanged sees CHANGE_LP. save stores the
 * device's rows between from and till. initTime works out the time range only while from and till
 * are both 0, and reset returns the job to that state.
 */
package torronex.job.Vida84;

import torronex.Debug;
import torronex.Device.Vida84.Vida84Device;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;
import torronex.job.JobException;
import torronex.job.Vida.VidaJob;

import java.util.Calendar;

/**
 * Reads a Vida84 load profile from a start time and stores the rows as one data package.
 */
public class Vida84Job extends BasicJob implements WriteListener,ErrorListener,DataChangeListener
{
  DBVida84Device device=null;
  long from=0;
  long till=0;
  /**
   * The device's change callback sets this flag and readLP polls it. execute clears it before each
   * read.
   */
  boolean lpIsReceived=false;

  public Vida84Job(DBVida84Device device)
  {
    super(device);
    this.device=device;
  }

  public Vida84Job(DBVida84Device device,long from,long till)
  {
    this(device);
    this.from=from;
    this.till=till;
  }

  public String getJobTypeName(){return "Vida84Job";}

  public void execute() throws Exception
  {
    lpIsReceived=false;
    device.getVida84Device().setWriteListener(this);
    device.getVida84Device().setErrorListener(this);
    device.getVida84Device().addChangeListener(this);

    readLP();
    save();
  }

  public void readLP() throws Exception
  {
    if(from==0 && till==0)initTime();
    Debug.p(device.getVida84Device().getName()+"> from:"+Toolbox.getTimeString(from)+" till:"+Toolbox.getTimeString(till));
    device.getVida84Device().readLP(from);
    int i=0;
    int waitTime=device.getWaitTime(from,till);
    while(lpIsReceived==false && i++<waitTime) Thread.sleep(1000);
    // The loop gives up after at most waitTime one-second sleeps, for example 100 s for a span
    // under a day. A profile that never arrives ends the job with a JobException.
    if(!lpIsReceived) throw new JobException("Timeout: "+waitTime);
  }

  public void save() throws Exception
  {
    write(this,"SAVE");
    // The SAVE message has already gone out by here, even when the device holds no Vida84 rows and
    // nothing is stored.
    if(device.getVida84Device().vida84Data().size()<=0) return;
    storeDataPackage(device.getVida84Device().vidaData(from,till));
  }

  public void dataChanged(Object source,int type)
  {
    if(type==Vida84Device.CHANGE_LP){lpIsReceived=true;}
  }

  /**
   * till is the current hour at minute 45. from is one hour before the last stored time stamp;
   * without one, or when it is older than VidaJob.MAXDIF, the last 10 days from midnight.
   */
  public void initTime() throws Exception
  {
    Calendar c=Calendar.getInstance();
    c.set(Calendar.SECOND,0);
    c.set(Calendar.MINUTE,45);
    till=c.getTimeInMillis();
    long deviceLastTime=device.getDBDevice().getLastTimeStamp();
    // A last time stamp under 1000000 counts as none. For example, at 14:20 till becomes 14:45,
    // and a last stamp of 09:30 gives from 08:00, so the hour before the stamp is read again.
    if(deviceLastTime>=1000000 && till-deviceLastTime<VidaJob.MAXDIF)
    {
      c.setTimeInMillis(deviceLastTime);
      c.set(Calendar.SECOND,0);
      c.set(Calendar.MINUTE,0);
      c.add(Calendar.HOUR_OF_DAY,-1);
    }
    else
    {
      // c still holds today at minute 45 with seconds 0, so this yields midnight ten days back.
      c.set(Calendar.MINUTE,0);
      c.set(Calendar.HOUR_OF_DAY,0);
      c.add(Calendar.DAY_OF_YEAR,-10);
    }
    from=c.getTimeInMillis();
  }

  public void reset()
  {
    from=0;
    till=0;
    lpIsReceived=false;
  }

  public void removeListener()
  {
    device.getVida84Device().removeChangeListener(this);
  }

  /**
   * 30min
   */
  public long getMaxTime()
  {
    return 1800000;
  }
}
