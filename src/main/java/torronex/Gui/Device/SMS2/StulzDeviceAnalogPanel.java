/*
 * Edits the settings of two analog inputs of an SMS2Device on a Swing panel laid out with absolute
 * positions. init copies the device's raw readings and limits into the form, turning each 16-bit
 * raw number into a display value through calcValueOne or calcValueTwo according to that input's
 * type. save does the reverse through getValueOne and getValueTwo. The read and write buttons
 * start a transfer, over an SMSHandler when the device has an SMS connection and otherwise through
 * BasicReader, and they disable the parent panel while it runs. The listener callbacks handle
 * completion by rerunning init and enabling the panel again; initComponents must run before init
 * or either button is used.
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
import torronex.Gui.Common.MyTextArea;
import torronex.Gui.Common.MyTextField;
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
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class StulzDeviceAnalogPanel extends DeviceSubPanel implements
        DataChangeListener, ErrorListener, WriteListener, SMSHandlerListener {
    /**
     * The info panel, the first text area and both check boxes are created lazily by getters that
     * jbInit calls. init, save and the button handlers read these fields directly, so they stay
     * null until jbInit has run.
     */
    private JInfoPanel infoPanel;
    private MyTextArea jTATextOne;
    private JCheckBox relaisSchalten2CheckBox;
    private JCheckBox relaisSchalten1CheckBox;

    static ResourceBundle res =
        ResourceBundle.getBundle("res.Gui.Device.SMS2.ResStulz");
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    /**
     * Default type selectors. For each of its three recognised server types, initComponents
     * replaces both with SelectAnalogType(3) before jbInit adds them to the panels; for any other
     * type these defaults stay.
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
     * Set only by the three-argument constructor, so the no-argument constructor leaves it null.
     */
    SMS2Device device = null;
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    MyTextArea jTATextTwo = new MyTextArea();
    JScrollPane jScrollPane1 = new JScrollPane();
    JScrollPane jScrollPane2 = new JScrollPane();

    /**
     * Holds the reader from the last non-SMS read; the write path uses a local DeviceWriter and
     * does not keep it in a field.
     */
    DeviceReader deviceReader = null;

    /**
     * Builds the layout at once but without a device; device stays null here, and init, save and
     * both button handlers dereference it.
     */
    public StulzDeviceAnalogPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not build any components; initComponents has to follow.
     */
    public StulzDeviceAnalogPanel(MainFrame frame, BasicMainPanel panel,
            SMS2Device device) {
        super(frame, panel, device);
        this.device = device;
    }

    public void initComponents() {
        try {
        // All three recognised server types get the same selector built with 3, and any other type
        // keeps the field defaults.
        if (Main.getType() == Main.COMSERVER_BROETJE_SMS22) {
            selectAnalogType1 = new SelectAnalogType(3);
            selectAnalogType2 = new SelectAnalogType(3);
        } else if (Main.getType() == Main.COMSERVER_WOLF) {
            selectAnalogType1 = new SelectAnalogType(3);
            selectAnalogType2 = new SelectAnalogType(3);
        }
        else
          if((Main.getType() == Main.COMSERVER_NOW_SMS) || (Main.getType() == Main.COMSERVER_NOW_SMS_AGRO))
          {
            selectAnalogType1 = new SelectAnalogType(3);
            selectAnalogType2 = new SelectAnalogType(3);
          }

        // Registers the panel for device change events, which dataChanged answers by rerunning
        // init; removeListener undoes this.
        device.addChangeListener(this);
        // jbInit has to come before init, because init sets the relay check boxes and only jbInit
        // creates them through their getters.
        jbInit();
        init();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    public String getPanelName() {
        return "Analog";
    }

    /**
     * jPanel2 on the left holds input one together with the row labels. jPanel1 on the right holds
     * input two with no row labels, with its fields on about the same rows. jPanel3 below holds
     * the two buttons and the info panel.
     */
    private void jbInit() throws Exception {
      setLayout( null );
      jLabel1.setFont(new Font("dialog", Font.PLAIN, 13));
      jLabel1.setBounds(new Rectangle(8, 9, 194, 18));
      jLabel1.setText(res.getString("analogereingang1"));
      jLabel2.setFont(new Font("dialog", Font.PLAIN, 13));
      jLabel2.setBounds(new Rectangle(7, 11, 159, 17));
      jLabel2.setText(res.getString("analogereingang2"));
      jLabel3.setText(res.getString("typ"));
      jLabel3.setBounds(new Rectangle(8, 56, 75, 20));
      jLabel4.setText(res.getString("wert"));
      jLabel4.setBounds(new Rectangle(8, 90, 103, 20));
      jTFAnalogValueOne.setEditable(false);
      jTFAnalogValueOne.setBounds(new Rectangle(117, 90, 138, 19));
      jTFAnalogValueOne.setText("");
      jTFAnalogValueTwo.setEditable(false);
      jTFAnalogValueTwo.setBounds(new Rectangle(7, 89, 122, 19));
      jTFAnalogValueTwo.setText("");
      // The label at y 119 shares a row with jTFLimMaxOne, and jLabel6 at y 147 shares a row with
      // jTFLimMinOne.
      jLabel5.setText(res.getString("grenzwertoben"));
      jLabel5.setBounds(new Rectangle(8, 119, 103, 20));
      jTFLimMinOne.setText("");
      jTFLimMinOne.setBounds(new Rectangle(117, 147, 138, 19));
      jTFLimMinTwo.setText("");
      jTFLimMinTwo.setBounds(new Rectangle(7, 144, 122, 19));
      jLabel6.setText(res.getString("grenzwertunten"));
      jLabel6.setBounds(new Rectangle(8, 147, 103, 20));
      jTFLimMaxOne.setText("");
      jTFLimMaxOne.setBounds(new Rectangle(117, 119, 138, 19));
      jTFLimMaxTwo.setText("");
      jTFLimMaxTwo.setBounds(new Rectangle(7, 117, 122, 19));
      jLabel7.setText(res.getString("alarmverzoegerung"));
      jLabel7.setBounds(new Rectangle(8, 176, 103, 20));
      jTFAlertDelayOne.setText("");
      jTFAlertDelayOne.setBounds(new Rectangle(117, 176, 48, 19));
      // The delay range hint is fixed text and is not taken from the resource bundle.
      jLabel8.setText("[0-255] min");
      jLabel8.setBounds(new Rectangle(179, 176, 76, 20));
      jTFAlertDelayTwo.setText("");
      jTFAlertDelayTwo.setBounds(new Rectangle(7, 172, 48, 19));
      jLabel9.setText("[0-255] min");
      jLabel9.setBounds(new Rectangle(61, 172, 77, 20));
      jLabel10.setText(res.getString("meldetext1"));
      jLabel10.setBounds(new Rectangle(8, 231, 247, 14));
      jLabel11.setText(res.getString("meldetext2"));
      jLabel11.setBounds(new Rectangle(7, 229, 211, 17));
      jBRead.setText(res.getString("lesen"));
      jBRead.setBounds(new Rectangle(1, 0, 113, 25));
      jBRead.addActionListener(new StulzDeviceAnalogPanel_jBRead_actionAdapter(this));
      jBWrite.setText(res.getString("schreiben"));
      jBWrite.setBounds(new Rectangle(183, 0, 113, 24));
      jBWrite.addActionListener(new StulzDeviceAnalogPanel_jBWrite_actionAdapter(this));
      jPanel1.setBorder(BorderFactory.createEtchedBorder());
      jPanel1.setLayout(null);
      jPanel1.setBounds(new Rectangle(315, 5, 267, 308));
      jPanel2.setBorder(BorderFactory.createEtchedBorder());
      jPanel2.setLayout(null);
      jPanel2.setBounds(new Rectangle(17, 5, 275, 308));
      setMinimumSize(new Dimension(0, 0));
      setPreferredSize(new Dimension(584, 414));
      jPanel3.setBorder(null);
      jPanel3.setLayout(null);
      jPanel3.setBounds(new Rectangle(17, 326, 561, 117));
      // This scroll pane is added to jPanel2 first and gets its text area later through
      // setViewportView.
      jScrollPane1.setBounds(new Rectangle(8, 251, 257, 47));
      getJTATextOne().setBorder(BorderFactory.createLoweredBevelBorder());
      jTATextTwo.setBorder(BorderFactory.createLoweredBevelBorder());
      jTATextTwo.setText("");
      jScrollPane2.getViewport().add(jTATextTwo, null);
      jScrollPane2.setBounds(new Rectangle(7, 252, 252, 46));
      jPanel2.add(jLabel10, null);
      jPanel2.add(jLabel8, null);
      jPanel2.add(jTFAlertDelayOne, null);
      jPanel2.add(jLabel7, null);
      jPanel2.add(jTFLimMinOne, null);
      jPanel2.add(jLabel6, null);
      jPanel2.add(jTFLimMaxOne, null);
      jPanel2.add(jLabel5, null);
      jPanel2.add(jTFAnalogValueOne, null);
      jPanel2.add(jLabel4, null);
      jPanel2.add(jLabel3, null);
      jPanel2.add(jLabel1, null);
      jPanel2.add(jScrollPane1, null);
      jScrollPane1.setViewportView(getJTATextOne());
      jPanel1.add(jLabel11, null);
      jPanel1.add(jTFAlertDelayTwo, null);
      jPanel1.add(jLabel2, null);
      jPanel1.add(jTFAnalogValueTwo, null);
      jPanel1.add(jTFLimMaxTwo, null);
      jPanel1.add(jTFLimMinTwo, null);
      jPanel1.add(jLabel9, null);
      jPanel1.add(jScrollPane2, null);
      jPanel3.add(jBWrite, null);
      jPanel3.add(jBRead, null);
      jPanel1.add(selectAnalogType2);
      selectAnalogType2.setBounds(7,53, 131,25);
      jPanel2.add(selectAnalogType1);
      selectAnalogType1.setBounds(117,54, 138,25);
      add(jPanel2, null);
      // The first call to this getter creates the check box and attaches its mutual-exclusion
      // listener.
      jPanel2.add(getRelaisSchalten1CheckBox());
      add(jPanel1, null);
      jPanel1.add(getRelaisSchalten2CheckBox());
      add(jPanel3, null);
      jPanel3.add(getInfoPanel());
    }

    /**
     * Fills every field from the device's current state. It is synchronized because it runs from
     * device change events and from the thread given to SwingStarter after an SMS transfer.
     * invalidate and validate enclose the updates so the container lays itself out again after all
     * text changes.
     */
    public synchronized void init() {
        invalidate();

        // The selectors are set here, but the conversions below read each type from the device,
        // not from the selector.
        selectAnalogType1.select(device.getAnalogOneType());
        selectAnalogType2.select(device.getAnalogTwoType());

        // Each raw device value goes through the converter for its own input, then through format.
        String str = format(calcValueOne(device.getAnalogOneValue()));
        jTFAnalogValueOne.setText("");
        jTFAnalogValueOne.setText(str);
        getJTATextOne().setText(device.getAnalogOneAlertText());
        jTFLimMinOne.setText(format(calcValueOne(device.getAnalogOneLimMin())));
        jTFLimMaxOne.setText(format(calcValueOne(device.getAnalogOneLimMax())));
        jTFAlertDelayOne.setText("" + device.getAnalogOneAlertDelay());
        jTFAnalogValueTwo.setText(format(calcValueTwo(device.getAnalogTwoValue())));
        jTFLimMinTwo.setText(format(calcValueTwo(device.getAnalogTwoLimMin())));
        jTFLimMaxTwo.setText(format(calcValueTwo(device.getAnalogTwoLimMax())));
        jTFAlertDelayTwo.setText("" + device.getAnalogTwoAlertDelay());
        jTATextTwo.setText(device.getAnalogTwoAlertText());

    	// setSelected fires no ActionEvent, so loading a state with both relays set does not run
    	// switchRelais1 or switchRelais2, and both boxes stay checked.
    	relaisSchalten1CheckBox.setSelected(device.isAnalogRelais1());
    	relaisSchalten2CheckBox.setSelected(device.isAnalogRelais2());

        validate();
    }

    /**
     * Converts a raw reading of input one using the device's current type for input one. Types 1
     * and 2 both give raw/1000 (2500 gives 2.5). Type 3 gives raw/100 (2500 gives -55 +
     * 210*8000/21000 = 25.0). Any other type returns the raw number unchanged.
     */
    public double calcValueOne(int x) {
        // interpret the raw value as a signed 16-bit number
        if ( (x & 0x8000) == 0x8000) {
            // Sign-extends bit 15. 0xFFFF gives -(0)-1 = -1, 0x8000 gives -(0x7fff)-1 = -32768,
            // and 0xFF38 gives -200. Bits above 15 are dropped only when bit 15 is set.
            x = -((x & 0x7fff) ^ 0x7fff) - 1;
        }
        // Worked type 3 case: raw 0xFF38 becomes -200, then -55 + 210*5300/21000 = -2.0.
        double max = 0, factor = 0, e = 0;
        switch (device.getAnalogOneType()) {
        case 1:
            max = 10000.0;
            factor = x / max;
            e = 10.0 * factor;
            break;
        case 2:
            max = 20000.0;
            factor = x / max;
            e = 20.0 * factor;
            break;
        case 3:
            max = 21000.0;
            factor = (5500 + x) / max;
            e = -55.0 + 210.0 * factor;
            break;
        default:
            e = x;
            break;
        }
        return e;
    }


    /**
     * Same scaling as calcValueOne but keyed on input two's type, so a change to either must be
     * made to both.
     */
    public double calcValueTwo(int x) {
        // interpret the raw value as a signed 16-bit number
        if ( (x & 0x8000) == 0x8000) {
            x = -((x & 0x7fff) ^ 0x7fff) - 1;
        }
        double max = 0, factor = 0, e = 0;
        switch (device.getAnalogTwoType()) {
        case 1:
            max = 10000.0;
            factor = x / max;
            e = 10.0 * factor;
            break;
        case 2:
            max = 20000.0;
            factor = x / max;
            e = 20.0 * factor;
            break;
        case 3:
            max = 21000.0;
            factor = (5500 + x) / max;
            e = -55.0 + 210.0 * factor;
            break;
        default:
            e = x;
            break;
        }
        return e;
    }

    /**
     * Parses user text back into raw units for input one, the inverse of calcValueOne, using the
     * type already stored on the device. Text that fails to parse, including null, is logged and
     * treated as 0.
     */
    public int getValueOne(String s) {
        double e = 0;
        try {
            // Commas become dots so that numbers format printed in a comma-decimal locale parse
            // back.
            e = Double.parseDouble(s.replace(',', '.'));
        } catch (Exception ex) {
            System.err.println("ValueOne:" + s);
            ex.printStackTrace();
        }
        double max = 0;
        double factor = 0;
        int e2 = 0;
        switch (device.getAnalogOneType()) {
        case 1:
            max = 10.0;
            factor = e / max;
            // 10000*(e/10) is 1000*e rounded, so "2,5" gives 2500.
            e2 = (int) Math.round(10000.0 * factor);
            break;
        case 2:
            max = 20.0;
            factor = e / max;
            e2 = (int) Math.round(20000.0 * factor);
            break;
        case 3:
            max = 210.0;
            factor = (55.0 + e) / max;
            // 25.0 gives round(21000*80/210) = 8000, minus 5500 = 2500, which calcValueOne turns
            // back into 25.0.
            e2 = -5500 + (int)Math.round(21000.0 * factor);
            break;
        // Type 4 truncates toward zero without scaling; calcValueOne shows type 4 raw through its
        // default branch. Any other unlisted type leaves e2 at 0.
        case 4:
            e2 = (int) e;
            break;
        default:
            break;
        }
        // store negative values as 16-bit numbers
        if (e2 < 0) {
            // Turns negatives into their 16-bit two's complement: -200 (0xFFFFFF38) becomes 0xFF38
            // = 65336, which calcValueOne sign-extends back to -200. Below -32768 only the low 15
            // bits plus the sign bit remain. Positive results are returned unmasked.
            e2 = e2 | 0x8000;
            e2 = e2 & 0xffff;
        }
        return e2;
    }

    /**
     * Counterpart of getValueOne for input two, keyed on input two's type.
     */
    public int getValueTwo(String s) {
        double e = 0;
        try {
            e = Double.parseDouble(s.replace(',', '.'));
        } catch (Exception ex) {
            System.err.println("ValueTwo:" + s);
            ex.printStackTrace();
        }
        double max = 0;
        double factor = 0;
        int e2 = 0;
        switch (device.getAnalogTwoType()) {
        case 1:
            max = 10.0;
            factor = e / max;
            e2 = (int) Math.round(10000.0 * factor);
            break;
        case 2:
            max = 20.0;
            factor = e / max;
            e2 = (int) Math.round(20000.0 * factor);
            break;
        case 3:
            max = 210.0;
            factor = (55.0 + e) / max;
            e2 = -5500 + (int)Math.round(21000.0 * factor);
            break;
        case 4:
            e2 = (int) e;
            break;
        default:
            break;
        }
        // store negative values as 16-bit numbers
        if (e2 < 0) {
            e2 = e2 | 0x8000;
            e2 = e2 & 0xffff;
        }
        return e2;
    }

    /**
     * Uses the default locale's separators, exactly two decimals and no grouping, so 25.0 becomes
     * "25.00" or "25,00". A new NumberFormat is built on every call.
     */
    public synchronized String format(double wert) {
        NumberFormat Zahlenformat = NumberFormat.getInstance();
        Zahlenformat.setGroupingUsed(false);
        Zahlenformat.setMinimumFractionDigits(2);
        Zahlenformat.setMaximumFractionDigits(2);
        return Zahlenformat.format(wert);
    }

    /**
     * Copies the form into the device. Each type is stored before its limits because getValueOne
     * and getValueTwo convert with the type on the device; in the other order the limits would be
     * converted with the previous type. The read-only value fields are not saved.
     */
    public void save() {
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

    /**
     * Affects only this panel's buttons; the handlers disable the parent through
     * panel.setInActive.
     */
    public void setInActive() {
        jBRead.setEnabled(false);
        jBWrite.setEnabled(false);
    }

    public void setActive() {
        jBRead.setEnabled(true);
        jBWrite.setEnabled(true);
    }

    /**
     * Over SMS, this panel becomes the device's write and error listener and an SMSHandler runs
     * with false as its last argument, where the write handler passes true; completion arrives in
     * smsHandlerReady. Otherwise a DeviceReader(device, 0) runs through BasicReader with this
     * panel as both listeners. The parent stays disabled until a callback calls panel.setActive.
     */
    public void jBRead_actionPerformed(ActionEvent e) {
        // Clears messages left by an earlier transfer.
        infoPanel.reset();
        if (device.isSMSConnection()) {
            device.setWriteListener(this);
            device.setErrorListener(this);
            SMSHandler smsHandler = new SMSHandler(this, device,
                    3, false);
            smsHandler.start();
        } else {
            deviceReader = new DeviceReader(device, 0);
            BasicReader.startReader(this, this, deviceReader);
        }
        panel.setInActive();
    }

    public void jBWrite_actionPerformed(ActionEvent e) {
        infoPanel.reset();
        // save runs first so that the device holds the form values before the transfer sends them.
        save();
        if (device.isSMSConnection()) {
            device.setWriteListener(this);
            device.setErrorListener(this);
            SMSHandler smsHandler = new SMSHandler(this, device,
                    3, true);
            smsHandler.start();
        } else {
            // The writer comes from the getDeviceWriter factory and is not stored in any field.
            DeviceWriter d = DeviceWriter.getDeviceWriter(device);
            BasicReader.startReader(this, this, d);
        }
        panel.setInActive();
    }

    /**
     * ok is not checked, so after either outcome init runs and the device is marked as read. init
     * runs in the thread handed to SwingStarter.start, while panel.setActive runs on the calling
     * thread.
     */
    public void smsHandlerReady(boolean ok) {
        Thread t = new Thread() {
            public void run() {
                init();
                device.setHasRead(true);
            }
        };
        SwingStarter.start(t);
        panel.setActive();
    }

    /**
     * Undoes the addChangeListener from initComponents and does nothing when device is null.
     */
    public void removeListener() {
        if (device != null)
            device.removeChangeListener(this);
    }

    /**
     * Reloads the form, then enables both the parent panel and this panel's buttons.
     */
    public void dataChanged(Object source, int type) {
        init();
        panel.setActive();
        setActive();
    }

    /**
     * Reports the error text and enables the parent panel again; this panel's own buttons are left
     * as they are.
     */
    public void writeError(Object source, int type, String text) {
        write(source, text);
        panel.setActive();
    }

    /**
     * Messages whose source is an IPortReader are dropped, and all others go to the info panel.
     */
    public void write(Object source, String text) {
        if (!(source instanceof IPortReader))
            infoPanel.write(text);
    }

    /**
     * Creates relay box 1 at its fixed place in jPanel2 on the first call and returns the same
     * instance afterwards.
     */
    protected JCheckBox getRelaisSchalten1CheckBox() {
        if (relaisSchalten1CheckBox == null) {
        	relaisSchalten1CheckBox = new JCheckBox();
        	relaisSchalten1CheckBox.addActionListener(new RelaisSchalten1CheckBoxActionListener());
        	relaisSchalten1CheckBox.setText(res.getString("relais_schalten"));
            relaisSchalten1CheckBox.setBounds(10, 201, 238, 24);
        }
        return relaisSchalten1CheckBox;
    }

    /**
     * Creates relay box 2 at its fixed place in jPanel1 on the first call and returns the same
     * instance afterwards.
     */
    protected JCheckBox getRelaisSchalten2CheckBox() {
        if (relaisSchalten2CheckBox == null) {
        	relaisSchalten2CheckBox = new JCheckBox();
        	relaisSchalten2CheckBox.addActionListener(new RelaisSchalten2CheckBoxActionListener());
        	relaisSchalten2CheckBox.setText(res.getString("relais_schalten"));
            relaisSchalten2CheckBox.setBounds(7, 197, 238, 24);
        }
        return relaisSchalten2CheckBox;
    }

    /**
     * jbInit calls this twice, once for the border and once for the viewport, and both calls get
     * the same instance.
     */
    protected MyTextArea getJTATextOne() {
        if (jTATextOne == null) {
        	jTATextOne = new MyTextArea();
        }

        return jTATextOne;
    }


    /**
     * Routes user clicks on relay box 1 to switchRelais1.
     */
    private class RelaisSchalten1CheckBoxActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			switchRelais1();
		}
	}

    private class RelaisSchalten2CheckBoxActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			switchRelais2();
		}
	}

    /**
     * Keeps at most one relay box checked when the user clicks: checking box 1 clears box 2, and
     * unchecking box 1 leaves box 2 as it is.
     */
    public void switchRelais1() {
    	if (relaisSchalten1CheckBox.isSelected()) {
    		relaisSchalten2CheckBox.setSelected(false);
    	}
    }

    /**
     * Mirror of switchRelais1: checking box 2 clears box 1.
     */
    public void switchRelais2() {
    	if (relaisSchalten2CheckBox.isSelected()) {
    		relaisSchalten1CheckBox.setSelected(false);
    	}
    }

    /**
     * The read and write transfers report their messages here; jbInit places this panel below the
     * buttons in jPanel3.
     */
    protected JInfoPanel getInfoPanel() {
        if (infoPanel == null) {
        	infoPanel =  JInfoPanel.create();
        	infoPanel.setBounds(1, 31, 560, 100);
        }
        return infoPanel;
    }
}
