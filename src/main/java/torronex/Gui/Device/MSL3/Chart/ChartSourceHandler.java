/*
 * Keeps the ordered list of ChartDataSources shown in one chart, plus the listeners to tell about
 * changes. The mutating methods update the list, recompute the overall first and last times
 * through checkTime, and then notify the listeners. Duplicates are rejected through
 * ChartDataSource.equals, that is, by an equal source object. changeTime reloads every source for
 * a new window before recomputing and notifying.
 */
package torronex.Gui.Device.MSL3.Chart;

import torronex.Tools.DateValueInterface;

import java.util.ArrayList;
import java.util.Iterator;

public class ChartSourceHandler
{

    ArrayList<IChartSourceHandler> listenerList = new ArrayList<IChartSourceHandler>();
    ArrayList<ChartDataSource> list = new ArrayList<ChartDataSource>();
    long minTime = 0;
    long maxTime = 0;


    public ArrayList<ChartDataSource> chartDataSources()
    {
        return list;
    }


    public int size()
    {
        return list.size();
    }


    public void remove(ChartDataSource source)
    {
        list.remove(source);
        checkTime();
        // notify listeners
        for (IChartSourceHandler l : listenerList)
        {
            l.chartSourceHandlerChanged();
        }
    }


    public void remove(int index)
    {
        list.remove(index);
        checkTime();
        // notify listeners
        for (IChartSourceHandler l : listenerList)
        {
            l.chartSourceHandlerChanged();
        }
    }


    public void notifyListener()
    {
        // Iterating a copy lets a listener add listeners while it is being notified without a
        // ConcurrentModificationException.
        ArrayList<IChartSourceHandler> listenerList2 = new ArrayList<IChartSourceHandler>(listenerList);
        // notify listeners
        for (IChartSourceHandler l : listenerList2)
        {
            l.chartSourceHandlerChanged();
        }
    }


    /**
     * Removes all list elements in ArrayList l
     */
    public void removeAll(ArrayList<ChartDataSource> l)
    {
        // An empty argument changes nothing and sends no notification.
        if (l.size() > 0)
        {
            list.removeAll(l);
            checkTime();
            notifyListener();
        }
    }


    public void clear()
    {
        list.clear();
        checkTime();
        notifyListener();
    }


    public void add(DateValueInterface o, long from, long till, String title, String xLable, String yLable)
    {
        // The source is built, and so loads its values, before the duplicate check, so a rejected
        // duplicate still queries o once.
        ChartDataSource source = new ChartDataSource(o, from, till, title, xLable, yLable);
        if (!list.contains(source))
        {
            list.add(source);
            checkTime();
            notifyListener();
        }
    }


    public void add(ChartDataSource source)
    {
        if (!list.contains(source))
        {
            list.add(source);
            checkTime();
            notifyListener();
        }
    }


    public void addAll(ArrayList<ChartDataSource> sourceList)
    {
        // Listeners are notified once at the end, even when every source was already present.
        Iterator<ChartDataSource> it = sourceList.iterator();
        ChartDataSource source = null;
        while (it.hasNext())
        {
            source = it.next();
            if (!list.contains(source))
            {
                list.add(source);
            }
        }
        checkTime();
        notifyListener();
    }


    public void addListener(IChartSourceHandler l)
    {
        listenerList.add(l);
    }


    public void changeTime(long from, long till)
    {
        for (ChartDataSource source : list)
        {
            source.changeTime(from, till);
        }
        checkTime();
        notifyListener();
    }


    /**
     * A source with no values reports 0 as its first time, so one empty source pulls minTime down
     * to 0.
     */
    public void checkTime()
    {
        minTime = Long.MAX_VALUE;
        maxTime = 0;
        for (ChartDataSource source : list)
        {
            if (source.getMinTime() < minTime)
            {
                minTime = source.getMinTime();
            }
            if (source.getMaxTime() > maxTime)
            {
                maxTime = source.getMaxTime();
            }
        }
        // With no sources, minTime stays at Long.MAX_VALUE and is reset here to 0, matching
        // maxTime.
        if (minTime == Long.MAX_VALUE)
        {
            minTime = 0;
        }
    }


    public long getMinTime()
    {
        return minTime;
    }


    public long getMaxTime()
    {
        return maxTime;
    }
}
