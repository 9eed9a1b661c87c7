/*
 * Holds a name, a date and a flag, returning each as given. The date getters each build a new
 * default Calendar from the stored Date, so year, zero-based month, day of month and day of year
 * follow the default time zone. MyCalendarYear.checkIsHoliday matches on getDayInYear.
 */
package torronex.MyCalendar;

import java.util.Calendar;
import java.util.Date;

public class MyHoliDay {
	private String	name	= null;
	private Date	time	= null;
	private boolean isSet = false;

	public MyHoliDay(String name, Date time, boolean isSet) {
		this.name = name;
		this.time = time;
		this.isSet = isSet;
	}

	public String getName() {
		return name;
	}

	public Date getTime() {
		return time;
	}
	public int getYear() {
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		return c.get(Calendar.YEAR);
	}
	public int getMonth() {
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		return c.get(Calendar.MONTH);
	}
	public int getDayInMonth() {
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		return c.get(Calendar.DAY_OF_MONTH);
	}
	public int getDayInYear() {
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		return c.get(Calendar.DAY_OF_YEAR);
	}

	public boolean isSet() {
		return isSet;
	}
}
