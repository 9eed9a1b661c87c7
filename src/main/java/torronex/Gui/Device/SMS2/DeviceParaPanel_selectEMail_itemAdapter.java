/*
 * Forwards every ItemEvent it receives to the selectEMail_itemStateChanged method of the
 * DeviceParaPanel passed to its constructor.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DeviceParaPanel_selectEMail_itemAdapter implements ItemListener
{
  private DeviceParaPanel adaptee;
  DeviceParaPanel_selectEMail_itemAdapter(DeviceParaPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  @Override
  public void itemStateChanged(ItemEvent e)
  {
    adaptee.selectEMail_itemStateChanged(e);
  }
}
