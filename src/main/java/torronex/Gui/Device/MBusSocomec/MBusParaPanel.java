/*
 * Swing sub-panel that shows and writes three settings of an M-Bus Socomec device: baud rate,
 * Modbus delay and autobaud flag. Each write button disables all three buttons, builds a writer
 * for its setting and passes it to BasicReader.startReader with this panel as error, write and
 * ready listener. When the device reports a change from one of these writers, dataChanged stores
 * the value on the device and saves it; a baud change also switches the port and the owning input
 * panel. isReady turns the buttons back on. initComponents must run before init, because init
 * fills widgets that jbInit creates.
 */
package torronex.Gui.Device.MBusSocomec;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.MBus.MBusHeader;
import torronex.Device.MBusSocmec.MBusSocomecDevice;
import torronex.Device.MBusSocmec.Writer.AutoBaudWriter;
import torronex.Device.MBusSocmec.Writer.MBusBaudWriter;
import torronex.Device.MBusSocmec.Writer.ModbusDelayWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.SelectBaud;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MBusParaPanel extends DeviceSubPanel implements ErrorListener, WriteListener, DataChangeListener, ReadyListener {

	private JInfoPanel infoPanel;

	private static final long serialVersionUID = 9020095845670888524L;

	/**
	 * Shared by all instances; supplies the panel name ("spezial") and the baud button text
	 * ("schreiben").
	 */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MBusSocomec.Res");
	MainFrame frame = null;
	MBusSocomecDevice device = null;
	ArrayList<MBusHeader> list = new ArrayList<MBusHeader>();
	BorderLayout borderLayout3 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JButton jBWrite = new JButton();
	private SelectBaud selectBaud;
	private JLabel lblNewLabel;

	/**
	 * Stays null until setDeviceInputPanel is called; MBusSocomecInputPanel sets it right after
	 * construction, and dataChanged uses it to show a newly written baud rate.
	 */
	DeviceInputPanel deviceInputPanel = null;
	private JLabel lblNewLabel_1;
	private RTIntField rtModbusDelay;
	private JButton bWriteModbusDelay;
	private JLabel lblNewLabel_2;
	private JCheckBox cbAutoBaud;
	private JButton bWriteAutoBaud;

	/**
	 * Default-Konstruktor
	 */
	public MBusParaPanel() {
		// Builds only the widgets; device stays null here, so initComponents and init need the
		// three-argument constructor.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MBusParaPanel(MainFrame frame, BasicMainPanel panel, MBusSocomecDevice device) {
		// Builds no widgets; the owner calls initComponents later.
		super(frame, panel, device);
		this.device = device;
	}

	@Override
	public void initComponents() {
		try {
			// jbInit has to come first: init writes into selectBaud, cbAutoBaud and rtModbusDelay,
			// which jbInit creates.
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registered even when building failed, so device change events still reach dataChanged.
		device.addChangeListener(this);
	}

	@Override
	public String getPanelName() {
		return res.getString("spezial");
	}

	@Override
	public void init() {
		// The three widget updates are bracketed by invalidate and validate so the layout is
		// recomputed once at the end.
		invalidate();
		selectBaud.select(device.getBaud());
		getCbAutoBaud().setSelected(device.isAutoBaud());
		rtModbusDelay.setValue(device.getModbusDelay());

		validate();
	}

	@Override
	public void save() {

	}

	@Override
	public void removeListener() {
		// Null check covers panels built with the default constructor, where no listener was
		// added.
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	public void receive(byte[] data) {
		// Bytes become text with the platform default charset and then follow the routing rules of
		// write.
		write(this, new String(data));
	}

	@Override
	public void writeError(Object source, int error, String text) {
		write(source, error + " " + text);
	}

	@Override
	public void write(Object source, String text) {
		// Messages whose source is an IPortReader go only to debug output; all others appear in
		// the info panel.
		if (!(source instanceof IPortReader)) {
			infoPanel.write(text);
		} else {
			Debug.pe(source + " " + text);
		}
	}

	@Override
	public void setInActive() {
		// Disabling all three write buttons keeps a second write from starting while one is
		// running; isReady and setActive enable them again.
		jBWrite.setEnabled(false);
		getBWriteModbusDelay().setEnabled(false);
		getBWriteAutoBaud().setEnabled(false);
	}

	@Override
	public void setActive() {
		jBWrite.setEnabled(true);
		getBWriteModbusDelay().setEnabled(true);
		getBWriteAutoBaud().setEnabled(true);
	}

	/**
	 * GUI-Initialisieren
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		setLayout(borderLayout3);
		// Null layout: every child is placed by its own setBounds call in rows at y 24, 67 and
		// 116, with labels at x 13, inputs at x 118 and buttons at x 245.
		jPanel1.setLayout(null);
		jBWrite.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				MBusParaPanel.this.writeBaud();
			}
		});

		jBWrite.setBounds(new Rectangle(245, 24, 128, 25));
		jBWrite.setText(res.getString("schreiben"));

		add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jBWrite);
		jPanel1.add(getSelectBaud());
		jPanel1.add(getLblNewLabel());
		jPanel1.add(getLblNewLabel_1());
		jPanel1.add(getRtModbusDelay());
		jPanel1.add(getBWriteModbusDelay());
		jPanel1.add(getLblNewLabel_2());
		jPanel1.add(getCbAutoBaud());
		jPanel1.add(getBWriteAutoBaud());
		// Message area along the bottom edge, fixed at 90 pixels high by getInfoPanel.
		add(getInfoPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Übernimmt die geschriebenen Werte ins Gerät, wenn der Schreibvorgang ohne Fehler war
	 */
	@Override
	public void dataChanged(Object source, int changeflag) {

		// Dispatches on the writer type of the source; any exception is printed so the re-enable
		// at the end still runs.
		try {
			if (source instanceof MBusBaudWriter) {
				MBusBaudWriter baudWriter = (MBusBaudWriter) source;
				Debug.p("M:" + baudWriter);
				// Acts only when the writer reports a change and no error; otherwise the device
				// and port keep the old rate.
				if (baudWriter.isChange() && !baudWriter.isHasError()) {
					Debug.p("changeBaud:" + baudWriter.getBaud());
					// The port moves to the new rate, then the device stores and saves it and the
					// input panel shows it.
					device.getPort().changeBaud(baudWriter.getBaud());

					device.setBaud(baudWriter.getBaud());
					device.save();
					deviceInputPanel.setBaud(baudWriter.getBaud());
					device.getPort().changeBaud(baudWriter.getBaud());
				}

			} else if (source instanceof AutoBaudWriter) {
				AutoBaudWriter autoBaudWriter = (AutoBaudWriter) source;
				if (!autoBaudWriter.isHasError()) {
					// The flag is taken from the checkbox as it is when the callback arrives, not
					// from the writer.
					device.setAutoBaud(getCbAutoBaud().isSelected());
					device.save();
				}

			} else if (source instanceof ModbusDelayWriter) {
				ModbusDelayWriter delayWriter = (ModbusDelayWriter) source;
				if (!delayWriter.isHasError()) {
					// Likewise the delay comes from the field's current value.
					device.setModbusDelay(rtModbusDelay.getInt());
					device.save();

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after every change event, whatever its source and whether or not the write failed,
		// so the main panel is always re-enabled.
		panel.setActive();
	}

	/**
	 * Baudrate schreiben
	 */
	public void writeBaud() {
		try {
			setInActive();
			// The writer gets the device, the flag true and the rate chosen in the combo box.
			MBusBaudWriter w = new MBusBaudWriter(device, true, selectBaud.getSelected());
			BasicReader.startReader(this, this, this, w);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void writeModbusDelay() {
		try {
			setInActive();
			// The writer gets only the device, so the new delay is put on the device before the
			// writer is built.
			device.setModbusDelay(getRtModbusDelay().getInt());
			ModbusDelayWriter w = new ModbusDelayWriter(device);
			BasicReader.startReader(this, this, this, w);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void writeAutoBaud() {
		try {
			setInActive();
			// As with the delay, the checkbox state is put on the device before the writer is
			// built.
			device.setAutoBaud(getCbAutoBaud().isSelected());
			AutoBaudWriter w = new AutoBaudWriter(device);
			BasicReader.startReader(this, this, this, w);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			// A width of 0 is enough because BorderLayout stretches the south component across the
			// panel; only the 90-pixel height matters.
			infoPanel.setPreferredSize(new Dimension(0, 90));
		}
		return infoPanel;
	}

	protected SelectBaud getSelectBaud() {
		if (selectBaud == null) {
			// TYPE_MBUS selects which baud list the combo box offers.
			selectBaud = new SelectBaud(SelectBaud.TYPE_MBUS);
			selectBaud.setBounds(118, 24, 115, 25);
		}
		return selectBaud;
	}

	protected JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel("Baud:");
			lblNewLabel.setBounds(13, 24, 46, 25);
		}
		return lblNewLabel;
	}

	@Override
	public void isReady(Object source) throws Exception {
		// Called when the started reader is finished; re-enables the three write buttons.
		setActive();

	}

	public DeviceInputPanel getDeviceInputPanel() {
		return deviceInputPanel;
	}

	public void setDeviceInputPanel(DeviceInputPanel deviceInputPanel) {
		this.deviceInputPanel = deviceInputPanel;
	}

	protected JLabel getLblNewLabel_1() {
		if (lblNewLabel_1 == null) {
			lblNewLabel_1 = new JLabel("Modbus-Delay:");
			lblNewLabel_1.setBounds(13, 73, 94, 16);
		}
		return lblNewLabel_1;
	}

	protected RTIntField getRtModbusDelay() {
		if (rtModbusDelay == null) {
			rtModbusDelay = new RTIntField(0, 255);
			rtModbusDelay.setBounds(118, 67, 70, 28);
		}
		return rtModbusDelay;
	}

	protected JButton getBWriteModbusDelay() {
		if (bWriteModbusDelay == null) {
			bWriteModbusDelay = new JButton("Schreiben");
			bWriteModbusDelay.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					writeModbusDelay();
				}
			});
			bWriteModbusDelay.setBounds(245, 67, 128, 28);
		}
		return bWriteModbusDelay;
	}

	protected JLabel getLblNewLabel_2() {
		if (lblNewLabel_2 == null) {
			lblNewLabel_2 = new JLabel("Autobaud:");
			lblNewLabel_2.setBounds(13, 122, 77, 16);
		}
		return lblNewLabel_2;
	}

	protected JCheckBox getCbAutoBaud() {
		if (cbAutoBaud == null) {
			cbAutoBaud = new JCheckBox("Aktiv");
			cbAutoBaud.setBounds(118, 121, 104, 18);
		}
		return cbAutoBaud;
	}

	protected JButton getBWriteAutoBaud() {
		if (bWriteAutoBaud == null) {
			bWriteAutoBaud = new JButton("Schreiben");
			bWriteAutoBaud.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					writeAutoBaud();
				}
			});
			bWriteAutoBaud.setBounds(245, 116, 128, 28);
		}
		return bWriteAutoBaud;
	}
}
