/*
 * Combo box of three GPRS modes whose labels come from the shared MSL3InputPanel bundle and whose
 * codes 0 to 2 sit at matching positions in list.
 */
package torronex.Gui.Device.MSL3;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectGPRSModus extends JComboBox
{
  private static final long serialVersionUID = -3418030179988587143L;
  static ResourceBundle res = MSL3InputPanel.res;
  ArrayList<Integer> list = new ArrayList<Integer>();

  public SelectGPRSModus()
  {
    init();
  }

  /**
   * Leaves the box empty by skipping init.
   */
  public SelectGPRSModus(boolean test)
  {

  }

  public void init()
  {
    addItem(res.getString("inaktiv"));
    list.add(Integer.valueOf(0));
    addItem(res.getString("aktiv"));
    list.add(new Integer(1));
    addItem(res.getString("debug_aktiv"));
    list.add(new Integer(2));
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
    // With nothing selected (index -1) the first code, 0, is returned instead of passing -1 to the
    // list lookup.
    if (getSelectedIndex() >= 0)
      return list.get(getSelectedIndex());
    else
      return list.get(0);
  }
}
