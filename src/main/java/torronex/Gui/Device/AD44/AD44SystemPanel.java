/*
 * A Swing panel for AD44 system settings: system offset and slope fields, a log file path, and
 * reset, restart and memory initialisation commands. init copies offset, slope and log file name
 * from the device into the fields, and save copies offset and slope back. Each device transfer is
 * a list of reader or writer objects passed to BasicReader.startReader, with the panel as
 * listener. The read button is disabled during a transfer and re-enabled by isReady, writeError or
 * dataChanged. A confirmed reset also starts a thread that, after a fixed pause, sets the local
 * baud and address, saves them, and updates and closes the linked AD44InputPanel if one was set.
 */
package torronex.Gui.Device.AD44;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.Reader.AD44SystemOffsetReader;
import torronex.Device.AD44.Reader.AD44SystemSlopeReader;
import torronex.Device.AD44.Writer.AD44InitMemoryWriter;
import torronex.Device.AD44.Writer.AD44RestartWriter;
import torronex.Device.AD44.Writer.AD44SystemOffsetWriter;
import torronex.Device.AD44.Writer.AD44SystemResetWriter;
import torronex.Device.AD44.Writer.AD44SystemSlopeWriter;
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

public class AD44SystemPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReadyListener {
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

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.AD44.Res");
	MainFrame frame = null;
	AD44Device device = null;

	String unit = "\u00b0C";

	/**
	 * Optional link to the input panel, set through setAD44InputPanel. The reset thread updates
	 * and closes it only when it is not null.
	 */
	AD44InputPanel AD44InputPanel = null;

	public AD44SystemPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds no widgets; initComponents must be called to create them, fill them from the device
	 * and register for change events.
	 */
	public AD44SystemPanel(MainFrame frame, BasicMainPanel mainPanel, AD44Device device) {
		super(frame, mainPanel, device);
		this.device = device;
	}

	public void initComponents() {
		try {
			jbInit();
			init();
			this.device.addChangeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPanelName() {
		return "System";
	}

	/**
	 * Offset and slope are shown as their decimal text. The log file field is overwritten only
	 * when the device has a name, so a null name leaves the field's current text.
	 */
	public void init() {
		jTFOffset.setText(""+device.getSystemOffset());
		jTFSlope.setText(""+device.getSystemSlope());
		if (device.getDataFileName() != null) {
			jTFLogFile.setText(device.getDataFileName());
		}
		validate();
	}

	/**
	 * An exception from any of these three calls is printed and stops the rest. For example, if
	 * setting the offset throws, the slope is not set and nothing is saved.
	 */
	public void save() {
		try {
		device.setSystemOffset(getInt(jTFOffset));
		device.setSystemSlope(getInt(jTFSlope));
		device.save();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);
	}

	/**
	 * Event 9999 writes ERROR, and only events 196 and 197 reload the fields from the device.
	 * Every event re-enables the read button.
	 */
	public synchronized void dataChanged(Object source, int event) {
		if (event == 9999) {
			write(source, "\r\nERROR");
		} else if (event != 115597 && (event == 196 || event == 197)) {
			init();
		}
		setActive();
	}

	private void jbInit() throws Exception {
		setPreferredSize(new Dimension(668, 400));
		setLayout(new BorderLayout());
		setMinimumSize(new Dimension(0, 0));
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension(0, 100));
		add(panel, BorderLayout.SOUTH);
		infoPanel = JInfoPanel.create();
		panel.add(infoPanel, BorderLayout.CENTER);
		panel_1 = new JPanel();
		// With a null layout, every control in the centre area is positioned by absolute bounds.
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
		resetButton.setText("Einstellungen l\u00F6schen");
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
		speicherInitialisierenButton.addActionListener(new SpeicherInitialisierenButtonActionListener());
		speicherInitialisierenButton.setText("Speicher initialisieren");
		speicherInitialisierenButton.setBounds(425, 204, 185, 26);
		panel_1.add(speicherInitialisierenButton);

	}

	/**
	 * Only the read button is disabled; the write, reset, restart and memory buttons stay usable
	 * while a transfer runs.
	 */
	public void setInActive() {
		this.lesenButton.setEnabled(false);
	}

	/**
	 * The null check lets this run before jbInit has created the button.
	 */
	public void setActive() {
		if (lesenButton != null) {
			this.lesenButton.setEnabled(true);
		}
	}

	/**
	 * Offset is read before slope. The read button stays off until isReady, writeError or
	 * dataChanged.
	 */
	public void readData() {
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		AD44SystemOffsetReader systemOffsetReader = new AD44SystemOffsetReader(device);
		list.add(systemOffsetReader);
		AD44SystemSlopeReader systemSlopeReader = new AD44SystemSlopeReader(device);
		list.add(systemSlopeReader);
		BasicReader.startReader(this, this,this, list);
		setInActive();
	}

	/**
	 * Both fields must parse as integers after trimming: " 12 " passes, while "1.5" or an empty
	 * field fails. On failure ERROR goes to the info panel and nothing is saved or sent. Otherwise
	 * the values are saved locally first, then the offset and slope writers run in that order.
	 */
	public void writeData() {
		try {
			Integer.parseInt(jTFOffset.getText().trim());
			Integer.parseInt(jTFSlope.getText().trim());
		} catch (Exception ex) {
			// The source is this panel, not an IPortReader, so write() shows the text.
			write(this, "\r\nERROR");
			return;
		}
		save();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		AD44SystemOffsetWriter systemOffsetWriter = new AD44SystemOffsetWriter(device);
		list.add(systemOffsetWriter);
		AD44SystemSlopeWriter systemSlopeWriter = new AD44SystemSlopeWriter(device);
		list.add(systemSlopeWriter);
		BasicReader.startReader(this,this,this,list);
		setInActive();
	}

	public void writeError(Object source, int error, String errorText) {
		setActive();
		write(source, errorText);
	}

	/**
	 * Messages from an IPortReader are not shown. An exception from the info panel is printed
	 * instead of reaching the caller.
	 */
	public void write(Object source, String text) {
		if (!(source instanceof IPortReader)) {
			try {
				infoPanel.write(text);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private class LesenButtonActionListenerA implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			readData();
		}
	}

	private class SchreibenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			writeData();
		}
	}

	/**
	 * showConfirmDialog returns 0 for Yes, so only Yes sends the reset writer.
	 */
	public void resetDevice() {
		int result = JOptionPane
				.showConfirmDialog(
						this,
						new String[] { "Alle Einstellungen werden gel\u00F6scht. Die Ger\u00E4teadresse wird auf 1 gesetzt.\r\nDie Baudrate wird auf 9600 Baud gesetzt.\r\nFortfahren?" },
						"Einstellungen l\u00F6schen", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (result == 0) {
			ArrayList<BasicReader> list = new ArrayList<BasicReader>();
			AD44SystemResetWriter systemResetWriter = new AD44SystemResetWriter(device);
			list.add(systemResetWriter);
			BasicReader.startReader(this,this,this,list);
			// after the reset the device uses address 1 and 9600 baud
			Thread resetter = new Thread() {
				public void run() {
					try {
						sleep(3000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					device.setBaud(9600);
					device.setDeviceAddress(1);
					try {
						device.save();
						if (AD44InputPanel != null) {
							AD44InputPanel.setDeviceAddress(1);
							AD44InputPanel.setBaud(9600);
							AD44InputPanel.close();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			};
			// The method returns without waiting for the thread.
			resetter.start();
			setInActive();
		}
	}

	/**
	 * The restart writer is sent at once, with no confirmation dialog.
	 */
	public void restart() {
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		AD44RestartWriter restartWriter = new AD44RestartWriter(device);
		list.add(restartWriter);
		BasicReader.startReader(this,this,this,list);
		setInActive();
	}

	public void initMemory() {
		int result = JOptionPane
				.showConfirmDialog(
						this,
						new String[] { "Alle Daten des Speichers werden gel\u00F6scht.\r\nFortfahren?" },
						"Speicher l\u00F6schen", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (result == 0) {
			ArrayList<BasicReader> list = new ArrayList<BasicReader>();
			AD44InitMemoryWriter memoryWriter = new AD44InitMemoryWriter(device);
			// This writer's maximum timeout is raised to 30000, while the other writers here keep
			// their default.
			memoryWriter.setMaxTimeOut(30000L);
			list.add(memoryWriter);
			BasicReader.startReader(this,this, this,list);
			setInActive();
		}
	}

	private class ResetButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			resetDevice();
		}
	}

	private class JBLogFileActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			selectLogFile();
		}
	}

	/**
	 * Every focus loss stores the field text, even if it is unchanged or empty, and calls
	 * initDataFile again.
	 */
	private class JTFLogFileFocusListener extends FocusAdapter {
		public void focusLost(FocusEvent e) {
			device.setDataFileName(jTFLogFile.getText());
			device.initDataFile();
		}
	}

	private class NeustartButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			restart();
		}
	}

	private class SpeicherInitialisierenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			initMemory();
		}
	}

	/**
	 * The chooser always opens in the working directory. Cancel or an empty name sets the log file
	 * to null and empties the field. Either way initDataFile is called afterwards with the new
	 * name.
	 */
	public void selectLogFile() {
		String file = Toolbox.selectFile(frame, ".");
		if (file != null && file.length() > 0) {
			device.setDataFileName(file);
			jTFLogFile.setText(file);
			device.initDataFile();
		} else {
			device.setDataFileName(null);
			jTFLogFile.setText("");
			device.initDataFile();
		}
	}

	/**
	 * Only re-enables the read button; unlike the program panel, it writes nothing to the info
	 * panel.
	 */
	@Override
	public void isReady(Object object) {
		setActive();
	}

	public AD44InputPanel getAD44InputPanel() {
		return AD44InputPanel;
	}

	public void setAD44InputPanel(AD44InputPanel AD44InputPanel) {
		this.AD44InputPanel = AD44InputPanel;
	}

}
