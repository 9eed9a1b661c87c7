/*
 * Forwards clicks on the dialog's save button to LogConfigDialog.jBSave_actionPerformed, passing
 * the event through unchanged.
 */
package torronex.Log.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogConfigDialog_jBSave_actionAdapter implements ActionListener
{
  private LogConfigDialog adaptee;
  LogConfigDialog_jBSave_actionAdapter(LogConfigDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBSave_actionPerformed(e);
  }
}
