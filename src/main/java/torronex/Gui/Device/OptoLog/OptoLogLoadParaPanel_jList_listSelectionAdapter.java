/*
 * Passes the load list's selection events on to OptoLogLoadParaPanel.jList_valueChanged, which
 * handles only the final event of a selection change.
 */
package torronex.Gui.Device.OptoLog;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class OptoLogLoadParaPanel_jList_listSelectionAdapter implements ListSelectionListener {
	  private OptoLogLoadParaPanel adaptee;

	  OptoLogLoadParaPanel_jList_listSelectionAdapter(OptoLogLoadParaPanel adaptee) {
	    this.adaptee = adaptee;
	  }

	  public void valueChanged(ListSelectionEvent e) {
	    adaptee.jList_valueChanged(e);
	  }
	}
