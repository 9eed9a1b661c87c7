/*
 * Forwards every key-release event to jTFFile_keyReleased on the given SV9UpdatePanel; other key
 * events keep KeyAdapter's empty handlers.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SV9UpdatePanel_jTFFile_keyAdapter extends KeyAdapter {
  private SV9UpdatePanel adaptee;
  SV9UpdatePanel_jTFFile_keyAdapter(SV9UpdatePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void keyReleased(KeyEvent e) {
    adaptee.jTFFile_keyReleased(e);
  }
}
