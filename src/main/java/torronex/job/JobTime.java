/*
 * Computes the next start time of a periodic job. calcNext moves the last run time into a window
 * given by getMinLastTime, pins it to the configured day, hour and minute for the period, and then
 * steps forward by the period until the time lies in the future.
 */
package torronex.job;

import torronex.Debug;

import torronex.Tools.Toolbox;
import frontoffice.Util.DateTool;

import java.util.Calendar;

public class JobTime {
	/**
	 * Earliest last-run time that calcNext accepts: one month and one day back for period 3, eight
	 * days for period 2, and one day and two hours for any other period.
	 */
	public static long getMinLastTime(int period) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		if (period == 3) { // per Month
			c.add(Calendar.MONTH, -1);
			c.add(Calendar.DAY_OF_YEAR, -1);
		} else if (period == 2) { // per Week
			c.add(Calendar.DAY_OF_YEAR, -8);
		} else if (period == 1) {
			c.add(Calendar.DAY_OF_YEAR, -1);
			c.add(Calendar.HOUR_OF_DAY, -2);
		} else {
			c.add(Calendar.DAY_OF_YEAR, -1);
			c.add(Calendar.HOUR_OF_DAY, -2);
		}
		return c.getTimeInMillis();
	}

	/**
	 * Synchronized on the class, so concurrent callers run one at a time. jobDay is a day of the
	 * month for period 3 and a Calendar DAY_OF_WEEK value (1 is Sunday) for period 2; other
	 * periods ignore it.
	 */
	public synchronized static long calcNext(long lastTime, int period,
			int jobDay, int jobHour, int jobMinute) {
		long minLastTime = getMinLastTime(period);
		Calendar c = Calendar.getInstance();
		// A last time that is too old, or not in the past, is replaced by the start of the window.
		if ((lastTime < minLastTime)
				|| (lastTime >= System.currentTimeMillis())) {
			lastTime = minLastTime;
		}
		Debug.println(Toolbox.getTimeString(minLastTime) + " L:"
				+ Toolbox.getTimeString(lastTime));
		c.setTimeInMillis(lastTime);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		if (period == 3) { // per Month
			c.set(Calendar.DAY_OF_MONTH, jobDay);
			c.set(Calendar.HOUR_OF_DAY, jobHour);
			c.set(Calendar.MINUTE, jobMinute);
		} else if (period == 2) { // per Week
			c.set(Calendar.DAY_OF_WEEK, jobDay);
			c.set(Calendar.HOUR_OF_DAY, jobHour);
			c.set(Calendar.MINUTE, jobMinute);
		} else {
			c.set(Calendar.HOUR_OF_DAY, jobHour);
			c.set(Calendar.MINUTE, jobMinute);
		}
		long tx = 0;

		while (c.getTimeInMillis() <= System.currentTimeMillis()) {
			if (period == 3) { // per Month
				c.add(Calendar.MONTH, 1);
				continue;
			}
			if (period == 2) { // per Week
				c.add(Calendar.WEEK_OF_YEAR, 1);
				continue;
			}
			if (period == 1) {
				c.add(Calendar.DAY_OF_YEAR, 1);
				continue;
			}
			// per Hour & minute
			c.add(Calendar.HOUR, jobHour);
			c.add(Calendar.MINUTE, jobMinute);
			if ((jobHour == 0) && (jobMinute == 0)) {
				c.add(Calendar.MINUTE, 1);
			} else if ((jobMinute == 15) || (jobMinute == 5)) {
				if (jobMinute == 15) {
					c.add(Calendar.MINUTE, -5);
				}
				tx = System.currentTimeMillis() + 60000L;
				while ((c.get(Calendar.MINUTE) % jobMinute != 0)
						|| (c.getTimeInMillis() <= tx)) {
					c.add(Calendar.MINUTE, 1);
				}
			}
		}
		return c.getTimeInMillis();
	}

	/**
	 * Prints the next monthly start (day 1, 01:00) computed from a sample last time.
	 */
	public static void main(String[] args) {
		Debug.init();
		Calendar c = DateTool.getCalendar(2012, 2, 12, 0, 0);
		int period = 3;
		int jobDay = 1;
		int jobHour = 1;
		int jobMinute = 0;
		Debug.println(Toolbox.getTimeString(c.getTime())
				+ " > "
				+ Toolbox.getTimeString(calcNext(c.getTimeInMillis(), period,
						jobDay, jobHour, jobMinute)));
	}
}
