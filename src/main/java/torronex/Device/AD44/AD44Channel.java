/*
 * Holds one named measuring channel of an AD44Device, with a unit, an index and a time series kept
 * in a LimetedList created with capacity 3000. add wraps each sample in a DateValue. The series is
 * read back either whole or filtered by a time window.
 */
package torronex.Device.AD44;

import torronex.Tools.DateValue;
import torronex.Tools.DateValueInterface;
import torronex.Tools.LimetedList;

import java.util.ArrayList;

public class AD44Channel implements DateValueInterface
{
	AD44Device device=null;
	String name=null;
	String unit=null;

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	int index=0;
    LimetedList<DateValue> list = new LimetedList<>(3000);

	public AD44Channel(AD44Device device, String name,String unit, int index)
	{
		this.device=device;
		this.index=index;
		this.name=name;
		this.unit=unit;
	}


	public String toString()
	{
		return name;
	}


	long lastTime = 0;

	public int getIndex()
	{
		return index;
	}


	public void setIndex(int index)
	{
		this.index=index;
	}


	public String getName()
	{
		return name;
	}


	public void setName(String name)
	{
		this.name=name;
	}


	public void add(long time,double value)
	{
		DateValue dateValue = new DateValue(time,value);
		list.add(dateValue);
	}

    public LimetedList<DateValue> dateValues()
    {
    	return list;
    }

    /**
     * Half-open window: for from=10 and till=20, an entry at 20 is kept and one at 10 is dropped.
     * A new list is built each call, whereas dateValues() returns the stored list itself.
     */
    public ArrayList<DateValue> dateValues( long from,long till)
    {
    	ArrayList<DateValue> myList = new ArrayList<DateValue>();
    	for(DateValue d :list)
    	{
    		if(d.getTime()>from && d.getTime()<=till)
    		{
    			myList.add(d);
    		}
    	}
    	return myList;
    }

	
}
