/*
 * Swing sub-panel for editing a sequencer device's TCP network settings, e-mail addresses, login
 * and the schedule and text of a periodic status e-mail. Values move between the device's TCPData
 * and GSMModem objects and the fields: init copies them into the fields and save copies them back.
 * The read and write buttons each queue a fixed list of readers or writers and hand it to
 * BasicReader.startReader, with this panel as the listener for data, errors, text and completion.
 * save records in tcpChanged whether any network value changed, and isReady then closes the device
 * connection and holds the user back for about 30 seconds. The three-argument constructor must be
 * followed by initComponents before the panel is used.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Device.Common.BasicReader;
import torronex.Device.Sequencer.GSMModem;
import torronex.Device.Sequencer.Reader.SequencerGSMModem3Reader;
import torronex.Device.Sequencer.Reader.SequencerTCPEMailServerAddressReader;
import torronex.Device.Sequencer.Reader.SequencerTCPEmpfaengerAddress1Reader;
import torronex.Device.Sequencer.Reader.SequencerTCPEmpfaengerAddress2Reader;
import torronex.Device.Sequencer.Reader.SequencerTCPEmpfaengerAddress3Reader;
import torronex.Device.Sequencer.Reader.SequencerTCPEmpfaengerAddress4Reader;
import torronex.Device.Sequencer.Reader.SequencerTCPReader;
import torronex.Device.Sequencer.Reader.SequencerTCPSenderAddressReader;
import torronex.Device.Sequencer.Reader.SequencerTCPSenderDomainReader;
import torronex.Device.Sequencer.Reader.SequencerTCPUserPasswordReader;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.TCPData;
import torronex.Device.Sequencer.Writer.SequencerGSMModem3Writer;
import torronex.Device.Sequencer.Writer.SequencerTCPEMailServerAddressWriter;
import torronex.Device.Sequencer.Writer.SequencerTCPEmpfaengerAddress1Writer;
import torronex.Device.Sequencer.Writer.SequencerTCPEmpfaengerAddress2Writer;
import torronex.Device.Sequencer.Writer.SequencerTCPEmpfaengerAddress3Writer;
import torronex.Device.Sequencer.Writer.SequencerTCPEmpfaengerAddress4Writer;
import torronex.Device.Sequencer.Writer.SequencerTCPSenderAddressWriter;
import torronex.Device.Sequencer.Writer.SequencerTCPSenderDomainWriter;
import torronex.Device.Sequencer.Writer.SequencerTCPUserPasswordWriter;
import torronex.Device.Sequencer.Writer.SequencerTCPWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IPInputField;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.RTTextArea;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Common.SelectHour;
import torronex.Gui.Device.AddressDeviceMainPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.EtchedBorder;

/**
 * Implements the four listener interfaces so that BasicReader.startReader can report text, errors
 * and completion of a read or write run back to this panel.
 */
public class SequencerTCPPanel extends DeviceSubPanel
		implements DataChangeListener, ErrorListener, WriteListener, ReadyListener {
	private JPanel mainPanel = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	private JInfoPanel infoPanel;
	private JPasswordField jTFPassword;
	private JLabel passwordLabel;
	private JLabel lUser;
	private RTTextField jTFUser;
	private JLabel prepaidkarteLabel;
	private IPInputField jTFSubNetMask;
	/**
	 * Created in jbInit; holds the hour at which the status e-mail is sent, read and written
	 * through the GSMModem object.
	 */
	SelectHour selectHour = null; 
	private JLabel apnLabel;

	/**
	 * Shared by all instances and loaded when the class initialises; every label text and button
	 * caption comes from it by key.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res"); //$NON-NLS-1$
	MainFrame frame = null;
	/**
	 * Set only by the three-argument constructor; with the no-argument constructor it stays null,
	 * which is why removeListener checks it.
	 */
	SequencerDevice device = null;

	
	
	JButton jBRead = new JButton();
	JButton jBWrite = new JButton();
	JPanel jPanel2 = new JPanel();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	private IPInputField jTFIPAddress;
	IPInputField jTFDNSServer = null;
	IPInputField jTFGateWay = null;
	private MyTextField jTFEMailServerAddress;
	private MyTextField jTFSenderDomain;
	private MyTextField jTFSenderAddress;
	private MyTextField jTFEmpfaengeAddress1;
	private MyTextField jTFEmpfaengeAddress2;
	private MyTextField jTFEmpfaengeAddress3;
	private MyTextField jTFEmpfaengeAddress4;
	private RTIntField jTFPort;
	private RTIntField jTFStatusIntervall;
	RTTextArea jTFEMailText = null;

	/**
	 * Gates the write button: it is enabled only after a read has been started at least once, so
	 * the fields hold device values before they are written back.
	 */
	boolean hasRead = false;

	/**
	 * Set by save and read by isReady to decide whether the device connection must be closed;
	 * cleared by a read and by isReady itself.
	 */
	boolean tcpChanged = false;

	/**
	 * Builds only the layout; no device is attached and init is not called, so the fields stay
	 * empty.
	 */
	public SequencerTCPPanel() {
		super();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds no components; the caller must call initComponents before the panel is shown.
	 */
	public SequencerTCPPanel(MainFrame frame, BasicMainPanel panel, SequencerDevice device) {
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * Order matters: jbInit creates the fields that init fills, and the change listener is added
	 * last so no event reaches init before the fields exist. Exceptions are printed and swallowed,
	 * leaving a partly built panel.
	 */
	public void initComponents() {
		try {
			jbInit();
			init();
			device.addChangeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPanelName() {
		return "TCP/EMail";
	}

	/**
	 * Overwrites every field with the device's current values, discarding unsaved edits; it runs
	 * both at start-up and on each user/password change event.
	 */
	public void init() {
		validate();
		TCPData t = device.getTCPData();
		jTFEMailServerAddress.setText(t.getEMailServerAddress());
		
		jTFEmpfaengeAddress1.setText(t.getEmpfaengerAddress1());
		jTFEmpfaengeAddress2.setText(t.getEmpfaengerAddress2());
		jTFEmpfaengeAddress3.setText(t.getEmpfaengerAddress3());
		jTFEmpfaengeAddress4.setText(t.getEmpfaengerAddress4());
		jTFIPAddress.setText(t.getIPAddress());
		jTFDNSServer.setText(t.getDNSIPAddress());
		
		// A stored port of 0 is shown as 10001, so if the device reports 0, a later save passes
		// 10001 to setTCPPort rather than 0.
		if (t.getTCPPort()==0) {
			jTFPort.setValue(10001);
		}	else {
			jTFPort.setValue(t.getTCPPort());
		}
		jTFGateWay.setText(t.getGatewayIPAddress());
		jTFSenderAddress.setText(t.getSenderAddress());
		jTFSenderDomain.setText(t.getSenderDomain());
		jTFSubNetMask.setText(t.getSubNetMask());
		jTFPassword.setText(t.getPassword());
		jTFUser.setText(t.getUser());
		
		// The status-message part comes from the GSM modem object, not from TCPData: the interval
		// in days, the hour and the message text.
		GSMModem smsTel = device.getGSMModem();
		jTFStatusIntervall.setValue(smsTel.getSmsDay());
		selectHour.select(smsTel.getSmsHour());
		jTFEMailText.setText(smsTel.getSmsStatus());
	}

	/**
	 * Writes every field back into the device objects. Only the five network values (IP address,
	 * DNS, gateway, subnet mask, port) feed tcpChanged, from the booleans their setters return.
	 */
	public void save() {
		TCPData t = device.getTCPData();
		t.setEMailServerAddress(jTFEMailServerAddress.getText());
		
		t.setEmpfaengerAddress1(jTFEmpfaengeAddress1.getText());
		t.setEmpfaengerAddress2(jTFEmpfaengeAddress2.getText());
		t.setEmpfaengerAddress3(jTFEmpfaengeAddress3.getText());
		t.setEmpfaengerAddress4(jTFEmpfaengeAddress4.getText());
		// Plain assignment resets the flag from the previous save before the remaining network
		// setters are OR-ed in.
		tcpChanged = t.setIPAddress(jTFIPAddress.getText());
		// Compound |= always evaluates its right side, so every setter runs even once the flag is
		// true. Example: IP unchanged gives false, a new DNS address gives true, and the flag
		// stays true whatever the rest return.
		tcpChanged |= t.setDNSIPAddress(jTFDNSServer.getText());
		
		tcpChanged |= t.setGatewayIPAddress(jTFGateWay.getText());
		t.setSenderAddress(jTFSenderAddress.getText());
		t.setSenderDomain(jTFSenderDomain.getText());
		tcpChanged |= t.setSubNetMask(jTFSubNetMask.getText());
		tcpChanged |= t.setTCPPort(jTFPort.getInt());
		// The password field hands back a char array, which is turned into a String for TCPData.
		t.setPassword(new String(jTFPassword.getPassword()));
		t.setUser(jTFUser.getText());

		GSMModem smsTel = device.getGSMModem();
		smsTel.setSmsDay(jTFStatusIntervall.getInt());
		smsTel.setSmsHour(selectHour.getHour());
		smsTel.setSmsStatus(jTFEMailText.getText());
	}

	/**
	 * Detaches this panel from the device's change notifications; the null check covers a panel
	 * built with the no-argument constructor.
	 */
	public void removeListener() {
		if (device != null)
			device.removeChangeListener(SequencerTCPPanel.this);
	}

	/**
	 * Only the user/password change type triggers a refresh, but init then reloads every field,
	 * not just user and password.
	 */
	public void dataChanged(Object source, int type) {
		if (type == SequencerDevice.CHANGE_TCP_USER_PASSWORD) {
			init();
		}
	}

	/**
	 * Both panels use absolute positioning (null layout), so every component needs explicit
	 * bounds. The write button starts disabled because hasRead is false until the first read.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout2);
		mainPanel.setLayout(null);
		this.add(mainPanel, BorderLayout.CENTER);
		jPanel2.setLayout(null);
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setBounds(new Rectangle(10, 11, 608, 475));
		mainPanel.add(jPanel2);
		jPanel2.add(getApnLabel());
		jPanel2.add(getJTFSubNetMask());
		jPanel2.add(getPrepaidkarteLabel());
		jPanel2.add(getJTFUser());
		jPanel2.add(getLUser());
		jPanel2.add(getPasswordLabel());
		jPanel2.add(getJTFPassword());
		jBRead.setBounds(36, 408, 117, 26);
		jPanel2.add(jBRead);
		jBRead.setText(res.getString("lesen"));
		jBWrite.setBounds(323, 408, 117, 26);
		jPanel2.add(jBWrite);
		jBWrite.setText(res.getString("schreiben"));
		jBWrite.setEnabled(hasRead);

		JLabel lbIPAddress = new JLabel(res.getString("ip_adresse_"));
		lbIPAddress.setBounds(10, 70, 99, 14);
		jPanel2.add(lbIPAddress);

		jTFIPAddress = new IPInputField();
		jTFIPAddress.setBounds(119, 70, 135, 20);
		jPanel2.add(jTFIPAddress);
		jTFIPAddress.setColumns(10);
		
		JLabel lGateway = new JLabel();
		lGateway.setText(res.getString("gateway_ip_"));
		lGateway.setBounds(10, 154, 90, 16);
		jPanel2.add(lGateway);

		jTFGateWay = new IPInputField();
		jTFGateWay.setBounds(119, 152, 135, 20);
		jPanel2.add(jTFGateWay);

		JLabel lDNS = new JLabel();
		lDNS.setText(res.getString("dns_server_ip_"));
		lDNS.setBounds(10, 183, 101, 16);
		jPanel2.add(lDNS);
		
		jTFDNSServer = new IPInputField();
		jTFDNSServer.setBounds(119, 181, 135, 20);
		jPanel2.add(jTFDNSServer);
		
		JLabel lblEmailServerAdresse = new JLabel(res.getString("email_server_adresse_"));
		lblEmailServerAdresse.setBounds(274, 70, 147, 14);
		jPanel2.add(lblEmailServerAdresse);
		
		jTFEMailServerAddress = new MyTextField();
		jTFEMailServerAddress.setBounds(431, 67, 167, 20);
		jPanel2.add(jTFEMailServerAddress);
		jTFEMailServerAddress.setColumns(10);
		
		JLabel lSenderDomain = new JLabel(res.getString("senderdomain_"));
		lSenderDomain.setBounds(274, 98, 147, 14);
		jPanel2.add(lSenderDomain);
		
		jTFSenderDomain = new MyTextField();
		jTFSenderDomain.setColumns(10);
		jTFSenderDomain.setBounds(431, 95, 167, 20);
		jPanel2.add(jTFSenderDomain);
		
		JLabel lblEmailEinstellungen = new JLabel();
		lblEmailEinstellungen.setText(res.getString("email_einstellungen_"));
		lblEmailEinstellungen.setFont(new Font("Dialog", Font.BOLD, 12));
		lblEmailEinstellungen.setBounds(274, 12, 135, 16);
		jPanel2.add(lblEmailEinstellungen);
		
		JLabel lblSenderAdresse = new JLabel(res.getString("sender_adresse_"));
		lblSenderAdresse.setBounds(274, 126, 147, 14);
		jPanel2.add(lblSenderAdresse);
		
		jTFSenderAddress = new MyTextField();
		jTFSenderAddress.setColumns(10);
		jTFSenderAddress.setBounds(431, 123, 167, 20);
		jPanel2.add(jTFSenderAddress);
		
		JLabel lblEmpfaengeraddress = new JLabel(res.getString("empfaenger_adresse1_"));
		lblEmpfaengeraddress.setBounds(274, 216, 147, 14);
		jPanel2.add(lblEmpfaengeraddress);
		
		jTFEmpfaengeAddress1 = new MyTextField();
		jTFEmpfaengeAddress1.setBounds(431, 213, 167, 20);
		jPanel2.add(jTFEmpfaengeAddress1);
		jTFEmpfaengeAddress1.setColumns(10);
		
		JLabel lblEmpfaengerAdresse = new JLabel(res.getString("empfaenger_adresse2_"));
		lblEmpfaengerAdresse.setBounds(274, 244, 147, 14);
		jPanel2.add(lblEmpfaengerAdresse);
		
		jTFEmpfaengeAddress2 = new MyTextField();
		jTFEmpfaengeAddress2.setColumns(10);
		jTFEmpfaengeAddress2.setBounds(431, 241, 167, 20);
		jPanel2.add(jTFEmpfaengeAddress2);
		
		JLabel lblEmpfaengerAdresse_1 = new JLabel(res.getString("empfaenger_adresse3_"));
		lblEmpfaengerAdresse_1.setBounds(274, 272, 147, 14);
		jPanel2.add(lblEmpfaengerAdresse_1);
		
		jTFEmpfaengeAddress3 = new MyTextField();
		jTFEmpfaengeAddress3.setColumns(10);
		jTFEmpfaengeAddress3.setBounds(431, 269, 167, 20);
		jPanel2.add(jTFEmpfaengeAddress3);
		
		JLabel lblEmpfaengerAdresse_2 = new JLabel(res.getString("empfaenger_adresse4_"));
		lblEmpfaengerAdresse_2.setBounds(274, 300, 147, 14);
		jPanel2.add(lblEmpfaengerAdresse_2);
		
		jTFEmpfaengeAddress4 = new MyTextField();
		jTFEmpfaengeAddress4.setColumns(10);
		jTFEmpfaengeAddress4.setBounds(431, 297, 167, 20);
		jPanel2.add(jTFEmpfaengeAddress4);
		
		JLabel lblIpPort = new JLabel(res.getString("ip_port_"));
		lblIpPort.setBounds(10, 95, 99, 14);
		jPanel2.add(lblIpPort);
		
		jTFPort = new RTIntField(0,66000);
		jTFPort.setColumns(10);
		jTFPort.setBounds(119, 95, 135, 20);
		jPanel2.add(jTFPort);
		
		JLabel lblIntervallFrStatusmeldung = new JLabel(res.getString("SequencerTCPPanel.lblIntervallFrStatusmeldung.text")); //$NON-NLS-1$
		lblIntervallFrStatusmeldung.setBounds(10, 244, 156, 14);
		jPanel2.add(lblIntervallFrStatusmeldung);
		
		JLabel lblNachrichten = new JLabel();
		lblNachrichten.setText(res.getString("SequencerTCPPanel.lblNachrichten.text")); //$NON-NLS-1$
		lblNachrichten.setFont(new Font("Dialog", Font.BOLD, 12));
		lblNachrichten.setBounds(10, 216, 135, 16);
		jPanel2.add(lblNachrichten);
		
		jTFStatusIntervall = new RTIntField(0,30);
		jTFStatusIntervall.setBounds(165, 241, 23, 20);
		jPanel2.add(jTFStatusIntervall);
		jTFStatusIntervall.setColumns(10);
		
		JLabel lblTage = new JLabel(res.getString("SequencerTCPPanel.lblTage.text")); //$NON-NLS-1$
		lblTage.setBounds(198, 244, 66, 14);
		jPanel2.add(lblTage);
		
		JLabel lblEmailSendenUm = new JLabel(res.getString("SequencerTCPPanel.lblEmailSendenUm.text")); //$NON-NLS-1$
		lblEmailSendenUm.setBounds(10, 275, 143, 14);
		jPanel2.add(lblEmailSendenUm);
		
		// Left half of jPanel2 holds network settings and the status-message controls; right half
		// holds e-mail and login fields, all at fixed coordinates.
		selectHour = new SelectHour(true);
		selectHour.setBounds(165, 272, 50, 20);
		jPanel2.add(selectHour);
		
		JLabel lblEmailText = new JLabel(res.getString("SequencerTCPPanel.lblEmailText.text")); //$NON-NLS-1$
		lblEmailText.setBounds(10, 303, 76, 16);
		jPanel2.add(lblEmailText);
		
		jTFEMailText = new RTTextArea(30);
		jTFEMailText.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		jTFEMailText.setBounds(10, 321, 244, 55);
		jPanel2.add(jTFEMailText);
		// Action listeners are attached only after every field exists, since the handlers read and
		// write all of them.
		jBWrite.addActionListener(new SequencerTCPPanel_jBWrite_actionAdapter(this));
		jBRead.addActionListener(new SequencerTCPPanel_jBRead_actionAdapter(this));
		// The info panel is created lazily through its getter; it must exist before either button
		// handler runs, because both call infoPanel.reset.
		this.add(getInfoPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Starts a background read of all settings. The panel registers itself as the device's write
	 * and error listener so progress text and failures reach the info panel.
	 */
	public void jBRead_actionPerformed(ActionEvent e) {
		infoPanel.reset();
		// a read writes no TCP block, so its isReady must not close the connection for a reset
		tcpChanged = false;
		device.setWriteListener(this);
		device.setErrorListener(this);

		// Readers run in list order: the TCP block first, then server, four recipients, sender
		// address and domain, GSM modem data, and user/password last.
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();


		SequencerTCPReader reader = new SequencerTCPReader(device);
		list.add(reader);
		
		SequencerTCPEMailServerAddressReader msl3TCPEMailServerAddressReader = new SequencerTCPEMailServerAddressReader(device);
		list.add(msl3TCPEMailServerAddressReader);
		
		SequencerTCPEmpfaengerAddress1Reader msl3TCPEmpfaengerAddress1Reader = new SequencerTCPEmpfaengerAddress1Reader(device);
		list.add(msl3TCPEmpfaengerAddress1Reader);
		
		SequencerTCPEmpfaengerAddress2Reader msl3TCPEmpfaengerAddress2Reader = new SequencerTCPEmpfaengerAddress2Reader(device);
		list.add(msl3TCPEmpfaengerAddress2Reader);
		
		SequencerTCPEmpfaengerAddress3Reader msl3TCPEmpfaengerAddress3Reader = new SequencerTCPEmpfaengerAddress3Reader(device);
		list.add(msl3TCPEmpfaengerAddress3Reader);
		
		SequencerTCPEmpfaengerAddress4Reader msl3TCPEmpfaengerAddress4Reader = new SequencerTCPEmpfaengerAddress4Reader(device);
		list.add(msl3TCPEmpfaengerAddress4Reader);
		
		SequencerTCPSenderAddressReader msl3TCPSenderAddressReader = new SequencerTCPSenderAddressReader(device);
		list.add(msl3TCPSenderAddressReader);
		
		SequencerTCPSenderDomainReader msl3TCPSenderDomainReader = new SequencerTCPSenderDomainReader(device);
		list.add(msl3TCPSenderDomainReader);
		
		SequencerGSMModem3Reader smsTel3Reader = new SequencerGSMModem3Reader(device);
		list.add(smsTel3Reader);
		
		SequencerTCPUserPasswordReader msl3TCPUserPasswordReader = new SequencerTCPUserPasswordReader(device);
		list.add(msl3TCPUserPasswordReader);
 
		// The same object serves as all three listener arguments, so completion arrives in isReady
		// and failures in writeError.
		BasicReader.startReader(this, this, this, list);
		// Disables the enclosing panel's controls until isReady or writeError calls
		// panel.setActive again.
		panel.setInActive();
		// Set as soon as the read starts, not when it succeeds, so a failed read still unlocks the
		// write button.
		hasRead = true;
	}

	/**
	 * save must run first: it copies the fields into the device objects that the writers send, and
	 * it computes tcpChanged.
	 */
	public void jBWrite_actionPerformed(ActionEvent e) {
		infoPanel.reset();
		save();

		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		
		// The network block is written only when one of its values changed. Example: editing only
		// a recipient address leaves tcpChanged false, so no TCP writer is queued and isReady does
		// not close the connection.
		if (tcpChanged) {
			SequencerTCPWriter writer = new SequencerTCPWriter(device);
			list.add(writer);
		}
		
		// The remaining writers follow the same order as the readers and are queued on every
		// write, whether or not their values changed.
		SequencerTCPEMailServerAddressWriter msl3TCPEMailServerAddressWriter = new SequencerTCPEMailServerAddressWriter(device);
		list.add(msl3TCPEMailServerAddressWriter);
		
		SequencerTCPEmpfaengerAddress1Writer msl3TCPEmpfaengerAddress1Writer = new SequencerTCPEmpfaengerAddress1Writer(device);
		list.add(msl3TCPEmpfaengerAddress1Writer);
		
		SequencerTCPEmpfaengerAddress2Writer msl3TCPEmpfaengerAddress2Writer = new SequencerTCPEmpfaengerAddress2Writer(device);
		list.add(msl3TCPEmpfaengerAddress2Writer);
		
		SequencerTCPEmpfaengerAddress3Writer msl3TCPEmpfaengerAddress3Writer = new SequencerTCPEmpfaengerAddress3Writer(device);
		list.add(msl3TCPEmpfaengerAddress3Writer);
		
		SequencerTCPEmpfaengerAddress4Writer msl3TCPEmpfaengerAddress4Writer = new SequencerTCPEmpfaengerAddress4Writer(device);
		list.add(msl3TCPEmpfaengerAddress4Writer);
		
		SequencerTCPSenderAddressWriter msl3TCPSenderAddressWriter = new SequencerTCPSenderAddressWriter(device);
		list.add(msl3TCPSenderAddressWriter);
		
		SequencerTCPSenderDomainWriter msl3TCPSenderDomainWriter = new SequencerTCPSenderDomainWriter(device);
		list.add(msl3TCPSenderDomainWriter);
		
		SequencerGSMModem3Writer smsTel3 = new SequencerGSMModem3Writer(device);
		list.add(smsTel3);
		
		SequencerTCPUserPasswordWriter msl3TCPUserPasswordWriter = new SequencerTCPUserPasswordWriter(device);
		list.add(msl3TCPUserPasswordWriter);
		
		// Like the read, the write reports back through this panel and disables the enclosing
		// panel until it finishes.
		BasicReader.startReader(this, this, this, list);
		panel.setInActive();
	}

	/**
	 * Called by the enclosing panel while a read or write is running, so neither button can start
	 * an overlapping run.
	 */
	public void setInActive() {
		jBRead.setEnabled(false);
		jBWrite.setEnabled(false);
	}

	/**
	 * While SequencerParaPanel.readPeriodActive is true, both buttons stay disabled; otherwise
	 * read is enabled and write only after a read has been started.
	 */
	public void setActive() {
		if (!SequencerParaPanel.readPeriodActive) {
			jBRead.setEnabled(true);
			jBWrite.setEnabled(hasRead);
		}
	}

	/**
	 * Shows the error text and re-enables the enclosing panel, ending the run from the user's
	 * point of view.
	 */
	public void writeError(Object source, int type, String text) {
		this.write(source, text);
		panel.setActive();
	}

	/**
	 * Text whose source is an IPortReader is dropped; all other text is appended to the info
	 * panel.
	 */
	public void write(Object source, String text) {
		if (!(source instanceof IPortReader)) {
			infoPanel.write(text);
		}
	}

	/**
	 * Runs when a read or write list has finished. If network values were written and the
	 * enclosing panel has a device input panel, that connection is closed and a notice is repeated
	 * until 30 seconds have passed.
	 */
	public void isReady(Object object) {
		panel.setActive();
		write(object, "READY\r\n");
		if (tcpChanged && panel instanceof AddressDeviceMainPanel) {
			AddressDeviceMainPanel a = (AddressDeviceMainPanel)this.panel;
			if (a.getDeviceInputPanel()!=null) {
				(a.getDeviceInputPanel()).close();
				// Timestamp taken right after closing the connection; the waiting period is
				// measured from here.
				long t = System.currentTimeMillis();
				String text = "Diese \u00c4nderung bedingt ein Reset der Ger\u00e4tes. Verbinden Sie sich daher nach ca. 30 Sekunden erneut.";
				// Hinweis wiederholen, bis die Reset-Zeit des Geraets verstrichen ist
				do {
					JOptionPane.showMessageDialog(this, text, "Fehler", JOptionPane.INFORMATION_MESSAGE);
					text = "Bitte nach ca. 30 Sekunden verbinden.";
				
				} while( (System.currentTimeMillis()-t)<30000);
				
			}
		}
		// Cleared on every completion, so a later read or a write without network changes does not
		// repeat the close and notice.
		tcpChanged = false;		
	}
	
	/**
	 * This getter and the ones below create their component on first call and return the same
	 * instance afterwards; jbInit calls each once when adding it to jPanel2.
	 */
	protected JLabel getApnLabel() {
		if (apnLabel == null) {
			apnLabel = new JLabel();
			apnLabel.setText(res.getString("subnet_maske_"));
			apnLabel.setBounds(10, 125, 99, 16);
		}
		return apnLabel;
	}
	
	protected IPInputField getJTFSubNetMask() {
		if (jTFSubNetMask == null) {
			jTFSubNetMask = new IPInputField();
			jTFSubNetMask.setBounds(119, 125, 135, 20);
		}
		return jTFSubNetMask;
	}
	
	protected JLabel getPrepaidkarteLabel() {
		if (prepaidkarteLabel == null) {
			prepaidkarteLabel = new JLabel();
			prepaidkarteLabel.setFont(new Font("", Font.BOLD, 12));
			prepaidkarteLabel.setText(res.getString("tcp_einstellungen_"));
			prepaidkarteLabel.setBounds(10, 10, 135, 16);
		}
		return prepaidkarteLabel;
	}
	
	protected RTTextField getJTFUser() {
		if (jTFUser == null) {
			jTFUser = new RTTextField(30);
			jTFUser.setBounds(431, 151, 167, 20);
		}
		return jTFUser;
	}
	
	protected JLabel getLUser() {
		if (lUser == null) {
			lUser = new JLabel();
			lUser.setText(res.getString("benutzername_"));
			lUser.setBounds(274, 153, 147, 16);
		}
		return lUser;
	}
	
	protected JLabel getPasswordLabel() {
		if (passwordLabel == null) {
			passwordLabel = new JLabel();
			passwordLabel.setText(res.getString("password_"));
			passwordLabel.setBounds(274, 185, 147, 16);
		}
		return passwordLabel;
	}
	
	protected JPasswordField getJTFPassword() {
		if (jTFPassword == null) {
			jTFPassword = new JPasswordField();
			jTFPassword.setBounds(431, 182, 167, 20);
		}
		return jTFPassword;
	}
	
	/**
	 * Added at BorderLayout.SOUTH, where the layout manager uses the preferred height of 120 and
	 * replaces the bounds set here.
	 */
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setPreferredSize(new Dimension(0, 120));
			infoPanel.setBounds(22, 345, 445, 120);
		}
		return infoPanel;
	}
}
