/*
 * Runs one read cycle against an MSL3 logger and writes its results to the database. execute reads
 * device information, then load-profile data for a from/till window, then M-Bus meter values,
 * which are limited to one call per 23 hours. It then reads Modbus channel configuration for some
 * subtypes, and optionally corrects the device clock. Each read starts readers that report back
 * through this object's listener callbacks, and the job polls a ready flag with a bounded sleep
 * loop. dataChanged sets lpIsReceived and checkTimeReady, which readLP and checkTime wait on, so
 * those flags are only valid after the matching reader has run.
 */
package torronex.job.MSL3;

import torronex.CloseListener;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Channel;
import torronex.Device.MSL3.MSL3ChannelConfig;
import torronex.Device.MSL3.MSL3Data;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3MBusChannel;
import torronex.Device.MSL3.MSL3MBusDevice;
import torronex.Device.MSL3.Reader.MSL3ChannelConfigDigitaAnalogReader;
import torronex.Device.MSL3.Reader.MSL3ChannelConfigMBusReader;
import torronex.Device.MSL3.Reader.MSL3ChannelConfigModbusReader;
import torronex.Device.MSL3.Reader.MSL3DateReader;
import torronex.Device.MSL3.Reader.MSL3DeviceInfoReader;
import torronex.Device.MSL3.Reader.MSL3IdentifierReader;
import torronex.Device.MSL3.Reader.MSL3MBusChannelConfigMBusReader;
import torronex.Device.MSL3.Reader.MSL3MBusParaReader;
import torronex.Device.MSL3.Reader.MSL3MBusReader;
import torronex.Device.MSL3.Reader.MSL3PeriodReader;
import torronex.Device.MSL3.Reader.MSL3SerialReader;
import torronex.Device.MSL3.Reader.MSL3VersionNrReader;
import torronex.Device.MSL3.Writer.MSL3DateWriter;
import torronex.Port;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;
import torronex.job.JobException;

import frontoffice.Database.Communication.DataPackage;
import frontoffice.Database.Communication.DataPackageRow;
import frontoffice.Database.Communication.MBusData;
import frontoffice.Database.Communication.MBusDevice;
import frontoffice.Database.DBException;
import frontoffice.Database.DBFactory;
import frontoffice.Database.DBObjectList;

import java.util.ArrayList;
import java.util.Calendar;

public class MSL3Job extends BasicJob implements WriteListener, ErrorListener, ReadyListener, DataChangeListener, CloseListener {
	
	/**
	 * Job-specific view of the device passed to the constructor; msl3Device is taken from it once,
	 * so both refer to the same logger.
	 */
	DBMSL3Device device = null;
	/**
	 * Largest gap in milliseconds between now and the last stored timestamp that initTime still
	 * treats as resumable; older data restarts the window ten days back.
	 */
	public static final long MAXDIF = 9999999000l;
	/**
	 * Load-profile window bounds in epoch milliseconds; both zero means initTime computes them
	 * when readLP runs.
	 */
	long from = 0;
	long till = 0;
	int year = 0;
	int month = 0;
	/**
	 * Collects every text passed through write and writeError during a run; execute resets it to
	 * empty and reset sets it to null.
	 */
	String errorLogText = null;

	/**
	 * Set by dataChanged on a load-profile change or a failure event; readLP throws when it is
	 * still false after waiting.
	 */
	boolean lpIsReceived = false;
	boolean mBusIsReceived = false;
	/**
	 * Set by dataChanged on a time change; checkTime clears it before starting the date reader and
	 * polls it afterwards.
	 */
	boolean checkTimeReady = false;
	
	MSL3Device msl3Device = null;
	
	DBFactory factory = null;
	/**
	 * Attempt counts handed to the readers and start calls for M-Bus, load-profile and Modbus
	 * reads.
	 */
	public static final int MBUS_TRY_COUNT = 3;
	public static final int LP_TRY_COUNT = 2;
	public static final int MODBUS_TRY_COUNT = 2;
	
	public MSL3Job(DBMSL3Device device) {
		super(device);
		this.device = device;
		this.msl3Device = device.getMSL3Device();
	}
	
	/**
	 * Uses an explicit window; readLP then skips initTime and only moves from forward to the
	 * device's first period.
	 */
	public MSL3Job(DBMSL3Device device, long from, long till) {
		super(device);
		this.device = device;
		this.msl3Device = device.getMSL3Device();
		this.from = from;
		this.till = till;
	}
	public String getJobTypeName() {
		return "MSL3Job";
	}

	public MSL3Device getMSL3Device(){
		return msl3Device;
	}
	
	/**
	 * Each stage runs only while active is true, so stopIt from closeEvent or a timeout limit cuts
	 * the run short. The device is only saved at the end when msl3Data() is non-empty.
	 */
	public void execute() throws Exception {
		factory = device.getDBDevice().getDBFactory();
		
		// Registers this job so that closing the port calls closeEvent, which stops the job.
		device.getDevice().getPort().setCloseListener(this);
		setPosition(1);
		lpIsReceived = false;
		errorLogText = "";
		msl3Device.setWriteListener(this);
		msl3Device.setErrorListener(this);
		msl3Device.addChangeListener(this);
		// Clears the device's timeout counter so that hasMaxTimeOutErrorCount only reflects errors
		// from this run.
		msl3Device.resetTimeOutErrorCount();
		
		try {
			
			setPosition(2);
			
			 errorLogText = "";

			 if(active) {
				 setPosition(3);
				 readData();
				 // Too many timeouts during the info reads end the run before the load profile is
				 // requested.
				 if(msl3Device.hasMaxTimeOutErrorCount()) {
					 Thread.dumpStack();
					 active = false;
				 }
				 setPosition(4);
			 }
			 
			 if (active) {
				 setPosition(5);
				 readLP();
				 setPosition(6);
				 msl3Device.getChannelConfig().initConfig();
				 setPosition(7);
				 // M-Bus meters are queried only when logging is enabled and the last successful
				 // M-Bus call is more than 23 hours old. That call time is updated after raw data
				 // is stored.
				 if(msl3Device.logMBusData() &&
					msl3Device.getDBDevice().getLastMBusCall() < (System.currentTimeMillis()- (23*3600*1000))) {
					 setPosition(8);
					 for (MSL3MBusDevice m: msl3Device.getMBusConfig().mBusDevices()) {
						 setPosition(9);
						 // A failed or skipped meter only breaks the loop once the timeout limit
						 // is hit; the counter is reset so that later stages still run.
						 if(!active || !readMBus(m)) {
							 if (msl3Device.hasMaxTimeOutErrorCount()) {
								 Thread.dumpStack();
								 msl3Device.resetTimeOutErrorCount();
								 break;
							 }
						 } else {
							 setPosition(10);
							 msl3Device.save();
						 }
					 }
					 setPosition(11);
					 
					 if(active) {
						 setPosition(12);
						 readMBusConfig();
						 setPosition(13);
						 for (MSL3MBusDevice m: msl3Device.getMBusConfig().mBusDevices()) {
							 try {
								 // Only meters that returned channels are stored; an exception for
								 // one meter is logged and the loop moves on to the next.
								 if(m.mBusChannel().size()>0) {
									 storeMBusRawData(m);
									 msl3Device.getDBDevice().setLastMBusCall(System.currentTimeMillis());
									 msl3Device.getDBDevice().store();
								 }
							 } catch(Exception em) {
								em.printStackTrace();
								writeLog(job, em);
							 }
						 }
					 }
					 setPosition(14);
				 }
				 
				 // M-Bus and MRE subtypes have no Modbus configuration to read.
				 if(active && msl3Device.getSubType() != MSL3Device.SUBTYPE_MSL3_MBUS && msl3Device.getSubType() != MSL3Device.SUBTYPE_MSL3_MRE) {
					 setPosition(15);
					 readModbusConfig();
					 setPosition(16);
				 }
			 }
		} catch(Exception e) {
			throw e;
		}
		
		// check Time
		Debug.println("msl3Device.isSyncTime():" + msl3Device.isSyncTime() + " " + Toolbox.getTimeString(msl3Device.getDBDevice().getLastSync()));
		// Time is checked on every debug run, otherwise at most once an hour when sync is enabled.
		// lastSync is stored only when checkTime returns without an exception.
		if (Debug.show() || (msl3Device.isSyncTime() &&
			msl3Device.getDBDevice().getLastSync() < (System.currentTimeMillis()-(60*60*1000)))) {
			try {
				checkTime();
				msl3Device.getDBDevice().setLastSync(System.currentTimeMillis());
				msl3Device.getDBDevice().store();
			} catch (Exception e) {
				e.printStackTrace();
				writeLog(job, e);
			}
		}
		
		Debug.println("this.msl3Device.msl3Data().size():" + msl3Device.msl3Data().size());
		// notifyReadReady and save run only when the device holds data from this run.
		if(msl3Device.msl3Data().size()>0) {
			setPosition(17);
			notifyReadReady();
			setPosition(18);
			save();
			setPosition(19);
		}
		
		setPosition(9999);
	}
	
	
	/**
	 * Queues seven readers in order and waits only for the last one, the M-Bus parameter reader.
	 * The 2-second pause comes before the first request.
	 */
	public void readData()  throws Exception  {
		Thread.sleep(2000);
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		
		MSL3DeviceInfoReader v = new MSL3DeviceInfoReader(msl3Device);;
		v.setTryCount(2);
		list.add(v);
		
		MSL3IdentifierReader xi = new MSL3IdentifierReader(msl3Device);;
		list.add(xi);
		
		MSL3ChannelConfigDigitaAnalogReader ch = new MSL3ChannelConfigDigitaAnalogReader(msl3Device);
		list.add(ch);
		
		MSL3SerialReader s = new MSL3SerialReader(msl3Device);
		list.add(s);
		
		MSL3VersionNrReader w = new MSL3VersionNrReader(msl3Device);
		list.add(w);
		
		MSL3DateReader d = new MSL3DateReader(msl3Device);
		list.add(d);
		
		MSL3MBusParaReader p = new MSL3MBusParaReader(msl3Device);
		p.setTryCount(MBUS_TRY_COUNT);
		list.add(p);
		
		BasicReader.startReaderStopOnTimeOut(this, this, this, list, 4);
		int x = 0;
		
		// With seven readers the wait is at most 7 × 12 = 84 one-second polls.
		int max = list.size() * 12;
		while (x++ < max && p.isReady() == false) {
			Thread.sleep(1000);		
		}
	}
	
	/**
	 * Returns whether the meter's reader reported valid data within 90 seconds. A false result
	 * covers both timeouts and bad replies.
	 */
	public boolean readMBus(MSL3MBusDevice d)  throws Exception  {
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		MSL3MBusReader m = new MSL3MBusReader(d, true);
		m.setSleepDataNotOK(5000);
		list.add(m);
		BasicReader.startReaderStopOnTimeOut(this, this, this, list, MBUS_TRY_COUNT);
		int x = 0;
		while (x++ < 90 && m.isReady() == false) {
				Thread.sleep(1000);		
			}
		return m.isDataOK();

	}
	
	
	/**
	 * M-Bus-subtype loggers use a different config reader, started with startReader instead of
	 * startReaderStopOnTimeOut. Both paths wait up to 30 seconds.
	 */
	public void readMBusConfig()  throws Exception  {
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		
		
		if(msl3Device.getSubType()==MSL3Device.SUBTYPE_MSL3_MBUS) {
			MSL3MBusChannelConfigMBusReader m = new MSL3MBusChannelConfigMBusReader(msl3Device);
			list.add(m);
			BasicReader.startReader(this, this, this, list, 3);
			int x = 0;
			while (x++ < 30 && m.isReady() == false) {
				Thread.sleep(1000);
			}
		} else {
			MSL3ChannelConfigMBusReader m = new MSL3ChannelConfigMBusReader(msl3Device);
			list.add(m);
			BasicReader.startReaderStopOnTimeOut(this, this, this, list, 3);
			int x = 0;
			while (x++ < 30 && m.isReady() == false) {
				Thread.sleep(1000);
			}
		}
	}
	
	/**
	 * Waits up to 20 seconds for the Modbus channel configuration reader.
	 */
	public void readModbusConfig()  throws Exception  {
		
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		MSL3ChannelConfigModbusReader c = new MSL3ChannelConfigModbusReader(msl3Device);
		list.add(c);
			
			
		BasicReader.startReaderStopOnTimeOut(this, this, this, list, MODBUS_TRY_COUNT);
		
		int x = 0;
		while (x++ < 20 && c.isReady() == false) {
			Thread.sleep(1000);
		}

	}
	
	
	/**
	 * Reads the load profile for the from/till window, computing the window first when neither
	 * bound is set.
	 */
	public void readLP() throws Exception  {
		
		// setTime:
		if (from == 0 && till == 0) {
			initTime();
		} else {
			// When from is earlier than the device's first recorded period, it is moved to one
			// period after it. The first period must exceed 1000000000 and lie in the past. With a
			// 15-minute channel period this gives firstPeriod + 900000 ms; if the period lookup
			// throws, 15 minutes is kept.
			if((device.getMSL3Device().getFirstPeriod()) > 1000000000 && (device.getMSL3Device().getFirstPeriod()<System.currentTimeMillis())) {
				if (from < device.getMSL3Device().getFirstPeriod()) {
					long p = 15*60*1000;
					try {
						p = device.getMSL3Device().getChannelConfig().getPeriod() * 60L*1000;
					} catch (Exception e) {
						e.printStackTrace();
					}
					from = device.getMSL3Device().getFirstPeriod() + p;
				}
			}
		}
		
		Debug.p(msl3Device.getName() + "> from:" + Toolbox.getTimeString(from) + " till:" + Toolbox.getTimeString(till));
		
		// Nothing is read when both bounds are still zero after the window step.
		if (from > 0 || till > 0) {
			MSL3PeriodReader reader = new MSL3PeriodReader(msl3Device, from, till);
			reader.setJob(job);
			if (msl3Device.getPortType() == Port.PORT_TCPIP) {
				reader.setTryCount(4);
			}
			BasicReader.startReader(this, this, reader);
			int x=0;
			while(x++ < 3600 && !reader.isReady()) {
				Thread.sleep(1000);
			}
			// The reader being ready is not enough: the load-profile or failure change event must
			// have arrived through dataChanged.
			if (!lpIsReceived) {
				throw new JobException("Timeout: 600"); 
			}
		}
	}

	
	
	
	/**
	 * Sends SAVE through write, so the command text is also appended to errorLogText, then builds
	 * and stores the data package.
	 */
	public void save() throws Exception {
		write(this, "SAVE\r\n");
		saveDefault();
	}
	
	/**
	 * Turns each buffered MSL3Data record inside the from/till window into one package row stamped
	 * with the record's time. The DB device is reloaded first so the package is built from current
	 * database state.
	 */
	public void saveDefault() throws Exception {
		setPosition(101);
		dbDevice.getDBDevice().reload();
		DataPackage dataPackage = DataPackage.create(dbDevice.getDBDevice());
		DataPackageRow row = null;
		
		MSL3ChannelConfig config = msl3Device.getChannelConfig();
		
		((DBMSL3Device)dbDevice).checkChannel();
		
		// Channel config period is in minutes, so 15 becomes 900 seconds; zero or negative falls
		// back to the DB device's period.
		int period = config.getPeriod() * 60;
		if (period <= 0) {
			period = dbDevice.getDBDevice().getPeriod();
		}
		MSL3Channel msl3Channel = null;
		int i = 0;
		int channelCount = config.getCount();
		ArrayList<MSL3Data> dataList = new ArrayList<MSL3Data>(msl3Device.msl3Data(from, till));
	
		
		double myValue = 0;
		double v1 = 0;
		double v2 = 0;
		int index = 0;
		
		boolean test = false;
		
		setPosition(102);
		for (MSL3Data r : dataList) {
			setPosition(103);
			if(r.getCount() > 0) {
				
				setPosition(104);
				row = dataPackage.createRow(r.getTime());
				row.setPeriod(period);
				setPosition(105);
				
				// Values beyond either the record's count or the configured channel count are
				// dropped. A record with 8 values and 6 configured channels yields 6 values, keyed
				// by each channel's number rather than its index.
				for(i=0; i<r.getCount() && i<channelCount; i++) {
					myValue = 0;
					msl3Channel = config.getChannel(i);
					
					myValue = r.getCalcValue(i);
					test = false;
					setPosition(106);
					setPosition(115);
					row.addValue(msl3Channel.getChannelNr(),  myValue);
					setPosition(116);
				}
			}
			
			index++;
		}
		
		setPosition(120);
		
		if(dataPackage.rows().size()>0) {
			try {
				Debug.println("------ savegetDBDevice():" + msl3Device.getDBDevice().getName() + "  " + dataPackage.rows().size());

				factory.storeDataPackage(dataPackage);
				Debug.println("------ savegetDBDevice() OK:" + msl3Device.getDBDevice().getName());
			} catch(DBException ex) {
				// A uniqueness violation means the rows are already stored and is ignored; other
				// database errors are logged, not rethrown.
				if(ex.getID() != DBException.UNIQUE) {
					ex.printStackTrace();					
					writeLog(job, ex);
				}
			}catch(Exception e) {
				e.printStackTrace();	
			}
		}
		setPosition(199);
	}
	
	/**
	 * Decides whether a timestamp fits a reporting period given in seconds. For 3600 the minute
	 * must be above 50 or below 5, so 10:52 passes and 10:30 fails. For 86400 only 00:00 to 00:04
	 * passes, and any other period accepts every time.
	 */
	public boolean isValueForPeriod(int period, long time) {
		boolean ret = false;
		
		if(period==3600) { // hourly (only top of hour)
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(time);
			int min = c.get(Calendar.MINUTE);
			if(min > 50|| min < 5) {
				ret = true;
			}
		} else if(period==86400) { // daily (only midnight)
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(time);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			if (hour == 0) {
				int min = c.get(Calendar.MINUTE);
				if(min < 5) {
					ret = true;
				}
			}
		} else { // default !
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Formats an M-Bus code byte as upper-case hex. Negative input is mapped to abs(v) + 127, so
	 * -1 becomes 128 and prints "80".
	 */
	public String h(int v) {
		if(v>=0) {
			return Integer.toHexString(v).toUpperCase();
		}
		int x = Math.abs(v)+127;
		return Integer.toHexString(x).toUpperCase();
	}
	
	/**
	 * Listener callback fed by the device; other change types are ignored.
	 */
	public void dataChanged(Object source, int type) {
		if(type == MSL3Device.CHANGE_LP || type == BasicDevice.CHANGE_FAILED) {
			lpIsReceived = true;
		}
		
		if(type == MSL3Device.CHANGE_TIME) {
			checkTimeReady = true;
		}
	}

	/**
	 * Computes the load-profile window: till is now with seconds cleared, and from depends on the
	 * last stored timestamp or the job period.
	 */
	public void initTime() throws Exception  {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.SECOND, 0);
		till = c.getTimeInMillis();
		
		long deviceLastTime = device.getDBDevice().getLastTimeStampFromLastData();
		
		// A stored last timestamp resumes one minute before it to overlap the previous read,
		// unless it is older than MAXDIF.
		if (deviceLastTime > 10000) {
			if((System.currentTimeMillis() - deviceLastTime) > MAXDIF){
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.add(Calendar.DAY_OF_YEAR, -10);
				from = c.getTimeInMillis();
			} else {
				from = deviceLastTime-60*1000;
			}
		} else {
			// Without stored data, job period 1 starts at midnight yesterday, 2 at midnight two
			// weeks back, and 3 at the first of the previous month. Any other value falls back to
			// midnight yesterday.
			if (job.getPeriod() == 1) {
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.add(Calendar.DAY_OF_YEAR, -1);
				from = c.getTimeInMillis();
			} else if (job.getPeriod() == 2) {
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.add(Calendar.WEEK_OF_YEAR, -2);
				from = c.getTimeInMillis();
			} else if (job.getPeriod() == 3) {
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.add(Calendar.MONTH, -1);
				from = c.getTimeInMillis();
			} else {
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.add(Calendar.DAY_OF_YEAR, -1);
				from = c.getTimeInMillis();
			}

			// Same first-period clamp as in readLP, applied here only when there was no stored
			// data.
			if((device.getMSL3Device().getFirstPeriod()) > 1000000000 && (device.getMSL3Device().getFirstPeriod()<System.currentTimeMillis())) {
				if (from < device.getMSL3Device().getFirstPeriod()) {
					long p = 15*60*1000;
					try {
						p = device.getMSL3Device().getChannelConfig().getPeriod() * 60L*1000;
					} catch (Exception e) {
						e.printStackTrace();
					}
					from = device.getMSL3Device().getFirstPeriod() + p;
				}
			}
			
			Debug.show();
		}
	}
	
	
	/**
	 * Both output callbacks pass the text on to the base job and also append it to errorLogText.
	 */
	public void write(Object source, String text) {
		super.write(source, text);
		errorLogText += text;
	}
	
	public void writeError(Object source, int type, String text) {
		super.writeError(source, type, text);
		errorLogText += text;
	}
	
	/**
	 * Returns the window to zero so that the next readLP recomputes it through initTime.
	 */
	public void reset() {
		from = 0;
		till = 0;
		year = 0;
		month = 0;
		errorLogText = null;
		lpIsReceived = false;
	}
	
	public void removeListener() {
		device.getMSL3Device().removeChangeListener(this);
	}
	
	public long getMaxTime() {
		return 30*60*1000; // 30 min
	}

	/**
	 * ReadyListener callback; saves the device each time it fires.
	 */
	public void isReady(Object object) throws Exception {
		msl3Device.save();
	}
	

	
	
	WMZCreator wmzCreator = null;
	/**
	 * Finds or creates the database meter matching this M-Bus device, stores up to 50 of its
	 * channels as timestamped values, then hands the stored list to WMZCreator.
	 */
	public void storeMBusRawData(MSL3MBusDevice msl3MBusDevice) throws Exception {
		setPosition(201);
		// Meters are matched on counter number, serial number and address as text. A miss creates
		// and stores a new meter record.
		MBusDevice mBusDevice = msl3Device.getDBDevice().getMBusByCounterNr(msl3MBusDevice.getRechenwerksNr(), msl3MBusDevice.getSerialNr(), ""+msl3MBusDevice.getAddress());
		DBObjectList<MBusData> myList = null;
		if (mBusDevice == null) {
			mBusDevice = msl3Device.getDBDevice().createMBusDevice(msl3MBusDevice.getRechenwerksNr());
			mBusDevice.setName(msl3MBusDevice.getName());
			mBusDevice.setDescription("");
			mBusDevice.setSerialNr(""+msl3MBusDevice.getSerialNr());
			mBusDevice.setCounterNr(msl3MBusDevice.getRechenwerksNr());
			mBusDevice.setManufactor(msl3MBusDevice.getManufactor());
			mBusDevice.setAddress(""+msl3MBusDevice.getAddress());
			mBusDevice.setCreationTime(System.currentTimeMillis());
			mBusDevice.store();
		}
		
		// Rewrites the stored address when the check finds it missing or different.
		if(mBusDevice.getAddress() == null || !mBusDevice.getAddress().equals(msl3MBusDevice.getAddress())) {
			mBusDevice.setAddress(""+msl3MBusDevice.getAddress());
			mBusDevice.store();
		}
		
		if(msl3MBusDevice.mBusChannel() != null) {
			long tCurrent = System.currentTimeMillis();
			MBusData data = null;
			ArrayList<MBusData> mBusList = new ArrayList<MBusData>();
			int i = 0;
			for(MSL3MBusChannel r : msl3MBusDevice.mBusChannel()) {
				// Only the first 50 channels are kept; positions are numbered from 1.
				if(++i > 50) {
					break;
				}
				data = mBusDevice.createMBusData();
				
				data.setTimeStamp(tCurrent);
				data.setPosition(i);
				data.setFactor(r.getFactor());
				data.setName(r.getName());
				data.setDescription(h(r.getDif()) + "."+h(r.getDife()) + "." + h(r.getVif()) + "."+h(r.getVife()));
				data.setDataTime(r.getTime());
				data.setValue(r.getValue());
				
				data.setDIF(r.getDif());
				data.setDIFE(r.getDife());
				data.setVIF(r.getVif());
				data.setVIFE(r.getVife());
				
				data.setUnit(r.getUnit());
				data.setMBusType(r.getMBusRowType());
				mBusList.add(data);
			}
			
			setPosition(202);
			myList = new DBObjectList<MBusData>();
			
			for (MBusData mBusdata : mBusList) {
				try {
					// Entries whose VIF, VIFE and DIFE are all zero are not stored, and duplicates
					// that hit a uniqueness error are skipped. Other database errors abort the
					// whole meter.
					if (mBusdata.getVIF() == 0 && mBusdata.getVIFE() == 0 && mBusdata.getDIFE() == 0) {
						// skip
					} else {
						mBusdata.store();
						myList.add(mBusdata);
					}
				} catch (DBException ex) {
					if (ex.getID() != DBException.UNIQUE) {
						throw ex;
					}
				}
			}
		}
		
		setPosition(203);
		// myList stays null when the meter has no channel list.
		wmzCreator = new WMZCreator(mBusDevice, myList);
		wmzCreator.create();
		setPosition(204);
	}
	
	/**
	 * Stops the job when its port closes, so running loops see active turn false.
	 */
	public void closeEvent(Port port) {
		stopIt();
	}

	/**
	 * Reads the device clock and, when it drifts, writes a corrected time. It waits up to 20 × 500
	 * ms for checkTimeReady and acts only if the reply arrived within 15 seconds.
	 */
	public void checkTime() {
		Debug.println(" checkTime");
		checkTimeReady = false;
		msl3Device.setTime(0);
		long timeStart = System.currentTimeMillis();
		MSL3DateReader job = new MSL3DateReader(msl3Device);
		BasicReader.startReader(this, this, job);
		int count = 0;
		while(checkTimeReady==false && count < 20) {
			count++;
			try {
				Thread.currentThread().sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		
		long timeReady = System.currentTimeMillis();
		long dif = timeReady - timeStart;
		Debug.println(" checkTime dif:" + dif + " " + checkTimeReady);
		if ( dif < 15000 && checkTimeReady) {
				Calendar cd = Calendar.getInstance();
			cd.setTimeInMillis(msl3Device.getTime());
			long old = msl3Device.getTime();
			Calendar cs = Calendar.getInstance();
			cs.setTimeInMillis(System.currentTimeMillis());
			Debug.println(dif + " time: old:" + Toolbox.getTimeString(old) + " akt:" + Toolbox.getTimeString(System.currentTimeMillis()));
			// When both clocks are past a fixed threshold, the two-calendar checkTime decides the
			// correction and sets it on the device. Otherwise a non-zero time that is before an
			// older threshold or over an hour ahead is replaced with now.
			if ( msl3Device.getTime() > 1397028015427l && System.currentTimeMillis() > 1397028015427l && checkTime(cd, cs) ) {
				{
					Debug.println("set time: old:" + Toolbox.getTimeString(old) + "->" + Toolbox.getTimeString(msl3Device.getTime()));
					writeDeviceTime();
				}
				
			} else if(msl3Device.getTime() != (long)0 && 
					(msl3Device.getTime() < 1239189225475l || msl3Device.getTime() > (System.currentTimeMillis()+(long)3600000)) ) {
				// date to old or in future !
				msl3Device.setTime(System.currentTimeMillis());
				writeDeviceTime();
			}
		}
	}
	
	/**
	 * Starts the date writer, waits up to 10 seconds for it to report ready, then stops it either
	 * way.
	 */
	public void writeDeviceTime() {
		MSL3DateWriter mslDateWriter = new MSL3DateWriter(msl3Device);
		BasicReader.startReader(MSL3Job.this, MSL3Job.this, mslDateWriter);
		int count = 0;
		while(count++ < 20 && mslDateWriter.isReady() == false) {
			try {
				Thread.currentThread().sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mslDateWriter.stopIt();
	}
	
	
	/**
	 * Decides whether and how to change the device clock and stores the new value with
	 * msl3Device.setTime. The aim is not to cross a quarter-hour boundary when the drift is small.
	 */
	public boolean checkTime(Calendar cDevice, Calendar cCurrent) {
		boolean ret = false;
		
		int minuteDevice = cDevice.get(Calendar.MINUTE);
		int minuteCurrent = cCurrent.get(Calendar.MINUTE);
		
		long timeDif = cDevice.getTimeInMillis() - cCurrent.getTimeInMillis();
		long timeDifAbs = timeDif;
		if(timeDif < 0) {
			timeDifAbs = -timeDif;
		}
		Debug.println("timeDif=" + timeDif); 
		// Under 5 seconds of drift is left alone.
		if (timeDifAbs < 1000*5) {
			Debug.println("timeDifAbs < 5000L");
			ret = false;
		} else if (timeDifAbs < 1000*60) { // Änderung in Minute, ohne Springen über Stundengrenzen
			Debug.println("timeDifAbs < 60000L");
			if (minuteDevice > 0 && minuteDevice < 14) {
				ret = true;
			} else if (minuteDevice > 15 && minuteDevice < 29) {
				ret = true;
			} else if (minuteDevice > 30 && minuteDevice < 44) {
				ret = true;
			} else if (minuteDevice > 45 && minuteDevice < 59) {
				ret = true;
			} else if (minuteDevice >= 0 && minuteDevice < 15 ) {
				if(minuteCurrent > 0 && minuteCurrent < 15) {
					ret = true;
				}
			} else if (minuteDevice >= 15 && minuteDevice < 30) {
				if(minuteCurrent >= 15 && minuteCurrent < 30) {
					ret = true;
				}
			} else if (minuteDevice >= 30 && minuteDevice < 45) {
				if(minuteCurrent >= 30 && minuteCurrent < 45) {
					ret = true;
				}
			} else if (minuteDevice >= 45 && minuteCurrent >= 45) {
				ret = true;
			}
			if(ret) {
				msl3Device.setTime(cCurrent.getTimeInMillis());
			}
		} else if (timeDifAbs < (1000*60*15)) { // Änderung in Minute, mit Springen über Stundengrenzen
			Debug.println("timeDifAbs < 900000L minuteDevice:" + minuteDevice);
			if (minuteDevice >= 0 && minuteDevice < 15 ) {
				if(msl3Device.getTime() < cCurrent.getTimeInMillis()) {
					cDevice.set(Calendar.MINUTE, 14);
					cDevice.set(Calendar.SECOND, 59);
					if(cDevice.getTimeInMillis() > System.currentTimeMillis()) {
						cDevice.setTimeInMillis(System.currentTimeMillis());
					}
				} else {
					cDevice.set(Calendar.MINUTE, 0);
					cDevice.set(Calendar.SECOND, 1);
					if(cDevice.getTimeInMillis() < System.currentTimeMillis()) {
						cDevice.setTimeInMillis(System.currentTimeMillis());
					}
				}
			} else if (minuteDevice >= 15 && minuteDevice < 30) {
				if(msl3Device.getTime() < cCurrent.getTimeInMillis()) {
					cDevice.set(Calendar.MINUTE, 29);
					cDevice.set(Calendar.SECOND, 59);
					if(cDevice.getTimeInMillis() > System.currentTimeMillis()) {
						cDevice.setTimeInMillis(System.currentTimeMillis());
					}
				} else {
					cDevice.set(Calendar.MINUTE, 15);
					cDevice.set(Calendar.SECOND, 1);
					if(cDevice.getTimeInMillis() < System.currentTimeMillis()) {
						cDevice.setTimeInMillis(System.currentTimeMillis());
					}
				}
			} else if (minuteDevice >= 30 && minuteDevice < 45) {
				if(msl3Device.getTime() < cCurrent.getTimeInMillis()) {
					cDevice.set(Calendar.MINUTE, 44);
					cDevice.set(Calendar.SECOND, 59);
					if(cDevice.getTimeInMillis() > System.currentTimeMillis()) {
						cDevice.setTimeInMillis(System.currentTimeMillis());
					}
				} else {
					cDevice.set(Calendar.MINUTE, 30);
					cDevice.set(Calendar.SECOND, 1);
					if(cDevice.getTimeInMillis() < System.currentTimeMillis()) {
						cDevice.setTimeInMillis(System.currentTimeMillis());
					}
				}
			} else if (minuteDevice >= 45) {
				if(msl3Device.getTime() < cCurrent.getTimeInMillis()) {
					cDevice.set(Calendar.MINUTE, 59);
					cDevice.set(Calendar.SECOND, 59);
					if(cDevice.getTimeInMillis() > System.currentTimeMillis()) {
						cDevice.setTimeInMillis(System.currentTimeMillis());
					}
				} else {
					cDevice.set(Calendar.MINUTE, 45);
					cDevice.set(Calendar.SECOND, 1);
					if(cDevice.getTimeInMillis() < System.currentTimeMillis()) {
						cDevice.setTimeInMillis(System.currentTimeMillis());
					}
				}
			}
			// Every sub-case of the 15-minute branch writes a time and returns true; drift of 15
			// minutes or more is replaced with now.
			msl3Device.setTime(cDevice.getTimeInMillis());
			ret = true;
		} else {
			// totale Änderung
			msl3Device.setTime(System.currentTimeMillis());
			ret = true;
		} 
		return ret;
	}
	
}
