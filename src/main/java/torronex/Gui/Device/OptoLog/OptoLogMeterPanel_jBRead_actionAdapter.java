/*
 * Forwards each action event from the meter panel's Read button, unchanged, to
 * jBRead_actionPerformed on the OptoLogMeterPanel given to its constructor.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogMeterPanel_jBRead_actionAdapter implements ActionListener{
        private OptoLogMeterPanel adaptee;
        OptoLogMeterPanel_jBRead_actionAdapter(OptoLogMeterPanel adaptee)
        {
                this.adaptee = adaptee;
        }
        public void actionPerformed(ActionEvent e)
        {
                adaptee.jBRead_actionPerformed(e);
        }
}
