/*
 * Combo box that pairs each visible analog-type label with a numeric code kept at the same
 * position in list; select turns a code into a position and getSelected turns the current position
 * back into a code.
 */
package torronex.Gui.Device.MSL3;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectAnalogType extends JComboBox
{
  private static final long serialVersionUID = -4014645800860354637L;
  ArrayList<Integer> list = new ArrayList<Integer>();
  static ResourceBundle res = MSL3InputPanel.res;

  public SelectAnalogType()
  {
    init();
  }

  public synchronized void init()
  {
    addItem(res.getString("nichtaktiv"));
    list.add(new Integer(0));
    addItem("0-10V");
    list.add(new Integer(1));
    addItem("0-20mA");
    list.add(new Integer(2));
    addItem(res.getString("temperaturinc"));
    list.add(new Integer(3));
    addItem(res.getString("fuellstand"));
    list.add(new Integer(4));
    addItem(res.getString("luftfeuchtigkeit"));
    list.add(new Integer(5));
    addItem("Wassersensor");
    list.add(new Integer(6));
    addItem("NTC 10k");
    // The last code jumps from 6 to 30, so position and code differ: select(30) picks index 7.
    list.add(new Integer(30));
  }

  public void select(int modus)
  {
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
