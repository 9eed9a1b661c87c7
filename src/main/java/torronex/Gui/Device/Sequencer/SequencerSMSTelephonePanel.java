/*
 * Edits the GSM modem settings of a SequencerDevice in a Swing form with absolute positioning:
 * four telephone numbers, an optional e-mail address, an acknowledgement text, a status-report
 * interval in days, a send hour and a status text. The constructor builds the widgets, then init
 * copies the values from device.getGSMModem() into them and records a text snapshot.
 * getSequencerSMSTelephone writes the widget values back through device.getGSMModem(). The e-mail
 * combo box controls whether the e-mail field and its label are visible, and hasChangend compares
 * the current text against the snapshot from the last init.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Device.Sequencer.GSMModem;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.RTTextArea;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Common.SelectHour;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class SequencerSMSTelephonePanel extends JPanel {
	private JLabel statustextLabel;
	private RTTextArea jTASMSText;
	private SelectHour selectHour;
	private JLabel smssendenUmLabel;
	private JLabel label_1;
	private RTIntField jTFDay;
	private JLabel statusmeldungLabel; 
	private JLabel label;
	private RTTextArea jTAQuitText;
	private RTTextField jTFEmail;
	private SelectEMail comboBox;
	private RTTextField jTFTelephone4;
	private RTTextField jTFTelephone3;
	private RTTextField jTFTelephone2;
	private RTTextField jTFTelephone1;
	JLabel emailLabel = new JLabel();
	SequencerDevice device = null;
	/**
	 * Concatenated telephone, e-mail and acknowledgement texts as of the last init; hasChangend
	 * compares against it.
	 */
	String oldText = "";
	// ResourceBundle
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res");
	boolean hasRead = false;
	
	/**
	 * Creates a new SequencerSMSTelephonePanel object.
	 * 
	 * @param device
	 *            SequencerDevice
	 */
	public SequencerSMSTelephonePanel(SequencerDevice device) {
		this.device = device;
		// jbInit must run before init, because init dereferences the fields that jbInit creates.
		jbInit();
		init();
		// Called after init so that the visibility of the e-mail widgets matches any combo
		// selection init has made.
		checkEMail();
	}

	/**
	 * fill the fields with the values of the device's GSM modem
	 */
	public void init() {
		invalidate();
		GSMModem smsTel = device.getGSMModem();
		// getTelephone() must return at least four entries; indexes 0 to 3 fill the four telephone
		// fields in order.
		jTFTelephone1.setText(smsTel.getTelephone()[0]);
		jTFTelephone2.setText(smsTel.getTelephone()[1]);
		jTFTelephone3.setText(smsTel.getTelephone()[2]);
		jTFTelephone4.setText(smsTel.getTelephone()[3]);
		// A non-null address selects the second combo entry; a null address leaves both the
		// selection and the field unchanged, so text from an earlier init stays in the field.
		if (smsTel.getEMail() != null) {
			comboBox.setSelectedIndex(1);
			jTFEmail.setText(smsTel.getEMail());
		}
		jTAQuitText.setText(smsTel.getParaQuittung());
		// The snapshot leaves out the send hour, the day interval and the status text, so
		// hasChangend ignores edits to those three.
		oldText = jTFTelephone1.getText() +  
				jTFTelephone2.getText() + 
				jTFTelephone3.getText() + 
				jTFTelephone4.getText() +
				jTFEmail.getText() +
				jTAQuitText.getText();
		
		selectHour.select(smsTel.getSmsHour());
		jTFDay.setValue(smsTel.getSmsDay());

		jTASMSText.setText(smsTel.getSmsStatus());

		validate();
	}

	/**
	 * build the panel
	 */
	public void jbInit() {
		// With no layout manager, each component below appears only where its setBounds places it.
		setLayout(null);
		final JLabel telefon1Label = new JLabel();
		telefon1Label.setBounds(8, 5, 159, 14);
		telefon1Label.setText(res.getString("telefon") + " 1:");
		add(telefon1Label);

		jTFTelephone1 = new RTTextField(30);
		jTFTelephone1.setBounds(8, 25, 159, 20);
		add(jTFTelephone1);

		jTFTelephone2 = new RTTextField(30);
		jTFTelephone2.setBounds(8, 74, 159, 20);
		add(jTFTelephone2);

		jTFTelephone3 = new RTTextField(30);
		jTFTelephone3.setBounds(8, 120, 159, 20);
		add(jTFTelephone3);

		jTFTelephone4 = new RTTextField(30);
		jTFTelephone4.setBounds(8, 170, 159, 20);
		add(jTFTelephone4);

		final JLabel telefon2Label = new JLabel();
		telefon2Label.setBounds(8, 51, 159, 14);
		telefon2Label.setText(res.getString("telefon") + " 2");
		add(telefon2Label);

		final JLabel telefon3Label = new JLabel();
		telefon3Label.setBounds(8, 100, 159, 14);
		telefon3Label.setText(res.getString("telefon") + " 3");
		add(telefon3Label);

		comboBox = new SelectEMail();
		comboBox.setBounds(8, 146, 159, 18);
		comboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				checkEMail();
			}
		});
		add(comboBox);

		jTFEmail = new RTTextField(30);
		jTFEmail.setBounds(8, 216, 159, 20);
		add(jTFEmail);

		jTAQuitText = new RTTextArea(30);
		jTAQuitText.setBounds(205, 25, 159, 47);
		jTAQuitText.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		add(jTAQuitText);

		final JLabel quittierungstextLabel = new JLabel();
		quittierungstextLabel.setBounds(205, 5, 108, 14);
		quittierungstextLabel.setText(res.getString("quittierungstext_"));
		add(quittierungstextLabel);

		emailLabel.setText("E-Mail:");
		emailLabel.setBounds(8, 196, 54, 14);
		add(emailLabel);

		label = new JLabel();
		label.setText(res.getString("intervall_fuer"));
		label.setBounds(205, 93, 91, 16);
		add(label);

		statusmeldungLabel = new JLabel();
		statusmeldungLabel.setText(res.getString("statusmeldung_"));
		statusmeldungLabel.setBounds(205, 116, 99, 16);
		add(statusmeldungLabel);

		// The arguments 0 and 30 match the range that label_1 shows next to the field.
		jTFDay = new RTIntField(0, 30);
		jTFDay.setBounds(328, 114, 39, 20);
		add(jTFDay);

		label_1 = new JLabel();
		label_1.setText("[0-30 " + res.getString("tage") + "]");
		label_1.setBounds(373, 116, 78, 16);
		add(label_1);

		smssendenUmLabel = new JLabel();
		smssendenUmLabel.setText(res.getString("sms_senden_um_"));
		smssendenUmLabel.setBounds(205, 141, 108, 20);
		add(smssendenUmLabel);

		selectHour = new SelectHour(true);
		selectHour.setBounds(328, 141, 67, 20);
		add(selectHour);

		jTASMSText = new RTTextArea(30);
		jTASMSText.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		jTASMSText.setBounds(205, 189, 159, 47);
		add(jTASMSText);

		statustextLabel = new JLabel();
		statustextLabel.setText(res.getString("statustext_"));
		statustextLabel.setBounds(205, 166, 91, 16);
		add(statustextLabel);
	}

	/**
	 * show the e-mail field only if the selection isn't the first entry
	 */
	public void checkEMail() {
		// Entry 0 hides the e-mail field and its label; any other entry shows both.
		if (comboBox.getSelected().intValue() == 0) {
			jTFEmail.setVisible(false);
			emailLabel.setVisible(false);
		}
		else {
			jTFEmail.setVisible(true);
			emailLabel.setVisible(true);
		}
	}

	/**
	 * store the values of the fields in the device's GSM modem
	 * 
	 * @return GSMModem
	 */
	public GSMModem getSequencerSMSTelephone() {
		GSMModem smsTel = device.getGSMModem();
		
		smsTel.setTelephone(0, jTFTelephone1.getText());
		smsTel.setTelephone(1, jTFTelephone2.getText());
		smsTel.setTelephone(2, jTFTelephone3.getText());
		smsTel.setTelephone(3, jTFTelephone4.getText());
		// Only the second combo entry stores the address; any other selection sets the e-mail to
		// null, so text left in the hidden field is dropped.
		if (comboBox.getSelectedIndex() == 1)
			smsTel.setEMail(jTFEmail.getText());
		else
			smsTel.setEMail(null);

		smsTel.setParaQuittung(jTAQuitText.getText());

		// The day interval is taken as an int from jTFDay and the hour from the hour selector.
		smsTel.setSmsDay(jTFDay.getInt());
		smsTel.setSmsHour(selectHour.getHour());

		smsTel.setSmsStatus(jTASMSText.getText());

		return smsTel;
	}
	
	public boolean hasChangend(){
		boolean ret = true;

		String newText = jTFTelephone1.getText() +  
				jTFTelephone2.getText() + 
				jTFTelephone3.getText() + 
				jTFTelephone4.getText() +
				jTFEmail.getText() +
				jTAQuitText.getText();

		// For example, changing only the send hour leaves this false, while editing any telephone
		// number makes it true.
		ret = ! oldText.equals(newText);
		
		return ret;
	}
}
