/*
 * Modal dialog that lets the user pick an M-Bus primary address, device type, value to log and
 * baud rate, and turns that choice into an MBusConfig. The constructor builds the controls and
 * then fills the channel box for the type selected at start. Each later type selection refills the
 * channel box through the item listener. Übernehmen runs end, which builds the config and disposes
 * the dialog. Abbrechen only disposes it, so getMBusConfig stays null.
 */
package torronex.Gui.Device.MSL2.MBusLog;

import torronex.Device.Common.MBusLog.MBusConfig;
import torronex.Gui.Device.MSL2.MSL2MBusLogPanel;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MBusLogDialog extends JDialog {
	
	private SelectMBusAddress cbAddress;
	private JLabel label_1;
	private JButton abbrechenButton;
	private JButton button;
	private SelectMBusBaud cbPeriod;
	private JLabel erfassungsperiodeLabel;
	private JLabel zuLoggenderWertLabel;
	private SelectMBusChannel cbChannel;
	private JLabel label;
	private SelectMBusType cbMBusType;
	private JPanel panel;
	
		
	MSL2MBusLogPanel msl2MBusLogPanel = null;
	MainFrame frame = null;
	/**
	 * Set only by end, so it remains null if the dialog is cancelled or closed any other way.
	 */
	MBusConfig mBusConfig = null;
	
	public MBusLogDialog(MainFrame frame, MSL2MBusLogPanel msl2MBusLogPanel) {
		super();
		this.setTitle("Auswahl");
		// Because the dialog is modal, a caller that makes it visible blocks until end or cancel
		// disposes it, and can read getMBusConfig afterwards.
		this.setModal(true);
		
		this.frame = frame;
		this.msl2MBusLogPanel = msl2MBusLogPanel;
		
		setBounds(100, 100, 500, 375);
		jbInit();
		
		// This call is needed here because the type box already holds its first entry before the
		// listener is attached. No selection event fires, so nothing else would fill the channel
		// box.
		changeMBusType();
	}

	private void jbInit() {
		panel = new JPanel();
		// There is no layout manager, so every control below is placed by its own setBounds pixel
		// rectangle.
		panel.setLayout(null);
		this.getContentPane().add(panel, BorderLayout.CENTER);
		{
			cbMBusType = new SelectMBusType();
			cbMBusType.addItemListener(new CbMBusTypeItemListener());
			cbMBusType.setBounds(58, 100, 180, 22);
			panel.add(cbMBusType);
		}
		{
			label = new JLabel();
			label.setText("MBus-Gerätetyp:");
			label.setBounds(58, 80, 180, 14);
			panel.add(label);
		}
		{
			cbChannel = new SelectMBusChannel();
			cbChannel.setBounds(58, 158, 180, 22);
			panel.add(cbChannel);
		}
		{
			zuLoggenderWertLabel = new JLabel();
			zuLoggenderWertLabel.setText("Zu loggender Wert:");
			zuLoggenderWertLabel.setBounds(58, 139, 180, 14);
			panel.add(zuLoggenderWertLabel);
		}
		{
			erfassungsperiodeLabel = new JLabel();
			erfassungsperiodeLabel.setText("Baudrate:");
			erfassungsperiodeLabel.setBounds(58, 200, 180, 14);
			panel.add(erfassungsperiodeLabel);
		}
		{
			cbPeriod = new SelectMBusBaud();
			cbPeriod.setBounds(58, 220, 180, 22);
			panel.add(cbPeriod);
		}
		{
			button = new JButton();
			button.addActionListener(new ButtonActionListener());
			button.setText("Übernehmen");
			button.setBounds(22, 262, 116, 23);
			panel.add(button);
		}
		{
			abbrechenButton = new JButton();
			abbrechenButton.addActionListener(new AbbrechenButtonActionListener());
			abbrechenButton.setText("Abbrechen");
			abbrechenButton.setBounds(161, 262, 116, 23);
			panel.add(abbrechenButton);
		}
		{
			label_1 = new JLabel();
			label_1.setText("Primäradresse:");
			label_1.setBounds(58, 34, 92, 14);
			panel.add(label_1);
		}
		{
			cbAddress = new SelectMBusAddress();
			cbAddress.setBounds(161, 30, 77, 22);
			panel.add(cbAddress);
		}
	}
	
	public void changeMBusType() {
		
		// Rebuilds the channel entries from the rows of the currently selected type, which
		// discards the previous channel choice.
		cbChannel.init(cbMBusType.getSelected());
		
	}
	
	public void end() {
		
		// Baud and address are unboxed here; each combo returns its first entry when nothing is
		// selected.
		mBusConfig = new MBusConfig(
				cbMBusType.getSelected(), cbChannel.getSelected()
				, cbPeriod.getSelected().intValue(), cbAddress.getSelected().intValue()
				);
		dispose();
	}
	
	public MBusConfig getMBusConfig() {
		return mBusConfig;
	}
	
	
	private class AbbrechenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			MBusLogDialog.this.dispose();
		}
	}
	
	private class ButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			end();
		}
	}
	
	private class CbMBusTypeItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			
			// Item listeners also receive a DESELECTED event for the old entry, so reacting only
			// to SELECTED refills the channel box once per change.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				changeMBusType();
			}
		}
	}
}
