/*
 * Forwards only key-released events to jTFFile_keyReleased of the given MSL3UpdatePanel; pressed
 * and typed keys do nothing.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DeviceUpdatePanel_jTFFile_keyAdapter
    extends KeyAdapter {
  private MSL3UpdatePanel adaptee;
  DeviceUpdatePanel_jTFFile_keyAdapter(MSL3UpdatePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void keyReleased(KeyEvent e) {
    adaptee.jTFFile_keyReleased(e);
  }
}
