/*
 * Shows and edits the settings of a device's two analog inputs: type, current reading, upper and
 * lower limits, alert delay, alert text and a relay flag. initComponents builds the type selectors
 * for the running product variant, registers for device changes, lays out the widgets and fills
 * them from the device through init. Raw 16-bit device values become display units through
 * calcValueOne/Two, and typed text goes back through getValueOne/Two, both chosen by each input's
 * type. The read and write buttons start either an SMS handler or a reader/writer for a direct
 * link and disable the parent panel. The callbacks dataChanged, writeError and smsHandlerReady
 * refresh the fields and re-enable it.
 */
package torronex.Gui.Device.SMS2;

import torronex.Device.Common.BasicReader;
import torronex.Device.SMS2.DeviceReader;
import torronex.Device.SMS2.DeviceWriter;
import torronex.Device.SMS2.SMS2Device;
import torronex.Device.SMS2.SMSHandler;
import torronex.Device.SMS2.SMSHandlerListener;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTCheckTextArea;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.SwingStarter;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Sub-panel for both analog inputs, listening for device data changes, errors, write messages and
 * SMS handler completion. The input 1 fields live in jPanel2 on the left and the input 2 fields in
 * jPanel1 on the right.
 */
public class DeviceAnalogPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, SMSHandlerListener {
	private JLabel label_1;
	private JLabel label;
	private JInfoPanel infoPanel;
	/**
	 * Created lazily by getJTATextOne, so it exists once jbInit has run, and save and the write
	 * button read it after that.
	 */
	private RTCheckTextArea jTATextOne;
	/**
	 * Both relay check boxes are created lazily by their getters during jbInit; init and
	 * switchRelais dereference them, so they must not run before jbInit.
	 */
	private JCheckBox relaisSchalten2CheckBox;
	private JCheckBox relaisSchalten1CheckBox;

	/**
	 * Labels and texts for this panel come from this bundle, which is loaded once for all
	 * instances.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");

	JLabel jLabel1 = new JLabel();

	JLabel jLabel2 = new JLabel();

	/**
	 * Placeholders that initComponents may replace with a variant-specific selector before jbInit
	 * adds them to the panels; if no variant matches, these default instances are used.
	 */
	SelectAnalogType selectAnalogType1 = new SelectAnalogType();
	SelectAnalogType selectAnalogType2 = new SelectAnalogType();

	JLabel jLabel3 = new JLabel();

	JLabel jLabel4 = new JLabel();

	MyTextField jTFAnalogValueOne = new MyTextField();

	MyTextField jTFAnalogValueTwo = new MyTextField();

	JLabel jLabel5 = new JLabel();

	MyTextField jTFLimMinOne = new MyTextField();

	MyTextField jTFLimMinTwo = new MyTextField();

	JLabel jLabel6 = new JLabel();

	MyTextField jTFLimMaxOne = new MyTextField();

	MyTextField jTFLimMaxTwo = new MyTextField();

	JLabel jLabel7 = new JLabel();

	RTIntField jTFAlertDelayOne = new RTIntField();

	JLabel jLabel8 = new JLabel();

	RTIntField jTFAlertDelayTwo = new RTIntField();

	JLabel jLabel9 = new JLabel();

	JLabel jLabel10 = new JLabel();

	JLabel jLabel11 = new JLabel();

	JButton jBRead = new JButton();

	JButton jBWrite = new JButton();

	MainFrame frame = null;

	/**
	 * Source and target of all values shown here; set only by the three-argument constructor, so
	 * the no-argument constructor leaves it null.
	 */
	SMS2Device device = null;

	JPanel jPanel1 = new JPanel();

	JPanel jPanel2 = new JPanel();

	JPanel jPanel3 = new JPanel();

	RTCheckTextArea jTATextTwo = new RTCheckTextArea(30);
	JScrollPane jScrollPane1 = new JScrollPane();
	JScrollPane jScrollPane2 = new JScrollPane();

	/**
	 * Holds the reader started for a direct (non-SMS) read; dataChanged inspects its error state
	 * when the read reports back.
	 */
	DeviceReader deviceReader = null;

	/**
	 * When set, a write saves through this panel instead of save(), and relay changes are
	 * forwarded to it.
	 */
	SMS2InputPanel sms2InputPanel = null;

	/**
	 * Builds only the layout without a device; init and the button actions need a device and would
	 * fail on this instance.
	 */
	public DeviceAnalogPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Builds no widgets; the caller must call initComponents afterwards to lay out and fill the
	 * panel.
	 */
	public DeviceAnalogPanel(MainFrame frame, BasicMainPanel panel, SMS2Device device) {
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * The selectors are chosen before jbInit because jbInit adds whichever instances the fields
	 * hold at that moment. The listener is registered before init so later device changes reach
	 * dataChanged, and removeListener undoes it.
	 */
	public void initComponents() {
		try {
			// Each product variant gets a selector built with its own argument; the default
			// variant is checked separately, and any other type keeps the field initializers.
			if (Main.getType() == Main.COMSERVER_BROETJE_SMS22) {
				selectAnalogType1 = new SelectAnalogType(4);
				selectAnalogType2 = new SelectAnalogType(4);
			} else if (Main.getType() == Main.COMSERVER_WOLF) {
				selectAnalogType1 = new SelectAnalogType(6);
				selectAnalogType2 = new SelectAnalogType(6);
			} else if (Main.getType() == Main.COMSERVER_NOW_SMS) {
				selectAnalogType1 = new SelectAnalogType(3);
				selectAnalogType2 = new SelectAnalogType(3);
			} else if (Main.getType() == Main.COMSERVER_NOW_SMS_AGRO) {
				selectAnalogType1 = new SelectAnalogType(3);
				selectAnalogType2 = new SelectAnalogType(3);
			}
			if (Main.getType() == Main.COMSERVER_DEFAULT) {
				selectAnalogType1 = new SelectAnalogType(5);
				selectAnalogType2 = new SelectAnalogType(5);
			}
			// These bounds are overwritten in jbInit, which places the selectors again with a
			// width of 240.
			selectAnalogType1.setBounds(117, 54, 196, 25);
			selectAnalogType2.setBounds(117, 54, 196, 25);
			device.addChangeListener(this);
			jbInit();
			init();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public String getPanelName() {
		return "Analog";
	}

	/**
	 * Lays out everything with absolute coordinates (null layouts), so moving a widget means
	 * editing its Rectangle. In the left panel the upper-limit label and the Max field share y
	 * 119, and the lower-limit label and the Min field share y 147. The right panel has no row
	 * labels and lines its fields up with the left panel's rows instead.
	 */
	private void jbInit() throws Exception {
		this.setLayout(null);
		jLabel1.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD, 12));
		jLabel1.setBounds(new Rectangle(8, 9, 194, 18));
		jLabel1.setText(res.getString("analogereingang1"));
		jLabel2.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD, 12));
		jLabel2.setBounds(new Rectangle(7, 11, 159, 17));
		jLabel2.setText(res.getString("analogereingang2"));
		jLabel3.setText(res.getString("typ"));
		jLabel3.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
		jLabel3.setBounds(new Rectangle(8, 56, 75, 20));
		jLabel4.setText(res.getString("wert"));
		jLabel4.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
		jLabel4.setBounds(new Rectangle(8, 90, 103, 20));
		jTFAnalogValueOne.setEditable(false);
		jTFAnalogValueOne.setBounds(new Rectangle(117, 90, 138, 19));
		jTFAnalogValueOne.setText("");
		jTFAnalogValueTwo.setEditable(false);
		jTFAnalogValueTwo.setBounds(new Rectangle(7, 89, 122, 19));
		jTFAnalogValueTwo.setText("");
		jLabel5.setText(res.getString("grenzwertoben"));
		jLabel5.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
		jLabel5.setBounds(new Rectangle(8, 119, 103, 20));
		jTFLimMinOne.setText("");
		jTFLimMinOne.setBounds(new Rectangle(117, 147, 138, 19));
		jTFLimMinTwo.setText("");
		jTFLimMinTwo.setBounds(new Rectangle(7, 144, 122, 19));
		jLabel6.setText(res.getString("grenzwertunten"));
		jLabel6.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
		jLabel6.setBounds(new Rectangle(8, 147, 103, 20));
		jTFLimMaxOne.setText("");
		jTFLimMaxOne.setBounds(new Rectangle(117, 119, 138, 19));
		jTFLimMaxTwo.setText("");
		jTFLimMaxTwo.setBounds(new Rectangle(7, 117, 122, 19));
		jLabel7.setText(res.getString("alarmverzoegerung"));
		jLabel7.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
		jLabel7.setBounds(new Rectangle(8, 176, 103, 20));
		jTFAlertDelayOne.setText("");
		jTFAlertDelayOne.setBounds(new Rectangle(117, 176, 48, 19));
		jLabel8.setText("[0-255] min");
		jLabel8.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
		jLabel8.setBounds(new Rectangle(179, 176, 76, 20));
		jTFAlertDelayTwo.setText("");
		jTFAlertDelayTwo.setBounds(new Rectangle(7, 172, 48, 19));
		jLabel9.setText("[0-255] min");
		jLabel9.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
		jLabel9.setBounds(new Rectangle(61, 172, 77, 20));
		jLabel10.setText(res.getString("meldetext1"));
		jLabel10.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
		jLabel10.setBounds(new Rectangle(8, 231, 247, 14));
		jLabel11.setText(res.getString("meldetext2"));
		jLabel11.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
		jLabel11.setBounds(new Rectangle(7, 229, 252, 17));
		jBRead.setText(res.getString("lesen"));
		jBRead.setBounds(new Rectangle(1, 17, 113, 25));
		jBRead.addActionListener(new DeviceAnalogPanel_jBRead_actionAdapter(this));
		jBWrite.setText(res.getString("schreiben"));
		jBWrite.setBounds(new Rectangle(211, 17, 134, 24));
		jBWrite.addActionListener(new DeviceAnalogPanel_jBWrite_actionAdapter(this));
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setLayout(null);
		jPanel1.setBounds(new Rectangle(418, 5, 379, 326));
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setLayout(null);
		jPanel2.setBounds(new Rectangle(33, 5, 379, 326));
		this.setMinimumSize(new Dimension(0, 0));
		this.setPreferredSize(new Dimension(700, 593));
		jPanel3.setBorder(null);
		jPanel3.setLayout(null);
		jPanel3.setBounds(new Rectangle(17, 326, 561, 117));
		jScrollPane1.setBounds(new Rectangle(8, 251, 257, 43));
		getJTATextOne().setBorder(BorderFactory.createLoweredBevelBorder());
		jTATextTwo.setBorder(BorderFactory.createLoweredBevelBorder());
		jTATextTwo.setText("");
		jScrollPane2.setViewportView(jTATextTwo);
		jScrollPane2.setBounds(new Rectangle(7, 252, 252, 42));
		jPanel2.add(jLabel10);
		jPanel2.add(jLabel8);
		jPanel2.add(jTFAlertDelayOne);
		jPanel2.add(jLabel7);
		jPanel2.add(jTFLimMinOne);
		jPanel2.add(jLabel6);
		jPanel2.add(jTFLimMaxOne);
		jPanel2.add(jLabel5);
		jPanel2.add(jTFAnalogValueOne);
		jPanel2.add(jLabel4);
		jPanel2.add(jLabel3);
		jPanel2.add(jLabel1);
		jPanel2.add(jScrollPane1);
		jScrollPane1.setViewportView(getJTATextOne());
		jPanel1.add(jLabel11);
		jPanel1.add(jTFAlertDelayTwo);
		jPanel1.add(jLabel2);
		jPanel1.add(jTFAnalogValueTwo);
		jPanel1.add(jTFLimMaxTwo);
		jPanel1.add(jTFLimMinTwo);
		jPanel1.add(jLabel9);
		jPanel1.add(jScrollPane2);
		jPanel3.add(jBWrite);
		jPanel3.add(jBRead);
		jPanel1.add(selectAnalogType2);
		selectAnalogType2.setBounds(new Rectangle(7, 54, 240, 25));
		jPanel2.add(selectAnalogType1);
		selectAnalogType1.setBounds(new Rectangle(117, 54, 240, 25));
		this.add(jPanel2);
		// The lazy getters create the check boxes, the first text area and the info panel here,
		// which is why init may rely on them afterwards.
		jPanel2.add(getRelaisSchalten1CheckBox());
		label = new JLabel();
		label.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 10));
		label.setText(res.getString("keine_umlaute"));
		label.setBounds(new Rectangle(41, 292, 224, 24));
		jPanel2.add(label);
		this.add(jPanel1);
		jPanel1.add(getRelaisSchalten2CheckBox());
		label_1 = new JLabel();
		label_1.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 10));
		label_1.setText(res.getString("keine_umlaute"));
		label_1.setBounds(new Rectangle(36, 292, 194, 24));
		jPanel1.add(label_1);
		this.add(jPanel3);
		jPanel3.add(getInfoPanel());
	}

	/**
	 * Copies every device value into the widgets, converting raw values with the type-specific
	 * calc method. It runs again after each read, write or SMS completion. It is synchronized
	 * together with format, so two callbacks cannot refresh the fields at the same time.
	 */
	public synchronized void init() {
		this.invalidate();
		selectAnalogType1.select(device.getAnalogOneType());
		selectAnalogType2.select(device.getAnalogTwoType());

		// The reading is shown only when the input has a type above 0; limits and delay are always
		// filled in.
		String s = format(calcValueOne(device.getAnalogOneValue()));
		if (device.getAnalogOneType() > 0) {
			jTFAnalogValueOne.setText(s);
		} else {
			jTFAnalogValueOne.setText("");
		}
		getJTATextOne().setText(device.getAnalogOneAlertText());
		jTFLimMinOne.setText(format(calcValueOne(device.getAnalogOneLimMin())));
		jTFLimMaxOne.setText(format(calcValueOne(device.getAnalogOneLimMax())));
		jTFAlertDelayOne.setText("" + device.getAnalogOneAlertDelay());

		if (device.getAnalogTwoType() > 0) {
			jTFAnalogValueTwo.setText(format(calcValueTwo(device.getAnalogTwoValue())));
		} else {
			jTFAnalogValueTwo.setText("");
		}
		jTFLimMinTwo.setText(format(calcValueTwo(device.getAnalogTwoLimMin())));
		jTFLimMaxTwo.setText(format(calcValueTwo(device.getAnalogTwoLimMax())));
		jTFAlertDelayTwo.setText("" + device.getAnalogTwoAlertDelay());
		jTATextTwo.setText(device.getAnalogTwoAlertText());

		// For a known version up to 315 the relay option is hidden and forced off. The
		// switchRelais calls push false into the device and notify the input panel. A version of 0
		// or above 315 takes both flags from the device.
		if (device.getVersion() > 0 && device.getVersion() <= 315) {
			relaisSchalten1CheckBox.setSelected(false);
			relaisSchalten2CheckBox.setSelected(false);
			relaisSchalten1CheckBox.setVisible(false);
			relaisSchalten2CheckBox.setVisible(false);
			switchRelais1();
			switchRelais2();
		} else {
			relaisSchalten1CheckBox.setSelected(device.isAnalogRelais1());
			relaisSchalten2CheckBox.setSelected(device.isAnalogRelais2());
		}
		this.validate();
	}

	/**
	 * Berechnung für Mess Eingang 1
	 */
	public double calcValueOne(int x) {
		// Treats x as a 16-bit two's-complement value: with bit 15 set, e.g. 0xFFFF, (0x7FFF ^
		// 0x7FFF) gives 0 and x becomes -1, while 0x8000 becomes -32768. Higher bits are not
		// checked.
		if ((x & 0x8000) == 0x8000) {
			x = -((x & 0x7FFF) ^ 0x7FFF) - 1;
		}
		double aDiff = 0;
		double factor = 0;
		double value = 0;
		// Types 1 and 2 scale linearly, so raw 2500 on type 1 gives 2500/10000*10 = 2.5. Type 3
		// maps raw -5500..15500 to -55..155, so raw 2000 gives -55 + 210*7500/21000 = 20. Type 9
		// maps -4000..6000 to -40..60. Any other type returns the raw number unchanged.
		switch (device.getAnalogOneType()) {
		case 1:
			aDiff = 10000.0;
			factor = x / aDiff;
			value = 10.0 * factor;
			break;
		case 2:
			aDiff = 20000.0;
			factor = x / aDiff;
			value = 20.0 * factor;
			break;
		case 3:
			aDiff = 21000.0;
			factor = (5500 + x) / aDiff;
			value = -55.0 + 210.0 * factor;
			break;
		case 9:
			aDiff = 10000.0;
			factor = (4000 + x) / aDiff;
			value = -40.0 + 100.0 * factor;
			break;
		default:
			value = x;
			break;
		}
		return value;
	}

	/**
	 * Berechnung für Mess Eingang 2
	 */
	public double calcValueTwo(int x) {
		if ((x & 0x8000) == 0x8000) {
			x = -((x & 0x7FFF) ^ 0x7FFF) - 1;
		}
		double aDiff = 0;
		double factor = 0;
		double value = 0;
		switch (device.getAnalogTwoType()) {
		case 1:
			aDiff = 10000.0;
			factor = x / aDiff;
			value = 10.0 * factor;
			break;
		case 2:
			aDiff = 20000.0;
			factor = x / aDiff;
			value = 20.0 * factor;
			break;
		case 3:
			aDiff = 21000.0;
			factor = (5500 + x) / aDiff;
			value = -55.0 + 210.0 * factor;
			break;
		case 9:
			aDiff = 10000.0;
			factor = (4000 + x) / aDiff;
			value = -40.0 + 100.0 * factor;
			break;
		default:
			value = x;
			break;
		}
		return value;
	}

	/**
	 * Eingabe in Gerätewert umrechnen für Eingang 1
	 */
	public int getValueOne(String s) {
		double v = 0;
		try {
			v = Double.parseDouble(s.replace(',', '.'));
		} catch (Exception e) {
			System.err.println("ValueOne:" + s);
			e.printStackTrace();
		}
		double a = 0;
		double b = 0;
		int value = 0;
		// Type 3 with input 20 gives b = (55+20)/210, and 21000*b = 7500, minus 5500 = raw 2000,
		// which calcValueOne turns back into 20. Type 9 with 20 gives 60/100*10000 - 4000 = 2000.
		// In the default case the fraction is truncated toward zero.
		switch (device.getAnalogOneType()) {
		case 1:
			a = 0;
			b = 10;
			b -= a; // b = 10 - a
			b = v / b;
			value = (int) Math.round(10000.0 * b); // wert = 10000 * v/10
			break;
		case 2:
			a = 0;
			b = 20;
			b -= a;
			b = v / b;
			value = (int) Math.round(20000.0 * b);
			break;
		case 3:
			a = -55;
			b = 155;
			b -= a;
			b = (-a + v) / b;
			value = -5500 + (int) Math.round(21000.0 * b);
			break;
		case 9:
			a = -40;
			b = 60;
			b -= a;
			b = (-a + v) / b;
			value = -4000 + (int) Math.round(10000.0 * b);
			break;
		default:
			value = (int) v;
			break;
		}
		// Negative results are stored as 16-bit two's complement, e.g. -1 becomes 0xFFFF. This
		// only round-trips for values from -32768 up to 32767.
		if (value < 0) {
			value = (value | 0x8000) & 0xFFFF;
		}
		return value;
	}

	/**
	 * Eingabe in Gerätewert umrechnen für Eingang 2
	 */
	public int getValueTwo(String s) {
		double v = 0;
		try {
			v = Double.parseDouble(s.replace(',', '.'));
		} catch (Exception e) {
			System.err.println("ValueTwo:" + s);
			e.printStackTrace();
		}
		double a = 0;
		double b = 0;
		int value = 0;
		switch (device.getAnalogTwoType()) {
		case 1:
			a = 0;
			b = 10;
			b -= a; // b = 10 - a
			b = v / b;
			value = (int) Math.round(10000.0 * b); // wert = 10000 * v/10

			break;
		case 2:
			a = 0;
			b = 20;
			b -= a;
			b = v / b;
			value = (int) Math.round(20000.0 * b);
			break;
		case 3:
			a = -55;
			b = 155;
			b -= a;
			b = (-a + v) / b;
			value = -5500 + (int) Math.round(21000.0 * b);
			break;
		case 9:
			a = -40;
			b = 60;
			b -= a;
			b = (-a + v) / b;
			value = -4000 + (int) Math.round(10000.0 * b);
			break;
		default:
			value = (int) v;
			break;
		}
		if (value < 0) {
			value = (value | 0x8000) & 0xFFFF;
		}
		return value;
	}

	/**
	 * Always two decimals in the default locale, so 20 prints as "20.00" or "20,00". Grouping is
	 * off because getValue only swaps commas for dots, and a grouping separator in a large value
	 * would not parse back.
	 */
	public synchronized String format(double value) {
		NumberFormat n = NumberFormat.getInstance();
		n.setGroupingUsed(false);
		n.setMinimumFractionDigits(2);
		n.setMaximumFractionDigits(2);
		return n.format(value);
	}

	/**
	 * Copies the widgets into the device, but only when both alert texts are 30 characters or
	 * shorter. Otherwise a message is shown and nothing is stored. Limits go through
	 * getValueOne/Two, so they are encoded with the type currently held by the device. That type
	 * is set on the line before for each input.
	 */
	public void save() {

		if (jTATextOne.getText().length() > 30)
			JOptionPane.showMessageDialog(this, "Meldetext 1 \r\nBitte nicht mehr wie 30 Zeichen");
		else if (jTATextTwo.getText().length() > 30)
			JOptionPane.showMessageDialog(this, "Meldetext 2 \r\nBitte nicht mehr wie 30 Zeichen");
		else {
			device.setAnalogOneType(selectAnalogType1.getSelected());
			device.setAnalogOneLimMin(getValueOne(jTFLimMinOne.getText()));
			device.setAnalogOneLimMax(getValueOne(jTFLimMaxOne.getText()));
			device.setAnalogOneAlertDelay(jTFAlertDelayOne.getInt());
			device.setAnalogOneAlertText(jTATextOne.getText());

			device.setAnalogTwoType(selectAnalogType2.getSelected());
			device.setAnalogTwoLimMin(getValueTwo(jTFLimMinTwo.getText()));
			device.setAnalogTwoLimMax(getValueTwo(jTFLimMaxTwo.getText()));
			device.setAnalogTwoAlertDelay(jTFAlertDelayTwo.getInt());
			device.setAnalogTwoAlertText(jTATextTwo.getText());

			device.setAnalogRelais1(relaisSchalten1CheckBox.isSelected());
			device.setAnalogRelais2(relaisSchalten2CheckBox.isSelected());

		}
	}

	public void setInActive() {
		jBRead.setEnabled(false);
		jBWrite.setEnabled(false);
	}

	/**
	 * Writing is enabled only once the device reports a completed read.
	 */
	public void setActive() {
		jBRead.setEnabled(true);
		jBWrite.setEnabled(device.hasRead());
	}

	/**
	 * Clears old messages, then reads over SMS through an SMSHandler with a false flag, or starts
	 * a DeviceReader for a direct link. The parent panel stays disabled until a callback
	 * re-enables it.
	 */
	public void jBRead_actionPerformed(ActionEvent e) {
		infoPanel.reset();
		if (device.isSMSConnection()) {
			// The SMS handler reports progress and errors through these listeners, which end up in
			// write and writeError.
			device.setWriteListener(this);
			device.setErrorListener(this);
			SMSHandler smsHandler = new SMSHandler(this, device, 3, false);
			smsHandler.start();
		} else {
			deviceReader = new DeviceReader(device, 0);
			BasicReader.startReader(this, this, deviceReader);
		}
		panel.setInActive();
	}

	/**
	 * Applies the same 30-character check as save before anything is sent, so an overlong text
	 * stops the write without any device access.
	 */
	public void jBWrite_actionPerformed(ActionEvent e) {

		if (jTATextOne.getText().length() > 30)
			JOptionPane.showMessageDialog(this, "Meldetext 1 \r\nBitte nicht mehr wie 30 Zeichen");
		else if (jTATextTwo.getText().length() > 30)
			JOptionPane.showMessageDialog(this, "Meldetext 2 \r\nBitte nicht mehr wie 30 Zeichen");
		else {
			infoPanel.reset();

			// Stores the widgets into the device first, so the writer sends the values just
			// edited.
			if (sms2InputPanel != null) {
				sms2InputPanel.saveAll();
			} else {
				save();
			}
			if (device.isSMSConnection()) {
				device.setWriteListener(this);
				device.setErrorListener(this);
				// The same handler as for reading, with the flag set to true.
				SMSHandler smsHandler = new SMSHandler(this, device, 3, true);
				smsHandler.start();
			} else {
				DeviceWriter d = DeviceWriter.getDeviceWriter(device);
				BasicReader.startReader(this, this, d);
			}
			panel.setInActive();
		}
	}

	/**
	 * Refreshes the widgets through SwingStarter and marks the device as read, which later enables
	 * the write button. The parent panel is re-enabled right away, without waiting for that
	 * refresh.
	 */
	public void smsHandlerReady(boolean status) {
		Thread t = new Thread() {
			public void run() {
				init();
				device.setHasRead(true);
			}
		};
		SwingStarter.start(t);
		panel.setActive();
	}

	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	/**
	 * Type 9999 from a DeviceReader with a modem error adds a disconnect notice. In every case the
	 * fields are refreshed and both this panel and its parent are re-enabled.
	 */
	public void dataChanged(Object source, int type) {
		if (type == 9999) {
			if (source instanceof DeviceReader) {
				DeviceReader d = (DeviceReader) source;
				if (d.isModemError()) {
					write(d, res.getString("verbindung_wird_getrennt"));
				}
			}
		}
		init();
		panel.setActive();
		setActive();
	}

	/**
	 * Shows the error text and re-enables the parent panel so the user can retry.
	 */
	public void writeError(Object source, int type, String text) {
		write(source, text);
		panel.setActive();
	}

	/**
	 * Messages whose source is an IPortReader are dropped; all others go to the info panel.
	 */
	public void write(Object source, String text) {
		if (!(source instanceof IPortReader)) {
			infoPanel.write(text);
		}
	}

	/**
	 * The check box updates the device immediately through switchRelais1 when clicked, not only on
	 * save.
	 */
	protected JCheckBox getRelaisSchalten1CheckBox() {
		if (relaisSchalten1CheckBox == null) {
			relaisSchalten1CheckBox = new JCheckBox();
			relaisSchalten1CheckBox.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
			relaisSchalten1CheckBox.addActionListener(new RelaisSchalten1CheckBoxActionListener());
			relaisSchalten1CheckBox.setText(res.getString("alarm_als_sammelstoerung_ausgeben"));
			relaisSchalten1CheckBox.setBounds(new Rectangle(10, 201, 245, 24));
		}
		return relaisSchalten1CheckBox;
	}

	protected JCheckBox getRelaisSchalten2CheckBox() {
		if (relaisSchalten2CheckBox == null) {
			relaisSchalten2CheckBox = new JCheckBox();
			relaisSchalten2CheckBox.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
			relaisSchalten2CheckBox.addActionListener(new RelaisSchalten2CheckBoxActionListener());
			relaisSchalten2CheckBox.setText(res.getString("alarm_als_sammelstoerung_ausgeben"));
			relaisSchalten2CheckBox.setBounds(new Rectangle(7, 197, 252, 24));
		}
		return relaisSchalten2CheckBox;
	}

	protected RTCheckTextArea getJTATextOne() {
		if (jTATextOne == null) {
			jTATextOne = new RTCheckTextArea(30);
		}
		return jTATextOne;
	}

	private class RelaisSchalten1CheckBoxActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			switchRelais1();
		}
	}

	private class RelaisSchalten2CheckBoxActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			switchRelais2();
		}
	}

	/**
	 * Writes the flag into the device at once and lets the linked input panel react to it.
	 */
	public void switchRelais1() {
		device.setAnalogRelais1(relaisSchalten1CheckBox.isSelected());
		if (sms2InputPanel != null) {
			sms2InputPanel.relaisChanged();
		}
	}

	public void switchRelais2() {
		device.setAnalogRelais2(relaisSchalten2CheckBox.isSelected());
		if (sms2InputPanel != null) {
			sms2InputPanel.relaisChanged();
		}
	}

	public void relaisChanged() {
	}

	/**
	 * Created once and placed under the read and write buttons inside jPanel3.
	 */
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setBounds(1, 48, 560, 100);
		}
		return infoPanel;
	}

	public SMS2InputPanel getSms2InputPanel() {
		return sms2InputPanel;
	}

	/**
	 * Linking an input panel changes both the write path and relay notifications.
	 */
	public void setSms2InputPanel(SMS2InputPanel sms2InputPanel) {
		this.sms2InputPanel = sms2InputPanel;
	}

}

/**
 * Forwards clicks on the write button to jBWrite_actionPerformed of the panel it was built with.
 */
class DeviceAnalogPanel_jBWrite_actionAdapter implements java.awt.event.ActionListener {
	DeviceAnalogPanel adaptee;

	DeviceAnalogPanel_jBWrite_actionAdapter(DeviceAnalogPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBWrite_actionPerformed(e);
	}
}

/**
 * Forwards clicks on the read button to jBRead_actionPerformed of the panel it was built with.
 */
class DeviceAnalogPanel_jBRead_actionAdapter implements java.awt.event.ActionListener {
	DeviceAnalogPanel adaptee;

	DeviceAnalogPanel_jBRead_actionAdapter(DeviceAnalogPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBRead_actionPerformed(e);
	}
}
