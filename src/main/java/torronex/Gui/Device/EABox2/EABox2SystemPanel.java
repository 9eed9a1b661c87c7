/*
 * Edits and transfers a device's system offset and slope, and triggers reset, restart and memory
 * initialisation on it, plus the choice of a log file. Each device operation puts reader or writer
 * objects in a list and hands them to BasicReader.startReader, passing this panel as the listener.
 * The read button is disabled while an operation is running and is enabled again through isReady,
 * writeError or dataChanged. The constructor that takes a device builds no components:
 * initComponents() must run first, because it builds the UI, fills the fields and registers for
 * device changes. removeListener() undoes that registration.
 */
package torronex.Gui.Device.EABox2;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.Reader.EABox2SystemOffsetReader;
import torronex.Device.EABox2.Reader.EABox2SystemSlopeReader;
import torronex.Device.EABox2.Writer.EABox2InitMemoryWriter;
import torronex.Device.EABox2.Writer.EABox2RestartWriter;
import torronex.Device.EABox2.Writer.EABox2SystemOffsetWriter;
import torronex.Device.EABox2.Writer.EABox2SystemResetWriter;
import torronex.Device.EABox2.Writer.EABox2SystemSlopeWriter;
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

public class EABox2SystemPanel extends DeviceSubPanel implements
		DataChangeListener, ErrorListener, WriteListener,ReadyListener {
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
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.SMS2.Res");
	MainFrame frame = null;
	EABox2Device device = null;
	String unit = "°C";
	EABox2InputPanel eaBox2InputPanel = null;


	/**
	 * Builds only the components, with no device, so init(), save() and the device actions need
	 * the other constructor.
	 */
	public EABox2SystemPanel() {

		try{
			jbInit();
		}catch(Exception e){
			e.printStackTrace();
		}
	
	}



	public EABox2SystemPanel(MainFrame frame, BasicMainPanel mainPanel,
			EABox2Device device) {
		super(frame, mainPanel, device);

		this.device=device;
	}

	/**
	 * The order matters: jbInit creates the text fields that init() fills, and the change listener
	 * is added only after both steps succeed.
	 */
	public void initComponents() {
		try {
			jbInit();
			init();

			device.addChangeListener(this);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	

	public String getPanelName() {
		return "System";
	}

	public void init() {

		// Concatenating with an empty string turns the numeric device values into field text.
		jTFOffset.setText("" + device.getSystemOffset());
		jTFSlope.setText("" + device.getSystemSlope());
		// A null file name leaves whatever text the field already holds.
		if (device.getDataFileName() != null) {
			jTFLogFile.setText(device.getDataFileName());
		}
		this.validate();
	}

	/**
	 * Any exception, for example from getInt while reading a field, skips the remaining steps, so
	 * the device is not saved, and is only printed.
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

	/*
	 * DataChange Listener
	 */
	public synchronized void dataChanged(Object source, int type) {
		if (type == 9999) {
			write(source, "\r\nERROR");

		} else if (type == 115597) {
			// no refresh for this change type

		} else if (type == 196 || type == 197) {
			init();

		}
		setActive();
	}

	/**
	 * Most controls sit at absolute pixel positions in a panel with a null layout; the info panel
	 * fills a 100-pixel-high strip along the bottom.
	 */
	private void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(668, 400));
		this.setLayout(new BorderLayout());
		this.setMinimumSize(new Dimension(0, 0));
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension(0, 100));
		add(panel, BorderLayout.SOUTH);
		infoPanel = JInfoPanel.create();
		panel.add(infoPanel, BorderLayout.CENTER);
		panel_1 = new JPanel();
		panel_1.setLayout(null);
		add(panel_1, BorderLayout.CENTER);
		jTFOffset = new MyTextField();
		jTFOffset.setBounds(152, 43, 55, 20);
		panel_1.add(jTFOffset, null);
		systemOffset = new JLabel();
		systemOffset.setText("System Offset:");
		systemOffset.setBounds(36, 43, 110, 20);
		panel_1.add(systemOffset, null);
		jTFSlope = new MyTextField();
		jTFSlope.setBounds(152, 76, 55, 20);
		panel_1.add(jTFSlope, null);
		atbefehl3 = new JLabel();
		atbefehl3.setText("System Steigung:");
		atbefehl3.setBounds(36, 76, 110, 20);
		panel_1.add(atbefehl3, null);
		lesenButton = new JButton();
		lesenButton.addActionListener(new LesenButtonActionListenerA());
		lesenButton.setText("Lesen");
		lesenButton.setBounds(36, 138, 93, 23);
		panel_1.add(lesenButton, null);
		schreibenButton = new JButton();
		schreibenButton.addActionListener(new SchreibenButtonActionListener());
		schreibenButton.setText("Schreiben");
		schreibenButton.setBounds(148, 136, 106, 26);
		panel_1.add(schreibenButton, null);
		resetButton = new JButton();
		resetButton.addActionListener(new ResetButtonActionListener());
		resetButton.setText("Einstellungen löschen");
		resetButton.setBounds(36, 204, 185, 26);
		panel_1.add(resetButton, null);
		jTFLogFile = new MyTextField();
		jTFLogFile.addFocusListener(new JTFLogFileFocusListener());
		jTFLogFile.setBounds(36, 267, 325, 20);
		panel_1.add(jTFLogFile, null);
		jBLogFile = new JButton();
		jBLogFile.addActionListener(new JBLogFileActionListener());
		jBLogFile.setText("Auswahl");
		jBLogFile.setBounds(367, 264, 106, 26);
		panel_1.add(jBLogFile, null);
		logdateiLabel = new JLabel();
		logdateiLabel.setText("Logdatei:");
		logdateiLabel.setBounds(36, 244, 171, 16);
		panel_1.add(logdateiLabel, null);
		neustartButton = new JButton();
		neustartButton.addActionListener(new NeustartButtonActionListener());
		neustartButton.setText("Neustart");
		neustartButton.setBounds(273, 204, 106, 26);
		panel_1.add(neustartButton, null);
		speicherInitialisierenButton = new JButton();
		speicherInitialisierenButton
				.addActionListener(new SpeicherInitialisierenButtonActionListener());
		speicherInitialisierenButton.setText("Speicher initialisieren");
		speicherInitialisierenButton.setBounds(425, 204, 185, 26);
		panel_1.add(speicherInitialisierenButton, null);
	}

	/**
	 * Only the read button is disabled; the write, reset, restart and memory buttons stay
	 * clickable while an operation runs.
	 */
	public void setInActive() {
		this.lesenButton.setEnabled(false);
	}

	public void setActive() {
		// The null check allows calls before jbInit has created the button.
		if (lesenButton != null)
			lesenButton.setEnabled(true);
	}

	/**
	 * Offset is queued before slope. The button is disabled after startReader returns, and the
	 * listener callbacks enable it again.
	 */
	public void readData() {
		ArrayList<BasicReader> readerList = new ArrayList<BasicReader>();

		EABox2SystemOffsetReader offsetReader = new EABox2SystemOffsetReader(device);
		readerList.add(offsetReader);
		EABox2SystemSlopeReader slopeReader = new EABox2SystemSlopeReader(device);
		readerList.add(slopeReader);

		BasicReader.startReader(this, this, this, readerList);
		setInActive();
	}

	public void writeData() {
		// Copies the typed values into the device first, so the writers send what the user
		// entered.
		save(); // Daten sichern
		ArrayList<BasicReader> writerList = new ArrayList<BasicReader>();
		EABox2SystemOffsetWriter offsetWriter = new EABox2SystemOffsetWriter(device);
		writerList.add(offsetWriter);
		EABox2SystemSlopeWriter slopeWriter = new EABox2SystemSlopeWriter(device);
		writerList.add(slopeWriter);
		BasicReader.startReader(this, this, this, writerList);
		setInActive();

	}

	public void writeError(Object source, int type, String data) {
		setActive();

	}

	public void write(Object source, String data) {

		// Messages from IPortReader sources are dropped; every other message goes to the info
		// panel, and any failure there is only printed.
		if (!(source instanceof IPortReader)) {
			try {
				infoPanel.write(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private class LesenButtonActionListenerA implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			readData();

		}
	}

	private class SchreibenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			writeData();

		}
	}

	private class ResetButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {

			resetDevice();
		}
	}

	public void resetDevice() {

		int response = JOptionPane
				.showConfirmDialog(
						this,
						new String[] { 
								"Alle Einstellungen werden gelöscht. "
										+ "Die Geräteadresse wird auf 2 gesetzt.\r\n"
										+ "Die Baudrate wird auf 9600 Baud gesetzt.\r\n"
										+ "Fortfahren?" },
						"Einstellungen löschen",
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		// Zero is JOptionPane.YES_OPTION, so choosing No or closing the dialog does nothing.
		if (response == 0) {
			ArrayList<BasicReader> readerList = new ArrayList<BasicReader>();

			EABox2SystemResetWriter resetWriter = new EABox2SystemResetWriter(device);
			readerList.add(resetWriter);

			BasicReader.startReader(this, this, this, readerList);
			// after the reset the device runs with default address and baud rate
			Thread res = new Thread() {
				public void run() {
					try {
						// If the sleep is interrupted, the stack trace is printed and the settings
						// are still changed.
						Thread.sleep(3000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					device.setBaud(9600);
					device.setDeviceAddress(2);
					try {
						device.save();
					if(eaBox2InputPanel!=null){
						eaBox2InputPanel.setDeviceAddress(2);
						eaBox2InputPanel.setBaud(9600);
						eaBox2InputPanel.close();
					}
						
					}catch(Exception ex){
						ex.printStackTrace();
					}
					
				}
			};
			
			res.start();
			setInActive();
		}
	}

	private class JTFLogFileFocusListener extends FocusAdapter {
		/**
		 * Fires on every focus loss, even if the text is unchanged, and reinitialises the data
		 * file each time.
		 */
		public void focusLost(FocusEvent evt) {
			device.setDataFileName(jTFLogFile.getText());
			device.initDataFile();
		}
	}

	private class JBLogFileActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			selectLogFile();
		}
	}

	private class NeustartButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			restart();
		}
	}

	public void selectLogFile() {
		// A null or empty selection clears the file name and the field. Both branches end by
		// reinitialising the data file.
		String fName = Toolbox.selectFile(frame, ".");
		if (fName != null && fName.length() > 0) {
			device.setDataFileName(fName);
			jTFLogFile.setText(fName);
			device.initDataFile();
		} else {
			device.setDataFileName(null);
			jTFLogFile.setText("");
			device.initDataFile();
		}
	}

	public void restart() {
		ArrayList<BasicReader> readerList = new ArrayList<BasicReader>();

		EABox2RestartWriter restartWriter = new EABox2RestartWriter(device);
		readerList.add(restartWriter);

		BasicReader.startReader(this, this, this, readerList);
		setInActive();

	}

	private class SpeicherInitialisierenButtonActionListener implements
			ActionListener {
		public void actionPerformed(ActionEvent evt) {
			initMemory();
		}
	}

	public void initMemory() {

		int response = JOptionPane
				.showConfirmDialog(
						this,
						new String[] { 
								"Alle Daten des Speichers werden gelöscht.\r\n"
										+ "Fortfahren?" },
						"Speicher löschen",
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (response == 0) {
			ArrayList<BasicReader> readerList = new ArrayList<BasicReader>();

			EABox2InitMemoryWriter initMemoryWriter = new EABox2InitMemoryWriter(device);
			// Only this writer gets the larger timeout of 30000; the other operations keep their
			// default.
			initMemoryWriter.setMaxTimeOut(30000L);
			readerList.add(initMemoryWriter);

			BasicReader.startReader(this, this, this, readerList);
			setInActive();

		}
	}

	public void isReady(Object source) {
		setActive();

	}
	
	public EABox2InputPanel getEABox2InputPanel() {
		return eaBox2InputPanel;
	}
	/**
	 * Must be set before a reset so the reset thread can push the new address and baud rate to
	 * that panel; if it is null, that step is skipped.
	 */
	public void setEABox2InputPanel(EABox2InputPanel eaBox2InputPanel) {
		this.eaBox2InputPanel = eaBox2InputPanel;
	}
}
