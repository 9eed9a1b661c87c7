/*
 * Shows a sequencer device's version, device address, identifier, serial number and clock in a
 * Swing panel, and reads or writes each of them on request. Each button handler copies field
 * values into the SequencerDevice where needed, asks panel to go inactive and starts readers or
 * writers through BasicReader.startReader with this panel as listener. Results come back through
 * dataChanged, which refreshes the fields from the device, and through isReady and writeError,
 * which call panel.setActive. Construct with the device, then call initComponents; removeListener
 * undoes its change-listener registration.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Device.Common.BasicReader;
import torronex.Device.Sequencer.Reader.SequencerDateReader;
import torronex.Device.Sequencer.Reader.SequencerIdentifierReader;
import torronex.Device.Sequencer.Reader.SequencerSerialReader;
import torronex.Device.Sequencer.Reader.SequencerVersionNrReader;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.Writer.SequencerDateWriter;
import torronex.Device.Sequencer.Writer.SequencerDeviceAddressWriter;
import torronex.Device.Sequencer.Writer.SequencerIdentifierWriter;
import torronex.Device.Sequencer.Writer.SequencerPasswordWriter;
import torronex.Device.Sequencer.Writer.SequencerSerialWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.IDeviceAddressChange;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.DateFormatter;

public class SequencerDataPanel extends DeviceSubPanel 
						   implements DataChangeListener, ErrorListener, 
						   			  WriteListener, ReceiveListener, ReadyListener,
						   			  IDeviceAddressChange{
	private JPanel mainPanel = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	private JInfoPanel infoPanel;
	private JButton jBPassword;

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res");
	
	int toogle = 0;
	JFormattedTextField jFTTime = new JFormattedTextField();
	JLabel jLTime = new JLabel();
	JPanel jPanel1 = new JPanel();
	JButton jBReadTime = new JButton();
	JButton jBWrite = new JButton();
	JButton jBPCTime = new JButton();
	JPanel jPVersionNr = new JPanel();
	MyTextField jTFVersionNr = new MyTextField();
	JLabel jLVersionNr = new JLabel();
	JButton jBReadVersionNr = new JButton();
	JPanel jPanel4 = new JPanel();
	JLabel jLabel3 = new JLabel();
	RTTextField jTFIdentifier = new RTTextField(30);
	JButton jBReadIdentifier = new JButton();
	JButton jBWriteIdentifier = new JButton();
	JButton jBReadAll = new JButton();
	JLabel jLabel4 = new JLabel();
	MyTextField jTFSerialNr = new MyTextField();
	MyTextField jTFDeviceAddress = new MyTextField();
	JButton jBWriteDeviceAddress = new JButton();
	JLabel jLabel5 = new JLabel();
	JFormattedTextField jFTFirstPeriod = new JFormattedTextField();
	JFormattedTextField jFTLastPeriod = new JFormattedTextField();
	
	
	SequencerDevice device = null;
	SequencerDateReader dateReader = null;
	SequencerDateWriter dateWriter = null;
	SequencerVersionNrReader versionNrReader = null;
	SequencerIdentifierReader identifierReader = null;
	SequencerIdentifierWriter identifierWriter = null;
	SequencerSerialReader serialReader = null;
	SequencerSerialWriter serialWriter = null;
	SequencerDeviceAddressWriter addressWriter = null;
	
	
	boolean readReady = false;
	ActionEvent event = null;
	/**
	 * While true, setActive leaves every button as it is.
	 */
	boolean readAllMode = false;
	
	
	/**
	 * Receives the device address when dataChanged gets code 39.
	 */
	IDeviceAddressChange deviceAddressChangeListener = null;
	JPanel jPanel2 = new JPanel();
	/**
	 * Serial text taken from the field in jBWriteIdentifier_actionPerformed and sent again by
	 * writeSerial.
	 */
	String serial = null;
	/**
	 * Set by change code 1, while hasReadName is set by codes 20 and 39; setActive uses both to
	 * enable the write buttons and clear their tooltips.
	 */
	boolean hasReadTime = false;
	boolean hasReadName = false;
	
	/**
	 * Builds the layout without a device, so device stays null.
	 */
	public SequencerDataPanel() {
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds no components; initComponents must follow before the panel is shown.
	 */
	public SequencerDataPanel(MainFrame mainFrame, BasicMainPanel mainPanel, SequencerDevice device){
		super(mainFrame, mainPanel, device);
		this.device = device;
	}
	
	public void initComponents() {
		try {
			DateFormat format1 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			DateFormatter df1 = new DateFormatter(format1);
			// Must come before jbInit, which positions and adds jFTTime; the field made at
			// construction would otherwise be the one laid out.
			jFTTime = new JFormattedTextField(df1);
			DateFormat format2 = new SimpleDateFormat("dd.MM.yyyy HH:mm");
			DateFormatter df2 = new DateFormatter(format2);
										
			jbInit();
			init();
			
			// An editable serial field also makes jBWriteIdentifier_actionPerformed send the
			// serial.
			if(Main.getType() == Main.COMSERVER_DEFAULT){
				jTFSerialNr.setEditable(true);
			}
			
			// Registered last, after the fields already hold the device's values.
			device.addChangeListener(this);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getPanelName() {
		return res.getString("einstellungen");
	}
	
	/**Component initialization*/
	private void jbInit() throws Exception {
		setLayout(borderLayout2);
		mainPanel.setLayout(null);
		this.add(mainPanel, BorderLayout.CENTER);
		
		jLTime.setText(res.getString("aktuelle_zeit_"));
		jLTime.setBounds(new Rectangle(7, 8, 137, 21));
		
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setBounds(new Rectangle(14, 150, 505, 69));
		jPanel1.setLayout(null);
        
        jBReadTime.setBounds(new Rectangle(362, 46, 116, 20));
		jBReadTime.setText(res.getString("lesen"));
		jBReadTime.addActionListener(new SequencerDataPanel_jBReadTime_actionAdapter(this));
		
		jBWrite.setBounds(new Rectangle(362, 14, 116, 20));
		jBWrite.setText(res.getString("schreiben"));
		// setActive clears this tooltip once hasReadName is set.
		jBWrite.setToolTipText(res.getString("bittelesen"));
		jBWrite.addActionListener(new SequencerDataPanel_jBWrite_actionAdapter(this));
		
		jBPCTime.setBounds(new Rectangle(205, 14, 134, 20));
		jBPCTime.setText(res.getString("pczeitschreiben"));
		// setActive clears this tooltip once hasReadTime is set.
		jBPCTime.setToolTipText(res.getString("bittelesen"));
		jBPCTime.addActionListener(new SequencerDataPanel_jBPCTime_actionAdapter(this));
		
		jPVersionNr.setBorder(BorderFactory.createEtchedBorder());
		jPVersionNr.setBounds(new Rectangle(14, 13, 505, 52));
		jPVersionNr.setLayout(null);
		
		jLVersionNr.setText("Version:");
		jLVersionNr.setBounds(new Rectangle(4, 3, 137, 19));
		
		jBReadVersionNr.setBounds(new Rectangle(148, 25, 113, 20));
		jBReadVersionNr.setText(res.getString("lesen"));
		jBReadVersionNr.addActionListener(new SequencerDataPanel_jBReadVersionNr_actionAdapter(this));
		
		jPanel4.setLayout(null);
		jPanel4.setBorder(BorderFactory.createEtchedBorder());
		jPanel4.setBounds(new Rectangle(14, 78, 505, 57));
		
		jLabel3.setText(res.getString("kennung_"));
		jLabel3.setBounds(new Rectangle(5, 4, 118, 20));
		
		jBReadIdentifier.setBounds(new Rectangle(362, 31, 116, 20));
		jBReadIdentifier.setText(res.getString("lesen"));
		jBReadIdentifier.addActionListener(new SequencerDataPanel_jBReadIdentifier_actionAdapter(this));
		
		jBWriteIdentifier.setBounds(new Rectangle(362, 5, 116, 20));
		jBWriteIdentifier.setText(res.getString("schreiben"));
		jBWriteIdentifier.setToolTipText(res.getString("bittelesen"));
		jBWriteIdentifier.addActionListener(new SequencerDataPanel_jBWriteIdentifier_actionAdapter(this));
		
		
		jLabel4.setText(res.getString("seriennr_"));
		jLabel4.setBounds(new Rectangle(247, 6, 98, 16));
		
		jTFSerialNr.setEditable(false);
		jTFSerialNr.setBounds(new Rectangle(247, 26, 89, 21));
		
		jTFVersionNr.setEditable(false);
		jTFVersionNr.setBounds(new Rectangle(5, 25, 134, 21));
		
		jTFDeviceAddress.setText("0");
		jTFDeviceAddress.setBounds(new Rectangle(307, 23, 36, 22));
		
		jBWriteDeviceAddress.setBounds(new Rectangle(362, 23, 116, 22));
		jBWriteDeviceAddress.setActionCommand("jBWriteDeviceAddress");
		jBWriteDeviceAddress.setText(res.getString("schreiben"));
		jBWriteDeviceAddress.addActionListener(new SequencerDataPanel_jBWriteDeviceAddress_actionAdapter(this));
		
		jLabel5.setText(res.getString("geraeteadresse_"));
		jLabel5.setBounds(new Rectangle(307, 3, 183, 16));
		
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setBounds(new Rectangle(14, 233, 505, 82));
		jPanel2.setLayout(null);
		jTFIdentifier.setBounds(new Rectangle(5, 26, 232, 21));
		jFTTime.setBounds(new Rectangle(7, 38, 133, 20));
		mainPanel.add(jPVersionNr, null);
		mainPanel.add(jPanel4, null);
		mainPanel.add(jPanel1, null);
		mainPanel.add(jPanel2);
		jBReadAll.setText(res.getString("alles_lesen"));
		jBReadAll.setBounds(346,10,134,20);
		jPanel2.add(jBReadAll);
		jBReadAll.addActionListener(new SequencerDataPanel_jBReadAll_actionAdapter(this));
		jPanel2.add(getJBPassword());
		jPVersionNr.add(jTFVersionNr, null);
		jPVersionNr.add(jLVersionNr, null);
		jPVersionNr.add(jBReadVersionNr, null);
		jPVersionNr.add(jLabel5, null);
		jPVersionNr.add(jTFDeviceAddress, null);
		jPVersionNr.add(jBWriteDeviceAddress, null);
		jPanel4.add(jLabel3, null);
		jPanel4.add(jBWriteIdentifier, null);
		jPanel4.add(jBReadIdentifier, null);
		jPanel4.add(jLabel4, null);
		jPanel4.add(jTFSerialNr, null);
		jPanel4.add(jTFIdentifier, null);

		jPanel1.add(jLTime, null);
		jPanel1.add(jFTTime, null);
		jPanel1.add(jBReadTime, null);
		jPanel1.add(jBWrite, null);
		jPanel1.add(jBPCTime, null);
		this.add(getInfoPanel(), BorderLayout.SOUTH);
	}
	
	
	/**
	 * Copies the device's time (milliseconds), version, identifier, serial and address into the
	 * fields, replacing anything typed but not yet sent.
	 */
	public void init(){
		invalidate();
		
		jFTTime.setValue(new java.util.Date(device.getTime()));
		
		jTFVersionNr.setText(getFormatedVersion());
		jTFIdentifier.setText(device.getIdentifier());
		jTFSerialNr.setText(device.getSerialNr());
		jTFDeviceAddress.setText(""+device.getDeviceAddress());
		
		validate();
	}
	
	
	
	/**
	 * Splits the decimal version into all but its last two digits and its last two digits, each
	 * padded to at least two characters: 123 gives "1" and "23", so "01.23"; 5 gives "00" and
	 * "05", so "00.05"; 12345 gives "123.45".
	 */
	public String getFormatedVersion(){
		String v = ""+device.getVersion();
		String s = ""; 
		String s1 = ""; 
		String s2 = ""; 
		if(v.length() > 2){
			s1 = v.substring(0, v.length()-2);
			s2 = v.substring(v.length()-2);
		}
		else{
			s1 = "00";
			s2 = v;
		}
		
		if(s1.length() < 2){
			s1 = "0"+s1;
		}
		
		if(s2.length() < 2){
			s2 = "0"+s2;
		}

		
		s = s1 + "." + s2;
		
		return s;
	}
	
	
	/**
	 * Updates only the text field; nothing is written to the device.
	 */
	public void changeDeviceAddress(int deviceAddress){
		jTFDeviceAddress.setText(""+deviceAddress);
	}
	
	/**
	 * Updates only the device object; the writers send these values afterwards.
	 */
	public void save(){
		java.util.Date d = null;
		d = (java.util.Date)jFTTime.getValue();
		device.setTime(d.getTime());
		
		device.setIdentifier(jTFIdentifier.getText());
	}
	

	
	
	public void removeListener(){
		if(device != null){
			device.removeChangeListener(this);
		}
	}
	
	
	/**
	 * Codes 1, 20 and 39 mark a completed read and refresh every field; code 40 refreshes only the
	 * version; every notification, whatever its code, ends with panel.setActive.
	 */
	public void dataChanged(Object source, int DataNr){
		if(DataNr == 1 || DataNr == 39 || DataNr == 20){		
			if(DataNr == 1){
				hasReadTime = true;
			}
			else{
				hasReadName = true;
			}
			
			readReady = true;
			if(DataNr == 39 
			&& deviceAddressChangeListener != null){
				// Only code 39 forwards the address. After the address writer it is the text field's,
				// which the writer sent; otherwise the device's, which a reader has set and init()
				// shows only afterwards.
				deviceAddressChangeListener.changeDeviceAddress(source == addressWriter ? getDeviceAddress() : device.getDeviceAddress());
			}
			init();
		}
		if(DataNr == 40){
			jTFVersionNr.setText(getFormatedVersion());
		}
		
		panel.setActive();
	}
	
	/**
	 * Unparsable or empty text prints the stack trace and yields 0, so "abc" gives 0.
	 */
	public int getDeviceAddress(){
		int ret = 0;
		try{
			ret = Integer.parseInt(jTFDeviceAddress.getText());
		}
		catch(NumberFormatException ex){
			ex.printStackTrace();
			ret = 0;
		}
		return ret;
	}
	
	public void setDeviceAddressChangeListener(IDeviceAddressChange deviceAddressChangeListener){
		this.deviceAddressChangeListener = deviceAddressChangeListener; 
	}
	
	
	/**
	 * Shows the message through write, which filters by sender, then re-enables through panel.
	 */
	public void writeError(Object sender, int errorNr, String errorMessage){
		write(sender, errorMessage);
		panel.setActive();
	}
	
	public void write(Object sender, String text0x){
    	// Messages from an IPortReader sender are dropped; all others go to the info panel.
    	if(!(sender instanceof IPortReader)){
    		getInfoPanel().write(text0x);
	   	}
    }
    
    /**
     * Only null data is reported, as "no data"; other data is ignored.
     */
    public void receive(byte[] data){
    	try{
  			if(data == null){
				writeError(this, 0, "no data");	
			}
    	}
    	catch(Exception ex){	
    		ex.printStackTrace();
    	}
	}
	
	
	/**
	 * Disables every action button except the password button.
	 */
	public void setInActive(){
		jBPCTime.setEnabled(false);
		jBReadTime.setEnabled(false);
		jBWrite.setEnabled(false);
		jBReadVersionNr.setEnabled(false);
		jBReadIdentifier.setEnabled(false);
		jBWriteIdentifier.setEnabled(false);
		jBReadAll.setEnabled(false);
		jBWriteDeviceAddress.setEnabled(false);
	}
	
	/**
	 * Read buttons are always re-enabled; write buttons also need Main.canWrite(), the time writes
	 * need hasReadTime and the identifier write needs hasReadName; the address write needs only
	 * Main.canWrite().
	 */
	public void setActive(){
		if(!readAllMode){
			jBPCTime.setEnabled(Main.canWrite() && hasReadTime);
			if(hasReadTime){
				jBPCTime.setToolTipText("");
			}
			if(hasReadName){
				jBWrite.setToolTipText("");
				jBWriteIdentifier.setToolTipText("");
			}
			jBReadTime.setEnabled(true);
			jBWrite.setEnabled(Main.canWrite() && hasReadTime);
			jBReadVersionNr.setEnabled(true);
			jBReadIdentifier.setEnabled(true);
			jBWriteIdentifier.setEnabled(Main.canWrite() && hasReadName);
			jBReadAll.setEnabled(true);
			jBWriteDeviceAddress.setEnabled(Main.canWrite());
		}
	}
	
	/**
	 * The reader's result arrives through dataChanged and isReady on this panel.
	 */
	public void jBReadTime_actionPerformed(ActionEvent e){
		panel.setInActive();
		dateReader = new SequencerDateReader(device);
		BasicReader.startReader(this, this, dateReader);
	}
	
	public void jBWrite_actionPerformed(ActionEvent e){
		panel.setInActive();
		java.util.Date d = null;
		// The field's value goes into the device first, because the writer is built from the
		// device.
		d = (java.util.Date)jFTTime.getValue();
		device.setTime(d.getTime());
		dateWriter = new SequencerDateWriter(device);
		BasicReader.startReader(this, this, dateWriter);
	}
	
	public void jBPCTime_actionPerformed(ActionEvent e){
		panel.setInActive();
		// Device and field each read the clock separately, so they can differ by a few
		// milliseconds.
		device.setTime(System.currentTimeMillis());
		jFTTime.setValue(new java.util.Date(System.currentTimeMillis()));
		dateWriter = new SequencerDateWriter(device);
		BasicReader.startReader(this, this, dateWriter);
	}
	
	public void jBReadVersionNr_actionPerformed(ActionEvent e){
		panel.setInActive();
		versionNrReader = new SequencerVersionNrReader(device);
		BasicReader.startReader(this, this, versionNrReader);
	}
	
	
	public void jBWriteIdentifier_actionPerformed(ActionEvent e){
		// save also copies the time field into the device, though only the identifier, and
		// possibly the serial, are written here.
		save();
		identifierWriter = new SequencerIdentifierWriter(device);
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		list.add(identifierWriter);
		// The serial is queued after the identifier only when the field is editable, as in
		// COMSERVER_DEFAULT mode.
		if(jTFSerialNr.isEditable()){		
			serial = jTFSerialNr.getText();
			device.setSerialNr(serial);
			serialWriter = new SequencerSerialWriter(device);
			list.add(serialWriter);
		}
		// The four-argument form runs the queued writers as one list.
		BasicReader.startReader(this, this, this, list);
	}
	
	public void writeIdentifier(){
		panel.setInActive();
		device.setIdentifier(jTFIdentifier.getText());
		identifierWriter = new SequencerIdentifierWriter(device);
		BasicReader.startReader(this, this, identifierWriter);		
	}
	
	public void writeSerial(){
		panel.setInActive();
		device.setSerialNr(serial);
		serialWriter = new SequencerSerialWriter(device);
		BasicReader.startReader(this, this, serialWriter);	
	}
	
	
	/**
	 * Reads identifier then serial as one list; this handler does not call panel.setInActive
	 * first.
	 */
	public void jBReadIdentifier_actionPerformed(ActionEvent e){
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		identifierReader = new SequencerIdentifierReader(device);
		list.add(identifierReader);
		serialReader = new SequencerSerialReader(device);
		list.add(serialReader);
		BasicReader.startReader(this, this, this, list);
	}
	
	public void jBReadAll_actionPerformed(ActionEvent e){
		event = e;
		// Queues identifier, serial, version and date readers in that order, so each field is
		// refreshed by its own change notification.
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		identifierReader = new SequencerIdentifierReader(device);
		list.add(identifierReader);
		serialReader = new SequencerSerialReader(device);
		list.add(serialReader);
		versionNrReader = new SequencerVersionNrReader(device);
		list.add(versionNrReader);
        dateReader = new SequencerDateReader(device);
        list.add(dateReader);
 		BasicReader.startReader(this, this, this, list);
	}
	
	public void jBWriteDeviceAddress_actionPerformed(ActionEvent e){
		char address;
		try {
			// Text is parsed as a short and cast to char: "5" gives 5, "-1" gives 65535, and
			// anything above 32767 fails to parse.
			address = (char)Short.parseShort(jTFDeviceAddress.getText());
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			// Returns before panel.setInActive, so invalid text leaves the buttons enabled.
			return;
		}
		panel.setInActive();
		addressWriter = new SequencerDeviceAddressWriter(device, address);
		BasicReader.startReader(this, this, addressWriter);
	}
	
	/**
	 * Called when a reader finishes; re-enables through panel.
	 */
	public void isReady(Object reader){
		panel.setActive();
	}
	
	/**
	 * Created on first call; later calls return the same button.
	 */
	protected JButton getJBPassword() {
		if(jBPassword == null){
			jBPassword = new JButton();
			jBPassword.addActionListener(new JBPasswordActionListener());
			jBPassword.setText(res.getString("passwort_aendern"));
			jBPassword.setBounds(21,30,152,20);
		}
		return jBPassword;
	}

	private class JBPasswordActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e){
			changePassword();
		}
	}
	
	/**
	 * The modal dialog blocks until it closes; if getPassword then returns null, nothing is set or
	 * written.
	 */
	public void changePassword(){
		PasswordDialog p = new PasswordDialog(frame);
		// Places the dialog 200 pixels right of and below the frame's corner, 300 by 200 in size.
		p.setBounds(frame.getX() + 200,frame.getY() + 200,300,200);
		p.setModal(true);
		p.setVisible(true);
		if(p.getPassword() != null){
			device.setPassword(p.getPassword());
			panel.setInActive();
			SequencerPasswordWriter writer = new SequencerPasswordWriter(device);
			BasicReader.startReader(this, this, writer);
		}
	}

	/**
	 * Created on first call; in the south region BorderLayout uses only the preferred height of
	 * 120 and ignores the width of 0.
	 */
	protected JInfoPanel getInfoPanel() {
		if( infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setPreferredSize(new Dimension(0,120));
            infoPanel.setBounds(new Rectangle(14, 321, 505, 120));
		}
		return infoPanel;
	}

}
