package torronex.Device.AD08Frako;

import torronex.Address;
import torronex.Device.Common.BasicDevice;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Device AD08
 */
public class AD08FrakoDevice extends BasicDevice
{
	 /**
	  * Codes that mark which setting changed. Each value in this group is distinct, so a new code
	  * must not reuse one of them.
	  */
	 public static final int CHANGE_TIME             = 1;     
	 public static final int CHANGE_IDENTIFIER       = 20;  
	 public static final int CHANGE_SERIAL           = 35;        
	 public static final int CHANGE_DEVICEADDRESS    = 37;  
	 public static final int CHANGE_VERSIONNR        = 38;
	 public static final int CHANGE_SYSTEM_OFFSET    = 196;
	 public static final int CHANGE_SYSTEM_SLOPE     = 197;
	 
	 public static final int CHANGE_UNIT             = 10001;
	 
     public static final int CHANGE_ANALOG_VALUE     = 1000;  
     public static final int CHANGE_ANALOG_INPUT     = 100;
     public static final int CHANGE_DATA_WRITE       = 99999;

	 
	
	
	 /**
	  * Unlike the CHANGE_ codes, these values repeat (4 and 5 each appear twice), so they cannot
	  * tell entries apart.
	  */
	 public static final int ADDRESS_ANALOG_INPUT    = 16;
	 public static final int ADDRESS_SYSTEM_OFFSET    = 5;
	 public static final int ADDRESS_SYSTEM_SLOPE     = 5;
	 
	 public static final int ADDRESS_DEVICE_ADDRESS   = 4;
	 public static final int ADDRESS_IDENTIFIER       = 2;
	 public static final int ADDRESS_SERIAL           = 4;
	 public static final int ADDRESS_VERSIONNR        = 1;
	 public static final int ADDRESS_TIME             = 6;
	 public static final int ADDRESS_DATE             = 7; 
	
	
	/**
	 * save writes this under "Funktionscode", but init does not read it back, so it stays 1 after
	 * loading.
	 */
	int functionCode      = 1; // Funktionscode

	 int version    = 0;
	 String identifier = null;
	 String serialNr = null;
	 String uniqueName = null;
	 
	
     int    year     = 0;
     int    month    = 0;
     int    day      = 0;
     int    hour     = 0;
     int    minute   = 0;
     int    second   = 0;
     long   time     = 0;
     
     
     boolean dataValid = true;
     boolean[] present = new boolean[8];
     
     AnalogValue   analogValue = null;
     
     int    count      = 0;
     
     String smsTelephone = null;
     String smsText = null;
     

     int systemOffset = 0;
     int systemSlope  = 0;
     
	 /**
	  * Constructor
	  * @param deviceAddress
	  * @param parentDevice
	  */
     protected AD08FrakoDevice(Address deviceAddress,BasicDevice parentDevice)
	 {
		 // deviceType is assigned after init, so it ends up as 24 whatever the superclass or init
		 // loaded.
		 super(deviceAddress,parentDevice);
		 this.init();
		 this.deviceType = DEVICE_AD08FRAKO;
	 }

		/**
		* Constructor
		* @param file
		* @param paraMap
		* @throws Exception
		*/
	 public AD08FrakoDevice(File file,HashMap<String,String> paraMap) throws Exception
	 {
		super(file,paraMap);
		this.init();
		// Empties the caller's map after the superclass has read it, so callers must not rely on
		// its contents afterwards.
		paraMap.clear();
		paraMap = null;
		this.deviceType = DEVICE_AD08FRAKO;
	 }
	 
	 /**
	  * bekomme Anzahl der Time auts bevor aus Gerät schwerer TIM_OUT-Fehler wird
	  * @return int
	  */
	 public int getMaxTimeOutErrors()
	 {
		 return 5; 
	 }
		
	 /**
		* gebe den bezeichnenden Gerätetyp zurück
		* @return String
		*/
	public String getDeviceTypeName()
	{
		String ret = null;

					
		ret = "AD08-Frako";
		
		return ret;
	}
	
		
	
	/** ist ein Geräteadresse notwendig oder kommt es nicht darauf an **/
	public boolean needDeviceAddress()
	{
		return true;
	}
	

	/**
	* direkte Verbindung möglich?
	* @return boolean
	*/
	public boolean isDirectable()
	{
		return true;
	}
	
	
	/**
	* Modemverbindung möglich?
	* @return boolean
	*/
	public boolean isModemable()
    {
		return true;
    }
		
	/**
	* TCP Verbindung möglich?
	* @return boolean
	*/
	public boolean isTCPable()
	{
		return true;
	}
	

	
	

	
	 /**
	 * erzeuge Device
	 * @param address
	 * @param parentDevice
	 * @param name
	 * @return BasicDevice
	 */
	 public static AD08FrakoDevice createDevice(Address address,BasicDevice parentDevice,String name)
	 {
		 // Returns null if construction fails, because the exception is only printed. The device
		 // joins the global list only when construction, naming and baud setup all succeed.
		 AD08FrakoDevice d = null;
		 
		 try
		 {
			 d = new AD08FrakoDevice(address,parentDevice);
			 d.setName(name);
			 //wichtige Parameter setzen
			 d.setBaud(19200);
			 //neues Gerät in liste aufnehmen
			 BasicDevice.list().add(d);
		 }
		 catch(Exception ex)
		 {
			 ex.printStackTrace();
		 }

		 return d;
	 }
	 
	 

	
	
   /**
	* @return Returns the identifier.
	*/
	public String getIdentifier()
	{
		return identifier;
	}
	
	/**
	 * @param identifier The identifier to set.
	 */
	public void setIdentifier(String identifier)
	{
		this.identifier = identifier;
	}
	
	/**
	 * @return Returns the serialNr.
	 */
	public String getSerialNr()
	{
		return serialNr;
	}
	
	/**
	 * @param serialNr The serialNr to set.
	 */
	public void setSerialNr(String serialNr)
    {
		this.serialNr = serialNr;
	}
	
	/**
	 * 
	 * @return funktioncode
	 */
	public int getFunctionCode()
	{
		return this.functionCode;
	}
	
	/**
	 * 
	 * @return Version
	 */
	public int getVersion()
	{
		return this.version;
	}
	/**
	 * 
	 * @param version neue Versionsnummer
	 */
	public void setVersion(int version)
	{
		// The char cast keeps the low 16 bits as an unsigned value, so 70000 is stored as 4464 and
		// -1 as 65535.
		this.version = (char)version;
	}
	
	/**
	 * 
	 * @return String uniqueName
	 */
	public String getUniqueName()
	{
		return this.uniqueName;
	}

	/**
	 * 
	 * @param uniqueName neuer uniqueName
	 */
	public void setUniqueName(String uniqueName)
	{
		this.uniqueName = uniqueName;
	}



	
	/**
	 * setze Zeit und Datum
	 * @param time
	 */
	public void setTime(long time)
	{
		// Uses the default time zone. The year is kept relative to 2000, so earlier years become
		// negative. Calendar.MONTH counts from 0, so +1 gives 1..12.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		
		this.year     = c.get(Calendar.YEAR) - 2000;
		this.month    = c.get(Calendar.MONTH) + 1;
		this.day      = c.get(Calendar.DAY_OF_MONTH);
		this.hour     = c.get(Calendar.HOUR_OF_DAY);
		this.minute   = c.get(Calendar.MINUTE);
		this.second   = c.get(Calendar.SECOND);
		
		// The exact milliseconds are kept here, while the separate fields only resolve to the
		// second.
		this.time = time;
	}
	
	
	public long getTime()
    {
      return this.time;
	}
   
	/**
	 * @return the analogValue
	 */
	public AnalogValue getAnalogValue()
	{
		// This is only null after setAnalogValue(null). Such an instance starts with factor 1 and
		// offset 0 on every channel, not with the values loaded by init.
		if (analogValue == null)
		{
			analogValue = new AnalogValue(this);
		}
		
		return analogValue;
	}


	/**
	 * @param analogValue the analogValue to set
	 */
	public void setAnalogValue(AnalogValue analogValue)
	{
		this.analogValue = analogValue;
	}


	/**
	 * initialisiere Daten from Disk
	 */
	public void init()
	{
		super.init();
		this.version     = this.getParaInt("Version");
		this.serialNr    = this.getParaString("Seriennummer");
		this.uniqueName  = this.getParaString("Gerätekennung");
		
		this.year        = this.getParaInt("Jahr");
		this.month       = this.getParaInt("Monat");
		this.day         = this.getParaInt("Tag");
		this.hour        = this.getParaInt("Stunde");
		this.minute      = this.getParaInt("Minute");
		this.second      = this.getParaInt("Sekunde");
				
		// time is set to the moment of loading, not built from the loaded date fields.
		Calendar c = Calendar.getInstance();
		this.time = c.getTimeInMillis();
		
		this.smsTelephone  = this.getParaString("SMSTelephone");
		this.smsText       = this.getParaString("SMSText");
		
		// Always replaces any existing instance, so values set on the previous AnalogValue are
		// dropped.
		this.analogValue = new AnalogValue(this); 
		this.analogValue.init();
	}
	
	/**
	 * @see BasicDevice#save()
	 */
	public synchronized void save() throws Exception
	{
		// Deleted devices are never written.
		if (!this.isDeleted)
		{
			OutputStreamWriter f = null;
	
			try
			{
				Charset charSet = Toolbox.getDefaultCharset();
				CharsetEncoder encoder = charSet.newEncoder();
				
				// Writes to the temp file first, so a failed write leaves the previous file in
				// place. Write errors are passed on to the caller, and close() in finally can also
				// throw out of save.
				FileOutputStream fo = new FileOutputStream(this.getTempFile());
				f = new OutputStreamWriter(fo,encoder);
				
				HashMap<String,Object> map = new HashMap<String,Object>();
				
				
				// These keys must match the names init reads back ("Version", "Seriennummer",
				// "Gerätekennung", ...).
				map.put("Funktionscode"   ,this.functionCode);
				map.put("Version"         ,this.version);
				map.put("Seriennummer"    ,this.nvl(this.serialNr));
				
				map.put("Jahr"            ,this.year);
				map.put("Monat"           ,this.month);
				map.put("Tag"             ,this.day);
				map.put("Stunde"          ,this.hour);
				map.put("Minute"          ,this.minute);
				map.put("Sekunde"         ,this.second);
				map.put("Gerätekennung"   ,this.nvl(this.uniqueName));
				map.put("UpdateFile"      ,this.updateFile);
				map.put("SMSTelephone"    ,this.smsTelephone);
				map.put("SMSText"         ,this.smsText);
				
				
				this.getAnalogValue().writeMap(map);
			
		        super.save(f,map);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				throw e;
			}
			finally
			{
				if (f != null)
				{
					f.close();
				}
			}
			
			try
			{
				// An empty temp file is taken as a failed write, and the existing file is kept.
				if (this.getTempFile().exists() && this.getTempFile().length() > 0)
				{
					if (this.getFile().exists())
					{
						// File.renameTo does not replace an existing target on every platform, so
						// the old file is removed first. If the rename then fails, only the temp
						// file remains.
						this.getFile().delete();
					}
					
					this.getTempFile().renameTo(this.getFile());
					
				}
				
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public void ringReceived()
	{
	}

	public boolean[] getPresent()
	{
		return present;
	}

	public void setPresent(boolean[] present)
	{
		this.present = present;
	}


	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	
	public String getSmsTelephone()
	{
		return smsTelephone;
	}

	
	public void setSmsTelephone(String smsTelephone)
	{
		this.smsTelephone = smsTelephone;
	}

	
	public String getSmsText()
	{
		return smsText;
	}

	
	public void setSmsText(String smsText)
	{
		this.smsText = smsText;
	}


	/**
	 * @return the dataValid
	 */
	public boolean isDataValid()
	{
		return dataValid;
	}


	/**
	 * @param dataValid the dataValid to set
	 */
	public void setDataValid(boolean dataValid)
	{
		this.dataValid = dataValid;
	}




	/**
	 * @return the systemOffset
	 */
	public int getSystemOffset()
	{
		return systemOffset;
	}




	/**
	 * @param systemOffset the systemOffset to set
	 */
	public void setSystemOffset(int systemOffset)
	{
		this.systemOffset = systemOffset;
	}




	/**
	 * @return the systemSlope
	 */
	public int getSystemSlope()
	{
		return systemSlope;
	}




	/**
	 * @param systemSlope the systemSlope to set
	 */
	public void setSystemSlope(int systemSlope)
	{
		this.systemSlope = systemSlope;
	}
}
