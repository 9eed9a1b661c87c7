/*
 * Swing panel for viewing and editing the outputs of an AD44 device: four named analog output
 * initial values, four relay on/off states, and a resistor block with name, value, temperature
 * offset, original value and predicted value. initComponents must run first: it builds the
 * widgets, gathers them into index-aligned lists, fills them from the device model through init
 * and registers the panel as the device's change listener. The Lesen button starts a batch of
 * readers and the Schreiben button saves the fields into the model before starting a batch of
 * writers. Both buttons stay disabled while a batch runs, until isReady, writeError or dataChanged
 * enables them again. Device notifications about the resistor, its name or the predicted value
 * repaint the fields from the model.
 */
package torronex.Gui.Device.AD44;

import torronex.Debug;
import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.AnalogOutput;
import torronex.Device.AD44.Reader.AD44AnalogOutputInitValueReader;
import torronex.Device.AD44.Reader.AD44PreValueReader;
import torronex.Device.AD44.Reader.AD44RelaisOnOffReader;
import torronex.Device.AD44.Reader.AD44ResistorTempOffsetReader;
import torronex.Device.AD44.Reader.AD44ResistorValueReader;
import torronex.Device.AD44.RelaisInput;
import torronex.Device.MSL3.ResistorValue;
import torronex.Device.AD44.Writer.AD44AnalogOutputInitValueWriter;
import torronex.Device.AD44.Writer.AD44RelaisOnOffWriter;
import torronex.Device.AD44.Writer.AD44ResistorTempOffsetWriter;
import torronex.Device.Common.BasicReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTDoubleField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.FOFormat;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class AD44OutPanel extends DeviceSubPanel implements
		DataChangeListener, ErrorListener, WriteListener, ReadyListener {
	private JInfoPanel infoPanel;
	private JButton alleSchreibenButton;
	private JLabel nameLabel;
	private MyTextField jTFAnalogName4;
	private MyTextField jTFAnalogName3;
	private MyTextField jTFAnalogName2;
	private MyTextField jTFAnalogName1;
	/**
	 * Name fields of the analog outputs, added by initList in order 1 to 4, so index i matches
	 * index i of the device's name and initial-value arrays in init and save.
	 */
	ArrayList<MyTextField> analogNameList = new ArrayList<MyTextField>();
	/**
	 * Value fields of the analog outputs, index-aligned with analogNameList and with
	 * AnalogOutput.getInitValue().
	 */
	ArrayList<RTIntField> analogValueList = new ArrayList<RTIntField>();
	private JLabel label_1;
	private JLabel label_2;
	private JLabel label_3;
	private JLabel label_4;
	private MyTextField jTFRelaisName1;
	private MyTextField jTFRelaisName2;
	private MyTextField jTFRelaisName3;
	private MyTextField jTFRelaisName4;
	JRadioButton rbRelais1On = null;
	JRadioButton rbRelais2On = null;
	JRadioButton rbRelais3On = null;
	JRadioButton rbRelais4On = null;
	JRadioButton rbRelais1Off = null;
	JRadioButton rbRelais2Off = null;
	JRadioButton rbRelais3Off = null;
	JRadioButton rbRelais4Off = null;
	/**
	 * One ButtonGroup per relay keeps its On and Off buttons mutually exclusive, so selecting one
	 * clears the other.
	 */
	ButtonGroup relais1 = new ButtonGroup();
	ButtonGroup relais2 = new ButtonGroup();
	ButtonGroup relais3 = new ButtonGroup();
	ButtonGroup relais4 = new ButtonGroup();
	/**
	 * On and Off buttons per relay, same index order as relaisNameList; save reads only the On
	 * list, so a selected Off button is stored as false.
	 */
	ArrayList<JRadioButton> relaisListOn = new ArrayList<JRadioButton>();
	ArrayList<JRadioButton> relaisListOff = new ArrayList<JRadioButton>();
	ArrayList<MyTextField> relaisNameList = new ArrayList<MyTextField>();
	private RTDoubleField jTFResistorValue;
	RTDoubleField rtTempOffset;
	/**
	 * Shows the table temperature minus the temperature offset; init sets it only when the
	 * resistor value is found in the lookup table, otherwise it keeps its previous content.
	 */
	RTDoubleField rtVorgabeWert = null;
	private JLabel atbefehl2_3;
	private JLabel atbefehl2_2;
	private JLabel atbefehl2_1;
	private JButton lesenButton;
	private JLabel atbefehl2;
	private JPanel panel_1;
	private JPanel panel;
	/**
	 * Loaded once when the class is initialised, so a missing bundle fails class loading rather
	 * than panel construction.
	 */
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.AD44.Res");
	MainFrame frame = null;
	AD44Device device = null;
	String unit = "°C";

	/**
	 * Builds the layout without a device; an exception from jbInit is printed and not rethrown,
	 * leaving the panel partly built.
	 */
	public AD44OutPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Stores the device but creates no widgets; initComponents must be called before init, save,
	 * readData or any method that touches a field.
	 */
	public AD44OutPanel(MainFrame frame, BasicMainPanel panel, AD44Device device) {
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * Cleared only after jbInit, initList and init have all finished without an exception.
	 */
	boolean firstInit = true;
	private RTIntField jTFAnalogValue1;
	private RTIntField jTFAnalogValue2;
	private RTIntField jTFAnalogValue3;
	private RTIntField jTFAnalogValue4;
	private JPanel panel_3;
	private JLabel label;
	private JPanel panel_4;
	private JLabel label_10;
	private JLabel lblName;
	private MyTextField jTFResistorName;
	private JLabel lblc;
	private JLabel label_5;
	private MyTextField jTFPreValue;

	/**
	 * The order matters: jbInit creates the widgets, initList needs them non-null, and init needs
	 * the filled lists. The change listener is registered outside the try block, so it is added
	 * even when building or filling failed.
	 */
	public void initComponents() {
		try {
			jbInit();
			jTFResistorName.setEditable(false);
			Debug.timing();
			initList();
			init();
			firstInit = false;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		device.addChangeListener(this);
	}

	/**
	 * Intended to run once after jbInit; calling it again would append a second set of entries
	 * while indices 0 to 3 keep pointing at the first widgets. All name fields are made read-only
	 * here, so only values and relay states can be edited.
	 */
	public void initList() {
		analogNameList.add(jTFAnalogName1);
		analogNameList.add(jTFAnalogName2);
		analogNameList.add(jTFAnalogName3);
		analogNameList.add(jTFAnalogName4);
		jTFAnalogName1.setEditable(false);
		jTFAnalogName2.setEditable(false);
		jTFAnalogName3.setEditable(false);
		jTFAnalogName4.setEditable(false);
		analogValueList.add(jTFAnalogValue1);
		analogValueList.add(jTFAnalogValue2);
		analogValueList.add(jTFAnalogValue3);
		analogValueList.add(jTFAnalogValue4);
		relais1.add(rbRelais1On);
		relais1.add(rbRelais1Off);
		relais2.add(rbRelais2On);
		relais2.add(rbRelais2Off);
		relais3.add(rbRelais3On);
		relais3.add(rbRelais3Off);
		relais4.add(rbRelais4On);
		relais4.add(rbRelais4Off);
		relaisListOn.add(rbRelais1On);
		relaisListOn.add(rbRelais2On);
		relaisListOn.add(rbRelais3On);
		relaisListOn.add(rbRelais4On);
		relaisListOff.add(rbRelais1Off);
		relaisListOff.add(rbRelais2Off);
		relaisListOff.add(rbRelais3Off);
		relaisListOff.add(rbRelais4Off);
		relaisNameList.add(jTFRelaisName1);
		relaisNameList.add(jTFRelaisName2);
		relaisNameList.add(jTFRelaisName3);
		relaisNameList.add(jTFRelaisName4);
		jTFRelaisName1.setEditable(false);
		jTFRelaisName2.setEditable(false);
		jTFRelaisName3.setEditable(false);
		jTFRelaisName4.setEditable(false);
	}

	public String getPanelName() {
		return "Ausgänge";
	}

	/**
	 * Copies the device model into the fields. The loop runs exactly four times and expects every
	 * array from AnalogOutput and RelaisInput to hold at least four entries. For example, a table
	 * temperature of 25.0 with an offset of 1.5 shows 25.0 as the value and 23.5 as the original
	 * value.
	 */
	@Override
	public void init() {
		AnalogOutput analogOutput = device.getAnalogOutput();
		RelaisInput relaisInput = device.getRelaisInput();
		for (int i = 0; i < 4; i++) {
			analogNameList.get(i).setText(analogOutput.getAnalogOutName()[i]);
			analogValueList.get(i).setValue(analogOutput.getInitValue()[i]);
			relaisNameList.get(i).setText(relaisInput.getRelaisName()[i]);
			// true selects On; the ButtonGroup then deselects Off, and false does the reverse.
			if (relaisInput.getValue()[i]) {
				relaisListOn.get(i).setSelected(true);
			} else {
				relaisListOff.get(i).setSelected(true);
			}
		}
		jTFResistorName.setText(device.getResistor().getName());
		ResistorValue resistorValue = device.getResistor().getResistorValue(
				device.getResistor().getValue());
		// On a lookup miss the field shows the raw resistor value instead of a temperature.
		if (resistorValue == null) {
			jTFResistorValue.setValue(device.getResistor().getValue());
		} else {
			jTFResistorValue.setValue(resistorValue.getTemperature());
			rtVorgabeWert.setValue(resistorValue.getTemperature()
					- device.getResistor().getTemperatureOffset());
		}
		rtTempOffset.setValue(device.getResistor().getTemperatureOffset());
		setPreValue(device.getPreValue());
		validate();
	}

	/**
	 * Plain string concatenation with Java's default double formatting, for example 21.5 gives
	 * "21.5".
	 */
	public String getTemp(double value) {
		return "" + value;
	}

	/**
	 * Writes the fields back into the model, then calls device.save and device.reloadChannel. Any
	 * exception is printed and swallowed, so writeAll goes on to start its writers even if saving
	 * failed.
	 */
	public void save() {
		try {
			AnalogOutput analogOutput = device.getAnalogOutput();
			RelaisInput relaisInput = device.getRelaisInput();
			for (int i = 0; i < 4; i++) {
				analogOutput.setAnalogOutName(i, analogNameList.get(i)
						.getText());
				analogOutput.setInitValue(i, analogValueList.get(i).getInt());
				relaisInput.setRelaisName(i, relaisNameList.get(i).getText());
				// A relay is stored as on exactly when its On button is selected.
				relaisInput.setValue(i, relaisListOn.get(i).isSelected());
			}
			device.getResistor().setName(jTFResistorName.getText());
			// The field shows the raw value only when the table lookup misses.
			if (device.getResistor().getResistorValue(
					device.getResistor().getValue()) == null)
				device.getResistor().setValue(jTFResistorValue.getDouble());
			// The offset field was created with the bounds -30.0 and 30.0.
			device.getResistor().setTemperatureOffset(rtTempOffset.getDouble());
			device.save();
			device.reloadChannel();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/* Remove DataChangeListener from device */
	public void removeListener() {
		// device is null only for panels made with the no-argument constructor, and those never
		// register as a listener.
		if (device != null)
			device.removeChangeListener(this);
	}

	/** Gets called from the Device */
	public synchronized void dataChanged(Object source, int type) {
		if (type == 9999)
			write(source, "\r\nERROR:" + source);
		else if (type == AD44Device.CHANGE_RESISTOR
				|| type == AD44Device.CHANGE_RESISTOR_NAME
				|| type == AD44Device.CHANGE_PREVALUE) {
			init();
		}
		setActive();
	}

	/**
	 * Builds the whole widget tree; only after this are the component fields non-null.
	 */
	private void jbInit() throws Exception {
		setPreferredSize(new Dimension(668, 640));
		setLayout(new BorderLayout());
		setMinimumSize(new Dimension(0, 0));
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		// The south panel is 80 pixels high and holds the info panel where write shows its
		// messages.
		panel.setPreferredSize(new Dimension(0, 80));
		add(panel, BorderLayout.SOUTH);
		infoPanel = JInfoPanel.create();
		panel.add(infoPanel, BorderLayout.CENTER);
		panel_1 = new JPanel();
		// Null layout: every child is placed with fixed setBounds pixel values, and nothing
		// reflows when the panel is resized.
		panel_1.setLayout(null);
		add(panel_1, BorderLayout.CENTER);
		lesenButton = new JButton();
		lesenButton.addActionListener(new LesenButtonActionListener());
		lesenButton.setText("Lesen");
		lesenButton.setBounds(462, 273, 124, 23);
		panel_1.add(lesenButton);
		alleSchreibenButton = new JButton();
		alleSchreibenButton
				.addActionListener(new AlleSchreibenButtonActionListener());
		alleSchreibenButton.setText("Schreiben");
		alleSchreibenButton.setBounds(462, 239, 124, 23);
		panel_1.add(alleSchreibenButton);
		JPanel panel_2 = new JPanel();
		panel_2.setBorder(new TitledBorder(UIManager
				.getBorder("TitledBorder.border"), "Analogausg\u00E4nge",
				TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 70,
						213)));
		panel_2.setBounds(10, 11, 340, 175);
		panel_1.add(panel_2);
		panel_2.setLayout(null);
		atbefehl2_3 = new JLabel();
		atbefehl2_3.setBounds(11, 141, 19, 23);
		panel_2.add(atbefehl2_3);
		atbefehl2_3.setText("4.");
		jTFAnalogName4 = new MyTextField();
		jTFAnalogName4.setBounds(32, 141, 126, 23);
		panel_2.add(jTFAnalogName4);
		atbefehl2_2 = new JLabel();
		atbefehl2_2.setBounds(11, 107, 19, 23);
		panel_2.add(atbefehl2_2);
		atbefehl2_2.setText("3.");
		jTFAnalogName3 = new MyTextField();
		jTFAnalogName3.setBounds(32, 107, 126, 23);
		panel_2.add(jTFAnalogName3);
		atbefehl2_1 = new JLabel();
		atbefehl2_1.setBounds(10, 73, 19, 23);
		panel_2.add(atbefehl2_1);
		atbefehl2_1.setText("2.");
		jTFAnalogName2 = new MyTextField();
		jTFAnalogName2.setBounds(31, 73, 126, 23);
		panel_2.add(jTFAnalogName2);
		atbefehl2 = new JLabel();
		atbefehl2.setBounds(10, 37, 19, 23);
		panel_2.add(atbefehl2);
		atbefehl2.setText("1.");
		jTFAnalogName1 = new MyTextField();
		jTFAnalogName1.setBounds(31, 37, 126, 23);
		panel_2.add(jTFAnalogName1);
		nameLabel = new JLabel();
		nameLabel.setBounds(31, 18, 66, 16);
		panel_2.add(nameLabel);
		nameLabel.setText("Name");
		// The analog value fields are created with the bounds 0 and 100 and sit beside % labels.
		jTFAnalogValue1 = new RTIntField(0, 100);
		jTFAnalogValue1.setBounds(167, 38, 73, 23);
		panel_2.add(jTFAnalogValue1);
		jTFAnalogValue2 = new RTIntField(0, 100);
		jTFAnalogValue2.setBounds(167, 74, 73, 23);
		panel_2.add(jTFAnalogValue2);
		jTFAnalogValue3 = new RTIntField(0, 100);
		jTFAnalogValue3.setBounds(168, 108, 73, 23);
		panel_2.add(jTFAnalogValue3);
		jTFAnalogValue4 = new RTIntField(0, 100);
		jTFAnalogValue4.setBounds(168, 142, 73, 23);
		panel_2.add(jTFAnalogValue4);

		JLabel lblWert_1 = new JLabel("Wert");
		lblWert_1.setBounds(167, 19, 46, 14);
		panel_2.add(lblWert_1);

		JLabel label_11 = new JLabel("%");
		label_11.setBounds(250, 41, 46, 14);
		panel_2.add(label_11);

		JLabel label_12 = new JLabel("%");
		label_12.setBounds(250, 77, 46, 14);
		panel_2.add(label_12);

		JLabel label_13 = new JLabel("%");
		label_13.setBounds(251, 111, 46, 14);
		panel_2.add(label_13);

		JLabel label_14 = new JLabel("%");
		label_14.setBounds(251, 145, 46, 14);
		panel_2.add(label_14);

		panel_3 = new JPanel();
		panel_3.setBorder(new TitledBorder(UIManager
				.getBorder("TitledBorder.border"), "Relaisausg\u00E4nge",
				TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 70,
						213)));
		panel_3.setLayout(null);
		panel_3.setBounds(10, 200, 340, 183);
		panel_1.add(panel_3);

		label = new JLabel();
		label.setText("4.");
		label.setBounds(11, 149, 19, 23);
		panel_3.add(label);

		jTFRelaisName4 = new MyTextField();
		jTFRelaisName4.setBounds(32, 149, 126, 23);
		panel_3.add(jTFRelaisName4);

		label_1 = new JLabel();
		label_1.setText("3.");
		label_1.setBounds(11, 115, 19, 23);
		panel_3.add(label_1);

		jTFRelaisName3 = new MyTextField();
		jTFRelaisName3.setBounds(32, 115, 126, 23);
		panel_3.add(jTFRelaisName3);

		label_2 = new JLabel();
		label_2.setText("2.");
		label_2.setBounds(10, 81, 19, 23);
		panel_3.add(label_2);

		jTFRelaisName2 = new MyTextField();
		jTFRelaisName2.setBounds(31, 81, 126, 23);
		panel_3.add(jTFRelaisName2);

		label_3 = new JLabel();
		label_3.setText("1.");
		label_3.setBounds(10, 45, 19, 23);
		panel_3.add(label_3);

		jTFRelaisName1 = new MyTextField();
		jTFRelaisName1.setBounds(31, 45, 126, 23);
		panel_3.add(jTFRelaisName1);

		label_4 = new JLabel();
		label_4.setText("Name");
		label_4.setBounds(31, 26, 66, 16);
		panel_3.add(label_4);

		rbRelais1On = new JRadioButton("An");
		rbRelais1On.setBounds(163, 45, 63, 23);
		panel_3.add(rbRelais1On);

		rbRelais1Off = new JRadioButton("Aus");
		rbRelais1Off.setBounds(228, 45, 106, 23);
		panel_3.add(rbRelais1Off);

		rbRelais2On = new JRadioButton("An");
		rbRelais2On.setBounds(163, 81, 63, 23);
		panel_3.add(rbRelais2On);

		rbRelais2Off = new JRadioButton("Aus");
		rbRelais2Off.setBounds(228, 81, 106, 23);
		panel_3.add(rbRelais2Off);

		rbRelais3On = new JRadioButton("An");
		rbRelais3On.setBounds(163, 115, 63, 23);
		panel_3.add(rbRelais3On);

		rbRelais3Off = new JRadioButton("Aus");
		rbRelais3Off.setBounds(228, 115, 106, 23);
		panel_3.add(rbRelais3Off);

		rbRelais4On = new JRadioButton("An");
		rbRelais4On.setBounds(163, 149, 63, 23);
		panel_3.add(rbRelais4On);

		rbRelais4Off = new JRadioButton("Aus");
		rbRelais4Off.setBounds(228, 149, 106, 23);
		panel_3.add(rbRelais4Off);

		panel_4 = new JPanel();
		panel_4.setBorder(new TitledBorder(UIManager
				.getBorder("TitledBorder.border"), "Widerstand",
				TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 70,
						213)));
		panel_4.setLayout(null);
		panel_4.setBounds(360, 11, 298, 183);
		panel_1.add(panel_4);

		// Read-only; init fills it with either a table temperature or the raw resistor value, and
		// save writes it back only in the raw case.
		jTFResistorValue = new RTDoubleField();
		jTFResistorValue.setEditable(false);
		jTFResistorValue.setColumns(10);
		jTFResistorValue.setBounds(186, 42, 73, 23);
		panel_4.add(jTFResistorValue);

		label_10 = new JLabel("Wert");
		label_10.setBounds(186, 22, 46, 14);
		panel_4.add(label_10);

		lblName = new JLabel("Name");
		lblName.setBounds(10, 22, 46, 14);
		panel_4.add(lblName);

		// initComponents later makes this field read-only, so save writes back the name that init
		// loaded.
		jTFResistorName = new MyTextField();
		jTFResistorName.setBounds(10, 42, 148, 23);
		panel_4.add(jTFResistorName);
		jTFResistorName.setColumns(10);

		JLabel lblTemperaturoffset = new JLabel("Temperaturoffset:");
		lblTemperaturoffset.setBounds(10, 81, 158, 14);
		panel_4.add(lblTemperaturoffset);

		// The only editable field in the resistor block once initComponents has run.
		rtTempOffset = new RTDoubleField(-30.0, 30.0);
		rtTempOffset.setBounds(186, 78, 73, 20);
		panel_4.add(rtTempOffset);

		lblc = new JLabel("°C");
		lblc.setBounds(269, 42, 19, 23);
		panel_4.add(lblc);

		label_5 = new JLabel("°C");
		label_5.setBounds(269, 77, 19, 23);
		panel_4.add(label_5);

		// Read-only, created with the bounds -3000.0 and 3000.0, and labelled as the original
		// value.
		rtVorgabeWert = new RTDoubleField(-3000.0, 3000.0);
		rtVorgabeWert.setEditable(false);
		rtVorgabeWert.setBounds(186, 110, 73, 20);
		panel_4.add(rtVorgabeWert);

		JLabel lblVorgabewert = new JLabel("Originalwert:");
		lblVorgabewert.setBounds(10, 112, 172, 14);
		panel_4.add(lblVorgabewert);

		JLabel label_6 = new JLabel("°C");
		label_6.setBounds(269, 109, 19, 23);
		panel_4.add(label_6);

		JLabel lblVorhersagewert = new JLabel("Vorhersagewert:");
		lblVorhersagewert.setBounds(10, 147, 148, 14);
		panel_4.add(lblVorhersagewert);

		// Plain text field rather than a numeric one, because setPreValue can put the text NV into
		// it.
		jTFPreValue = new MyTextField();
		jTFPreValue.setEditable(false);
		jTFPreValue.setBounds(186, 144, 73, 20);
		panel_4.add(jTFPreValue);
		jTFPreValue.setColumns(10);

		JLabel label_7 = new JLabel("°C");
		label_7.setBounds(269, 143, 19, 23);
		panel_4.add(label_7);

	}

	/**
	 * The device value is in hundredths: 2345 becomes 23.45 and is shown with one decimal place by
	 * FOFormat. The value -5500 is shown as NV rather than -55.0.
	 */
	public void setPreValue(int preValue) {
		double temp =  preValue / 100.0;
		if (preValue == -5500)
			jTFPreValue.setText("NV");
		else
			jTFPreValue.setText(FOFormat.formatNumber(temp, 1));
	}

	/**
	 * Disabling both buttons prevents a second read or write batch from being started while one is
	 * running.
	 */
	public void setInActive() {
		lesenButton.setEnabled(false);
		alleSchreibenButton.setEnabled(false);
	}

	public void setActive() {
		lesenButton.setEnabled(true);
		alleSchreibenButton.setEnabled(true);
	}

	/**
	 * reloadChannel runs before the readers are built. The buttons are disabled until a ready,
	 * error or data-change callback arrives. The readers are passed in this order: analog initial
	 * values, relay states, temperature offset, resistor value, predicted value.
	 */
	public void readData() {
		device.reloadChannel();
		setInActive();

		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		AD44AnalogOutputInitValueReader ad44AnalogOutputInitValueReader = new AD44AnalogOutputInitValueReader(
				device);
		list.add(ad44AnalogOutputInitValueReader);
		AD44RelaisOnOffReader ad44RelaisOnOffReader = new AD44RelaisOnOffReader(
				device);
		list.add(ad44RelaisOnOffReader);
		AD44ResistorTempOffsetReader ad44ResistTempOffsetReader = new AD44ResistorTempOffsetReader(
				device);
		list.add(ad44ResistTempOffsetReader);
		AD44ResistorValueReader ad44ResistValueReader = new AD44ResistorValueReader(
				device);
		list.add(ad44ResistValueReader);
		AD44PreValueReader ad44PreValueReader = new AD44PreValueReader(device);
		list.add(ad44PreValueReader);
		// The panel implements ErrorListener, WriteListener and ReadyListener and is passed for
		// all three listener parameters; the outcome comes back through isReady, writeError and
		// write.
		BasicReader.startReader(this, this, this, list);
	}

	/**
	 * Re-enables the buttons before showing the text, so the user can try again after an error.
	 */
	public void writeError(Object source, int type, String text) {
		setActive();
		write(source, text);
	}

	/**
	 * Messages whose source is an IPortReader are dropped. All other messages go to the info
	 * panel, and any exception thrown by the panel is printed.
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

	/**
	 * save runs first so the writers see the edited field values in the model. Only three writers
	 * are started: analog initial values, relay states and temperature offset. The resistor name,
	 * resistor value and predicted value are not sent.
	 */
	public void writeAll() {
		save();
		setInActive();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		AD44AnalogOutputInitValueWriter ad44AnalogOutputInitValueWriter = new AD44AnalogOutputInitValueWriter(
				device);
		list.add(ad44AnalogOutputInitValueWriter);
		AD44RelaisOnOffWriter ad44RelaisOnOffWriter = new AD44RelaisOnOffWriter(
				device);
		list.add(ad44RelaisOnOffWriter);
		AD44ResistorTempOffsetWriter ad44ResistValueWriter = new AD44ResistorTempOffsetWriter(
				device);
		list.add(ad44ResistValueWriter);
		BasicReader.startReader(this, this, this, list);
	}

	/**
	 * Enables both buttons whatever object reports completion.
	 */
	public void isReady(Object object) {
		setActive();
	}

	/**
	 * Schreiben button: saves the fields and starts the write batch.
	 */
	private class AlleSchreibenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			writeAll();
		}
	}

	/**
	 * Lesen button: starts the read batch.
	 */
	private class LesenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			readData();
		}
	}
}
