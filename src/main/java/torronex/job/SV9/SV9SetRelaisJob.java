/*
 * Switches one relay of an SV9 device to a requested value and checks the result by reading the
 * device state back. execute registers the job as write, error and change listener, opens the port
 * through openPort, runs an SV9SingleRelaisWriter and then SV9StateReader reads, each time polling
 * isReceived, which dataChanged sets. The write is retried once. The state read is retried up to
 * twice when the read-back relay flag differs from the requested value or any state is above 1.
 * Only when the final check holds and the last read delivered data does save log the change;
 * otherwise a JobException carries the collected log text.
 */
package torronex.job.SV9;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.Reader.SV9StateReader;
import torronex.Device.SV9.Writer.SV9SingleRelaisWriter;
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

public class SV9SetRelaisJob  extends BasicJob
implements WriteListener,ErrorListener,DataChangeListener,PortOwner
{
	DBSV9Device device = null;
	
	public static final long MAXDIF = 9999999 * 1000l;
	public static final int SET_RELAIS_ON = 1;
	public static final int SET_RELAIS_OFF = 2;
	int year = 0;
	int month = 0;
	int relaisIndex = 0;
	boolean value = false;
	String errorLogText = null;
	boolean isReceived = false;
	private long dbUserID = 0;
	String sourceGroupName = null;
	/**
	 * Shared by all instances and incremented on every state read, so each SV9StateReader gets a
	 * new value.
	 */
	static int pos = 0;
	static long lastClose = 0l;
	
	/**
	 * Here relaisIndex stays 0, value false, dbUserID 0 and sourceGroupName null.
	 */
	public SV9SetRelaisJob(DBSV9Device device )
	{
		super(device);
		this.device = device;
	}
	public SV9SetRelaisJob(DBSV9Device device ,long dbUserID,int relaisIndex,boolean value)
	{
		super(device);
		this.device = device;
		this.relaisIndex = relaisIndex;
		this.value = value;
		this.dbUserID = dbUserID;
	}
	public SV9SetRelaisJob(DBSV9Device device ,long dbUserID,int relaisIndex,boolean value,String sourceGroupName)
	{
		super(device);
		this.device = device;
		this.relaisIndex = relaisIndex;
		this.value = value;
		this.dbUserID = dbUserID;
		this.sourceGroupName = sourceGroupName;
	}
	public String getOwnerName()
	{
		// The job id makes the owner name differ for each job, even on the same device.
		return "SV9SetRelaisJob_"+device.getSV9Device().getName() + "_" +this.jobID; 
	}
	public String getJobTypeName()
	{
		return "SV9SetRelaisJob";
	}
	public void execute() throws Exception
	{
		isReceived = false;
		boolean wasOK = true;
		errorLogText = "";

		device.getSV9Device().setWriteListener(this);
		device.getSV9Device().setErrorListener(this);
		device.getSV9Device().addChangeListener(this);
		
		try {
			// Failures inside this block are printed, not thrown. Whether the job saves or fails
			// depends on the port opening, the check of the last state read and on isReceived from the last read.
			if( this.openPort() )
			{
				Debug.p("SV9SetRelaisJob2");
				try {
					BasicReader.stopReader(device.getSV9Device());
					errorLogText = "";
					// A false result leads to exactly one more write after the reader is stopped
					// again; that second result is then overwritten by the state read.
					boolean ret = runSetRelay();
					if(!ret )
					{
						Debug.println("SV9SetRelaisJob read failed");
						BasicReader.stopReader(device.getSV9Device());
						ret = runSetRelay();
					}
					
					BasicReader.stopReader(device.getSV9Device());
					
					ret = runReadState();
					Debug.println("SV9SetRelaisJob read " + device.getSV9Device().getRelaisFlags()[relaisIndex] + " " + value);
					
					// For example, a request to switch relay 3 on needs flag index 3 to read true
					// after the state read.
					if( device.getSV9Device().getRelaisFlags()[relaisIndex] != value )
					{
						ret = false;
					}
					int[] states = device.getSV9Device().getStates();
					if( states != null )
					{
						for( int i=0;i<states.length;i++ )
						{
							// A state value above 1 counts as a failure, whatever the relay flag
							// shows.
							if( states[i] > 1 ) 
							{
								Debug.p(i + " State=" + states[i]);
								ret = false;
								break;
							}
						}
					}
					
					// retry reading the state up to two more times
					if( !ret )
					{
						Debug.println("SV9SetRelaisJob read state failed");
						BasicReader.stopReader(device.getSV9Device());
						Thread.sleep(1000);
						ret = runReadState();
						states = device.getSV9Device().getStates();
						if( states != null )
						{
							for( int i=0;i<states.length;i++ )
							{
								if( states[i] > 1 ) 
								{
									Debug.p(i + " State=" + states[i]);
									ret = false;
									break;
								}
							}
						
							// The third read happens only when the device reported a states array;
							// its outcome is judged by the final check below.
							if( !ret )
							{
								Debug.println("SV9SetRelaisJob read state failed 2");
								BasicReader.stopReader(device.getSV9Device());
								Thread.sleep(1000);
								ret = runReadState();
							}
							else Debug.println("SV9SetRelaisJob read state OK" );
						}
						
					}
					// The last state read must show the requested relay flag and no state above 1.
					if( !ret || device.getSV9Device().getRelaisFlags()[relaisIndex] != value )
						wasOK = false;
					// States are fetched again so the final check sees the values from the latest
					// read.
					states = device.getSV9Device().getStates();
					if( states != null )
					{
						for( int i=0;i<states.length;i++ )
						{
							if( states[i] > 1 ) wasOK = false;
						}
					}
				}
				catch( Exception ex ) { ex.printStackTrace(); }
				finally
				{
					device.getSV9Device().close(this);
				}
			}
			else wasOK = false;
			
		} catch (Exception e)
		{
			throw e;
		}
		if( !wasOK )
		throw new JobException( errorLogText );
		// isReceived reflects the last reader run, which is the final state read when one was
		// made.
		if( isReceived )
			save();
		else throw new JobException( errorLogText );
	}
	public boolean openPort()
	{
		boolean ret = false;
		int state = 0;
		int count = 0 ;
		// 10 = port opened; up to three attempts
		do {
			count++;
			try
			{
				// An exception from open is printed and leaves state at its previous value, 0 on
				// the first attempt.
				state = device.getSV9Device().open(this);
				
			}
			catch( Exception ex )
			{
				ex.printStackTrace();
			}
			// After a failed open, the port is closed between pauses of 500 ms and 2 s, so three
			// failed attempts take at least 7.5 s.
			if( state != Port.PORT_OK )
			{
				try
				{
					Thread.sleep(500);
					System.err.println(device.getSV9Device() + " SET RELAIS ERROR CLOSE PORT:"+ device.getSV9Device().getPort().getName());
					device.getSV9Device().close(this);
					
					Thread.sleep(2000);
				}
				catch( Exception ex )
				{
					ex.printStackTrace();
				}
			}
		}while( state != Port.PORT_OK && count < 3);
		if( state == Port.PORT_OK ) ret = true;
		return ret;
	}
	public boolean runSetRelay() throws Exception
	{
		int i=0;

		isReceived = false;
		SV9SingleRelaisWriter relaisWriter = new SV9SingleRelaisWriter(device.getSV9Device(),relaisIndex,value);
		BasicReader.startReader(this,this,relaisWriter);
		
		// Up to 120 polls of 200 ms, about 24 s. A timeout is only printed here, and the result
		// comes from relaisIsSet, not from isReceived.
		while(!isReceived && (i++)<120 )
			Thread.sleep(200);
		if( !isReceived )
		{
			System.err.println("SetRelaisJob.SV9SingleRelaisWriter Timeout: " + device.getSV9Device());
		}
		Thread.sleep(100);
		return relaisWriter.relaisIsSet();
	}
	public boolean runReadState() throws Exception
	{
		int i=0;

		isReceived = false;

		SV9StateReader stateReader = new SV9StateReader(device.getSV9Device(),pos++);
		BasicReader.startReader(this,this,stateReader);
		while(!isReceived && (i++)<120 )
			Thread.sleep(200);
		if( !isReceived )
		{
			System.err.println("SetRelaisReader.SV9StateReader Timeout+" + device.getSV9Device());
		}
		Thread.sleep(100);
		// The result is the reader's own stateRead; execute checks isReceived separately.
		return stateReader.stateRead();
	}
	public void save() throws Exception
	{
		write(this,"SAVE");

		DBUser dbUser = DBUser.get(device.getDBDevice().getDBFactory(),dbUserID);
		// The log description takes the form RelaisIndex:3 Value:true, tagged with the source
		// group name.
		writeSV9Log(device,dbUser,"SV9SetRelaisJob","RelaisIndex:"+relaisIndex+" Value:"+value,sourceGroupName);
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
		if(source instanceof PortControl) super.write(source,text);
		else super.write(source,text);
		// Every text is appended to errorLogText, which becomes the JobException message.
		errorLogText += text;
	}
	public void writeError(Object source,int type,String text)
	{
		super.writeError(source,type,text);
		errorLogText += text;
	}
	public void reset()
	{
		// reset also sets the target back to relay index 0 with value false.
		relaisIndex = 0;
		value = false;
		year = 0;
		month = 0;
		errorLogText = null;
		isReceived = false;
	}
	public void removeListener()
	{
		device.getSV9Device().removeChangeListener(this);
	}
	public long getMaxTime() { return 900000; }
}
