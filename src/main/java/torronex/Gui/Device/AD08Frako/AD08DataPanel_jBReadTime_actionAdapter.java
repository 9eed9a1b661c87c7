/*
 * Passes each click of the time read button to AD08DataPanel.jBReadTime_actionPerformed, which
 * starts a date reader for the device.
 */
package torronex.Gui.Device.AD08Frako;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AD08DataPanel_jBReadTime_actionAdapter implements ActionListener
{
  private AD08DataPanel adaptee;
  AD08DataPanel_jBReadTime_actionAdapter(AD08DataPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBReadTime_actionPerformed(e);
  }
}
