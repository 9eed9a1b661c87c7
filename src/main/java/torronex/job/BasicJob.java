/*
 * Abstract base for scheduled device jobs. It keeps the next and last run times of its database
 * Job record consistent. A scheduler polls toStart(); run() then calls the subclass's execute()
 * and records the result. On success it stores the last run time and computes the next start with
 * calcNextStartTime(). On failure calcNextStartRetry() schedules up to three retries. jobState
 * moves from INACTIVE to START, then READY, then back to INACTIVE, and each change is passed to
 * the registered StateListeners.
 */
package torronex.job;

import torronex.DataRow;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.SV9Device;
import torronex.Log.LogCenter;
import torronex.Log.LogData;
import torronex.Main;
import torronex.Modem;
import torronex.Port;
import torronex.PortOwner;
import torronex.TCPPort;
import torronex.Tools.ErrorListener;
import torronex.Tools.StateListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.job.SV9.DBSV9Device;
import torronex.job.SV9.SV9StateWriter;

import frontoffice.Database.Communication.DataPackage;
import frontoffice.Database.Communication.DataPackageRow;
import frontoffice.Database.Security.DBUser;
import frontoffice.Database.Service.Job;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public abstract class BasicJob implements Runnable, WriteListener,
		ErrorListener, PortOwner {
	/**
	 * Job state values: toStart() only fires while the state is INACTIVE, and run() always ends
	 * back in INACTIVE.
	 */
	public static final int INACTIVE = 0;
	public static final int START = 1;
	public static final int READY = 10;
	/**
	 * Period code of the Job record, as labelled in calcNextStartTime: 1 daily, 2 weekly, 3
	 * monthly, 4 interval of hour plus minute; any other value takes the interval steps in the
	 * counting loops.
	 */
	protected int period = 0;
	/**
	 * Snapshot of the job's hour and minute; checkJob() compares against it to notice a changed
	 * schedule.
	 */
	protected int lastHour = -1;
	protected int lastMinute = -1;
	protected int jobState = INACTIVE;
	protected String lastOutput = null;
	protected boolean pause = true;
	protected boolean active = true;
	protected boolean inAction = true; 
	
	protected long realStartTime = 0;
	protected Job job = null;
	protected DBDevice dbDevice = null;
	protected WriteListener writeListener = null;
	protected ErrorListener errorListener = null;
	protected ArrayList<StateListener> stateListenerList = null;
	/**
	 * Set for modem ports; it gives toStart() a fixed tolerance of 1000 ms.
	 */
	boolean isModemJob = false;
	protected int jobID = 0;
	/**
	 * Counter shared by all jobs; getJobID() cycles it through 1..10000.
	 */
	static int jobsID = 0;
	int jobStartThreadID = 0;
	int position = 0;

	JobStarterThread jobStarterThread = null;

	/**
	 * period, hour and minute must be loaded before checkStartTime(), which reads them.
	 */
	public BasicJob(DBDevice dbDevice) {
		this.dbDevice = dbDevice;
		job = dbDevice.getJob();
		period = job.getPeriod();
		lastHour = job.getHour();
		lastMinute = job.getMinute();
		checkStartTime();
		// Porttyp 2 = Modem
		if (dbDevice.getDevice().getPortType() == Port.PORT_MODEM) {
			isModemJob = true;
		}
		jobID = getJobID();
	}

	public static int getJobID() {
		// Wraps after 10000, so the sequence runs ..., 9999, 10000, 1, 2.
		jobsID++;
		if (jobsID > 10000) {
			jobsID = 1;
		}
		return jobsID;
	}

	public String getOwnerName() {
		if (dbDevice != null) {
			return getJobTypeName() + "_FREE_"
					+ getDBDevice().getDevice().getName();
		} else {
			return "BasicJob";
		}
	}

	public abstract String getJobTypeName();

	public Job getJob() {
		return job;
	}

	public void setWriteListener(WriteListener writeListener) {
		this.writeListener = writeListener;
	}

	public void setErrorListener(ErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Prueft ob der Zeitunterschied zwischen der aktuellen Zeit und der Zeit
	 * des letzten Jobs nicht mehr Zeit ist, als die Wiederholungszahl des Jobs
	 * 
	 * @return true der Zeitunterschied ist OK false der Zeitunterschied ist
	 *         nicht OK (zu gross)
	 */
	private boolean checkTimeDiffOK() {
		boolean ret = true;

		long diff = getCurrentTime() - job.getLastTime();
		if (period == 3) {
			// 32 Tage
			if (diff > 32 * 24 * 3600000L) {
				ret = false;
			}
		} else if (period == 2) {
			// 8 Tage
			if (diff > 8 * 24 * 3600000L) {
				ret = false;
			}
		} else if (period == 1) {
			// ~ 1 Tag
			if (diff > 100000000L) {
				ret = false;
			}
		} else if (period == 4) {
			if (diff > (job.getHour() * 3600000L + job.getMinute() * 60000L)) {
				ret = false;
			}
		}
		return ret;
	}

	public boolean isReadOnePeriodJob() {
		return false;
	}

	/**
	 * Normalises the next time first, then handles two cases. If the last run is overdue, the next
	 * run is set to the current minute. Read-one-period jobs with 5- or 15-minute intervals are
	 * first moved to the next multiple, e.g. 10:07 with 15 becomes 10:15. Otherwise, for interval
	 * jobs, the next start is capped at now plus one interval plus 10 minutes; a 1 h job checked
	 * at 10:00 is capped at 11:10.
	 */
	private void checkStartTime() {

		checkNextJobTime();

		if (checkTimeDiffOK() == false) { // Zeit ist zu lange her hole nach........

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(getCurrentTime());

			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);

			try {
				if (period == 4) {
					if (isReadOnePeriodJob()) {
						// Korrektur fuer 5 und 15 Minuten
						if (job.getMinute() == 15 || job.getMinute() == 5) {
							while (c.get(Calendar.MINUTE) % job.getMinute() != 0) {
								c.add(Calendar.MINUTE, 1);
							}
						}
					}
				}
				Debug.p("Time:" + c.getTime());
				job.setNextTime(c.getTimeInMillis());
				// Storage failures are only printed, so the in-memory next time can differ from
				// the stored one.
				job.store();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Naechster Jobstart darf nicht weiter als ein Intervall plus 10 Minuten entfernt liegen
			if (period == 4) {

				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(getCurrentTime());

				c.add(Calendar.HOUR, job.getHour());
				c.add(Calendar.MINUTE, job.getMinute() + 10);
				if (job.getNextTime() > c.getTimeInMillis()) {
					try {
						job.setNextTime(c.getTimeInMillis());
						job.store();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * A last run time more than 20 s in the future is pulled back to now. The next time is then
	 * recalculated if it is too far ahead: more than 32 days for monthly, 7 days 5 h for weekly,
	 * 100,000,000 ms for daily, or one interval for interval jobs. It is also recalculated if it
	 * lies on the wrong weekday or day of month.
	 */
	public void checkNextJobTime() {
		boolean ret = true;
		if (job.getLastTime() > getCurrentTime() + 20000) { // letzter Lauf liegt in der Zukunft
			job.setLastTime(getCurrentTime());
			try {
				job.store();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		long diff = job.getNextTime() - getCurrentTime();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(job.getNextTime());

		if (period == 3) {
			// 32 Tage
			if (diff > 32 * 24 * 3600000L) {
				ret = false;
			}
			if (c.get(Calendar.DAY_OF_MONTH) != job.getDay()) {
				ret = false;
			}
		} else if (period == 2) {
			// 7 Tage und 5 Stunden
			if (diff > 7 * 24 * 3600000L + 18000000L) {
				ret = false;
			}
			// Compared in Calendar numbering, where DAY_OF_WEEK runs from 1 for Sunday to 7 for
			// Saturday.
			if (c.get(Calendar.DAY_OF_WEEK) != job.getDay()) {
				ret = false;
			}
		} else if (period == 1) {
			// ~ 1 Tag
			if (diff > 100000000L) {
				ret = false;
			}
		} else if (period == 4) {
			if (diff > (job.getHour() * 3600000L + job.getMinute() * 60000L)) {
				ret = false;
			}
		}
		if (ret == false) {
			calcNextStartTime();
		}
	}

	public void setNextTime(long nextTime) {
		job.setNextTime(nextTime);
	}

	public long getNextTime() {
		return job.getNextTime();
	}

	/**
	 * Raises tryCount. For the first three failures it schedules a retry relative to the current
	 * minute. The loop runs at least once because that minute is never after now. Daily, weekly
	 * and monthly jobs retry one hour later, e.g. a failure at 10:07:30 gives 11:07. Interval jobs
	 * retry one interval later; a 15-minute job goes from 10:07 to 10:22, then is rounded up to
	 * 10:30. A fourth failure falls back to the regular schedule, which also resets tryCount.
	 */
	protected void calcNextStartRetry() {

		job.setTryCount(job.getTryCount() + 1);
		if (job.getTryCount() <= 3) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(getCurrentTime());
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			while (c.getTimeInMillis() <= getCurrentTime()) {
				if (period == 3 || period == 2
						|| period == 1) {
					c.add(Calendar.HOUR_OF_DAY, 1);
				} else {
					c.add(Calendar.HOUR, job.getHour());
					c.add(Calendar.MINUTE, job.getMinute());
					if (job.getHour() == 0 && job.getMinute() == 0) {
						// A zero interval would never advance the loop, so the retry is put one
						// minute after now.
						c.setTimeInMillis(getCurrentTime() + 60000);
					}
					if (job.getMinute() == 15 || job.getMinute() == 5) {

						while (c.get(Calendar.MINUTE) % job.getMinute() != 0) {
							c.add(Calendar.MINUTE, 1);
						}
					}
				}
				job.setNextTime(c.getTimeInMillis());
			}
		} else {
			calcNextStartTime();
			writeLog(job, 1, "mehr wie drei Versuche - Abbruch");
		}

		try {
			job.store();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Truncates down to a multiple of the given minutes counted on the epoch millisecond value;
	 * 10:07:30 with 15 gives 10:00:00. The minute must be positive, and calcNextStartTime only
	 * passes a positive job minute, 15 or 1.
	 */
	public long roundCut(long time, int minute) {
		long ret = time;
		long m = time % (60000L * minute);
		if (m > 0) {
			ret = ret - m;
		}
		return ret;
	}

	/**
	 * Berechnet die Naechste Job - Ausfuehrungszeit und speichert diese
	 */
	protected void calcNextStartTime() {

		job.setTryCount(0);

		Calendar c = Calendar.getInstance();

		Calendar cMin = Calendar.getInstance();

		long t = job.getLastTime();
		// 100,000,000 ms after the epoch serves as the "never ran" threshold, so the schedule
		// anchors on now instead.
		if (t < 100000000) { // Job war noch nie active
			t = getCurrentTime();
		}

		Date d = new Date(t);
		c.setTime(d);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		cMin.setTimeInMillis(getCurrentTime());
		cMin.set(Calendar.SECOND, 0);
		cMin.set(Calendar.MILLISECOND, 0);

		if (period == 3) { // monatlich
			c.set(Calendar.DAY_OF_MONTH, job.getDay());
			c.set(Calendar.HOUR_OF_DAY, job.getHour());
			c.set(Calendar.MINUTE, job.getMinute());
			cMin.add(Calendar.DAY_OF_YEAR, 1);

		} else if (period == 2) { // woechentlich
			c.set(Calendar.DAY_OF_WEEK, job.getDay());
			c.set(Calendar.HOUR_OF_DAY, job.getHour());
			c.set(Calendar.MINUTE, job.getMinute());
			cMin.add(Calendar.DAY_OF_YEAR, 1);

		} else if (period == 1) { // taeglich
			c.set(Calendar.HOUR_OF_DAY, job.getHour());
			c.set(Calendar.MINUTE, job.getMinute());
			cMin.add(Calendar.HOUR_OF_DAY, 1);
		} else if (period == 4) { // Intervall

			// Minute-only intervals align to their own length; intervals with hours align to 15
			// minutes; otherwise to whole minutes.
			if (job.getMinute() > 0 && job.getHour() == 0) {
				c.setTimeInMillis(roundCut(c.getTimeInMillis(), job.getMinute()));
			}else if (job.getHour()  > 0 ){
				c.setTimeInMillis(roundCut(c.getTimeInMillis(), 15));
			}else{
				c.setTimeInMillis(roundCut(c.getTimeInMillis(), 1));
			}

			cMin.add(Calendar.SECOND, 30);
		}

		// Naechsten Lauf hochzaehlen...........
		while (c.getTimeInMillis() <= cMin.getTimeInMillis()) {
			if (period == 3) {
				c.add(Calendar.MONTH, 1);
			} else if (period == 2) {
				c.add(Calendar.WEEK_OF_YEAR, 1);
			} else if (period == 1) {
				c.add(Calendar.DAY_OF_YEAR, 1);
			} else {
				c.add(Calendar.HOUR, job.getHour());
				c.add(Calendar.MINUTE, job.getMinute());
				if (job.getHour() == 0 && job.getMinute() == 0) {
					// Prevents an endless loop for a zero interval; now plus one minute is always
					// past cMin.
					c.setTimeInMillis(getCurrentTime() + 60000);
				}
				// Korrektur fuer 5 und 15 Minuten.............
				if (job.getMinute() == 15 || job.getMinute() == 5) {
					// Steps back a little and then forward to the next aligned minute at least one
					// minute after now. For 15 minutes with the last run at 10:00 and now
					// 10:00:40, c goes 10:15, then 10:10, then 10:15, which is after 10:01:40.
					if (job.getMinute() == 15) {
						c.add(Calendar.MINUTE, -5);
					} else if (job.getMinute() == 5) {
						c.add(Calendar.MINUTE, -4);
					}
					long tx = getCurrentTime() + 60000;
					while (c.get(Calendar.MINUTE) % job.getMinute() != 0
							|| c.getTimeInMillis() <= tx) {
						c.add(Calendar.MINUTE, 1);
					}
				}
			}
		}

		job.setNextTime(c.getTimeInMillis());
		try {
			job.store();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by run() and runOnce() after the device reload; any exception it throws sends run()
	 * down the retry path.
	 */
	public abstract void execute() throws Exception;

	/**
	 * Counts toStart() calls; every 51st call reloads the job through checkJob().
	 */
	int checkCount = 0;

	/**
	 * Returns true only when both job and device are active, the state is INACTIVE, and now plus
	 * the tolerance has reached the next time. The tolerance is 120,000 ms for database device
	 * type 45, 1000 ms for modem jobs (the modem value wins), and 0 otherwise. The state line is
	 * logged on a change, or at least every 3,900,000 ms (65 min).
	 */
	public boolean toStart() {
		boolean ret = false;

		checkCount++;

		if (getDBDevice().getJob().isActive() && getDevice().isActive()) {
			long toleranz = 0;
			if (getDBDevice().getDBDevice().getType() == 45) {
				toleranz = 120000;
			}
			if (isModemJob) {
				toleranz = 1000;
			}

			if (checkCount > 50) {
				checkJob();
				checkCount = 0;
			}

			if (getJobState() != INACTIVE) {
				ret = false;
			} else if (getCurrentTime()+ toleranz >= getNextTime()) {
				ret = true;
			} else {
				ret = false;
			}

			String state = null;
			if (getJobState() == INACTIVE) {
				state = "INACTIVE";
			} else if (getJobState() == START) {
				state = "START";
			} else {
				state = "READY";
			}
			
			if (lastStatePrint + 3900000 < getCurrentTime() || getJobState() != lastState) {
				LogCenter.getDefault().add(LogData.JOB_TEXT,
						null,
						"JOB: " + getJobTypeName() + "-" + job.getName() + " NEXT START: "
								+ Toolbox.getTimeString(getNextTime()) + " TO START="
								+ ret + " STATE=" + state);
				
				lastState = getJobState();
				lastStatePrint = getCurrentTime();
				
				Debug.p("jobstate: " + getJobTypeName() + "-" + job.getName()
						+ " next start: " + Toolbox.getTimeString(getNextTime())
						+ " to start=" + ret + " State=" + state);
			}
			
			
			
		}

		return ret;
	}

	public abstract void removeListener();

	int lastState = -1;
	long lastStatePrint = 0;

	/**
	 * The job record is fetched again first, so the times stored later update the current database
	 * record. START is set before execute() so toStart() stays false meanwhile. The last time is
	 * stored before calcNextStartTime() because that calculation anchors on it. Every exception
	 * leads to a retry, but only JobException messages reach the job log. The finally block always
	 * returns the job to INACTIVE, which makes it startable again.
	 */
	public void run() {
		active = true;

		BasicDevice device = null;

		try {
			device = getDevice();
			// Cleared so that the "Fertig" log entry reports only the bytes of this run.
			device.setTransferredBytes(0);
			job = dbDevice.getJob(); // Hole den aktuellen Joblauf in der Datenbank

			stateChanged(START);
			writeLog(job, 2, "Start"); // Joblog...........
			LogCenter.getDefault().add(LogData.JOB_TEXT,
					null,
					"START JOB:" + getJobTypeName() + "-" + job.getName()
							+ " " + Toolbox.getTimeString(getNextTime()) + " / "
							+ Toolbox.getTimeString(getCurrentTime()));
			
			pl("exec " + getJobTypeName() + "-" + job.getName() + "  "+ Toolbox.getTimeString(getNextTime()));
			
			writeWrapperLog(device, "START");

			getDevice().reload();
			execute(); // Hier wird der Job ausgefuehrt

			
			writeWrapperLog(device, "END");
			pl("ok " + getJobTypeName() + "-" + job.getName() + "  "
					+ Toolbox.getCurrentTimeString("dd.MM.yyyy HH:mm:ss"));

			job.setLastTime(getCurrentTime());
			job.store();
			calcNextStartTime(); // Berechne den neuen Lauf
			writeLog(job, 3, "Fertig", device.getTimeConnected(),
					device.getTransferredBytes()); // Joblog
			LogCenter.getDefault().add(LogData.JOB_TEXT,
					null,
					"READY JOB:" + getJobTypeName() + "-" + job.getName()
							+ " " + Toolbox.getTimeString(getCurrentTime()));
			stateChanged(READY);

		}

		catch (Exception ex) {
			writeWrapperLog(device, "ERROR");
			ex.printStackTrace();
			if (ex instanceof JobException) {
				writeLog(job, 1, ex.getMessage()); // Joblog
			}
			calcNextStartRetry();
		} finally {
			reset();
			removeListener();
			stateChanged(INACTIVE);
		}
	}
	
	/**
	 * Prefixes debug output with the starter thread id, so output from parallel jobs can be told
	 * apart.
	 */
	public void pl(String t){
		Debug.println("Job("+jobStartThreadID+")\t: "+t);
	}

	/**
	 * Same sequence as run(), but it neither refreshes the job record nor touches last time, next
	 * time or tryCount, so the schedule is left as it was.
	 */
	public void runOnce() {
		active = true;

		BasicDevice device = null;

		try {
			device = getDevice();

			stateChanged(START);
			writeLog(job, 2, "Start"); // Joblog...........
			LogCenter.getDefault().add(LogData.JOB_TEXT,
					null,
					"START JOB:" + getJobTypeName() + "-" + job.getName()
							+ " " + Toolbox.getTimeString(getNextTime()) + " / "
							+ Toolbox.getTimeString(getCurrentTime()));
			
			

			Debug.p("START: " + getJobTypeName() + "-" + job.getName() + "  "
					+ Toolbox.getTimeString(getNextTime()));

			writeWrapperLog(device, "START");

			getDevice().reload();
			execute(); // Hier wird der Job ausgefuehrt

			
			writeWrapperLog(device, "END");
			Debug.p("READY: " + getJobTypeName() + "-" + job.getName()
					+ "  " + Toolbox.getCurrentTimeString("dd.MM.yyyy HH:mm:ss"));

			job.store();
			writeLog(job, 3, "Fertig", device.getTimeConnected(),
					device.getTransferredBytes()); // Joblog
			LogCenter.getDefault().add(LogData.JOB_TEXT,
					null,
					"READY JOB:" + getJobTypeName() + "-" + job.getName()
							+ " " + Toolbox.getTimeString(getCurrentTime()));
			stateChanged(READY);

		}

		catch (Exception ex) {
			writeWrapperLog(device, "ERROR");
			ex.printStackTrace();
			if (ex instanceof JobException) {
				writeLog(job, 1, ex.getMessage()); // Joblog
			}
		} finally {
			reset();
			removeListener();
			stateChanged(INACTIVE);
		}
	}

	/**
	 * Prints only on the COMSERVER_EWE server type. For SV9 devices it prints port, name and
	 * address; for all other devices it prints the port as a modem, with the telephone number.
	 */
	public void writeWrapperLog(BasicDevice device, String type) {
		if (device != null) {
			if (Main.getType() == Main.COMSERVER_EWE) {
				if (device instanceof SV9Device) {
					if (device.getPort() != null) {
						System.err.println(type + " Port: "+ device.getPort().getName() 
								+ " \t"
								+ "Device: "+ device.getName() 
								+ " \t"
								+ "Address: "+ device.getDeviceAddress() 
								+ " \t");
					} else {
						System.err.println(type + " Port: Is null \t" + "Device: "
								+ device.getName() + " \t" + "Address: "
								+ device.getDeviceAddress() + " \t");
					}
				} else {
					if (device.getPort() != null) {
						System.err.println(type + " Modem: "+ device.getPort().getName() 
								+ " \t"
								+ "Tel.: "+ device.getTelephone() 
								+ " \t"
								+ "Ger\u00e4t: "+ device.getName() 
								+ " \t");
					} else {
						System.err.println(type + " Modem: is null \t" + "Tel.: "
								+ device.getTelephone() + " \t" + "Ger\u00e4t: "
								+ device.getName() + " \t");
					}
				}

			}
		}
	}

	/**
	 * Only a change of hour or minute triggers checkStartTime(); a changed period is picked up
	 * without rechecking the start time. If the reload fails and no job is left, JobControl is
	 * reloaded.
	 */
	public void checkJob() {
		try {
			job = dbDevice.getJob();
			period = job.getPeriod();
			if (job.getHour() != lastHour || job.getMinute() != lastMinute) {
				checkStartTime();
			}
			lastHour = job.getHour();
			lastMinute = job.getMinute();
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				if (job == null) {
					JobControl.reload();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ex.printStackTrace();
		}
	}

	/**
	 * Message followed by the stack frames, separated by spaces and limited to 250 characters; a
	 * null message counts as empty.
	 */
	public String getErrorText(Exception e) {
		String s = e.getMessage();
		if (s == null) {
			s = "";
		}
		for (StackTraceElement m : e.getStackTrace()) {
			s = s + m.toString() + " ";
		}
		if (s.length() > 250) {
			s = s.substring(0, 250);
		}
		return s;
	}

	/**
	 * A job not yet stored is stored first so the log entry has a record to refer to. The writer
	 * runs on the calling thread, and a null job writes nothing.
	 */
	public static void writeLog(Job job, int type, String text) {

		if (job != null) {
			if (job.exists() == false) {
				try {
					job.store();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (job != null) {
			JobLogWriter w = new JobLogWriter(job, job.getName(),
					job.getDescription(), type, text);
			w.run();
		}
	}

	/**
	 * Unlike the other overloads it does not store the job first. Text longer than 200 characters
	 * is cut to its first 199.
	 */
	public static void writeLog(Job job, Exception ex) {

		if (job != null) {
			Debug.getCurrentLine();
			String text = Debug.getCurrentLine() + "\r\n" + Toolbox.getStackText(ex);
			if (text.length() > 200) {
				text = text.substring(0, 199);
			}
			JobLogWriter w = new JobLogWriter(job, job.getName(),
					job.getDescription(), 1, text);
			w.run();
		}
	}

	public static void writeLog(Job job, int type, String text, long connectTime) {
		if (job != null) {
			if (job.exists() == false) {
				try {
					job.store();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (job != null) {
			JobLogWriter w = new JobLogWriter(job, job.getName(),
					job.getDescription(), type, text, connectTime);
			w.run();
		}
	}

	public static void writeLog(Job job, int type, String text,
			long connectTime, long bytes) {
		if (job != null) {
			if (job.exists() == false) {
				try {
					job.store();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (job != null) {
			JobLogWriter w = new JobLogWriter(job, job.getName(),
					job.getDescription(), type, text, connectTime, bytes);
			w.run();
		} else {
			// Only this overload reports a null job, and it does so on standard output.
			System.out.println("Job null in BasicJob: " + text);
		}
	}

	/**
	 * Runs the writer on its own thread but waits at most 500 ms; the writer may still be running
	 * when this returns.
	 */
	public void writeSV9Log(DBSV9Device device, DBUser dbUser, String name,
			String description) {

		SV9StateWriter w = new SV9StateWriter(device, dbUser, name, description);
		w.start();
		try {
			w.join(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the variant above, but with a source group name and a wait of up to 1000 ms.
	 */
	public void writeSV9Log(DBSV9Device device, DBUser dbUser, String name,
			String description, String sourceGroupName) {

		SV9StateWriter w = new SV9StateWriter(device, dbUser, name,
				description, sourceGroupName);
		w.start();
		try {
			w.join(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cuts text into 250-character pieces; 600 characters give three pieces of 250, 250 and 100.
	 * Null or empty text gives one empty string.
	 */
	public String[] split(String text) {
		if (text == null) {
			text = "";
		}
		int size = Math.max(1, (text.length() + 249) / 250);
		String[] strings = new String[size];
		int i = 0;
		int start = 0;
		int end = 250;
		do {
			if (end > text.length()) {
				end = text.length();
			}
			strings[i] = text.substring(start, end);
			start = start + 250;
			end = start + 250;
			i++;

		} while (start < text.length());

		return strings;
	}

	public void write(Object source, String text) {
		if (writeListener != null) {
			writeListener.write(source, text);
		}
	}

	public void writeError(Object source, int id, String text) {
		if (errorListener != null) {
			errorListener.writeError(source, id, text);
		}
	}

	/**
	 * Ignores duplicates and keeps at most 100 listeners by dropping the oldest.
	 */
	public void addStateListener(StateListener listener) {
		if (stateListenerList == null) {
			stateListenerList = new ArrayList<StateListener>();
		}
		if (stateListenerList.contains(listener) == false) {
			stateListenerList.add(listener);
		}
		if (stateListenerList.size() > 100) {
			stateListenerList.remove(0);
		}
	}

	/**
	 * The list becomes null when it is empty, and addStateListener recreates it.
	 */
	public void removeStateListener(StateListener listener) {
		if (stateListenerList != null) {
			stateListenerList.remove(listener);
			if (stateListenerList.size() == 0) {
				stateListenerList = null;
			}
		}
	}

	/**
	 * Listeners are notified only on an actual change, on the caller's thread.
	 */
	public void stateChanged(int type) {
		if (type != jobState) {
			jobState = type;
			if (stateListenerList != null) {
				for (StateListener l : stateListenerList) {
					l.stateChanged(type);
				}
			}
		}

	}

	public int getJobState() {
		return jobState;
	}

	public BasicDevice getDevice() {
		return getDBDevice().getDevice();
	}

	public DBDevice getDBDevice() {
		return dbDevice;
	}

	int tcpCounter = 0;

	/**
	 * Builds a key for the line a job uses. A pool modem gives "POOL" plus the telephone number.
	 * Otherwise it is the port name plus the telephone number (modem) or the TCP address (TCP
	 * port). Without a port the current time in milliseconds is used, so such jobs get a distinct
	 * key on every call.
	 */
	public String getUniquePortName() {
		String ret = null;
		if (getDevice().usePoolModem()) {
			ret = "POOL" + getDevice().getTelephone();
		} else {
			Port port = getDevice().getPort();
			if (port != null) {
				ret = getDevice().getPort().getName();

				if (port instanceof Modem && getDevice().getTelephone() != null) {
					ret = ret + getDevice().getTelephone();
				} else if (port instanceof TCPPort
						&& getDevice().getTCPAddress() != null) {
					ret = ret + getDevice().getTCPAddress();
				}
			} else {
				ret = "" + getCurrentTime();
			}
		}
		return ret;
	}

	public abstract void reset();

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Clears the active flag and stops any reader for this device.
	 */
	public void stopIt() {
		active = false;
		BasicReader.stopReader(dbDevice.getDevice());
	}

	public abstract long getMaxTime();

	public int getJobStartThreadID() {
		return jobStartThreadID;
	}

	public void setJobStartThreadID(int jobStartThreadID) {
		this.jobStartThreadID = jobStartThreadID;
	}

	public JobStarterThread getJobStarterThread() {
		return jobStarterThread;
	}

	public void setJobStarterThread(JobStarterThread jobStarterThread) {
		this.jobStarterThread = jobStarterThread;
	}

	/**
	 * Tells the starter thread, if one is set, that this job has finished reading.
	 */
	public void notifyReadReady() {
		if (jobStarterThread != null) {
			jobStarterThread.basicJobReadReady(this);
		}
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public long getRealStartTime() {
		return realStartTime;
	}

	public void setRealStartTime(long realStartTime) {
		this.realStartTime = realStartTime;
	}

	boolean needToReOpen = false;

	public boolean isNeedToReOpen() {
		return needToReOpen;
	}

	public void setNeedToReOpen(boolean needToReOpen) {
		this.needToReOpen = needToReOpen;
	}

	/**
	 * Start of a load profile read (MSL2Job, EDLJob): the last stored time stamp of the device, or
	 * midnight 10 days back when there is none or it is older than maxDif.
	 */
	protected long getLPStartTime(long maxDif) throws Exception {
		long deviceLastTime = dbDevice.getDBDevice().getLastTimeStamp();
		// A stored timestamp counts only if it is above 10000 ms and no older than maxDif.
		if (deviceLastTime > 10000 && getCurrentTime() - deviceLastTime <= maxDif) {
			return deviceLastTime;
		}
		Calendar c = Calendar.getInstance();
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.add(Calendar.DAY_OF_YEAR, -10);
		return c.getTimeInMillis();
	}

	/**
	 * Stores the rows as one data package of the device, one column per value in index order
	 * (MSL2Job, EDLJob, Vida84Job).
	 */
	protected void storeDataPackage(ArrayList<DataRow> rows) throws Exception {
		// All rows go into one package and are stored with a single call; a row without values
		// still adds a time entry.
		DataPackage dataPackage = DataPackage.create(dbDevice.getDBDevice());
		DataPackageRow row = null;
		for (DataRow r : rows) {
			row = dataPackage.createRow(r.getTime());
			for (int i = 0; i < r.size(); i++) {
				row.add(r.getDouble(i));
			}
		}
		dbDevice.getDBDevice().getDBFactory().storeDataPackage(dataPackage);
	}

}
