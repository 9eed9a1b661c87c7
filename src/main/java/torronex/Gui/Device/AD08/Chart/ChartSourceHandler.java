/*
 * Keeps the list of chart sources free of duplicates, using ChartDataSource.equals, and tracks the
 * combined earliest and latest time across them. Registered listeners are told of changes. Adding,
 * clearing and re-timing recompute that range with checkTime before notifying, so listeners read
 * an updated range.
 */
package torronex.Gui.Device.AD08.Chart;

import torronex.Tools.DateValueInterface;

import java.util.ArrayList;

public class ChartSourceHandler {
	/**
	 * Listeners are called one after another in registration order, on whichever thread made the
	 * change.
	 */
	ArrayList<IChartSourceHandler> listenerList = new ArrayList<IChartSourceHandler>();

	ArrayList<ChartDataSource> list = new ArrayList<ChartDataSource>();
	long minTime = 0;
	long maxTime = 0;

	public ArrayList<ChartDataSource> chartDataSources() {
		return list;
	}

	public int size() {
		return list.size();
	}

	public void remove(ChartDataSource source) {
		list.remove(source);
		checkTime();
		for (IChartSourceHandler l : listenerList) {
			l.chartSourceHandlerChanged();
		}
	}

	public void remove(int index) {
		list.remove(index);
		for (IChartSourceHandler l : listenerList) {
			l.chartSourceHandlerChanged();
		}
	}

	public void notifyListener() {
		for (IChartSourceHandler l : listenerList) {
			l.chartSourceHandlerChanged();
		}
	}

	/**
	 * An empty argument changes nothing and sends no notification.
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
	 * The new source loads its values before the duplicate check, and a duplicate is then thrown
	 * away.
	 */
	public void add(DateValueInterface d, long from, long till, String title,
			String xLable, String yLable) {
		ChartDataSource source = new ChartDataSource(d, from, till, title,
				xLable, yLable);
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
	 * Notifies once at the end, even if every source was already present.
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

	public void changeTime(long from, long till) {
		for (ChartDataSource source : list) {
			source.changeTime(from, till);
		}
		checkTime();
		notifyListener();
	}

	/**
	 * Sources spanning 1000–5000 and 3000–9000 give a range of 1000–9000. A source with no values
	 * reports 0 for both times, so the minimum becomes 0. With no sources both ends are 0.
	 */
	public void checkTime() {
		minTime = Long.MAX_VALUE;
		maxTime = 0;
		for (ChartDataSource source : list) {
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
