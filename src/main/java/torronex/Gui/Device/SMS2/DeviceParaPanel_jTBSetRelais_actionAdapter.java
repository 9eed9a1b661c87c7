/*
 * Forwards every ActionEvent it receives to the jTBSetRelais_actionPerformed method of the
 * DeviceParaPanel passed to its constructor.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceParaPanel_jTBSetRelais_actionAdapter implements ActionListener
{
  private DeviceParaPanel adaptee;
  DeviceParaPanel_jTBSetRelais_actionAdapter(DeviceParaPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  @Override
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jTBSetRelais_actionPerformed(e);
  }
}
