/*
 * Read-only parameter box showing a maximum and a current power value in kW. Each value has a
 * label, a non-editable text field and a unit label, all placed at fixed pixel positions. setMax
 * and setCurrentValue write the integer as decimal text.
 */
package torronex.Gui.Device.OptoLog.OnlineSollIst;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Gui.Common.MyTextField;

import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ParaSollIstPanel extends JPanel {
  TitledBorder titledBorder1 = new TitledBorder("");
  JLabel jLabel2 = new JLabel();
  MyTextField jTFMaxValue = new MyTextField();
  JLabel jLabel5 = new JLabel();
  MyTextField jTFCurrentValue = new MyTextField();
  JLabel jLabel8 = new JLabel();
  JLabel jLabel11 = new JLabel();
  int PERIOD_SEC = 15*60;
  OptoLogDevice device = null;

  public ParaSollIstPanel(OptoLogDevice device) {
  	this.device = device;
  	// Converts the interval in minutes to seconds; 15 gives 900.
  	PERIOD_SEC = device.getInterval() * 60;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public ParaSollIstPanel(OptoLogDevice device,String title) {
  	this.device = device;
  	PERIOD_SEC = device.getInterval() * 60;
    try {
      // The title is set before jbInit installs the border, so this variant shows it from the
      // start.
      titledBorder1.setTitle(title);
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public void setMax(int value){
  	jTFMaxValue.setText("" + value);
  }

  public void setCurrentValue(int value){
  	jTFCurrentValue.setText("" + value);
  }

  private void jbInit() throws Exception {
    // With a null layout every child needs explicit bounds, which are set below; a child without
    // bounds has zero size and stays invisible.
    this.setLayout(null);
    this.setBorder(titledBorder1);
    jLabel2.setText("Maximum:");
    jLabel2.setBounds(new Rectangle(8, 48, 92, 24));
    jLabel5.setText("Momentanleistung:");
    jLabel5.setBounds(new Rectangle(8, 78, 111, 24));
    jLabel8.setText("kW");
    jLabel8.setBounds(new Rectangle(214, 52, 28, 21));
    jLabel11.setText("kW");
    jLabel11.setBounds(new Rectangle(214, 81, 28, 21));
    jTFMaxValue.setEditable(false);
    jTFMaxValue.setBounds(new Rectangle(123, 53, 89, 18));
    jTFCurrentValue.setEditable(false);
    jTFCurrentValue.setBounds(new Rectangle(123, 84, 89, 18));
    this.add(jLabel2, null);
    this.add(jLabel11);
    this.add(jTFCurrentValue);
    this.add(jLabel5);
    this.add(jLabel8, null);
    this.add(jTFMaxValue, null);
  }
}
