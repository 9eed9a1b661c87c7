/*
 * Passes key releases in the update panel's path field to jTFFile_keyReleased.
 */
package torronex.Gui.Device.AD44;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DeviceUpdatePanel_jTFFile_keyAdapter extends KeyAdapter {
  private AD44UpdatePanel adaptee;
  DeviceUpdatePanel_jTFFile_keyAdapter(AD44UpdatePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void keyReleased(KeyEvent e) {
    adaptee.jTFFile_keyReleased(e);
  }
}
