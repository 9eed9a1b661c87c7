/*
 * Passes item events from the interval box to JobInputPanel.jCBPeriod_itemStateChanged, which
 * toggles the weekday and month-day boxes.
 */
package torronex.Gui.Device.Job;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JobInputPanel_jCBPeriod_itemAdapter implements ItemListener
{
  JobInputPanel adaptee;

  JobInputPanel_jCBPeriod_itemAdapter(JobInputPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  @Override
  public void itemStateChanged(ItemEvent e)
  {
    adaptee.jCBPeriod_itemStateChanged(e);
  }
}
