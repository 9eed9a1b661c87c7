/*
 * Form for the GSM modem settings: four telephone numbers, an optional e-mail address,
 * acknowledgement and status texts, the status SMS interval and hour, the call interval and count,
 * two alert check boxes and an external analog query period. init loads the fields from
 * device.getGSMModem() and the device, and getSequencerSMSTelephone copies them back, which the
 * owning MSL3SMSPanel does before every write. The check boxes and the interval button store their
 * value in the model and call straight back into the owning panel to start a writer. jbInit must
 * run before init, because init fills the fields that jbInit creates.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.MSL3.GSMModem;
import torronex.Device.MSL3.MSL3Device;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.RTTextArea;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Common.SelectHour;
import torronex.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class MSL3SMSTelephonePanel extends JPanel {
	private JCheckBox smsActiveCheckBox;
	private MyTextField jTFCallCount;
	private JLabel anzahlAnrufeLabel;
	private JCheckBox aktivCheckBox;
	private JLabel minLabel;
	private RTIntField jTFCallInterval;
	private JLabel anrufintervallLabel;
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

	RTIntField rtExternAnalogPeriod = null;
	JLabel emailLabel = new JLabel();
	MSL3Device device = null;
	MSL3SMSPanel panel = null;
	/**
	 * Concatenated telephone, e-mail and acknowledgement text taken at the last init; hasChangend
	 * compares the current fields against it.
	 */
	String oldText = "";

	static ResourceBundle res = MSL3InputPanel.res;

	/**
	 * Order matters: the components are built, then filled from the model, then the e-mail
	 * visibility is set to match the selection chosen in init.
	 */
	public MSL3SMSTelephonePanel(MSL3SMSPanel panel, MSL3Device device) {
		this.device = device;
		this.panel = panel;
		jbInit();
		init();
		checkEMail();
	}

	public synchronized void init() {
		this.invalidate();
		GSMModem smsTel = device.getGSMModem();
		// The telephone array must hold at least four entries, read as indices 0 to 3.
		jTFTelephone1.setText(smsTel.getTelephone()[0]);
		jTFTelephone2.setText(smsTel.getTelephone()[1]);
		jTFTelephone3.setText(smsTel.getTelephone()[2]);
		jTFTelephone4.setText(smsTel.getTelephone()[3]);
		jTFCallCount.setText("" + smsTel.getCallCount());
		// A non-null address selects combo entry 1 and shows it; with null, both the combo
		// selection and the field text stay as they were.
		if (smsTel.getEMail()!=null){
			comboBox.setSelectedIndex(1);
			jTFEmail.setText(smsTel.getEMail());
		}
		jTAQuitText.setText(smsTel.getParaQuittung());
		// The snapshot is taken before the remaining fields are loaded, so only these six texts
		// count for hasChangend.
		oldText = jTFTelephone1.getText() + jTFTelephone2.getText() + jTFTelephone3.getText() + jTFTelephone4.getText() + jTFEmail.getText()
				+ jTAQuitText.getText();
		selectHour.select(smsTel.getSmsHour());
		jTFDay.setValue(smsTel.getSmsDay());
		jTASMSText.setText(smsTel.getSmsStatus());
		jTFCallInterval.setValue(smsTel.getNextCall());
		// automatic dialling is only offered for these device types
		if (Main.getType()!=Main.COMSERVER_EWE && Main.getType()!=Main.COMSERVER_CYNOX  && Main.getType() != Main.COMSERVER_DEFAULT && Main.getType()!=Main.COMSERVER_FO && Main.getType() != Main.COMSERVER_THI){
			// Deselecting before hiding means that checkCheckBoxes and writeActive treat automatic
			// dialling as off on these types.
			aktivCheckBox.setSelected(false);
			aktivCheckBox.setVisible(false);
			anrufintervallLabel.setVisible(false);
			jTFCallInterval.setVisible(false);
			anzahlAnrufeLabel.setVisible(false);
			jTFCallCount.setVisible(false);
			minLabel.setVisible(false);
		} else {
			aktivCheckBox.setSelected(smsTel.isAlertMessageActive());
		}
		// The period comes from the device itself, not from the modem object.
		this.rtExternAnalogPeriod.setValue(device.getExtAnalogAlertPeriod());
		this.smsActiveCheckBox.setSelected(smsTel.isAlertSMSActive());
		// If the model has both alert flags set, automatic dialling is kept and the SMS box is
		// cleared.
		checkCheckBoxes();

		validate();
	}
	
	/**
	 * Keeps at most one alert box selected, with automatic dialling taking precedence: when both
	 * are ticked, the SMS box is cleared.
	 */
	public void checkCheckBoxes(){
		if (aktivCheckBox.isSelected()) smsActiveCheckBox.setSelected(false);
		else if (smsActiveCheckBox.isSelected()) aktivCheckBox.setSelected(false);
	}

	/**
	 * Uses a null layout with fixed bounds; the owning panel sets the preferred size to 200x330.
	 */
	public void jbInit() {
		setLayout(null);
		JLabel telefon1Label = new JLabel();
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
		JLabel telefon2Label = new JLabel();
		telefon2Label.setBounds(8, 51, 159, 14);
		telefon2Label.setText(res.getString("telefon") + " 2:");
		add(telefon2Label);
		JLabel telefon3Label = new JLabel();
		telefon3Label.setBounds(8, 100, 159, 14);
		telefon3Label.setText(res.getString("telefon") + " 3:");
		add(telefon3Label);
		comboBox = new SelectEMail();
		comboBox.setBounds(8, 146, 159, 18);
		// Each selection change re-runs checkEMail, so the address field appears and disappears
		// with the combo.
		comboBox.addActionListener(new ActionListener() {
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
		JLabel quittierungstextLabel = new JLabel();
		quittierungstextLabel.setBounds(205, 5, 108, 14);
		quittierungstextLabel.setText(res.getString("quittierungstext_"));
		add(quittierungstextLabel);
		emailLabel.setText(res.getString("e_mail_"));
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
		// Constructed with bounds 0 and 30, matching the "[0-30 days]" label beside it.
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
		jTASMSText.setBounds(205, 193, 159, 47);
		add(jTASMSText);
		statustextLabel = new JLabel();
		statustextLabel.setText(res.getString("statustext_"));
		statustextLabel.setBounds(205, 170, 91, 16);
		add(statustextLabel);
		anrufintervallLabel = new JLabel();
		anrufintervallLabel.setText(res.getString("anrufintervall_"));
		anrufintervallLabel.setBounds(205, 285, 108, 16);
		add(anrufintervallLabel);
		// Constructed with bounds 0 and 65000, with a "min." label beside it.
		jTFCallInterval = new RTIntField(0, 65000);
		jTFCallInterval.setBounds(328, 283, 39, 20);
		add(jTFCallInterval);
		minLabel = new JLabel();
		minLabel.setText("min.");
		minLabel.setBounds(373, 285, 66, 16);
		add(minLabel);
		aktivCheckBox = new JCheckBox();
		aktivCheckBox.addActionListener(new AktivCheckBoxActionListener());
		aktivCheckBox.setText(res.getString("automatische_anwahl_aktiv"));
		aktivCheckBox.setBounds(410, 304, 179, 24);
		add(aktivCheckBox);
		anzahlAnrufeLabel = new JLabel();
		anzahlAnrufeLabel.setText(res.getString("anzahl_anrufe_"));
		anzahlAnrufeLabel.setBounds(205, 308, 108, 16);
		add(anzahlAnrufeLabel);
		jTFCallCount = new MyTextField();
		// Read-only; the call count is loaded in init but never copied back to the model.
		jTFCallCount.setEditable(false);
		jTFCallCount.setBounds(328, 306, 39, 20);
		add(jTFCallCount);
		
		smsActiveCheckBox = new JCheckBox();
		smsActiveCheckBox.setActionCommand("Stoerungs SMS senden");
		smsActiveCheckBox.addActionListener(new SmsActiveCheckBoxActionListener());
		
		smsActiveCheckBox.setText(res.getString("stoerung_per_sms_senden"));
		smsActiveCheckBox.setBounds(410, 214, 191, 24);
		add(smsActiveCheckBox);
		
		JLabel lblIntervallFr = new JLabel(res.getString("intervall_fuer_analogabfrage_"));
		lblIntervallFr.setBounds(398, 5, 135, 47);
		add(lblIntervallFr);
		
		rtExternAnalogPeriod = new RTIntField();
		rtExternAnalogPeriod.setBounds(543, 25, 46, 20);
		add(rtExternAnalogPeriod);
		
		JLabel lblSek = new JLabel(res.getString("sek_"));
		lblSek.setBounds(599, 28, 46, 14);
		add(lblSek);
		
		JButton bSetExternalAnalogPeriod = new JButton(res.getString("intervall_setzen"));
		// The button stores the entered period on the device and starts its writer right away,
		// independent of the main write button.
		bSetExternalAnalogPeriod.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				writeExtAnalogAlertActive();
			}
		});
		bSetExternalAnalogPeriod.setBounds(398, 59, 191, 23);
		add(bSetExternalAnalogPeriod);
	}
	
	/**
	 * Selection 0 hides the address field and its label; any other selection shows them.
	 */
	public void checkEMail(){
		if (comboBox.getSelected()==0){
			jTFEmail.setVisible(false);
			emailLabel.setVisible(false);
		} else {
			jTFEmail.setVisible(true);
			emailLabel.setVisible(true);			
		}
	}

	/**
	 * Fills and returns the device's own modem object; the address is stored only when combo index
	 * 1 is selected, otherwise null, which init reads as no address. The alert flags, the call
	 * count and the analog period are not copied here.
	 */
	public GSMModem getSequencerSMSTelephone() {
		GSMModem smsTel = device.getGSMModem();
		smsTel.setTelephone(0, jTFTelephone1.getText());
		smsTel.setTelephone(1, jTFTelephone2.getText());
		smsTel.setTelephone(2, jTFTelephone3.getText());
		smsTel.setTelephone(3, jTFTelephone4.getText());
		if (comboBox.getSelectedIndex()==1)
			smsTel.setEMail(jTFEmail.getText());
		else smsTel.setEMail(null);
		smsTel.setParaQuittung(jTAQuitText.getText());
		smsTel.setSmsDay(jTFDay.getInt());
		smsTel.setSmsHour(selectHour.getHour());
		smsTel.setSmsStatus(jTASMSText.getText());
		smsTel.setNextCall(jTFCallInterval.getInt());
		return smsTel;
	}

	/**
	 * True when any of the six snapshot texts differ from the values taken at the last init.
	 */
	public boolean hasChangend() {
		boolean ret = true;
		String newText = jTFTelephone1.getText() + jTFTelephone2.getText() + jTFTelephone3.getText() + jTFTelephone4.getText() + jTFEmail.getText()
				+ jTAQuitText.getText();
		ret = !oldText.equals(newText);
		return ret;
	}
	
	
	/**
	 * Both flags are stored before panel.writeActive, which also calls save(), so the active
	 * writer starts with the complete current form.
	 */
	public void writeActive() {
		device.getGSMModem().setAlertMessageActive(aktivCheckBox.isSelected());
		device.getGSMModem().setAlertSMSActive(smsActiveCheckBox.isSelected());
		this.panel.writeActive();
	}
	
	/**
	 * getInt's result goes straight to the device; panel.writeExtAnalogPeriod then saves the form
	 * and starts the period writer.
	 */
	public void writeExtAnalogAlertActive(){
		device.setExtAnalogAlertPeriod(rtExternAnalogPeriod.getInt());
		panel.writeExtAnalogPeriod();
	}
	
	
	/**
	 * Example: with SMS alerts on, ticking automatic dialling clears the SMS box first, so
	 * writeActive sends dialling true and SMS false; unticking dialling leaves the SMS box
	 * unchanged.
	 */
	private class AktivCheckBoxActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			if (smsActiveCheckBox.isSelected()) smsActiveCheckBox.setSelected(false);
			writeActive();
		}
	}
	
	
	private class SmsActiveCheckBoxActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			// The mirror case of the dialling box: ticking SMS alerts clears dialling before the
			// flags are written.
			if (aktivCheckBox.isSelected()) aktivCheckBox.setSelected(false);
			writeActive();
		}
	}
}
