/*
 * Passes the write button's action events on to OptoLogLoadParaPanel.jBWrite_actionPerformed, so
 * the handler stays a method of the panel.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogLoadParaPanel_jBWrite_actionAdapter implements ActionListener {
	  private OptoLogLoadParaPanel adaptee;

	  OptoLogLoadParaPanel_jBWrite_actionAdapter(OptoLogLoadParaPanel adaptee) {
	    this.adaptee = adaptee;
	  }

	  public void actionPerformed(ActionEvent e) {
	    adaptee.jBWrite_actionPerformed(e);
	  }
	}
