/*
 * Reads a set of values from an M-S-L device on a thread of its own and saves them to the database
 * as a device state. The constructor registers this object as a change listener on the device. run
 * then hands five readers to BasicReader.startReader, with this object as the write, error and
 * ready listener. When the readers finish, isReady stores the values taken from the device,
 * unregisters the listener and reports completion to the owning MSLJob.
 */
package torronex.job.MSL;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Reader.MSLDateReader;
import torronex.Device.MSL.Reader.MSLFirstPeriodReader;
import torronex.Device.MSL.Reader.MSLIdentifierReader;
import torronex.Device.MSL.Reader.MSLLastPeriodReader;
import torronex.Device.MSL.Reader.MSLVersionNrReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import frontoffice.Database.Communication.Device;
import frontoffice.Database.Communication.DeviceState;

import java.util.ArrayList;

public class MSLSubJob
   extends Thread
	implements WriteListener, ErrorListener,
	           DataChangeListener, ReadyListener
{

	//*****************************************************************************
	//* Allgemeine Variablen ******************************************************
	//*****************************************************************************
	MSLJob       mslJob     = null;
	MSLDevice    mslDevice  = null;
	/**
	 * Database device that each stored state record is created from.
	 */
	Device       device     = null;


	//*****************************************************************************
	//* M-S-L-spezifische Variablen ***********************************************
	//*****************************************************************************
	private String serialNr    = null;
	private String versionNr   = null;
	private long   deviceTime  = 0L;
	private long   firstPeriod = 0L;
	private long   lastPeriod  = 0L;



	//*****************************************************************************
	//* M-S-L  - Konstrukor *******************************************************
	//*****************************************************************************
	public MSLSubJob( MSLJob mslJob )
	{
		this.mslJob    = mslJob;
		// The database record comes through the job's DB wrapper, while the device itself comes
		// straight from the job.
		this.device    = mslJob.getDBDevice().getDBDevice();
		this.mslDevice = mslJob.getMSLDevice();
		// The listener is registered here and removed again in isReady, so it stays attached for
		// the whole read.
		this.mslDevice.addChangeListener( this );
	}

	// For the sub job of a job that is no MSLJob (EBoxSubJob), which reports to its own job.
	protected MSLSubJob( MSLDevice mslDevice, Device device )
	{
		// This constructor takes the device and database record directly and sets no MSLJob.
		this.device    = device;
		this.mslDevice = mslDevice;
		this.mslDevice.addChangeListener( this );
	}

	//*****************************************************************************
	//* M-S-L  - run **************************************************************
	//*****************************************************************************
	public void run()
	{
		// Nun koennen alle Reader gestartet werden ---------------------------
		ArrayList<BasicReader> readers = new ArrayList<>();
		// The readers are collected into one list and started together.
		MSLVersionNrReader     versionNrReader = new MSLVersionNrReader( mslDevice );
		readers.add( versionNrReader );
		MSLIdentifierReader    identifierReader = new MSLIdentifierReader( mslDevice );
		readers.add( identifierReader );
		MSLFirstPeriodReader   firstPeriodReader = new MSLFirstPeriodReader( mslDevice );
		readers.add( firstPeriodReader );
		MSLLastPeriodReader    lastPeriodReader = new MSLLastPeriodReader( mslDevice );
		readers.add( lastPeriodReader );
      MSLDateReader dateReader = new MSLDateReader(mslDevice );
      readers.add(dateReader);
		// This sub job is passed as each of the three listener arguments, so reader output, errors
		// and the ready signal all arrive at the methods below.
		BasicReader.startReader( this, this, this, readers );
	}


	//*****************************************************************************
	//* M-S-L - Keine Reaktion auf Datenaenderungen *******************************
	//*****************************************************************************
	public void dataChanged( Object device, int state )
	{
	}

	//*****************************************************************************
	//* M-S-L - Ablegen der Daten in der Datenbank ********************************
	//*****************************************************************************
	public void store()
	{
		try
		{
			// Each call builds a fresh state from the device's current values, so store must run
			// after the readers have filled the device.
			DeviceState state = device.createDeviceState();


			state.setName( mslDevice.getName() );
			state.setDescription( mslDevice.getTelephone() );
			state.setDeviceTime( mslDevice.getTime() );
			state.setSerialNr( mslDevice.getSerialNr() );
			// Concatenating with an empty string turns the version value into its String form.
			state.setVersionNr( ""+mslDevice.getVersionNr() );
			state.setFirstPeriod( mslDevice.getFirstPeriod() );
			state.setLastPeriod( mslDevice.getLastPeriod() );
			// The message and WEA sums are always written as 0 on this path.
			state.setSumMessage( 0 );
			state.setSumWEA( 0 );
         state.store();
		}
		catch( Exception e )
		{
			// Failures are only printed and not rethrown, so isReady still unregisters the
			// listener and notifies the job when storing fails.
			e.printStackTrace();
		}
	}



	//*****************************************************************************
	//* M-S-L - Listener fuer das Schreiben ***************************************
	//*****************************************************************************
	public void write(Object source, String line)
	{
		// Reader output is forwarded unchanged to the owning job.
		mslJob.write( source, line );
	}


	//*****************************************************************************
	//* M-S-L - Listener fuer das Schreiben von Fehlern ***************************
	//*****************************************************************************
	public void writeError(Object source, int color, String line)
	{
		mslJob.writeError( source, color, line);
	}


	//*****************************************************************************
	//* M-S-L - Listener wenn alle eingetragenen Readers fertig sind **************
	//*         Nun muessen die Daten abgesichert werden                          *
	//*****************************************************************************
	public void isReady(Object parent)
			throws Exception
	{
		// The data is stored before the job is told this sub job is ready, so the job sees
		// completion only after the store attempt.
		store();
		mslDevice.removeChangeListener( this );
		mslJob.subJobReady();
	}
}
