/*
 * Keeps the list of ChartDataSource objects shown by a chart and the listeners that redraw it.
 * Adding, removing, clearing or moving the time window changes the list, recomputes the combined
 * time span with checkTime and calls chartSourceHandlerChanged on each listener. Duplicates are
 * found with ChartDataSource.equals, which compares the source objects.
 */
package torronex.Gui.Device.AD44.Chart;

import torronex.Tools.DateValueInterface;

import java.util.ArrayList;

public class ChartSourceHandler
	{
	ArrayList<IChartSourceHandler> listenerList = new ArrayList<IChartSourceHandler>();
	ArrayList<ChartDataSource> list = new ArrayList<ChartDataSource>();
	long minTime = 0;
	long maxTime = 0;

	/**
	 * Returns the live list, not a copy, so callers' changes bypass checkTime and the listeners.
	 */
	public ArrayList<ChartDataSource> chartDataSources()
		{
		return this.list;
		}

	public int size()
		{
		return list.size();
		}

	public void remove(ChartDataSource source)
		{
		list.remove(source);
		checkTime();
		for(IChartSourceHandler l : listenerList)
			{
			l.chartSourceHandlerChanged();
			}
		}

	public void remove(int index)
		{
		list.remove(index);
		for(IChartSourceHandler l : listenerList)
			{
			l.chartSourceHandlerChanged();
			}
		}

	public void notifyListener()
		{
		for(IChartSourceHandler l : listenerList)
			{
			l.chartSourceHandlerChanged();
			}
		}

	public void removeAll(ArrayList<ChartDataSource> l)
		{
		if(l.size() > 0)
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

	public void add(DateValueInterface d, long from, long till, String title, String xLable, String yLable)
		{
		// The source is built, and its data fetched, before the duplicate check, which may discard
		// it.
		ChartDataSource source = new ChartDataSource(d, from, till, title, xLable, yLable);
		if(!list.contains(source))
			{
			list.add(source);
			checkTime();
			notifyListener();
			}
		}

	public void add(ChartDataSource source)
		{
		if(!list.contains(source))
			{
			list.add(source);
			checkTime();
			notifyListener();
			}
		}

	public void addAll(ArrayList<ChartDataSource> sourceList)
		{
		for(ChartDataSource source : sourceList)
			{
			if(!list.contains(source))
				{
				list.add(source);
				}
			}
		// Runs once after the whole batch, even when every entry was a duplicate.
		checkTime();
		notifyListener();
		}

	public void addListener(IChartSourceHandler l)
		{
		listenerList.add(l);
		}

	public void changeTime(long from, long till)
		{
		for(ChartDataSource source : list)
			{
			source.changeTime(from, till);
			}
		checkTime();
		notifyListener();
		}

	public void checkTime()
		{
		// Example: sources spanning 1000–5000 and 3000–9000 give minTime 1000 and maxTime 9000; a
		// source with no samples reports 0 and pulls minTime to 0.
		minTime = Long.MAX_VALUE;
		maxTime = 0L;
		for(ChartDataSource source : list)
			{
			if(source.getMinTime() < minTime)
				{
				minTime = source.getMinTime();
				}
			if(source.getMaxTime() > maxTime)
				{
				maxTime = source.getMaxTime();
				}
			}
		// An empty list leaves minTime at Long.MAX_VALUE, so it is reset to 0 to match maxTime.
		if(minTime == Long.MAX_VALUE)
			{
			minTime = 0l;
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
