/*
 * Edits one maintenance SMS record from an MSL2Device: its text and the "kommend" and "gehend"
 * delay values in seconds. The constructor builds the widgets in jbInit and then calls init, which
 * fetches the record by index and copies its values into the widgets. getSMSData copies the widget
 * values back into that same record object and returns it. Widgets sit at fixed pixel positions
 * under a null layout.
 */
package torronex.Gui.Device.MSL2.SMS;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.SMSData;
import torronex.Device.MSL2.SMSDataWartung;
import torronex.Gui.Common.MyTextArea;
import torronex.Gui.Common.RTIntField;

import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class SMSWartungPanel
    extends JPanel implements ISMSData {

  private JLabel secLabel;
  private JLabel secLabel_1;
  private RTIntField jTFGehend;
  private JLabel gehendLabel;
  private RTIntField jTFKommend;
  private JLabel kommendLabel;
  private JLabel label;
  private MyTextArea jTA_SMSText;
  private JLabel smstextLabel;
  MSL2Device device = null;
  int smsIndex = 0;
  SMSDataWartung smsData = null;

  public SMSWartungPanel(MSL2Device device, int smsIndex) {
    this.device = device;
    this.smsIndex = smsIndex;
    jbInit();
    // init needs the text area and int fields from jbInit, so this order must stay.
    init();

  }

  public void init() {
    // Refetches on every call, so calling init again discards edits not yet taken by getSMSData.
    smsData = device.getSMSDataWartung(smsIndex);

    jTA_SMSText.setText(smsData.getSMSText());
    jTFKommend.setValue(smsData.getHysterese_kommend());
    jTFGehend.setValue(smsData.getHysterese_gehend());

  }

  private void jbInit() {
    this.setLayout(null);
    smstextLabel = new JLabel();
    smstextLabel.setText("SMS-Text:");
    smstextLabel.setBounds(new Rectangle(23, 10, 123, 14));
    this.add(smstextLabel, null);
    jTA_SMSText = new MyTextArea();
    jTA_SMSText.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    jTA_SMSText.setBounds(new Rectangle(23, 30, 202, 22));
    this.add(jTA_SMSText, null);
    label = new JLabel();
    label.setText("Verzögerung:");
    label.setBounds(new Rectangle(23, 84, 123, 14));
    this.add(label, null);
    kommendLabel = new JLabel();
    kommendLabel.setText("kommend:");
    kommendLabel.setBounds(new Rectangle(23, 104, 70, 14));
    this.add(kommendLabel, null);
    jTFKommend = new RTIntField();
    jTFKommend.setBounds(new Rectangle(103, 104, 79, 20));
    this.add(jTFKommend, null);
    gehendLabel = new JLabel();
    gehendLabel.setText("gehend:");
    gehendLabel.setBounds(new Rectangle(23, 141, 54, 14));
    this.add(gehendLabel, null);
    jTFGehend = new RTIntField();
    jTFGehend.setBounds(new Rectangle(103, 138, 79, 20));
    this.add(jTFGehend, null);
    secLabel_1 = new JLabel();
    secLabel_1.setText("Sec.");
    secLabel_1.setBounds(new Rectangle(189, 107, 54, 14));
    this.add(secLabel_1, null);
    secLabel = new JLabel();
    secLabel.setText("Sec.");
    secLabel.setBounds(new Rectangle(188, 141, 54, 14));
    this.add(secLabel, null);
  }

  /**
   * Requires smsData from init; the record is updated in place and returned, not copied.
   */
  public SMSData getSMSData() {
    smsData.setSMSText(jTA_SMSText.getText());
    smsData.setHysterese_kommend(jTFKommend.getInt());
    smsData.setHysterese_gehend(jTFGehend.getInt());

    return smsData;
  }
}
