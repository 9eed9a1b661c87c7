/*
 * Routes clicks on the dialog's "Beenden" button to JobLogDialog.jBEnd_actionPerformed, which
 * disposes the dialog.
 */
package torronex.Gui.Device.Job;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JobLogDialog_jBEnd_actionAdapter implements ActionListener
{
  private JobLogDialog adaptee;

  JobLogDialog_jBEnd_actionAdapter(JobLogDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBEnd_actionPerformed(e);
  }
}
