/*
 * Reads the relays of every SV9 device reached by a source group, one device after another, on its
 * own thread. run maps each source object's channel to its DB device, keeps each device once,
 * pauses polling on its port and hands one SV9ReadRelaisJob per device to startJob. startJob
 * checks the port through JobControl, runs the job on a new thread and blocks until the job
 * reports READY through stateChanged or the wait runs out. write and writeError pass job output on
 * and restart the wait counter. After the last job, the group signal 123 becomes READY for every
 * registered state listener.
 */
package torronex.job.SV9;

import torronex.Debug;
import torronex.Port;
import torronex.Tools.ErrorListener;
import torronex.Tools.StateListener;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;
import torronex.job.JobControl;
import torronex.job.JobMain;

import frontoffice.Database.AddressBook.SourceGroup;
import frontoffice.Database.AddressBook.SourceObject;
import frontoffice.Database.Communication.Channel;

import java.util.ArrayList;

public class SV9ReadSourceGroupJob extends Thread  
implements WriteListener,ErrorListener,StateListener
{
	SourceGroup sourceGroup = null;
	boolean jobReady = false;
	int jobWaitCount = 0;
	boolean active = true;
	BasicJob  job = null;
	protected WriteListener writeListener = null;
	protected ErrorListener errorListener = null;
	long dbUserID = 0;

	protected ArrayList<StateListener> stateListenerList = null;

	public SV9ReadSourceGroupJob(SourceGroup sourceGroup,long dbUserID)
	{
		super();
		this.sourceGroup = sourceGroup;
		this.dbUserID = dbUserID;
	}

	public void run()
	{
		
		BasicJob job = null;
		Channel channel = null;
		DBSV9Device dbDevice = null;
		
		ArrayList<DBSV9Device> list = new ArrayList<DBSV9Device>();
		try {
			
			for( SourceObject source : sourceGroup.sourceObjects() )
			{
				channel = source.getAddressDataSource().getChannel();
				dbDevice = (DBSV9Device) JobControl.getDBDevice(channel.getDevice().getid());
				// The contains check keeps a single read job per device, even when several sources
				// share that device.
				if( !list.contains(dbDevice) )
				{
					list.add(dbDevice);
				}
				Port p = dbDevice.getDevice().getPort();
				PollJob.stopTemporay(p);
			}
			
			for( DBSV9Device d : list )
			{
				PollJob.stopTemporay(d.getDevice().getPort());
				job = new SV9ReadRelaisJob(d,dbUserID);
				// A wait time of 200 gives waitTillJobReady up to 2000 rounds of 100 ms, about 200
				// s without output from the job, before the next device is started.
				startJob(job,200);
			}

			write(this,"JOB_READY");
			stateChanged(123);
			
		}catch(Exception ex )
		{
			// Any failure is only printed. JOB_READY is then never sent, but the group signal is.
			ex.printStackTrace();
			stateChanged(123);
		}
	}

	public void setWriteListener(WriteListener writeListener)
	{
		this.writeListener = writeListener;
	}
	public void setErrorListener(ErrorListener errorListener)
	{
		this.errorListener = errorListener;
	}
	int tt = 0;
	public void startJob(BasicJob job,int waitTime)
	{
		
		job.setWriteListener(this);
		job.setErrorListener(this);
		job.addStateListener(this);
		job.setNextTime(System.currentTimeMillis()-1000);
		 
		JobMain jobMain = JobMain.getDefault();
		this.jobReady = false;
		boolean portOK = true;
		if( jobMain != null )
		{
			JobControl jobControl = JobMain.getDefault().getJobControl();
			
			if( jobControl != null )
			{
				jobControl.setExternWait(true);
				
				int count = 0;
				boolean checkPort = jobControl.checkPort(job); 
				// Up to 20 more checks follow, 100 ms apart.
				while( !checkPort && active && count++ < 20 )
				{
					portOK = false;
					write(this,"wait for port\r\n");
					try {
						sleep(100);
					} catch (InterruptedException e) {
					}
				
					checkPort = jobControl.checkPort(job); 
				}
				// portOK ends false only when every check failed. Without JobMain or JobControl no
				// check is made, and the job starts at once.
				if( checkPort ) portOK = true;
			}
			
		}
		if( active ) 
		{
			if( portOK )
			{
				Thread t = new Thread(job,"StartSV9Job");
				t.start();
				
				waitTillJobReady(waitTime);
			}
			else {
				// When the port never came free, the job is not started, yet READY is still
				// written below.
				write(this,"wait for port\r\n");
			}
			write(this , "READY" );
		}
		
		else write(this , "BREAK" );
		
		
	}

	public void waitTillJobReady(int sec)
	{
		jobWaitCount = 0;
		// write and writeError reset jobWaitCount. The limit of sec times ten rounds of 100 ms
		// therefore counts time since the job last produced output, not since it started.
		while(!jobReady && active && jobWaitCount < (sec * 10 ) )
		{
			jobWaitCount ++;
			try {
				sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}
	public void addStateListener(StateListener listener)
	{
		if( stateListenerList == null )
		{
			stateListenerList = new ArrayList<StateListener>();
		}
		if( !stateListenerList.contains(listener) )
			stateListenerList.add(listener);
		// Above 100 entries the oldest listener is dropped, so the list never holds more than 100.
		if( stateListenerList.size() > 100 )
			stateListenerList.remove(0);
	}
	
	public void removeStateListener(StateListener listener)
	{
		if( stateListenerList != null )
		{
			stateListenerList.remove(listener);
			// An emptied list is set back to null, which stateChanged treats as having no
			// listeners.
			if( stateListenerList.size() == 0 )
				stateListenerList = null;
		}
	}
	@Override
	public void stateChanged(int type)
	{
		// 10: a single job is ready; 123: the whole group is done, notify listeners
		if( type == BasicJob.READY ) jobReady = true;
		else if( type == 123 )
		{
			if( stateListenerList != null )
			{
				for( StateListener l : stateListenerList )
				{
					// Listeners receive READY for the whole group, not the internal code 123.
					l.stateChanged(BasicJob.READY);
				}
				
			}
		}
	}

	@Override
	public void write(Object source, String text) 
	{
		jobWaitCount = 0;
		if( writeListener != null )writeListener.write(source, text);
		else Debug.println(source + " WRITE:" + text );
	}
	@Override
	public void writeError(Object source, int type, String text) 
	{
		jobWaitCount = 0;
		if( errorListener != null )errorListener.writeError(source, type, text);
		else Debug.println(source + " WRITEERROR:" + text );
	}
}
