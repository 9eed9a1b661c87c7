/*
 * One status row: a caption on the left, an 8-pixel gap, and a SignalLabel on the right whose
 * state is the row's on/off state.
 */
package torronex.Gui.Device.GSM;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusRowPanel extends JPanel {

	private static final long serialVersionUID = -6516866065696902095L;
	
	BorderLayout borderLayout1 = new BorderLayout();
    JLabel jLabel1 = new JLabel();
    Component component1 = Box.createHorizontalStrut(8);
    SignalLabel signalLabel1 = new SignalLabel();

    public StatusRowPanel(boolean withText) {
        try {
            // Replaces the field's default label before jbInit adds it, so only this variant is
            // shown.
            signalLabel1 = new SignalLabel(withText);
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public StatusRowPanel() {
      try {
          jbInit();
      } catch (Exception ex) {
          ex.printStackTrace();
      }
    }
    
    public void setLable(String text){
        invalidate();
        jLabel1.setText(text);
        validate();
    }
    
    /**
     * On shows the red signal and off the green one, through SignalLabel.setSelected.
     */
    public void setOn(boolean isOn){
        signalLabel1.setSelected(isOn);
    }

    public boolean isOn(){
        return signalLabel1.isSelected();
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        jLabel1.setText("Nr. 1");
        // The signal starts without text, showing only its icon until setSignal sets a caption.
        signalLabel1.setText("");
        this.add(jLabel1, java.awt.BorderLayout.WEST);
        this.add(component1, java.awt.BorderLayout.CENTER);
        this.add(signalLabel1, java.awt.BorderLayout.EAST);
    }

}
