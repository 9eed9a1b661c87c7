/*
 * Reads one set of eight analog values from an AD08 device and stores them as a database dataset.
 * execute() registers the job as change listener, starts the input and value readers through
 * readLP(), then waits for the isReady callback. If dataChanged() has marked the values as
 * received, execute() calls save(). Run state for each device lives in a static map shared by all
 * instances, so save() syncs channel metadata (period, names, factors, units, mediums) on the
 * first run, after a period change and at every 100th run. Every message passed to write() or
 * writeError() is collected in errorLogText, which becomes the JobException text when a run fails.
 */
package torronex.job.AD08;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.AnalogValue;
import torronex.Device.AD08.Reader.AD08AnalogInputReader;
import torronex.Device.AD08.Reader.AD08AnalogValueReader;
import torronex.Device.Common.BasicReader;
import torronex.PortControl;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;
import torronex.job.JobException;

import frontoffice.Database.Communication.Channel;
import frontoffice.Database.Communication.ChannelData;
import frontoffice.Database.Communication.DataSet;
import frontoffice.Database.DBFactory;
import frontoffice.Database.Measure.Medium;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

public class AD08JobAlt extends BasicJob implements WriteListener, ErrorListener, DataChangeListener,
		ReadyListener {

	DBAD08Device device = null;

	long from = 0;
	long till = 0;
	String errorLogText = null;
	boolean lpIsReceived = false;
	boolean isReady = false;

	/**
	 * Keyed by device ID and shared by every instance, so the run count and the last checked
	 * period carry over from one job object to the next for the same device.
	 */
	static HashMap<Long, AD08JobAltStatus> map = new HashMap<Long, AD08JobAltStatus>();
	AD08JobAltStatus ad08JobStatus = null;

	public AD08JobAlt(DBAD08Device device) {
		super(device);

		this.device = device;
		ad08JobStatus = map.get(device.getAD08Device().getDeviceID());
		// The first job for a device starts with count 0 and the device's current period, so the
		// increment below makes it 1, which save() treats as a first run.
		if (ad08JobStatus == null) {
			ad08JobStatus = new AD08JobAltStatus(0, device.getDBDevice()
					.getPeriod());
			map.put(device.getAD08Device().getDeviceID(), ad08JobStatus);
		}
		ad08JobStatus.jobCount++;
	}

	/**
	 * Keeps the same per-device status as the single-argument constructor and also stores the
	 * from/till range.
	 */
	public AD08JobAlt(DBAD08Device device, long from, long till) {
		super(device);

		this.device = device;
		this.from = from;
		this.till = till;

		ad08JobStatus = map.get(device.getAD08Device().getDeviceID());
		if (ad08JobStatus == null) {
			ad08JobStatus = new AD08JobAltStatus(0, device.getDBDevice()
					.getPeriod());
			map.put(device.getAD08Device().getDeviceID(), ad08JobStatus);
		}
		ad08JobStatus.jobCount++;
	}

	public String getJobTypeName() {
		return "AD08JobAlt";
	}

	public void execute() throws Exception {

		lpIsReceived = false;
		errorLogText = "";
		isReady = false;

		// Registered before the readers start, so the analog-value change that sets lpIsReceived
		// cannot arrive unseen.
		device.getAD08Device().addChangeListener(this);
		try {
			errorLogText = "";

			readLP();

			int count = 0;
			// Polls every 500 ms at most 100 times, so the wait lasts up to about 50 seconds. If
			// isReady never arrives, execute returns without saving and without an exception.
			while (count++ < 100 && !isReady) {
				Thread.sleep(500);
			}
			if (isReady && lpIsReceived)
				save();
			else if (isReady)
				throw new JobException(errorLogText);

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Adds the analog-input reader before the value reader and passes this job for each of the
	 * three listener arguments of BasicReader.startReader.
	 */
	public void readLP() throws Exception {

		ArrayList<BasicReader> list = new ArrayList<BasicReader>();

		AD08AnalogInputReader ad08AnalogInputReader = new AD08AnalogInputReader(
				device.getAD08Device());
		list.add(ad08AnalogInputReader);
		
		AD08AnalogValueReader reader = new AD08AnalogValueReader(device.getAD08Device());
		list.add(reader);

		BasicReader.startReader(this, this, this, list);
		
	}

	/**
	 * Sets till to now with the seconds zeroed and from to 40 days before that. For example,
	 * 10:37:42 now gives till 10:37:00 and from the same time 40 days earlier.
	 */
	public void tcpTime() {
		Calendar c = Calendar.getInstance();

		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.SECOND, 0);
		till = c.getTimeInMillis();
		c.add(Calendar.DAY_OF_YEAR, -40);
		from = c.getTimeInMillis();
	}

	public void save() throws Exception {
		// Goes through write(), so the SAVE line is also appended to errorLogText.
		write(this, "SAVE\r\n");

		// check the channels on the first run, after a period change and every 100 runs
		if (ad08JobStatus.jobCount != 1
				&& ad08JobStatus.lastPeriod == device.getDBDevice().getPeriod()) {
			// Trace: once a check resets the count to 0, the next constructor raises it to 1, so
			// the run after a 100th-run check is checked again as a first run.
			if (ad08JobStatus.jobCount >= 100) {
				checkChannel();
				ad08JobStatus.jobCount = 0;
			}
		} else {
			checkChannel();
			// Recording the period here means a later change of the database period triggers
			// another check.
			ad08JobStatus.lastPeriod = device.getDBDevice().getPeriod();
		}

		DataSet dataSet = device.getDBDevice().createDataSet();
		ChannelData channelData = null;

		dataSet.setPeriod(device.getDBDevice().getPeriod());
		// Only periods 900 and 300 get an aligned timestamp here. For example, 10:37 becomes 10:30
		// under 900 and 10:35 under 300. With any other period this method sets no timestamp.
		if(ad08JobStatus.lastPeriod == 900)
			dataSet.setTimeStamp(roundTime(System.currentTimeMillis()));
		else if (ad08JobStatus.lastPeriod == 300)
			dataSet.setTimeStamp(roundTime5(System.currentTimeMillis()));

		try {
			AnalogValue analogValue = device.getAD08Device()
					.getAnalogValue();

			// Channels 1 to 8 take values 0 to 7, and each raw value is stored as both value and
			// corrected value.
			for (int i = 0; i < 8; i++) {
				channelData = dataSet.createChannelData(i + 1);
				channelData.setValue(analogValue.getValue()[i]);
				channelData.setCorrectedValue(analogValue.getValue()[i]);
			}

			dataSet.store();
		} catch (Exception ex) {
			// The trace is printed and the exception still reaches execute().
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * Returns the database device period and, as a side effect, aligns the job schedule with it.
	 * Job period 4 is read as hour and minute, so hour 0, minute 15 gives 900. Against a device
	 * period of 300 these differ, so the job is set to hour 0, minute 5 and stored. A device
	 * period of 3600 becomes hour 1, minute 0, and anything above 3600 only sets job period 1. A
	 * device period of 0 leaves the job untouched.
	 */
	public int getPeriod() throws Exception {
		int jobPeriod = 0;
		int period = 0;

		int devicePeriod = device.getDBDevice().getPeriod();

		period = device.getDBDevice().getPeriod();

		if (devicePeriod != 0) {
			if (device.getJob().getPeriod() == 4) {
				jobPeriod = device.getJob().getHour() * 3600
						+ device.getJob().getMinute() * 60;
			}

			if (jobPeriod != devicePeriod) {

				if (devicePeriod < 3600) {
					device.getJob().setPeriod(4);
					device.getJob().setHour(0);
					device.getJob().setMinute(devicePeriod / 60);
					device.getJob().store();
					period = devicePeriod;
				} else if (devicePeriod == 3600) {
					device.getJob().setPeriod(4);
					device.getJob().setHour(1);
					device.getJob().setMinute(0);
					device.getJob().store();
					period = devicePeriod;
				} else {
					device.getJob().setPeriod(1);
					device.getJob().store();
				}
			}
		}

		return period;
	}

	public void checkChannel() {

		try {

			int period = getPeriod();

			if (device.getDBDevice().getPeriod() != period) {
				device.getDBDevice().setPeriod(period);
				device.getDBDevice().store();
			}

			if (!device.getDBDevice().getName()
					.equals(device.getAD08Device().getName())) {
				device.getDBDevice().setName(device.getAD08Device().getName());
				device.getDBDevice().store();
			}

			AnalogValue analogValue = device.getAD08Device()
					.getAnalogValue();

			Channel channel = null;
			double factor = 0;
			Medium medium = null;
			boolean changed = false;

			for (int i = 0; i < 8; i++) {
				changed = false;
				channel = device.getDBDevice().getChannel(i + 1);

				factor = analogValue.getMultiplikator()[i];

				if (channel.getPeriod() != period) {
					channel.setPeriod(period);
					changed = true;
				}

				if (!channel.getName().equals(analogValue.getChannelName()[i])) {
					channel.setName(analogValue.getChannelName()[i]);
					changed = true;
				}
				// A factor of 0 from the device is skipped and the stored factor is kept.
				if (factor != 0 && channel.getFactor() != factor) {
					channel.setFactor(factor);
					changed = true;
				}
				// Only a unit change triggers the medium lookup, and Objects.equals allows a null
				// unit on either side. A type that findMedium does not list gives null, so the
				// current medium stays.
				if (!Objects.equals(channel.getFreeUnit(), analogValue.getUnit()[i])) {
					channel.setFreeUnit(analogValue.getUnit()[i]);
					medium = findMedium(analogValue.getType()[i]);
					changed = true;
					if (medium != null && !medium.equals(channel.getMedium())) {
						channel.setMedium(medium);
					}
				}

				if (changed) {
					channel.store();
				}
			}

		} catch (Exception ex) {
			// The error is printed and swallowed, so a failed check does not stop save() from
			// storing the values.
			ex.printStackTrace();
		}

	}

	/**
	 * Types that are not listed return null, and callers have to allow for that.
	 */
	public Medium findMedium(int type) throws Exception {
		Medium medium = null;
		DBFactory factory = device.getDBDevice().getDBFactory();

		switch (type) {
		case 1:
			medium = Medium.get(factory, 9);
			break;
		case 2:
			medium = Medium.get(factory, 1);
			break;
		case 3:
			medium = Medium.get(factory, 4);
			break;
		case 4:
			medium = Medium.get(factory, 7);
			break;
		case 5:
			medium = Medium.get(factory, 7);
			break;
		case 20:
			medium = Medium.get(factory, 4);
			break;
		case 21:
			medium = Medium.get(factory, 7);
			break;
		default:
			break;
		}

		return medium;
	}

	public void dataChanged(Object source, int type) {
		// Only the analog-value change counts as received data; all other change types are
		// ignored.
		if (type == AD08Device.CHANGE_ANALOG_VALUE) {
			lpIsReceived = true;
		}
	}

	public void write(Object source, String text) {
		if (source instanceof PortControl) {
			super.write(source, text);
		} else {
			super.write(source, text);
		}
		// Every message is kept, so a JobException raised on failure carries the whole text of the
		// run.
		errorLogText += text;
	}

	public void writeError(Object source, int type, String text) {
		super.writeError(source, type, text);
		errorLogText += text;
	}

	@Override
	public void reset() {
		// Returns the fields of a run to their start values. execute() sets errorLogText back to
		// an empty string before any text is appended.
		from = 0;
		till = 0;
		isReady = false;
		errorLogText = null;
		lpIsReceived = false;
	}

	@Override
	public void removeListener() {
		device.getAD08Device().removeChangeListener(this);
	}

	@Override
	public void isReady(Object object) throws Exception {
		// Both paths set isReady so the wait in execute() ends. On success execute() then saves,
		// otherwise it fails the run, as this exception stays in the reader's thread.
		if (lpIsReceived) {
			isReady = true;
		} else {
			isReady = true;
			throw new JobException(errorLogText);
		}
	}

	/**
	 * Rounds down to the quarter hour with the seconds zeroed, so 10:44:30 gives 10:30:00.
	 */
	public long roundTime(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(Calendar.SECOND, 0);
		int min = c.get(Calendar.MINUTE);
		if (min < 15)
			min = 0;
		else if (min < 30)
			min = 15;
		else if (min < 45)
			min = 30;
		else
			min = 45;

		c.set(Calendar.MINUTE, min);

		return c.getTimeInMillis();
	}

	/**
	 * Rounds the minute down to a multiple of 5 with the seconds zeroed, so 10:37:20 gives
	 * 10:35:00. Minute 0 stays as it is.
	 */
	public long roundTime5(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(Calendar.SECOND, 0);
		int min = c.get(Calendar.MINUTE);
		if (min != 0) {
			int d = min % 5;
			min = min - d;
			c.set(Calendar.MINUTE, min);
		}
		return c.getTimeInMillis();
	}

	@Override
	public long getMaxTime() {
		// 15 minutes in milliseconds, which is 900000.
		return 15 * 60 * 1000;
	}
}
