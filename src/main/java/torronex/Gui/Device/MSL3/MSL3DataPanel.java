/*
 * Builds and runs the settings tab for an MSL3 device. It shows the clock, firmware version,
 * identifier, serial number, bus address, first and last period values and the measurement period,
 * and its buttons start device jobs. Each button handler copies the values it needs into the
 * shared MSL3Device model, disables buttons, builds reader or writer objects and hands them to
 * BasicReader.startReader with this panel as every listener argument. Results come back through
 * dataChanged, which calls init to refill the fields from the model, while isReady and writeError
 * turn the buttons back on. initComponents must run before init or dataChanged, because it creates
 * the formatters, the fields and the lazily built period controls.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.Common.BasicReader;
import torronex.Device.Common.DBHandler;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3ChannelConfigPeriodReader;
import torronex.Device.MSL3.Reader.MSL3DateReader;
import torronex.Device.MSL3.Reader.MSL3FirstPeriodReader;
import torronex.Device.MSL3.Reader.MSL3IdentifierReader;
import torronex.Device.MSL3.Reader.MSL3SerialReader;
import torronex.Device.MSL3.Reader.MSL3SpecialDataReader;
import torronex.Device.MSL3.Reader.MSL3VersionNrReader;
import torronex.Device.MSL3.Writer.MSL3ChannelConfigPeriodWriter;
import torronex.Device.MSL3.Writer.MSL3DateWriter;
import torronex.Device.MSL3.Writer.MSL3DeviceAddressWriter;
import torronex.Device.MSL3.Writer.MSL3IdentifierWriter;
import torronex.Device.MSL3.Writer.MSL3PasswordWriter;
import torronex.Device.MSL3.Writer.MSL3SerialWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.IDeviceAddressChange;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DateFormatter;

/**
 * Acts as its own data-change, error, write, receive and ready listener, so every job started here
 * reports back to this same instance.
 */
public class MSL3DataPanel extends DeviceSubPanel implements DataChangeListener,
																																																ErrorListener,
																																																WriteListener,
																																																ReceiveListener,
																																																ReadyListener,
																																																IDeviceAddressChange {

	private JButton jBReadPeriod;
	private JPanel panel_1;
	private JButton jBChangePeriod;
	private JLabel messperiodeminLabel;
	private RTIntField jTFPeriod;
	private JButton jBReadFirstPeriod;
	private JLabel letzterPeriodenwertLabel;
	/**
	 * Created in jbInit, not at field initialisation; init and save dereference it, so they need
	 * jbInit to have run.
	 */
	JCheckBox cbSyncTime = null;
	private JLabel ersterPeriodenwertLabel;
	private JPanel panel_8;
	private JPanel panel_2 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	private JInfoPanel infoPanel;
	private JButton jBPassword;

	/**
	 * Uses the same resource bundle as MSL3InputPanel, so both panels look up their label keys in
	 * one place.
	 */
	public static ResourceBundle res = MSL3InputPanel.res;

	int toogle = 0;

	JFormattedTextField jFTTime = new JFormattedTextField();
	JLabel jLTime = new JLabel();
	JPanel jPanel1 = new JPanel();
	JButton jBReadTime = new JButton();

	JButton jBWrite = new JButton();

	JButton jBPCTime = new JButton();
	JPanel jPVersionNr = new JPanel();
	MyTextField jTFVersionNr = new MyTextField();

	JLabel jLVersionNr = new JLabel();

	JButton jBReadVersionNr = new JButton();
	JPanel jPanel4 = new JPanel();
	JLabel jLabel3 = new JLabel();
	RTTextField jTFIdentifier = new RTTextField(30);

	JButton jBReadIdentifier = new JButton();

	JButton jBWriteIdentifier = new JButton();
	JButton jBReadAll = new JButton();

	JLabel jLabel4 = new JLabel();
	MyTextField jTFSerialNr = new MyTextField();

	MyTextField jTFDeviceAddress = new MyTextField();
	JButton jBWriteDeviceAddress = new JButton();

	JLabel jLabel5 = new JLabel();

	/**
	 * Stays null until getJTFFirstPeriod creates it during jbInit with the minute formatter dfP;
	 * init sets its value, so init must not run before jbInit.
	 */
	JFormattedTextField jFTFirstPeriod = null;

	/**
	 * Created lazily by getJTFLastPeriod with dfP, like jFTFirstPeriod.
	 */
	JFormattedTextField jFTLastPeriod = null;

	MSL3Device device = null;

	MSL3DateReader dateReader = null;

	MSL3DateWriter dateWriter = null;

	MSL3VersionNrReader versionNrReader = null;

	MSL3IdentifierReader identifierReader = null;

	MSL3IdentifierWriter identifierWriter = null;

	MSL3SerialReader serialReader = null;

	MSL3SerialWriter serialWriter = null;

	MSL3DeviceAddressWriter addressWriter = null;

	/**
	 * Set to true by dataChanged whenever one of the read-result change types arrives.
	 */
	boolean readReady = false;

	/**
	 * Holds the event of the last Read All click.
	 */
	ActionEvent event = null;

	/**
	 * While true, setActive returns without touching any button.
	 */
	boolean readAllMode = false;

	/**
	 * Told the new address in dataChanged when the device reports an address change; null means
	 * nobody is notified.
	 */
	IDeviceAddressChange deviceAddressChangeListener = null;

	/**
	 * Minute-precision formatter shared by both period fields; initComponents assigns it before
	 * jbInit, so the lazy getters find it set.
	 */
	DateFormatter dfP = null;

	JPanel jPanel2 = new JPanel();

	/**
	 * Serial number taken from the text field by jBWriteIdentifier_actionPerformed and written
	 * again by writeSerial.
	 */
	String serial = null;

	private JCheckBox cbSyncChannel;

	// Construct the panel
	public MSL3DataPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Lays out nothing and reads nothing; the caller must follow with initComponents to build the
	 * components and register with the device.
	 */
	public MSL3DataPanel(MainFrame frame, BasicMainPanel panel, MSL3Device device) {
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * inits any components
	 */
	public void initComponents() {
		try {
			DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			DateFormatter df = new DateFormatter(format);
			// Replaces the plain field from the initializer before jbInit runs, so the laid-out
			// time field is the one that parses and shows day, month, year and seconds.
			jFTTime = new JFormattedTextField(df);

			// Period values use minute precision, unlike the clock field, which shows seconds.
			DateFormat formatP = new SimpleDateFormat("dd.MM.yyyy HH:mm");
			dfP = new DateFormatter(formatP);

			// jbInit must come first, since init writes into the fields it creates.
			jbInit();

			init();
			jBPassword.setVisible(false);
			// The serial number can be edited only in COMSERVER_DEFAULT mode; this editable flag
			// later decides whether writing the identifier also writes the serial.
			if (Main.getType() == Main.COMSERVER_DEFAULT) {
				jTFSerialNr.setEditable(true);
			}
			// Channel-name sync is offered only while the database handler is active.
			cbSyncChannel.setVisible(DBHandler.getDefault().isActive());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Registered after the try block, so the panel hears device changes even if building or
		// filling the components threw.
		device.addChangeListener(this);
	}

	/**
	 * @return the name of the panel for JTabbedPane
	 */
	public String getPanelName() {
		return res.getString("einstellungen");
	}

	/**
	 * Uses absolute positioning: each sub-panel has a null layout and fixed bounds, so moving or
	 * adding a control means adjusting its Rectangle by hand.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout2);
		panel_2.setLayout(null);
		this.add(panel_2, java.awt.BorderLayout.CENTER);
		jLTime.setText(res.getString("aktuelle_zeit_"));
		jLTime.setBounds(new Rectangle(7, 8, 137, 21));
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setBounds(new Rectangle(14, 150, 505, 69));
		jPanel1.setLayout(null);
		jBReadTime.setBounds(new Rectangle(362, 46, 116, 20));
		jBReadTime.setText(res.getString("lesen"));
		// Each adapter is built with this panel and handles one button's clicks.
		jBReadTime.addActionListener(new SequencerDataPanel_jBReadTime_actionAdapter(this));
		jBWrite.setBounds(new Rectangle(362, 14, 116, 20));
		jBWrite.setText(res.getString("schreiben"));
		jBWrite.addActionListener(new SequencerDataPanel_jBWrite_actionAdapter(this));
		jBPCTime.setBounds(new Rectangle(205, 14, 134, 20));
		jBPCTime.setText(res.getString("pczeitschreiben"));
		jBPCTime.addActionListener(new SequencerDataPanel_jBPCTime_actionAdapter(this));
		jPVersionNr.setBorder(BorderFactory.createEtchedBorder());
		jPVersionNr.setBounds(new Rectangle(14, 13, 505, 52));
		jPVersionNr.setLayout(null);
		jLVersionNr.setText("Version:");
		jLVersionNr.setBounds(new Rectangle(4, 3, 137, 19));
		jBReadVersionNr.setBounds(new Rectangle(148, 25, 113, 20));
		jBReadVersionNr.setText(res.getString("lesen"));
		jBReadVersionNr.addActionListener(new SequencerDataPanel_jBReadVersionNr_actionAdapter(this));
		jPanel4.setLayout(null);
		jPanel4.setBorder(BorderFactory.createEtchedBorder());
		jPanel4.setBounds(new Rectangle(14, 78, 505, 57));
		jLabel3.setText(res.getString("kennung_"));
		jLabel3.setBounds(new Rectangle(5, 4, 118, 20));
		jBReadIdentifier.setBounds(new Rectangle(362, 31, 116, 20));
		jBReadIdentifier.setText(res.getString("lesen"));
		jBReadIdentifier.addActionListener(new SequencerDataPanel_jBReadIdentifier_actionAdapter(this));
		jBWriteIdentifier.setBounds(new Rectangle(362, 5, 116, 20));
		jBWriteIdentifier.setText(res.getString("schreiben"));
		jBWriteIdentifier.addActionListener(new SequencerDataPanel_jBWriteIdentifier_actionAdapter(this));
		jLabel4.setText(res.getString("seriennr_"));
		jLabel4.setBounds(new Rectangle(247, 6, 98, 16));
		jTFSerialNr.setEditable(false);
		jTFSerialNr.setBounds(new Rectangle(247, 26, 89, 21));
		jTFVersionNr.setEditable(false);
		jTFVersionNr.setBounds(new Rectangle(5, 25, 134, 21));
		jTFDeviceAddress.setText("0");
		jTFDeviceAddress.setBounds(new Rectangle(307, 23, 36, 22));
		jBWriteDeviceAddress.setBounds(new Rectangle(362, 23, 116, 22));
		jBWriteDeviceAddress.setActionCommand("jBWriteDeviceAddress");
		jBWriteDeviceAddress.setText(res.getString("schreiben"));
		jBWriteDeviceAddress.addActionListener(new SequencerDataPanel_jBWriteDeviceAddress_actionAdapter(this));
		jLabel5.setText(res.getString("geraeteadresse_"));
		jLabel5.setBounds(new Rectangle(307, 3, 183, 16));

		panel_2.add(jPVersionNr, null);
		panel_2.add(jPanel4, null);
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setBounds(new Rectangle(14, 351, 505, 76));
		jPanel2.setLayout(null);
		panel_2.add(jPanel1, null);
		jTFIdentifier.setBounds(new Rectangle(5, 26, 232, 21));
		jFTTime.setBounds(new Rectangle(7, 38, 133, 20));
		panel_2.add(jPanel2);
		jBReadAll.setText(res.getString("alles_lesen"));
		jBReadAll.setBounds(346, 10, 134, 20);
		jPanel2.add(jBReadAll);
		jBReadAll.addActionListener(new SequencerDataPanel_jBReadAll_actionAdapter(this));
		// The password button, the period panels and the info panel come from lazy getters, so
		// these calls also create them on first use.
		jPanel2.add(getJBPassword());
		jPanel2.add(getCbSyncChannel());

		jPVersionNr.add(jTFVersionNr, null);
		jPVersionNr.add(jLVersionNr, null);
		jPVersionNr.add(jBReadVersionNr, null);
		jPVersionNr.add(jLabel5, null);
		jPVersionNr.add(jTFDeviceAddress, null);
		jPVersionNr.add(jBWriteDeviceAddress, null);
		jPanel4.add(jLabel3, null);
		jPanel4.add(jBWriteIdentifier, null);
		jPanel4.add(jBReadIdentifier, null);
		jPanel4.add(jLabel4, null);
		jPanel4.add(jTFSerialNr, null);
		jPanel4.add(jTFIdentifier, null);

		jPanel1.add(jLTime, null);
		jPanel1.add(jFTTime, null);
		jPanel1.add(jBReadTime, null);
		jPanel1.add(jBWrite, null);
		jPanel1.add(jBPCTime, null);
		cbSyncTime = new JCheckBox(res.getString("zeitsynchronisation"));
		cbSyncTime.setBounds(205, 37, 151, 23);
		jPanel1.add(cbSyncTime);
		panel_2.add(getPanel());
		panel_2.add(getPanel_1());
		this.add(getInfoPanel(), java.awt.BorderLayout.SOUTH);
	}

	/**
	 * inits data
	 */
	public synchronized void init() {
		// Invalidated before and validated after the batch of updates, so the layout is
		// recalculated once.
		this.invalidate();

		jFTTime.setValue(new Date(device.getTime()));
		// device version
		jTFVersionNr.setText(getFormatedVersion());
		jTFIdentifier.setText(device.getIdentifier());
		jTFSerialNr.setText(device.getSerialNr());
		jTFDeviceAddress.setText("" + device.getDeviceAddress());
		jFTFirstPeriod.setValue(new Date(device.getFirstPeriod()));
		jFTLastPeriod.setValue(new Date(device.getLastPeriod()));
		jTFPeriod.setValue(device.getChannelConfig().getPeriod());
		cbSyncTime.setSelected(device.isSyncTime());
		cbSyncChannel.setSelected(device.syncChannel());

		this.validate();
	}

	/**
	 * @return device firmware version, followed by the slave version date if available
	 */
	public String getFormatedVersion() {
		String v = "" + device.getVersion();
		String s = "";
		String s1 = "";
		String s2 = "";

		if (v.length() > 2) {
			s1 = v.substring(0, v.length() - 2);
			s2 = v.substring(v.length() - 2);
		} else {
			s1 = "00";
			s2 = v;
		}
		if (s1.length() < 2) {
			s1 = "0" + s1;
		}
		if (s2.length() < 2) {
			s2 = "0" + s2;
		}
		s = s1 + "." + s2;

		// Auslesen & String anhängen
		if (device.getSlaveData() != null && device.getSlaveData().getVersion() != null
				&& device.getSlaveData().getVersion().length() > 5) {
			String format = "HH:mm:ss'  'MMM' 'dd' 'yyyy";
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
			try {
				Date date = simpleDateFormat.parse(device.getSlaveData().getVersion());
				s += "       " + Toolbox.getTimeString("dd.MM.yyyy", date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return s;
	}

	/**
	 * sets new devicaddress to textfield
	 * 
	 */
	public void changeDeviceAddress(int address) {
		jTFDeviceAddress.setText("" + address);
	}

	/**
	 * saves any components
	 */
	public void save() {
		Date d = null;
		d = (Date) jFTTime.getValue();
		device.setTime(d.getTime());
		device.setSyncTime(cbSyncTime.isSelected());
		device.setSyncChannel(cbSyncChannel.isSelected());
		device.setIdentifier(jTFIdentifier.getText());
		device.getChannelConfig().setPeriod(jTFPeriod.getInt());
	}

	/**
	 * removes listeners from this tab
	 */
	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	/**
	 * listener for changes from device
	 * 
	 * @param source
	 * @param type
	 */
	public void dataChanged(Object source, int type) {
		// READY from DataReaders
		if (type == MSL3Device.CHANGE_TIME || type == MSL3Device.CHANGE_DEVICEADDRESS || type == MSL3Device.CHANGE_IDENTIFIER || type == MSL3Device.CHANGE_SERIAL || type == MSL3Device.CHANGE_FIRSTPERIOD || type == MSL3Device.CHANGE_CHANNELCONFIG) {
			readReady = true;
			if (type == MSL3Device.CHANGE_DEVICEADDRESS && deviceAddressChangeListener != null) {
				deviceAddressChangeListener.changeDeviceAddress(getDeviceAddress());
			}
			init();
		}
		// version changed
		if (type == MSL3Device.CHANGE_VERSIONNR) {
			jTFVersionNr.setText(getFormatedVersion());
			panel.setActive();
		}
	}

	/**
	 * @return saved Device Adress
	 */
	public int getDeviceAddress() {
		// Falls back to 0 when the text is not an integer, for example when it is empty or "1a".
		int ret = 0;
		try {
			ret = Integer.parseInt(jTFDeviceAddress.getText());
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			ret = 0;
		}
		return ret;
	}

	/**
	 * @param deviceAddressChangeListener
	 *            the deviceAddressChangeListener to set
	 */
	public void setDeviceAddressChangeListener(IDeviceAddressChange deviceAddressChangeListener) {
		this.deviceAddressChangeListener = deviceAddressChangeListener;
	}

	/**
	 * Logs the error text to the info panel and re-enables this panel's own buttons so the user
	 * can retry.
	 */
	public void writeError(Object source, int type, String text) {
		write(source, text);
		this.setActive();
	}

	/**
	 * writes the info to the info panel
	 * 
	 * @param source
	 * @param text
	 */
	public void write(Object source, String text) {
		// Messages whose source is an IPortReader are dropped, so only messages from other sources
		// reach the info panel.
		if (!(source instanceof IPortReader)) {
			getInfoPanel().write(text);
		}
	}

	/**
	 * Only a null payload is acted on, reported as a "no data" error; non-null data is ignored.
	 */
	public void receive(byte[] data) {
		try {
			if (data == null) {
				writeError(this, 0, "no data");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * disables components
	 */
	public void setInActive() {
		jBPCTime.setEnabled(false);
		jBReadTime.setEnabled(false);
		jBWrite.setEnabled(false);
		jBReadVersionNr.setEnabled(false);
		jBReadIdentifier.setEnabled(false);
		jBWriteIdentifier.setEnabled(false);
		jBReadAll.setEnabled(false);
		// The four lazily created buttons are touched only when jBReadFirstPeriod exists, which
		// means jbInit has run. The address write button sits in the same guarded block.
		if (jBReadFirstPeriod != null) {
			jBReadFirstPeriod.setEnabled(false);
			jBWriteDeviceAddress.setEnabled(false);
			jBReadPeriod.setEnabled(false);
			jBChangePeriod.setEnabled(false);
		}
	}

	/**
	 * enables components
	 */
	public void setActive() {
		// Read buttons are always enabled, but every write button follows Main.canWrite(), so a
		// read-only session can still read.
		if (!readAllMode) {
			jBPCTime.setEnabled(Main.canWrite());
			jBReadTime.setEnabled(true);
			jBWrite.setEnabled(Main.canWrite());
			jBReadVersionNr.setEnabled(true);
			jBReadIdentifier.setEnabled(true);
			jBWriteIdentifier.setEnabled(Main.canWrite());
			jBReadAll.setEnabled(true);
			jBWriteDeviceAddress.setEnabled(Main.canWrite());
			jBReadFirstPeriod.setEnabled(true);
			jBReadPeriod.setEnabled(true);
			jBChangePeriod.setEnabled(Main.canWrite());
		}
	}

	/**
	 * Actionlistener method from button jBReadTime
	 * 
	 * @param e
	 */
	public void jBReadTime_actionPerformed(ActionEvent e) {
		// Disables only this panel's buttons, whereas the other handlers disable the whole parent
		// panel.
		setInActive();
		dateReader = new MSL3DateReader(device);
		BasicReader.startReader(this, this, this, dateReader);
	}

	/**
	 * Actionlistener method from button jBWrite
	 * 
	 * @param e
	 */
	public void jBWrite_actionPerformed(ActionEvent e) {
		panel.setInActive();
		Date d = null;
		// The time is copied from the field into the model before the writer is built, because the
		// writer is constructed from the device and not from the field.
		d = (Date) jFTTime.getValue();
		device.setTime(d.getTime());
		dateWriter = new MSL3DateWriter(device);
		BasicReader.startReader(this, this, this, dateWriter);
	}

	/**
	 * Actionlistener method from button jBPCTime
	 * 
	 * @param e
	 */
	public void jBPCTime_actionPerformed(ActionEvent e) {
		panel.setInActive();
		// The device gets the current PC time and the field is then set from a second clock call,
		// so the two can differ by a few milliseconds.
		device.setTime(System.currentTimeMillis());
		jFTTime.setValue(new Date(System.currentTimeMillis()));
		dateWriter = new MSL3DateWriter(device);
		BasicReader.startReader(this, this, this, dateWriter);
	}

	/**
	 * Actionlistener method from button jBReadVersionNr
	 * 
	 * @param e
	 */
	public void jBReadVersionNr_actionPerformed(ActionEvent e) {
		panel.setInActive();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		// The slave-data reader is added before the version reader; getFormatedVersion uses the
		// slave data to append the slave version date.
		MSL3SpecialDataReader slaveDataReader = new MSL3SpecialDataReader(device);
		list.add(slaveDataReader);

		versionNrReader = new MSL3VersionNrReader(device);
		list.add(versionNrReader);
		BasicReader.startReader(this, this, this, list);
	}

	/**
	 * Actionlistener method from button jBWriteIdentifier
	 * 
	 * @param e
	 */
	public void jBWriteIdentifier_actionPerformed(ActionEvent e) {
		// save() first pushes every edited value, including the identifier and period, into the
		// model, so the identifier writer sees the current text.
		save();
		panel.setInActive();

		identifierWriter = new MSL3IdentifierWriter(device);
		// list for two sequencer
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		list.add(identifierWriter);
		// The serial is written only when its field is editable, which initComponents allows only
		// in COMSERVER_DEFAULT mode; otherwise just the identifier writer runs.
		if (jTFSerialNr.isEditable()) {
			serial = jTFSerialNr.getText();
			device.setSerialNr(serial);
			serialWriter = new MSL3SerialWriter(device);
			list.add(serialWriter);
		}
		BasicReader.startReader(this, this, this, list);
	}

	/**
	 * starts writing identifier to device
	 * 
	 */
	public void writeIdentifier() {
		// Writes only the identifier, taking it straight from the text field instead of going
		// through save().
		panel.setInActive();
		device.setIdentifier(jTFIdentifier.getText());
		identifierWriter = new MSL3IdentifierWriter(device);
		BasicReader.startReader(this, this, this, identifierWriter);
	}

	/**
	 * starts writing serialnr to device
	 * 
	 */
	public void writeSerial() {
		panel.setInActive();
		// Sends the serial stored by the last jBWriteIdentifier_actionPerformed, not the current
		// field text.
		device.setSerialNr(serial);
		serialWriter = new MSL3SerialWriter(device);
		BasicReader.startReader(this, this, this, serialWriter);
	}

	/**
	 * Actionlistener method from button jBReadIdentifier
	 * 
	 * @param e
	 */
	public void jBReadIdentifier_actionPerformed(ActionEvent e) {
		// Identifier and serial are always read together, matching how they share one sub-panel.
		panel.setInActive();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		identifierReader = new MSL3IdentifierReader(device);
		list.add(identifierReader);
		serialReader = new MSL3SerialReader(device);
		list.add(serialReader);
		BasicReader.startReader(this, this, this, list);
	}

	/**
	 * Actionlistener method from button jBReadAll
	 * 
	 * @param e
	 */
	public void jBReadAll_actionPerformed(ActionEvent e) {
		// Queues seven readers (period, identifier, slave data, serial, first period, version,
		// clock) as one list, so a single Read All click refreshes every field through the
		// resulting change events.
		panel.setInActive();
		event = e;
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		MSL3ChannelConfigPeriodReader periodReader = new MSL3ChannelConfigPeriodReader(device);
		list.add(periodReader);
		identifierReader = new MSL3IdentifierReader(device);
		list.add(identifierReader);
		MSL3SpecialDataReader slaveDataReader = new MSL3SpecialDataReader(device);
		list.add(slaveDataReader);
		serialReader = new MSL3SerialReader(device);
		list.add(serialReader);

		MSL3FirstPeriodReader reader = new MSL3FirstPeriodReader(device);
		list.add(reader);

		versionNrReader = new MSL3VersionNrReader(device);
		list.add(versionNrReader);
		dateReader = new MSL3DateReader(device);
		list.add(dateReader);
		BasicReader.startReader(this, this, this, list);
	}

	/**
	 * Actionlistener method from button jBWriteDeviceAddress
	 * 
	 * @param e
	 */
	public void jBWriteDeviceAddress_actionPerformed(ActionEvent e) {
		char address;
		try {
			// The text is parsed as a short and cast to char, so "5" becomes 5 and a negative
			// value such as "-1" wraps to 65535. Text that does not parse logs a stack trace and
			// returns before anything is disabled.
			address = (char) Short.parseShort(jTFDeviceAddress.getText());
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			return;
		}
		panel.setInActive();
		addressWriter = new MSL3DeviceAddressWriter(device, address);
		BasicReader.startReader(this, this, this, addressWriter);
	}

	public void isReady(Object object) {
		write(object, "READY\r\n");
		panel.setActive();
	}

	/**
	 * Built lazily; initComponents hides it after init, so password changes are not offered in
	 * this tab.
	 */
	protected JButton getJBPassword() {
		if (jBPassword == null) {
			jBPassword = new JButton();
			jBPassword.addActionListener(new JBPasswordActionListener());
			jBPassword.setText(res.getString("passwort_aendern"));
			jBPassword.setBounds(21, 10, 152, 20);
		}
		return jBPassword;
	}

	/**
	 * These inner listeners just forward a click to the matching public method, so the same action
	 * can also be called directly.
	 */
	private class JBPasswordActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			changePassword();
		}

	}

	private class JBReadFirstPeriodActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			readFirstPeriod();
		}

	}

	private class JBChangePeriodActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			changeMeasurePeriod();
		}

	}

	private class JBReadPeriodActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			readMeasurePeriod();
		}

	}

	/**
	 * Starts the reader before disabling the parent panel, the reverse of the order most other
	 * handlers use.
	 */
	public void readMeasurePeriod() {
		MSL3ChannelConfigPeriodReader readPeriodReader = new MSL3ChannelConfigPeriodReader(device);
		BasicReader.startReader(this, this, this, readPeriodReader);
		panel.setInActive();
	}

	public void changeMeasurePeriod() {
		// Changing the period is confirmed first because the dialog warns that all load profile
		// data will be deleted. Only YES continues; NO or closing the dialog leaves the device and
		// the form untouched.
		int response = JOptionPane.showConfirmDialog(this, new String[] { res
				.getString("alle_daten_des_lastprofils_werden_geloescht_fortfahren_") }, res
				.getString("erfassungsperiode_aendern"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (response == JOptionPane.YES_OPTION) {
			// The info panel is cleared so the log shows only the output of this period change.
			infoPanel.reset();
			device.getChannelConfig().setPeriod(jTFPeriod.getInt());
			MSL3ChannelConfigPeriodWriter delPeriodWriter = new MSL3ChannelConfigPeriodWriter(device);
			BasicReader.startReader(this, this, this, delPeriodWriter);
			panel.setInActive();
		}
	}

	/**
	 * Reads only the first period value; the same reader is also part of Read All.
	 */
	public void readFirstPeriod() {
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		MSL3FirstPeriodReader reader = new MSL3FirstPeriodReader(device);
		list.add(reader);
		panel.setInActive();
		BasicReader.startReader(this, this, this, list);
	}

	/**
	 * starts a password change
	 */
	public void changePassword() {
		// The dialog is modal, so setVisible blocks until it closes. A null password means the
		// user gave none, and then nothing is written.
		PasswordDialog p = new PasswordDialog(frame);
		p.setBounds(frame.getX() + 200, frame.getY() + 200, 300, 200);
		p.setModal(true);
		p.setVisible(true);
		if (p.getPassword() != null) {
			device.setPassword(p.getPassword());
			panel.setInActive();
			MSL3PasswordWriter writer = new MSL3PasswordWriter(device);
			BasicReader.startReader(this, this, this, writer);
		}
	}

	/**
	 * Created on first call; the preferred height of 120 sets its size in the BorderLayout SOUTH
	 * slot, where jbInit places it.
	 */
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setPreferredSize(new Dimension(0, 120));
			infoPanel.setBounds(14, 321, 505, 120);
		}
		return infoPanel;
	}

	/**
	 * Lazily builds the first/last period box; getJTFFirstPeriod and getJTFLastPeriod need dfP to
	 * be set before this runs.
	 */
	protected JPanel getPanel() {
		if (panel_8 == null) {
			panel_8 = new JPanel();
			panel_8.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			panel_8.setLayout(null);
			panel_8.setBounds(14, 225, 505, 69);
			panel_8.add(getErsterPeriodenwertLabel());
			panel_8.add(getJTFFirstPeriod());
			panel_8.add(getLetzterPeriodenwertLabel());
			panel_8.add(getJTFLastPeriod());
			panel_8.add(getJBReadFirstPeriod());
		}
		return panel_8;
	}

	protected JLabel getErsterPeriodenwertLabel() {
		if (ersterPeriodenwertLabel == null) {
			ersterPeriodenwertLabel = new JLabel();
			ersterPeriodenwertLabel.setText(res.getString("erster_periodenwert_"));
			ersterPeriodenwertLabel.setBounds(10, 10, 136, 16);
		}
		return ersterPeriodenwertLabel;
	}

	protected JFormattedTextField getJTFFirstPeriod() {
		if (jFTFirstPeriod == null) {

			jFTFirstPeriod = new JFormattedTextField(dfP);
			jFTFirstPeriod.setBounds(10, 32, 136, 20);
		}
		return jFTFirstPeriod;
	}

	protected JLabel getLetzterPeriodenwertLabel() {
		if (letzterPeriodenwertLabel == null) {
			letzterPeriodenwertLabel = new JLabel();
			letzterPeriodenwertLabel.setText(res.getString("letzter_periodenwert_"));
			letzterPeriodenwertLabel.setBounds(158, 10, 136, 16);
		}
		return letzterPeriodenwertLabel;
	}

	protected JFormattedTextField getJTFLastPeriod() {
		if (jFTLastPeriod == null) {
			jFTLastPeriod = new JFormattedTextField(dfP);
			jFTLastPeriod.setBounds(152, 32, 136, 20);
		}
		return jFTLastPeriod;
	}

	protected JButton getJBReadFirstPeriod() {
		if (jBReadFirstPeriod == null) {
			jBReadFirstPeriod = new JButton();
			jBReadFirstPeriod.addActionListener(new JBReadFirstPeriodActionListener());
			jBReadFirstPeriod.setText(res.getString("lesen"));
			jBReadFirstPeriod.setBounds(296, 32, 106, 20);
		}
		return jBReadFirstPeriod;
	}

	/**
	 * Integer field for the measurement period in minutes (per its label); init fills it and save
	 * and changeMeasurePeriod read it with getInt.
	 */
	protected RTIntField getJTFPeriod() {
		if (jTFPeriod == null) {
			jTFPeriod = new RTIntField();
			jTFPeriod.setBounds(149, 8, 45, 20);
		}
		return jTFPeriod;
	}

	protected JLabel getMessperiodeminLabel() {
		if (messperiodeminLabel == null) {
			messperiodeminLabel = new JLabel();
			messperiodeminLabel.setBounds(10, 10, 139, 16);
			messperiodeminLabel.setText(res.getString("messperiode_min_"));
		}
		return messperiodeminLabel;
	}

	protected JButton getJBChangePeriod() {
		if (jBChangePeriod == null) {
			jBChangePeriod = new JButton();
			jBChangePeriod.setBounds(349, 8, 118, 20);
			jBChangePeriod.addActionListener(new JBChangePeriodActionListener());
			jBChangePeriod.setText(res.getString("aendern"));
		}
		return jBChangePeriod;
	}

	/**
	 * Lazily builds the measurement-period box with its label, value field, change button and read
	 * button, placed below the period values.
	 */
	protected JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			panel_1.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			panel_1.setLayout(null);
			panel_1.setBounds(14, 300, 505, 45);
			panel_1.add(getMessperiodeminLabel());
			panel_1.add(getJTFPeriod());
			panel_1.add(getJBChangePeriod());
			panel_1.add(getJBReadPeriod());
		}
		return panel_1;
	}

	protected JButton getJBReadPeriod() {
		if (jBReadPeriod == null) {
			jBReadPeriod = new JButton();
			jBReadPeriod.addActionListener(new JBReadPeriodActionListener());
			jBReadPeriod.setText(res.getString("lesen"));
			jBReadPeriod.setBounds(205, 8, 106, 20);
		}
		return jBReadPeriod;
	}

	/**
	 * Built lazily; initComponents shows it only while the database handler is active, and save
	 * copies its state to the device.
	 */
	protected JCheckBox getCbSyncChannel() {
		if (cbSyncChannel == null) {
			cbSyncChannel = new JCheckBox(res.getString("kanalnamen_synchronisieren"));
			cbSyncChannel.setBounds(21, 46, 362, 23);
		}
		return cbSyncChannel;
	}
}
