/*
 * Offers 7 or 8 data bits, with a parallel list holding the char codes 7 and 8 at the same indexes
 * as the items.
 */
package torronex.Gui.Device.MSL2;

import java.util.ArrayList;

import javax.swing.JComboBox;

public class SelectBit extends JComboBox {

  private static final long serialVersionUID = 4371157471695082706L;

  ArrayList<Character> list = new ArrayList<Character>();

  public SelectBit() {
    init();

  }

  public SelectBit(boolean b) {

  }

  public void init() {

    addItem("7 Bit");
    list.add(new Character((char) 7));

    addItem("8 Bit");
    list.add(new Character((char) 8));
  }

  /**
   * Compares against char values 7 and 8, not the digit characters, so select('8') matches nothing
   * and the selection stays as it was.
   */
  public void select(char bit) {

    int i = 0;
    for (Character v : list) {
      if (v.equals(bit)) {
        setSelectedIndex(i);
        break;
      }
      i++;
    }

  }

  public Character getSelected() {

    return list.get(getSelectedIndex());

  }

  public int getItemCount() {

    return list.size();

  }
}
