/*
 * Stores timestamped samples for one sub-channel of an AD08Channel, tagged with one of the TYPE_
 * constants, a name and a unit. add wraps each sample in a DateValue and appends it to a
 * LimetedList sized 3000, and the two dateValues methods hand out either the whole list or a
 * filtered copy.
 */
package torronex.Device.AD08;

import torronex.Tools.DateValue;
import torronex.Tools.DateValueInterface;
import torronex.Tools.LimetedList;

import java.util.ArrayList;

public class AD08SubChannel implements DateValueInterface
{
	final static int TYPE_VALUE=0;
	final static int TYPE_CALCVALUE=1;
	final static int TYPE_MIN=2;
	final static int TYPE_MAX=3;
	final static int TYPE_AVG=4;

	
	String unit=null;
	int type=0;
	AD08Channel ad08Channel=null;
	String name=null;
	LimetedList<DateValue> list=new LimetedList<DateValue>(3000);
	
	public AD08SubChannel(AD08Channel ad08Channel,int type,String name,String unit)
	{
		this.type=type;
		this.ad08Channel=ad08Channel;
		this.name=name;
		this.unit=unit;
	}
	

	public String toString()
	{
		return name;
	}
	
	public void add(long time,double value)
	{
		DateValue dateValue=new DateValue(time,value);
		list.add(dateValue);
	}
	
	public LimetedList<DateValue> dateValues()
	{
		return list;
	}
	
	// values with from < time <= till
	public ArrayList<DateValue>dateValues(long from,long till)
	{
		// Scans every stored sample and copies matches into a new list; e.g. from=100, till=200
		// keeps samples at 150 and 200 but not one at 100.
		ArrayList<DateValue> myList=new ArrayList<DateValue>();
		for(DateValue d:list)
		{
			if(d.getTime()>from && d.getTime()<=till)
				myList.add(d);
		}
		return myList;
	}
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}






	public String getName() {
		return name;
	}
	public String getFullName() {
		// Needs a non-null ad08Channel and yields the channel name, a slash, then this
		// sub-channel's name.
		return ad08Channel.getName()+"/"+name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getUnit() {
		return unit;
	}


	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	

}
