/*
 * Shows time-stamped values as a zoomable line chart in which each unit gets its own range axis,
 * dataset and renderer. Series enter through the addValues and addValuesStairs methods, which
 * route by unit via getTimeseriescollection, and that method creates axes on demand through
 * getAxis and createAxis. The map and mapR tables, isFirst, currentAxis and coloredLineNumber are
 * shared state that clear resets together. When the registered handler signals a change,
 * everything is rebuilt from its data sources. The chart can also be saved as a JPEG or printed.
 */
package torronex.Gui.Device.AD08.Chart;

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
	 * Keys are upper-cased unit names and values are the dataset for that unit; "KW" is only a
	 * placeholder until the first unit arrives.
	 */
	HashMap<String, TimeSeriesCollection> map = new HashMap<String, TimeSeriesCollection>();
	/**
	 * Maps an upper-cased unit to the plot index shared by its dataset, range axis and renderer.
	 */
	HashMap<String, Integer> mapR = new HashMap<String, Integer>();
	/**
	 * Counts colored series across all units; it picks CHART_COLORS cyclically, so the ninth
	 * series gets index 8 % 8 = 0, which is blue.
	 */
	int coloredLineNumber = 0;
	XYItemRenderer renderer = null;
	/**
	 * Highest range-axis index in use; createAxis increments it before registering a new axis.
	 */
	int currentAxis = 0;
	BorderLayout borderLayout1 = new BorderLayout();
	boolean zeroLine = false;
	long firstDate = 0;
	String title = null;
	ChartPanel chartpanel = null;
	boolean minMaxEnabled = true;
	// Used colors for the chart
	private static Color[] CHART_COLORS = { Color.BLUE, Color.RED,
			Color.GREEN, Color.CYAN, Color.MAGENTA, Color.ORANGE, Color.pink,
			Color.GRAY };

	public DateValueChart(boolean zeroLine, String title) {
		this.zeroLine = zeroLine;
		this.title = title;
		setLayout(borderLayout1);
		// The chart must exist before the ChartPanel below wraps it.
		createChart();
		chartpanel = new ChartPanel(jfreechart, false);
		chartpanel.setPreferredSize(new Dimension(500, 300));
		chartpanel.setMouseZoomable(true, true);
		add(chartpanel, BorderLayout.CENTER);
	}

	/**
	 * Builds the chart around an empty "KW" collection at index 0; getTimeseriescollection later
	 * renames it to the first real unit.
	 */
	private void createChart() {
		String unit = "KW";
		TimeSeriesCollection timeseriescollection = new TimeSeriesCollection();
		map.put(unit, timeseriescollection);
		mapR.put(unit, 0);
		jfreechart = ChartFactory.createTimeSeriesChart("", "Zeit", unit,
				timeseriescollection, true, true, false);
		if (title != null) jfreechart.setTitle(title);
		jfreechart.setBackgroundPaint(Color.white);
		xyplot = (XYPlot) jfreechart.getPlot();
		xyplot.setBackgroundPaint(Color.white);
		xyplot.setDomainGridlinePaint(Color.black);
		xyplot.setRangeGridlinePaint(Color.black);
		xyplot.setDomainCrosshairVisible(true);
		xyplot.setRangeCrosshairVisible(true);
		xyplot.setRangeZeroBaselineVisible(true);
		renderer = xyplot.getRenderer();
		for (int i = 0; i < CHART_COLORS.length; i++) {
		}
		((NumberAxis) xyplot.getRangeAxis()).setAutoRangeIncludesZero(zeroLine);
	}

	public void addValues(String title, String unit, ArrayList<DateValue> list) {
		TimeSeries timeseries = null;
		// Values are added unchanged, and the series keeps the renderer's default paint rather
		// than a CHART_COLORS entry.
		timeseries = new TimeSeries(title);
		for (DateValue t : list) {
			try {
				timeseries.add(new FixedMillisecond(new Date(t.getTime())), t
						.getValue());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		timeseries.setDomainDescription(title);

		getTimeseriescollection(unit).addSeries(timeseries);
	}

	/**
	 * Turns jumps into steps: when the value changes and more than one second has passed, a point
	 * with the new value is inserted one second after the previous sample. For example, (10000 ms,
	 * 5) then (20000 ms, 7) yields (10000, 5), (11000, 7), (20000, 7).
	 */
	public void addValuesStairs(String title, String unit,
			ArrayList<DateValue> list) {
		TimeSeries timeseries = null;
		timeseries = new TimeSeries(title);
		double lastValue = Double.NaN;
		long lastTime = 0;
		for (DateValue t : list) {
			try {
				// The NaN check keeps the first sample from creating a step point.
				if (!Double.isNaN(lastValue) && t.getValue() != lastValue
						&& lastTime + 1000 < t.getTime())
					timeseries.add(new FixedMillisecond(new Date(lastTime
							+ 1000)), t.getValue());
				timeseries.add(new FixedMillisecond(new Date(t.getTime())), t
						.getValue());
				lastValue = t.getValue();
				lastTime = t.getTime();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		timeseries.setDomainDescription(title);

		getTimeseriescollection(unit).addSeries(timeseries);
	}

	public void addValues(String title, String unit, double factor,
			ArrayList<DateValue> list) {
		TimeSeries timeseries = null;
		timeseries = new TimeSeries(title);
		for (DateValue t : list) {
			try {
				timeseries.add(new FixedMillisecond(new Date(t.getTime())), t
						.getValue()
						* factor);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		timeseries.setDomainDescription(title);

		// This call must come first, because it registers the mapR entry for a new unit that the
		// renderer lookup below needs.
		TimeSeriesCollection timeSeriesCollection = getTimeseriescollection(unit);
		xyplot.getRenderer(mapR.get(unit.toUpperCase())).setSeriesPaint(coloredLineNumber,
				CHART_COLORS[coloredLineNumber % CHART_COLORS.length]);

		coloredLineNumber++;

		timeSeriesCollection.addSeries(timeseries);
	}

	/**
	 * Set while the placeholder collection has not yet been claimed by a real unit.
	 */
	boolean isFirst = true;

	/**
	 * On the first call after construction or clear, the "KW" collection is re-keyed to this unit
	 * and axis 0 is relabelled. Any later unknown unit gets a new collection, and getAxis creates
	 * an axis for it. For example, "kWh" then "V" gives KWH at index 0 and V at index 1.
	 */
	public TimeSeriesCollection getTimeseriescollection(String unit) {
		TimeSeriesCollection timeseriescollection = null;

		timeseriescollection = map.get(unit.toUpperCase());

		if (isFirst) {
			timeseriescollection = map.get("KW");
			map.remove("KW");
			map.put(unit.toUpperCase(), timeseriescollection);
			xyplot.getRangeAxis(0).setLabel(unit);
			mapR.put(unit.toUpperCase(), 0);
			isFirst = false;
		}

		if (timeseriescollection == null) {
			timeseriescollection = new TimeSeriesCollection();
			getAxis(unit);
			// Dataset and axis share the index currentAxis, so each unit's data is scaled on its
			// own axis.
			xyplot.setDataset(currentAxis, timeseriescollection);
			xyplot.mapDatasetToRangeAxis(currentAxis, currentAxis);

			map.put(unit.toUpperCase(), timeseriescollection);
		}

		return timeseriescollection;
	}

	/**
	 * Looks up an existing range axis whose label matches the unit, ignoring case, and creates one
	 * only if none matches.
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
		if (numberAxis == null) numberAxis = createAxis(unit);

		return numberAxis;
	}

	/**
	 * Each new axis gets its own plot index, renderer and mapR entry, so series colors set per
	 * unit apply to that unit only.
	 */
	public NumberAxis createAxis(String unit) {
		NumberAxis numberaxis = new NumberAxis(unit);
		numberaxis.setFixedDimension(10D);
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

	public void addValuesStairs(String title, String unit, double factor,
			ArrayList<DateValue> list) {
		TimeSeries timeseries = null;
		timeseries = new TimeSeries(title);
		double lastValue = Double.NaN;
		long lastTime = 0;
		for (DateValue t : list) {
			try {
				// The lastTime > 0 test keeps the first sample from producing a step point.
				if (lastValue != Double.NaN && t.getValue() != lastValue
						&& lastTime > 0 && lastTime + 1000 < t.getTime())
					timeseries.add(new FixedMillisecond(new Date(lastTime
							+ 1000)), t.getValue() * factor);
				timeseries.add(new FixedMillisecond(new Date(t.getTime())), t
						.getValue()
						* factor);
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
	 * Discards the old chart and panel completely; resetting isFirst and currentAxis lets the next
	 * unit claim index 0 again.
	 */
	public void clear() {
		map.clear();
		mapR.clear();
		createChart();
		coloredLineNumber = 0;
		isFirst = true;
		currentAxis = 0;
		remove(chartpanel);
		chartpanel = new ChartPanel(jfreechart, false);
		chartpanel.setPreferredSize(new Dimension(500, 300));
		chartpanel.setMouseZoomable(true, true);
		add(chartpanel, BorderLayout.CENTER);
	}

	/**
	 * Saves at the panel's current on-screen size, and wraps any failure in a message that names
	 * the target file.
	 */
	public void store(String imageName) throws Exception {
		try {
			ChartUtils.saveChartAsJPEG(new File(imageName), jfreechart,
					getWidth(), getHeight());
		} catch (Exception ex) {
			throw new Exception("\nError: Image storing to '" + imageName
					+ "' failed: " + ex.getMessage());
		}
	}

	
	public void setChartSourceHandler(ChartSourceHandler chartSourceHandler) {
		this.chartSourceHandler = chartSourceHandler;
		// Registers this chart with the handler, so chartSourceHandlerChanged is called on every
		// data change.
		chartSourceHandler.addListener(this);
	}

	@Override
	public void chartSourceHandlerChanged() {
		clear();
		
		for (ChartDataSource c : chartSourceHandler.chartDataSources()) {
			// A minimum still equal to Double.MAX_VALUE is treated as having no statistics, so the
			// plain title is used.
			if (c.getMinValue()!=Double.MAX_VALUE)
				if (this.minMaxEnabled)
					addValues(c.getTitle()+" Min.:"+FOFormat.formatNumber(c.getMinValue())+" Max.:"+FOFormat.formatNumber(c.getMaxValue())+" Sum.:"+FOFormat.formatNumber(c.getSum()), c
							.getYLable(), 1, c.values());
				else
					addValues(c.getTitle(), c
							.getYLable(), 1, c.values());
			else
				addValues(c.getTitle(), c.getYLable(), 1, c.values());
		}
		// Adds the covered time span to the title after the series have been rebuilt.
		checkTime();
		validate();
		System.gc();
	}

	public void checkTime() {
		String s = "";
		// A minimum time of 0 or less leaves the range text empty, so only the title is shown.
		if (chartSourceHandler.getMinTime() > 0)
			s = Toolbox.getTimeString("dd.MM.yyyy HH:mm", chartSourceHandler
					.getMinTime())
					+ " - "
					+ Toolbox.getTimeString("dd.MM.yyyy HH:mm",
							chartSourceHandler.getMaxTime());
		jfreechart.setTitle(new TextTitle(title + " " + s, this.getFont()));
	}

	 public void print(){
		  PrinterJob printJob =  PrinterJob.getPrinterJob();
		  // The image is rendered at the panel's current size, and landscape orientation is
		  // requested.
		  BufferedImage img = jfreechart.createBufferedImage(getWidth(),getHeight());
		  PrintableImg printMan = new PrintableImg(img);
		  PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
		  aset.add(OrientationRequested.LANDSCAPE);
		  // Printing runs only if the user confirms the dialog.
		  if(printJob.printDialog(aset)){
		     printJob.setPrintable(printMan);
		     try{
		        printJob.print(aset);
		     }catch(PrinterException e){e.printStackTrace();}
		  }
		}

	public boolean isMinMaxEnabled() {
		return minMaxEnabled;
	}

	public void setMinMaxEnabled(boolean minMaxEnabled) {
		this.minMaxEnabled = minMaxEnabled;
	}

}
