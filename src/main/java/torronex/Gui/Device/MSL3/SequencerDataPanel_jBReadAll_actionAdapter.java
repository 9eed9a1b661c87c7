/*
 * Action listener that forwards each event unchanged to jBReadAll_actionPerformed on the
 * MSL3DataPanel given at construction.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SequencerDataPanel_jBReadAll_actionAdapter implements ActionListener
{
  private MSL3DataPanel adaptee;

  SequencerDataPanel_jBReadAll_actionAdapter(MSL3DataPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBReadAll_actionPerformed(e);
  }
}
