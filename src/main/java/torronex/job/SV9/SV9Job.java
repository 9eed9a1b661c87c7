/*
 * Reads an SV9 device's load profile for a time window and stores it in the database, with an
 * optional device clock correction in between. execute registers this job as write, error and
 * change listener on the device, then readLP starts a period reader and waits until dataChanged
 * reports CHANGE_LP. Afterwards checkTime may adjust the device clock, and save turns the
 * collected rows into a DataPackage. The window comes from the constructor or from initTime. Every
 * text written or reported as an error is appended to errorLogText, which becomes the JobException
 * message.
 */
package torronex.job.SV9;

import torronex.DataRow;
import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.Reader.SV9DateReader;
import torronex.Device.SV9.Reader.SV9PeriodReader;
import torronex.Device.SV9.SV9Device;
import torronex.Device.SV9.Writer.SV9DateWriter;
import torronex.PortControl;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;
import torronex.job.JobException;

import frontoffice.Database.Communication.DataPackage;
import frontoffice.Database.Communication.DataPackageRow;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class SV9Job extends BasicJob implements WriteListener,ErrorListener,DataChangeListener{
	
	DBSV9Device device=null;
	SV9Device sv9Device=null;
	/**
	 * About 115.7 days in milliseconds; initTime stops resuming from the stored timestamp once it
	 * is older than this.
	 */
	public static final long MAXDIF=9999999000l;
	/**
	 * When from and till are both 0, readLP derives the window through initTime.
	 */
	long from=0l;
	long till=0l;
    int year=0;
	int month=0;
	String errorLogText=null;
	/**
	 * Set by dataChanged on CHANGE_LP from the reader side and polled by readLP's wait loop.
	 */
	boolean lpIsReceived=false;
	/**
	 * Set by dataChanged on CHANGE_TIME and polled by checkTime's wait loop.
	 */
	boolean checkTimeReady=false;
	
	public SV9Job(DBSV9Device device) 
	{
		super(device);
		this.device=device;
		sv9Device=device.getSV9Device();
	}

	/**
	 * An explicit window bypasses initTime and also makes getWaitTime scale with the number of
	 * days.
	 */
	public SV9Job(DBSV9Device device,long from,long till)
	{
		super(device);
		this.device=device;
		this.from=from;
		this.till=till;
		sv9Device=device.getSV9Device();
	}
	
	public String getJobTypeName()
	{
		return "SV9Job";
	}
	
	public void execute() throws Exception
	{
		lpIsReceived=false;
		errorLogText="";
		device.getSV9Device().setWriteListener(this);
		device.getSV9Device().setErrorListener(this);
		device.getSV9Device().addChangeListener(this);
		// A JobException from readLP (for example a timeout) is held back so the clock check and
		// save still run; it is rethrown at the end. Any other exception propagates at once and
		// skips both.
		JobException je=null;
		try
		{
			errorLogText="";
			readLP();
		}
		catch(Exception e)
		{
			if(e instanceof JobException)
				je=(JobException)e;
			else
				throw e;
		}
		// The clock check runs when debugging, or when syncing is enabled and the last sync is
		// more than one hour (3,600,000 ms) old. lastSync is stored only if checkTime returns
		// without throwing, and errors here never fail the job.
		if(Debug.show() || (sv9Device.isSyncTime() && sv9Device.getDBDevice().getLastSync()<System.currentTimeMillis()-(1l*3600l*1000l)))
		{
			try
			{
				checkTime();
				Debug.println("store sv9Device.getDBDevice():"+sv9Device.getDBDevice().getName());
				sv9Device.getDBDevice().setLastSync(System.currentTimeMillis());
				sv9Device.getDBDevice().store();
				Debug.println("store OK sv9Device.getDBDevice():"+sv9Device.getDBDevice().getName());
			}
			catch(Exception e) {e.printStackTrace();};
		}

		ArrayList<DataRow> list=device.getSV9Device().sv9Data();
		// With no LP event and no rows, the lists are cleared and the log text is thrown, unless a
		// pending readLP exception is thrown instead below. If rows exist they are saved even
		// after a timeout.
		if(!lpIsReceived && list.size()<=0)
		{
			device.getSV9Device().clearDataLists();
			if(je==null) throw new JobException(errorLogText);
		}
		else
		{
			save();
			device.getSV9Device().clearDataLists();
		}
		if(je!=null) throw je;
	}

	public void readLP() throws Exception
	{
		if(from==0l && till==0l)
		{
			initTime();
		}
		// Rows from an earlier run are dropped before the reader starts, so only this window's
		// data is saved.
		device.getSV9Device().sv9Data().clear();
		SV9PeriodReader reader=new SV9PeriodReader(device.getSV9Device(),from,till);
		BasicReader.startReader(writeListener,errorListener,reader);
		int i=0;
		int waitTime=getWaitTime();
		// Waits getWaitTime seconds at most, one second per pass.
		while(!lpIsReceived && i++<waitTime)
		{
            Thread.sleep(1000l);
		}
		if(!lpIsReceived)
		{
			throw new JobException("Timeout ("+device.getSV9Device().getName()+"): "+waitTime);
		}
	}
    
	/**
	 * Default 200 seconds. With an explicit window, the day-of-year difference is multiplied by
	 * 300 (days 10 to 12 give 600). If till's day-of-year is lower, as across a year end,
	 * (366-dayFrom+dayTill)*20 is used (360 to 5 gives 220). Equal days keep 200, and the result
	 * is capped at 1000.
	 */
	public int getWaitTime()
	{
		int ret=200;
		
		if(from>0l && till>0l)
		{
			Calendar cFrom=Calendar.getInstance();
			cFrom.setTimeInMillis(from);
			Calendar cTill=Calendar.getInstance();
			cTill.setTimeInMillis(till);
		
			cFrom.after(cFrom);
			int dayFrom=cFrom.get(Calendar.DAY_OF_YEAR);
			int dayTill=cTill.get(Calendar.DAY_OF_YEAR);
			if(dayTill>dayFrom)
			{
				ret=(dayTill-dayFrom)*300;
			}
			else if(dayTill<dayFrom)
			{
				ret=(366-dayFrom+dayTill)*20;
			}			
		}
		if(ret>1000) ret=1000;
		return ret;
	}

	public void save() throws Exception
	{
		// Going through write also appends the marker to errorLogText.
		write(this,"SAVE\r\n");
		ArrayList<DataRow> list=device.getSV9Device().sv9Data();
		if(list!=null)
		{
			DataPackage dataPackage=DataPackage.create(device.getDBDevice());
			DataPackageRow row=null;
			// Each row returned for the window becomes one package row keyed by its time, with its
			// doubles added in column order.
			for(DataRow r:device.getSV9Device().sv9Data(from,till))
			{
				row=dataPackage.createRow(r.getTime());
				for(int i=0;i<r.size();i++)
				{
					row.add(r.getDouble(i));
				}					
			}
			device.getDBDevice().getDBFactory().storeDataPackage(dataPackage);
        }
	}
	
	
	// --------------- DataChangeListener ------------------------
	public void dataChanged(Object source, int type)
	{
		if(type==SV9Device.CHANGE_LP)
		{
			lpIsReceived=true;
		}
		else if(type==SV9Device.CHANGE_TIME)
		{
			checkTimeReady=true;
		}
	}
	// --------------------------------------------------------
	public File getFile()
	{
		return device.getSV9Device().getRawDataFile();
	}
	
	/**
	 * till is now with seconds set to 0. A stored last timestamp above 10000 ms is resumed from,
	 * unless it is older than MAXDIF; then from becomes midnight yesterday. Without one, the job
	 * period picks the start: 1 gives midnight yesterday, 2 gives midnight two weeks back, 3 gives
	 * midnight on the 1st of the previous month (a run at 14:37 on the 15th starts at 00:00 on the
	 * 1st of last month), and anything else gives midnight yesterday.
	 */
	public void initTime() throws Exception
	{
		Calendar c=Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.SECOND,0);
		till=c.getTimeInMillis();
		
		long deviceLastTime=device.getDBDevice().getLastTimeStamp();
		if(deviceLastTime>10000l)
		{
		    if(System.currentTimeMillis()-deviceLastTime>MAXDIF)
		    {
			    c.set(Calendar.SECOND,0);
			    c.set(Calendar.MINUTE,0);
			    c.set(Calendar.HOUR_OF_DAY,0);
			    c.add(Calendar.DAY_OF_YEAR,-1);
			    from=c.getTimeInMillis();
		    }
		    else
		    {
		    	from=deviceLastTime;
		    }
		}
		else
		{
			
			if(job.getPeriod()==1)
			{
				c.set(Calendar.SECOND,0);
				c.set(Calendar.MINUTE,0);
				c.set(Calendar.HOUR_OF_DAY,0);
				c.add(Calendar.DAY_OF_YEAR,-1);
				from=c.getTimeInMillis();
			}
			else if(job.getPeriod()==2)
			{
				c.set(Calendar.SECOND,0);
				c.set(Calendar.MINUTE,0);
				c.set(Calendar.HOUR_OF_DAY,0);
				c.add(Calendar.WEEK_OF_YEAR,-2);
				from=c.getTimeInMillis();
			}
			else if(job.getPeriod()==3)
			{
				c.set(Calendar.SECOND,0);
				c.set(Calendar.MINUTE,0);
				c.set(Calendar.HOUR_OF_DAY,0);
				c.set(Calendar.DAY_OF_MONTH,1);
				c.add(Calendar.MONTH,-1);
				from=c.getTimeInMillis();
			}
			else
			{
				c.set(Calendar.SECOND,0);
				c.set(Calendar.MINUTE,0);
				c.set(Calendar.HOUR_OF_DAY,0);
				c.add(Calendar.DAY_OF_YEAR,-1);
				from=c.getTimeInMillis();
			}
		}
	}

	/**
	 * Both branches forward identically; the text is always appended to errorLogText afterwards.
	 */
	public void write(Object source,String text)
	{
		if(source instanceof PortControl)
		{
			super.write(source,text);
		}
		else
		{
			super.write(source,text);
		}
		errorLogText+=text;
	}
	
	public void writeError(Object source,int type,String text)
	{
		super.writeError(source,type,text);
	    errorLogText+=text;
	}
	
	/**
	 * Zeroing from and till makes the next readLP recompute the window through initTime.
	 */
	public void reset()
	{
		from=0l;
		till=0l;
	    year=0;
		month=0;
		errorLogText=null;
		lpIsReceived=false;
	}
	
	public void removeListener()
	{
		device.getSV9Device().removeChangeListener(this);
	}

    /**
     * 30 minutes, i.e. 1,800,000 ms.
     */
    public long getMaxTime()
    {
    	return 30l*60l*1000l;
    }

    public void checkTime()
	{
		checkTimeReady=false;
		// The device time is zeroed first, so a value left from an earlier read fails the
		// lower-bound check below.
		sv9Device.setTime(0l);
		long timeStart=System.currentTimeMillis();
		SV9DateReader job=new SV9DateReader(sv9Device);
		BasicReader.startReader(this,this,job);
		int count=0;
		// Waits at most 20 × 500 ms = 10 s for CHANGE_TIME.
		while(!checkTimeReady && count<20)
		{
			count++;
			try
			{
				Thread.currentThread().sleep(500l);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}		
		}
		long timeReady=System.currentTimeMillis();
		long dif=timeReady-timeStart;

		// Check- time
		if(dif<15l*1000l && checkTimeReady)
		{
			Calendar cd=Calendar.getInstance();
			cd.setTimeInMillis(sv9Device.getTime());
			long old=sv9Device.getTime();

			Calendar cs=Calendar.getInstance();
			cs.setTimeInMillis(System.currentTimeMillis());
			// The device is written only when the read finished in under 15 s, both clocks exceed
			// the fixed lower bound, and checkTime(cd,cs) has set a new target time on sv9Device.
			if(sv9Device.getTime()>1239189225475l && System.currentTimeMillis()>1239189225475l && checkTime(cd,cs))
			{
				Debug.println("set time: old:"+Toolbox.getTimeString(old)+"->"+Toolbox.getTimeString(sv9Device.getTime()));
				writeDeviceTime();
			}		
		}
	}
	
	/**
	 * Polls isReady up to 20 times at 500 ms (about 10 s), then stops the writer whether or not it
	 * finished.
	 */
	public void writeDeviceTime()
	{
		SV9DateWriter mslDateWriter=new SV9DateWriter(sv9Device);
		BasicReader.startReader(this,this,mslDateWriter);
		int count=0;
		while(count++<20 && !mslDateWriter.isReady())
		{
			try
			{
				Thread.currentThread().sleep(500l);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}		
		}
		mslDateWriter.stopIt();
	}

	/**
	 * Returns whether the device clock should be written and sets the target on sv9Device. Under 5
	 * s of difference nothing happens. Under 60 s it jumps to system time, but only if both
	 * minutes share a quarter-hour. Under 15 minutes it moves 59 s toward system time within a
	 * shared quarter, where minutes 0, 15, 30 and 45 don't match (device 10:07:00, system 10:12:00
	 * gives 10:07:59). Otherwise the device is clamped inside its own quarter and true is
	 * returned.
	 */
	public boolean checkTime(Calendar cDevice,Calendar cCurrent)
	{
		boolean ret=false;

		int minuteDevice=cDevice.get(Calendar.MINUTE);
		int minuteCurrent=cCurrent.get(Calendar.MINUTE);
		long timeDif=cDevice.getTimeInMillis()-cCurrent.getTimeInMillis();
		long timeDifAbs=timeDif;
		if(timeDif<0) timeDifAbs=-timeDif;
		
		// <5 Sekunden
		if(timeDifAbs<5*1000l)
            ret=false;
		// < 60 Sekunden
		else if(timeDifAbs<60*1000l)
		{
			
			Debug.println("timeDifAbs < 60000L");
		
			if(minuteDevice>=0 && minuteDevice<15)
			{
				if(minuteCurrent>0 && minuteCurrent<15)	ret=true;
			}
			else if(minuteDevice>=15 && minuteDevice<30)
			{
				if(minuteCurrent>=15 && minuteCurrent<30)	ret=true;
			}
			else if(minuteDevice>=30 && minuteDevice<45)
			{
				if(minuteCurrent>=30 && minuteCurrent<45)	ret=true;
			}
			else if(minuteDevice>=45)
			{
				if(minuteCurrent>=45) ret=true;
			}
			if(ret)
			{
				sv9Device.setTime(cCurrent.getTimeInMillis());
			}
		}
		// < 15 Minuten
		else if(timeDifAbs<15*60*1000l)
		{		
			Debug.println("timeDifAbs < 900000L minuteDevice:" +minuteDevice);		
			if(minuteDevice>0 && minuteDevice<15)
			{
				if(minuteCurrent>0 && minuteCurrent<15)	ret=true;
			}
			else if(minuteDevice>15 && minuteDevice<30)
			{
				if(minuteCurrent>15 && minuteCurrent<30)	ret=true;
			}
			else if(minuteDevice>30 && minuteDevice<45)
			{
				if(minuteCurrent>30 && minuteCurrent<45)	ret=true;
			}
			else if(minuteDevice>45)
			{
				if(minuteCurrent>45) ret=true;
			}
			if(ret)
			{
				if(sv9Device.getTime()<cCurrent.getTimeInMillis())
				{
					sv9Device.setTime(sv9Device.getTime()+(60l-1l)*1000l);
					
				}
				else
				{
					sv9Device.setTime(sv9Device.getTime()-(60l-1l)*1000l);
				}
			}
		}
		// >=15 Minuten
		else
		{		
			Debug.println("timeDif >0L");		
			// Device ahead: it moves back to the quarter's first minute, seconds kept (10:52:30
			// becomes 10:45:30). Device behind: it moves forward to the quarter's last minute (14,
			// 29, 44 or 59).
			if(timeDif>0)
			{
				if(minuteDevice>=45)
					cDevice.set(Calendar.MINUTE,45);
				else if(minuteDevice>=30)
					cDevice.set(Calendar.MINUTE,30);
				else if(minuteDevice>=15)
					cDevice.set(Calendar.MINUTE,15);
				else
					cDevice.set(Calendar.MINUTE,0);

				sv9Device.setTime(cDevice.getTimeInMillis());
				
			}
			else
			{
				if(minuteDevice>=45)
					cDevice.set(Calendar.MINUTE,59);
				else if(minuteDevice>=30)
					cDevice.set(Calendar.MINUTE,44);
				else if(minuteDevice>=15)
					cDevice.set(Calendar.MINUTE,29);
				else
					cDevice.set(Calendar.MINUTE,14);
				sv9Device.setTime(cDevice.getTimeInMillis());
			}		
			Debug.println("CheckTime:"+ret
					+"  Device:"+Toolbox.getTimeString(cDevice.getTimeInMillis())
					+" Akt.:"+Toolbox.getTimeString(cCurrent.getTimeInMillis()));
			ret=true;
		}
		return ret;
	}
}
