/*
 * Forwards each action event from the component it is registered on to
 * jBWriteIdentifier_actionPerformed of the given EABox2DataPanel.
 */
package torronex.Gui.Device.EABox2;

import java.awt.event.ActionEvent;

class EABox2DataPanel_jBWriteIdentifier_actionAdapter implements java.awt.event.ActionListener
{
  private EABox2DataPanel adaptee;
  EABox2DataPanel_jBWriteIdentifier_actionAdapter(EABox2DataPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBWriteIdentifier_actionPerformed(e);
  }
}
