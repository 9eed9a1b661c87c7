/*
 * Shows a red, yellow or green icon, optionally with an on or off text from the resource bundle.
 * It also tracks a selected flag that maps to red when true and green when false. The three icons
 * are static and loaded on the first construction, so every label shares them.
 */
package torronex.Gui.Device.MSL2;

import torronex.Gui.Common.Loader;

import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class SignalLabel extends JLabel {

  private static final long serialVersionUID = 1030428200313500504L;

  public static final int RED = 1;

  public static final int YELLOW = 2;

  public static final int GREEN = 3;

  static ImageIcon imageRed = null;

  static ImageIcon imageYellow = null;

  static ImageIcon imageGreen = null;

  static ResourceBundle res = ResourceBundle
      .getBundle("res.Gui.Device.MSL2.Res");

  boolean isSelected = false;

  // when true, the on/off text is shown next to the icon
  boolean withText = true;

  public SignalLabel() {

    withText = true;

    try {
      jbInit();
    }
    catch (Exception e) {

    }

    this.setHorizontalAlignment(CENTER);

    if (imageRed == null) {
      Loader.getDefault();
      imageRed = Loader.getImageRed();
      imageYellow = Loader.getImageYellow();
      imageGreen = Loader.getImageGreen();
    }
  }

  public SignalLabel(boolean withText) {

    this.withText = withText;

    try {
      jbInit();
    }
    catch (Exception e) {

    }

    this.setHorizontalAlignment(CENTER);

    if (imageRed == null) {
      Loader.getDefault();
      imageRed = Loader.getImageRed();
      imageYellow = Loader.getImageYellow();
      imageGreen = Loader.getImageGreen();
    }
  }

  public void setSelected(boolean flag) {

    isSelected = flag;

    if (flag) {
      setSignal(RED);
    }
    else {
      setSignal(GREEN);
    }

  }

  public boolean isSelected() {

    return isSelected;
  }

  /**
   * Yellow changes only the icon, so any earlier on or off text stays; a type other than the three
   * constants leaves both icon and text unchanged.
   */
  public void setSignal(int type) {

    // Invalidating first and validating afterwards lets the container lay the label out again for
    // the new icon and text width.
    this.invalidate();

    switch (type) {
      case RED:
        this.setIcon(imageRed);
        if (withText) {
          setText(res.getString("an"));
        }
        break;

      case YELLOW:
        setIcon(imageYellow);
        break;

      case GREEN:
        setIcon(imageGreen);
        if (withText) {
          setText(res.getString("aus"));
        }
        break;
    }

    validate();

  }

  private void jbInit() throws Exception {

  }

}
