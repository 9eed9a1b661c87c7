/*
 * Reads the relay flags and then the state of one SV9 device as a single job. execute stops any
 * running reader, registers the job as write, error and change listener on the device, and opens
 * the port unless it is already open. It then runs a relay reader and a state reader in turn. Each
 * reader is started through BasicReader, and the job polls isReceived, which dataChanged sets,
 * until data arrives or the wait ends. All written and error text is gathered in errorLogText,
 * which becomes the message of the JobException thrown on failure; on success save logs the read
 * for the user.
 */
package torronex.job.SV9;

import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.Reader.SV9RelaisReader;
import torronex.Device.SV9.Reader.SV9StateReader;
import torronex.Port;
import torronex.PortControl;
import torronex.PortOwner;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;
import torronex.job.JobException;

import frontoffice.Database.Security.DBUser;

import java.io.File;

public class SV9ReadRelaisJob  extends BasicJob
implements WriteListener,ErrorListener,DataChangeListener,PortOwner
{
	DBSV9Device device = null;
	
	/**
	 * The long literal makes the product a long, so the value is 9,999,999,000 with no int
	 * overflow.
	 */
	public static final long MAXDIF = 9999999 * 1000l;
	public static final int SET_RELAIS_ON = 1;
	public static final int SET_RELAIS_OFF = 2;
	String errorLogText = null;
	boolean isReceived = false;
	private long dbUserID = 0;
	/**
	 * Shared by every instance; each construction increments it, and the current value is handed
	 * to SV9StateReader in runReadState.
	 */
	static int pos = 0;
	
	
	public SV9ReadRelaisJob(DBSV9Device device,long dbUserID)
	{
		super(device);
		this.device = device;
		this.dbUserID = dbUserID;
		pos++;
	}
	public String getOwnerName()
	{
		return "SV9ReadRelaisJob_"+device.getSV9Device().getName(); 
	}
	public String getJobTypeName()
	{
		return "SV9ReadRelaisJob";
	}
	public void execute() throws Exception
	{
		isReceived = false;

		try {
			// Any reader still running on the device is stopped before this job registers and
			// starts its own readers.
			BasicReader.stopReader(device.getSV9Device());
			boolean wasOK = true;
			errorLogText = "";
			device.getSV9Device().setWriteListener(this);
			device.getSV9Device().setErrorListener(this);
			device.getSV9Device().addChangeListener(this);

			try {
				// 10 = port opened; a port that the job's starter (DataServer GET_RELAIS) opened is used as it is
				if( !device.getSV9Device().getPort().isClosed() || device.getSV9Device().open(this) == Port.PORT_OK)
				{
					errorLogText = "";
					Thread.sleep(500);
					runReadRelay();
					Thread.sleep(500);
					runReadState();
				}
				else wasOK = false;
			} catch (Exception e)
			{
				throw e;
			} finally
			{
				// The port is closed here whether the reads succeed or throw; the outer finally
				// closes it again only if it is still open.
				device.getSV9Device().close(this);
			}

			if( !wasOK )
			throw new JobException( errorLogText );
			// This is the flag left by the state read, since runReadState clears it before
			// starting its reader.
			if( !isReceived )
				throw new JobException( errorLogText );
			save();
		}
		finally {
			if( !device.getSV9Device().getPort().isClosed() )
				device.getSV9Device().close(this);
		}
	}
	public void runReadRelay() throws Exception
	{
		int i=0;

		SV9RelaisReader relaisReader = new SV9RelaisReader(device.getSV9Device());
		BasicReader.startReader(this,this,relaisReader);
		// Up to 120 polls of 100 ms, about 12 s. Unlike runReadState, the flag is not cleared
		// here, so execute clears it before this call.
		while(!isReceived && (i++)<120 )
		Thread.sleep(100);
		if( !isReceived )
		{
			throw new JobException("Timeout " );
		}
	}
	public void runReadState() throws Exception
	{
		int i=0;

		isReceived = false;

		SV9StateReader stateReader = new SV9StateReader(device.getSV9Device(),pos);
		BasicReader.startReader(this,this,stateReader);
		while(!isReceived && (i++)<120 )
		Thread.sleep(100);
		if( !isReceived )
		{
			throw new JobException("Timeout " );
		}
	}

	public void save() throws Exception
	{
		write(this,"SAVE");

		// The user for the log entry is looked up by the id given to the constructor.
		DBUser dbUser = DBUser.get(device.getDBDevice().getDBFactory(),dbUserID);
		
		writeSV9Log(device,dbUser,"SV9ReadRelaisJob","");
	}
	public void dataChanged(Object source,int type)
	{
		isReceived = true;
	}
	
	public File getFile()
	{
		return device.getSV9Device().getRawDataFile();
	}
	public void write(Object source,String text)
	{
		if(source instanceof PortControl) 
		{
				super.write(source,text);

		}
		else super.write(source,text);
		// Every text is also appended to errorLogText, so a later JobException carries the whole
		// transcript.
		errorLogText += text;
	}
	public void writeError(Object source,int type,String text)
	{
		super.writeError(source,type,text);
		errorLogText += text;
	}
	public void reset()
	{
		errorLogText = null;
		isReceived = false;
	}
	public void removeListener()
	{
		device.getSV9Device().removeChangeListener(this);
	}
	public long getMaxTime() { return 900000; }
}
