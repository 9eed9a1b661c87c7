package torronex.Device.EHZ;

import torronex.Address;
import torronex.ControlChars;
import torronex.Device.Common.BasicDevice;
import torronex.Tools.LineReader;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class EHZDevice extends BasicDevice implements ControlChars {

	public static final int CHANGE_VL=11;


	ArrayList<VLData> vlDataList=null;

	byte[] fwData=null;

	boolean timeOK=false;
	int defaultPeriod=900;

	protected EHZDevice(Address address, BasicDevice parentDevice) {
		super(address,parentDevice);
		init();
		deviceType=DEVICE_EHZ_EDL;
	}

	/**
	 * Constructor for DeviceObject
	 */
	public EHZDevice(File file,HashMap<String, String> paraMap) throws Exception {
		super(file,paraMap);
		init();
		paraMap.clear();paraMap=null;
		deviceType=DEVICE_EHZ_EDL;
	}

	/**
	 * Max Time out Errors
	 * @return
	 */
	public int getMaxTimeOutErrors() {
		return 5;

	}

	/**
	 * getDeviceTypeName
	 * @return
	 */
	public String getDeviceTypeName() {
		String ret=null;
		ret="EHZ EDL";
		return ret;
	}

	/**
	 * Need Device Address ?
	 * @return
	 */
	public boolean needDeviceAddress() {
		return false;
	}

	/**
	 * Create a new device
	 * @param address
	 * @param parentDevice
	 * @param name
	 * @return
	 */
	public static EHZDevice createDevice(Address address,BasicDevice parentDevice,String name) {
		EHZDevice d=null;
		try {
			 d=new  EHZDevice(address, parentDevice);
			 d.setName(name);
			 BasicDevice.list().add(d);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return d;
	}

	/**
	 * Is the device directable
	 * @return
	 */
	public boolean isDirectable() {
		return true;
	}

	/**
	 * Device can modem calling
	 */
	public boolean isModemable() {
		return true;
	}

	/**
	 * Device is directly connectible over TCP/IP
	 * @return
	 */
	public boolean isTCPable() {
		return true;
	}

	/**
	 * @return
	 */
	public ArrayList<VLData> vlData() {
		return vlDataList;
	}

	public void initVL(byte[] data) {
		VLLineParser p=new VLLineParser();
		String myData=new String(data);

		int pos1=myData.indexOf("!");
		if(pos1>=0) {
			int pos2=myData.indexOf("!",pos1+1);
			if(pos2>=0) {
				myData=myData.substring(pos1,pos2);

				LineReader reader=new LineReader(myData);
				String line=null;
				int channelNr=0;

				while ((line=reader.next())!=null) {
					line=line.trim();

					channelNr=p.addData(channelNr,line);
			    }
		  	}
		 }
		 vlDataList=new ArrayList<VLData>(p.data());
		 dataChanged(this,CHANGE_VL);
	}

	/**
	 * Translate an integer Value in hex
	 * @return
	 */
	public String getHexString(String value) {
		String ret="";
		String s[]={"00","00","00","00","00"};

		if(value!=null) {
			try {
				ret=Integer.toHexString(Integer.parseInt(value));
				if(ret.length()%2!=0)ret="0"+ret;
				for(int i=ret.length();i>1;i-=2) {
					s[4-(ret.length()-i)/2]=ret.substring(i-2,i);
				}
				ret="";
				for(int i=0;i<5;i++) {
					ret+=s[i];
				}
				return ret;
			} catch (NumberFormatException ex) {

			}
		}
		return ret;
	}


	/**
	 * init the object
	 */
	public void init() {
		super.init();
	}

	/**
	 * save Device
	 * @exception Exception
	 */
	public synchronized void save() throws Exception {
		OutputStreamWriter f=null;
		if(getName()==null || getName().trim().length()==0) throw new Exception("Name is null");
		if(!isDeleted) {
			try {
				Charset charSet=Toolbox.getDefaultCharset();
				CharsetEncoder encoder = charSet.newEncoder();

				FileOutputStream fo = new FileOutputStream(getTempFile());
				f=new OutputStreamWriter(fo,encoder);

	  			HashMap<String, Object> map=new HashMap<String, Object> ();
	  			// now we will write all Data into the file
            	super.save(f,map);
			} catch (Exception ex) {
				ex.printStackTrace();
				throw ex;
			} finally {
				if(f!=null) f.close();
			}
			// Start Save to real file
			try {
				if( getTempFile().exists() && getTempFile().length()>0) {
					if( getFile().exists() ) {
						getFile().delete();
					}
					getTempFile().renameTo(getFile());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Calc Check Sum for Messages
	 * @param byBuf
	 * @param From
	 * @param Cnt
	 * @param Mode 0 = sum, 1 = xor
	 * @return
	 */
	public char calcCheckSum (byte[] byBuf,int From,int Cnt, int Mode)
	{
		short sCheckSum = 0;
		//--- Für vorhandenen Datenbereich
		switch (Mode)
		{
		case 0:
			while (Cnt-- > 0)
		    {
		      sCheckSum += (short)(0xFF & byBuf[From++]);
		    }// Ende while Cnt
			sCheckSum = (short)(0xFF & sCheckSum);
			break;

		case 1:
			while (Cnt-- > 0)
		    {
		      sCheckSum ^= (short)(0xFF & byBuf[From++]);
		    }// Ende while Cnt
			sCheckSum = (short)(0xFF & sCheckSum);

			break;
		}
		return (char) sCheckSum;

	}// Ende calcCheckSum()


	/**
	 * create an Answer char Sequence
	 * @param Baudrate
	 * @param Mode
	 * @return
	 */
	public String createACK(char Baudrate,char Mode) {
		StringBuffer sb=new StringBuffer();
		sb.append('\u0006');
		sb.append('0');
		sb.append(Baudrate);// Baudrate
		sb.append(Mode); // Mode : Control Sequenz
		sb.append("\r\n");
		return sb.toString();
	}

	/**
	 * create an baudrate value from char
	 * @param BaudrateChar
	 * @return
	 */
   protected int getBaudrate(char BaudrateChar) {


	switch (BaudrateChar)
	{
		case 'A': case '1':
			return 600;

		case 'B': case '2':
		  return 1200;

		case 'C': case '3':
		  return 2400;

		case 'D': case '4':
		  return 4800;

		case 'E': case '5':
		  return 9600;

		case 'F': case '6':
			return 19200;

		// 300 Baud
		case '0':
		default:
		  return 300;

	}
}

   /**
    * replace some Strings
    * @param text
    * @return
    */
	public String replace(String text) {
		String ret="";
		if(text!=null) {
			ret=text.replaceAll("\u0001","<SOH>");
			ret=ret.replaceAll("\u0002","<STX>");
			ret=ret.replaceAll("\u0003","<ETX>");
			ret=ret.replaceAll("\u0006","<ACK>");
			ret=ret.replaceAll("\u0080","<PLC>");
			ret=ret.replaceAll("\u0015","<NAK>");
		}
		return ret;
	}

	/**
	 * is the timezone in daylight saving time
	 * @param date
	 * @return
	 */
	public String getDayLight(Date date) {
		if(TimeZone.getDefault().inDaylightTime(date)) {
			return "1";
		}
		return "0";
	}

	/**
	 * Ring received
	 */
	public void ringReceived() {
 	}

	public void setTimeOK(boolean timeOK) {
		this.timeOK = timeOK;
	}

	public int getDefaultPeriod() {
		return defaultPeriod;
	}

	public void setDefaultPeriod(int defaultPeriod) {
		this.defaultPeriod = defaultPeriod;
	}


}// Ende class EHZDevice
