/*
 * Reads stored interval records from an MSL3 device over a time range by sending a function-0x65
 * frame for each time window and parsing each reply. The constructor floors the range to the
 * measuring period. startReading then walks myFrom/myTill windows, each sized by initTill and
 * encoded by getRequest, while replies arrive in deviceReceive. The two methods share state
 * through the flags dataOK, error6 and errorTime and the field lastTime: the reply handler records
 * how far the data reached, and the loop uses that to pick the next window, skip ahead or retry.
 * Records reach the device through addMSL3Data and dataChanged notifications.
 */
package torronex.Device.MSL3.Reader;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;
import torronex.Device.Common.Modbus.ModbusBasic;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.MSL3.MSL3ChannelConfig;
import torronex.Device.MSL3.MSL3Data;
import torronex.Device.MSL3.MSL3Device;
import torronex.EndFinder;
import torronex.Port;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;
import torronex.job.BasicJob;

import frontoffice.Database.Service.Job;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class MSL3PeriodReader extends MSL3BasicReader {

	/**
	 * Requested range in epoch milliseconds, floored by the constructor to a multiple of
	 * measurePeriod; the loop stops once myFrom reaches till.
	 */
	long from = 0;
	long till = 0;
	/**
	 * Time of the last stored record, written by deviceReceive; startReading compares it with
	 * myFrom to tell whether a window made progress.
	 */
	long lastTime = 0;

	MSL3ChannelConfig channelConfig = null;
	long t1 = 0;
	int c = 0;
	/**
	 * Length of one measuring interval in ms, 15 min by default; replaced by the channel
	 * configuration period here or by a period reported in a reply (readMSL3Data).
	 */
	long measurePeriod = 15 * 60L * 1000L;
	/**
	 * Bounds of the window currently requested; myTill is always derived from myFrom by initTill.
	 */
	long myFrom = 0;
	long myTill = 0;
	/**
	 * Set by deviceReceive for a busy reply and cleared by startReading before each send.
	 */
	boolean error6 = false;
	Job job = null;
	/**
	 * errorTime marks a reply whose timestamps fall far outside the range; errorTimeCount is never
	 * reset, so it counts over the whole read.
	 */
	boolean errorTime = false;
	int errorTimeCount = 0;
 
	public MSL3PeriodReader(MSL3Device device, long from, long till) {
		super(device, "MSL3PeriodReader_" + device.getName());
		channelConfig = device.getChannelConfig();

		if (device.getChannelConfig() != null && device.getChannelConfig().getPeriod() > 0)
			measurePeriod = device.getChannelConfig().getPeriod() * 60L * 1000L;

		Calendar c = Calendar.getInstance();
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);

		c.setTimeInMillis(from);
		from = c.getTimeInMillis();
		// Flooring works on epoch milliseconds, so with the 15 min default 10:07:30 UTC becomes
		// 10:00:00 UTC.
		if(from % measurePeriod != 0)
			from -= (from % measurePeriod);
		this.from = from;
		
		// till has its seconds and milliseconds cleared, then is floored the same way.
		c.setTimeInMillis(till);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		this.till = c.getTimeInMillis();
		if(this.till % measurePeriod != 0)
			this.till -= this.till % measurePeriod;
	}

	@Override
	public EndFinder getEndFinder() {
		return new MSL3PeriodEndFinder(this);
	}

	@Override
	public void startReading() {
		int error6Count = 0;
		int c = 0;
		int noDataError = 0;
 
		// Floor for the window start; it only rises, when a stalled window forces a jump.
		long minFrom = from;
		try {
			lastError = 0;
			int maxError6 = 10;
			// About 1,700,000 ms (roughly 28 minutes) of wall time; checked only at the end of
			// each iteration.
			long maxJobTime = 1700000L;
			long currentJobTime = 0;
			long startJobTime = System.currentTimeMillis();
			// TCP/IP tolerates 30 busy replies instead of 10.
			if (device.getPortType() == Port.PORT_TCPIP)
				maxError6 = 30;
			device.msl3Data().clear();
			Calendar currentFrom = Calendar.getInstance();
			currentFrom.setTimeInMillis(from);
			
			myFrom = currentFrom.getTimeInMillis();
			initTill();
			do {
				dataOK = false;
				received = false;
				error6 = false;
				errorTime = false;
				// Rebuilt every round because myFrom and myTill may have moved.
				seq = getRequest();

				Debug.println(device.getName() + ": Send sequence [" + Toolbox.getTimeString(myFrom) + "-" + Toolbox.getTimeString(myTill) + "]. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000 + "sec)");
				write(
					"Send sequence [" + Toolbox.getTimeString(myFrom) + "-" + Toolbox.getTimeString(myTill)
						+ "]. Wait...(max "
						+ getEndFinder().getMaxTimeOut() / 1000
						+ "sec)\r\n");

				try {
					device.send(seq, getEndFinder());
				}
				catch(TimeOutException t)
				{
					if(!dataOK)
					{
						BasicJob.writeLog(job, t);
						t.printStackTrace();
						if (active)
							writeError(this, 0, "Error:" + t.getMessage() + "\r\n");
					}
					// Timeout type 99 ends the reader; other timeouts fall through to the retry
					// handling below.
					if(t.getType() == 99)
						active = false; 
				}
				if (dataOK) {
					error6Count = 0;
					// A reply arrived but lastTime did not pass myFrom, so jump to the next day
					// via getNextTimeError, never below minFrom. noDataError is checked before it
					// is incremented and reset only on normal progress, so the fifth stall in a
					// row turns the reader inactive.
					if (myFrom == lastTime) {   //Da wird in deviceReceive schon gesetzt
						Debug.p("Px1");
						if (noDataError > 3)
							active = false;
						noDataError++;
						Debug.println("Error: lastTime:" + Toolbox.getTimeString(lastTime));
						myFrom = getNextTimeError(lastTime);
						if (myFrom < minFrom)
							myFrom = minFrom;
						
						lastTime = myFrom;
						initTill();
						if(myFrom > minFrom)
							minFrom = myFrom;
						c = 0;
					} else if (myFrom < minFrom) {
						myFrom = minFrom;
					} else {
						if (lastTime > myFrom)
							myFrom = lastTime;
						else
							myFrom = myTill;
						initTill();
						noDataError = 0;
						c = 0;
					}
				} else if (!dataOK && active) {
					// Skip forward by 2 × measurePeriod × errorTimeCount, e.g. with 15 min and a
					// count of 2, one hour.
					if(errorTime)
						myFrom = myFrom + (measurePeriod * 2 * errorTimeCount); 
					else if (error6) {
						error6Count++;
						sleep(10000);
					} else {
						sleep(1000);
						c++;
					}
					Debug.println(device.getName() + ": dataOK" + dataOK);
				}					
				currentJobTime = System.currentTimeMillis() - startJobTime;
			} while (myFrom < till && currentJobTime < maxJobTime && c < getTryCount() && lastError == 0 && active && error6Count < maxError6);
		} catch (Exception e) {
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
			BasicJob.writeLog(job, e);
		} finally {
			// The outcome depends only on dataOK from the last iteration.
			if (!dataOK) {
				Debug.println("error6Count:" + error6Count);
				if (error6Count >= 5)
					write("Error: Busy try count:" + error6Count + "\r\n");
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);

			} else {
				device.dataChanged(this, MSL3Device.CHANGE_LP);
				write("OK\r\n");
			}
		}
		isReady = true;
	}

	/**
	 * Sets the hour to 0 and adds a day while keeping minutes and seconds, in the default time
	 * zone: 14:30 on one day gives 00:30 on the next.
	 */
	public long getNextTimeError(long current)
	{
		long ret = 0;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(current);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.add(Calendar.DAY_OF_YEAR, 1);
		ret = c.getTimeInMillis();
		return ret;
	}

	/**
	 * The window is blockHours long, or exactly one calendar day when blockHours is 24 or more;
	 * e.g. blockHours 6 and myFrom 00:00 gives myTill 06:00, cut back to till if it lies beyond
	 * it.
	 */
	public void initTill()
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(myFrom);
		
		if(device.getBlockHours() >= 24)
			c.add(Calendar.DAY_OF_YEAR, 1);
		else
			c.add(Calendar.HOUR_OF_DAY, device.getBlockHours());
		
		myTill = c.getTimeInMillis();
		
		if (myTill > till)
			myTill = till;
	}

	// basic seq
	// 01                Id
	// 65                fkt
	// 4D45AA3E          von
	// 4D45AA3E          bis
	// xxyy				 crc
	private byte[] getRequest() {
		byte[] data = new byte[12];
		data[0] = (byte) device.getDeviceAddress();
		data[1] = 0x65;
		// Only when the default zone's raw offset is exactly one hour are both times shifted by
		// 3600 s; other zones send them unshifted. The times go out as seconds cut to int.
		if (TimeZone.getDefault().getRawOffset() == 3600000) {
			byte[] f = BitTool.getBytes((int) (myFrom / 1000) + 3600);
			byte[] t = BitTool.getBytes((int) (myTill / 1000) + 3600);
			System.arraycopy(f, 0, data, 2, 4);
			System.arraycopy(t, 0, data, 6, 4);
		} else {
			byte[] f = BitTool.getBytes((int) (myFrom / 1000));
			byte[] t = BitTool.getBytes((int) (myTill / 1000));
			System.arraycopy(f, 0, data, 2, 4);
			System.arraycopy(t, 0, data, 6, 4);
		}

		byte[] crc = getCRC2(data);
		System.arraycopy(crc, 0, data, 10, 2);
		return data;
	}

	/**
	 * Checksum for outgoing frames: the Modbus CRC over every byte except the two reserved at the
	 * end, each returned int cut to its low byte.
	 */
	public byte[] getCRC2(byte[] data) {
		int[] crc = ModbusBasic.calculateCRC(data, 0, data.length - 2);
		byte[] b = new byte[2];
		b[0] = (byte) crc[0];
		b[1] = (byte) crc[1];
		return b;
	}

	/**
	 * Checksum used by checkCRC on replies: CRCCalculator over a copy without the last two bytes.
	 */
	public synchronized byte[] getCRC(byte[] data) {
		short crc = 0;
		byte[] d = new byte[data.length - 2];
		System.arraycopy(data, 0, d, 0, d.length);
		crc = CRCCalculator.getCalcCRC(d);
		return BitTool.getBytes(crc);
	}

	/**
	 * Returns null; startReading sends the frame from getRequest instead.
	 */
	@Override
	public ModbusRequest getSequence() {
		ModbusReadHoldingRegister request = null;
		return request;
	}

	@Override
	public void deviceReceive(byte[] data) {
		if(!active)
			return;
		errorTime = false;
		Debug.p("deviceReceive");
		// Replies of three bytes or fewer are reported as checksum failures.
		if (data != null && data.length > 3)
		{
			Debug.p("deviceReceive data.length: " + data.length + " " + Debug.writeMSL3PeriodData());
			if (Debug.writeMSL3PeriodData())
				writeFile(data);

			// A five-byte reply with 6 in byte 2 means busy; startReading then waits 10 s and
			// retries the same window.
			if (data.length == 5 && data[2] == 6) {
				error6 = true;
				writeError(this, 6, "busy wait 10 sec.");
			} else {
				try {
					if (checkCRC(data)) {
						ArrayList<MSL3Data> listToAdd = readMSL3Data(data);
						Debug.println("listToAdd:" + listToAdd.size());
						
						// The list addMSL3Data returns, not listToAdd, decides lastTime, and it is
						// limited by the full range from/till.
						ArrayList<MSL3Data> list = device.addMSL3Data(listToAdd, from, till );
						// If nothing new was stored, lastTime moves to myTill so the loop treats
						// the window as done.
						if (list != null && list.size() > 0) {
							for(MSL3Data dm:listToAdd)
							{
								// Allowed span runs from from minus 360,000,000 ms (100 h) to till
								// plus 36,000,000 ms (10 h); one outlier flags the whole reply.
								if(dm.getTime() < from - 360000000L || dm.getTime() > till + 36000000L)
								{
									errorTime = true;
									errorTimeCount++;
									break;
								}
							}
							// Below 10 bad replies the error is logged and lastTime is kept; from
							// the tenth on, the bad reply is taken as progress.
							if(errorTime && errorTimeCount < 10)
								writeError(this, 0, "Error invalid timestamp\r\n");
							else 
								lastTime = list.get(list.size() - 1).getTime();
							Debug.println("LastTime:" + Toolbox.getTimeString(lastTime));
							// Clamp to the range start, falling back to the current time if from
							// itself is below 999999999.
							if (lastTime < this.from) {
								lastTime = this.from;
								if (lastTime < 999999999)
									lastTime = System.currentTimeMillis();
							}
						} else
							lastTime = myTill;
						device.dataChanged(this, MSL3Device.CHANGE_ADD_LP);
						dataOK = true;

						// For the first two bad-timestamp replies dataOK is cleared, so
						// startReading takes its skip-ahead branch; from the third on the reply
						// counts as a success.
						if(errorTime && errorTimeCount < 3)
							dataOK = false;
						
						device.getPort().setTimeOutListener(null);
					} else
						writeError(this, 0, "CheckSum failed");
				} catch (Exception ex) {
					writeError(this, 0, "init failed");
					ex.printStackTrace();
					BasicJob.writeLog(job, ex);
				}
			}
		} else
			writeError(this, 0, "CheckSum failed");
		// Set on every path except the early return when inactive.
		received = true;
		device.getPort().setTimeOutListener(null);
	}

	/**
	 * Compares the reply's last two bytes with getCRC over the rest.
	 */
	public boolean checkCRC(byte[] data) {
		if (data.length > 2) {
			byte[] b1 = getCRC(data);
			byte[] b2 = new byte[2];
			System.arraycopy(data, data.length - 2, b2, 0, 2);
			if (b1[0] == b2[0] && b1[1] == b2[1])
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * A reply carrying a positive period in minutes updates measurePeriod, which changes later
	 * skip-ahead steps.
	 */
	public ArrayList<MSL3Data> readMSL3Data(byte[] data) {
		MSL3PeriodData p = new MSL3PeriodData(device, data);
		if (p.getMeasurePeriod() > 0)
			measurePeriod = p.getMeasurePeriod() * 60L * 1000L;
		return p.list();
	}

	/**
	 * Writes to the working directory under a name taken from the current time to the second, so
	 * two replies in the same second share one file.
	 */
	public void writeFile(byte[] d) {
		try {
			String fileName = "MSL3Log"+Toolbox.getTimeString("yyyyMMddHHmmss", System.currentTimeMillis())+".txt";
			FileOutputStream file = new FileOutputStream(fileName);
			file.write(d);
			file.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Job getJob() {
		return job;
	}

	public void setJob(Job job) {
		this.job = job;
	}
	
	public boolean isOnlyLast()
	{
		return onlyLast;
	}
	
	public void setOnlyLast(boolean onlyLast)
	{
		this.onlyLast = onlyLast;
	}

	public long getMyFrom() {
		return myFrom;
	}

	public void setMyFrom(long myFrom) {
		this.myFrom = myFrom;
	}

	public long getMyTill() {
		return myTill;
	}

	public void setMyTill(long myTill) {
		this.myTill = myTill;
	}
	
	/**
	 * Read and written only by the accessors above in the code shown.
	 */
	boolean onlyLast = false;
}
