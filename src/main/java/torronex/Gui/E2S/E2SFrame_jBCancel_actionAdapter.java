/*
 * Forwards the Cancel button's action events to E2SFrame.jBCancel_actionPerformed, which closes
 * the frame.
 */
package torronex.Gui.E2S;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class E2SFrame_jBCancel_actionAdapter implements ActionListener
{
  private E2SFrame adaptee;
  E2SFrame_jBCancel_actionAdapter(E2SFrame adaptee)
  {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBCancel_actionPerformed(e);
  }
}
