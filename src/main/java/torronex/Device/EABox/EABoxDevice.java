/*
 * Holds the state of one EA-Box device: settings loaded from and saved to its parameter file, the
 * device clock and period bounds, per-channel flags and counters for eight channels, and
 * load-profile and event data. The init... methods that take an EABoxPara read fields from fixed
 * byte offsets, most of them starting at byte 7, store the result and then call dataChanged with a
 * CHANGE_ code so listeners know which part was updated. init() fills the settings from stored
 * parameters and save() writes them back through a temporary file. readLP starts a reader and
 * keeps a reference to it so that breakReading and close can stop it.
 */
package torronex.Device.EABox;

import torronex.Address;
import torronex.DataRow;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.Reader.EABoxPeriodReader;
import torronex.Device.EABox.Reader.EABoxReader;
import torronex.PortOwner;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class EABoxDevice extends BasicDevice implements DataChangeListener
	{
	/**
	 * Codes passed to dataChanged to say what was updated; in this class the init... methods send
	 * LP, TIME, FIRSTPERIOD, LASTPERIOD, ADD_LP, TIMERDATA, TIMERPARA and ADD_EVENT.
	 */
	public final static int CHANGE_LP=10;
	public final static int CHANGE_TIME=11;
	public final static int CHANGE_FIRSTPERIOD=12;
	public final static int CHANGE_LASTPERIOD=13;
	public final static int CHANGE_ADD_LP=14;
	public final static int CHANGE_VERSIONNR=15;
	public final static int CHANGE_DEL_PERIOD=16;
	public final static int CHANGE_FLAG_RELAIS=17;
	public final static int CHANGE_FLAG_INPUT=18;
	public final static int CHANGE_FLAG_SYNCHRON=19;
	public final static int CHANGE_METERCOUNT=20;
	public final static int CHANGE_DEL_METERCOUNT=21;
	public final static int CHANGE_IDENTIFIER=22;
	public final static int CHANGE_ADDRESS=23;
    public final static int CHANGE_DATA_WRITE=24;
	public final static int CHANGE_TEMP=25;
	public final static int CHANGE_TIMERDATA=26;
	public final static int CHANGE_TIMERPARA=27;
	public final static int CHANGE_ADD_EVENT=28;
	public final static int CHANGE_EVENT=29;
	public final static int CHANGE_PARA=30;
	public final static int CHANGE_SERIAL=31;
	public final static int CHANGE_FLAG_WATCHDOG=32;
		
	/**
	 * Full load-profile list; it stays null until eaBoxData() or initData creates it.
	 */
	ArrayList<DataRow> eaBoxDataList=null;
	/**
	 * Rows added by the latest initPeriodData call only; null until that method first runs.
	 */
	ArrayList<DataRow> lastEABoxDataList=null;
	/**
	 * Accumulates every valid event from all initEventData calls and is never cleared here, unlike
	 * lastEABoxEventDataList, which each call replaces.
	 */
	ArrayList<EABoxEventData> eaBoxEventDataList=new ArrayList<EABoxEventData>();
	ArrayList<EABoxEventData> lastEABoxEventDataList=null;
    boolean readData=true;
    int modus=0;
    byte[] fwData=null;
    int versionNr=0;
    boolean isDST=false;
    long time=0;
    long firstPeriod=0;
    long lastPeriod=0;
    boolean saveRelaisState=false;
	/**
	 * All per-channel arrays have eight entries, indexed 0 to 7, one per channel.
	 */
	boolean[] relaisFlags=new boolean[8];
	boolean[] inputFlags=new boolean[8];
	boolean[] synchronFlags=new boolean[8];
	int[] meterCount=new int[8];
	int[] meterCountMin=new int[8];
	int[] meterCountMax=new int[8];
	int[] watchdogTimeouts=new int[8];
	int[] watchdogFallBacks=new int[8];
	boolean monitorMeterCount=false;
	int[] temperature=new int[8];
	String identifier=null;
	String serialNr=null;
	/**
	 * Kept so that breakReading and close can stop a read that is still running.
	 */
	EABoxReader eaBoxReader=null;
	EABoxPeriodReader eaBoxPeriodReader=null;
	
	String[] meterName=new String[8];
	double[] meterFactor=new double[8];
	boolean locked=false;
	TimerData timerData=null;
	TimerPara timerPara=null;
	/**
	 * Timeouts in milliseconds; init overwrites these defaults, and setters ignore values of zero
	 * or below.
	 */
	long maxTimeOut=12000;
	long dataTimeOut=1500;
	long startTimeOut=7000;
	long updateTimeOut=100;
	boolean syncTime=true;
	
    
    
    /**
     * Konstruktor
     * @param address
     * @param parentDevice
     */
	protected EABoxDevice(Address address, BasicDevice parentDevice)
		{
		super(address,parentDevice);
		init();
		deviceType=DEVICE_EABOX;
		}

	/**
	 * Konstruktor
	 * @param file
	 * @param paraMap
	 * @throws Exception
	 */
	public EABoxDevice(File file, HashMap<String,String> paraMap) throws Exception
		{
		super(file, paraMap);
		init();
        // Empties the caller's map once the base constructor and init have run, so the caller must
        // not rely on its contents afterwards.
        paraMap.clear();
        paraMap=null;
		deviceType=DEVICE_EABOX;
		}
	
	@Override
	public int getMaxTimeOutErrors()
		{
		// The count is fixed for this device type and is not configurable.
		return 5;
		}
	
	@Override
	public String getDeviceTypeName()
		{
		String ret=null;
		ret="EA-Box";
		return ret;
		}

	/**
     * Gibt zurück, ob für dieses Gerät Sommer-/Winterzeit gleichzeitig gelten soll
     */
    public boolean isDST()
    	{
    	// Always false, whatever the isDST field loaded by init holds.
    	return false;
    	}
	
	@Override
	public boolean needDeviceAddress()
		{
		return true;
		}
	
	public void lock()
		{
		// Only sets a flag; there is no synchronization, so callers must check isLocked
		// themselves.
		locked=true;
		}
	
	public void release()
		{
		locked=false;
		}
	
	public boolean isLocked()
		{
		return locked;
		}
	
	/**
	 * Erzeugt ein neues EABox-Objekt
	 * @param address
	 * @param parentDevice
	 * @param name
	 * @return
	 */
	public static EABoxDevice createDevice(Address address,BasicDevice parentDevice,String name)
		{
		EABoxDevice d=null;
		
		try
			{
			// On any failure the stack trace is printed and null is returned, and the device is
			// not added to list().
			d=new EABoxDevice(address,parentDevice);
			d.setName(name);
			list().add(d);
			}
		catch (Exception ex)
			{
			ex.printStackTrace();
			}
		
		return d;
		}

	public TimerData getTimerData() 
		{
		return timerData;
		}

	public void setTimerData(TimerData timer) 
		{
		this.timerData=timer;
		}

	/**
	 * @return the syncTime
	 */
	public boolean isSyncTime() 
		{
		return syncTime;
		}

	/**
	 * @param syncTime the syncTime to set
	 */
	public void setSyncTime(boolean syncTime) 
		{
		this.syncTime = syncTime;
		}

	public TimerPara getTimerPara() 
		{
		return timerPara;
		}

	public void setTimerPara(TimerPara para) 
		{
		this.timerPara=para;
		}

	/**
	 * Gibt eine Liste mit Daten zurück
	 * @return
	 */
	public ArrayList<DataRow> eaBoxData()
		{
		if (eaBoxDataList==null) eaBoxDataList=new ArrayList<DataRow>();
		return eaBoxDataList;
		}	

	/**
	 * Gibt eine Liste mit Daten für einen bestimmten Zeitraum zurück
	 * @param from
	 * @param till
	 * @return
	 */
	public ArrayList<DataRow> eaBoxData(long from, long till)
		{
		// With both bounds at zero the live list itself is returned, so changes to it affect the
		// device's data; otherwise the result is a new list.
		if (from==0 && till==0) return eaBoxData();
		ArrayList<DataRow> list=new ArrayList<DataRow>();
		
		for(DataRow r:eaBoxData())
			{
			// The lower bound is exclusive and the upper bound inclusive, so a row whose time
			// equals from is left out and one equal to till is kept.
			if (r.getTime()>from && r.getTime()<=till) list.add(r);
			}
		return list;
		}
	
	public void setTime(long time)
		{
		this.time=time;
		}
	
	public long getTime()
		{
		return time;
		}
	
	public void setLastPeriod(long time)
		{
		this.lastPeriod=time;
		}
	
	public long getLastPeriod()
		{
		return lastPeriod;
		}

	public void setFirstPeriod(long time)
		{
		this.firstPeriod=time;
		}
	
	public long getFirstPeriod()
		{
		return firstPeriod;
		}
	
	@Override
	public boolean isDirectable()
		{
		return true;
		}
	
	@Override
	public boolean isModemable()
    	{
    	return true;
    	}
	
	@Override
	public boolean isTCPable()
    	{
    	return true;
    	}
	
	public void setVersionNr(int versionNr)
		{
		this.versionNr=versionNr;
		}

	public int getVersionNr()
		{
		return versionNr;
		}
	
	public int getModus()
		{
		return modus;
		}
	
	public void setModus(int modus)
		{
		this.modus=modus;
		}
	
	/**
	 * Übernimmt nur gültige Daten, die älter als 15 Minuten sind
	 * @param para
	 */
	public void initData(EABoxPara para)
		{
		// Replaces the whole list rather than merging into it.
		eaBoxDataList=new ArrayList<DataRow>();
		DataRow row=null;
		EABoxData d=null;
		EABoxDayBlock b=null;
		// The cutoff is now minus 900000 ms; a block stamped exactly at the cutoff or later is
		// skipped because its interval may not be complete.
		long t=System.currentTimeMillis()-60000*15;
		
		for(EABoxDayBlock block:para.dayBlocks())
			{
			b=block;
			for(EABoxData data:b.eaBoxData())
				{
				d=data;
				if(!d.isOK() || d.getTime()>=t) continue;
				row=new DataRow(d.getTime(),8);
				// Each of the eight channel values goes into column 0 of row i.
				for(int i=0;i<8;i++) { row.setRow(i,0,d.getChannelValue(i));}
				eaBoxDataList.add(row);
				}
			}
		dataChanged(this,CHANGE_LP);
		}
	
	 public void initPeriodData(long from, long till, EABoxPara para)
		{
		lastEABoxDataList=new ArrayList<DataRow>();
		DataRow row=null;
		EABoxData d=null;
		
		byte[] b;
		// The payload is the packet minus its first 7 and last 2 bytes, so the packet must be at
		// least 9 bytes long; for 59 bytes, bytes 7 to 56 (50 bytes) are copied.
		byte[] data=para.getData();
		b=new byte[data.length-9];
		System.arraycopy(data,7,b,0,data.length-9);
		
		EABoxPeriodBlock block=new EABoxPeriodBlock(b);
		for(EABoxData data1:block.eaBoxData())
			{
			d=data1;
			// Same half-open range as eaBoxData(from,till): times must be greater than from and no
			// greater than till.
			if(!d.isOK() || d.getTime()<=from || d.getTime()>till) continue;
			row=new DataRow(d.getTime(),8);
			for(int i=0;i<8;i++) { row.setRow(i,0,d.getChannelValue(i));}
			// Each row goes both into the full list and into the list of this read only, so
			// lastEABoxData returns just the rows from the latest call.
			eaBoxData().add(row);
			lastEABoxDataList.add(row);
			}
		
		dataChanged(this, CHANGE_ADD_LP);
		}
	
	/**
	 * Gibt die Daten der letzten Zeitraum-Auslesung zurück
	 * @return
	 */
	public ArrayList<DataRow> lastEABoxData()
		{
		return lastEABoxDataList;
		}	
	
	public void initTime(EABoxPara para)
		{
		char year=' ';
		char month=' ';
		char day=' ';
		char hour=' ';
		char minute=' ';
		char second=' ';
		
		day=para.getByteAsChar(7);
		month=para.getByteAsChar(8);
		year=para.getByteAsChar(9);  
		// The year comes from two bytes as century times 100 plus year of century; bytes 20 and 24
		// give 20*100+24 = 2024.
		year=(char)(year*((char)100));
		year=((char)(year+para.getByteAsChar(10)));
		hour=para.getByteAsChar(11);
		minute=para.getByteAsChar(12);
		second=para.getByteAsChar(13);

		Calendar c=null;
		c=Toolbox.getGMTCalendar();
		c.set(Calendar.YEAR,year);
		// Calendar months start at 0, so a device month of 1 becomes Calendar month 0.
		c.set(Calendar.MONTH,month-(char)1);
		c.set(Calendar.DAY_OF_MONTH,day);
		c.set(Calendar.HOUR_OF_DAY,hour);
		c.set(Calendar.MINUTE,minute);
		c.set(Calendar.SECOND,second);
		
		// The device time is always read in GMT here, unlike the period bounds, which choose their
		// zone from byte 14.
		time=c.getTimeInMillis();
		dataChanged(this,CHANGE_TIME);
		}
	public void initFirstPeriod(EABoxPara para)
		{
		char year=' ';
		char month=' ';
		char day=' ';
		char hour=' ';
		char minute=' ';
		char second=' ';
		
		day=para.getByteAsChar(7);
		month=para.getByteAsChar(8);
		year=para.getByteAsChar(9);  
		year=(char)(year*((char)100));
		year=((char)(year+para.getByteAsChar(10)));
		hour=para.getByteAsChar(11);
		minute=para.getByteAsChar(12);
		second=para.getByteAsChar(13);
		
		Calendar c=null;
		// Byte 14 selects the zone: 0 reads the stamp in GMT, and any other value reads it in the
		// JVM's default zone through Calendar.getInstance().
		if((para.getByteAsChar(14)==(char)0))
			{
			c=Toolbox.getGMTCalendar();	
			}
		else
			{
			c=Calendar.getInstance();
			}
		
		c.set(Calendar.YEAR,year);
		c.set(Calendar.MONTH,month-(char)1);
		c.set(Calendar.DAY_OF_MONTH,day);
		c.set(Calendar.HOUR_OF_DAY,hour);
		c.set(Calendar.MINUTE,minute);
		c.set(Calendar.SECOND,second);
		firstPeriod=c.getTimeInMillis();
		
		dataChanged(this,CHANGE_FIRSTPERIOD);
		}
	
	public void initLastPeriod(EABoxPara para)
		{
		char year=' ';
		char month=' ';
		char day=' ';
		char hour=' ';
		char minute=' ';
		char second=' ';
		
		day=para.getByteAsChar(7);
		month=para.getByteAsChar(8);
		year=para.getByteAsChar(9);  
		year=(char)(year*((char)100));
		year=((char)(year+para.getByteAsChar(10)));
		hour=para.getByteAsChar(11);
		minute=para.getByteAsChar(12);
		second=para.getByteAsChar(13);
		
		Calendar c=null;
		// Same zone rule as initFirstPeriod: 0 means GMT, anything else the default zone.
		if(para.getByteAsChar(14)==(char)0)
			{
			c=Toolbox.getGMTCalendar();	
			}
		else
			{
			c=Calendar.getInstance();
			}
		
		c.set(Calendar.YEAR,year);
		c.set(Calendar.MONTH,month-(char)1);
		c.set(Calendar.DAY_OF_MONTH,day);
		c.set(Calendar.HOUR_OF_DAY,hour);
		c.set(Calendar.MINUTE,minute);
		c.set(Calendar.SECOND,second);
		lastPeriod=c.getTimeInMillis();
		
		dataChanged(this,CHANGE_LASTPERIOD);
		}
	
	/**
	 * 
	 * @param para
	 */
	public void initTimerData(EABoxPara para)
		{
		timerData=new TimerData();
		// One timer program is laid out at bytes 7 to 17 in this order: program number, start hour
		// and minute, end hour and minute, year, month, day of month, weekday, channel and on/off.
		timerData.setProgramNr(para.getByteAsChar(7));
		timerData.setStartHour(para.getByteAsChar(8));
		timerData.setStartMin(para.getByteAsChar(9));
		timerData.setEndHour(para.getByteAsChar(10));
		timerData.setEndMin(para.getByteAsChar(11));
		timerData.setYear(para.getByteAsChar(12));
		timerData.setMonth(para.getByteAsChar(13));
		timerData.setMonthDay(para.getByteAsChar(14));
		timerData.setWeekday(para.getByteAsChar(15));
		timerData.setChannel(para.getByteAsChar(16));
		timerData.setOnOff(para.getByteAsChar(17));
		dataChanged(this,CHANGE_TIMERDATA);
		}
	
	/**
	 * 
	 * @param para
	 */
	public void initTimerPara(EABoxPara para)
		{
		timerPara=new TimerPara();
		// Bytes 7 to 14 hold the power-on value for channels 0 to 7, and bytes 15 to 22 the input
		// state for the same channels.
		for(int i=7;i<15;i++)
			{
			timerPara.setPowerOn(i-7,para.getByteAsChar(i));
			}
		for(int i=15;i<23;i++)
			{
			timerPara.setInputState(i-15,para.getByteAsChar(i));
			}
		dataChanged(this,CHANGE_TIMERPARA);
		}
	
	public void write(String fileName,byte[] data)
		{
		try
			{
			// Overwrites any existing file; if an error occurs it is printed and not passed to the
			// caller.
			FileOutputStream file=new FileOutputStream(fileName);
			file.write(data);
			file.close();
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}
		}
	
	public void readLP(WriteListener w,ErrorListener er)
		{
		// Each call makes a new reader and replaces the stored one, so breakReading can only stop
		// the newest reader.
		eaBoxReader=new EABoxReader(this);
		BasicReader.startReader(w,er,eaBoxReader);
		}	
	
	public void breakReading()
		{
		if(eaBoxReader!=null) eaBoxReader.stopIt();
		if(eaBoxPeriodReader!=null) eaBoxPeriodReader.stopIt();
		}
	
	public void readLP(long from, long till, WriteListener w,ErrorListener er)
		{
		eaBoxPeriodReader=new EABoxPeriodReader(this,from,till);
		BasicReader.startReader(w,er,eaBoxPeriodReader);
		}

 	/**
 	 * Returns a 10-character hex string of five two-digit groups, with the value's bytes in their
 	 * written order in the last groups and "00" before them. For example "4660" becomes hex
 	 * "1234", giving "0000001234", and "255" gives "00000000ff". A null or non-numeric value
 	 * returns "".
 	 */
 	public String getHexString(String value)
		{
		String ret="";
		String[] s={"00","00","00","00","00"};
		if(value!=null)
			{	 		
	 		try
	 			{
	 			// Integer.parseInt accepts negative text, and toHexString then gives the
	 			// two's-complement form: "-1" becomes "ffffffff" and the result is "00ffffffff".
	 			ret=Integer.toHexString(Integer.parseInt(value));
	 			// Pads to an even length so the string splits into whole byte pairs; "fff" becomes
	 			// "0fff".
	 			if(ret.length()%2!=0) ret="0"+ret;
	 			for(int i=ret.length();i>1;i=i-2)
	 				{
	 				// Walks pairs from the right end: when i equals the length, the offset is 0
	 				// and the pair goes to s[4], then the next pair goes to s[3], and so on. Since
	 				// an int has at most 8 hex digits, only s[1] to s[4] can be filled.
	 				s[4-(ret.length()-i)/2]=ret.substring(i-2,i);
	 				}
	 			ret="";
	 			for(int i=0;i<5;i++)
	 				{
	 				ret=ret+s[i];
	 				}
	 			}
	 		catch(NumberFormatException e)
		 		{
	 			}
			}
		return ret;
		}
	
	/**
	 * Gibt eine Liste mit allen EventData-Paketen zurück.
	 * @return
	 */
	 public ArrayList<EABoxEventData> eaBoxEventData()
		{
		return eaBoxEventDataList;
		}	

	 /**
	  * Gibt eine Liste mit Daten zurück
	  * @return
	  */
	 public ArrayList<EABoxEventData> lastEABoxEventData()
	 	{
		if (lastEABoxEventDataList==null) lastEABoxEventDataList=new ArrayList<EABoxEventData>();
	 	return lastEABoxEventDataList;
	 	}	
		
	 /**
	  * Bilde die EventDatenliste
	  * @param para
	  * @return true wenn das Ende der Daten erreicht ist
	  */
	 public boolean initEventData(EABoxPara para)
 		{
		// Replaced on each call, so lastEABoxEventData reflects only this packet, while
		// eaBoxEventDataList keeps growing.
		lastEABoxEventDataList=new ArrayList<EABoxEventData>();
		boolean ready=false;
	 	EABoxEventData row=null;
	 	byte[] data;
		byte[] b;
		// The buffer is ten bytes long but only its first six are written for each record; the
		// last four stay zero.
		byte[] d=new byte[10];
		int failedCount=0;
		
		data=para.getData();
		// Same framing as initPeriodData: the first 7 and last 2 bytes are dropped, and the rest
		// is read in six-byte records.
		b=new byte[data.length-9];
		System.arraycopy(data,7,b,0,data.length-9);
		for(int i=0;i<b.length;i+=6)
			{
			System.arraycopy(b,i,d,0,6);
			row=new EABoxEventData(d);
			if(row.isOK())
				{
				eaBoxEventDataList.add(row);
				lastEABoxEventDataList.add(row);
				}
			else
				{
				failedCount++;
				// Invalid records are counted across the whole packet, not just in a row; the
				// fourth one stops parsing and marks the event data as finished, which is the
				// method's return value.
				if(failedCount>3)
					{
					ready=true;
					break;	
					}
				}
			}
		
		// Both lists are sorted again after each packet because new events are appended at the
		// end.
		sortByTime(eaBoxEventDataList);
		sortByTime(lastEABoxEventDataList);
	 	dataChanged(this,CHANGE_ADD_EVENT);
		 	return ready;
 		}
	 
	 /**
	  * Sortiere eine Liste nach Datum
	  * @param list
	  */
	public static synchronized void sortByTime(ArrayList<EABoxEventData> list)
		{
		Comparator<EABoxEventData> myComparator = new Comparator<EABoxEventData>()
			{
			@Override
			public int compare(EABoxEventData o1,  EABoxEventData o2)
				{
				int result=0;
				// Sorts newest first: for times 100 and 200, compare(100,200) is 200-100 = 100,
				// which is positive, so 200 comes before 100.
				result=o2.getTimeInt()-o1.getTimeInt();
				return result;
				}
			};
		// Static synchronized locks on the class, so only one list is sorted at a time across all
		// devices.
		Collections.sort(list, myComparator);
		}	
	
	/**
	 * Belegt die geräteabhängigen Variablen
	 */
	@Override
	public void init()
		{
		super.init();
		modus=getParaInt("Modus");
		isDST=getParaBoolean("IsDST");
		identifier=getParaString("Kennungstext");
		serialNr=getParaString("SerialNr");
		versionNr=getParaInt("VersionNr");
		updateFile=getParaString("UpdateFile");
		monitorMeterCount=getParaBoolean("MonitorMeterCount");
		saveRelaisState=getParaBoolean("SaveRelaisState");
		for(int i=0;i<8;i++)
			{
			meterName[i]=getParaString("MeterName"+i);
			// Unnamed channels get default names "Nr. 1" to "Nr. 8", using the 1-based channel
			// number.
			if(meterName[i]==null) meterName[i]="Nr. "+(i+1);
			}
		String f=null;
		for(int i=0;i<8;i++)
			{
			f=getParaString("MeterFactor"+i);
			if(f==null) meterFactor[i]=1.0;
			else meterFactor[i]=Double.parseDouble(f);
			}
		for(int i=0;i<8;i++)
			{
			meterCountMin[i]=getParaInt("MeterCountMin"+i);
			meterCountMax[i]=getParaInt("MeterCountMax"+i);
			}

		syncTime=getParaBoolean("SyncTime",true);
		maxTimeOut=getParaLongDefaultOnZero("maxTimeOut",12000);
		// Always 1400 ms here, whatever dataTimeOut was saved; the stored value is written by save
		// but not read back.
		dataTimeOut=(long)(1400);
		startTimeOut=getParaLongDefaultOnZero("startTimeOut",7000);
		// A stored zero falls back to 500 ms, not the field's initial 100.
		updateTimeOut=getParaLongDefaultOnZero("updateTimeOut",500);
		}

	/**
	 * Speichert alle Daten
	 */
	@Override
	public synchronized void save()  throws Exception
		{
		// A deleted device is never written back to disk.
		if(isDeleted) return;
		OutputStreamWriter f=null;
		boolean written=false;
		try 
			{

			Charset charSet=Toolbox.getDefaultCharset();
			CharsetEncoder encoder=charSet.newEncoder();

			FileOutputStream fo=new FileOutputStream(getTempFile());
			f=new OutputStreamWriter(fo,encoder);
			HashMap<String,Object> map=new HashMap<String,Object>();
			map.put("Modus",modus);
			map.put("IsDst",isDST);
			map.put("MonitorMeterCount",monitorMeterCount);
			map.put("Kennungstext",nvl(identifier));
			map.put("SerialNr",nvl(serialNr));
			map.put("VersionNr",versionNr);
			map.put("SaveRelaisState",saveRelaisState);

			for(int i=0;i<8;i++)
				{			
				map.put("MeterName"+i,meterName[i]);
				map.put("MeterCountMin"+i,meterCountMin[i]);
				map.put("MeterCountMax"+i,meterCountMax[i]);
				}
			for(int i=0;i<8;i++)
				{
				map.put("MeterFactor"+i,meterFactor[i]);
				}
			map.put("UpdateFile",nvl(updateFile));
			map.put("maxTimeOut",maxTimeOut);
			map.put("dataTimeOut",dataTimeOut);
			map.put("startTimeOut",startTimeOut);
			map.put("updateTimeOut",updateTimeOut);
			map.put("SyncTime",syncTime);
			
			// Settings are written to a temporary file first, so a failure part way through leaves
			// the existing file untouched.
			super.save(f,map);
			written=true;
			}
		catch(Exception e)
			{
			e.printStackTrace();	
			}
		finally
			{
			// The writer is closed before the rename below, so the temporary file's length
			// reflects all the data written.
			if(f!=null) f.close(); 
			}
		try
			{
			// The main file is replaced only after a complete, non-empty write.
			if(written && getTempFile().exists() && getTempFile().length()>0)
				{
				if(getFile().exists()) getFile().delete();
				getTempFile().renameTo(getFile());
				}
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}
		}

	@Override
	public void ringReceived()
		{		
		}

	public File getRawDataFile()
		{
		File file=null;
		file=new File(Toolbox.getWorkPath()+File.separator+"data");
		// Creates the data folder under the work path if it does not exist yet.
		if(!file.exists()) file.mkdir();
		// One archive per calendar year: the name is the current year, an underscore, the device
		// name and ".zip".
		file=new File(Toolbox.getWorkPath()+File.separator+"data"+File.separator+Toolbox.getCurrentTimeString("yyyy_")+this.getName()+".zip");
		return file;
		}
	
	public boolean[] getRelaisFlags()
		{
		return relaisFlags;
		}

	public void setRelaisFlags(boolean[] flags)
		{
		// Stores the caller's array itself, so later changes to it change the device's flags.
		this.relaisFlags=flags;
		}
	
	/**
	 * Setzt die Relais-Flags aus den unteren 8 Bits von flag
	 */
	public void setRelaisFlags(int flag)
		{
		// Bit i of flag sets relaisFlags[i]; 0x05 sets channels 0 and 2 and clears the other six,
		// and bits above 7 are ignored.
		for(int i=0;i<8;i++)
			{
			relaisFlags[i]=false;
			if(((flag >> i) & 1)>0) relaisFlags[i]=true;
			}
		}
	
	public boolean[] getInputFlags()
		{
		return inputFlags;
		}

	public void setInputFlags(boolean[] flags)
		{
		this.inputFlags=flags;
		}

	public boolean[] getSynchronFlags()
		{
		return synchronFlags;
		}

	public void setSynchronFlags(boolean[] flags)
		{
		this.synchronFlags=flags;
		}
	
	public int[] getMeterCount()
		{
		return meterCount;
		}

	public void setMeterCount(int[] meterCount)
		{
		this.meterCount=meterCount;
		}

	public int[] getMeterCountMin()
		{
		return meterCountMin;
		}

	public void setMeterCountMin(int[] meterCountMin)
		{
		this.meterCountMin=meterCountMin;
		}

	public int[] getMeterCountMax()
		{
		return meterCountMax;
		}

	public void setMeterCountMax(int[] meterCountMax)
		{
		this.meterCountMax=meterCountMax;
		}
	
	public String getIdentifier()
		{
		return identifier;
		}

	public void setIdentifier(String identifier)
		{
		this.identifier=identifier;
		}
	
	public String getSerialNr()
		{
		return serialNr;
		}

	public void setSerialNr(String serialNr)
		{
		this.serialNr=serialNr;
		}
	
	public int[] getTemperature()
		{
		return temperature;
		}

	public void setTemperature(int[] temperature)
		{
		this.temperature=temperature;
		}
	
	@Override
	public void close(PortOwner portOwner)
		{
		// Readers are stopped before the port is released by the base class.
		if(eaBoxReader!=null) eaBoxReader.stopIt();
		if(eaBoxPeriodReader!=null) eaBoxPeriodReader.stopIt();
		super.close(portOwner);
		}
	
	/**
	 * @return the meterName
	 */
	public String[] meterNames() 
		{
		return meterName;
		}

	/**
	 * @return the meterFactor
	 */
	public double[] meterFactors() 
		{
		return meterFactor;
		}

	/**
	 * @return the monitorMeterCount
	 */
	public boolean isMonitorMeterCount() 
		{
		return monitorMeterCount;
		}

	/**
	 * @param monitorMeterCount the monitorMeterCount to set
	 */
	public void setMonitorMeterCount(boolean monitorMeterCount) 
		{
		this.monitorMeterCount = monitorMeterCount;
		}
	
	/**
	 * @return the saveRelaisState
	 */
	public boolean isSaveRelaisState() 
		{
		return saveRelaisState;
		}

	/**
	 * @param saveRelaisState the saveRelaisState to set
	 */
	public void setSaveRelaisState(boolean saveRelaisState) 
		{
		this.saveRelaisState = saveRelaisState;
		}
	
	/**
	 * @return the maxTimeOut
	 */
	public long getMaxTimeOut() 
		{
		return maxTimeOut;
		}

	/**
	 * @param maxTimeOut the maxTimeOut to set
	 */
	public void setMaxTimeOut(long maxTimeOut) 
		{
		// Values of zero or below are ignored and the current timeout is kept; the other timeout
		// setters below follow the same rule.
		if(maxTimeOut>0) this.maxTimeOut = maxTimeOut;
		}
	
	/**
	 * @return the dataTimeOut
	 */
	public long getDataTimeOut() 
		{
		return dataTimeOut;
		}

	/**
	 * @param dataTimeOut the dataTimeOut to set
	 */
	public void setDataTimeOut(long dataTimeOut) 
		{
		if(dataTimeOut>0) this.dataTimeOut = dataTimeOut;
		}
	
	/**
	 * @return the startTimeOut
	 */
	public long getStartTimeOut() 
		{
		return startTimeOut;
		}

	/**
	 * @param startTimeOut the startTimeOut to set
	 */
	public void setStartTimeOut(long startTimeOut) 
		{
		if(startTimeOut>0)this.startTimeOut = startTimeOut;
		}
	
	/**
	 * @return the updateTimeOut
	 */
	public long getUpdateTimeOut() 
		{
		return updateTimeOut;
		}

	/**
	 * @param updateTimeOut the updateTimeOut to set
	 */
	public void setUpdateTimeOut(long updateTimeOut) 
		{
		if(updateTimeOut>0) this.updateTimeOut = updateTimeOut;
		}

	/**
	 * @return the watchdogTimeouts
	 */
	public int[] getWatchdogTimeouts() 
		{
		return watchdogTimeouts;
		}

	/**
	 * @param watchdogTimeouts the watchdogTimeouts to set
	 */
	public void setWatchdogTimeouts(int[] watchdogTimeouts) 
		{
		// The array is stored as given, without checking that it has eight entries.
		this.watchdogTimeouts = watchdogTimeouts;
		}

	/**
	 * @return the watchdogFallBacks
	 */
	public int[] getWatchdogFallBacks() 
		{
		return watchdogFallBacks;
		}

	/**
	 * @param watchdogFallBacks the watchdogFallBacks to set
	 */
	public void setWatchdogFallBacks(int[] watchdogFallBacks) 
		{
		this.watchdogFallBacks = watchdogFallBacks;
		}
	}
