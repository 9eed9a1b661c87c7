/*
 * A label that shows one of five signal icons taken from Loader and, unless built with withText
 * false, a matching status word. setSignal picks icon and text by code, and setSelected maps true
 * to RED and false to GREEN while remembering the flag for isSelected.
 */
package torronex.Gui.Device.SV9;

import torronex.Gui.Common.Loader;

import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class SignalLabel extends JLabel {
  private static final long serialVersionUID = -5035139355962591041L;
  static ResourceBundle res = ResourceBundle
      .getBundle("res.Gui.Device.SV9.Res");

  /**
   * Codes for setSignal; any other value matches no case and leaves icon and text unchanged.
   */
  public static final int WHITE = 0;
  public static final int RED = 1;
  public static final int YELLOW = 2;
  public static final int GREEN = 3;
  public static final int GREY = 4;
  ImageIcon imageWhite;
  ImageIcon imageRed;
  ImageIcon imageYellow;
  ImageIcon imageGreen;
  ImageIcon imageGrey;
  boolean isSelected = false;
  /**
   * When false, setSignal changes only the icon and keeps whatever text the label already has.
   */
  boolean withText = true;

  public SignalLabel() {
    withText = true;
    this.setAlignmentX(LEFT_ALIGNMENT);

    Loader.getDefault();
    imageRed = Loader.getImageRed();
    imageYellow = Loader.getImageYellow();
    imageGreen = Loader.getImageGreen();
    imageGrey = Loader.getImageGrey();
    imageWhite = Loader.getImageWhite();
  }

  public SignalLabel(boolean withText) {
    this.withText = withText;
    this.setAlignmentX(LEFT_ALIGNMENT);

    Loader.getDefault();
    imageRed = Loader.getImageRed();
    imageYellow = Loader.getImageYellow();
    imageGreen = Loader.getImageGreen();
    imageGrey = Loader.getImageGrey();
    imageWhite = Loader.getImageWhite();
  }

  /**
   * isSelected reflects only calls to this method, not signals set directly through setSignal.
   */
  public void setSelected(boolean b) {
    isSelected = b;
    if (b)
      this.setSignal(RED);
    else
      this.setSignal(GREEN);
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setSignal(int signal) {
    // Invalidated before and validated after, so a change in icon or text width is laid out again.
    this.invalidate();
    switch (signal) {
    case WHITE:
      this.setIcon(imageWhite);
      if (withText)
        this.setText("");
      break;
    case RED:
      this.setIcon(imageRed);
      if (withText)
        this.setText("St\u00f6rung");
      break;
    case YELLOW:
      this.setIcon(imageYellow);
      if (withText)
        this.setText("Kurzgesch.");
      break;
    case GREEN:
      this.setIcon(imageGreen);
      if (withText)
        this.setText("OK");
      break;
    case GREY:
      this.setIcon(imageGrey);
      if (withText)
        this.setText("Offen");
      break;
    }
    this.validate();
  }
}
