/*
 * Passes each click of the address write button to
 * AD08DataPanel.jBWriteDeviceAddress_actionPerformed, which parses the address field and starts
 * the address transfer.
 */
package torronex.Gui.Device.AD08Frako;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AD08DataPanel_jBWriteDeviceAddress_actionAdapter implements ActionListener
{
  private AD08DataPanel adaptee;
  AD08DataPanel_jBWriteDeviceAddress_actionAdapter(AD08DataPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBWriteDeviceAddress_actionPerformed(e);
  }
}
