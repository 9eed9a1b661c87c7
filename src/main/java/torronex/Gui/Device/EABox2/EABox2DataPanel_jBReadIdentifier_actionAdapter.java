/*
 * Forwards each action event from the component it is registered on to
 * jBReadIdentifier_actionPerformed of the given EABox2DataPanel.
 */
package torronex.Gui.Device.EABox2;

import java.awt.event.ActionEvent;

class EABox2DataPanel_jBReadIdentifier_actionAdapter implements java.awt.event.ActionListener
{
  private EABox2DataPanel adaptee;
  EABox2DataPanel_jBReadIdentifier_actionAdapter(EABox2DataPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBReadIdentifier_actionPerformed(e);
  }
}
