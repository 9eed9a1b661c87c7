/*
 * Passes the read button's action events on to OptoLogLoadParaPanel.jBRead_actionPerformed, so the
 * handler stays a method of the panel.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogLoadParaPanel_jBRead_actionAdapter implements ActionListener {
	  private OptoLogLoadParaPanel adaptee;

	  OptoLogLoadParaPanel_jBRead_actionAdapter(OptoLogLoadParaPanel adaptee) {
	    this.adaptee = adaptee;
	  }

	  public void actionPerformed(ActionEvent e) {
	    adaptee.jBRead_actionPerformed(e);
	  }
	}
