/*
 * Combo box of hour intervals whose labels and Integer codes sit at matching positions, with
 * select mapping an hour count to a position and getSelected mapping the current position back to
 * its hour count.
 */
package torronex.Gui.Device.MSL3;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectBlockHours extends JComboBox
{
  private static final long serialVersionUID = -4014645800860354637L;
  ArrayList<Integer> list = new ArrayList<Integer>();
  static ResourceBundle res = MSL3InputPanel.res;

  public SelectBlockHours()
  {
    init();
  }

  public synchronized void init()
  {
    addItem("24h");
    list.add(Integer.valueOf(24));
    addItem("12h");
    list.add(Integer.valueOf(12));
    addItem("6h");
    list.add(Integer.valueOf(6));
    addItem("3h");
    list.add(Integer.valueOf(3));
    addItem("1h");
    list.add(Integer.valueOf(1));
  }

  public void select(int modus)
  {
    // Scans the codes in list order; select(6) sets index 2, while an hour count not in the list,
    // such as 2, leaves the selection unchanged.
    int i = 0;
    for (Integer v : list)
    {
      if (v.equals(modus))
      {
        setSelectedIndex(i);
        break;
      }
      i++;
    }
  }

  public Integer getSelected()
  {
    return list.get(getSelectedIndex());
  }
}
