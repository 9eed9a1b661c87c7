/*
 * Combo box of two parity settings whose list holds the matching Serial parity constants by
 * position; select maps a constant to a position and getSelected maps the current position back.
 */
package torronex.Gui.Device.MSL3;

import torronex.Serial;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectParity extends JComboBox
{
  private static final long serialVersionUID = -3418030179988587143L;
  static ResourceBundle res = MSL3InputPanel.res;
  ArrayList<Integer> list = new ArrayList<Integer>();

  public SelectParity()
  {
    init();
  }

  /**
   * Builds the box without adding any items.
   */
  public SelectParity(boolean test)
  {

  }

  public void init()
  {
    addItem("Even");
    list.add(new Integer(Serial.PARITY_EVEN));
    addItem("None");
    list.add(new Integer(Serial.PARITY_NONE));
  }

  public void select(int parity)
  {
    int i = 0;
    for (Integer v : list)
    {
      if (v.equals(parity))
      {
        setSelectedIndex(i);
        break;
      }
      i++;
    }
  }

  public int getSelected()
  {
    // An empty selection yields the first entry, Serial.PARITY_EVEN.
    if (getSelectedIndex() >= 0)
      return list.get(getSelectedIndex());
    else
      return list.get(0);
  }
}
