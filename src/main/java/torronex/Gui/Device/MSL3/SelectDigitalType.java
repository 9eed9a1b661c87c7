/*
 * Combo box of three digital input types with fixed labels, where list holds the code for each
 * position in the same order; select maps a code to its position and getSelected maps it back.
 */
package torronex.Gui.Device.MSL3;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectDigitalType extends JComboBox
{
  private static final long serialVersionUID = -4014645800860354637L;
  ArrayList<Integer> list = new ArrayList<Integer>();
  static ResourceBundle res = MSL3InputPanel.res;

  public SelectDigitalType()
  {
    init();
  }

  public void init()
  {
    addItem("Impulszähler");
    list.add(new Integer(0));
    addItem("Störmeldeeingang");
    list.add(new Integer(1));
    addItem("Zeitzähler");
    list.add(new Integer(2));
  }

  public void select(int modus)
  {
    // A code with no match, such as 3, leaves the selection as it was.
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
