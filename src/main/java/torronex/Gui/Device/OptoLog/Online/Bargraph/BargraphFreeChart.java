package torronex.Gui.Device.OptoLog.Online.Bargraph;

import torronex.Device.OptoLog.OptoLogDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EtchedBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.ui.GradientPaintTransformType;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.chart.ui.StandardGradientPaintTransformer;
import org.jfree.data.category.DefaultCategoryDataset;

/** 
<pre>
BargraphFreeChart: 
JFree chart class. Creating one chart  with a value panel and a bargraph chart. 
</pre> 
*/
		
public class BargraphFreeChart extends JPanel {

	private static final long serialVersionUID = -3104990318796960284L;

	// JFreechart
	JFreeChart jfreechart = null;
	XYPlot xyplot = null;
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel pDigi = new JPanel();
	JPanel pMain = new JPanel();

    // Resource bundle
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res");	

	// Global values
	int periodLength = 900;
	CategoryPlot plot = null;
	DefaultCategoryDataset dataset = new DefaultCategoryDataset();
	NumberAxis rangeAxis;
	BarRenderer renderer;
	String title;
	Color color;
	String unit;
	double value;
	double minRange;
	double maxRange;
	JSplitPane jSplitPane1 = new JSplitPane();
	BargraphValuePanel bTitle;
	BargraphValuePanel bVal;

	// Values for modes and measurement chooser
	static boolean showDigi = true;
	static boolean showBar = true;
	static boolean oneDeviderForAll = false;
	static String[] titles = null;
	static int count = 0;
	int aktIndex = -1;
	static OptoLogDevice device = null;
	static int[] deviderLocation = null; 

	/**
	 * Constructor
	 */
	public BargraphFreeChart() {
	}

	/**
	 * Constructor
	 * @param periodLentgh
	 * @param min
	 */
	public BargraphFreeChart(int periodLentgh, String title, String unit, Color color, double value, double min, double max) {

		// Set init values
		this.periodLength = periodLentgh;
		this.title = title;
		this.unit = unit;
		this.color = color;
		this.value = value;
		this.minRange=min;
		this.maxRange=max;
		
		// Each chart takes the next slot of the shared divider array. The count is never reduced,
		// so the array must hold an entry for every chart built.
		aktIndex = count++;
		
		// setDevice must be called before the first chart is built. The divider locations are read
		// from the device once and shared by all charts.
		if (deviderLocation==null) {
			deviderLocation = device.getDeviderLocation();
		}
		
		init();
	}

	/**
	 * Init GUI
	 */
	private void init() {

		// Set layout
		setLayout(borderLayout1);

		// Create chart
		createChart();
		ChartPanel chartpanel = new ChartPanel(jfreechart, false);
		chartpanel.setPreferredSize(new Dimension(350, 300));
		chartpanel.setMouseZoomable(true, true);
		
		// Create/add title and digital value
		bTitle = new BargraphValuePanel(title, 0.5);
		bVal = new BargraphValuePanel("", 0.75);
		pDigi.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		pDigi.setLayout(new GridLayout(2, 0, 0, 0));
		pDigi.add(bTitle);
		pDigi.add(bVal);

		// Add digital value panel and chart
		pMain.setLayout(new GridLayout(1,0,0,0));
		// The display modes are static and read only here, so changing them affects only charts
		// built afterwards.
		if (showDigi && showBar) {
			// Create split panel
			jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
			jSplitPane1.setDividerSize(5);
			jSplitPane1.setDividerLocation(getDevider(aktIndex));
			jSplitPane1.add(pDigi, JSplitPane.TOP);
			jSplitPane1.add(chartpanel, JSplitPane.BOTTOM);
			pMain.add(jSplitPane1);			

			// Listener for devider location
			jSplitPane1.addPropertyChangeListener("dividerLocation", new PropertyChangeListener() {   
                   public void propertyChange(PropertyChangeEvent e) {   
                	   saveDevider();
                   }   
			    });			
		}
		else if (showDigi) {
			pMain.add(pDigi);
		}
		else if (showBar) {
			pMain.add(chartpanel);
		}

		// Add all panels
		add(pMain, BorderLayout.CENTER);
	}

	/**
	 * Set period
	 * @param periodLength
	 */
	public void setPeriodLength(int periodLength) {
		this.periodLength = periodLength;
	}

	/**
	 * Create a chart with FreeChart
	 * @return jfreechart
	 */
	private JFreeChart createChart() {

        jfreechart = ChartFactory.createBarChart("", "", unit, dataset, PlotOrientation.VERTICAL, true, true, false);
        
		// Uses the same row and column keys as setValue, so the dataset always holds exactly one
		// bar and its value is replaced.
		dataset.addValue(value, unit, "");
		
		// Gradient and colored bars
		jfreechart.setBackgroundPaint(Color.white);
		plot = jfreechart.getCategoryPlot();
        plot.setAxisOffset(new RectangleInsets(0.0D, 0.0D, 0.0D, 0.0D));
        plot.setBackgroundPaint(Color.white);
        plot.setDomainGridlinePaint(Color.white);
        plot.setDomainGridlinesVisible(true);
        plot.setRangeGridlinePaint(Color.white);
        plot.getDomainAxis().setVisible(false);
		// The renderer must be fetched before setColor, which paints through it.
		renderer = (BarRenderer) plot.getRenderer();
		renderer.setDrawBarOutline(false);
		setColor(color);

		rangeAxis = (NumberAxis) plot.getRangeAxis();
        // min must be strictly below max, otherwise the axis rejects the range.
        rangeAxis.setRange(minRange, maxRange);
    	jfreechart.removeLegend();
        
        return jfreechart;
	}
	
	/**
	 * Store chart as JPG image to the given file
	 * @throws Exception
	 */
	public void store(String imageName) throws Exception {

		// The image takes the panel's current size. A zero-sized panel fails here, outside the
		// try, so that error is not wrapped.
		BufferedImage img = jfreechart.createBufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB, null);
		try {
			FileOutputStream out = new FileOutputStream(new File(imageName));
			ImageIO.write(img, "JPG", out);
			out.close();
		} catch (Exception ex) {
			throw new Exception("\nError: Image storing to '"+imageName+"' failed: " + ex.getMessage());
		}
	}
	
	/**
	 * Set color of bargraph
	 * @param color
	 */
	public void setColor(Color color) {
		this.color = color;
		int r = this.color.getRed();
		int g = this.color.getGreen();
		int b = this.color.getBlue();
		int offset = 40;
		// The gradient start is the colour darkened by 40 per channel, clamped at 0: (200, 30,
		// 100) becomes (160, 0, 60).
		r=Math.max(r-offset, 0);
		g=Math.max(g-offset, 0);
		b=Math.max(b-offset, 0);
		// The gradient points here do not matter, since the transformer fits the gradient to each
		// bar, centred horizontally.
		renderer.setSeriesPaint(0, new GradientPaint(0.0f, 0.0f, new Color(r, g, b), 0.0f, 0.0f, this.color));
        renderer.setGradientPaintTransformer(new StandardGradientPaintTransformer(GradientPaintTransformType.CENTER_HORIZONTAL));
	}
	
	/**
	 * Set new value
	 * @param value
	 */
	public void setValue(double value) {
		setValue(value, "");
	}

	/**
	 * Set new value plus text
	 * @param value
	 * @param text
	 */
	public void setValue(double value, String text) {
		setValue(value, text, false);
	}

	/**
	 * Set new value plus text and show only text in digital panel
	 * @param value
	 * @param text
	 */
	public void setValue(double value, String text, boolean showOnlyText) {
		this.value = value;
		dataset.addValue(value, unit, "");
		if (showOnlyText) {
			bVal.setValue(text); 
		}
		else {
			// Two decimals and at least one integer digit: 3.14159 shows as "3.14" and 0.5 as
			// "0.50". The text follows the unit with no separator.
			DecimalFormat f = new DecimalFormat("#0.00");	
			bVal.setValue(f.format(value) + " " + unit + text); 
		}
	}

	/**
	 * Set min range
	 * @param minRange
	 */
	public void setMinRange(double minRange) {
		this.minRange = minRange;
        // The axis rejects a range whose min is not below max. When moving both limits, call the
        // setters in an order that keeps min below max at each step.
        rangeAxis.setRange(this.minRange, maxRange);
	}

	/**
	 * Set max range
	 * @param maxRange
	 */
	public void setMaxRange(double maxRange) {
		this.maxRange = maxRange;
        rangeAxis.setRange(minRange, this.maxRange);
	}
	
	/**
	 * Save devider location via the device
	 */
	public void saveDevider() {
		// The whole array is persisted through the device. A failed save is only printed, and the
		// location stays in memory.
		deviderLocation[aktIndex] = jSplitPane1.getDividerLocation();

        device.setDeviderLocation(deviderLocation);
		try {
			device.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setOneDeviderForAll();
	}

	/**
	 * Get devider top value for one index
	 */
	public static int getDevider(int index) {
		return deviderLocation[index];
	}

	/**
	 * Save one split panel devider for all charts
	 */
	public static void setOneDeviderForAll() {
		setOneDeviderForAll(titles);
	}
	/**
	 * The flag becomes true only when the first count dividers are all equal. Zero entries before
	 * the first nonzero one are skipped, so {0, 120, 120} gives true but {120, 120, 0} gives
	 * false. With no charts the flag is left as it was.
	 */
	public static void setOneDeviderForAll(String[] newTitles) {
		titles = newTitles;
		int oneDevider;
		int allDevider = 0;

		for (int i = 0; i < count; i++) {
			oneDevider = getDevider(i);
			if (allDevider==0) {
				oneDeviderForAll = true;
				allDevider = oneDevider;
			}
			else {
				if (oneDevider!=allDevider) {
					oneDeviderForAll = false;
					return;
				}
			}
		}
	}
	
	/**
	 * Set OptoLog device
	 * @param deviceOpto
	 */
	public static void setDevice(OptoLogDevice deviceOpto) {
		device = deviceOpto;
	}

}
