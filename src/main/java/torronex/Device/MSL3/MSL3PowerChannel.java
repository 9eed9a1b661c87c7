/*
 * Keeps a bounded series of (time, value) samples for one named power channel with a unit, and
 * answers time-range queries through DateValueInterface. Samples are kept in the order they were
 * added, and toString shows only the name.
 */
package torronex.Device.MSL3;

import torronex.Tools.DateValue;
import torronex.Tools.DateValueInterface;

import java.util.ArrayList;

public class MSL3PowerChannel implements DateValueInterface {
	ArrayList<DateValue> values=new ArrayList<DateValue>();
	int channelNr=0;
	String unit="";
	String name=null;
	
	public MSL3PowerChannel(int channelNr,String name,String unit) {
		this.channelNr=channelNr;
		this.unit=unit;
		this.name=name;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	/**
	 * Appends the sample and then drops the oldest entries, so the list never holds more than 3000
	 * samples. The order is insertion order and is not sorted by time.
	 */
	public void add(long time,double value) {
		DateValue t=new DateValue(time,value);
		values.add(t);
		while(values.size()>3000) {
			values.remove(0);
		}
	}
	
	/**
	 * The live list is returned, not a copy.
	 */
	public ArrayList<DateValue> values() {
		return values;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * 
	 * Implementierung DateValueInterface
	 * 
	 */
	@Override
	public ArrayList<DateValue> dateValues(long from,long till) {
		// The range is open at from and closed at till: with from=1000 and till=2000, a sample at
		// 2000 is included and one at 1000 is not. The result is a new list holding the same
		// DateValue objects.
		ArrayList<DateValue> myList=new ArrayList<DateValue>();
		for(DateValue d:values) {
			if(d.getTime()>from && d.getTime()<=till) {
				myList.add(d);
			}
		}
		return myList;
	}

}
