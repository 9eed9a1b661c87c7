/*
 * Prints a pre-rendered chart image as a single page placed at the top-left of the printable area.
 */
package torronex.Gui.Device.AD08.Chart;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Print out the currently displayed chart
 *
 */
public class PrintableImg implements Printable {
  private BufferedImage imgToPrint = null;
 
  public PrintableImg(BufferedImage img){
    imgToPrint = img;
  }
 
  //Implement the method in the interface Printable
  @Override
  public int print(Graphics g, PageFormat pf, int pi)
                           throws PrinterException {
        // Only page index 0 exists.
        if (pi >= 1) {
            return Printable.NO_SUCH_PAGE;
        }

        Graphics2D g2d = (Graphics2D) g;
        // Removes any clip so that the whole image can be drawn.
        g2d.setClip(null);
        // Shifts the image past the page margins to the origin of the printable area.
        AffineTransform translTransform =
             AffineTransform.getTranslateInstance(pf.getImageableX(), pf
                        .getImageableY());
        g2d.drawRenderedImage(imgToPrint, translTransform);
        return Printable.PAGE_EXISTS;
     }
}
