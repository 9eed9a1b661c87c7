/*
 * Represents a TCP/IP device whose channels are loaded from numbered "Channel_n" parameters and
 * written back the same way on save. It builds OPCChannel objects from those strings and finds
 * them by number or path. It fills OPCPath trees through an OPCPathReader started by BasicReader,
 * and keeps readings as OPCValue rows sorted by time.
 */
package torronex.Device.OPC;

import torronex.Address;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.OPC.Reader.OPCPathReader;
import torronex.Port;
import torronex.Tools.DataChangeListener;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class OPCDevice extends BasicDevice implements DataChangeListener
{
	public static final int CHANGE_CHANNEL=1;
	public static final int CHANGE_LP=2;
	
	int id=0;
	/**
	 * The defaults are 12000, 800, 7000 and 500. Each setter keeps the old value when given zero
	 * or less.
	 */
	long maxTimeOut=1000*12;
	long dataTimeOut=800;
	long startTimeOut=1000*7;    // Vor dem ersten Paket
	long updateTimeOut=500;
	
	ArrayList<OPCChannel> opcChannels=new ArrayList<OPCChannel>();
	int defaultPeriod=15*60;   //15 Minutes
	
	ArrayList<OPCValue> valueList=null;

	
	protected OPCDevice(Address address, BasicDevice parentDevice, int subType)
	{
		super(address, parentDevice);
		this.setSubType(subType);
		init();
		this.deviceType=DEVICE_OPC;
	}

	public OPCDevice(File file, HashMap<String, String> paraMap) throws Exception
	{
		super(file, paraMap);
		init();
		// The caller's map is emptied after init has read it.
		paraMap.clear();
		paraMap=null;
		this.deviceType=DEVICE_OPC;
	}

	public int getMaxTimeOutErrors()
	{
		return 5;
	}
	
	public long getMaxTimeOut()
	{
		return maxTimeOut;
	}

	public void setMaxTimeOut(long maxTimeOut)
	{
		if(maxTimeOut>0)
			this.maxTimeOut = maxTimeOut;
	}
	
	public long getDataTimeOut()
	{
		return dataTimeOut;
	}
	
	public void setDataTimeOut(long dataTimeOut)
	{
		if(dataTimeOut>0)
			this.dataTimeOut=dataTimeOut;
	}
	
	public long getStartTimeOut()
	{
		return startTimeOut;
	}
	
	public void setStartTimeOut(long startTimeOut)
	{
		if(startTimeOut>0)
			this.startTimeOut=startTimeOut;
	}
	
	public long getUpdateTimeOut()
	{
		return updateTimeOut;
	}
	
	public void setUpdateTimeOut(long updateTimeOut)
	{
		if(updateTimeOut>0)
			this.updateTimeOut=updateTimeOut;
	}


	public String getDeviceTypeName()
	{
		String ret=null;
		ret="OPC";
		return ret;
	}

	
  public boolean needDeviceAddress()
  {
  	return false;
  }
  
  
  public static OPCDevice createDevice(Address address,BasicDevice parentDevice,String name,int subType)
  {
    OPCDevice d=null;
    try
    {
      d=new OPCDevice(address,parentDevice,subType);
      d.setName(name);
      // On any exception the device isn't registered, and null is returned.
      list().add(d);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    return d;
  }

	public boolean isDirectable()
	{
		return false;
	}

	public boolean isModemable()
	{
		return false;
	}

	public boolean isTCPable()
	{
		return true;
	}

	public int getPortType()
	{
		return Port.PORT_TCPIP;
	}

  public void write(String fileName, byte[] data)
  {
   	try
  	{
  		FileOutputStream file=new FileOutputStream(fileName);
  		file.write(data);
  		file.close();
  	}
  	catch(Exception e)
  	{
  		e.printStackTrace();
  	}
  }

	public void init()
	{
		super.init();
		String channelPara=null;
		int i=1;
		OPCChannel channel=null;
		opcChannels.clear();
		// Reads Channel_1, Channel_2 and so on until the first missing or empty entry. With
		// Channel_1 and Channel_3 set, only Channel_1 is loaded.
		do
		{
			channelPara=getParaString("Channel_"+i);
			if(channelPara!=null&&channelPara.length()>0)
			{
				channel=new OPCChannel(this,channelPara);
				opcChannels.add(channel);
			}
			else
				channelPara=null;
			i++;
		}
		while(channelPara!=null);
	}

	@Override
	public synchronized void save() throws Exception
	{
		if(!isDeleted)
		{
			java.io.OutputStreamWriter f=null;
			try
			{
				Charset charSet = Toolbox.getDefaultCharset();
				CharsetEncoder encoder = charSet.newEncoder();
				FileOutputStream fo = new FileOutputStream(getTempFile());
				f = new OutputStreamWriter(fo, encoder);
				HashMap<String, Object> map = new HashMap<String, Object>();
				
				// Keys always run from Channel_1 to Channel_n in list order, whatever channel
				// numbers the channels hold.
				int i=0;
				for(OPCChannel channel:opcChannels)
				{
					i++;
					map.put("Channel_"+i, channel.getChannelPara());
				}
				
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
			try
			{
				// The old file is replaced only when the temporary file exists and isn't empty. A
				// write that throws never reaches this point, so the old file stays as it was.
				if(this.getTempFile().exists()&&this.getTempFile().length()>0)
				{
					if(getFile().exists())
						getFile().delete();
					this.getTempFile().renameTo(this.getFile());
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void ringReceived()
	{
		
	}
	
	
	public ArrayList<OPCChannel> opcChannel()
	{
		return opcChannels;
	}
	
	/**
	 * Channel numbers aren't checked for uniqueness here. The first match in list order wins, and
	 * null is returned if none matches.
	 */
	public OPCChannel findOPCChannel(int channelNr)
	{
		OPCChannel ret=null;
		for(OPCChannel channel:opcChannels)
		{
			if(channel.getChannelNr()==channelNr)
			{
				ret=channel;
				break;
			}
		}	
		return ret;
	}
	
	
	/**
	 * The match ignores case; a null path matches nothing and gives null.
	 */
	public OPCChannel findOPCChannel(String path)
	{
		OPCChannel ret=null;
		for(OPCChannel channel:opcChannels)
		{
			if(channel.getPath().equalsIgnoreCase(path))
			{
				ret=channel;
				break;
			}
		}	
		return ret;
	}
	
	public OPCChannel createOPCChannel(String path, String name, int channelNr,OPCDataType opcDataType)
	{
		OPCChannel channel=new OPCChannel(this);
		channel.setPath(path);
		channel.setName(name);
		channel.setChannelNr(channelNr);
		channel.setOPCDataType(opcDataType);
		// Without a medium argument, the channel gets the type-1 entry from MyMedium, or null if
		// there is none.
		channel.setMyMedium(MyMedium.get(1));
		opcChannels.add(channel);
		return channel;
	}
	
	
	public OPCChannel createOPCChannel(String path, String name, int channelNr,OPCDataType opcDataType, MyMedium medium)
	{
		OPCChannel channel=new OPCChannel(this);
		channel.setPath(path);
		channel.setName(name);
		channel.setChannelNr(channelNr);
		channel.setOPCDataType(opcDataType);
		channel.setMyMedium(medium);
		opcChannels.add(channel);
		return channel;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getDefaultPeriod()
	{
		return defaultPeriod;
	}

	public void setDefaultPeriod(int defaultPeriod)
	{
		this.defaultPeriod = defaultPeriod;
	}
	
	public ArrayList<OPCPath>opcPaths()
	{
		OPCPath root=new OPCPath(this,"","","");
		
		OPCPathReader r=new OPCPathReader(this, root);
		BasicReader.startReader(this, this, r);
		try
		{
			// Waits at most 10 seconds for the reader. Whatever children root has by then are
			// returned, even after an interrupt.
			r.join(10*1000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		return root.childs();
	}

	public ArrayList<OPCPath>opcPaths(OPCPath root)
	{
		Debug.println("Root:"+root.getPath());
		OPCPathReader r=new OPCPathReader(this, root);
		BasicReader.startReader(this, this, r);
		try
		{
			r.join(10*1000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		// Unlike opcPaths(), this returns childList() of the given root.
		return root.childList();
	}
	
	public ArrayList<OPCValue>values()
	{
		if(valueList==null)
			valueList=new ArrayList<OPCValue>();
		// Each call sorts the shared list in place before returning it.
		sortByTime(valueList);
		return valueList;
	}
	
	public static synchronized void sortByTime(ArrayList<OPCValue> list)
	{
		Comparator<OPCValue> myComparator = new Comparator<OPCValue>()
		{		
			public int compare(OPCValue o1, OPCValue o2)
			{
				int result=0;
				// Time differences are cut down to whole seconds, so times 1000 and 1500 give 0
				// and compare equal. The stable sort keeps such rows in insertion order.
				result=(int)((o1.getTime()-o2.getTime())/1000);
				return result;
			}
		};
		Collections.sort(list, myComparator);
	}
	
	public void addValue(long time, ArrayList<Double> values)
	{
		OPCValue v=new OPCValue(time, values);
		// The new row goes at the end and stays there until the next values() call sorts again.
		values().add(v);
	}
	
	
	
	
}
