/*
 * Edits a device's modem connection: a checkbox turns the modem connection on, and a modem
 * selector, a phone number box, a phonebook button and an SMS checkbox are enabled only while it
 * is on. Callers load values through setModem, setTelephone and setActive, each of which also
 * resets the baseline that dataHasChanged compares against; save moves that baseline to the
 * current input. When built with a DeviceInputPanel, ticking the checkbox notifies that panel
 * through setActive(1).
 */
package torronex.Gui.Device;

import torronex.Gui.Common.MyCombobox;
import torronex.Gui.Common.SelectModem;
import torronex.Gui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class ModemPanel extends JPanel
{
	/** Ressourcen des Pakets. */
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.Res");

	private JButton telefonbuchButton;
	private SpringLayout springLayout;
	private MyCombobox jTFTelefon;
	private JLabel telefonLabel;
	private JCheckBox modemverbindungCheckBox;
	private SelectModem selectModem;
	private JLabel modemLabel;

	/**
	 * Passed to the SelectModem created in jbInit, so it must be set before jbInit runs, as both
	 * typed constructors do.
	 */
	int type = 0;

	MainFrame frame = null;
	DeviceInputPanel panel = null;

	boolean active = false;
	int deviceType = 0;

	/**
	 * The baseline for change detection: dataHasChanged reports a change when the current
	 * selection or text differs from these values.
	 */
	int oldModemIndex = -1;
	String oldTelephone = "";
	private JCheckBox cbSMS;

	/**
	 * Create the panel.
	 */
	public ModemPanel()
	{
		jbInit();
	}

	public ModemPanel(int type)
	{
		this.type = type;
		jbInit();

		// The phonebook button stays hidden when AddressData.list() holds no entries.
		if (AddressData.list().size() == 0)
		{
			telefonbuchButton.setVisible(false);
		}
	}

	public ModemPanel(MainFrame frame, DeviceInputPanel panel, int type)
	{
		this.frame = frame;
		this.panel = panel;
		this.type = type;

		// This constructor needs a non-null panel whose getDevice returns a device, or it throws
		// before any component exists.
		deviceType = panel.getDevice().getDeviceType();

		jbInit();

		if (AddressData.list().size() == 0)
		{
			telefonbuchButton.setVisible(false);
		}
	}

	private void jbInit()
	{
		setLayout(null);

		modemLabel = new JLabel();
		modemLabel.setBounds(10, 65, 140, 14);
		modemLabel.setText("Modem:");
		add(modemLabel);

		selectModem = new SelectModem(type);
		selectModem.setBounds(10, 85, 200, 24);
		add(selectModem);

		modemverbindungCheckBox = new JCheckBox();
		modemverbindungCheckBox.addActionListener(new ModemverbindungCheckBoxActionListener());
		modemverbindungCheckBox.setBounds(10, 10, 186, 22);
		modemverbindungCheckBox.setText(res.getString("modemverbindung"));
		add(modemverbindungCheckBox);

		telefonLabel = new JLabel();
		telefonLabel.setBounds(10, 115, 140, 14);
		telefonLabel.setText(res.getString("telefon_"));
		add(telefonLabel);

		jTFTelefon = new MyCombobox();
		jTFTelefon.setBounds(10, 135, 200, 24);
		add(jTFTelefon);

		telefonbuchButton = new JButton();
		telefonbuchButton.addActionListener(new TelefonbuchButtonActionListener());
		telefonbuchButton.setText(res.getString("telefonbuch"));
		telefonbuchButton.setBounds(10, 163, 200, 24);
		add(telefonbuchButton);
		
		// getCbSMS also assigns the cbSMS field, which check() uses directly, so this call must
		// come before any check().
		add(getCbSMS());
	}

	public String getTelephone()
	{
		// Reads the current text, whether typed in or copied from the phonebook.
		return jTFTelefon.getText();
	}

	public void setTelephone(String text)
	{
		jTFTelefon.setText(text);
		validate();
		// The baseline moves with the text, so a number set here does not count as a change.
		oldTelephone = text;
	}

	public Object getModem()
	{
		return selectModem.getSelected();
	}

	public void setModem(String s)
	{
		selectModem.select(s);
		// Taking the resulting index as the baseline means a selection set by code is not reported
		// as a user change.
		oldModemIndex = selectModem.getSelectedIndex();
	}

	public void setModem(Object sender)
	{
		if (sender != null)
		{
			selectModem.select(sender);
		} else if (selectModem.getItemCount() > 0)
		{
			// With null, the first entry is selected, if the list has one.
			selectModem.setSelectedIndex(0);
		}

		oldModemIndex = selectModem.getSelectedIndex();
	}

	public void setActive(boolean active)
	{
		modemverbindungCheckBox.setSelected(active);
		// check() reads the flag, so it has to be set before the call below.
		this.active = active;
		check();
	}

	public boolean dataHasChanged()
	{
		boolean ret = false;

		// While the modem connection is off, no change is ever reported. Otherwise, for example, a
		// baseline index of 2 with a current index of 3 gives true, and the phone text is compared
		// only if the index is unchanged.
		if (active)
		{
			if (oldModemIndex != selectModem.getSelectedIndex())
			{
				ret = true;
			} else if (notEq(oldTelephone, jTFTelefon.getText()))
			{
				ret = true;
			} 
		} 

		return ret;
	}

	public boolean notEq(String s1, String s2)
	{
		boolean ret = false;

		// Cases: null and null give false; null and "123" give true; "123" and null give true,
		// because equals returns false; "123" and "123" give false.
		if((s1 == null) && (s2 == null))
		{
			ret = false;
		}
		else if((s1 == null) && (s2 != null))
		{
			ret = true;
		}
		else if (!s1.equals(s2))
		{
			ret = true;
		}
		
		return ret;
	}
	
	public void check()
	{
		selectModem.setEnabled(active);
		// The phone box is made non-editable rather than disabled, while the other controls are
		// disabled.
		jTFTelefon.setEditable(active);
		telefonbuchButton.setEnabled(active);
		cbSMS.setEnabled(active);
	}

	private void telephone()
	{
		SelectAddressDialog dialog = new SelectAddressDialog(frame,
				res.getString("auswahl"), true);

		// The dialog is placed 100 and 20 pixels from this panel's position, at a size of 550 by
		// 500.
		dialog.setBounds(this.getX() + 100, this.getY() + 20, 550, 500);

		dialog.setVisible(true);

		// Only the text is changed here and the baseline is left alone, so a picked number counts
		// as a change in dataHasChanged until save is called.
		if (dialog.getAddressData() != null)
		{
			jTFTelefon.setText(dialog.getAddressData().getRufNummer());
			validate();
		}
	}

	/** Speichert die Änderungen der Eingaben. */
	public void save()
	{
		// The baseline is taken from the current input, so directly after this dataHasChanged
		// returns false.
		oldTelephone = jTFTelefon.getText();
		oldModemIndex = selectModem.getSelectedIndex();
		
		jTFTelefon.save();
	}

	private class TelefonbuchButtonActionListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			telephone();

		}
	}

	private class ModemverbindungCheckBoxActionListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Only panels built with a DeviceInputPanel react. The checkbox is forced back to
			// selected, so clicking it can switch the modem connection on but never off; without a
			// panel the checkbox toggles while active stays unchanged.
			if (panel != null)
			{
				panel.setActive(1);
				modemverbindungCheckBox.setSelected(true);

				active = true;
				check();
			}

		}
	}
	public void enableUseSMSConnection(boolean active)
	{
		getCbSMS().setVisible(active);
		// Hiding the SMS checkbox also clears it, so isUseSMSConnection then returns false;
		// showing it keeps the earlier selection.
		if (!active)
		{
			getCbSMS().setSelected(false);
		}
	}
	public void setUseSMSConnection(boolean smsConnection)
	{
		getCbSMS().setSelected(smsConnection);
	}
	public boolean isUseSMSConnection()
	{
		return getCbSMS().isSelected();
	}
	protected JCheckBox getCbSMS()
	{
		// Created on first use, in jbInit through add(getCbSMS()), and the same box is returned on
		// every later call.
		if (cbSMS == null)
		{
			cbSMS = new JCheckBox("SMS");
			cbSMS.setBounds(10, 35, 97, 23);
		}
		return cbSMS;
	}
}
