/*
 * Sub-panel that shows the battery value and edits the alert delay and alert text held in the
 * device's net data. Use the three-argument constructor, then initComponents, which builds the
 * widgets, fills them and registers for device change events; removeListener undoes the
 * registration. The read button queues a net-data reader and a battery reader, and the write
 * button saves the fields and runs a net-data writer. Both actions disable the owning main panel
 * until isReady or writeError re-enables it. Change events for battery or net data reload the
 * fields through init.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3AkkuReader;
import torronex.Device.MSL3.Reader.MSL3NetDataReader;
import torronex.Device.MSL3.Writer.MSL3NetDataWriter;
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

public class MSL3AkkuPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReadyListener  {

	private JInfoPanel infoPanel;
	static ResourceBundle res = MSL3InputPanel.res;
	private JPanel mainPanel = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel3 = new JLabel();
	MyTextField jTFAkku = new MyTextField();
	MainFrame frame = null;
	MSL3Device device = null;
	JButton jBRead = new JButton();
	JButton jBWrite = new JButton();
	JPanel jPanel2 = new JPanel();
	JLabel jLabel7 = new JLabel();
	GridBagLayout gridBagLayout3 = new GridBagLayout();

	RTTextArea jTAAlertNetText= new RTTextArea(30);
	boolean channelOne=false;
	boolean channelTwo=false;
	JLabel jLabel2 = new JLabel();
	JLabel jLabel4 = new JLabel();
	RTIntField jTFAlertDelay = new RTIntField(0, 65000);
	JLabel jLabel5 = new JLabel();

	/**
	 * Builds the widgets without a device, so init, save and the read and write actions cannot be
	 * used on such an instance.
	 */
	public MSL3AkkuPanel() {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does not build the widgets; initComponents must be called before the panel is shown.
	 */
	public MSL3AkkuPanel(MainFrame frame, BasicMainPanel panel, MSL3Device device) {
		super(frame, panel, device);

		this.device=device;
	}

	public void initComponents(){
		try {
			// jbInit has to run before init because init fills the fields that jbInit lays out. An
			// exception is only printed, and the listener is still registered afterwards.
			jbInit();
			init();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		device.addChangeListener(this);
	}

	public String getPanelName(){
		return res.getString("akku");
	}

	public synchronized void init() {
		jTAAlertNetText.setText(device.getNetData().getAlertText());
		// The stored battery value is divided by 1000 for display, e.g. 12500 is shown as "12.5".
		jTFAkku.setText(""+(device.getNetData().getAkku()/1000.0));
		jTFAlertDelay.setText(""+device.getNetData().getAlertDelay());
		this.validate();
	}

	/**
	 * Only the alert text and delay are copied back; the battery field is read-only and is never
	 * written.
	 */
	public void save(){
		device.getNetData().setAlertText(jTAAlertNetText.getText());
		device.getNetData().setAlertDelay(jTFAlertDelay.getInt());
	}

	public void removeListener() {
		if (device!=null){
			device.removeChangeListener(this);
		}
	}

	public void dataChanged(Object source, int type) {
		// battery or net data changed
		if (type==MSL3Device.CHANGE_AKKU_VALUE || type==MSL3Device.CHANGE_NET_DATA){
			this.init();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout2);
		// The content uses absolute bounds with no layout manager, so widget positions and sizes
		// are fixed in pixels.
		mainPanel.setLayout(null);
		this.add(mainPanel, BorderLayout.CENTER);

		jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 13));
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
		jLabel5.setText(res.getString("sek_"));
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
		// The info panel goes at the bottom. jbInit creates it through getInfoPanel, and the
		// button handlers use the infoPanel field directly, so they depend on jbInit having run.
		this.add(getInfoPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Routes the device's write and error messages to this panel, queues the net-data reader and
	 * then the battery reader, and starts them with this panel as listener. The owning panel stays
	 * inactive until isReady or writeError.
	 */
	public void jBRead_actionPerformed(ActionEvent e) {
		infoPanel.reset();
		device.setWriteListener(this);
		device.setErrorListener(this);
		ArrayList<BasicReader> list=new ArrayList<BasicReader>();

		MSL3NetDataReader reader=new MSL3NetDataReader(device);
		list.add(reader);

		MSL3AkkuReader readerakku=new MSL3AkkuReader(device);
		list.add(readerakku);

		BasicReader.startReader(this, this, this, list);
		panel.setInActive();
	}

	public void jBWrite_actionPerformed(ActionEvent e) {
		infoPanel.reset();
		// Saving first means the writer sends the values currently in the fields. Unlike reading,
		// this does not set the device's write or error listener.
		this.save();

		ArrayList<BasicReader> list=new ArrayList<BasicReader>();

		MSL3NetDataWriter reader=new MSL3NetDataWriter(device);
		list.add(reader);

		BasicReader.startReader(this, this, this, list);
		panel.setInActive();
	}

	public void setInActive() {
		jBRead.setEnabled(false);
		jBWrite.setEnabled(false);
	}

	public void setActive() {
		// While MSL3ParaPanelAlt.readPeriodActive is set, the buttons stay disabled even when
		// activation is requested.
		if (!MSL3ParaPanelAlt.readPeriodActive){
			jBRead.setEnabled(true);
			jBWrite.setEnabled(true);
		}

	}

	public void writeError(Object source, int source_type, String text) {
		// Re-enabling the owning panel first makes sure an error also ends the busy state.
		panel.setActive();
		write(source, text);

	}

	public void write(Object source, String text) {
		// Messages whose source is an IPortReader are not shown in the info panel.
		if (!(source instanceof IPortReader)){
			infoPanel.write(text);
		}

	}

	public void isReady(Object object){
		panel.setActive();
		write(object, "READY\r\n");

	}

	/**
	 * Created once and cached. Its preferred height of 120 is what the BorderLayout south slot
	 * uses.
	 */
	protected JInfoPanel getInfoPanel() {
		if (infoPanel==null){
			infoPanel=JInfoPanel.create();
			infoPanel.setPreferredSize(new Dimension(0, 120));
			infoPanel.setBounds(22, 303, 347, 120);
		}
		return infoPanel;
	}
}
