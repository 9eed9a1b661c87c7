/*
 * Start panel that loads the comserver JPG through the shared Loader and lets LogoPanel paint it
 * on a white background; start only asks for a repaint.
 */
package torronex.Gui;

import torronex.Gui.Common.Loader;
import torronex.Gui.Common.LogoPanel;

import java.awt.Color;

/**
 * Start panel of the Envidatec variant (type 10): the program logo, centred on white, as the other
 * variants show theirs through LogoPanel.
 */
public class Intro extends LogoPanel
{
  private static final long serialVersionUID = 3915561937164271508L;

  public Intro()
  {
    super(Loader.getDefault().loadJPGImage("comserver"), Color.WHITE);
  }

  /**
   * Shows the logo.
   */
  public void start()
  {
    repaint();
  }
}
