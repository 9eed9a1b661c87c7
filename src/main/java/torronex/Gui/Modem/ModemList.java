/*
 * Swing list of all modems from Modem.list, kept in a DefaultListModel for display and in a
 * parallel ArrayList for lookup; add and remove change both, and length counts the ArrayList.
 */
package torronex.Gui.Modem;

import torronex.Modem;

import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class ModemList extends JList {

	private static final long serialVersionUID = 4761237604561936512L;

	/**
	 * Holds the same entries in the same order as model. getSelected() indexes into it by list
	 * position, so add and remove must update both.
	 */
	ArrayList<Modem> list = new ArrayList<Modem>();

	DefaultListModel model = null;

	public ModemList() {
		init();
	}

	public void init() {
		model = new DefaultListModel();
		for (Modem modem : Modem.list()) {
			model.addElement(modem);
			list.add(modem);
		}
		this.setModel(model);
	}

	public void add(Modem modem) {
		// invalidate before and validate after make the list lay itself out again for the new
		// entry.
		invalidate();
		model.addElement(modem);
		list.add(modem);
		validate();
	}

	public void remove(Modem modem) {
		// Both calls remove the first equal entry, which keeps the two collections aligned.
		model.removeElement(modem);
		list.remove(modem);
	}

	/**
	 * Returns null when nothing is selected (index -1).
	 */
	public Modem getSelected() {
		Modem modem = null;
		if (getSelectedIndex() >= 0) {
			modem = list.get(getSelectedIndex());
		}
		return modem;
	}

	public int length() {
		return list.size();
	}
}
