/*
 * Edits one M-Bus device of an MSL3 in a Swing panel made of absolutely positioned header fields
 * above a channel table. The constructor builds the widgets, then init copies the device's name,
 * baud, address, period, manufacturer, serial number, status and flags into them and installs a
 * new channel table model. save copies the editable fields back into the device. changeAddress and
 * changeBaud both call save, stage a new address or baud on the device, and hand the write to the
 * parent change interface.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3MBusDevice;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.SelectBaud;
import torronex.Gui.MainFrame;
import torronex.Tools.Toolbox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class MSL3MBusSubPanel extends JPanel {
	private JLabel lManufactor;
	private JLabel herstellerLabel;
	private JButton jBChangeBaud;
	private JButton jBChangeAddress;
	private SelectBaud selectBaudNew;
	private JLabel baudLabel_1;
	private RTIntField jTFAddressNew;
	private JLabel adresseLabel_1;
	private JLabel auslesezyklusLabel;
	private SelectPeriod selectPeriod;
	private RTIntField jTFAddress;
	private JLabel adresseLabel;
	private JLabel baudLabel;
	private SelectBaud selectBaud;
	private MyTextField jTFName;
	private JLabel nameLabel;
	/**
	 * Created once in jbInit; init replaces its model on every call.
	 */
	private MBusChannelTable table = null;
	private MBusChannelTableModel model = null;
	private JScrollPane scrollPane;
	private JPanel panel_1;
	MainFrame frame = null;
	MBusChangeInterface panel = null;
	MSL3Device device = null;
	MSL3MBusDevice mBusDevice = null;
	/**
	 * Position of this sub-panel in the parent, passed back with the new title when the name field
	 * loses focus.
	 */
	int index = 0;
	static ResourceBundle res = MSL3InputPanel.res;
	private JLabel lblId;
	private JLabel lID;
	private JLabel lblNewLabel;
	private JLabel lStatus;
	private JCheckBox cbUseOffset;
	private JCheckBox cbAllowNegativeValue;
	
	/**
	 * Create the panel.
	 */
	public MSL3MBusSubPanel(MainFrame frame, MBusChangeInterface panel, MSL3Device device, MSL3MBusDevice mBusDevice, int index) {
		this.index = index;
		this.frame = frame;
		this.panel = panel;
		this.device = device;
		this.mBusDevice = mBusDevice;
		
		// jbInit has to run first, because init writes into the fields it creates and would hit
		// null references otherwise.
		jbInit();
		
		init();
	}

	
	public synchronized void init() {
		
		jTFName.setText(Toolbox.nvl(mBusDevice.getName()));
		selectBaud.select(mBusDevice.getBaud());
		jTFAddress.setValue(mBusDevice.getAddress());
		
		selectPeriod.select(mBusDevice.getPeriod());
		
		// Each call builds a new model over the current device and replaces the previous one, so
		// calling init again redisplays the device's data.
		model = new MBusChannelTableModel(this, mBusDevice);
		table.setModel(model);
		table.initColumnSizes();

		lManufactor.setText(mBusDevice.getManufactor());
		this.getLID().setText(""+mBusDevice.getSerialNr());
		this.getLStatus().setText(""+mBusDevice.getStatus());
		this.getCbUseOffset().setSelected(mBusDevice.isUseOffset());
		this.getCbAllowNegativeValue().setSelected(mBusDevice.getAllowNegativeValue());
	}

	
	
	public void reloadTable() {
		// Before init has installed a model, this does nothing.
		if (model != null) {
			// The refresh is queued on the Swing event dispatch thread, so callers on a background
			// thread can use this.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					model.fireTableDataChanged();
				}
			});
		}
	}
	
	
	private void jbInit() {
		setLayout(new BorderLayout());

		panel_1 = new JPanel();
		// BorderLayout's NORTH slot ignores the width of 0 and stretches the panel across. The
		// height of 120 matters because the null layout below gives panel_1 no size of its own.
		panel_1.setPreferredSize(new Dimension(0, 120));
		panel_1.setLayout(null);
		add(panel_1, BorderLayout.NORTH);
		nameLabel = new JLabel();
		nameLabel.setText("Name:");
		nameLabel.setBounds(10, 10, 66, 16);
		panel_1.add(nameLabel);
		jTFName = new MyTextField();
		jTFName.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent event) {
				// The device itself gets the name only when save runs.
				panel.setSubPanelTitle(index, jTFName.getText());
			}
		});
		jTFName.setBounds(106, 8, 104, 20);
		panel_1.add(jTFName);
		selectBaud = new SelectBaud();
		selectBaud.setBounds(312, 37, 70, 25);
		panel_1.add(selectBaud);
		baudLabel = new JLabel();
		baudLabel.setText("Baud:");
		baudLabel.setBounds(239, 41, 56, 16);
		panel_1.add(baudLabel);
		adresseLabel = new JLabel();
		adresseLabel.setText(res.getString("adresse_"));
		adresseLabel.setBounds(239, 10, 66, 16);
		panel_1.add(adresseLabel);
		jTFAddress = new RTIntField();
		jTFAddress.setBounds(311, 8, 38, 20);
		panel_1.add(jTFAddress);
		selectPeriod = new SelectPeriod();
		selectPeriod.setBounds(106, 37, 104, 25);
		panel_1.add(selectPeriod);
		auslesezyklusLabel = new JLabel();
		auslesezyklusLabel.setText(res.getString("auslesezyklus_"));
		auslesezyklusLabel.setBounds(10, 41, 93, 16);
		panel_1.add(auslesezyklusLabel);
		adresseLabel_1 = new JLabel();
		adresseLabel_1.setText(res.getString("neue_Adresse_"));
		adresseLabel_1.setBounds(405, 10, 104, 16);
		panel_1.add(adresseLabel_1);
		jTFAddressNew = new RTIntField();
		jTFAddressNew.setBounds(517, 8, 38, 20);
		panel_1.add(jTFAddressNew);
		baudLabel_1 = new JLabel();
		baudLabel_1.setText(res.getString("neue_baudrate_"));
		baudLabel_1.setBounds(405, 56, 104, 16);
		panel_1.add(baudLabel_1);
		selectBaudNew = new SelectBaud();
		selectBaudNew.setBounds(517, 52, 87, 25);
		panel_1.add(selectBaudNew);
		jBChangeAddress = new JButton();
		jBChangeAddress.addActionListener(new JBChangeAddressActionListener());
		jBChangeAddress.setText(res.getString("aendern"));
		jBChangeAddress.setBounds(617, 5, 93, 26);
		panel_1.add(jBChangeAddress);
		jBChangeBaud = new JButton();
		jBChangeBaud.addActionListener(new JBChangeBaudActionListener());
		jBChangeBaud.setText(res.getString("aendern"));
		jBChangeBaud.setBounds(617, 51, 93, 26);
		panel_1.add(jBChangeBaud);
		herstellerLabel = new JLabel();
		herstellerLabel.setText(res.getString("hersteller_"));
		herstellerLabel.setBounds(10, 73, 66, 16);
		panel_1.add(herstellerLabel);
		lManufactor = new JLabel();
		lManufactor.setText(""); //$NON-NLS-1$
		lManufactor.setBounds(106, 73, 66, 16);
		panel_1.add(lManufactor);
		
		// These lazily created labels and checkboxes are added only here; init later reaches the
		// same instances through the getters.
		panel_1.add(getLblId());
		panel_1.add(getLID());
		
		panel_1.add(getLblNewLabel());
		
		panel_1.add(getLStatus());
		
		panel_1.add(getCbUseOffset());
		
		panel_1.add(getCbAllowNegativeValue());
		
		scrollPane = new JScrollPane();
		add(scrollPane, BorderLayout.CENTER);
		
		table = new MBusChannelTable(true);
		scrollPane.setViewportView(table);
	}

	public void setAddress(int address) {
		jTFAddress.invalidate();
		jTFAddress.setValue(address);
		jTFAddress.validate();
	}
	
	private class JBChangeAddressActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			changeAddress();
		}
	}

	private class JBChangeBaudActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			changeBaud();
		}
	}
	
	
	/**
	 * Stores all edited fields first. It then stages the address from the new-address field and
	 * keeps the just-saved baud, so the staged pair differs only in address.
	 */
	public void changeAddress() {
		save();
		mBusDevice.setAddressNew(jTFAddressNew.getInt());
		mBusDevice.setBaudNew(mBusDevice.getBaud());
		
		panel.writeChangeAddress();
	}

	/**
	 * This mirrors changeAddress: it stages the baud from the new-baud selector and keeps the
	 * just-saved address as the new address.
	 */
	public void changeBaud() {
		save();
		mBusDevice.setBaudNew(selectBaudNew.getSelected());
		mBusDevice.setAddressNew(mBusDevice.getAddress());
		panel.writeChangeAddress();
	}
	
	public MSL3MBusDevice getMSL3MBusDevice() {
		return mBusDevice;
	}
	
	/**
	 * Parity is always set to 'E', whatever the device held before. The new-address and new-baud
	 * fields are not read here.
	 */
	public void save() {
		mBusDevice.setAddress(jTFAddress.getInt());
		mBusDevice.setBaud(selectBaud.getSelected());
		mBusDevice.setName(jTFName.getText());
		mBusDevice.setPeriod(selectPeriod.getSelected());
		mBusDevice.setParity('E');
		mBusDevice.setUseOffset(this.getCbUseOffset().isSelected());
		try {
			// The setter runs only when the checkbox differs from the stored value. An exception
			// from it is printed and swallowed, and the fields already set above stay in place.
			if (this.getCbAllowNegativeValue().isSelected()!=mBusDevice.getAllowNegativeValue()) {
				mBusDevice.setAllowNegativeValue(this.getCbAllowNegativeValue().isSelected());
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Like the other lazy getters, this creates the component on the first call and returns that
	 * same instance afterwards.
	 */
	private JLabel getLblId() {
		if (lblId == null) {
			lblId = new JLabel("ID:");
			lblId.setBounds(239, 74, 46, 14);
		}
		return lblId;
	}
	private JLabel getLID() {
		if (lID == null) {
			lID = new JLabel("");
			lID.setBounds(312, 74, 87, 14);
		}
		return lID;
	}
	protected JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel("Status:");
			lblNewLabel.setBounds(10, 95, 46, 14);
		}
		return lblNewLabel;
	}
	protected JLabel getLStatus() {
		if (lStatus == null) {
			lStatus = new JLabel("0");
			lStatus.setBounds(106, 95, 46, 14);
		}
		return lStatus;
	}
	
	public String toString() {
		// For example, name "Meter", address 5 and serial number 123 give "Meter [5] ID:123"; a
		// null name is printed as null.
		return this.mBusDevice.getName()+" ["+this.mBusDevice.getAddress()+"] ID:"+this.mBusDevice.getSerialNr();
	}
	protected JCheckBox getCbUseOffset() {
		if (cbUseOffset == null) {
			cbUseOffset = new JCheckBox("Offsetadressierung (Firmware abhängig)");
			cbUseOffset.setBounds(405, 91, 292, 23);
		}
		return cbUseOffset;
	}
	protected JCheckBox getCbAllowNegativeValue() {
		if (cbAllowNegativeValue == null) {
			cbAllowNegativeValue = new JCheckBox("Negative Zählerstände erlauben");
			cbAllowNegativeValue.setBounds(712, 91, 255, 23);
		}
		return cbAllowNegativeValue;
	}
}
