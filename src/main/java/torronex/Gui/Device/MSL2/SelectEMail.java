/*
 * Lets the user choose between two dial modes whose combo indexes equal TELEFON (0) and EMAIL (1),
 * so the mode number is used directly as the index.
 */
package torronex.Gui.Device.MSL2;

import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectEMail extends JComboBox {

  private static final long serialVersionUID = 4153799897276731658L;

  public static int TELEFON = 0;

  public static int EMAIL = 1;

  static ResourceBundle res = ResourceBundle
      .getBundle("res.Gui.Device.SMS2.Res");

  public SelectEMail() {
    init();

  }

  public void init() {

    addItem(res.getString("telefon") + " 4");

    addItem("E-Mail-Anwahl");

  }

  /**
   * JComboBox throws IllegalArgumentException for any index other than -1, 0 or 1 here.
   */
  public void select(int modus) {

    setSelectedIndex(modus);

  }

  public Integer getSelected() {

    return getSelectedIndex();

  }

}
