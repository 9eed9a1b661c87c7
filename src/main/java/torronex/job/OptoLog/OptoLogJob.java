/*
 * Reads the daily period data, load names and switch data of an OptoLog device and writes them to
 * the database. execute() registers the job as listener, then runs readLP(), readLoadName() and
 * readSwitchData() in turn. Each of these starts a reader and polls a flag once a second until
 * dataChanged() sets it for the matching change type, and throws on timeout. Only the period data
 * are required; a failure in the other two is printed and ignored. save() stores the period
 * values, keeps channels 1 and 2 named, and stores the switch data as daily data sets.
 */
package torronex.job.OptoLog;

import torronex.DataRow;
import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.Reader.OptoLogDayPeriodReader;
import torronex.Device.OptoLog.Reader.OptoLogLoadNameReader;
import torronex.Device.OptoLog.SwitchData;
import torronex.Device.OptoLog.SwitchState;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;
import torronex.job.JobException;

import frontoffice.Database.Communication.Channel;
import frontoffice.Database.Communication.ChannelData;
import frontoffice.Database.Communication.DataPackage;
import frontoffice.Database.Communication.DataPackageRow;
import frontoffice.Database.Communication.DataSet;
import frontoffice.Database.DBException;
import frontoffice.Database.Measure.Medium;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Calendar;

public class OptoLogJob extends BasicJob implements WriteListener,ErrorListener,DataChangeListener
{
  DBOptoLogDevice device = null;
  OptoLogLoadNameReader optoLogLoadNameReader = null;
  OptoLogDayPeriodReader optoLogDayPeriodReader = null;

  /**
   * 9,999,999 seconds in milliseconds, about 115.7 days; initTime() falls back to the last stored
   * time stamp only when the computed start is less than this far after it.
   */
  public final static long MAXDIF = 9999999 * 1000L;

  long from = 0;
  long till = 0;

  int year = 0;
  int month = 0;

  String errorLogText = null;
  boolean lpIsReceived = false;
  /**
   * These three flags are set by dataChanged(), and each is polled by one of the read methods.
   */
  boolean switchDataIsReceived = false;
  boolean loadNameIsReceived = false;

  public OptoLogJob(DBOptoLogDevice device)
  {
    super(device);

    this.device = device;
  }

  public OptoLogJob(DBOptoLogDevice device, long from, long till)
  {
    super(device);
    this.device = device;

    this.from = from;
    this.till = till;
  }

  public String getJobTypeName() {
    return "OptoLogJob";
  }

  public void execute() throws Exception
  {
    lpIsReceived = false;
    switchDataIsReceived = false;
    loadNameIsReceived = false;

    try
    {
      errorLogText = "";

      device.getOptoLogDevice().setWriteListener(this);
      device.getOptoLogDevice().setErrorListener(this);
      device.getOptoLogDevice().addChangeListener(this);

      try {
        errorLogText = "";
        readLP();

        try {
           readLoadName();
           readSwitchData();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        } //Lastnamen und Schaltdaten sind optional, ein Fehler bricht den Job nicht ab
      }
      catch (Exception e) {
        errorLogText=e.getMessage();
        
          throw e;
      }

      if (!lpIsReceived)
      {
        // The device's collected lists are cleared on this path as well as after save(), so data
        // do not carry over into the next run.
        device.getOptoLogDevice().clearDataLists();
        throw new JobException(errorLogText);
      }

      save();
      device.getOptoLogDevice().clearDataLists();
    }
    finally
    {
      // The day period reader is stopped on every exit path, including exceptions from reading or
      // saving.
      if(optoLogDayPeriodReader!=null)
       optoLogDayPeriodReader.stopIt();
    }
  }

  public void readLP() throws Exception
  {
    if (from == 0 && till == 0)
    {
      initTime();
    }

    // initTime() always sets a positive till, so this branch is reached only for a constructor
    // range whose bounds are both non-positive but not both 0. The range is then replaced by the
    // last 40 days.
    if( from <=0 && till<=0)
    {
      tcpTime();
      device.getOptoLogDevice().setWriteListener(this);
      device.getOptoLogDevice().setErrorListener(this);

      optoLogDayPeriodReader = new OptoLogDayPeriodReader(device.getOptoLogDevice(),from,till);
      BasicReader.startReader(this,this,optoLogDayPeriodReader);
    }
    else
    {
      optoLogDayPeriodReader = new OptoLogDayPeriodReader(device.getOptoLogDevice(),from,till);
      BasicReader.startReader(this,this,optoLogDayPeriodReader);
    }

    int i=0;
    int waitTime = getWaitTime();

     while (!lpIsReceived && i++<waitTime)
     {
       Thread.sleep(1000);
     }

     if(!lpIsReceived)
      throw new JobException("Timeout: "+waitTime);
  }

  public void readSwitchData() throws Exception
  {
    // After readLP() the range is already set, so switch data are read for the same range.
    if (from == 0 && till == 0)
    {
      initTime();
    }

    if (from <= 0 && till <= 0)
    {
      tcpTime();

      device.getOptoLogDevice().readSwitch(this,this,from,till);
    }
    else
    {
      Calendar c=Calendar.getInstance();
      c.setTimeInMillis(till);

      c.add(java.util.Calendar.DAY_OF_YEAR,-1);

       device.getOptoLogDevice().readSwitch(this,this,from,till);
    }

    int i = 0;
    // Switch data get a fixed wait of 120 seconds and load names 60 seconds.
    int waitTime = 120;

    while (!switchDataIsReceived && i++ < waitTime)
    {
      Thread.sleep(1000);
    }

    if (!switchDataIsReceived)
      throw new JobException("Timeout: "+waitTime);


  }

  public void readLoadName() throws Exception
  {
    optoLogLoadNameReader= new OptoLogLoadNameReader(device.getOptoLogDevice());

      BasicReader.startReader(this, this, optoLogLoadNameReader);

      int i=0;
      int waitTime = 60;

       while (!loadNameIsReceived && i++<waitTime)
       {
         Thread.sleep(1000);
       }

       if(!loadNameIsReceived)
        throw new JobException("Timeout: "+waitTime);
  }

  /**
   * Zeit wie lange gewartet wird auf die Daten des Gerätes
   *
   * @return die Zeit in Sekunden
   */
  public int getWaitTime()
  {
    int ret = 100;

    // With a positive range the wait is 50 seconds per day, counted by day of year. Days 10 to 13
    // give 150 s, and a wrap from day 360 to day 5 gives (366-360+5)*50 = 550 s; the same day
    // keeps 100 s.
    if (from > 0 && till > 0)
    {
      Calendar cFrom = Calendar.getInstance();
      cFrom.setTimeInMillis(from);

      Calendar cTill = Calendar.getInstance();
      cTill.setTimeInMillis(till);

      cFrom.after(cFrom);

      int dayFrom = cFrom.get(java.util.Calendar.DAY_OF_YEAR);
      int dayTill = cTill.get(java.util.Calendar.DAY_OF_YEAR);

      if (dayTill > dayFrom)
        ret = (dayTill - dayFrom) * 50;
      else if (dayTill < dayFrom)
        ret = (366 - dayFrom + dayTill) * 50;
    }

    // The wait is capped at 800 s, which a range of 16 days or more reaches.
    if (ret > 800)
      ret = 800;

    return ret;
  }

  //Kommunikation mit TCP\IP
  public void tcpTime()
  {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(System.currentTimeMillis());
    c.set(java.util.Calendar.SECOND, 0);
    till=c.getTimeInMillis();
    c.add(java.util.Calendar.DAY_OF_YEAR, -40);
    from=c.getTimeInMillis();
  }

  public void save() throws Exception
  {
    write(this, "SAVE");

    //Daily-Data
    if (device.getOptoLogDevice().optoLogDayPeriodData() != null)
    {
      DataPackage dataPackage =DataPackage.create(device.getDBDevice());

      DataPackageRow row = null;

      // A non-positive K1 factor is treated as 1, so the values are stored unscaled.
      double factor=device.getOptoLogDevice().getK1Factor();

      if(factor<=0)
       factor=1;

      for (DataRow r : device.getOptoLogDevice().optoLogDayPeriodData(from, till))
      {
        row=dataPackage.createRow(r.getTime());
        // Each row gets the scaled value first and the raw value second; with a factor of 0.5 and
        // a value of 120, the row holds 60 and 120.
        row.add(r.getDouble(0)*factor);
        row.add(r.getDouble(0));
      }
      device.getDBDevice().getDBFactory().storeDataPackage(dataPackage);
    }

   // Channels 1 and 2 are created when missing and renamed when their names differ; a
   // RemoteException while renaming is only printed.
   if (device.getOptoLogDevice().optoLogDayPeriodData() != null)
   {
     Channel channel = null;
     channel = device.getDBDevice().getChannel(1);

     if (channel == null)
     {
       Medium medium = Medium.get(device.getDBDevice().getDBFactory(),1);

       channel = device.getDBDevice().createChannel();
       channel.setName("Kanal 1");
       channel.setChannelNr(1);
       channel.setFactor(1);

       channel.setMedium(medium);
       channel.store();
     }

     if (channel.getName() == null || !channel.getName().equals("Kanal 1")) 
     {
       try
       {
         channel.setName("Kanal 1");
         channel.store();
       }
       catch (RemoteException ex1)
       {
         ex1.printStackTrace();
       }
     }

     channel = device.getDBDevice().getChannel(2);

     if (channel == null)
     {
       Medium medium = Medium.get(device.getDBDevice().getDBFactory(), 1);

       channel = device.getDBDevice().createChannel();
       channel.setName("Kanal 1 Impulse");
       channel.setChannelNr(2);
       channel.setFactor(1);

       channel.setMedium(medium);
       channel.store();
     }

     if (channel.getName() == null || !channel.getName().equals("Kanal 1 Impulse")) 
     {
       try
       {
         channel.setName("Kanal 1 Impulse");
         channel.store();
       }
       catch (RemoteException ex1)
       {
         ex1.printStackTrace();
       }
     }

      // With more than two channels, those of channels 3 to 8 that exist are deleted.
      if(device.getDBDevice().channels().size()>2)
      {
        for(int i=3;i<9;i++)
        {
          channel=device.getDBDevice().getChannel(i);

          if(channel!=null)
            channel.forceDelete();
        }
      }
   }

   //SwitchData
     DataSet dataSet=null;
     ChannelData channelData=null;
     int i=0;

     // Each switch record becomes a one-day data set (86,400 s) at its time; only records whose
     // state is true are filled and stored.
     for(SwitchData r:device.getOptoLogDevice().switchData())
     {
      dataSet=device.getDBDevice().createDataSet();
      dataSet.setTimeStamp(r.getTime());
      dataSet.setPeriod(86400);

      if(r.getState())
      {
       dataSet.setStatus(1);

       i=0;

        // Channel data are numbered from 1 in the order of the switch states. Each holds the
        // switch count as its value and the switch time as its type, and the corrected fields
        // repeat the same values.
        for(SwitchState s:r.switchStates())
        {
          i++;
          channelData=dataSet.createChannelData(i);
          channelData.setValue(s.getSwitchCount());

          channelData.setType(s.getSwitchTime());
          channelData.setCorrectedValue(s.getSwitchCount());
          channelData.setCorrectedType(s.getSwitchTime());
        }

        try {
            dataSet.store();
        } catch (DBException ex) {
          // A duplicate data set from an earlier run is skipped silently. Other database errors
          // end the save.
          if (ex.getID() != DBException.UNIQUE)
            throw ex;
        }
        catch (Exception ex) {
          // Any other exception is printed, and the loop goes on with the next record.
          ex.printStackTrace();
        }
      }
     }
  }

  /**
   * Maps each device change type onto the flag that the matching read method is polling; other
   * types are ignored.
   */
  public void dataChanged(Object source, int type)
  {
    if (type == OptoLogDevice.CHANGE_DAY_PERIOD)
    {
      lpIsReceived = true;
    }
    else if(type==OptoLogDevice.CHANGE_SWITCHDATA)
    {
      switchDataIsReceived=true;
    }
    else if(type==OptoLogDevice.CHANGE_LOADNAME)
    {
      loadNameIsReceived=true;
    }
  }

  public File getFile()
  {
   return device.getOptoLogDevice().getRawDataFile();
  }

  public void initTime() throws Exception
   {
              Calendar c = Calendar.getInstance();
              c.setTimeInMillis(System.currentTimeMillis());

              if (job.getPeriod() == 1)
              {
                c.set(java.util.Calendar.SECOND, 0);
                c.set(java.util.Calendar.MINUTE, 0);
                c.set(java.util.Calendar.HOUR_OF_DAY, 0);
                c.add(java.util.Calendar.DAY_OF_YEAR, -1);
                from = c.getTimeInMillis();
              }
              else if (job.getPeriod() == 2)
              {
                c.set(java.util.Calendar.SECOND, 0);
                c.set(java.util.Calendar.MINUTE, 0);
                c.set(java.util.Calendar.HOUR_OF_DAY, 0);
                c.add(java.util.Calendar.WEEK_OF_YEAR, -2);
                from = c.getTimeInMillis();
              }
              else if (job.getPeriod() == 3)
              {
                c.set(java.util.Calendar.SECOND, 0);
                c.set(java.util.Calendar.MINUTE, 0);
                c.set(java.util.Calendar.HOUR_OF_DAY, 0);
                c.set(java.util.Calendar.DAY_OF_MONTH, 1);
                c.add(java.util.Calendar.MONTH, -1);
                from = c.getTimeInMillis();
              }

              c.setTimeInMillis(System.currentTimeMillis());
              c.set(java.util.Calendar.SECOND, 0);
              c.set(java.util.Calendar.MINUTE, 45);
              // till is 23:45 of the current day.
              c.set(java.util.Calendar.HOUR_OF_DAY, 23);
              till = c.getTimeInMillis();

              long deviceLastTime = device.getDBDevice().getLastTimeStamp();

              // Without stored data (below 1,000,000 ms) the range starts at midnight on the first
              // of the previous month: on 10 March, from is 1 February 00:00.
              if (deviceLastTime < 1000000)
              {
                c.set(java.util.Calendar.SECOND, 0);
                c.set(java.util.Calendar.MINUTE, 0);
                c.set(java.util.Calendar.HOUR_OF_DAY, 0);
                c.set(java.util.Calendar.DAY_OF_MONTH, 1);
                c.add(java.util.Calendar.MONTH, -1);
                from = c.getTimeInMillis();
              }
              else if (from - deviceLastTime < MAXDIF)
              {
                // Otherwise from is one hour before the start of the hour of the last stored time,
                // so 14:37 gives 13:00.
                c.setTimeInMillis(deviceLastTime);
                c.set(java.util.Calendar.SECOND, 0);
                c.set(java.util.Calendar.MINUTE, 0);
                c.add(java.util.Calendar.HOUR_OF_DAY, -1);
                from = c.getTimeInMillis();
              }
  }

  public void write(Object source, String text)
  {
    super.write(source,text);
  }

  public void writeError(Object source, int type, String text)
  {
     super.writeError(source,type,text);
  }

  /**
   * Clears the range so that the next execute() recomputes it; execute() resets the other two
   * received flags itself.
   */
  public void reset()
  {
    from = 0;
    till = 0;

    year = 0;
    month = 0;

    errorLogText = null;

    lpIsReceived = false;
  }

  public void removeListener()
  {
    device.getOptoLogDevice().removeChangeListener((DataChangeListener) this);
  }

  public long getMaxTime()
  {
    // Thirty minutes in milliseconds.
    return 30*60 * 1000;
  }
}
