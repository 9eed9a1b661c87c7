/*
 * Prints one buffered image on a single page. The print system calls print with page indices, and
 * page 0 draws the image at the imageable origin.
 */
package torronex.Gui.Device.MSL3.Chart;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public class PrintableImg implements Printable
{
	private BufferedImage imgToPrint = null;

	/**
	 * Constructor for the PrintableImg class
	 * @param img image to print
	 */   
	public PrintableImg(BufferedImage img)
	{
		imgToPrint =  img;
	}

	@Override
	public int print (Graphics g, PageFormat pf, int pi) throws PrinterException 
	{
		// Page indices start at 0, so only page 0 exists, and returning NO_SUCH_PAGE for index 1
		// ends the job.
		if (pi >= 1)
			return Printable.NO_SUCH_PAGE;

		Graphics2D g2d = (Graphics2D) g;
		// Clearing the clip means the supplied clip no longer limits drawing, and the image is
		// drawn at its pixel size without scaling.
		g2d.setClip (null);
		AffineTransform translTransform = AffineTransform.getTranslateInstance(pf.getImageableX(),pf.getImageableY());
		g2d.drawRenderedImage (imgToPrint, translTransform);

		return Printable.PAGE_EXISTS;
	}
}
