/*
 * Holds one date, split once in the constructor into year, zero-based month, day of month and
 * weekday using the default Calendar. It also keeps a link back to its month and an optional
 * holiday. getName gives the holiday's name when one is set, otherwise the weekday name formatted
 * from the stored Date.
 */
package torronex.MyCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Beinhaltet ein Ojekt für den Tag
 */
public class MyCalendarDay {
	static final long serialVersionUID = 3791561668572749042L;
	MyCalendarMonth	myCalendarMonth	= null;								// Zurück zum Monat
	protected int	weekDay			= 0;								// 1 = Sonntag
	private int		year			= 0;
	private int		month			= 0;								// Januar = 0
	private int		day				= 0;								// Tag im Monat
	MyHoliDay		myHoliDay		= null;								// Der Feiertag
	Date			time			= null;								// Das ursprüngliche Datum

	public MyCalendarDay(MyCalendarMonth myCalendarMonth, Date time) {
		this.myCalendarMonth = myCalendarMonth;
		this.time = time;
		// The fields are read from the Date only here, so they follow the default time zone at
		// construction.
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		this.year = c.get(Calendar.YEAR);
		this.month = c.get(Calendar.MONTH);
		this.day = c.get(Calendar.DAY_OF_MONTH);
		this.weekDay = c.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * 1 = Sonntag
	 * 
	 * @return
	 */
	public int getWeekDay() {
		return weekDay;
	}

	/**
	 * Only weekDay changes; year, month, day and time stay, and getName still formats the stored
	 * Date.
	 */
	public void setType(int type) {
		this.weekDay = type;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public Date getTime() {
		return time;
	}

	public int getDay() {
		return day;
	}

	public MyHoliDay getMyHoliDay() {
		return myHoliDay;
	}

	public void setMyHoliDay(MyHoliDay myHoliDay) {
		this.myHoliDay = myHoliDay;
	}

	public String getName() {
		String ret = "";
		if (myHoliDay != null) {
			ret = myHoliDay.getName();
		} else {
			Calendar c = Calendar.getInstance();
			c.setTime(time);
			// Four or more E letters give the full weekday name in the default locale, e.g.
			// Sunday.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEEEE");
			ret = simpleDateFormat.format(c.getTime());
			
		}
		return ret;

	}
}
