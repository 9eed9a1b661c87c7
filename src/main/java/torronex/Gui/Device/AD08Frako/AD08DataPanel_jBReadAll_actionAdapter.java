/*
 * Passes each click of the read-all button to AD08DataPanel.jBReadAll_actionPerformed, which
 * queues identifier, serial, version and date readers.
 */
package torronex.Gui.Device.AD08Frako;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AD08DataPanel_jBReadAll_actionAdapter implements ActionListener
{
  private AD08DataPanel adaptee;
  AD08DataPanel_jBReadAll_actionAdapter(AD08DataPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBReadAll_actionPerformed(e);
  }
}
