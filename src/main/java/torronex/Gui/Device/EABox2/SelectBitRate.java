/*
 * A combo box of fixed serial bit rates from 300 to 115200. A list kept in step with the items
 * lets select() and getSelected() convert between a numeric rate and the item index.
 */
package torronex.Gui.Device.EABox2;

import java.util.ArrayList;

import javax.swing.JComboBox;

public class SelectBitRate extends JComboBox
{
  
  private static final long serialVersionUID = 5958393461169595876L;
  /**
   * Entry i holds the number for combo item i, so the two must always be filled in the same order.
   */
  ArrayList<Integer> list = new ArrayList<Integer>();
  
  public SelectBitRate()
  {
    init();
  }
  /**
   * Leaves the box and the list empty, since init is not called.
   */
  public SelectBitRate(boolean test)
  {
    
  }
  public void init()
  {
    this.addItem("300");
    list.add(new Integer(300));
    
    this.addItem("600");
    list.add(new Integer(600));
    
    this.addItem("1200");
    list.add(new Integer(1200));
    
    this.addItem("2400");
    list.add(new Integer(2400));
    
    this.addItem("9600");
    list.add(new Integer(9600));
    
    this.addItem("14400");
    list.add(new Integer(14400));
    
    this.addItem("19200");
    list.add(new Integer(19200));
    
    this.addItem("38400");
    list.add(new Integer(38400));
    
    this.addItem("57600");
    list.add(new Integer(57600));
    
    this.addItem("115200");
    list.add(new Integer(115200));
  }
  
  /**
   * Searches for the rate's index, for example 9600 gives index 4; a rate not in the list leaves
   * the current selection unchanged.
   */
  public void select(int baud)
  {
    int i = 0;
    for (Integer v:list)
    {
      if (v.equals(baud))
      {
        setSelectedIndex(i);
        break;
      }
      i++;
    }
  }
  /**
   * Returns the selected rate, and -1 when nothing is selected.
   */
  public Integer getSelected()
  {
    int i = getSelectedIndex();
    // With no selection the index is -1, and that value is returned boxed rather than used to
    // index the list.
    return i < 0 ? Integer.valueOf(i) : list.get(i);
  }
}
