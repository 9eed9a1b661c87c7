/*
 * Panel that edits the SMS alert for one digital input of an MSL2Device. It covers the normal and
 * line-break message texts, NO or NC mode, and the come and go delays. Two radio panels show the
 * current state and the line-break state. The constructor builds the layout, fills the mode box
 * and then calls init, which loads the SMSDataInput for smsIndex from the device. getSMSData
 * writes the texts, mode and delays back into that loaded object and returns it.
 */
package torronex.Gui.Device.MSL2.SMS;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.SMSData;
import torronex.Device.MSL2.SMSDataInput;
import torronex.Gui.Common.MyTextArea;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.MSL2.RadioPanel;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class SMSInputPanel extends JPanel implements ISMSData {
	
	private RadioPanel radioPanelLeitungsbruch;
	private RadioPanel radioPanelZustand;
	private JLabel secLabel_1;
	private JLabel secLabel;
	private JLabel zustandLeitungsbruchLabel;
	private JLabel zustandLabel;
	private RTIntField jTFGehend;
	private JLabel gehendLabel;
	private RTIntField jTFKommend;
	private JLabel kommendLabel;
	private JLabel label;
	private JComboBox cbModus;
	private JLabel modusLabel;
	private MyTextArea jTA_Leitungsbruch;
	private JLabel smstextLeitungsbruchLabel;
	private MyTextArea jTA_SMSText;
	private JLabel smstextLabel;
	
	MSL2Device device = null;
	
	int smsIndex = 0;
	
	SMSDataInput smsData = null;
	
	public SMSInputPanel(MSL2Device device, int smsIndex) {
		super();
		
		this.device = device;
		this.smsIndex = smsIndex;
		
		jbInit();
		// This must run before init, which selects the mode by index; on an empty box that
		// selection would be out of range and setSelectedIndex would throw.
		initCPModus();
		init();

	}
	
	public void initCPModus() {
		
		// The item order is the mode encoding: index 0 is NO and index 1 is NC, matching what
		// getModus and setModus store.
		cbModus.addItem("NO");
		cbModus.addItem("NC");
		
	}
	
	public void init() {
		
		smsData = device.getSMSDataInput(smsIndex);
		// Calling invalidate before the updates and validate after them makes the container lay
		// itself out again once all values are set.
		this.invalidate();
		
		jTA_SMSText.setText(smsData.getSMSText());
		jTA_Leitungsbruch.setText(smsData.getLeitungsBruchText());
		// Valid stored modes are 0 and 1; -1 clears the selection, and any other value makes
		// setSelectedIndex throw.
		cbModus.setSelectedIndex(smsData.getModus());
		jTFKommend.setValue(smsData.getHysterese_kommend());
		jTFGehend.setValue(smsData.getHysterese_gehend());
		// The two radio panels only display states; getSMSData does not read them back.
		radioPanelZustand.setValue(smsData.getAktuellerZustand());
		
		radioPanelLeitungsbruch.setValue(smsData.getAktuellerZustandLeitungsbruch());
		
		this.validate();
	}

	private void jbInit() {
		// Absolute layout, so each control is placed only by its setBounds rectangle.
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
			smstextLeitungsbruchLabel = new JLabel();
			smstextLeitungsbruchLabel.setText("SMS-Text bei Leitungsbruch");
			smstextLeitungsbruchLabel.setBounds(10, 58, 202, 14);
			add(smstextLeitungsbruchLabel);
		}
		{
			jTA_Leitungsbruch = new MyTextArea();
			jTA_Leitungsbruch.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			jTA_Leitungsbruch.setBounds(10, 78, 202, 22);
			add(jTA_Leitungsbruch);
		}
		{
			modusLabel = new JLabel();
			modusLabel.setText("Modus");
			modusLabel.setBounds(10, 119, 54, 14);
			add(modusLabel);
		}
		{
			cbModus = new JComboBox();
			cbModus.setBounds(103, 116, 80, 20);
			add(cbModus);
		}
		{
			label = new JLabel();
			label.setText("Verzögerung:");
			label.setBounds(10, 142, 123, 14);
			add(label);
		}
		{
			kommendLabel = new JLabel();
			kommendLabel.setText("kommend:");
			kommendLabel.setBounds(10, 162, 70, 14);
			add(kommendLabel);
		}
		{
			jTFKommend = new RTIntField();
			jTFKommend.setBounds(103, 159, 79, 20);
			add(jTFKommend);
		}
		{
			gehendLabel = new JLabel();
			gehendLabel.setText("gehend:");
			gehendLabel.setBounds(10, 188, 54, 14);
			add(gehendLabel);
		}
		{
			jTFGehend = new RTIntField();
			jTFGehend.setBounds(103, 185, 79, 20);
			add(jTFGehend);
		}
		{
			zustandLabel = new JLabel();
			zustandLabel.setText("Zustand:");
			zustandLabel.setBounds(10, 230, 54, 14);
			add(zustandLabel);
		}
		{
			zustandLeitungsbruchLabel = new JLabel();
			zustandLeitungsbruchLabel.setText("Zustand Leitungsbruch:");
			zustandLeitungsbruchLabel.setBounds(10, 265, 136, 14);
			add(zustandLeitungsbruchLabel);
		}
		{
			secLabel = new JLabel();
			secLabel.setText("Sec.");
			secLabel.setBounds(190, 162, 54, 14);
			add(secLabel);
		}
		{
			secLabel_1 = new JLabel();
			secLabel_1.setText("Sec.");
			secLabel_1.setBounds(190, 188, 54, 14);
			add(secLabel_1);
		}
		{
			radioPanelZustand = new RadioPanel(smsIndex);
			radioPanelZustand.setBounds(146, 211, 156, 42);
			add(radioPanelZustand);
		}
		{
			radioPanelLeitungsbruch = new RadioPanel(smsIndex);
			radioPanelLeitungsbruch.setBounds(146, 257, 156, 48);
			add(radioPanelLeitungsbruch);
		}
	}
	
	public SMSData getSMSData() {
		
		smsData.setSMSText(jTA_SMSText.getText());
		smsData.setLeitungsBruchText(jTA_Leitungsbruch.getText());
		// Saves the selected index, which is -1 when nothing is selected.
		smsData.setModus(cbModus.getSelectedIndex());
		smsData.setHysterese_kommend(jTFKommend.getInt());
		smsData.setHysterese_gehend(jTFGehend.getInt());
		
		return smsData;
	}
}
