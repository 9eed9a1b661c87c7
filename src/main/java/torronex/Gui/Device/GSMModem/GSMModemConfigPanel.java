/*
 * Swing panel that edits a GSM modem's settings (three AT command strings, a bit-rate choice and
 * two timed durations) and starts read and write runs against the device. init copies the device's
 * values into the fields, and save copies them back before calling device.save(). writeData saves
 * first and hands the device to a DeviceWriter; readData hands it to a DeviceReader. Both start
 * the run through BasicReader.startReader and pass this panel as the two listener arguments. Both
 * buttons stay disabled until dataChanged or writeError turns them back on, and messages reach the
 * info panel through write unless their source is an IPortReader.
 */
package torronex.Gui.Device.GSMModem;

import torronex.Device.Common.BasicReader;
import torronex.Device.GSMModem.DeviceReader;
import torronex.Device.GSMModem.DeviceWriter;
import torronex.Device.GSMModem.GSMModemDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GSMModemConfigPanel extends DeviceSubPanel implements
												DataChangeListener,
												ErrorListener, WriteListener {
	private JInfoPanel infoPanel;
	private JButton lesenButton;
	private JLabel label_2;
	private JLabel label;
	private JLabel secLabel_1;
	private RTIntField jTFOff_Min;
	private JLabel minLabel_1;
	private RTIntField jTFOff_Std;
	private JLabel warezeitAusschaltenLabel;
	private JLabel secLabel;
	private RTIntField jTFOn_Sec;
	private JLabel minLabel;
	private RTIntField jTFOn_Min;
	private JLabel wartezeitEinschaltenLabel;
	private MyTextField jTFATBefehle3;
	private JLabel atbefehl3;
	private MyTextField jTFATBefehle2;
	private JLabel atbefehl2;
	private JLabel atbefehl1Label;
	private MyTextField jTFATBefehle1;
	private JLabel baudrateLabel;
	private SelectBitRate selectBitRate;
	private JButton schreibenButton;
	private JPanel panel_1;
	private JPanel panel;
	static ResourceBundle res = ResourceBundle
	.getBundle("res.Gui.Device.SMS2.Res");
	/**
	 * These four are set by the three-argument constructor or per run; deviceReader and
	 * deviceWriter hold only the most recent run's worker and are replaced on each button press.
	 */
	MainFrame frame = null;
	GSMModemDevice device = null;
	DeviceReader deviceReader = null;
	DeviceWriter deviceWriter = null;

	public GSMModemConfigPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds no components, so initComponents must run before init, save, readData or writeData
	 * touch any field or button.
	 */
	public GSMModemConfigPanel(MainFrame frame, BasicMainPanel panel,
			GSMModemDevice device) {
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * jbInit has to come before init because init writes into the fields that jbInit creates. An
	 * exception from either is only printed, and the change listener is still registered
	 * afterwards.
	 */
	public void initComponents() {
		try {
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		device.addChangeListener(this);
	}

	/**
	 * A fixed label string; the resource bundle is not consulted here.
	 */
	public String getPanelName() {
		return "Konfiguration";
	}

	public void init() {
		jTFATBefehle1.setText(device.getAtBefehle1());
		jTFATBefehle2.setText(device.getAtBefehle2());
		jTFATBefehle3.setText(device.getAtBefehle3());
		// The device's bit rate is used directly as a list position, the same form getSelected
		// returns on save. For example, a stored 4 selects "9600".
		selectBitRate.setSelectedIndex(device.getBitRate());
		jTFOn_Sec.setValue(device.getWait_ON_SEC());
		jTFOn_Min.setValue(device.getWait_ON_MIN());
		jTFOff_Min.setValue(device.getWait_OFF_MIN());
		jTFOff_Std.setValue(device.getWait_OFF_STD());

		// Re-lays out the panel after the field contents change.
		validate();
	}

	/**
	 * The setters run in order. If one throws, the earlier ones stay applied, device.save() is
	 * skipped and the exception is only printed.
	 */
	public void save() {
		try {
			device.setAtBefehle1(jTFATBefehle1.getText());
			device.setAtBefehle2(jTFATBefehle2.getText());
			device.setAtBefehle3(jTFATBefehle3.getText());
			device.setBitRate(selectBitRate.getSelected());
			device.setWait_ON_SEC(jTFOn_Sec.getInt());
			device.setWait_ON_MIN(jTFOn_Min.getInt());
			device.setWait_OFF_MIN(jTFOff_Min.getInt());
			device.setWait_OFF_STD(jTFOff_Std.getInt());

			device.save();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The null check covers panels built with the no-argument constructor, which never set device.
	 */
	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);
	}

	/**
	 * Every notification ends by re-enabling both buttons, whether it reports an error or new
	 * data.
	 */
	public void dataChanged(Object source, int type) {
		// type 9999 signals a modem error
		if (type == 9999) {
			// The error text goes through write, so it is dropped when the source is an
			// IPortReader.
			write(source, "\r\nERROR");
		} else {
			init();
		}
		setActive();
	}

	/**
	 * Lays out the panel with the info panel docked at the bottom (100 px preferred height) and
	 * all inputs placed by absolute pixel coordinates in the centre panel.
	 */
	private void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(668, 400));
		this.setLayout(new BorderLayout());
		this.setMinimumSize(new Dimension(0, 0));
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension(0, 100));
		this.add(panel, BorderLayout.SOUTH);
		infoPanel = JInfoPanel.create();
		panel.add(infoPanel, BorderLayout.CENTER);
		panel_1 = new JPanel();
		// With a null layout, each child only appears through the setBounds call that follows it,
		// because otherwise its size stays zero.
		panel_1.setLayout(null);
		this.add(panel_1, BorderLayout.CENTER);
		schreibenButton = new JButton();
		schreibenButton
				.addActionListener(new SchreibenButtonActionListener());
		schreibenButton.setText("Schreiben");
		schreibenButton.setBounds(370, 267, 93, 23);
		panel_1.add(schreibenButton);
		selectBitRate = new SelectBitRate();
		selectBitRate.setBounds(36, 199, 83, 22);
		panel_1.add(selectBitRate);
		baudrateLabel = new JLabel();
		baudrateLabel.setText("Baudrate:");
		baudrateLabel.setBounds(36, 179, 67, 14);
		panel_1.add(baudrateLabel);
		jTFATBefehle1 = new MyTextField();
		jTFATBefehle1.setBounds(36, 51, 377, 20);
		panel_1.add(jTFATBefehle1);
		atbefehl1Label = new JLabel();
		atbefehl1Label.setText("AT-Befehl 1");
		atbefehl1Label.setBounds(36, 29, 139, 14);
		panel_1.add(atbefehl1Label);
		atbefehl2 = new JLabel();
		atbefehl2.setText("AT-Befehl 2");
		atbefehl2.setBounds(36, 76, 139, 14);
		panel_1.add(atbefehl2);
		jTFATBefehle2 = new MyTextField();
		jTFATBefehle2.setBounds(36, 98, 377, 20);
		panel_1.add(jTFATBefehle2);
		atbefehl3 = new JLabel();
		atbefehl3.setText("AT-Befehl 3");
		atbefehl3.setBounds(36, 123, 139, 14);
		panel_1.add(atbefehl3);
		jTFATBefehle3 = new MyTextField();
		jTFATBefehle3.setBounds(36, 143, 377, 20);
		panel_1.add(jTFATBefehle3);
		wartezeitEinschaltenLabel = new JLabel();
		wartezeitEinschaltenLabel
				.setText("Automatisches Auflegen des Modems:");
		wartezeitEinschaltenLabel.setBounds(139, 179, 219, 14);
		panel_1.add(wartezeitEinschaltenLabel);
		jTFOn_Min = new RTIntField();
		jTFOn_Min.setBounds(139, 201, 28, 19);
		panel_1.add(jTFOn_Min);
		minLabel = new JLabel();
		minLabel.setText("min.");
		minLabel.setBounds(173, 201, 35, 19);
		panel_1.add(minLabel);
		jTFOn_Sec = new RTIntField();
		jTFOn_Sec.setBounds(214, 201, 28, 19);
		panel_1.add(jTFOn_Sec);
		secLabel = new JLabel();
		secLabel.setText("sec.");
		secLabel.setBounds(248, 201, 28, 19);
		panel_1.add(secLabel);
		warezeitAusschaltenLabel = new JLabel();
		warezeitAusschaltenLabel.setText("Reset-Zyklus des Modems:");
		warezeitAusschaltenLabel.setBounds(361, 179, 200, 14);
		panel_1.add(warezeitAusschaltenLabel);
		jTFOff_Std = new RTIntField();
		jTFOff_Std.setBounds(361, 201, 28, 19);
		panel_1.add(jTFOff_Std);
		minLabel_1 = new JLabel();
		minLabel_1.setText("Std.");
		minLabel_1.setBounds(395, 201, 35, 19);
		panel_1.add(minLabel_1);
		jTFOff_Min = new RTIntField();
		jTFOff_Min.setBounds(436, 201, 28, 19);
		panel_1.add(jTFOff_Min);
		secLabel_1 = new JLabel();
		secLabel_1.setText("min.");
		secLabel_1.setBounds(471, 201, 28, 19);
		panel_1.add(secLabel_1);
		label = new JLabel();
		label.setText("Die Minimalzeit betr\u00e4gt 30min");
		label.setBounds(139, 226, 173, 14);
		panel_1.add(label);
		label_2 = new JLabel();
		label_2.setText("Die Minimalzeit betr\u00e4gt 30min");
		label_2.setBounds(361, 226, 173, 14);
		panel_1.add(label_2);
		lesenButton = new JButton();
		lesenButton.addActionListener(new LesenButtonActionListener());
		lesenButton.setText("Lesen");
		lesenButton.setBounds(194, 267, 93, 23);
		panel_1.add(lesenButton);
	}

	/**
	 * Called right after a run starts, so the user cannot start a second read or write while one
	 * is in progress.
	 */
	public void setInActive() {
		schreibenButton.setEnabled(false);
		lesenButton.setEnabled(false);
	}

	public void setActive() {
		schreibenButton.setEnabled(true);
		lesenButton.setEnabled(true);
	}

	/**
	 * The listeners are set on the device before the run starts, so output and errors from the run
	 * reach this panel.
	 */
	public void readData() {
		deviceReader = new DeviceReader(device);
		device.setWriteListener(this);
		device.setErrorListener(this);
		BasicReader.startReader(this, this, deviceReader);
		setInActive();
	}

	public void writeData() {
		// Saving first means the writer sends what is currently in the fields, not the device's
		// older values. Resetting the info panel clears the previous run's log.
		save();
		infoPanel.reset();
		deviceWriter = new DeviceWriter(device);
		device.setWriteListener(this);
		device.setErrorListener(this);
		BasicReader.startReader(this, this, deviceWriter);
		setInActive();
	}

	/**
	 * Only re-enables the buttons; errorid and message are not shown.
	 */
	public void writeError(Object source, int errorid, String message) {
		setActive();
	}

	/**
	 * Messages from IPortReader sources are filtered out of the info panel; all others are
	 * appended as given.
	 */
	public void write(Object source, String msg) {
		if (!(source instanceof IPortReader))
			infoPanel.write(msg);
	}

	/**
	 * Both button listeners only delegate to writeData or readData.
	 */
	private class SchreibenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			writeData();
		}
	}

	private class LesenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			readData();
		}
	}
}
