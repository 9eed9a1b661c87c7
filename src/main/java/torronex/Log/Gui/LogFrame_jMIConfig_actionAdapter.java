/*
 * Forwards activation of the Server menu item to LogFrame.jMIConfig_actionPerformed, passing the
 * event through unchanged.
 */
package torronex.Log.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogFrame_jMIConfig_actionAdapter implements ActionListener
{
  private LogFrame adaptee;
  LogFrame_jMIConfig_actionAdapter(LogFrame adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jMIConfig_actionPerformed(e);
  }
}
