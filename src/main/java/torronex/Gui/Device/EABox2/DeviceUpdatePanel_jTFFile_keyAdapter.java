/*
 * Forwards key-release events to jTFFile_keyReleased of the given EABox2UpdatePanel; pressed and
 * typed events hit KeyAdapter's empty defaults.
 */
package torronex.Gui.Device.EABox2;

import java.awt.event.KeyEvent;

class DeviceUpdatePanel_jTFFile_keyAdapter extends java.awt.event.KeyAdapter
{
  private EABox2UpdatePanel adaptee;
  DeviceUpdatePanel_jTFFile_keyAdapter(EABox2UpdatePanel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void keyReleased(KeyEvent e)
  {
    adaptee.jTFFile_keyReleased(e);
  }
}
