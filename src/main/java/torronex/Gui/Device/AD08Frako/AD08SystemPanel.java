/*
 * Lets the user view, edit, read and write the integer system offset and slope of an
 * AD08FrakoDevice, and send a reset. Each button builds a list of reader or writer objects and
 * hands it to BasicReader.startReader, with this panel as all three listener arguments, and then
 * disables the read button. isReady, writeError and any change event enable it again, while offset
 * or slope change events refill the fields from the device. Messages go to the info panel at the
 * bottom unless they come from an IPortReader.
 */
package torronex.Gui.Device.AD08Frako;

import torronex.Device.AD08Frako.AD08FrakoDevice;
import torronex.Device.AD08Frako.Reader.AD08FrakoSystemOffsetReader;
import torronex.Device.AD08Frako.Reader.AD08FrakoSystemSlopeReader;
import torronex.Device.AD08Frako.Writer.AD08FrakoSystemOffsetWriter;
import torronex.Device.AD08Frako.Writer.AD08FrakoSystemResetWriter;
import torronex.Device.AD08Frako.Writer.AD08FrakoSystemSlopeWriter;
import torronex.Device.Common.BasicReader;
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
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AD08SystemPanel extends DeviceSubPanel implements DataChangeListener,ErrorListener,WriteListener,ReadyListener {

	private JInfoPanel infoPanel;
	private JButton resetButton;
	private JButton schreibenButton;
	private JButton lesenButton;

	private JLabel atbefehl3;
	private MyTextField jTFSlope;
	private JLabel systemOffset;
	private MyTextField jTFOffset;

	private JPanel panel_1;
	private JPanel panel;
	
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");

	MainFrame frame = null;
	
	/**
	 * Set only by the three-argument constructor. removeListener checks it for null; the other
	 * methods do not.
	 */
	AD08FrakoDevice device = null;

	String unit="°C";
	
	public AD08SystemPanel() { 
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public AD08SystemPanel(MainFrame frame,BasicMainPanel mainPanel,AD08FrakoDevice device) {
		super(frame,mainPanel,device);
			this.device = device;	
	}

	/**
	 * If jbInit or init throws, the exception is printed and the panel is not registered for
	 * change events, because addChangeListener is inside the same try.
	 */
	public void initComponents() {
		try {
			jbInit();
			init();
			device.addChangeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPanelName() {
		return "System";
	}

	/**
	 * dataChanged calls this again after an offset or slope change event, which overwrites any
	 * unsaved edits in both fields.
	 */
	public void init() {
		jTFOffset.setText(""+device.getSystemOffset());
		jTFSlope.setText(""+device.getSystemSlope());
		
		validate();
	}

	/**
	 * Both values are taken as integers. If either field is not an integer, an error is shown
	 * and neither value is changed on the device object.
	 */
	public void save() {
		if (!fieldsValid())
			return;
		try {
			device.setSystemOffset(getInt(jTFOffset));
			device.setSystemSlope(getInt(jTFSlope));
			
			device.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	public void removeListener()  {
		if(device!=null)
			device.removeChangeListener(this);
	}

	/**
	 * Trims each field and checks it with Integer.parseInt: " 12 " passes, while "1.5", an empty
	 * field or 2147483648 fail. On failure the stack trace is printed and ERROR goes to the info
	 * panel. The source passed is null, so write does not filter the message out.
	 */
	private boolean fieldsValid() {
		try {
			Integer.parseInt(jTFOffset.getText().trim());
			Integer.parseInt(jTFSlope.getText().trim());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			write(null, "\r\nERROR");
			return false;
		}
	}
	
	/**
	 * Only offset and slope events refill the fields; every event, including errors, enables the
	 * read button again.
	 */
	public synchronized void dataChanged(Object source, int type) {
		// 9999: device error; 196/197: system offset/slope read
		if (type == 9999) {
			write(source,"\r\nERROR");
		}else	if(type==AD08FrakoDevice.CHANGE_SYSTEM_OFFSET
				||type==AD08FrakoDevice.CHANGE_SYSTEM_SLOPE){
			init();
		}
		setActive();
	}
	
	
	private void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(668, 400));
		this.setLayout(new BorderLayout());
		this.setMinimumSize(new Dimension(0, 0));
		
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension(0, 100));
		add(panel, BorderLayout.SOUTH);

		infoPanel = JInfoPanel.create();
		panel.add(infoPanel, BorderLayout.CENTER);
		
		panel_1 = new JPanel();
		panel_1.setLayout(null);
		add(panel_1, BorderLayout.CENTER);
		
		jTFOffset = new MyTextField();
		jTFOffset.setBounds(152, 43, 55, 20);
		panel_1.add(jTFOffset);

		systemOffset = new JLabel();
		systemOffset.setText("System Offset:");
		systemOffset.setBounds(36, 43, 110, 20);
		panel_1.add(systemOffset);
		
		jTFSlope = new MyTextField();
		jTFSlope.setBounds(152, 76, 55, 20);
		panel_1.add(jTFSlope);

		atbefehl3 = new JLabel();
		atbefehl3.setText("System Steigung:");
		atbefehl3.setBounds(36, 76, 110, 20);
		panel_1.add(atbefehl3);
		
		lesenButton = new JButton();
		lesenButton.addActionListener(new LesenButtonActionListenerA());
		lesenButton.setText("Lesen");
		lesenButton.setBounds(36, 138, 93, 23);
		panel_1.add(lesenButton);
		schreibenButton = new JButton();
		schreibenButton.addActionListener(new SchreibenButtonActionListener());
		schreibenButton.setText("Schreiben");
		schreibenButton.setBounds(148, 136, 106, 26);
		panel_1.add(schreibenButton);

		resetButton = new JButton();
		resetButton.addActionListener(new ResetButtonActionListener());
		resetButton.setText("Reset");
		resetButton.setBounds(36, 212, 106, 26);
		panel_1.add(resetButton);
	}

	public void setInActive(){
		lesenButton.setEnabled(false);
	}
	
	/**
	 * The null check covers events that arrive before jbInit has created the button. Only the read
	 * button is toggled, so write and reset stay clickable while a job runs.
	 */
	public void setActive(){
		if(lesenButton!=null)
			lesenButton.setEnabled(true);
	}
	
	/**
	 * The offset reader is listed before the slope reader. Passing the panel as all three
	 * listeners routes messages, errors and completion back to write, writeError and isReady.
	 */
	public void readData(){
		ArrayList<BasicReader> list=new ArrayList<BasicReader>();
		
		AD08FrakoSystemOffsetReader ad08SystemOffsetReader = new AD08FrakoSystemOffsetReader(device);
		list.add(ad08SystemOffsetReader);
		AD08FrakoSystemSlopeReader ad08SystemSteigungReader = new AD08FrakoSystemSlopeReader(device);
		list.add(ad08SystemSteigungReader);
		
		BasicReader.startReader(this, this,this, list);
		setInActive();
	}
	
	/**
	 * save runs first so the writers send the values just typed. If a field is not an integer,
	 * an error is shown and no writer is started.
	 */
	public void writeData(){
		if (!fieldsValid())
			return;
		// save handles its own exceptions, so the writers are set up whenever both fields parse.
		save();
		
		ArrayList<BasicReader> list=new ArrayList<BasicReader>();
		
		AD08FrakoSystemOffsetWriter ad08SystemOffsetWriter = new AD08FrakoSystemOffsetWriter(device);
		list.add(ad08SystemOffsetWriter);
		AD08FrakoSystemSlopeWriter ad08SystemSlopeWriter = new AD08FrakoSystemSlopeWriter(device);
		list.add(ad08SystemSlopeWriter);
		
		BasicReader.startReader(this, this,this, list);
		setInActive();
	}
	
	public void writeError(Object source, int index, String text) {
		setActive();
	}

	/**
	 * Text from an IPortReader source is dropped, so only messages from other sources, including
	 * null, reach the info panel.
	 */
	public void write(Object source, String text) {
		if (!(source instanceof IPortReader)) {
			try {
				infoPanel.write(text);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends only the reset writer, with no field check and no save beforehand.
	 */
	public void resetDevice() {
		 ArrayList<BasicReader> list=new ArrayList<BasicReader>();
			
		 AD08FrakoSystemResetWriter ad08SystemResetWriter = new AD08FrakoSystemResetWriter(device);
		 list.add(ad08SystemResetWriter);
			
			BasicReader.startReader(this, this,this, list);
			setInActive();
	}

	private class LesenButtonActionListenerA implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			readData();
		}
	}

	private class SchreibenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			writeData();
		}
	}

	private class ResetButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			resetDevice();
		}
	}

	/**
	 * When a started reader or writer job reports that it is ready, the read button is enabled
	 * again.
	 */
	public void isReady(Object source) {
		setActive();
	}
}
