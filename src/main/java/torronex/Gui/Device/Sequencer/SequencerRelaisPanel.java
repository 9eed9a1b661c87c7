/*
 * Swing panel that shows a sequencer device's three alarm flags as LEDs, its digital output as an
 * on/off radio pair, and three reset and alert settings as check boxes. Each button or check box
 * first changes the device model, then starts a reader or writer through BasicReader.startReader.
 * The panel learns the results through dataChanged, which refreshes the widgets from the device
 * model. initComponents must run once the device is set, because the device constructor builds no
 * widgets. The focus methods add and remove the panel as a change listener and start a full read
 * when the device is open.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Device.Common.BasicReader;
import torronex.Device.Sequencer.Reader.SequencerRelaisReader;
import torronex.Device.Sequencer.Reader.SequencerResetButtonReader;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.Writer.SequencerRelaisWriter;
import torronex.Device.Sequencer.Writer.SequencerResetBoxWriter;
import torronex.Device.Sequencer.Writer.SequencerResetButtonWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.SV9.Check.MyLED;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class SequencerRelaisPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener,
		ReceiveListener, ReadyListener {
	private JButton resetBoxButton;
	private JPanel mainPanel = new JPanel();
	private JCheckBox switchAlertRelais1Box;
	private JCheckBox switchtAlertRelais2Box;
	private JInfoPanel infoPanel;
	private MyLED MyLED3;
	private JCheckBox automatischesResetCheckBox;
	private JButton resetButton;
	private JButton jBReadError;
	private MyLED myLED_2;
	private MyLED myLED;
	private JPanel panel;
	private JRadioButton rbRelais2Aus;
	private JRadioButton rbRelais2An;
	private JLabel relais2Label;
	/**
	 * Set only by the three-argument constructor; the no-argument constructor leaves it null, so
	 * init() and every read or write need the other constructor.
	 */
	SequencerDevice device = null;
	/**
	 * Set to true once a relay or data-write change has been applied to the widgets.
	 */
	public boolean isReceived = false;
	private class JBReadErrorActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			readError();
		}
	}

	private class ResetButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			resetRelais();
		}
	}

	private class RbRelais2AnActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			setRelais4(true);
		}
	}

	private class RbRelais2AusActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			setRelais4(false);
		}
	}

	private class AutomatischesResetCheckBoxActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			swichResetButton();
		}
	}

	private class SwitchtAlertRelais2BoxActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			switchAlertRelais2();
		}
	}

	private class SwitchAlertRelais1BoxActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			switchAlertRelais1();
		}
	}

	private class ResetBoxButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			resetBox();
		}
	}
	JPanel jPRelais = new JPanel();
	TitledBorder titledRelaisBorder = new TitledBorder(res.getString("schaltrelais"));
	JPanel jPanel1 = new JPanel();
	JButton jBReadRelais = new JButton();
	Component component1 = Box.createHorizontalStrut(8);
	JButton jBWriteRelais = new JButton();
	JPanel jPInput = new JPanel();
	TitledBorder titledBorderInput = new TitledBorder("");
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel2 = new JPanel();
	JToggleButton jTBActive = new JToggleButton();
	TitledBorder titledBorderSynchron = new TitledBorder("");
	/**
	 * Static bundle shared by all instances; field initialisers above already call res.getString,
	 * which works because static fields are set before any instance is built.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res");
	/**
	 * Gates the read, write and toggle buttons in setActive.
	 */
	boolean hasRead = false;

	public SequencerRelaisPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Builds no widgets here; the caller must call initComponents afterwards.
	 */
	public SequencerRelaisPanel(MainFrame frame, BasicMainPanel panel, SequencerDevice device) {
		super(frame, panel, device);
	  this.device = device;
	}

	/**
	 * Order matters: jbInit creates the widgets, init fills them from the device, then the LEDs
	 * are greyed until a fresh read reports, and only then is the panel registered for change
	 * events.
	 */
	public void initComponents() {
		try {
			// An internal type above zero marks the write button red.
			if (Main.getInternType() > 0) {
				jBWriteRelais.setBackground(Color.RED);
			}
			jbInit();
			init();
			getSammelstoerungLED().setSignal(MyLED.GREY);
			getTemperaturLED().setSignal(MyLED.GREY);
			getFeuchteLED().setSignal(MyLED.GREY);
			device.addChangeListener(this);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Greys the LEDs so stale states are not shown while readAll runs; the readers' change events
	 * colour them again through init.
	 */
	public void panelGetFocus() {
		device.addChangeListener(this);
		getSammelstoerungLED().setSignal(MyLED.GREY);
		getTemperaturLED().setSignal(MyLED.GREY);
		getFeuchteLED().setSignal(MyLED.GREY);
		if (!device.isClosed())
			readAll();
	}

	public void panelLostFocus() {
		if (device != null)
			device.removeChangeListener(this);
	}

	public String getPanelName() {
		return res.getString("relais_eingaenge");
	}

	private void jbInit() throws Exception {
		// Recreates the strut created by the field initialiser, so the one added to jPanel1 is
		// always fresh.
		component1 = Box.createHorizontalStrut(8);
		this.setLayout(borderLayout2);
		// Null layouts: every child is placed by the absolute bounds set in its getter.
		mainPanel.setLayout(null);
		this.add(mainPanel, BorderLayout.CENTER);
		jPRelais.setBorder(titledRelaisBorder);
		jPRelais.setLayout(null);
		jPRelais.setBounds(new Rectangle(286, 27, 249, 221));
		jBReadRelais.setText(res.getString("lesen"));
		jBReadRelais.addActionListener(new SequencerRelaisPanel2_jBReadRelais_actionAdapter(this));
		jBWriteRelais.setText(res.getString("schalten"));
		jBWriteRelais.addActionListener(new SequencerRelaisPanel2_jBWriteRelais_actionAdapter(this));
		jPRelais.add(jPanel1);
		jPanel1.setBounds(new Rectangle(5, 164, 212, 36));
		jPanel1.add(jBReadRelais);
		jPanel1.add(component1);
		jPanel1.add(jBWriteRelais);
		mainPanel.add(jPRelais);
		jPRelais.add(getRelais2Label());
		jPRelais.add(getRbRelais4An());
		jPRelais.add(getRbRelais4Aus());
		mainPanel.add(getPanel());
		mainPanel.add(getAutomatischesResetCheckBox());
		this.add(getInfoPanel(), BorderLayout.SOUTH);
		mainPanel.add(getSwitchtAlertRelais2Box());
		mainPanel.add(getSwitchAlertRelais1Box());
		mainPanel.add(getResetBoxButton());
	}

	/**
	 * Expects at least four flags: index 0 is the general fault, 1 temperature, 2 humidity and 3
	 * the digital output.
	 */
	public void init() {
		boolean[] b = device.getRelaisFlags();
		setSammelstoerung(b[0]);
		setTemperatur(b[1]);
		setFeuchte(b[2]);
        setRelais4(b[3]);
  		automatischesResetCheckBox.setSelected(device.getVarioData().isSaveFunction());
		// Reset is enabled only while an alarm is raised; for example flags {false, true, false,
		// x} enable it, and {false, false, false, x} disable it whatever x is.
		if (!b[0] && !b[1] && !b[2])
			getResetButton().setEnabled(false);
		else
			getResetButton().setEnabled(true);
		validate();
	}

	/**
	 * true means the alarm is raised and shows red; false shows green.
	 */
	public void setSammelstoerung(boolean flag) {
		if (flag)
			getSammelstoerungLED().setSignal(MyLED.RED);
		else
			getSammelstoerungLED().setSignal(MyLED.GREEN);
	}

	public void setTemperatur(boolean flag) {
		if (flag)
			getTemperaturLED().setSignal(MyLED.RED);
		else
			getTemperaturLED().setSignal(MyLED.GREEN);
	}

	public void setFeuchte(boolean flag) {
		if (flag)
			getFeuchteLED().setSignal(MyLED.RED);
		else
			getFeuchteLED().setSignal(MyLED.GREEN);
	}

    /**
     * The two radio buttons share no ButtonGroup, so this pair of calls keeps them mutually
     * exclusive; it changes only the widgets, and the device gets the value when the switch button
     * is pressed.
     */
    public void setRelais4(boolean flag) {
    	getRbRelais4An().setSelected(flag);
    	getRbRelais4Aus().setSelected(!flag);
    }

	// ~Listener Management
	public void save() {

	}

	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);
	}
	/**
	 * Time of the last error dialog in milliseconds, static so that all panels share one throttle.
	 */
	public static long relaisWarningShow = 0;
	public synchronized void dataChanged(Object source, int type) {
		if (source instanceof SequencerRelaisWriter) {
			SequencerRelaisWriter w = (SequencerRelaisWriter) source;
			// An error dialog opens when the panel has focus or when more than 2000 ms have passed
			// since the last one; for example, after a dialog at 10000 ms, an unfocused error at
			// 11500 is dropped and one at 12500 is shown.
			if (w.getLastError() > 0 && (hasFocus() || relaisWarningShow < System.currentTimeMillis() - 2000)) {
				relaisWarningShow = System.currentTimeMillis();
			JOptionPane.showMessageDialog(frame, res.getString("kein_reset"));
		}
		}
		// The writer check above does not return, so a writer event is still dispatched on its
		// change type here.
		if (type == SequencerDevice.CHANGE_RESET_BOX)
			setActive();
		else if (type == SequencerDevice.CHANGE_RELAIS || type == SequencerDevice.CHANGE_DATA_WRITE) {
			isReceived = true;
			init();
		}
		else if (type == SequencerDevice.CHANGE_VARIO_RESET_BUTTON) {
			automatischesResetCheckBox.setSelected(device.getVarioData().isSaveFunction());
			switchAlertRelais1Box.setSelected(device.getVarioData().isSwitchAlertRelais1());
			switchtAlertRelais2Box.setSelected(device.getVarioData().isSwitchAlertRelais2());
		}
	}

	public void writeError(Object source, int type, String text) {
	}
	
	int toogle = 0;

	/**
	 * Text from port readers is not shown; every other source's text goes to the info panel.
	 */
	public void write(Object source, String text) {
		if (!(source instanceof IPortReader))
			infoPanel.write(text);
	}

	public void receive(byte[] data) {
		try {
			// Null data is passed on to writeError.
			if (data == null) {
				writeError(this, 0, "no data");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setInActive() {
		jBReadRelais.setEnabled(false);
		jBWriteRelais.setEnabled(false);

		jTBActive.setEnabled(false);
		resetBoxButton.setEnabled(false);
	}

	/**
	 * Read and toggle need hasRead; write also needs relay or general write permission from Main.
	 * The device reset button is always re-enabled.
	 */
	public void setActive() {
		jBReadRelais.setEnabled(hasRead);
		jBWriteRelais.setEnabled((Main.canWriteRelais() || Main.canWrite()) && hasRead);
		jTBActive.setEnabled(hasRead);
		resetBoxButton.setEnabled(true);
	}

	/**
	 * Methode wird bei betaetigen des Schalten Knopfes ausgefuehrt
	 */
	public void jBWriteRelais_actionPerformed(ActionEvent e) {
		// Only the digital output flag is taken from the widgets; the three alarm flags are
		// written back as the device holds them, or all false if the device has no array yet.
		boolean[] b = device.getRelaisFlags();
		if (b == null)
			b = new boolean[4];
		b[3] = getRbRelais4An().isSelected();
		device.setRelaisFlags(b);
		infoPanel.reset();
		// The result comes back through dataChanged with CHANGE_RELAIS or CHANGE_DATA_WRITE, which
		// calls init again.
		SequencerRelaisWriter eaBoxRelaisWriter = new SequencerRelaisWriter(device);
		BasicReader.startReader(this, this, eaBoxRelaisWriter);
	}

	/**
	 * Methode wird beim betaetigen des Reset Knopfes ausgefuehrt
	 */
	public void resetRelais() {
		// Does nothing when the device has no flag array yet.
		boolean[] b = device.getRelaisFlags();
		if (b != null) {
		  // Clears only the three alarm flags; the digital output at index 3 is sent unchanged.
		  b[0] = false;
		  b[1] = false;
		  b[2] = false;
		  device.setRelaisFlags(b);
		  infoPanel.reset();
		  SequencerRelaisWriter eaBoxRelaisWriter = new SequencerRelaisWriter(device);
		  // Tries only once, so a failing reset reports through the writer's last error and the
		  // throttled dialog in dataChanged.
		  eaBoxRelaisWriter.setMaxTryCount(1);
		  BasicReader.startReader(this, this, eaBoxRelaisWriter);
		}
	}

	/**
	 * Methode wird bei betaetigen des Lesen Knopfes ausgefuehrt
	 */
	public void jBReadRelais_actionPerformed(ActionEvent e) {
		readRelais();
	}

	/**
	 * Liest das Relais aus und setzt es in die GUI
	 */
	public void readRelais() {
	  infoPanel.reset();
	  SequencerRelaisReader sequencerRelaisReader = new SequencerRelaisReader(device);
	  BasicReader.startReader(this, this, sequencerRelaisReader);
	}

	/**
	 * Methode liest alles aus
	 */
	public void readAll() {
		// Both readers go in one list so a single startReader call runs them together; the relay
		// reader refreshes the LEDs and radio pair, the reset button reader the three check boxes.
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		SequencerRelaisReader sequencerRelaisReader = new SequencerRelaisReader(device);
		list.add(sequencerRelaisReader);
		SequencerResetButtonReader sequencerResetButtonReader = new SequencerResetButtonReader(device);
		list.add(sequencerResetButtonReader);
		BasicReader.startReader(this, this, this, list);
	}
	protected JLabel getRelais2Label() {
		if (relais2Label == null) {
			relais2Label = new JLabel();
			relais2Label.setText("Digital out 1:");
			relais2Label.setBounds(16, 88, 88, 16);
		}
		return relais2Label;
	}
	/**
	 * Returns the widget held in rbRelais2An, created on first call with its listener and fixed
	 * bounds.
	 */
	protected JRadioButton getRbRelais4An() {
		if (rbRelais2An == null) {
			rbRelais2An = new JRadioButton();
			rbRelais2An.addActionListener(new RbRelais2AnActionListener());
			rbRelais2An.setText("An");
			rbRelais2An.setBounds(110, 84, 57, 24);
		}
		return rbRelais2An;
	}
	protected JRadioButton getRbRelais4Aus() {
		if (rbRelais2Aus == null) {
			rbRelais2Aus = new JRadioButton();
			rbRelais2Aus.addActionListener(new RbRelais2AusActionListener());
			rbRelais2Aus.setText("Aus");
			rbRelais2Aus.setBounds(173, 84, 66, 24);
		}
		return rbRelais2Aus;
	}
	/**
	 * Lazily builds the alarm group with the three LEDs and the read and reset buttons, each
	 * placed by absolute bounds.
	 */
	protected JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.setBorder(new TitledBorder(null, res.getString("alarme"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			panel.setLayout(null);
			panel.setBounds(23, 27, 257, 221);
			panel.add(getSammelstoerungLED());
			panel.add(getTemperaturLED());
			panel.add(getJBReadError());
			panel.add(getResetButton());
			panel.add(getFeuchteLED());
		}
		return panel;
	}
	protected MyLED getSammelstoerungLED() {
		if (myLED == null) {
			myLED = new MyLED();
			myLED.setText(res.getString("sammelstoerung"));
			myLED.setBounds(45, 29, 194, 32);
		}
		return myLED;
	}
	protected MyLED getTemperaturLED() {
		if (myLED_2 == null) {
			myLED_2 = new MyLED();
			myLED_2.setText(res.getString("temperatur"));
			myLED_2.setBounds(45, 78, 194, 32);
		}
		return myLED_2;
	}
	protected JButton getJBReadError() {
		if (jBReadError == null) {
			jBReadError = new JButton();
			jBReadError.addActionListener(new JBReadErrorActionListener());
			jBReadError.setText(res.getString("lesen"));
			jBReadError.setBounds(21, 173, 106, 26);
		}
		return jBReadError;
	}

	/**
	 * Reading the alarms uses the same relay reader as the relay read button, since both come from
	 * one flag array.
	 */
	public void readError() {
		readRelais();
	}
	protected JButton getResetButton() {
		if (resetButton == null) {
			resetButton = new JButton();
			resetButton.addActionListener(new ResetButtonActionListener());
			resetButton.setText("Reset");
			resetButton.setBounds(133, 173, 106, 26);
		}
		return resetButton;
	}
	protected JCheckBox getAutomatischesResetCheckBox() {
		if (automatischesResetCheckBox == null) {
			automatischesResetCheckBox = new JCheckBox();
			automatischesResetCheckBox.addActionListener(new AutomatischesResetCheckBoxActionListener());
			automatischesResetCheckBox.setBounds(23, 254, 342, 24);
			automatischesResetCheckBox.setText(res.getString("automatisches_reset"));
		}
		return automatischesResetCheckBox;
	}
/**
 * Copies the check box into the vario data before the writer starts, so the writer sends the new
 * value.
 */
public void swichResetButton() {
		infoPanel.reset();
    	device.getVarioData().setSaveFunction(automatischesResetCheckBox.isSelected());
    	SequencerResetButtonWriter sequencerResetButtonWriter = new SequencerResetButtonWriter(device);
    	BasicReader.startReader(this, this, sequencerResetButtonWriter);
    }
	/**
	 * Uses the same writer class as the auto-reset check box; CHANGE_VARIO_RESET_BUTTON then sets
	 * all three boxes from the vario data.
	 */
	public void switchAlertRelais1() {
		infoPanel.reset();
    	device.getVarioData().setSwitchAlertRelais1(switchAlertRelais1Box.isSelected());
    	SequencerResetButtonWriter sequencerResetButtonWriter = new SequencerResetButtonWriter(device);
    	BasicReader.startReader(this, this, sequencerResetButtonWriter);
	}
	public void switchAlertRelais2() {
		infoPanel.reset();
	  	device.getVarioData().setSwitchAlertRelais2(switchtAlertRelais2Box.isSelected());
	  	SequencerResetButtonWriter sequencerResetButtonWriter = new SequencerResetButtonWriter(device);
	    BasicReader.startReader(this, this, sequencerResetButtonWriter);
	}

	protected MyLED getFeuchteLED() {
		if (MyLED3 == null) {
			MyLED3 = new MyLED();
			// Starts red, but initComponents greys it right after creation.
			MyLED3.setSignal(MyLED.RED);
			MyLED3.setText(res.getString("feuchte"));
			MyLED3.setBounds(45, 122, 194, 32);
		}
		return MyLED3;
	}
	public void isReady(Object object) throws Exception {
	}
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			// Preferred height of 120 pixels matters here because the info panel sits in the
			// BorderLayout south area, whose height comes from the preferred size.
			infoPanel.setPreferredSize(new Dimension(0, 120));
			infoPanel.setBounds(23, 354, 502, 120);
		}
		return infoPanel;
	}
	protected JCheckBox getSwitchtAlertRelais2Box() {
		if (switchtAlertRelais2Box == null) {
			switchtAlertRelais2Box = new JCheckBox();
			switchtAlertRelais2Box.addActionListener(new SwitchtAlertRelais2BoxActionListener());
			switchtAlertRelais2Box.setText("Temperaturalarm nur bei Vario schalten");
			switchtAlertRelais2Box.setBounds(23, 314, 342, 24);
		}
		return switchtAlertRelais2Box;
	}
	protected JCheckBox getSwitchAlertRelais1Box() {
		if (switchAlertRelais1Box == null) {
			switchAlertRelais1Box = new JCheckBox();
			switchAlertRelais1Box.addActionListener(new SwitchAlertRelais1BoxActionListener());
			switchAlertRelais1Box.setText("Störmelderelais nur bei Vario schalten");
			switchAlertRelais1Box.setBounds(23, 284, 342, 24);
		}
		return switchAlertRelais1Box;
	}
	protected JButton getResetBoxButton() {
		if (resetBoxButton == null) {
			resetBoxButton = new JButton();
			resetBoxButton.addActionListener(new ResetBoxButtonActionListener());
			resetBoxButton.setText(res.getString("geraete_reset"));
			resetBoxButton.setBounds(393, 282, 140, 26);
		}
		return resetBoxButton;
	}
	/**
	 * Disables the buttons first so nothing else is sent while the device resets; a
	 * CHANGE_RESET_BOX event calls setActive to enable them again.
	 */
	public void resetBox() {
			setInActive();
			SequencerResetBoxWriter writer = new SequencerResetBoxWriter(device);
			BasicReader.startReader(this, this, writer);
	}
}
