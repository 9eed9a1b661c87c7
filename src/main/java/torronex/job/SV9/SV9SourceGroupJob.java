/*
 * Sets the same relay value on every source of a source group, one SV9SetRelaisJob per source, run
 * in turn on its own thread. run builds all jobs first, pausing polling on each port, and calls
 * setExternWait(true) on JobControl until it finishes. startJob then waits for each job's port to
 * be closed, starts the job on a new thread and blocks until the job reports READY or the wait
 * runs out. write and writeError forward job output to the caller's listeners and restart that
 * wait. After the last job, the group signal 123 becomes READY for every registered state
 * listener.
 */
package torronex.job.SV9;

import torronex.Debug;
import torronex.Port;
import torronex.PortOwner;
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

public class SV9SourceGroupJob extends Thread implements Runnable
,WriteListener,ErrorListener,StateListener,PortOwner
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
	boolean value = false;
	JobControl jobControl = null;
	JobMain jobMain = null;
	
	public SV9SourceGroupJob(SourceGroup sourceGroup,long dbUserID,boolean value)
	{
		super();
		this.sourceGroup = sourceGroup;
		this.dbUserID = dbUserID;
		this.value = value;
	}

	@Override
	public String getOwnerName()
	{
		return "SV9SourceGroupJob";
	}
	
	public void run()
	{
		
		BasicJob job = null;
		Channel channel = null;
		DBSV9Device dbDevice = null;
		
		try {
			jobMain = JobMain.getDefault();
			// JobMain and JobControl are kept in fields because startJob checks ports only when
			// both exist.
			jobControl = jobMain == null ? null : jobMain.getJobControl();
			ArrayList<SV9SetRelaisJob> list = new ArrayList<SV9SetRelaisJob>();
			for( SourceObject source : sourceGroup.sourceObjects() )
			{
				if( jobControl != null ) jobControl.setExternWait(true);
				channel = source.getAddressDataSource().getChannel();
				dbDevice = (DBSV9Device) JobControl.getDBDevice(channel.getDevice().getid());
				// The relay index is the channel number minus 6, so channel 7 drives relay 1.
				job = new SV9SetRelaisJob(dbDevice,dbUserID,channel.getChannelNr() - 6,value,sourceGroup.getName());
				// Sources are not merged by device, so two sources on one device give two jobs
				// that run one after the other.
				list.add((SV9SetRelaisJob)job);
				Port p = job.getDevice().getPort();
				PollJob.stopTemporay(p);
			}

			for( SV9SetRelaisJob j : list )
			{
				PollJob.stopTemporay(j.getDevice().getPort());
				// A wait time of 200 allows up to 200 s without output from the job before the
				// next one starts.
				startJob(j,200);
			}

			write(this,"JOB_READY\r\n");
			stateChanged(123);
		}catch(Exception ex )
		{
			// A failure is only printed; the group signal 123 is not sent, so listeners get no
			// READY.
			ex.printStackTrace();
		}
		finally
		{
			// Extern wait is switched off whether the group finished or failed.
			if( jobControl != null ) jobControl.setExternWait(false);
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
		this.jobReady = false;
		boolean portOK = true;
		
		Port p = null;
		if( jobMain != null && jobControl != null )
		{
			{
				jobControl.setExternWait(true);
				
				int count = 0;
				p = job.getDevice().getPort();
				// A closed port counts as free. Without JobMain or JobControl no check is made,
				// and the job starts at once.
				portOK = p.isClosed();
				// wait until the port is free, reporting the current owner every fifth round
				while( !portOK && active && count++ < 120 )
				{
					// count is incremented in the loop test, so reports come at rounds 5, 10, 15
					// and so on. Up to 120 rounds of 500 ms allow about 60 s.
					if( count%5 == 0 ) 
					{
						if( p!= null && p.getPortOwner() != null )
						{
							// Polling on the port is paused again whenever another owner holds it.
							PollJob.stopTemporay(p);
							write(this,"wait for port"+ " (used by " + p.getPortOwner().getOwnerName() +")\r\n");
						}
						else
						{
							write(this,"wait for port (GroupJob)\r\n");
						}
					}
					try {
						sleep(500);
					} catch (InterruptedException e) {
						
					}
					portOK = p.isClosed();
				}
			}
			
		}
		if( active ) 
		{
			if( portOK )
			{
				Thread t = new Thread(job);
				t.start();
				
				waitTillJobReady(waitTime);
			}
			else {
				// After a port timeout the job is not started, yet READY is still written.
				write(this,"wait for port\r\n");
			}
			write(this , "READY" );
		}
		
		else write(this , "BREAK" );
		
		
	}

	public void waitTillJobReady(int sec)
	{
		jobWaitCount = 0;
		// write and writeError reset jobWaitCount, so sec times ten rounds of 100 ms is measured
		// from the job's last output.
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
		// Above 100 entries the oldest listener is dropped.
		if( stateListenerList.size() > 100 )
			stateListenerList.remove(0);
	}
	
	public void removeStateListener(StateListener listener)
	{
		if( stateListenerList != null )
		{
			stateListenerList.remove(listener);
			// An emptied list becomes null, which stateChanged treats as having no listeners.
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
					l.stateChanged(BasicJob.READY);
				}
				
			}
		}
	}

	@Override
	public void write(Object source, String text) 
	{
		jobWaitCount = 0;
		// Without a write listener the text is dropped; only errors fall back to Debug.
		if( writeListener != null )writeListener.write(source, text);
	}
	@Override
	public void writeError(Object source, int type, String text) 
	{
		jobWaitCount = 0;
		if( errorListener != null )errorListener.writeError(source, type, text);
		else Debug.println(source + " WRITE ERROR:" + text );
	}
}
