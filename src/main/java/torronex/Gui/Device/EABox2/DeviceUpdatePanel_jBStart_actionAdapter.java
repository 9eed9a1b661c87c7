/*
 * Forwards each action event from the component it is registered on to jBStart_actionPerformed of
 * the given EABox2UpdatePanel.
 */
package torronex.Gui.Device.EABox2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceUpdatePanel_jBStart_actionAdapter implements ActionListener
{
  private EABox2UpdatePanel adaptee;
  DeviceUpdatePanel_jBStart_actionAdapter(EABox2UpdatePanel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBStart_actionPerformed(e);
  }
}
