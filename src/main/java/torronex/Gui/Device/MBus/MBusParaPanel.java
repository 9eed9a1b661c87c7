/*
 * Swing panel for reading and writing M-Bus device parameters: device time, secondary address,
 * custom string, primary address and the MSL3 and logging flags. initComponents builds the layout
 * with jbInit, fills the fields from the device with init, and then registers the panel as a
 * change listener. Each button handler follows the same steps. It registers the panel as write,
 * change and error listener on the device, wraps the device in a reader or writer, passes that to
 * BasicReader.startReader, and calls panel.setInActive. When the device reports back, dataChanged
 * either notifies the address listener or reloads the fields, and then reactivates panel.
 */
package torronex.Gui.Device.MBus;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.MBus.MBusHeader;
import torronex.Device.MBus.MBusDevice;
import torronex.Device.MBus.Reader.MBusInitReader;
import torronex.Device.MBus.Reader.MBusReader;
import torronex.Device.MBus.Writer.MBusCustomStringWriter;
import torronex.Device.MBus.Writer.MBusDateWriter;
import torronex.Device.MBus.Writer.MBusPrimaryAddressWriter;
import torronex.Device.MBus.Writer.MBusSecAddressWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.IDeviceAddressChange;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import torronex.Device.Common.BitTool;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DateFormatter;

/**
 * One instance receives the device's messages, errors, data changes and address changes, so every
 * handler can pass this for each role.
 */
public class MBusParaPanel extends DeviceSubPanel implements ErrorListener, WriteListener,
		DataChangeListener, IDeviceAddressChange {

	private JInfoPanel infoPanel;

	private static final long serialVersionUID = 9020095845670888524L;

	/**
	 * Supplies the localized label and panel-name texts, keyed by the strings used in jbInit and
	 * getPanelName.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MBus.Res");

	/**
	 * Stays null until jbInit creates it, which is why changeDeviceAddress checks for null.
	 */
	RTIntField ftPrimaryAddress = null;

	MainFrame frame = null;

	MBusDevice device = null;

	ArrayList<MBusHeader> list = new ArrayList<MBusHeader>();

	BorderLayout borderLayout3 = new BorderLayout();

	JPanel jPanel1 = new JPanel();

	JButton jBRead = new JButton();

	JLabel jLabel1 = new JLabel();

	JFormattedTextField jFTDeviceTime = new JFormattedTextField();

	JButton jBWrite = new JButton();

	JButton jBWritePCTime = new JButton();

	JLabel jLabel2 = new JLabel();

	MyTextField jTFSecAddress = new MyTextField();

	JButton jBInit = new JButton();

	/**
	 * Told the device's new address after a completed write; while it is null, nobody is notified.
	 */
	IDeviceAddressChange deviceAddressChangeListener = null;
	private JButton bWriteSecAddress;
	private JCheckBox cbUseMSL3;
	private JCheckBox cbLogMBus;
	private JTextField jTFCustom;
	private JLabel lblNewLabel;
	private JButton btnNewButton;

	/**
	 * Builds the layout at once but has no device, so init and the button handlers cannot be used
	 * on this instance.
	 */
	public MBusParaPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does not build the layout; initComponents must run before init, save or any handler, because
	 * those use fields created in jbInit.
	 */
	public MBusParaPanel(MainFrame frame, BasicMainPanel panel, MBusDevice device) {
		super(frame, panel, device);
		this.device = device;

	}

	@Override
	public void initComponents() {
		try {

			DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
			DateFormatter df = new DateFormatter(format);
			// The formatted field is replaced before jbInit runs so that this instance is the one
			// added to the layout; swapping it afterwards would leave the plain field on screen.
			jFTDeviceTime = new JFormattedTextField(df);
			jbInit();
			init();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registered only after init, so the first fill comes from init itself rather than from a
		// device event.
		device.addChangeListener(this);
	}

	public void setDeviceAddressChangeListener(
			IDeviceAddressChange deviceAddressChangeListener) {
		this.deviceAddressChangeListener = deviceAddressChangeListener;
	}

	@Override
	public String getPanelName() {
		return res.getString("allgemein");
	}

	@Override
	public void init() {
		invalidate();

		// The device time is held in milliseconds and wrapped in a Date so the formatter can show
		// it.
		jFTDeviceTime.setValue(new Date(device.getDeviceTime()));
		jTFSecAddress.setText(Toolbox.nvl(device.getSecAddress()));
		cbUseMSL3.setSelected(device.isUseMSL3());
		// Shown upper-cased and trimmed, the same way save and writeCustomString normalize it.
		jTFCustom.setText(Toolbox.nvl(device.getCustomString()).toUpperCase().trim());
		getCbLogMBus().setSelected(device.isLogMBusData());
		
		ftPrimaryAddress.setValue(device.getPrimaryAddress());

		validate();
	}

	@Override
	public void changeDeviceAddress(int address) {
		if (ftPrimaryAddress != null) {
			
			// With MSL3 selected, incoming address changes are ignored and the user's primary
			// address is kept.
			if (!cbUseMSL3.isSelected())
				ftPrimaryAddress.setText("" + address);
		}
	}

	public void save() {
		
		// Upper-cased and trimmed before Toolbox.removeDoubleSpace, matching the form that init
		// displays.
		String customString = Toolbox.removeDoubleSpace(getJTFCustom().getText().toUpperCase().trim());
		device.setCustomString(customString);
		
		device.setSecAddress(jTFSecAddress.getText());
		device.setUseMSL3(cbUseMSL3.isSelected());
		// getInt reads the field that jbInit limits to the range 0 to 253.
		device.setPrimaryAddress(ftPrimaryAddress.getInt());
		device.setLogMBusData(getCbLogMBus().isSelected());
		
	}

	@Override
	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	@Override
	public void dataChanged(Object source, int type) {

		// type 14 signals a completed write
		if (type == 14) {

			Debug.println("WRITE OK");

			// Passes the device's current address so a listener such as this panel's
			// changeDeviceAddress can update its field.
			if (deviceAddressChangeListener != null) {
				deviceAddressChangeListener.changeDeviceAddress(device
						.getDeviceAddress());
			}

		} else {
			// Any other event type reloads every field from the device, which overwrites edits
			// that have not been saved.
			init();
		}

		// Re-enables the parent panel that each handler disabled with setInActive before starting
		// its job.
		panel.setActive();
	}

	public void receive(byte[] data) {
		// Bytes become a String with the platform default charset; source is this panel, so the
		// text goes to the info panel.
		write(this, new String(data));
	}

	@Override
	public void writeError(Object source, int type, String text) {
		write(source, type + " " + text);
	}

	@Override
	public void write(Object source, String s) {

		// Messages from an IPortReader go only to debug output; everything else is shown in the
		// info panel.
		if (!(source instanceof IPortReader)) {
			infoPanel.write(s);
		} else {
			Debug.pe(source + " " + s);
		}
	}

	@Override
	public void setInActive() {
		// Only the read button is toggled; the write buttons stay enabled.
		jBRead.setEnabled(false);
	}

	@Override
	public void setActive() {
		jBRead.setEnabled(true);
	}

	private void jbInit() throws Exception {

		this.setLayout(borderLayout3);
		// Absolute positioning, so every child added to jPanel1 needs its own setBounds.
		jPanel1.setLayout(null);
		
		jLabel2.setText(res.getString("sekundaer_adresse_"));
		jLabel2.setBounds(new Rectangle(11, 161, 172, 22));
		
		jTFSecAddress.setBounds(new Rectangle(10, 187, 134, 20));
		jBInit.setBounds(new Rectangle(337, 187, 137, 20));
		jBInit.setText("Init");
		jBInit.addActionListener(new MBusParaPanel_jBInit_actionAdapter(this));
		this.add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jLabel2, null);
		jPanel1.add(jTFSecAddress, null);
		jPanel1.add(jBInit, null);
		
		JPanel panel = new JPanel();
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.setBounds(10, 29, 464, 101);
		jPanel1.add(panel);
		panel.setLayout(null);
		jLabel1.setBounds(10, 11, 133, 20);
		panel.add(jLabel1);
		jLabel1.setText(res.getString("aktuellezeit"));
		jFTDeviceTime.setBounds(162, 11, 149, 20);
		panel.add(jFTDeviceTime);
		jBRead.setBounds(10, 53, 93, 24);
		panel.add(jBRead);
		jBRead.setText(res.getString("lesen"));
		jBWrite.setBounds(114, 53, 128, 24);
		panel.add(jBWrite);
		jBWrite.setText(res.getString("schreiben"));
		jBWritePCTime.setBounds(257, 53, 140, 23);
		panel.add(jBWritePCTime);
		jBWritePCTime.setText(res.getString("pczeitschreiben"));
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel_1.setBounds(11, 287, 463, 101);
		jPanel1.add(panel_1);
		panel_1.setLayout(null);
		
		JLabel lblPrimradresse = new JLabel("Primäradresse:");
		lblPrimradresse.setBounds(12, 19, 112, 16);
		panel_1.add(lblPrimradresse);
		
		// The field accepts only values from 0 to 253.
		ftPrimaryAddress = new RTIntField(0, 253);
		ftPrimaryAddress.setBounds(146, 16, 55, 22);
		panel_1.add(ftPrimaryAddress);
		
		JButton jBWritePrimary = new JButton("Schreiben");
		jBWritePrimary.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				writePrimary();
			}
		});
		jBWritePrimary.setBounds(227, 15, 128, 25);
		panel_1.add(jBWritePrimary);
		panel_1.add(getCbUseMSL3());
		panel_1.add(getCbLogMBus());
		// These getters create their components on first call, so each one is added only once.
		jPanel1.add(getBWriteSecAddress());
		jPanel1.add(getJTFCustom());
		jPanel1.add(getLblNewLabel());
		jPanel1.add(getBtnNewButton());

		jBWritePCTime.addActionListener(new MBusParaPanel_jBWritePCTime_actionAdapter(
				this));
		jBWrite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				writeTime();
			}
		});
		jBRead.addActionListener(new MBusParaPanel_jBRead_actionAdapter(this));

		this.add(getInfoPanel(), BorderLayout.SOUTH);
	}

	public void jBRead_actionPerformed(ActionEvent e) {
		// Re-registering before each job makes the panel receive the reader's results even after
		// removeListener was called.
		device.setWriteListener(this);
		device.addChangeListener(this);
		device.setErrorListener(this);
		MBusReader r = new MBusReader(device);
		BasicReader.startReader(this, this, r);
		panel.setInActive();
	}

	public void jBWritePCTime_actionPerformed(ActionEvent e) {
		device.setWriteListener(this);
		device.addChangeListener(this);
		device.setErrorListener(this);
		// Writes the current PC time plus 100 ms.
		device.setDeviceTime(System.currentTimeMillis()+100L);
		MBusDateWriter w = new MBusDateWriter(device);
		BasicReader.startReader(this, this, w);
		panel.setInActive();
	}

	private void writeTime() {
		device.setWriteListener(this);
		device.addChangeListener(this);
		device.setErrorListener(this);
		// Uses the formatted field's last committed value, at minute precision given the
		// dd.MM.yyyy HH:mm pattern.
		device.setDeviceTime(((Date) jFTDeviceTime.getValue()).getTime());
		MBusDateWriter w = new MBusDateWriter(device);
		BasicReader.startReader(this, this, w);
		panel.setInActive();
	}

	public void writePrimary() {
		device.setWriteListener(this);
		device.addChangeListener(this);
		device.setErrorListener(this);
		// The target address goes into setChangedAddress, not setPrimaryAddress, so the stored
		// primary address changes only through save.
		device.setChangedAddress(ftPrimaryAddress.getInt());
		MBusPrimaryAddressWriter w = new MBusPrimaryAddressWriter(device);
		BasicReader.startReader(this, this, w);
		panel.setInActive();
	}

	public void writeSecAddress() {
		// save stores the field text in the device before the check, so text that fails the check
		// is still kept in the device.
		save();
		// Exactly eight characters are required: "12345678" is written, while "1234567" only shows
		// the dialog.
		if (device.getSecAddress().length() == 8) {
			device.setWriteListener(this);
			device.addChangeListener(this);
			device.setErrorListener(this);

			MBusSecAddressWriter w = new MBusSecAddressWriter(device);
			BasicReader.startReader(this, this, w);
			panel.setInActive();			
		}
		else {
			JOptionPane.showMessageDialog(this, "Ungültige Adresse");
		}
	}

	/**
	 * Parses the text with BitTool.getBytesFromHex and turns each resulting byte into one char, so
	 * the array has one entry per parsed byte.
	 */
	public char[] getChars(String hexString) {
		char[] ret = null;
		byte[] data = BitTool.getBytesFromHex(hexString);
		ret = new char[data.length];
		for (int i = 0; i < data.length; i++) {
			ret[i] = BitTool.toChar(data[i]);
		}
		return ret;
	}
	
	public void writeCustomString() {
		
		// The text is upper-cased and trimmed, X becomes a space, and double spaces are collapsed:
		// "aaxbb" becomes "AA BB".
		String customString = Toolbox.removeDoubleSpace(getJTFCustom().getText().toUpperCase().trim().replace('X', ' ').replace('x', ' '));
		
		// Unspaced text of even length above four characters is split into pairs: "A1B2C3" becomes
		// "A1 B2 C3"; "A1B2", "A1B" and text that already has spaces are left unchanged.
		if (customString.indexOf(" ") < 0 && customString.length() > 4 && customString.length()%2 == 0) {
			String temp = "";
			for (int i = 0; i < customString.length(); i+=2) {
				temp = temp + customString.substring(i,i+2) + " ";
			}
			customString = temp.trim();
		}
		
		// The normalized text is written back to the field before save, so save stores this form
		// in the device.
		getJTFCustom().setText(customString);
		
		save();
		
		// At least seven characters are needed: "A1 B2 C3" (8) is written, but "A1 B2" (5) and the
		// unsplit "A1B2" (4) are rejected.
		if (customString.length() > 6) {
			device.setWriteListener(this);
			device.addChangeListener(this);
			device.setErrorListener(this);			
			char[] customStringAsChar = getChars(customString);
			MBusCustomStringWriter w = new MBusCustomStringWriter(device, customStringAsChar);			
			BasicReader.startReader(this, this, w);
			panel.setInActive();	
		}
		else {
			JOptionPane.showMessageDialog(this, "Ungültige Eingabe");
		}
	}

	public void jBInit_actionPerformed(ActionEvent e) {
		device.setWriteListener(this);
		device.addChangeListener(this);
		device.setErrorListener(this);
		MBusInitReader r = new MBusInitReader(device);
		BasicReader.startReader(this, this, r);
		panel.setInActive();
	}

	/**
	 * Created on first use; the preferred width of 0 is fine because BorderLayout.SOUTH stretches
	 * it to the panel's width, leaving a 90 px high area.
	 */
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();

			infoPanel.setPreferredSize(new Dimension(0, 90));
		}
		return infoPanel;
	}
	private JButton getBWriteSecAddress() {
		if (bWriteSecAddress == null) {
			bWriteSecAddress = new JButton("Schreiben");
			bWriteSecAddress.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					writeSecAddress();
				}
			});
			bWriteSecAddress.setBounds(162, 186, 114, 23);
		}
		return bWriteSecAddress;
	}
	protected JCheckBox getCbUseMSL3() {
		if (cbUseMSL3 == null) {
			cbUseMSL3 = new JCheckBox("ModBus Anfrage (MSL3)");
			cbUseMSL3.setBounds(12, 55, 199, 23);
		}
		return cbUseMSL3;
	}
	protected JCheckBox getCbLogMBus() {
		if (cbLogMBus == null) {
			cbLogMBus = new JCheckBox("Rohdaten loggen");
			cbLogMBus.setBounds(227, 55, 199, 23);
		}
		return cbLogMBus;
	}
	protected JTextField getJTFCustom() {
		if (jTFCustom == null) {
			jTFCustom = new JTextField();
			jTFCustom.setBounds(11, 239, 133, 20);
			jTFCustom.setColumns(10);
		}
		return jTFCustom;
	}
	protected JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel("Custom-String: ");
			lblNewLabel.setBounds(11, 218, 94, 14);
		}
		return lblNewLabel;
	}
	protected JButton getBtnNewButton() {
		if (btnNewButton == null) {
			btnNewButton = new JButton("Schreiben");
			btnNewButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					writeCustomString();
				}
			});
			btnNewButton.setBounds(162, 238, 114, 23);
		}
		return btnNewButton;
	}
}
