/*
 * Passes key presses in the MAC field to E2SFrame.jTFMacAddress_keyPressed, which resets the field
 * once.
 */
package torronex.Gui.E2S;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class E2SFrame_jTFMacAddress_keyAdapter extends KeyAdapter
{
  private E2SFrame adaptee;
  E2SFrame_jTFMacAddress_keyAdapter(E2SFrame adaptee)
  {
    this.adaptee = adaptee;
  }

  @Override
  public void keyPressed(KeyEvent e)
  {
    adaptee.jTFMacAddress_keyPressed(e);
  }
}
