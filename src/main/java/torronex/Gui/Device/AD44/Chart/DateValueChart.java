/*
 * Displays time-stamped values as a zoomable JFreeChart line chart inside a Swing panel, with one
 * range axis per unit. Series enter through the addValues and addValuesStairs variants, and
 * getTimeseriescollection routes each one to a dataset chosen by its upper-cased unit. The first
 * unit reuses the dataset and axis 0 that createChart builds under "KW"; each later unit gets its
 * own axis, renderer and dataset at the next index. The maps, isFirst, currentAxis and
 * coloredLineNumber are shared state that clear resets along with a fresh chart, and each handler
 * notification rebuilds the chart from the handler's data sources.
 */
package torronex.Gui.Device.AD44.Chart;

import torronex.Tools.DateValue;
import torronex.Tools.FOFormat;
import torronex.Tools.Toolbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class DateValueChart extends JPanel implements IChartSourceHandler {
	int NO_SUCH_PAGE = Printable.NO_SUCH_PAGE;

	int PAGE_EXISTS = Printable.PAGE_EXISTS;

	private static final long serialVersionUID = -3858264809953145386L;

	protected boolean stack = false;

	protected ArrayList<Object> sourceObjectList = null;

	ChartSourceHandler chartSourceHandler = null;

	JFreeChart jfreechart = null;

	XYPlot xyplot = null;

	boolean noData = true;

	/**
	 * Dataset per unit, keyed by the upper-cased unit name; it holds "KW" only until the first
	 * series is added.
	 */
	HashMap<String, TimeSeriesCollection> map = new HashMap<String, TimeSeriesCollection>();

	/**
	 * Index of the dataset, range axis and renderer used for each upper-cased unit.
	 */
	HashMap<String, Integer> mapR = new HashMap<String, Integer>();

	/**
	 * Count of series colored by the factor variant of addValues, used both as the series index
	 * for setSeriesPaint and to pick from CHART_COLORS.
	 */
	int coloredLineNumber = 0;

	XYItemRenderer renderer = null;

	/**
	 * Highest range axis index in use; createAxis increments it before placing a new axis.
	 */
	int currentAxis = 0;

	BorderLayout borderLayout1 = new BorderLayout();

	boolean zeroLine = false;

	long firstDate = 0;

	String title = null;

	ChartPanel chartpanel = null;

	boolean minMaxEnabled = true;
	
    private static Color[] CHART_COLORS = 
    {
    	Color.BLUE, 
    	Color.RED, 
    	Color.GREEN, 
    	Color.CYAN, 
    	Color.MAGENTA, 
    	Color.ORANGE, 
    	Color.pink, 
    	Color.GRAY
    };

	/**
	 * Builds the chart, then wraps it in an unbuffered ChartPanel with mouse zoom on both axes and
	 * a preferred size of 500 by 300.
	 */
	public DateValueChart( boolean zeroLine, String title) {
		this.zeroLine = zeroLine;
		this.title = title;

		setLayout(borderLayout1);
		createChart();
		this.chartpanel = new ChartPanel(this.jfreechart, false);
		this.chartpanel.setPreferredSize(new Dimension(500, 300));
		this.chartpanel.setMouseZoomable(true, true);

		add(this.chartpanel, BorderLayout.CENTER);

	}

	/**
	 * Creates the chart around an empty default "KW" dataset at index 0; zeroLine decides whether
	 * the auto range of axis 0 must include zero.
	 */
	private void createChart() {

		String unit = "KW";

		TimeSeriesCollection timeseriescollection = new TimeSeriesCollection();
		this.map.put(unit, timeseriescollection);
		this.mapR.put(unit, 0);
		this.jfreechart = ChartFactory.createTimeSeriesChart("", "Zeit", unit, timeseriescollection, true, true, false);
		if (this.title != null) this.jfreechart.setTitle(this.title);
		this.jfreechart.setBackgroundPaint(Color.white);
		this.xyplot = (XYPlot) this.jfreechart.getPlot();
		this.xyplot.setBackgroundPaint(Color.white);
		this.xyplot.setDomainGridlinePaint(Color.black);
		this.xyplot.setRangeGridlinePaint(Color.black);
		this.xyplot.setDomainCrosshairVisible(true);
		this.xyplot.setRangeCrosshairVisible(true);
		this.xyplot.setRangeZeroBaselineVisible(true);

		this.renderer = this.xyplot.getRenderer();
		for (int i = 0; i < CHART_COLORS.length; i++) {
		}

		NumberAxis numberaxis = (NumberAxis) this.xyplot.getRangeAxis();
		numberaxis.setAutoRangeIncludesZero(zeroLine);
	}

	/** * Adds a series to this chart.
	 * * title = name of the series * unit = units of the y-axis * list = values of the series */
	public void addValues(String title, String unit, ArrayList<DateValue> list) {


		TimeSeries timeseries = null;

		timeseries = new TimeSeries(title);



		// Each sample becomes a FixedMillisecond point; a sample that TimeSeries.add rejects, such
		// as a duplicate timestamp, is printed and skipped so the rest of the list is still added.
		for (DateValue t : list) {
			try {
				timeseries.add(new FixedMillisecond(new Date(t.getTime())), t.getValue());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}


		timeseries.setDomainDescription(title);

		getTimeseriescollection(unit).addSeries(timeseries);

	}

	public void addValuesStairs(String title, String unit, ArrayList<DateValue> list) {


		TimeSeries timeseries = null;

		timeseries = new TimeSeries(title);



		double lastValue = Double.NaN;
		long lastTime = 0;

		for (DateValue t : list) {
			try {
				if (!Double.isNaN(lastValue)) {
					// When the value changes after a gap of over one second, an extra point with
					// the new value goes 1000 ms after the previous sample. Example: (0 ms, 5)
					// then (10000 ms, 7) give points 0 → 5, 1000 → 7, 10000 → 7.
					if (t.getValue() != lastValue && lastTime + 1000 < t.getTime()) { // Insert a step point just after the previous sample
						timeseries.add(new FixedMillisecond(new Date(lastTime + 1000)), t.getValue());
					}
				}
				timeseries.add(new FixedMillisecond(new Date(t.getTime())), t.getValue());
				lastValue = t.getValue();
				lastTime = t.getTime();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}


		timeseries.setDomainDescription(title);

		getTimeseriescollection(unit).addSeries(timeseries);

	}

	/**
	 * Same as addValues, but multiplies every value by factor and gives the series a color from
	 * CHART_COLORS.
	 */
	public void addValues(String title, String unit, double factor, ArrayList<DateValue> list) {


		TimeSeries timeseries = null;

		timeseries = new TimeSeries(title);



		for (DateValue t : list) {
			try {
				timeseries.add(new FixedMillisecond(new Date(t.getTime())), t.getValue() * factor);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}


		timeseries.setDomainDescription(title);

		TimeSeriesCollection timeSeriesCollection = getTimeseriescollection(unit);
		// Must run after getTimeseriescollection, which registers the unit in mapR. Colors cycle
		// every eight series, so series number 8 is blue again like series 0.
		xyplot.getRenderer(mapR.get(unit.toUpperCase())).setSeriesPaint(coloredLineNumber, CHART_COLORS[coloredLineNumber % CHART_COLORS.length]);
		coloredLineNumber++;
		timeSeriesCollection.addSeries(timeseries);

	}
	
	boolean isFirst=true;

	/**
	 * Returns the dataset for a unit, ignoring case, and creates it with its axis on first use.
	 */
	public TimeSeriesCollection getTimeseriescollection(String unit) {
		TimeSeriesCollection timeseriescollection = null;
		timeseriescollection = map.get(unit.toUpperCase());

		// The first unit takes over the default "KW" collection and axis
		if (isFirst){
			// Whatever unit arrives first is mapped to index 0, replacing the result of the lookup
			// above, and axis 0 is relabeled with it.
			timeseriescollection = map.get("KW");
			map.remove("KW");
			map.put(unit.toUpperCase(), timeseriescollection);
			xyplot.getRangeAxis(0).setLabel(unit);
			mapR.put(unit.toUpperCase(), 0);
			isFirst=false;
		}

		if (timeseriescollection == null) {
			timeseriescollection = new TimeSeriesCollection();

			// getAxis may call createAxis, which advances currentAxis; the new dataset is then set
			// and mapped at that index.
			getAxis(unit);
			xyplot.setDataset(currentAxis, timeseriescollection);
			xyplot.mapDatasetToRangeAxis(currentAxis, currentAxis);
			map.put(unit.toUpperCase(), timeseriescollection);
		}
		return timeseriescollection;
	}

	/**
	 * Looks up a range axis by label, ignoring case, and creates one only if none matches; the
	 * cast requires every range axis to be a NumberAxis.
	 */
	public NumberAxis getAxis(String unit) {
		NumberAxis numberAxis = null;
		NumberAxis n = null;
		int count = xyplot.getRangeAxisCount();
		for (int i = 0; i < count; i++) {
			n = (NumberAxis) xyplot.getRangeAxis(i);
			if (n.getLabel().equalsIgnoreCase(unit)) {
				numberAxis = n;
				break;
			}
		}
		if (numberAxis == null) {
			numberAxis = createAxis(unit);
		}

		return numberAxis;
	}

	/**
	 * Places the axis at the next index on the bottom or right side, with its own
	 * StandardXYItemRenderer, and records that index in mapR for the unit.
	 */
	public NumberAxis createAxis(String unit) {
		NumberAxis numberaxis = new NumberAxis(unit);
		numberaxis.setFixedDimension(10);
		numberaxis.setAutoRangeIncludesZero(zeroLine);
		numberaxis.setLabelPaint(Color.blue);
		numberaxis.setTickLabelPaint(Color.blue);

		currentAxis++;
		xyplot.setRangeAxis(currentAxis, numberaxis);
		xyplot.setRangeAxisLocation(currentAxis, AxisLocation.BOTTOM_OR_RIGHT);
		StandardXYItemRenderer standardxyitemrenderer = new StandardXYItemRenderer();
		xyplot.setRenderer(currentAxis, standardxyitemrenderer);
		mapR.put(unit.toUpperCase(), currentAxis);
		return numberaxis;

	}

	/**
	 * Like the other addValuesStairs, but scales values by factor and adds no step point while
	 * lastTime is 0 or less.
	 */
	public void addValuesStairs(String title, String unit, double factor, ArrayList<DateValue> list) {


		TimeSeries timeseries = null;

		timeseries = new TimeSeries(title);



		double lastValue = Double.NaN;
		long lastTime = 0;

		for (DateValue t : list) {
			try {
				if (!Double.isNaN(lastValue)) {
					if (t.getValue() != lastValue) { // Insert a step point just after the previous sample
						if (lastTime > 0 && lastTime + 1000 < t.getTime()) timeseries.add(new FixedMillisecond(new Date(lastTime + 1000)), t.getValue() * factor);
					}
				}
				timeseries.add(new FixedMillisecond(new Date(t.getTime())), t.getValue() * factor);
				lastValue = t.getValue();
				lastTime = t.getTime();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}


		timeseries.setDomainDescription(title);

		getTimeseriescollection(unit).addSeries(timeseries);

	}


	/**
	 * Rebuilds the chart from scratch; the counters and isFirst are reset so the next series takes
	 * index 0 again, and the ChartPanel is replaced because the old one shows the discarded chart.
	 */
	public void clear() {
		map.clear();
		mapR.clear();
		
		createChart();
		coloredLineNumber = 0;
		isFirst=true;
		currentAxis=0;
		remove(chartpanel);
		chartpanel = new ChartPanel(this.jfreechart, false);
		chartpanel.setPreferredSize(new Dimension(500, 300));
		chartpanel.setMouseZoomable(true, true);
		add(chartpanel, BorderLayout.CENTER);


	}

	/**
	 * Saves the chart as a JPEG at the panel's current size; any failure is rethrown with the
	 * target path in the message.
	 */
	public void store(String imageName) throws Exception {
		try {
			ChartUtils.saveChartAsJPEG(new File(imageName), this.jfreechart, getWidth(), getHeight());
		} catch (Exception ex) {
			throw new Exception("\nError: Image storing to '" + imageName + "' failed: " + ex.getMessage());
		}
	}

	/**
	 * Registers this chart as a listener; chartSourceHandlerChanged and checkTime both read this
	 * handler.
	 */
	public void setChartSourceHandler(ChartSourceHandler chartSourceHandler) {
		this.chartSourceHandler = chartSourceHandler;
		chartSourceHandler.addListener(this);

	}

	@Override
	public void chartSourceHandlerChanged() {
		
		clear();
		for (ChartDataSource c : this.chartSourceHandler.chartDataSources()) {
			// A minimum of Double.MAX_VALUE counts as no statistics, so such sources keep their
			// plain title; otherwise minMaxEnabled decides whether min, max and sum are appended.
			// Every series goes through the factor variant with factor 1, so each one gets a
			// color.
			if (c.getMinValue()!=Double.MAX_VALUE)
			if (minMaxEnabled)
				addValues(c.getTitle()+" Min.:"+FOFormat.formatNumber(c.getMinValue())+" Max.:"+FOFormat.formatNumber(c.getMaxValue())+" Sum.:"+FOFormat.formatNumber(c.getSum()), c.getYLable(), 1D, c.values());
			else
				addValues(c.getTitle(), c.getYLable(), 1D, c.values());
			else
				addValues(c.getTitle(), c.getYLable(), 1D, c.values());
		}
		checkTime();
		validate();
		System.gc();

	}


	public void checkTime() {
		String s="";
		// The date range is appended only when the handler reports a positive minimum time; the
		// title uses this panel's font.
		if (this.chartSourceHandler.getMinTime()>0)
			s= Toolbox.getTimeString("dd.MM.yyyy HH:mm", this.chartSourceHandler.getMinTime())
			+" - "+Toolbox.getTimeString("dd.MM.yyyy HH:mm", this.chartSourceHandler.getMaxTime());
		
		this.jfreechart.setTitle(new TextTitle(title+" "+s, this.getFont()));
		
	}


	/**
	 * Renders the chart to an image at the panel's current size and prints it as one landscape
	 * page, but only if the user confirms the print dialog; printer errors are printed, not
	 * thrown.
	 */
	public void print() {

		PrinterJob printJob = PrinterJob.getPrinterJob();
		BufferedImage img = this.jfreechart.createBufferedImage(this.getWidth(), this.getHeight());
		PrintableImg printMan = new PrintableImg(img);
		PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
		aset.add(OrientationRequested.LANDSCAPE);
		if (printJob.printDialog(aset)) {
			printJob.setPrintable(printMan);
			try {
				printJob.print(aset);
			} catch (PrinterException e) {
				e.printStackTrace();
			}
		}

	}

	/** * @return the minMaxEnabled */
	public boolean isMinMaxEnabled() {
		return minMaxEnabled;
	}

	/** * @param minMaxEnabled the minMaxEnabled to set */
	public void setMinMaxEnabled(boolean minMaxEnabled) {
		this.minMaxEnabled = minMaxEnabled;
	}

}
