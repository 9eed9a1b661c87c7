/*
 * Holds the DateValue samples that a DateValueInterface returns for a from/till window and derives
 * figures from them. These include extreme values, first and last time, sum, lookup by rounded
 * minute, and daily and monthly peaks. changeTime refetches the list and drops the lookup map, so
 * get rebuilds it on its next call. equals compares only the source objects, so ChartSourceHandler
 * treats two sources over the same object as duplicates.
 */
package torronex.Gui.Device.AD44.Chart;

import torronex.Tools.DateValue;
import torronex.Tools.DateValueInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.jfree.data.time.TimeSeries;

public class ChartDataSource
	{
	TimeSeries timeseries = null;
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

	protected double factor = 1.0D;
	protected DateValueInterface sourceObject = null;
	protected HashMap<Long, DateValue> valueMap = null;
	/**
	 * Window bounds last used to fetch samples; dayPeakValues and monthPeakValues take their month
	 * or year from from.
	 */
	long from = 0;
	long till = 0;

	public ChartDataSource(DateValueInterface object, long from, long till, String title, String xLable, String yLable)
		{
		sourceObject = object;
		this.from = from;
		this.till = till;
		valueList = new ArrayList<DateValue>();
		this.title = title;
		this.xLable = xLable;
		this.yLable = yLable;
		if(this.yLable == null)
			this.yLable = " ";
		factor = factor;
		for(DateValue d : sourceObject.dateValues(from, till))
			{
			d.setValue(d.getValue());
			valueList.add(d);
			}
		}

	public void changeTime(long from, long till)
		{
		valueList.clear();
		// Cleared so that get rebuilds its minute map from the new samples.
		valueMap = null;
		this.from = from;
		this.till = till;
		for(DateValue d : sourceObject.dateValues(from, till))
			{
			d.setValue(d.getValue());
			valueList.add(d);
			}
		}

	public void setTimeSeries(TimeSeries timeseries)
		{
		this.timeseries = timeseries;
		}

	public TimeSeries getTimeSeries()
		{
		return timeseries;
		}

	public void setSourceObject(DateValueInterface object)
		{
		this.sourceObject = object;
		}

	public DateValueInterface getSourceObject()
		{
		return sourceObject;
		}

	public void setShowSum(boolean showSum)
		{
		this.showSum = showSum;
		}

	public boolean showSum()
		{
		return showSum;
		}

	public String getTitle()
		{
		return title;
		}

	public String getXLable()
		{
		return xLable;
		}

	public String getYLable()
		{
		return yLable;
		}

	public ArrayList<DateValue> values()
		{
		return valueList;
		}

	public ArrayList<DateValue> values(long from, long till)
		{
		ArrayList<DateValue> list = new ArrayList<DateValue>();
		for(DateValue t : valueList)
			{
			// Lower bound exclusive, upper inclusive: with day windows (day 1 00:00, day 2 00:00],
			// a sample at exactly midnight of day 2 counts for day 1.
			if(t.getTime() > from && t.getTime() <= till) list.add(t);
			}
		return list;
		}

	public double getValue(int i)
		{
		return values().get(i).getValue();
		}

	public double getMinValue()
		{
		// On an empty list this returns Double.MAX_VALUE; otherwise it returns the first value,
		// lowered by any smaller one.
		double ret = Double.MAX_VALUE;
		Iterator<DateValue> it = values().iterator();
		DateValue d = null;
		if(it.hasNext())
			{
			d = it.next();
			ret = d.getValue();
			}
		while(it.hasNext())
			{
			d = it.next();
			if(d.getValue() < ret) ret = d.getValue();
			}
		return ret;
		}

	public double getMaxValue()
		{
		// On an empty list this returns Double.MIN_VALUE, the smallest positive double, not a
		// negative number.
		double ret = Double.MIN_VALUE;
		Iterator<DateValue> it = values().iterator();
		DateValue d = null;
		if(it.hasNext())
			{
			d = it.next();
			ret = d.getValue();
			}
		while(it.hasNext())
			{
			d = it.next();
			if(d.getValue() > ret) ret = d.getValue();
			}
		return ret;
		}

	public long getMinTime()
		{
		long ret = 0;
		// Uses the first and last list entries, so these are the extreme times only when the
		// source returns samples in time order; an empty list gives 0.
		if(values().size() > 0)
			{
			DateValue d = values().get(0);
			ret = d.getTime();
			}
		return ret;
		}

	public long getMaxTime()
		{
		long ret = 0;
		if(values().size() > 0)
			{
			DateValue d = values().get(values().size() - 1);
			ret = d.getTime();
			}
		return ret;
		}

	public double getSum()
		{
		double ret = 0.0;
		for(DateValue d : values())
			{
			// Samples exactly equal to HOLEVALUE are left out of the sum.
			if(d.getValue() != HOLEVALUE)
				{
				ret += d.getValue();
				}
			}
		return ret;
		}

	public int getColor()
		{
		return color;
		}

	public void setColor(int color)
		{
		this.color = color;
		}

	public DateValue get(long time)
		{
		// Built lazily on first lookup; samples that round to the same minute overwrite each
		// other, so the last one in list order wins.
		if(valueMap == null)
			{
			valueMap = new HashMap<Long, DateValue>();
			for(DateValue v : values())
				valueMap.put(round(v.getTime()), v);
			}
		return valueMap.get(round(time));
		}

	/**
	 * Zeit Mitte auf eine Minute auf/abrunden
	 * 
	 * @param time  orginal Zeit im milliseconds
	 * @return      Zeit in milliseconds
	 */
	public long round(long time)
		{
		// Example: 90000 gives m = 30000, which is not below 30000, so it rounds up to 120000;
		// 89999 gives m = 29999 and rounds down to 60000. Negative times give m <= 0 and are
		// returned unchanged.
		long ret = time;
		long m = time % 60000L;
		if(m > 0)
			{
			if(m < 30000L)
				{
				ret -= m;
				}
			else
				{
				ret += (60000L - m);
				}
			}
		return ret;
		}

	public boolean equals(Object o)
		{
		if(o instanceof ChartDataSource)
			{
			return sourceObject.equals(((ChartDataSource)o).getSourceObject());
			}
		else
			{
			return false;
			}
		}

	/**
	 * Works from the loaded samples rather than from the from field. It pads days 1 up to the
	 * first sample's day with 0.0 entries and appends one peak per run of consecutive samples
	 * sharing a day-of-month. It then pads from the last sample's day to the end of that month.
	 * Days without samples between the first and last are not padded.
	 */
	public ArrayList<DateValue> dayPeakValues2()
		{
		ArrayList<DateValue> list = new ArrayList<DateValue>();
		if(values().size() > 0)
			{
			DateValue firstTv = values().get(0);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(firstTv.getTime());
			int currentDay = 0;
			int day = c.get(Calendar.DATE);

			// Tage auffuellen
			DateValue tv = null;
			for(int fillDay = 1; fillDay < day; fillDay++)
				{
				c.set(Calendar.DATE, fillDay);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				tv = new DateValue(c.getTimeInMillis(), 0.0);
				list.add(tv);
				}

			DateValue max = new DateValue();
			max.setValue(Double.NEGATIVE_INFINITY);
			for(DateValue t : values())
				{
				c.setTimeInMillis(t.getTime());
				currentDay = c.get(Calendar.DATE);
				// A day change closes the previous group; the peak starts at negative infinity so
				// that any real value replaces it.
				if(currentDay != day)
					{
					list.add(max);
					max = new DateValue();
					max.setValue(Double.NEGATIVE_INFINITY);
					}
				if(t.getValue() > max.getValue())
					{
					max.setValue(t.getValue());
					max.setTime(t.getTime());
					}
				day = currentDay;
				}
			list.add(max);
			// The length of this month.
			int maxDay = c.getActualMaximum(Calendar.DATE);

			// leere Tage auffuellen
			for(int fillDay = day + 1; fillDay <= maxDay; fillDay++)
				{
				c.set(Calendar.DATE, fillDay);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				tv = new DateValue(c.getTimeInMillis(), 0.0);
				list.add(tv);
				}
			return list;
			}
		else
			{
			return list;
			}
		}

	/**
	 * One entry per day from 1 to getActualMaximum(DATE) of the month that contains from, each
	 * holding that day's peak value and its time.
	 */
	public ArrayList<DateValue> dayPeakValues()
		{
		ArrayList<DateValue> list = new ArrayList<DateValue>();

		Calendar cFrom = Calendar.getInstance();
		cFrom.setTimeInMillis(from);
		// Month start of from at midnight; each day window is then (midnight, next midnight] as
		// values(from, till) defines it.
		cFrom.set(Calendar.DAY_OF_MONTH, 1);
		cFrom.set(Calendar.HOUR_OF_DAY, 0);
		cFrom.set(Calendar.MINUTE, 0);
		cFrom.set(Calendar.SECOND, 0);
		cFrom.set(Calendar.MILLISECOND, 0);
		DateValue max = new DateValue();
		max.setValue(Double.MIN_VALUE);
		DateValue tv = null;
		Calendar cTill = Calendar.getInstance();
		int maxDay = cFrom.getActualMaximum(Calendar.DATE);
		for(int day = 1; day <= maxDay; day++)
			{

			cFrom.set(Calendar.DAY_OF_MONTH, day);
			cTill.setTimeInMillis(cFrom.getTimeInMillis());

			cTill.add(Calendar.DAY_OF_YEAR, 1);
			tv = new DateValue(cFrom.getTimeInMillis(), 0.0);
			max = new DateValue();
			max.setValue(Double.NEGATIVE_INFINITY);
			for(DateValue t : values(cFrom.getTimeInMillis(), cTill.getTimeInMillis()))
				{
				if(t.getValue() > max.getValue())
					{
					max.setValue(t.getValue());
					max.setTime(t.getTime());
					}
				}
			// Days without samples keep the 0.0 entry at midnight, so the list always has as many
			// entries as the month has days.
			if(max.getValue() > Double.NEGATIVE_INFINITY)
				{
				tv = max;
				}
			list.add(tv);
			}
		return list;
		}

	public ArrayList<DateValue> monthPeakValues()
		{
		ArrayList<DateValue> list = new ArrayList<DateValue>();

		Calendar cFrom = Calendar.getInstance();
		cFrom.setTimeInMillis(from);
		// Starts at January 1 of from's year; the loop yields exactly twelve entries, one per
		// month window (month start, next month start].
		cFrom.set(Calendar.MONTH, 0);
		cFrom.set(Calendar.DAY_OF_MONTH, 1);
		cFrom.set(Calendar.HOUR_OF_DAY, 0);
		cFrom.set(Calendar.MINUTE, 0);
		cFrom.set(Calendar.SECOND, 0);
		cFrom.set(Calendar.MILLISECOND, 0);
		DateValue max = new DateValue();
		max.setValue(Double.MIN_VALUE);
		DateValue tv = null;
		Calendar cTill = Calendar.getInstance();
		for(int month = 0; month < 12; month++)
			{

			cFrom.set(Calendar.MONTH, month);
			cTill.setTimeInMillis(cFrom.getTimeInMillis());

			cTill.add(Calendar.MONTH, 1);
			tv = new DateValue(cFrom.getTimeInMillis(), 0.0);
			max = new DateValue();
			max.setValue(Double.NEGATIVE_INFINITY);
			for(DateValue t : values(cFrom.getTimeInMillis(), cTill.getTimeInMillis()))
				{
				if(t.getValue() > max.getValue())
					{
					max.setValue(t.getValue());
					max.setTime(t.getTime());
					}
				}
			// Months with no samples contribute a 0.0 entry dated at the month start.
			if(max.getValue() > Double.NEGATIVE_INFINITY)
				{
				tv = max;
				}
			list.add(tv);
			}
		return list;
		}

	public String toString()
		{
		return getTitle();
		}

	}
