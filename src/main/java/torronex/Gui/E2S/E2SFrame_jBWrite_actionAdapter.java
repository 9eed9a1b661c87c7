/*
 * Forwards the Write button's action events to E2SFrame.jBWrite_actionPerformed, which starts a
 * WriteIP thread.
 */
package torronex.Gui.E2S;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class E2SFrame_jBWrite_actionAdapter implements ActionListener
{
  private E2SFrame adaptee;
  E2SFrame_jBWrite_actionAdapter(E2SFrame adaptee)
  {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBWrite_actionPerformed(e);
  }
}
