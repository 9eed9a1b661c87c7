/*
 * Panel that paints one image stretched over its whole area. The image and the cached text metrics
 * are static, so constructing any CenterPanel with an image replaces the image every instance
 * paints.
 */
package torronex.Gui.Common;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;

import javax.swing.JPanel;
import javax.swing.border.SoftBevelBorder;

public class CenterPanel extends JPanel
{

  private static final long serialVersionUID = -5733017082212928228L;
  private static String copyright       = new String("Copyright @ 2004 Example Corp");    
  private static Image imageIcon        = null;
  private static SoftBevelBorder sborder= new SoftBevelBorder(SoftBevelBorder.LOWERED,null,Color.white,null,Color.black);
  private static int fontWidth          = 0;
  private static int fontHeight         = 0;
  
  public CenterPanel(Image icon)
  {
    imageIcon = icon;
  }

  
  /**
   * Clears the area and then draws the image scaled to the current width and height. A fontWidth
   * of zero marks the metrics as not yet measured, so they are taken once for all instances.
   */
  public void paint(Graphics g)
  {

      int w = getWidth();
      int h = getHeight();
      g.clearRect(0,0,w,h);
      if (fontWidth==0)
      {
        FontMetrics fm = g.getFontMetrics();
        fontWidth = fm.stringWidth(copyright);
        fontHeight= fm.getDescent();
      }
      
      g.drawImage(imageIcon,0,0,w,h,this);
      g.setColor(Color.black);

  }
  
  /**
   * Leaves the shared image as it is, so this panel paints whatever image another instance last
   * set.
   */
  public CenterPanel()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace(); 
    }
    
  }
  
  private void jbInit() throws Exception
  {
    this.setBackground(SystemColor.desktop);
    this.setDoubleBuffered(false);
  }
}
