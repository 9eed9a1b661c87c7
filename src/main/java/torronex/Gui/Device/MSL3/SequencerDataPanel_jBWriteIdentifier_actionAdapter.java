/*
 * Action listener that forwards each event unchanged to jBWriteIdentifier_actionPerformed on the
 * MSL3DataPanel given at construction.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SequencerDataPanel_jBWriteIdentifier_actionAdapter implements
    ActionListener
{
  private MSL3DataPanel adaptee;

  SequencerDataPanel_jBWriteIdentifier_actionAdapter(MSL3DataPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBWriteIdentifier_actionPerformed(e);
  }
}
