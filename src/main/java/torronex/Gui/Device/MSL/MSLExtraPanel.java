/*
 * A Swing sub-panel with a fixed pixel layout that sends one-off commands to an MSL device: relay
 * writes to fixed addresses, a new primary address, the SMS day limit (also read back with the
 * sent count), and a confirmed reset. Each action clears the info panel and builds a reader or
 * writer over the shared MSLDevice. It starts that reader or writer through
 * BasicReader.startReader with this panel as listener, then disables the transfer buttons.
 * dataChanged or writeError later calls setActive to enable them again. initComponents needs the
 * device from the three-argument constructor, because it reads the device and registers this panel
 * as its change listener; removeListener undoes that registration.
 */
package torronex.Gui.Device.MSL;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Reader.MSLSMSParaReader;
import torronex.Device.MSL.Writer.MSLPrimaryWriter;
import torronex.Device.MSL.Writer.MSLRelaisWriter;
import torronex.Device.MSL.Writer.MSLResetWriter;
import torronex.Device.MSL.Writer.MSLSMSParaWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Es werden weitere Eigenschaften des MSL Gerätes angezeigt.
 * 
 */
public class MSLExtraPanel extends DeviceSubPanel implements DataChangeListener,
                                                             WriteListener,
                                                             ErrorListener,
                                                             ReceiveListener,
                                                             ReadyListener {

	private JButton resetButton;
	private JInfoPanel infoPanel;
	private JButton schreibenButton;
	private JButton lesenButton;
	private MyTextField jTFSMSSendCount;
	private RTIntField jTFSMSDayCount;
	private JLabel anzahlGesendetLabel;
	/**
	 * Address of the box that receives the primary-address write, limited to 0..255 and preset to
	 * 254 in jbInit.
	 */
	RTIntField rtAddress = null;
	MSLDevice device = null;
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL.Res");
	
	/**
	 * Builds the layout without a device, so init() and every device action would throw
	 * NullPointerException on this instance.
	 */
	public MSLExtraPanel() {
		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	} 
	
	/**
	 * Only stores the device; the layout is built later by initComponents.
	 */
	public MSLExtraPanel(MainFrame frame, BasicMainPanel p, MSLDevice dev) {
		super(frame, p, dev);
		device = dev;
	}
	
	/**
	 * Builds the layout, then fills the primary field from the device; layout errors are only
	 * printed.
	 */
	public void initComponents() {
		try {
			titledBorder1.setTitle(res.getString("werte"));
			titledBorder1.setTitleJustification(TitledBorder.CENTER); 
			jbInit();
			init();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		// Outside the try, so the panel is registered even if building the layout failed.
		device.addChangeListener(this);
	}

	
	public String getPanelName() {
		return "Extra";
	}	
	
	/**
	 * Absolute positions; the getters create the SMS panel, info panel and reset button on first
	 * use, so write() and the transfer methods need jbInit to have run.
	 */
	private void jbInit() throws Exception {
		this.setLayout(null);
		jBSendSMS.setBounds(new Rectangle(25, 23, 191, 24));
		jBSendSMS.setText(res.getString("status_sms_senden"));
		jBSendSMS.addActionListener(new MSLExtraPanel_jBSendSMS_actionAdapter(this));
		jBDrucksensor.setBounds(new Rectangle(25, 99, 191, 24));
		jBDrucksensor.setText(res.getString("drucksensor_abfragen"));
		jBDrucksensor.addActionListener(new MSLExtraPanel_jBDrucksensor_actionAdapter(this));
		jLabel1.setText("neue Primäradresse:");
		jLabel1.setBounds(new Rectangle(25, 166, 124, 19));
		jBWritePrimary.setBounds(new Rectangle(25, 197, 130, 21));
		jBWritePrimary.setText("Schreiben");
		jBWritePrimary.addActionListener(new MSLExtraPanel_jBWritePrimary_actionAdapter(this));
		jTFPrimary.setBounds(new Rectangle(150, 165, 47, 21));
		this.add(jBSendSMS);
		this.add(jBDrucksensor);
		this.add(jLabel1);
		this.add(jTFPrimary);
		this.add(jBWritePrimary);
		this.add(getSmsPanel());
		this.add(getInfoPanel());
		this.add(getResetButton());
		
		JLabel lblAdresse = new JLabel("Adresse:");
		lblAdresse.setBounds(25, 147, 85, 14);
		this.add(lblAdresse);
		
		rtAddress = new RTIntField(0,255);
		rtAddress.setText("254");
		rtAddress.setBounds(149, 144, 48, 20);
		this.add(rtAddress);
	}
	
	/**
	 * Called again on every relevant data change, so the primary field always shows the device
	 * model's current value.
	 */
	public void init() {
		jTFPrimary.setText("" + device.getPrimaryAddress());
		this.validate();
	}	
	
	public void save() {}
	
	
	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);
	}	
	
	/**
	 * SMS and event additions are ignored. Every other change marks data as received and refreshes
	 * the primary field. CHANGE_SMSPARA also copies the day limit and sent count into the SMS
	 * fields. Finally the buttons are enabled again, which ends the lock that setInActive set at
	 * the start of a transfer.
	 */
	public synchronized void dataChanged(Object source, int id) {
		if (id==MSLDevice.CHANGE_ADD_SMS || id == MSLDevice.CHANGE_ADD_EVENT) return;
		isReceived = true;
		init();
		if (id==MSLDevice.CHANGE_SMSPARA) {
			getJTFSMSDayCount().setText(""+device.getSmsPara().getSmsDayCount());
			getJTFSMSSendCount().setText(""+device.getSmsPara().getSmsSendCount());
		}
		setActive();
	}	

	/**
	 * Shows the error text, unless its source is an IPortReader, and enables the buttons again so
	 * a failed transfer doesn't leave them locked.
	 */
	public void writeError(Object source, int ex, String text) {
		write(source, text);
		setActive();
	}
	int toogle = 0;
	TitledBorder titledBorder1 = new TitledBorder("");
	/**
	 * Set to true by dataChanged; nothing in this class resets it.
	 */
	public boolean isReceived = false;
	JButton jBSendSMS = new JButton();
	JButton jBDrucksensor = new JButton();
	RTIntField jTFPrimary = new RTIntField();
	JLabel jLabel1 = new JLabel();
	JButton jBWritePrimary = new JButton();
	/**
	 * Messages whose source is an IPortReader are dropped; all others are appended to the info
	 * panel.
	 */
	public void write(Object source, String text) {
		if (!(source instanceof IPortReader)) infoPanel.write(text);
	}
	
	/**
	 * Raw bytes are turned into text with the platform default charset. A null array goes through
	 * writeError, which also enables the buttons again.
	 */
	public void receive(byte data[]) {
		try{
			if (data != null)
				write(this,new String(data));
			else 
				writeError(this,0,"no data");
			return;
		}
		catch (Exception ex) { ex.printStackTrace(); return; }
	}
	
	public void isReady(Object source) throws Exception {}
	
	/**
	 * Called when a transfer starts; read, primary write and SMS write stay disabled until dataChanged() or
	 * writeError() calls setActive().
	 */
	public void setInActive() {
		this.jBWritePrimary.setEnabled(false);
		getLesenButton().setEnabled(false);
		getSchreibenButton().setEnabled(false);
	}
	
	/**
	 * Both write buttons follow Main.canWrite(); reading is always allowed.
	 */
	public void setActive() {
		this.jBWritePrimary.setEnabled(Main.canWrite());
		getSchreibenButton().setEnabled(Main.canWrite());
		getLesenButton().setEnabled(true);
	}	
	
	/**
	 * Sets relay flag 0 on and flag 1 off, with the other six left false by array default, and
	 * writes them to address 0.
	 */
	public void jBRelaisOn_actionPerformed(ActionEvent e) {
		boolean r[] = new boolean[8];
		r[0] = true;
		r[1] = false;
		device.setRelaisFlags(r);
		writeRelais(0);
	}
	
	MSLRelaisWriter eaBoxRelaisWriter = null;
	/**
	 * The address is narrowed to a char for the writer; writeRelais(2) passes the character with
	 * code 2. Buttons are disabled after the writer starts.
	 */
	protected void writeRelais(int deviceAdress) {
		infoPanel.reset();
		eaBoxRelaisWriter = new MSLRelaisWriter(device, (char)deviceAdress) ;
		BasicReader.startReader(this,this,eaBoxRelaisWriter);
		this.setInActive();
	}
	/**
	 * Same relay flags as the relay-on action, but sent to address 2.
	 */
	public void jBSendSMS_actionPerformed(ActionEvent e) {
		boolean r[] = new boolean[8];
		r[0] = true;
		r[1] = false;
		device.setRelaisFlags(r);
		writeRelais(2);
	}
	/**
	 * Same relay flags again, sent to address 3.
	 */
	public void jBDrucksensor_actionPerformed(ActionEvent e) {
		boolean r[] = new boolean[8];
		r[0] = true;
		r[1] = false;
		device.setRelaisFlags(r);
		writeRelais(3);
	}	
	/**
	 * The target comes from rtAddress (default 254) and the new value from jTFPrimary. The new
	 * primary is stored in the device model before the writer starts, so the model holds it even
	 * while the transfer is still running.
	 */
	public void jBWritePrimary_actionPerformed(ActionEvent e) {
		int address = rtAddress.getInt();
		int primary = 0;
		primary = jTFPrimary.getInt();
		device.setPrimaryAddress(primary);
		MSLPrimaryWriter writer = new MSLPrimaryWriter(device,address);
		BasicReader.startReader(this,this,writer);
		this.setInActive();
	}
	private JLabel maxSmsProLabel;
	private JPanel smsPanel;
	protected JLabel getMaxSmsProLabel() {
		if(maxSmsProLabel == null) {
			maxSmsProLabel = new JLabel();
			maxSmsProLabel.setBounds(10, 10, 116, 14);
			maxSmsProLabel.setText("max. SMS pro Tag:");
		}
		return maxSmsProLabel;
	}
	protected JPanel getSmsPanel() {
		if(smsPanel == null) {
			smsPanel = new JPanel();
			smsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			smsPanel.setLayout(null);
			smsPanel.setBounds(254, 10, 223, 126);
			smsPanel.add(getMaxSmsProLabel());
			smsPanel.add(getAnzahlGesendetLabel());
			smsPanel.add(getJTFSMSDayCount());
			smsPanel.add(getJTFSMSSendCount());
			smsPanel.add(getLesenButton());
			smsPanel.add(getSchreibenButton());
		}
		return smsPanel;
	}
	protected JLabel getAnzahlGesendetLabel() {
		if(anzahlGesendetLabel == null) {
			anzahlGesendetLabel = new JLabel();
			anzahlGesendetLabel.setText("Anzahl gesendet:");
			anzahlGesendetLabel.setBounds(10, 39, 105, 14);
		}
		return anzahlGesendetLabel;
	}
	
	/**
	 * The day limit is accepted only in the range 0..254.
	 */
	protected RTIntField getJTFSMSDayCount() {
		if(jTFSMSDayCount == null) {
			jTFSMSDayCount = new RTIntField(0,254);
			jTFSMSDayCount.setBounds(132, 8, 57, 19);
		}
		return jTFSMSDayCount;
	}	
	/**
	 * Read-only; it is filled only from the device when dataChanged receives CHANGE_SMSPARA.
	 */
	protected MyTextField getJTFSMSSendCount() {
		if(jTFSMSSendCount == null) {
			jTFSMSSendCount = new MyTextField();
			jTFSMSSendCount.setEditable(false);
			jTFSMSSendCount.setBounds(132, 37, 57, 19);
		}
		return jTFSMSSendCount;
	}

	MSLSMSParaWriter mslSMSParaWriter = null;
	MSLSMSParaReader mslSMSParaReader = null;
	/**
	 * The result shows up when dataChanged receives CHANGE_SMSPARA and copies the values into the
	 * fields.
	 */
	public void readSMSPara() {
		infoPanel.reset();
		mslSMSParaReader = new MSLSMSParaReader(device);
		BasicReader.startReader(this,this,mslSMSParaReader);
		this.setInActive();
	}	
	
	/**
	 * The writer gets only the device, so the day limit is copied from the field into the device's
	 * SMS parameters first. The sent count is not taken from the UI.
	 */
	public void writeSMSPara() {
		device.getSmsPara().setSmsDayCount(jTFSMSDayCount.getInt());
		infoPanel.reset();
		mslSMSParaWriter = new MSLSMSParaWriter(device);
		BasicReader.startReader(this,this,mslSMSParaWriter);
		this.setInActive();
	}	
	
	protected JButton getLesenButton() {
		if(lesenButton == null) {
			lesenButton = new JButton();
			lesenButton.addActionListener(new LesenButtonActionListener());
			lesenButton.setText("Lesen");
			lesenButton.setBounds(10, 78, 93, 23);
		}
		return lesenButton;
	}

	int pause = 1;
	private class LesenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			readSMSPara();
		}
	}
	
	private class SchreibenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			writeSMSPara();
		}
	}
	private class ResetButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The reset runs only when the user answers Yes.
			int r = JOptionPane.showConfirmDialog(MSLExtraPanel.this,new String[]{"Reset der Box ausführen?"},"Reset",JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (r== JOptionPane.YES_OPTION) writeReset();
		}
	}
	
	/**
	 * Uses the list form of startReader with this panel as a third listener. Unlike the other
	 * actions, it calls setActive right after starting, so the buttons stay enabled during the
	 * reset.
	 */
	public void writeReset() {
		infoPanel.reset();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		MSLResetWriter writer = new MSLResetWriter(device);
		list.add(writer);
		BasicReader.startReader(this,this,this,list);
		this.setActive();
	}	
	
	protected JButton getSchreibenButton() {
		if(schreibenButton == null) {
			schreibenButton = new JButton();
			schreibenButton.addActionListener(new SchreibenButtonActionListener());
			schreibenButton.setText("Schreiben");
			// Placed 99 px right of the read button: 10+99=109, leaving a 6 px gap after the 93 px
			// read button, which ends at 103.
			schreibenButton.setBounds(10+99, 78, 93, 23);
		}
		return schreibenButton;
	}
	
	/**
	 * Created by JInfoPanel's factory; write() and every transfer method use this field directly,
	 * so it must exist first.
	 */
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setBounds(25, 263, 452, 90);
		}
		return infoPanel;
	}
	protected JButton getResetButton() {
		if(resetButton == null) {
			resetButton = new JButton();
			resetButton.addActionListener(new ResetButtonActionListener());
			resetButton.setText("Reset");
			resetButton.setBounds(371, 194, 106, 26);
		}
		return resetButton;
	}
	
	
	
}
