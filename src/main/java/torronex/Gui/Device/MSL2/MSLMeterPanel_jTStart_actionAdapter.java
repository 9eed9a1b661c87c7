/*
 * Holds one MSL2MeterPanel from construction. Each toggle event is passed unchanged to
 * jTStart_actionPerformed, on the thread that delivers it.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Start/Stop toggles to the panel.
 */
class MSLMeterPanel_jTStart_actionAdapter implements
    ActionListener
{
  private MSL2MeterPanel adaptee;

  MSLMeterPanel_jTStart_actionAdapter(MSL2MeterPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jTStart_actionPerformed(e);
  }
}
