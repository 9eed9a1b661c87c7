/*
 * Forwards change events to AddressDeviceMainPanel.jTabbedPane1_stateChanged on the panel given at
 * construction, so the handling logic stays in the panel.
 */
package torronex.Gui.Device;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class AddressDeviceMainPanel_jTabbedPane1_changeAdapter implements ChangeListener {
  private AddressDeviceMainPanel adaptee;
  AddressDeviceMainPanel_jTabbedPane1_changeAdapter(AddressDeviceMainPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void stateChanged(ChangeEvent e) {
    adaptee.jTabbedPane1_stateChanged(e);
  }
}
