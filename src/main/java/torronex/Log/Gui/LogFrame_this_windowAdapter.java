/*
 * Routes the frame's windowClosed and windowClosing events to the matching LogFrame methods; other
 * window events use WindowAdapter's empty defaults.
 */
package torronex.Log.Gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LogFrame_this_windowAdapter extends WindowAdapter
{
  private LogFrame adaptee;
  LogFrame_this_windowAdapter(LogFrame adaptee)
  {
    this.adaptee = adaptee;
  }

  public void windowClosed(WindowEvent e)
  {
    adaptee.this_windowClosed(e);
  }

  public void windowClosing(WindowEvent e)
  {
    adaptee.this_windowClosing(e);
  }
}
