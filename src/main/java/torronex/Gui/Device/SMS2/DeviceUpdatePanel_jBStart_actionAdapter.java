/*
 * Forwards every ActionEvent it receives to the jBStart_actionPerformed method of the
 * SMS2UpdatePanel passed to its constructor.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceUpdatePanel_jBStart_actionAdapter implements ActionListener
{
  private SMS2UpdatePanel adaptee;
  DeviceUpdatePanel_jBStart_actionAdapter(SMS2UpdatePanel adaptee)
  {
    this.adaptee = adaptee;
  }
  @Override
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBStart_actionPerformed(e);
  }
}
