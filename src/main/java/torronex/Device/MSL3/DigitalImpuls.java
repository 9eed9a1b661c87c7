/*
 * Holds per-channel settings for the device's digital inputs in five parallel arrays, one slot per
 * channel. The constructor sizes every array from device.getDigitalCount(). init then fills slot i
 * from parameters whose keys end in _i, and writeMap puts the same keys back into a map. init must
 * run first, or writeMap writes nulls and default values. The whole-array setters replace an array
 * outright, while the indexed setters write into the current one.
 */
package torronex.Device.MSL3;

import java.io.IOException;
import java.util.HashMap;

public class DigitalImpuls 
{
	MSL3Device device=null;
	String[] channelName=null;
	int[] factor=null;
	String[] unit=null;
	boolean[] logData=null;
	int[]channelInfo=null;

	public DigitalImpuls(MSL3Device device)
	{
		this.device=device;
		// The count is read only here, so these arrays keep their length even if the device
		// reports a different digital count later.
		channelName=new String[device.getDigitalCount()];
		factor=new int[device.getDigitalCount()];
		unit=new String[device.getDigitalCount()];
		logData=new boolean[device.getDigitalCount()];
		channelInfo=new int[device.getDigitalCount()];
	}
	
	public void init()
	{
		for (int i=0;i<channelName.length;i++)
		{
			channelName[i]=device.getParaString("DI_ChannelName_"+i);
			factor[i]=device.getParaInt("DI_Factor_"+i);
			unit[i]=device.getParaString("DI_Unit_"+i);
			logData[i]=device.getParaBoolean("DI_LogData_"+i);
			channelInfo[i]=device.getParaInt("DI_ChannelInfo_"+i);
		}
	}

	public void writeMap(HashMap<String,Object> map) throws IOException
	{
		// The loop runs to channelName.length, so arrays swapped in through the array setters must
		// be at least that long or this throws ArrayIndexOutOfBoundsException.
		for (int i=0;i<channelName.length;i++)
		{
			map.put("DI_ChannelName_"+i, device.nvl(channelName[i]));
			map.put("DI_Factor_"+i, factor[i]);
			// A unit containing a question mark is written as an empty string; any other unit is
			// written as device.nvl returns it.
			if (device.nvl(unit[i]).indexOf("?")>=0)
				map.put("DI_Unit_"+i, "");
			else
				map.put("DI_Unit_"+i, device.nvl(unit[i]));
			map.put("DI_LogData_"+i, logData[i]);
			map.put("DI_ChannelInfo_"+i, channelInfo[i]);
		}
	}

	public MSL3Device getDevice() 
	{
		return device;
	}

	public void setDevice(MSL3Device device) 
	{
		this.device = device;
	}

	public String[] getChannelName()
	{
		return channelName;
	}

	public void setChannelName(String[] channelName) 
	{
		this.channelName = channelName;
	}
	
	/**
	 * Indexed setters write into the current array; an index outside 0 to length-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setChannelName(int index,String channelName) 
	{
		this.channelName[index] = channelName;
	}
	
	public int[] getFactor() 
	{
		return factor;
	}

	public void setFactor(int[] factor)
	{
		this.factor = factor;
	}
	
	public void setFactor(int index,int factor)
	{
		this.factor[index] = factor;
	}
	
	public int[] getChannelInfo() 
	{
		return channelInfo;
	}

	public void setChannelInfo(int[] channelInfo)
	{
		this.channelInfo = channelInfo;
	}
	
	public void setChannelInfo(int index, int channelInfo)
	{
		this.channelInfo[index] = channelInfo;
	}
	
	
	public String[] getUnit() 
	{
		return unit;
	}

	public void setUnit(String[] unit) 
	{
		this.unit = unit;
	}

	public void setUnit(int index,String unit) 
	{
		this.unit[index] = unit;
	}
	
	public boolean[] getLogData()
	{
		return logData;
	}
	
	public void setLogData(boolean[] logData) 
	{
		this.logData = logData;
	}
	
	public void setLogData(int index,boolean logData) 
	{
		this.logData[index] = logData;
	}

	
}
