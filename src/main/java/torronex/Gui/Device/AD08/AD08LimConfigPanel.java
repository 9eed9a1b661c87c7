/*
 * Edits per-channel alarm limits of an AD08 device in a Swing form. The first limit set has a
 * lower limit, an upper limit and a delay in seconds for each of eight channels, and the second
 * set has a lower and upper limit for seven channels. init() copies values from the device's
 * AnalogValue into the fields and save() copies them back, with an empty field standing for the
 * MIN or MAX sentinel both ways. The Lesen button starts two readers and the Schreiben button
 * saves and then starts two writers, both through BasicReader.startReader with this panel
 * receiving the callbacks. After the three-argument constructor, initComponents must run before
 * the panel is used.
 */
package torronex.Gui.Device.AD08;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.AnalogValue;
import torronex.Device.AD08.Reader.AD08AnalogMinMax1Reader;
import torronex.Device.AD08.Reader.AD08AnalogMinMax2Reader;
import torronex.Device.AD08.Writer.AD08MinMax1Writer;
import torronex.Device.AD08.Writer.AD08MinMax2Writer;
import torronex.Device.Common.BasicReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTDoubleField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Acts as its own data-change, error, write and ready listener, so device notifications and reader
 * or writer callbacks all arrive at this one object.
 */
public class AD08LimConfigPanel extends DeviceSubPanel implements DataChangeListener,ErrorListener,WriteListener, ReadyListener  {
    /**
     * Message area at the bottom of the panel; write() sends text here.
     */
    private JInfoPanel infoPanel;
    private JButton schreibenButton;
    private JButton lesenButton;
    private JLabel sekLabel_7;
    private JLabel sekLabel_6;
    private JLabel sekLabel_5;
    private JLabel sekLabel_4;
    private JLabel sekLabel_3;
    private JLabel sekLabel_2;
    private JLabel sekLabel_1;
    private JLabel sekLabel;
    /**
     * Delay inputs for channels 8 down to 1; initLabel collects them into delayList in channel
     * order.
     */
    private RTIntField jTFDelay8;
    private RTIntField jTFDelay7;
    private RTIntField jTFDelay6;
    private RTIntField jTFDelay5;
    private RTIntField jTFDelay4;
    private RTIntField jTFDelay3;
    private RTIntField jTFDelay2;
    private RTIntField jTFDelay1;
    private JLabel minLabel_2;
    private JLabel minLabel_1;
    private JLabel minLabel;
    private JLabel labelb8;
    private RTDoubleField jTFLimValue1Max8;
    private JLabel labelb7;
    private RTDoubleField jTFLimValue1Max7;
    private JLabel labelb6;
    private RTDoubleField jTFLimValue1Max6;
    private JLabel labelb5;
    private RTDoubleField jTFLimValue1Max5;
    private JLabel labelb4;
    private RTDoubleField jTFLimValue1Max4;
    private JLabel labelb3;
    private RTDoubleField jTFLimValue1Max3;
    private JLabel labelb2;
    private RTDoubleField jTFLimValue1Max2;
    private JLabel labelb1;
    private RTDoubleField jTFLimValue1Max1;
    /**
     * The labela and labelb labels show each channel's unit beside its first-set lower and upper
     * fields; setUnit1 rewrites them.
     */
    private JLabel labela8;
    private JLabel labela7;
    private JLabel labela6;
    private JLabel labela5;
    private JLabel labela4;
    private JLabel labela3;
    private JLabel labela2;
    private JLabel labela1;
    private RTDoubleField jTFLimValue1Min8;
    /**
     * The atbefehl labels only carry the row numbers 1. to 8. at the left edge.
     */
    private JLabel atbefehl3_6;
    private RTDoubleField jTFLimValue1Min7;
    private JLabel atbefehl3_5;
    private RTDoubleField jTFLimValue1Min6;
    private JLabel atbefehl3_4;
    private RTDoubleField jTFLimValue1Min5;
    private JLabel atbefehl3_3;
    private RTDoubleField jTFLimValue1Min4;
    private JLabel atbefehl3_2;
    private RTDoubleField jTFLimValue1Min3;
    private JLabel atbefehl3_1;
    private JLabel atbefehl3;
    private RTDoubleField jTFLimValue1Min2;
    private JLabel atbefehl2;
    private RTDoubleField jTFLimValue1Min1;

    /**
     * Index lists filled by initLabel so loops can reach the field of channel i+1 at index i; the
     * first-set and delay lists hold eight entries, the second-set lists seven.
     */
    ArrayList<JLabel> labelAList = new ArrayList<JLabel> ();
    ArrayList<JLabel> labelBList = new ArrayList<JLabel> ();
    ArrayList<RTDoubleField> minList1 = new ArrayList<RTDoubleField> ();
    ArrayList<RTDoubleField> maxList1 = new ArrayList<RTDoubleField> ();
    ArrayList<JLabel> label2AList = new ArrayList<JLabel> ();
    ArrayList<JLabel> label2BList = new ArrayList<JLabel> ();
    ArrayList<RTDoubleField> minList2 = new ArrayList<RTDoubleField> ();
    ArrayList<RTDoubleField> maxList2 = new ArrayList<RTDoubleField> ();
    ArrayList<RTIntField> delayList = new ArrayList<RTIntField> ();
    private JPanel panel_1;
    /**
     * Loaded when the class is initialized; ResourceBundle.getBundle throws
     * MissingResourceException if the bundle is absent, and class initialization then fails.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.AD08.Res");
    MainFrame frame = null;
    AD08Device device = null;
    /**
     * Initial text for the first-set unit labels built in jbInit; init() replaces it per channel
     * through setUnit1.
     */
    String unit = "°C";
    /**
     * True from the start of save() until device.save() returns, so it stays true after any
     * exception and writeData uses it to skip the writers.
     */
    private boolean saveFailed = false;

    /**
     * Sentinel for an unset lower limit: init() clears a field whose value is not above it, and
     * save() stores it for an empty field, so an empty field survives a save and reload.
     */
    public static float MIN = -214748.36f;
    /**
     * Sentinel for an unset upper limit, used the same way: values not below it show as an empty
     * field, and an empty field is saved as this value.
     */
    public static float MAX = 214748.36f;
    /**
     * Headers, fields and unit labels of the second limit set, created lazily by the getters at
     * the end of the class.
     */
    private JLabel lblUnterschreitung;
    private JLabel lblberschreitung;
    private RTDoubleField jTFLimValue2Min1;
    private JLabel label2a1;
    private RTDoubleField jTFLimValue2Max1;
    private JLabel label2b1;
    private RTDoubleField jTFLimValue2Min2;
    private JLabel label2a2;
    private RTDoubleField jTFLimValue2Max2;
    private JLabel label2b2;
    private RTDoubleField jTFLimValue2Min3;
    private JLabel label2a3;
    private RTDoubleField jTFLimValue2Max3;
    private JLabel label2b3;
    private RTDoubleField jTFLimValue2Min4;
    private JLabel label2a4;
    private RTDoubleField jTFLimValue2Max4;
    private JLabel label2b4;
    private RTDoubleField jTFLimValue2Min5;
    private JLabel label2a5;
    private RTDoubleField jTFLimValue2Max5;
    private JLabel label2b5;
    private RTDoubleField jTFLimValue2Min6;
    private JLabel label2a6;
    private RTDoubleField jTFLimValue2Max6;
    private JLabel label2b6;
    private RTDoubleField jTFLimValue2Min7;
    private JLabel label2a7;
    private RTDoubleField jTFLimValue2Max7;
    private JLabel label2b7;
    private JLabel lblNewLabel;
    private JLabel lblMax;


    /**
     * Builds only the form and has no device, so initLabel, init and the listener registration
     * never run, and any method that reads device throws NullPointerException on this instance.
     */
    public AD08LimConfigPanel() {
        try {
            // Field initializers have already run here, so the lists exist and unit holds its
            // initial text for the labels jbInit creates.
            jbInit();
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }

    }
    /**
     * Creates no components; initComponents must be called before the panel is shown or any data
     * method runs.
     */
    public AD08LimConfigPanel(MainFrame frame, BasicMainPanel panel,AD08Device device) {
        super(frame, panel, device);
        // Stored as AD08Device for the getAnalogValue, addChangeListener and save calls below.
        this.device = device;
    }

    /**
     * The order matters: jbInit creates every field, initLabel indexes them, and init reads
     * through the lists, so running init first would find empty lists and
     * IndexOutOfBoundsException.
     */
    public void initComponents() {
        try {
            jbInit();
            initLabel();
            init();
        }
        catch(Exception exception) {
            // An exception from any step is only printed; the remaining steps are skipped, but the
            // listener below is still registered.
            exception.printStackTrace();
        }
        // Registered after init, so change events that call init() only arrive once the fields and
        // lists exist.
        device.addChangeListener(this);
    }
    /**
     * Reads the component fields directly, so it must follow jbInit; the second-set fields are
     * non-null only after jbInit has called their lazy getters.
     */
    public void initLabel() {
        labelAList.add(labela1);
        labelAList.add(labela2);
        labelAList.add(labela3);
        labelAList.add(labela4);
        labelAList.add(labela5);
        labelAList.add(labela6);
        labelAList.add(labela7);
        labelAList.add(labela8);

        labelBList.add(labelb1);
        labelBList.add(labelb2);
        labelBList.add(labelb3);
        labelBList.add(labelb4);
        labelBList.add(labelb5);
        labelBList.add(labelb6);
        labelBList.add(labelb7);
        labelBList.add(labelb8);

        // Seven entries only, matching the seven channels of the second limit set.
        label2AList.add(label2a1);
        label2AList.add(label2a2);
        label2AList.add(label2a3);
        label2AList.add(label2a4);
        label2AList.add(label2a5);
        label2AList.add(label2a6);
        label2AList.add(label2a7);

        label2BList.add(label2b1);
        label2BList.add(label2b2);
        label2BList.add(label2b3);
        label2BList.add(label2b4);
        label2BList.add(label2b5);
        label2BList.add(label2b6);
        label2BList.add(label2b7);

        minList1.add(jTFLimValue1Min1);
        minList1.add(jTFLimValue1Min2);
        minList1.add(jTFLimValue1Min3);
        minList1.add(jTFLimValue1Min4);
        minList1.add(jTFLimValue1Min5);
        minList1.add(jTFLimValue1Min6);
        minList1.add(jTFLimValue1Min7);
        minList1.add(jTFLimValue1Min8);

        maxList1.add(jTFLimValue1Max1);
        maxList1.add(jTFLimValue1Max2);
        maxList1.add(jTFLimValue1Max3);
        maxList1.add(jTFLimValue1Max4);
        maxList1.add(jTFLimValue1Max5);
        maxList1.add(jTFLimValue1Max6);
        maxList1.add(jTFLimValue1Max7);
        maxList1.add(jTFLimValue1Max8);

        // Delays exist for all eight channels even though the second limit set covers seven.
        delayList.add(jTFDelay1);
        delayList.add(jTFDelay2);
        delayList.add(jTFDelay3);
        delayList.add(jTFDelay4);
        delayList.add(jTFDelay5);
        delayList.add(jTFDelay6);
        delayList.add(jTFDelay7);
        delayList.add(jTFDelay8);

        minList2.add(jTFLimValue2Min1);
        minList2.add(jTFLimValue2Min2);
        minList2.add(jTFLimValue2Min3);
        minList2.add(jTFLimValue2Min4);
        minList2.add(jTFLimValue2Min5);
        minList2.add(jTFLimValue2Min6);
        minList2.add(jTFLimValue2Min7);

        maxList2.add(jTFLimValue2Max1);
        maxList2.add(jTFLimValue2Max2);
        maxList2.add(jTFLimValue2Max3);
        maxList2.add(jTFLimValue2Max4);
        maxList2.add(jTFLimValue2Max5);
        maxList2.add(jTFLimValue2Max6);
        maxList2.add(jTFLimValue2Max7);


    }
    /**
     * Valid indexes are 0 to 7; labelAList.get throws for anything outside that, and the guard
     * below keeps index 7 away from the seven-entry second-set lists.
     */
    public void setUnit1(int index,String unit) {
        labelAList.get(index).setText(unit);
        labelBList.get(index).setText(unit);
        // the second limit set only has 7 channels
        if (index < 7) {
            label2AList.get(index).setText(unit);
            label2BList.get(index).setText(unit);
        }


    }
    /**
     * Fixed panel title, not taken from the resource bundle.
     */
    public String getPanelName() {
        return "Grenzwerte";
    }

    /**
     * A lower limit is shown only when greater than MIN and an upper one only when less than MAX,
     * otherwise the field is cleared. For example a stored lower limit of 12.5 passes 12.5 >
     * -214748.36 and appears, while a stored MIN fails the test and leaves the field empty.
     */
    public void init() {
        // Marks the panel invalid before the many text and unit changes; validate() at the end
        // lays it out again.
        this.invalidate();
        AnalogValue analogValue = device.getAnalogValue();
        // The AnalogValue arrays used here must hold at least eight entries, or the loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0;i < 8; i++) {
            if (analogValue.getLimesMin1()[i] > MIN) {
                minList1.get(i).setValue(analogValue.getLimesMin1()[i],1);
            }else {
                minList1.get(i).setText("");
            }
            if (analogValue.getLimesMax1()[i] < MAX) {
                maxList1.get(i).setValue(analogValue.getLimesMax1()[i],1);
            }else {
                maxList1.get(i).setText("");
            }
            // Delays have no sentinel and are always shown, zero included.
            delayList.get(i).setValue(analogValue.getDelaySec()[i]);
            // Each channel's unit goes to the labels of both limit sets through setUnit1.
            setUnit1(i, analogValue.getUnit()[i]);
        }

        // Only seven channels have a second limit set, so index 7 of the LimesMin2 and LimesMax2
        // arrays is not read here.
        for (int i = 0;i < 7; i++) {
            if (analogValue.getLimesMin2()[i] > MIN) {
                minList2.get(i).setValue(analogValue.getLimesMin2()[i],1);
            }else {
                minList2.get(i).setText("");
            }
            if (analogValue.getLimesMax2()[i] < MAX) {
                maxList2.get(i).setValue(analogValue.getLimesMax2()[i],1);
            }else {
                maxList2.get(i).setText("");
            }
        }

        // Lays out the panel again now that field texts and unit labels have changed.
        this.validate();
    }

    /**
     * Converts by string concatenation, so 12.5 gives "12.5" and a double holding 3 gives "3.0".
     */
    public String getTemp(double d) {
        return d+"";
    }

    /**
     * Empty fields become MIN or MAX, filled limit fields go through getDouble and each delay
     * through getInt, then device.save() runs. Example: an empty upper field on channel 2 calls
     * setLimesMax1(1, MAX), which a later init() shows as empty again.
     */
    public void save() {
        // Set before any work so that every exit through the catch block leaves it true for
        // writeData.
        saveFailed = true;
        try {

            AnalogValue analogValue = device.getAnalogValue();

            for (int i = 0;i < 8; i++) {
                // Only a zero-length text counts as unset; a field holding just spaces has a
                // length above zero and goes to getDouble.
                if (minList1.get(i).getText().length() > 0) {
                    analogValue.setLimesMin1(i,minList1.get(i).getDouble());
                }else {
                    analogValue.setLimesMin1(i, MIN);
                }
                if (maxList1.get(i).getText().length() > 0) {
                    analogValue.setLimesMax1(i, maxList1.get(i).getDouble());
                }else {
                    analogValue.setLimesMax1(i, MAX);
                }
                // Delays are taken for all eight channels with no empty-field fallback.
                analogValue.setDelaySec(i, delayList.get(i).getInt());
            }
            // Second set: seven channels, so index 7 of its arrays is not set here.
            for (int i = 0;i < 7; i++) {
                if (minList2.get(i).getText().length() > 0) {
                    analogValue.setLimesMin2(i,minList2.get(i).getDouble());
                }else {
                    analogValue.setLimesMin2(i, MIN);
                }
                if (maxList2.get(i).getText().length() > 0) {
                    analogValue.setLimesMax2(i, maxList2.get(i).getDouble());
                }else {
                    analogValue.setLimesMax2(i, MAX);
                }
            }
            // Reached only after all eight first-set and seven second-set channels were copied; an
            // exception on the way skips it, and setters already called are not undone here.
            device.save();
            // Reached only when nothing above threw, which lets writeData go on to start the
            // writers.
            saveFailed = false;
        }catch (Exception e) {
            e.printStackTrace();
            // Passes the exception text to write() with this panel as the source, so the source
            // filter there decides by this panel's type.
            write(this, e.toString());
        }
    }

    public void removeListener() {

    }
    /**
     * Synchronized on this panel, so two notifications cannot run init() at once. Every
     * notification, whatever its type, ends with setActive, so buttons disabled by readData or
     * writeData come back on with the first change event.
     */
    public synchronized void dataChanged(Object source,int type) {
        // change types after which the fields are reloaded from the device
        if (type == AD08Device.CHANGE_UNIT ||
            type == AD08Device.CHANGE_MINMAX_1 ||
            type == AD08Device.CHANGE_MINMAX_2) {
            init();
        }
        setActive();
    }
    /**
     * Builds the form on panel_1 in absolute pixels. Rows run from y 68 to y 316, and columns sit
     * at x 69 (first lower), 182 (first upper), 308 (delay), 430 (second lower) and 543 (second
     * upper), each with a unit label 61 pixels to the right.
     */
    private void jbInit() throws Exception {
        this.setPreferredSize(new Dimension(927, 592));
        this.setLayout(new BorderLayout());
        this.setMinimumSize(new Dimension(0, 0));
        panel_1 = new JPanel();
        // With no layout manager a component without bounds keeps a zero size and is not visible,
        // so every component below gets its own setBounds call.
        panel_1.setLayout(null);
        // The centre holds the form; the info panel goes to the south edge at the end of this
        // method.
        this.add(panel_1, BorderLayout.CENTER);

        jTFLimValue1Min1 = new RTDoubleField();
        jTFLimValue1Min1.setBounds(69, 68, 55, 20);
        panel_1.add(jTFLimValue1Min1);

        atbefehl2 = new JLabel();
        atbefehl2.setText("1.");
        atbefehl2.setBounds(37, 68, 26, 20);
        panel_1.add(atbefehl2);

        jTFLimValue1Min2 = new RTDoubleField();
        jTFLimValue1Min2.setBounds(69, 102, 55, 20);
        panel_1.add(jTFLimValue1Min2);

        atbefehl3 = new JLabel();
        atbefehl3.setText("2.");
        atbefehl3.setBounds(37, 101, 26, 20);
        panel_1.add(atbefehl3);

        atbefehl3_1 = new JLabel();
        atbefehl3_1.setText("3.");
        atbefehl3_1.setBounds(37, 138, 26, 20);
        panel_1.add(atbefehl3_1);

        jTFLimValue1Min3 = new RTDoubleField();
        jTFLimValue1Min3.setBounds(69, 139, 55, 20);
        panel_1.add(jTFLimValue1Min3);

        atbefehl3_2 = new JLabel();
        atbefehl3_2.setText("4.");
        atbefehl3_2.setBounds(37, 176, 26, 20);
        panel_1.add(atbefehl3_2);

        jTFLimValue1Min4 = new RTDoubleField();
        jTFLimValue1Min4.setBounds(69, 177, 55, 20);
        panel_1.add(jTFLimValue1Min4);

        atbefehl3_3 = new JLabel();
        atbefehl3_3.setText("5.");
        atbefehl3_3.setBounds(37, 207, 26, 20);
        panel_1.add(atbefehl3_3);

        jTFLimValue1Min5 = new RTDoubleField();
        jTFLimValue1Min5.setBounds(69, 207, 55, 20);
        panel_1.add(jTFLimValue1Min5);

        atbefehl3_4 = new JLabel();
        atbefehl3_4.setText("6.");
        atbefehl3_4.setBounds(37, 241, 26, 20);
        panel_1.add(atbefehl3_4);

        jTFLimValue1Min6 = new RTDoubleField();
        jTFLimValue1Min6.setBounds(69, 241, 55, 20);
        panel_1.add(jTFLimValue1Min6);

        atbefehl3_5 = new JLabel();
        atbefehl3_5.setText("7.");
        atbefehl3_5.setBounds(37, 277, 26, 20);
        panel_1.add(atbefehl3_5);

        jTFLimValue1Min7 = new RTDoubleField();
        jTFLimValue1Min7.setBounds(69, 277, 55, 20);
        panel_1.add(jTFLimValue1Min7);

        atbefehl3_6 = new JLabel();
        atbefehl3_6.setText("8.");
        atbefehl3_6.setBounds(37, 316, 26, 20);
        panel_1.add(atbefehl3_6);

        jTFLimValue1Min8 = new RTDoubleField();
        jTFLimValue1Min8.setBounds(69, 316, 55, 20);
        panel_1.add(jTFLimValue1Min8);

        labela1 = new JLabel();
        // Starts from the unit field, while the second-set labels start with a literal °C; init()
        // overwrites both through setUnit1.
        labela1.setText(unit);
        labela1.setBounds(130, 71, 46, 14);
        panel_1.add(labela1);

        labela2 = new JLabel();
        labela2.setText(unit);
        labela2.setBounds(130, 104, 46, 14);
        panel_1.add(labela2);

        labela3 = new JLabel();
        labela3.setText(unit);
        labela3.setBounds(130, 141, 46, 14);
        panel_1.add(labela3);

        labela4 = new JLabel();
        labela4.setText(unit);
        labela4.setBounds(130, 179, 46, 14);
        panel_1.add(labela4);

        labela5 = new JLabel();
        labela5.setText(unit);
        labela5.setBounds(130, 209, 46, 14);
        panel_1.add(labela5);

        labela6 = new JLabel();
        labela6.setText(unit);
        labela6.setBounds(130, 243, 46, 14);
        panel_1.add(labela6);

        labela7 = new JLabel();
        labela7.setText(unit);
        labela7.setBounds(130, 280, 46, 14);
        panel_1.add(labela7);

        labela8 = new JLabel();
        labela8.setText(unit);
        labela8.setBounds(130, 318, 46, 14);
        panel_1.add(labela8);

        jTFLimValue1Max1 = new RTDoubleField();
        jTFLimValue1Max1.setBounds(182, 67, 55, 20);
        panel_1.add(jTFLimValue1Max1);

        labelb1 = new JLabel();
        labelb1.setText(unit);
        labelb1.setBounds(243, 70, 46, 14);
        panel_1.add(labelb1);

        jTFLimValue1Max2 = new RTDoubleField();
        jTFLimValue1Max2.setBounds(182, 101, 55, 20);
        panel_1.add(jTFLimValue1Max2);

        labelb2 = new JLabel();
        labelb2.setText(unit);
        labelb2.setBounds(243, 104, 46, 14);
        panel_1.add(labelb2);

        jTFLimValue1Max3 = new RTDoubleField();
        jTFLimValue1Max3.setBounds(182, 138, 55, 20);
        panel_1.add(jTFLimValue1Max3);

        labelb3 = new JLabel();
        labelb3.setText(unit);
        labelb3.setBounds(243, 141, 46, 14);
        panel_1.add(labelb3);

        jTFLimValue1Max4 = new RTDoubleField();
        jTFLimValue1Max4.setBounds(182, 176, 55, 20);
        panel_1.add(jTFLimValue1Max4);

        labelb4 = new JLabel();
        labelb4.setText(unit);
        labelb4.setBounds(243, 179, 46, 14);
        panel_1.add(labelb4);

        jTFLimValue1Max5 = new RTDoubleField();
        jTFLimValue1Max5.setBounds(182, 207, 55, 20);
        panel_1.add(jTFLimValue1Max5);

        labelb5 = new JLabel();
        labelb5.setText(unit);
        labelb5.setBounds(243, 210, 46, 14);
        panel_1.add(labelb5);

        jTFLimValue1Max6 = new RTDoubleField();
        jTFLimValue1Max6.setBounds(182, 241, 55, 20);
        panel_1.add(jTFLimValue1Max6);

        labelb6 = new JLabel();
        labelb6.setText(unit);
        labelb6.setBounds(243, 244, 46, 14);
        panel_1.add(labelb6);

        jTFLimValue1Max7 = new RTDoubleField();
        jTFLimValue1Max7.setBounds(182, 277, 55, 20);
        panel_1.add(jTFLimValue1Max7);

        labelb7 = new JLabel();
        labelb7.setText(unit);
        labelb7.setBounds(243, 280, 46, 14);
        panel_1.add(labelb7);

        jTFLimValue1Max8 = new RTDoubleField();
        jTFLimValue1Max8.setBounds(182, 316, 55, 20);
        panel_1.add(jTFLimValue1Max8);

        labelb8 = new JLabel();
        labelb8.setText(unit);
        labelb8.setBounds(243, 319, 46, 14);
        panel_1.add(labelb8);

        minLabel = new JLabel();
        minLabel.setFont(new Font("", Font.BOLD, 12));
        minLabel.setText("Unterschreitung 1");
        minLabel.setBounds(69, 35, 107, 27);
        panel_1.add(minLabel);

        minLabel_1 = new JLabel();
        minLabel_1.setFont(new Font("", Font.BOLD, 12));
        minLabel_1.setText("Überschreitung 1");
        minLabel_1.setBounds(182, 35, 116, 27);
        panel_1.add(minLabel_1);

        minLabel_2 = new JLabel();
        minLabel_2.setFont(new Font("Dialog", Font.BOLD, 12));
        minLabel_2.setText("Verzögerungszeit");
        minLabel_2.setBounds(308, 36, 116, 27);
        panel_1.add(minLabel_2);

        // Delay column for channels 1 to 8, in the same rows as the limit fields.
        jTFDelay1 = new RTIntField();
        jTFDelay1.setBounds(308, 68, 55, 20);
        panel_1.add(jTFDelay1);

        jTFDelay2 = new RTIntField();
        jTFDelay2.setBounds(308, 102, 55, 20);
        panel_1.add(jTFDelay2);

        jTFDelay3 = new RTIntField();
        jTFDelay3.setBounds(308, 139, 55, 20);
        panel_1.add(jTFDelay3);

        jTFDelay4 = new RTIntField();
        jTFDelay4.setBounds(308, 177, 55, 20);
        panel_1.add(jTFDelay4);

        jTFDelay5 = new RTIntField();
        jTFDelay5.setBounds(308, 208, 55, 20);
        panel_1.add(jTFDelay5);

        jTFDelay6 = new RTIntField();
        jTFDelay6.setBounds(308, 242, 55, 20);
        panel_1.add(jTFDelay6);

        jTFDelay7 = new RTIntField();
        jTFDelay7.setBounds(308, 278, 55, 20);
        panel_1.add(jTFDelay7);

        jTFDelay8 = new RTIntField();
        jTFDelay8.setBounds(308, 317, 55, 20);
        panel_1.add(jTFDelay8);

        sekLabel = new JLabel();
        sekLabel.setText("Sek.");
        sekLabel.setBounds(369, 70, 66, 16);
        panel_1.add(sekLabel);

        sekLabel_1 = new JLabel();
        sekLabel_1.setText("Sek.");
        sekLabel_1.setBounds(369, 104, 66, 16);
        panel_1.add(sekLabel_1);

        sekLabel_2 = new JLabel();
        sekLabel_2.setText("Sek.");
        sekLabel_2.setBounds(369, 140, 66, 16);
        panel_1.add(sekLabel_2);

        sekLabel_3 = new JLabel();
        sekLabel_3.setText("Sek.");
        sekLabel_3.setBounds(369, 178, 66, 16);
        panel_1.add(sekLabel_3);

        sekLabel_4 = new JLabel();
        sekLabel_4.setText("Sek.");
        sekLabel_4.setBounds(369, 209, 66, 16);
        panel_1.add(sekLabel_4);

        sekLabel_5 = new JLabel();
        sekLabel_5.setText("Sek.");
        sekLabel_5.setBounds(369, 243, 66, 16);
        panel_1.add(sekLabel_5);

        sekLabel_6 = new JLabel();
        sekLabel_6.setText("Sek.");
        sekLabel_6.setBounds(369, 279, 66, 16);
        panel_1.add(sekLabel_6);

        sekLabel_7 = new JLabel();
        sekLabel_7.setText("Sek.");
        sekLabel_7.setBounds(369, 318, 66, 16);
        panel_1.add(sekLabel_7);

        lesenButton = new JButton();
        // Both buttons disable themselves through readData or writeData until a callback calls
        // setActive.
        lesenButton.addActionListener(new LesenButtonActionListener());
        lesenButton.setText("Lesen");
        lesenButton.setBounds(37, 363, 106, 26);
        panel_1.add(lesenButton);

        schreibenButton = new JButton();
        schreibenButton.addActionListener(new SchreibenButtonActionListener());
        schreibenButton.setText("Schreiben");
        schreibenButton.setBounds(243, 363, 106, 26);
        panel_1.add(schreibenButton);
        // The second limit set is added through its lazy getters, which also assign the fields
        // that initLabel later reads directly.
        panel_1.add(getLblUnterschreitung());
        panel_1.add(getLblberschreitung());
        panel_1.add(getJTFLimValue2Min1());
        panel_1.add(getLabel2a1());
        panel_1.add(getJTFLimValue2Max1());
        panel_1.add(getLabel2b1());
        panel_1.add(getJTFLimValue2Min2());
        panel_1.add(getLabel2a2());
        panel_1.add(getJTFLimValue2Max2());
        panel_1.add(getLabel2b2());
        panel_1.add(getJTFLimValue2Min3());
        panel_1.add(getLabel2a3());
        panel_1.add(getJTFLimValue2Max3());
        panel_1.add(getLabel2b3());
        panel_1.add(getJTFLimValue2Min4());
        panel_1.add(getLabel2a4());
        panel_1.add(getJTFLimValue2Max4());
        panel_1.add(getLabel2b4());
        panel_1.add(getJTFLimValue2Min5());
        panel_1.add(getLabel2a5());
        panel_1.add(getJTFLimValue2Max5());
        panel_1.add(getLabel2b5());
        panel_1.add(getJTFLimValue2Min6());
        panel_1.add(getLabel2a6());
        panel_1.add(getJTFLimValue2Max6());
        panel_1.add(getLabel2b6());
        panel_1.add(getJTFLimValue2Min7());
        panel_1.add(getLabel2a7());
        panel_1.add(getJTFLimValue2Max7());
        panel_1.add(getLabel2b7());
        // Set headings above the first and second limit columns.
        panel_1.add(getLblNewLabel());
        panel_1.add(getLblMax());


        infoPanel = JInfoPanel.create();
        // Width 0 is irrelevant under BorderLayout, which stretches a SOUTH component across the
        // panel and uses only its 100-pixel preferred height.
        infoPanel.setPreferredSize(new Dimension(0,100));
        this.add(infoPanel, BorderLayout.SOUTH);
    }

    /**
     * Any reported read or write error re-enables both buttons; the message text is not shown by
     * this method.
     */
    public void writeError(Object source,int value, String msg) {
        setActive();
    }
    /**
     * Messages whose source is an IPortReader are dropped; all others go to the info panel, and an
     * exception there, including a NullPointerException before jbInit has built it, is only
     * printed.
     */
    public void write(Object source,String msg) {
        if (!(source instanceof IPortReader)) {
            try {
                infoPanel.write(msg);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Ready callback; re-enables the buttons disabled by readData or writeData.
     */
    public void isReady(Object object) {
        setActive();
    }
    /**
     * Prevents a second read or write from being started from these buttons while one is running.
     */
    public void setInActive() {
        lesenButton.setEnabled(false);
        schreibenButton.setEnabled(false);
    }
    public void setActive() {
        lesenButton.setEnabled(true);
        schreibenButton.setEnabled(true);
    }
    /**
     * Starts the AD08AnalogMinMax1Reader and then the AD08AnalogMinMax2Reader as one list. The
     * fields are not touched here; they are reloaded when dataChanged receives CHANGE_MINMAX_1 or
     * CHANGE_MINMAX_2.
     */
    public void readData() {
        // Disabled before the readers start, so a quick callback that re-enables the buttons is
        // not overridden afterwards.
        setInActive();
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();

        AD08AnalogMinMax1Reader ad08MinMaxReader = new AD08AnalogMinMax1Reader(device);
        list.add(ad08MinMaxReader);

        AD08AnalogMinMax2Reader ad08MinMaxReader2 = new AD08AnalogMinMax2Reader(device);
        list.add(ad08MinMaxReader2);

        // This panel is passed for all three listener parameters of startReader.
        BasicReader.startReader(this,this,this,list);
    }
    /**
     * Runs on the Swing event thread, so readData runs there up to the point where startReader
     * takes over.
     */
    private class LesenButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            readData();
        }
    }
    /**
     * save() runs first so the values typed into the fields reach the device's AnalogValue before
     * the writers start. save() catches its own exceptions; when copying the fields failed, the
     * error is shown and no writer is started.
     */
    public void writeData() {
        save();
        if (saveFailed) {
            return;
        }
        // Reached only after a successful save, so after a failed save the buttons stay enabled.
        setInActive();
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();

        // Writers for the first and second limit sets, in that order, working from the values
        // save() just stored in the AnalogValue.
        AD08MinMax1Writer ad08MinMaxWriter = new AD08MinMax1Writer(device);
        list.add(ad08MinMaxWriter);

        AD08MinMax2Writer ad08MinMaxWriter2 = new AD08MinMax2Writer(device);
        list.add(ad08MinMaxWriter2);

        BasicReader.startReader(this,this,this,list);
    }
    /**
     * Handler for the Schreiben button; save() runs on the event thread before any writer starts.
     */
    private class SchreibenButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            writeData();
        }
    }
    /**
     * Each getter below creates its component on the first call and returns the same instance
     * afterwards, so jbInit and any later caller share one object.
     */
    protected JLabel getLblUnterschreitung() {
        if (lblUnterschreitung == null) {
            lblUnterschreitung = new JLabel();
            lblUnterschreitung.setText("Unterschreitung 2");
            lblUnterschreitung.setFont(new Font("Dialog", Font.BOLD, 12));
            lblUnterschreitung.setBounds(430, 35, 107, 27);
        }
        return lblUnterschreitung;
    }
    protected JLabel getLblberschreitung() {
        if (lblberschreitung == null) {
            lblberschreitung = new JLabel();
            lblberschreitung.setText("Überschreitung 2");
            lblberschreitung.setFont(new Font("Dialog", Font.BOLD, 12));
            lblberschreitung.setBounds(543, 35, 116, 27);
        }
        return lblberschreitung;
    }
    /**
     * Second-set lower field for channel 1, in the same row as jTFLimValue1Min1 but at x 430.
     */
    protected RTDoubleField getJTFLimValue2Min1() {
        if (jTFLimValue2Min1 == null) {
            jTFLimValue2Min1 = new RTDoubleField();
            jTFLimValue2Min1.setBounds(430, 68, 55, 20);
        }
        return jTFLimValue2Min1;
    }
    /**
     * Starts as a literal °C; init() replaces it with the channel's unit through setUnit1.
     */
    protected JLabel getLabel2a1() {
        if (label2a1 == null) {
            label2a1 = new JLabel();
            label2a1.setText("°C");
            label2a1.setBounds(491, 71, 46, 14);
        }
        return label2a1;
    }
    protected RTDoubleField getJTFLimValue2Max1() {
        if (jTFLimValue2Max1 == null) {
            jTFLimValue2Max1 = new RTDoubleField();
            jTFLimValue2Max1.setBounds(543, 67, 55, 20);
        }
        return jTFLimValue2Max1;
    }
    protected JLabel getLabel2b1() {
        if (label2b1 == null) {
            label2b1 = new JLabel();
            label2b1.setText("°C");
            label2b1.setBounds(604, 70, 46, 14);
        }
        return label2b1;
    }
    protected RTDoubleField getJTFLimValue2Min2() {
        if (jTFLimValue2Min2 == null) {
            jTFLimValue2Min2 = new RTDoubleField();
            jTFLimValue2Min2.setBounds(430, 102, 55, 20);
        }
        return jTFLimValue2Min2;
    }
    protected JLabel getLabel2a2() {
        if (label2a2 == null) {
            label2a2 = new JLabel();
            label2a2.setText("°C");
            label2a2.setBounds(491, 104, 46, 14);
        }
        return label2a2;
    }
    protected RTDoubleField getJTFLimValue2Max2() {
        if (jTFLimValue2Max2 == null) {
            jTFLimValue2Max2 = new RTDoubleField();
            jTFLimValue2Max2.setBounds(543, 101, 55, 20);
        }
        return jTFLimValue2Max2;
    }
    protected JLabel getLabel2b2() {
        if (label2b2 == null) {
            label2b2 = new JLabel();
            label2b2.setText("°C");
            label2b2.setBounds(604, 104, 46, 14);
        }
        return label2b2;
    }
    protected RTDoubleField getJTFLimValue2Min3() {
        if (jTFLimValue2Min3 == null) {
            jTFLimValue2Min3 = new RTDoubleField();
            jTFLimValue2Min3.setBounds(430, 139, 55, 20);
        }
        return jTFLimValue2Min3;
    }
    protected JLabel getLabel2a3() {
        if (label2a3 == null) {
            label2a3 = new JLabel();
            label2a3.setText("°C");
            label2a3.setBounds(491, 141, 46, 14);
        }
        return label2a3;
    }
    protected RTDoubleField getJTFLimValue2Max3() {
        if (jTFLimValue2Max3 == null) {
            jTFLimValue2Max3 = new RTDoubleField();
            jTFLimValue2Max3.setBounds(543, 138, 55, 20);
        }
        return jTFLimValue2Max3;
    }
    protected JLabel getLabel2b3() {
        if (label2b3 == null) {
            label2b3 = new JLabel();
            label2b3.setText("°C");
            label2b3.setBounds(604, 141, 46, 14);
        }
        return label2b3;
    }
    protected RTDoubleField getJTFLimValue2Min4() {
        if (jTFLimValue2Min4 == null) {
            jTFLimValue2Min4 = new RTDoubleField();
            jTFLimValue2Min4.setBounds(430, 177, 55, 20);
        }
        return jTFLimValue2Min4;
    }
    protected JLabel getLabel2a4() {
        if (label2a4 == null) {
            label2a4 = new JLabel();
            label2a4.setText("°C");
            label2a4.setBounds(491, 179, 46, 14);
        }
        return label2a4;
    }
    protected RTDoubleField getJTFLimValue2Max4() {
        if (jTFLimValue2Max4 == null) {
            jTFLimValue2Max4 = new RTDoubleField();
            jTFLimValue2Max4.setBounds(543, 176, 55, 20);
        }
        return jTFLimValue2Max4;
    }
    protected JLabel getLabel2b4() {
        if (label2b4 == null) {
            label2b4 = new JLabel();
            label2b4.setText("°C");
            label2b4.setBounds(604, 179, 46, 14);
        }
        return label2b4;
    }
    protected RTDoubleField getJTFLimValue2Min5() {
        if (jTFLimValue2Min5 == null) {
            jTFLimValue2Min5 = new RTDoubleField();
            jTFLimValue2Min5.setBounds(430, 207, 55, 20);
        }
        return jTFLimValue2Min5;
    }
    protected JLabel getLabel2a5() {
        if (label2a5 == null) {
            label2a5 = new JLabel();
            label2a5.setText("°C");
            label2a5.setBounds(491, 209, 46, 14);
        }
        return label2a5;
    }
    protected RTDoubleField getJTFLimValue2Max5() {
        if (jTFLimValue2Max5 == null) {
            jTFLimValue2Max5 = new RTDoubleField();
            jTFLimValue2Max5.setBounds(543, 207, 55, 20);
        }
        return jTFLimValue2Max5;
    }
    protected JLabel getLabel2b5() {
        if (label2b5 == null) {
            label2b5 = new JLabel();
            label2b5.setText("°C");
            label2b5.setBounds(604, 210, 46, 14);
        }
        return label2b5;
    }
    protected RTDoubleField getJTFLimValue2Min6() {
        if (jTFLimValue2Min6 == null) {
            jTFLimValue2Min6 = new RTDoubleField();
            jTFLimValue2Min6.setBounds(430, 241, 55, 20);
        }
        return jTFLimValue2Min6;
    }
    protected JLabel getLabel2a6() {
        if (label2a6 == null) {
            label2a6 = new JLabel();
            label2a6.setText("°C");
            label2a6.setBounds(491, 243, 46, 14);
        }
        return label2a6;
    }
    protected RTDoubleField getJTFLimValue2Max6() {
        if (jTFLimValue2Max6 == null) {
            jTFLimValue2Max6 = new RTDoubleField();
            jTFLimValue2Max6.setBounds(543, 241, 55, 20);
        }
        return jTFLimValue2Max6;
    }
    protected JLabel getLabel2b6() {
        if (label2b6 == null) {
            label2b6 = new JLabel();
            label2b6.setText("°C");
            label2b6.setBounds(604, 244, 46, 14);
        }
        return label2b6;
    }
    /**
     * The last second-set row is channel 7 at y 277; row 8 has no second-set fields.
     */
    protected RTDoubleField getJTFLimValue2Min7() {
        if (jTFLimValue2Min7 == null) {
            jTFLimValue2Min7 = new RTDoubleField();
            jTFLimValue2Min7.setBounds(430, 277, 55, 20);
        }
        return jTFLimValue2Min7;
    }
    protected JLabel getLabel2a7() {
        if (label2a7 == null) {
            label2a7 = new JLabel();
            label2a7.setText("°C");
            label2a7.setBounds(491, 280, 46, 14);
        }
        return label2a7;
    }
    protected RTDoubleField getJTFLimValue2Max7() {
        if (jTFLimValue2Max7 == null) {
            jTFLimValue2Max7 = new RTDoubleField();
            jTFLimValue2Max7.setBounds(543, 277, 55, 20);
        }
        return jTFLimValue2Max7;
    }
    protected JLabel getLabel2b7() {
        if (label2b7 == null) {
            label2b7 = new JLabel();
            label2b7.setText("°C");
            label2b7.setBounds(604, 280, 46, 14);
        }
        return label2b7;
    }
    /**
     * Heading over the first limit set, at the top edge of panel_1.
     */
    protected JLabel getLblNewLabel() {
        if (lblNewLabel == null) {
            lblNewLabel = new JLabel("Max. 1");
            lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 15));
            lblNewLabel.setBounds(130, 0, 72, 33);
        }
        return lblNewLabel;
    }
    /**
     * Heading over the second limit set, left of its lower-limit column.
     */
    protected JLabel getLblMax() {
        if (lblMax == null) {
            lblMax = new JLabel("Max. 2");
            lblMax.setFont(new Font("Tahoma", Font.BOLD, 15));
            lblMax.setBounds(478, 0, 72, 33);
        }
        return lblMax;
    }
}
