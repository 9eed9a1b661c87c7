/*
 * Keeps one MSL2MeterPanel from construction. Every event goes unchanged to
 * jBRead_actionPerformed, and the adapter holds no other state.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks on the read button to the panel.
 */
class MSLMeterPanel_jBRead_actionAdapter implements
    ActionListener
{
  private MSL2MeterPanel adaptee;

  MSLMeterPanel_jBRead_actionAdapter(MSL2MeterPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBRead_actionPerformed(e);
  }
}
