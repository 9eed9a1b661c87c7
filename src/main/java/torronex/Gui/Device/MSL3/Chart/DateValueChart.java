/*
 * Builds a JFreeChart time-series panel in which each distinct unit, compared upper-cased, gets
 * its own dataset, range axis and renderer, so curves with different units share one time axis.
 * createChart sets up a placeholder dataset at index 0 under unit "KW". The first series added
 * renames that placeholder to its own unit, and each later new unit gets a fresh axis at the next
 * index on the right. When registered with a ChartSourceHandler, every change rebuilds the whole
 * chart from the handler's sources and retitles it with their time span.
 */
package torronex.Gui.Device.MSL3.Chart;

import torronex.Tools.DateValue;
import torronex.Tools.FOFormat;
import torronex.Tools.Toolbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;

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
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/***
 * Shows the Values as a Chart
 */
public class DateValueChart extends JPanel implements IChartSourceHandler {
    int NO_SUCH_PAGE = 1;
    int PAGE_EXISTS = 0;
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL3.Res");
    private static final long serialVersionUID = -3858254809953145386L;
    protected boolean stack = false;
    protected ArrayList<Object> sourceObjectList = null;
    ChartSourceHandler chartSourceHandler = null;
    JFreeChart jfreechart = null;
    XYPlot xyplot = null;
    boolean noData = true;
    /**
     * Maps the upper-cased unit to the collection plotted for it; the first unit used takes over
     * the "KW" entry made by createChart.
     */
    HashMap<String, TimeSeriesCollection> map = new HashMap<String, TimeSeriesCollection>();
    /**
     * Maps the upper-cased unit to the plot index shared by its dataset, range axis and renderer;
     * the first unit maps to 0.
     */
    HashMap<String, Integer> mapR = new HashMap<String, Integer>();
    int coloredLineNumber = 0;

    XYItemRenderer renderer = null;
    /**
     * Highest range-axis index in use. createAxis increments it before placing a new axis, so the
     * first extra unit lands at index 1.
     */
    int currentAxis = 0;
    BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Fed to setAutoRangeIncludesZero on every range axis, so true keeps zero inside each axis
     * range.
     */
    boolean zeroLine = false;
    long firstDate = 0;
    String title = null;

    ChartPanel chartpanel = null;
    boolean minMaxEnabled = true;


    public DateValueChart(boolean zeroLine, String title) {
        this.zeroLine = zeroLine;
        this.title = title;
        setLayout(borderLayout1);
        createChart();
        chartpanel = new ChartPanel(jfreechart, false);
        chartpanel.setPreferredSize(new Dimension(500, 300));
        chartpanel.setMouseZoomable(true, true);
        add(chartpanel, BorderLayout.CENTER);
    }

    /**
     * Creates a fresh chart with one empty collection registered in both maps under "KW" at index
     * 0. These entries must exist before the first getTimeseriescollection call, which moves them
     * to the real unit. The legend and tooltips are on and URLs are off.
     */
    private void createChart() {
        String unit = "KW";
        TimeSeriesCollection timeseriescollection = new TimeSeriesCollection();
        map.put(unit, timeseriescollection);
        mapR.put(unit, 0);


        jfreechart = ChartFactory.createTimeSeriesChart(
                "",
                res.getString("zeit"), unit, timeseriescollection,
                true, true, false);
        if (title != null) {
            jfreechart.setTitle(title);
        }
        jfreechart.setBackgroundPaint(Color.white);
        xyplot = ((XYPlot) jfreechart.getPlot());
        xyplot.setBackgroundPaint(Color.white);
        xyplot.setDomainGridlinePaint(Color.black);
        xyplot.setRangeGridlinePaint(Color.black);
        xyplot.setAxisOffset(new RectangleInsets(5D, 5D, 5D, 5D));
        xyplot.setDomainCrosshairVisible(true);
        xyplot.setRangeCrosshairVisible(true);
        xyplot.setRangeZeroBaselineVisible(true);

        renderer = xyplot.getRenderer();
        for (int i = 0; i < CHART_COLORS.length; i++) {
        }


        NumberAxis numberaxis = null;

        numberaxis = (NumberAxis) xyplot.getRangeAxis();
        numberaxis.setAutoRangeIncludesZero(zeroLine);
    }


    /**
     * A timestamp already in the series makes TimeSeries.add throw. The exception is printed and
     * that point is skipped, so the remaining points still load.
     */
    public void addValues(String title, String unit, ArrayList<DateValue> list) {
        TimeSeries timeseries = null;
        timeseries = new TimeSeries(title);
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


    /**
     * Draws values as steps. When the value changes and more than one second has passed since the
     * previous sample, an extra point with the new value is put one second after that sample. For
     * example, (10000 ms, 5) then (60000 ms, 7) gives 10000→5, 11000→7 and 60000→7. The NaN start
     * stops the first sample from adding an extra point.
     */
    public void addValuesStairs(String title, String unit, ArrayList<DateValue> list) {
        TimeSeries timeseries = null;
        timeseries = new TimeSeries(title);
        double lastValue = Double.NaN;
        long lastTime = 0;
        for (DateValue t : list) {
            try {
                if (!Double.isNaN(lastValue) && t.getValue() != lastValue && lastTime + 1000 < t.getTime()) {
                    timeseries.add(new FixedMillisecond(new Date(lastTime + 1000)), t.getValue());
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
        // This lookup must come after getTimeseriescollection(unit), which creates the mapR entry.
        // mapR is keyed by the upper-cased unit, as map is.
        xyplot.getRenderer(mapR.get(unit.toUpperCase())).setSeriesPaint(coloredLineNumber, CHART_COLORS[coloredLineNumber % CHART_COLORS.length]);
        // The count selects the palette slot modulo the eight colours, so the ninth coloured
        // series (count 8) is blue again.
        coloredLineNumber++;
        timeSeriesCollection.addSeries(timeseries);
    }


    /**
     * True until the first unit claims the placeholder collection; clear sets it back.
     */
    boolean isFirst = true;

    /**
     * On the first call after createChart, the "KW" collection and index 0 go to this unit and
     * axis 0 is relabelled, whatever the lookup found. Later unknown units get a new collection
     * bound to a new axis. Because units are matched upper-cased, "kW" and "KW" share one
     * collection.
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
            // This must run before setDataset, because createAxis advances currentAxis to the
            // index used next.
            getAxis(unit);
            xyplot.setDataset(currentAxis, timeseriescollection);
            xyplot.mapDatasetToRangeAxis(currentAxis, currentAxis);
            map.put(unit.toUpperCase(), timeseriescollection);
        }

        return timeseriescollection;
    }

    /**
     * Scans every range axis for a label equal to the unit, ignoring case. Only when none matches
     * is a new axis created, which also advances currentAxis.
     */
    public NumberAxis getAxis(String unit) {
        NumberAxis numberAxis = null;

        NumberAxis n;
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
     * Adds a blue right-hand axis at the next index with its own StandardXYItemRenderer. That
     * index is recorded in mapR, which the scaled addValues reads to colour its series.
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


    /**
     * Both the inserted and the regular points are multiplied by factor. The lastTime > 0 test
     * stops the first sample from adding an extra point. No palette colour is set here.
     */
    public void addValuesStairs(String title, String unit, double factor, ArrayList<DateValue> list) {

        TimeSeries timeseries = null;
        timeseries = new TimeSeries(title);
        double lastValue = Double.NaN;
        long lastTime = 0;
        for (DateValue t : list) {
            try {

                if (lastValue != Double.NaN && t.getValue() != lastValue && lastTime > 0 && lastTime + 1000 < t.getTime()) {
                    timeseries.add(new FixedMillisecond(new Date(lastTime + 1000)), t.getValue() * factor);
                }

                timeseries.add(new FixedMillisecond(new Date(t.getTime())), t.getValue() * factor);
                lastValue = t.getValue();
                lastTime = t.getTime();


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        timeseries.setDomainDescription(title);
        TimeSeriesCollection timeseriescollection = getTimeseriescollection(unit);

        timeseriescollection.addSeries(timeseries);

    }


    /**
     * The maps are emptied before createChart, so the fresh "KW" entries are the only ones.
     * isFirst and currentAxis must also return to their start values, or new units would skip the
     * placeholder axis. The old ChartPanel is replaced by one wrapping the new chart.
     */
    public void clear() {
        map.clear();
        mapR.clear();
        createChart();
        this.coloredLineNumber = 0;
        isFirst = true;
        this.currentAxis = 0;
        remove(chartpanel);
        chartpanel = new ChartPanel(jfreechart, false);
        chartpanel.setPreferredSize(new Dimension(500, 300));
        chartpanel.setMouseZoomable(true, true);
        add(chartpanel, BorderLayout.CENTER);
    }

    /**
     * Saves at the component's current size. A failure is rethrown with the file name in front of
     * the cause's message.
     */
    public void store(String imageName) throws Exception {
        try {
            ChartUtils.saveChartAsJPEG(new File(imageName), jfreechart, getWidth(), getHeight());
        } catch (Exception ex) {
            throw new Exception("\nError: Image storing to '" + imageName + "' failed: " + ex.getMessage());
        }
    }


    private static Color CHART_COLORS[] = new Color[]{
            Color.BLUE, Color.RED, Color.GREEN, Color.CYAN, Color.MAGENTA, Color.ORANGE, Color.pink, Color.GRAY};


    public void setChartSourceHandler(ChartSourceHandler chartSourceHandler) {
        this.chartSourceHandler = chartSourceHandler;
        chartSourceHandler.addListener(this);
    }


    int gcCount = 0;

    /**
     * Clears and re-adds one series per source at factor 1, using the source's Y label as the
     * unit. A min value of Double.MAX_VALUE counts as no statistics, so only the title is used.
     * Otherwise min, max and sum are appended when minMaxEnabled is set. System.gc runs on the
     * 102nd call and every 102 calls after.
     */
    @Override
    public void chartSourceHandlerChanged() {

        clear();
        for (ChartDataSource c : chartSourceHandler.chartDataSources()) {
            if (c.getMinValue() != Double.MAX_VALUE) {
                if (minMaxEnabled) {
                    this.addValues(c.getTitle() + " Min.:" + FOFormat.formatNumber(c.getMinValue()) + " Max.:" + FOFormat.formatNumber(c.getMaxValue()) + " Sum.:" + FOFormat.formatNumber(c.getSum()), c.getYLable(), 1, c.values());
                } else {
                    this.addValues(c.getTitle(), c.getYLable(), 1, c.values());
                }

            } else {
                this.addValues(c.getTitle(), c.getYLable(), 1, c.values());
            }

        }

        checkTime();


        validate();
        if (gcCount++ > 100) {
            System.gc();
            gcCount = 0;
        }


    }

    /**
     * Sets the title to the stored title plus the handler's span as "dd.MM.yyyy HH:mm - dd.MM.yyyy
     * HH:mm". When the min time is not positive, only a trailing space is added.
     */
    public void checkTime() {
        // add Time
        String s = "";
        if (chartSourceHandler.getMinTime() > 0) {
            s = Toolbox.getTimeString("dd.MM.yyyy HH:mm", chartSourceHandler.getMinTime()) + " - " + Toolbox.getTimeString("dd.MM.yyyy HH:mm", chartSourceHandler.getMaxTime());
        }
        jfreechart.setTitle(new TextTitle(title + " " + s, getFont()));

    }

    /**
     * Renders the chart to an image at the panel's size and asks for landscape. Nothing prints if
     * the dialog is cancelled.
     */
    public void print() {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        BufferedImage img = jfreechart.createBufferedImage(getWidth(), getHeight());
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

    public boolean isMinMaxEnabled() {
        return minMaxEnabled;
    }

    /**
     * Takes effect on the next rebuild in chartSourceHandlerChanged.
     */
    public void setMinMaxEnabled(boolean minMaxEnabled) {
        this.minMaxEnabled = minMaxEnabled;
    }
}
