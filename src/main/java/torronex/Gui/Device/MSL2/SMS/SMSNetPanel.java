/*
 * Shows one net-type SMS record from an MSL2Device, picked by index, as a text area and three
 * integer fields, and writes edits back into that record. The constructor calls jbInit to build
 * and place the widgets, then init to fetch the record and copy its values in. getSMSData copies
 * the widget values into the record object fetched by init and returns that same object. Layout is
 * absolute, so each widget sits at fixed pixel bounds.
 */
package torronex.Gui.Device.MSL2.SMS;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.SMSData;
import torronex.Device.MSL2.SMSDataNet;
import torronex.Gui.Common.MyTextArea;
import torronex.Gui.Common.RTIntField;

import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class SMSNetPanel
    extends JPanel implements ISMSData {

  private JLabel secLabel_1;
  private JLabel secLabel;
  private RTIntField jTFAktuellerZustand;
  private JLabel zustandLabel;
  private RTIntField jTFGehend;
  private JLabel gehendLabel;
  private RTIntField jTFKommend;
  private JLabel kommendLabel;
  private JLabel label;
  private MyTextArea jTA_SMSText;
  private JLabel smstextLabel;
  MSL2Device device = null;
  int smsIndex = 0;
  SMSDataNet smsData = null;

  public SMSNetPanel(MSL2Device device, int smsIndex) {
    this.device = device;
    this.smsIndex = smsIndex;
    // jbInit must run first, because init writes into the fields that jbInit creates.
    jbInit();
    init();

  }

  public void init() {
    // Each call fetches the record again, so calling init later replaces any unsaved edits in the
    // widgets with the record's values.
    smsData = device.getSMSDataNet(smsIndex);

    jTA_SMSText.setText(smsData.getSMSText());
    jTFKommend.setValue(smsData.getHysterese_kommend());
    jTFGehend.setValue(smsData.getHysterese_gehend());
    jTFAktuellerZustand.setValue(smsData.getAktuellerZustand());

  }

  private void jbInit() {
    // A null layout manager means every component is shown only at its explicit setBounds
    // rectangle; moving one means editing its Rectangle.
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
    zustandLabel = new JLabel();
    zustandLabel.setText("Zustand:");
    zustandLabel.setBounds(new Rectangle(23, 180, 54, 14));
    this.add(zustandLabel, null);
    jTFAktuellerZustand = new RTIntField();
    jTFAktuellerZustand.setBounds(new Rectangle(152, 177, 30, 20));
    this.add(jTFAktuellerZustand, null);
    // The two "Sec." labels start at x=188, just past the delay fields, which start at 103 and are
    // 79 wide and so end at 182.
    secLabel = new JLabel();
    secLabel.setText("Sec.");
    secLabel.setBounds(new Rectangle(188, 107, 54, 14));
    this.add(secLabel, null);
    secLabel_1 = new JLabel();
    secLabel_1.setText("Sec.");
    secLabel_1.setBounds(new Rectangle(188, 141, 54, 14));
    this.add(secLabel_1, null);
  }

  /**
   * Relies on init having set smsData, which the constructor guarantees, and returns the mutated
   * record rather than a new object.
   */
  public SMSData getSMSData() {
    smsData.setSMSText(jTA_SMSText.getText());
    smsData.setHysterese_kommend(jTFKommend.getInt());
    smsData.setHysterese_gehend(jTFGehend.getInt());
    smsData.setAktuellerZustand(jTFAktuellerZustand.getInt());

    return smsData;
  }
}
