/*
 * Forwards clicks on the end button to ByteTimeFrame.jBEnd_actionPerformed, which disposes the
 * frame.
 */
package torronex.Gui.Common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ByteTimeFrame_jBEnd_actionAdapter implements ActionListener
{
  private ByteTimeFrame adaptee;

  ByteTimeFrame_jBEnd_actionAdapter(ByteTimeFrame adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBEnd_actionPerformed(e);
  }

}
