/*
 * Panel that edits the SMS alert for one analog channel of an MSL2Device: the message text, the
 * delays for an alarm coming and going, and the lower and upper limits, shown beside a read-only
 * current value. The constructor lays out the fields and then calls init, which loads the
 * SMSDataAnalog for smsIndex from the device and fills them. getSMSData copies the editable fields
 * back into that same object and returns it, so init must run first. When the record is not valid,
 * the fields are locked and the limits show inaktiv.
 */
package torronex.Gui.Device.MSL2.SMS;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.SMSData;
import torronex.Device.MSL2.SMSDataAnalog;
import torronex.Gui.Common.MyTextArea;
import torronex.Gui.Common.RTDoubleField;
import torronex.Gui.Common.RTIntField;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class SMSAnalogPanel extends JPanel implements ISMSData {
	
	private JLabel unitLabelAktuellerWert;
	private JLabel sekLabel_1;
	private JLabel sekLabel;
	private JLabel unitLabelMax;
	private JLabel unitLabelMin;
	private RTDoubleField jTFAktuellerWert;
	private JLabel aktuellerWertLabel;
	private RTDoubleField jTFObererGrenzwert;
	private JLabel grenzwertMaxLabel;
	private RTDoubleField jTFUntererGrenzwert;
	private JLabel untererGrenzwertLabel;
	private RTIntField jTFGehend;
	private JLabel gehendLabel;
	private RTIntField jTFKommend;
	private JLabel kommendLabel;
	private JLabel label;
	private MyTextArea jTA_SMSText;
	private JLabel smstextLabel;
	
	MSL2Device device = null;
	
	/**
	 * Index of the SMS record on the device; the same value minus 4 also looks up the analog
	 * channel type.
	 */
	int smsIndex = 0;
	
	SMSDataAnalog smsData = null;

	public SMSAnalogPanel(MSL2Device device, int smsIndex) {
		super();
		
		this.device = device;
		this.smsIndex = smsIndex;
		
		jbInit();
		init();
	}
	
	public void init() {
		
		smsData = device.getSMSDataAnalog(smsIndex);
		// no type stored yet: take it from the analog configuration
		if (smsData.getType() == 0) {
			// The analog configuration is addressed by smsIndex minus 4, so SMS index 4 reads
			// analog type 0 and index 5 reads analog type 1.
			smsData.setType(device.getMSL2Config().getAnalogType(smsIndex - 4));
		}
		
		jTA_SMSText.setText(smsData.getSMSText());
		jTFKommend.setValue(smsData.getHysterese_kommend());
		jTFGehend.setValue(smsData.getHysterese_gehend());
		// Limits and units are filled only for a valid record; otherwise the else branch makes
		// every editable field read-only.
		if (smsData.isValid()) {
			jTFUntererGrenzwert.setValue(smsData.getUntererGrenzwertCorrected());
			jTFObererGrenzwert.setValue(smsData.getObererGrenzwertCorrected());
			unitLabelMin.setText(smsData.getUnit());
			unitLabelMax.setText(smsData.getUnit());
		} else {
			jTA_SMSText.setEditable(false);
			jTFKommend.setEditable(false);
			jTFGehend.setEditable(false);
			// In this branch the limit fields get text instead of a number, while the current
			// value below is still filled in.
			jTFUntererGrenzwert.setText("inaktiv");
			jTFObererGrenzwert.setText("inaktiv");
			jTFUntererGrenzwert.setEditable(false);
			jTFObererGrenzwert.setEditable(false);
			unitLabelMin.setText("");
			unitLabelMax.setText("");
		}
		// The current value is shown for valid and invalid records alike.
		jTFAktuellerWert.setValue(smsData.getAktuellerWertCorrected());
		unitLabelAktuellerWert.setText(smsData.getUnit());

	}

	private void jbInit() {
		// Absolute layout: each control's setBounds rectangle fixes its position and size.
		this.setLayout(null);
		{
			smstextLabel = new JLabel();
			smstextLabel.setText("SMS-Text:");
			smstextLabel.setBounds(10, 10, 136, 14);
			add(smstextLabel);
		}
		{
			jTA_SMSText = new MyTextArea();
			jTA_SMSText.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			jTA_SMSText.setBounds(10, 30, 202, 22);
			add(jTA_SMSText);
		}
		{
			label = new JLabel();
			label.setText("Verzögerung:");
			label.setBounds(10, 188, 123, 14);
			add(label);
		}
		{
			kommendLabel = new JLabel();
			kommendLabel.setText("kommend:");
			kommendLabel.setBounds(10, 208, 70, 14);
			add(kommendLabel);
		}
		{
			jTFKommend = new RTIntField();
			jTFKommend.setBounds(103, 205, 79, 20);
			add(jTFKommend);
		}
		{
			gehendLabel = new JLabel();
			gehendLabel.setText("gehend:");
			gehendLabel.setBounds(10, 234, 54, 14);
			add(gehendLabel);
		}
		{
			jTFGehend = new RTIntField();
			jTFGehend.setBounds(103, 231, 79, 20);
			add(jTFGehend);
		}
		{
			untererGrenzwertLabel = new JLabel();
			untererGrenzwertLabel.setText("Grenzwert Min:");
			untererGrenzwertLabel.setBounds(10, 87, 92, 14);
			add(untererGrenzwertLabel);
		}
		{
			jTFUntererGrenzwert = new RTDoubleField();
			jTFUntererGrenzwert.setBounds(144, 84, 54, 20);
			add(jTFUntererGrenzwert);
		}
		{
			grenzwertMaxLabel = new JLabel();
			grenzwertMaxLabel.setText("Grenzwert Max:");
			grenzwertMaxLabel.setBounds(10, 117, 92, 14);
			add(grenzwertMaxLabel);
		}
		{
			jTFObererGrenzwert = new RTDoubleField();
			jTFObererGrenzwert.setBounds(144, 110, 54, 20);
			add(jTFObererGrenzwert);
		}
		{
			aktuellerWertLabel = new JLabel();
			aktuellerWertLabel.setText("Aktueller Wert:");
			aktuellerWertLabel.setBounds(10, 140, 123, 14);
			add(aktuellerWertLabel);
		}
		{
			jTFAktuellerWert = new RTDoubleField();
			// Display only; getSMSData never reads this field back.
			jTFAktuellerWert.setEditable(false);
			jTFAktuellerWert.setBounds(144, 137, 54, 20);
			add(jTFAktuellerWert);
		}
		{
			unitLabelMin = new JLabel();
			// Placeholder text that init replaces with the record's unit, or with an empty string
			// for an invalid record.
			unitLabelMin.setText("Sec.");
			unitLabelMin.setBounds(205, 87, 42, 14);
			add(unitLabelMin);
		}
		{
			unitLabelMax = new JLabel();
			unitLabelMax.setText("Sec.");
			unitLabelMax.setBounds(204, 117, 54, 14);
			add(unitLabelMax);
		}
		{
			sekLabel = new JLabel();
			sekLabel.setText("Sek.");
			sekLabel.setBounds(188, 208, 54, 14);
			add(sekLabel);
		}
		{
			sekLabel_1 = new JLabel();
			sekLabel_1.setText("Sek.");
			sekLabel_1.setBounds(188, 234, 54, 14);
			add(sekLabel_1);
		}
		{
			unitLabelAktuellerWert = new JLabel();
			unitLabelAktuellerWert.setText("Sec.");
			unitLabelAktuellerWert.setBounds(205, 140, 54, 14);
			add(unitLabelAktuellerWert);
		}
	}
	
	public SMSData getSMSData() {
		// Only the text, both delays and both limits are written back; the type and the current
		// value stay as init loaded them.
		smsData.setSMSText(jTA_SMSText.getText());
		smsData.setHysterese_kommend(jTFKommend.getInt());
		smsData.setHysterese_gehend(jTFGehend.getInt());
		smsData.setUntererGrenzwertCorrected(jTFUntererGrenzwert.getDouble());
		smsData.setObererGrenzwertCorrected(jTFObererGrenzwert.getDouble());
		
		return smsData;
	}
}
