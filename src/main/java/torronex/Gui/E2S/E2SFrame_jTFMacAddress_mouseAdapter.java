/*
 * Passes mouse clicks on the MAC field to E2SFrame.jTFMacAddress_mouseClicked, which shares the
 * one-time reset flag.
 */
package torronex.Gui.E2S;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class E2SFrame_jTFMacAddress_mouseAdapter extends MouseAdapter
{
  private E2SFrame adaptee;
  E2SFrame_jTFMacAddress_mouseAdapter(E2SFrame adaptee)
  {
    this.adaptee = adaptee;
  }

  @Override
  public void mouseClicked(MouseEvent e)
  {
    adaptee.jTFMacAddress_mouseClicked(e);
  }
}
