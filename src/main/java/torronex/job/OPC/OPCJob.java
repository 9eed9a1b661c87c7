/*
 * Fetches all logged values of an OPC device over a time range and stores them in the database as
 * one data package. execute() registers the job as the device's write, error and change listener.
 * readLP() then starts an OPCChannelAllValuesReader and polls once a second until isReady() sets
 * lpIsReceived. save() creates any missing database channels and maps each value, by its position,
 * onto the channel number of the matching OPC channel. The range comes from the constructor or,
 * when both bounds are 0, from initTime(); reset() clears it.
 */
package torronex.job.OPC;

import torronex.Device.Common.BasicReader;
import torronex.Device.OPC.OPCChannel;
import torronex.Device.OPC.OPCDevice;
import torronex.Device.OPC.OPCValue;
import torronex.Device.OPC.Reader.OPCChannelAllValuesReader;
import torronex.PortControl;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;
import torronex.job.JobException;

import frontoffice.Database.Communication.DataPackage;
import frontoffice.Database.Communication.DataPackageRow;

import java.util.ArrayList;
import java.util.Calendar;

public class OPCJob extends BasicJob implements ReadyListener,WriteListener,ErrorListener,DataChangeListener
{
  DBOPCDevice device = null;
  OPCDevice opcDevice = null;

  /**
   * 9,999,999 seconds in milliseconds, about 115.7 days; initTime() falls back to the last stored
   * time stamp only when the computed start is less than this far after it.
   */
  public final static long MAXDIF = 9999999 * 1000L;

  long from = 0;
  long till = 0;

  int year = 0;
  int month = 0;
  int dataType = 0;

  /**
   * Collects every text passed to write() and writeError(); it becomes the message of the
   * JobException when no data arrived.
   */
  String errorLogText = null;
  boolean lpIsReceived = false;

   int channelToMark = 0;

  public OPCJob(DBOPCDevice device)
  {
    super(device);

    this.device = device;
    opcDevice = this.device.getOPCDevice();
  }

  public OPCJob(DBOPCDevice device, long from, long till)
  {
    super(device);

    this.device = device;
    opcDevice = this.device.getOPCDevice();

    this.from = from;
    this.till = till;
  }

  public String getJobTypeName() {
    return "OPCJob";
  }

  /**
   * The listeners are set before reading so that the reader's output, errors and completion reach
   * this job.
   */
  public void execute() throws Exception
  {
     lpIsReceived = false;
     errorLogText = "";

     opcDevice.setWriteListener(this);
     opcDevice.setErrorListener(this);
     opcDevice.addChangeListener(this);

     try {
       errorLogText = "";
       readLP();
     }
     catch (Exception e) {
       {
        throw e;
       }
     }

     if (lpIsReceived)
     {
       save();
     }
     else
      throw new JobException(errorLogText);
  }

  public void readLP() throws Exception
  {
    // Both bounds at 0 means no range was given, or reset() ran, so the range is derived from the
    // job period and the last stored time.
    if (from == 0 && till == 0)
    {
      initTime();
    }

    ArrayList<BasicReader> list = new ArrayList<BasicReader>();

    OPCChannelAllValuesReader mBusReader=null;

    lpIsReceived = false;

    mBusReader = new OPCChannelAllValuesReader(opcDevice, from, till);
    mBusReader.setTryCount(5);
    list.add(mBusReader);

    BasicReader.startReader(this,this,this, list);

    int i=0;
    int waitTime = getWaitTime();

     // Polls once a second, so the wait lasts at most getWaitTime() seconds (100) before the
     // timeout exception.
     while (!lpIsReceived && i++<waitTime)
     {
       Thread.sleep(1000);
     }

     if(!lpIsReceived)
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

    return ret;
  }

   //Kommunikation mit TCP\IP
  public void tcpTime()
  {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(System.currentTimeMillis());
    c.set(Calendar.SECOND,0);

    till=c.getTimeInMillis();
    c.add(Calendar.DAY_OF_YEAR, -40);
    from=c.getTimeInMillis();
  }


  public void save() throws Exception
  {
     write(this, "SAVE\r\n");

     Calendar ca=Calendar.getInstance();
     ca.setTimeInMillis(System.currentTimeMillis());
    ca.set(Calendar.MILLISECOND,0);
    ca.set(Calendar.SECOND,0);

    // Creates any missing database channel first, so each channel number used below has a channel
    // in the database.
    device.checkChannel();

    DataPackage dataPackage=DataPackage.create(device.getDBDevice());

    DataPackageRow row=null;

     try
     {
      int[] channelNr=null;

      ArrayList<OPCChannel> list=opcDevice.opcChannel();
      // channelNr[k] is the database channel of the k-th OPC channel; the values of an OPCValue
      // are matched to it by the same position.
      channelNr=new int[list.size()];

      int i=0;

      for(OPCChannel c:list)
      {
       channelNr[i++]=c.getChannelNr();
      }

      for(OPCValue v:opcDevice.values())
      {
       row=dataPackage.createRow(v.getTime());

       i=0;

       for(Double value:v.values())
       {
        // A null value is skipped, but the index still advances so later values stay on their
        // channels: with channels 5, 7, 9 and values 1.0, null, 3.0 the row gets 5=1.0 and 9=3.0.
        if(value!=null)
        {
         row.addValue(channelNr[i],value.doubleValue());
        }
        
        i++;
       }
      }

      device.getDBDevice().getDBFactory().storeDataPackageAdd(dataPackage);
     }
     catch (Exception ex) 
     {
       ex.printStackTrace();
       throw ex;
     }
  }

  //Hex-Darstellung, negative Werte werden um 127 verschoben
  public String h(int value)
  {
    // Non-negative values are plain upper-case hex; a negative value is shown as its magnitude
    // plus 127, so -1 becomes 128, written 80.
    if (value >= 0)
      return Integer.toHexString(value).toUpperCase();

    int shifted = Math.abs(value) + 127;

    return Integer.toHexString(shifted).toUpperCase();
  }

  public void dataChanged(Object source, int type)
  {
  }

  public void initTime() throws Exception
   {
              Calendar c = Calendar.getInstance();
              c.setTimeInMillis(System.currentTimeMillis());

              // Periods 1, 2 and 3 start the range at midnight one day back, two weeks back, or on
              // the first of last month; any other period leaves from at 0.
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
              // till is minute 45 of the next hour: at 10:20 it becomes 11:45.
              c.set(java.util.Calendar.MINUTE, 45);
              c.add(java.util.Calendar.HOUR_OF_DAY, 1);
              till = c.getTimeInMillis();

              long deviceLastTime = device.getDBDevice().getLastTimeStamp();

              // A value below 1,000,000 ms counts as no stored data; from then becomes midnight of
              // the day before till's day.
              if (deviceLastTime < 1000000)
              {
                c.set(java.util.Calendar.SECOND, 0);
                c.set(java.util.Calendar.MINUTE, 0);
                c.set(java.util.Calendar.HOUR_OF_DAY, 0);
                c.add(java.util.Calendar.DAY_OF_MONTH, -1);
                from = c.getTimeInMillis();
              }
              else if (from - deviceLastTime < MAXDIF)
              {
                // Otherwise the range starts one hour before the start of the hour of the last
                // stored time, so 14:37 gives 13:00. With a period other than 1 to 3, from is
                // still 0 here, so this branch applies.
                c.setTimeInMillis(deviceLastTime);
                c.set(java.util.Calendar.SECOND, 0);
                c.set(java.util.Calendar.MINUTE, 0);
                c.add(java.util.Calendar.HOUR_OF_DAY, -1);
                from = c.getTimeInMillis();
              }
  }

  public void write(Object source, String text)
  {
    if(source instanceof PortControl)
     super.write(source,text);
    else
     super.write(source,text);

     errorLogText+=text;
  }

  public void writeError(Object source, int type, String text)
  {
     super.writeError(source,type,text);
     errorLogText+=text;
  }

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
    device.getOPCDevice().removeChangeListener((DataChangeListener) this);
  }


  public void isReady(Object object) throws Exception
  {
     lpIsReceived = true;
  }

  public long getMaxTime()
  {
    return 15*60 * 1000;
  }

    public boolean isReadOnePeriodJob()
    {
      return true;
    }



}
