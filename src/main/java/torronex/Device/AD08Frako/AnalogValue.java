package torronex.Device.AD08Frako;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;

/**
 * Analogeingänge
 */
public class AnalogValue
{
    public static final int TYPE_SPANNUG     = 1;
    public static final int TYPE_STROM       = 2;
    public static final int TYPE_TEMPERATUR  = 3;
	
    
	AD08FrakoDevice device = null;

	
	/**
	 * Every per-channel array holds 8 entries, indexed 0..7. The loops size themselves by
	 * channelName.length. The array setters store the caller's array without copying, so a
	 * different length breaks the other loops' indexing.
	 */
	String[]         channelName = new String[8];
	int[]            type        = new int[8];
	String[]         unit        = new String[8];
	double[]         value       = new double[8];          
	double[]         factor      = new double[8];
    double[]         sumant      = new double[8];
	int[]            limesMin    = new int[8];
	int[]            limesMax    = new int[8];
	
	int              systemOffset = 0;
	int              systemSteigung = 0;
	
	int              deviceAddress  = 0;

	boolean readed = false;
	
	
	
	/**
	 * Constructor
	 */
	public AnalogValue(AD08FrakoDevice device)
	{
		// Until init runs, each channel has factor 1 and offset 0.
		this.device = device;
		for (int i=0;i<this.factor.length;i++)
		{
			this.factor[i]  = 1;
			this.sumant[i]  = 0;
		}
	}
	
	/**
	 * initialisiere Daten from Disk
	 */
	public void init()
	{
		for (int i=0;i<this.channelName.length;i++)
		{
			// Keys use 0-based suffixes, while default names are 1-based: channel 0 is "Kanal 1".
			this.channelName[i] = this.device.getParaString("AV_ChannelName_" + i,"Kanal " + (i + 1));
			this.type[i]        = this.device.getParaInt("AV_Type_" + i);
			this.unit[i]        = this.device.getParaString("AV_Unit_" + i,"");
			this.factor[i]      = this.device.getParaDouble("AV_Factor_" + i);
			this.limesMin[i]    = this.device.getParaInt("AV_LimesMin_" + i);
			this.limesMax[i]    = this.device.getParaInt("AV_LimesMax_" + i);
			// The offset is stored under the key "AV_Offset_" and read with getParaDouble.
			this.sumant[i]      = this.device.getParaDouble("AV_Offset_" + i);
			// A loaded factor of 0 becomes 1, so the limit conversions never divide by zero for
			// loaded data.
			if (this.factor[i] == 0)
			{
				this.factor[i] = 1;
			}
		}
	}
	
	/**
	 * Keys must match those read in init, or saved channel settings will not load back.
	 */
	public void writeMap(HashMap<String,Object> map) throws IOException
	{
		for (int i=0;i<this.channelName.length;i++)
		{
			map.put("AV_ChannelName_" + i ,this.device.nvl(this.channelName[i]));
			map.put("AV_Type_" + i        ,this.type[i]);
			map.put("AV_Unit_" + i        ,this.device.nvl(this.unit[i]));
			map.put("AV_Factor_" + i      ,this.factor[i]);
			map.put("AV_LimesMin_" + i    ,this.limesMin[i]);
			map.put("AV_LimesMax_" + i    ,this.limesMax[i]);
			map.put("AV_Offset_" + i      ,this.sumant[i]);
		}
	}

	/**
	 * Setzte die Daten auf die Platte
	 * @param f 
	 * @throws IOException
	 */
	public void write(OutputStreamWriter f) throws IOException
	{
		// Uses the same keys as writeMap, one "key=value" line each, ending in CRLF.
		for (int i=0;i<this.channelName.length;i++)
		{
			f.write("AV_ChannelName_" + i + "=" + this.device.nvl(this.channelName[i]) + "\r\n");
			f.write("AV_Type_" + i        + "=" + this.type[i] + "\r\n");
			f.write("AV_Unit_" + i        + "=" + this.device.nvl(this.unit[i]) + "\r\n"); 
			f.write("AV_Factor_" + i      + "=" + this.factor[i] + "\r\n"); 
			f.write("AV_LimesMin_" + i    + "=" + this.limesMin[i] + "\r\n"); 
			f.write("AV_LimesMax_" + i    + "=" + this.limesMax[i] + "\r\n");
			f.write("AV_Offset_" + i      + "=" + this.sumant[i] + "\r\n");
		}
	}

	/**
	 * @return the device
	 */
	public AD08FrakoDevice getDevice()
	{
		return device;
	}

	

	/**
	 * @param device the device to set
	 */
	public void setDevice(AD08FrakoDevice device)
	{
		this.device = device;
	}


	
	
	

	/**
	 * @return the channelName
	 */
	public String[] getChannelName()
	{
		return channelName;
	}


	/**
	 * @param channelName the channelName to set
	 */
	public void setChannelName(String[] channelName)
	{
		this.channelName = channelName;
	}
	
	public void setChannelName(int index,String channelName)
	{
		if (channelName != null)
		{
		  // Names are trimmed, and null is stored as "".
		  this.channelName[index] = channelName.trim();
		}
		else
		{
		  this.channelName[index] = "";
		}
	}


	/**
	 * @return the factor
	 */
	public double[] getFactor()
	{
		return factor;
	}


	/**
	 * @param factor the factor to set
	 */
	public void setFactor(double[] factor)
	{
		this.factor = factor;
	}
	public void setFactor(int index,double factor)
	{
		// Rounds to 5 decimal places: 0.1234567 becomes 0.12346.
		this.factor[index] = Math.round(factor * 100000) / 100000.0;
	}


	/**
	 * @return the unit
	 */
	public String[] getUnit()
	{
		return unit;
	}


	/**
	 * @param unit the unit to set
	 */
	public void setUnit(String[] unit)
	{
		this.unit = unit;
	}
	
	public void setUnit(int index,String unit)
	{
		this.unit[index] = unit;
	}

	
	/**
	 * @return the type
	 */
	public int[] getType()
	{
		return type;
	}


	/**
	 * @param type the type to set
	 */
	public void setType(int[] type)
	{
		this.type = type;
	}
	
	public void setType(int index,int type)
	{
		this.type[index] = type;
	}


	/**
	 * @return the limesMin
	 */
	public int[] getLimesMin()
	{
		return limesMin;
	}

	
	/**
	 * @return the limesMin calculated
	 */
	public double getLimesMinCal(int index)
	{
		// Converts the stored raw limit into scaled units: a raw 50 with factor 0.5 gives 100.0.
		return this.limesMin[index] / this.factor[index];
	}


	/**
	 * @param limesMin the limesMin to set
	 */
	public void setLimesMin(int[] limesMin)
	{
		this.limesMin = limesMin;
	}
	public void setLimesMin(int index,int limesMin)
	{
		this.limesMin[index] = limesMin;
	}
	public void setLimesMinCal(int index,double limesMin)
	{
		// The product is truncated toward zero: 10.3 × 0.5 = 5.15 is stored as 5, which reads back
		// as 10.0.
		this.limesMin[index] = (int)(limesMin * this.factor[index]);
	}



	/**
	 * @return the limesMax
	 */
	public int[] getLimesMax()
	{
		return limesMax;
	}

	/**
	 * @return the limesMax calculated
	 */
	public double getLimesMaxCal(int index)
	{
		return this.limesMax[index] / this.factor[index];
	}

	/**
	 * @param limesMax the limesMax to set
	 */
	public void setLimesMax(int[] limesMax)
	{
		this.limesMax = limesMax;
	}
	public void setLimesMax(int index,int limesMax)
	{
		this.limesMax[index] = limesMax;
	}
	public void setLimesMaxCal(int index,double limesMax)
	{
		this.limesMax[index] = (int)(limesMax * this.factor[index]);
	}


	/**
	 * @return the offset
	 */
	public double[] getSumant()
	{
		return sumant;
	}


	/**
	 * @param offset the offset to set
	 */
	public void setSumant(double[] offset)
	{
		this.sumant = offset;
	}
	public void setSumant(int index,double offset)
	{
		this.sumant[index] = offset;
	}


	/**
	 * @return the value
	 */
	public double[] getValue()
	{
		return value;
	}

	/**
	 * berechne wert * Faktor
	 * @param index
	 * @return double
	 */
	public double getValueCalc(int index)
	{
		double f = this.factor[index];
		// Factors below 1E-8, including 0 and negative values, are treated as 1. Example: value
		// 200, factor 0.1, offset -5 gives 15.
		if (f < 1E-8)
		{
			f = 1;
		}
		return (this.value[index] * f) + sumant[index];		
	}
	
	
	/**
	 * @param offset the value to set
	 */
	public void setValue(double[] offset)
	{
		this.value = offset;
	}
	public void setValue(int index,double value)
	{
		this.value[index] = value;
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
	 * @return the systemSteigung
	 */
	public int getSystemSteigung()
	{
		return systemSteigung;
	}


	/**
	 * @param systemSteigung the systemSteigung to set
	 */
	public void setSystemSteigung(int systemSteigung)
	{
		this.systemSteigung = systemSteigung;
	}


	/**
	 * @return the deviceAddress
	 */
	public int getDeviceAddress()
	{
		return deviceAddress;
	}


	/**
	 * @param deviceAddress the deviceAddress to set
	 */
	public void setDeviceAddress(int deviceAddress)
	{
		this.deviceAddress = deviceAddress;
	}


	/**
	 * @return the readed
	 */
	public boolean isReaded()
	{
		return readed;
	}


	/**
	 * @param readed the readed to set
	 */
	public void setReaded(boolean readed)
	{
		this.readed = readed;
	}
}
