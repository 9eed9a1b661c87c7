/*
 * Shows and edits the four analog, four status and four impulse inputs of an AD44 device in one
 * Swing panel. initComponents must run first: it builds the widgets, gathers them into per-kind
 * lists indexed 0 to 3, and fills them from the device model through init. Button handlers build
 * ordered batches of readers or writers and hand them to BasicReader.startReader, with this panel
 * receiving the results through its listener methods. Device change notifications arrive in
 * dataChanged, which refills the fields and re-enables the buttons. A start toggle launches a
 * periodic Reader whose period comes from the seconds field.
 */
package torronex.Gui.Device.AD44;

import torronex.Debug;
import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.AnalogInput;
import torronex.Device.AD44.ImpulsInput;
import torronex.Device.AD44.Reader.AD44AnalogCurrentValueReader;
import torronex.Device.AD44.Reader.AD44AnalogInputReader;
import torronex.Device.AD44.Reader.AD44AnalogStateReader;
import torronex.Device.AD44.Reader.AD44ImpulsInputNameReader;
import torronex.Device.AD44.Reader.AD44ImpulsInputValueReader;
import torronex.Device.AD44.Reader.AD44StatusInputNameReader;
import torronex.Device.AD44.Reader.AD44StatusValueReader;
import torronex.Device.AD44.StatusInput;
import torronex.Device.AD44.Writer.AD44AnalogInputNameWriter;
import torronex.Device.AD44.Writer.AD44AnalogInputUnitWriter;
import torronex.Device.Common.BasicReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.AD44.Chart.AD44ChartFrame;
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

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Acts as its own data-change, error, write and ready listener, so both the device model and every
 * batch started here report back into the same methods that refill the fields and unlock the
 * buttons.
 */
public class AD44InPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReadyListener {

	/**
	 * Receives every message routed through write, which also serves writeError and the error
	 * branch of dataChanged.
	 */
	private JInfoPanel infoPanel;
	
    private JButton alleSchreibenButton;
    
    private JLabel nameLabel;

	private MyTextField jTFAnalogName4;
    private MyTextField jTFAnalogName3;
    private MyTextField jTFAnalogName2;
    private MyTextField jTFAnalogName1;
	private MyTextField jTFAnalogUnit1;
	private MyTextField jTFAnalogUnit2;
	private MyTextField jTFAnalogUnit3;
	private MyTextField jTFAnalogUnit4;

    /**
     * Index i of each list holds the field of input i+1, so index 0 is the field ending in 1;
     * initList fills the lists once the widgets exist, and init and save rely on this order with
     * indexes 0 to 3.
     */
    ArrayList<MyTextField> analogNameList = new ArrayList<>();
    ArrayList<MyTextField> analogValueList = new ArrayList<>();
    ArrayList<MyTextField> analogUnitList = new ArrayList<>();

	private JLabel label_1;

	private JLabel label_2;

	private JLabel label_3;

	private JLabel label_4;
    private MyTextField jTFStatusName1;
	private MyTextField jTFStatusName2;
	private MyTextField jTFStatusName3;
	private MyTextField jTFStatusName4;
	private MyTextField jTFStatusValue1;
	private MyTextField jTFStatusValue2;
	private MyTextField jTFStatusValue3;
	private MyTextField jTFStatusValue4;

    ArrayList<MyTextField> statusNameList = new ArrayList<>();
    ArrayList<MyTextField> statusValueList = new ArrayList<>();
    /**
     * Holds the four status fields of the analog inputs; init sets their text from getStateText
     * and colors them by the state value.
     */
    ArrayList<MyTextField> analogStatusList = new ArrayList<>();

	private JLabel label_5;

	private JLabel label_6;

	private JLabel label_7;

	private JLabel label_8;

	private JLabel label_9;
    private MyTextField jTFImpulsName1;
	private MyTextField jTFImpulsName2;
	private MyTextField jTFImpulsName3;
	private MyTextField jTFImpulsName4;
	private MyTextField jTFImpulsValue1;
	private MyTextField jTFImpulsValue2;
	private MyTextField jTFImpulsValue3;
	private MyTextField jTFImpulsValue4;

    ArrayList<MyTextField> impulsNameList = new ArrayList<>();
    ArrayList<MyTextField> impulsValueList = new ArrayList<>();

    private JLabel atbefehl2_3;
    private JLabel atbefehl2_2;
    private JLabel atbefehl2_1;
    private JLabel einheitLabel;

	private JButton lesenButton;
    
    private JLabel atbefehl2;

    private JPanel panel_1;

	private JPanel panel;


    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.AD44.Res");

    /**
     * Both are set only by the three-argument constructor; callChart uses frame as owner and
     * position reference, and every data method reads through device.
     */
    MainFrame frame=null;
    AD44Device device=null;
    String  unit="°C";
    
    JToggleButton startToggleButton=null;
    
    RTIntField jTFPeriod=null;
    
    /**
     * Builds the widgets only; it neither fills the lists nor registers with a device.
     */
    public AD44InPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Stores the model and main frame but builds no widgets, so initComponents must run before any
	 * method touches the fields.
	 */
	public AD44InPanel(MainFrame rtframe,BasicMainPanel parent,AD44Device dd) {
        super(rtframe,parent,dd);

        device=dd;
        frame=rtframe;
    }


    /**
     * Turns false once initComponents has built, listed and filled the widgets without an
     * exception.
     */
    boolean firstInit=true;

    private MyTextField jTFAnalogValue1;
    private MyTextField jTFAnalogValue2;
    private MyTextField jTFAnalogValue3;
    private MyTextField jTFAnalogValue4;

    private JLabel label;
    private JLabel label_10;

    /**
     * baut die Oberflaeche auf und zeigt die Werte des Device an
     *
     */

    @Override
	public void initComponents() {

        // The order matters: jbInit creates the fields, initList can only collect them afterwards,
        // and init needs the filled lists; an exception in any step skips the remaining steps, and
        // the catch keeps the panel alive.
        try {
            jbInit();
            Debug.timing();
            initList();

            init();
            firstInit=false;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered outside the try, so the panel receives device changes even if building or
        // filling failed.
        device.addChangeListener(this);
    }

    /**
     * Appends rather than replaces, so each call adds another four entries to every list; the
     * getJTFStatus getters return the same instances that jbInit already placed in the analog
     * group.
     */
    public void initList() {
        analogNameList.add(jTFAnalogName1);
        analogNameList.add(jTFAnalogName2);
        analogNameList.add(jTFAnalogName3);
        analogNameList.add(jTFAnalogName4);

        analogValueList.add(jTFAnalogValue1);
        analogValueList.add(jTFAnalogValue2);
        analogValueList.add(jTFAnalogValue3);
        analogValueList.add(jTFAnalogValue4);

        analogUnitList.add(jTFAnalogUnit1);
        analogUnitList.add(jTFAnalogUnit2);
        analogUnitList.add(jTFAnalogUnit3);
        analogUnitList.add(jTFAnalogUnit4);

        statusNameList.add(jTFStatusName1);
        statusNameList.add(jTFStatusName2);
        statusNameList.add(jTFStatusName3);
        statusNameList.add(jTFStatusName4);

        statusValueList.add(jTFStatusValue1);
        statusValueList.add(jTFStatusValue2);
        statusValueList.add(jTFStatusValue3);
        statusValueList.add(jTFStatusValue4);

        impulsNameList.add(jTFImpulsName1);
        impulsNameList.add(jTFImpulsName2);
        impulsNameList.add(jTFImpulsName3);
        impulsNameList.add(jTFImpulsName4);

        impulsValueList.add(jTFImpulsValue1);
        impulsValueList.add(jTFImpulsValue2);
        impulsValueList.add(jTFImpulsValue3);
        impulsValueList.add(jTFImpulsValue4);
        
        analogStatusList.add(getJTFStatus1());
        analogStatusList.add(getJTFStatus2());
        analogStatusList.add(getJTFStatus3());
        analogStatusList.add(getJTFStatus4());
}

    @Override
	public String getPanelName() {
        // Returns fixed text rather than a value from the res bundle.
        return "Eingänge";
    }

    /**
     * setzt alle Werte anhand der Parameter
     */

    @Override
	public void init() {
        // Copies the device model into the twelve rows and the four analog status fields; each of
        // the model's arrays must hold at least four entries, because indexes 0 to 3 are read
        // directly.
        AnalogInput a=device.getAnalogInput();
        StatusInput s=device.getStatusInput();
        ImpulsInput i=device.getImpulsInput();

        
        for(int i2=0;i2<4;i2++) {
            analogNameList.get(i2).setText(a.getChannelName()[i2]);
            // The calculated value goes through FOFormat.formatNumber with 3 as the second
            // argument, and appending an empty string turns the result into text for the field.
            analogValueList.get(i2).setText(FOFormat.formatNumber(a.getCalcValue()[i2],3)+"");
            analogUnitList.get(i2).setText(a.getUnit()[i2]);
            statusNameList.get(i2).setText(s.getStatusName()[i2]);
            statusValueList.get(i2).setText(s.getValue()[i2]+"");
            impulsNameList.get(i2).setText(i.getImpulsName()[i2]);
            impulsValueList.get(i2).setText(i.getValue()[i2]+"");
            
            analogStatusList.get(i2).setText(a.getStateText(i2));
            // A state above zero paints the status text red, and zero or below paints it black;
            // for example, a state of 2 on input 3 turns the third status field red.
            if(a.getState()[i2]>0)
            	analogStatusList.get(i2).setForeground(Color.red);
            else
            	analogStatusList.get(i2).setForeground(Color.black);
            
        }

        // Every call, including each refill triggered by dataChanged, resets the period field to
        // 10, so a value typed there is overwritten whenever the display refreshes.
        jTFPeriod.setText("10");
        
        validate();
    }
    
    /**
     * Uses Java's default double-to-string conversion, so 21.5 becomes "21.5" and 20.0 becomes
     * "20.0".
     */
    public String getTemp(double temp) {
        return temp+"";
    }

    /**
     * uebernehmmt die Werte in das Device
     *
     */
    
    @Override
    public void save() {
        // Only names and units flow back into the model; save never reads the value and status
        // fields.
        try {
            AnalogInput a=device.getAnalogInput();
            StatusInput s=device.getStatusInput();
            ImpulsInput i=device.getImpulsInput();

            
            for(int i2=0;i2<4;i2++) {
                a.setChannelName(i2,analogNameList.get(i2).getText());
                a.setUnit(i2,analogUnitList.get(i2).getText());
                s.setStatusName(i2,statusNameList.get(i2).getText());
                i.setImpulsName(i2,impulsNameList.get(i2).getText());
            }
            // device.save runs after all four rows are copied, so it sees the complete set; any
            // exception in copy, save or reload is printed and swallowed, and the caller carries
            // on.
            device.save();
            //Reset des LesenDevice
            device.reloadChannel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }    

    @Override
	public void removeListener() {
        // The null check covers a panel built by the no-argument constructor, where device stays
        // null.
        if(device!=null) {
            device.removeChangeListener(this);
        }
    }

    /**
     * wird nach dem Change von au^serhalb aufgerfen
     */
    @Override
	public synchronized void dataChanged(Object s,int type) {
        // Type 9999 marks an error whose source object is also the message, written to the info
        // panel after a line break and ERROR:. The literal 100 is refilled like the two named
        // change types, and any other type changes no fields. The method is synchronized on the
        // panel, so concurrent notifications refill one at a time.
        if(type==9999) {
            write(s,"\r\nERROR:"+s);
        } else {
            //die Werte des Device wurden geaendert
            if(type==AD44Device.CHANGE_ANALOG_VALUE ||
               type==100 ||
               type==AD44Device.CHANGE_STATUS_VALUE) {

                //Anzeige neu fuellen
                init();
            }
        }
        // Runs for every type, so any notification, errors included, re-enables the read and write
        // buttons.
        setActive();
    }
    
    /**
     * Builds the widget tree with absolute positions. A south panel 80 pixels high holds the info
     * panel. A center panel with null layout holds three titled groups and the control buttons, so
     * every child needs explicit bounds or it gets no size.
     */
    private void jbInit() throws Exception {
    	setPreferredSize(new Dimension(816, 640));
    	this.setLayout(new BorderLayout());

        setMinimumSize(new Dimension(0, 0));
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setPreferredSize(new Dimension(0, 80));

        add(panel, BorderLayout.SOUTH);
        infoPanel = JInfoPanel.create();
        panel.add(infoPanel, BorderLayout.CENTER);
    	panel_1 = new JPanel();
        panel_1.setLayout(null);

        add(panel_1, BorderLayout.CENTER);

        lesenButton = new JButton();
        lesenButton.addActionListener(new LesenButtonActionListener());
        lesenButton.setText("Lesen");
        lesenButton.setBounds(391, 277, 124, 23);
        panel_1.add(lesenButton);

        alleSchreibenButton = new JButton();
        alleSchreibenButton.addActionListener(new AlleSchreibenButtonActionListener());
        alleSchreibenButton.setText("Schreiben");
        alleSchreibenButton.setBounds(391, 243, 124, 23);
        panel_1.add(alleSchreibenButton);

        JPanel panel_2 = new JPanel();
        // In the analog group the columns sit at x 31 for name, 167 for value, 250 for unit and
        // 304 for status, with rows at y 37, 73, 107 and 141; the status getters repeat those
        // rows, so moving a row means changing both places.
        panel_2.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Analogeing\u00E4nge", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 70, 213)));
        panel_2.setBounds(10, 11, 482, 175);
        panel_1.add(panel_2);
        panel_2.setLayout(null);

        atbefehl2_3 = new JLabel();
        atbefehl2_3.setBounds(11, 141, 19, 23);
        panel_2.add(atbefehl2_3);
        atbefehl2_3.setText("4.");

        jTFAnalogName4 = new MyTextField();
        jTFAnalogName4.setBounds(32, 141, 126, 23);
        panel_2.add(jTFAnalogName4);


        jTFAnalogUnit4 = new MyTextField();
        jTFAnalogUnit4.setBounds(250, 141, 44, 23);
        panel_2.add(jTFAnalogUnit4);

        atbefehl2_2 = new JLabel();
        atbefehl2_2.setBounds(11, 107, 19, 23);
        panel_2.add(atbefehl2_2);
        atbefehl2_2.setText("3.");

        jTFAnalogName3 = new MyTextField();
        jTFAnalogName3.setBounds(32, 107, 126, 23);
        panel_2.add(jTFAnalogName3);

        jTFAnalogUnit3 = new MyTextField();
        jTFAnalogUnit3.setBounds(250, 107, 44, 23);
        panel_2.add(jTFAnalogUnit3);

        atbefehl2_1 = new JLabel();
        atbefehl2_1.setBounds(10, 73, 19, 23);
        panel_2.add(atbefehl2_1);
        atbefehl2_1.setText("2.");

        jTFAnalogName2 = new MyTextField();
        jTFAnalogName2.setBounds(31, 73, 126, 23);
        panel_2.add(jTFAnalogName2);

        jTFAnalogUnit2 = new MyTextField();
        jTFAnalogUnit2.setBounds(250, 73, 44, 23);
        panel_2.add(jTFAnalogUnit2);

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

        einheitLabel = new JLabel();
        einheitLabel.setBounds(250, 18, 44, 16);
        panel_2.add(einheitLabel);
        einheitLabel.setText("Einheit");

        jTFAnalogUnit1 = new MyTextField();
        jTFAnalogUnit1.setBounds(250, 37, 44, 23);
        panel_2.add(jTFAnalogUnit1);

        jTFAnalogValue1 = new MyTextField();
        jTFAnalogValue1.setBounds(167, 38, 73, 23);
        panel_2.add(jTFAnalogValue1);
        jTFAnalogValue1.setColumns(10);
        
        jTFAnalogValue2 = new MyTextField();
        jTFAnalogValue2.setColumns(10);
        jTFAnalogValue2.setBounds(167, 74, 73, 23);
        panel_2.add(jTFAnalogValue2);
        
        jTFAnalogValue3 = new MyTextField();
        jTFAnalogValue3.setColumns(10);
        jTFAnalogValue3.setBounds(168, 108, 73, 23);
        panel_2.add(jTFAnalogValue3);
        
        jTFAnalogValue4 = new MyTextField();
        jTFAnalogValue4.setColumns(10);
        jTFAnalogValue4.setBounds(168, 142, 73, 23);
        panel_2.add(jTFAnalogValue4);
        
        JLabel lblWert_1 = new JLabel("Wert");
        lblWert_1.setBounds(167, 19, 46, 14);
        panel_2.add(lblWert_1);
        
        lblNewLabel = new JLabel("Status");
        lblNewLabel.setBounds(304, 19, 46, 14);
        panel_2.add(lblNewLabel);
        // The getters create the status fields on their first call here, so initList later
        // receives these same instances.
        panel_2.add(getJTFStatus1());
        panel_2.add(getJTFStatus2());
        panel_2.add(getJTFStatus3());
        panel_2.add(getJTFStatus4());

        // Mirrors the analog rows shifted 8 pixels down (45, 81, 115, 149) and has no unit or
        // status column.
        panel_3 = new JPanel();
        panel_3.setBorder(new TitledBorder(null, "Statuseing\u00E4nge", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        panel_3.setLayout(null);
        panel_3.setBounds(10, 200, 316, 183);
        panel_1.add(panel_3);
        label = new JLabel();
        label.setText("4.");
        label.setBounds(11, 149, 19, 23);
        panel_3.add(label);
        jTFStatusName4 = new MyTextField();
        jTFStatusName4.setBounds(32, 149, 126, 23);
        panel_3.add(jTFStatusName4);
        label_1 = new JLabel();
        label_1.setText("3.");
        label_1.setBounds(11, 115, 19, 23);
        panel_3.add(label_1);
        jTFStatusName3 = new MyTextField();
        jTFStatusName3.setBounds(32, 115, 126, 23);
        panel_3.add(jTFStatusName3);
        label_2 = new JLabel();
        label_2.setText("2.");
        label_2.setBounds(10, 81, 19, 23);
        panel_3.add(label_2);
        jTFStatusName2 = new MyTextField();
        jTFStatusName2.setBounds(31, 81, 126, 23);
        panel_3.add(jTFStatusName2);
        label_3 = new JLabel();
        label_3.setText("1.");
        label_3.setBounds(10, 45, 19, 23);
        panel_3.add(label_3);
        jTFStatusName1 = new MyTextField();
        jTFStatusName1.setBounds(31, 45, 126, 23);
        panel_3.add(jTFStatusName1);
        label_4 = new JLabel();
        label_4.setText("Name");
        label_4.setBounds(31, 26, 66, 16);
        panel_3.add(label_4);
        
        jTFStatusValue1 = new MyTextField();
        jTFStatusValue1.setColumns(10);
        jTFStatusValue1.setBounds(167, 46, 73, 23);
        panel_3.add(jTFStatusValue1);
        
        jTFStatusValue2 = new MyTextField();
        jTFStatusValue2.setColumns(10);
        jTFStatusValue2.setBounds(167, 82, 73, 23);
        panel_3.add(jTFStatusValue2);
        
        jTFStatusValue3 = new MyTextField();
        jTFStatusValue3.setColumns(10);
        jTFStatusValue3.setBounds(168, 116, 73, 23);
        panel_3.add(jTFStatusValue3);
        
        jTFStatusValue4 = new MyTextField();
        jTFStatusValue4.setColumns(10);
        jTFStatusValue4.setBounds(168, 150, 73, 23);
        panel_3.add(jTFStatusValue4);
        
        JLabel lblWert = new JLabel("Wert");
        lblWert.setBounds(167, 27, 46, 14);
        panel_3.add(lblWert);

        // Uses the same row and column positions as the status group, placed to the right of the
        // analog group at x 502.
        panel_4 = new JPanel();
        panel_4.setBorder(new TitledBorder(null, "Impulseing\u00E4nge", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        panel_4.setLayout(null);
        panel_4.setBounds(502, 11, 268, 183);
        panel_1.add(panel_4);
        label_5 = new JLabel();
        label_5.setText("4.");
        label_5.setBounds(11, 149, 19, 23);
        panel_4.add(label_5);
        jTFImpulsName4 = new MyTextField();
        jTFImpulsName4.setBounds(32, 149, 126, 23);
        panel_4.add(jTFImpulsName4);
        label_6 = new JLabel();
        label_6.setText("3.");
        label_6.setBounds(11, 115, 19, 23);
        panel_4.add(label_6);
        jTFImpulsName3 = new MyTextField();
        jTFImpulsName3.setBounds(32, 115, 126, 23);
        panel_4.add(jTFImpulsName3);
        label_7 = new JLabel();
        label_7.setText("2.");
        label_7.setBounds(10, 81, 19, 23);
        panel_4.add(label_7);
        jTFImpulsName2 = new MyTextField();
        jTFImpulsName2.setBounds(31, 81, 126, 23);
        panel_4.add(jTFImpulsName2);
        label_8 = new JLabel();
        label_8.setText("1.");
        label_8.setBounds(10, 45, 19, 23);
        panel_4.add(label_8);
        jTFImpulsName1 = new MyTextField();
        jTFImpulsName1.setBounds(31, 45, 126, 23);
        panel_4.add(jTFImpulsName1);
        label_9 = new JLabel();
        label_9.setText("Name");
        label_9.setBounds(31, 26, 66, 16);
        panel_4.add(label_9);
        
        jTFImpulsValue1 = new MyTextField();
        jTFImpulsValue1.setColumns(10);
        jTFImpulsValue1.setBounds(167, 46, 73, 23);
        panel_4.add(jTFImpulsValue1);
        
        jTFImpulsValue2 = new MyTextField();
        jTFImpulsValue2.setColumns(10);
        jTFImpulsValue2.setBounds(167, 82, 73, 23);
        panel_4.add(jTFImpulsValue2);
        
        jTFImpulsValue3 = new MyTextField();
        jTFImpulsValue3.setColumns(10);
        jTFImpulsValue3.setBounds(168, 116, 73, 23);
        panel_4.add(jTFImpulsValue3);
        
        jTFImpulsValue4 = new MyTextField();
        jTFImpulsValue4.setColumns(10);
        jTFImpulsValue4.setBounds(168, 150, 73, 23);
        panel_4.add(jTFImpulsValue4);

        label_10 = new JLabel("Wert");
        label_10.setBounds(167, 27, 46, 14);
        panel_4.add(label_10);
        
        lblAlle = new JLabel("Alle");
        lblAlle.setBounds(342, 332, 29, 14);
        panel_1.add(lblAlle);
        
        // Built with bounds 0 and 10000; its integer is read as seconds and multiplied by 1000 in
        // callChart and startReading, so the largest value gives 10,000,000 ms.
        jTFPeriod = new RTIntField(0,10000);
        jTFPeriod.setBounds(381, 329, 38, 20);
        panel_1.add(jTFPeriod);
        
        JLabel lblSec = new JLabel("Sec. lesen");
        lblSec.setBounds(424, 332, 84, 14);
        panel_1.add(lblSec);
        // startReading uses the toggle's selected state, not a separate flag, to decide whether to
        // launch a new periodic reader.
        startToggleButton = new JToggleButton("Start");

        startToggleButton.addActionListener(new StartToggleButtonActionListener());
        startToggleButton.setBounds(518, 328, 121, 23);
        panel_1.add(startToggleButton);
        
        JButton chartButton = new JButton("Chart");
        chartButton.addActionListener(new ChartButtonActionListener());
        chartButton.setBounds(391, 209, 124, 23);
        panel_1.add(chartButton);
    }

    @Override
	public void setInActive() {
        // Only the read and write buttons are disabled; chart and start stay usable while a batch
        // runs.
        lesenButton.setEnabled(false);
        alleSchreibenButton.setEnabled(false);
    }

    @Override
	public void setActive() {
        // Called from isReady, writeError and every dataChanged, which is how a finished or failed
        // batch unlocks the buttons again.
        lesenButton.setEnabled(true);
        alleSchreibenButton.setEnabled(true);
    }
    /**
     * holt die aktuellen Werte von allen Eingaengen
     *
     */

    public void readData() {
        // Resets the device's reading state before disabling the buttons; readValues skips this
        // reset.
        device.reloadChannel();
        setInActive();

        ArrayList<BasicReader> list = new ArrayList<>();

        //Analogeingaenge einlesen
        if(isFirst) {
            AD44AnalogInputReader ad44AnalogInputReader = new AD44AnalogInputReader(device);
            list.add(ad44AnalogInputReader);
            
            AD44ImpulsInputNameReader ad44ImpulsInputNameReader = new AD44ImpulsInputNameReader(device);
            list.add(ad44ImpulsInputNameReader);
            
            AD44StatusInputNameReader ad44StatusInputNameReader = new AD44StatusInputNameReader(device);
            list.add(ad44StatusInputNameReader);
        }

        //aktuelle Analogwerte einlesen
        AD44AnalogCurrentValueReader ad44CurrentValueReader = new AD44AnalogCurrentValueReader(device);
        list.add(ad44CurrentValueReader);

        //aktuelle Impulswerte einlesen
        AD44ImpulsInputValueReader ad44ImpulsInputValueReader = new AD44ImpulsInputValueReader(device);
        list.add(ad44ImpulsInputValueReader);
        
        //aktuelle Statuswerte einlesen
        AD44StatusValueReader ad44StatusValueReader = new AD44StatusValueReader(device);
        list.add(ad44StatusValueReader);

        AD44AnalogStateReader ad44AnalogStateReader = new AD44AnalogStateReader(device);
        list.add(ad44AnalogStateReader);
        
        // Cleared outside the if, so after the first call it is false on either path.
        isFirst=false;
        // Hands the ordered batch to BasicReader with this panel as all three listener arguments;
        // results come back through this panel's listener methods.
        BasicReader.startReader(this,this,this,list);
    }

    /**
     * Shared first-call flag for readData and readValues.
     */
    boolean isFirst=true;
    
    /**
     * holt die aktuellen Werte von allen Eingaengen
     *
     */

    public void readValues() {
        // Queues the same batch as readData without the reloadChannel call, with the status value
        // reader ahead of the impulse value reader.
        setInActive();

        ArrayList<BasicReader> list = new ArrayList<>();

        //Analogeingaenge einlesen
        if(isFirst) {
        	AD44AnalogInputReader ad44AnalogInputReader = new AD44AnalogInputReader(device);
            list.add(ad44AnalogInputReader);
            
            AD44ImpulsInputNameReader ad44ImpulsInputNameReader = new AD44ImpulsInputNameReader(device);
            list.add(ad44ImpulsInputNameReader);
            
            AD44StatusInputNameReader ad44StatusInputNameReader = new AD44StatusInputNameReader(device);
            list.add(ad44StatusInputNameReader);
            // Cleared inside the branch here, which has the same effect as clearing it after the
            // branch in readData.
            isFirst=false;
        }

        //aktuelle Analogwerte einlesen
        AD44AnalogCurrentValueReader ad44CurrentValueReader = new AD44AnalogCurrentValueReader(device);
        list.add(ad44CurrentValueReader);

        //aktuelle Statuswerte einlesen
        AD44StatusValueReader ad44StatusValueReader = new AD44StatusValueReader(device);
        list.add(ad44StatusValueReader);

        //aktuelle Impulswerte einlesen
        AD44ImpulsInputValueReader ad44ImpulsInputValueReader = new AD44ImpulsInputValueReader(device);
        list.add(ad44ImpulsInputValueReader);

        //aktuellen Status der Analogeingaenge einlesen
        AD44AnalogStateReader ad44AnalogStateReader = new AD44AnalogStateReader(device);
        list.add(ad44AnalogStateReader);


        BasicReader.startReader(this,this,this,list);
    }
    
    @Override
	public void writeError(Object s,int where,String msg) {
        setActive();
        write(s,msg);
    }

    /**
     * Das Ergebniss wird in die Textbox geschrieben
     * @param   s
     * @param   text
     */
    @Override
	public void write(Object s,String text) {
        // Drops text whose source is an IPortReader, so only messages from other sources reach the
        // info panel; a failing write is printed and ignored.
        if(!(s instanceof IPortReader)) {
            try {
                infoPanel.write(text);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }    

    public void writeAll() {
        // save runs first so that the writers built below find the field text already in the
        // model; it also calls device.save and reloadChannel before anything is sent.
        save();
        setInActive();

        ArrayList<BasicReader> list = new ArrayList<>();


        //Namen und Einheiten der Analogeingaenge
        AD44AnalogInputNameWriter ad44AnalogInputWriter = new AD44AnalogInputNameWriter(device);
        list.add(ad44AnalogInputWriter);

        AD44AnalogInputUnitWriter ad44AnalogInputUnitWriter = new AD44AnalogInputUnitWriter(device);
        list.add(ad44AnalogInputUnitWriter);

        BasicReader.startReader(this,this,this,list);
    }

    
    @Override
	public void isReady(Object x) {
        // When a periodic reader exists, it is told the batch finished before the buttons unlock;
        // the field keeps the last reader even after startReading stopped it.
        if(reader!=null)
            reader.ready();
        setActive();
    }


    /**
     * The button handlers below only forward to public methods, so the same actions can be
     * triggered without a click.
     */
    private class ChartButtonActionListener implements ActionListener {
        @Override
		public void actionPerformed(ActionEvent e) {
            callChart();
        }
    }

    private class StartToggleButtonActionListener implements ActionListener {
        @Override
		public void actionPerformed(ActionEvent e) {
            startReading();
        }
    }
    
    public void callChart() {
        // Converts seconds from the field to milliseconds with long arithmetic, so 10 becomes
        // 10000; the chart frame opens 100 pixels right of and 50 below the main frame, at 800 by
        // 600.
        long period=jTFPeriod.getInt()*1000L;

        AD44ChartFrame f=new AD44ChartFrame(frame,device,period);
        f.setBounds(frame.getX() + 100, frame.getY() + 50,800,600);
        f.setVisible(true);
    }

    long period=0;

    
    private JLabel lblAlle;
    
    Reader reader=null;
       
    /**
     * The period is stored in the field, so the value in force is the one read at the last toggle.
     */
    public void startReading() {
        //Periode aus dem Feld holen
        period=jTFPeriod.getInt()*1000L;

        //Thread abschiessen
        if(reader!=null) {
            // Stops the running reader first, then polls isAlive every 100 ms at most 100 times,
            // which bounds the wait at about 10 seconds; if the reader is still alive after that,
            // the code continues anyway.
            reader.stopIt();
            //warten 10sek

            int x=0;
            while(x++<100 && reader.isAlive()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        
        //neuen reader starten
        if(!startToggleButton.isSelected()) {
            // The toggle has already changed state when this runs, so deselected means Stopp was
            // pressed: the old reader is only stopped and the label returns to Start.
            startToggleButton.setText("Start");

        }
        else {
            startToggleButton.setText("Stopp");
            // Each start creates a fresh reader with this panel and the period in milliseconds; a
            // period of 0 from the field is passed through unchanged.
            reader=new Reader(this,period);
            reader.start();
        }
    }

    
    private class LesenButtonActionListener implements ActionListener {
        @Override
		public void actionPerformed(ActionEvent e) {
            readData();
        }
    }

    private class AlleSchreibenButtonActionListener implements ActionListener {
        @Override
		public void actionPerformed(ActionEvent e) {
            writeAll();
        }
    }

	private JPanel panel_3;
	private JPanel panel_4;
	
	protected JLabel lblNewLabel;
	
	private MyTextField jTFStatus1;
	private MyTextField jTFStatus2;
	private MyTextField jTFStatus3;
	private MyTextField jTFStatus4;
	
	/**
	 * Lazily created, so jbInit and initList share one instance whichever calls first; the bounds
	 * place it in the status column of the matching analog row.
	 */
	protected MyTextField getJTFStatus1() {
		if (jTFStatus1 == null) {
			jTFStatus1 = new MyTextField();
			jTFStatus1.setBounds(304, 37, 168, 23);
			jTFStatus1.setColumns(10);
		}
		return jTFStatus1;
	}
	protected MyTextField getJTFStatus2() {
		if (jTFStatus2 == null) {
			jTFStatus2 = new MyTextField();
			jTFStatus2.setColumns(10);
			jTFStatus2.setBounds(304, 73, 168, 23);
		}
		return jTFStatus2;
	}
	protected MyTextField getJTFStatus3() {
		if (jTFStatus3 == null) {
			jTFStatus3 = new MyTextField();
			jTFStatus3.setColumns(10);
			jTFStatus3.setBounds(304, 107, 168, 23);
		}
		return jTFStatus3;
	}
	protected MyTextField getJTFStatus4() {
		if (jTFStatus4 == null) {
			jTFStatus4 = new MyTextField();
			jTFStatus4.setColumns(10);
			jTFStatus4.setBounds(304, 141, 168, 23);
		}
		return jTFStatus4;
	}
}
