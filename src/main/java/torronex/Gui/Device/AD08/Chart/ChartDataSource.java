/*
 * Holds the DateValue list that one source object returns for a from/till window. The list is
 * loaded in the constructor and loaded again by changeTime. Statistics are derived from it: lowest
 * and highest value, first and last time, a sum that skips HOLEVALUE entries, lookup by
 * minute-rounded time, and peak lists per day and per month. getMinTime and getMaxTime read the
 * first and last entries, so they rely on the list being in time order. Two sources are equal when
 * their source objects are equal, which is how ChartSourceHandler detects duplicates.
 */
package torronex.Gui.Device.AD08.Chart;

import torronex.Tools.DateValue;
import torronex.Tools.DateValueInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.jfree.data.time.TimeSeries;

public class ChartDataSource {
	TimeSeries timeseries=null;
	
	/**
	 * getSum skips values exactly equal to this constant.
	 */
	public static final double HOLEVALUE = 0.000123;

	protected double maxValue = 0;
	protected double minValue = 0;
	protected boolean showSum = true;
	protected int period = 0;
	protected String xLable = null;
	protected String yLable = null;
	protected String title = null;
	protected String imageName = null;
	protected int color = 0;
	protected ArrayList<DateValue> valueList = null;
	protected double factor = 1.0;
	protected DateValueInterface sourceObject = null;
	/**
	 * Lookup cache keyed by minute-rounded time, built on the first get call; changeTime sets it
	 * back to null so the next lookup rebuilds it from the new list.
	 */
	protected HashMap<Long, DateValue> valueMap = null;
	long from =0;
	long till=0;

	public ChartDataSource(DateValueInterface object, long from, long till,
			String title, String xLable, String yLable) {
		sourceObject = object;
		this.from=from;
		this.till=till;
		valueList = new ArrayList<DateValue>();
		this.title = title;
		this.xLable = xLable;
		this.yLable = yLable;
		if (yLable == null) {
			this.yLable = " ";
		}
		factor = factor;
		// Daten Ermitteln
		for (DateValue d : sourceObject.dateValues(from, till)) {
			d.setValue(d.getValue());
			valueList.add(d);
		}
	}
	public void changeTime(long from, long till)
	{
		valueList.clear();
		// Dropping the cache here stops get from returning entries from the previous window.
		valueMap=null;		
		this.from=from;
		this.till=till;

		// Daten Ermitteln
		for (DateValue d : sourceObject.dateValues(from, till)) {
			d.setValue(d.getValue());
			valueList.add(d);
		}
		
	}
	/**
	 * @param timeseries
	 *            The timeseries to set.
	 */
	public void setTimeSeries(TimeSeries timeseries) {
		this.timeseries = timeseries;
	}

	/**
	 * @return Returns the timeseries.
	 */
	public TimeSeries getTimeSeries() {
		return timeseries;
	}

	public void setSourceObject(DateValueInterface object) {
		this.sourceObject = object;
	}

	public DateValueInterface getSourceObject() {
		return this.sourceObject;
	}

	public void setShowSum(boolean showSum) {
		this.showSum = showSum;
	}

	public boolean showSum() {
		return showSum;
	}

	public String getTitle() {
		return title;
	}

	public String getXLable() {
		return xLable;
	}

	public String getYLable() {
		return yLable;
	}

	public ArrayList<DateValue> values() {
		return valueList;
	}

	/**
	 * The lower bound is exclusive and the upper bound inclusive: for from=1000 and till=2000, a
	 * value at 1000 is left out and one at 2000 is kept. In the peak methods this means a value
	 * exactly at midnight counts toward the day that ends there.
	 */
	public ArrayList<DateValue> values(long from, long till) {
		ArrayList<DateValue> list = new ArrayList<DateValue>();
		for (DateValue t : valueList) {
			if (t.getTime() > from && t.getTime() <= till) {
				list.add(t);
			}
		}

		return list;
	}

	public double getValue(int i) {
		return values().get(i).getValue();
	}

	public double getMinValue() {
		// With no values this returns Double.MAX_VALUE.
		double ret = Double.MAX_VALUE;
		Iterator<DateValue> it = values().iterator();
		DateValue d = null;
		if (it.hasNext()) {
			d = it.next();
			ret = d.getValue();
		}
		while (it.hasNext()) {
			d = it.next();
			if (d.getValue() < ret) {
				ret = d.getValue();
			}
		}
		return ret;
	}

	public double getMaxValue() {
		// With no values this returns Double.MIN_VALUE, which is the smallest positive double, not
		// a negative number.
		double ret = Double.MIN_VALUE;
		Iterator<DateValue> it = values().iterator();
		DateValue d = null;
		if (it.hasNext()) {
			d = it.next();
			ret = d.getValue();
		}
		while (it.hasNext()) {
			d = it.next();
			if (d.getValue() > ret) {
				ret = d.getValue();
			}
		}
		return ret;
	}

	public long getMinTime() {
		// With no values both time getters return 0.
		long ret = 0;
		if (values().size() > 0) {
			DateValue d = values().get(0);
			ret = d.getTime();
		}
		return ret;
	}

	public long getMaxTime() {
		long ret = 0;
		if (values().size() > 0) {
			DateValue d = values().get(values().size() - 1);
			ret = d.getTime();
		}
		return ret;
	}

	public double getSum() {
		double ret = 0;
		for (DateValue d : values()) {
			// Exact floating-point equality, so only values stored as precisely this constant are
			// skipped.
			if (d.getValue() != HOLEVALUE) {
				ret += d.getValue();
			}
		}
		return ret;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public DateValue get(long time) {
		// When two values round to the same minute, the later one in the list replaces the earlier
		// one in the map.
		if (valueMap == null) {
			valueMap = new HashMap<Long, DateValue>();
			for (DateValue v : values()) {
				valueMap.put(Long.valueOf(round(v.getTime())), v);
			}
		}
		return valueMap.get(Long.valueOf(round(time)));
	}

	/**
	 * Rounds to the nearest whole minute, with halves rounding up: 90000 gives m=30000 and becomes
	 * 120000, while 89999 gives m=29999 and becomes 60000. A negative time gives a negative
	 * remainder, so it is returned unchanged.
	 */
	public long round(long time) {
		long ret = time;
		long m = time % (60000);
		if (m > 0) {
			if (m < 30000) {
				ret -= m;
			} else {
				ret += 60000 - m;
			}
		}
		return ret;
	}

	public boolean equals(Object o) {
		if (o instanceof ChartDataSource) {
			return (sourceObject.equals(((ChartDataSource) o).getSourceObject()));
		}
		return false;
	}

	/**
	 * Builds daily peaks from the list itself rather than from the from field. Days of the month
	 * before the first value's day get zero entries. Each run of values on the same day of the
	 * month gives one peak. Days after the last value's day, up to the end of that month, get zero
	 * entries.
	 */
	public ArrayList<DateValue> dayPeakValues2() {
		ArrayList<DateValue> list = new ArrayList<DateValue>();
		if (values().size() > 0) {
			DateValue firstTv = values().get(0);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(firstTv.getTime());
			int currentDay = 0;
			int day = c.get(Calendar.DATE);
			DateValue tv = null;
			// For a first value on the 4th, this adds zero entries for the 1st, 2nd and 3rd at
			// midnight. Milliseconds are not reset, so they carry over from the first value's
			// time.
			for (int fillDay = 1; fillDay < day; fillDay++) {
				c.set(Calendar.DATE, fillDay);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				tv = new DateValue(c.getTimeInMillis(), 0);
				list.add(tv);
			}
			DateValue max = new DateValue();
			max.setValue(Double.NEGATIVE_INFINITY);
			for (DateValue t : values()) {
				c.setTimeInMillis(t.getTime());
				currentDay = c.get(Calendar.DATE);
				// A change of day of the month closes the current peak and starts a new one at
				// negative infinity.
				if (currentDay != day) {
					list.add(max);
					max = new DateValue();
					max.setValue(Double.NEGATIVE_INFINITY);
				}
				if (t.getValue() > max.getValue()) {
					max.setValue(t.getValue());
					max.setTime(t.getTime());
				}
				day = currentDay;
			}
			list.add(max);
			// At this point c holds the last value's time, so the month length is that of the last
			// value's month.
			int maxDay = c.getActualMaximum(Calendar.DATE); // Tage im Monat
			for (int fillDay = day + 1; fillDay <= maxDay; fillDay++) {
				c.set(Calendar.DATE, fillDay);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				tv = new DateValue(c.getTimeInMillis(), 0);
				list.add(tv);
			}

			return list;
		}
		return list;
	}

	/**
	 * One entry per day of the month that contains from: the day's peak, or a zero entry at
	 * midnight for a day with no value.
	 */
	public ArrayList<DateValue> dayPeakValues() {
		ArrayList<DateValue> list = new ArrayList<DateValue>();
		Calendar cFrom = Calendar.getInstance();
		cFrom.setTimeInMillis(from);
		// Moves to midnight on the first day of from's month; each loop pass then moves only the
		// day.
		cFrom.set(Calendar.DATE, 1); // Tag
		cFrom.set(Calendar.HOUR_OF_DAY, 0);
		cFrom.set(Calendar.MINUTE, 0);
		cFrom.set(Calendar.SECOND, 0);
		cFrom.set(Calendar.MILLISECOND, 0);
		DateValue tv = null;
		DateValue max = new DateValue();
		max.setValue(Double.NEGATIVE_INFINITY);
		Calendar cTill = Calendar.getInstance();
		int maxDay = cFrom.getActualMaximum(Calendar.DATE); // Tage im Monat
		for (int day = 1; day <= maxDay; day++) {
			cFrom.set(Calendar.DATE, day);
			cTill.setTimeInMillis(cFrom.getTimeInMillis());
			// The window is (midnight, next midnight]. Adding by DAY_OF_YEAR carries over into the
			// next month for the last day.
			cTill.add(Calendar.DAY_OF_YEAR, 1);
			tv = new DateValue(cFrom.getTimeInMillis(), 0);
			max = new DateValue();
			max.setValue(Double.NEGATIVE_INFINITY);
			for (DateValue t : values(cFrom.getTimeInMillis(), cTill
					.getTimeInMillis())) {
				if (t.getValue() > max.getValue()) {
					max.setValue(t.getValue());
					max.setTime(t.getTime());
				}
			}
			// A day with no values keeps the zero entry at its midnight.
			if (max.getValue() > Double.NEGATIVE_INFINITY) {
				tv = max;
			}
			list.add(tv);
		}
		return list;
	}

	/**
	 * Returns 12 entries, one per month of from's year. Each is the highest value in (month start,
	 * next month start], or a zero entry at the month start when that month has no values.
	 */
	public ArrayList<DateValue> monthPeakValues() {
		ArrayList<DateValue> list = new ArrayList<DateValue>();
		Calendar cFrom = Calendar.getInstance();
		cFrom.setTimeInMillis(from);
		cFrom.set(Calendar.MONTH, 0); // 0 beginnend
		cFrom.set(Calendar.DATE, 1); // Tag
		cFrom.set(Calendar.HOUR_OF_DAY, 0);
		cFrom.set(Calendar.MINUTE, 0);
		cFrom.set(Calendar.SECOND, 0);
		cFrom.set(Calendar.MILLISECOND, 0);
		DateValue tv = null;
		DateValue max = new DateValue();
		max.setValue(Double.NEGATIVE_INFINITY);
		Calendar cTill = Calendar.getInstance();
		for (int month = 0; month < 12; month++) {
			// DATE is already 1, so switching the month can never roll over into the following
			// month.
			cFrom.set(Calendar.MONTH, month); // 0 beginnend
			cTill.setTimeInMillis(cFrom.getTimeInMillis());
			cTill.add(Calendar.MONTH, 1);
			tv = new DateValue(cFrom.getTimeInMillis(), 0);
			max = new DateValue();
			max.setValue(Double.NEGATIVE_INFINITY);
			for (DateValue t : values(cFrom.getTimeInMillis(), cTill
					.getTimeInMillis())) {
				if (t.getValue() > max.getValue()) {
					max.setValue(t.getValue());
					max.setTime(t.getTime());
				}
			}
			if (max.getValue() > Double.NEGATIVE_INFINITY) {
				tv = max;
			}
			list.add(tv);
		}
		return list;
	}

	public String toString() {
		return getTitle();
	}

}
