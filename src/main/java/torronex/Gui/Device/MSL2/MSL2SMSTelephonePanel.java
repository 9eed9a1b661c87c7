/*
 * Edits the four SMS telephone numbers, an optional e-mail address and the acknowledgement text of
 * an MSL2 device, in a panel with fixed pixel positions. init copies the device's MSL2SMSTelephone
 * into the fields and stores their combined text. hasChangend compares the current text against
 * that snapshot, and getMSL2SMSTelephone copies the fields back into the same object for sending.
 * The e-mail field and its label are shown or hidden by the selector combo box through checkEMail.
 * The constructor calls jbInit, init and checkEMail in that order, because init fills fields that
 * jbInit creates.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2SMSTelephone;
import torronex.Gui.Common.MyTextArea;
import torronex.Gui.Common.MyTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * SMSTelefon Panel für MSL2 hier werden die SMS-Telefonnummern und der Quittierungstext
 * hinterlegt.
 */
public class MSL2SMSTelephonePanel extends JPanel {
  private MyTextArea jTAQuitText;
  private MyTextField jTFEmail;
  private SelectEMail comboBox;
  private MyTextField jTFTelephone4;
  private MyTextField jTFTelephone3;
  private MyTextField jTFTelephone2;
  private MyTextField jTFTelephone1;
  JLabel emailLabel = new JLabel();
  MSL2Device device = null;
  MSL2SMSTelephone smsTel = null;
  /**
   * Concatenated text of all fields as last loaded by init; it is the baseline for hasChangend.
   */
  String oldText = "";

  /**
   * Konstruktor
   * 
   * @param device
   *          MSL2Device, liefert das Datenobjekt für die TelefonNummern
   */
  public MSL2SMSTelephonePanel(MSL2Device device)
  {
    this.device = device;
    this.smsTel = device.getMSL2SMSTelephone();
    jbInit();
    init();
    checkEMail();

  }

  /**
   * initialisierung des Gui nur mit den SMS Telefon-Nummern
   */
  public void init() {
    this.invalidate();
    // Fetches the current object from the device each time, so the result of a fresh read is
    // shown.
    smsTel = this.device.getMSL2SMSTelephone();
    jTFTelephone1.setText(this.smsTel.getTelephone1());
    jTFTelephone2.setText(this.smsTel.getTelephone2());
    jTFTelephone3.setText(this.smsTel.getTelephone3());
    jTFTelephone4.setText(this.smsTel.getTelephone4());
    // A null e-mail leaves the selector and the e-mail field as they were; a non-null one selects
    // entry 1 and fills the field.
    if (smsTel.getEmail() != null) {
      comboBox.setSelectedIndex(1);
      jTFEmail.setText(this.smsTel.getEmail());
    }

    jTAQuitText.setText(this.smsTel.getQuitText());

    // The snapshot is taken after all fields are set, so directly after init hasChangend returns
    // false.
    oldText = jTFTelephone1.getText() + jTFTelephone2.getText()
        + jTFTelephone3.getText() + jTFTelephone4.getText()
        + jTFEmail.getText() + jTAQuitText.getText();
    this.validate();
  }

  /**
   * geniertes Panel
   */
  public void jbInit() {
    // With a null layout every component gets absolute bounds, so adding a field means choosing
    // its coordinates by hand.
    this.setLayout(null);
    JLabel telefon1Label = new JLabel();
    telefon1Label.setBounds(8, 5, 133, 14);
    telefon1Label.setText("Telefon1:");
    this.add(telefon1Label);
    jTFTelephone1 = new MyTextField();
    jTFTelephone1.setBounds(8, 25, 159, 20);
    this.add(jTFTelephone1);
    jTFTelephone2 = new MyTextField();
    jTFTelephone2.setBounds(8, 74, 159, 20);
    this.add(jTFTelephone2);
    jTFTelephone3 = new MyTextField();
    jTFTelephone3.setBounds(8, 120, 159, 20);
    this.add(jTFTelephone3);
    jTFTelephone4 = new MyTextField();
    jTFTelephone4.setBounds(8, 170, 159, 20);
    this.add(jTFTelephone4);
    JLabel telefon2Label = new JLabel();
    telefon2Label.setBounds(8, 51, 54, 14);
    telefon2Label.setText("Telefon 2");
    this.add(telefon2Label);
    JLabel telefon3Label = new JLabel();
    telefon3Label.setBounds(8, 100, 54, 14);
    telefon3Label.setText("Telefon 3");
    this.add(telefon3Label);
    comboBox = new SelectEMail();
    comboBox.setBounds(8, 146, 159, 18);
    // Each selection change updates the visibility of the e-mail field and its label.
    comboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0)
      {
        checkEMail();
      }
    });
    this.add(comboBox);
    jTFEmail = new MyTextField();
    jTFEmail.setBounds(8, 216, 159, 20);
    this.add(jTFEmail);
    jTAQuitText = new MyTextArea();
    jTAQuitText.setBounds(8, 262, 159, 47);

    jTAQuitText.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    this.add(jTAQuitText);
    JLabel quittierungstextLabel = new JLabel();
    quittierungstextLabel.setBounds(8, 242, 108, 14);
    quittierungstextLabel.setText("Quittierungstext");
    this.add(quittierungstextLabel);
    emailLabel.setText("E-Mail:");
    emailLabel.setBounds(8, 196, 54, 14);
    this.add(emailLabel);
  }

  /**
   * Entscheidet anhand des Selected Index der Combobox, ob die Email Felder angezeigt werden sollen
   * oder nicht.
   */
  public void checkEMail() {
    // Only index 0 hides the field and label; any other value shows them.
    int index = this.comboBox.getSelected();
    if (index == 0) {
      this.jTFEmail.setVisible(false);
      this.emailLabel.setVisible(false);
    }
    else {
      this.jTFEmail.setVisible(true);
      this.emailLabel.setVisible(true);
    }
  }

  /**
   * Gibt das aktuelle in den Gui Elementen hinterlegte SMS Telefon Objekt für die Übernahme in den
   * Stream zurück
   * 
   * @return MSL2SMSTelephone
   */
  public MSL2SMSTelephone getMSL2SMSTelephone() {
    this.smsTel.setTelephone1(this.jTFTelephone1.getText());
    this.smsTel.setTelephone2(this.jTFTelephone2.getText());
    this.smsTel.setTelephone3(this.jTFTelephone3.getText());
    this.smsTel.setTelephone4(this.jTFTelephone4.getText());
    // The e-mail is stored only when entry 1 is selected; otherwise null is stored, which init
    // later treats as no e-mail.
    if (this.comboBox.getSelectedIndex() == 1) {
      this.smsTel.setEmail(this.jTFEmail.getText());
    }
    else {
      this.smsTel.setEmail(null);
    }
    this.smsTel.setQuitText(this.jTAQuitText.getText());
    return this.smsTel;
  }

  /**
   * Liefert wahr für den Fall dass sich die SMS Telefondaten seid Lesen,Anzeigen oder schreiben
   * geändert haben
   * 
   * @return boolean
   */
  public boolean hasChangend() {
    // The initial true is always overwritten. The texts are joined in the same order as in init,
    // so one extra digit typed into any telephone field makes the strings differ and the result
    // true. A hidden e-mail field still takes part in the comparison.
    boolean ret = true;
    String newText = jTFTelephone1.getText() + jTFTelephone2.getText()
        + jTFTelephone3.getText() + jTFTelephone4.getText()
        + jTFEmail.getText() + jTAQuitText.getText();
    ret = !(this.oldText.equals(newText));
    return ret;
  }
}
