/*
 * Offers three parity choices, each paired by index with a numeric code (0, 2, 99) in a parallel
 * list. `select` and `getSelected` translate between a code and the combo index.
 */
package torronex.Gui.Common;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectParity extends JComboBox {
  private static final long serialVersionUID = 4371557476695082706L;
  ArrayList<Integer> list = new ArrayList<Integer>();
  /**
   * The label for "no parity" is localized from this bundle; the other two labels are fixed.
   */
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Modem.Res");

	public SelectParity() {
		init();
	}
	
	/**
	 * Adds nothing, so `getItemCount` returns 0.
	 */
	public SelectParity(boolean b) {
	}
	
	public void init() {
    addItem(res.getString("keine"));    list.add(new Integer(0));
    addItem("EVEN");                    list.add(new Integer(2));
    addItem("EVEN ON CONNECT");         list.add(new Integer(99));
	}
		
	public void select(int parity) {
		int i = 0;
		for (Integer v: list) {
			if ( v.equals(parity) ) {
				setSelectedIndex(i);
				break;				
			}
			i ++;
		}
	}
	
	public Integer getSelected() {
		return list.get(getSelectedIndex());
	}
	
	/**
	 * Overrides JComboBox's count with the size of the code list, which equals the item count
	 * after `init`.
	 */
	public int getItemCount() {
		return list.size();
	}

}
