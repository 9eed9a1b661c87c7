/*
 * Holds configuration and live readings for eight analog inputs, one slot per index 0 to 7 across
 * parallel arrays. init fills the settings from the device's parameters under keys such as
 * AV_Type_3, while writeMap and write export the same settings under the same keys, so all three
 * must be kept in step when a setting is added. The live fields (value, calcValue, avgValue,
 * minValue, maxValue) are filled through the per-index setters and are not exported here.
 * getStartValue and getEndValue map a sensor type to its range, and the getCalc variants scale
 * that range by the channel's multiplier and summand.
 */
package torronex.Device.AD08;

import torronex.Tools.Toolbox;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;

public class AnalogValue
{
	public final static int STATE_OK = 0;
	public final static int STATE_NO_SENSOR = 1;
	public final static int STATE_INVALID_VALUE = 2;
	public final static int STATE_MIN_VALUE = 4;
	public final static int STATE_MAX_VALUE = 8;

	/**
	 * Supplies the parameter values for init and the nvl call used on export; it must be set
	 * before init, writeMap or write runs.
	 */
	AD08Device device = null;
	String[] channelName = new String[8];// Name
	int[] type = new int[8];// Typ
	int[] state = new int[8];// Status
	int[] delaySec = new int[8];// Verzögerung
	String[] unit = new String[8];// Einheit
	int[] value = new int[8];
	double[] multiplikator = new double[8];// Multiplikator
	double[] summand =  new double[8];// Summand
	double[] limesMin1 = new double[8];// Grenzwert 1 min
	double[] limesMax1 = new double[8];// Grenzwert 1 max
	double[] limesMin2 = new double[8];// Grenzwert 2 min
	double[] limesMax2 = new double[8];// Grenzwert 2 max
	double[] calcValue = new double[8];// aktuelle Messwert bereinigt mit
										// Multiplikator und Summand
	double[] avgValue = new double[8];// Messwert Mittelwert
	double[] minValue = new double[8];// Messwert Minimum
	double[] maxValue = new double[8];// Messwert Maximum
	/**
	 * systemOffset, systemSteigung, deviceAddress and readed are only held and exposed through
	 * accessors in this class.
	 */
	int systemOffset=0;
	int systemSteigung=0;
	int deviceAddress=0;
	boolean readed=false;
	
	public AnalogValue(AD08Device device)
	{
		this.device=device;
		// These defaults give an identity scaling, factor 1 and offset 0, until init or a setter
		// replaces them.
		for(int i=0;i<multiplikator.length;i++)
		{
			multiplikator[i]=1.0;
			summand[i]=0.0;
			delaySec[i]=0;
		}
	}
	
	protected void init()
	{
		for(int i=0;i<channelName.length;i++)
		{
			// Each channel name falls back to Kanal 1 to Kanal 8 and is trimmed; the numeric
			// settings come from getParaInt and getParaDouble.
			channelName[i] = device.getParaString("AV_ChannelName_"+i,"Kanal "+(i+1));
			if(channelName[i]!=null)
				channelName[i] = channelName[i].trim();
			type[i] =device.getParaInt("AV_Type_"+i);
			state[i] =device.getParaInt("AV_State_"+i);
			delaySec[i] =device.getParaInt("AV_DelaySec_"+i);
			unit[i] =device.getParaString("AV_Unit_"+i,"");
			multiplikator[i] =device.getParaDouble("AV_Multiplikator_"+i);
			limesMin1[i] =device.getParaDouble("AV_LimesMin_"+i);
			limesMax1[i] =device.getParaDouble("AV_LimesMax_"+i);
			limesMin2[i] =device.getParaDouble("AV_LimesMin2_"+i);
			limesMax2[i] =device.getParaDouble("AV_LimesMax2_"+i);
			summand[i] =device.getParaDouble("AV_Summand_"+i);
			// A multiplier of 0 is read as 1, so a zero factor does not collapse the calculated
			// start and end values onto the summand alone.
			if(multiplikator[i]==0)
				multiplikator[i]=1;
		}
	}
	/**
	 * Adds eleven entries per channel, 88 in all, under the same keys init reads; names and units
	 * are passed through device.nvl.
	 */
	public void writeMap(HashMap<String,Object> map) throws IOException
	{
		for(int i=0;i<channelName.length;i++)
		{
			map.put("AV_ChannelName_"+i,device.nvl(channelName[i]));
			map.put("AV_Type_"+i, type[i]);
			map.put("AV_State_"+i, state[i]);
			map.put("AV_DelaySec_"+i, delaySec[i]);
			
			map.put("AV_Unit_"+i, device.nvl(unit[i]));
			map.put("AV_Multiplikator_"+i, multiplikator[i]);
			map.put("AV_LimesMin_"+i,limesMin1[i]);
			map.put("AV_LimesMax_"+i,limesMax1[i]);
			map.put("AV_LimesMin2_"+i,limesMin2[i]);
			map.put("AV_LimesMax2_"+i,limesMax2[i]);
			map.put("AV_Summand_"+i,summand[i]);
		}
	}
	
	
	/**
	 * Writes the same 88 settings as key=value lines ending in CRLF, e.g. AV_Type_0=4; doubles use
	 * Java's default formatting, such as 1.0.
	 */
	public void write(OutputStreamWriter f) throws IOException
	{
		for(int i=0;i<channelName.length;i++)
		{
			f.write("AV_ChannelName_"+i+"="+device.nvl(channelName[i])+"\r\n");
			f.write("AV_Type_"+i+"="+type[i]+"\r\n");
			f.write("AV_State_"+i+"="+state[i]+"\r\n");
			f.write("AV_DelaySec_"+i+"="+(delaySec[i])+"\r\n");
			
			f.write("AV_Unit_"+i+"="+device.nvl(unit[i])+"\r\n");
			f.write("AV_Multiplikator_"+i+"="+multiplikator[i]+"\r\n");
			f.write("AV_LimesMin_"+i+"="+limesMin1[i]+"\r\n");
			f.write("AV_LimesMax_"+i+"="+limesMax1[i]+"\r\n");
			f.write("AV_LimesMin2_"+i+"="+limesMin2[i]+"\r\n");
			f.write("AV_LimesMax2_"+i+"="+limesMax2[i]+"\r\n");
			f.write("AV_Summand_"+i+"="+summand[i]+"\r\n");
		}
	}

	
	public AD08Device getDevice()
	{
		return device;
	}
	public void setDevice(AD08Device device)
	{
		this.device = device;
	}
	/**
	 * The array getters return the live arrays, so a caller's changes alter this object; the array
	 * setters replace them wholesale, and the per-index setters throw for an index outside 0 to 7.
	 */
	public String[] getChannelName()
	{
		return channelName;
	}
	public void setChannelName(String[] channelName)
	{
		this.channelName = channelName;
	}
	public void setChannelName(int index,String channelName)
	{
		// Non-null names are trimmed, matching what init does.
		if(channelName!=null)
			this.channelName[index] = channelName.trim();
		else
			this.channelName[index] =channelName;
	}
	
	public double[] getMultiplikator()
	{
		return multiplikator;
	}
	public void setMultiplikator(double[] multiplikator)
	{
		this.multiplikator = multiplikator;
	}
	public void setMultiplikator(int index,double multiplikator)
	{
		this.multiplikator[index] = multiplikator;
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
		this.unit[index] =unit;
	}
	public int[] getType()
	{
		return type;
	}
	public void setType(int[] type)
	{
		this.type = type;
	}
	public void setType(int index,int type)
	{
		this.type[index] = type;
	}
	
	// text for the lowest set state bit
	public String getStateText(int index)
	{
		String ret="";
		int s=0;
		boolean b=false;
		// Tests bits 0 to 7 from the lowest up; e.g. state 6 sets bits 1 and 2, so s becomes 2 and
		// the text is Messwert ungültig. With no bit set, or only bits above 7, s stays 0 and the
		// result is OK.
		for(int i=0; i<8;i++)
		{
			b=(state[index] & (1<<i))>0;
			if(b)
			{
				s=1<<i;
				break;
			}
		}
		if(s==STATE_OK)
			ret="OK";
		else if(s==STATE_NO_SENSOR)
			ret="Kein Fühler angeschlossen";
		else if(s==STATE_INVALID_VALUE)
			ret="Messwert ungültig";
		else if(s==STATE_MIN_VALUE)
			ret="Grenzwertunterschreitung";
		else if(s==STATE_MAX_VALUE)
			ret="Grenzwertüberschreitung";
		else if(s==16)
			ret="Grenzwertunterschreitung 2";
		else if(s==32)
			ret="Grenzwertüberschreitung 2";
		else if(s==64)
			ret="Max. 1 aktiv";
		else if(s==128)
			ret="Max. 2 aktiv";
		return ret;
		
	}
	public int[] getState()
	{
		return state;
	}
	public void setState(int[] state)
	{
		this.state = state;
	}
	public void setState(int index,int state)
	{
		this.state[index] = state;
	}
	
	public int[] getDelaySec()
	{
		return delaySec;
	}
	public void setDelaySec(int[] delaySec)
	{
		this.delaySec = delaySec;
	}
	public void setDelaySec(int index,int delaySec)
	{
		this.delaySec[index] = delaySec;
	}
	
	public double[] getLimesMin1()
	{
		return limesMin1;
	}
	public void setLimesMin1(double[] limesMin)
	{
		this.limesMin1 = limesMin;
	}
	public void setLimesMin1(int index,double limesMin)
	{
		this.limesMin1[index] = limesMin;
	}
	public double[] getLimesMax1()
	{
		return limesMax1;
	}
	public void setLimesMax1(double[] limesMax)
	{
		this.limesMax1 = limesMax;
	}
	public void setLimesMax1(int index,double limesMax)
	{
		this.limesMax1[index] = limesMax;
	}
	public double[] getLimesMin2()
	{
		return limesMin2;
	}
	public void setLimesMin2(double[] limesMin)
	{
		this.limesMin2 = limesMin;
	}
	public void setLimesMin2(int index,double limesMin)
	{
		this.limesMin2[index] = limesMin;
	}
	public double[] getLimesMax2()
	{
		return limesMax2;
	}
	public void setLimesMax2(double[] limesMax)
	{
		this.limesMax2 = limesMax;
	}
	public void setLimesMax2(int index,double limesMax)
	{
		this.limesMax2[index] = limesMax;
	}
	public double[] getSummand()
	{
		return summand;
	}
	public void setSummand(double[] summand)
	{
		this.summand = summand;
	}
	public void setSummand(int index,double summand)
	{
		this.summand[index] = summand;
	}
	public int[] getValue()
	{
		return value;
	}
	public void setValue(int[] value)
	{
		this.value = value;
	}
	public void setValue(int index,int value)
	{
		this.value[index] = value;
	}
	

	public int getSystemOffset()
	{
		return systemOffset;
	}


	public void setSystemOffset(int systemOffset)
	{
		this.systemOffset = systemOffset;
	}


	public int getSystemSteigung()
	{
		return systemSteigung;
	}


	public void setSystemSteigung(int systemSteigung)
	{
		this.systemSteigung = systemSteigung;
	}


	public int getDeviceAddress()
	{
		return deviceAddress;
	}


	public void setDeviceAddress(int deviceAddress)
	{
		this.deviceAddress = deviceAddress;
	}


	public boolean isReaded()
	{
		return readed;
	}
	public void setReaded(boolean readed)
	{
		this.readed = readed;
	}

	public double[] getCalcValue()
	{
		return calcValue;
	}

	public void setCalcValue(double[] calcValue)
	{
		this.calcValue = calcValue;
	}

	public void setCalcValue(int index,double calcValue)
	{
		this.calcValue[index] = calcValue;
	}
	
	public double[] getAvgValue()
	{
		return avgValue;
	}

	public void setAvgValue(double[] avgValue)
	{
		this.avgValue = avgValue;
	}

	public void setAvgValue(int index,double avgValue)
	{
		this.avgValue[index] = avgValue;
	}
	
	public double[] getMinValue()
	{
		return minValue;
	}

	public void setMinValue(double[] minValue)
	{
		this.minValue = minValue;
	}

	public void setMinValue(int index,double minValue)
	{
		this.minValue[index] = minValue;
	}
	
	public double[] getMaxValue()
	{
		return maxValue;
	}

	public void setMaxValue(double[] maxValue)
	{
		this.maxValue = maxValue;
	}

	public void setMaxValue(int index,double maxValue)
	{
		this.maxValue[index] = maxValue;
	}



	// start of the measuring range for the sensor type
	public double getStartValue(int index)
	{
		double ret=0;
		
		// Types 3, 6, 7 and 8 start at -50 and type 4 at 4; every other type, including 1 and 2,
		// starts at 0.
		if(type[index]==3)
			ret=-50;
		else if(type[index]==4)
			ret=4;
		else if(type[index]==6)
			ret=-50;
		else if(type[index]==7)
			ret=-50;
		else if(type[index]==8)
			ret=-50;
		return ret;
	}
	
	// end of the measuring range for the sensor type
	public double getEndValue(int index)
	{
		double ret=0;
		// Types 1 and 2 are tested before the else-if chain and give 10 and 20; types 3, 6, 7 and
		// 8 end at 150, type 4 at 20, and any other type at 0.
		if(type[index]==1)
			ret=10;
		if(type[index]==2)
			ret=20;
		if(type[index]==3)
			ret=+150;
		else if(type[index]==4)
			ret=20;
		else if(type[index]==6)
			ret=150;
		else if(type[index]==7)
			ret=150;
		else if(type[index]==8)
			ret=150;
		return ret;
	}
	
	public double getCalcStartValue(int index)
	{
		double ret=0;
		try
		{
			// Scales the range start by the multiplier times 1000 and adds the summand; e.g. type
			// 4 with multiplier 1 and summand 0 gives 4000 before rounding. An index outside 0 to
			// 7 is caught and yields 0.
			ret = summand[index] + getStartValue(index) * multiplikator[index]*1000.0;
			ret=Toolbox.round(ret);
		}catch (Exception e)
		{
			ret= 0;
		}
		return ret;
	}

	public double getCalcEndValue(int index)
	{
		double ret=0;
		// Uses the same formula as the start value; e.g. type 4 with multiplier 1 and summand 0
		// gives 20000. Here only the rounding sits inside the try, so an index outside 0 to 7
		// throws instead of returning 0.
		ret = summand[index] + getEndValue(index) * multiplikator[index] * 1000.0;
		try
		{
			ret=Toolbox.round(ret);
		} catch (Exception e)
		{
			ret = 0;
		}
		return ret;
	}

}
