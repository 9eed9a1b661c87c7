/*
 * Runs one Modbus reading pass for a device and stores the result as one data set. execute
 * registers the job as the device's write, error and change listener. readLP then starts one
 * reader per channel and polls until a reader reports ready through isReady or the wait time runs
 * out. On success, save makes sure the database channels exist and writes each channel's value
 * with its factor applied, stamped to the current minute. Text from write and writeError collects
 * in errorLogText and becomes the message of a failed run.
 */
package torronex.job.ModBus;

import torronex.Device.Common.BasicReader;
import torronex.Device.ModBus.ModBusChannel;
import torronex.Device.ModBus.ModBusDevice;
import torronex.Device.ModBus.Reader.ModBusChannelReader;
import torronex.PortControl;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;
import torronex.job.JobException;

import frontoffice.Database.Communication.ChannelData;
import frontoffice.Database.Communication.DataSet;

import java.util.ArrayList;
import java.util.Calendar;

public class ModBusJob extends BasicJob implements ReadyListener,WriteListener,ErrorListener,DataChangeListener {
	DBModBusDevice device = null;
	ModBusDevice mBusDevice = null;
	/**
	 * Threshold in milliseconds, about 115.7 days: initTime only starts from the stored last
	 * timestamp when that lies less than this before the computed start.
	 */
	public static final long MAXDIF = 9999999000L;
	
	long from = 0;
	long till = 0;
	int year = 0;
	int month = 0;
	int dataType  = 0;
	String errorLogText = null;
	/**
	 * Set by isReady on the reader side and polled by readLP; cleared at the start of each run.
	 */
	boolean lpIsReceived = false; 
	int channelToMark = 0;
	
	public ModBusJob(DBModBusDevice device){
		super(device);
		this.device = device;
		mBusDevice = this.device.getModBusDevice();
	}
	
	public ModBusJob(DBModBusDevice device,long from,long till){
		super(device);
		this.device = device;
		mBusDevice = this.device.getModBusDevice();
		this.from = from;
		this.till = till;
	}
	
	@Override
	public String getJobTypeName(){
		return "MBusJob"; 
	}
	
	@Override
	public void execute() throws Exception {
		lpIsReceived = false; 
		// Starting empty means the failure message holds only this run's output.
		errorLogText = ""; 
		
		mBusDevice.setWriteListener(this);
		mBusDevice.setErrorListener(this);
		mBusDevice.addChangeListener(this);
		
		try{
			errorLogText = "";
			readLP();
		}catch(Exception e){
			throw e;
		}
		
		if(lpIsReceived){
			save();
		}
		else{
			throw new JobException(errorLogText);
		}
	}

	/**
	 * Iterates through the channels of the Device,
	 * makes a new Reader for each Channel,
	 * starts the Readers in a separate Thread
	 * and waits till ready
	 * @throws Exception
	 */
	public void readLP() throws Exception{
		if(from == 0 && till == 0)initTime();
		
		//Richtige Ablesewerte erzeugen 
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		ModBusChannelReader mBusReader = null;
		
		lpIsReceived = false; 
		for(ModBusChannel c:device.getModBusDevice().modBusChannel()){
			// Zeroing first means a channel that is not read in this run is saved as 0.0 rather
			// than keeping an earlier value.
			c.setValue(0.0);
			mBusReader = new ModBusChannelReader(c);
			mBusReader.setTryCount(2);
			list.add(mBusReader);
            mBusReader.setPause(100);
		}
		
		BasicReader.startReader(this,this,this,list);
		
		int i = 0;
		int waitTime = getWaitTime();
		// Polls once a second. With a wait time of 20 the loop sleeps 20 times, so a missing ready
		// signal ends after about 20 seconds in JobException "Timeout: 20".
		while(lpIsReceived == false){
			if(i++<waitTime)Thread.sleep(1000);
			else break;
		}
		if(lpIsReceived == false)throw new JobException("Timeout: "+waitTime);
	}
	
	public int getWaitTime(){
		int ret = 20;
		return ret;
	}
	
	public void tcpTime(){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.SECOND,0);
		till = c.getTimeInMillis();
		c.add(Calendar.DAY_OF_YEAR,-40);
		from = c.getTimeInMillis();
	}
	
	
	public void save()throws Exception{
		write(this,"SAVE\r\n");
		
		Calendar ca = Calendar.getInstance();
		
		ca.setTimeInMillis(System.currentTimeMillis());
		ca.set(Calendar.MILLISECOND,0);
		ca.set(Calendar.SECOND,0);
		
		// Must run before the loop below, which calls getChannel(...).getFactor() for every
		// channel. checkChannel creates missing channels with factor 1.0, so a new channel's
		// corrected value equals its raw value.
		device.checkChannel();
		
		DataSet dataSet = device.getDBDevice().createDataSet();
		ChannelData channelData = null;
		dataSet.setPeriod(device.getDBDevice().getPeriod());
		dataSet.setTimeStamp(ca.getTimeInMillis());
		
		try{
			for(ModBusChannel c:mBusDevice.modBusChannel()){
				channelData = dataSet.createChannelData(c.getChannelNr());
				channelData.setValue(c.getValue());
				channelData.setCorrectedValue(c.getValue()*device.getDBDevice().getChannel(c.getChannelNr()).getFactor());
			}
			dataSet.store();
			dataSet.storeAsLastData();
		}catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}	
	}
	
	public String toHex(int value){
		// Negative values are mapped to their absolute value plus 127, e.g. -1 becomes 128 and is
		// returned as "80".
		if(value >= 0)return Integer.toHexString(value).toUpperCase();
		else{
			value = Math.abs(value);
			value += 127;
			return Integer.toHexString(value).toUpperCase();
		}
	}

	@Override
	public void dataChanged(Object source,int type){
	}
	
	public void initTime() throws Exception{
		//Von/Bis setzen 
		Calendar c = Calendar.getInstance(); 
		c.setTimeInMillis(System.currentTimeMillis()); 
		// Period 1 starts at midnight yesterday, 2 at midnight two weeks back and 3 at midnight on
		// the first of the previous month. Any other period leaves from at 0.
		if(job.getPeriod() == 1){
			c.set(Calendar.SECOND,0);
			c.set(Calendar.MINUTE,0);
			c.set(Calendar.HOUR_OF_DAY,0);
			c.add(Calendar.DAY_OF_YEAR,-1);
			from = c.getTimeInMillis();
		}
		else if(job.getPeriod() == 2){
			c.set(Calendar.SECOND,0);
			c.set(Calendar.MINUTE,0);
			c.set(Calendar.HOUR_OF_DAY,0);
			c.add(Calendar.WEEK_OF_YEAR,-2);
			from = c.getTimeInMillis();
		}
		else if(job.getPeriod() == 3){
			c.set(Calendar.SECOND,0);
			c.set(Calendar.MINUTE,0);
			c.set(Calendar.HOUR_OF_DAY,0);
			c.set(Calendar.DAY_OF_MONTH,1);
			c.add(Calendar.MONTH,-1);
			from = c.getTimeInMillis();
		}
		
		// till is minute 45 of the next hour, e.g. at 10:20 it becomes 11:45:00.
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.SECOND,0);
		c.set(Calendar.MINUTE,45);
		c.add(Calendar.HOUR_OF_DAY,+1);
		till = c.getTimeInMillis();
		
		long deviceLastTime = device.getDBDevice().getLastTimeStamp();
		// With no usable last timestamp, from becomes midnight of the day before till's date.
		// Otherwise a last timestamp within MAXDIF of from moves from to one hour before the start
		// of that hour, e.g. 10:37 gives 09:00.
		if(deviceLastTime < 1000000){
			c.set(Calendar.SECOND,0);
			c.set(Calendar.MINUTE,0);
			c.set(Calendar.HOUR_OF_DAY,0);
			c.add(Calendar.DAY_OF_MONTH,-1);
			from = c.getTimeInMillis();
		}
		else if(from - deviceLastTime < MAXDIF){
			c.setTimeInMillis(deviceLastTime);
			c.set(Calendar.SECOND,0);
			c.set(Calendar.MINUTE,0);
			c.add(Calendar.HOUR_OF_DAY,-1);
			from = c.getTimeInMillis();
		}
	}
	
	@Override
	public void write(Object source,String text){
		if(source instanceof PortControl){
			super.write(source,text);
		}
		else super.write(source,text);
		// Everything written, including the SAVE marker, becomes part of the message execute
		// throws on failure.
		errorLogText += text;
	}
	
	@Override
	public void writeError(Object source,int type,String text){
		super.writeError(source,type,text);
		errorLogText += text;
	}

	@Override
	public void reset(){
		this.from = 0;
		this.till = 0;
		year = 0;
		month = 0;
		errorLogText = null;
		lpIsReceived = false; 
	}

	@Override
	public void removeListener(){
		device.getModBusDevice().removeChangeListener(this);	
	}

	
	@Override
	public void isReady(Object object) throws Exception {
		// Called back by the readers; readLP's polling loop ends on its next check.
		lpIsReceived = true;
	}
	
	@Override
	public long getMaxTime(){
		// 15 minutes, that is 900000 ms.
		return 15*60*1000L;
	}
	
	@Override
	public boolean isReadOnePeriodJob(){
		return true;
	}
}
