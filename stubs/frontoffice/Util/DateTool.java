/*
 * Stand-in for the maker's utility library (frontoffice.Util), not the real one: only the member
 * that the program calls.
 */
package frontoffice.Util;

import java.util.Calendar;

public class DateTool {

	/**
	 * A calendar at this local time, seconds 0; month counts from 0 (January) as in
	 * java.util.Calendar.
	 */
	public static Calendar getCalendar(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day, hour, minute, 0);
		return c;
	}
}
