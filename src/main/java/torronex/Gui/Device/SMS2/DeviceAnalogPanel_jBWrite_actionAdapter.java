/*
 * Forwards every ActionEvent it receives, unchanged, to jBWrite_actionPerformed on the
 * DeviceAnalogPanel passed to its constructor.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceAnalogPanel_jBWrite_actionAdapter implements ActionListener
{
  private DeviceAnalogPanel adaptee;

  DeviceAnalogPanel_jBWrite_actionAdapter(DeviceAnalogPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBWrite_actionPerformed(e);
  }
}
