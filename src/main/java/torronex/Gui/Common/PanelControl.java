/*
 * Detects whether the user has edited the fields of a panel since the last save. save records a
 * snapshot of the panel's values as a list of strings and starts a thread that calls check every
 * 2000 ms. check compares a fresh snapshot with the recorded one, position by position, or reacts
 * to setExternChanged. On the first change it sets changed, which ends the polling, and calls
 * panelHasChanged(true) on that thread. Text fields added through addNot are left out of both
 * snapshots.
 */
package torronex.Gui.Common;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 *  PanelControl: Überprüft ab save mit Check, ob sich Werte verändert haben
 *                und informiert ÜKlasse
 *  
 *  Es wird durch saveState eine ArrayList<String> von Texten gebildet und
 *  bei jedem check werden diese durchsucht
 *  PanelControlListener informiert bei Änderung die übergeordnete Klasse
 */

//-----------------------------------------------------------------------------------------------------
public class PanelControl {
	boolean changed = false;
	JPanel panel = null;
	ArrayList<String> startList = null;
	PanelControlListener listener = null;
	/**
	 * Created lazily by not(); its fields are never recorded, so edits in them never count as a
	 * change.
	 */
	ArrayList<JTextField> notList = null;

	public PanelControl(JPanel panel, PanelControlListener listener) {
		this.panel = panel;
		this.listener = listener;

	}

	public ArrayList<JTextField> not() {
		if (notList == null) {
			notList = new ArrayList<>();
		}
		return notList;
	}

	public void addNot(JTextField t) {
		// A field already in the list is not added twice.
		if (!not().contains(t))
			not().add(t);
	}

	public void save() {
		// Tells the listener that the panel counts as unchanged from this point on.
		if (listener != null)
			listener.panelHasChanged(false);
		startList = saveState();
		changed = false;
		// Every call to save starts one more polling thread.
		Thread t = new Thread() {
			@Override
			public void run() {
				// The loop first sleeps, then checks, and stops after the check that sets changed.
				while (!changed) {
					try {
						sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					check();
				}
			}
		};
		t.start();
	}
	boolean externChanged = false;
	
	public void setExternChanged() {
		externChanged = true;
	}
	public void check() {
		
		if (externChanged == false) {
			ArrayList<String> list = saveState();
			for (int i = 0; i < list.size(); i++) {
				// Positions only match when the panel holds the same components and exclusions as
				// at save, because the strings are compared by index.
				if (!startList.get(i).equals(list.get(i))) {
					changed = true;
					System.out.println(startList.get(i) + "---" + list.get(i));
					if (listener != null)
						listener.panelHasChanged(true);
					break;
				}
			}
		} else {
			changed = true;
			if (listener != null) {
				listener.panelHasChanged(true);
				// The flag is cleared only when there is a listener to tell.
				externChanged = false;
			}
		}
	}

	public ArrayList<String> saveState() {
		ArrayList<String> list = new ArrayList<>();
		// Nested panels are walked depth first in component order: a checked box, then a panel
		// holding a field with abc, then a combo at index 2 give true, abc, 2.
		java.awt.Component[] children = panel.getComponents();
		for (Component element : children) {
			if (element instanceof JComponent) {
				if (element instanceof JPanel) {
					saveState(list, (JPanel) element);
				} else if (element instanceof JCheckBox) {
					list.add("" + ((JCheckBox) element).isSelected());
				} else if (element instanceof JComboBox) {
					list.add("" + ((JComboBox) element).getSelectedIndex());
				} else if (element instanceof JTextField) {
					// Fields on the not list add no entry, so they shift no positions.
					if (!not().contains((JTextField) element))
						list.add(((JTextField) element).getText());
				} else if (element instanceof JTextArea) {
					if (!not().contains((JTextArea) element))
						list.add(((JTextArea) element).getText());
				}
			}
		}
		return list;
	}

	public void saveState(ArrayList<String> list, JPanel panel) {
		java.awt.Component[] children = panel.getComponents();
		for (java.awt.Component element : children) {
			if (element instanceof JComponent) {
				if (element instanceof JPanel) {
					saveState(list, (JPanel) element);
				} else if (element instanceof JCheckBox) {
					list.add("" + ((JCheckBox) element).isSelected());
				} else if (element instanceof JTextField) {
					if (!not().contains((JTextField) element))
						list.add(((JTextField) element).getText());
				} else if (element instanceof JTextArea) {
					if (!not().contains((JTextArea) element))
						list.add(((JTextArea) element).getText());
				} else if (element instanceof JComboBox) {
					list.add("" + ((JComboBox) element).getSelectedIndex());
				}

			}
		}
	}
}
