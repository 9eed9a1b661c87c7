/*
 * Models a GSM unit on top of BasicDevice: init loads its settings from stored parameters, save
 * writes them back, and initTime, initFirstPeriod and initLastPeriod decode timestamps from
 * GSMPara frames. Methods that load data (initParaData, addParaData, initTelephone and the
 * timestamp decoders) report through dataChanged with a CHANGE_ code, which the override also
 * keeps in dataChangedType. On ports with port control, open sends "send transparent" and close
 * sends "stop transparent". Each is followed by a GSMRelaisWriter run, and the method waits for
 * its outcome by polling dataChangedType.
 */
package torronex.Device.GSM;

import torronex.Address;
import torronex.DataRow;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.GSM.Reader.GSMRelaisReader;
import torronex.Device.GSM.Writer.GSMRelaisWriter;
import torronex.IPortControl;
import torronex.Modem;
import torronex.Port;
import torronex.PortControl;
import torronex.PortOwner;
import torronex.TCPPort;
import torronex.Tools.DataChangeListener;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class GSMDevice extends BasicDevice implements DataChangeListener
{
	/**
	 * Change codes passed to dataChanged; open treats anything other than CHANGE_DATA_WRITE at the
	 * end of its wait as a failed relais write.
	 */
	public static final int CHANGE_LP = 10;
	public static final int CHANGE_TIME = 11;
	public static final int CHANGE_FIRSTPERIOD = 12;
	public static final int CHANGE_LASTPERIOD = 13;
	public static final int CHANGE_ADD_LP = 14;
	public static final int CHANGE_VERSIONNR = 15;
	public static final int CHANGE_DEL_PERIOD = 16;
	public static final int CHANGE_FLAG_RELAIS = 17;
	public static final int CHANGE_FLAG_INPUT = 18;
	public static final int CHANGE_FLAG_SYNCHRON = 19;
	public static final int CHANGE_METERCOUNT = 20;
	public static final int CHANGE_DEL_METERCOUNT = 21;
	public static final int CHANGE_IDENTIFIER = 22;
	public static final int CHANGE_ADDRESS = 23;
	public static final int CHANGE_DATA_WRITE = 24;
	public static final int CHANGE_TEMP = 25;
	public static final int CHANGE_ADD_SMS = 26;
	public static final int CHANGE_PARA = 30;
	public static final int CHANGE_ADD_PARA = 31;
	public static final int CHANGE_TELEPHONE = 32;

	/**
	 * Set by a transparent open and by close; close checks for non-null to decide whether
	 * transparent mode must be switched off.
	 */
	GSMRelaisWriter gsmRelaisWriter = null;
	ArrayList<DataRow> mslDataList = null;
	ArrayList<DataRow> mslLastDataList = null;
	ArrayList<ParaData> paraDataList = null;
	String[] telephone = null;

	boolean readData = true;
	int modus = 0;
	byte[] fwData = null;
	String passWord = "00000000";
	String identNr = "";
	String manufactor = "";
	String generation = "";
	String medium = "";
	String accessMeter = "";
	String status = "";
	String signatur = "";
	int versionNr = 0;
	boolean isDST = false;
	long time = 0;
	long firstPeriod = 0;
	long lastPeriod = 0;
	/**
	 * Eight slots each; open and close clear every relais flag, and close sets slot 1 alone before
	 * starting a GSMRelaisWriter.
	 */
	boolean[] relaisFlags = new boolean[8];
	boolean[] inputFlags = new boolean[8];
	boolean[] synchronFlags = new boolean[8];
	int[] meterCount = new int[8];
	int temperature[] = new int[8];
	String identifier = null;
	String serialNr = null;
	boolean useEventMemory = false;

	protected GSMDevice(Address address,BasicDevice parentDevice)
	{
		super(address,parentDevice);
		init();
		deviceType = DEVICE_GSM;
	}

	public GSMDevice(File file,HashMap<String,String> paraMap) throws Exception
	{
		super(file,paraMap);
		init();
		// Clearing empties the caller's map as well; setting the parameter to null only affects
		// this local reference.
		paraMap.clear();
		paraMap = null;
		deviceType = DEVICE_GSM;
	}
	
	@Override
	public int getMaxTimeOutErrors()
	{
		return 5;
	}

	@Override
	public String getDeviceTypeName()
	{
		String ret = null;
		ret = "GSM 02";
		return ret;
	}

	/**
	 * When passed as GSMData's tempChannelpos, this makes channels 0 to 3 decode low byte first
	 * and channels 4 to 7 high byte first.
	 */
	public int getTempChannelPos()
	{
		return 4;
	}
	
	@Override
	public boolean needDeviceAddress()
	{
		return true;
	}

	/**
	 * If the constructor throws, the trace is printed and null is returned; if naming or listing
	 * throws, the device is returned but is not in list().
	 */
	public static GSMDevice createDevice(Address address,BasicDevice parentDevice,String name)
	{
		GSMDevice d = null;
		try
		{
			d = new GSMDevice(address,parentDevice);
			d.setName(name);
			list().add(d);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return d;
	}

	/**
	 * Replaces the contents of the existing list object and then reports CHANGE_PARA.
	 */
	public void initParaData(ArrayList<ParaData> list)
	{
		paraData().clear();
		paraData().addAll(list);
		dataChanged(this,CHANGE_PARA);
	}


	public void addParaData(ParaData paraData)
	{
		paraData().add(paraData);
		dataChanged(this,CHANGE_ADD_PARA);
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

	public void setPassword(String pw)
	{
		passWord = pw;
	}
	
	public String getPassword()
	{
		return passWord;
	}

	public int getModus()
	{
		return modus;
	}
	
	public void setModus(int m)
	{
		modus = m;
	}

	public void setVersionNr(int v)
	{
		versionNr = v;
	}
	
	public int getVersionNr()
	{
		return versionNr;
	}

	public long getTime()
	{
		return time;
	}
	
	public void setTime(long l)
	{
		time = l;
	}

	public boolean isDST()
	{
		return isDST;
	}
	

	/**
	 * Overwrites the named file with data; errors are printed and not passed on.
	 */
	public void write(String s,byte[] data)
	{
		try
		{
			FileOutputStream file = new FileOutputStream(s);
			file.write(data);
			file.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the number's hex digits in byte pairs ending at the last pair, most significant
	 * first, padded in front with "00" to 10 digits. For example, "4660" (hex 1234) gives
	 * "0000001234" and "255" gives "00000000ff". Null or non-numeric input returns "".
	 */
	public String getHexString(String value)
	{
		String ret = "";
		String[] s = {"00","00","00","00","00"};
		if(value!=null)
		{
			try
			{
				ret = Integer.toHexString(Integer.parseInt(value));
				// An odd digit count gets a leading zero so the digits split into whole byte
				// pairs; negative input yields eight two's-complement digits, e.g. "-1" gives
				// "00ffffffff".
				if(ret.length()%2!=0)
					ret = "0"+ret;
				// Pairs are taken from the right: for "1234", i=4 puts "34" into s[4] and i=2 puts
				// "12" into s[3].
				for(int i=ret.length();i>1;i-=2)
					s[4-(ret.length()-i)/2] = ret.substring(i-2,i);
				ret = "";
				for(int i=0;i<5;i++)
					ret += s[i];
			}
			catch(NumberFormatException ne)
			{
			}
		}
		return ret;
	}


	/**
	 * Both constructors call this after BasicDevice is set up; telephone slots 0 to 3 are filled
	 * from Telephone_0 to Telephone_3.
	 */
	@Override
	public void init()
	{
		super.init();
		passWord = getParaString("Password");
		modus = getParaInt("Modus");
		isDST = getParaBoolean("IsDST");
		identifier = getParaString("Kennungstext");
		serialNr = getParaString("SerialNr");
		versionNr = getParaInt("VersionNr");
		useEventMemory = getParaBoolean("UseEventMemory");
		telephone()[0] = getParaString("Telephone_0");
		telephone()[1] = getParaString("Telephone_1");
		telephone()[2] = getParaString("Telephone_2");
		telephone()[3] = getParaString("Telephone_3");
	}
	
	@Override
	public synchronized void save() throws Exception
	{
		// A deleted device is never written. Errors are printed and rethrown, and the writer is
		// closed in finally.
		if(!isDeleted)
		{
			OutputStreamWriter f = null;
			try
			{
				Charset charSet = Toolbox.getDefaultCharset();
				CharsetEncoder encoder = charSet.newEncoder();
				FileOutputStream fo = new FileOutputStream(getFile());
				f = new OutputStreamWriter(fo,encoder);

				// Only the GSM-specific keys are collected here; super.save receives them together
				// with the writer.
				HashMap<String,Object> map = new HashMap<String,Object>();
				map.put("Modus",modus);
				map.put("IsDst",isDST);
				map.put("Kennungstext",nvl(identifier));
				map.put("SerialNr",nvl(serialNr));
				map.put("VersionNr",versionNr);
				map.put("Password",nvl(passWord));
				map.put("UseEventMemory",useEventMemory);
				for(int i=0;i<telephone().length;i++)
					map.put("Telephone_"+i,telephone[i]);
				super.save(f,map);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				throw e;
			}
			finally
			{
				if(f!=null)
					f.close();
			}
		}
	}

	@Override
	public void ringReceived()
	{
	}

	/**
	 * Makes sure the data folder under the work path exists and returns a zip in it named from the
	 * current time as yyyy_ plus the device name, so each year gets its own file. The zip itself
	 * is not created, and mkdir makes only the last folder level.
	 */
	public File getRawDataFile()
	{
		File file = null;
		file = new File(Toolbox.getWorkPath()+File.separator+"data");
		if(!file.exists())
			file.mkdir();
		file = new File(Toolbox.getWorkPath()+File.separator+"data"+File.separator+Toolbox.getCurrentTimeString("yyyy_")+getName()+".zip");
		return(file);
	}
	
	/**
	 * Frame bytes 7 to 13 hold day, month, a century byte and a two-digit year byte combined as
	 * century*100+year, then hour, minute and second. The result is always read as GMT, stored in
	 * time and reported as CHANGE_TIME.
	 */
	public void initTime(GSMPara para)
	{
		char year = 0,month = 0,day = 0,hour = 0,minute = 0,second = 0;
		day = para.getByteAsChar(7);
		month = para.getByteAsChar(8);
		year = para.getByteAsChar(9);
		year = (char)(year*100+para.getByteAsChar(10));
		hour = para.getByteAsChar(11);
		minute = para.getByteAsChar(12);
		second = para.getByteAsChar(13);
		Calendar c = null;
		c = Toolbox.getGMTCalendar();
		c.set(Calendar.YEAR,year);
		// Calendar months start at 0, so the frame's month is reduced by 1.
		c.set(Calendar.MONTH,month-1);
		c.set(Calendar.DATE,day);
		c.set(Calendar.HOUR_OF_DAY,hour);
		c.set(Calendar.MINUTE,minute);
		c.set(Calendar.SECOND,second);
		time = c.getTimeInMillis();
		dataChanged(this,CHANGE_TIME);
	}


	/**
	 * Same byte layout as initTime, but byte 14 chooses the zone: 0 means GMT, any other value the
	 * JVM default zone; the result goes to firstPeriod.
	 */
	public void initFirstPeriod(GSMPara para)
	{
		char year = 0,month = 0,day = 0,hour = 0,minute = 0,second = 0;
		day = para.getByteAsChar(7);
		month = para.getByteAsChar(8);
		year = para.getByteAsChar(9);
		year = (char)(year*100+para.getByteAsChar(10));
		hour = para.getByteAsChar(11);
		minute = para.getByteAsChar(12);
		second = para.getByteAsChar(13);
		Calendar c = null;
		if(para.getByteAsChar(14)==0)
			c = Toolbox.getGMTCalendar();
		else
			c = Calendar.getInstance();
		c.set(Calendar.YEAR,year);
		c.set(Calendar.MONTH,month-1);
		c.set(Calendar.DATE,day);
		c.set(Calendar.HOUR_OF_DAY,hour);
		c.set(Calendar.MINUTE,minute);
		c.set(Calendar.SECOND,second);
		firstPeriod = c.getTimeInMillis();
		dataChanged(this,CHANGE_FIRSTPERIOD);
	}

	/**
	 * Decodes like initFirstPeriod, with byte 14 choosing the zone, and stores lastPeriod.
	 */
	public void initLastPeriod(GSMPara para)
	{
		char year = 0,month = 0,day = 0,hour = 0,minute = 0,second = 0;
		day = para.getByteAsChar(7);
		month = para.getByteAsChar(8);
		year = para.getByteAsChar(9);
		year = (char)(year*100+para.getByteAsChar(10));
		hour = para.getByteAsChar(11);
		minute = para.getByteAsChar(12);
		second = para.getByteAsChar(13);
		Calendar c = null;
		if(para.getByteAsChar(14)==0)
			c = Toolbox.getGMTCalendar();
		else
			c = Calendar.getInstance();
		c.set(Calendar.YEAR,year);
		c.set(Calendar.MONTH,month-1);
		c.set(Calendar.DATE,day);
		c.set(Calendar.HOUR_OF_DAY,hour);
		c.set(Calendar.MINUTE,minute);
		c.set(Calendar.SECOND,second);
		lastPeriod = c.getTimeInMillis();
		dataChanged(this,CHANGE_LASTPERIOD);
	}

	/**
	 * Flag and counter arrays are returned and stored by reference, so changes on either side are
	 * shared.
	 */
	public boolean[] getRelaisFlags()
	{
		return relaisFlags;
	}

	public void setRelaisFlags(boolean[] flags)
	{
		relaisFlags = flags;
	}

	public boolean[] getInputFlags()
	{
		return inputFlags;
	}

	public void setInputFlags(boolean[] flags)
	{
		inputFlags = flags;
	}

	public void setLastPeriod(long l)
	{
		lastPeriod = l;
	}
	
	public long getLastPeriod()
	{
		return lastPeriod;
	}

	public void setFirstPeriod(long l)
	{
		firstPeriod = l;
	}
	
	public long getFirstPeriod()
	{
		return firstPeriod;
	}

	public boolean[] getSynchronFlags()
	{
		return synchronFlags;
	}

	public void setSynchronFlags(boolean[] flags)
	{
		synchronFlags = flags;
	}

	public int[] getMeterCount()
	{
		return meterCount;
	}

	public void setMeterCount(int[] i)
	{
		meterCount = i;
	}

	public int[] getTemperature()
	{
		return temperature;
	}

	public void setTemperature(int[] i)
	{
		temperature = i;
	}

	public String getIdentifier()
	{
		return identifier;
	}
	
	public void setIdentifier(String s)
	{
		identifier = s;
	}

	public String getSerialNr()
	{
		return serialNr;
	}
	
	public void setSerialNr(String s)
	{
		serialNr = s;
	}

	/**
	 * Created lazily so paraData() never returns null.
	 */
	public ArrayList<ParaData> paraData()
	{
		if(paraDataList==null)
			paraDataList = new ArrayList<ParaData>();
		return paraDataList;
	}

	/**
	 * Appends 32 empty entries numbered 0 to 31 without clearing existing ones, then reports
	 * CHANGE_PARA.
	 */
	public void initDefaultParaData()
	{
		for(int i=0;i<=31;i++)
		{
			ParaData s = new ParaData(i,"","","","");
			paraData().add(s);
		}
		dataChanged(this,CHANGE_PARA);
	}

	/**
	 * Lazily creates the four slots that init fills and save writes.
	 */
	public String[] telephone()
	{
		if(telephone==null)
			telephone = new String[4];
		return telephone;
	}

	/**
	 * Always starts from four fresh slots; list must hold at most four entries, and slots past
	 * list.length stay null.
	 */
	public void initTelephone(String[] list)
	{
		telephone = new String[4];
		for(int i=0;i<list.length;i++)
			telephone[i] = list[i];
		dataChanged(this,CHANGE_TELEPHONE);
	}

	/**
	 * Last change code seen by dataChanged; open and close reset it to 0 and then poll it while a
	 * writer runs.
	 */
	int dataChangedType = 0;

	/**
	 * Registers this device as error, receive and write listener, then opens the port with what
	 * its type needs: the telephone number for a modem, the TCP address for a TCP port, otherwise
	 * a "baud:bits:1:parity" string.
	 */
	@Override
	public int open(PortOwner owner)
	{
		getPort().setPortOwner(owner);
		getPort().setErrorListener(this);
		getPort().setReceiveListener(this);
		getPort().setWriteListener(this);
		int ret = 0;
		if(getPort() instanceof Modem)
		{
			ret = getPort().open(owner,getTelephone());
			((Modem)getPort()).setCurrentdevice(this);
		}
		else if(getPort() instanceof TCPPort)
		{
			Debug.pe("open device TCP : "+getPort().getName()+" Address: "+getTCPAddress());
			ret = getPort().open(owner,getTCPAddress());
		}
		else
		{
			ret = getPort().open(owner,getBaud()+":"+getBit()+":1:"+getParity());
			// On a port with port control, the device is switched to transparent mode and the
			// relais writer must confirm with CHANGE_DATA_WRITE, or -1 is returned.
			if(ret == Port.PORT_OK && getPort() instanceof IPortControl)
			{
				write(this,"send transparent\n");
				for(int i=0;i<relaisFlags.length;i++)
					relaisFlags[i] = false;
				dataChangedType = 0;
				gsmRelaisWriter = new GSMRelaisWriter(this,2);
				BasicReader.startReader(this,this,gsmRelaisWriter);
				// At most 100 polls of 200 ms, about 20 seconds; any non-zero code ends the wait,
				// but only CHANGE_DATA_WRITE counts as success.
				int count = 0;
				// wait until the relais writer reports a result
				while(dataChangedType == 0 && count++<100)
				{
					try
					{
						Thread.sleep(200);
					}
					catch(InterruptedException e)
					{
					}
				}
				if(dataChangedType != CHANGE_DATA_WRITE)
					ret = -1;
				relaisFlags[1] = false;
			}
		}
		return ret;
	}

	/**
	 * Runs the same transparent-mode handshake as open(PortOwner) after the base open, on ports
	 * implementing PortControl.
	 */
	@Override
	public int open(PortOwner owner, String address)
	{
		int ret = super.open(owner, address);
		if(ret == Port.PORT_OK && getPort() instanceof PortControl)
		{
			write(this,"send transparent\n");
			for(int i=0;i<relaisFlags.length;i++)
				relaisFlags[i] = false;
			dataChangedType = 0;
			gsmRelaisWriter = new GSMRelaisWriter(this,2);
			BasicReader.startReader(this,this,gsmRelaisWriter);
			int count = 0;
			while(dataChangedType == 0 && count++<100)
			{
				try
				{
					Thread.sleep(200);
				}
				catch(InterruptedException e)
				{
				}
			}
			if(dataChangedType != CHANGE_DATA_WRITE)
				ret = -1;
			relaisFlags[1] = false;
		}
		return ret;
	}


	/**
	 * Forwards the change and stores its code so the polling loops in open and close can see the
	 * writer's result.
	 */
	@Override
	public void dataChanged(Object source,int type)
	{
		super.dataChanged(source,type);
		dataChangedType = type;
	}
	
	/**
	 * Acts only if an open started a relais writer: it sends "stop transparent", sets relais slot
	 * 1 alone and runs a new writer, waiting at most 10 polls of 200 ms without checking the
	 * result. A GSMRelaisReader then gets 200 ms before slot 1 is cleared and the base close runs.
	 */
	@Override
	public void close(PortOwner portOwner)
	{
		if(gsmRelaisWriter != null && getPort() instanceof PortControl)
		{
			write(this,"stop transparent\n");
			for(int i=0;i<relaisFlags.length;i++)
				relaisFlags[i] = false;
			relaisFlags[1] = true;
			dataChangedType = 0;
			gsmRelaisWriter = new GSMRelaisWriter(this,2);
			BasicReader.startReader(this,this,gsmRelaisWriter);
			int count = 0;
			while(dataChangedType == 0 && count++<10)
			{
				try
				{
					Thread.sleep(200);
				}
				catch(InterruptedException e)
				{
				}
			}
			GSMRelaisReader gsmRelaisReader = new GSMRelaisReader(this);
			BasicReader.startReader(this,this,gsmRelaisReader);
			try
			{
				Thread.sleep(200);
			}
			catch(InterruptedException e)
			{
			}
			relaisFlags[1] = false;
		}
		super.close(portOwner);
	}
}
