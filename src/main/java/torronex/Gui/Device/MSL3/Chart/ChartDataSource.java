/*
 * Holds the time-stamped values of one chart series, loaded from a DateValueInterface for a
 * from–till window, and derives figures from them: minimum, maximum, sum, first and last time, and
 * per-day and per-month peaks. The constructor and changeTime fill valueList from the source.
 * changeTime also drops the minute-keyed map that get builds lazily, so the next lookup sees the
 * new window. Two instances are equal when they wrap an equal source object, which
 * ChartSourceHandler relies on to keep duplicates out of its list.
 */
package torronex.Gui.Device.MSL3.Chart;

import torronex.Tools.DateValue;
import torronex.Tools.DateValueInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.jfree.data.time.TimeSeries;

public class ChartDataSource
{

    /**
     * Only stored and handed back through the accessors; nothing in this class fills it.
     */
    TimeSeries timeseries = null;
    /**
     * Marker value that getSum leaves out; only entries exactly equal to it are skipped.
     */
    public final static double HOLEVALUE = 0.000123;

    protected double maxValue = 0d;
    protected double minValue = 0d;
    protected boolean showSum = true;
    protected int period = 0;
    protected String xLable = null;
    protected String yLable = null;
    protected String title = null;
    protected String imageName = null;
    protected int color = 0;
    protected ArrayList<DateValue> valueList = null;
    protected double factor = 1d;
    protected DateValueInterface sourceObject = null;
    /**
     * Built on the first call to get, keyed by each value's time rounded to the minute; null means
     * it must be rebuilt.
     */
    protected HashMap<Long, DateValue> valueMap = null;
    /**
     * The window last loaded; dayPeakValues uses the month of from, and monthPeakValues uses its
     * year.
     */
    long from = 0;
    long till = 0;


    public ChartDataSource(DateValueInterface o, long from, long till,
            String title, String xLable, String yLable)
    {
        sourceObject = o;
        this.from = from;
        this.till = till;
        valueList = new ArrayList<DateValue>();
        this.title = title;
        this.xLable = xLable;
        this.yLable = yLable;
        // A null y label becomes a single space, so the table header reads "Title [ ]" instead of
        // "Title [null]".
        if (yLable == null)
        {
            this.yLable = " ";
        }
        this.factor = factor;

        // Values are kept in the order dateValues returns them, and getMinTime and getMaxTime read
        // the first and last entries of that order.
        for (DateValue d : sourceObject.dateValues(from, till))
        {
            d.setValue(d.getValue());
            valueList.add(d);
        }
    }


    public void changeTime(long from, long till)
    {
        valueList.clear();
        // Clearing the map forces get to rebuild it from the new values instead of answering from
        // the old window.
        valueMap = null;
        this.from = from;
        this.till = till;

        for (DateValue d : sourceObject.dateValues(from, till))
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


    /**
     * Only swaps the source; the loaded values and the lookup map stay as they are until
     * changeTime reloads them.
     */
    public void setSourceObject(DateValueInterface o)
    {
        sourceObject = o;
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
        return this.showSum;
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


    /**
     * The window excludes its start and includes its end: a value at exactly from is left out, a
     * value at exactly till is kept.
     */
    public ArrayList<DateValue> values(long from, long till)
    {
        ArrayList<DateValue> list = new ArrayList<DateValue>();
        for (DateValue t : valueList)
        {
            if ((t.getTime() > from) && (t.getTime() <= till))
            {
                list.add(t);
            }
        }
        return list;
    }


    public double getValue(int i)
    {
        return values().get(i).getValue();
    }


    public double getMinValue()
    {
        // With no values the seed is returned unchanged, so an empty source reports
        // Double.MAX_VALUE.
        double ret = Double.MAX_VALUE;
        Iterator<DateValue> it = values().iterator();
        DateValue d = null;
        if (it.hasNext())
        {
            d = it.next();
            ret = d.getValue();
        }
        while (it.hasNext())
        {
            d = it.next();
            if (d.getValue() < ret)
            {
                ret = d.getValue();
            }
        }
        return ret;
    }


    public double getMaxValue()
    {
        // The seed is replaced by the first value, so for a non-empty list the result is always
        // one of the stored values.
        double ret = Double.MIN_VALUE;
        Iterator<DateValue> it = values().iterator();
        DateValue d = null;
        if (it.hasNext())
        {
            d = it.next();
            ret = d.getValue();
        }
        while (it.hasNext())
        {
            d = it.next();
            if (d.getValue() > ret)
            {
                ret = d.getValue();
            }
        }
        return ret;
    }


    public long getMinTime()
    {
        // 0 for an empty list, which ChartSourceHandler.checkTime then treats as a real time.
        long ret = 0;
        DateValue d = null;
        if (values().size() > 0)
        {
            d = values().get(0);
            ret = d.getTime();
        }
        return ret;
    }
    
    public long getMaxTime(){
    	long ret=0;
    	DateValue d=null;
    	if(values().size()>0){
    		d=values().get(values().size()-1);
    		ret=d.getTime();
    	}
    	return ret;
    }


    public double getSum()
    {
        double ret = 0d;
        for (DateValue d : values())
        {
            if (d.getValue() != HOLEVALUE)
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


    /**
     * For example, with a value stored at 10:00:20, get for 09:59:40 and for 10:00:29 both round
     * to 10:00:00 and find it; if two values round to the same minute, the later one in the list
     * wins.
     */
    public DateValue get(long time)
    {
        if (valueMap == null)
        {
            valueMap = new HashMap<Long, DateValue>();

            for (DateValue v : values())
            {
            	valueMap.put(round(v.getTime()), v);
            }
        }
        return valueMap.get(round(time));
    }

    /**
     * rounds to the nearest minute
     */
    public long round(long time)
    {
        long ret = time;
        // 90,000 ms leaves m = 30,000, which is not below 30,000, so it rounds up to 120,000;
        // 89,999 rounds down to 60,000. Negative times give m ≤ 0 and are returned unchanged.
        long m = time % 60000;
        if (m > 0)
        {
            if (m < 30000)
            {
                ret -= m;
            }
            else
            {
                ret += 60000 - m;
            }
        }
        return ret;
    }


    @Override
    public boolean equals(Object o)
    {
        if (o instanceof ChartDataSource)
        {
            // Only the source object is compared, so two sources over different windows or titles
            // still count as equal.
            return this.sourceObject.equals(((ChartDataSource) o).getSourceObject());
        }
        return false;
    }


    /**
     * Builds one peak per calendar day found in the values, padded with zero entries at midnight
     * for the days of the month before the first value and after the last.
     */
    public ArrayList<DateValue> dayPeakValues2()
    {
        ArrayList<DateValue> list = new ArrayList<DateValue>();
        if (values().size() > 0)
        {
            DateValue firstTv = values().get(0);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(firstTv.getTime());
            int currentDay = 0;
            int day = c.get(Calendar.DATE);
            DateValue tv = null;
            // If the first value falls on the 3rd, days 1 and 2 get entries with value 0.
            for (int fillDay = 1; fillDay < day; fillDay++)
            {
                c.set(Calendar.DATE, fillDay);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                tv = new DateValue(c.getTimeInMillis(), 0d);
                list.add(tv);
            }

            DateValue max = new DateValue();
            max.setValue(Double.NEGATIVE_INFINITY);
            for (DateValue t : values())
            {
                c.setTimeInMillis(t.getTime());
                currentDay = c.get(Calendar.DATE);
                // A new group starts only when the day-of-month number changes, so days between
                // values with no data get no entry at all.
                if (currentDay != day)
                {
                    list.add(max);
                    max = new DateValue();
                    max.setValue(Double.NEGATIVE_INFINITY);
                }

                if (t.getValue() > max.getValue())
                {
                    max.setValue(t.getValue());
                    max.setTime(t.getTime());
                }
                day = currentDay;
            }
            list.add(max);

            // At this point c still holds the last value's time, so maxDay is the length of that
            // value's month.
            int maxDay = c.getActualMaximum(Calendar.DATE);
            for (int fillDay = day + 1; fillDay <= maxDay; fillDay++)
            {
                c.set(Calendar.DATE, fillDay);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                tv = new DateValue(c.getTimeInMillis(), 0d);
                list.add(tv);
            }

            return list;
        }
        // else => no values → return empty list
        return list;
    }


    /**
     * Returns one entry per day number from 1 up to getActualMaximum(DATE), the length of the
     * month, starting at the first of the month that contains from.
     */
    public ArrayList<DateValue> dayPeakValues()
    {
        ArrayList<DateValue> list = new ArrayList<DateValue>();
        Calendar cFrom = Calendar.getInstance();
        cFrom.setTimeInMillis(this.from);
        cFrom.set(Calendar.DATE, 1);
        cFrom.set(Calendar.HOUR_OF_DAY, 0);
        cFrom.set(Calendar.MINUTE, 0);
        cFrom.set(Calendar.SECOND, 0);
        cFrom.set(Calendar.MILLISECOND, 0);
        DateValue max = new DateValue();
        max.setValue(Double.NEGATIVE_INFINITY);
        DateValue tv = null;

        Calendar cTill = Calendar.getInstance();
        int maxDay = cFrom.getActualMaximum(Calendar.DATE);
        for (int day = 1; day <= maxDay; day++)
        {
            cFrom.set(Calendar.DATE, day);
            cTill.setTimeInMillis(cFrom.getTimeInMillis());
            cTill.add(Calendar.DAY_OF_YEAR, 1);

            // Placeholder for a day without data: value 0 at that day's midnight.
            tv = new DateValue(cFrom.getTimeInMillis(), 0d);

            max = new DateValue();
            max.setValue(Double.NEGATIVE_INFINITY);
            // Because values(from, till) excludes the start and includes the end, a value stamped
            // exactly at midnight of the 5th counts toward the 4th.
            for (DateValue t : values(cFrom.getTimeInMillis(), cTill.getTimeInMillis()))
            {
                if (t.getValue() > max.getValue())
                {
                    max.setValue(t.getValue());
                    max.setTime(t.getTime());
                }
            }

            // Any value of the day, zero or negative too, replaces the placeholder.
            if (max.getValue() > Double.NEGATIVE_INFINITY)
            {
                tv = max;
            }

            list.add(tv);
        }
        return list;
    }


    /**
     * Returns 12 entries, January to December of the year that contains from, each holding that
     * month's highest value and its time, or 0 at the first of the month when the month has no
     * data.
     */
    public ArrayList<DateValue> monthPeakValues()
    {
        ArrayList<DateValue> list = new ArrayList<DateValue>();
        Calendar cFrom = Calendar.getInstance();
        cFrom.setTimeInMillis(this.from);
        // The month is reset before the day, so the calendar starts at 1 January of from's year.
        cFrom.set(Calendar.MONTH, Calendar.JANUARY);
        cFrom.set(Calendar.DATE, 1);
        cFrom.set(Calendar.HOUR_OF_DAY, 0);
        cFrom.set(Calendar.MINUTE, 0);
        cFrom.set(Calendar.SECOND, 0);
        cFrom.set(Calendar.MILLISECOND, 0);

        DateValue max = new DateValue();
        max.setValue(Double.NEGATIVE_INFINITY);
        DateValue tv = null;

        Calendar cTill = Calendar.getInstance();
        for (int month = 0; month < 12; month++)
        {
            cFrom.set(Calendar.MONTH, month);
            cTill.setTimeInMillis(cFrom.getTimeInMillis());
            cTill.add(Calendar.MONTH, 1);
            tv = new DateValue(cFrom.getTimeInMillis(), 0d);
            max = new DateValue();
            max.setValue(Double.NEGATIVE_INFINITY);
            for (DateValue t : values(cFrom.getTimeInMillis(), cTill.getTimeInMillis()))
            {
                if (t.getValue() > max.getValue())
                {
                    max.setValue(t.getValue());
                    max.setTime(t.getTime());
                }
            }

            if (max.getValue() > Double.NEGATIVE_INFINITY)
            {
                tv = max;
            }

            list.add(tv);
        }
        return list;
    }


    @Override
    public String toString()
    {
        return this.getTitle();
    }


}
