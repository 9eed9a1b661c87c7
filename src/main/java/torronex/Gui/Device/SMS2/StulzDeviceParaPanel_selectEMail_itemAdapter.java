/*
 * Routes the selectEMail control's item events to its panel: Swing calls itemStateChanged, which
 * passes the event unchanged to the adaptee's handler.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards item state changes to StulzDeviceParaPanel.selectEMail_itemStateChanged on the adaptee
 * given at construction.
 */
class StulzDeviceParaPanel_selectEMail_itemAdapter implements ItemListener
{
  /**
   * Set once in the constructor; every event goes to this panel.
   */
  private StulzDeviceParaPanel adaptee;
  StulzDeviceParaPanel_selectEMail_itemAdapter(StulzDeviceParaPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  @Override
  public void itemStateChanged(ItemEvent e)
  {
    adaptee.selectEMail_itemStateChanged(e);
  }
}
