/*
 * Forwards clicks on the read button to MSLMeterPanel.jBRead_actionPerformed, which starts a
 * single read.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLMeterPanel_jBRead_actionAdapter implements
    ActionListener
{
  private MSLMeterPanel adaptee;

  MSLMeterPanel_jBRead_actionAdapter(MSLMeterPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBRead_actionPerformed(e);
  }
}
