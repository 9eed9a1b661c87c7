/*
 * Reads an EBox load profile and stores it, with any MBus readings, in the database. execute
 * registers the job as write, error and change listener, then readLP starts the device read and
 * polls until dataChanged reports the load profile, runSubJob waits for an EBoxSubJob, and save
 * writes the results. save copies every load-profile row into one data package and collects the
 * daily values in fuellstand and wmz, which saveChannel7 stores as separate data sets. It then
 * stores MBus values per channel and MBus raw records. The from/till range, lpIsReceived and
 * errorLogText are shared between these steps and the listener callbacks.
 */
package torronex.job.EBox;

import torronex.DataRow;
import torronex.Debug;
import torronex.Device.Common.MBus.CMBusDefinition;
import torronex.Device.Common.MBus.CMBusType;
import torronex.Device.Common.MBus.MBusData;
import torronex.Device.Common.MBus.MBusRow;
import torronex.Device.MSL.EBoxDevice;
import torronex.TCPPort;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;
import torronex.job.JobException;

import frontoffice.Database.Communication.Channel;
import frontoffice.Database.Communication.ChannelData;
import frontoffice.Database.Communication.DataPackage;
import frontoffice.Database.Communication.DataPackageRow;
import frontoffice.Database.Communication.DataSet;
import frontoffice.Database.Communication.MBusDevice;
import frontoffice.Database.DBException;
import frontoffice.Database.Measure.Medium;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * As write and error listener the job gathers device texts into errorLogText; as change listener
 * it learns when the load profile has arrived.
 */
public class EBoxJob extends BasicJob implements WriteListener,ErrorListener,DataChangeListener
{

  DBEBoxDevice device = null;
  /**
   * Used by initTime: when the planned start lies less than 9,999,999,000 ms (about 115.7 days)
   * after the last stored data, the start is moved to just before that data.
   */
  public final static long MAXDIF  = 9999999000L;
  /**
   * Start and end of the read range in epoch milliseconds; both zero means readLP computes them
   * with initTime.
   */
  long from = 0;
  long till = 0;
  int year = 0;
  int month = 0;
  /**
   * When true, readLP always asks the device for the explicit from/till range.
   */
  boolean readGaps = false;
  /**
   * Collects every text passed to write and writeError; it becomes the message of the JobException
   * raised when no load profile arrived.
   */
  String errorLogText = null;
  /**
   * Set only by dataChanged and polled by the wait loop in readLP.
   */
  boolean lpIsReceived = false;
  boolean wasOK = true;
  EBoxDevice eBoxDevice = null;

  public EBoxJob(DBEBoxDevice device)
  {
  	  super(device);
  	  this.device = device;
  	  eBoxDevice = device.getEBoxDevice();
  }

  /**
   * A nonzero from or till here keeps readLP from calling initTime.
   */
  public EBoxJob(DBEBoxDevice device,long from,long till)
  {
  	  super(device);
  	  this.device = device;
  	  this.from = from;
  	  this.till = till;
     eBoxDevice = device.getEBoxDevice();
  }
 
  public String getJobTypeName()
  {
	return "EBoxJob";
  }	

  public void execute()  throws Exception
  {
   	 // Both fields are cleared before the listeners are registered, so texts and change events
   	 // from an earlier run do not count for this one.
   	 lpIsReceived = false;
   	 errorLogText = "";
	 device.getEBoxDevice().setWriteListener(this);
	 device.getEBoxDevice().setErrorListener(this);
	 device.getEBoxDevice().addChangeListener(this);
	 try
	 {
	   errorLogText = "";
	   // readLP returns only once the load profile has been received, and throws a JobException
	   // otherwise.
	   readLP();	
	   runSubJob();
	 }	 
	 catch(Exception e)
	 {
	   throw e;
	 }
	 notifyReadReady();
	 if (lpIsReceived)
	   save();
	 else
	   throw new JobException(device.getEBoxDevice().getName()+": "+errorLogText);
  }

  public EBoxDevice getEBoxDevice()
  {
  	  return eBoxDevice;
  }
  
  /**
   * Picks the device read call from the range, the port type and readGaps, then blocks until
   * dataChanged sets lpIsReceived.
   */
  public void readLP() throws Exception
  {
	if (from == 0 && till == 0) initTime();
	Debug.p(device.getEBoxDevice().getName()+">"
			+" from:"+Toolbox.getTimeString(from)
			+" till:"+Toolbox.getTimeString(till));

	// With MBus definitions and no gap read, the device is asked for its whole load profile, with
	// no range.
	if (!readGaps && eBoxDevice.mBusDefinitions().size() > 0)
	  eBoxDevice.readLP(this,this);
	else
	{  
	  // Both bounds non-positive: a TCP port gets the range from tcpTime, and any other port a
	  // read with no range.
	  if (from <= 0 && till <= 0)
	  {
	  	 if (device.getEBoxDevice().getPort() instanceof TCPPort) // TCP: read only the last 40 days
		 {
		    tcpTime();
		 	device.getEBoxDevice().readLP(this,this,from,till);
		 }	
	  	 else
	  	    device.getEBoxDevice().readLP(this,this);
	  }	
	  else if (readGaps || (device.getEBoxDevice().getPort() instanceof TCPPort)|| till - from < 3*24*60*60*1000)
	  {
	  	 device.getEBoxDevice().readLP(this,this,from,till);
      }
	  else
	  {
	     device.getEBoxDevice().readLP(this,this);
	  }	
	}  
	// Polls once a second, up to getWaitTime seconds; with the default of 100, the loop gives up
	// after about 100 s.
	int i = 0;
	int waitTime = getWaitTime();
	Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
	while(!lpIsReceived)
	{
	  if (i++ < waitTime)
	     Thread.sleep(1000);
	  else
	  	 break;
	}
	Thread.currentThread().setPriority(Thread.NORM_PRIORITY);;
	// The message carries the number of seconds waited.
	if (!lpIsReceived)
	   throw new JobException(device.getEBoxDevice().getName()+" Timeout: "+waitTime);
  }

  /**
   * Allows 100 s per day between the day-of-year of from and of till, capped at 300 s, and 100 s
   * when either bound is unset or both fall on the same day. A span from day 10 to day 12 gives
   * 200. A span from day 360 to day 5 wraps as (366-360+5)*100 = 1100, which is capped to 300.
   */
  public int getWaitTime()
  {
   	int ret = 100; // 100 sec
   	if (from > 0 && till > 0)
   	{
    	Calendar cFrom = Calendar.getInstance();
    	cFrom.setTimeInMillis(from);
    	Calendar cTill = Calendar.getInstance();
    	cTill.setTimeInMillis(till);
    	cFrom.after(cFrom);
        int dayFrom = cFrom.get(Calendar.DAY_OF_YEAR);
        int dayTill = cTill.get(Calendar.DAY_OF_YEAR);
        if (dayTill > dayFrom)
           ret = (dayTill - dayFrom)*100; // add 100s for one day
        else if (dayTill < dayFrom)
           ret = (366-dayFrom+dayTill)*100; // add 100s for one day
        if (ret > 5*60) ret = 5*60; // max. 5 min.
   	}  
    return ret;
  }	
 
  /**
   * Sets till to now with the seconds cleared (milliseconds are kept) and from to 40 days before
   * that.
   */
  public void tcpTime()
  {
  	 Calendar c = Calendar.getInstance();
     c.set(Calendar.SECOND,0);
  	 till = c.getTimeInMillis();
  	 c.add(Calendar.DAY_OF_YEAR, -40);
	 from = c.getTimeInMillis();
  }	
  /**
   * creates a calendar with time zone GMT+01:00.
   */	
  public Calendar getCalendar()
  {
	 Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"),Locale.GERMANY);
	 return calendar;
  }	 

	  
  public void save() throws Exception
  {
     // Goes through write, so "SAVE" is also appended to errorLogText.
     write(this,"SAVE");
     int hour = 0;
     int minute = 0;
     Calendar calendar = getCalendar();
  	 if (device.getEBoxDevice().mslData() != null)
  	 {
  	    // Data sets with period 2*24*60*60 already stored in the range are keyed by timestamp, so
  	    // saveChannel7 adds to an existing day set instead of creating a second one.
  	    HashMap<Long,DataSet> map  = new HashMap<Long,DataSet>();
  	    for(DataSet dataSet:device.getDBDevice().dataSetsWithPeriod(2*24*60*60, from, till))
  	    {
  	    	map.put(dataSet.getTimeStamp(),dataSet);
  	    }	
  	 
        resetChannel7();
 	    DataPackage dataPackage = DataPackage.create(device.getDBDevice());
  		DataPackageRow row = null;
 		for (DataRow r:device.getEBoxDevice().mslData(from, till))
  		{
  		   row = dataPackage.createRow(r.getTime());	
  		   calendar.setTimeInMillis(r.getTime());
  		   hour = calendar.get(Calendar.HOUR_OF_DAY);
  		   minute = calendar.get(Calendar.MINUTE);
  		   // Column 1 of each row feeds the daily collectors by its 15-minute slot.
  		   setChannel7(hour,minute,r.getDouble(1));
  		   // setChannel7 runs first, so the 05:00 value is already collected when the day's values
  		   // are saved. An error in saveChannel7 is printed, and the rows are still copied.
  		   if (hour == 5 && minute == 0 && checkChannel7())
  		   {
  		   	   try
  		   	   {
					saveChannel7(map,r.getTime());			
  		   	   	} 
  		       catch(Exception exe)
  		       {
  		   	   	   exe.printStackTrace();
  		       }
  		   }	
  		   // Clearing at midnight keeps one day's slot values from leaking into the next day.
  		   if (hour == 0 && minute == 0) resetChannel7();
  		   // Every column of the row, column 0 included, goes into the package row.
  		   for (int i=0;i<r.size();i++)
  		   {
  			row.add(r.getDouble(i));
  		   }	
  		}   
 		// The package is stored once, after all rows have been added.
 		device.getDBDevice().getDBFactory().storeDataPackage(dataPackage);
		if (eBoxDevice.mBusDefinitions().size() > 0)
		{
		   checkMBusChannel();
		   storeMBusData();
		} 		
  	 }
  	 // Raw MBus records are stored whenever MBus data exists, even when the device has no
  	 // load-profile data.
  	 if (device.getEBoxDevice().mBusData().size() > 0)
  	 {
  	   storeMBusRawData();
  	 }
  }
 
  /**
   * Turns the value of each active MBus row into channel data, grouped in data sets by the value's
   * timestamp with period 0. The corrected value is the raw value times the channel factor.
   */
  public void storeMBusData() throws Exception
  {
  	 MBusData mBusData = null;
  	 CMBusType mBusType = null;
  	 DataRow r = null;
  	 DataSet    dataSet     = null;
     ChannelData channelData = null;
     double factor           = 0;
     Thread.sleep(80*1000); // wait for next LP-messages 
  	 HashMap<Long,DataSet> map = new HashMap<Long,DataSet>();
  	 for(CMBusDefinition mBusDefinition:eBoxDevice.mBusDefinitions())
  	 {
 		// The definition's index selects its MBus data block, which is handed to the type before
 		// the values are read.
 		mBusData = eBoxDevice.mBusData().get(mBusDefinition.getIndex());
  	 	mBusType = mBusDefinition.getMBusType();
  	 	mBusType.setMBusData(mBusData);
  	 	for(MBusRow mBusRow:mBusDefinition.mBusRows())
  	 	{
  	 	  if (mBusRow.isActive())
  	 	  {  
  	 		r = mBusType.getValue(mBusRow.getMBusValueType());
  	 		if (r != null)
  	 		{
      	       dataSet = map.get(r.getTime());
      	       if (dataSet == null)
      	       {
      	    	  dataSet = device.getDBDevice().createDataSet();
      	    	  dataSet.setTimeStamp(r.getTime());
      	    	  dataSet.setPeriod(0);
      	    	  map.put(r.getTime(),dataSet);
      	       }
      	       channelData = dataSet.createChannelData(mBusRow.getChannelNr());
      	       channelData.setValue(r.getValue());
      	       // save runs checkMBusChannel first, so channels missing from the database are
      	       // created before this factor lookup.
      	       factor = device.getDBDevice().getChannel(mBusRow.getChannelNr()).getFactor();
      	       channelData.setCorrectedValue(r.getValue()*factor);
  	 		}	
  	 	  }	
  	    } 
  	 	// A set already stored is skipped; any other failing store ends the save.
  	 	for (DataSet d:map.values())
  	 		try
  	 	    {
  	 	    	d.store();
  	 	    } 
  	 		catch(DBException e)
  	 	    {
  	 	    	if (e.getID() != DBException.UNIQUE) throw e;
  	 	    }	
  	 }	
 } 
 
/**
 * Debug output of a data set's timestamp and period, prefixed with s.
 */
public void show(String s,DataSet d)
 {
	  Debug.println(s+"-"+Toolbox.getTimeString(d.getTimeStamp())+" "+d.getPeriod());
  }	 

  public void storeMBusRawData() throws Exception
  {
  	for(MBusData mBusData:eBoxDevice.mBusData())
  	{
  	  storeMBusRawData(mBusData);
  	}		
  }	
  
  /**
   * Finds the MBus device record by counter number, serial number and address, or creates and
   * stores one. Each raw row then becomes a record.
   */
  public void storeMBusRawData(MBusData mBusData) throws Exception
  {
  	 ArrayList<DataRow> list = mBusData.mBusDataList();
  	 MBusDevice mBusDevice = null;
  	 CMBusType mBusType = CMBusType.find(mBusData);
  	 mBusDevice = device.getDBDevice().getMBusByCounterNr(
	        mBusData.getRechenwerksNr(),mBusData.getMBusHeader().getSerialNr(),""+mBusData.getMBusHeader().getAddress());
  	 if (mBusDevice == null)	
  	 {
  		mBusDevice = device.getDBDevice().createMBusDevice(mBusData.getRechenwerksNr());
		mBusDevice.setName(mBusType.getName());
		mBusDevice.setDescription(mBusType.getDescription());
		mBusDevice.setSerialNr(""+mBusData.getMBusHeader().getSerialNr());
		mBusDevice.setCounterNr(mBusData.getRechenwerksNr());
		mBusDevice.setManufactor(""+mBusData.getMBusHeader().getManufacturer());
		mBusDevice.setAddress(""+mBusData.getMBusHeader().getAddress());
		mBusDevice.setCreationTime(System.currentTimeMillis());
		mBusDevice.store();
  	 }
  	 if (list != null)
  	 {
         // All records of one call share this timestamp and are told apart by their 1-based
         // position.
         long tCurrent = System.currentTimeMillis();
         frontoffice.Database.Communication.MBusData data = null;
         ArrayList<frontoffice.Database.Communication.MBusData> mBusList = new ArrayList<frontoffice.Database.Communication.MBusData>();
         int i = 0;
         for(DataRow r:list)
         {
 			i++;
 			data = mBusDevice.createMBusData();
 			data.setTimeStamp(tCurrent);
 			data.setPosition(i);
 			data.setFactor(r.getFactor());
 			data.setName(h(r.getDIF())+"."+h(r.getDIFE())+"."+h(r.getVIF())+"."+h(r.getVIFE()));
 			data.setDescription(r.getText());
 			data.setDataTime(r.getTime());
 			data.setValue(r.getValue());
 			data.setDIF(r.getDIF());
 			data.setDIFE(r.getDIFE());
 			data.setVIF(r.getVIF());
 			data.setVIFE(r.getVIFE());
 			data.setUnit(r.getUnit());
            if (mBusType != null) data.setMBusType(mBusType.getMBusRowType(r));
 			mBusList.add(data);
         }
         for(frontoffice.Database.Communication.MBusData mBusdata:mBusList)
         {
        	 try
         	 {
              // Rows whose VIF, VIFE and DIFE are all zero are not stored; duplicate records
              // (UNIQUE) are ignored.
              if (mBusdata.getVIF() == 0 && mBusdata.getVIFE() == 0 && mBusdata.getDIFE() == 0)
     	     	 continue; // no Value
              else 
         	     mBusdata.store();
         	 }
  		     catch(DBException ex)
  		     {
  			   if (ex.getID() != DBException.UNIQUE) throw ex;
  		     }   
         }  
  	 }	
  }	 

  /**
   * Uppercase hex of value; a negative value is shown as abs(value)+127, for example -5 gives 132,
   * shown as "84".
   */
  public String h(int value)
  {
   	if (value >= 0)
  	   return Integer.toHexString(value).toUpperCase();
  	else
  	{
  		int x = Math.abs(value)+127;
  	   return Integer.toHexString(x).toUpperCase();
  	}	
  }	
  
 /**
  * Creates a database channel for each active MBus row that has none, with period 0 and factor
  * 1.0. A failure is printed and the remaining rows are still handled.
  */
 public void checkMBusChannel()
  {
   Channel channel = null;
   for(CMBusDefinition mBusDefinition:eBoxDevice.mBusDefinitions())
   {
 	for(MBusRow mBusRow:mBusDefinition.mBusRows())
 	{
 	  if (mBusRow.isActive())
 	  {	 
 	   channel = device.getDBDevice().getChannel(mBusRow.getChannelNr());
 	   if (channel == null)
 	   {
 	      try
 	      {
 	    	  channel = device.getDBDevice().createChannel();
 	    	  channel.setChannelNr(mBusRow.getChannelNr());
 	    	  channel.setPeriod(0); // MBus-Counter
 	    	  channel.setName(mBusRow.getName());
 	    	  channel.setType(mBusRow.getChannelType()); 
 	    	  String unit = mBusRow.getUnit();
 	    	  channel.setMedium(getMedium(unit));
 	    	  channel.setFactor(1.0);
 	    	  channel.store();
 	      } 
 	      catch(Exception e)
 	      {
 	    	  e.printStackTrace();
 	      }	  
 	   }   
 	  }   
    }
   }   
  }  

 
  /**
   * Returns the first medium whose unit or power unit matches unit, ignoring case, and otherwise
   * the medium with id 1.
   */
  public Medium getMedium(String unit) throws Exception
  {
   Medium medium = null;

   for (Medium m:device.getDBDevice().getDBFactory().mediums())
	 {
        if (unit.equalsIgnoreCase(m.getUnit()) ||
	    	unit.equalsIgnoreCase(m.getPowerUnit()))
		{
		   medium = m;
		   break;
		}
 	 }
     if (medium == null)
	 {
		 medium = Medium.get(device.getDBDevice().getDBFactory(), 1);
	 }
	return medium;
  }	

  public void dataChanged(Object source,int type)
  {
     // Other change types are ignored; this callback ends the wait loop in readLP.
     if (type == EBoxDevice.CHANGE_LP)
     {
	 	lpIsReceived = true;
     }	
  }	 
  	 
  public File getFile()
  {
  	 return device.getEBoxDevice().getRawDataFile();
  }	 

  /**
   * Chooses from by job period: 1 gives yesterday 00:00, 2 gives 00:00 two weeks back, 3 gives the
   * first day of last month; any other period leaves from unchanged. till is always today at
   * 23:45:00.
   */
  public void initTime() throws Exception
  {
   	 Calendar c = Calendar.getInstance();
  	 c.setTimeInMillis(System.currentTimeMillis());
 
  	 if (job.getPeriod() == 1)
  	 {
	  	 c.set(Calendar.SECOND,0);
	  	 c.set(Calendar.MINUTE,0);
	  	 c.set(Calendar.HOUR_OF_DAY,0);
		 c.add(Calendar.DAY_OF_YEAR, -1);
	 	 from = c.getTimeInMillis();
	   }	
  	 else if (job.getPeriod() == 2)
  	 {
	  	 c.set(Calendar.SECOND,0);
	  	 c.set(Calendar.MINUTE,0);
	  	 c.set(Calendar.HOUR_OF_DAY,0);
		 c.add(Calendar.WEEK_OF_YEAR, -2);
	 	 from = c.getTimeInMillis();
	   }	
  	 else if (job.getPeriod() == 3)
  	 {
	  	 c.set(Calendar.SECOND,0);
	  	 c.set(Calendar.MINUTE,0);
	  	 c.set(Calendar.HOUR_OF_DAY,0);
	     c.set(Calendar.DAY_OF_MONTH,1);
	 	 c.add(Calendar.MONTH, -1); // one month before
	 	 from = c.getTimeInMillis();
	   }	
  	 
  	 
	 c.setTimeInMillis(System.currentTimeMillis());
	 c.set(Calendar.SECOND,0);
	 c.set(Calendar.MINUTE,45);
	 c.set(Calendar.HOUR_OF_DAY,23);
	 till = c.getTimeInMillis();
	 
	 // A value below 1,000,000 is treated as no stored data yet; from then becomes the first day
	 // of last month at 00:00.
	 long deviceLastTime = device.getDBDevice().getLastTimeStampFromLastData();
	 if (deviceLastTime < 1000000) // not initialized
	 {
	  	 c.set(Calendar.SECOND,0);
	  	 c.set(Calendar.MINUTE,0);
	  	 c.set(Calendar.HOUR_OF_DAY,0);
	     c.set(Calendar.DAY_OF_MONTH,1);
	 	 c.add(Calendar.MONTH, -1); // one month before
	 	 from = c.getTimeInMillis();
	 }	 
	 else
	 {
       // If the last data is 14:37 and from is earlier or less than MAXDIF later, from becomes
       // 13:00, so the read overlaps the stored data by at least an hour. When from is 0, the
       // difference is negative and this branch always applies.
       if (from - deviceLastTime < MAXDIF)
	   {
      	  c.setTimeInMillis(deviceLastTime);
	  	 c.set(Calendar.SECOND,0);
	  	 c.set(Calendar.MINUTE,0);
		  c.add(Calendar.HOUR_OF_DAY, -1); // one hour before last Time
		  from = c.getTimeInMillis();
	   }	  
	 }  
  }
  
  /**
   * Both text callbacks pass on to BasicJob and append the text to errorLogText; execute sets it
   * to "" first.
   */
  public void write(Object source,String text)
  {
   	 super.write(source,text);
   	 errorLogText += text;
  }	 

  public void writeError(Object source,int type,String text)
  {
  	super.writeError(source,type,text);
    errorLogText += text;
  }
  	
  /**
   * Clearing from and till makes the next readLP compute a fresh range; readGaps and subReady are
   * not touched here.
   */
  @Override
 public void reset()
  {
	  from = 0;
      till = 0;
	  year = 0;
	  month = 0;
	  errorLogText = null;
	  lpIsReceived = false;
	  wasOK = true;
  }	  

  public boolean isReadGaps()
  {
  	  return readGaps;
  }	  

  public void setReadGaps(boolean readGaps)
  {
  	  this.readGaps = readGaps;
  }	

  /**
   * Only the change listener is removed; the write and error listeners stay registered on the
   * device.
   */
  @Override
  public void removeListener()
  {
 	  device.getEBoxDevice().removeChangeListener(this);
  }
 
/**
 * Set by subJobReady and polled by runSubJob.
 */
boolean subReady = false;
   
public void subJobReady()
{
  subReady = true;
}
 
/**
 * Starts an EBoxSubJob for this job and waits up to 100 × 500 ms = 50 s for subJobReady. On
 * timeout it returns without an error, and an interrupt is printed while the waiting goes on.
 */
public void runSubJob()
{
  EBoxSubJob job = new EBoxSubJob(this);
  job.start();
  int count = 0;
  while (!subReady && count < 100)
  {
    count++;
    try
    {
  	  Thread.currentThread().sleep(500);
    } 
    catch (InterruptedException e)
    {
  	    e.printStackTrace();
    }
  }
}

  ArrayList<Channel> channelList = null;
  /**
   * Daily values by slot index, filled by setChannel7 and cleared by resetChannel7.
   */
  double fuellstand[] = new double[10];
  double wmz[] = new double[10];
  
  /**
   * stores the collected fill levels (channels 10..17) and heat
   * quantities (channels 20..29) as daily values at 00:15.
   */
  public void saveChannel7(HashMap<Long,DataSet> map,long time) throws Exception
  {
     Calendar calendar = getCalendar();
     calendar.setTimeInMillis(time);
     calendar.set(Calendar.HOUR_OF_DAY,0);
     calendar.set(Calendar.MINUTE,15);
     calendar.set(Calendar.SECOND,0);
     calendar.set(Calendar.MILLISECOND,0);
     long dataTime = calendar.getTimeInMillis();
     DataSet dataSet = null;
     ChannelData channelData = null;
     Channel channel = null;
     for (int i=0;i<10;i++)
     {
        if (fuellstand[i] > 0 && i < 8)
        {
           dataSet = map.get(dataTime);
           if (dataSet == null)
           {
              dataSet = device.getDBDevice().createDataSet();
              dataSet.setTimeStamp(dataTime);
              dataSet.setPeriod(2*24*60*60);
              map.put(dataTime,dataSet);
           }
           channelData = dataSet.getChannelData(10+i);
           if (channelData == null)
              channelData = dataSet.createChannelData(10+i);
           channelData.setValue(fuellstand[i]);
           channel = getChannel(10+i,2*24*60*60);
           channelData.setCorrectedValue(fuellstand[i]*channel.getFactor());
           dataSet.store();
        }
        if (wmz[i] > 0)
        {
           dataSet = map.get(dataTime);
           if (dataSet == null)
           {
              dataSet = device.getDBDevice().createDataSet();
              dataSet.setTimeStamp(dataTime);
              dataSet.setPeriod(2*24*60*60);
              map.put(dataTime,dataSet);
           }
           channelData = dataSet.getChannelData(20+i);
           if (channelData == null)
              channelData = dataSet.createChannelData(20+i);
           channelData.setValue(wmz[i]);
           channel = getChannel(20+i,2*24*60*60);
           channelData.setCorrectedValue(wmz[i]*channel.getFactor());
           try
           {
              dataSet.store();
           }
           catch(DBException dbe)
           {
              if (dbe.getID() != DBException.UNIQUE) throw dbe;
           }
        }
     }
  }

  /**
   * Returns the channel, creating it with factor 1.0 when missing. From 20 up it is named
   * "Wärmemenge n" with n = channelNr-19 (20 gives 1) and medium 1; from 10 to 19 it is "Füllstand
   * n" with n = channelNr-9 and medium 7; below 10 it is "K n".
   */
  public Channel getChannel(int channelNr,int period) throws Exception
  {
     Channel channel = device.getDBDevice().getChannel(channelNr);
     String name = null;
     if (channel == null)
     {
        channel = device.getDBDevice().createChannel();
        channel.setChannelNr(channelNr);
        channel.setFactor(1.0);
        channel.setPeriod(period);
        if (channelNr >= 20)
        {
           channel.setMedium(Medium.get(device.getDBDevice().getDBFactory(), 1));
           name = "W\u00e4rmemenge "+(channelNr-19);
        }
        else if (channelNr >= 10)
        {
           channel.setMedium(Medium.get(device.getDBDevice().getDBFactory(), 7));
           name = "F\u00fcllstand "+(channelNr-9);
        }
        else
           name = "K "+channelNr;
        channel.setName(name);
        channel.store();
     }
     return channel;
  }

  /**
   * collects the values transmitted between 00:15 and 05:00:
   * 00:15..02:30 heat quantities, 02:45..05:00 fill levels.
   */
  public void setChannel7(int hour,int minute,double value)
  {
     if (hour == 0 && minute == 15) wmz[0] = value;
     else if (hour == 0 && minute == 30) wmz[1] = value;
     else if (hour == 0 && minute == 45) wmz[2] = value;
     else if (hour == 1 && minute == 0) wmz[3] = value;
     else if (hour == 1 && minute == 15) wmz[4] = value;
     else if (hour == 1 && minute == 30) wmz[5] = value;
     else if (hour == 1 && minute == 45) wmz[6] = value;
     else if (hour == 2 && minute == 0) wmz[7] = value;
     else if (hour == 2 && minute == 15) wmz[8] = value;
     else if (hour == 2 && minute == 30) wmz[9] = value;
     else if (hour == 2 && minute == 45) fuellstand[0] = value;
     else if (hour == 3 && minute == 0) fuellstand[1] = value;
     else if (hour == 3 && minute == 15) fuellstand[2] = value;
     else if (hour == 3 && minute == 30) fuellstand[3] = value;
     else if (hour == 3 && minute == 45) fuellstand[4] = value;
     else if (hour == 4 && minute == 0) fuellstand[5] = value;
     else if (hour == 4 && minute == 15) fuellstand[6] = value;
     else if (hour == 4 && minute == 30) fuellstand[7] = value;
     else if (hour == 4 && minute == 45) fuellstand[8] = value;
     else if (hour == 5 && minute == 0) fuellstand[9] = value;
  }

  /**
   * True when any collected value is nonzero, negative values included.
   */
  public boolean checkChannel7()
  {
     boolean ret = false;
     for (int i=0;i<10;i++)
     {
        if (fuellstand[i] != 0 || wmz[i] != 0)
        {
           ret = true;
           break;
        }
     }
     return ret;
  }

  public void resetChannel7()
  {
     for (int i=0;i<10;i++)
     {
        fuellstand[i] = 0;
        wmz[i] = 0;
     }
  }

  /**
   * 30 × 60 × 1000 = 1,800,000 ms.
   */
  @Override
  public long getMaxTime()
  {
     return 30*60*1000L; // 30 min.
  }
}
