/*
 * Runs a background loop that, once the scheduled time passes, gathers every EABox device from the
 * BasicDevice registry and fetches yesterday's data from each one in turn. Each device is handled
 * by an EABoxJobDaily thread writing to a dated folder, and the loop waits on the jobState field,
 * which that thread sets through dataChanged. After each round, initNextTime picks the next run:
 * either a fixed interval or the next daily start time. Settings come from initeabox.txt in the
 * working directory.
 */
package torronex.job.EABox;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.EABox.EABoxDevice;
import torronex.LogWriter;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.job.IServiceable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class JobDaily
	extends Thread
	implements	WriteListener,
				ErrorListener,
				DataChangeListener,
				IServiceable
{

	/**
	 * Static flag checked by the main loop, its one-second sleeps and the per-device loops;
	 * clearing it ends them within about a second.
	 */
	static boolean active=true;
	
	//Daily start time
	int startHour=0;
	int startMinute=0;
	
	/**
	 * Yesterday's midnight-to-midnight window in milliseconds, set by initFromTill before each
	 * round and handed to every device job.
	 */
	long from=0;
	long till=0;
	
	/**
	 * Starts at 0, so the first pass of run starts the jobs at once.
	 */
	long nextTime=0;
	
	ArrayList<EABoxDevice> list=new ArrayList();
	
	/**
	 * 0 while a device job is pending; dataChanged sets it to the job's OK or ERROR code, which
	 * runJobs compares with 1.
	 */
	int jobState=0;
	
	File dataFolder=null;
	
	LogWriter logWriter=null;
	
	String dataPath=null;
	
	/**
	 * Minutes between rounds; any value above 0 replaces the daily start time.
	 */
	long intervall=0;
	
	public JobDaily(int startHour,int startMinute)
	{
		this.startHour=startHour;
		this.startMinute=startMinute;
	}
	
	/**
	 * If reading the settings file throws, the trace is printed and any remaining fields keep
	 * their defaults.
	 */
	public JobDaily()
	{
		try
		{
			readPara();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void run()
	{
	
		logWriter=LogWriter.getDefault();
		int i=0;
		while(active)
		{
			if ( this.nextTime < System.currentTimeMillis() )
			{
				this.runJobs();
				this.initNextTime();
			}
			try
			{
				// Sleeping in 60 one-second steps gives about one schedule check per minute and
				// lets a cleared active flag stop the thread quickly.
				i=0;
				while ( active && i++ < 60 ) sleep(1000);
			}
			catch(InterruptedException i_ex)
			{
			}
		}
	}
	
	/**
	 * With intervall 30 the next run is now plus 1,800,000 ms; otherwise today's start hour and
	 * minute, moved to tomorrow if already past.
	 */
	public void initNextTime()
	{
		if ( intervall > 0 )
		{
			nextTime=System.currentTimeMillis() + ( intervall * 60000 );
		} else {
			Calendar c=Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY,this.startHour);
			c.set(Calendar.MINUTE,this.startMinute);
			nextTime=c.getTimeInMillis();
			if ( this.nextTime < System.currentTimeMillis() )
			{
				c.add(Calendar.DAY_OF_YEAR,1);
				nextTime=c.getTimeInMillis();
			}
		}
	}
	
	public void runJobs()
	{
		this.initFromTill();
		this.initList();
		Iterator<EABoxDevice> it=list.iterator();
		EABoxDevice device=null;
		while(it.hasNext())
		{
			device=it.next();
			if ( active )
			{
				// A result of 0 means the job sent no OK or ERROR within the wait; this is logged
				// like a failure.
				if ( this.startJob(device) != 1 ) // 1 Success, 2 Failed
				{
					writeError(this,jobState,"Error: " + device.getName());
				}
			}
		}
	}
	
	/**
	 * Waits up to 200 one-second polls for the job's callback, then returns whatever jobState
	 * holds.
	 */
	public int startJob(EABoxDevice device)
	{
		// Reset first so a result left over from the previous device is not returned for this one.
		this.jobState=0;

		write(this,"START:" + device.getName());
		
		String fileName=null;
		if ( intervall > 0 )
		{
			fileName=getDayFolder().getAbsolutePath() + File.separator + device.getName() + ".dat";
		} else {
			fileName=getDayFolder().getAbsolutePath() + File.separator + device.getName() + ".dat";
		}
		
		File file=new File(fileName);
		EABoxJobDaily job=new EABoxJobDaily(device,file,from,till);
		job.addChangeListener(this);
		job.start();
		int i=0;
		while(i++ < 200 && jobState == 0 && active)
		{
			try
			{
				sleep(1000);
			}
			catch(InterruptedException i_ex)
			{
			}
		}
		
		write(this,"END:" + device.getName());
		return jobState;
	}
	
	public void dataChanged(Object source,int type)
	{
		if ( (type == EABoxJobDaily.CHANGE_OK) || (type == EABoxJobDaily.CHANGE_ERROR) )
		{
			this.jobState=type;
		}
	}
	
	public void initList()
	{
		list.clear();
		Iterator<BasicDevice> it=BasicDevice.list().iterator();
		BasicDevice d=null;
		while(it.hasNext())
		{
			d=it.next();
			if ( d.getDeviceType() == BasicDevice.DEVICE_EABOX )
			{
				list.add((EABoxDevice)d);
			}
		}
	}
	
	/**
	 * Truncates to midnight in GMT+01:00, then steps back a day; a run at 00:05 on day D gives
	 * from = D-1 00:00 and till = D 00:00.
	 */
	public void initFromTill()
	{
		Calendar calendar=Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"),Locale.GERMANY);
		calendar.set(Calendar.HOUR_OF_DAY,0);
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.MILLISECOND,0);
		calendar.add(Calendar.DAY_OF_YEAR,-1);
		from=calendar.getTimeInMillis();
		calendar.add(Calendar.DAY_OF_YEAR,1);
		till=calendar.getTimeInMillis();
	}
	
	/**
	 * Starts a separate instance built by the no-argument constructor, so the settings file is
	 * read.
	 */
	public void startService()
		throws Exception
	{
		Debug.init();
		JobDaily main=new JobDaily();
		main.start();
	}
	
	public void stopService()
	{
 		this.active=false;
 		System.exit(0);
	}
	
	/**
	 * Fixed 00:00 start; the settings file is not read.
	 */
	public static void main(String args[])
	{
		JobDaily job=new JobDaily(0,0);
		job.start();
	}

	public void write(Object source,String text)
	{
		Debug.println("text:" + text);
		LogWriter.writeLog(text);
	}
	
	public void writeError(Object source,int type,String text)
	{
		LogWriter.writeLog("Error[" + type + "]: " + text);
	}
	
	/**
	 * Cached after the first call; a dataPath shorter than three characters falls back to
	 * eaboxdata under the work path.
	 */
	public File getDataFolder()
	{
		if ( dataFolder == null )
		{
			if ( ( dataPath != null ) && (dataPath.length() > 2 ) )
			{
				dataFolder=new File(dataPath);
			} else {
				dataFolder=new File(Toolbox.getWorkPath() + File.separator + "eaboxdata");
			}
			if ( !dataFolder.exists() ) dataFolder.mkdir();
		}
		return dataFolder;
	}

	/**
	 * Creates a folder named after today's date, such as 2024_01_31, beneath the data folder on
	 * demand.
	 */
	public File getDayFolder()
	{
		String name=Toolbox.getCurrentTimeString("yyyy_MM_dd");
		File file=new File(getDataFolderPath() + File.separator + name);
		if ( !file.exists() ) file.mkdir();
		return file;
	}
	
	public String getDataFolderPath()
	{
		return getDataFolder().getAbsolutePath();
	}
	
	/**
	 * Lines are trimmed; those shorter than two characters or starting with # are skipped.
	 */
	public void readPara()
		throws Exception
	{
		if ( new File("initeabox.txt").exists() )
		{
			String line=null;
			BufferedReader f=new BufferedReader(new FileReader("initeabox.txt"));
			while((line=f.readLine()) != null)
			{
				line=line.trim();
				if ( line.length() > 1 )
				{
					if ( !line.startsWith("#") ) 
						this.initPara(line);
				}
			}
			return;
		}
	}
	
	/**
	 * Expects name=value; unknown names are ignored, while a missing '=' or a non-numeric number
	 * throws and ends reading at that line.
	 */
	public void initPara(String line)
	{
		StringTokenizer s=new StringTokenizer(line,"=");
		String name=s.nextToken().trim();
		String value=s.nextToken().trim();
		if ( name.equalsIgnoreCase("hour") )
		{
			this.startHour=Integer.parseInt(value);
		} else if ( name.equalsIgnoreCase("minute") )
		{
			this.startMinute=Integer.parseInt(value);
		} else if ( name.equalsIgnoreCase("intervall") )
		{
			this.intervall=Long.parseLong(value);
		} else if ( name.equalsIgnoreCase("datapath") )
		{
			this.dataPath=value;
		}
	}

}
