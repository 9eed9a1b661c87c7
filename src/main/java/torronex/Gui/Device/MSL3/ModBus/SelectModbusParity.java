/*
 * Combo box offering two Modbus parities, NONE and EVEN, backed by a parallel list of MSL3Device
 * parity codes so that item index i maps to list entry i; select and getSelected convert between a
 * code and that index.
 */
package torronex.Gui.Device.MSL3.ModBus;

import torronex.Device.MSL3.MSL3Device;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectModbusParity extends JComboBox {

	private static final long serialVersionUID = 4371557476695082706L;
	ArrayList<Integer> list = new ArrayList<Integer>();
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Modem.Res");
	
	
	public SelectModbusParity() {
		super();
		init();
	}
	
	public SelectModbusParity(boolean DPC) {
		super();
	}

	public void init() {
		this.addItem("NONE");
		list.add(MSL3Device.MODBUS_PARITY_NONE);
		this.addItem("EVEN");
		list.add(MSL3Device.MODBUS_PARITY_EVEN);
	}

	
	public void select(int parity) {
		// An unknown code leaves the selection unchanged; MODBUS_PARITY_EVEN matches at i=1 and
		// selects EVEN.
		int i = 0;
		for (Integer v : list) {
			if (v.equals(parity)) {
				this.setSelectedIndex(i);
				break;
			}
			i++;
		}
	}
	
	public Integer getSelected() {
		// Needs a selection: with none, getSelectedIndex returns -1 and list.get throws.
		return list.get(this.getSelectedIndex());		
	}

	public int getItemCount() {
		return list.size();
	}

	


}
