/*
 * Forwards panel resize events to OPCLPPanel.this_componentResized, which resets the split divider
 * to 80 percent.
 */
package torronex.Gui.Device.OPC;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Panel resized reagiert auf Größenänderung des Panels
 */
class OPCLPPanel_this_componentAdapter extends ComponentAdapter {
  private OPCLPPanel adaptee;

  OPCLPPanel_this_componentAdapter(OPCLPPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void componentResized(ComponentEvent e) {
    adaptee.this_componentResized(e);
  }
}
