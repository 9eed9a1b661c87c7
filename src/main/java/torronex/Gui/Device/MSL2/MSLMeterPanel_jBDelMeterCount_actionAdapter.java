/*
 * Keeps one MSL2MeterPanel from construction and calls its jBDelMeterCount_actionPerformed with
 * each event it receives, unchanged.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks on the delete button to the panel.
 */
class MSLMeterPanel_jBDelMeterCount_actionAdapter implements
    ActionListener
{
  private MSL2MeterPanel adaptee;

  MSLMeterPanel_jBDelMeterCount_actionAdapter(MSL2MeterPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBDelMeterCount_actionPerformed(e);
  }
}
