/*
 * Combo box of two contact methods in which the selected index itself is the value, matching the
 * TELEFON and EMAIL constants 0 and 1.
 */
package torronex.Gui.Device.MSL3;

import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectEMail extends JComboBox
{
  private static final long serialVersionUID = 4151799897276731658L;
  public static int TELEFON = 0;
  public static int EMAIL = 1;
  static ResourceBundle res = MSL3InputPanel.res;

  public SelectEMail()
  {
    init();
  }

  public void init()
  {
    addItem(res.getString("telefon_4"));
    addItem(res.getString("emailanwahl"));
  }

  public void select(int modus)
  {
    // No lookup table: the mode is used directly as the index.
    this.setSelectedIndex(modus);
  }

  public Integer getSelected()
  {
    return getSelectedIndex();
  }
}
