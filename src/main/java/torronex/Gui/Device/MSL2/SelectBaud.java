/*
 * Offers five fixed baud rates and keeps a parallel list of their numbers, so combo index i and
 * list entry i describe the same rate.
 */
package torronex.Gui.Device.MSL2;

import java.util.ArrayList;

import javax.swing.JComboBox;

/**
 * <p>
 * Selection of the baud rate Baud.
 */
public class SelectBaud extends JComboBox {

  private static final long serialVersionUID = 5978394461169595876L;

  ArrayList<Integer> list = new ArrayList<Integer>();

  public SelectBaud() {
    init();

  }

  public SelectBaud(boolean test) {

  }

  public void init() {

    addItem("300");
    list.add(new Integer(300));

    addItem("2400");
    list.add(new Integer(2400));

    addItem("4800");
    list.add(new Integer(4800));

    addItem("9600");
    list.add(new Integer(9600));

    addItem("14400");
    list.add(new Integer(14400));
  }

  public void select(int baud) {

    // Leaves the selection unchanged when baud is not one of the five rates; select(9600) picks
    // index 3.
    int i = 0;
    for (Integer v : list) {
      if (v.equals(baud)) {
        setSelectedIndex(i);
        break;
      }
      i++;
    }

  }

  public Integer getSelected() {

    return list.get(getSelectedIndex());

  }
}
