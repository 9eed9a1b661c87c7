/*
 * Shows and edits up to twelve relay rows of an EABox2 device, each with a name field and an
 * An/Aus radio pair, plus a three-way power-on setting, and moves them between the device's
 * RelaisValue and the hardware. The Lesen button starts a read chain whose later steps are driven
 * by dataChanged: event type 519 marks the konfig as read and starts the on/off reader, 506 starts
 * one names reader per block of four relays, and each 326 refreshes the widgets through init until
 * every block has reported. The Schreiben button copies the widgets into RelaisValue through save,
 * always queues the on/off writer, adds konfig and names writers only where save flagged changes,
 * and counts type 99999 events before re-enabling the buttons. The panel handles device events
 * only between panelGetFocus and panelLostFocus.
 */
package torronex.Gui.Device.EABox2;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.Reader.EABox2RelaisKonfigReader;
import torronex.Device.EABox2.Reader.EABox2RelaisNamesReader;
import torronex.Device.EABox2.Reader.EABox2RelaisOnOffReader;
import torronex.Device.EABox2.RelaisValue;
import torronex.Device.EABox2.Writer.EABox2RelaisKonfigWriter;
import torronex.Device.EABox2.Writer.EABox2RelaisNamesWriter;
import torronex.Device.EABox2.Writer.EABox2RelaisOnOffWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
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
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Passes itself three times to BasicReader.startReader, so its own callback methods receive the
 * events and text produced by every reader and writer it starts.
 */
public class EABox2RelaisPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener,ReadyListener {
	private JInfoPanel infoPanel;
	private JButton schreibenButtonA;
	private JButton lesenButtonA;
	
	private JPanel panel_1;
	private JPanel panel;
	
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.EABox2.Res");
	MainFrame frame = null; 
	EABox2Device device = null;
	EABox2LPPanel eaBox2LPPanel = null;
	
	private JLabel lb_1;
	private JLabel lb_2;
	private JLabel lb_3;
	private JLabel lb_4;
	private JLabel lb_5;
	private JLabel lb_6;
	private JLabel lb_7;
	private JLabel lb_8;
	private JLabel lb_9;
	private JLabel lb_10;
	private JLabel lb_11;
	private JLabel lb_12;
	
	/**
	 * labelList, nameList, onList and offList are filled by initList in row order, so index i in
	 * each list refers to the same relay row i+1; init, save and visibleLists rely on this
	 * alignment.
	 */
	ArrayList<JLabel> labelList = new ArrayList<JLabel>();

	
	private MyTextField jTFName1;
	private MyTextField jTFName2;
	private MyTextField jTFName3;
	private MyTextField jTFName4;
	private MyTextField jTFName5;
	private MyTextField jTFName6;
	private MyTextField jTFName7;
	private MyTextField jTFName8;
	private MyTextField jTFName9;
	private MyTextField jTFName10;
	private MyTextField jTFName11;
	private MyTextField jTFName12;

	ArrayList<MyTextField> nameList = new ArrayList<MyTextField>();
	

	private JRadioButton rBOn1;
	private JRadioButton rBOn2;
	private JRadioButton rBOn3;
	private JRadioButton rBOn4;
	private JRadioButton rBOn5;
	private JRadioButton rBOn6;
	private JRadioButton rBOn7;
	private JRadioButton rBOn8;
	private JRadioButton rBOn9;
	private JRadioButton rBOn10;
	private JRadioButton rBOn11;
	private JRadioButton rBOn12;
	ArrayList<JRadioButton> onList = new ArrayList<JRadioButton>();
	
	private JRadioButton rBOff1;
	private JRadioButton rBOff2;
	private JRadioButton rBOff3;
	private JRadioButton rBOff4;
	private JRadioButton rBOff5;
	private JRadioButton rBOff6;
	private JRadioButton rBOff7;
	private JRadioButton rBOff8;
	private JRadioButton rBOff9;
	private JRadioButton rBOff10;
	private JRadioButton rBOff11;
	private JRadioButton rBOff12;
	ArrayList<JRadioButton> offList = new ArrayList<JRadioButton>();
	
	/**
	 * Each relaisN group pairs row N's An and Aus buttons, so selecting one clears the other.
	 */
	ButtonGroup relais1 = new ButtonGroup();
	ButtonGroup relais2 = new ButtonGroup();
	ButtonGroup relais3 = new ButtonGroup();
	ButtonGroup relais4 = new ButtonGroup();
	ButtonGroup relais5 = new ButtonGroup();
	ButtonGroup relais6 = new ButtonGroup();
	ButtonGroup relais7 = new ButtonGroup();
	ButtonGroup relais8 = new ButtonGroup();
	ButtonGroup relais9 = new ButtonGroup();
	ButtonGroup relais10 = new ButtonGroup();
	ButtonGroup relais11 = new ButtonGroup();
	ButtonGroup relais12 = new ButtonGroup();
	
	private JCheckBox chckbxAus;
	private JCheckBox chckbxEin;
	private JCheckBox chckbxWieVorPoweroff;
	
	/**
	 * Groups the three JCheckBoxes so they behave like radio buttons: checking one unchecks the
	 * others.
	 */
	ButtonGroup konfig = new ButtonGroup();

	/**
	 * One flag per block of four rows, set by save when any name in that block changed; writeData
	 * queues a names writer only for flagged blocks.
	 */
	boolean[] namesChanged = new boolean[3];
	boolean onOffChanged = false;
	boolean konfigChanged = false;
	/**
	 * Stays false until event type 519 arrives or writeData runs; until then init leaves the
	 * power-on checkboxes as they are.
	 */
	boolean konfigReaded  = false;
	
	/**
	 * Counts type 326 events within one names read; readData resets it, and dataChanged compares
	 * it with the number of present blocks.
	 */
	int countNamesReader = 0;
	
	/**
	 * Completion counter for the current write batch, compared with toWriteSize, the number of
	 * writers queued for it.
	 */
	int countWriter = 0;
	int toWriteSize = 0;
	
	/**
	 * Set when a read or write begins and cleared when the chain or batch finishes.
	 */
	boolean rwActive = false;
	
	
	/**
	 * Builds the widgets directly but neither fills the index lists nor binds a device, so the
	 * device-based methods need the other constructor.
	 */
	public EABox2RelaisPanel() {
		super();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores the device but builds no widgets; initComponents must be called afterwards before
	 * init, save or the button methods are used.
	 */
	public EABox2RelaisPanel(MainFrame frame,BasicMainPanel mainPanel,EABox2Device device) {
        super(frame,mainPanel,device);
        this.device = device;
    }
	
	/**
	 * Order matters: jbInit creates the widgets, initList collects them into the index lists and
	 * button groups, and only then can init copy the device values into them.
	 */
	public void initComponents(){
		try {
			jbInit();
			initList();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    public String getPanelName(){
        return "Relais";
    }

	/**
	 * Copies RelaisValue into the widgets and then shows only the present rows; with
	 * getRelaisPresent() == 2 the loop fills rows 0..7 and visibleLists(8) hides rows 8..11.
	 */
	public void init(){
		this.invalidate();

		RelaisValue r = device.getRelaisValue();
		
			for (int i=0;i<(r.getRelaisPresent()*4);i++){
				nameList.get(i).setText(r.getRelaisName()[i]);
				offList.get(i).setSelected(!r.getOnOff()[i]);
				onList.get(i).setSelected(r.getOnOff()[i]);
			}
		
		if (konfigReaded){
			setAktKonfig(r.getRelaisKonfig());
		}
		
		visibleLists(r.getRelaisPresent()*4);
		
		
		this.validate();
		
	}
	
	
	/**
	 * Clears all three boxes first, then checks the one for konfig; any value other than 0, 1 or 2
	 * falls back to Aus, so 5 checks Aus.
	 */
	public void setAktKonfig(int konfig){
		chckbxAus.setSelected(false);
		chckbxEin.setSelected(false);
		chckbxWieVorPoweroff.setSelected(false);
		
		switch(konfig){
		case 0 : chckbxAus.setSelected(true);break;
		case 1 : chckbxEin.setSelected(true);break;
		case 2 : chckbxWieVorPoweroff.setSelected(true);break;
		default : chckbxAus.setSelected(true);
		}
	}
	
	/**
	 * Must run after jbInit, because before that the widget fields are still null and null would
	 * be stored in the lists. Ends by showing all twelve rows until device data says otherwise.
	 */
	public void initList(){
		labelList.add(lb_1);
		labelList.add(lb_2);
		labelList.add(lb_3);
		labelList.add(lb_4);
		labelList.add(lb_5);
		labelList.add(lb_6);
		labelList.add(lb_7);
		labelList.add(lb_8);
		labelList.add(lb_9);
		labelList.add(lb_10);
		labelList.add(lb_11);
		labelList.add(lb_12);
		
		nameList.add(jTFName1);
		nameList.add(jTFName2);
		nameList.add(jTFName3);
		nameList.add(jTFName4);
		nameList.add(jTFName5);
		nameList.add(jTFName6);
		nameList.add(jTFName7);
		nameList.add(jTFName8);
		nameList.add(jTFName9);
		nameList.add(jTFName10);
		nameList.add(jTFName11);
		nameList.add(jTFName12);
		
		onList.add(rBOn1);
		onList.add(rBOn2);
		onList.add(rBOn3);
		onList.add(rBOn4);
		onList.add(rBOn5);
		onList.add(rBOn6);
		onList.add(rBOn7);
		onList.add(rBOn8);
		onList.add(rBOn9);
		onList.add(rBOn10);
		onList.add(rBOn11);
		onList.add(rBOn12);
		
		offList.add(rBOff1);
		offList.add(rBOff2);
		offList.add(rBOff3);
		offList.add(rBOff4);
		offList.add(rBOff5);
		offList.add(rBOff6);
		offList.add(rBOff7);
		offList.add(rBOff8);
		offList.add(rBOff9);
		offList.add(rBOff10);
		offList.add(rBOff11);
		offList.add(rBOff12);
		
		relais1.add(rBOn1);
		relais1.add(rBOff1);
		
		relais2.add(rBOn2);
		relais2.add(rBOff2);
		
		relais3.add(rBOn3);
		relais3.add(rBOff3);
		
		relais4.add(rBOn4);
		relais4.add(rBOff4);
		
		relais5.add(rBOn5);
		relais5.add(rBOff5);
		
		relais6.add(rBOn6);
		relais6.add(rBOff6);
		
		relais7.add(rBOn7);
		relais7.add(rBOff7);
		
		relais8.add(rBOn8);
		relais8.add(rBOff8);
		
		relais9.add(rBOn9);
		relais9.add(rBOff9);
		
		relais10.add(rBOn10);
		relais10.add(rBOff10);
		
		relais11.add(rBOn11);
		relais11.add(rBOff11);
		
		relais12.add(rBOn12);
		relais12.add(rBOff12);
		
		konfig.add(chckbxAus);
		konfig.add(chckbxEin);
		konfig.add(chckbxWieVorPoweroff);
		
		visibleLists(12);
	}
	
	/**
	 * Shows rows 0..anzRelais-1 and hides the rest up to twelve; a negative count changes nothing,
	 * and a count above twelve throws IndexOutOfBoundsException in the first loop.
	 */
	public void visibleLists(int anzRelais){
		if (anzRelais >= 0){
			for (int i=0;i<anzRelais;i++){
				labelList.get(i).setVisible(true);
				nameList.get(i).setVisible(true);
				onList.get(i).setVisible(true);
				offList.get(i).setVisible(true);
			}
			for (int i=anzRelais;i<12;i++){
				labelList.get(i).setVisible(false);
				nameList.get(i).setVisible(false);
				onList.get(i).setVisible(false);
				offList.get(i).setVisible(false);
			}
		}
	}
	
	/**
	 * Resets all change flags, then writes each present row back into RelaisValue and ORs the
	 * boolean each setter returns into the flags. Row i belongs to block i/4, so rows 4..7 mark
	 * namesChanged[1]. Ends with device.save(); any exception is only printed.
	 */
	public void save(){
		try{
			RelaisValue r = device.getRelaisValue();
			namesChanged[0] = false;
			namesChanged[1] = false;
			namesChanged[2] = false;
			
			onOffChanged = false;
			
			konfigChanged = r.setRelaisKonfig(getAktKonfig());
			
			for (int i=0;i<(r.getRelaisPresent()*4);i++){
				namesChanged[i/4] |= r.setRelaisName(i,nameList.get(i).getText());
				onOffChanged |= r.setOnOff(i,onList.get(i).isSelected());
			}
			
			device.save();
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Checks the boxes in order Aus, Ein, wie vor PowerOff and returns 0, 1 or 2; with none
	 * checked it returns 0, the same as Aus.
	 */
	public int getAktKonfig(){
		int aktKonfig = 0;
		
		if (chckbxAus.isSelected()){
			aktKonfig = 0;
		}else{
			if (chckbxEin.isSelected()){
				aktKonfig = 1;
			}else{
				if (chckbxWieVorPoweroff.isSelected()){
					aktKonfig = 2;
				}
			}
		}
		
		
		return aktKonfig;
	}
	
	/**
	 * The null check lets this run on a panel built with the no-argument constructor.
	 */
	public void removeListener(){
		if (device != null){
			device.removeChangeListener(this);
		}
	}

	/**
	 * Dispatches on the event type sent by readers and writers; synchronized on the panel, so
	 * counter updates and init calls from separate callbacks run one at a time.
	 */
	public synchronized void dataChanged(Object source, int type) {
		// Type 9999 writes an error line to the info panel through write.
		if (type == 9999){
			write(source,"\r\n" + "ERROR");
		}else if (type == 99999){
			// Type 99999 counts one finished writer; the buttons come back only when all
			// toWriteSize writers have reported, so an on/off writer plus two names writers needs
			// three events.
			countWriter++;
			if (countWriter == toWriteSize){
				rwActive = false;
				setActive();
			}
			
		}else if (type == 519){
			konfigReaded = true;
			
			// The next reader is started on a new thread instead of inside this callback, which
			// still holds the panel's lock.
			Thread t = new Thread() {
                public void run() {
                	readDataOnOff();
                }
            };

            t.start();
			
		}else if (type == 506){
			Thread t = new Thread() {
                public void run() {
                	readData();
                }
            };

            t.start();
			
		}else if (type == 326){
			// Each arriving names block refreshes all rows; with two blocks present, the buttons
			// are re-enabled on the second 326 event.
			init();
			countNamesReader++;
			if (countNamesReader == device.getRelaisValue().getRelaisPresent()){
				rwActive = false;
				setActive();
			}
		}
		
	}

	/**
	 * Component initialization.
	 *
	 * @exception Exception
	 */
	private void jbInit() throws Exception {
		setPreferredSize(new Dimension(668, 552));
		setLayout(new BorderLayout());
		setMinimumSize(new Dimension(0, 0));
		
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension(0, 100));
		add(panel, BorderLayout.SOUTH);
		
		this.infoPanel = JInfoPanel.create();
		panel.add(infoPanel, BorderLayout.CENTER);
		
		// panel_1 and its subpanels use null layouts, so every widget is placed by setBounds; rows
		// step 29 pixels down from y=33, so row 12 sits at 33+11*29=352.
		panel_1 = new JPanel();
		panel_1.setLayout(null);
		add(panel_1, BorderLayout.CENTER);
		
		JPanel panel_3 = new JPanel();
		panel_3.setLayout(null);
		panel_3.setBounds(346, 11, 285, 203);
		panel_1.add(panel_3);
		
		JLabel lblRelaiszustandNachPower = new JLabel();
		lblRelaiszustandNachPower.setText("Relaiszustand nach Power On:");
		lblRelaiszustandNachPower.setBounds(10, 11, 207, 16);
		panel_3.add(lblRelaiszustandNachPower);
		
		chckbxAus = new JCheckBox();
		chckbxAus.setText("Aus");
		chckbxAus.setBounds(39, 34, 207, 24);
		panel_3.add(chckbxAus);
		
		chckbxEin = new JCheckBox();
		chckbxEin.setText("Ein");
		chckbxEin.setBounds(39, 61, 207, 24);
		panel_3.add(chckbxEin);
		
		chckbxWieVorPoweroff = new JCheckBox();
		chckbxWieVorPoweroff.setText("wie vor PowerOff");
		chckbxWieVorPoweroff.setBounds(39, 88, 207, 24);
		panel_3.add(chckbxWieVorPoweroff);
		
		JPanel panel_2 = new JPanel();
		panel_2.setBounds(10, 11, 326, 376);
		panel_1.add(panel_2);
		panel_2.setLayout(null);
		
		JLabel label_13 = new JLabel();
		label_13.setBounds(35, 11, 66, 16);
		panel_2.add(label_13);
		label_13.setText("Name");
		
		lb_1 = new JLabel();
		lb_1.setBounds(10, 33, 19, 23);
		panel_2.add(lb_1);
		lb_1.setText("1.");
		
		jTFName1 = new MyTextField();
		jTFName1.setBounds(35, 33, 113, 23);
		panel_2.add(jTFName1);
		
		lb_2 = new JLabel();
		lb_2.setBounds(10, 62, 19, 23);
		panel_2.add(lb_2);
		lb_2.setText("2.");
		
		jTFName2 = new MyTextField();
		jTFName2.setBounds(35, 62, 113, 23);
		panel_2.add(jTFName2);
		
		lb_3 = new JLabel();
		lb_3.setBounds(10, 91, 19, 23);
		panel_2.add(lb_3);
		lb_3.setText("3.");
		
		jTFName3 = new MyTextField();
		jTFName3.setBounds(35, 91, 113, 23);
		panel_2.add(jTFName3);
		
		lb_4 = new JLabel();
		lb_4.setBounds(10, 120, 19, 23);
		panel_2.add(lb_4);
		lb_4.setText("4.");
		
		jTFName4 = new MyTextField();
		jTFName4.setBounds(35, 120, 113, 23);
		panel_2.add(jTFName4);
		
		lb_5 = new JLabel();
		lb_5.setBounds(10, 149, 19, 23);
		panel_2.add(lb_5);
		lb_5.setText("5.");
		
		jTFName5 = new MyTextField();
		jTFName5.setBounds(35, 149, 113, 23);
		panel_2.add(jTFName5);
		
		lb_6 = new JLabel();
		lb_6.setBounds(10, 178, 19, 23);
		panel_2.add(lb_6);
		lb_6.setText("6.");
		
		jTFName6 = new MyTextField();
		jTFName6.setBounds(35, 178, 113, 23);
		panel_2.add(jTFName6);
		
		lb_7 = new JLabel();
		lb_7.setBounds(10, 207, 19, 23);
		panel_2.add(lb_7);
		lb_7.setText("7.");
		
		jTFName7 = new MyTextField();
		jTFName7.setBounds(35, 207, 113, 23);
		panel_2.add(jTFName7);
		
		lb_8 = new JLabel();
		lb_8.setBounds(10, 236, 19, 23);
		panel_2.add(lb_8);
		lb_8.setText("8.");
		
		jTFName8 = new MyTextField();
		jTFName8.setBounds(35, 236, 113, 23);
		panel_2.add(jTFName8);
		
		lb_9 = new JLabel();
		lb_9.setBounds(10, 265, 19, 23);
		panel_2.add(lb_9);
		lb_9.setText("9.");
		
		jTFName9 = new MyTextField();
		jTFName9.setBounds(35, 265, 113, 23);
		panel_2.add(jTFName9);
		
		lb_10 = new JLabel();
		lb_10.setBounds(10, 294, 19, 23);
		panel_2.add(lb_10);
		lb_10.setText("10.");
		
		jTFName10 = new MyTextField();
		jTFName10.setBounds(35, 294, 113, 23);
		panel_2.add(jTFName10);
		
		lb_11 = new JLabel();
		lb_11.setBounds(10, 323, 19, 23);
		panel_2.add(lb_11);
		lb_11.setText("11.");
		
		jTFName11 = new MyTextField();
		jTFName11.setBounds(35, 323, 113, 23);
		panel_2.add(jTFName11);
		
		lb_12 = new JLabel();
		lb_12.setBounds(10, 352, 19, 23);
		panel_2.add(lb_12);
		lb_12.setText("12.");
		
		jTFName12 = new MyTextField();
		jTFName12.setBounds(35, 352, 113, 23);
		panel_2.add(jTFName12);
		
		rBOn1 = new JRadioButton("An");
		rBOn1.setBounds(180, 33, 63, 23);
		panel_2.add(rBOn1);
		
		rBOff1 = new JRadioButton("Aus");
		rBOff1.setBounds(245, 33, 63, 23);
		panel_2.add(rBOff1);
		
		rBOn2 = new JRadioButton("An");
		rBOn2.setBounds(180, 62, 63, 23);
		panel_2.add(rBOn2);
		
		rBOff2 = new JRadioButton("Aus");
		rBOff2.setBounds(245, 62, 63, 23);
		panel_2.add(rBOff2);
		
		rBOn3 = new JRadioButton("An");
		rBOn3.setBounds(180, 91, 63, 23);
		panel_2.add(rBOn3);
		
		rBOff3 = new JRadioButton("Aus");
		rBOff3.setBounds(245, 91, 63, 23);
		panel_2.add(rBOff3);
		
		rBOn4 = new JRadioButton("An");
		rBOn4.setBounds(180, 120, 63, 23);
		panel_2.add(rBOn4);
		
		rBOff4 = new JRadioButton("Aus");
		rBOff4.setBounds(245, 120, 63, 23);
		panel_2.add(rBOff4);
		
		rBOn5 = new JRadioButton("An");
		rBOn5.setBounds(180, 149, 63, 23);
		panel_2.add(rBOn5);
		
		rBOff5 = new JRadioButton("Aus");
		rBOff5.setBounds(245, 149, 63, 23);
		panel_2.add(rBOff5);
		
		rBOn6 = new JRadioButton("An");
		rBOn6.setBounds(180, 178, 63, 23);
		panel_2.add(rBOn6);
		
		rBOff6 = new JRadioButton("Aus");
		rBOff6.setBounds(245, 178, 63, 23);
		panel_2.add(rBOff6);
		
		rBOn7 = new JRadioButton("An");
		rBOn7.setBounds(180, 207, 63, 23);
		panel_2.add(rBOn7);
		
		rBOff7 = new JRadioButton("Aus");
		rBOff7.setBounds(245, 207, 63, 23);
		panel_2.add(rBOff7);
		
		rBOn8 = new JRadioButton("An");
		rBOn8.setBounds(180, 236, 63, 23);
		panel_2.add(rBOn8);
		
		rBOff8 = new JRadioButton("Aus");
		rBOff8.setBounds(245, 236, 63, 23);
		panel_2.add(rBOff8);
		
		rBOn9 = new JRadioButton("An");
		rBOn9.setBounds(180, 265, 63, 23);
		panel_2.add(rBOn9);
		
		rBOff9 = new JRadioButton("Aus");
		rBOff9.setBounds(245, 265, 63, 23);
		panel_2.add(rBOff9);
		
		rBOn10 = new JRadioButton("An");
		rBOn10.setBounds(180, 294, 63, 23);
		panel_2.add(rBOn10);
		
		rBOff10 = new JRadioButton("Aus");
		rBOff10.setBounds(245, 294, 63, 23);
		panel_2.add(rBOff10);
		
		rBOn11 = new JRadioButton("An");
		rBOn11.setBounds(180, 323, 63, 23);
		panel_2.add(rBOn11);
		
		rBOff11 = new JRadioButton("Aus");
		rBOff11.setBounds(245, 323, 63, 23);
		panel_2.add(rBOff11);
		
		rBOn12 = new JRadioButton("An");
		rBOn12.setBounds(180, 352, 63, 23);
		panel_2.add(rBOn12);
		
		rBOff12 = new JRadioButton("Aus");
		rBOff12.setBounds(245, 352, 63, 23);
		panel_2.add(rBOff12);
		
		JPanel panel_4 = new JPanel();
		panel_4.setBounds(346, 225, 285, 116);
		panel_1.add(panel_4);
		panel_4.setLayout(null);
		
		this.lesenButtonA = new JButton();
		lesenButtonA.setBounds(20, 41, 93, 23);
		panel_4.add(lesenButtonA);
		this.lesenButtonA.addActionListener(new LesenButtonActionListenerA());
		this.lesenButtonA.setText("Lesen");
		
		this.schreibenButtonA = new JButton();
		schreibenButtonA.setBounds(123, 41, 93, 23);
		panel_4.add(schreibenButtonA);
		this.schreibenButtonA.addActionListener(new SchreibenButtonActionListenerA());
		this.schreibenButtonA.setText("Schreiben");
	}
	
	public void setInActive(){
		lesenButtonA.setEnabled(false);
		schreibenButtonA.setEnabled(false);
	}
	
	/**
	 * The null check covers a call before jbInit has created the buttons.
	 */
	public void setActive(){
		if (lesenButtonA != null){
			lesenButtonA.setEnabled(true);
			schreibenButtonA.setEnabled(true);
		}
	}
	
	/**
	 * First step of the read chain: a single konfig reader. The buttons are disabled after
	 * startReader returns.
	 */
	public void readDataKonfig(){
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		
		EABox2RelaisKonfigReader eaBox2RelaisKonfigReader = new EABox2RelaisKonfigReader(device);
		list.add(eaBox2RelaisKonfigReader);
		
		BasicReader.startReader(this,this,this,list);
		setInActive();
	}
	
	public void readDataOnOff(){
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		
		EABox2RelaisOnOffReader eaBox2RelaisOnOffReader = new EABox2RelaisOnOffReader(device);
		list.add(eaBox2RelaisOnOffReader);
		
		BasicReader.startReader(this,this,this,list);
		setInActive();
	}
	
	/**
	 * Queues one names reader per present block, with indices 0..getRelaisPresent()-1, and resets
	 * the counter that type 326 events advance.
	 */
	public void readData(){
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		countNamesReader = 0;
		rwActive = true;
		
		for (int i=0;i<device.getRelaisValue().getRelaisPresent();i++){
			EABox2RelaisNamesReader eaBox2RelaisNamesReader = new EABox2RelaisNamesReader(device,i);
			list.add(eaBox2RelaisNamesReader);
		}
		
		BasicReader.startReader(this,this,this,list);
		setInActive();
	}
	
	/**
	 * Marks the konfig as known so later init calls show it; save then computes the change flags
	 * that decide which writers besides the on/off writer are queued.
	 */
	public void writeData(){
		konfigReaded = true;
		
		
		save();
		
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		EABox2RelaisOnOffWriter eaBox2RelaisOnOffWriter = new EABox2RelaisOnOffWriter(device);
		list.add(eaBox2RelaisOnOffWriter);
			
		if (konfigChanged){
			EABox2RelaisKonfigWriter eaBox2RelaisKonfigWriter = new EABox2RelaisKonfigWriter(device);
			list.add(eaBox2RelaisKonfigWriter);
		}
		
		for (int i=0;i<device.getRelaisValue().getRelaisPresent();i++){
			if (namesChanged[i]){
				EABox2RelaisNamesWriter eaBox2RelaisNamesWriter = new EABox2RelaisNamesWriter(device,i);
				list.add(eaBox2RelaisNamesWriter);
			}
		}
		
		// countWriter and toWriteSize are set before startReader, so every type 99999 event is
		// compared with the total for this batch.
		countWriter = 0;
		toWriteSize = list.size();
		
		if (toWriteSize > 0){
			BasicReader.startReader(this,this,this,list);
			setInActive();
		}else{
			rwActive = false;
			setActive();
		}
	}


	/**
	 * Any reported error re-enables both buttons; countWriter and countNamesReader keep their
	 * values until the next writeData or readData resets them.
	 */
	public void writeError(Object source, int type, String text) {
		setActive();
		
	}

	/**
	 * Text from IPortReader sources is dropped; all other text goes to the info panel, and a
	 * failure there is only printed.
	 */
	public void write(Object source, String text) {
		if (!(source instanceof IPortReader)){
			try{
				infoPanel.write(text);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Lesen starts the read chain at the konfig reader; the later steps follow from dataChanged.
	 */
	private class LesenButtonActionListenerA implements java.awt.event.ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			rwActive = true;
			readDataKonfig();
		}
	}
	
	/**
	 * Schreiben copies the widgets into RelaisValue and writes the parts that need it.
	 */
	private class SchreibenButtonActionListenerA implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			rwActive = true;
			writeData();
		}
		
	}

	public void isReady(Object object) {
	}

	public EABox2LPPanel getEABox2LPPanel() {
		return eaBox2LPPanel;
	}

	public void setEABox2LPPanel(EABox2LPPanel eaBox2LPPanel) {
		this.eaBox2LPPanel = eaBox2LPPanel;
	}

    /**
     * Subscribes to device events while the panel has focus; panelLostFocus removes the
     * subscription, so events that arrive while another panel is shown are not handled here.
     */
    public void panelGetFocus() {
		device.addChangeListener(this);
	}

	public void panelLostFocus() {
		device.removeChangeListener(this);
	}	
}
