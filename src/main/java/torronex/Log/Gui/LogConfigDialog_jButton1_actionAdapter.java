/*
 * Forwards clicks on the dialog's close button to LogConfigDialog.jButton1_actionPerformed,
 * passing the event through unchanged.
 */
package torronex.Log.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogConfigDialog_jButton1_actionAdapter implements ActionListener
{
  private LogConfigDialog adaptee;
  LogConfigDialog_jButton1_actionAdapter(LogConfigDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jButton1_actionPerformed(e);
  }
}
