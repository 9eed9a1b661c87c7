/*
 * Forwards item events from the weekday box to JobInputPanel.jobWeekDaySelect1_itemStateChanged,
 * holding the panel it was created for.
 */
package torronex.Gui.Device.Job;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JobInputPanel_jobWeekDaySelect1_itemAdapter implements ItemListener
{
  private JobInputPanel adaptee;

  JobInputPanel_jobWeekDaySelect1_itemAdapter(JobInputPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  @Override
  public void itemStateChanged(ItemEvent e)
  {
    adaptee.jobWeekDaySelect1_itemStateChanged(e);
  }
}
