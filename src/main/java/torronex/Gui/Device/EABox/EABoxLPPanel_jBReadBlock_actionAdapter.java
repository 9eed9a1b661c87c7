/*
 * Forwards the block-read button's action events to EABoxLPPanel.jBReadBlock_actionPerformed on
 * the panel passed at construction.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxLPPanel_jBReadBlock_actionAdapter implements ActionListener
{
  private EABoxLPPanel adaptee;
  EABoxLPPanel_jBReadBlock_actionAdapter(EABoxLPPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBReadBlock_actionPerformed(e);
  }
}
