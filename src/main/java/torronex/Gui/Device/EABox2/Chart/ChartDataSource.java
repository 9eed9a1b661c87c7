/*
 * Holds one series of time-stamped samples loaded from a DateValueInterface for a time window, and
 * derives chart figures from it. The constructor and changeTime fill valueList from
 * sourceObject.dateValues(from, till), and every other method reads that list, so results always
 * reflect the last load. Extremes and the sum scan the whole list, while getMinTime and getMaxTime
 * read its first and last entries. get(time) finds samples by minute through a lazily built map,
 * and the peak methods group samples into day or month buckets anchored on from. Equality depends
 * only on the source object.
 */
package torronex.Gui.Device.EABox2.Chart;

import torronex.Tools.DateValue;
import torronex.Tools.DateValueInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.jfree.data.time.TimeSeries;

public class ChartDataSource {

	
    /**
     * Only set and returned here; nothing in this class fills it.
     */
    TimeSeries timeseries = null;
	/**
	 * Marker value for gaps, left out of getSum()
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

    /**
     * Samples of the last load, in the order dateValues returned them; changeTime clears and
     * refills it.
     */
    protected ArrayList<DateValue> valueList = null;
    protected double factor = 1;

    protected DateValueInterface sourceObject = null;

	/**
	 * Minute index over valueList, built by get() on first use; null means not yet built, and
	 * changeTime resets it so the next get() never finds samples from an old window.
	 */
	protected HashMap<Long, DateValue> valueMap = null;

    /**
     * Window of the last load; dayPeakValues and monthPeakValues take their month or year from
     * from.
     */
    long from = 0;
    long till = 0;

    /**
     * Loads the samples at once. A null yLable is replaced by a single space, since DateValueChart
     * passes getYLable as the unit it upper-cases.
     */
    public ChartDataSource(DateValueInterface object, long from, long till, String title, String xLable, String yLable) {
        sourceObject = object;
        this.from = from;
        this.till = till;
        valueList = new ArrayList<DateValue>();
        this.title = title;
        this.xLable = xLable;
        this.yLable = yLable;
        if (yLable == null) this.yLable = " ";
    	this.factor = factor;
        for (DateValue d: sourceObject.dateValues(from, till)) {
        	d.setValue(d.getValue());
            valueList.add(d);
        }
    }
    
    /**
     * Drops valueMap so that the next get() indexes the new samples.
     */
    public void changeTime(long from, long till) {
        valueList.clear();
        valueMap = null;
        
        this.from = from;
        this.till = till;
        
        for (DateValue d: sourceObject.dateValues(from, till)) {
        	d.setValue(d.getValue());
            valueList.add(d);
        }
    }
    
    /**
     * @param timeseries the timeseries to set
     */
    public void setTimeSeries(TimeSeries timeseries) {
    	this.timeseries = timeseries;
    }

    /**
     * @return the timeseries
     */
    public TimeSeries getTimeSeries() {
    	return timeseries;
    }

    public void setSourceObject(DateValueInterface object) {
        sourceObject = object;
    }

    public DateValueInterface getSourceObject() {
        return sourceObject;
    }
    
    public void setShowSum(boolean showSum) {
    	this.showSum = showSum;
    }
    
    

    public boolean showSum() {
    	return showSum;
    }

    public String getTitle(){
        return title;
    }
    
    public String getXLable(){
        return xLable;
    }
    
    public String getYLable(){
        return yLable;
    }
    
    /**
     * Returns the live list rather than a new one, so changes made through it reach every method
     * here.
     */
    public ArrayList<DateValue> values(){
    	return valueList;
    }

    /**
     * Keeps samples with from < time <= till, so a sample exactly at from is left out and one at
     * till is kept; the peak methods depend on this half-open window.
     */
    public ArrayList<DateValue> values(long from, long till){
        ArrayList<DateValue> list = new ArrayList<DateValue>();
        for (DateValue t: valueList) {
            if ((t.getTime() > from) && (t.getTime() <= till)) {
                list.add(t);
            }
        }
        return list;
    }

    
    public double getValue(int i){
        return (values().get(i)).getValue();
    }

    /**
     * Returns Double.MAX_VALUE when there are no samples; DateValueChart uses that value to
     * recognise an empty source.
     */
    public double getMinValue() {
        double ret = Double.MAX_VALUE;
        Iterator<DateValue> it = values().iterator();
        DateValue d = null;
        if (it.hasNext()) {
            d = it.next();
            ret = d.getValue();
        }
        while (it.hasNext()) {
            d = it.next();
            if (d.getValue() < ret) ret = d.getValue(); 
        }

        return ret;
    }

    public double getMaxValue(){
        double ret = Double.MIN_VALUE;
        Iterator<DateValue> it = values().iterator();
        DateValue d = null;
        if (it.hasNext()) {
            d = it.next();
            ret = d.getValue();
        }
        while (it.hasNext()) {
            d = it.next();
            if (d.getValue() > ret) ret = d.getValue(); 
        }
        return ret;
    }
    
    /**
     * Reads the first sample's time, so it is the earliest only when dateValues delivers samples
     * in ascending time; returns 0 when empty.
     */
    public long getMinTime(){
    	long ret = 0;
        if (values().size() > 0) {
        	DateValue d = values().get(0);
        	ret = d.getTime();
        }
    	return ret;
    }
    
    
    /**
     * Reads the last sample's time under the same ordering assumption; returns 0 when empty.
     */
    public long getMaxTime(){
    	long ret = 0;
        if (values().size() > 0) {
        	DateValue d = values().get(values().size() -1);
        	ret = d.getTime();
        }
    	return ret;
    }

    /**
     * Adds every value except those exactly equal to HOLEVALUE; an empty list sums to 0.
     */
    public double getSum(){
        DateValue d = null;
        double ret = 0;

        for (Iterator<DateValue> it = values().iterator(); it.hasNext();) {
            d = it.next();
            if (d.getValue() != HOLEVALUE) {
            	ret = ret + d.getValue();
            }
        }
       
        return ret;
    }

	public int getColor() {
		return color;
	}

	public void setColor(int i) {
		color = i;
	}
	
	/**
	 * Both the stored times and the query time are rounded to the nearest minute, so a query at
	 * 10:00:20 finds a sample at 09:59:50. When two samples round to the same minute, the later
	 * one in the list wins.
	 */
	public DateValue get(long time) {
		if (valueMap == null) {
			valueMap = new HashMap<Long, DateValue>();
			for (DateValue v:values()) {
				valueMap.put(round(v.getTime()), v);
			}
		}
		return valueMap.get(round(time));
	}


	
	/**
	 * Rounds to the nearest whole minute of epoch time, half up. For example, 90000 gives m =
	 * 30000 and becomes 120000, and 75000 gives m = 15000 and becomes 60000. Negative times give m
	 * <= 0 and come back unchanged.
	 */
	public long round(long time) {
		long ret = time;
		
		long m = time % 60000;
		
		if (m > 0) {
			if (m < 30000) {
				// abrunden
				ret = ret - m;
			} else {
				// aufrunden
				ret = ret + (60000 - m);
			}
		}
		
		return ret;
	}
	
	/**
	 * Two sources are equal when their source objects are equal. As a result, ChartSourceHandler's
	 * contains check refuses a second source for the same object, whatever its window or title.
	 */
	public boolean equals(Object o) {
		if (o instanceof ChartDataSource) {
			return sourceObject.equals(((ChartDataSource)o).getSourceObject());
		}
		return false;
	}
	
	/**
	 * Fills days 1 up to the first sample's day with zero entries at midnight. Then it emits one
	 * peak entry for each change of day, and pads the rest with zero entries up to the last day of
	 * that month.
	 */
	public ArrayList<DateValue> dayPeakValues2() {
        ArrayList<DateValue> list = new ArrayList<DateValue>();

        if (values().size() > 0) {
            DateValue firstTv = values().get(0);


            Calendar c = Calendar.getInstance();

            c.setTimeInMillis(firstTv.getTime());

            int currentDay = 0;

            // For example, a first sample on the 3rd gives zero entries for the 1st and 2nd, in
            // the first sample's month.
            int day = c.get(Calendar.DAY_OF_MONTH);
            DateValue tv = null;
            for (int fillDay=1;fillDay < day;fillDay++) {
                c.set(Calendar.DAY_OF_MONTH, fillDay);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                tv = new DateValue(c.getTimeInMillis(), 0);
                list.add(tv);
            }

            DateValue max = new DateValue();
            max.setValue(Double.NEGATIVE_INFINITY);

            for (DateValue t: values()) {
                c.setTimeInMillis(t.getTime());
                currentDay = c.get(Calendar.DAY_OF_MONTH);
                
                // day starts as the first sample's day, so nothing is emitted before the first
                // sample. Each change of day flushes the running peak and starts a fresh one at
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
            // Flushes the last day's peak, which the loop never emits because it only emits on a
            // change of day.
            list.add(max);


            // getActualMaximum gives the length of this month, so no day rolls into the next one.
            int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Starts after the last sample's day.
            for (int fillDay=day +1;fillDay <= maxDay;fillDay++) {
                c.set(Calendar.DAY_OF_MONTH, fillDay);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                tv = new DateValue(c.getTimeInMillis(), 0);
                list.add(tv);
            }
            
            return list;

        } else {
            return list;
        }
    }
    
    /**
     * Returns one entry per day slot, starting with day 1 of the month that holds from. Each entry
     * is the day's peak sample, or a zero entry at midnight when there is no sample in (dayStart,
     * nextDayStart].
     */
    public ArrayList<DateValue> dayPeakValues() {
        ArrayList<DateValue> list = new ArrayList<DateValue>();

        // Anchors on midnight of day 1 in from's month, whatever day from falls on.
        Calendar cFrom = Calendar.getInstance();
        cFrom.setTimeInMillis(from);
        cFrom.set(Calendar.DAY_OF_MONTH,1);
        cFrom.set(Calendar.HOUR_OF_DAY, 0);
        cFrom.set(Calendar.MINUTE, 0);
        cFrom.set(Calendar.SECOND, 0);
        cFrom.set(Calendar.MILLISECOND,0);
        
        
        
        DateValue max = new DateValue();
        max.setValue(Double.NEGATIVE_INFINITY);

        DateValue tv = null;

        Calendar cTill = Calendar.getInstance();

        int maxDay = cFrom.getActualMaximum(Calendar.DAY_OF_MONTH);


        for (int day = 1;day <= maxDay; day++) {
            cFrom.set(Calendar.DAY_OF_MONTH, day);
            // Adding one DAY_OF_YEAR lets Calendar cross month and year ends, so the last day's
            // window ends at midnight on the next month's 1st.
            cTill.setTimeInMillis(cFrom.getTimeInMillis());
            cTill.add(Calendar.DAY_OF_YEAR, 1);

            tv = new DateValue(cFrom.getTimeInMillis(), 0);

            max = new DateValue();
            max.setValue(Double.NEGATIVE_INFINITY);

            // values() scans the whole list for each day, so the cost is days times samples.
            for (DateValue t: values(cFrom.getTimeInMillis(),cTill.getTimeInMillis())) {
                if (t.getValue() > max.getValue()) {
                    max.setValue(t.getValue());
                    max.setTime(t.getTime());
                }
            }

            // For example, a 30-day month with samples only on the 5th yields 30 entries: 29 zeros
            // and one peak carrying that sample's value and time.
            if (max.getValue() > Double.NEGATIVE_INFINITY) {
                tv = max;
            }
            list.add(tv);
        }
        return list;
    }

    /**
     * Returns 12 entries, January to December of from's year. Each entry is the month's peak
     * sample in (monthStart, nextMonthStart], or a zero entry at midnight on the 1st when that
     * window holds no sample.
     */
    public ArrayList<DateValue> monthPeakValues() {
        ArrayList<DateValue> list = new ArrayList<DateValue>();

        Calendar cFrom = Calendar.getInstance();
        cFrom.setTimeInMillis(from);
        cFrom.set(Calendar.MONTH,0);
        cFrom.set(Calendar.DAY_OF_MONTH,1);
        cFrom.set(Calendar.HOUR_OF_DAY, 0);
        cFrom.set(Calendar.MINUTE, 0);
        cFrom.set(Calendar.SECOND, 0);
        cFrom.set(Calendar.MILLISECOND,0);
        DateValue max = new DateValue();
        max.setValue(Double.NEGATIVE_INFINITY);

        DateValue tv = null;

        Calendar cTill = Calendar.getInstance();

        for (int month = 0;month < 12; month++) {
            cFrom.set(Calendar.MONTH, month);
            cTill.setTimeInMillis(cFrom.getTimeInMillis());
            // cFrom stays at midnight on day 1, so adding one MONTH gives the next month's start;
            // December's window ends on 1 January of the following year.
            cTill.add(Calendar.MONTH, 1);

            tv = new DateValue(cFrom.getTimeInMillis(), 0);

            max = new DateValue();
            max.setValue(Double.NEGATIVE_INFINITY);

            for (DateValue t: values(cFrom.getTimeInMillis(),cTill.getTimeInMillis())) {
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
