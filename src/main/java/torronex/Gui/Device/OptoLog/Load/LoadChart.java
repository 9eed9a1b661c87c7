/*
 * Builds a Swing panel holding a JFreeChart bar chart of eight loads, with one series of total
 * switch time and one of switch counts. Each constructor fills the three parallel arrays.
 * createDataset then computes the maxima and axis ranges that createChart reads, so the dataset
 * must be built before the chart.
 */
package torronex.Gui.Device.OptoLog.Load;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.util.ResourceBundle;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class LoadChart extends JPanel {
	private static final long serialVersionUID = -4042172341066554779L;

BorderLayout borderLayout1 = new BorderLayout();
  String[] loadName = new String[8];
  double[] loadTime = new double[8];
  double[] loadCount = new double[8];
  double maxLoadCount = 0;
  double maxLoadTime = 0;
  /**
   * Axis upper bounds, kept at least 1 so an empty chart never gets a zero-length range.
   */
  double timeRange = 1;
  double countRange = 1;
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res");
  
  String title = res.getString("keinedaten");

  /**
   * Placeholder chart: initValues names the loads from the "laststufe" string plus 1 to 8 with
   * zero values, and the title stays the "keinedaten" string.
   */
  public LoadChart() {
    super();
    setLayout(borderLayout1);
    initValues();
    CategoryDataset dataset = createDataset();
    JFreeChart chart = createChart(dataset);
    ChartPanel chartPanel = new ChartPanel(chart, false);
    chartPanel.setPreferredSize(new Dimension(500, 270));
    add(chartPanel, BorderLayout.CENTER);
  }

  /**
   * Copies the first eight entries of each array, so each argument needs at least eight elements.
   */
  public LoadChart(String title, String[] loadN, double[] loadT, double[] loadC) {
    this.title = title;
    this.maxLoadCount = 0;
    this.maxLoadTime = 0;
    this.timeRange = 1;
    this.countRange = 1;
    setLayout(borderLayout1);
    for (int i = 0; i < 8; i++){
      loadName[i] = loadN[i];
      loadTime[i] = loadT[i];
      loadCount[i] = loadC[i];
    }
    CategoryDataset dataset = createDataset();
    JFreeChart chart = createChart(dataset);
    ChartPanel chartPanel = new ChartPanel(chart, false);
    chartPanel.setPreferredSize(new Dimension(500, 270));
    add(chartPanel, BorderLayout.CENTER);
  }
  
  public void initValues(){
    for (int i = 0; i < 8; i++){
      loadName[i] = res.getString("laststufe") + " " + (i+1);
      loadTime[i] = 0;
      loadCount[i] = 0;
    }
  }

  /**
   * Each count is scaled by timeRange / maxLoadCount so the largest count reaches the top of the
   * time axis. Example: maxLoadTime 120 and maxLoadCount 40 give factor 3, so a count of 10 is
   * drawn 30 high, level with 10 on the 0 to 40 count axis.
   */
  private CategoryDataset createDataset() {
    String series1 = res.getString("zeitmin");
    String series2 = res.getString("anzahl");
    DefaultCategoryDataset dataset = new DefaultCategoryDataset();
    for (int i = 0; i < 8; i++){
      dataset.addValue(loadTime[i], series1, loadName[i]);
      if (loadTime[i] > maxLoadTime) maxLoadTime = loadTime[i];
      if (loadCount[i] > maxLoadCount) maxLoadCount = loadCount[i];
    }
    timeRange = 1;
    if (maxLoadTime > 1) timeRange = maxLoadTime;
    // With no positive count the factor stays 0, so count bars are drawn at zero height and the
    // count axis spans 0 to 1.
    double factor = 0;
    if (maxLoadCount > 0) {
      factor = timeRange / maxLoadCount;
      countRange = maxLoadCount;
    }
    else countRange = 1;
    for (int i = 0; i < 8; i++){
      dataset.addValue(loadCount[i] * factor, series2, loadName[i]);
    }
    return dataset;
  }

  private JFreeChart createChart(CategoryDataset dataset) {
    JFreeChart chart = ChartFactory.createBarChart(
      res.getString("schaltprotokoll"), res.getString("verbraucher"), res.getString("zeitmin"), dataset,
      PlotOrientation.VERTICAL, true, true, false);
    chart.setBackgroundPaint(Color.white);
    chart.setTitle(this.title);

    CategoryPlot plot = chart.getCategoryPlot();
    plot.setBackgroundPaint(Color.lightGray);
    plot.setDomainGridlinePaint(Color.white);
    plot.setDomainGridlinesVisible(true);
    plot.setRangeGridlinePaint(Color.white);

    NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
    rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
    rangeAxis.setRange(0, timeRange);
    
    // Both series sit in dataset 0 and use the primary axis; this second axis only labels the
    // count scale, and its top, countRange, lines up with timeRange.
    NumberAxis numberaxis = new NumberAxis(res.getString("anzahl"));
    numberaxis.setRange(0, countRange);
    numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
    plot.setRangeAxis(1, numberaxis);
    plot.mapDatasetToRangeAxis(1, 1);

    BarRenderer renderer = (BarRenderer) plot.getRenderer();
    renderer.setDrawBarOutline(false);
    GradientPaint gp0 = new GradientPaint(
        0.0f, 0.0f, Color.blue, 
        0.0f, 0.0f, new Color(0, 0,64)
    );
    renderer.setSeriesPaint(0, gp0);

    CategoryAxis domainAxis = plot.getDomainAxis();
    // Labels are rotated up by 30 degrees (PI/6) so long load names fit.
    domainAxis.setCategoryLabelPositions(
      CategoryLabelPositions.createUpRotationLabelPositions(
      Math.PI / 6.0));
    return chart;
  }
}
