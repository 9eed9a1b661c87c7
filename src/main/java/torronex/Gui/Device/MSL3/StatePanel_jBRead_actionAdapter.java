/*
 * Action listener that forwards each event unchanged to jBRead_actionPerformed on the
 * MSL3StatePanel2 given at construction.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StatePanel_jBRead_actionAdapter implements ActionListener
{
  private MSL3StatePanel2 adaptee;

  StatePanel_jBRead_actionAdapter(MSL3StatePanel2 adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBRead_actionPerformed(e);
  }
}
