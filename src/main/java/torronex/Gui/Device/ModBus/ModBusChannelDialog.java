/*
 * A modal Swing dialog that collects a name, an address, a data type and a medium, and on confirm
 * asks the device to create a channel from them. Both constructors size the window and call
 * jbInit, which places every control on an absolute-layout panel. The "Übernehmen" button runs
 * save: it passes the text field, the integer field and the selected type to
 * device.createModBusChannel, sets the medium on the returned channel and closes the dialog. The
 * "Abbrechen" button only closes it.
 */
package torronex.Gui.Device.ModBus;

import torronex.Device.ModBus.ModBusChannel;
import torronex.Device.ModBus.ModBusDevice;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ModBusChannelDialog extends JDialog
{
	private javax.swing.JButton abbrechenButton;
	private javax.swing.JButton speichernButton;
	private SelectModbusType selectModbusType;
	private javax.swing.JLabel typeLabel;
	private javax.swing.JLabel addresseLabel;
	private RTIntField rtAddress;
	private javax.swing.JLabel max20ZeichenLabel;
	private MyTextField jTF;
	private javax.swing.JLabel nameLabel;
	private JPanel panel;
	/**
	 * Parent window given to the two-argument constructor; stays null with the no-argument
	 * constructor.
	 */
	JFrame frame = null;

	/**
	 * Device the new channel is created on; only the two-argument constructor sets it, and save
	 * needs it.
	 */
	ModBusDevice device = null;
	/**
	 * Channel produced by the last save; it stays null when the dialog is cancelled.
	 */
	ModBusChannel channel = null;

	private JLabel lblMedium;
	private SelectMyMedium selectMyMedium;

	/** konstruktor */
	public ModBusChannelDialog()
	{
		super();
		setBounds(100, 100, 390, 274);
		jbInit();
	}

	public ModBusChannelDialog(JFrame frame, ModBusDevice device)
	{
		super(frame);
		// Being modal, setVisible(true) blocks the caller until dispose runs, so
		// ModBusPanel.createChannel refreshes its table only after the dialog has closed.
		setModal(true);
		setBounds(100, 100, 500, 375);
		this.frame = frame;
		this.device = device;
		jbInit();
	}

	/** init objekte */
	private void jbInit()
	{
		System.currentTimeMillis();
		setTitle("Modbus Kanal");

		panel = new JPanel();
		// With a null layout each control appears only where its own setBounds puts it, so any new
		// control needs explicit bounds.
		panel.setLayout(null);
		getContentPane().add(panel, BorderLayout.CENTER);

		nameLabel = new javax.swing.JLabel();
		nameLabel.setText("Name:");
		nameLabel.setBounds(30, 21, 74, 16);
		panel.add(nameLabel);

		jTF = new MyTextField();
		jTF.setBounds(114, 19, 127, 20);
		panel.add(jTF);

		max20ZeichenLabel = new javax.swing.JLabel();
		max20ZeichenLabel.setText("[max. 20 Zeichen]");
		max20ZeichenLabel.setBounds(263, 21, 101, 16);
		panel.add(max20ZeichenLabel);

		rtAddress = new RTIntField();
		rtAddress.setBounds(114, 62, 66, 20);
		panel.add(rtAddress);

		addresseLabel = new javax.swing.JLabel();
		addresseLabel.setText("Addresse:");
		addresseLabel.setBounds(30, 64, 74, 16);
		panel.add(addresseLabel);

		typeLabel = new javax.swing.JLabel();
		typeLabel.setText("Type:");
		typeLabel.setBounds(30, 104, 74, 16);
		panel.add(typeLabel);

		selectModbusType = new SelectModbusType();
		selectModbusType.setBounds(114, 99, 147, 26);
		panel.add(selectModbusType);

		speichernButton = new javax.swing.JButton();
		speichernButton.addActionListener(new SpeichernButtonActionListener());
		speichernButton.setText("Übernehmen");
		speichernButton.setBounds(30, 184, 139, 26);
		panel.add(speichernButton);

		abbrechenButton = new javax.swing.JButton();
		abbrechenButton
				.addActionListener(new AbbrechenButtonActionListener());
		abbrechenButton.setText("Abbrechen");
		abbrechenButton.setBounds(203, 184, 131, 26);
		panel.add(abbrechenButton);
		// The medium label and combo come from lazy getters and are added last; their bounds are
		// set inside those getters.
		panel.add(getLblMedium());
		panel.add(getSelectMyMedium());
	}

	/* Handle ----------------------------------------- */
	private class SpeichernButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			save();
		}
	}

	private class AbbrechenButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			cancel();
		}
	}

	public void save()
	{
		// getSelected never returns nothing for a filled list: with no selection it picks the
		// first type, so a channel always gets a type.
		channel = device.createModBusChannel(jTF.getText(), rtAddress.getInt(),
				selectModbusType.getSelected());
		// The medium is applied to the channel returned by the device, after creation, because the
		// create call takes no medium.
		channel.setMyMedium(getSelectMyMedium().getMyMedium());
		// Closing the dialog here ends the modal wait in the caller, which then redraws its table.
		dispose();
	}

	public void cancel()
	{
		// No channel is created, so the channel field remains null.
		dispose();
	}

	private JLabel getLblMedium()
	{
		// Created once and reused, so jbInit and any later call get the same label.
		if (lblMedium == null) {
			lblMedium = new JLabel("Medium:");
			lblMedium.setBounds(30, 142, 74, 14);
		}
		return lblMedium;
	}

	private SelectMyMedium getSelectMyMedium()
	{
		// Lazy creation makes save read the same combo instance that jbInit placed on the panel.
		if (selectMyMedium == null) {
			selectMyMedium = new SelectMyMedium();
			selectMyMedium.setBounds(114, 136, 147, 26);
		}
		return selectMyMedium;
	}
}
