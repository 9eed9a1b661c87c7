/*
 * Builds and drives the settings panel for an AD08 device: version, identifier and serial number,
 * device address, clock time, the first-measurement timestamp with interval length, and baud rate.
 * Each button copies field values into the AD08Device model where needed, disables the buttons of
 * the owning panel and hands one reader or writer, or a list of them, to BasicReader.startReader.
 * Results come back through the listener interfaces. dataChanged refreshes the fields from the
 * device, write and writeError log into the info panel, and isReady re-enables the buttons and,
 * unless a baud operation is running, saves the fields. The setBaudMode flag separates a baud
 * change, which closes and reopens the port, from ordinary reads and writes. initComponents must
 * run before the panel is used, since it builds the widgets, loads them from the device and
 * registers for change events.
 */
package torronex.Gui.Device.AD08;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.Reader.AD08BaudReader;
import torronex.Device.AD08.Reader.AD08DateReader;
import torronex.Device.AD08.Reader.AD08IdentifierReader;
import torronex.Device.AD08.Reader.AD08IntervallDauerReader;
import torronex.Device.AD08.Reader.AD08SerialReader;
import torronex.Device.AD08.Reader.AD08VersionNrReader;
import torronex.Device.AD08.Reader.AD08ZeitstempelAblageReader;
import torronex.Device.AD08.Writer.AD08BaudWriter;
import torronex.Device.AD08.Writer.AD08DateWriter;
import torronex.Device.AD08.Writer.AD08DeviceAddressWriter;
import torronex.Device.AD08.Writer.AD08IdentifierWriter;
import torronex.Device.AD08.Writer.AD08IntervallDauerWriter;
import torronex.Device.AD08.Writer.AD08SerialWriter;
import torronex.Device.AD08.Writer.AD08ZeitstempelAblageWriter;
import torronex.Device.Common.BasicReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Common.SelectBaud;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.IDeviceAddressChange;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.PortOwner;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DateFormatter;

/**
 * Widgets are placed with absolute bounds in a null layout. Most are created lazily by the
 * protected getters, so that jbInit, init and the button handlers all reach the same instance.
 */
public class AD08DataPanel
	extends DeviceSubPanel
	implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener,
	ReadyListener, IDeviceAddressChange, PortOwner {
	private JButton jBSetBaud;
	private JLabel label;
	private SelectBaud selectBaud;
	private JPanel panelBaud;
	private JLabel sekundenLabel;
	private JButton jBReadPeriod;
	private JButton jBWritePeriod;
	private JFormattedTextField jFTErsteMessperiode;
	private JLabel zeitstempel1MessperiodeLabel;
	private RTIntField jTFPeriod;
	private JLabel intervalldauerLabel;
	private JPanel panelPeriod;

	private JInfoPanel infoPanel;
	/**
	 * Shared by all instances; it supplies the localized labels and button texts used in jbInit
	 * and getPanelName.
	 */
	static ResourceBundle res =
		ResourceBundle.getBundle("res.Gui.Device.AD08.Res");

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
	RTTextField jTFIdentifier = new RTTextField(18);
	JButton jBReadIdentifier = new JButton();
	JButton jBWriteIdentifier = new JButton();
	JButton jBReadAll = new JButton();
	JLabel jLabel4 = new JLabel();
	MyTextField jTFSerialNr = new MyTextField();
	MyTextField jTFDeviceAddress = new MyTextField();
	JButton jBWriteDeviceAddress = new JButton();
	JLabel jLabel5 = new JLabel();
	JFormattedTextField jFTFirstPeriod = new JFormattedTextField();
	JFormattedTextField jFTLastPeriod = new JFormattedTextField();
	/**
	 * Model that stages every read and write. Writers send what the panel first copied into it,
	 * and readers fill it before dataChanged copies it back into the widgets.
	 */
	AD08Device device = null;
	AD08DateReader dateReader = null;
	AD08DateWriter dateWriter = null;
	AD08VersionNrReader versionNrReader = null;
	AD08IdentifierReader identifierReader = null;
	AD08IdentifierWriter identifierWriter = null;
	AD08SerialReader serialReader = null;
	AD08SerialWriter serialWriter = null;
	AD08DeviceAddressWriter addressWriter = null;
	AD08ZeitstempelAblageReader zeitstempelAblageReader = null;
	AD08IntervallDauerReader intervallDauerReader = null;

	/**
	 * Set to true by dataChanged when a value change arrives.
	 */
	boolean readReady = false;
	ActionEvent event = null;
	/**
	 * While true, setActive leaves every button as it is.
	 */
	boolean readAllMode = false;
	IDeviceAddressChange deviceAddressChangeListener = null;
	/**
	 * Shared by the clock field and the first-period field so both show and parse the same
	 * pattern; only the three-argument constructor sets it.
	 */
	DateFormatter df = null;
	/**
	 * Serial number text captured in jBWriteIdentifier_actionPerformed and reused by writeSerial.
	 */
	String serial = null;
	/**
	 * True from the start of a baud write or read until save, the value branch of dataChanged,
	 * writePeriod or readPeriod clears it; while set, isReady does not call save.
	 */
	boolean setBaudMode = false;
	/**
	 * Optional second panel; when set, a CHANGE_BAUD event pushes the device's baud rate into it.
	 */
	AD08InputPanel ad08InputPanel = null;
	private JCheckBox cbSyncTime;

	/**
	 * Builds only the widgets, with no device, formatter or listeners; device stays null and df is
	 * null while jbInit runs.
	 */
	public AD08DataPanel() {
		try {
			jbInit();
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Keeps the device and prepares the date formatter but builds no widgets, so initComponents
	 * has to be called afterwards.
	 */
	public AD08DataPanel(
		MainFrame frame,
		BasicMainPanel panel,
		AD08Device device) {
		super(frame, panel, device);
		DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		setBaudMode = false;
		df = new DateFormatter(format);

		this.device = device;
	}

	/**
	 * Replaces the unformatted clock field with one that uses df before jbInit positions and adds
	 * it, then fills every widget from the device. On a COMSERVER_DEFAULT installation the serial
	 * field becomes editable, which also makes the identifier write send the serial number. The
	 * change listener is registered even when building the widgets threw.
	 */
	@Override
	public void initComponents() {
		try {
			jFTTime = new JFormattedTextField(df);

			this.jbInit();
			init();
			if (Main.getType() == Main.COMSERVER_DEFAULT) {
				jTFSerialNr.setEditable(true);
			}
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
		device.addChangeListener(this);
	}

	@Override
	public String getPanelName() {
		return res.getString("einstellungen");
	}

	/**
	 * Lays out the version/address box at the top, the identifier/serial box and the clock box,
	 * then the lazily built period, baud and info panels, with Read All just above the info panel.
	 * Calling the lazy getters here is what creates those widgets, so init and setActive rely on
	 * jbInit having run.
	 */
	private void jbInit() throws Exception {
		this.setLayout(null);
		jLTime.setText(res.getString("aktuelle_zeit_"));
		jLTime.setBounds(new Rectangle(7, 8, 137, 21));
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setBounds(new Rectangle(14, 135, 520, 72));
		jPanel1.setLayout(null);
		jBReadTime.setBounds(new Rectangle(362, 40, 134, 20));
		jBReadTime.setText(res.getString("lesen"));
		jBReadTime.addActionListener(new AD08DataPanel_jBReadTime_actionAdapter(this));
		jBWrite.setBounds(new Rectangle(362, 14, 134, 20));
		jBWrite.setText(res.getString("schreiben"));
		jBWrite.addActionListener(new AD08DataPanel_jBWrite_actionAdapter(this));
		jBPCTime.setBounds(new Rectangle(205, 14, 134, 20));
		jBPCTime.setText(res.getString("pczeitschreiben"));
		jBPCTime.addActionListener(new AD08DataPanel_jBPCTime_actionAdapter(this));
		jPVersionNr.setBorder(BorderFactory.createEtchedBorder());
		jPVersionNr.setBounds(new Rectangle(14, 13, 520, 52));
		jPVersionNr.setLayout(null);
		jLVersionNr.setText("Version:");
		jLVersionNr.setBounds(new Rectangle(4, 3, 137, 19));
		jBReadVersionNr.setBounds(new Rectangle(148, 25, 113, 20));
		jBReadVersionNr.setText(res.getString("lesen"));
		jBReadVersionNr.addActionListener(
			new AD08DataPanel_jBReadVersionNr_actionAdapter(this));
		jPanel4.setLayout(null);
		jPanel4.setBorder(BorderFactory.createEtchedBorder());
		jPanel4.setBounds(new Rectangle(14, 71, 520, 58));
		jLabel3.setText(res.getString("kennung_"));
		jLabel3.setBounds(new Rectangle(5, 4, 118, 20));
		jBReadIdentifier.setBounds(new Rectangle(362, 31, 134, 20));
		jBReadIdentifier.setText(res.getString("lesen"));
		jBReadIdentifier.addActionListener(
			new AD08DataPanel_jBReadIdentifier_actionAdapter(this));
		jBWriteIdentifier.setBounds(new Rectangle(362, 5, 134, 20));
		jBWriteIdentifier.setText(res.getString("schreiben"));
		jBWriteIdentifier.addActionListener(
			new AD08DataPanel_jBWriteIdentifier_actionAdapter(this));
		jLabel4.setText(res.getString("seriennr_"));
		jLabel4.setBounds(new Rectangle(247, 6, 98, 16));
		jTFSerialNr.setEditable(false);
		jTFSerialNr.setBounds(new Rectangle(247, 26, 89, 21));
		jTFVersionNr.setEditable(false);
		jTFVersionNr.setBounds(new Rectangle(5, 25, 134, 21));
		jTFDeviceAddress.setText("0");
		jTFDeviceAddress.setBounds(new Rectangle(307, 23, 36, 22));
		jBWriteDeviceAddress.setBounds(new Rectangle(362, 23, 134, 22));
		jBWriteDeviceAddress.setActionCommand("jBWriteDeviceAddress");
		jBWriteDeviceAddress.setText(res.getString("schreiben"));
		jBWriteDeviceAddress.addActionListener(
			new AD08DataPanel_jBWriteDeviceAddress_actionAdapter(this));
		jLabel5.setText(res.getString("geraeteadresse_"));
		jLabel5.setBounds(new Rectangle(307, 3, 183, 16));
		jTFIdentifier.setBounds(new Rectangle(5, 26, 232, 21));
		jFTTime.setBounds(new Rectangle(7, 38, 133, 20));
		this.add(jPVersionNr, null);
		this.add(jPanel4);
		this.add(jPanel1);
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
		jPanel1.add(jBReadTime);
		jPanel1.add(jBWrite, null);
		jPanel1.add(jBPCTime, null);
		jPanel1.add(getCbSyncTime());
		jBReadAll.setText(res.getString("alles_lesen"));
		jBReadAll.setBounds(379, 325, 134, 20);
		this.add(jBReadAll);
		jBReadAll.addActionListener(new AD08DataPanel_jBReadAll_actionAdapter(this));
		this.add(getInfoPanel());
		this.add(getPanelPeriod());
		this.add(getPanelBaud());
	}

	/**
	 * Copies every value from the device model into the widgets. dataChanged calls it after each
	 * value change, so a field edited but not yet written is overwritten. Times are held in the
	 * device as milliseconds and shown through df as dates.
	 */
	@Override
	public void init() {
		invalidate();
		jFTTime.setValue(new Date(device.getTime()));
		getJFTErsteMessperiode().setValue(new Date(device.getZeitstempelAblage()));
		jTFVersionNr.setText("" + device.getVersion());
		jTFIdentifier.setText(device.getIdentifier());
		jTFSerialNr.setText(device.getSerialNr());
		jTFDeviceAddress.setText("" + device.getDeviceAddress());
		// The device's interval length is narrowed to int for the integer field.
		jTFPeriod.setValue((int)device.getIntervallDauer());
		getSelectBaud().select(device.getBaud());
		getCbSyncTime().setSelected(device.isSyncTime());
		validate();
	}

	/**
	 * Changes only the displayed address; nothing is sent to the device until the address write
	 * button is pressed.
	 */
	public void setDeviceAddress(int deviceAddress) {
		jTFDeviceAddress.setText("" + deviceAddress);
	}

	public void setBaud(int baud) {
		getSelectBaud().select(baud);
	}

	/**
	 * Listener callback with the same effect as setDeviceAddress.
	 */
	@Override
	public void changeDeviceAddress(int address) {
		jTFDeviceAddress.setText("" + address);
	}

	/**
	 * Copies version, identifier, interval length, first-period timestamp and sync flag from the
	 * widgets into the device and persists it; the serial number and device address are not copied
	 * here. Clearing setBaudMode means a later isReady will save again.
	 */
	@Override
	public void save() {
		this.setBaudMode = false;
		// The version field is not editable, so its text is whatever init last wrote from the
		// device.
		device.setVersion(Integer.parseInt(jTFVersionNr.getText()));
		device.setIdentifier(jTFIdentifier.getText());
		device.setIntervallDauer(jTFPeriod.getInt());
		Date d = (Date)getJFTErsteMessperiode().getValue();
		device.setZeitstempelAblage(d.getTime());
		device.setSyncTime(getCbSyncTime().isSelected());

		// A failing device save is only printed; the device keeps the copied values.
		try {
			device.save();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	/**
	 * Handles three kinds of event. Value changes reload the widgets. CHANGE_WRITEBAUD switches
	 * the port to the new rate and checks it by reading the baud back. CHANGE_BAUD forwards the
	 * confirmed rate and persists it. Whatever the type, the buttons of the owning panel are
	 * re-enabled at the end.
	 */
	@Override
	public void dataChanged(Object source, int type) {
		if (type == AD08Device.CHANGE_VERSIONNR
			|| type == AD08Device.CHANGE_SERIAL
			|| type == AD08Device.CHANGE_DEVICEADDRESS
			|| type == AD08Device.CHANGE_IDENTIFIER
			|| type == AD08Device.CHANGE_TIME
			|| type == AD08Device.CHANGE_INTERVALLDAUER
			|| type == AD08Device.CHANGE_INTERVALLDAUER) {
			setBaudMode = false;
			readReady = true;
			// 37: the device address has changed
			if (type == AD08Device.CHANGE_DEVICEADDRESS) {
				// getDeviceAddress reads the text field, and init only runs after this call, so
				// the listener receives the value the field showed before the refresh.
				if (deviceAddressChangeListener != null) {
					deviceAddressChangeListener.changeDeviceAddress(getDeviceAddress());
				}
			}
			init();
		}
		else {
			if (type == AD08Device.CHANGE_WRITEBAUD) {
				// reopen the port with the new baud rate and read it back
				device.close(this);
				try {
					Thread.sleep(1000);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The new rate comes from setNewBaud, which writeBaud called with the selector's
				// value; readBaud sets it again from the selector before the check read.
				device.setBaud(device.getNewBaud());
				device.open(this);

				readBaud();
			}
			else {
				// Reached once a baud read succeeds; the save persists the baud rate the device
				// now holds.
				if (type == AD08Device.CHANGE_BAUD) {
					try {
						if (this.getAd08InputPanel() != null) {
							this.getAd08InputPanel().setBaud(device.getBaud());
						}
						device.save();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Runs for every event type, including ones that none of the branches handle.
		panel.setActive();
	}

	/**
	 * Parses the address field. Non-numeric text is printed and yields 0, so for a field holding
	 * "abc" a listener receives 0.
	 */
	public int getDeviceAddress() {
		int ret = 0;
		try {
			ret = Integer.parseInt(jTFDeviceAddress.getText());

		}
		catch (NumberFormatException ex1) {
			ex1.printStackTrace();
			ret = 0;
		}
		return ret;
	}

	public void setDeviceAddressChangeListener(IDeviceAddressChange deviceAddressChangeListener) {
		this.deviceAddressChangeListener =
			deviceAddressChangeListener;
	}

	/**
	 * Logs the error text like any message, and re-enables the panel's buttons so a failed
	 * operation does not leave them disabled.
	 */
	@Override
	public void writeError(Object source, int type, String text) {
		write(source, text);
		panel.setActive();
	}

	/**
	 * Messages whose source implements IPortReader are dropped; all others are appended to the
	 * info panel.
	 */
	@Override
	public void write(Object source, String text) {
		if (!(source instanceof IPortReader)) {
			infoPanel.write(text);
		}
	}

	/**
	 * Received bytes are not interpreted here. Only a null array is reported, as "no data" through
	 * writeError, which also re-enables the buttons.
	 */
	@Override
	public void receive(byte[] data) {
		try {

			if (data == null) {
				writeError(this, 0, "no data");
			}

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Disables every button while an operation runs; getJBSetBaud is used so the baud button is
	 * created if needed.
	 */
	@Override
	public void setInActive() {
		jBPCTime.setEnabled(false);
		jBReadTime.setEnabled(false);
		jBWrite.setEnabled(false);
		jBReadVersionNr.setEnabled(false);
		jBReadIdentifier.setEnabled(false);
		jBWriteIdentifier.setEnabled(false);
		jBReadAll.setEnabled(false);
		jBReadPeriod.setEnabled(false);
		jBWritePeriod.setEnabled(false);
		jBWriteDeviceAddress.setEnabled(false);
		this.getJBSetBaud().setEnabled(false);
	}

	/**
	 * Read buttons are always re-enabled, but write buttons only when Main.canWrite allows
	 * writing; nothing changes while readAllMode is true.
	 */
	@Override
	public void setActive() {
		if (!readAllMode) {
			jBPCTime.setEnabled(Main.canWrite());
			jBReadTime.setEnabled(true);
			jBWrite.setEnabled(Main.canWrite());
			jBReadVersionNr.setEnabled(true);
			jBReadIdentifier.setEnabled(true);
			jBWriteIdentifier.setEnabled(Main.canWrite());
			jBReadPeriod.setEnabled(true);
			jBWritePeriod.setEnabled(Main.canWrite());
			jBReadAll.setEnabled(true);
			jBWriteDeviceAddress.setEnabled(Main.canWrite());
			this.getJBSetBaud().setEnabled(Main.canWrite());
		}
	}

	/**
	 * Disables the buttons and clears the log before starting; the time comes back into the field
	 * through dataChanged once the device reports a change.
	 */
	public void jBReadTime_actionPerformed(ActionEvent e) {
		panel.setInActive();
		infoPanel.reset();
		dateReader = new AD08DateReader(device);

		BasicReader.startReader(this, this, dateReader);

	}

	/**
	 * Sends the time typed into the clock field; its parsed Date is stored in the device as
	 * milliseconds before the writer starts.
	 */
	public void jBWrite_actionPerformed(ActionEvent e) {
		panel.setInActive();
		Date d = null;

		d = (Date)jFTTime.getValue();
		device.setTime(d.getTime());

		infoPanel.reset();
		dateWriter = new AD08DateWriter(device);
		BasicReader.startReader(this, this, dateWriter);
	}

	/**
	 * Writes the computer's current time instead of the field's, and shows that time in the clock
	 * field.
	 */
	public void jBPCTime_actionPerformed(ActionEvent e) {
		panel.setInActive();
		device.setTime(System.currentTimeMillis());
		jFTTime.setValue(new Date(System.currentTimeMillis()));
		infoPanel.reset();
		dateWriter = new AD08DateWriter(device);
		BasicReader.startReader(this, this, dateWriter);
	}

	/**
	 * Reads the version number, which this panel only displays.
	 */
	public void jBReadVersionNr_actionPerformed(ActionEvent e) {
		panel.setInActive();
		infoPanel.reset();
		versionNrReader = new AD08VersionNrReader(device);
		BasicReader.startReader(this, this, versionNrReader);
	}

	/**
	 * Calls save first, so every edited field, not only the identifier, is copied into the device
	 * and persisted before writing. The identifier writer goes first in the list. The serial
	 * writer is only added when the serial field is editable, which initComponents enables on a
	 * COMSERVER_DEFAULT installation.
	 */
	public void jBWriteIdentifier_actionPerformed(ActionEvent e) {
		save();
		identifierWriter = new AD08IdentifierWriter(device);
		ArrayList<BasicReader> list = new ArrayList<>();
		list.add(identifierWriter);
		if (jTFSerialNr.isEditable()) {
			serial = jTFSerialNr.getText();
			device.setSerialNr(serial);
			serialWriter = new AD08SerialWriter(device);
			list.add(serialWriter);
		}
		BasicReader.startReader(this, this, this, list);
	}

	/**
	 * Single-writer variant for the identifier alone: it copies just the identifier text, disables
	 * the buttons and starts one writer.
	 */
	public void writeIdentifier() {
		panel.setInActive();
		device.setIdentifier(jTFIdentifier.getText());
		identifierWriter = new AD08IdentifierWriter(device);
		BasicReader.startReader(this, this, identifierWriter);
	}

	/**
	 * Writes the serial stored by the last jBWriteIdentifier_actionPerformed call; before any such
	 * call that value is null.
	 */
	public void writeSerial() {
		panel.setInActive();
		device.setSerialNr(serial);
		serialWriter = new AD08SerialWriter(device);
		BasicReader.startReader(this, this, serialWriter);
	}

	/**
	 * Identifier and serial are always read together, as one list.
	 */
	public void jBReadIdentifier_actionPerformed(ActionEvent e) {
		ArrayList<BasicReader> list = new ArrayList<>();
		identifierReader = new AD08IdentifierReader(device);
		list.add(identifierReader);
		serialReader = new AD08SerialReader(device);
		list.add(serialReader);
		BasicReader.startReader(this, this, this, list);
	}

	/**
	 * Queues identifier, serial, version, clock, first-period timestamp and interval readers in
	 * one list; the baud rate is not part of Read All. The triggering event is kept in the event
	 * field.
	 */
	public void jBReadAll_actionPerformed(ActionEvent e) {
		event = e;
		ArrayList<BasicReader> list = new ArrayList<>();
		identifierReader = new AD08IdentifierReader(device);
		list.add(identifierReader);
		serialReader = new AD08SerialReader(device);
		list.add(serialReader);
		versionNrReader = new AD08VersionNrReader(device);
		list.add(versionNrReader);
		dateReader = new AD08DateReader(device);
		list.add(dateReader);
		zeitstempelAblageReader = new AD08ZeitstempelAblageReader(device);
		list.add(zeitstempelAblageReader);
		intervallDauerReader = new AD08IntervallDauerReader(device);
		list.add(intervallDauerReader);
		BasicReader.startReader(this, this, this, list);
	}

	/**
	 * The text is parsed as a short and cast to char, so "12" gives address 12 while "-1" wraps to
	 * 65535. Text that is not a number is printed, and the method returns before the buttons are
	 * disabled.
	 */
	public void jBWriteDeviceAddress_actionPerformed(ActionEvent e) {
		char address;
		try {
			address = (char)Short.parseShort(jTFDeviceAddress.getText());
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			return;
		}
		panel.setInActive();
		infoPanel.reset();
		addressWriter = new AD08DeviceAddressWriter(device, address);
		BasicReader.startReader(this, this, addressWriter);

	}

	/**
	 * Called when a started operation finishes. After an ordinary read or write the widgets are
	 * saved into the device. After a baud write or read the save is skipped and setBaudMode stays
	 * set.
	 */
	@Override
	public void isReady(Object object) {
		panel.setActive();
		if (!setBaudMode) {

			save();
		}
	}

	/**
	 * Created on first call and placed at the bottom; the handlers call reset on it before each
	 * operation, and write appends to it.
	 */
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setBounds(14, 351, 505, 98);
		}
		return infoPanel;
	}

	protected JPanel getPanelPeriod() {
		if (panelPeriod == null) {
			panelPeriod = new JPanel();
			panelPeriod.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			panelPeriod.setLayout(null);
			panelPeriod.setBounds(14, 213, 520, 61);
			panelPeriod.add(getIntervalldauerLabel());
			panelPeriod.add(getJTFPeriod());
			panelPeriod.add(getZeitstempel1MessperiodeLabel());
			panelPeriod.add(getJFTErsteMessperiode());
			panelPeriod.add(getJBWritePeriod());
			panelPeriod.add(getJBReadPeriod());
			panelPeriod.add(getSekundenLabel());
		}
		return panelPeriod;
	}

	protected JLabel getIntervalldauerLabel() {
		if (intervalldauerLabel == null) {
			intervalldauerLabel = new JLabel();
			intervalldauerLabel.setText("Intervalldauer:");
			intervalldauerLabel.setBounds(214, 10, 97, 16);
		}
		return intervalldauerLabel;
	}

	protected RTIntField getJTFPeriod() {
		if (jTFPeriod == null) {
			jTFPeriod = new RTIntField();
			jTFPeriod.setBounds(214, 33, 47, 20);
		}
		return jTFPeriod;
	}

	protected JLabel getZeitstempel1MessperiodeLabel() {
		if (zeitstempel1MessperiodeLabel == null) {
			zeitstempel1MessperiodeLabel = new JLabel();
			zeitstempel1MessperiodeLabel.setText("Zeitstempel 1. Messperiode:");
			zeitstempel1MessperiodeLabel.setBounds(10, 10, 171, 16);
		}
		return zeitstempel1MessperiodeLabel;
	}

	/**
	 * Uses df, so on the no-argument constructor path it is built with a null formatter; save and
	 * writePeriod cast its value to Date and store it as milliseconds.
	 */
	protected JFormattedTextField getJFTErsteMessperiode() {
		if (jFTErsteMessperiode == null) {
			jFTErsteMessperiode = new JFormattedTextField(df);
			jFTErsteMessperiode.setBounds(10, 33, 143, 20);
		}
		return jFTErsteMessperiode;
	}

	/**
	 * Writes the first-period timestamp and interval length through writePeriod.
	 */
	protected JButton getJBWritePeriod() {
		if (jBWritePeriod == null) {
			jBWritePeriod = new JButton();
			jBWritePeriod.addActionListener(new JBWritePeriodActionListener());
			jBWritePeriod.setText("Schreiben");
			jBWritePeriod.setBounds(362, 5, 134, 20);
		}
		return jBWritePeriod;
	}

	protected JButton getJBReadPeriod() {
		if (jBReadPeriod == null) {
			jBReadPeriod = new JButton();
			jBReadPeriod.addActionListener(new JBReadPeriodActionListener());
			jBReadPeriod.setText("Lesen");
			jBReadPeriod.setBounds(362, 32, 134, 20);
		}
		return jBReadPeriod;
	}

	/**
	 * These inner listeners only forward to public methods, so the same actions can also be
	 * triggered without a button.
	 */
	private class JBWritePeriodActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			writePeriod();
		}
	}

	private class JBReadPeriodActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			readPeriod();
		}
	}

	private class JBSetBaudActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			writeBaud();
		}
	}

	/**
	 * Stores the selected rate as the device's new baud and starts only the baud writer. The port
	 * is switched later, in dataChanged, when the device reports CHANGE_WRITEBAUD. Setting
	 * setBaudMode first keeps isReady from saving the fields afterwards.
	 */
	public void writeBaud() {
		setBaudMode = true;
		panel.setInActive();
		device.setNewBaud(getSelectBaud().getSelected());
		infoPanel.reset();
		ArrayList<BasicReader> list = new ArrayList<>();
		AD08BaudWriter baudWriter = new AD08BaudWriter(device);
		list.add(baudWriter);
		BasicReader.startReader(this, this, this, list);

	}

	/**
	 * Check read that dataChanged starts after the port was reopened at the new rate; with a try
	 * count of 1 the read is attempted only once.
	 */
	public void readBaud() {
		setBaudMode = true;
		panel.setInActive();
		device.setNewBaud(getSelectBaud().getSelected());
		infoPanel.reset();
		ArrayList<BasicReader> list = new ArrayList<>();
		AD08BaudReader baudReader = new AD08BaudReader(device);
		baudReader.setTryCount(1);
		list.add(baudReader);
		BasicReader.startReader(this, this, this, list);
	}

	/**
	 * Copies both fields into the device first, because the two writers take their values from it;
	 * the timestamp writer is queued before the interval writer.
	 */
	public void writePeriod() {
		setBaudMode = false;
		panel.setInActive();
		Date d = null;
		d = (Date)getJFTErsteMessperiode().getValue();
		device.setZeitstempelAblage(d.getTime());
		device.setIntervallDauer(jTFPeriod.getInt());
		infoPanel.reset();
		ArrayList<BasicReader> list = new ArrayList<>();
		AD08ZeitstempelAblageWriter zeitstempelAblageWriter =
			new AD08ZeitstempelAblageWriter(device);
		list.add(zeitstempelAblageWriter);
		AD08IntervallDauerWriter intervallDauerWriter =
			new AD08IntervallDauerWriter(device);
		list.add(intervallDauerWriter);
		BasicReader.startReader(this, this, this, list);

	}

	/**
	 * Reads the first-period timestamp and interval length back; the results reach the fields
	 * through dataChanged and init.
	 */
	public void readPeriod() {
		setBaudMode = false;
		panel.setInActive();
		infoPanel.reset();
		ArrayList<BasicReader> list = new ArrayList<>();
		zeitstempelAblageReader = new AD08ZeitstempelAblageReader(device);
		list.add(zeitstempelAblageReader);
		intervallDauerReader = new AD08IntervallDauerReader(device);
		list.add(intervallDauerReader);
		BasicReader.startReader(this, this, this, list);

	}

	protected JLabel getSekundenLabel() {
		if (sekundenLabel == null) {
			sekundenLabel = new JLabel();
			sekundenLabel.setText("Sekunden");
			sekundenLabel.setBounds(267, 35, 74, 16);
		}
		return sekundenLabel;
	}

	protected JPanel getPanelBaud() {
		if (panelBaud == null) {
			panelBaud = new JPanel();
			panelBaud.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			panelBaud.setLayout(null);
			panelBaud.setBounds(14, 280, 520, 39);
			panelBaud.add(getSelectBaud());
			panelBaud.add(getLabel());
			panelBaud.add(getJBSetBaud());
		}
		return panelBaud;
	}

	/**
	 * Offers the AD08 set of rates; init selects the device's current rate, and writeBaud and
	 * readBaud read the selection.
	 */
	protected SelectBaud getSelectBaud() {
		if (selectBaud == null) {
			selectBaud = new SelectBaud(SelectBaud.TYPE_AD08);
			selectBaud.setBounds(172, 8, 81, 25);
		}
		return selectBaud;
	}

	protected JLabel getLabel() {
		if (label == null) {
			label = new JLabel();
			label.setText("Baudrate ändern:");
			label.setBounds(10, 12, 128, 16);
		}
		return label;
	}

	protected JButton getJBSetBaud() {
		if (jBSetBaud == null) {
			jBSetBaud = new JButton();
			jBSetBaud.addActionListener(new JBSetBaudActionListener());
			jBSetBaud.setText("Schreiben");
			jBSetBaud.setBounds(362, 10, 134, 20);
		}
		return jBSetBaud;
	}

	/**
	 * Returns no name for this port owner.
	 */
	@Override
	public String getOwnerName() {
		return null;
	}

	/**
	 * @return Returns the ad08InputPanel.
	 */
	public AD08InputPanel getAd08InputPanel() {
		return ad08InputPanel;
	}

	/**
	 * @param ad08InputPanel The ad08InputPanel to set.
	 */
	public void setAd08InputPanel(AD08InputPanel ad08InputPanel) {
		this.ad08InputPanel = ad08InputPanel;
	}

	/**
	 * The checkbox state is copied to the device's sync flag by save and restored by init; no
	 * button writes it on its own.
	 */
	protected JCheckBox getCbSyncTime() {
		if (cbSyncTime == null) {
			cbSyncTime = new JCheckBox("Zeitsynchronisation");
			cbSyncTime.setBounds(202, 39, 134, 23);
		}
		return cbSyncTime;
	}
}
