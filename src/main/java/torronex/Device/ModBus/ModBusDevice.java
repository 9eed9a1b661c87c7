/*
 * Configures a ModBus device on top of BasicDevice: it reads its settings and a numbered list of
 * channels from the device parameters into fields and a channel list, and writes them back as a
 * parameter map on save. Both constructors run init after the base constructor and only then set
 * the device type. Channels are stored as Channel_1, Channel_2 and so on, each holding the string
 * that ModBusChannel parses. save numbers them in list order, so a later init reads them back in
 * the same order.
 */
package torronex.Device.ModBus;

import torronex.Address;
import torronex.Device.Common.BasicDevice;
import torronex.Port;
import torronex.Tools.DataChangeListener;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class ModBusDevice extends BasicDevice implements DataChangeListener
{

	public static final int CHANGE_TIME=11;
	public static final int CHANGE_MODBUS=12;
    public static final int CHANGE_DATA_WRITE=13;

    private int modus=0;
    private String passWord="00000000";
	private int versionNr=0;
	private boolean isDST=false;
	private boolean isModbusTCP=false;
	private String serialNr=null;
	private String serial=null;
	private long deviceTime=0;
	int id=0;
	/**
	 * Timeout defaults; each setter below keeps the old value when given zero or a negative
	 * number.
	 */
	long maxTimeOut=6*1000;
	long dataTimeOut=800;
	long startTimeOut=4*1000;
	long updateTimeOut=500;
	ArrayList<ModBusChannel> modBusChannel=new ArrayList<ModBusChannel>();
    int defaultPeriod=15*60;
	protected ModBusDevice(Address address, BasicDevice parentDevice, int subType)
	{
		super(address, parentDevice);
		this.setSubType(subType);
		
		init();
		deviceType=DEVICE_MODBUS;
	}
	public ModBusDevice(File file, HashMap<String,String> paraMap) throws Exception
    {
        super(file,paraMap);
		init();
        // Empties the caller's map once init has read it; the null assignment only affects the
        // local reference.
        paraMap.clear();
        paraMap=null;
		deviceType=DEVICE_MODBUS;
    }

    @Override
    public int getMaxTimeOutErrors()
    {
        return 5;
    }

    public long getMaxTimeOut() {
		return maxTimeOut;
	}

	public void setMaxTimeOut(long maxTimeOut) {
		if(maxTimeOut>0)
			this.maxTimeOut = maxTimeOut;
	}

	public long getDataTimeOut() {
		return dataTimeOut;
	}

	public void setDataTimeOut(long dataTimeOut) {
		if(dataTimeOut>0)
			this.dataTimeOut = dataTimeOut;
	}

	public long getStartTimeOut() {
		return startTimeOut;
	}

	public void setStartTimeOut(long startTimeOut) {
		if(startTimeOut>0)
			this.startTimeOut = startTimeOut;
	}

	public long getUpdateTimeOut() {
		return updateTimeOut;
	}

	public void setUpdateTimeOut(long updateTimeOut) {
		if(updateTimeOut>0)
			this.updateTimeOut = updateTimeOut;
	}

	public String getSerial() {
		return serial;
	}

	public String getDeviceTypeName()	{
		String ret = null;
		ret = "ModBus";	
		
		return ret;
	}
	
	public boolean needDeviceAddress() {
		return true;
	}
	
	/**
	 * Registers the new device in the shared device list; if construction throws, the trace is
	 * printed and null is returned.
	 */
	public static ModBusDevice createDevice(Address address, BasicDevice parentDevice, String name, int subType)	
	{
		ModBusDevice d = null;
		
		try
		{
			d = new ModBusDevice(address, parentDevice, subType);
			d.setName(name);
			list().add(d);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return d;
	}

	public boolean isDirectable()	{
		return true;
	}


    public boolean isModemable()	{
        return true;
    }

    public boolean isTCPable()	{
        return true;
    }

    public void setPassword(String passWord)
    {
        this.passWord=passWord;
    }
	public String getPassword()
	{
		return passWord;
	}

    public int getModus()
	{
    	return modus;
	}

    public void setModus(int modus)
	{
		this.modus= modus;
	}

	public long getDeviceTime() {
		return deviceTime;
	}

	public void setDeviceTime(long deviceTime) {
		this.deviceTime = deviceTime;
	}

	public boolean isDST()
	{
		return isDST;
	}
	
	public void write(String fileName,byte[] data) 
	{
		try
		{
			 FileOutputStream file = new FileOutputStream(fileName);
			 file.write(data);
			 file.close();			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// Converts a decimal number string into five hex byte pairs
	public String getHexString(String value)
	{
		String ret="";
		// Five two-digit slots filled from the right, so a successful conversion always yields ten
		// hex digits, zero-padded on the left.
		String[] s={"00","00","00","00","00"};
		if(value!=null)
		{
			try
			{
				ret=Integer.toHexString(Integer.parseInt(value));
				// Pads to an even number of digits so the loop below cuts whole byte pairs.
				if(ret.length()%2!=0)
					ret="0"+ret;
				// Example: "300" gives hex 12c, padded to 012c; the loop puts 2c into slot 4 and
				// 01 into slot 3, giving 000000012c. A non-numeric or null value leaves ret empty.
				for(int i=ret.length();i>1;i-=2)
				{
					s[4-(ret.length()-i)/2]=ret.substring(i-2, i);
				}
				ret="";
				for(int i=0;i<5;i++)
				{
					ret+= s[i];
				}
			}
			catch(NumberFormatException ex)
			{
			}
		}
		return ret;
	}
	

	
	public void init()
	{
		super.init();
		passWord=getParaString("Password");
		modus=getParaInt("Modus");
		isDST=getParaBoolean("IsDST");
		serialNr=getParaString("SerialNr");
		versionNr=getParaInt("VersionNr");
	 	isModbusTCP=getParaBoolean("isModbusTCP");
        String channelPara=null;
        int i=1;
        ModBusChannel channel=null;
        // Clearing first lets init run again without duplicating channels.
        modBusChannel.clear();
        // Reads Channel_1, Channel_2, ... and stops at the first missing or empty entry, so
        // channels after a gap are not loaded.
        do
        {
            channelPara=getParaString("Channel_"+i);
            if(channelPara!=null&&channelPara.length()>0)
            {
                channel=new ModBusChannel(this,channelPara);
                modBusChannel.add(channel);
            }
            else
                channelPara=null;
            i++;
        }
        while(channelPara!=null);
    }

    public synchronized void save() throws Exception
    {
        if(!isDeleted)
        {
            OutputStreamWriter f = null;
            try
            {
                Charset charSet = Toolbox.getDefaultCharset();
                CharsetEncoder encoder = charSet.newEncoder();
                // Writes to a temporary file first so a failing write leaves the existing
                // parameter file untouched.
                FileOutputStream fo = new FileOutputStream(this.getTempFile());
                f = new OutputStreamWriter(fo, encoder);

                HashMap<String,Object> map=new HashMap<String, Object>();
                map.put("Modus",modus);
				map.put("IsDst",isDST);
                map.put("SerialNr",nvl(serialNr));
                map.put("VersionNr",versionNr);
                map.put("isModbusTCP",isModbusTCP);


                int i=0;
                for(ModBusChannel channel:modBusChannel)
                {
                    i++;
                    map.put("Channel_"+i,channel.getChannelPara());
                }
                super.save(f,map);

            } catch (Exception e)
            {
                e.printStackTrace();
                // Rethrown after the finally block closes the writer, so the replace step below is
                // skipped.
                throw e;
            } finally
            {
                if (f != null)
                    f.close();
            }
            try
            {
                // Replaces the real file only with a non-empty temp file; the boolean results of
                // delete and renameTo are ignored, so a failed replace is not reported to the
                // caller.
                if (this.getTempFile().exists() && this.getTempFile().length() > 0)
                {
                    if (this.getFile().exists())
                        this.getFile().delete();
                    this.getTempFile().renameTo(this.getFile());
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

	public void ringReceived()
	{			
	}

	public String getSerialNr() {
		return serialNr;
	}

	public void setSerialNr(String serialNr) {
		this.serialNr = serialNr;
	}



    public ArrayList<ModBusChannel> modBusChannel()
    {
        return modBusChannel;
    }

    /**
     * Returns the first channel with that address, or null when none has it.
     */
    public ModBusChannel findModBusChannel(int address)
    {
        ModBusChannel ret=null;
        for(ModBusChannel channel:modBusChannel)
        {
            if(channel.getAddress()==address)
            {
                ret=channel;
                break;
            }
        }
        return ret;
    }

    /**
     * The explicit setLength also covers a type whose code is not in ModbusDataType's list, where
     * setType alone would keep the channel's old length.
     */
    public ModBusChannel createModBusChannel(String name,int address,ModbusDataType type)
    {

        ModBusChannel channel=new ModBusChannel(this);
        channel.setName(name);
        channel.setAddress(address);
        channel.setType(type.getType());
        channel.setLength(type.getLength());
        modBusChannel.add(channel);
        return channel;
    }



	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isModbusTCP()
	{
		// True only for a TCP/IP port with either the explicit flag or a TCP address containing
		// 502, 443, 503 or 13000 after its first character. The flag is tested first, so the
		// address is read only when it is non-null.
		if(getPortType()==Port.PORT_TCPIP && (isModbusTCP || getTCPAddress()!=null))
		{
			if(isModbusTCP||
					getTCPAddress().indexOf("502")>0||
					getTCPAddress().indexOf("443")>0||
					getTCPAddress().indexOf("503")>0||
					getTCPAddress().indexOf("13000")>0
					)
				return true;
		}
		return false;
	}

    public int getDefaultPeriod()
    {
        return defaultPeriod;
    }

    public void setDefaultPeriod(int defaultPeriod)
    {
        this.defaultPeriod=defaultPeriod;
    }

	public void setModbusTCP(boolean isModbusTCP) {
		this.isModbusTCP = isModbusTCP;
	}
}
