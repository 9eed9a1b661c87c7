/*
 * Combo box of period choices whose list holds, by position, the codes 1, 5, 15, 60 and 255;
 * select maps a code to its position and getSelected maps the current position back.
 */
package torronex.Gui.Device.MSL3;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectPeriod extends JComboBox
{
  private static final long serialVersionUID = -3418030179988587143L;
  static ResourceBundle res = MSL3InputPanel.res;
  ArrayList<Integer> list = new ArrayList<Integer>();

  public SelectPeriod()
  {
    init();
  }

  public SelectPeriod(boolean test)
  {

  }

  public void init()
  {
    addItem("1 min");
    list.add(new Integer(1));
    addItem("5 min");
    list.add(new Integer(5));
    addItem("15 min");
    list.add(new Integer(15));
    addItem("Stunde");
    list.add(new Integer(60));
    addItem("Tag");
    // The last entry's code is 255, so select(255) picks index 4.
    list.add(new Integer(255));
  }

  public void select(int period)
  {
    int i = 0;
    for (Integer v : list)
    {
      if (v.equals(period))
      {
        setSelectedIndex(i);
        break;
      }
      i++;
    }
  }

  public int getSelected()
  {
    // With nothing selected the first code, 1, is returned.
    if (getSelectedIndex() >= 0)
      return list.get(getSelectedIndex());
    else
      return list.get(0);
  }
}
