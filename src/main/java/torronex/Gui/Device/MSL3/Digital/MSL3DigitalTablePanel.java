/*
 * Shows the digital inputs of an MSL3 device in a table and reads them from or writes them to the
 * device. Both directions build an ordered list of BasicReader jobs and pass it to
 * BasicReader.startReader, with this panel as every listener argument. Results come back through
 * dataChanged, write, writeError and isReady. A snapshot of the per-channel log flags is taken
 * after init and after each completed run. Before writing, it is compared with the current flags
 * so the user can be warned and an extra period writer queued. The specific constructor builds no
 * components, so initComponents must be called after it.
 */
package torronex.Gui.Device.MSL3.Digital;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3ChannelConfigDigitaAnalogReader;
import torronex.Device.MSL3.Reader.MSL3DigitalAlertHystReader;
import torronex.Device.MSL3.Reader.MSL3DigitalAlertReader;
import torronex.Device.MSL3.Reader.MSL3DigitalAlertTextReader;
import torronex.Device.MSL3.Reader.MSL3DigitalImpulsChannelInfoReader;
import torronex.Device.MSL3.Reader.MSL3DigitalImpulsFactorUnitReader;
import torronex.Device.MSL3.Reader.MSL3DigitalImpulsNameReader;
import torronex.Device.MSL3.Reader.MSL3ExternRelaisReader;
import torronex.Device.MSL3.Writer.MSL3ChannelConfigDigitalAnalogWriter;
import torronex.Device.MSL3.Writer.MSL3ChannelConfigPeriodWriter;
import torronex.Device.MSL3.Writer.MSL3DigitalAlertHystWriter;
import torronex.Device.MSL3.Writer.MSL3DigitalAlertTextWriter;
import torronex.Device.MSL3.Writer.MSL3DigitalAlertWriter;
import torronex.Device.MSL3.Writer.MSL3DigitalImpulsChannelInfoWriter;
import torronex.Device.MSL3.Writer.MSL3DigitalImpulsFactorUnitWriter;
import torronex.Device.MSL3.Writer.MSL3DigitalImpulsNameWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.AddressDeviceMainPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.MSL3.Analog.MSL3AnalogTablePanel;
import torronex.Gui.Device.MSL3.MSL3InputPanel;
import torronex.Gui.Device.MSL3.MSL3MBusPanel;
import torronex.Gui.Device.MSL3.ModBus.MSL3ModbusPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Log.ComLogWriter;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MSL3DigitalTablePanel extends DeviceSubPanel
		implements DataChangeListener, ErrorListener, WriteListener,
		ReadyListener {
	private JScrollPane scrollPane;
	private JButton abbrechenButton;
	private JInfoPanel infoPanel;
	private javax.swing.JPanel tablePanel;
	private JButton lesenButton;
	private JButton schreibenButton;
	private JPanel panel_2;
	private JPanel panel_1;
	private javax.swing.JPanel panel_4;

	/**
	 * Shares the resource bundle of MSL3InputPanel, so every label and message key here is looked
	 * up there.
	 */
	static ResourceBundle res = MSL3InputPanel.res;

	MainFrame frame = null;

	MSL3Device device = null;

	DigitalTable table = null;

	DigitalTableModel model = null;
	
	MSL3InputPanel msl3InputPanel = null;

	/**
	 * Log flags per digital channel as they were at the last init or completed run; checkChanged
	 * compares against this, and null means no snapshot exists yet.
	 */
	boolean[] oldLoggedChannel = null;

	/**
	 * Default-Konstruktor
	 */
	public MSL3DigitalTablePanel() {
		super();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Spezifischer Konstruktor
	 */
	public MSL3DigitalTablePanel(MainFrame frame, BasicMainPanel panel, MSL3Device device) {
		// Builds no Swing components, unlike the default constructor; the buttons, scroll pane and
		// table stay null until initComponents runs.
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * Initialisiert Komponenten
	 */
	public void initComponents() {
		try {
			// The order matters: initTable needs the scroll pane created by jbInit, and init calls
			// fireTableDataChanged on the model created by initTable.
			jbInit();
			initTable();
			init();
			// Registers for device change events only after the table exists, because dataChanged
			// calls init, which uses the model.
			device.addChangeListener(this);
			
			// Writing starts disabled; enableWrite or setActive turns it on later.
			schreibenButton.setToolTipText(res.getString("bitte_zunaechst_alle_daten_lesen_"));
			schreibenButton.setEnabled(false);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPanelName() {
		return res.getString("eingaenge");
	}

	/**
	 * Init Table
	 */
	public void initTable() {
		model = new DigitalTableModel(device);
		table = new DigitalTable();
		table.setModel(model);
		scrollPane.getViewport().add(table);
	}

	private void jbInit() throws Exception {
			this.setMinimumSize(new Dimension(0, 0));
			this.setLayout(new BorderLayout());
			this.setPreferredSize(new Dimension(584, 414));
			panel_4 = new JPanel();
			panel_4.setLayout(new BorderLayout());
			this.add(panel_4, BorderLayout.CENTER);
			panel_1 = new JPanel();
			panel_1.setLayout(new BorderLayout());
			panel_1.setPreferredSize(new Dimension(0, 160));
			panel_4.add(panel_1, BorderLayout.SOUTH);
			infoPanel = JInfoPanel.create();
			infoPanel.setPreferredSize(new Dimension(0, 120));
			panel_1.add(infoPanel, BorderLayout.CENTER);
			panel_2 = new JPanel();
			panel_1.add(panel_2, BorderLayout.NORTH);
			panel_2.setMinimumSize(new Dimension(0, 50));
			panel_2.setPreferredSize(new Dimension(0, 50));
			// A null layout means the three buttons below are placed only by their fixed setBounds
			// pixel rectangles.
			panel_2.setLayout(null);
			schreibenButton = new JButton();
			schreibenButton.addActionListener(new SchreibenButtonActionListener());
			schreibenButton.setText(res.getString("schreiben"));
			schreibenButton.setBounds(32, 10, 93, 23);
			panel_2.add(schreibenButton);
			lesenButton = new JButton();
			lesenButton.addActionListener(new LesenButtonActionListener());
			lesenButton.setText(res.getString("lesen"));
			lesenButton.setBounds(231, 10, 93, 23);
			panel_2.add(lesenButton);
			abbrechenButton = new JButton();
			abbrechenButton
					.addActionListener(new AbbrechenButtonActionListener());
			abbrechenButton.setText(res.getString("abbrechen"));
			abbrechenButton.setBounds(428, 10, 106, 26);
			panel_2.add(abbrechenButton);
			tablePanel = new javax.swing.JPanel();
			tablePanel.setPreferredSize(new java.awt.Dimension(0, 350));
			tablePanel.setLayout(new java.awt.BorderLayout());
			scrollPane = new JScrollPane();
			tablePanel.add(scrollPane);
			panel_4.add(tablePanel, java.awt.BorderLayout.CENTER);
	}

	public void init() {
		init(0);
	}

	/**
	 * Init
	 */
	public synchronized void init(int type) {
		// Redraws the table from the device, then retakes the log-flag snapshot. The type argument
		// is not used here.
		model.fireTableDataChanged();
		// The snapshot has one slot per digital channel. If getDigitalImpuls is null, every slot
		// stays false.
		oldLoggedChannel = new boolean[device.getDigitalCount()];
		if (device.getDigitalImpuls() != null) {
			for (int i = 0; i < oldLoggedChannel.length; i++) {
				oldLoggedChannel[i] = device.getDigitalImpuls().getLogData()[i];
			}
		}
		validate();
	}

	public void setInActive() {
		// Guards against a call made before jbInit has created the buttons. Checking lesenButton
		// stands in for all three buttons.
		if (lesenButton != null) {
			lesenButton.setEnabled(false);
			schreibenButton.setEnabled(false);
			abbrechenButton.setEnabled(false);
		}
	}

	public void setActive() {
		// Cancel is left as it is; only readData and realWriteData enable it.
		lesenButton.setEnabled(true);
		schreibenButton.setEnabled(true);
	}

	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);
	}

	public void dataChanged(Object source, int type) {
		// Only the four digital change kinds matter here. Any other change type from the device is
		// ignored.
		if (type == MSL3Device.CHANGE_DIGITAL_IMPULS
				|| type == MSL3Device.CHANGE_DIGITAL_ALERT
				|| type == MSL3Device.CHANGE_DIGITAL_ALERT_HYST
				|| type == MSL3Device.CHANGE_DIGITAL_ALERT_TEXT) {
			init(type);
			// Marks the digital data as read, which hasAllRead and the write confirmation depend
			// on.
			device.setHasReadDigital(true);
			// setMsl3InputPanel must have been called before such an event arrives, since
			// checkWriteEnable is invoked without a null check.
			msl3InputPanel.checkWriteEnable();
		}
	}

	public void writeError(Object source, int errorType, String error) {
		write(source, error);
	}

	public void write(Object source, String message) {
		// Messages whose source is an IPortReader are dropped, so only other sources reach the
		// info panel.
		if (!(source instanceof IPortReader)) {
			infoPanel.write(message);
		}
	}
	
	public static ArrayList<BasicReader> readList(MSL3Device device) {
		// Builds the read jobs in the order they run. Names and alert texts are split into channel
		// ranges: one job for a device with up to 8 channels, two when it has more than 8, and
		// three when it has more than 16.
		ArrayList<BasicReader> readList = new ArrayList<BasicReader>();
		
		MSL3ChannelConfigDigitaAnalogReader mslChannelConfigDigitaAnalogReader = new MSL3ChannelConfigDigitaAnalogReader(
				device);
		readList.add(mslChannelConfigDigitaAnalogReader);
		MSL3DigitalAlertReader sequencerDigitalAlertReader = new MSL3DigitalAlertReader(
				device);
		readList.add(sequencerDigitalAlertReader);
		MSL3DigitalAlertHystReader sequencerDigitalAlertHystReader = new MSL3DigitalAlertHystReader(
				device);
		readList.add(sequencerDigitalAlertHystReader);

		MSL3DigitalImpulsNameReader sequencerDigitalImpulsNameReader = new MSL3DigitalImpulsNameReader(
				device, 0, 7);
		readList.add(sequencerDigitalImpulsNameReader);
		if (device.getDigitalCount() > 8) {
			MSL3DigitalImpulsNameReader sequencerDigitalImpulsName2Reader = new MSL3DigitalImpulsNameReader(
					device, 8, 15);
			readList.add(sequencerDigitalImpulsName2Reader);
			if (device.getDigitalCount() > 16) {
				MSL3DigitalImpulsNameReader sequencerDigitalImpulsName3Reader = new MSL3DigitalImpulsNameReader(
						device, 15, 19);
				readList.add(sequencerDigitalImpulsName3Reader);
			}
		}

		MSL3DigitalAlertTextReader digitalAlertTextReader = new MSL3DigitalAlertTextReader(
				device, 0, 7);
		readList.add(digitalAlertTextReader);
		if (device.getDigitalCount() > 8) {
			MSL3DigitalAlertTextReader digitalAlertTextReader2 = new MSL3DigitalAlertTextReader(
					device, 8, 15);
			readList.add(digitalAlertTextReader2);
			if (device.getDigitalCount() > 16) {
				MSL3DigitalAlertTextReader digitalAlertTextReader3 = new MSL3DigitalAlertTextReader(
						device, 15, 19);
				readList.add(digitalAlertTextReader3);
			}
		}

		MSL3DigitalImpulsFactorUnitReader sequencerDigitalImpulsFactorUnitReader = new MSL3DigitalImpulsFactorUnitReader(
				device);
		readList.add(sequencerDigitalImpulsFactorUnitReader);
		
		MSL3DigitalImpulsChannelInfoReader sequencerDigitalImpulsChannelInfoReader = new MSL3DigitalImpulsChannelInfoReader(
				device);
		readList.add(sequencerDigitalImpulsChannelInfoReader);

		MSL3ExternRelaisReader sequencerRelaisReader = new MSL3ExternRelaisReader(
				device);
		readList.add(sequencerRelaisReader);

		return readList;
	}


	/**
	 * Lesen Button
	 */
	public void readData() {
		panel.setInActive();
		abbrechenButton.setEnabled(true);

		final ArrayList<BasicReader> readList = readList(device);
		
		// Unless the intern type is 99, the analog, Modbus and M-Bus readers are added for
		// whichever of those sections has not been read yet. One click can then fill several tabs.
		if (Main.getInternType() != 99 && !device.hasReadAnalog()) {
			readList.addAll(MSL3AnalogTablePanel.readList(device));
		}
		if (Main.getInternType() != 99 && !device.hasReadModbus()) {
			readList.addAll(MSL3ModbusPanel.readList(device));
		}
		if (Main.getInternType() != 99 && !device.hasReadMBus()) {
			readList.addAll(MSL3MBusPanel.readList(device));
		}
		
		// Runs the jobs in the background and returns at once; completion is reported through
		// isReady.
		BasicReader.startReader(this, this, this, readList);
	}

	public void isReady(Object source) {
		// Called when a read or write run finishes, so cancel is disabled and the parent panel is
		// re-enabled.
		abbrechenButton.setEnabled(false);
		write(source, "READY\r\n");
		panel.setActive();
		// Retakes the snapshot so the next write compares against what was just read or written.
		// getDigitalImpuls must be non-null here, because it is dereferenced without the check
		// that init uses.
		oldLoggedChannel = new boolean[device.getDigitalCount()];
		for (int i = 0; i < oldLoggedChannel.length; i++) {
			oldLoggedChannel[i] = device.getDigitalImpuls().getLogData()[i];
		}
		if (device != null)
			try {
				
				// Saves the device on a separate thread so the caller is not held up by the save.
				Thread t = new Thread() {
					public void run() {
						AddressDeviceMainPanel.getDefault().saveDevice();
					}
				};
				t.start();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Returns true as soon as one channel's log flag differs from the snapshot. For example, a
	 * snapshot of {true,false} against current {true,true} returns true at index 1.
	 */
	public boolean checkChanged() {
		boolean ret = false;
		if (oldLoggedChannel != null) {
			for (int i = 0; i < oldLoggedChannel.length; i++) {
				if (oldLoggedChannel[i] != device.getDigitalImpuls()
						.getLogData()[i]) {
					ret = true;
					return ret;
				}
			}
		} else {
			// With no snapshot, the state is treated as changed, so the user is always asked
			// before the write.
			ret = true;
		}
		return ret;
	}

	/**
	 * Schreiben Button
	 */
	public void writeData() {
		// Rebuilds the channel configuration through initConfig before the check and before any
		// writer is queued.
		save();
		if (checkChanged()) {
			int response = JOptionPane
					.showConfirmDialog(
							this,
							new String[] { res
									.getString("das_schreiben_der_daten_bewirkt_eine_aenderung_") },
							res.getString("lastprofil_aendern"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE);
			// If the answer is no, nothing is written.
			if (response == JOptionPane.YES_OPTION) {
				realWriteData(true);
			}
		} else {
			// When no log flag changed, the period writer is left out.
			realWriteData(false);
		}
	}

	/**
	 * Queues the write jobs in a fixed order: names, alert, alert hysteresis, alert texts,
	 * factor/unit, channel info, then the channel configuration. Names and texts are split by
	 * channel count like the read list, but the third range starts at 16.
	 */
	public void realWriteData(boolean toDelete) {
		abbrechenButton.setEnabled(true);
		ArrayList<BasicReader> writeList = new ArrayList<BasicReader>();
		MSL3DigitalImpulsNameWriter nameWriter = new MSL3DigitalImpulsNameWriter(device,
				0, 7);
		writeList.add(nameWriter);
		if (device.getDigitalCount() > 8) {
			MSL3DigitalImpulsNameWriter nameWriter2 = new MSL3DigitalImpulsNameWriter(
					device, 8, 15);
			writeList.add(nameWriter2);
			if (device.getDigitalCount() > 16) {
				MSL3DigitalImpulsNameWriter nameWriter3 = new MSL3DigitalImpulsNameWriter(
						device, 16, 19);
				writeList.add(nameWriter3);
			}
		}
		MSL3DigitalAlertWriter alertWriter = new MSL3DigitalAlertWriter(device);
		writeList.add(alertWriter);
		MSL3DigitalAlertHystWriter alertHystWriter = new MSL3DigitalAlertHystWriter(device);
		writeList.add(alertHystWriter);
		MSL3DigitalAlertTextWriter alertTextWriter = new MSL3DigitalAlertTextWriter(device,
				0, 7);
		writeList.add(alertTextWriter);
		if (device.getDigitalCount() > 8) {
			MSL3DigitalAlertTextWriter alertTextWriter2 = new MSL3DigitalAlertTextWriter(
					device, 8, 15);
			writeList.add(alertTextWriter2);
			if (device.getDigitalCount() > 16) {
				MSL3DigitalAlertTextWriter alertTextWriter3 = new MSL3DigitalAlertTextWriter(
						device, 16, 19);
				writeList.add(alertTextWriter3);
			}
		}
		MSL3DigitalImpulsFactorUnitWriter factorUnitWriter = new MSL3DigitalImpulsFactorUnitWriter(
				device);
		writeList.add(factorUnitWriter);
		MSL3DigitalImpulsChannelInfoWriter channelInfoWriter = new MSL3DigitalImpulsChannelInfoWriter(
				device);
		writeList.add(channelInfoWriter);
		MSL3ChannelConfigDigitalAnalogWriter configWriter = new MSL3ChannelConfigDigitalAnalogWriter(
				device);
		writeList.add(configWriter);
		// The period writer is added last, and only when changed log flags were confirmed in
		// writeData.
		if (toDelete) {
			MSL3ChannelConfigPeriodWriter periodWriter = new MSL3ChannelConfigPeriodWriter(
					device);
			writeList.add(periodWriter);
		}

		// Starts the writers asynchronously through the same runner as reading. isReady retakes
		// the snapshot once they finish.
		BasicReader.startReader(this, this, this, writeList);
	}

	private class SchreibenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// If the device reports that not everything was read, the user must confirm. A
			// confirmed write is recorded in the communication log with the device name.
			if (!device.hasAllRead()) {
				int response = JOptionPane
						.showConfirmDialog(
								frame,
								new String[] { "Es wurden nicht alle Daten aus dem Ger\u00E4t gelesen!\r\nDennoch schreiben?" },
								"Schreiben", JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE);
				if (response == JOptionPane.YES_OPTION) {
					ComLogWriter cl = ComLogWriter.getDefault();
					cl.writeLog("write device but no reading: " + device.getName()); 
					writeData();
				}
			} else {
				writeData();
			}
		}
	}

	/**
	 * Stops the running job list and re-enables the parent panel, whose setActive is expected to
	 * re-enable the buttons here.
	 */
	public void cancel() {
		BasicReader.stopReader();
		panel.setActive();
	}

	private class LesenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			readData();
		}
	}

	private class AbbrechenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			cancel();
		}
	}

	@Override
	public void save() {
		// Only rebuilds the device's channel configuration in memory; nothing is sent to the
		// device by this call.
		device.getChannelConfig().initConfig();
	}

	public MSL3InputPanel getMsl3InputPanel() {
		return msl3InputPanel;
	}

	public void setMsl3InputPanel(MSL3InputPanel msl3InputPanel) {
		this.msl3InputPanel = msl3InputPanel;
	}
	
	/**
	 * Re-enables the write button that initComponents disabled.
	 */
	public void enableWrite() {
		schreibenButton.setEnabled(true);
	}

}
