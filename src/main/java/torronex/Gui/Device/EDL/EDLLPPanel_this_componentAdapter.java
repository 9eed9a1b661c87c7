package torronex.Gui.Device.EDL;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class EDLLPPanel_this_componentAdapter extends ComponentAdapter {
  private EDLLPPanel adaptee;
  EDLLPPanel_this_componentAdapter(EDLLPPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void componentResized(ComponentEvent e) {
    adaptee.this_componentResized(e);
  }
}
