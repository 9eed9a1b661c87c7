/*
 * Shows and edits the vario settings of a sequencer device, and shows live relay, input-state,
 * temperature-alert and average-temperature indicators. Edited values go out through save(), which
 * copies the fields into the device's VarioData, and then through writeData(), which starts a
 * SequencerVarioDataWriter batch. Reader batches fill the device, which calls back dataChanged();
 * that either updates single indicators or reloads every control through init(). When the test
 * toggle or the online toggle is on, the isReady() callback starts another readOnline() batch
 * after each one, so polling keeps going until both are off. panelGetFocus() registers the panel
 * with the device and panelLostFocus() ends a running test.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Device.Common.BasicReader;
import torronex.Device.Sequencer.Reader.SequencerDigitalAlertReader;
import torronex.Device.Sequencer.Reader.SequencerExternRelaisReader;
import torronex.Device.Sequencer.Reader.SequencerTempAVGReader;
import torronex.Device.Sequencer.Reader.SequencerVarioDataReader;
import torronex.Device.Sequencer.Reader.SequencerVarioRestTimeReader;
import torronex.Device.Sequencer.Reader.SequencerVarioTempAlertReader;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.VarioData;
import torronex.Device.Sequencer.Writer.SequencerRelaisWriter;
import torronex.Device.Sequencer.Writer.SequencerVarioDataWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.Loader;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.FOFormat;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.border.EtchedBorder;

/**
 * Implements the change, error, write and ready listener interfaces so that the panel itself can
 * be passed as every callback argument of BasicReader.startReader.
 */
public class SequencerVarioPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener,
		WriteListener, ReadyListener {

	private JCheckBox cbLimesMax2Activ;
	private MyTextField jTFLimesMax2;
	private JLabel grenzwert2ObenLabel;
	private JButton resetButton;
	private JInfoPanel infoPanel;
	private JLabel label_3;
	private MyTextField jTFTemp;
	private JLabel mittelwertAktuellLabel;
	private JLabel tempMittelwertLabel;
	private JToggleButton onlineStatusButton;
	private JToggleButton	varioFunktionEinschaltenButton;
	private JLabel	lTempAlert;
	private JLabel	temperaturalarmLabel;
	private JLabel	lState4;
	private JLabel	lState3;
	private JLabel	lState2;
	private JLabel	lState1;
	private JLabel	statusLabel;
	private JLabel	relaisLabel;
	private JLabel	lRelais4;
	private JLabel	label_6;
	private JLabel	lRelais3;
	private JLabel label_5;
	private JLabel lRelais2;
	private JLabel label_4;
	private JLabel lRelais1;
	private JLabel label_2;
	private JPanel panel_1;
	private JLabel minLabel;
	private MyTextField jTFRestZeit;
	private JLabel restzeitLabel;
	private JLabel label_1;
	private JScrollPane scrollPane;
	private JButton lesenButton;
	private JButton schreibenButton;
	private JToggleButton testStartenToggleButton;
	private MyTextField jTFLimesMin;
	private JLabel grenzwertUntenLabel;
	private MyTextField jTFLimesMax;
	private JLabel grenzwertObenLabel;
	private JPanel panel;
	private RTIntField jTFActiveDevices;
	private JLabel label;
	private RTIntField jTFSwitchDelay;
    /**
     * Supplies all translated captions and dialog texts used below.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res");
    /**
     * Used as the parent of the message dialogs shown by this panel.
     */
    MainFrame frame=null;
    SequencerDevice device=null;
    JPanel jPanel2 = new JPanel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    
    /**
     * Scale between the device's integer limit values and the decimals shown in the limit fields.
     * With 10, a stored 305 is shown as 30.5. The constructor switches it to 100 for other server
     * types, where 3050 is shown as 30.5.
     */
    double factor=10.0;
   
    boolean channelOne=false;
    boolean channelTwo=false;
    
    JLabel jLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    
    SequencerAnalogPanel deviceAnalogPanel=null;
    SequencerDigitalPanel deviceDigitalPanel=null;
	
    /**
     * Relay LED labels in display order, indexes 0 to 3, filled by initLabels; setRelaisLED needs
     * that call first, or the list lookup throws.
     */
    ArrayList<JLabel> relais = new ArrayList<>();
    /**
     * Input-state LED labels in display order, indexes 0 to 3, filled by initLabels; setStateLED
     * looks up its index here.
     */
    ArrayList<JLabel> states = new ArrayList<>();
	
    /**
     * LED icons, loaded in initComponents before any LED setter runs.
     */
    ImageIcon imageWhite;
	ImageIcon imageRed;
    ImageIcon imageYellow;
    ImageIcon imageGreen;
    ImageIcon imageGrey;

    /**
     * Becomes true on the first dataChanged callback; the write button is only enabled once it is
     * set, both at creation and in setActive.
     */
    boolean hasRead=false;
    
    /**
     * Builds only the layout; device and the sibling panels stay null here.
     */
    public SequencerVarioPanel() {
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Stores the device and the sibling panels that doVarioChecked updates, and picks the limit
     * scale. No components are built here; initComponents must run before the panel is shown.
     */
    public SequencerVarioPanel(MainFrame frame, BasicMainPanel panel, SequencerDigitalPanel deviceDigitalPanel, SequencerAnalogPanel deviceAnalogPanel, SequencerDevice device) {
        super(frame,panel,device);
        this.device=device;
        
        this.deviceAnalogPanel=deviceAnalogPanel;
        this.deviceDigitalPanel=deviceDigitalPanel;
				        
        if (Main.getType()!=Main.COMSERVER_SEQUENCER && 
        	Main.getType()!=Main.COMSERVER_SEQUENCER_TCP && 
        	Main.getType()!=Main.COMSERVER_COMPTROL_VARIO) {
        	 factor=100.0;
        } 
    }

    
	/**
	 * The order matters: jbInit creates the labels, the icons must be loaded before initLabels
	 * assigns them, and init then fills the controls from the device. Any exception is printed and
	 * the panel is left partly built.
	 */
	@Override
	public void initComponents() {
		try {
			jbInit();
		
			Loader.getDefault();
			imageRed = Loader.getImageRed();
			imageYellow = Loader.getImageYellow();
			imageGreen = Loader.getImageGreen();
			imageGrey = Loader.getImageGrey();
			imageWhite = Loader.getImageWhite();
			
			initLabels();
			init();
		
	    } catch (Exception e) {
	        e.printStackTrace();
	    }  
	}
	
  /**
   * Clears the placeholder texts so that each LED shows only its icon, and registers the LED
   * labels in display order. Each call appends four more entries to each list. The starting look
   * is green relays, grey states and a grey temperature alert.
   */
  public void initLabels() {
    	
    	getLRelais1().setText("");
    	getLRelais2().setText("");
    	getLRelais3().setText("");
    	getLRelais4().setText("");
    	
    	getLState1().setText("");
    	getLState2().setText("");
    	getLState3().setText("");
    	getLState4().setText("");
    	
    	getLTempAlert().setText("");

    	
    	relais.add(getLRelais1());
    	relais.add(getLRelais2());
    	relais.add(getLRelais3());
    	relais.add(getLRelais4());
    	
    	states.add(getLState1());
    	states.add(getLState2());
    	states.add(getLState3());
    	states.add(getLState4());
    	
    	for (int i=0;i<4;i++) {
    		setRelaisLED(i, 1);
    		setStateLED(i, 0);
    	}
    	
    	setTempAlertLED(0);
    }
    
    /**
     * Color 0 gives grey and any other value gives green, so on/off can be passed as 1/0.
     */
    public void setRelaisLED(int index, int color) {
        JLabel led = relais.get(index);
		if (color == 0) {
			// grey
			led.setIcon(imageGrey);
		} else {
			// green
			led.setIcon(imageGreen);
		}

    }
    
    /**
     * The mapping is the reverse of the relay LED: 0 gives yellow and any other value gives grey.
     * Callers pass 0 when the input state is true.
     */
    public void setStateLED(int index, int color) {
        JLabel led = states.get(index);
		if (color == 0) {
			led.setIcon(imageYellow);
		} else {
			led.setIcon(imageGrey);
		}

    }
    
    /**
     * Level 1 gives yellow (warning), 2 gives red (alert), and any other value gives grey.
     */
    public void setTempAlertLED(int color) {
		if (color == 1) {
			getLTempAlert().setIcon(imageYellow);
		} else if (color == 2) {
			getLTempAlert().setIcon(imageRed);
		} else {
			getLTempAlert().setIcon(imageGrey);
		}
    }
    
    @Override
	public String getPanelName() {
		return "Vario";
	}
    
    /**
     * Shows the remaining test time; the field is read-only and this is its only writer in the
     * panel.
     */
    public void setRestTime(int time) {
    	getJTFRestZeit().setText(""+time);
    }

    /**
     * Divides the device's average by 10, and again by 10 for server types outside the three
     * sequencer types. This matches the limit factor. For example, a raw 253 shows as 25.3 on a
     * sequencer, and a raw 2530 shows as 25.3 on another type.
     */
    private void showTemp() {
		double t = device.getTempAVG()/10.0;
		if (Main.getType()!=Main.COMSERVER_SEQUENCER && 
	        	Main.getType()!=Main.COMSERVER_SEQUENCER_TCP && 
	        	Main.getType()!=Main.COMSERVER_COMPTROL_VARIO) {
	       jTFTemp.setText(FOFormat.formatNumber(t/10.0));
        } else {
    		jTFTemp.setText(FOFormat.formatNumber(t));
        }
    }

    /**
     * Loads every control from the device's VarioData and the device's relay and input flags. This
     * is the inverse of save().
     */
    @Override
	public void init() {
	
		VarioData varioData = device.getVarioData();
    	
    	// The toggle caption always names the action that the next click performs.
    	getVarioFunktionEinschaltenButton().setSelected(varioData.isVarioActive());
    	if (varioFunktionEinschaltenButton.isSelected()) {
    		varioFunktionEinschaltenButton.setText(res.getString("vario_funktion_ausschalten"));
    	} else {
    		varioFunktionEinschaltenButton.setText(res.getString("vario_funktion_einschalten"));
    	}

    	getJTFActiveDevices().setValue(varioData.getActiveCount());
    	getJTFSwitchDelay().setValue(varioData.getSwitchTime());
    	
		// Limits are divided by factor and shown with one decimal; for example, 305 with factor 10
		// gives 30.5.
		getJTFLimesMin().setText(""+FOFormat.formatNumber(varioData.getLimesMin()/factor,1));
		getJTFLimesMax().setText(""+FOFormat.formatNumber(varioData.getLimesMax()/factor,1));
		getJTFLimesMax2().setText(""+FOFormat.formatNumber(varioData.getLimesMax2()/factor,1));
		getCbLimesMax2Activ().setSelected(varioData.isLimesMax2Enabled());
		 
		showTemp();
		
		// An alert outranks a warning, so red wins when both flags are set.
		if (varioData.isTempAlert()) {
			setTempAlertLED(2);
		} else if (varioData.isTempWarning()) {
			setTempAlertLED(1);
		} else {
			setTempAlertLED(0);
		}

	
    	// The rest time is only shown while the test function is on; otherwise it is 0.
    	getTestStartenToggleButton().setSelected(varioData.isTestFunction());
		if (varioData.isTestFunction()) {
			setRestTime(varioData.getRestTime());
		} else {
			setRestTime(0);
		}
    	
    	// Reads indexes 0 to 3 of the relay flags and the input states, so both must hold at least
    	// four entries.
    	for (int i=0;i<4;i++) {
    		if (device.getExternRelaisFlags()[i]) {
    			setRelaisLED(i, 1);
    		} else {
    			setRelaisLED(i, 0);
    		}
    		if (device.getDigitalAlert().getInputState(i)) {
    			setStateLED(i, 0);
    		} else {
    			setStateLED(i, 1);
    		}
    	}
    	
    	// Enables or locks the parameter fields, and passes the vario state to the analog and
    	// digital panels.
    	doVarioChecked();
    		
	    validate();
	}
	
	/**
	 * Updates only the four relay LEDs from the device's current relay flags, for
	 * CHANGE_EXTERN_RELAIS updates.
	 */
	public void setRelais() {
		for (int i=0;i<4;i++) {
    		if (device.getExternRelaisFlags()[i]) {
    			setRelaisLED(i, 1);
    		} else {
    			setRelaisLED(i, 0);
    		}
    	}
	}
	
	/**
	 * Updates only the four input LEDs. A true input state shows yellow and false shows grey.
	 */
	public void setInput() {
		
		for (int i=0;i<4;i++) {
    		if (device.getDigitalAlert().getInputState(i)) {
    			setStateLED(i, 0);
    		} else {
    			setStateLED(i, 1);
    		}
    	}
	}
	
	/**
	 * Copies the controls back into the device's VarioData without sending anything; writeData
	 * calls this first. Limits are multiplied by factor and cut to int by the cast. For example,
	 * 25.37 with factor 10 gives 253.7, which is stored as 253.
	 */
	@Override
	public void save() {
	
		VarioData varioData = device.getVarioData();
		
    	varioData.setVarioActive(getVarioFunktionEinschaltenButton().isSelected());
    	
    	varioData.setActiveCount(getJTFActiveDevices().getInt());
    	varioData.setSwitchTime(getJTFSwitchDelay().getInt());
    	varioData.setLimesMin((int)(getDouble(getJTFLimesMin())*factor));
    	varioData.setLimesMax((int)(getDouble(getJTFLimesMax())*factor));
    	varioData.setLimesMax2((int)(getDouble(getJTFLimesMax2())*factor));
    	varioData.setLimesMax2Enabled(getCbLimesMax2Activ().isSelected());
    	varioData.setTestFunction(getTestStartenToggleButton().isSelected());
	}
    
    
	/**
	 * Unregisters this panel from the device's change callbacks when a device is set.
	 */
	@Override
	public void removeListener() {
		if (device!=null) {
			device.removeChangeListener(this);
		}
	}
	
	/**
	 * Called for each device update from a reader or writer. Any callback marks the panel as
	 * having read, which unlocks the write button. For a CHANGE_RESET_BOX it only re-enables the
	 * buttons. While polling, it refreshes the alert LED plus the one indicator named by type.
	 * Otherwise, as after a plain read or write, it reloads all controls.
	 */
	@Override
	public void dataChanged(Object source, int type) {
		hasRead=true;
		
		// A relay writer reporting an error opens a dialog only if this panel has focus or at
		// least 2000 ms have passed since the last one. The timestamp is a static shared with
		// SequencerRelaisPanel, so both panels share one throttle.
		if (source instanceof SequencerRelaisWriter){
			SequencerRelaisWriter w = (SequencerRelaisWriter)source;
			if (w.getLastError()>0) {
				if (hasFocus() || SequencerRelaisPanel.relaisWarningShow < System.currentTimeMillis() - 2000) {
					SequencerRelaisPanel.relaisWarningShow = System.currentTimeMillis();
					JOptionPane.showMessageDialog(frame,res.getString("kein_reset"));
				}
			}
		}
				
		if (type==SequencerDevice.CHANGE_RESET_BOX) {
    		setActive();
    	} else if (isOnline()) {
			VarioData varioData = device.getVarioData();
	    	if (varioData.isTempAlert()) {
				setTempAlertLED(2);
			} else if (varioData.isTempWarning()) {
				setTempAlertLED(1);
			} else {
				setTempAlertLED(0);
			}
				
			if (type==SequencerDevice.CHANGE_EXTERN_RELAIS) {
				setRelais();
			} else if (type==SequencerDevice.CHANGE_DIGITAL_ALERT) {
				setInput();
			} else if (type==SequencerDevice.CHANGE_VARIO_REST_TIME) {
				setRestTime(device.getVarioData().getRestTime());
			} else if (type==SequencerDevice.CHANGE_TEMPAVG_VALUE) {
				showTemp();
			}
			
    	} else {
    		init();
    		setActive();
    	}	
	}
		
	/**
	 * Polling counts as online when the stored test flag is set or the online toggle is selected.
	 */
	public boolean isOnline()
	{
		boolean ret=false;
		
		ret= device.getVarioData().isTestFunction() || getOnlineStatusButton().isSelected();

		return ret;
	}
    
	
	/**
	 * Uses absolute positioning (null layout) with fixed bounds on the central panel and puts the
	 * log panel at the south. Each getter creates its component on first call.
	 */
	private void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(700, 500));
		this.setLayout(new BorderLayout());
		jPanel2.setLayout(null);
		jPanel2.setBorder(BorderFactory.createEtchedBorder());

	    jLabel4.setText(res.getString("umschaltzeit")+":");
	    jLabel4.setBounds(new Rectangle(10, 62, 112, 22));
	    // This range text matches the 1 to 255 limits of the switch delay field.
	    jLabel5.setText("[1-255 "+res.getString("stunden")+"]");
	    jLabel5.setBounds(new Rectangle(209, 62, 125, 22));
	    
	    
	    jPanel2.add(jLabel4);
	    
	    
	    jPanel2.add(jLabel5);
		jPanel2.add(getJTFSwitchDelay());
		jPanel2.add(getLabel());
		jPanel2.add(getJTFActiveDevices());
		jPanel2.add(getGrenzwertObenLabel());
		jPanel2.add(getJTFLimesMax());
		jPanel2.add(getGrenzwertUntenLabel());
		jPanel2.add(getJTFLimesMin());
		jPanel2.add(getTestStartenToggleButton());
		jPanel2.add(getSchreibenButton());
		jPanel2.add(getLesenButton());
		jPanel2.add(getLabel_1());
		jPanel2.add(getRestzeitLabel());
		jPanel2.add(getJTFRestZeit());
		jPanel2.add(getMinLabel());
		jPanel2.add(getPanel_1());
		jPanel2.add(getTemperaturalarmLabel());
		jPanel2.add(getLTempAlert());
		jPanel2.add(getVarioFunktionEinschaltenButton());
		jPanel2.add(getTempMittelwertLabel());
		jPanel2.add(getMittelwertAktuellLabel());
		jPanel2.add(getJTFTemp());
		jPanel2.add(getLabel_3());
		this.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(getJTFLimesMax());
		jPanel2.add(getJTFLimesMin());
		jPanel2.add(getResetButton());
		jPanel2.add(getGrenzwert2ObenLabel());
		jPanel2.add(getJTFLimesMax2());
		jPanel2.add(getCbLimesMax2Activ());
		add(getPanel(), BorderLayout.SOUTH);
	}
	
	/**
	 * Locks read and write while a polling batch is running; the reset button is left as it is.
	 */
	@Override
	public void setInActive() {
		getLesenButton().setEnabled(false);
		getSchreibenButton().setEnabled(false);
	}

	
	/**
	 * Re-enables read and reset only when neither polling toggle is on. Write also needs hasRead.
	 */
	@Override
	public void setActive() {
		
		if (!getOnlineStatusButton().isSelected() && !testStartenToggleButton.isSelected()) {
			getLesenButton().setEnabled(true);
			getSchreibenButton().setEnabled(hasRead);
			resetButton.setEnabled(true);
		}
	}
	
	/**
	 * Stops any batch and clears the test flag in both the data and the toggle. setSelected does
	 * not fire an action event, so checkTestButton does not run here.
	 */
	public void connectionWasClosed() {
		BasicReader.stopReader();
		device.getVarioData().setTestFunction(false);
		testStartenToggleButton.setSelected(false);
	}

	/**
	 * Errors are sent to the same log path as plain messages.
	 */
	@Override
	public void writeError(Object source, int type, String text) {
		write(source,text);
	}

	
	/**
	 * Messages whose source is an IPortReader are dropped; all others are appended to the log
	 * panel.
	 */
	@Override
	public void write(Object source, String text) {
		if (!(source instanceof IPortReader)) {
			infoPanel.write(text);
		}
	}
	
	/**
	 * This method initializes jTFSwitchDelay	
	 * 	
	 * @return torronex.Gui.Common.RTIntField	
	 */
	protected RTIntField getJTFSwitchDelay()
	{
		// Accepts 1 to 255, the range shown next to it in hours.
		if (jTFSwitchDelay == null) {
			jTFSwitchDelay = new RTIntField( 1, 255);
			jTFSwitchDelay.setBounds(138, 64, 54, 19);
		}
		
		return jTFSwitchDelay;
	}
	
	/**
	 * This method initializes label	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getLabel()
	{
		if (label == null) {
			label = new JLabel();
			label.setBounds(10, 90, 101, 14);
			label.setText(res.getString("aktive_geraete_"));
		}
		
		return label;
	}

	/**
	 * The write button sends the current field values to the device.
	 */
	private class SchreibenButtonActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			writeData();
		}

	}

	/**
	 * Stops any running batch first, so that the write starting the test or ending it is not
	 * queued behind a poll. The rest time shows 30 on start and 0 on stop until a rest-time reader
	 * reports. On a closed device it only stops the reader.
	 */
	public void startStopTest() {
		if (!device.isClosed()) {
			BasicReader.stopReader();
			writeData();
			if (!device.getVarioData().isTestFunction()) {
				setRestTime(0);
			} else {
				setRestTime(30);
			}
		} else {
			//unterbricht Reader
			BasicReader.stopReader();
		}
		
	}

	
	
	/**
	 * While a test runs, the vario and online toggles are locked so that neither can start a
	 * competing batch. The test flag is stored before startStopTest, whose save() sets it again
	 * from the same toggle.
	 */
	public void checkTestButton() {
		
		if (testStartenToggleButton.isSelected()) {
			testStartenToggleButton.setText(res.getString("test_stoppen"));
			getVarioFunktionEinschaltenButton().setEnabled(false);
			getOnlineStatusButton().setEnabled(false);
		} else {
			getVarioFunktionEinschaltenButton().setEnabled(true);
			testStartenToggleButton.setText(res.getString("test_starten"));
			getOnlineStatusButton().setEnabled(true);
		}
		
		device.getVarioData().setTestFunction(testStartenToggleButton.isSelected());
		startStopTest();
	}
	
	private class TestStartenToggleButtonActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			checkTestButton();
		}
		

	}

	/**
	 * The caption is switched first from the new toggle state. The toggle is then checked against
	 * the number of vario inputs. Zero inputs or zero active devices are rejected, and so is any
	 * count above inputs minus one. For example, 3 active inputs allow 1 or 2 active devices, and
	 * 3 is rejected. Only a valid toggle is written and applied.
	 */
	private class VarioFunktionEinschaltenButtonActionListener implements
	ActionListener {

		public void actionPerformed(ActionEvent e) {

			if (varioFunktionEinschaltenButton.isSelected()) {
				varioFunktionEinschaltenButton.setText(res.getString("vario_funktion_ausschalten"));
			} else {
				varioFunktionEinschaltenButton.setText(res.getString("vario_funktion_einschalten"));
			}

			if (varioCount()==0 || getJTFActiveDevices().getInt()==0 ) {
				varioFunktionEinschaltenButton.setSelected(false);
				JOptionPane.showMessageDialog(frame,res.getString("varionull"),
						res.getString("fehler"),JOptionPane.ERROR_MESSAGE);
			} else if ( getJTFActiveDevices().getInt()>varioCount()-1 ) {
				varioFunktionEinschaltenButton.setSelected(false);
				JOptionPane.showMessageDialog(frame,res.getString("variocount"), res.getString("fehler"),JOptionPane.ERROR_MESSAGE);
			} else {
				writeData();
				doVarioChecked();
			}
		}
	}
	
	/**
	 * Reads only the vario parameters, used on focus when VarioData is not yet valid.
	 */
	public void readVarioData() {
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();

		SequencerVarioDataReader sequencerVarioDataReader = new SequencerVarioDataReader(device);
		list.add(sequencerVarioDataReader);

		BasicReader.startReader(this, this, this,list);
	}
	
	/**
	 * A full manual read of the parameters, input alerts, average temperature and relays. The
	 * results arrive through dataChanged, and isReady runs afterwards.
	 */
	public void readData() {
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();

		SequencerVarioDataReader sequencerVarioDataReader = new SequencerVarioDataReader(device);
		list.add(sequencerVarioDataReader);
        
		SequencerDigitalAlertReader sequencerDigitalAlertReader = new SequencerDigitalAlertReader(device);
		list.add(sequencerDigitalAlertReader);
 
		SequencerTempAVGReader sequencerTempAVGReader = new SequencerTempAVGReader(device);
		list.add(sequencerTempAVGReader);

		SequencerExternRelaisReader sequencerExternRelaisReader = new SequencerExternRelaisReader(device);
		list.add(sequencerExternRelaisReader);
		
		BasicReader.startReader(this, this, this,list);
	}
	
	
	/**
	 * Builds one polling batch. Most readers get a try count of 1 so that a failed poll does not
	 * hold up the next one. The temperature-alert reader also gets a pause of 500, and the
	 * average-temperature reader keeps its default try count.
	 */
	public void readOnline() {
		setInActive();

		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		
		SequencerDigitalAlertReader sequencerDigitalAlertReader = new SequencerDigitalAlertReader(device);
		sequencerDigitalAlertReader.setTryCount(1);
		list.add(sequencerDigitalAlertReader);
 
		SequencerExternRelaisReader sequencerExternRelaisReader = new SequencerExternRelaisReader(device);
		sequencerExternRelaisReader.setTryCount(1);
		list.add(sequencerExternRelaisReader);

		SequencerTempAVGReader sequencerTempAVGReader = new SequencerTempAVGReader(device);
		list.add(sequencerTempAVGReader);
		
		SequencerVarioTempAlertReader sequencerVarioTempAlertReader = new SequencerVarioTempAlertReader(device);
		sequencerVarioTempAlertReader.setTryCount(1);
		sequencerVarioTempAlertReader.setPause(500);
		list.add(sequencerVarioTempAlertReader);

		SequencerVarioRestTimeReader sequencerVarioRestTimeReader = new SequencerVarioRestTimeReader(device);
		sequencerVarioRestTimeReader.setTryCount(1);
		list.add(sequencerVarioRestTimeReader);
		
		BasicReader.startReader(this, this, this,list);

	}

	
	
	
	
	/**
	 * save() must come first, because the writer sends what is in VarioData and not what is in the
	 * fields.
	 */
	public void writeData() {

		save();
		
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();

		SequencerVarioDataWriter sequencerVarioDataWriter = new SequencerVarioDataWriter(device);
		list.add(sequencerVarioDataWriter);

		BasicReader.startReader(this, this, this,list);
		
	}
	
	
	/**
	 * Set by the isReady callback and cleared in panelGetFocus; the focus thread waits on it.
	 */
	boolean isReady=false;
	
	/**
	 * Re-enables the buttons, then decides whether to poll again. Java binds && before ||, so
	 * polling continues when the panel is not cancelled and the test toggle is on, or whenever the
	 * online toggle is on. Each pass starts the next readOnline batch, which forms the polling
	 * loop.
	 */
	@Override
	public void isReady(Object object) {
		setActive();
		if (!canceld && getTestStartenToggleButton().isSelected() || getOnlineStatusButton().isSelected()) {
			setInActive();
			readOnline();
		}
		isReady =true;

	}
	private class LesenButtonActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			readData();
		}

	}

	
	/**
	 * Starting online polling locks the test toggle; stopping it unlocks the test toggle and stops
	 * the running batch.
	 */
	public void readOnlineState() {
		
		if (getOnlineStatusButton().isSelected() ) {
			
			readOnline();
			
			getTestStartenToggleButton().setEnabled(false);
			getOnlineStatusButton().setText("Beenden");
		} else {
			getOnlineStatusButton().setText("Online Status");
			getTestStartenToggleButton().setEnabled(true);
			BasicReader.stopReader();
		}
		
	}
	
	
	private class OnlineStatusButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			readOnlineState();
		}
	}

	private class ResetButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			resetBox();
		}
	}

	/**
	 * Clears the first three relay flags, leaves the fourth as it is, and writes them with a
	 * single attempt. Errors come back through dataChanged, which may show the no-reset dialog. If
	 * the device has no relay flags, nothing happens and the log is kept.
	 */
	public void resetBox() {
        boolean b[]=device.getRelaisFlags();
        if (b!=null) {
	        b[0]=false;
	        b[1]=false;
	        b[2]=false;
	        
	        device.setRelaisFlags(b);
	         
	        infoPanel.reset();
	        
	        SequencerRelaisWriter eaBoxRelaisWriter = new SequencerRelaisWriter(device);
	        eaBoxRelaisWriter.setMaxTryCount(1);
	        BasicReader.startReader(this, this,eaBoxRelaisWriter);
        }
        
	}

	/**
	 * This method initializes jTFActiveDevices	
	 * 	
	 * @return torronex.Gui.Common.RTIntField	
	 */
	protected RTIntField getJTFActiveDevices()
	{
		// Accepts 1 to 3, matching the [1-3] hint.
		if (jTFActiveDevices == null) {
			jTFActiveDevices = new RTIntField( 1, 3);
			jTFActiveDevices.setBounds(138, 88, 54, 19);
		}
		
		return jTFActiveDevices;
	}
	/**
	 * This method initializes panel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	protected JPanel getPanel()
	{
		// Holds the message log at a fixed height of 120 below the settings.
		if (panel == null) {
			panel = new JPanel();
			panel.setLayout(new BorderLayout());
			panel.setPreferredSize(new Dimension(0, 120));
			panel.add(getScrollPane(), null);
		}
		
		return panel;
	}
	/**
	 * This method initializes grenzwertObenLabel	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getGrenzwertObenLabel()
	{
		if (grenzwertObenLabel == null) {
			grenzwertObenLabel = new JLabel();
			grenzwertObenLabel.setText(res.getString("grenzwert_oben_"));
			grenzwertObenLabel.setBounds(10, 148, 112, 30);
		}
		
		return grenzwertObenLabel;
	}
	/**
	 * This method initializes jTFLimesMax	
	 * 	
	 * @return torronex.Gui.Common.MyTextField	
	 */
	protected MyTextField getJTFLimesMax()
	{
		if (jTFLimesMax == null) {
			jTFLimesMax = new MyTextField();
			jTFLimesMax.setBounds(138, 154, 54, 19);
		}
		
		return jTFLimesMax;
	}
	/**
	 * This method initializes grenzwertUntenLabel	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getGrenzwertUntenLabel()
	{
		if (grenzwertUntenLabel == null) {
			grenzwertUntenLabel = new JLabel();
			grenzwertUntenLabel.setText(res.getString("grenzwert_unten_"));
			grenzwertUntenLabel.setBounds(10, 193, 112, 14);
		}
		
		return grenzwertUntenLabel;
	}
	/**
	 * This method initializes jTFLimesMin	
	 * 	
	 * @return torronex.Gui.Common.MyTextField	
	 */
	protected MyTextField getJTFLimesMin()
	{
		if (jTFLimesMin == null) {
			jTFLimesMin = new MyTextField();
			jTFLimesMin.setBounds(138, 191, 54, 19);
		}
		
		return jTFLimesMin;
	}
	/**
	 * This method initializes testStartenToggleButton	
	 * 	
	 * @return javax.swing.JToggleButton	
	 */
	protected JToggleButton getTestStartenToggleButton()
	{
		if (testStartenToggleButton == null) {
			testStartenToggleButton = new JToggleButton();
			testStartenToggleButton.addActionListener(new TestStartenToggleButtonActionListener());
			testStartenToggleButton.setText(res.getString("test_starten"));
			testStartenToggleButton.setBounds(324, 10, 125, 23);
		}
		
		return testStartenToggleButton;
	}
	/**
	 * This method initializes schreibenButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	protected JButton getSchreibenButton()
	{
		if (schreibenButton == null) {
			schreibenButton = new JButton();
			schreibenButton.addActionListener(new SchreibenButtonActionListener());
			schreibenButton.setText(res.getString("schreiben"));
			// Starts disabled until a first device callback has set hasRead.
			schreibenButton.setEnabled(hasRead);
			schreibenButton.setBounds(32, 288, 93, 23);
		}
		
		return schreibenButton;
	}
	/**
	 * This method initializes lesenButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	protected JButton getLesenButton()
	{
		if (lesenButton == null) {
			lesenButton = new JButton();
			lesenButton.addActionListener(new LesenButtonActionListener());
			lesenButton.setText(res.getString("lesen"));
			lesenButton.setBounds(204, 288, 93, 23);
		}
		
		return lesenButton;
	}
	/**
	 * This method initializes scrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	protected JScrollPane getScrollPane()
	{
		// Wraps the info panel that write() fills and resetBox clears.
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getInfoPanel());
		}
		
		return scrollPane;
	}
	/**
	 * This method initializes label_1	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getLabel_1()
	{
		if (label_1 == null) {
			label_1 = new JLabel();
			label_1.setText("[1-3]");
			label_1.setBounds(204, 90, 54, 14);
		}
		
		return label_1;
	}
	/**
	 * This method initializes restzeitLabel	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getRestzeitLabel()
	{
		if (restzeitLabel == null) {
			restzeitLabel = new JLabel();
			restzeitLabel.setText(res.getString("restzeit_"));
			restzeitLabel.setBounds(324, 39, 93, 14);
		}
		
		return restzeitLabel;
	}
	/**
	 * This method initializes jTFRestZeit	
	 * 	
	 * @return torronex.Gui.Common.MyTextField	
	 */
	protected MyTextField getJTFRestZeit()
	{
		if (jTFRestZeit == null) {
			jTFRestZeit = new MyTextField();
			// Read-only; only setRestTime changes it.
			jTFRestZeit.setEditable(false);
			jTFRestZeit.setBounds(417, 37, 31, 19);
		}
		
		return jTFRestZeit;
	}
	/**
	 * This method initializes minLabel	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getMinLabel()
	{
		if (minLabel == null) {
			minLabel = new JLabel();
			minLabel.setText("min");
			minLabel.setBounds(454, 39, 34, 14);
		}
		
		return minLabel;
	}
	/**
	 * This method initializes panel_1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	protected JPanel getPanel_1()
	{
		// Groups the relay and state LEDs in four rows at y 67, 96, 125 and 154, with the online
		// toggle at the top.
		if (panel_1 == null) {
			panel_1 = new JPanel();
			panel_1.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			panel_1.setLayout(null);
			panel_1.setBounds(324, 62, 167, 184);
			panel_1.add(getLabel_2());
			panel_1.add(getLRelais1());
			panel_1.add(getLabel_4());
			panel_1.add(getLRelais2());
			panel_1.add(getLabel_5());
			panel_1.add(getLRelais3());
			panel_1.add(getLabel_6());
			panel_1.add(getLRelais4());
			panel_1.add(getRelaisLabel());
			panel_1.add(getStatusLabel());
			panel_1.add(getLState1());
			panel_1.add(getLState2());
			panel_1.add(getLState3());
			panel_1.add(getLState4());
			panel_1.add(getOnlineStatusButton());
		}
		
		return panel_1;
	}
	/**
	 * This method initializes label_2	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getLabel_2()
	{
		if (label_2 == null) {
			label_2 = new JLabel();
			label_2.setText("1.");
			label_2.setBounds(10, 70, 25, 14);
		}
		
		return label_2;
	}
	/**
	 * This method initializes lRelais1	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getLRelais1()
	{
		if (lRelais1 == null) {
			lRelais1 = new JLabel();
			// Placeholder text, cleared by initLabels so that the icon alone shows.
			lRelais1.setText("R1");
			lRelais1.setBounds(42, 67, 32, 20);
		}
		
		return lRelais1;
	}
	/**
	 * This method initializes label_4	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getLabel_4()
	{
		if (label_4 == null) {
			label_4 = new JLabel();
			label_4.setText("2.");
			label_4.setBounds(10, 99, 25, 14);
		}
		
		return label_4;
	}
	/**
	 * This method initializes lRelais2	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getLRelais2()
	{
		if (lRelais2 == null) {
			lRelais2 = new JLabel();
			lRelais2.setText("R2");
			lRelais2.setBounds(42, 96, 32, 20);
		}
		
		return lRelais2;
	}
	/**
	 * This method initializes label_5	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getLabel_5()
	{
		if (label_5 == null) {
			label_5 = new JLabel();
			label_5.setText("3.");
			label_5.setBounds(10, 128, 25, 14);
		}
		
		return label_5;
	}
	/**
	 * This method initializes lRelais3	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getLRelais3()
	{
		if (lRelais3 == null) {
			lRelais3 = new JLabel();
			lRelais3.setText("R3");
			lRelais3.setBounds(42, 125, 32, 20);
		}
		
		return lRelais3;
	}
	/**
	 * This method initializes label_6	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getLabel_6()
	{
		if (label_6 == null) {
			label_6 = new JLabel();
			label_6.setText("4.");
			label_6.setBounds(10, 157, 25, 14);
		}
		
		return label_6;
	}
	/**
	 * This method initializes lRelais4	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getLRelais4()
	{
		if (lRelais4 == null) {
			lRelais4 = new JLabel();
			lRelais4.setText("R4");
			lRelais4.setBounds(42, 154, 32, 20);
		}
		
		return lRelais4;
	}
	/**
	 * This method initializes relaisLabel	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getRelaisLabel()
	{
		if (relaisLabel == null) {
			relaisLabel = new JLabel();
			relaisLabel.setText(res.getString("relais"));
			relaisLabel.setBounds(42, 47, 54, 14);
		}
		
		return relaisLabel;
	}
	/**
	 * This method initializes statusLabel	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getStatusLabel()
	{
		if (statusLabel == null) {
			statusLabel = new JLabel();
			statusLabel.setText(res.getString("stoerung"));
			statusLabel.setBounds(112, 47, 54, 14);
		}
		
		return statusLabel;
	}
	/**
	 * This method initializes lState1	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getLState1()
	{
		if (lState1 == null) {
			lState1 = new JLabel();
			// Placeholder text, cleared by initLabels.
			lState1.setText("S1");
			lState1.setBounds(112, 67, 32, 20);
		}
		
		return lState1;
	}
	/**
	 * This method initializes lState2	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getLState2()
	{
		if (lState2 == null) {
			lState2 = new JLabel();
			lState2.setText("S2");
			lState2.setBounds(112, 96, 32, 20);
		}
		
		return lState2;
	}
	/**
	 * This method initializes lState3	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getLState3()
	{
		if (lState3 == null) {
			lState3 = new JLabel();
			lState3.setText("S3");
			lState3.setBounds(112, 125, 32, 20);
		}
		
		return lState3;
	}
	/**
	 * This method initializes lState4	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getLState4()
	{
		if (lState4 == null) {
			lState4 = new JLabel();
			lState4.setText("S4");
			lState4.setBounds(112, 154, 32, 20);
		}
		
		return lState4;
	}
	/**
	 * This method initializes temperaturalarmLabel	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getTemperaturalarmLabel()
	{
		if (temperaturalarmLabel == null) {
			temperaturalarmLabel = new JLabel();
			temperaturalarmLabel.setText(res.getString("temperaturalarm_"));
			temperaturalarmLabel.setBounds(10, 220, 123, 14);
		}
		
		return temperaturalarmLabel;
	}
	/**
	 * This method initializes lTempAlert	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getLTempAlert()
	{
		if (lTempAlert == null) {
			lTempAlert = new JLabel();
			// Placeholder text, cleared by initLabels.
			lTempAlert.setText("TA");
			lTempAlert.setBounds(138, 216, 54, 22);
		}
		
		return lTempAlert;
	}
	/**
	 * This method initializes varioFunktionEinschaltenButton	
	 * 	
	 * @return javax.swing.JToggleButton	
	 */
	protected JToggleButton getVarioFunktionEinschaltenButton()
	{
		if (varioFunktionEinschaltenButton == null) {
			varioFunktionEinschaltenButton = new JToggleButton();
			varioFunktionEinschaltenButton.addActionListener(new VarioFunktionEinschaltenButtonActionListener());
			varioFunktionEinschaltenButton.setText(res.getString("vario_funktion_einschalten"));
			varioFunktionEinschaltenButton.setBounds(10, 10, 219, 23);
		}
		
		return varioFunktionEinschaltenButton;
	}
	
	
	 
	/**
	 * The parameter fields stay editable when at least one input or analog channel is marked
	 * active for vario, or when the vario toggle is on. Only if all three are off are they locked.
	 * The toggle state is then pushed to both sibling panels, which must be non-null.
	 */
	public void doVarioChecked() {
		
		
		boolean on=false;
        for (boolean  flag : device.getVarioData().getInputActive()) {
        	if (flag) {
        		on=true;
        		break;
        	}
        }
        
        if (!on) {
	        for (boolean  flag : device.getVarioData().getAnalogActive()) {
	        	if (flag) {
	        		on=true;
	        		break;
	        	}
	        }
        }
		
		if (!on && !varioFunktionEinschaltenButton.isSelected()) {
			getJTFActiveDevices().setEditable(false);
			getJTFActiveDevices().setEnabled(false);
			getJTFLimesMax().setEditable(false);
			getJTFLimesMax().setEnabled(false);
			getJTFLimesMax2().setEditable(false);
			getJTFLimesMax2().setEnabled(false);
			getCbLimesMax2Activ().setEnabled(false);
			getJTFLimesMin().setEditable(false);
			getJTFLimesMin().setEnabled(false);
			getJTFSwitchDelay().setEditable(false);
			getJTFSwitchDelay().setEnabled(false);
		} else {
			

			getJTFActiveDevices().setEditable(true);
			getJTFActiveDevices().setEnabled(true);
			getJTFLimesMax().setEditable(true);
			getJTFLimesMax().setEnabled(true);
			getCbLimesMax2Activ().setEnabled(true);
			getJTFLimesMax2().setEditable(true);
			getJTFLimesMax2().setEnabled(true);
			getJTFLimesMin().setEditable(true);
			getJTFLimesMin().setEnabled(true);
			getJTFSwitchDelay().setEditable(true);
			getJTFSwitchDelay().setEnabled(true);
			
		}
		deviceAnalogPanel.setVario(varioFunktionEinschaltenButton.isSelected());
		deviceDigitalPanel.setVario(varioFunktionEinschaltenButton.isSelected());
  
	}
	/**
	 * This method initializes onlineStatusButton	
	 * 	
	 * @return javax.swing.JToggleButton	
	 */
	protected JToggleButton getOnlineStatusButton()
	{
		if (onlineStatusButton == null) {
			onlineStatusButton = new JToggleButton();
			onlineStatusButton.addActionListener(new OnlineStatusButtonActionListener());
			onlineStatusButton.setText("Online Status");
			onlineStatusButton.setBounds(23, 10, 123, 20);
		}
		
		return onlineStatusButton;
	}
	
	/**
	 * Set while the panel is out of focus, so that isReady stops restarting test-driven polling;
	 * online-toggle polling is not affected by it.
	 */
	boolean canceld=false;
	
	/**
	 * Only a running test on valid data is ended. A thread waits 300 ms, then resets the toggle,
	 * clears the test flag and unlocks the other toggles. The change listener is removed right
	 * away. If no test was running, the panel stays registered.
	 */
	@Override
	public void panelLostFocus() {
		canceld=true;
		if (testStartenToggleButton!=null) {
    		if ( testStartenToggleButton.isSelected() && device.getVarioData().isValid()) {
    			Thread t = new Thread() {
    				public void run() {
    					// Hier findet die Aktion im Thread statt.
    	    			try {
    						sleep(300);
    					} catch (InterruptedException e) {
    						e.printStackTrace();
    					} 
    					testStartenToggleButton.setText(res.getString("test_starten"));
    					testStartenToggleButton.setSelected(false);
    					device.getVarioData().setTestFunction(false);
    					getVarioFunktionEinschaltenButton().setEnabled(true);
    					getOnlineStatusButton().setEnabled(true);
    				}
    			};
    			t.start();
    			
    			device.removeChangeListener(this);
    			
    		}
    	}
	}
	
	/**
	 * Stops leftover batches, re-registers for callbacks, and reads the vario data only when it is
	 * not valid and the device is open. The thread waits up to 30 × 100 ms = 3 s for isReady, then
	 * applies doVarioChecked, so that the field locking reflects fresh data when it arrived in
	 * time.
	 */
	@Override
	public void panelGetFocus() {
		canceld=false;
		BasicReader.stopReader();
		
		device.addChangeListener(this);
		isReady=false;
		if (!device.getVarioData().isValid() && !device.isClosed()) {
			readVarioData();
		}

		Thread t = new Thread() {
			public void run() {
				// Hier findet die Aktion im Thread statt.
				int c=0;
				while (c++<30 && !isReady) {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} 
				}
				
				
		        doVarioChecked();
			
			}
		};
		
		getTestStartenToggleButton().setEnabled(true);
		getOnlineStatusButton().setEnabled(true);
		
		t.start();

	}
	
	/**
	 * Counts only the input channels marked active for vario; unlike doVarioChecked, analog
	 * channels are not counted.
	 */
	public int varioCount() { 
		int count=0;
		for (boolean  flag : device.getVarioData().getInputActive()) {
        	if (flag) {
        		count++;
        	}
        }
		return count;
	}
	/**
	 * This method initializes tempMittelwertLabel	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getTempMittelwertLabel()
	{
		if (tempMittelwertLabel == null) {
			tempMittelwertLabel = new JLabel();
			// Has no text; only its position is set.
			tempMittelwertLabel.setBounds(209, 124, 96, 16);
		}
		
		return tempMittelwertLabel;
	}
	/**
	 * This method initializes mittelwertAktuellLabel	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getMittelwertAktuellLabel()
	{
		if (mittelwertAktuellLabel == null) {
			mittelwertAktuellLabel = new JLabel();
			mittelwertAktuellLabel.setText(res.getString("mittelwert_aktuell_"));
			mittelwertAktuellLabel.setBounds(10, 250, 112, 16);
		}
		
		return mittelwertAktuellLabel;
	}
	/**
	 * This method initializes jTFTemp	
	 * 	
	 * @return torronex.Gui.Common.MyTextField	
	 */
	protected MyTextField getJTFTemp()
	{
		if (jTFTemp == null) {
			jTFTemp = new MyTextField();
			// Read-only display of the average temperature set by showTemp.
			jTFTemp.setEditable(false);
			jTFTemp.setBounds(138, 249, 54, 19);
		}
		
		return jTFTemp;
	}
	/**
	 * This method initializes label_3	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getLabel_3()
	{
		if (label_3 == null) {
			label_3 = new JLabel();
			// Unit shown next to the average temperature field.
			label_3.setText("°C");
			label_3.setBounds(204, 250, 66, 16);
		}
		
		return label_3;
	}
	/**
	 * This method initializes infoPanel	
	 * 	
	 * @return torronex.Gui.Common.JInfoPanel	
	 */
	protected JInfoPanel getInfoPanel()
	{
		if (infoPanel == null) {
			// The log panel comes from a factory method rather than a constructor.
			infoPanel = JInfoPanel.create();
		}
		return infoPanel;
	}
	/**
	 * This method initializes resetButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	protected JButton getResetButton() {
		if (resetButton == null) {
			resetButton = new JButton();
			resetButton.addActionListener(new ResetButtonActionListener());
			// Clears the relay flags through resetBox.
			resetButton.setText("Reset");
			resetButton.setBounds(32, 329, 93, 23);
		}
		return resetButton;
	}
	/**
	 * This method initializes grenzwert2ObenLabel	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getGrenzwert2ObenLabel() {
		if (grenzwert2ObenLabel == null) {
			grenzwert2ObenLabel = new JLabel();
			// Caption of the second upper limit field.
			grenzwert2ObenLabel.setText("<html>Grenzwert 2 oben:<br>(Störgrenze)</html");
			grenzwert2ObenLabel.setBounds(10, 118, 123, 31);
		}
		return grenzwert2ObenLabel;
	}
	/**
	 * This method initializes jTFLimesMax2	
	 * 	
	 * @return torronex.Gui.Common.MyTextField	
	 */
	protected MyTextField getJTFLimesMax2() {
		if (jTFLimesMax2 == null) {
			// Second upper limit, scaled by factor like the other limits.
			jTFLimesMax2 = new MyTextField();
			jTFLimesMax2.setBounds(138, 118, 54, 19);
		}
		return jTFLimesMax2;
	}
	/**
	 * This method initializes cbLimesMax2Activ	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	protected JCheckBox getCbLimesMax2Activ() {
		if (cbLimesMax2Activ == null) {
			// Stored as the enable flag of the second upper limit by save().
			cbLimesMax2Activ = new JCheckBox();
			cbLimesMax2Activ.setText("Aktiv");
			cbLimesMax2Activ.setBounds(204, 115, 93, 24);
		}
		return cbLimesMax2Activ;
	}

}
