/*
 * Reads a load profile from a Vida device and stores the rows of the read range as one data
 * package. execute registers the job as write, error and change listener, so device messages
 * collect in errorLogText; readLP starts the readout and polls once per second until dataChanged
 * sets lpIsReceived, throwing JobException with the wait count on timeout, and only a received
 * profile reaches save. When both bounds are zero the range comes from initTime.
 */
package torronex.job.Vida;

import torronex.DataRow;
import torronex.Debug;
import torronex.Device.Vida.VidaDevice;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;
import torronex.job.JobException;

import frontoffice.Database.Communication.DataPackage;
import frontoffice.Database.Communication.DataPackageRow;

import java.io.File;
import java.util.Calendar;

public class VidaJob extends BasicJob implements WriteListener,ErrorListener,DataChangeListener
{
  DBVidaDevice device=null;
  public static final long MAXDIF=9999999000l;
  long from=0;
  long till=0;
  int year=0;
  int month=0;
  String errorLogText=null;
  boolean lpIsReceived=false;
  boolean wasOK=true;
  
  
  public VidaJob(DBVidaDevice device)
  {
    super(device);
    this.device=device;
  }
  
  public VidaJob(DBVidaDevice device,long from,long till)
  {
    super(device);
    this.device=device;
    this.from=from;
    this.till=till;
  }
  
  public String getJobTypeName(){return "VidaJob";}
  
  public void execute() throws Exception
  {
    lpIsReceived=false;
    errorLogText="";
    
    device.getVidaDevice().setWriteListener(this);
    device.getVidaDevice().setErrorListener(this);
    device.getVidaDevice().addChangeListener(this);
    
    try{
    readLP();
    }
    catch(Exception e)
    {
    	throw e;
    }
    if(lpIsReceived)save();
    else throw new JobException(errorLogText);
  }
  
  public void readLP() throws Exception
  {
    // A fresh job computes the range here; a from still at zero triggers initTime again before the
    // readout.
    if(from==0 && till==0)initTime();
    Debug.p(device.getVidaDevice().getName()+"> from:"+Toolbox.getTimeString(from)+" till:"+Toolbox.getTimeString(till));
    
    if(from>0)device.getVidaDevice().readLP(from);
    else {initTime();device.getVidaDevice().readLP(from);}
    
    int i=0;
    // getWaitTime needs from and till already set, so it is called after initTime.
    int waitTime=getWaitTime();
    while(lpIsReceived==false && i++<waitTime) Thread.sleep(1000);
    if(!lpIsReceived) throw new JobException("Timeout: "+waitTime);
  }
  
  public int getWaitTime()
  {
  	int ret=100;
  	// Either bound zero keeps the default of 100.
  	if(from>0 && till>0)
  	{
    	Calendar cFrom=Calendar.getInstance();
  	  cFrom.setTimeInMillis(from);
  	  Calendar cTill=Calendar.getInstance();
  	  cTill.setTimeInMillis(till);
  	  cFrom.after(cFrom);
  	  int dayFrom=cFrom.get(Calendar.DAY_OF_YEAR);
  	  int dayTill=cTill.get(Calendar.DAY_OF_YEAR);
  	  // Counts calendar days by day of year, 100 polls per day, at most 300: day 10 to 12 gives
  	  // 200, day 360 to day 5 gives 1100, capped to 300; the same day keeps 100.
  	  if(dayTill>dayFrom)ret=(dayTill-dayFrom)*100;
  	  else if(dayTill<dayFrom)ret=(366-dayFrom+dayTill)*100;
  	  if(ret>300)ret=300;
  	}
    return ret;
  }
  
  public void save() throws Exception
  {
  	write(this,"SAVE");
  	// Nothing was read, so no package is created.
  	if(device.getVidaDevice().vidaData() == null || device.getVidaDevice().vidaData().size()<=0) return;
  	DataPackage dataPackage=DataPackage.create(device.getDBDevice());
    DataPackageRow row=null;
  	// Rows are taken through vidaData(from,till), not the full list checked above; each row's
  	// values go in column order and the whole package is stored in one call.
  	for(DataRow r : device.getVidaDevice().vidaData(from,till))
    {
      row=dataPackage.createRow(r.getTime());
      for(int i=0;i<r.size();i++)
      {
        row.add(r.getDouble(i));
      }
    }
    device.getDBDevice().getDBFactory().storeDataPackage(dataPackage);
  }
  
  public void dataChanged(Object source,int type)
  {
    // Only CHANGE_LP is handled, so a failed readout ends the wait only by timeout.
    if(type==VidaDevice.CHANGE_LP){lpIsReceived=true;}
  }

  public File getFile()
  {
    return device.getVidaDevice().getRawDataFile();
  }

  
  
        
        
  /**
   * initialize from- and till-time
   * from=date from period
   * till=current hour at minute 45
   * without last time stamp in DB take 10 days back,
   * otherwise if from is less than MAXDIF after it take one hour before the last time stamp
   */      
  public void initTime() throws Exception
  {
    Calendar c=Calendar.getInstance();
    c.setTimeInMillis(System.currentTimeMillis());
    
    // The period sets a first from: 1 yesterday at 00:00, 2 two weeks back, 3 the first of last
    // month; any other value leaves from as it was.
    if(job.getPeriod() == 1) 
    {
      c.set(Calendar.SECOND,0);
      c.set(Calendar.MINUTE,0);
      c.set(Calendar.HOUR_OF_DAY,0);
      c.add(Calendar.DAY_OF_YEAR,-1);
      from = c.getTimeInMillis();
    }
    else if(job.getPeriod() == 2)
    {
      c.set(Calendar.SECOND,0);
      c.set(Calendar.MINUTE,0);
      c.set(Calendar.HOUR_OF_DAY,0);
      c.add(Calendar.WEEK_OF_YEAR,-2);
      from = c.getTimeInMillis();
    }
    else if(job.getPeriod() == 3)
    {
      c.set(Calendar.SECOND,0);
      c.set(Calendar.MINUTE,0);
      c.set(Calendar.HOUR_OF_DAY,0);
      c.set(Calendar.DATE,1);
      c.add(Calendar.MONTH,-1);
      from = c.getTimeInMillis();
    }
    
    c.setTimeInMillis(System.currentTimeMillis());
    c.set(Calendar.SECOND,0); 
    c.set(Calendar.MINUTE,45);
    // till is the current hour at minute 45, so at 10:20 it lies 25 minutes ahead.
    till=c.getTimeInMillis();

    long deviceLastTime=device.getDBDevice().getLastTimeStamp();
    // Below 1,000,000 counts as no stored time stamp; from becomes today's midnight minus 10 days.
    if(deviceLastTime<1000000)
    {
      c.set(Calendar.SECOND,0);
      c.set(Calendar.MINUTE,0);
      c.set(Calendar.HOUR_OF_DAY,0);
      c.add(Calendar.DAY_OF_YEAR,-10); // 10 Tage zurück
      from = c.getTimeInMillis();;
    }
    else
    {
      // A period start less than MAXDIF after the last stored time stamp, or a zero from that
      // makes the difference negative, is replaced by the full hour before that stamp: 08:15 gives
      // 07:00. An older stamp keeps the period start.
      if((from-deviceLastTime)<MAXDIF)
      {
        c.setTimeInMillis(deviceLastTime);
        c.set(Calendar.SECOND,0); 
        c.set(Calendar.MINUTE,0);
        c.add(Calendar.HOUR_OF_DAY,-1);
        from=c.getTimeInMillis();
      }
    }
  }

  
// Logging Methods  
  public void write(Object source,String text)
  {
    super.write(source,text);
    errorLogText+=text;
  }
 
  public void writeError(Object source,int type,String text)
  {
    super.writeError(source,type,text);
    errorLogText+=text;
  }
  
  public void reset()
  {
    // Zeroed bounds make the next execute recompute them in initTime.
    from=0;
    till=0;
    year=0;
    month=0;
    errorLogText=null;
    lpIsReceived=false;
    wasOK=true;
  }
  
  public void removeListener()
  {
    // Only the change listener is removed; the write and error listeners stay set on the device.
    device.getVidaDevice().removeChangeListener(this);
  }
  
  /**
   * 30min
   */
  public long getMaxTime()
  {
    return 1800000;
  }
}
