/*
 * Keeps a capped history of scaled readings for one analog channel, in insertion order. The
 * constructor picks a divisor and unit from the sensor type. add divides each raw value by that
 * divisor before storing it, and dateValues returns the readings that fall in a time window.
 */
package torronex.Device.MSL3;

import torronex.Tools.DateValue;
import torronex.Tools.DateValueInterface;

import java.util.ArrayList;

public class MSL3AnalogChannel implements DateValueInterface
{
	ArrayList<DateValue> values=new ArrayList<>();
	int channelNr=0;
	String unit="";
	String name=null;
	double factor=1;
	
	public MSL3AnalogChannel(int channelNr,String name,int type)
	{
		this.channelNr=channelNr;
		
		// Teiler und Einheit je nach Sensortyp
		int factor=1;
		switch (type)
		{
			case 0: factor=1;unit=""; break;
			case 1: factor=1000;unit="V"; break; // Spannungsmessung
			case 2: factor=1000;unit="mA"; break; // Stromloop
			case 3: factor=100;unit="°C"; break; // Temp
			case 20: factor=10;unit="°C"; break;
			case 5:
			case 4: factor=1; unit="%";break;
			case  6: factor=1; unit="%";break;
			case 30: factor=100; unit="°C";break;
			case 21: factor=1; unit="%";break;
		}

		this.unit = unit;
		this.name = name;
		this.factor = factor;
	}
	
	public void add(long time,double value)
	{
		DateValue t=new DateValue(time,value/factor);
		values.add(t);
		// Drops the oldest entries so that at most 3000 readings are kept.
		while (values.size()>3000)
			values.remove(0);
	}

	public ArrayList<DateValue> values() 
	{
		return values;
	}

	public String getUnit() 
	{
		return unit;
	}

	public void setUnit(String unit) 
	{
		this.unit = unit;
	}

	public String getName() 
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
	
    public ArrayList<DateValue> dateValues(long from,long till)
    {
    	// Iterates over a copy of the list. The window excludes from and includes till, so
    	// adjacent windows never return the same reading twice.
    	ArrayList<DateValue> myValueList=new ArrayList<DateValue>(values);
    	ArrayList<DateValue> myList=new ArrayList<DateValue>();
    	for (DateValue d:myValueList)
    	{
    		if (d.getTime()>from && d.getTime()<=till)
    			myList.add(d);
    	}
        return myList;  	
    }

	public int getChannelNr() 
	{
		return channelNr;
	}

	public void setChannelNr(int channelNr) 
	{
		this.channelNr = channelNr;
	}

}
