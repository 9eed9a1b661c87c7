/*
 * Forwards loss of focus on the minute box to the panel, while focus gains fall through to the
 * empty method of FocusAdapter.
 */
package torronex.Gui.Device.Job;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class JobInputPanel_jobMinuteSelect1_focusAdapter extends FocusAdapter
{
  private JobInputPanel adaptee;

  JobInputPanel_jobMinuteSelect1_focusAdapter(JobInputPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  @Override
  public void focusLost(FocusEvent e)
  {
    adaptee.jobMinuteSelect1_focusLost(e);
  }
}
