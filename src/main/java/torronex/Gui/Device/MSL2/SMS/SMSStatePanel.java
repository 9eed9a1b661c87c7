/*
 * Edits one status SMS record from an MSL2Device: its text, a weekday picked from a combo box, and
 * an hour. The constructor runs jbInit to create the widgets, then initSelectWeek to fetch the
 * record and fill the seven day names, then init to copy the record's values into the widgets.
 * getSMSData writes the widget values back into the fetched record and returns it.
 */
package torronex.Gui.Device.MSL2.SMS;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.SMSData;
import torronex.Device.MSL2.SMSDataState;
import torronex.Gui.Common.MyTextArea;
import torronex.Gui.Common.RTIntField;

import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class SMSStatePanel
    extends JPanel implements ISMSData {
  private JLabel uhrLabel;
  private JComboBox selectWeek;
  private RTIntField jTFHour;
  private JLabel gehendLabel;
  private JLabel sendenDerStatussmsLabel;
  private MyTextArea jTA_SMSText;
  private JLabel smstextLabel;
  MSL2Device device = null;
  int smsIndex = 0;
  SMSDataState smsData = null;

  public SMSStatePanel(MSL2Device device, int smsIndex) {
    this.device = device;
    this.smsIndex = smsIndex;
    jbInit();
    // Must come before init, which selects by index among the items added here and reads the
    // record fetched here.
    initSelectWeek();
    init();
  }

  /**
   * The record is fetched here, not in init, so a later call to init alone does not refetch it.
   * The order of addItem sets the stored week code: 0 is "Samstag", 2 is "Montag", 6 is "Freitag".
   */
  public void initSelectWeek() {
    smsData = device.getSMSDataState(smsIndex);
    selectWeek.addItem("Samstag");
    selectWeek.addItem("Sonntag");
    selectWeek.addItem("Montag");
    selectWeek.addItem("Dienstag");
    selectWeek.addItem("Mittwoch");
    selectWeek.addItem("Donnerstag");
    selectWeek.addItem("Freitag");
  }

  public void init() {
    jTA_SMSText.setText(smsData.getSMSText());
    // JComboBox.setSelectedIndex throws IllegalArgumentException for a stored value below -1 or
    // above 6.
    selectWeek.setSelectedIndex(smsData.getSendWeek());
    jTFHour.setValue(smsData.getSendHour());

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
    sendenDerStatussmsLabel = new JLabel();
    sendenDerStatussmsLabel.setText("Senden der Status-SMS am:");
    sendenDerStatussmsLabel.setBounds(new Rectangle(23, 84, 181, 14));
    this.add(sendenDerStatussmsLabel, null);
    gehendLabel = new JLabel();
    gehendLabel.setText("um:");
    gehendLabel.setBounds(new Rectangle(23, 141, 40, 14));
    this.add(gehendLabel, null);
    jTFHour = new RTIntField();
    jTFHour.setBounds(new Rectangle(81, 138, 40, 20));
    this.add(jTFHour, null);
    selectWeek = new JComboBox();
    selectWeek.setBounds(new Rectangle(23, 104, 159, 20));
    this.add(selectWeek, null);
    uhrLabel = new JLabel();
    uhrLabel.setText("Uhr");
    uhrLabel.setBounds(new Rectangle(128, 141, 54, 14));
    this.add(uhrLabel, null);
  }

  public SMSData getSMSData() {
    smsData.setSMSText(jTA_SMSText.getText());
    smsData.setSendHour(jTFHour.getInt());
    // Stores the combo index itself as the week code; getSelectedIndex returns -1 when nothing is
    // selected.
    smsData.setSendWeek(selectWeek.getSelectedIndex());

    return smsData;
  }
}
