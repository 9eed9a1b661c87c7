/*
 * Shows and edits the U1600 connection and readout settings: network address, password, first and
 * last channel, daylight-saving mode and a 15-minute timestamp check. init copies the device
 * values into the widgets and save copies them back. Any device change notification reruns init,
 * which overwrites edits not yet saved. Messages from readers go to an info panel, and the two
 * time-mode check boxes are kept as an exclusive pair by their action handlers.
 */
package torronex.Gui.Device.U1600;

import torronex.Debug;
import torronex.Device.U1600.U1600Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

public class U1600DataPanel extends DeviceSubPanel implements
		DataChangeListener, ErrorListener, WriteListener, ReceiveListener {
	private JInfoPanel infoPanel;

	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.U1600.Res");

	JCheckBox cbCheck15Min = null;

	U1600Device device = null;

	public U1600DataPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public U1600DataPanel(MainFrame frame, BasicMainPanel panel,
			U1600Device device) {
		super(frame, panel, device);
		this.device = device;
	}

	public void initComponents() {
		try {
			jbInit();
			init();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public String getPanelName() {
		return res.getString("einstellungen");
	}

	/**
	 * Most widgets used here are created by field initializers declared further down, so they
	 * already exist. infoPanel and cbCheck15Min are created only by this method, so init and write
	 * must run after it.
	 */
	private void jbInit() throws Exception {
		setLayout(null);
		jTFIECAddress.setText("");

		jTFIECAddress.setBounds(new Rectangle(29, 39, 83, 19));
		jLabel2.setText(res.getString("passwort"));
		jLabel2.setBounds(new Rectangle(265, 63, 176, 20));
		jLabel1.setText(res.getString("adresse"));
		jLabel1.setBounds(new Rectangle(29, 17, 176, 18));
		jLabel3.setText(res.getString("erster_kanal"));
		jLabel3.setBounds(new Rectangle(249, 143, 83, 24));
		jLabel4.setText(res.getString("letzter_kanal"));
		jLabel4.setBounds(new Rectangle(249, 174, 83, 24));
		jTFLastChannel.setText("8");
		jTFLastChannel.setBounds(new Rectangle(339, 177, 47, 19));
		jTFFirstChannel.setText("1");
		jTFFirstChannel.setBounds(new Rectangle(339, 146, 47, 19));
		jLabel5.setText(res.getString("benutzer"));
		jLabel5.setBounds(new Rectangle(265, 17, 172, 18));
		jTFUser.setText("");
		jTFUser.setBounds(new Rectangle(265, 39, 157, 18));
		jLabel6.setFont(new Font("Dialog", Font.BOLD, 13));
		jLabel6.setText(res.getString("lastprofil_auslesung"));
		jLabel6.setBounds(new Rectangle(15, 146, 210, 19));

		// The user and password fields are shown but locked. save still writes the password field
		// back to the device, while the user field is never saved.
		jTFUser.setEnabled(false);
		jTFUser.setEditable(false);

		jPasswordField1.setEnabled(false);
		jPasswordField1.setEditable(false);
		jPasswordField1.setBounds(new Rectangle(265, 85, 157, 20));

		jCBDst.setText("Sommer/Winterzeit ");
		jCBDst.setBounds(new Rectangle(27, 84, 220, 20));
		jCBDst.addActionListener(new U1600DataPanel_jCBDst_actionAdapter(this));

		jCBWinter.setText("Winterzeit");
		jCBWinter.setBounds(new Rectangle(27, 110, 224, 17));
		jCBWinter
				.addActionListener(new U1600DataPanel_jCBWinter_actionAdapter(
						this));

		add(jLabel1, null);
		add(jLabel5, null);
		add(jLabel2, null);
		add(jLabel6, null);
		add(jLabel3, null);
		add(jTFFirstChannel, null);
		add(jLabel4, null);
		add(jTFLastChannel, null);
		add(jTFUser, null);
		add(jPasswordField1, null);
		add(jTFIECAddress, null);
		add(jCBDst, null);
		add(jCBWinter, null);
		add(getInfoPanel());

		cbCheck15Min = new JCheckBox("15min Zeitstempel pr\u00fcfen");
		cbCheck15Min.setBounds(29, 205, 286, 23);
		add(cbCheck15Min);

	}

	public void init() {
		invalidate();
		jPasswordField1.setText(device.getPassword());
		jTFIECAddress.setText(device.getNetAddress());
		jTFFirstChannel.setText("" + device.getFromChannel());
		jTFLastChannel.setText("" + device.getTillChannel());
		jCBDst.setSelected(device.isDST());
		// The winter box is always set to the opposite of the DST flag, matching the pair that the
		// action handlers maintain.
		jCBWinter.setSelected(!device.isDST());
		cbCheck15Min.setSelected(device.isCheck15Min());
		validate();
	}

	public void save() {
		String passWord = new String(jPasswordField1.getPassword());
		device.setPassword(passWord);
		device.setNetAddress(jTFIECAddress.getText());
		Debug.println("SAVE:" + jTFIECAddress.getText());
		// Integer.parseInt throws NumberFormatException for text such as "" or "8a", and nothing
		// here catches it. By then the password and address have already been applied to the
		// device, while the channels, DST and 15-minute flag keep their old values.
		device.setFromCannel(Integer.parseInt(jTFFirstChannel.getText()));
		device.setTillCannel(Integer.parseInt(jTFLastChannel.getText()));
		// Only the DST box is stored; the winter box is its complement and holds no value of its
		// own.
		device.setDST(jCBDst.isSelected());
		device.setCheck15Min(cbCheck15Min.isSelected());
	}

	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);
	}

	public void dataChanged(Object source, int type) {
		// Reloading from the device discards any edits not yet saved.
		init();
		panel.setActive();
	}

	public void writeError(Object source, int type, String text) {
		// The error type is dropped and only the message is shown; the main panel is then
		// reactivated.
		write(source, text);
		panel.setActive();
	}

	int toogle = 0;
	JLabel jLabel1 = new JLabel();
	MyTextField jTFIECAddress = new MyTextField();
	JLabel jLabel2 = new JLabel();
	JPasswordField jPasswordField1 = new JPasswordField();
	JLabel jLabel3 = new JLabel();
	MyTextField jTFFirstChannel = new MyTextField();
	JLabel jLabel4 = new JLabel();
	MyTextField jTFLastChannel = new MyTextField();
	JLabel jLabel5 = new JLabel();
	MyTextField jTFUser = new MyTextField();
	JLabel jLabel6 = new JLabel();
	JCheckBox jCBDst = new JCheckBox();
	JCheckBox jCBWinter = new JCheckBox();

	public void write(Object source, String text) {
		infoPanel.write(text);
	}

	public void receive(byte[] data) {
		try {
			// Only a null payload produces output ("no data"); received bytes are otherwise not
			// displayed.
			if (data == null)
				writeError(this, 0, "no data");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setInActive() {
	}

	public void setActive() {
	}

	/**
	 * Selecting either box clears the other, and clearing one selects the other, so exactly one of
	 * the two is selected after each click.
	 */
	public void jCBDst_actionPerformed(ActionEvent e) {
		if (jCBDst.isSelected())
			jCBWinter.setSelected(false);
		else
			jCBWinter.setSelected(true);
	}

	public void jCBWinter_actionPerformed(ActionEvent e) {
		if (jCBWinter.isSelected())
			jCBDst.setSelected(false);
		else
			jCBDst.setSelected(true);
	}

	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setBounds(15, 256, 459, 109);
		}
		return infoPanel;
	}
}
