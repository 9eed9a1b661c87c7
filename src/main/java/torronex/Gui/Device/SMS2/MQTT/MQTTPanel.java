/*
 * Edits the MQTT settings of an SMS2 device and exchanges them with the device. After
 * construction, initComponents must be called: it registers the panel as change listener, lays out
 * the fields and copies the current values in; removeListener undoes the registration. Read and
 * Write start a job through BasicReader.startReader and disable the main panel. A later
 * dataChanged reloads every field and re-enables the panel, while writeError prints the message
 * and re-enables it. Writing runs save first, so the writer is built after the fields were stored.
 */
package torronex.Gui.Device.SMS2.MQTT;

import torronex.Device.Common.BasicReader;
import torronex.Device.SMS2.MQTT.MQTTReader;
import torronex.Device.SMS2.MQTT.MQTTWriter;
import torronex.Device.SMS2.MQTT.MqttObject;
import torronex.Device.SMS2.SMS2Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.SMS2.DeviceParaPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Sub panel for the device's MQTT settings (radio access, APN, broker, client, topics, QoS,
 * retain). Reads them with MQTTReader and writes them with MQTTWriter; the values live in the
 * device's MqttObject.
 */
public class MQTTPanel extends DeviceSubPanel implements
		DataChangeListener, ErrorListener, WriteListener {

	private static final long serialVersionUID = -2207375064913716845L;
	/**
	 * A shared bundle for the button labels, the password label and the disconnect notice. A key
	 * missing from it throws MissingResourceException when that text is looked up.
	 */
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.SMS2.Res");
	/**
	 * This is the same object passed to the superclass, kept here with its SMS2Device type for the
	 * MQTT accessors.
	 */
	SMS2Device device = null;
	DeviceParaPanel deviceParaPanel = null;
	/**
	 * Created lazily by getInfoPanel, which jbInit calls, so the read and write handlers need
	 * initComponents to have run first.
	 */
	JInfoPanel infoPanel = null;
	JPanel jPanel = new JPanel();
	JButton jBRead = new JButton();
	JButton jBWrite = new JButton();
	SelectRAT selectRAT = new SelectRAT();
	RTIntField jTFIpVersion = new RTIntField();
	RTTextField jTFApn = new RTTextField();
	RTTextField jTFBroker = new RTTextField();
	RTIntField jTFPort = new RTIntField();
	RTTextField jTFClientID = new RTTextField();
	RTTextField jTFUser = new RTTextField();
	RTTextField jTFPassword = new RTTextField();
	RTTextField jTFPublishTopic = new RTTextField();
	RTTextField jTFSubscribeTopic = new RTTextField();
	RTIntField jTFQos = new RTIntField();
	SelectRetain selectRetain = new SelectRetain();
	/**
	 * These two fields only display values; jbInit makes them read-only and save skips them.
	 */
	RTTextField jTFModemInfo = new RTTextField();
	RTTextField jTFIpAddress = new RTTextField();

	public MQTTPanel(MainFrame frame, BasicMainPanel panel, SMS2Device device,
			DeviceParaPanel deviceParaPanel) {
		super(frame, panel, device);
		this.device = device;
		this.deviceParaPanel = deviceParaPanel;
	}

	public void initComponents() {
		// An exception from any of the three steps is only printed, which can leave the panel
		// partly built.
		try {
			// Registered before the layout is built and filled; removeListener is the matching
			// deregistration.
			device.addChangeListener(this);
			jbInit();
			init();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public String getPanelName() {
		return "MQTT";
	}

	/**
	 * Copies the device's MQTT settings into the fields.
	 */
	public synchronized void init() {
		// invalidate here and validate at the end redo the layout once, after all fields have
		// changed. Being synchronized, a reload from dataChanged and one from initComponents never
		// interleave their field updates.
		this.invalidate();
		MqttObject m = device.getMqttObject();
		selectRAT.select(m.getRat());
		// Numbers become text by concatenation, so a port of 0 shows "0" rather than an empty
		// field.
		jTFIpVersion.setText("" + m.getIpVersion());
		jTFApn.setText(m.getApn());
		jTFBroker.setText(m.getBroker());
		jTFPort.setText("" + m.getPort());
		jTFClientID.setText(m.getClientID());
		jTFUser.setText(m.getUser());
		jTFPassword.setText(m.getPassword());
		jTFPublishTopic.setText(m.getPublishTopic());
		jTFSubscribeTopic.setText(m.getSubsribeTopic());
		jTFQos.setText("" + m.getQos());
		selectRetain.select(m.getRetain());
		jTFModemInfo.setText(m.getModemInfo());
		jTFIpAddress.setText(m.getIpAddress());
		validate();
	}

	/**
	 * Copies the fields into the device's MqttObject. Modem info and IP address come only from
	 * the device and are not stored back.
	 */
	public void save() {
		MqttObject m = device.getMqttObject();
		// getSelectedIndex is -1 when nothing is selected; the stored RAT then stays as it was
		// instead of being overwritten.
		if (selectRAT.getSelectedIndex() >= 0) {
			m.setRat(selectRAT.getSelected());
		}
		// Number fields are read through getInt, and text fields are taken as typed, without
		// checks here.
		m.setIpVersion(jTFIpVersion.getInt());
		m.setApn(jTFApn.getText());
		m.setBroker(jTFBroker.getText());
		m.setPort(jTFPort.getInt());
		m.setClientID(jTFClientID.getText());
		m.setUser(jTFUser.getText());
		m.setPassword(jTFPassword.getText());
		m.setPublishTopic(jTFPublishTopic.getText());
		m.setSubsribeTopic(jTFSubscribeTopic.getText());
		m.setQos(jTFQos.getInt());
		// Same rule as for RAT: with no selection, the stored retain value is kept.
		if (selectRetain.getSelectedIndex() >= 0) {
			m.setRetain(selectRetain.getSelected());
		}
	}

	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	/**
	 * Type 9999 from an MQTTReader with a modem error first prints a disconnect notice. Every
	 * change then reloads the fields and re-enables the main panel.
	 */
	public void dataChanged(Object source, int type) {
		// The 9999 check applies only to MQTTReader sources; any other source, whatever its type,
		// goes straight to the reload.
		if (type == 9999 && source instanceof MQTTReader) {
			if (((MQTTReader) source).isModemError()) {
				write(source, res.getString("verbindung_wird_getrennt"));
			}
		}
		// Every notification overwrites all fields with the MqttObject's values, so edits not yet
		// written are lost.
		this.init();
		// This ends the inactive state started by jBRead_actionPerformed or
		// jBWrite_actionPerformed.
		this.panel.setActive();
	}

	private void jbInit() throws Exception {
		// With a null layout, every component is placed by the absolute pixel bounds set below.
		this.setLayout(null);
		this.setPreferredSize(new Dimension(668, 560));
		jPanel.setLayout(null);
		jPanel.setBorder(BorderFactory.createEtchedBorder());
		// 390 pixels fit the title and fourteen rows: rows start at y 30 and step by 25, so the
		// last begins at 355 and ends at 377.
		jPanel.setBounds(new Rectangle(22, 5, 460, 390));

		JLabel title = new JLabel("MQTT");
		title.setFont(new Font("Arial", Font.BOLD, 12));
		title.setBounds(new Rectangle(9, 5, 200, 21));
		jPanel.add(title);

		int y = 30;
		y = addRow("RAT", selectRAT, y);
		y = addRow("IP-Version", jTFIpVersion, y);
		y = addRow("APN", jTFApn, y);
		y = addRow("Broker", jTFBroker, y);
		y = addRow("Port", jTFPort, y);
		y = addRow("Client-ID", jTFClientID, y);
		y = addRow("Benutzer", jTFUser, y);
		y = addRow(res.getString("passwort"), jTFPassword, y);
		y = addRow("Publish-Topic", jTFPublishTopic, y);
		y = addRow("Subscribe-Topic", jTFSubscribeTopic, y);
		y = addRow("QoS", jTFQos, y);
		y = addRow("Retain", selectRetain, y);
		y = addRow("Modem", jTFModemInfo, y);
		y = addRow("IP-Adresse", jTFIpAddress, y);
		// Set after addRow because these two fields only show values reported by the device.
		jTFModemInfo.setEditable(false);
		jTFIpAddress.setEditable(false);

		// The buttons sit below jPanel, which ends at y 395 (5 + 390).
		jBRead.setBounds(new Rectangle(44, 405, 117, 26));
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new JBReadActionListener());
		jBWrite.setBounds(new Rectangle(198, 405, 135, 26));
		jBWrite.setText(res.getString("schreiben"));
		jBWrite.addActionListener(new JBWriteActionListener());

		this.add(jPanel);
		this.add(jBRead, null);
		this.add(jBWrite, null);
		// getInfoPanel creates the info panel on first use and places it at y 445, below the
		// buttons, which end at 431.
		this.add(getInfoPanel());
	}

	/**
	 * Places a label at x 9 and the field at x 135 on the same line, both 22 high; the field ends
	 * at x 445, inside jPanel's width of 460. It returns y + 25, the top of the next row, so calls
	 * chain: 30, 55, 80 and so on.
	 */
	private int addRow(String text, javax.swing.JComponent field, int y) {
		JLabel label = new JLabel(text);
		label.setFont(new Font("Arial", Font.PLAIN, 12));
		label.setBounds(new Rectangle(9, y, 120, 22));
		field.setBounds(new Rectangle(135, y, 310, 22));
		jPanel.add(label);
		jPanel.add(field);
		return y + 25;
	}

	/**
	 * Starts an MQTTReader that reads the settings once. The main panel stays inactive until a
	 * reply or an error.
	 */
	public void jBRead_actionPerformed(ActionEvent e) {
		// Clears the messages of the previous run before the new job writes its own.
		infoPanel.reset();
		BasicReader.startReader(this, this, new MQTTReader(device, 0));
		// The main panel stays disabled until dataChanged or writeError calls panel.setActive().
		panel.setInActive();
	}

	/**
	 * Stores the fields into the device's MqttObject and sends it with an MQTTWriter.
	 */
	public void jBWrite_actionPerformed(ActionEvent e) {
		infoPanel.reset();
		// save runs first, so the writer built from the device afterwards sees the values now in
		// the fields, not the ones last read.
		save();
		BasicReader.startReader(this, this, MQTTWriter.getDeviceWriter(device));
		panel.setInActive();
	}

	/**
	 * Both buttons are disabled, so no second read or write can start while a job runs.
	 */
	public void setInActive() {
		jBRead.setEnabled(false);
		jBWrite.setEnabled(false);
	}

	public void setActive() {
		jBRead.setEnabled(true);
		// Write is enabled only once the MQTT settings were read from the device.
		jBWrite.setEnabled(device.isHasReadMQTT());
	}

	public void writeError(Object source, int type, String text) {
		// Unlike dataChanged, an error does not reload the fields, so the user's entries stay for
		// another try.
		write(source, text);
		panel.setActive();
	}

	/**
	 * Text from IPortReader sources is dropped, so only messages from other sources reach the info
	 * panel.
	 */
	public void write(Object source, String text) {
		if (!(source instanceof IPortReader)) {
			infoPanel.write(text);
		}
	}

	protected JInfoPanel getInfoPanel() {
		// Created once; later calls return the same panel, with its messages kept.
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setBounds(22, 445, 460, 100);
		}
		return infoPanel;
	}

	/**
	 * These named inner listeners forward button clicks to the public handlers, which can also be
	 * called directly.
	 */
	private class JBReadActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			jBRead_actionPerformed(event);
		}
	}

	private class JBWriteActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			jBWrite_actionPerformed(event);
		}
	}
}
