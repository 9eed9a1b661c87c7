/*
 * Device sub-panel for a sequencer's battery (akku) data: it shows the battery value from the
 * device's net data and lets the user edit the alarm text and alarm delay. The full constructor
 * only stores the device; initComponents must follow to build the widgets, fill them and register
 * the panel as change listener, and removeListener undoes that registration. Reading runs a
 * net-data reader and a battery reader in one job. Writing copies the edited fields back and runs
 * a net-data writer. Both deactivate the main panel, and the ready, error and change callbacks
 * reactivate it.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Device.Common.BasicReader;
import torronex.Device.Sequencer.Reader.SequencerAkkuReader;
import torronex.Device.Sequencer.Reader.SequencerNetDataReader;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.Writer.SequencerNetDataWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.RTTextArea;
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
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SequencerAkkuPanel extends DeviceSubPanel implements DataChangeListener,ErrorListener,WriteListener, ReadyListener{

	private JInfoPanel infoPanel;

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res");
	private JPanel mainPanel = new JPanel();

	BorderLayout borderLayout2 = new BorderLayout();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel3 = new JLabel();
	MyTextField jTFAkku = new MyTextField();
	MainFrame frame = null;
	SequencerDevice device =null;
	JButton jBRead = new JButton();
	JButton jBWrite = new JButton();
	JPanel jPanel2 = new JPanel();
	JLabel jLabel7 = new JLabel();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	RTTextArea jTAAlertNetText = new RTTextArea(30);
	
	
	
	boolean channelOne=false;
	boolean channelTwo=false;
	JLabel jLabel2 = new JLabel();
	JLabel jLabel4 = new JLabel();
	RTIntField jTFAlertDelay = new RTIntField(0, 65000);
	JLabel jLabel5 = new JLabel();
	
	/**
	 * False until a read has been started; the write button stays disabled until then.
	 */
	boolean hasRead =false;
	
	public SequencerAkkuPanel() {
		super();
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * jbInit is not called here; initComponents builds the widgets once the device is set, because
	 * init and the listener registration need it.
	 */
	public SequencerAkkuPanel(MainFrame f, BasicMainPanel p, SequencerDevice d) {
		super(f, p, d);
		device = d;
	}
	
	
	public void initComponents() {
		try {
			jbInit();
			init();
			device.addChangeListener(this);
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public String getPanelName() {
		return res.getString("akku");
	}

	
	
	public void init(){
		jTAAlertNetText.setText(device.getNetData().getAlertText());
	
		
		// The stored battery value is divided by 1000.0, so 12500 is shown as "12.5".
		jTFAkku.setText("" + device.getNetData().getAkku()/1000.0);
		jTFAlertDelay.setText(""+device.getNetData().getAlertDelay());
		


		
		this.validate();
		
	}
	
	/**
	 * Only the alarm text and delay go back to the net data; the battery field is read-only and is
	 * not saved.
	 */
	public void save(){
		
		device.getNetData().setAlertText(jTAAlertNetText.getText());
		device.getNetData().setAlertDelay(jTFAlertDelay.getInt());
		
	}
	
	public void removeListener(){
		if (device!=null)
			device.removeChangeListener(this);
	}
	
	public void dataChanged(Object source, int changeType) {
		// Change types 1004 and 500 reload the fields, and the main panel is reactivated on every
		// notification.
		if (changeType==1004||changeType==500)
        	this.init();
        panel.setActive();
	}

	
	private void jbInit() throws Exception {
		this.setLayout(borderLayout2);
		mainPanel.setLayout(null);
		add(mainPanel, BorderLayout.CENTER);
		jLabel1.setFont(new Font("Dialog", Font.PLAIN, 13));
		jLabel1.setText(res.getString("akku_"));
		jLabel1.setBounds(new Rectangle(72, 17, 112, 21));
		jTFAkku.setEditable(false);
		jTFAkku.setText("");
		jTFAkku.setBounds(new Rectangle(129, 63, 72, 22));
		jBRead.setBounds(new Rectangle(22, 254, 117, 26));
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new DeviceAkkuPanel_jBRead_actionAdapter(this));
		jBWrite.setBounds(new Rectangle(186, 254, 135, 26));
		jBWrite.setText(res.getString("schreiben"));
		// Disabled at first because hasRead starts false.
		jBWrite.setEnabled(hasRead);
		jBWrite.addActionListener(new DeviceAkkuPanel_jBWrite_actionAdapter(this));
		jLabel7.setText("mV");
		jLabel7.setBounds(new Rectangle(206, 63, 44, 22));
		jTAAlertNetText.setText("");
		jTAAlertNetText.setBounds(new Rectangle(11, 175, 324, 37));
		jTAAlertNetText.setBorder(BorderFactory.createLoweredBevelBorder());
		
		jPanel2.setLayout(null);
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setBounds(new Rectangle(22, 5, 347, 226));
		jLabel3.setText(res.getString("spannung"));
		jLabel3.setBounds(new Rectangle(9, 62, 89, 24));
		jLabel2.setText(res.getString("alarmtext"));
		jLabel2.setBounds(new Rectangle(9, 150, 245, 22));
		jLabel4.setText(res.getString("alarmverzoegerung_"));
		jLabel4.setBounds(new Rectangle(9, 95, 112, 22));
		jTFAlertDelay.setText("");
		jTFAlertDelay.setBounds(new Rectangle(129, 95, 72, 22));
		jLabel5.setText("Sek.");
		jLabel5.setBounds(new Rectangle(206, 95, 70, 22));
		mainPanel.add(jBRead, null);
		mainPanel.add(jBWrite, null);
		mainPanel.add(jPanel2, null);
		jPanel2.add(jLabel1, null);
		jPanel2.add(jLabel2, null);
		jPanel2.add(jLabel4, null);
		jPanel2.add(jLabel3, null);
		jPanel2.add(jTFAkku, null);
		jPanel2.add(jTFAlertDelay, null);
		jPanel2.add(jLabel5, null);
		jPanel2.add(jLabel7, null);
		jPanel2.add(jTAAlertNetText, null);

		// Building the info panel here sets infoPanel before the read or write handlers call reset
		// on it.
		this.add(getInfoPanel(),BorderLayout.SOUTH);
		
	}

	public void jBRead_actionPerformed(ActionEvent e) {
		infoPanel.reset();
		
		// The device reports progress and errors to this panel, which write and writeError handle.
		device.setWriteListener(this);
		device.setErrorListener(this);
		
		// Net data is queued before the battery reading, so both are fetched in one run, with this
		// panel receiving messages, errors and completion.
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();

		// Netzdaten Lesen
		SequencerNetDataReader reader = new SequencerNetDataReader(device);
		list.add(reader);
		
		// Akku lesen
		SequencerAkkuReader readerakku = new SequencerAkkuReader(device);
		list.add(readerakku);
		
		
		BasicReader.startReader(this, this, this,list);
		// Set as soon as the read is started, so the next setActive enables the write button.
		hasRead=true;
		panel.setInActive();
	}
	
	public void jBWrite_actionPerformed(ActionEvent e) {
		infoPanel.reset();
		// save must run first so the writer sends the values just edited in the fields.
		save();
		SequencerNetDataWriter reader = new SequencerNetDataWriter(device);
		BasicReader.startReader(this, this, reader);
		panel.setInActive();
	}

	public void setInActive() {
		jBRead.setEnabled(false);
		jBWrite.setEnabled(false);
		
	}
	
	
	
	public void setActive() {
		// While SequencerParaPanel.readPeriodActive is true, both buttons stay disabled.
		if (SequencerParaPanel.readPeriodActive==false){
			jBRead.setEnabled(true);
			jBWrite.setEnabled(hasRead);
		}
	}
	
	public void writeError(Object source, int type, String info) {
		panel.setActive();
	}

	public void write(Object source, String info) {
		// Messages whose source is an IPortReader are not shown in the info panel.
		if (source instanceof IPortReader == false){
			infoPanel.write(info);
		}
	}

	
	public void isReady(Object source) {
		panel.setActive();
	}
	
	protected JInfoPanel getInfoPanel(){
		// Created once on first call and reused; jbInit is the first caller.
		if (infoPanel == null){
			infoPanel = JInfoPanel.create();
			infoPanel.setPreferredSize(new Dimension(0, 120));
			infoPanel.setBounds( new Rectangle(22 , 303,  347, 120));
		}
		
		return infoPanel;
	}
}
