/*
 * Forwards each action event from the meter panel's Start toggle, unchanged, to
 * jTStart_actionPerformed on the OptoLogMeterPanel given to its constructor.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogMeterPanel_jTStart_actionAdapter implements ActionListener{
        private OptoLogMeterPanel adaptee;
        OptoLogMeterPanel_jTStart_actionAdapter(OptoLogMeterPanel adaptee)
        {
                this.adaptee = adaptee;
        }
        public void actionPerformed(ActionEvent e)
        {
                adaptee.jTStart_actionPerformed(e);
        }
}
