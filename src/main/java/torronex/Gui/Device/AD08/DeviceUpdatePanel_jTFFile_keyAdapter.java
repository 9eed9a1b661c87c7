/*
 * Forwards key releases in the file path field to AD08UpdatePanel.jTFFile_keyReleased, where Enter
 * starts a version check.
 */
package torronex.Gui.Device.AD08;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DeviceUpdatePanel_jTFFile_keyAdapter extends KeyAdapter {
  private AD08UpdatePanel adaptee;

  DeviceUpdatePanel_jTFFile_keyAdapter(AD08UpdatePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void keyReleased(KeyEvent e) {
    adaptee.jTFFile_keyReleased(e);
  }
}
