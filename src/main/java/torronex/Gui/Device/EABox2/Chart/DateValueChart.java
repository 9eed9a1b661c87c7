/*
 * Swing panel that draws a JFreeChart time series chart of the sources held by a
 * ChartSourceHandler. Each unit gets its own dataset, range axis and renderer at a shared index.
 * map finds a unit's TimeSeriesCollection and mapR its renderer index, both keyed by the
 * upper-case unit, while currentAxis counts the axes made so far. When the handler reports a
 * change, chartSourceHandlerChanged rebuilds the chart from scratch through clear and then adds
 * one series per source. store and print render the current chart at the panel's size.
 */
package torronex.Gui.Device.EABox2.Chart;

import torronex.Tools.DateValue;
import torronex.Tools.FOFormat;
import torronex.Tools.Toolbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.image.BufferedImage;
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
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class DateValueChart extends JPanel implements IChartSourceHandler {
	int NO_SUCH_PAGE = 1;
	int PAGE_EXISTS = 0;
    private static final long serialVersionUID = -3858264809953145386L;
    protected boolean stack = false;
    protected ArrayList<Object> sourceObjectList = null;
    /**
     * Set by setChartSourceHandler; chartSourceHandlerChanged and checkTime read it and need it to
     * be non-null.
     */
    ChartSourceHandler chartSourceHandler = null;
    JFreeChart jfreechart = null;
    XYPlot xyplot = null;
    boolean noData = true;
    
    
    HashMap<String, TimeSeriesCollection> map = new HashMap<String, TimeSeriesCollection>();
    HashMap<String, Integer> mapR = new HashMap<String, Integer>();
    
    /**
     * Global count of coloured series, used both as the series index for setSeriesPaint and to
     * pick a colour; clear resets it.
     */
    int coloredLineNumber = 0;
    XYItemRenderer renderer = null;
    /**
     * Index of the highest range axis created so far; 0 is the chart's own axis.
     */
    int currentAxis = 0;
    BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Passed to setAutoRangeIncludesZero on every range axis.
     */
    boolean zeroLine = false;
    long firstDate = 0;
    String title = null;
    ChartPanel chartpanel = null;
    /**
     * When true, series names carry the source's min, max and sum.
     */
    boolean minMaxEnabled = true;
	
    
    
    /**
     * Cycled by coloredLineNumber modulo 8, so the ninth coloured series is blue again.
     */
    private static Color[] CHART_COLORS = {Color.BLUE,Color.RED,Color.GREEN,Color.CYAN,Color.MAGENTA,Color.ORANGE, Color.pink, Color.GRAY};
    
    
    
    /**
     * Builds the chart before creating the ChartPanel, because the panel is constructed with
     * jfreechart.
     */
    public DateValueChart(boolean zeroLine, String title) {
        this.zeroLine = zeroLine;
        this.title = title;
    	setLayout(borderLayout1);
   		createChart();
   		chartpanel = new ChartPanel(jfreechart,false);
   		chartpanel.setPreferredSize(new java.awt.Dimension(500, 300));
   		chartpanel.setMouseZoomable(true, true);
   		add(chartpanel, BorderLayout.CENTER);
        
    }
    
        
    
    
    
    
    
    /**
     * Creates an empty chart whose only dataset is registered under "KW" at index 0;
     * getTimeseriescollection renames that entry to the first real unit. map and mapR must be
     * empty beforehand, which clear ensures.
     */
    private void createChart() {
        String unit = "KW";
        TimeSeriesCollection timeseriescollection = new TimeSeriesCollection();
        map.put(unit, timeseriescollection);
        mapR.put(unit, 0);
        jfreechart = ChartFactory.createTimeSeriesChart("", "Zeit", unit, timeseriescollection, true, true, false);
        if (title != null) {
        	jfreechart.setTitle(title);
        }
        
        
        jfreechart.setBackgroundPaint(Color.white);
        xyplot = (XYPlot)jfreechart.getPlot();
        xyplot.setBackgroundPaint(Color.white);
        xyplot.setDomainGridlinePaint(Color.black);
        xyplot.setRangeGridlinePaint(Color.black);
        xyplot.setAxisOffset(new RectangleInsets(5D, 5D, 5D, 5D));
        xyplot.setDomainCrosshairVisible(true);
        xyplot.setRangeCrosshairVisible(true);
        xyplot.setRangeZeroBaselineVisible(true);
        renderer = xyplot.getRenderer();      
        
        for (int i = 0; i < CHART_COLORS.length;i++) {
        }
        
        ((NumberAxis)xyplot.getRangeAxis()).setAutoRangeIncludesZero(zeroLine);
    }
    
    

    
	/**
	 * Adds a series under unit without setting a colour. A failing add, such as JFreeChart
	 * rejecting a second value for the same millisecond, is printed, and the rest of the list
	 * still goes in.
	 */
	public void addValues(String title, String unit, ArrayList<DateValue> list) {
		TimeSeries timeseries = null;
        
			timeseries = new TimeSeries(title);
		
		for (DateValue t:list) {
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
	 * Draws a step line: when a value changes and the gap exceeds one second, an extra point with
	 * the new value is placed one second after the previous sample. For example, (10000 ms, 5)
	 * followed by (20000 ms, 7) gives points at 10000, 11000 and 20000 with values 5, 7 and 7.
	 */
	public  void addValuesStairs(String title, String unit, ArrayList<DateValue> list) {
		TimeSeries timeseries = null;
        
		timeseries = new TimeSeries(title);
		
		double lastValue =  Double.NaN;
		long lastTime = 0;
		for (DateValue t:list) {
			try {
				if (!Double.isNaN(lastValue) && (t.getValue() != lastValue) && lastTime + 1000 < t.getTime()) {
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

	
	/**
	 * Scales each value by factor and colours the series.
	 */
	public void addValues(String title, String unit, double factor, ArrayList<DateValue> list) {
		TimeSeries timeseries = null;

		timeseries = new TimeSeries(title);
		
		for (DateValue t:list) {
			try {
				timeseries.add(new FixedMillisecond(new Date(t.getTime())), (t.getValue() * factor));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
		}
		timeseries.setDomainDescription(title);
		TimeSeriesCollection timeSeriesCollection =getTimeseriescollection(unit); 

		// Must come after getTimeseriescollection, which puts the unit into mapR; before that
		// call, a new unit has no entry to look up.
		xyplot.getRenderer(mapR.get(unit.toUpperCase())).setSeriesPaint(coloredLineNumber, CHART_COLORS[coloredLineNumber % CHART_COLORS.length] );
		
		coloredLineNumber++;
		
		timeSeriesCollection.addSeries(timeseries);
	}

	boolean isFirst = true;
	
    /**
     * map and mapR are both keyed by the upper-case unit.
     */
    public TimeSeriesCollection getTimeseriescollection(String unit) {
        TimeSeriesCollection timeseriescollection = null;        
        
        timeseriescollection = map.get(unit.toUpperCase());
        	
    	// Runs on the first call after createChart or clear, even if map already had the unit, and
    	// gives axis 0 the unit as its label.
    	if (isFirst) {
    		// the initial "KW" collection is taken over by the first unit
    		 timeseriescollection = map.get("KW");
    		map.remove("KW");
    		map.put(unit.toUpperCase(), timeseriescollection);
    		xyplot.getRangeAxis(0).setLabel(unit);
    		mapR.put(unit.toUpperCase(), 0);
    		isFirst = false;
    	}

    	// A new unit gets its axis from getAxis. The dataset is then placed and mapped at
    	// currentAxis, which createAxis has just advanced, so dataset, axis and renderer share one
    	// index.
    	if (timeseriescollection == null) {
			 timeseriescollection = new TimeSeriesCollection();
			 
			 getAxis(unit);
			 
			 xyplot.setDataset(currentAxis, timeseriescollection); 
			 xyplot.mapDatasetToRangeAxis(currentAxis, currentAxis);
			 
			 map.put(unit.toUpperCase(), timeseriescollection);
    	}    	
    	
    	return timeseriescollection;
    }
    
    /**
     * Matches existing range axes by label, ignoring case, and creates one only when none matches;
     * only createAxis moves currentAxis.
     */
    public NumberAxis getAxis(String unit){
    	NumberAxis numberAxis = null;
    	NumberAxis n = null;
    	
        int count = xyplot.getRangeAxisCount();
        for(int i = 0;i < count; i++){
        	n = (NumberAxis)xyplot.getRangeAxis(i);
        	if (n.getLabel().equalsIgnoreCase(unit)) {
        		numberAxis = n;
        		break;
        	}
        }
        if(numberAxis == null){
            numberAxis = createAxis(unit);
        }
        return numberAxis;
    }
    
    /**
     * Places the axis on the right with its own StandardXYItemRenderer and records its index in
     * mapR under the upper-case unit.
     */
    public NumberAxis createAxis(String unit){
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
	 * Uses the same step logic as the other addValuesStairs, scaled by factor, but adds the extra
	 * step point only when the previous sample's time is above 0.
	 */
	public  void addValuesStairs(String title, String unit, double factor, ArrayList<DateValue> list) {
		TimeSeries timeseries = null;
        
		timeseries = new TimeSeries(title);
		
		double lastValue =  Double.NaN;
		long lastTime = 0;
		
		for (DateValue t:list) {
			try {
				if (!Double.isNaN(lastValue) && (t.getValue() != lastValue) && lastTime + 1000 < t.getTime()) {
                    // step point 1s after the previous sample
					if (lastTime > 0 && lastTime + 1000 < t.getTime()) {
                        timeseries.add(new FixedMillisecond(new Date(lastTime + 1000)), (t.getValue() * factor));
                    }
				}
				
					
				timeseries.add(new FixedMillisecond(new Date(t.getTime())), (t.getValue() * factor));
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
	 * The maps are cleared before createChart so that its "KW" entry is the only one, and isFirst
	 * and currentAxis are reset so the next unit reuses index 0. The old ChartPanel is swapped for
	 * one showing the new chart.
	 */
	public void clear() {
        map.clear();
        mapR.clear();
		this.createChart();
        coloredLineNumber = 0;
		isFirst = true;
		currentAxis = 0;
		this.remove(chartpanel);
   		chartpanel = new ChartPanel(jfreechart,false);
   		chartpanel.setPreferredSize(new java.awt.Dimension(500, 300));
   		chartpanel.setMouseZoomable(true, true);
   		add(chartpanel, BorderLayout.CENTER);
	}
    
    
    
	/**
	 * Writes a JPEG of the chart at the panel's current width and height; any failure is rethrown
	 * as a plain Exception naming the file.
	 */
	public void store(String imageName) throws Exception {
        try {
            ChartUtils.saveChartAsJPEG(new File(imageName), jfreechart, this.getWidth(), this.getHeight());
        } catch(Exception ex) {
            throw new Exception("\nError: Image storing to '" + imageName + "' failed: " + ex.getMessage());
        }
    }
	
	
	/**
	 * Registers this panel as a listener, so every later handler change rebuilds the chart.
	 */
	public void setChartSourceHandler(ChartSourceHandler chartSourceHandler) {
		this.chartSourceHandler = chartSourceHandler;
		
		chartSourceHandler.addListener(this);
	}

	
	/**
	 * Each source becomes one series under its Y label as unit, scaled by 1. A getMinValue
	 * different from Double.MAX_VALUE means the source has samples, and only then are min, max and
	 * sum appended to the name, when minMaxEnabled is set.
	 */
	public void chartSourceHandlerChanged(){
        this.clear();
        for(ChartDataSource c: chartSourceHandler.chartDataSources()) {
        	if (c.getMinValue() != Double.MAX_VALUE) {
        		if(minMaxEnabled){
        			this.addValues(
        					c.getTitle() + " Min.:" + FOFormat.formatNumber(c.getMinValue()) +
        					" Max.:" + FOFormat.formatNumber(c.getMaxValue()) +
        					" Sum.:" + FOFormat.formatNumber(c.getSum()), c.getYLable(),1,c.values()
        			);
        		}else{
        		    this.addValues(c.getTitle(), c.getYLable(), 1,c.values());
        		}
        	} else {
        		this.addValues(c.getTitle(), c.getYLable(), 1,c.values());

        	}
        }
        
        // Runs after the series are added, so the title shows the handler's current span.
        checkTime();

        this.validate();
        System.gc();
	}
	
	
	/**
	 * Sets the title to the stored title plus the handler's span, as "dd.MM.yyyy HH:mm -
	 * dd.MM.yyyy HH:mm". When minTime is 0, which covers no sources or a source without samples,
	 * only the title and a space remain.
	 */
	public void checkTime() {
		
		String s = "";
		
		
		if (chartSourceHandler.getMinTime() > 0) {
		
			s = Toolbox.getTimeString("dd.MM.yyyy HH:mm", chartSourceHandler.getMinTime()) + " - " +
			 	Toolbox.getTimeString("dd.MM.yyyy HH:mm", chartSourceHandler.getMaxTime());
		}
		
		jfreechart.setTitle(new TextTitle(title + " " + s, this.getFont()));
	}
	
	
	
	
    /** 
     * Die print-Methode - druckt Chart-Image 
     *
     */
    public void print() {
      // Renders the chart into an image at the panel's size and opens a print dialog preset to
      // landscape. It prints only when the dialog is confirmed, and print errors are printed
      // rather than thrown.
      PrinterJob printJob = PrinterJob.getPrinterJob();
      
      BufferedImage img = jfreechart.createBufferedImage(this.getWidth(), this.getHeight());
      
      PrintableImg printMan = new PrintableImg(img);
      
      
      PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
      aset.add(OrientationRequested.LANDSCAPE);

      if (printJob.printDialog(aset)) {

    	  printJob.setPrintable(printMan);
          
         try{
            printJob.print(aset);
         }catch(PrinterException e){
            e.printStackTrace();
         }
      }
    }




	/**
	 * @return the minMaxEnabled
	 */
	public boolean isMinMaxEnabled() {
		return minMaxEnabled;
	}




	/**
	 * @param minMaxEnabled the minMaxEnabled to set
	 */
	public void setMinMaxEnabled(boolean minMaxEnabled) {
		this.minMaxEnabled = minMaxEnabled;
	}

	
	
}
