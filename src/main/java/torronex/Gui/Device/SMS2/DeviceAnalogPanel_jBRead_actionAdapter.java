/*
 * Forwards every ActionEvent it receives, unchanged, to jBRead_actionPerformed on the
 * DeviceAnalogPanel passed to its constructor.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceAnalogPanel_jBRead_actionAdapter implements ActionListener
{
  private DeviceAnalogPanel adaptee;
  DeviceAnalogPanel_jBRead_actionAdapter(DeviceAnalogPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBRead_actionPerformed(e);
  }
}
