/*
 * Shows the eight analog channel values of an AD08 device in text fields, each with a unit label
 * beside it, and shows messages in an info panel below them. Pressing "Lesen" calls readData,
 * which starts one mode-0 reader per channel if the device's analog value is already marked read;
 * otherwise it sets the read flag and starts a larger batch through readAnalogInput, and isReady
 * then chains back into readData. The device reports back through dataChanged: 100 reloads the
 * values, 10001 reloads the units, and 9999 writes an error. The three-argument constructor does
 * not build the widgets, so initComponents must run before any of these paths touch them.
 */
package torronex.Gui.Device.AD08Frako;

import torronex.Device.AD08Frako.AD08FrakoDevice;
import torronex.Device.AD08Frako.AnalogValue;
import torronex.Device.AD08Frako.Reader.AD08FrakoAnalogInputReader;
import torronex.Device.Common.BasicReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.FOFormat;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AD08ValuePanel extends DeviceSubPanel implements DataChangeListener,
		ErrorListener, WriteListener, ReadyListener {
	private JInfoPanel infoPanel;
	private JLabel labelUnit1;
	private JLabel labelUnit8;
	private JLabel labelUnit7;
	private JLabel labelUnit6;
	private JLabel labelUnit5;
	private JLabel labelUnit4;
	private JLabel labelUnit3;
	private JLabel labelUnit2;
	private MyTextField jTFValue8;
	private JLabel atbefehl3_6;
	private MyTextField jTFValue7;
	private JLabel atbefehl3_5;
	private MyTextField jTFValue6;
	private JLabel atbefehl3_4;
	private MyTextField jTFValue5;
	private JLabel atbefehl3_3;
	private MyTextField jTFValue4;
	private JLabel atbefehl3_2;
	private MyTextField jTFValue3;
	private JLabel atbefehl3_1;
	private JButton lesenButton;
	private JLabel atbefehl3;
	private MyTextField jTFValue2;
	private JLabel atbefehl2;
	private MyTextField jTFValue1;
	private JPanel panel_1;
	private JPanel panel;
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");
	MainFrame frame = null;
	AD08FrakoDevice device = null;
	/**
	 * Starting unit text for labels 2 to 8, shown until initUnit replaces it with the device's
	 * units.
	 */
	String unit = "°C";

	/**
	 * Builds the layout at once but sets no device, so methods that read device need the
	 * three-argument constructor.
	 */
	public AD08ValuePanel() {
		super();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Standard Constructor
	 * 
	 * @param frame
	 * @param mainPanel
	 * @param device
	 */
	public AD08ValuePanel(MainFrame frame, BasicMainPanel mainPanel,
			AD08FrakoDevice device) {
		// Builds no widgets; the fields stay null until initComponents runs jbInit.
		super(frame, mainPanel, device);
		this.device = device;
	}

	/**
	 * The order matters: jbInit creates the fields that init fills, and the panel registers as a
	 * device listener only after that. Any exception is printed and not rethrown, which can leave
	 * the panel partly built.
	 */
	public void initComponents() {
		try {
			jbInit();
			this.init();
			device.addChangeListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPanelName() {
		return "Werte";
	}

	/**
	 * Channel indices 0 to 7 map to jTFValue1 to jTFValue8, and each value passes through getTemp
	 * so that temperature sensor faults show as text.
	 */
	public void init() {
		AnalogValue analogValue = device.getAnalogValue();
		jTFValue1.setText(getTemp(0, analogValue.getValueCalc(0)));
		jTFValue2.setText(getTemp(1, analogValue.getValueCalc(1)));
		jTFValue3.setText(getTemp(2, analogValue.getValueCalc(2)));
		jTFValue4.setText(getTemp(3, analogValue.getValueCalc(3)));
		jTFValue5.setText(getTemp(4, analogValue.getValueCalc(4)));
		jTFValue6.setText(getTemp(5, analogValue.getValueCalc(5)));
		jTFValue7.setText(getTemp(6, analogValue.getValueCalc(6)));
		jTFValue8.setText(getTemp(7, analogValue.getValueCalc(7)));
		initUnit();
		validate();
	}
	
	/**
	 * Label n takes entry n-1 of the device's unit array, so that array needs at least eight
	 * entries.
	 */
	public void initUnit() {
		AnalogValue analogValue = device.getAnalogValue();
		labelUnit1.setText(analogValue.getUnit()[0]);
		labelUnit2.setText(analogValue.getUnit()[1]);
		labelUnit3.setText(analogValue.getUnit()[2]);
		labelUnit4.setText(analogValue.getUnit()[3]);
		labelUnit5.setText(analogValue.getUnit()[4]);
		labelUnit6.setText(analogValue.getUnit()[5]);
		labelUnit7.setText(analogValue.getUnit()[6]);
		labelUnit8.setText(analogValue.getUnit()[7]);
		validate();
	}

	/**
	 * The error window is -55 ± 0.01 and applies only to type 3. For example, type 3 with -55.0
	 * gives "ERROR", while type 3 with -54.98, or any value on another type, is formatted with two
	 * decimals.
	 */
	public String getTemp(int ch, double value) {
		AnalogValue analogValue = device.getAnalogValue();
		// a temperature input reading about -55 marks a sensor error
		if ((analogValue.getType()[ch] == 3)
				&& ((value > -55.01) && (value < -54.99))) {
				return "ERROR";
		}else{
		return FOFormat.formatNumber(value, 2);
		}
	}

	/**
	 * Method to Save Data
	 */
	public void save() {
		try {
			device.save();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Method to remove This Object from all ChangeListener Lists
	 * 
	 * @see DataChangeListener
	 *  
	 */
	public void removeListener() {
		// The null check lets this run on a panel built without a device.
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	/**
	 * NotifyMethod for GUI
	 *  
	 */
	public synchronized void dataChanged(Object source, int index) {
		if (index == 9999) {
			// The text goes through write, which drops it if the source is an IPortReader.
			write(source, "\r\nERROR");
		} else {
			if (index == 100) {
				init();
			} else if (index == 10001) {
				initUnit();
			}
		}
		setActive();
	}

	/**
	 * The info panel sits at the bottom, 150 pixels high. The value grid above it uses fixed pixel
	 * positions: channels 1 to 4 are on the left at x=68 and channels 5 to 8 are on the right at
	 * x=304, in rows near y=43, 77, 113 and 152.
	 */
	private void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(668, 400));
		this.setLayout(new BorderLayout());
		this.setMinimumSize(new Dimension(0, 0));
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension(0, 150));
		this.add(panel, BorderLayout.SOUTH);
		infoPanel = JInfoPanel.create();
		infoPanel.setPreferredSize(new Dimension(0, 150));
		panel.add(infoPanel, BorderLayout.CENTER);
		panel_1 = new JPanel();
		// With no layout manager, each child needs its own setBounds, or it has zero size and
		// cannot be seen.
		panel_1.setLayout(null);
		this.add(panel_1, BorderLayout.CENTER);
		jTFValue1 = new MyTextField();
		jTFValue1.setBounds(68, 43, 55, 20);
		panel_1.add(jTFValue1);
		atbefehl2 = new JLabel();
		atbefehl2.setText("1.");
		atbefehl2.setBounds(36, 43, 26, 20);
		panel_1.add(atbefehl2);
		jTFValue2 = new MyTextField();
		jTFValue2.setBounds(68, 77, 55, 20);
		panel_1.add(jTFValue2);
		atbefehl3 = new JLabel();
		atbefehl3.setText("2.");
		atbefehl3.setBounds(36, 76, 26, 20);
		panel_1.add(atbefehl3);
		lesenButton = new JButton();
		lesenButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				readData();
			}
		});
		lesenButton.setText("Lesen");
		lesenButton.setBounds(172, 205, 93, 23);
		panel_1.add(lesenButton);
		atbefehl3_1 = new JLabel();
		atbefehl3_1.setText("3.");
		atbefehl3_1.setBounds(36, 113, 26, 20);
		panel_1.add(atbefehl3_1);
		jTFValue3 = new MyTextField();
		jTFValue3.setBounds(68, 114, 55, 20);
		panel_1.add(jTFValue3);
		atbefehl3_2 = new JLabel();
		atbefehl3_2.setText("4.");
		atbefehl3_2.setBounds(36, 151, 26, 20);
		panel_1.add(atbefehl3_2);
		jTFValue4 = new MyTextField();
		jTFValue4.setBounds(68, 152, 55, 20);
		panel_1.add(jTFValue4);
		atbefehl3_3 = new JLabel();
		atbefehl3_3.setText("5.");
		atbefehl3_3.setBounds(272, 43, 26, 20);
		panel_1.add(atbefehl3_3);
		jTFValue5 = new MyTextField();
		jTFValue5.setBounds(304, 43, 55, 20);
		panel_1.add(jTFValue5);
		atbefehl3_4 = new JLabel();
		atbefehl3_4.setText("6.");
		atbefehl3_4.setBounds(272, 77, 26, 20);
		panel_1.add(atbefehl3_4);
		jTFValue6 = new MyTextField();
		jTFValue6.setBounds(304, 77, 55, 20);
		panel_1.add(jTFValue6);
		atbefehl3_5 = new JLabel();
		atbefehl3_5.setText("7.");
		atbefehl3_5.setBounds(272, 113, 26, 20);
		panel_1.add(atbefehl3_5);
		jTFValue7 = new MyTextField();
		jTFValue7.setBounds(304, 113, 55, 20);
		panel_1.add(jTFValue7);
		atbefehl3_6 = new JLabel();
		atbefehl3_6.setText("8.");
		atbefehl3_6.setBounds(272, 152, 26, 20);
		panel_1.add(atbefehl3_6);
		jTFValue8 = new MyTextField();
		jTFValue8.setBounds(304, 152, 55, 20);
		panel_1.add(jTFValue8);
		labelUnit2 = new JLabel();
		labelUnit2.setText(unit);
		labelUnit2.setBounds(129, 79, 83, 14);
		panel_1.add(labelUnit2);
		labelUnit3 = new JLabel();
		labelUnit3.setText(unit);
		labelUnit3.setBounds(129, 116, 83, 14);
		panel_1.add(labelUnit3);
		labelUnit4 = new JLabel();
		labelUnit4.setText(unit);
		labelUnit4.setBounds(129, 154, 83, 14);
		panel_1.add(labelUnit4);
		labelUnit5 = new JLabel();
		labelUnit5.setText(unit);
		labelUnit5.setBounds(365, 45, 83, 14);
		panel_1.add(labelUnit5);
		labelUnit6 = new JLabel();
		labelUnit6.setText(unit);
		labelUnit6.setBounds(365, 79, 83, 14);
		panel_1.add(labelUnit6);
		labelUnit7 = new JLabel();
		labelUnit7.setText(unit);
		labelUnit7.setBounds(365, 116, 83, 14);
		panel_1.add(labelUnit7);
		labelUnit8 = new JLabel();
		labelUnit8.setText(unit);
		labelUnit8.setBounds(365, 154, 83, 14);
		panel_1.add(labelUnit8);
		// Set to a literal rather than unit, but it starts with the same text as the other labels.
		labelUnit1 = new JLabel();
		labelUnit1.setText("°C");
		labelUnit1.setBounds(129, 46, 83, 14);
		panel_1.add(labelUnit1);
	}

	/**
	 * Stays disabled while a reader batch runs, until dataChanged or writeError calls setActive.
	 */
	public void setInActive() {
		lesenButton.setEnabled(false);
	}

	public void setActive() {
		lesenButton.setEnabled(true);
	}

	/**
	 * Set by readData only when it had to start the readAnalogInput batch; isReady checks it to
	 * decide whether to call readData again.
	 */
	boolean read = false;

	/**
	 * The fast path needs the analog value to exist and to be marked read. It then queues eight
	 * mode-0 readers, one per channel.
	 */
	public void readData() {
		if (device.getAnalogValue() != null
				&& device.getAnalogValue().isReaded()) {
			AD08FrakoAnalogInputReader reader = null;
			setInActive();
			ArrayList<BasicReader> list = new ArrayList<BasicReader>();
			for (int i = 0; i < 8; i++) {
				reader = new AD08FrakoAnalogInputReader(device, i, 0);
				list.add(reader);
			}
			// The panel itself is passed for each of the three callback arguments, so it receives
			// the data, error and ready notifications for this batch.
			BasicReader.startReader(this, this, this, list);
			// Cleared so that the next isReady does not start another batch.
			read = false;
		} else {
			// read the input configuration first, values follow in isReady
			read = true;
			readAnalogInput();
		}
	}

	/**
	 * If the analog value is still not marked read when this runs, readData falls into its else
	 * branch and starts the full batch again.
	 */
	public void isReady(Object source) {
		if (read) {
			readData();
		}
		// This runs after readData, so it also clears a flag that readData may have just set
		// again.
		read = false;
	}

	/**
	 * Queues 40 readers, five per channel in mode order 1, 2, 4, 5 and 0, so each channel's mode-0
	 * read comes after its other modes.
	 */
	public void readAnalogInput() {
		AD08FrakoAnalogInputReader reader = null;
		setInActive();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		for (int i = 0; i < 8; i++) {
			reader = new AD08FrakoAnalogInputReader(device, i, 1);
			list.add(reader);
			reader = new AD08FrakoAnalogInputReader(device, i, 2);
			list.add(reader);
			reader = new AD08FrakoAnalogInputReader(device, i, 4);
			list.add(reader);
			reader = new AD08FrakoAnalogInputReader(device, i, 5);
			list.add(reader);
			reader = new AD08FrakoAnalogInputReader(device, i, 0);
			list.add(reader);
		}
			BasicReader.startReader(this, this, this, list);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see torronex.Tools.ErrorListener#writeError(java.lang.Object, int,
	 * java.lang.String)
	 */
	@Override
	public void writeError(Object sender, int errortype, String errorMsg) {
		// Only re-enables the button; this method shows no error text.
		setActive();
	}

	/**
	 * Text from any other source goes to the info panel, and a failure there is printed rather
	 * than thrown.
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

}
