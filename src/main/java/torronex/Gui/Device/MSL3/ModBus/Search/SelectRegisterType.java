/*
 * A combo box offering "Holding" and "Input". The parallel list maps each item index to the type
 * code (0 or 1) that getSelected returns and that search uses to choose the register kind.
 */
package torronex.Gui.Device.MSL3.ModBus.Search;

import java.util.ArrayList;

import javax.swing.JComboBox;

public class SelectRegisterType extends JComboBox {

	private static final long serialVersionUID = 5306917327920071744L;
	ArrayList<Integer> list = new ArrayList<Integer>();

	public SelectRegisterType() {
		init();
	}

	public void init() {
		list.add(0); // Holding
		list.add(1); // Input
		try {
			addItem("Holding");
			addItem("Input");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any value other than 1 selects Holding.
	 */
	public void select(int type) {
		if (type == 1) {
			this.setSelectedIndex(1);
		} else {
			this.setSelectedIndex(0);
		}
	}

	/**
	 * With nothing selected, the first item (Holding, code 0) is selected and returned.
	 */
	public int getSelected() {
		if (getSelectedIndex() < 0) {
			setSelectedIndex(0);
		}
		return (list.get(getSelectedIndex()));
	}

	/**
	 * The count comes from the code list, so it matches the two items added in init.
	 */
	@Override
	public int getItemCount() {
		return list.size();
	}
}
