/*
 * Draws a JFreeChart XY line chart over a window of PERIOD_SEC seconds (900) with two datasets: a
 * red horizontal maximum line in dataset 0 and a thin blue momentary-power trend in dataset 1.
 * setMax redraws the maximum line, setMom appends to or scrolls the trend, and addCounter advances
 * the write position, so callers pair each setMom with a following addCounter. setValue keeps
 * per-second values in a map keyed by second and moves both crosshairs to the latest point. Text
 * annotations near x=850 label the maximum and trend values.
 */
package torronex.Gui.Device.OptoLog.OnlineSollIst;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Gui.Device.OptoLog.Online.SecTick;
import torronex.Gui.Device.OptoLog.SecValue;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class FreeChartSollIst extends JPanel {
  private static final long serialVersionUID = 3885053262171730922L;

	JFreeChart jfreechart = null;
  XYPlot xyplot = null;
  NumberAxis secAxis = null;
  boolean noData = true;

  XYSeries workSeries = null;
  XYSeries maxSeries = null;
  XYSeries momSeries = null;
  
  int counter = 0;
  /**
   * Mirror of the trend series indexed by x position, sized PERIOD_SEC + 1 so every index from 0
   * to PERIOD_SEC is addressable.
   */
  Double values[] ;

  BorderLayout borderLayout1 = new BorderLayout();

  double max = 0;
  double mom = 0;
  
  /**
   * One entry per second; a second seen again updates the stored value instead of adding another
   * entry.
   */
  HashMap<Integer,SecValue> map = new HashMap<Integer,SecValue>();

  XYTextAnnotation xytextannotation = null;
  XYTextAnnotation xytrendannotation = null;
  XYTextAnnotation annotation = null;
  ValueMarker valuemarker = null;

  int oldTime = 0;

  Integer PERIOD_SEC = 15*60;
  OptoLogDevice device = null;
  
  public FreeChartSollIst(OptoLogDevice device) {
  	this.device = device;
  	PERIOD_SEC = 15*60;
    values = new Double[PERIOD_SEC+1];
    this.setLayout(borderLayout1);
    createChart();
    ChartPanel chartpanel = new ChartPanel(jfreechart, false);
    chartpanel.setPreferredSize(new Dimension(500, 300));
    chartpanel.setMouseZoomable(true, true);
    this.add(chartpanel, BorderLayout.CENTER);
  }

  public void setValue(SecValue value) {
    // A second smaller than the previous one means a new period has started. The series and map
    // are then cleared and the title reset before the value is stored.
    if (oldTime > value.getSec()) {
      clear();
      String title = getTitleText();
      jfreechart.setTitle(title);
    }
    oldTime = value.getSec();

    SecValue v = map.get(value.getSec());
    if (v == null) {
      v = value;
      map.put(v.getSec(),v);
    }
    else{
    	v.setValue(value.getValue());
    }
    try{
      // Drops the old point for this second first; any exception from remove is ignored, so a
      // second seen for the first time is still added below.
      workSeries.remove(new Integer(v.getSec()));
    }
    catch(Exception e){
    }
    workSeries.addOrUpdate(new Integer(v.getSec()), new Double(v.getValue()));

    if (annotation != null)
      xyplot.removeAnnotation(annotation);
    // The value label is drawn at x=50, raised above the value by a thirtieth of max; with max 300
    // and value 120 it sits at y=130.
    annotation = new XYTextAnnotation("" + v.getValue(), 50.0, v.getValue() + (max / 30.0));
    annotation.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 9));
    annotation.setRotationAngle(0);
    xyplot.addAnnotation(annotation);
    xyplot.setDomainCrosshairVisible(true);
    xyplot.setDomainCrosshairLockedOnData(false);
    xyplot.setRangeCrosshairVisible(false);
    xyplot.setDomainCrosshairValue(v.getSec());

    xyplot.setRangeCrosshairVisible(true);
    xyplot.setRangeCrosshairLockedOnData(false);
    xyplot.setRangeCrosshairValue(v.getValue());
    
  }
  

  /**
   * Sorts ascending by second by subtracting the seconds; static synchronized, so concurrent calls
   * lock on the class.
   */
  public static synchronized void sortByTime(ArrayList<SecValue> list) {
    Comparator<SecValue> myComparator = new Comparator<SecValue>() {
      public int compare(SecValue o1, SecValue o2) {
        int result = 0;
        result = o1.getSec() - o2.getSec();
        return result;
      }
    };
    Collections.sort(list, myComparator);
  }

  public void clear() {
    workSeries.clear();
    map.clear();
    oldTime = 0;
  }

  /**
   * Rebuilds the maximum as a two-point horizontal line from x=0 to x=PERIOD_SEC at height max. It
   * also prepares a red label at x=850 with the value as text.
   */
  public void setMax(double max) {
    this.max = max;
    try{
      maxSeries.clear();
    }catch(Exception e){}
    maxSeries.add(0.0, new Double(max));
    maxSeries.addOrUpdate(PERIOD_SEC, new Double(max));
    xyplot.removeAnnotation(xytextannotation);
    xytextannotation = new XYTextAnnotation("" + max, 850.0, max);
    xytextannotation.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 9));
    xytextannotation.setPaint(Color.RED);
    xytextannotation.setRotationAngle(0);
  }

  public void setMom(double mom) {
    this.mom = mom;
    // rolling values
    if(counter >= (int)PERIOD_SEC)
    {
      for(int i = 1; i <= counter; i++) {
      	values[i-1] = values[i];
      	momSeries.update(new Integer((i-1)) ,values[i]);
      }
      momSeries.update(new Integer((counter-1)) , mom );
    	values[counter-1] = mom;
    }
    else {
      momSeries.addOrUpdate(new Integer(counter), new Double(mom));
    	values[counter] = mom;
    }
    xyplot.removeAnnotation(xytrendannotation);
    double x = 850.0;
    double y = mom;
    // If mom lies within about 2% of max, the blue label moves 2% lower and 10 units left so it
    // does not sit on the red maximum label. With max 100 and mom 101, 103.02 > 100 and 98.98 <
    // 100, so the label goes to (840, 98.98).
    if(mom *1.02 > max  && mom * 0.98 < max){
      y = y * 0.98 ;
      x = x - 10.0;
    }
    xytrendannotation = new XYTextAnnotation("" + mom, x, y );
    xytrendannotation.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 9));
    xytrendannotation.setPaint(Color.BLUE);
    xytrendannotation.setRotationAngle(0);
  }
  
  private XYSeries createMaxDataset() {
    maxSeries = new XYSeries("Maximum");
    maxSeries.add(0.0, 0.0);
    // The initial line spans the device interval in minutes times 60 seconds, at height zero,
    // until setMax replaces it.
    maxSeries.add(device.getInterval() * 60 ,0.0);
    return maxSeries;
  }

  private XYSeries createTrendDataset() {
    momSeries = new XYSeries("Momentan");
    return momSeries;
  }

  private JFreeChart createChart() {
    final XYSeriesCollection xyseriescollection = new XYSeriesCollection();
    xyseriescollection.addSeries(createMaxDataset());

    final XYSeriesCollection xyseriescollection1 = new XYSeriesCollection();
    xyseriescollection1.addSeries(createTrendDataset());

    String title = getTitleText();
    jfreechart = ChartFactory.createXYLineChart(title, "Zeit ", "Leistung [kW]", xyseriescollection,
        PlotOrientation.VERTICAL, true, true, false);
    xyplot = jfreechart.getXYPlot();
    xyplot.getDomainAxis().setLowerMargin(0);
    xyplot.getDomainAxis().setUpperMargin(0);

    xyplot.setDomainCrosshairVisible(true);
    // Both labels start empty at (850, 15) and are added to the plot here; setMax and setMom later
    // replace them.
    xytextannotation = new XYTextAnnotation("", 850.0, 15);
    xytextannotation.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 9));
    xytextannotation.setRotationAngle(0);
    xytrendannotation = new XYTextAnnotation("", 850.0, 15);
    xytrendannotation.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 9));
    xytrendannotation.setRotationAngle(0);
    xyplot.addAnnotation(xytextannotation);
    xyplot.addAnnotation(xytrendannotation);

    NumberAxis numberaxis = (NumberAxis) xyplot.getDomainAxis();
    numberaxis.setAutoRangeIncludesZero(false);
    TickUnits tickunits = new TickUnits();
    // Candidate tick sizes in 60-second steps up to PERIOD_SEC, all formatted by SecTick; the axis
    // picks among them.
    for (int i = 0; i <= (int)PERIOD_SEC; i = i + 60)
      tickunits.add(new NumberTickUnit(i, new SecTick()));
    numberaxis.setStandardTickUnits(tickunits);

    xyplot.setDomainAxis(numberaxis);

    final XYLineAndShapeRenderer renderer0 = (XYLineAndShapeRenderer) xyplot.getRenderer(0);
    // A separate renderer for dataset 1 gives the trend a thin blue line without point shapes,
    // while dataset 0 keeps the factory renderer, painted red.
    final XYLineAndShapeRenderer renderer1 = new XYLineAndShapeRenderer();
    renderer0.setSeriesPaint(0, Color.RED);
    renderer1.setSeriesPaint(0, Color.BLUE);
    renderer1.setDefaultShapesVisible(false);
    renderer1.setDefaultStroke(new BasicStroke(0.5f));

    xyplot.setDataset(1, xyseriescollection1);
    xyplot.setRenderer(1, renderer1);
    return jfreechart;
  }

  public String getTitleText() {
    // Always a single space; used both when the chart is built and when setValue starts a new
    // period.
    return " ";
  }

  /**
   * Capped at PERIOD_SEC, the point at which setMom switches from appending to scrolling.
   */
  public void addCounter(){
    if(counter<(int)PERIOD_SEC)
    	counter++;	
  }		

}
