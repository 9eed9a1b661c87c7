/*
 * Builds a Swing panel around a JFreeChart time-series line chart and fills it with one series per
 * call of addValues or addValuesStairs, each series reading column i of a list of DataRow samples
 * at their timestamps. Both constructors create the empty shared TimeSeriesCollection, build the
 * chart on it through createChart, then wrap the chart in a zoomable ChartPanel. Later series go
 * into that same collection, so the chart updates without being rebuilt. The first non-empty
 * series records firstDate and triggers addZero, and store writes the current chart to a JPEG
 * file.
 */
package torronex.Gui.Common.Chart;

import torronex.DataRow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

public class TimeValueChart extends JPanel {
	private static final long serialVersionUID = -3858264809953145386L;
	protected boolean stack = false;
	protected ArrayList<Object> sourceObjectList = null;
	
	JFreeChart jfreechart = null;
	XYPlot xyplot = null;
	NumberAxis secAxis = null;
	boolean noData = true;
	TimeSeriesCollection timeseriescollection = null;
	
	BorderLayout borderLayout1 = new BorderLayout();
	boolean zeroLine = false;
	/**
	 * Epoch milliseconds of the first sample of the first non-empty series, with 0 meaning not yet
	 * set; a series whose first sample is at time 0 leaves it at 0, so a later series calls
	 * addZero again.
	 */
	long firstDate = 0;
	String title = null;
	public TimeValueChart(boolean zeroLine) {
		this.zeroLine = zeroLine;

		this.setLayout(borderLayout1);
		
		timeseriescollection = new TimeSeriesCollection();
		createChart(timeseriescollection);
		// ChartPanel needs jfreechart, which exists only after createChart has run.
		ChartPanel chartpanel = new ChartPanel(jfreechart, false);
		chartpanel.setPreferredSize(new java.awt.Dimension(500, 300));
		chartpanel.setMouseZoomable(true, true);

		this.add(chartpanel, BorderLayout.CENTER);
	}

	public TimeValueChart(boolean zeroLine, String title) {
		this.zeroLine = zeroLine;
		// The title must be set before createChart, which reads it to title the chart.
		this.title = title;

		this.setLayout(borderLayout1);
		
		timeseriescollection = new TimeSeriesCollection();
		createChart(timeseriescollection);
		ChartPanel chartpanel = new ChartPanel(jfreechart, false);
		chartpanel.setPreferredSize(new java.awt.Dimension(500, 300));
		chartpanel.setMouseZoomable(true, true);

		this.add(chartpanel, BorderLayout.CENTER);
	}
	
	private void createChart(XYDataset xydataset) {
		// The chart starts with an empty title and German axis labels; each add call replaces the
		// y label, and legend and tooltips are on.
		jfreechart = ChartFactory.createTimeSeriesChart("", "Zeit", "Wert [kW]", xydataset, true, true, false);
		if (title != null) {
			jfreechart.setTitle(title);
		}
		jfreechart.setBackgroundPaint(Color.white);
		xyplot = (XYPlot) jfreechart.getPlot();		
		
		xyplot.setBackgroundPaint(Color.white);
		
		xyplot.setDomainGridlinePaint(Color.black);
		xyplot.setRangeGridlinePaint(Color.black);
		
		xyplot.setAxisOffset(new RectangleInsets(5D, 5D, 5D, 5D));
		xyplot.setDomainCrosshairVisible(true);
		xyplot.setRangeCrosshairVisible(true);
		// Draws the horizontal line at value 0 whenever the range includes it.
		xyplot.setRangeZeroBaselineVisible(true);
	}

	/**
	 * Adds a one-point series of value 0 at the first sample's time and whitens the range axis
	 * line and ticks. The renderer index is that of the zero series, the last in the collection. This method runs
	 * right after the first non-empty series is added.
	 */
	public void addZero() {
		TimeSeries timeseries = null; 
		timeseries = new TimeSeries("");
		timeseries.add(new FixedMillisecond(new java.util.Date(firstDate)), 0);
		timeseries.setDomainDescription("Wert [kW]");
		timeseriescollection.addSeries(timeseries);
		
		xyplot.getRangeAxis(0).setTickMarkPaint(Color.WHITE);
		xyplot.getRangeAxis(0).setAxisLinePaint(Color.WHITE);
		xyplot.getRangeAxis(0).setAxisLinePaint(Color.WHITE);
		
		XYItemRenderer xyitemrenderer = xyplot.getRenderer();
		if (xyitemrenderer instanceof XYLineAndShapeRenderer) {
			XYLineAndShapeRenderer standardxyitemrenderer = (XYLineAndShapeRenderer)xyitemrenderer;
			int zeroIndex = timeseriescollection.getSeriesCount() - 1;
			standardxyitemrenderer.setSeriesItemLabelsVisible(zeroIndex, false);
			standardxyitemrenderer.setSeriesItemLabelsVisible(zeroIndex, false);
			standardxyitemrenderer.setSeriesOutlinePaint(zeroIndex, Color.WHITE);
			standardxyitemrenderer.setSeriesFillPaint(zeroIndex, Color.WHITE);
			standardxyitemrenderer.setSeriesItemLabelPaint(zeroIndex, Color.WHITE);
			standardxyitemrenderer.setSeriesLinesVisible(zeroIndex, false);
		}
		
	}

	public void addValues(String title, String yLable, int i, ArrayList<DataRow> list) {
		TimeSeries timeseries = null; 
		timeseries = new TimeSeries(title);
		// If getDouble fails or the timestamp is already in the series, TimeSeries.add or the read
		// throws; the exception is printed and only that sample is skipped.
		for (DataRow t:list) {
			try {
				timeseries.add(new FixedMillisecond(new java.util.Date(t.getTime())), t.getDouble(i));
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		timeseries.setDomainDescription(title);
		timeseriescollection.addSeries(timeseries);
		// Each call overwrites the one shared y axis label, so the last added series names the
		// axis.
		xyplot.getRangeAxis(0).setLabel(yLable);
		
		// Only the first series with at least one sample sets firstDate and calls addZero; an
		// empty list adds an empty series and leaves this pending.
		if (firstDate == 0 && list.size() > 0) {
			firstDate = list.get(0).getTime();
			addZero();
		}
	}

	/**
	 * Adds a series drawn as steps: when the value changes and more than one second lies between
	 * two samples, an extra point with the new value goes one second after the previous sample.
	 * Example: 5 at 10000 ms then 8 at 20000 ms gives (10000, 5), (11000, 8), (20000, 8), so the
	 * line rises just after the first sample and runs flat to the second.
	 */
	public void addValuesStairs(String title, String yLable, int i, ArrayList<DataRow> list) {
		TimeSeries timeseries = null; 
		timeseries = new TimeSeries(title);
		double lastValue = Double.NaN; 
		long lastTime = 0;
		for (DataRow t:list) {
			try {
				// lastValue is NaN only until the first readable sample, so that sample never gets
				// an extra point.
				if (!Double.isNaN(lastValue)) {
					if (t.getDouble(i) != lastValue && lastTime + 1000 < t.getTime()) {
						timeseries.add(new FixedMillisecond(new java.util.Date(lastTime+1000)), t.getDouble(i));
					}
				}
				timeseries.add(new FixedMillisecond(new java.util.Date(t.getTime())), t.getDouble(i));
				lastValue = t.getDouble(i);
				lastTime = t.getTime();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		timeseries.setDomainDescription(title);
		timeseriescollection.addSeries(timeseries);
		xyplot.getRangeAxis(0).setLabel(yLable);
		
		if (firstDate == 0 && list.size() > 0) {
			firstDate = list.get(0).getTime();
			addZero();
		}
	}
	
	/**
	 * Same as the four-argument addValues, but each value is multiplied by factor; for example
	 * 1500 with factor 0.001 plots 1.5.
	 */
	public void addValues(String title, String yLable, int i, double factor, ArrayList<DataRow> list) {
		TimeSeries timeseries = null; 
		timeseries = new TimeSeries(title);
		for (DataRow t:list) {
			try {
				timeseries.add(new FixedMillisecond(new java.util.Date(t.getTime())), t.getDouble(i) * factor);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		timeseries.setDomainDescription(title);
		timeseriescollection.addSeries(timeseries);
		xyplot.getRangeAxis(0).setLabel(yLable);

		if (firstDate == 0 && list.size() > 0) {
			firstDate = list.get(0).getTime();
			addZero();
		}
	}
	
	public void addValuesStairs(String title, String yLable, int i, double factor, ArrayList<DataRow> list) {
		TimeSeries timeseries = null; 
		timeseries = new TimeSeries(title);
		double lastValue = Double.NaN; 
		long lastTime = 0;
		for (DataRow t:list) {
			try {
				if (!Double.isNaN(lastValue)) {
					// The change test uses raw values while the plotted points are scaled by
					// factor; lastTime > 0 also skips the extra point when the previous sample was
					// at time 0.
					if (t.getDouble(i) != lastValue && lastTime > 0 && lastTime + 1000 < t.getTime()) {
						timeseries.add(new FixedMillisecond(new java.util.Date(lastTime+1000)), t.getDouble(i) * factor);
					}
				}
				timeseries.add(new FixedMillisecond(new java.util.Date(t.getTime())), t.getDouble(i) * factor);
				lastValue = t.getDouble(i);
				lastTime = t.getTime();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		timeseries.setDomainDescription(title);
		timeseriescollection.addSeries(timeseries);
		xyplot.getRangeAxis(0).setLabel(yLable);
		
		if (firstDate == 0 && list.size() > 0) {
			firstDate = list.get(0).getTime();
			addZero();
		}
	}
	
	/**
	 * Saves the chart as JPEG at the panel's current width and height, so the file matches the
	 * on-screen size; any failure is rethrown as a plain Exception naming the file and carrying
	 * the cause's message.
	 */
	public void store(String imageName)  throws Exception {
		jfreechart.createBufferedImage(this.getWidth(), this.getHeight());
		
		try {
			ChartUtils.saveChartAsJPEG(new File(imageName), jfreechart, this.getWidth(), this.getHeight());
		} catch(Exception ex) {
			throw new Exception("\nError: Image storing to '"+imageName+"' failed: " + ex.getMessage());
		}
	}
	
}
