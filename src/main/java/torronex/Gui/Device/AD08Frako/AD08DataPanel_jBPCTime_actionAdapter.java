/*
 * Passes each click of the PC-time button to AD08DataPanel.jBPCTime_actionPerformed, which sends
 * the computer's clock to the device.
 */
package torronex.Gui.Device.AD08Frako;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AD08DataPanel_jBPCTime_actionAdapter implements ActionListener
{
  private AD08DataPanel adaptee;
  AD08DataPanel_jBPCTime_actionAdapter(AD08DataPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBPCTime_actionPerformed(e);
  }
}
