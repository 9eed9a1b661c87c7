/*
 * Polls an SV9 device once as a thread and stores the result in a per-device SV9PollData record.
 * run calls execute, which opens the port, starts an online reader and then a state reader, and
 * waits after each for the matching change event. On success save copies the values; on a failed
 * open, an exception or a missing reply savePollError stores an error record instead. Registered
 * listeners are then told CHANGE_OK or CHANGE_ERROR. Records are cached in a static map shared by
 * every instance and keyed by device id.
 */
package torronex.job.SV9;

import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.Reader.SV9OnlineReader;
import torronex.Device.SV9.Reader.SV9StateReader;
import torronex.Device.SV9.SV9Device;
import torronex.Device.SV9.SV9OnlineData;
import torronex.Log.LogCenter;
import torronex.Log.LogData;
import torronex.Port;
import torronex.PortOwner;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.job.JobException;

import frontoffice.Database.Communication.SV9PollData;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class SV9PollJob extends Thread implements WriteListener,ErrorListener,DataChangeListener,PortOwner
{
    public static final int CHANGE_OK=1;
	public static final int CHANGE_ERROR=2;
	
	WriteListener writeListener=null;
	ErrorListener errorListener=null;
	ArrayList<DataChangeListener> changeListenerList=null;
	/**
	 * Access is serialized through synchronized(map) in getSV9PollData; after more than 100000
	 * accesses the map is emptied, so records reload from the database.
	 */
	static HashMap<Long,SV9PollData> map=new HashMap<Long,SV9PollData>();		// Key=ID der DeviceID 
	public static final long MAXDIF=9999999000l;
	DBSV9Device device=null;
	String errorLogText=null;
	boolean onlineIsReceived=false;
	boolean stateIsReceived=false;
	
	public SV9PollJob(DBSV9Device device) 
	{
		super("SV9PollJob_" + device.getSV9Device().getName());
		this.device=device;
	}
	
	public String getOwnerName()
	{
		return "SV9PollJob_" + device.getSV9Device().getName();
	}
	
	public void setWriteListener(WriteListener writeListener)
	{
		this.writeListener=writeListener;
	}

	public void setErrorListener(ErrorListener errorListener)
	{
		this.errorListener=errorListener;
	}

    public void write(Object source,String text)
    {
    	if(writeListener!=null)
    	{
    	    writeListener.write(source,text);
    	}
    }
    
	public void writeError(Object source,int type,String text)
	{
    	if(errorListener!=null)
    	{
    		errorListener.writeError(source,type,text);
    	}
	}
	
	/**
	 * The list is created lazily and duplicates are ignored. Once it holds more than 100 entries,
	 * the oldest listener is dropped.
	 */
	public void addChangeListener(DataChangeListener listener)
	{
		if(changeListenerList==null)
		{
			changeListenerList=new ArrayList<DataChangeListener>();
		}
		if(!changeListenerList.contains(listener))
		{
			changeListenerList.add(listener);
		}
		if(changeListenerList.size()>100)
		{
			changeListenerList.remove(0);
		}
	}
	
	public void removeChangeListener(DataChangeListener listener)
	{
		if(changeListenerList!=null)
		{
			changeListenerList.remove(listener);
			// An emptied list is set to null, so dataChanged has nothing to iterate.
			if(changeListenerList.size()==0)
				changeListenerList=null;
		}
	}

	/**
	 * CHANGE_ONLINE and CHANGE_STATE from the device only set the flags the read loops wait on.
	 * Every other type is forwarded to the registered listeners, including this job's own
	 * CHANGE_OK and CHANGE_ERROR.
	 */
	public void dataChanged(Object source,int type)
	{
		if(type==SV9Device.CHANGE_ONLINE)
		{
			onlineIsReceived=true;
		}
		else if(type==SV9Device.CHANGE_STATE)
		{
			stateIsReceived=true;
		}
		else
		{
			if(changeListenerList!=null)
			{
				for(DataChangeListener l:changeListenerList)
				{
					l.dataChanged(source,type);
				}
			}
		}
	}
	
	/**
	 * Exceptions are reported as error type 5 instead of escaping the thread, and the change
	 * listener is removed in every case.
	 */
	public void run()
	{
		try
		{
			execute();
		}
		catch(Exception ex)
		{
			writeError(this,5,ex.getMessage());
		}
		finally
		{
			device.getDevice().removeChangeListener(this);
		}
	}

	public void execute() throws Exception
	{
		stateIsReceived=false;
		onlineIsReceived=false;
		// Set by the inner finally; the outer finally closes the device itself only if the inner
		// try was never reached.
		boolean isClosed=false;
		try
		{
			boolean wasOK=true;
			errorLogText="";
			device.getDevice().setWriteListener(this);
			device.getDevice().setErrorListener(this);
			device.getDevice().addChangeListener(this);
			boolean wasOpen=false;
			try
			{
				LogCenter.getDefault().add(LogData.JOB_TEXT,device.getSV9Device().getPort(),"START POLL-JOB:" + device.getDevice().getName()+"  "+Toolbox.getTimeString(System.currentTimeMillis()));
				// Anything other than Port.PORT_OK counts as a failed open, handled after the
				// inner finally.
				if(device.getSV9Device().open(this)==Port.PORT_OK)
				{
					wasOpen=true;
					errorLogText="";
					readOnline();
					readState();
				}
				else
					wasOK=false;
			}
			catch(Exception e)
			{
				// Es kann Kommunikationsfehler oder Datenfehler auftreten. Daher Erfassung der Daten-Fehler im Tagebuch
				savePollError();
				// The error record and notification happen before the port is closed and the
				// exception is rethrown.
				dataChanged(this,CHANGE_ERROR);
				if(wasOpen) device.getSV9Device().close(this);
				throw e;
			}
			finally
			{
				if(wasOpen) device.getSV9Device().close(this);
				isClosed=true;
				LogCenter.getDefault().add(LogData.JOB_TEXT,device.getSV9Device().getPort(),"READY POLL-JOB:" + device.getDevice().getName()+"  "+Toolbox.getTimeString(System.currentTimeMillis()));
			}
			// A failed open produces an error record, CHANGE_ERROR and a JobException carrying
			// errorLogText.
			if(!wasOK)
			{
				savePollError();
				dataChanged(this,CHANGE_ERROR);
				throw new JobException(errorLogText);
			}
			// If either reply is missing the poll counts as failed; values are saved only when
			// both arrived.
			if(!stateIsReceived || !onlineIsReceived)
			{
				// Kommunikationsfehler oder Datenfehler. Daher Erfassung der Daten-Fehler im Tagebuch
				savePollError();
				dataChanged(this,CHANGE_ERROR);
				throw new JobException(errorLogText);
			}
			save();
			dataChanged(this,CHANGE_OK);
  		} finally
		{
			if(!isClosed)
				device.getDevice().close(this);
		}
	}

	/**
	 * Waits up to 20 × 500 ms = 10 s; the timeout message shows the pass count, not seconds.
	 */
	public void readOnline() throws Exception
	{
		onlineIsReceived=false;
		SV9OnlineReader r=new SV9OnlineReader(device.getSV9Device());
		BasicReader.startReader(this,this,r);
		int i=0;
		int waitTime=20;
		while(!onlineIsReceived && i++<waitTime)
		{
            Thread.sleep(500l);
		}
		if(!onlineIsReceived)
		{
			throw new JobException("Timeout: "+waitTime);
		}
	}

	public void readState() throws Exception
	{
		stateIsReceived=false;
		SV9StateReader r=new SV9StateReader(device.getSV9Device());
		BasicReader.startReader(this,this,r);
		int i=0;
		int waitTime=20;
		while(!stateIsReceived && i++<waitTime)
		{
            Thread.sleep(500l);
		}
		if(!stateIsReceived)
		{
			throw new JobException("Timeout: "+waitTime);
		}
	}

	/**
	 * Copies online values, device state and error input into the cached record. The states array
	 * must hold at least 11 entries, inputSpecialState at least 2 and inputState at least 3. A
	 * null array leaves the record's previous values for those fields.
	 */
	public void save() throws Exception
	{
		write(this,"SAVE");
		SV9OnlineData data=device.getSV9Device().getSV9OnlineData();
		int[] state=device.getSV9Device().getStates();
		boolean[] inputState=device.getSV9Device().getInputState();
		int[]	inputSpecialState=device.getSV9Device().getInputSpecialState();
		SV9PollData s=getSV9PollData();
		s.setTimeStamp(System.currentTimeMillis());
		s.setCurrent(data.getCurrent());
		s.setPhase1(data.getPhase1());
		s.setPhase2(data.getPhase2());
		s.setPhase3(data.getPhase3());
		s.setTemperature(data.getTemperature()); 
		s.setDeviceState(device.getSV9Device().getDeviceState());
		s.setErrorInput(device.getSV9Device().getErrorInput());		

		if(state!=null)
		{
		    String t="";
			for(int i=0;i<state.length;i++)
		    {
		    	t+=";"+state[i];
		    }
			s.setR1(state[0]);
			s.setR2(state[1]);
			s.setR3(state[2]);
			s.setR4(state[3]);
			s.setR5(state[4]);
			s.setR6(state[5]);
			s.setR7(state[6]);
			s.setR8(state[7]);
			s.setR9(state[8]);
			s.setR10(state[9]);
			s.setR11(state[10]);
		}
        if(inputSpecialState!=null)
        {    	
		    s.setInputSpecial1(inputSpecialState[0]);
		    s.setInputSpecial2(inputSpecialState[1]);
         }
        if(inputState!=null)
        {
        	s.setInputState1(inputState[0]);
        	s.setInputState2(inputState[1]);
        	s.setInputState3(inputState[2]);
        }
		
		s.store();
	}
	
	/**
	 * Zeroes the measurements and marks all eleven R fields and both special inputs with 3, with
	 * the three inputs false. Device state and error input keep their last values.
	 */
	public void savePollError() throws Exception
	{
		write(this,"SAVE ERROR POLL DATA");
		SV9PollData s=getSV9PollData();
		s.setTimeStamp(System.currentTimeMillis());
		s.setCurrent(0);
		s.setPhase1(0);
		s.setPhase2(0);
		s.setPhase3(0);
		s.setTemperature(0); 
		s.setR1(3);
		s.setR2(3);
		s.setR3(3);
		s.setR4(3);
		s.setR5(3);
		s.setR6(3);
		s.setR7(3);
		s.setR8(3);
		s.setR9(3);
		s.setR10(3);
		s.setR11(3);
		s.setInputSpecial1(3);
		s.setInputSpecial2(3);
		s.setInputState1(false);
		s.setInputState2(false);
		s.setInputState3(false);
		s.store();
	}
	
	static int accessCount=0;
	/**
	 * The instance lock doesn't span jobs; the lock on the static map is what orders access across
	 * instances. The first call for an id loads from the database. If nothing is found, a new
	 * named record is created, and later calls reuse the same object.
	 */
	public synchronized SV9PollData getSV9PollData() throws Exception
	{
		synchronized(map)
		{
		if(accessCount++>100000)
		{
			map.clear();
		}
		SV9PollData s=map.get(device.getDBDevice().getid());
		if(s==null)
		{
			s=SV9PollData.get(device.getDBDevice());
			map.put(device.getDBDevice().getid(),s);
		}
		if(s==null)
		{
			s=new SV9PollData(device.getDBDevice());
			s.setName(device.getDBDevice().getName());
			s.setDescription(device.getSV9Device().getDescription());
			map.put(device.getDBDevice().getid(),s);
		}
		return s;
		}
	}

	/**
	 * Uses the default locale, no grouping and at most two fraction digits, so 1234.5678 formats
	 * as 1234.57 where the decimal mark is a dot.
	 */
	protected synchronized String formatNumber(double n)
	{
		  java.text.NumberFormat nf=java.text.NumberFormat.getInstance();
		  nf.setGroupingUsed(false);
		  nf.setMaximumFractionDigits(2);
		  return nf.format(n);
	}
	
	/**
	 * Clears the log text and both reply flags before the next run.
	 */
	public void reset()
	{
		errorLogText=null;
		stateIsReceived=false;
		onlineIsReceived=false;
	}
}
