/*
 * Forwards only key-release events to the jTFFile_keyReleased method of the SMS2UpdatePanel; other
 * key events are ignored.
 */
package torronex.Gui.Device.SMS2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DeviceUpdatePanel_jTFFile_keyAdapter extends KeyAdapter
{
  private SMS2UpdatePanel adaptee;
  DeviceUpdatePanel_jTFFile_keyAdapter(SMS2UpdatePanel adaptee)
  {
    this.adaptee = adaptee;
  }
  @Override
  public void keyReleased(KeyEvent e)
  {
    adaptee.jTFFile_keyReleased(e);
  }
}
