package torronex.Gui.Device.OptoLog.Online.Bargraph;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.HashMap;

import javax.swing.JPanel;

/** 
 *<pre>
 * BargraphValuePanel: panel showing one centered text value
 *</pre>
 */


public class BargraphValuePanel extends JPanel {

	/**
	 * Generated serial UID
	 */
	private static final long serialVersionUID = -7517145094507983411L;

	// Value panel
	private static int fontWidth = 0;
	private static int fontHeight = 0;
	String value = "";
	double factor = 1;
	static int sizeAll = 9999;
	public static HashMap<Double, Integer> sizeMap = null;
	
	/**
	 * Constructor 
	 * @param value
	 */
	public BargraphValuePanel(String value, double factor) {
		super();
		this.value = value;
		this.factor = factor;
	}

	/**
	 * Paint components
	 * @param g
	 */
	public void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		// The start size is a share of the height: h = 40 with factor 0.75 starts at 30.
		int size = (int) (h*factor);
		
		// Shrink the font until the text fits the width
		FontMetrics fm;
		// The size is decremented after each measurement, so it ends one below the last size
		// tried.
		do {
			g.setFont(new Font("Dialog", Font.BOLD, size));
			fm = g.getFontMetrics();
			fontWidth = fm.stringWidth(value);
			size--;
		} while ((w-fontWidth)<0);
		
		// One size for all
		if (BargraphFreeChart.oneDeviderForAll) {
			// sizeAll is static and only shrinks, so in shared mode every panel uses the smallest
			// size any panel has needed.
			if (sizeAll>size) {
				sizeAll = size; 
			}
			if (size!=sizeAll) {
				size = sizeAll;
				g.setFont(new Font("Dialog", Font.BOLD, size));
				fm = g.getFontMetrics();
				fontWidth = fm.stringWidth(value);
			}
		}
		fontHeight = fm.getAscent();
		
		// Paint value
		g.clearRect (0, 0, w, h);
		// Baseline example: h = 40 with ascent 20 gives y = 10 + 15 = 25.
		g.drawString(value, (w-fontWidth)/2, (h-fontHeight)/2+(fontHeight*3/4));

	}

	/**
	 * Set String to view
	 * @param value
	 */
	public void setValue(String value) {
		this.value = value;
		repaint();
	}

}
