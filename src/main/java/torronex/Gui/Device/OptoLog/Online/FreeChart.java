/*
 * Draws one measuring interval of device.getInterval() minutes as a JFreeChart XY plot whose x
 * axis counts seconds. Three datasets sit on separate renderer indexes: index 0 is a red max line,
 * index 1 a thin blue trend line, and index 2 the measured values as a yellow area with a black
 * outline. setValue keeps one value per second in both map and workSeries, and a second lower than
 * the last one clears them and retitles the chart. setMax and setTrend each move the end point of
 * their line at x = PERIOD_SEC, and each line starts at the origin. The constructor builds the
 * chart first, since every setter uses xyplot and the series it creates.
 */
package torronex.Gui.Device.OptoLog.Online;

import torronex.Debug;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Gui.Device.OptoLog.SecValue;
import torronex.Tools.Toolbox;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class FreeChart extends JPanel {
    private static final long serialVersionUID = 3885053262171730922L;
    JFreeChart jfreechart = null;
    XYPlot xyplot = null;
    NumberAxis secAxis = null;
    boolean noData = true;
    XYSeries workSeries = null;
    XYSeries maxSeries = null;
    XYSeries trendSeries = null;
    BorderLayout borderLayout1 = new BorderLayout();
    double max = 0;
    double trend = 0;
    /**
     * Holds one SecValue per second of the interval; the stored object is the first one passed for
     * that second, and later values for the same second overwrite its value.
     */
    HashMap<Integer, SecValue> map = new HashMap<Integer, SecValue>();
    XYTextAnnotation xytextannotation = null;
    XYTextAnnotation xytrendannotation = null;
    XYTextAnnotation annotation = null;
    ValueMarker valuemarker = null;
    /**
     * Second of the last value passed to setValue; clear resets it to 0 so the next interval
     * starts fresh.
     */
    int oldTime = 0;
    Integer PERIOD_SEC = 60 * 15; // seconds
    OptoLogDevice device = null;
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res"); //$NON-NLS-1$

    public FreeChart(OptoLogDevice device) {
        this.device = device;
        // For an interval of 15 minutes this is 900; it is the x of the max and trend end points
        // and the upper bound of the tick unit loop.
        PERIOD_SEC = device.getInterval()*60; // seconds
        setLayout(borderLayout1);
        createChart();
        org.jfree.chart.ChartPanel chartpanel = new org.jfree.chart.ChartPanel(jfreechart, false);
        chartpanel.setPreferredSize(new Dimension(500, 300));
        chartpanel.setMouseZoomable(true, true);
        add(chartpanel, BorderLayout.CENTER);
    }

    public void setValue(SecValue value) {
        // time went backwards: a new interval has started
        if (oldTime > value.getSec()) {
            clear();
            String title = getTitleText();
            jfreechart.setTitle(title);
        }
        oldTime = value.getSec();
        SecValue v = map.get(value.getSec());
        if (v == null) {
            v = value;
            map.put(v.getSec(), v);
        } else {
            v.setValue(value.getValue());
        }
        try {
            // Any exception from remove, such as for a second not yet in the series, is ignored;
            // addOrUpdate then puts the current value at that second.
            workSeries.remove(new Integer(v.getSec()));
        } catch (Exception ex) {
        }
        workSeries.addOrUpdate(new Integer(v.getSec()), new Double(v.getValue()));

        if (annotation != null) {
            xyplot.removeAnnotation(annotation);
        }
        // Only one value label exists at a time: the previous one is removed, and the new one sits
        // at x = 50, lifted by max/30 above the value, so with max 300 it stands 10 units higher.
        annotation = new XYTextAnnotation(v.getValue()+"", 50, v.getValue() + max/30);
        annotation.setFont(new Font("SansSerif", Font.PLAIN, 9));
        annotation.setRotationAngle(0);
        xyplot.addAnnotation(annotation);

        // Both crosshairs move to the latest point, unlocked from the data, so they mark exactly
        // this second and value.
        xyplot.setDomainCrosshairVisible(true);
        xyplot.setDomainCrosshairLockedOnData(false);
        xyplot.setRangeCrosshairVisible(false);
        xyplot.setDomainCrosshairValue(v.getSec());
        xyplot.setRangeCrosshairVisible(true);
        xyplot.setRangeCrosshairLockedOnData(false);
        xyplot.setRangeCrosshairValue(v.getValue());
    }

    /**
     * Returns a trend scaled to a full period and also draws it via setTrend. It averages each
     * value's rise above the earliest value and divides by half the time span, which for a
     * straight rise equals its slope. Example with PERIOD_SEC 900 and values 10, 20, 30 at seconds
     * 0, 60, 120: the rises 0, 10, 20 average 10, half the span is 60, giving 10 / 60 * 900 = 150.
     * The map must hold at least one value, as list.get(0) fails on an empty list.
     */
    public double calcTrend() {
        ArrayList<SecValue> list = new ArrayList<SecValue>(map.values());
        sortByTime(list);
        SecValue first = list.get(0);
        SecValue last = list.get(list.size() - 1);
        double sum = 0;
        int count = 0;
        for (SecValue s : list) {
            ++count;
            sum = sum + (s.getValue() - first.getValue());
        }
        double avg = sum / count;
        double deltaT = (last.getSec() - first.getSec()) / 2;
        double trend = ((avg / deltaT) * PERIOD_SEC);
        setTrend(trend);
        return trend;
    }

    /**
     * Sorts in place by ascending second; being static synchronized, concurrent callers are
     * serialised on the FreeChart class.
     */
    public static synchronized void sortByTime(ArrayList<SecValue> list) {
        Comparator<SecValue> myComparator = new Comparator<SecValue>() {
            @Override
            public int compare(SecValue o1, SecValue o2) {
                int result = 0;
                result = o1.getSec() - o2.getSec();
                return result;
            }
        };
        Collections.sort(list, myComparator);

    }

    /**
     * Clears only the measured values and the restart detection; the max and trend lines and their
     * labels stay as they are.
     */
    public void clear() {
        workSeries.clear();
        map.clear();
        oldTime = 0;
    }


    /**
     * Moves the max line's end point and relabels it. With PERIOD_SEC 900 and max 250, the red
     * line runs from (0, 0) to (900, 250), and the label reads 250.0 at x = 850, y = 250. Removing
     * before addOrUpdate keeps a single point at PERIOD_SEC.
     */
    public void setMax(double max) {
        this.max = max;
        try {
            maxSeries.remove(PERIOD_SEC);
        } catch (Exception ex) {
        }
        maxSeries.addOrUpdate(PERIOD_SEC, new Double(max));
        xyplot.removeAnnotation(xytextannotation);
        xytextannotation = new XYTextAnnotation("" + max, 850, max);
        xytextannotation.setFont(new Font("SansSerif", Font.PLAIN, 9));
        xytextannotation.setPaint(Color.RED);
        xytextannotation.setRotationAngle(0);
        xyplot.addAnnotation(xytextannotation);
    }

    /**
     * Works like setMax for the blue trend line; the first call adds its end point, since the
     * series starts with only the origin.
     */
    public void setTrend(double trend) {
        this.trend = trend;
        try {
            trendSeries.remove(PERIOD_SEC);
        } catch (Exception ex) {
        }
        trendSeries.addOrUpdate(PERIOD_SEC, new Double(trend));
        xyplot.removeAnnotation(xytrendannotation);
        double x = 850;
        double y = trend;
        // shift the trend label when it would overlap the max label
        if (trend * 1.02 > max && trend * 0.98 < max) {
            Debug.printerr("trend:"+trend+" "+max);
            // With max 200 and trend 201, 205.02 and 196.98 bracket the max, so the label moves
            // down to 196.98 and left to x = 840.
            y = y * 0.98;
            x = x - 10;
        }
        xytrendannotation = new XYTextAnnotation("" + trend, x, y);
        xytrendannotation.setFont(new Font("SansSerif", Font.PLAIN, 9));
        xytrendannotation.setPaint(Color.BLUE);
        xytrendannotation.setRotationAngle(0);
        xyplot.addAnnotation(xytrendannotation);
    }


    /**
     * Starts flat at y = 0 from second 0 to the interval end, which equals PERIOD_SEC; setMax
     * later replaces the end point.
     */
    private XYSeries createMaxDataset() {
        maxSeries = new XYSeries(res.getString("max"));
        maxSeries.add(0, 0);
        maxSeries.add(device.getInterval()*60, 0);
        return maxSeries;
    }

    private XYSeries createWorkDataset() {
        workSeries = new XYSeries(res.getString("arbeit"));
        return workSeries;
    }

    private XYSeries createTrendDataset() {
        trendSeries = new XYSeries(res.getString("trend"));
        trendSeries.add(0, 0);
        return trendSeries;
    }

    /**
     * Builds the chart once: the factory gets only the max dataset as index 0, and the trend and
     * work datasets are attached afterwards with their own renderers, so each index passed to
     * setDataset must match the one passed to setRenderer.
     */
    private JFreeChart createChart() {
        XYSeriesCollection xyseriescollection = new XYSeriesCollection();
        xyseriescollection.addSeries(createMaxDataset());


        XYSeriesCollection xyseriescollection1 = new XYSeriesCollection();
        xyseriescollection1.addSeries(createTrendDataset());
        XYSeriesCollection xyseriescollection2 = new XYSeriesCollection();
        xyseriescollection2.addSeries(createWorkDataset());

        String title = getTitleText();
        jfreechart = ChartFactory.createXYLineChart(title, //Title
                res.getString("zeitmin"), //X-Axis label
                res.getString("leistung") + " [" + OptoLogDevice.unit + "]", // Y-Axis label
                xyseriescollection,           // Dataset
                PlotOrientation.VERTICAL,
                true,                     // Show legend
                true,                     // Use tooltips
                false                     // Configure chart to generate URLs?
        );

        xyplot = jfreechart.getXYPlot();
        // Zero margins make the axis end exactly at the data range.
        xyplot.getDomainAxis().setLowerMargin(0);
        xyplot.getDomainAxis().setUpperMargin(0);
        xyplot.setDomainCrosshairVisible(true);
        // Empty placeholder labels give setMax and setTrend an existing annotation to remove on
        // their first call.
        xytextannotation = new XYTextAnnotation("", 850, 15);
        xytextannotation.setFont(new Font("SansSerif", Font.PLAIN, 9));
        xytextannotation.setRotationAngle(0);

        xytrendannotation = new XYTextAnnotation("", 850, 15);
        xytrendannotation.setFont(new Font("SansSerif", Font.PLAIN, 9));
        xytrendannotation.setRotationAngle(0);

        xyplot.addAnnotation(xytextannotation);
        xyplot.addAnnotation(xytrendannotation);
         NumberAxis numberaxis = (NumberAxis) xyplot.getDomainAxis();
        numberaxis.setAutoRangeIncludesZero(false);
        // one tick unit per minute over the whole period
        TickUnits tickunits = new TickUnits();
        // Each candidate spacing is a multiple of 60 seconds, labelled by SecTick, and the axis
        // chooses among them.
        for (int i = 0; i <= PERIOD_SEC; i = i + 60) {
            tickunits.add(new NumberTickUnit(i, new SecTick()));
        }
        numberaxis.setStandardTickUnits(tickunits);
        xyplot.setDomainAxis(numberaxis);
        // createXYLineChart installs an XYLineAndShapeRenderer at index 0, so this cast holds; its
        // series is the red max line.
        XYLineAndShapeRenderer renderer0 = (XYLineAndShapeRenderer) xyplot.getRenderer(0);
        XYLineAndShapeRenderer renderer1 = new XYLineAndShapeRenderer();
        renderer0.setSeriesPaint(0, Color.RED);
        renderer1.setSeriesPaint(0, Color.BLUE);
        renderer1.setDefaultShapesVisible(false);
        renderer1.setDefaultStroke(new BasicStroke(0.5f));
        xyplot.setDataset(1, xyseriescollection1);
        xyplot.setRenderer(1, renderer1);
        XYAreaRenderer xyarearenderer = new XYAreaRenderer();
        xyplot.setDataset(2, xyseriescollection2);
        xyarearenderer.setSeriesPaint(0, Color.YELLOW);
        xyarearenderer.setDefaultOutlinePaint(Color.BLACK);
        xyarearenderer.setOutline(true);
        xyplot.setRenderer(2, xyarearenderer);

        return jfreechart;
    }

    /**
     * Names the interval that starts at the current time plus one minute, snapped down to a
     * quarter hour, or to the full hour when the interval is 60 minutes; it ends one interval
     * later. Example at 10:29:30 with a 15 minute interval: adding one minute gives 10:30:30,
     * minute 30 stays 30, so the title runs from 10:30 to 10:45, each with the date in front. The
     * extra minute means a call just before a boundary already names the next interval.
     */
    public String getTitleText() {
        String ret = null;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, 1);
        int min = c.get(Calendar.MINUTE);
        // round down to the start of the current quarter hour (or full hour)
        if(min >= 15 && device.getInterval() != 60){
            if(min < 30)
                min = 15;
            else if(min < 45)
                min = 30;
            else
                min = 45;
        }
        else
            min = 0;
        c.set(Calendar.MINUTE, min);
        long from = c.getTimeInMillis();
        c.add(Calendar.MINUTE,device.getInterval());
        ret = Toolbox.getTimeString("dd.MM.yyyy HH:mm", from) + " - " +
            Toolbox.getTimeString("dd.MM.yyyy HH:mm", c.getTimeInMillis());
        return ret;
    }

    //
    // Image storing
    //-----------------------------------------------------------------------------
    public void store(String imageName) throws Exception
    {
        // Saves the chart as a JPEG at the panel's current size; any failure is rethrown as a
        // plain Exception carrying the path and message, without the original cause.
        try {
            ChartUtils.saveChartAsJPEG(
                    new File(imageName), jfreechart, getWidth(), getHeight());
        }

        catch(Exception ex) {
            throw new Exception("\nError: Image storing to '" + imageName + "' failed: " + ex.getMessage());
        }
    }
}
