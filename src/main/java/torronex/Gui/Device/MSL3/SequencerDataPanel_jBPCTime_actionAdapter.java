/*
 * Action listener that forwards each event unchanged to jBPCTime_actionPerformed on the
 * MSL3DataPanel given at construction.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SequencerDataPanel_jBPCTime_actionAdapter implements ActionListener
{
  private MSL3DataPanel adaptee;

  SequencerDataPanel_jBPCTime_actionAdapter(MSL3DataPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBPCTime_actionPerformed(e);
  }
}
