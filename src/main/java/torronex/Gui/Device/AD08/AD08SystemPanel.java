/*
 * Shows and edits an AD08 device's system offset and slope and its log file name, and offers
 * reset, restart and memory-erase commands. Each command button builds a list of BasicReader jobs
 * and hands it to BasicReader.startReader, passing this panel for all three listener arguments,
 * then disables the read button. The read button is turned back on through dataChanged, writeError
 * or isReady. Field values reach the device through save, and offset or slope change notifications
 * reload the fields through init. Reset also starts a background thread that rewrites the local
 * baud rate and address after a delay.
 */
package torronex.Gui.Device.AD08;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.Reader.AD08SystemOffsetReader;
import torronex.Device.AD08.Reader.AD08SystemSlopeReader;
import torronex.Device.AD08.Writer.AD08InitMemoryWriter;
import torronex.Device.AD08.Writer.AD08RestartWriter;
import torronex.Device.AD08.Writer.AD08SystemOffsetWriter;
import torronex.Device.AD08.Writer.AD08SystemResetWriter;
import torronex.Device.AD08.Writer.AD08SystemSlopeWriter;
import torronex.Device.Common.BasicReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AD08SystemPanel extends DeviceSubPanel implements DataChangeListener,ErrorListener, WriteListener, ReadyListener {
	private JButton speicherInitialisierenButton;
	private JButton neustartButton;
	private JLabel logdateiLabel;
	private JButton jBLogFile;
	private MyTextField jTFLogFile;
	private JInfoPanel infoPanel;
	private JButton resetButton;
	private JButton schreibenButton;
	private JButton lesenButton;
	private JLabel atbefehl3;
	private MyTextField jTFSlope;
	private JLabel systemOffset;
	private MyTextField jTFOffset;
	private JPanel panel_1;
	private JPanel panel;
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");

	MainFrame frame = null;
	AD08Device device = null;
	String unit = "°C";
	/**
	 * Optional companion panel, set through setAd08InputPanel; when it is null the reset thread
	 * only updates and saves the device.
	 */
	AD08InputPanel ad08InputPanel = null;

	/**
	 * Construct the panel Normal there mustn't be a reference to data whilst
	 * using the visual Builder
	 */
	public AD08SystemPanel() {
		try {
			// Builds the components at once, unlike the device constructor, which leaves that to
			// initComponents.
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Construct the panel This constructor should be used in a running
	 * programm
	 *
	 * @param defaultFrame
	 *            the MainFrame of the Application
	 * @param report
	 *            the Main Panel
	 * @param defaultDevice
	 *            the datasource
	 */
	public AD08SystemPanel(MainFrame defaultFrame, BasicMainPanel report,
			AD08Device defaultDevice) {
		// No components are created here, so initComponents must run before init, save or any
		// handler touches the fields.
		super(defaultFrame, report, defaultDevice);
		device = defaultDevice;
	}

	@Override
	public void initComponents() {
		try {
			// jbInit must come first because init writes into the text fields it creates; the
			// change listener is added only after the fields hold the device values.
			jbInit();
			init();
			device.addChangeListener(this);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public String getPanelName() {
		return "System";
	}

	@Override
	public void init() {
		// Concatenating with an empty string turns the device values into field text.
		jTFOffset.setText("" + device.getSystemOffset());
		jTFSlope.setText("" + device.getSystemSlope());
		// A null file name leaves whatever text the field already has.
		if (device.getDataFileName() != null)
			jTFLogFile.setText(device.getDataFileName());
		validate();
	}

	@Override
	public void save() {
		try {
			// Exceptions are only printed, so a failure partway (for example after the offset was
			// set but before the slope) is not reported to the caller.
			device.setSystemOffset(getInt(jTFOffset));
			device.setSystemSlope(getInt(jTFSlope));
			device.save();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void removeListener() {
		// device is null for a panel made with the no-argument constructor, and the check lets
		// this run on such a panel.
		if (device != null)
			device.removeChangeListener(this);
	}

	@Override
	public synchronized void dataChanged(Object object, int type) {
		// Type 9999 writes an error line to the info panel, offset and slope changes reload all
		// fields, and other types only fall through to re-enabling the read button.
		switch (type) {
		case 9999:
			write(object, "\r\nERROR");
			break;
		case AD08Device.CHANGE_SYSTEM_OFFSET:
			init();
			break;
		case AD08Device.CHANGE_SYSTEM_SLOPE:
			init();
			break;
		}
		setActive();
	}

	private void jbInit() throws Exception {
		setPreferredSize(new Dimension(668, 400));
		setLayout(new BorderLayout());

		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		// Only the 100-pixel height counts here, because BorderLayout.SOUTH stretches the width.
		panel.setPreferredSize(new Dimension(0, 100));
		add(panel, BorderLayout.SOUTH);

		infoPanel = JInfoPanel.create();
		panel.add(infoPanel, BorderLayout.CENTER);
		setMinimumSize(new Dimension(0, 0));

		panel_1 = new JPanel();
		// With a null layout every control below needs explicit bounds, or it gets zero size and
		// does not show.
		panel_1.setLayout(null);
		add(panel_1, BorderLayout.CENTER);

		jTFOffset = new MyTextField();
		jTFOffset.setBounds(152, 43, 55, 20);
		panel_1.add(jTFOffset);

		systemOffset = new JLabel();
		systemOffset.setText("System Offset:");
		systemOffset.setBounds(36, 43, 110, 20);
		panel_1.add(systemOffset);

		jTFSlope = new MyTextField();
		jTFSlope.setBounds(152, 76, 55, 20);
		panel_1.add(jTFSlope);

		atbefehl3 = new JLabel();
		atbefehl3.setText("System Steigung:");
		atbefehl3.setBounds(36, 76, 110, 20);
		panel_1.add(atbefehl3);

		lesenButton = new JButton();
		lesenButton.addActionListener(new LesenButtonActionListenerA());
		lesenButton.setText("Lesen");
		lesenButton.setBounds(36, 138, 93, 23);
		panel_1.add(lesenButton);

		schreibenButton = new JButton();
		schreibenButton.addActionListener(new SchreibenButtonActionListener());
		schreibenButton.setText("Schreiben");
		schreibenButton.setBounds(148, 136, 106, 26);
		panel_1.add(schreibenButton);

		resetButton = new JButton();
		resetButton.addActionListener(new ResetButtonActionListener());
		resetButton.setText("Einstellungen löschen");
		resetButton.setBounds(36, 204, 185, 26);
		panel_1.add(resetButton);

		jTFLogFile = new MyTextField();
		jTFLogFile.addFocusListener(new JTFLogFileFocusListener());
		jTFLogFile.setBounds(36, 267, 325, 20);
		panel_1.add(jTFLogFile);

		jBLogFile = new JButton();
		jBLogFile.addActionListener(new JBLogFileActionListener());
		jBLogFile.setText("Auswahl");
		jBLogFile.setBounds(367, 264, 106, 26);
		panel_1.add(jBLogFile);

		logdateiLabel = new JLabel();
		logdateiLabel.setText("Logdatei:");
		logdateiLabel.setBounds(36, 244, 171, 16);
		panel_1.add(logdateiLabel);

		neustartButton = new JButton();
		neustartButton.addActionListener(new NeustartButtonActionListener());
		neustartButton.setText("Neustart");
		neustartButton.setBounds(273, 204, 106, 26);
		panel_1.add(neustartButton);

		speicherInitialisierenButton = new JButton();
		speicherInitialisierenButton
				.addActionListener(new SpeicherInitialisierenButtonActionListener());
		speicherInitialisierenButton.setText("Speicher initialisieren");
		speicherInitialisierenButton.setBounds(425, 204, 185, 26);
		panel_1.add(speicherInitialisierenButton);
	}

	@Override
	public void setInActive() {
		lesenButton.setEnabled(false);
	}

	@Override
	public void setActive() {
		// lesenButton is null until jbInit runs, so this check lets setActive be called before the
		// components exist.
		if (lesenButton != null)
			lesenButton.setEnabled(true);
	}

	private class LesenButtonActionListenerA implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			readData();
		}
	}

	/**
	 * Queues the offset read before the slope read; refreshing the fields is left to dataChanged
	 * when the device reports an offset or slope change.
	 */
	public void readData() {
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();

		AD08SystemOffsetReader aGetReader = new AD08SystemOffsetReader(device);
		list.add(aGetReader);

		AD08SystemSlopeReader bGetReader = new AD08SystemSlopeReader(device);
		list.add(bGetReader);

		BasicReader.startReader(this, this, this, list);
		setInActive();
	}

	private class SchreibenButtonActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			writeData();
		}
	}

	public void writeData() {
		// save runs first so the writers send the field values. If a field does not parse, an
		// error is shown and nothing is written.
		try {
			// Both texts are trimmed before parsing, so " 12 " passes while "1.5" or an empty
			// field fails.
			Integer.parseInt(jTFOffset.getText().trim());
			Integer.parseInt(jTFSlope.getText().trim());
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Ungültiger Wert für Offset oder Steigung.",
					"Schreiben", JOptionPane.ERROR_MESSAGE);
			return;
		}
		save();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();

		AD08SystemOffsetWriter aSetWriter = new AD08SystemOffsetWriter(device);
		list.add(aSetWriter);

		AD08SystemSlopeWriter bSetWriter = new AD08SystemSlopeWriter(device);
		list.add(bSetWriter);

		BasicReader.startReader(this, this, this, list);
		setInActive();
	}

	@Override
	public void writeError(Object sender, int type, String message) {
		// Any reported error only re-enables the read button; the message is not shown by this
		// method.
		setActive();
	}

	@Override
	public void write(Object o, String s) {
		// Messages from an IPortReader sender are dropped, so only other senders reach the info
		// panel; a failing info-panel write is printed, not passed on.
		if (!(o instanceof IPortReader)) {
			try {
				infoPanel.write(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class ResetButtonActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			resetDevice();
		}
	}

	public void resetDevice() {
		// The dialog promises address 2 and 9600 baud, the same values the thread below stores
		// locally, so change them together.
		int answer = JOptionPane
				.showConfirmDialog(
						this,
						new String[] { "Alle Einstellungen werden gelöscht. Die Geräteadresse wird auf 2 gesetzt.\r\n"
								+ "Die Baudrate wird auf 9600 Baud gesetzt.\r\n"
								+ "Fortfahren?" }, "Einstellungen löschen",
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (answer == JOptionPane.YES_OPTION) {
			ArrayList<BasicReader> list = new ArrayList<BasicReader>();
			AD08SystemResetWriter resetWriter = new AD08SystemResetWriter(device);
			list.add(resetWriter);
			// The reset job starts first, and the local baud rate and address are changed only
			// after the thread has waited 3000 ms.
			BasicReader.startReader(this, this, this, list);

			Thread res = new Thread() {
				@Override
				public void run() {
					try {
						sleep(3000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					device.setBaud(9600);
					device.setDeviceAddress(2);
					try {
						device.save();
						// The input panel gets the same address and baud and is then closed;
						// without a linked input panel only the device settings are saved.
						if (ad08InputPanel != null) {
							ad08InputPanel.setDeviceAddress(2);
							ad08InputPanel.setBaud(9600);
							ad08InputPanel.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			res.start();
			setInActive();
		}
	}

	private class NeustartButtonActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			restart();
		}
	}

	public void restart() {
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		// Unlike reset and memory initialisation, restart asks for no confirmation.
		AD08RestartWriter resetWriter = new AD08RestartWriter(device);
		list.add(resetWriter);
		BasicReader.startReader(this, this, this, list);
		setInActive();
	}

	private class SpeicherInitialisierenButtonActionListener implements
			ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			initMemory();
		}
	}

	public void initMemory() {
		int answer = JOptionPane.showConfirmDialog(this, new String[] {
				"Alle Daten des Speichers werden gelöscht.\r\n"
						+ "Fortfahren?" }, "Speicher löschen",
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (answer == JOptionPane.YES_OPTION) {
			ArrayList<BasicReader> list = new ArrayList<BasicReader>();
			AD08InitMemoryWriter eraseWriter = new AD08InitMemoryWriter(device);
			// Only the erase job gets its maximum timeout raised to 30000; the other jobs keep
			// their default.
			eraseWriter.setMaxTimeOut(30000);
			list.add(eraseWriter);
			BasicReader.startReader(this, this, this, list);
			setInActive();
		}
	}

	private class JTFLogFileFocusListener extends FocusAdapter {
		@Override
		public void focusLost(FocusEvent e) {
			// Every focus loss pushes the typed name to the device, even if it is unchanged or
			// empty, and reinitialises the data file.
			device.setDataFileName(jTFLogFile.getText());
			device.initDataFile();
		}
	}

	private class JBLogFileActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			selectLogFile();
		}
	}

	public void selectLogFile() {
		// A null or empty selection clears the name on the device and in the field; both branches
		// call initDataFile so the device follows the new name.
		String newFile = Toolbox.selectFile(frame, ".");
		if (newFile != null && newFile.length() > 0) {
			device.setDataFileName(newFile);
			jTFLogFile.setText(newFile);
			device.initDataFile();
		} else {
			device.setDataFileName(null);
			jTFLogFile.setText("");
			device.initDataFile();
		}
	}

	@Override
	public void isReady(Object sender) {
		// Any ready signal re-enables the read button.
		setActive();
	}

	public AD08InputPanel getAd08InputPanel() {
		return ad08InputPanel;
	}

	public void setAd08InputPanel(AD08InputPanel ad08InputPanel) {
		this.ad08InputPanel = ad08InputPanel;
	}
}
