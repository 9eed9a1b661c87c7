/*
 * Lists every port name from Port.portNames() after a leading "Alle" entry that stands for no
 * filter.
 */
package torronex.Gui.Common;

import torronex.Port;

import javax.swing.JComboBox;

public class SelectPortName extends JComboBox {
	private static final long serialVersionUID = -8719255348003248805L;

	public SelectPortName() {
		init();
	}
	
	public void init() {
		String n = null;
		addItem("Alle");
		for (String p : Port.portNames()) {
			addItem(p);
		}
	}

	public String getSelected() { 
	  // Index 0 ("Alle") and no selection both give "".
	  if (getSelectedIndex() > 0 ) {return getSelectedItem().toString();}
	  else return "";
	}
}
