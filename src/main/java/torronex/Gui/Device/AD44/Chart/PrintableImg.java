/*
 * Prints a prepared image on one page, drawn at its natural size from the top-left corner of the
 * page's printable area.
 */
package torronex.Gui.Device.AD44.Chart;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public class PrintableImg implements Printable {
	private BufferedImage imgToPrint = null;

	public PrintableImg(BufferedImage img) {
		imgToPrint = img;
	}

	@Override
	public int print(Graphics g, PageFormat pf, int pi) throws PrinterException {
		// Only page index 0 exists; any higher index ends the job.
		if (pi >= 1) {
			return NO_SUCH_PAGE;
		}
		Graphics2D g2d = (Graphics2D) g;
		g2d.setClip(null);
		AffineTransform translTransform = 
				AffineTransform.getTranslateInstance(pf.getImageableX(), pf.getImageableY());
		g2d.drawRenderedImage(imgToPrint, translTransform);
		return PAGE_EXISTS;
	}
}
