/*
 * Forwards every item event, selection and deselection alike, unfiltered to
 * selectEMail_itemStateChanged of the given MSL3ParaPanelAlt.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DeviceParaPanel_selectEMail_itemAdapter
    implements ItemListener {
  private MSL3ParaPanelAlt adaptee;
  DeviceParaPanel_selectEMail_itemAdapter(MSL3ParaPanelAlt adaptee) {
    this.adaptee = adaptee;
  }
  public void itemStateChanged(ItemEvent e) {
    adaptee.selectEMail_itemStateChanged(e);
  }
}
