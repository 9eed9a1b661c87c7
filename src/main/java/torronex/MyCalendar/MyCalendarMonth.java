/*
 * Builds the day list of one month. The constructor copies the year from the given MyCalendarYear,
 * then init sets a default Calendar to the first at midnight and walks from day 1 to the month's
 * last day. For each date it asks the owning year for a holiday and wraps the date in a
 * MyCalendarDay linked back here.
 */
package torronex.MyCalendar;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Beinhaltet ein Objekt für den Monat im Jahr
 * 
 */
public class MyCalendarMonth implements Serializable {
	static final long	serialVersionUID	= 272197418213021688L;

	MyCalendarYear		myCalendarYear		= null;					// Zurück zum Jahr
	int					year				= 0;
	int					month				= 0;					// Monat im Jahr (Januar = 0)
	ArrayList<MyCalendarDay>	dayList			= null;

	public MyCalendarMonth(MyCalendarYear dbCalendarYear, int month) {
		this.myCalendarYear = dbCalendarYear;
		this.year = dbCalendarYear.getYear();
		this.month = month;
		init();
	}

	public void init() {
		try {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, this.year);
			c.set(Calendar.MONTH, this.month);
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			// getActualMaximum accounts for month length and leap years, e.g. 29 for February
			// 2012.
			int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			MyCalendarDay calendarDay = null;
			dayList = new ArrayList<MyCalendarDay>();
			MyHoliDay holiday = null;
			for (int i = 1; i <= max; i++) {
				c.set(Calendar.DAY_OF_MONTH, i);
				// Null when no holiday falls on this date; that day then shows its weekday name.
				holiday = myCalendarYear.checkIsHoliday(c.getTime());
				calendarDay = new MyCalendarDay(this, c.getTime());
				calendarDay.setMyHoliDay(holiday);
				dayList.add(calendarDay);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Liste mit vorhandenen Tagen, nur echt Tage, keine Leerzeichen
	 * 
	 * @return
	 */
	public ArrayList<MyCalendarDay> days() {
		return dayList;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public String getName() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, this.year);
		// Day 1 keeps the current day of month from rolling over: the 31st combined with February
		// would resolve into March.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.MONTH, this.month);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMMMMMMMM");
		return simpleDateFormat.format(c.getTime());
	}

	public MyCalendarYear getMyCalendarYear() {
		return myCalendarYear;
	}
}
