/*
 * Forwards each Start/Stop toggle click to the panel handler that starts or stops periodic
 * reading.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLMeterPanel_jTStart_actionAdapter implements
    ActionListener
{
  private MSLMeterPanel adaptee;

  MSLMeterPanel_jTStart_actionAdapter(MSLMeterPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jTStart_actionPerformed(e);
  }
}
