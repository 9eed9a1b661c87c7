/*
 * Forwards key presses in the bytes field to ByteTimeFrame.jTFBytes_keyPressed, where Enter starts
 * the conversion.
 */
package torronex.Gui.Common;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ByteTimeFrame_jTFBytes_keyAdapter extends KeyAdapter
{
  private ByteTimeFrame adaptee;

  ByteTimeFrame_jTFBytes_keyAdapter(ByteTimeFrame adaptee)
  {
    this.adaptee = adaptee;
  }

  public void keyPressed(KeyEvent e)
  {
    adaptee.jTFBytes_keyPressed(e);
  }

}
