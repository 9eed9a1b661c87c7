/*
 * Reads an analog logger box over a time window and stores the readings as database data sets.
 * execute picks the window (given, or computed by initTime), starts the configuration, interval
 * and load-profile readers, and sleeps until the isReady callback arrives or a time budget runs
 * out. It then may correct the device clock through checkTime and writeDeviceTime, and calls save
 * when records came back. save first runs checkChannel so every enabled channel exists, then turns
 * each record into one data set. The listener callbacks dataChanged, isReady, write and writeError
 * set the flags and the log text that the polling loops and the log read.
 */
package torronex.job.EABox2;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.EABox2.AnalogValue;
import torronex.Device.EABox2.EABox2Data;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.LPConfig;
import torronex.Device.EABox2.Reader.EABox2DateReader;
import torronex.Device.EABox2.Reader.EABox2IntervallDauerReader;
import torronex.Device.EABox2.Reader.EABox2LPConfigReader;
import torronex.Device.EABox2.Reader.EABox2LPReader;
import torronex.Device.EABox2.Writer.EABox2DateWriter;
import torronex.PortControl;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;

import frontoffice.Database.Communication.Channel;
import frontoffice.Database.Communication.ChannelData;
import frontoffice.Database.Communication.DataSet;
import frontoffice.Database.DBException;
import frontoffice.Database.DBFactory;
import frontoffice.Database.Measure.Medium;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Class for EABox2 Jobs
 */
public class EABox2Job extends BasicJob implements WriteListener, ErrorListener,
		DataChangeListener, ReadyListener {
	/**
	 * Each of the 8 inputs maps to channel i + 1 + offset, so min values use channels 1–8, max
	 * 9–16, mittel 17–24 and momentan 25–32; input index 2's max value, for example, goes to
	 * channel 2 + 1 + 8 = 11.
	 */
	public static final int OFFSET_MIN = 0;
	public static final int OFFSET_MAX = 8;
	public static final int OFFSET_MITTEL = 16;
	public static final int OFFSET_MOMENTAN = 24;

	/**
	 * A last stored timestamp older than this many ms (about 11.6 days) is not resumed from;
	 * initTime starts 10 days back instead.
	 */
	public static final long MAXDIF = 999999000L;

	/**
	 * Gives access to both the live device (getEABox2Device) and its database record
	 * (getDBDevice).
	 */
	DBEABox2Device device = null;
	/**
	 * Window bounds in epoch ms; when both are 0, execute derives them through initTime.
	 */
	long from = 0, till = 0;
	/**
	 * Collects every text passed to write and writeError during a run.
	 */
	String errorLogText = null;
	/**
	 * Set by dataChanged; checkTimeReady ends the wait loop in checkTime().
	 */
	boolean lpIsReceived = false, checkTimeReady = false;

	/**
	 * Set by the isReady callback; ends the read wait loop in execute.
	 */
	boolean isReady = false;

	/**
	 * Constructor
	 * 
	 * @param device
	 */
	public EABox2Job(DBEABox2Device device) {
		super(device);
		this.device = device;
	}

	/**
	 * Constructor
	 * 
	 * @param device
	 * @param from
	 * @param till
	 */
	public EABox2Job(DBEABox2Device device, long from, long till) {
		// A nonzero from or till keeps this window, because execute calls initTime only when both
		// are 0.
		super(device);
		this.device = device;
		this.from = from;
		this.till = till;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see torronex.job.BasicJob#getJobTypeName()
	 */
	public String getJobTypeName() {
		return "EABox2Job";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see torronex.job.BasicJob#execute()
	 */
	public void execute() throws Exception {
		// setPosition steps through the stages of the run; 9999 is reached only when execute
		// returns normally.
		setPosition(1);
		lpIsReceived = false;
		errorLogText = "";
		isReady = false;
		// Registered before any reader starts so that CHANGE_LP and CHANGE_TIME events reach
		// dataChanged; removeListener undoes this.
		device.getEABox2Device().addChangeListener(this);
		try {
			if (from == 0 && till == 0)
				initTime();
			Debug.println(device.getEABox2Device().getName() + "> from:"
					+ Toolbox.getTimeString(from) + " till:"
					+ Toolbox.getTimeString(till));

			errorLogText = "";
			setPosition(2);
			readLP();
			setPosition(3);

			// wait for read !!
			int ii = 0;
			// The wait budget is the window length divided by 1,000,000, clamped to 300–3600 steps
			// of 500 ms, that is 150 s to 30 min; a one-day window gives 86,400,000 / 1,000,000 =
			// 86, which is raised to 300, so the wait is at most 150 s.
			int dif = (int) ((till - from) / 1000000);
			if (dif > 3600)
				dif = 3600;
			else if (dif < 300)
				dif = 300;
			// Stops early once isReady fires; if it never fires, the run continues after the
			// budget without raising an error.
			while ((ii++ < dif) && (!isReady)) {
				Thread.sleep(500);
			}

			// sync the device time at most every 10 hours
			if (device.getEABox2Device().isSyncTime()) {
				// Syncs only when the last sync is more than 36,000,000 ms (10 hours) old; any
				// failure is printed and the save still goes ahead, but lastSync is stored only
				// after checkTime returns normally.
				if (device.getEABox2Device().getDBDevice().getLastSync() < System
						.currentTimeMillis()
						- 36000000L) {
					try {
						setPosition(4);
						checkTime();
						device.getDBDevice().setLastSync(
								System.currentTimeMillis());
						device.getDBDevice().store();
						setPosition(5);
					} catch (Exception exc) {
						exc.printStackTrace();
					}
				}
			}

			setPosition(6);
			notifyReadReady();
			// An empty record list skips save entirely, including the channel check and the period
			// update.
			if (device.getEABox2Device().eaBox2Data().size() > 0) {
				setPosition(7);
				save();
				setPosition(8);
			}

		} catch (Exception exc) {
			// Rethrown unchanged, so position 9999 is not set on failure.
			throw exc;
		}
		setPosition(9999);
	}

	/**
	 * Method to read LoadProfiles, Config, etc.
	 * 
	 * @throws Exception
	 */
	public void readLP() throws Exception {
		// Cleared so that save sees only records read in this run.
		device.getEABox2Device().eaBox2Data().clear();

		// Holds the configuration, interval-duration and load-profile readers, the last one
		// bounded by from and till.
		ArrayList<BasicReader> readerList = new ArrayList<BasicReader>();
		EABox2LPConfigReader conf = new EABox2LPConfigReader(device
				.getEABox2Device());
		readerList.add(conf);

		EABox2IntervallDauerReader idr = new EABox2IntervallDauerReader(device
				.getEABox2Device());
		readerList.add(idr);
		EABox2LPReader lpReader = new EABox2LPReader(device.getEABox2Device(),
				from, till);
		readerList.add(lpReader);

		// This job is passed as each listener the readers report writes, errors and readiness to.
		BasicReader.startReader(this, this, this, readerList);

	}

	/**
	 * Method to save the data in the Database
	 * 
	 * @throws Exception
	 */
	public void save() throws Exception {
		// Goes through write, so the marker is also appended to errorLogText.
		write(this, "SAVE\r\n");
		// Runs first so a channel exists for every channel number the data sets below use.
		checkChannel();

		DataSet ds = null;
		ChannelData cd = null;

		int intervall = (int) device.getEABox2Device().getIntervallDauer();
		// The device's interval duration becomes the database period when they differ, and every
		// data set below is stamped with it.
		if (intervall != device.getDBDevice().getPeriod()) {
			device.getDBDevice().setPeriod(intervall);
			device.getDBDevice().store();
		}

		LPConfig lpConfig = device.getEABox2Device().getLPConfig();

		try {
			// Iterates over a copy, so changes to the device's list during the loop do not affect
			// it.
			ArrayList<EABox2Data> eaBox2DataList = new ArrayList<EABox2Data>(
					device.getEABox2Device().eaBox2Data());
			for (EABox2Data eaBox2Data : eaBox2DataList) {

				ds = device.getDBDevice().createDataSet();
				ds.setTimeStamp(eaBox2Data.getTime());
				ds.setPeriod(intervall);

				// For each input, only the value kinds enabled in LPConfig produce channel data,
				// and the raw value is stored as the corrected value too.
				for (int i = 0; i < 8; i++) {
					if (lpConfig.isMin()) {
						cd = ds.createChannelData(i + 1 + OFFSET_MIN);
						cd.setValue(eaBox2Data.getValueMin(i));
						cd.setCorrectedValue(eaBox2Data.getValueMin(i));
					}

					if (lpConfig.isMax()) {
						cd = ds.createChannelData(i + 1 + OFFSET_MAX);
						cd.setValue(eaBox2Data.getValueMax(i));
						cd.setCorrectedValue(eaBox2Data.getValueMax(i));
					}
					if (lpConfig.isMittel()) {
						cd = ds.createChannelData(i + 1 + OFFSET_MITTEL);
						cd.setValue(eaBox2Data.getValueMittel(i));
						cd.setCorrectedValue(eaBox2Data.getValueMittel(i));
					}

					if (lpConfig.isMomentan()) {
						cd = ds.createChannelData(i + 1 + OFFSET_MOMENTAN);
						cd.setValue(eaBox2Data.getValueMomentan(i));
						cd.setCorrectedValue(eaBox2Data.getValueMomentan(i));
					}
				}

				try {
					ds.store();
				} catch (DBException dbe) {
					// A UNIQUE error is swallowed, so a record already stored (for example when
					// the window overlaps earlier data) is skipped and the loop goes on; any other
					// database error aborts.
					if (dbe.getID() != DBException.UNIQUE) {
						dbe.printStackTrace();
						throw dbe;
					}
				}
			}
			// ds is the data set of the last record in list order, and it becomes the device's
			// last data, which initTime later resumes from.
			if (ds != null)
				ds.storeAsLastData();
		} catch (Exception exc) {
			// Every exception is printed, but only DBException is passed on; others leave execute
			// running to its end.
			exc.printStackTrace();
			if (exc instanceof DBException)
				throw exc;
		}
	}

	/**
	 * Method to save the Channel information
	 */
	public void checkChannel() {
		// All errors here are printed and swallowed, so save goes on even if channel setup failed.
		try {
			Channel c = null;

			setPosition(301);
			// Keeps the database device name equal to the name reported by the device.
			if (!device.getDBDevice().getName().equals(
					device.getEABox2Device().getName())) {
				device.getDBDevice().setName(
						device.getEABox2Device().getName());
				device.getDBDevice().store();
			}

			// AnalogValue arrays are indexed by input 0–7 and give the base name, unit and type;
			// input 0 named "T1" with min enabled yields channel 1 named "T1_MIN".
			AnalogValue analogValue = device.getEABox2Device().getAnalogValue();

			// channels for Min, Max, Momentan, Mittel
			int channelNr = 0;

			LPConfig lpConfig = device.getEABox2Device().getLPConfig();

			for (int i = 0; i < 8; i++) {
				if (lpConfig.isMin()) {
					channelNr = i + 1 + OFFSET_MIN;
					c = device.getDBDevice().getChannel(channelNr);
					c = checkChannel(channelNr, c, analogValue.getChannelName()[i]
							+ "_MIN", analogValue.getUnit()[i], analogValue
							.getType()[i]);
					// A channel is written only when it is new or has changed.
					if (!c.exists() || c.isDirty())
						c.store();
				}

				setPosition(302);
				if (lpConfig.isMax()) {
					channelNr = i + 1 + OFFSET_MAX;
					c = device.getDBDevice().getChannel(channelNr);
					c = checkChannel(channelNr, c, analogValue.getChannelName()[i]
							+ "_MAX", analogValue.getUnit()[i], analogValue
							.getType()[i]);
					if (!c.exists() || c.isDirty())
						c.store();
				}

				if (lpConfig.isMomentan()) {
					channelNr = i + 1 + OFFSET_MOMENTAN;
					c = device.getDBDevice().getChannel(channelNr);
					c = checkChannel(channelNr, c, analogValue.getChannelName()[i]
							+ "_MOMENTAN", analogValue.getUnit()[i], analogValue
							.getType()[i]);
					if (!c.exists() || c.isDirty())
						c.store();
				}

				if (lpConfig.isMittel()) {
					channelNr = i + 1 + OFFSET_MITTEL;
					c = device.getDBDevice().getChannel(
							i + 1 + OFFSET_MITTEL);
					c = checkChannel(channelNr, c, analogValue.getChannelName()[i]
							+ "_MITTEL", analogValue.getUnit()[i], analogValue
							.getType()[i]);
					if (!c.exists() || c.isDirty())
						c.store();
				}
			}
			setPosition(303);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Method that search for the correct Channel
	 * 
	 * @param channelNr
	 * @param c
	 * @param channelName
	 * @param unit
	 * @param type
	 * @return
	 * @throws Exception
	 */
	public Channel checkChannel(int channelNr, Channel c, String channelName,
			String unit, int type) throws Exception {
		// A missing channel is created; its medium is looked up by unit first and by type code
		// when the unit is null or matches no medium, and its factor is 1.0.
		if (c == null) {
			System.out.println("channelNr:" + channelNr + " channel:" + c
					+ " channelName:" + channelName + " " + unit);
			c = device.getDBDevice().createChannel();
			c.setName(channelName);
			c.setFreeUnit(unit);
			Medium medium = null;
			if (unit != null)
				medium = findMedium(unit);
			if (medium == null)
				medium = findMedium(type);

			c.setMedium(medium);
			c.setFactor(1.0);
			c.setChannelNr(channelNr);
			c.setPeriod(device.getDBDevice().getPeriod());
		}

		// Existing channels get their name and period realigned; the caller decides whether to
		// store.
		if (!c.getName().equals(channelName))
			c.setName(channelName);
		if (c.getPeriod() != device.getDBDevice().getPeriod())
			c.setPeriod(device.getDBDevice().getPeriod());
		return c;
	}

	/**
	 * help method to set the medium
	 * 
	 * @param type
	 * @return
	 * @throws Exception
	 */
	public Medium findMedium(int type) throws Exception {
		Medium m = null;

		DBFactory df = device.getDBDevice().getDBFactory();
		// Maps the device type code to a medium id; any code not listed falls to id 1.
		switch (type) {
		case 1:
			m = Medium.get(df, 9);
			break;
		case 2:
			m = Medium.get(df, 1);
			break;
		case 3:
			m = Medium.get(df, 4);
			break;
		case 4:
			m = Medium.get(df, 7);
			break;
		case 5:
			m = Medium.get(df, 7);
			break;
		case 6:
			m = Medium.get(df, 7);
			break;
		case 20:
			m = Medium.get(df, 4);
			break;
		case 21:
			m = Medium.get(df, 7);
			break;
		default:
			m = Medium.get(df, 1);
		}
		return m;
	}

	/**
	 * help method to set the medium
	 * 
	 * @param unit
	 * @return
	 * @throws Exception
	 */
	public Medium findMedium(String unit) throws Exception {
		Medium m = null;

		DBFactory df = device.getDBDevice().getDBFactory();
		// Returns the first medium whose unit or power unit equals the given unit ignoring case,
		// or null when none matches.
		for (Medium medium : df.mediums()) {
			if (medium.getUnit().equalsIgnoreCase(unit)) {
				m = medium;
				break;
			}
			if (medium.getPowerUnit() != null && medium.getPowerUnit().equalsIgnoreCase(unit)) {
				m = medium;
				break;
			}
		}
		return m;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see torronex.Tools.DataChangeListener#dataChanged(java.lang.Object, int)
	 */
	public void dataChanged(Object source, int id) {
		// Other ids are ignored.
		if (id == EABox2Device.CHANGE_LP) {
			lpIsReceived = true;
		} else if (id == EABox2Device.CHANGE_TIME) {
			checkTimeReady = true;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see torronex.Tools.WriteListener#write(java.lang.Object,
	 * java.lang.String)
	 */
	public void write(Object source, String s) {
		if (source instanceof PortControl)
			super.write(source, s);
		else
			super.write(source, s);
		// Every text is passed to BasicJob and also appended to the run's errorLogText.
		errorLogText += s;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see torronex.Tools.ErrorListener#writeError(java.lang.Object, int,
	 * java.lang.String)
	 */
	public void writeError(Object source, int id, String s) {
		super.writeError(source, id, s);
		errorLogText += s;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see torronex.job.BasicJob#reset()
	 */
	public void reset() {
		// Zeroing the window makes the next execute compute a new one through initTime.
		from = 0;
		till = 0;
		isReady = false;
		errorLogText = null;
		lpIsReceived = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see torronex.job.BasicJob#removeListener()
	 */
	public void removeListener() {
		device.getEABox2Device().removeChangeListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * torronex.Tools.ReadyListener#isReady(java.lang.Object)
	 */
	public void isReady(Object source) throws Exception {
		isReady = true;
	}

	/**
	 * Method to round the time to 15min intervalls
	 * 
	 * @param time
	 * @return
	 */
	public long roundTime(long time) {
		// Rounds down to the quarter hour and zeroes the seconds, leaving milliseconds as they
		// are; 10:37:42 becomes 10:30:00.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(Calendar.SECOND, 0);
		int min = cal.get(Calendar.MINUTE);
		if (min < 15)
			min = 0;
		else if (min < 30)
			min = 15;
		else if (min < 45)
			min = 30;
		else
			min = 45;
		cal.set(Calendar.MINUTE, min);
		return cal.getTimeInMillis();
	}

	/**
	 * Method to round the time down to 5min intervalls
	 * 
	 * @param time
	 * @return
	 */
	public long roundTime5(long time) {
		// Rounds the minute down to a multiple of 5 and zeroes the seconds; 10:37:42 becomes
		// 10:35:00.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(Calendar.SECOND, 0);
		int min = cal.get(Calendar.MINUTE);
		if (min != 0) {
			int diff = min % 5;
			min -= diff;
			cal.set(Calendar.MINUTE, min);
		}
		return cal.getTimeInMillis();
	}

	/**
	 * Method to initialise the time intervall for the loadProfile
	 * 
	 * @throws Exception
	 */
	public void initTime() throws Exception {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.set(Calendar.SECOND, 0);
		// till is now with seconds zeroed; milliseconds are kept.
		till = cal.getTimeInMillis();

		long deviceLastTime = device.getDBDevice().getLastTimeStampFromLastData();
		// A last timestamp above 10000 counts as real data: it is resumed from unless older than
		// MAXDIF, in which case the window starts at midnight 10 days back. Otherwise
		// job.getPeriod() chooses the start: 1 gives midnight yesterday, 2 midnight two weeks
		// back, 3 midnight on the first day of the previous month, and any other value midnight
		// yesterday.
		if (deviceLastTime > 10000L) {
			if ((System.currentTimeMillis() - deviceLastTime) > MAXDIF) {
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.add(Calendar.DAY_OF_YEAR, -10);
				from = cal.getTimeInMillis();
			}
			else
				from = deviceLastTime;
		}
		else if (job.getPeriod() == 1) {
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.add(Calendar.DAY_OF_YEAR, -1);
			from = cal.getTimeInMillis();
		}
		else if (job.getPeriod() == 2) {
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.add(Calendar.WEEK_OF_YEAR, -2);
			from = cal.getTimeInMillis();
		}
		else if (job.getPeriod() == 3) {
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.MONTH, -1);
			from = cal.getTimeInMillis();
		}
		else {
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.add(Calendar.DAY_OF_YEAR, -1);
			from = cal.getTimeInMillis();
		}
	}

	/**
	 * Main method to set the time of the device
	 */
	public void checkTime() {
		// Reads the device clock and writes a corrected time when checkTime(Calendar, Calendar)
		// asks for it; the wait for the reply is at most 20 × 500 ms.
		Debug.println(" checkTime");
		checkTimeReady = false;
		// Zeroing the stored time first means a reading that never arrives cannot pass the
		// threshold test below.
		device.getEABox2Device().setTime(0);
		long timeStart = System.currentTimeMillis(), timeReady;
		EABox2DateReader job = new EABox2DateReader(device.getEABox2Device());
		BasicReader.startReader(this, this, job);
		int max = 0;
		while (!checkTimeReady && max < 20) {
			max++;
			try {
				Thread.currentThread();
				Thread.sleep(500);
			} catch (InterruptedException exc) {
				exc.printStackTrace();
			}
		}

		timeReady = System.currentTimeMillis();
		long dif = timeReady - timeStart;
		Debug.println(" checkTime dif:" + dif);
		// The clock is compared only when the reply arrived and the whole read took under 15 s.
		if (dif < 15000L && checkTimeReady) {
			Calendar cd = Calendar.getInstance();

			cd.setTimeInMillis(device.getEABox2Device().getTime());
			long old = device.getEABox2Device().getTime();
			Calendar cs = Calendar.getInstance();
			cs.setTimeInMillis(System.currentTimeMillis());

			Debug.println(dif + " time: old:" + Toolbox.getTimeString(old)
					+ " akt:" + Toolbox.getTimeString(System.currentTimeMillis()));

			// Both the device time and the current time must exceed this fixed epoch value, so a
			// time left at zero is never compared.
			if (device.getEABox2Device().getTime() > 1239189225475L
					&& System.currentTimeMillis() > 1239189225475L) {
				if (checkTime(cd, cs)) {
					Debug.println("set time: old:" + Toolbox.getTimeString(old)
							+ "->"
							+ Toolbox.getTimeString(device.getEABox2Device()
									.getTime()));
					writeDeviceTime();
				}
			}
		}
    }

	/**
	 * Main method to set the time in the device
	 */
	public void writeDeviceTime() {
		// The writer is built from the device object, whose time checkTime(Calendar, Calendar) has
		// just adjusted. It is polled up to 20 × 500 ms for readiness and stopped in every case.
		EABox2DateWriter mslDateWriter = new EABox2DateWriter(device.getEABox2Device());
		BasicReader.startReader(this, this, mslDateWriter);
		int max = 0;
		while (max++ < 20 && !mslDateWriter.isReady()) {
			try {
				Thread.currentThread();
				Thread.sleep(500);
			} catch (InterruptedException exc) {
				exc.printStackTrace();
			}
		}
		mslDateWriter.stopIt();

	}

	/**
	 * Method to check the time
	 * 
	 * @param cDevice
	 * @param cCurrent
	 * @return
	 */
	public boolean checkTime(Calendar cDevice, Calendar cCurrent) {
		// Sets the device object's time to the correction and returns true when a write is wanted.
		// Under 5 s nothing happens. Under 60 s the device is set to now if both times lie in the
		// same quarter hour. Under 15 min, with both in the same quarter and neither on minute 0,
		// 15, 30 or 45, it moves 59 s toward now, so device 10:20:00 against now 10:25:00 gives
		// 10:20:59. Beyond that, the minute is snapped to its quarter's start when ahead and its
		// end when behind.
		boolean ret = false;

		int minuteDevice = cDevice.get(Calendar.MINUTE);
		int minuteCurrent = cCurrent.get(Calendar.MINUTE);
		long timeDif = (cDevice.getTimeInMillis() - cCurrent
				.getTimeInMillis());
		long timeDifAbs = timeDif;
		if (timeDif < 0)
			timeDifAbs = -timeDif;

		Debug.println("timeDif=" + timeDif);
		if (timeDifAbs < 5000L) {
			Debug.println("timeDifAbs < 5000L");
			ret = false;
		}
		else if (timeDifAbs < 60000L) {
			Debug.println("timeDifAbs < 60000L");
			if (minuteDevice >= 0 && minuteDevice < 15) {
				// In the first quarter the current minute must be above 0, so a current minute of
				// exactly 0 gives no correction.
				if (minuteCurrent > 0 && minuteCurrent < 15)
					ret = true;
			} else if (minuteDevice >= 15 && minuteDevice < 30) {
				if (minuteCurrent >= 15 && minuteCurrent < 30)
					ret = true;
			} else if (minuteDevice >= 30 && minuteDevice < 45) {
				if (minuteCurrent >= 30 && minuteCurrent < 45)
					ret = true;
			} else if (minuteDevice >= 45) {
				if (minuteCurrent >= 45)
					ret = true;
			}

			if (ret)
				device.getEABox2Device().setTime(cCurrent.getTimeInMillis());
		}
		else if (timeDifAbs < 900000L) {
			Debug.println("timeDifAbs < 900000L minuteDevice:" + minuteDevice);
			if (minuteDevice > 0 && minuteDevice < 15) {
				if (minuteCurrent > 0 && minuteCurrent < 15)
					ret = true;
			} else if (minuteDevice > 15 && minuteDevice < 30) {
				if (minuteCurrent > 15 && minuteCurrent < 30)
					ret = true;
			} else if (minuteDevice > 30 && minuteDevice < 45) {
				if (minuteCurrent > 30 && minuteCurrent < 45)
					ret = true;
			} else if (minuteDevice > 45) {
				if (minuteCurrent > 45)
					ret = true;
			}
			if (ret) {
				if (device.getEABox2Device().getTime() < cCurrent
						.getTimeInMillis()) {
					device.getEABox2Device().setTime(
							device.getEABox2Device().getTime()
									+ 59000L);
				} else
					device.getEABox2Device().setTime(
							device.getEABox2Device().getTime()
									- 59000L);
			}
		} else {
			Debug.println("timeDif >0L");
			// cDevice is changed in place; a device ahead at 11:37:10 becomes 11:30:10, while a
			// device behind at 11:37:10 becomes 11:44:10.
			if (timeDif > 0) {
				if (minuteDevice >= 45)
					cDevice.set(Calendar.MINUTE, 45);
				else if (minuteDevice >= 30)
					cDevice.set(Calendar.MINUTE, 30);
				else if (minuteDevice >= 15)
					cDevice.set(Calendar.MINUTE, 15);
				else
					cDevice.set(Calendar.MINUTE, 0);

				device.getEABox2Device().setTime(cDevice.getTimeInMillis());
			} else {
				if (minuteDevice >= 45)
					cDevice.set(Calendar.MINUTE, 59);
				else if (minuteDevice >= 30)
					cDevice.set(Calendar.MINUTE, 44);
				else if (minuteDevice >= 15)
					cDevice.set(Calendar.MINUTE, 29);
				else
					cDevice.set(Calendar.MINUTE, 14);
				device.getEABox2Device().setTime(cDevice.getTimeInMillis());
			}
			Debug.println("CheckTime:" + ret + "  Device:"
					+ Toolbox.getTimeString(cDevice.getTimeInMillis())
					+ " Akt.:" + Toolbox.getTimeString(cCurrent.getTimeInMillis()));
			ret = true;
		}
		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see torronex.job.BasicJob#getMaxTime()
	 */
	public long getMaxTime() {
		// 1,900,000 ms is about 31.7 minutes, longer than execute's largest read wait of 3600 ×
		// 500 ms = 30 minutes.
		return 1900000L;
	}
	
}
