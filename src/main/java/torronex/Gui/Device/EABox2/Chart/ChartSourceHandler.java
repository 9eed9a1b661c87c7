/*
 * Keeps the chart data sources shown together, refuses duplicates as judged by
 * ChartDataSource.equals, and tells registered listeners after each change. Most changes recompute
 * the overall time span through checkTime before notifying, so listeners such as DateValueChart
 * read a current minTime and maxTime.
 */
package torronex.Gui.Device.EABox2.Chart;

import torronex.Tools.DateValueInterface;

import java.util.ArrayList;

public class ChartSourceHandler {

    /**
     * Listeners are called in registration order; no method here removes one.
     */
    ArrayList<IChartSourceHandler> listenerList = new ArrayList<IChartSourceHandler>();
    ArrayList<ChartDataSource> list = new ArrayList<ChartDataSource>();
    long minTime = 0;
    long maxTime = 0;
    
    public ChartSourceHandler() {
        
    }
    
    
    public ArrayList<ChartDataSource> chartDataSources() {
        return list;
    }

    public int size() {
    	return list.size();
    }
    
    public void remove(ChartDataSource source) {
        list.remove(source);
        checkTime();
        for (IChartSourceHandler l:listenerList) {
        	l.chartSourceHandlerChanged();
        }
    }

    public void remove(int index) {
        list.remove(index);
        for (IChartSourceHandler l:listenerList) {
        	l.chartSourceHandlerChanged();
        }
    }

    
    
    public void notifyListener() {
        for (IChartSourceHandler l:listenerList) {
        	l.chartSourceHandlerChanged();
        }        
    }
    
    /**
     * Does nothing, not even notify, when l is empty.
     */
    public void removeAll(ArrayList<ChartDataSource> l) {
    	if (l.size() > 0) {
    		list.removeAll(l);
    		checkTime();
    		notifyListener();
    	}
    }
    
    public void clear() {
        list.clear();
        checkTime();
        notifyListener();
    }

    /**
     * Builds the source first, which loads its samples, and then drops it if an equal source with
     * the same source object is already listed.
     */
    public void add(DateValueInterface d, long from, long till, String title, String xLable, String yLable) {
    	ChartDataSource source = new ChartDataSource(d, from, till,  title,  xLable,  yLable);

    	if (!list.contains(source)) {
        	list.add(source);
        	checkTime();
        	notifyListener();
    	}
    }
    
    public void add(ChartDataSource source) {

    	if (!list.contains(source)) {
        	list.add(source);
        	checkTime();
        	notifyListener();
    	}
    	
    }
    
    /**
     * Notifies once after the whole batch, even when every source was a duplicate.
     */
    public void addAll(ArrayList<ChartDataSource> sourceList) {

    	for (ChartDataSource source : sourceList) {
        	if (!list.contains(source)) {
        		list.add(source);
        	}    		
    	}
    	
       	checkTime();
       	notifyListener();
    	
    }
    

    public void addListener(IChartSourceHandler l) {
    	listenerList.add(l);
    }
    
    /**
     * Reloads every source for the new window, then recomputes the span and notifies once.
     */
    public void changeTime(long from, long till) {
        for (ChartDataSource source:list) {
        	source.changeTime(from, till);
        }
        checkTime();
        notifyListener();
    }
    
    /**
     * Takes the smallest first-sample time and the largest last-sample time over all sources. A
     * source without samples reports 0, which pulls minTime down to 0; with no sources, both
     * values end at 0.
     */
    public void checkTime() {
    	minTime = Long.MAX_VALUE;
    	maxTime = 0;
    	
        for (ChartDataSource source:list) {
        	if (source.getMinTime() < minTime) {
        		minTime = source.getMinTime();
        	}

        	if (source.getMaxTime() > maxTime) {
        		maxTime = source.getMaxTime();
        	}
        	
        }
        
        if (minTime == Long.MAX_VALUE) {
        	minTime = 0;
        }
    }
    
    public long getMinTime() {
    	return minTime;
    }

    public long getMaxTime() {
    	return maxTime;
    }
    
}
