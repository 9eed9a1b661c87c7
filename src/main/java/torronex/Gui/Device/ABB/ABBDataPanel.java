/*
 * Edits an ABB device's settings in an absolutely positioned Swing panel: IEC address, password,
 * mode C or D, the two read options and time synchronisation. init copies the device's values into
 * the widgets, and save writes them back. dataChanged runs init again when the device reports a
 * change. The time button passes the device a timestamp and then, on a low-priority thread, calls
 * readTime with a fresh RawData and stores it. Because this panel is registered as the device's
 * write and error listener, text written during that run goes to the info panel.
 */
package torronex.Gui.Device.ABB;

import torronex.Device.ABB.ABBDevice;
import torronex.Device.ABB.RawData;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;

@SuppressWarnings("serial")
public class ABBDataPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener {
	private JButton zeitJetztSetzenButton;
	private JCheckBox jCBZeitSynchronisierenCheckBox;
	private JInfoPanel infoPanel;
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.ABB.Res"); //$NON-NLS-1$

	ABBDevice device = null;

	/**
	 * Builds only the layout and leaves device null, so init, save, setTime and dataChanged must
	 * not be called on a panel built this way.
	 */
	public ABBDataPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * The device is assigned before jbInit and init because init reads every widget value from it.
	 * An exception is printed and leaves the panel partly filled.
	 */
	public ABBDataPanel(MainFrame frame, BasicMainPanel panel,
			ABBDevice device) {
		super(frame, panel, device);
		try {
			this.device = device;
			jbInit();
			init();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public void initComponents() {
	}

	/**
	 * Name des Panels
	 */
	public String getPanelName() {
		return res.getString("einstellungen"); //$NON-NLS-1$
	}

	/**
	 * With a null layout every component needs explicit bounds. The lazy getters must run here
	 * before init, because init uses jCBZeitSynchronisierenCheckBox directly and that field stays
	 * null until its getter creates it.
	 */
	private void jbInit() throws Exception {
		this.setLayout(null);
		jLabel1.setText(res.getString("iec-adresse")); //$NON-NLS-1$
		jLabel1.setBounds(new Rectangle(30, 28, 176, 18));
		jTFIECAddress.setText(""); //$NON-NLS-1$
		jTFIECAddress.setBounds(new Rectangle(30, 47, 176, 20));
		jLabel2.setText(res.getString("passwort")); //$NON-NLS-1$
		jLabel2.setBounds(new Rectangle(30, 90, 176, 20));
		jRBModusC.setText(res.getString("modus_c")); //$NON-NLS-1$
		jRBModusC.setBounds(new Rectangle(28, 150, 90, 20));
		jRBModusC
				.addActionListener(new ABBDataPanel_jRBModusC_actionAdapter(this));
		jRBModusD.setText(res.getString("modus_d")); //$NON-NLS-1$
		jRBModusD.setBounds(new Rectangle(142, 149, 76, 23));
		jRBModusD
				.addActionListener(new ABBDataPanel_jRBModusD_actionAdapter(this));
		jCBReadClearing.setText(res.getString("verrechnungsdaten")); //$NON-NLS-1$
		jCBReadClearing.setBounds(new Rectangle(28, 188, 170, 19));
		jCBReadData.setText(res.getString("lastgang")); //$NON-NLS-1$
		jCBReadData.setBounds(new Rectangle(28, 214, 162, 18));
		jPasswordField1.setBounds(new Rectangle(30, 109, 176, 20));
		this.add(jTFIECAddress, null);
		this.add(jLabel2, null);
		this.add(jLabel1, null);
		this.add(jPasswordField1, null);
		this.add(jRBModusC, null);
		this.add(jRBModusD, null);
		this.add(jCBReadClearing, null);
		this.add(jCBReadData, null);
		this.add(getInfoPanel());
		this.add(getJCBZeitSynchronisierenCheckBox());
		this.add(getZeitJetztSetzenButton());
	}

	/**
	 * Felder aus den Device-Daten füllen
	 */
	public void init() {
		jPasswordField1.setText(device.getPassword());
		jTFIECAddress.setText(device.getIECAddress());

		// Any mode other than MODUS_C selects D, so D is the fallback for unknown values.
		if (device.getModus() == ABBDevice.MODUS_C) {
			jRBModusC.setSelected(true);
		} else {
			jRBModusD.setSelected(true);
		}
		jCBReadClearing.setSelected(device.getReadClearing());
		jCBReadData.setSelected(device.getReadData());
		jCBZeitSynchronisierenCheckBox.setSelected(device.getSyncTime());
		validate();
	}

	/**
	 * Daten zurückschreiben
	 */
	public void save() {
		// JPasswordField returns a char array, which is turned into a String for the device.
		String passWord = new String(jPasswordField1.getPassword());
		device.setPassword(passWord);
		device.setIECAddress(jTFIECAddress.getText());
		// If neither radio button is selected, the device gets MODUS_D.
		if (jRBModusC.isSelected())
			device.setModus(ABBDevice.MODUS_C);
		else
			device.setModus(ABBDevice.MODUS_D);

		device.setReadClearing(jCBReadClearing.isSelected());
		device.setReadData(jCBReadData.isSelected());
		device.setSyncTime(jCBZeitSynchronisierenCheckBox.isSelected());
	}

	/**
	 * Device hat auf Listener-Ebene eine Parameter-Änderung gemeldet
	 * 
	 * @param source
	 *            Wer löste das Ereignis aus
	 * @param type
	 *            Art des Ereignis-Typen
	 */
	public void dataChanged(Object source, int type) {
		// Overwrites the widgets with the device's current values, so unsaved edits in the panel
		// are discarded, and then reactivates the owning main panel.
		init();
		panel.setActive();
	}

	public void writeError(Object source, int type, String text) {
		panel.setActive();
	}

	int toogle = 0;

	JLabel jLabel1 = new JLabel();
	MyTextField jTFIECAddress = new MyTextField();
	JLabel jLabel2 = new JLabel();
	JPasswordField jPasswordField1 = new JPasswordField();
	JRadioButton jRBModusC = new JRadioButton();
	JRadioButton jRBModusD = new JRadioButton();
	JCheckBox jCBReadClearing = new JCheckBox();
	JCheckBox jCBReadData = new JCheckBox();

	/**
	 * Text ins Info-Panel schreiben
	 */
	public void write(Object source, String text) {
		getInfoPanel().write(text);
	}

	/**
	 * Meldet einen Fehler, wenn keine Daten empfangen wurden
	 */
	public void receive(byte[] data) {
		// Only a null payload causes a call to writeError. That call ignores the text and only
		// reactivates the main panel. Non-null data has no effect here.
		try {
			if (data == null)
				this.writeError(this, 0,
					"no data");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Nicht benötigt, aber notwendige Funktionen für Listener Interface
	public void setInActive() {
	}

	public void setActive() {
	}

	/**
	 * The two radio buttons are not placed in a group in this code, so these handlers keep exactly
	 * one mode selected by clearing the other button.
	 */
	public void jRBModusC_actionPerformed(ActionEvent e) {
		jRBModusC.setSelected(true);
		jRBModusD.setSelected(false);
	}

	public void jRBModusD_actionPerformed(ActionEvent e) {
		jRBModusD.setSelected(true);
		jRBModusC.setSelected(false);
	}

	/**
	 * Stops change notifications from the device. It checks for null because the no-arg
	 * constructor leaves device unset.
	 */
	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);
	}

	/**
	 * Created on first use with fixed bounds. The same instance then serves both layout and write.
	 */
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setBounds(30, 254, 383, 111);
		}
		return infoPanel;
	}

	protected JCheckBox getJCBZeitSynchronisierenCheckBox() {
		if (jCBZeitSynchronisierenCheckBox == null) {
			jCBZeitSynchronisierenCheckBox = new JCheckBox();
			jCBZeitSynchronisierenCheckBox.setText("Zeit synchronisieren");
			jCBZeitSynchronisierenCheckBox.setBounds(219, 185, 162, 24);
		}
		return jCBZeitSynchronisierenCheckBox;
	}
	protected JButton getZeitJetztSetzenButton() {
		if (zeitJetztSetzenButton == null) {
			zeitJetztSetzenButton = new JButton();
			zeitJetztSetzenButton
					.addActionListener(new ZeitJetztSetzenButtonActionListener());
			zeitJetztSetzenButton.setText("Zeit jetzt setzen");
			zeitJetztSetzenButton.setBounds(219, 213, 162, 20);
		}
		return zeitJetztSetzenButton;
	}
	private class ZeitJetztSetzenButtonActionListener implements
			java.awt.event.ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			setTime();
		}
	}

	public void setTime() {
		// The timestamp is one second ahead of now: for example, 10:00:00.000 becomes
		// 10:00:01.000. The listeners are set before the thread starts, so messages raised during
		// readTime reach this panel. The thread is not joined, and setTime returns at once. The
		// RawData name is the current time in the pattern yyyy_MM.dd_HH_mm_ss.
		device.setTime(System.currentTimeMillis() + 1000);

		device.setWriteListener(this);
		device.setErrorListener(this);
		Thread t = new Thread("ABBSetTime") {
			public void run() {
				RawData rawData = new RawData(device.getRawDataFile(), Toolbox
						.getCurrentTimeString("yyyy_MM.dd_HH_mm_ss"));
				device.readTime(rawData);
				rawData.store();
			}
		};
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();

	}

}
