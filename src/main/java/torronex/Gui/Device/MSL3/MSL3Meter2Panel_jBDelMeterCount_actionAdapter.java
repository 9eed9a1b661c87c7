/*
 * Forwards clicks on the set button to MSL3Meter2Panel.jBDelMeterCount_actionPerformed, which asks
 * for confirmation and then writes the field values to the device.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSL3Meter2Panel_jBDelMeterCount_actionAdapter
    implements ActionListener {
  private MSL3Meter2Panel adaptee;
  MSL3Meter2Panel_jBDelMeterCount_actionAdapter(MSL3Meter2Panel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBDelMeterCount_actionPerformed(e);
  }
}
