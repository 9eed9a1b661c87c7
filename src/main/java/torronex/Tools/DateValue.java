package torronex.Tools;

import java.util.Date;

/**
 * Time stamp in milliseconds paired with a double value. isHoleValue marks a placeholder entry for
 * the database.
 */
public class DateValue {
	long time=0;
	double value=0.0;
	public boolean isHoleValue = false;
	
	public DateValue() {
	};
	
	/**
	 * 
	 * @param time in msec
	 * @param value
	 */
	public DateValue(long time, double value) {
		this.time = time;
		this.value = value;
	}
	
	/**
	 * 
	 * @param time in msec
	 * @param value
	 * @param isHoleValue
	 */
	public DateValue(long time, double value,boolean isHoleValue) {
		this.time = time;
		this.value = value;
		this.isHoleValue = isHoleValue;
	}

	/**
	 * @return Returns the time.
	 */
	public long getTime() {
		return time;
	}

	/**
	 * Whole seconds, truncated: 1999 ms gives 1. The cast is exact only up to 2147483647 seconds.
	 */
	public int getTimeInt() {
		return (int) (time / 1000L);
	}
	
	
	/**
	 * @param time
	 *            The time to set.
	 */
	public void setTime(long time) {
		this.time = time;
	}

	

	/**
	 * @return Returns the value.
	 */
	public double getValue() {
		return value;
	}
	

	/**
	 * @param value
	 *            The value to set.
	 */
	public void setValue(double value) {
		this.value = value;
	}
	
	/**
	 * return true if this is just hole value for the database
	 * @return
	 */
	public boolean isholeValue()
	{
		return isHoleValue;
	}
	
	
	@Override
	public String toString(){
		// Date.toString uses the JVM's default time zone.
		return new Date(time)+" = "+value;
	}
}
