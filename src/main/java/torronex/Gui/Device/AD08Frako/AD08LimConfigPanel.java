/*
 * Shows and edits the lower and upper limits of eight analog channels of an AD08FrakoDevice, plus
 * an SMS phone number and text. initComponents builds the form with fixed pixel positions,
 * collects the unit labels into two lists in channel order, fills every field from the device's
 * AnalogValue, and then registers the panel for change events. save copies the edited text back
 * into the AnalogValue and the device and then calls device.save. While the panel is registered, a
 * CHANGE_UNIT event rewrites the unit labels from the current AnalogValue without reloading the
 * limits.
 */
package torronex.Gui.Device.AD08Frako;

import torronex.Device.AD08Frako.AD08FrakoDevice;
import torronex.Device.AD08Frako.AnalogValue;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.MyTextArea;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.DataChangeListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class AD08LimConfigPanel extends DeviceSubPanel implements DataChangeListener {

	private JLabel smstextLabel;
	private MyTextArea jTASMSText;
	private MyTextField jTFTelephone;
	private JLabel telefonLabel;
	private JLabel minLabel_1;
	private JLabel minLabel;
	private JLabel labelb8;
	private MyTextField jTFLimValueMax8;
	private JLabel labelb7;
	private MyTextField jTFLimValueMax7;
	private JLabel labelb6;
	private MyTextField jTFLimValueMax6;
	private JLabel labelb5;
	private MyTextField jTFLimValueMax5;
	private JLabel labelb4;
	private MyTextField jTFLimValueMax4;
	private JLabel labelb3;
	private MyTextField jTFLimValueMax3;
	private JLabel labelb2;
	private MyTextField jTFLimValueMax2;
	private JLabel labelb1;
	private MyTextField jTFLimValueMax1;
	private JLabel labela8;
	private JLabel labela7;
	private JLabel labela6;
	private JLabel labela5;
	private JLabel labela4;
	private JLabel labela3;
	private JLabel labela2;
	private JLabel labela1;
	private MyTextField jTFLimValueMin8;
	private JLabel atbefehl3_6; 
	private MyTextField jTFLimValueMin7;
	private JLabel atbefehl3_5;
	private MyTextField jTFLimValueMin6;
	private JLabel atbefehl3_4;
	private MyTextField jTFLimValueMin5;
	private JLabel atbefehl3_3;
	private MyTextField jTFLimValueMin4;
	private JLabel atbefehl3_2;
	private MyTextField jTFLimValueMin3;
	private JLabel atbefehl3_1;
	private JLabel atbefehl3;
	private MyTextField jTFLimValueMin2;
	private JLabel atbefehl2;
	private MyTextField jTFLimValueMin1;

	/**
	 * Unit labels beside the Min fields (A) and the Max fields (B). initLabel fills them in
	 * channel order, so index 0 is channel 1, and setUnit relies on that order.
	 */
	ArrayList<JLabel> labelAList=new ArrayList<JLabel>();
	ArrayList<JLabel> labelBList=new ArrayList<JLabel>();
	
	private JPanel panel_1;
	
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");

	MainFrame frame = null;
	
	/**
	 * Set only by the three-argument constructor. init, save and initComponents read it, so a
	 * panel must be built through that constructor before they are used.
	 */
	AD08FrakoDevice device = null;

	/**
	 * Starting text of all sixteen unit labels created by jbInit. init replaces it for each
	 * channel with the device's own units.
	 */
	String unit="°C";
	
	/**
	 * Builds the layout only, with no device attached. Any exception from jbInit is printed and
	 * the panel stays partly built.
	 */
	public AD08LimConfigPanel() { 
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates no components. initComponents must run afterwards so that the fields exist before
	 * init or save use them.
	 */
	public AD08LimConfigPanel(MainFrame frame,BasicMainPanel mainPanel,AD08FrakoDevice device) {
		super(frame,mainPanel,device);
			this.device = device;	
	}

	/**
	 * The order matters: jbInit creates the labels, initLabel can only list them once they exist,
	 * and init needs both the fields and the lists. An exception in any step is printed, and the
	 * change listener is still registered because that call comes after the catch.
	 */
	public void initComponents() {
		try {
			jbInit();
			initLabel();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		device.addChangeListener(this);
	}

	/**
	 * Appends to the lists, so it runs once, right after jbInit, to keep index i pointing at
	 * channel i+1.
	 */
	public void initLabel(){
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
	}
	
	/**
	 * i runs from 0 to 7; a larger index makes ArrayList.get throw IndexOutOfBoundsException. The
	 * Min and Max labels of the channel both get the same unit text.
	 */
	public void setUnit(int i,String unit){
		labelAList.get(i).setText(unit);
		labelBList.get(i).setText(unit);
	}
	
	/**
	 * Fixed tab title; it is not taken from the resource bundle.
	 */
	public String getPanelName() {
		return "Überwachung";
	}

	/**
	 * AnalogValue channel indices 0 to 7 map to the fields numbered 1 to 8. The unit loop reads
	 * getUnit()[i] for i up to 7, so the unit array needs at least eight entries. validate lays
	 * the panel out again after the text changes.
	 */
	public void init() {
		AnalogValue analogValue=device.getAnalogValue();
		jTFLimValueMin1.setText(getTemp(analogValue.getLimesMinCal(0)));
		jTFLimValueMin2.setText(getTemp(analogValue.getLimesMinCal(1)));
		jTFLimValueMin3.setText(getTemp(analogValue.getLimesMinCal(2)));
		jTFLimValueMin4.setText(getTemp(analogValue.getLimesMinCal(3)));
		jTFLimValueMin5.setText(getTemp(analogValue.getLimesMinCal(4)));
		jTFLimValueMin6.setText(getTemp(analogValue.getLimesMinCal(5)));
		jTFLimValueMin7.setText(getTemp(analogValue.getLimesMinCal(6)));
		jTFLimValueMin8.setText(getTemp(analogValue.getLimesMinCal(7)));
		jTFLimValueMax1.setText(getTemp(analogValue.getLimesMaxCal(0)));
		jTFLimValueMax2.setText(getTemp(analogValue.getLimesMaxCal(1)));
		jTFLimValueMax3.setText(getTemp(analogValue.getLimesMaxCal(2)));
		jTFLimValueMax4.setText(getTemp(analogValue.getLimesMaxCal(3)));
		jTFLimValueMax5.setText(getTemp(analogValue.getLimesMaxCal(4)));
		jTFLimValueMax6.setText(getTemp(analogValue.getLimesMaxCal(5)));
		jTFLimValueMax7.setText(getTemp(analogValue.getLimesMaxCal(6)));
		jTFLimValueMax8.setText(getTemp(analogValue.getLimesMaxCal(7)));
		
		jTFTelephone.setText(device.getSmsTelephone());
		jTASMSText.setText(device.getSmsText());
		
		for(int i=0;i<8;i++){
			setUnit(i,analogValue.getUnit()[i]);
		}
		
		validate();
	}

	/**
	 * Concatenation uses Double.toString, so 20 becomes "20.0", -5.5 stays "-5.5", and 12345678.0
	 * becomes "1.2345678E7".
	 */
	public String getTemp(double value){
		return ""+value;
	}
	
	/**
	 * Sets every Min limit, then every Max limit, then the SMS phone and text, and only then
	 * persists with device.save. If any step throws, the exception is printed, the values set
	 * before it stay on the AnalogValue, and device.save is not reached.
	 */
	public void save() {
		try {
			AnalogValue analogValue=device.getAnalogValue();
			analogValue.setLimesMinCal(0, getDouble(jTFLimValueMin1));
			analogValue.setLimesMinCal(1, getDouble(jTFLimValueMin2));
			analogValue.setLimesMinCal(2, getDouble(jTFLimValueMin3));
			analogValue.setLimesMinCal(3, getDouble(jTFLimValueMin4));
			analogValue.setLimesMinCal(4, getDouble(jTFLimValueMin5));
			analogValue.setLimesMinCal(5, getDouble(jTFLimValueMin6));
			analogValue.setLimesMinCal(6, getDouble(jTFLimValueMin7));
			analogValue.setLimesMinCal(7, getDouble(jTFLimValueMin8));

			analogValue.setLimesMaxCal(0, getDouble(jTFLimValueMax1));
			analogValue.setLimesMaxCal(1, getDouble(jTFLimValueMax2));
			analogValue.setLimesMaxCal(2, getDouble(jTFLimValueMax3));
			analogValue.setLimesMaxCal(3, getDouble(jTFLimValueMax4));
			analogValue.setLimesMaxCal(4, getDouble(jTFLimValueMax5));
			analogValue.setLimesMaxCal(5, getDouble(jTFLimValueMax6));
			analogValue.setLimesMaxCal(6, getDouble(jTFLimValueMax7));
			analogValue.setLimesMaxCal(7, getDouble(jTFLimValueMax8));
			
			device.setSmsTelephone(jTFTelephone.getText());
			device.setSmsText(jTASMSText.getText());

			device.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	public void removeListener()  {
		
	}
	
	/**
	 * Synchronized on the panel, so change events are handled one at a time. Only CHANGE_UNIT
	 * touches the widgets, and the limit fields are not reloaded. setActive runs for every event
	 * type.
	 */
	public synchronized void dataChanged(Object source, int type) {
		// 10001: analog unit change
		if (type == AD08FrakoDevice.CHANGE_UNIT) {
			AnalogValue analogValue=device.getAnalogValue();
			for(int i=0;i<8;i++){
				setUnit(i,analogValue.getUnit()[i]);
			}
		}
		setActive();
	}
	
	/**
	 * Uses a null layout with fixed pixel bounds. Number labels sit at x 36, Min fields at 68, Min
	 * units at 129, Max fields at 181, Max units at 242, and the SMS inputs at 339. Rows run from
	 * about y 43 to 291. Nothing else positions a widget, so moving one means editing its
	 * setBounds call.
	 */
	private void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(668, 400));
		this.setLayout(new BorderLayout());
		this.setMinimumSize(new Dimension(0, 0));
		panel_1 = new JPanel();
		panel_1.setLayout(null);
		add(panel_1, BorderLayout.CENTER);
		
		jTFLimValueMin1 = new MyTextField();
		jTFLimValueMin1.setBounds(68, 43, 55, 20);
		panel_1.add(jTFLimValueMin1);

		atbefehl2 = new JLabel();
		atbefehl2.setText("1.");
		atbefehl2.setBounds(36, 43, 26, 20);
		panel_1.add(atbefehl2);
		jTFLimValueMin2 = new MyTextField();
		jTFLimValueMin2.setBounds(68, 77, 55, 20);
		panel_1.add(jTFLimValueMin2);

		atbefehl3 = new JLabel();
		atbefehl3.setText("2.");
		atbefehl3.setBounds(36, 76, 26, 20);
		panel_1.add(atbefehl3);
		
		atbefehl3_1 = new JLabel();
		atbefehl3_1.setText("3.");
		atbefehl3_1.setBounds(36, 113, 26, 20);
		panel_1.add(atbefehl3_1);
		
		jTFLimValueMin3 = new MyTextField();
		jTFLimValueMin3.setBounds(68, 114, 55, 20);
		panel_1.add(jTFLimValueMin3);

		atbefehl3_2 = new JLabel();
		atbefehl3_2.setText("4.");
		atbefehl3_2.setBounds(36, 151, 26, 20);
		panel_1.add(atbefehl3_2);
		
		jTFLimValueMin4 = new MyTextField();
		jTFLimValueMin4.setBounds(68, 152, 55, 20);
		panel_1.add(jTFLimValueMin4);

		atbefehl3_3 = new JLabel();
		atbefehl3_3.setText("5.");
		atbefehl3_3.setBounds(36, 182, 26, 20);
		panel_1.add(atbefehl3_3);
		
		jTFLimValueMin5 = new MyTextField();
		jTFLimValueMin5.setBounds(68, 182, 55, 20);
		panel_1.add(jTFLimValueMin5);

		atbefehl3_4 = new JLabel();
		atbefehl3_4.setText("6.");
		atbefehl3_4.setBounds(36, 216, 26, 20);
		panel_1.add(atbefehl3_4);
		
		jTFLimValueMin6 = new MyTextField();
		jTFLimValueMin6.setBounds(68, 216, 55, 20);
		panel_1.add(jTFLimValueMin6);

		atbefehl3_5 = new JLabel();
		atbefehl3_5.setText("7.");
		atbefehl3_5.setBounds(36, 252, 26, 20);
		panel_1.add(atbefehl3_5);
		
		jTFLimValueMin7 = new MyTextField();
		jTFLimValueMin7.setBounds(68, 252, 55, 20);
		panel_1.add(jTFLimValueMin7);
		
		atbefehl3_6 = new JLabel();
		atbefehl3_6.setText("8.");
		atbefehl3_6.setBounds(36, 291, 26, 20);
		panel_1.add(atbefehl3_6);
		jTFLimValueMin8 = new MyTextField();
		jTFLimValueMin8.setBounds(68, 291, 55, 20);
		panel_1.add(jTFLimValueMin8);
		labela1 = new JLabel();
		labela1.setText(unit);
		labela1.setBounds(129, 46, 46, 14);
		panel_1.add(labela1);
		labela2 = new JLabel();
		labela2.setText(unit);
		labela2.setBounds(129, 79, 46, 14);
		panel_1.add(labela2);
		labela3 = new JLabel();
		labela3.setText(unit);
		labela3.setBounds(129, 116, 46, 14);
		panel_1.add(labela3);
		labela4 = new JLabel();
		labela4.setText(unit);
		labela4.setBounds(129, 154, 46, 14);
		panel_1.add(labela4);
		labela5 = new JLabel();
		labela5.setText(unit);
		labela5.setBounds(129, 184, 46, 14);
		panel_1.add(labela5);
		labela6 = new JLabel();
		labela6.setText(unit);
		labela6.setBounds(129, 218, 46, 14);
		panel_1.add(labela6);
		labela7 = new JLabel();
		labela7.setText(unit);
		labela7.setBounds(129, 255, 46, 14);
		panel_1.add(labela7);
		labela8 = new JLabel();
		labela8.setText(unit);
		labela8.setBounds(129, 293, 46, 14);
		panel_1.add(labela8);
		jTFLimValueMax1 = new MyTextField();
		jTFLimValueMax1.setBounds(181, 42, 55, 20);
		panel_1.add(jTFLimValueMax1);
		labelb1 = new JLabel();
		labelb1.setText(unit);
		labelb1.setBounds(242, 45, 46, 14);
		panel_1.add(labelb1);
		jTFLimValueMax2 = new MyTextField();
		jTFLimValueMax2.setBounds(181, 76, 55, 20);
		panel_1.add(jTFLimValueMax2);
		labelb2 = new JLabel();
		labelb2.setText(unit);
		labelb2.setBounds(242, 79, 46, 14);
		panel_1.add(labelb2);
		jTFLimValueMax3 = new MyTextField();
		jTFLimValueMax3.setBounds(181, 113, 55, 20);
		panel_1.add(jTFLimValueMax3);
		labelb3 = new JLabel();
		labelb3.setText(unit);
		labelb3.setBounds(242, 116, 46, 14);
		panel_1.add(labelb3);
		jTFLimValueMax4 = new MyTextField();
		jTFLimValueMax4.setBounds(181, 151, 55, 20);
		panel_1.add(jTFLimValueMax4);
		labelb4 = new JLabel();
		labelb4.setText(unit);
		labelb4.setBounds(242, 154, 46, 14);
		panel_1.add(labelb4);
		jTFLimValueMax5 = new MyTextField();
		jTFLimValueMax5.setBounds(181, 182, 55, 20);
		panel_1.add(jTFLimValueMax5);
		labelb5 = new JLabel();
		labelb5.setText(unit);
		labelb5.setBounds(242, 185, 46, 14);
		panel_1.add(labelb5);
		jTFLimValueMax6 = new MyTextField();
		jTFLimValueMax6.setBounds(181, 216, 55, 20);
		panel_1.add(jTFLimValueMax6);
		labelb6 = new JLabel();
		labelb6.setText(unit);
		labelb6.setBounds(242, 219, 46, 14);
		panel_1.add(labelb6);
		jTFLimValueMax7 = new MyTextField();
		jTFLimValueMax7.setBounds(181, 252, 55, 20);
		panel_1.add(jTFLimValueMax7);
		labelb7 = new JLabel();
		labelb7.setText(unit);
		labelb7.setBounds(242, 255, 46, 14);
		panel_1.add(labelb7);
		jTFLimValueMax8 = new MyTextField();
		jTFLimValueMax8.setBounds(181, 291, 55, 20);
		panel_1.add(jTFLimValueMax8);
		labelb8 = new JLabel();
		labelb8.setText(unit);
		labelb8.setBounds(242, 294, 46, 14);
		panel_1.add(labelb8);
		
		// Column headings placed at the same x positions as the Min and Max field columns below
		// them.
		minLabel = new JLabel();
		minLabel.setFont(new Font("", Font.PLAIN, 14));
		minLabel.setText("Min.");
		minLabel.setBounds(68, 10, 54, 27);
		panel_1.add(minLabel);

		minLabel_1 = new JLabel();
		minLabel_1.setFont(new Font("Dialog", Font.PLAIN, 14));
		minLabel_1.setText("Max.");
		minLabel_1.setBounds(181, 10, 54, 27);
		panel_1.add(minLabel_1);
		
		// The SMS inputs form a separate column on the right. init fills them from getSmsTelephone
		// and getSmsText, and save writes their text back unchanged.
		telefonLabel = new JLabel();
		telefonLabel.setText("SMS-Telefonnummer:");
		telefonLabel.setBounds(339, 18, 134, 14);
		panel_1.add(telefonLabel);
		
		jTFTelephone = new MyTextField();
		jTFTelephone.setBounds(339, 43, 134, 19);
		panel_1.add(jTFTelephone);
		
		// A text area rather than a single-line field, with an etched border so that its edges
		// show against the panel.
		jTASMSText = new MyTextArea();
		jTASMSText.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		jTASMSText.setBounds(339, 113, 166, 50);
		panel_1.add(jTASMSText);
		
		smstextLabel = new JLabel();
		smstextLabel.setText("SMSText:");
		smstextLabel.setBounds(339, 87, 54, 20);
		panel_1.add(smstextLabel);
	}

	/**
	 * Both methods are empty here, so the setActive call at the end of dataChanged has no visible
	 * effect on this panel.
	 */
	public void setInActive() {
	}

	public void setActive() {
	}
}
