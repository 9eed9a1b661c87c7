/*
 * Passes focus-gained events on the IP field to E2SFrame.jTFIP_focusGained; focus-lost events are
 * ignored.
 */
package torronex.Gui.E2S;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class E2SFrame_jTFIP_focusAdapter extends FocusAdapter
{
  private E2SFrame adaptee;
  E2SFrame_jTFIP_focusAdapter(E2SFrame adaptee)
  {
    this.adaptee = adaptee;
  }

  @Override
  public void focusGained(FocusEvent e)
  {
    adaptee.jTFIP_focusGained(e);
  }
}
