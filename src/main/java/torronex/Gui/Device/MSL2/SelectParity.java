/*
 * Offers no parity or even parity, storing the code letters 'N' and 'E' in a parallel list at the
 * same indexes as the items.
 */
package torronex.Gui.Device.MSL2;

import java.util.ArrayList;

import javax.swing.JComboBox;

public class SelectParity extends JComboBox {

  private static final long serialVersionUID = 4371157471695082706L;

  ArrayList<Character> list = new ArrayList<Character>();

  public SelectParity() {
    init();

  }

  public SelectParity(boolean b) {

  }

  public void init() {

    addItem("KEINE");
    list.add(new Character('N'));

    addItem("EVEN");
    list.add(new Character('E'));
  }

  public void select(char parity) {

    int i = 0;
    for (Character v : list) {
      if (v.equals(parity)) {
        setSelectedIndex(i);
        break;
      }
      i++;
    }

  }

  /**
   * Needs a selected item; with none, getSelectedIndex returns -1 and list.get throws
   * IndexOutOfBoundsException.
   */
  public Character getSelected() {

    return list.get(getSelectedIndex());

  }

  public int getItemCount() {

    return list.size();

  }
}
