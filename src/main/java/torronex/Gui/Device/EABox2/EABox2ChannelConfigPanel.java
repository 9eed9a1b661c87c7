/*
 * Builds an eight-row editor for the analog channels of an EABox2Device and moves their settings
 * between the form, the device's AnalogValue and the hardware. initComponents builds the widgets,
 * gathers them into per-channel lists indexed 0 to 7, fills them from AnalogValue via init and
 * registers the panel as a change listener on the device. The Lesen button reloads the channel and
 * starts two readers. The Schreiben button first runs save, which turns the shown range or impulse
 * value into a multiplier and summand, then starts two writers. Both buttons are disabled when a
 * run starts and re-enabled by dataChanged, isReady or writeError, while changing a sensor type
 * presets that row's range and visibility and notifies the device on a separate thread.
 */
package torronex.Gui.Device.EABox2;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.EABox2.AnalogValue;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.Reader.EABox2AnalogInputReader;
import torronex.Device.EABox2.Reader.EABox2SumMultiReader;
import torronex.Device.EABox2.Writer.EABox2AnalogInputWriter;
import torronex.Device.EABox2.Writer.EABox2SumMultiWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTDoubleField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Acts as its own data-change, error, write and ready listener, so the device and the reader runs
 * report straight back to this panel.
 */
public class EABox2ChannelConfigPanel extends DeviceSubPanel implements DataChangeListener,
		ErrorListener, WriteListener, ReadyListener {
	ArrayList<RTDoubleField> orgFromList = new ArrayList<RTDoubleField>();
	ArrayList<RTDoubleField> orgTillList = new ArrayList<RTDoubleField>();
	private JLabel wertebereichLabel;
	private JInfoPanel infoPanel;
	private JButton alleSchreibenButton;
	private JLabel nameLabel;
	private MyTextField jTFName8;
	private MyTextField jTFName7;
	private MyTextField jTFName6;
	private MyTextField jTFName5;
	private MyTextField jTFName4;
	private MyTextField jTFName3;
	private MyTextField jTFName2;
	private MyTextField jTFName1;
	/**
	 * nameList, fromList, tillList, impList, unitList and typeList each hold one widget per
	 * channel in row order, so index i in any list is the same row; they stay empty until initList
	 * runs after jbInit.
	 */
	ArrayList<MyTextField> nameList = new ArrayList<MyTextField>();
	private RTDoubleField jTFTill1;

	private RTDoubleField jTFTill2;

	private RTDoubleField jTFTill3;

	private RTDoubleField jTFTill4;

	private RTDoubleField jTFTill5;

	private RTDoubleField jTFTill6;

	private RTDoubleField jTFTill7;

	private RTDoubleField jTFTill8;

	ArrayList<RTDoubleField> tillList = new ArrayList<RTDoubleField>();

	private RTDoubleField jTFFrom1;

	private RTDoubleField jTFFrom2;

	private RTDoubleField jTFFrom3;

	private RTDoubleField jTFFrom4;

	private RTDoubleField jTFFrom5;

	private RTDoubleField jTFFrom6;

	private RTDoubleField jTFFrom7;

	private RTDoubleField jTFFrom8;

	ArrayList<RTDoubleField> fromList = new ArrayList<RTDoubleField>();

	private RTDoubleField jTFImp1;

	private RTDoubleField jTFImp2;

	private RTDoubleField jTFImp3;

	private RTDoubleField jTFImp4;

	private RTDoubleField jTFImp5;

	private RTDoubleField jTFImp6;

	private RTDoubleField jTFImp7;

	private RTDoubleField jTFImp8;
	ArrayList<RTDoubleField> impList = new ArrayList<RTDoubleField>();

	private MyTextField jTFUnit1;

	private MyTextField jTFUnit2;

	private MyTextField jTFUnit3;

	private MyTextField jTFUnit4;

	private MyTextField jTFUnit5;

	private MyTextField jTFUnit6;

	private MyTextField jTFUnit7;

	private MyTextField jTFUnit8;
	ArrayList<MyTextField> unitList = new ArrayList<MyTextField>();

	private SelectAnalogType selectAnalogType1;

	private SelectAnalogType selectAnalogType2;

	private SelectAnalogType selectAnalogType3;

	private SelectAnalogType selectAnalogType4;

	private SelectAnalogType selectAnalogType5;

	private SelectAnalogType selectAnalogType6;

	private SelectAnalogType selectAnalogType7;

	private SelectAnalogType selectAnalogType8;
	ArrayList<SelectAnalogType> typeList = new ArrayList<SelectAnalogType>();

	private JLabel atbefehl2_7;

	private JLabel atbefehl2_6;

	private JLabel atbefehl2_5;

	private JLabel atbefehl2_4;

	private JLabel atbefehl2_3;

	private JLabel atbefehl2_2;

	private JLabel atbefehl2_1;

	private JLabel typLabel;

	private JLabel offsetLabel;

	private JLabel faktorLabel;

	private JLabel einheitLabel;

	private JButton lesenButton;

	private JLabel atbefehl2;

	private JPanel panel_1;

	private JPanel panel;

	/**
	 * Loaded once at class initialisation; ResourceBundle.getBundle throws
	 * MissingResourceException if the bundle is absent, which makes loading this class fail.
	 */
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.SMS2.Res");

	/**
	 *  Creates a new EABox2ChannelConfigPanel object
	 */
	public EABox2ChannelConfigPanel() {
		// Builds the widgets straight away but leaves device null; an exception from jbInit is
		// only printed, leaving a partly built panel.
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	MainFrame frame = null;

	/**
	 * Set only by the three-argument constructor; init, save, readData, writeAll and the change
	 * handlers all dereference it.
	 */
	EABox2Device device = null;

	/**
	 *  Creates a new EABox2ChannelConfigPanel object
	 *
	 *@param  frame                     parent frame
	 *@param  panel
	 *@param  device
	 */
	public EABox2ChannelConfigPanel(MainFrame frame,
			BasicMainPanel panel, EABox2Device device) {
		// Unlike the no-argument constructor, builds no widgets here, so initComponents has to run
		// before any method that touches the widget fields.
		super(frame, panel, device);
		this.device = device;
	}

	String unit = "°C";

	/**
	 * Stays true until init has completed inside initComponents; while true, selectChanged updates
	 * the form but does not notify the device. If jbInit, initList or init throws, the flag is
	 * never cleared.
	 */
	boolean firstInit = true;

	/**
	 * Raised by init around each programmatic type selection so selectChanged returns at once.
	 */
	boolean loading = false;

	/**
	 *  Init Method for dialog
	 */
	public void initComponents() {
		// Order matters: jbInit creates the widgets, initList collects them (it would collect
		// nulls otherwise), and init then reads them by index; firstInit is cleared only after all
		// three succeed.
		try {
			jbInit();
			Debug.timing();
			initList();
			init();
			firstInit = false;

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Runs after the try block, so the panel is registered with the device whether or not the
		// set-up above succeeded.
		device.addChangeListener(this);
	}

	/**
	 *  Collects the per-channel fields into lists and registers the unit focus listeners
	 */
	public void initList() {
		// Adds in row order 1 to 8, matching the row positions set in jbInit; a second call would
		// append another eight entries, and the code reads only indices 0 to 7.
		nameList.add(jTFName1);
		nameList.add(jTFName2);
		nameList.add(jTFName3);
		nameList.add(jTFName4);
		nameList.add(jTFName5);
		nameList.add(jTFName6);
		nameList.add(jTFName7);
		nameList.add(jTFName8);
		tillList.add(jTFTill1);
		tillList.add(jTFTill2);
		tillList.add(jTFTill3);
		tillList.add(jTFTill4);
		tillList.add(jTFTill5);
		tillList.add(jTFTill6);
		tillList.add(jTFTill7);
		tillList.add(jTFTill8);
		fromList.add(jTFFrom1);
		fromList.add(jTFFrom2);
		fromList.add(jTFFrom3);
		fromList.add(jTFFrom4);
		fromList.add(jTFFrom5);
		fromList.add(jTFFrom6);
		fromList.add(jTFFrom7);
		fromList.add(jTFFrom8);
		impList.add(jTFImp1);
		impList.add(jTFImp2);
		impList.add(jTFImp3);
		impList.add(jTFImp4);
		impList.add(jTFImp5);
		impList.add(jTFImp6);
		impList.add(jTFImp7);
		impList.add(jTFImp8);
		unitList.add(jTFUnit1);
		unitList.add(jTFUnit2);
		unitList.add(jTFUnit3);
		unitList.add(jTFUnit4);
		unitList.add(jTFUnit5);
		unitList.add(jTFUnit6);
		unitList.add(jTFUnit7);
		unitList.add(jTFUnit8);
		typeList.add(selectAnalogType1);
		typeList.add(selectAnalogType2);
		typeList.add(selectAnalogType3);
		typeList.add(selectAnalogType4);
		typeList.add(selectAnalogType5);
		typeList.add(selectAnalogType6);
		typeList.add(selectAnalogType7);
		typeList.add(selectAnalogType8);
		// Gives each unit field's focus listener its row index, 0 for the first field.
		int i = 0;
		for (MyTextField tf : unitList) {
			tf.addFocusListener(new JTFUnitFocusListener(i));
			i++;
		}
	}

	/**
	 *  Return the panelname
	 *
	 *@return                   panelname
	 */
	public String getPanelName() {
		// Fixed tab title, written as a literal rather than taken from res.
		return "Konfiguration";
	}

	/**
	 * Init the dialog. Called when valid data exists
	 */
	public void init() {
		// Copies each of the eight channels from the device's AnalogValue into its row; the arrays
		// returned by AnalogValue are indexed 0 to 7 like the lists.
		AnalogValue a = device.getAnalogValue();
		for (int i = 0; i < 8; i++) {
			nameList.get(i).setText(a.getChannelName()[i]);
			// The unit text decides which value fields show: "1/0" or "0/1" hides range and
			// impulse fields, "Imp" shows only the impulse field, and any other unit shows only
			// the range fields.
			if (a.getUnit()[i].equals("1/0") || a.getUnit()[i].equals("0/1")) {
				System.out.println("1/0");
				fromList.get(i).setVisible(false);
				tillList.get(i).setVisible(false);
				impList.get(i).setVisible(false);
			} else if (a.getUnit()[i].equals("Imp")) {
				fromList.get(i).setVisible(false);
				tillList.get(i).setVisible(false);
				impList.get(i).setVisible(true);
			} else {
				fromList.get(i).setVisible(true);
				tillList.get(i).setVisible(true);
				impList.get(i).setVisible(false);
			}
			// Hidden fields still receive values, and save reads all three fields back as they
			// stand.
			fromList.get(i).setValue(a.getCalcStartValue(i), 1);
			tillList.get(i).setValue(a.getCalcEndValue(i), 1);
			// The stored multiplier is scaled by 1000 for display and save divides by 1000 again,
			// so with unit Imp a stored 0.002 shows as 2.0 and is written back as 0.002.
			impList.get(i).setValue(a.getMultiplikator()[i]*1000, 1);
			unitList.get(i).setText(a.getUnit()[i]);
			// Selecting the type fires the item listener, and so selectChanged(). While loading is
			// set, selectChanged() keeps the loaded values and sends no device notification.
			loading = true;
			try {
				typeList.get(i).select(a.getType()[i]);
			} finally {
				loading = false;
			}
		}
		// Lays the container out again after the visibility changes above.
		validate();
	}

	public String getTemp(double value) {
		// Plain string concatenation, so 21.5 gives "21.5" with no rounding and no unit.
		return "" + value;
	}

	/**
	 * Save all to the Parameter-Class
	 */
	public void save() {
		try {
			// Writes every row into the shared AnalogValue, then persists and reloads through the
			// device; any exception is printed and the remaining steps, device.save included, are
			// skipped.
			AnalogValue a = device.getAnalogValue();
			for (int i = 0; i < 8; i++) {
				a.setChannelName(i, nameList.get(i).getText());
				a.setUnit(i, unitList.get(i).getText());
				a.setType(i, typeList.get(i).getSelected());
				// Only rows whose selected type is above zero get a new multiplier and summand;
				// for the others only name, unit and type change.
				if (a.getType()[i] > 0) {
					double from = fromList.get(i).getDouble();
					double till = tillList.get(i).getDouble();
					double imp = impList.get(i).getDouble();
					double m = 1;
					if (a.getUnit()[i].equals("Imp")) {
						m = imp;
					} else {
						// Linear scale from the device's raw range to the shown range. Example:
						// shown 0 to 100 over raw 4 to 20 gives m = 100 / 16 = 6.25. If end and
						// start are equal, the double division yields Infinity or NaN instead of
						// throwing.
						m = (till - from) / (a.getEndValue(i) - a.getStartValue(i));
					}
					// Stored divided by 1000, matching the multiplication by 1000 in init; 6.25 is
					// stored as 0.00625.
					a.setMultiplikator(i, m/1000);
					// The summand pins the shown till value to the raw end value and uses m before
					// the division by 1000: 100 - 6.25 * 20 = -25, so raw 4 maps to 6.25 * 4 - 25
					// = 0. In the Imp case m is the impulse value itself.
					double s = till - m * a.getEndValue(i);
					a.setSummand(i, s);
				}
			}
			// device.save and reloadChannel run once, after all eight rows are updated.
			device.save();
			device.reloadChannel();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Remove DataChangeListener from BasicDevice
	 */
	public void removeListener() {
		// The null check covers the no-argument constructor, where device is never set.
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	/**
	 * An IDataChangeListener implementation.
	 *
	 * @param source
	 *            the Source-Object
	 * @param type
	 *            the type of notification
	 */
	public synchronized void dataChanged(Object source, int type) {
		// Type 9999 sends an error line through write, which drops it when the source is an
		// IPortReader; types 1000 and 100 refill the form from AnalogValue; other types change no
		// fields.
		if (type == 9999) {
			write(source, "\r\nERROR:" + source);
		} else if (type == 1000 || type == 100) {
			init();
		}
		// The buttons are re-enabled for every notification type, errors included.
		setActive();
	}
	/**
	 * Init the Components from Dialog
	 */
	private void jbInit() throws Exception {
		// Builds every widget; the south panel is 80 pixels high and holds only the info panel.
		this.setPreferredSize(new Dimension(668, 400));
		this.setLayout(new BorderLayout());
		setMinimumSize(new Dimension(0, 0));
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension(0, 80));
		this.add(panel, BorderLayout.SOUTH);
		infoPanel = JInfoPanel.create();
		panel.add(infoPanel, BorderLayout.CENTER);
		panel_1 = new JPanel();
		// Null layout: rows are 29 pixels apart starting at y = 41, so row 8 sits at 41 + 7 * 29 =
		// 244; columns start at x = 35 for name, 154 for type, 282 for unit, 344 for from, 405 for
		// till and 480 for impulse.
		panel_1.setLayout(null);
		this.add(panel_1, BorderLayout.CENTER);
		jTFUnit1 = new MyTextField();
		jTFUnit1.setBounds(282, 41, 44, 23);
		panel_1.add(jTFUnit1);
		atbefehl2 = new JLabel();
		atbefehl2.setText("1.");
		atbefehl2.setBounds(10, 41, 19, 23);
		panel_1.add(atbefehl2);
		lesenButton = new JButton();
		lesenButton.addActionListener(new LesenButtonActionListener());
		lesenButton.setText("Lesen");
		lesenButton.setBounds(154, 287, 124, 23);
		panel_1.add(lesenButton);
		einheitLabel = new JLabel();
		einheitLabel.setText("Einheit");
		einheitLabel.setBounds(282, 21, 44, 16);
		panel_1.add(einheitLabel);
		selectAnalogType1 = new SelectAnalogType();
		// Each selector's listener carries its zero-based row, here 0, which selectChanged uses as
		// the list index.
		selectAnalogType1.addItemListener(new SelectAnalogTypeItemListener(0));
		selectAnalogType1.setBounds(154, 41, 124, 23);
		panel_1.add(selectAnalogType1);
		faktorLabel = new JLabel();
		faktorLabel.setText("Von");
		faktorLabel.setBounds(344, 21, 55, 16);
		panel_1.add(faktorLabel);
		jTFFrom1 = new RTDoubleField();
		jTFFrom1.setBounds(344, 41, 55, 23);
		panel_1.add(jTFFrom1);
		offsetLabel = new JLabel();
		offsetLabel.setText("Bis");
		offsetLabel.setBounds(405, 21, 66, 16);
		panel_1.add(offsetLabel);
		jTFTill1 = new RTDoubleField();
		jTFTill1.setBounds(405, 41, 55, 23);
		panel_1.add(jTFTill1);
		typLabel = new JLabel();
		typLabel.setText("Sensortyp");
		typLabel.setBounds(154, 19, 84, 16);
		panel_1.add(typLabel);
		atbefehl2_1 = new JLabel();
		atbefehl2_1.setText("2.");
		atbefehl2_1.setBounds(10, 70, 19, 23);
		panel_1.add(atbefehl2_1);
		selectAnalogType2 = new SelectAnalogType();
		selectAnalogType2.setBounds(154, 70, 124, 23);
		selectAnalogType2
				.addItemListener(new SelectAnalogTypeItemListener(1));
		panel_1.add(selectAnalogType2);
		jTFUnit2 = new MyTextField();
		jTFUnit2.setBounds(282, 70, 44, 23);
		panel_1.add(jTFUnit2);
		jTFFrom2 = new RTDoubleField();
		jTFFrom2.setBounds(344, 70, 55, 23);
		panel_1.add(jTFFrom2);
		jTFTill2 = new RTDoubleField();
		jTFTill2.setBounds(405, 70, 55, 23);
		panel_1.add(jTFTill2);
		atbefehl2_2 = new JLabel();
		atbefehl2_2.setText("3.");
		atbefehl2_2.setBounds(10, 99, 19, 23);
		panel_1.add(atbefehl2_2);
		selectAnalogType3 = new SelectAnalogType();
		selectAnalogType3.setBounds(154, 99, 124, 23);
		selectAnalogType3
				.addItemListener(new SelectAnalogTypeItemListener(2));
		panel_1.add(selectAnalogType3);
		jTFUnit3 = new MyTextField();
		jTFUnit3.setBounds(282, 99, 44, 23);
		panel_1.add(jTFUnit3);
		jTFFrom3 = new RTDoubleField();
		jTFFrom3.setBounds(344, 99, 55, 23);
		panel_1.add(jTFFrom3);
		jTFTill3 = new RTDoubleField();
		jTFTill3.setBounds(405, 99, 55, 23);
		panel_1.add(jTFTill3);
		atbefehl2_3 = new JLabel();
		atbefehl2_3.setText("4.");
		atbefehl2_3.setBounds(10, 128, 19, 23);
		panel_1.add(atbefehl2_3);
		selectAnalogType4 = new SelectAnalogType();
		selectAnalogType4.setBounds(154, 128, 124, 23);
		selectAnalogType4
				.addItemListener(new SelectAnalogTypeItemListener(3));
		panel_1.add(selectAnalogType4);
		jTFUnit4 = new MyTextField();
		jTFUnit4.setBounds(282, 128, 44, 23);
		panel_1.add(jTFUnit4);
		jTFFrom4 = new RTDoubleField();
		jTFFrom4.setBounds(344, 128, 55, 23);
		panel_1.add(jTFFrom4);
		jTFTill4 = new RTDoubleField();
		jTFTill4.setBounds(405, 128, 55, 23);
		panel_1.add(jTFTill4);
		atbefehl2_4 = new JLabel();
		atbefehl2_4.setText("5.");
		atbefehl2_4.setBounds(10, 157, 19, 23);
		panel_1.add(atbefehl2_4);
		selectAnalogType5 = new SelectAnalogType();
		selectAnalogType5.setBounds(154, 157, 124, 23);
		selectAnalogType5
				.addItemListener(new SelectAnalogTypeItemListener(4));
		panel_1.add(selectAnalogType5);
		jTFUnit5 = new MyTextField();
		jTFUnit5.setBounds(282, 157, 44, 23);
		panel_1.add(jTFUnit5);
		jTFFrom5 = new RTDoubleField();
		jTFFrom5.setBounds(344, 157, 55, 23);
		panel_1.add(jTFFrom5);
		jTFTill5 = new RTDoubleField();
		jTFTill5.setBounds(405, 157, 55, 23);
		panel_1.add(jTFTill5);
		atbefehl2_5 = new JLabel();
		atbefehl2_5.setText("6.");
		atbefehl2_5.setBounds(10, 186, 19, 23);
		panel_1.add(atbefehl2_5);
		selectAnalogType6 = new SelectAnalogType();
		selectAnalogType6.setBounds(154, 186, 124, 23);
		selectAnalogType6
				.addItemListener(new SelectAnalogTypeItemListener(5));
		panel_1.add(selectAnalogType6);
		jTFUnit6 = new MyTextField();
		jTFUnit6.setBounds(282, 186, 44, 23);
		panel_1.add(jTFUnit6);
		jTFFrom6 = new RTDoubleField();
		jTFFrom6.setBounds(344, 186, 55, 23);
		panel_1.add(jTFFrom6);
		jTFTill6 = new RTDoubleField();
		jTFTill6.setBounds(405, 186, 55, 23);
		panel_1.add(jTFTill6);
		atbefehl2_6 = new JLabel();
		atbefehl2_6.setText("7.");
		atbefehl2_6.setBounds(10, 215, 19, 23);
		panel_1.add(atbefehl2_6);
		selectAnalogType7 = new SelectAnalogType();
		selectAnalogType7.setBounds(154, 215, 124, 23);
		selectAnalogType7
				.addItemListener(new SelectAnalogTypeItemListener(6));
		panel_1.add(selectAnalogType7);
		jTFUnit7 = new MyTextField();
		jTFUnit7.setBounds(282, 215, 44, 23);
		panel_1.add(jTFUnit7);
		jTFFrom7 = new RTDoubleField();
		jTFFrom7.setBounds(344, 215, 55, 23);
		panel_1.add(jTFFrom7);
		jTFTill7 = new RTDoubleField();
		jTFTill7.setBounds(405, 215, 55, 23);
		panel_1.add(jTFTill7);
		atbefehl2_7 = new JLabel();
		atbefehl2_7.setText("8.");
		atbefehl2_7.setBounds(10, 244, 19, 23);
		panel_1.add(atbefehl2_7);
		// Only the eighth selector is created with the true argument.
		selectAnalogType8 = new SelectAnalogType(true);
		selectAnalogType8.setBounds(154, 244, 124, 23);
		selectAnalogType8.addItemListener(new SelectAnalogTypeItemListener(7));
		panel_1.add(selectAnalogType8);
		jTFUnit8 = new MyTextField();
		jTFUnit8.setBounds(282, 244, 44, 23);
		panel_1.add(jTFUnit8);
		jTFFrom8 = new RTDoubleField();
		jTFFrom8.setBounds(344, 244, 55, 23);
		panel_1.add(jTFFrom8);
		jTFTill8 = new RTDoubleField();
		jTFTill8.setBounds(405, 244, 55, 23);
		panel_1.add(jTFTill8);
		jTFName1 = new MyTextField();
		jTFName1.setBounds(35, 41, 113, 23);
		panel_1.add(jTFName1);
		jTFName2 = new MyTextField();
		jTFName2.setBounds(35, 70, 113, 23);
		panel_1.add(jTFName2);
		jTFName3 = new MyTextField();
		jTFName3.setBounds(35, 99, 113, 23);
		panel_1.add(jTFName3);
		jTFName4 = new MyTextField();
		jTFName4.setBounds(35, 128, 113, 23);
		panel_1.add(jTFName4);
		jTFName5 = new MyTextField();
		jTFName5.setBounds(35, 157, 113, 23);
		panel_1.add(jTFName5);
		jTFName6 = new MyTextField();
		jTFName6.setBounds(35, 186, 113, 23);
		panel_1.add(jTFName6);
		jTFName7 = new MyTextField();
		jTFName7.setBounds(35, 215, 113, 23);
		panel_1.add(jTFName7);
		jTFName8 = new MyTextField();
		jTFName8.setBounds(35, 244, 113, 23);
		panel_1.add(jTFName8);
		nameLabel = new JLabel();
		nameLabel.setText("Name");
		nameLabel.setBounds(35, 19, 66, 16);
		panel_1.add(nameLabel);
		alleSchreibenButton = new JButton();
		alleSchreibenButton.addActionListener(new AlleSchreibenButtonActionListener());
		alleSchreibenButton.setText("Schreiben");
		alleSchreibenButton.setBounds(310, 287, 124, 23);
		panel_1.add(alleSchreibenButton);
		wertebereichLabel = new JLabel();
		wertebereichLabel.setText("Angezeigt");
		wertebereichLabel.setBounds(344, 5, 98, 20);
		panel_1.add(wertebereichLabel);
		JLabel lblImpulswertigkeit = new JLabel();
		lblImpulswertigkeit.setText("Impulswertigkeit");
		lblImpulswertigkeit.setBounds(470, 5, 98, 20);
		panel_1.add(lblImpulswertigkeit);
		jTFImp1 = new RTDoubleField();
		jTFImp1.setBounds(480, 41, 55, 23);
		panel_1.add(jTFImp1);
		jTFImp2 = new RTDoubleField();
		jTFImp2.setBounds(480, 70, 55, 23);
		panel_1.add(jTFImp2);
		jTFImp3 = new RTDoubleField();
		jTFImp3.setBounds(480, 99, 55, 23);
		panel_1.add(jTFImp3);
		jTFImp4 = new RTDoubleField();
		jTFImp4.setBounds(480, 128, 55, 23);
		panel_1.add(jTFImp4);
		jTFImp5 = new RTDoubleField();
		jTFImp5.setBounds(480, 157, 55, 23);
		panel_1.add(jTFImp5);
		jTFImp6 = new RTDoubleField();
		jTFImp6.setBounds(480, 186, 55, 23);
		panel_1.add(jTFImp6);
		jTFImp7 = new RTDoubleField();
		jTFImp7.setBounds(480, 215, 55, 23);
		panel_1.add(jTFImp7);
		jTFImp8 = new RTDoubleField();
		jTFImp8.setBounds(480, 244, 55, 23);
		panel_1.add(jTFImp8);
	}
	
	@Override
	public void setInActive() {
		// Disables both buttons while a read or write run is under way.
		lesenButton.setEnabled(false);
		alleSchreibenButton.setEnabled(false);
	}

	@Override
	public void setActive() {
		lesenButton.setEnabled(true);
		alleSchreibenButton.setEnabled(true);
	}

	/**
	 * Read the Values from the meters
	 */
	public void readData() {
		// Reloads the channel first, then disables the buttons and queues the sum-multi reader
		// ahead of the analog-input reader.
		device.reloadChannel();
		setInActive();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		EABox2SumMultiReader eaBox2SumMultiReader = new EABox2SumMultiReader(device);
		list.add(eaBox2SumMultiReader);
		EABox2AnalogInputReader eaBox2AnalogInputReader = new EABox2AnalogInputReader(device);
		list.add(eaBox2AnalogInputReader);
		// This panel is passed for all three listener roles; the buttons come back on through
		// isReady, writeError or dataChanged.
		BasicReader.startReader(this, this, this, list);
	}

	public void writeError(Object source, int type, String text) {
		// Any write error only re-enables the buttons; its type and text are not shown.
		setActive();
	}

	/* (non-Javadoc)
	 * @see torronex.Tools.WriteListener#write(java.lang.Object, java.lang.String)
	 */
	public void write(Object source, String text) {
		// Text from sources that are IPortReader instances is dropped; everything else is appended
		// to the info panel, and a failure there is printed.
		if (!(source instanceof IPortReader)) {
			try {
				infoPanel.write(text);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 *  Set the Values to the meters
	 */
	public void writeAll() {
		// save runs first, updating AnalogValue before the writers are created with the device;
		// the writers run in the reverse order of readData, analog input before sum-multi.
		save();
		setInActive();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		EABox2AnalogInputWriter eaBox2AnalogInputWriter = new EABox2AnalogInputWriter(device);
		list.add(eaBox2AnalogInputWriter);
		EABox2SumMultiWriter eaBox2SumMultiWriter = new EABox2SumMultiWriter(device);
		list.add(eaBox2SumMultiWriter);
		BasicReader.startReader(this, this, this, list);
	}

	/* (non-Javadoc)
	 * @see torronex.Tools.ReadyListener#isReady(java.lang.Object)
	 */
	public void isReady(Object object) {
		// A ready notification only re-enables the buttons.
		setActive();
	}
	/**
	 *  Actionlister for Lesen-Button
	 */
	private class LesenButtonActionListener implements ActionListener {
		/**
		 *  Action Method load values
		 *
		 *@param  event  actionEvent
		 */
		public void actionPerformed(ActionEvent event) {
			// Runs readData on the Swing event thread; the reader run itself is started through
			// BasicReader.
			readData();
		}
	}

	public void selectChanged(int index) {
		// Returns during init's programmatic selections, so the loaded ranges and units are not
		// overwritten by the presets below.
		if (loading) {
			return;
		}
		// The selector's unit replaces the unit field and the AnalogValue entry before the switch,
		// for every type.
		String u = typeList.get(index).getUnit();
		unitList.get(index).setText(u);
		AnalogValue a = device.getAnalogValue();
		a.setUnit(index, u);
		// Presets per type: 1 gives 0 to 10, 2 gives 0 to 20, 3 and 6 give -50 to 150, and 4 gives
		// 4 to 20, all with the range shown and impulse 1 hidden; 7 and 9 hide both; 8 hides the
		// range at 0 to 10 and shows impulse 1.
		switch (typeList.get(index).getSelected()) {
			case 1:
				setFromTill(index, 0, 10, true);
				setImp(index, 1, false);
				break;
			case 2:
				setFromTill(index, 0, 20, true);
				setImp(index, 1, false);
				break;
			case 3:
				setFromTill(index, -50, 150, true);
				setImp(index, 1, false);
				break;
			case 4:
				setFromTill(index, 4, 20, true);
				setImp(index, 1, false);
				break;
			case 6:
				setFromTill(index, -50, 150, true);
				setImp(index, 1, false);
				break;
			case 7:
				setFromTill(index, -50, 150, false);
				setImp(index, 1, false);
				break;
			case 9:
				setFromTill(index, -50, 150, false);
				setImp(index, 1, false);
				break;
			case 8:
				setFromTill(index, 0, 10, false);
				setImp(index, 1, true);
				break;
			// Any other type, 5 and 0 among them, shows -50 to 150 and leaves the impulse field as
			// it was.
			default:
				setFromTill(index, -50, 150, true);
		}
		// A new thread carries the device notification, so it does not run on the thread that
		// delivered the selection event; it is skipped during first initialisation.
		if (!firstInit) {
			Thread t = new Thread() {
				public void run() {
					device.dataChanged(device, 10001);
				}
			};
			t.start();
		}
	}

	/**
	 * Sets the from and till fields of one row and shows or hides them together; the values are
	 * set even when hidden, and save still reads them.
	 */
	public void setFromTill(int index, double from, double till, boolean visible) {
		fromList.get(index).setValue(from);
		fromList.get(index).setVisible(visible);
		tillList.get(index).setValue(till);
		tillList.get(index).setVisible(visible);
	}

	/**
	 * Sets the impulse field of one row and shows or hides it.
	 */
	public void setImp(int index, double imp, boolean visible) {
		impList.get(index).setValue(imp);
		impList.get(index).setVisible(visible);
	}

	public void unitChanged(int index) {
		AnalogValue a = device.getAnalogValue();
		// Unlike selectChanged, notifies the device synchronously on the calling thread, with no
		// firstInit check.
		a.setUnit(index, unitList.get(index).getText());
		device.dataChanged(device, 10001);
	}

	private class SelectAnalogTypeItemListener implements ItemListener {
		/**
		 * Zero-based row this listener updates, fixed at construction.
		 */
		int index = 0;

		public SelectAnalogTypeItemListener(int index) {
			this.index = index;
		}

		/**
		 *  ItemListener for Type
		 */
		public void itemStateChanged(ItemEvent event) {
			// The deselect event of the previous item is ignored, so one
			// change in the selection causes exactly one selectChanged() call.
			if (ItemEvent.SELECTED == event.getStateChange()) {
				selectChanged(index);
			}
		}
	}

	private class JTFUnitFocusListener extends FocusAdapter {
		int index = 0;

		public JTFUnitFocusListener(int index) {
			this.index = index;
		}
		/**
		 *  FocusListener for unit
		 */
		public void focusLost(FocusEvent event) {
			// Every focus loss pushes the unit text to AnalogValue and the device, whether or not
			// the text changed.
			unitChanged(index);
		}

	}

	private class AlleSchreibenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Runs save and then the writers; a failure inside save is printed there, and the
			// writers still start.
			writeAll();		
		}
	}
}
