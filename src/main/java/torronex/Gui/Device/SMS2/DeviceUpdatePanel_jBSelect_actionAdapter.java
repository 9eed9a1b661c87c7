/*
 * Forwards every ActionEvent it receives to the jBSelect_actionPerformed method of the
 * SMS2UpdatePanel passed to its constructor.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceUpdatePanel_jBSelect_actionAdapter implements ActionListener
{
  private SMS2UpdatePanel adaptee;
  DeviceUpdatePanel_jBSelect_actionAdapter(SMS2UpdatePanel adaptee)
  {
    this.adaptee = adaptee;
  }
  @Override
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBSelect_actionPerformed(e);
  }
}
