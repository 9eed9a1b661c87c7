/*
 * Forwards every ActionEvent it receives to the jBWrite_actionPerformed method of the
 * DeviceFilePanel passed to its constructor.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceFilePanel_jBWrite_actionAdapter implements ActionListener
{
  private DeviceFilePanel adaptee;
  DeviceFilePanel_jBWrite_actionAdapter(DeviceFilePanel adaptee)
  {
    this.adaptee = adaptee;
  }
  @Override
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBWrite_actionPerformed(e);
  }
}
