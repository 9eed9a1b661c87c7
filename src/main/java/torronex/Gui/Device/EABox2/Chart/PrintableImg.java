/*
 * Prints a buffered image as a single page. Any page index of 1 or more returns NO_SUCH_PAGE. Page
 * 0 clears the clip and draws the image unscaled at the top-left corner of the imageable area.
 */
package torronex.Gui.Device.EABox2.Chart;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public class PrintableImg implements Printable
{
	private BufferedImage imgToPrint=null;
	public PrintableImg(BufferedImage img) {imgToPrint=img;}
	public int print(Graphics g, PageFormat pf, int pi) throws PrinterException
    {
		if (pi >=1)
			return Printable.NO_SUCH_PAGE;
		Graphics2D g2d= (Graphics2D) g;
		g2d.setClip(null);
		AffineTransform translTransform=AffineTransform.getTranslateInstance(pf.getImageableX(), pf.getImageableY());
		g2d.drawRenderedImage(imgToPrint, translTransform);
		return Printable.PAGE_EXISTS;
    }
}
