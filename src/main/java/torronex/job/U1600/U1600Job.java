/*
 * Reads a load profile for a range of time from a U1600 device and stores each returned row as a
 * database data set. execute registers the job as change listener, starts the readout, polls once
 * per second until dataChanged sets lpIsReceived or wasError or the wait limit runs out, then
 * saves whatever the device holds and deregisters. The range is given to the constructor or, when
 * both bounds are zero, derived in initTime from the last stored time stamp or the job period.
 * Logged text collects in errorLogText.
 */
package torronex.job.U1600;

import torronex.DataRow;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.U1600.U1600Device;
import torronex.Port;
import torronex.Tools.DataChangeListener;
import torronex.Tools.Toolbox;
import torronex.job.BasicJob;

import frontoffice.Database.Communication.Channel;
import frontoffice.Database.Communication.ChannelData;
import frontoffice.Database.Communication.ClearingSet;
import frontoffice.Database.Communication.DataSet;
import frontoffice.Database.DBException;

import java.util.Calendar;

public class U1600Job extends BasicJob implements DataChangeListener
{
  DBU1600Device device=null;
  /**
   * Age limit for the last stored time stamp in milliseconds, 9,999,999 s or about 115.7 days.
   */
  public static final long MAXDIF=9999999000l;
  long from=0;
  long till=0;
  int year=0;
  int month=0;
  ClearingSet clearingSet=null;
  String errorLogText=null;
  boolean lpIsReceived=false;
  boolean wasError=false;
  /**
   * Number of one-second polls in readLP; 6000 unless the range constructor derives it from the
   * device.
   */
  int waitTime=6000;
    
  public U1600Job(DBU1600Device device)
  {
    super(device);
    this.device=device;
  }
  
  public U1600Job(DBU1600Device device,long from,long till)
  {
    super(device);
    this.device=device;
    this.from=from;
    this.till=till;
    waitTime=device.getWaitTime(from,till);
  }
  
  public String getJobTypeName(){return "U1600Job";}
  
  public void execute() throws Exception
  {
    lpIsReceived=false;
    wasError=false;
    errorLogText="";
    Debug.p("-------------- EXECUTE --------------");
    
    device.getU1600Device().addChangeListener(this);
    
    readLP();
    
    save();
    
    device.getU1600Device().removeChangeListener(this);
    
    
  }
  
  public void readLP() throws Exception
  {
    if(from==0 && till==0)initTime();
    device.getU1600Device().readLP(this,this,from,till);
    // Each step sleeps 1 s, so waitTime counts seconds; a timeout does not throw, and execute goes
    // on to save.
    int i=0;
    while(lpIsReceived==false && wasError==false && i++<waitTime) Thread.sleep(1000);
  }
  
  public void save() throws Exception
  {
    // Without any data there is nothing to store, which can happen after a timeout or failure.
    if(device.getU1600Device().lpData() == null) return;
    
    DataSet dataSet=null;
    ChannelData channelData=null;
    int count=0;
    // Channel factors indexed by channel number, 1 for channels without a record; channel numbers
    // must stay below 200.
    double[] factors=new double[200];
    for(int i=0;i<factors.length;i++)
    {
      factors[i]=1;
    }
    for(Channel channel : device.getDBDevice().channels())
    {
      factors[channel.getChannelNr()]=channel.getFactor();
    }
    
    for(DataRow row : device.getU1600Device().lpData())
    {
      // A progress line every tenth row, starting with the first.
      if(count++%10 == 0) write(this,"store: "+Toolbox.getTimeString("dd.MM.yyyy HH:mm",row.getTime())+"\r\n");
      dataSet=device.getDBDevice().createDataSet();
      dataSet.setPeriod(900);
      dataSet.setTimeStamp(row.getTime());
      // Errors are caught per row, so one failed row does not stop the rest, unless it is a
      // database error other than UNIQUE.
      try{
        
      for(int i=0;i<row.size();i++)
      {
        // Row column i belongs to channel fromChannel+i: with fromChannel 3, a raw 10 and factor
        // 0.5, channel 3 gets corrected value 5.
        channelData=dataSet.createChannelData(device.getU1600Device().getFromChannel()+i);
        channelData.setType(row.getType(i));
        channelData.setCorrectedType(row.getType(i));
        channelData.setValue(row.getDouble(i));
        channelData.setCorrectedValue(row.getDouble(i)*factors[device.getU1600Device().getFromChannel()+i]);
      }
      dataSet.store();
      }
      catch(DBException ex)
      {
        // UNIQUE means that time stamp is stored already, so the row is skipped.
        if(ex.getID() != DBException.UNIQUE)throw ex;
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }
    }
    write(this,"store: "+device.getU1600Device().lpData().size()+"\r\n");
  }

  
  /**
   * Called by the device; either flag ends the wait loop in readLP.
   */
  public void dataChanged(Object source,int type)
  {
    if(type==U1600Device.CHANGE_LP){lpIsReceived=true;}
    else
    if(type==BasicDevice.CHANGE_FAILED) {wasError=true;}
  }
  
  
  
        
        
  /**
   * initialize from- and till-time
   * till=current full hour plus two hours
   * from=last time stamp from DB 
   * if that is older than MAXDIF take 10 days back, if there is none take the date from period
   */      
  public void initTime() throws Exception
  {
    Calendar c=Calendar.getInstance();
    c.setTimeInMillis(System.currentTimeMillis());
    c.set(Calendar.SECOND,0); 
    c.set(Calendar.MINUTE,0);
    c.add(Calendar.HOUR_OF_DAY,2);
    // till is the full hour two hours ahead: at 14:37 it becomes 16:00.
    till=c.getTimeInMillis();

    long deviceLastTime=device.getDBDevice().getLastTimeStamp();
    // Values up to 10000 count as no stored time stamp, so the period decides.
    if(deviceLastTime>10000)
    {
      if((System.currentTimeMillis()-deviceLastTime)>MAXDIF)
      {
        // The calendar still holds now plus two hours, so from 22:00 on the 10 days count back
        // from the next day's midnight.
        c.set(Calendar.SECOND,0);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.HOUR_OF_DAY,0);
        c.add(Calendar.DAY_OF_YEAR,-10); // 10 Tage zurück
        from = c.getTimeInMillis();;
      }
      else from = deviceLastTime;
    }
    else if(job.getPeriod() == 1) 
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
      // First of the current month, then one month back: on 15 March from is 1 February at 00:00.
      c.set(Calendar.DATE,1);
      c.add(Calendar.MONTH,-1);
      from = c.getTimeInMillis();
    }
    else
    {
      c.set(Calendar.SECOND,0);
      c.set(Calendar.MINUTE,0);
      c.set(Calendar.HOUR_OF_DAY,0);
      c.add(Calendar.DAY_OF_YEAR,-1);
      from = c.getTimeInMillis();
    }
  }

  
// Logging Methods  
  public void write(Object source,String text)
  {
    super.write(source,text);
    // execute sets errorLogText to empty before any write, so text appends to a string.
    errorLogText+=text;
  }
 
  public void writeError(Object source,int type,String text)
  {
    super.writeError(source,type,text);
    errorLogText+=text;
    System.err.println(type+" text:"+text);
  }
  
  public void reset()
  {
    from=0;
    till=0;
    year=0;
    month=0;
    // Zero bounds make the next execute recompute the range in initTime; waitTime keeps its value.
    errorLogText=null;
    lpIsReceived=false;
    wasError=false;
    
  }
  public void removeListener()
  {
    device.getU1600Device().removeChangeListener(this);
  }
  
  /**
   * port type 2: 30min
   * other: 165min
   */
  public long getMaxTime()
  {
    if(device.getU1600Device().getPortType()==Port.PORT_MODEM) return 1800000;
    else return 9900000;
  }
}
