/*
 * Runs one read cycle against an AD08 device. It fixes a time window, starts readers for the
 * load-profile configuration, the interval length and the profile itself, then blocks on a latch
 * that the ready callback releases. When time sync is enabled and the last sync is over an hour
 * old, it reads the device clock, uses checkTime(Calendar,Calendar) to decide whether and how to
 * adjust it, and writes it back. Buffered AD08Data records then become data sets, with one channel
 * for each enabled value kind. The job thread and the listener callbacks share the flags, the
 * latch and errorLogText.
 */
package torronex.job.AD08;

import torronex.Debug;
import torronex.Device.AD08.AD08Data;
import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.LPConfig;
import torronex.Device.AD08.Reader.AD08DateReader;
import torronex.Device.AD08.Reader.AD08IntervallDauerReader;
import torronex.Device.AD08.Reader.AD08LPConfigReader;
import torronex.Device.AD08.Reader.AD08LPReader;
import torronex.Device.AD08.Writer.AD08DateWriter;
import torronex.Device.Common.BasicReader;
import torronex.IPortReader;
import torronex.TCPPort;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AD08Job extends BasicJob implements WriteListener, ErrorListener, DataChangeListener, ReadyListener{

	/**
	 * A stored channel number is offset + sensor index + 1: minimum values go to channels 1–8,
	 * maximum to 9–16, mean to 17–24 and momentary to 25–32.
	 */
	public static final int OFFSET_MIN=0;
	public static final int OFFSET_MAX=8;
	public static final int OFFSET_MITTEL=16;
	public static final int OFFSET_MOMENTAN=24;
	/**
	 * 999999000 ms is about 11.6 days. When the last stored timestamp is older than this, initTime
	 * starts at midnight ten days back instead.
	 */
	public static final long MAXDIF=999999000L;
	DBAD08Device device=null;
	long from=0L;
	long till=0L;
	
	String errorLogText=null;
	boolean lpIsReceived=false;
	boolean checkTimeReady=false;
	boolean isReady=false;
	/**
	 * getMaxTime reports this value. execute lowers it to 500000 ms when the scheduling job's
	 * period is below 19000.
	 */
	long maxtime=1900000L; // 31 Minuten
	/**
	 * execute creates a new latch on each run and isReady counts it down. It is null before the
	 * first run, so isReady checks for null.
	 */
	CountDownLatch latch=null;
	
	public AD08Job(DBAD08Device device2) {	
		super(device2);
		device=device2;
	}

	/**
	 * An explicit window is used as given. If both bounds are zero, execute computes the window
	 * with initTime.
	 */
	public AD08Job(DBAD08Device device2, long from2, long till2) {
		super(device2);
		device=device2;
		from=from2;
		till=till2;
	}

	public String getJobTypeName() {return "AD08Job";}
	
	@Override
	public void execute() throws Exception {
		setPosition(1);
		lpIsReceived=false;
		errorLogText="";
		isReady=false;
		device.getAD08Device().addChangeListener(this);
		try{
			// If the period lookup fails, the trace is printed and the default maxtime stays.
			if(device.getJob()!=null && device.getJob().getPeriod()<19000){
				maxtime=500000L;
			}
		}catch(Exception te){
			te.printStackTrace();
		}
		try{
			if(from==0L && till==0L){
				initTime();
			}
			Debug.println(device.getAD08Device().getName()+"> from:"+Toolbox.getTimeString(from)+" till:"+Toolbox.getTimeString(till));
			errorLogText="";
			setPosition(2);
			latch=new CountDownLatch(1);
			readLP();
			setPosition(3);
			// The wait ends after 60 minutes even if isReady never fires. The result is ignored,
			// so the job goes on with whatever records were buffered.
			latch.await(60, TimeUnit.MINUTES);
			if(device.getAD08Device().isSyncTime()){
				// Sync runs at most once per hour. lastSync is stored only when checkTime
				// completes without an exception.
				if(device.getAD08Device().getDBDevice().getLastSync()<System.currentTimeMillis()-3600000L){
					try{
						setPosition(4);
						checkTime();
						device.getDBDevice().setLastSync(System.currentTimeMillis());
						device.getDBDevice().store();
						setPosition(5);
					}catch(Exception e){e.printStackTrace();}
				}
			}
			setPosition(6);
			notifyReadReady();
			// Nothing is saved if the reader produced no records.
			if(device.getAD08Device().ad08Data().size()>0){
				setPosition(7);
				save();
				setPosition(8);
			}
		}catch(Exception e){
			throw(e);
		}		
		setPosition(9999);
	}

	public void readLP()  throws Exception {
		// Clears the buffer so that save sees only records from this read.
		device.getAD08Device().ad08Data().clear();
		ArrayList<BasicReader> list=new ArrayList<BasicReader>(); 
		AD08LPConfigReader mrLPKonfig=new AD08LPConfigReader(device.getAD08Device());
		list.add(mrLPKonfig);
		AD08IntervallDauerReader mrLPIntervall=new AD08IntervallDauerReader(device.getAD08Device());
		list.add(mrLPIntervall);
		// The profile reader receives the window and a back-reference to this job, and is allowed
		// three attempts.
		AD08LPReader mrLP=new AD08LPReader(device.getAD08Device(),from,till,true);
		mrLP.setJob(this);
		mrLP.setTryCount(3);
		list.add(mrLP);
		// Adds a 5-second pause before reading when the device is reached over TCP.
		if(device.getDevice().getPort() instanceof TCPPort){
			System.out.println("xxxxxxxxxxx sleep 5000 device.getDevice():"+device.getDevice().getName()+" "+device.getDevice().getPort());
			Thread.sleep(5000L);
		}
		// This job is passed as the write, error and ready listener. The ready callback releases
		// the latch that execute waits on.
		BasicReader.startReader(this, this, this, list);
	
	}

	public void save() throws Exception {
		write(this,"SAVE\r\n");
		setPosition(301);
		device.checkChannel();
		DataSet data=null;
		ChannelData cd=null;
		// The interval length reported by the device replaces the stored period only when it
		// differs and is one of the accepted values.
		int period=(int)device.getAD08Device().getIntervallDauer();
		if(period!=device.getDBDevice().getPeriod()){
			if(isValidPeriod(period)){
				device.getDBDevice().setPeriod(period);
				device.getDBDevice().store();
			}
		}
		LPConfig lpconfig=device.getAD08Device().getLPConfig();
		int channelNr=0;
		int adchannelcount=8;

		// Factors and offsets are indexed by channel number, which must be below 100. The defaults
		// of 1.0 and 0.0 leave channels without a database entry at their raw value.
		double[] factor=new double[100];
		for(int ix=0;ix<100;ix++)factor[ix]=1.0;
		double[] offsets=new double[100];
		for(int ix=0;ix<100;ix++)offsets[ix]=0.0;
		for(Channel channel:device.getDBDevice().channels()){
			factor[channel.getChannelNr()]=channel.getFactor();
			offsets[channel.getChannelNr()]=channel.getOffset();
		}		
		
		try{
			setPosition(302);
			ArrayList<AD08Data> al=device.getAD08Device().ad08Data(from, till);
			setPosition(303);
			for(AD08Data lpData:al){
				// Clearing the active flag stops the loop early. Records not yet stored are still
				// dropped when the buffer is cleared below.
				if(!active)break;
				setPosition(304);
				data=device.getDBDevice().createDataSet();
				data.setTimeStamp(lpData.getTime());
				data.setPeriod(period);
					// For sensor index 2 with min and mean enabled, channels 3 and 19 are created.
					// With raw 10, offset 2 and factor 0.5, the corrected value is (10+2)*0.5 = 6.
					for(int i=0;i<adchannelcount;i++){
						if(lpconfig.isMin()){
							channelNr=i+1+OFFSET_MIN;
							cd=data.createChannelData(channelNr);
							cd.setValue(lpData.getValueMin(i));
							cd.setCorrectedValue((lpData.getValueMin(i)+offsets[channelNr])*factor[channelNr]);
						}
						if(lpconfig.isMax()){
							channelNr=i+1+OFFSET_MAX;
							cd=data.createChannelData(channelNr);
							cd.setValue(lpData.getValueMax(i));
							cd.setCorrectedValue((lpData.getValueMax(i)+offsets[channelNr])*factor[channelNr]);
						}
						if(lpconfig.isMittel()){
							channelNr=i+1+OFFSET_MITTEL;
							cd=data.createChannelData(channelNr);
							cd.setValue(lpData.getValueMittel(i));
							cd.setCorrectedValue((lpData.getValueMittel(i)+offsets[channelNr])*factor[channelNr]);
						}
						if(lpconfig.isMomentan()){
							channelNr=i+1+OFFSET_MOMENTAN;
							cd=data.createChannelData(channelNr);
							cd.setValue(lpData.getValueMomentan(i));
							cd.setCorrectedValue((lpData.getValueMomentan(i)+offsets[channelNr])*factor[channelNr]);
						}
					}
					try{
						setPosition(305);
						data.store();
						setPosition(306);
					}catch(DBException dbe){
						// Duplicate-key errors are ignored, so rereading an overlapping window
						// does not abort the save. Any other database error is rethrown.
						if(dbe.getID()!=DBException.UNIQUE){
							dbe.printStackTrace();
							throw dbe;
						}
					}
				}
				setPosition(307);
				// data is non-null only if at least one record was processed; the last data set
				// created becomes the "last data".
				if(data!=null){
					data.storeAsLastData();
				}
				device.getAD08Device().ad08Data().clear();
				setPosition(399);
		}catch(Exception e){
			e.printStackTrace();
			if(e instanceof DBException)throw e;
		}	
	}
	
	/**
	 * Accepts exactly 60, 120, 300, 900, 1800, 3600, 14400, 28800 and 86400.
	 */
	public boolean isValidPeriod(int i){
		boolean ret=false;
		if(i>0&&(i==86400||i==900||i==28800||i==300||i==60||i==14400||i==1800||i==3600||i==120)){
			ret=true;
		}
		return ret;
	}
	
	/**
	 * Device change events set these flags. checkTime polls checkTimeReady while it waits for the
	 * clock read.
	 */
	public void dataChanged(Object source, int type) {
		if(type==AD08Device.CHANGE_LP){ // load profile received
			lpIsReceived=true;
		}else if(type==AD08Device.CHANGE_TIME){ // device time received
			checkTimeReady=true;
		}
	}

	/**
	 * Text from port readers is dropped; all other writes go to the superclass.
	 */
	public void write(Object o,String text){
		if( !(o instanceof IPortReader)){
			super.write(o, text);
		}
	}

	/**
	 * Appends each error text so the run's errors can be read back together.
	 */
	public void writeError(Object o, int type, String text) {
		super.writeError(o,type,text);
		errorLogText=errorLogText+text;
	}
	
	/**
	 * Zeroing the window makes the next execute recompute it through initTime.
	 */
	public void reset(){
		from=0L;
		till=0L;
		isReady=false;
		errorLogText=null;
		lpIsReceived=false;
	}

	public void removeListener() {
		device.getAD08Device().removeChangeListener(this);
	}

	/**
	 * Called when the readers finish, which unblocks execute.
	 */
	public void isReady(Object o) throws Exception {
		isReady=true;
		if(latch!=null)latch.countDown();
	}

	public long getMaxTime(){
		return maxtime;
	}
	
	/**
	 * Floors to the quarter hour and zeroes seconds but not milliseconds, e.g. 10:37:42 becomes
	 * 10:30:00.
	 */
	public long roundTime(long t){
		java.util.Calendar c=java.util.Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(java.util.Calendar.SECOND, 0);
		int min=c.get(java.util.Calendar.MINUTE);
		if(min<15){min=0;}else if(min<30){min=15;}else if(min<45){min=30;}else{min=45;}
		c.set(java.util.Calendar.MINUTE, min);
		return c.getTimeInMillis();
	}

	/**
	 * Floors to five minutes, e.g. 10:37:42 becomes 10:35:00. Milliseconds are kept.
	 */
	public long roundTime5(long t){
		java.util.Calendar c=java.util.Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(java.util.Calendar.SECOND, 0);
		int min=c.get(java.util.Calendar.MINUTE);
		if(min!=0){
			int d=(min)%5;
			min=min-d;
			c.set(java.util.Calendar.MINUTE, min);
		}
		return c.getTimeInMillis();
	}

	/**
	 * till is now with seconds zeroed. from is the last stored timestamp when one exists and is
	 * newer than MAXDIF. Otherwise the start is chosen from fixed midnight anchors.
	 */
	public void initTime() throws Exception{
		java.util.Calendar c=java.util.Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.SECOND, 0);
		till=c.getTimeInMillis(); // current system time
		long deviceLastTime=device.getDBDevice().getLastTimeStamp();
		if(deviceLastTime>10000L){ 
			if((System.currentTimeMillis()-deviceLastTime)>AD08Job.MAXDIF){
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MINUTE, 0);
					c.set(Calendar.HOUR_OF_DAY, 0);
					c.add(Calendar.DAY_OF_YEAR, -10);
					from=c.getTimeInMillis(); 
			}else{
				from=deviceLastTime;
			}
		}else{
			// With no stored timestamp, the inherited job's period code picks the start: 2 gives
			// midnight two weeks back, 3 gives the first of the previous month (a run on 14 March
			// starts at 1 February 00:00), and 1 or any other code gives yesterday's midnight.
			if(job.getPeriod()==1){				
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.add(Calendar.DAY_OF_YEAR, -1);
				from=c.getTimeInMillis(); 
			}else if(job.getPeriod()==2){
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.add(Calendar.WEEK_OF_YEAR, -2);
				from=c.getTimeInMillis(); 
			}else if(job.getPeriod()==3){
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.add(Calendar.MONTH, -1);
				from=c.getTimeInMillis(); 
			}else{
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.add(Calendar.DAY_OF_YEAR, -1);
				from=c.getTimeInMillis(); 
			}
		}
	}

	/**
	 * Clears the cached device time, starts a date reader and polls every 500 ms up to 20 times.
	 * The result is used only if the flag was set within 15 s. Both clocks must exceed a fixed
	 * epoch threshold, which also rejects the zero set here.
	 */
	public void checkTime() {
		Debug.println(" checkTime");
		checkTimeReady=false;
		device.getAD08Device().setTime(0L);
		long timeStart=System.currentTimeMillis();
		AD08DateReader job=new AD08DateReader(device.getAD08Device());
	    BasicReader.startReader(this, this, job);
		int count=0;
		while(!checkTimeReady && count<20){
			count++;
		    try{Thread.currentThread().sleep(500);}catch(InterruptedException ie){ie.printStackTrace();}			
		}
		long timeReady=System.currentTimeMillis();
		long dif=timeReady-timeStart;
		Debug.println(" checkTime dif:"+dif);
		if(dif<15000 && checkTimeReady){
			java.util.Calendar cd=java.util.Calendar.getInstance();
			cd.setTimeInMillis(device.getAD08Device().getTime());
			long old=device.getAD08Device().getTime();
			java.util.Calendar cs=java.util.Calendar.getInstance();
		    cs.setTimeInMillis(System.currentTimeMillis());
			Debug.println(dif+" time: old:"+Toolbox.getTimeString(old)+" akt:"+Toolbox.getTimeString(System.currentTimeMillis()));
			if(				device.getAD08Device().getTime()>1397028015427L 
					&&		System.currentTimeMillis()>1397028015427L 
					&& 		checkTime(cd,cs)){
				// After checkTime(Calendar,Calendar) returns true, getTime holds the adjusted
				// value, which writeDeviceTime sends.
				Debug.println("set time: old:"+Toolbox.getTimeString(old)+"->"+Toolbox.getTimeString(device.getAD08Device().getTime()));
				writeDeviceTime();
			}
		}
	}
	
	/**
	 * Polls the writer for up to about 10 s and then stops it whether or not it finished.
	 */
	public void writeDeviceTime(){
		AD08DateWriter mslDateWriter=new AD08DateWriter(device.getAD08Device());
	    BasicReader.startReader(this, this, mslDateWriter);
	    int count=0;
		while(count++<20 && !mslDateWriter.isReady()){
		    try{Thread.currentThread().sleep(500);}catch(InterruptedException ie){ie.printStackTrace();}
		}
		mslDateWriter.stopIt();
	}

	/**
	 * Returns true when the cached device time was changed. Deviations under 5 s are left alone,
	 * and larger ones are handled in the three bands below.
	 */
	public boolean checkTime(java.util.Calendar cDevice,java.util.Calendar cCurrent) {
		boolean ret=false;
		int minuteDevice=cDevice.get(Calendar.MINUTE);
		int minuteCurrent=cCurrent.get(Calendar.MINUTE);
		long timeDif=cDevice.getTimeInMillis()-cCurrent.getTimeInMillis();
		long timeDifAbs=timeDif;
		if(timeDif<0)timeDifAbs=-timeDif;
		Debug.println("timeDif="+timeDif);
		if(timeDifAbs<5000){ // Deviation<5 sec.
			Debug.println("timeDifAbs < 5000L");
			ret=false;
		}else if(timeDifAbs<60000){ // Deviation<1 min., set to current time
			Debug.println("timeDifAbs < 60000L");
			// Under one minute, the device is set to system time if its minute lies inside a
			// quarter (1–13, 16–28, 31–43, 46–58). At minutes 0, 14, 15, 29, 30, 44 and 45 to 59,
			// the current minute must be in the same quarter (minute 0 excluded for the first).
			if(minuteDevice>0 && minuteDevice<14){
				ret=true;
			}else if(minuteDevice>15 && minuteDevice<29){
				ret=true;
			}else if(minuteDevice>30 && minuteDevice<44){
				ret=true;
			}else if(minuteDevice>45 && minuteDevice<59){
				ret=true;
			}else if(minuteDevice>=0 && minuteDevice<15){
				if(minuteCurrent>0 && minuteCurrent<15){
					ret=true;
				}
			}else if(minuteDevice>=15 && minuteDevice<30){
				if(minuteCurrent>=15 && minuteCurrent<30){
					ret=true;
				}
			}else if(minuteDevice>=30 && minuteDevice<45){
				if(minuteCurrent>=30 && minuteCurrent<45){
					ret=true;
				}
			}else if(minuteDevice>=45){
				if(minuteCurrent>=45){
					ret=true;
				}
			}
			if(ret)device.getAD08Device().setTime(cCurrent.getTimeInMillis());
		}else if(timeDifAbs<(15*60000)){ // Deviation<15 min., shift device time by one minute
			Debug.println("timeDifAbs < 900000L minuteDevice:"+minuteDevice);
			if(minuteDevice>=0 && minuteDevice<15){
				if(device.getAD08Device().getTime()<cCurrent.getTimeInMillis()){
					if(minuteDevice<14){
						cDevice.add(java.util.Calendar.MINUTE, 1);
					}else{
						cDevice.set(java.util.Calendar.SECOND, 59);
					}
				}else{
					if(minuteDevice>1){
						cDevice.add(java.util.Calendar.MINUTE, -1);
					}else{
						cDevice.set(java.util.Calendar.SECOND, 1);
					}
				}
			}else if(minuteDevice>=15 && minuteDevice<30){
				if(device.getAD08Device().getTime()<cCurrent.getTimeInMillis()){
					if(minuteDevice<29){
						cDevice.add(java.util.Calendar.MINUTE, 1);
					}else{
						cDevice.set(java.util.Calendar.SECOND, 59);
					}
				}else{
					if(minuteDevice>16){
						cDevice.add(java.util.Calendar.MINUTE, -1);
					}else{
						cDevice.set(java.util.Calendar.SECOND, 1);
					}
				}
			}else if(minuteDevice>=30 && minuteDevice<45){
				if(device.getAD08Device().getTime()<cCurrent.getTimeInMillis()){
					if(minuteDevice<44){
						cDevice.add(java.util.Calendar.MINUTE, 1);
					}else{
						cDevice.set(java.util.Calendar.SECOND, 59);
					}
				}else{
					if(minuteDevice>31){
						cDevice.add(java.util.Calendar.MINUTE, -1);
					}else{
						cDevice.set(java.util.Calendar.SECOND, 1);
					}
				}
			}else if(minuteDevice>=45){
				if(device.getAD08Device().getTime()<cCurrent.getTimeInMillis()){
					if(minuteDevice<59){
						cDevice.add(java.util.Calendar.MINUTE, 1);
					}else{
						cDevice.set(java.util.Calendar.SECOND, 59);
					}
				}else{
					if(minuteDevice>46){
						cDevice.add(java.util.Calendar.MINUTE, -1);
					}else{
						cDevice.set(java.util.Calendar.SECOND, 1);
					}
				}
			}
			device.getAD08Device().setTime(cDevice.getTimeInMillis());
			ret=true;
		}else { // deviation >= 15 min, set device time to current time
			// Fifteen minutes or more: the device takes a fresh system time rather than cCurrent.
			device.getAD08Device().setTime(System.currentTimeMillis());
			Debug.println("CheckTime:"+ret+"  Device:"+Toolbox.getTimeString(System.currentTimeMillis())+" Akt.:"+Toolbox.getTimeString(cCurrent.getTimeInMillis()));
			ret=true;
		}
		return ret;
	}
	
}
