/*
 * Builds and drives a Swing form that configures four analog, four status and four impulse input
 * channels of an AD44Device, plus a lower limit, an upper limit and a delay for each analog
 * channel. jbInit places every component at fixed coordinates. initList then gathers the
 * components into parallel per-channel lists indexed 0 to 3, and init copies the device model into
 * them. save copies the fields back into the model; writeAll then hands a list of writers to
 * BasicReader.startReader, and readData does the same with a list of readers. The two buttons stay
 * disabled from the start of such a job until setActive runs from isReady, writeError or
 * dataChanged.
 */
package torronex.Gui.Device.AD44;

import torronex.Debug;
import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.AnalogInput;
import torronex.Device.AD44.ImpulsInput;
import torronex.Device.AD44.Reader.AD44AnalogInputReader;
import torronex.Device.AD44.Reader.AD44AnalogMinMaxReader;
import torronex.Device.AD44.Reader.AD44ImpulsInputNameReader;
import torronex.Device.AD44.Reader.AD44ImpulsInputUnitReader;
import torronex.Device.AD44.Reader.AD44ImpulsInputWeightReader;
import torronex.Device.AD44.Reader.AD44StatusInputNameReader;
import torronex.Device.AD44.Reader.AD44StatusNormalyOpenReader;
import torronex.Device.AD44.Reader.AD44SumMultiReader;
import torronex.Device.AD44.StatusInput;
import torronex.Device.AD44.Writer.AD44AnalogInputNameWriter;
import torronex.Device.AD44.Writer.AD44AnalogInputTypeWriter;
import torronex.Device.AD44.Writer.AD44AnalogInputUnitWriter;
import torronex.Device.AD44.Writer.AD44AnalogMinMaxWriter;
import torronex.Device.AD44.Writer.AD44ImpulsInputNameWriter;
import torronex.Device.AD44.Writer.AD44ImpulsInputUnitWriter;
import torronex.Device.AD44.Writer.AD44ImpulsInputWeightWriter;
import torronex.Device.AD44.Writer.AD44MinMaxWriter;
import torronex.Device.AD44.Writer.AD44StatusInputNameWriter;
import torronex.Device.AD44.Writer.AD44StatusInputNormalyOpenWriter;
import torronex.Device.AD44.Writer.AD44SumMultiWriter;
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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * The panel acts as its own data-change, error, write and ready listener, so job results and model
 * notifications all come back into this one instance.
 */
public class AD44InConfigPanel  extends DeviceSubPanel implements DataChangeListener,ErrorListener,WriteListener,ReadyListener{
	ArrayList<RTDoubleField> orgFromList=new ArrayList<RTDoubleField>();
	ArrayList<RTDoubleField> orgTillList=new ArrayList<RTDoubleField>();
	private JLabel wertebereichLabel;
	private JInfoPanel infoPanel;
	private JButton alleSchreibenButton;
	private JLabel nameLabel;
	private MyTextField jTFName4;
	private MyTextField jTFName3;
	private MyTextField jTFName2;
	private MyTextField jTFName1;
	/**
	 * Each per-channel list holds one component per channel in order 1 to 4, so index i refers to
	 * the same channel in every list; initList fills them, and init and save walk them in step.
	 */
	ArrayList<MyTextField> nameList = new ArrayList<MyTextField>();
	private RTDoubleField jTFTill1;
	private RTDoubleField jTFTill2;
	private RTDoubleField jTFTill3;
	private RTDoubleField jTFTill4;
	ArrayList<RTDoubleField> tillList = new ArrayList<RTDoubleField>();
	private RTDoubleField jTFFrom1;
	private RTDoubleField jTFFrom2;
	private RTDoubleField jTFFrom3;
	private RTDoubleField jTFFrom4;
	ArrayList<RTDoubleField> fromList = new ArrayList<RTDoubleField>();
	private MyTextField jTFUnit1;
	private MyTextField jTFUnit2;
	private MyTextField jTFUnit3;
	private MyTextField jTFUnit4;
	ArrayList<MyTextField> analogUnitList = new ArrayList<MyTextField>();
	private SelectAnalogType selectAnalogType1;
	private SelectAnalogType selectAnalogType2;
	private SelectAnalogType selectAnalogType3;
	private SelectAnalogType selectAnalogType4;
    ArrayList<SelectAnalogType> analogTypeList = new ArrayList<SelectAnalogType>();
	private JLabel atbefehl2_3;
	private JLabel atbefehl2_2;
	private JLabel atbefehl2_1;
	private JLabel typLabel;
	private JLabel offsetLabel;
	private JLabel faktorLabel;
	private JLabel einheitLabel;
	private JButton lesenButton;
	private JLabel atbefehl2;
	private MyTextField jTFStatusName1;
	private MyTextField jTFStatusName2;
	private MyTextField jTFStatusName3;
	private MyTextField jTFStatusName4;
    /**
     * Each NO/NC pair goes into its own ButtonGroup in initList, so at most one button of a pair
     * is selected; save treats anything other than a selected NO button as normally closed.
     */
    JRadioButton rbNO1=null,rbNO2=null,rbNO3=null,rbNO4=null;
    JRadioButton rbNC1=null,rbNC2=null,rbNC3=null,rbNC4=null;
    ButtonGroup statusNCNO1=new ButtonGroup(),statusNCNO2=new ButtonGroup(),statusNCNO3=new ButtonGroup(),statusNCNO4=new ButtonGroup();
    ArrayList<JRadioButton> statusListNO=new ArrayList<JRadioButton>();
    ArrayList<JRadioButton> statusListNC=new ArrayList<JRadioButton>();
    ArrayList<MyTextField> statusNameList=new ArrayList<MyTextField>();
	private JPanel panel_1;
	private JPanel panel;

	/**
	 * Loaded once when the class is initialised; ResourceBundle.getBundle throws
	 * MissingResourceException if the bundle cannot be found, which then fails class
	 * initialisation.
	 */
	static ResourceBundle res=ResourceBundle.getBundle(
								 "res.Gui.Device.AD44.Res");
	MainFrame frame=null;
	AD44Device device=null;
	/**
	 * Builds only the layout; device stays null and initList is not run, so the per-channel lists
	 * stay empty and init, save or readData cannot work on a panel made this way.
	 */
	public AD44InConfigPanel() {
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * Creates no components; initComponents must run before the panel is shown or any other method
     * is called, because every field reference is null until jbInit has run.
     */
    public AD44InConfigPanel(MainFrame frame,BasicMainPanel basicMainPanel,AD44Device device) {
    	super(frame, basicMainPanel,device);
     this.device=device;
	}
	/**
	 * firstInit stays true until initComponents has loaded the fields once, and selectChanged
	 * starts no notification thread while it is true; loading is true only around the combo
	 * selection in init.
	 */
	boolean firstInit=true;
	boolean loading=false;
	private JPanel panel_2;
	private MyTextField jTFImpulsName1;
	private MyTextField jTFImpulsUnit1;
	private MyTextField jTFImpulsName2;
	private MyTextField jTFImpulsUnit2;
	private MyTextField jTFImpulsName3;
	private MyTextField jTFImpulsUnit3;
	private MyTextField jTFImpulsName4;
	private MyTextField jTFImpulsUnit4;
	RTDoubleField rtImpulsFactor1=null;
	RTDoubleField rtImpulsFactor2=null;
	RTDoubleField rtImpulsFactor3=null;
	RTDoubleField rtImpulsFactor4=null;
	ArrayList<MyTextField> impulsNameList=new ArrayList<MyTextField>();
	ArrayList<RTDoubleField> impulsFactorList=new ArrayList<RTDoubleField>();
	ArrayList<MyTextField> impulsUnitList=new ArrayList<MyTextField>();
    /**
     * The order matters: jbInit creates the components, initList collects them, and init fills
     * them from the model. If any step throws, the exception is only printed and firstInit stays
     * true, but the change listener is still registered afterwards.
     */
    @Override
	public void initComponents() {
		try {
			jbInit();
			Debug.timing();
	        initList();
			init();
			firstInit=false;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
    	// Registering only after the first init means no device notification can reach init before
    	// the per-channel lists are filled.
    	device.addChangeListener(this);

	}
    /**
     * Must run after jbInit, because it adds the component references as they are at call time;
     * running it earlier would fill the lists with nulls. A second call would append another four
     * entries to each list and add a second focus listener to each unit field, while the loops
     * elsewhere only read indexes 0 to 3.
     */
    public void initList(){
		nameList.add(jTFName1);
		nameList.add(jTFName2);
		nameList.add(jTFName3);
		nameList.add(jTFName4);

		tillList.add(jTFTill1);
		tillList.add(jTFTill2);
		tillList.add(jTFTill3);
		tillList.add(jTFTill4);

		fromList.add(jTFFrom1);
		fromList.add(jTFFrom2);
		fromList.add(jTFFrom3);
		fromList.add(jTFFrom4);

		analogUnitList.add(jTFUnit1);
		analogUnitList.add(jTFUnit2);
		analogUnitList.add(jTFUnit3);
		analogUnitList.add(jTFUnit4);
		
		analogTypeList.add(selectAnalogType1);
		analogTypeList.add(selectAnalogType2);
		analogTypeList.add(selectAnalogType3);
		analogTypeList.add(selectAnalogType4);
		
		// i follows the unit field's position, so each focus listener reports its own channel
		// index, 0 to 3, to unitChanged.
		int i=0;
		for(MyTextField tf: analogUnitList) {
		  tf.addFocusListener(new JTFUnitFocusListener(i));
		  i++;
		}
		// Grouping makes NO and NC of one channel exclusive, so selecting one clears the other.
		statusNCNO1.add(rbNO1);
		statusNCNO1.add(rbNC1);
		statusNCNO2.add(rbNO2);
		statusNCNO2.add(rbNC2);
		statusNCNO3.add(rbNO3);
		statusNCNO3.add(rbNC3);
		statusNCNO4.add(rbNO4);
		statusNCNO4.add(rbNC4);
		statusListNO.add(rbNO1);
		statusListNO.add(rbNO2);
		statusListNO.add(rbNO3);
		statusListNO.add(rbNO4);
		statusListNC.add(rbNC1);
		statusListNC.add(rbNC2);
		statusListNC.add(rbNC3);
		statusListNC.add(rbNC4);
		
		statusNameList.add(jTFStatusName1);
		statusNameList.add(jTFStatusName2);
		statusNameList.add(jTFStatusName3);
		statusNameList.add(jTFStatusName4);

		impulsNameList.add(jTFImpulsName1);
		impulsNameList.add(jTFImpulsName2);
		impulsNameList.add(jTFImpulsName3);
		impulsNameList.add(jTFImpulsName4);
		impulsUnitList.add(jTFImpulsUnit1);
		impulsUnitList.add(jTFImpulsUnit2);
		impulsUnitList.add(jTFImpulsUnit3);
		impulsUnitList.add(jTFImpulsUnit4);
		impulsFactorList.add(rtImpulsFactor1);
		impulsFactorList.add(rtImpulsFactor2);
		impulsFactorList.add(rtImpulsFactor3);
		impulsFactorList.add(rtImpulsFactor4);
		
		// These fields already exist because jbInit created them through the lazy getters; this
		// code reads the fields directly and would add nulls if those getter calls were removed.
		minList.add(jTFLimValueMin1);
		minList.add(jTFLimValueMin2);
		minList.add(jTFLimValueMin3);
		minList.add(jTFLimValueMin4);
		maxList.add(jTFLimValueMax1);
		maxList.add(jTFLimValueMax2);
		maxList.add(jTFLimValueMax3);
		maxList.add(jTFLimValueMax4);
		delayList.add(jTFDelay1);
		delayList.add(jTFDelay2);
		delayList.add(jTFDelay3);
		delayList.add(jTFDelay4);
    }

	/**
	 * Returns a fixed title string.
	 */
	public String getPanelName() {
		return "Konfiguration Eingänge";
	}

	/**
	 * Copies the model into the fields for channels 0 to 3, so each array returned by the model
	 * getters needs at least four entries. It runs at startup and again from dataChanged, so it
	 * overwrites anything typed but not yet saved.
	 */
	public void init() {
		AnalogInput a=device.getAnalogInput();
		ImpulsInput impuls=device.getImpulsInput();
		StatusInput status=device.getStatusInput();
		device.getResistor();
		
		for(int i=0;i<4;i++){
			nameList.get(i).setText(a.getChannelName()[i]);
			fromList.get(i).setValue(a.getCalcStartValue(i),1);
			tillList.get(i).setValue(a.getCalcEndValue(i),1);
			analogUnitList.get(i).setText(a.getUnit()[i]);
			// While loading is set, selectChanged keeps the loaded range and unit.
			loading=true;
			// The finally block resets loading even if select throws; otherwise selectChanged
			// would ignore every later choice the user makes.
			try {
				analogTypeList.get(i).select(a.getType()[i]);
			} finally {
				loading=false;
			}
			
			impulsNameList.get(i).setText(impuls.getImpulsName()[i]);
			impulsUnitList.get(i).setText(impuls.getUnit()[i]);
			impulsFactorList.get(i).setValue(impuls.getWeight()[i]);
			
			statusNameList.get(i).setText(status.getStatusName()[i]);
			// Only one button is set here; the ButtonGroup clears the other button of the pair.
			if(status.getNormalyOpen()[i]){
				statusListNO.get(i).setSelected(true);
			}else{
				statusListNC.get(i).setSelected(true);
			}
		}
		for(int i=0;i<4;i++){
			// A limit is shown only if it lies strictly inside MIN and MAX; otherwise the field is
			// cleared. For example, a stored minimum equal to MIN shows an empty field, and save
			// turns that empty field back into MIN, so an unset limit survives a load followed by
			// a save.
			if(a.getLimesMin()[i]>MIN)
			  minList.get(i).setValue(a.getLimesMin()[i],1);
			else
			  minList.get(i).setText("");  
			if(a.getLimesMax()[i]<MAX)
				  maxList.get(i).setValue(a.getLimesMax()[i],1);
				else
				  maxList.get(i).setText("");
				  
			// The delay is shown as it is stored, with no blank case, unlike the two limits.
			delayList.get(i).setValue(a.getDelaySec()[i]);
		}
		// validate lays out the container again after the field contents have changed.
		validate();
	}
	String unit="°C";
	/**
	 * Builds the text by string concatenation, so 21.5 becomes "21.5"; the unit field above is not
	 * added.
	 */
	public String getTemp(double d) {
		return ""+d;
	}
	private Exception saveError=null;
	/**
	 * Writes all field values into the device model, calls device.save(), and then reloads the
	 * channel. Any exception is printed and kept in saveError, so callers such as writeAll() can
	 * tell that saving failed part way.
	 */
	public void save() {
		// Cleared first, so writeAll does not report a failure left over from an earlier save.
		saveError=null;
		try {
		AnalogInput a=device.getAnalogInput();
		ImpulsInput impuls=device.getImpulsInput();
		StatusInput status=device.getStatusInput();
		device.getResistor();
		device.getRelaisInput();
		for(int i=0;i<4;i++){
			a.setChannelName(i,nameList.get(i).getText());
			a.setUnit(i,analogUnitList.get(i).getText());
			a.setType(i,analogTypeList.get(i).getSelected().intValue());
			// Scaling is recomputed only for types above 0; for type 0 the earlier multiplier and
			// summand stay in the model. The scaling maps the channel's raw range, from
			// getStartValue to getEndValue, onto the displayed range from the From field to the
			// Till field.
			if(a.getType()[i]>0) {
			   double from=fromList.get(i).getDouble();
			   double till=tillList.get(i).getDouble();
			   // Example: with a raw start of 4, a raw end of 20, From 0 and Till 100, multi =
			   // 100/16 = 6.25, which is stored as 0.00625. summand = 100 - 6.25*20 = -25, so raw
			   // 4 gives 6.25*4 - 25 = 0 and raw 20 gives 100. The summand uses the unscaled
			   // multi.
			   double multi=(till-from)/(a.getEndValue(i)-a.getStartValue(i));
			   a.setMultiplikator(i,multi/1000);
			   double summand=till-multi*a.getEndValue(i);
			   a.setSummand(i,summand);
			}
			// Impulse speichern: 
			impuls.setImpulsName(i,impulsNameList.get(i).getText());
			impuls.setUnit(i,impulsUnitList.get(i).getText());
			impuls.setWeight(i,impulsFactorList.get(i).getDouble());
			// Stateuseingblock speichern
			status.setStatusName(i,statusNameList.get(i).getText());
			// If neither button of the pair is selected, the channel is saved as normally closed.
			if(statusListNO.get(i).isSelected()){
				status.setNormalyOpen(i,true);
			}else{
				status.setNormalyOpen(i,false);
			}
		}
		for(int i=0;i<4;i++){
			// getDouble is called only on non-empty text; an empty limit field stores MIN or MAX
			// instead, which matches how init shows such values.
			if(minList.get(i).getText().length()>0){
	       a.setLimesMin(i,minList.get(i).getDouble());
			}else{
			  a.setLimesMin(i,MIN);	
			}
			if(maxList.get(i).getText().length()>0){
		       a.setLimesMax(i,maxList.get(i).getDouble());
			}else{
			  a.setLimesMax(i,MAX);	
			}
				
			// The delay is read as an integer from the RTIntField; any conversion exception jumps
			// to the catch block, so device.save is not reached.
			a.setDelaySec(i,delayList.get(i).getInt());
		}
		// device.save and reloadChannel run only if every field has been converted without an
		// exception.
		device.save();
		device.reloadChannel();
		}catch(Exception ex) {
			saveError=ex;
			ex.printStackTrace();
		}
	}

	/**
	 * Call this when the panel is discarded, so the device stops calling dataChanged on it; the
	 * null check covers panels made with the no-argument constructor.
	 */
	public void removeListener() {
		if(device!=null)
		  device.removeChangeListener(this);
			
	}

	/**
	 * Runs on whatever thread notifies. synchronized keeps two notifications from running init at
	 * once on this panel. Type 9999 shows the source as an error. The three listed types reload
	 * every field through init. Every call ends in setActive, so any notification re-enables the
	 * buttons, even while a job is still running.
	 */
	public synchronized void dataChanged(Object source,int type) {
		if(type==9999) {
			write(source,"\r\nERROR:"+source);
		}
		else if(type==AD44Device.CHANGE_ANALOG_VALUE || type==100 || 
				type==AD44Device.CHANGE_STATUS_NAME) {
			init();
		}
		setActive();
	}

	/**
	 * Every container except the outer one and the info area uses a null layout, so each component
	 * is placed with setBounds. Analog channel rows sit at y 46, 73, 102 and 131; the limit and
	 * delay getters use 74 for row 2. Moving a column means changing the x value in each of the
	 * four rows.
	 */
	private void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(791, 529));
		this.setLayout(new BorderLayout());
		this.setMinimumSize(new Dimension(0, 0));
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension(0, 80));
		// The bottom area holds the info panel, where write shows messages.
		this.add(panel, BorderLayout.SOUTH);
		
		infoPanel=JInfoPanel.create();
		panel.add(infoPanel, BorderLayout.CENTER);
		
		panel_1 = new JPanel();
		panel_1.setLayout(null);
		add(panel_1, BorderLayout.CENTER);
		
		lesenButton = new JButton();
		lesenButton.addActionListener(new LesenButtonActionListener());
		lesenButton.setText("Lesen");
		lesenButton.setBounds(521, 365, 124, 23);
		panel_1.add(lesenButton);
		
		alleSchreibenButton = new JButton();
		alleSchreibenButton.addActionListener(new AlleSchreibenButtonActionListener());
		alleSchreibenButton.setText("Schreiben");
		alleSchreibenButton.setBounds(521, 399, 124, 23);
		panel_1.add(alleSchreibenButton);
		
		panel_2 = new JPanel();
		panel_2.setBorder(new TitledBorder(null, "Analoge Eingänge", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel_2.setBounds(10, 180, 781, 169);
		panel_1.add(panel_2);
		panel_2.setLayout(null);
		
		atbefehl2 = new JLabel();
		atbefehl2.setBounds(10, 46, 19, 23);
		panel_2.add(atbefehl2);
		atbefehl2.setText("1.");
		
		jTFName1 = new MyTextField();
		jTFName1.setBounds(35, 46, 113, 23);
		panel_2.add(jTFName1);
		
		selectAnalogType1 = new SelectAnalogType();
		selectAnalogType1.setBounds(154, 46, 124, 23);
		panel_2.add(selectAnalogType1);
		
		jTFUnit1 = new MyTextField();
		jTFUnit1.setBounds(282, 46, 44, 23);
		panel_2.add(jTFUnit1);
		
		jTFFrom1 = new RTDoubleField();
		jTFFrom1.setBounds(344, 46, 55, 23);
		panel_2.add(jTFFrom1);
		
		jTFTill1 = new RTDoubleField();
		jTFTill1.setBounds(405, 46, 55, 23);
		panel_2.add(jTFTill1);
		
		atbefehl2_1 = new JLabel();
		atbefehl2_1.setBounds(10, 73, 19, 23);
		panel_2.add(atbefehl2_1);
		atbefehl2_1.setText("2.");
		
		jTFName2 = new MyTextField();
		jTFName2.setBounds(35, 73, 113, 23);
		panel_2.add(jTFName2);
		
		selectAnalogType2 = new SelectAnalogType();
		selectAnalogType2.setBounds(154, 73, 124, 23);
		panel_2.add(selectAnalogType2);
		
		jTFUnit2 = new MyTextField();
		jTFUnit2.setBounds(282, 73, 44, 23);
		panel_2.add(jTFUnit2);
		
		jTFFrom2 = new RTDoubleField();
		jTFFrom2.setBounds(344, 73, 55, 23);
		panel_2.add(jTFFrom2);
		
		jTFTill2 = new RTDoubleField();
		jTFTill2.setBounds(405, 73, 55, 23);
		panel_2.add(jTFTill2);
		
		atbefehl2_2 = new JLabel();
		atbefehl2_2.setBounds(10, 102, 19, 23);
		panel_2.add(atbefehl2_2);
		atbefehl2_2.setText("3.");
		
		jTFName3 = new MyTextField();
		jTFName3.setBounds(35, 102, 113, 23);
		panel_2.add(jTFName3);
		
		selectAnalogType3 = new SelectAnalogType();
		selectAnalogType3.setBounds(154, 102, 124, 23);
		panel_2.add(selectAnalogType3);
		
		jTFUnit3 = new MyTextField();
		jTFUnit3.setBounds(282, 102, 44, 23);
		panel_2.add(jTFUnit3);
		
		jTFFrom3 = new RTDoubleField();
		jTFFrom3.setBounds(344, 102, 55, 23);
		panel_2.add(jTFFrom3);
		
		jTFTill3 = new RTDoubleField();
		jTFTill3.setBounds(405, 102, 55, 23);
		panel_2.add(jTFTill3);
		
		atbefehl2_3 = new JLabel();
		atbefehl2_3.setBounds(10, 131, 19, 23);
		panel_2.add(atbefehl2_3);
		atbefehl2_3.setText("4.");
		
		jTFName4 = new MyTextField();
		jTFName4.setBounds(35, 131, 113, 23);
		panel_2.add(jTFName4);
		
		selectAnalogType4 = new SelectAnalogType();
		selectAnalogType4.setBounds(154, 131, 124, 23);
		panel_2.add(selectAnalogType4);
		
		jTFUnit4 = new MyTextField();
		jTFUnit4.setBounds(282, 131, 44, 23);
		panel_2.add(jTFUnit4);
		
		jTFFrom4 = new RTDoubleField();
		jTFFrom4.setBounds(344, 131, 55, 23);
		panel_2.add(jTFFrom4);
		
		jTFTill4 = new RTDoubleField();
		jTFTill4.setBounds(405, 131, 55, 23);
		panel_2.add(jTFTill4);
		
		nameLabel = new JLabel();
		nameLabel.setBounds(35, 28, 66, 16);
		panel_2.add(nameLabel);
		nameLabel.setText("Name");
		
		typLabel = new JLabel();
		typLabel.setBounds(154, 27, 84, 16);
		panel_2.add(typLabel);
		typLabel.setText("Sensortyp");
		
		einheitLabel = new JLabel();
		einheitLabel.setBounds(281, 26, 44, 16);
		panel_2.add(einheitLabel);
		einheitLabel.setText("Einheit");
		
		faktorLabel = new JLabel();
		faktorLabel.setBounds(344, 27, 55, 16);
		panel_2.add(faktorLabel);
		faktorLabel.setText("Von");
		
		offsetLabel = new JLabel();
		offsetLabel.setBounds(411, 27, 44, 16);
		panel_2.add(offsetLabel);
		offsetLabel.setText("Bis");
		
		wertebereichLabel = new JLabel();
		wertebereichLabel.setBounds(344, 11, 98, 20);
		panel_2.add(wertebereichLabel);
		wertebereichLabel.setText("Angezeigt");
		// These getters create the limit and delay fields on their first call; initList reads the
		// fields directly, so these calls must run before it.
		panel_2.add(getJTFLimValueMin1());
		panel_2.add(getJTFLimValueMin2());
		panel_2.add(getJTFLimValueMin3());
		panel_2.add(getJTFLimValueMin4());
		panel_2.add(getJTFLimValueMax1());
		panel_2.add(getJTFLimValueMax2());
		panel_2.add(getJTFLimValueMax3());
		panel_2.add(getJTFLimValueMax4());
		panel_2.add(getLabel_10());
		panel_2.add(getJTFDelay1());
		panel_2.add(getJTFDelay2());
		panel_2.add(getJTFDelay3());
		panel_2.add(getJTFDelay4());
		panel_2.add(getLblUnterschreitung());
		panel_2.add(getLblberschreitung());
		
		JPanel panel_3 = new JPanel();
		panel_3.setBorder(new TitledBorder(null, "Statuseingänge", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel_3.setBounds(10, 11, 341, 158);
		panel_1.add(panel_3);
		panel_3.setLayout(null);
		
		JLabel label = new JLabel("1.");
		label.setBounds(10, 25, 22, 14);
		panel_3.add(label);
		
		jTFStatusName1 = new MyTextField();
		jTFStatusName1.setBounds(35, 22, 113, 23);
		panel_3.add(jTFStatusName1);
		jTFStatusName1.setColumns(10);
		
		rbNO1 = new JRadioButton("NO");
		rbNO1.setBounds(185, 21, 68, 23);
		panel_3.add(rbNO1);
		
		rbNC1 = new JRadioButton("NC");
		rbNC1.setBounds(272, 21, 63, 23);
		panel_3.add(rbNC1);
		
		JLabel label_1 = new JLabel("2.");
		label_1.setBounds(10, 54, 22, 14);
		panel_3.add(label_1);
		
		jTFStatusName2 = new MyTextField();
		jTFStatusName2.setColumns(10);
		jTFStatusName2.setBounds(35, 51, 113, 23);
		panel_3.add(jTFStatusName2);
		
		rbNO2 = new JRadioButton("NO");
		rbNO2.setBounds(185, 50, 68, 23);
		panel_3.add(rbNO2);
		
		rbNC2 = new JRadioButton("NC");
		rbNC2.setBounds(272, 50, 63, 23);
		panel_3.add(rbNC2);
		
		JLabel label_2 = new JLabel("3.");
		label_2.setBounds(10, 83, 22, 14);
		panel_3.add(label_2);
		
		jTFStatusName3 = new MyTextField();
		jTFStatusName3.setColumns(10);
		jTFStatusName3.setBounds(35, 80, 113, 23);
		panel_3.add(jTFStatusName3);
		
		rbNO3 = new JRadioButton("NO");
		rbNO3.setBounds(185, 79, 68, 23);
		panel_3.add(rbNO3);
		
		rbNC3 = new JRadioButton("NC");
		rbNC3.setBounds(272, 79, 63, 23);
		panel_3.add(rbNC3);
		
		JLabel label_3 = new JLabel("4.");
		label_3.setBounds(10, 112, 22, 14);
		panel_3.add(label_3);
		
		jTFStatusName4 = new MyTextField();
		jTFStatusName4.setColumns(10);
		jTFStatusName4.setBounds(35, 109, 113, 23);
		panel_3.add(jTFStatusName4);
		
		rbNO4 = new JRadioButton("NO");
		rbNO4.setBounds(185, 108, 68, 23);
		panel_3.add(rbNO4);
		
		rbNC4 = new JRadioButton("NC");
		rbNC4.setBounds(272, 108, 63, 23);
		panel_3.add(rbNC4);
		
		JPanel panel_5 = new JPanel();
		panel_5.setBorder(new TitledBorder(null, "Impulseingänge", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel_5.setBounds(361, 11, 430, 158);
		panel_1.add(panel_5);
		panel_5.setLayout(null);
		
		JLabel label_4 = new JLabel("1.");
		label_4.setBounds(10, 40, 19, 14);
		panel_5.add(label_4);
		
		jTFImpulsName1 = new MyTextField();
		jTFImpulsName1.setBounds(49, 36, 113, 23);
		panel_5.add(jTFImpulsName1);
		jTFImpulsName1.setColumns(10);
		
		rtImpulsFactor1 = new RTDoubleField();
		rtImpulsFactor1.setBounds(175, 36, 86, 23);
		panel_5.add(rtImpulsFactor1);
		
		jTFImpulsUnit1 = new MyTextField();
		jTFImpulsUnit1.setBounds(271, 36, 51, 23);
		panel_5.add(jTFImpulsUnit1);
		jTFImpulsUnit1.setColumns(10);
		
		JLabel lblName_1 = new JLabel("Name");
		lblName_1.setBounds(49, 15, 46, 14);
		panel_5.add(lblName_1);
		
		JLabel lblImpulswertigkeit = new JLabel("Impulswertigkeit");
		lblImpulswertigkeit.setBounds(175, 15, 95, 14);
		panel_5.add(lblImpulswertigkeit);
		
		JLabel lblEinheit = new JLabel("Einheit");
		lblEinheit.setBounds(271, 15, 46, 14);
		panel_5.add(lblEinheit);
		
		JLabel label_5 = new JLabel("2.");
		label_5.setBounds(10, 70, 19, 14);
		panel_5.add(label_5);
		
		jTFImpulsName2 = new MyTextField();
		jTFImpulsName2.setColumns(10);
		jTFImpulsName2.setBounds(49, 66, 113, 23);
		panel_5.add(jTFImpulsName2);
		
		rtImpulsFactor2 = new RTDoubleField();
		rtImpulsFactor2.setBounds(175, 66, 86, 23);
		panel_5.add(rtImpulsFactor2);
		
		jTFImpulsUnit2 = new MyTextField();
		jTFImpulsUnit2.setColumns(10);
		jTFImpulsUnit2.setBounds(271, 66, 51, 23);
		panel_5.add(jTFImpulsUnit2);
		
		JLabel label_6 = new JLabel("3.");
		label_6.setBounds(10, 99, 19, 14);
		panel_5.add(label_6);
		
		jTFImpulsName3 = new MyTextField();
		jTFImpulsName3.setColumns(10);
		jTFImpulsName3.setBounds(49, 95, 113, 23);
		panel_5.add(jTFImpulsName3);
		
		rtImpulsFactor3 = new RTDoubleField();
		rtImpulsFactor3.setBounds(175, 95, 86, 23);
		panel_5.add(rtImpulsFactor3);
		
		jTFImpulsUnit3 = new MyTextField();
		jTFImpulsUnit3.setColumns(10);
		jTFImpulsUnit3.setBounds(271, 95, 51, 23);
		panel_5.add(jTFImpulsUnit3);
		
		JLabel label_7 = new JLabel("4.");
		label_7.setBounds(10, 128, 19, 14);
		panel_5.add(label_7);
		
		jTFImpulsName4 = new MyTextField();
		jTFImpulsName4.setColumns(10);
		jTFImpulsName4.setBounds(49, 124, 113, 23);
		panel_5.add(jTFImpulsName4);
		
		rtImpulsFactor4 = new RTDoubleField();
		rtImpulsFactor4.setBounds(175, 124, 86, 23);
		panel_5.add(rtImpulsFactor4);
		
		jTFImpulsUnit4 = new MyTextField();
		jTFImpulsUnit4.setColumns(10);
		jTFImpulsUnit4.setBounds(271, 124, 51, 23);
		panel_5.add(jTFImpulsUnit4);
		// The item listeners are added after all four combos exist. Each listener is built with
		// its own channel index, 0 to 3, whatever order it is registered in.
		selectAnalogType4.addItemListener(new SelectAnalogTypeItemListener(3));
		selectAnalogType3.addItemListener(new SelectAnalogTypeItemListener(2));
		selectAnalogType2.addItemListener(new SelectAnalogTypeItemListener(1));
		selectAnalogType1.addItemListener(new SelectAnalogTypeItemListener(0));

	}

	/**
	 * Disabling both buttons stops a second read or write job from being started from the panel
	 * while one is running.
	 */
	public void setInActive() {
		lesenButton.setEnabled(false);
		alleSchreibenButton.setEnabled(false);
	}
	public void setActive() {
		lesenButton.setEnabled(true);
		alleSchreibenButton.setEnabled(true);
	}

	private class LesenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			readData();
		}
	}
	/**
	 * reloadChannel runs first, then the buttons are disabled and the readers are queued in this
	 * order and handed to BasicReader.startReader, with this panel passed for every listener
	 * argument. The method returns without waiting, and the buttons stay disabled until setActive
	 * runs from isReady, writeError or dataChanged.
	 */
	public void readData() {
		device.reloadChannel();
		setInActive();
		ArrayList<BasicReader> list=new ArrayList<BasicReader>();
		AD44SumMultiReader AD44SumMultiReader1=new AD44SumMultiReader(device);
		list.add(AD44SumMultiReader1);
		AD44AnalogInputReader ad44AnalogInputReader=new AD44AnalogInputReader(device);
		list.add(ad44AnalogInputReader);
		AD44AnalogMinMaxReader ad44AnalogMinMaxReader=new AD44AnalogMinMaxReader(device);
		list.add(ad44AnalogMinMaxReader);
		AD44ImpulsInputNameReader ad44ImpulsInputNameReader=new AD44ImpulsInputNameReader(device);
		list.add(ad44ImpulsInputNameReader);
		AD44ImpulsInputUnitReader ad44ImpulsInputUnitReader=new AD44ImpulsInputUnitReader(device);
		list.add(ad44ImpulsInputUnitReader);
		AD44ImpulsInputWeightReader ad44ImpulsInputWeightReader=new AD44ImpulsInputWeightReader(device);
		list.add(ad44ImpulsInputWeightReader);
		AD44StatusNormalyOpenReader ad44StatusNormalyOpenReader=new AD44StatusNormalyOpenReader(device);
		list.add(ad44StatusNormalyOpenReader);
		AD44StatusInputNameReader ad44StatusInputNameReader=new AD44StatusInputNameReader(device);
		list.add(ad44StatusInputNameReader);
		BasicReader.startReader(this,this,this,list);
	}
	/**
	 * The buttons are re-enabled before the text is shown; errorLevel is not used.
	 */
	public void writeError(Object source, int errorLevel, String text) {
	   setActive();
	   write(source,text);
	}
	/**
	 * Messages whose source is an IPortReader are dropped; all others go to the info panel, and a
	 * failure while showing them is only printed.
	 */
	public void write(Object source, String text) {
		if(!(source instanceof IPortReader)) {
			try {
			    infoPanel.write(text);		
			} catch(Exception ex) {ex.printStackTrace();}
		}
	}
	/**
	 * save() runs first so the writers send the values currently in the fields rather than stale
	 * model data. If saving failed, the error is shown and no writers run.
	 */
	public void writeAll() {
		save();
		if(saveError!=null) {
			write(this,"\r\nERROR:"+saveError);
			return;
		}
		// The buttons are disabled only after a successful save, so an early return on a save
		// error leaves them enabled.
		setInActive();
		ArrayList<BasicReader> list=new ArrayList<BasicReader>();
		// The writers are queued and started in this order; AD44MinMaxWriter is added last, after
		// AD44AnalogMinMaxWriter.
		AD44AnalogInputNameWriter ad44AnalogInputWriter=new AD44AnalogInputNameWriter(device);
		list.add(ad44AnalogInputWriter);
		AD44AnalogInputTypeWriter ad44AnalogInputTypeWriter=new AD44AnalogInputTypeWriter(device);
		list.add(ad44AnalogInputTypeWriter);
		AD44AnalogInputUnitWriter ad44AnalogInputUnitWriter=new AD44AnalogInputUnitWriter(device);
		list.add(ad44AnalogInputUnitWriter);
		AD44AnalogMinMaxWriter ad44AnalogMinMaxWriter=new AD44AnalogMinMaxWriter(device);
		list.add(ad44AnalogMinMaxWriter);
		AD44SumMultiWriter AD44SumMultiWriter1=new AD44SumMultiWriter(device);
		list.add(AD44SumMultiWriter1);
		AD44ImpulsInputNameWriter ad44ImpulsInputNameWriter=new AD44ImpulsInputNameWriter(device);
		list.add(ad44ImpulsInputNameWriter);
		AD44ImpulsInputUnitWriter ad44ImpulsInputUnitWriter=new AD44ImpulsInputUnitWriter(device);
		list.add(ad44ImpulsInputUnitWriter);
		AD44ImpulsInputWeightWriter ad44ImpulsInputWeightWriter=new AD44ImpulsInputWeightWriter(device);
		list.add(ad44ImpulsInputWeightWriter);
		AD44StatusInputNormalyOpenWriter ad44StatusNormalyOpenWriter=new AD44StatusInputNormalyOpenWriter(device);
		list.add(ad44StatusNormalyOpenWriter);
		AD44StatusInputNameWriter ad44StatusInputNameWriter=new AD44StatusInputNameWriter(device);
		list.add(ad44StatusInputNameWriter);
		AD44MinMaxWriter AD44MinMaxWriter1=new AD44MinMaxWriter(device);
		list.add(AD44MinMaxWriter1);
		BasicReader.startReader(this,this,this,list);
	}
	/**
	 * Re-enables the buttons when a job reports that it is finished; the source is not checked.
	 */
	public void isReady(Object source) {
		setActive();
	}


    private class AlleSchreibenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			writeAll();
		}
	}
    
    /**
     * Ignored while loading is set. Otherwise it copies the combo's unit into the unit field and
     * the model, then resets From and Till by the selected index: 1 gives 0 to 10, 2 gives 0 to
     * 20, 3 gives -55 to 150, 4 gives 4 to 20, and any other index gives 0 to 0. The new range
     * reaches the model's multiplier and summand only at the next save.
     */
    public void selectChanged(int index) {
		if(loading) {
			return;
		}
		String u=analogTypeList.get(index).getUnit();
		analogUnitList.get(index).setText(u);
		AnalogInput a=device.getAnalogInput();
		a.setUnit(index,u);
		switch(analogTypeList.get(index).getSelectedIndex()) {
		  case 1:{
			  setFromTill(index,0,10);
			  break;
		  }
		  case 2:{
			  setFromTill(index,0,20);
			  break;
		  }	
		  case 3:{
			  setFromTill(index,-55,150);
			  break;
		  }	
		  case 4:{
			  setFromTill(index,4,20);
			  break;
		  }	
		  default:{
			  setFromTill(index,0,0);
			  break;
		  }	
		}
		// The device is notified on a new thread for each change, not on the Swing event thread,
		// and only once initComponents has finished its first load.
		if(!firstInit) {
		  Thread t=new Thread() {
		  	public void run() {
		  		device.dataChanged(device,10001);
		  	}
		  };
		  t.start();
		}
	}
	/**
	 * Writes the range into the channel's From and Till fields only, using the one-argument
	 * setValue, unlike init.
	 */
	public void setFromTill(int index,double from,double till) {	
		fromList.get(index).setValue(from);
		tillList.get(index).setValue(till);	
    }		
	/**
	 * Runs when a unit field loses focus. It stores the field's text as the channel unit and
	 * notifies the device right away on the calling thread, sending the same code that
	 * selectChanged sends from its own thread.
	 */
	public void unitChanged(int index) {
		AnalogInput a=device.getAnalogInput();
		a.setUnit(index,analogUnitList.get(index).getText());
		device.dataChanged(device,10001);
	}
	/**
	 * Each instance stores its channel index, so one class serves all four unit fields.
	 */
	private class JTFUnitFocusListener extends FocusAdapter{
		int index=0;
	    public JTFUnitFocusListener(int i) {
	    	super();
	    	this.index=i;
	    }
		public void focusLost(FocusEvent arg0) {
		    unitChanged(index);
			
		}
	}
	/**
	 * Each instance stores the channel index of the combo it listens to and forwards changes to
	 * selectChanged.
	 */
	private class SelectAnalogTypeItemListener implements ItemListener{
        int index=0;
		public SelectAnalogTypeItemListener(int i) {
			index=i;
		}
		public void itemStateChanged(ItemEvent arg0) {
            // Only the selection half of a change is handled, so
            // switching types calls selectChanged() once and not again for the deselected item.
            if(ItemEvent.SELECTED==arg0.getStateChange())
            	selectChanged(index);
		}
	}
	private RTDoubleField jTFLimValueMin1;
	private RTDoubleField jTFLimValueMin2;
	private RTDoubleField jTFLimValueMin3;
	private RTDoubleField jTFLimValueMin4;
	private RTDoubleField jTFLimValueMax1;
	private RTDoubleField jTFLimValueMax2;
	private RTDoubleField jTFLimValueMax3;
	private RTDoubleField jTFLimValueMax4;
	private JLabel label_10;
	private RTIntField jTFDelay1;
	private RTIntField jTFDelay2;
	private RTIntField jTFDelay3;
	private RTIntField jTFDelay4;
	private JLabel lblUnterschreitung;
	private JLabel lblberschreitung;
	ArrayList<RTDoubleField> minList=new 	ArrayList<RTDoubleField>();
	ArrayList<RTDoubleField> maxList=new 	ArrayList<RTDoubleField>();
	ArrayList<RTIntField> delayList=new 	ArrayList<RTIntField>();
	/**
	 * The limit fields use these as "no limit": init leaves the field empty unless the stored
	 * value lies strictly inside them, and save stores them for empty fields. They are static and
	 * not final, so a change here affects both directions for every panel.
	 */
	public static float MIN=-214748.36f;
	public static float MAX=214748.36f;
	/**
	 * Each lazy getter creates and positions its component on the first call and returns the same
	 * instance after that. The minimum fields are 99 pixels wide; the maximum and delay fields are
	 * 55.
	 */
	protected RTDoubleField getJTFLimValueMin1() {
		if(jTFLimValueMin1==null) {
			jTFLimValueMin1 = new RTDoubleField();
			jTFLimValueMin1.setBounds(470, 46, 99, 23);
		}
		return jTFLimValueMin1;
	}
	protected RTDoubleField getJTFLimValueMin2() {
		if(jTFLimValueMin2==null) {
			jTFLimValueMin2 = new RTDoubleField();
			jTFLimValueMin2.setBounds(470,74, 99, 23);
		}
		return jTFLimValueMin2;
	}
	protected RTDoubleField getJTFLimValueMin3() {
		if(jTFLimValueMin3==null) {
			jTFLimValueMin3 = new RTDoubleField();
			jTFLimValueMin3.setBounds(470, 102, 99, 23);
		}
		return jTFLimValueMin3;
	}
	protected RTDoubleField getJTFLimValueMin4() {
		if(jTFLimValueMin4==null) {
			jTFLimValueMin4 = new RTDoubleField();
			jTFLimValueMin4.setBounds(470, 131, 99, 23);
		}
		return jTFLimValueMin4;
	}
	protected RTDoubleField getJTFLimValueMax1() {
		if(jTFLimValueMax1==null) {
			jTFLimValueMax1 = new RTDoubleField();
			jTFLimValueMax1.setBounds(579, 46, 55, 23);
		}
		return jTFLimValueMax1;
	}
	protected RTDoubleField getJTFLimValueMax2() {
		if(jTFLimValueMax2==null) {
			jTFLimValueMax2 = new RTDoubleField();
			jTFLimValueMax2.setBounds(579, 74, 55, 23);
		}
		return jTFLimValueMax2;
	}
	protected RTDoubleField getJTFLimValueMax3() {
		if(jTFLimValueMax3==null) {
			jTFLimValueMax3 = new RTDoubleField();
			jTFLimValueMax3.setBounds(579, 102, 55, 23);
		}
		return jTFLimValueMax3;
	}
	protected RTDoubleField getJTFLimValueMax4() {
		if(jTFLimValueMax4==null) {
			jTFLimValueMax4 = new RTDoubleField();
			jTFLimValueMax4.setBounds(579, 131, 55, 23);
		}
		return jTFLimValueMax4;
	}
	/**
	 * The header label above the delay column, created on first use like the fields.
	 */
	protected JLabel getLabel_10() {
		if(label_10==null) {
			label_10 = new JLabel();
			label_10.setText("Verzögerungszeit");
			label_10.setBounds(673, 29, 98, 16);
		}
		return label_10;
	}
	/**
	 * Delay fields are RTIntField, so save reads them with getInt rather than getDouble.
	 */
	protected RTIntField getJTFDelay1() {
		if(jTFDelay1==null) {
			jTFDelay1 = new RTIntField();
			jTFDelay1.setBounds(673, 46, 55, 23);
		}
		return jTFDelay1;
	}
	protected RTIntField getJTFDelay2() {
		if(jTFDelay2==null) {
			jTFDelay2 = new RTIntField();
			jTFDelay2.setBounds(673, 74, 55, 23);
		}
		return jTFDelay2;
	}
	protected RTIntField getJTFDelay3() {
		if(jTFDelay3==null) {
			jTFDelay3 = new RTIntField();
			jTFDelay3.setBounds(673, 102, 55, 23);
		}
		return jTFDelay3;
	}
	protected RTIntField getJTFDelay4() {
		if(jTFDelay4==null) {
			jTFDelay4 = new RTIntField();
			jTFDelay4.setBounds(673, 131, 55, 23);
		}
		return jTFDelay4;
	}
	/**
	 * The header label above the lower-limit column, placed at the same x as the minimum fields.
	 */
	protected JLabel getLblUnterschreitung() {
		if(lblUnterschreitung==null) {
			lblUnterschreitung = new JLabel();
			lblUnterschreitung.setText("Unterschreitung");
			lblUnterschreitung.setBounds(470, 28, 99, 16);
		}
		return lblUnterschreitung;
	}
	/**
	 * The header label above the upper-limit column, placed at the same x as the maximum fields.
	 */
	protected JLabel getLblberschreitung() {
		if(lblberschreitung==null) {
			lblberschreitung = new JLabel();
			lblberschreitung.setText("Überschreitung");
			lblberschreitung.setBounds(579, 29, 182, 16);
		}
		return lblberschreitung;
	}

}
