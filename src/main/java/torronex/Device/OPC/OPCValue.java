/*
 * Holds one reading time with a list of values. The constructor copies the given list, while
 * setValues keeps the caller's list itself.
 */
package torronex.Device.OPC;

import java.util.ArrayList;

public class OPCValue
{
	long time=0;
	ArrayList<Double> valueList=null;
	
	
	
	public OPCValue(long time, ArrayList<Double> valueList)
	{
		this.time=time;
		this.valueList=new ArrayList<Double>(valueList);
	}
	
	
	
	public long getTime()
	{
		return time;
	}
	public void setTime(long time)
	{
		this.time = time;
	}
	public ArrayList<Double> values()
	{
		return valueList;
	}
	public void setValues(ArrayList<Double> valueList)
	{
		this.valueList = valueList;
	}
	
}
