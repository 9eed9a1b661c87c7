/*
 * Forwards clicks on the panel's Status button to JobInputPanel.jBJobLog_actionPerformed, keeping
 * a reference to the panel it serves.
 */
package torronex.Gui.Device.Job;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JobInputPanel_jBJobLog_actionAdapter
  implements ActionListener
{
  private JobInputPanel adaptee;

  JobInputPanel_jBJobLog_actionAdapter(JobInputPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBJobLog_actionPerformed(e);
  }
}
