/*
 * Forwards clicks on the M-Bus data panel's read button to MBusPanel.jBRead_actionPerformed,
 * passing the action event through unchanged.
 */
package torronex.Gui.Device.MBus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MBusPanel_jBRead_actionAdapter
    implements ActionListener
{
  private MBusPanel adaptee;

  MBusPanel_jBRead_actionAdapter( MBusPanel adaptee )
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed( ActionEvent e )
  {
    adaptee.jBRead_actionPerformed( e );
  }
}
