/*
 * Swing panel that shows four power values of an MSL3 device and edits four meter constants that
 * can be read from or written to it. With the three-argument constructor, initComponents must run
 * next: jbInit lays out the components, initList fills the two field lists, init copies the device
 * arrays into them, and the panel then registers as a change listener so dataChanged can refresh
 * the fields. Reads and writes start through BasicReader.startReader with this panel as listener,
 * and the parent panel stays disabled until isReady re-enables it. The Start toggle runs a
 * background thread that keeps starting power reads and waits `pause` seconds per step until a
 * reply sets isReceived.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.DigitalImpuls;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3MeterConstReader;
import torronex.Device.MSL3.Reader.MSL3PowerReader;
import torronex.Device.MSL3.Writer.MSL3MeterConstWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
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
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class MSL3PowerPanel extends DeviceSubPanel 
				implements ReadyListener, DataChangeListener, ErrorListener, WriteListener, ReceiveListener {
	private JButton jBWriteMeterConst;
	private JButton jBReadMeterConst;
	private TitledBorder titledBorder1_1;
	private RTIntField jTFMeterConst2;
	private RTIntField jTFMeterConst3;
	private RTIntField jTFMeterConst1;
	private RTIntField jTFMeterConst4;
	private JLabel jLNr8;
	private JLabel jLNr7;
	private JLabel jLNr6;
	private JLabel jLNr5;
	private JPanel jPMeterConst;
	/**
	 * Null-layout container for jPanel1, jPanel2 and the meter-constant panel, so every child
	 * needs explicit bounds.
	 */
	JPanel mainPanel = new JPanel();
	private JInfoPanel infoPanel;
	MSL3Device device = null;
	/**
	 * Position i in both lists matches index i of device.getPower() and device.getMeterConst(), in
	 * the order set by initList.
	 */
	ArrayList<MyTextField> listPower = new ArrayList<MyTextField>();
	ArrayList<RTIntField> listMeterConst = new ArrayList<RTIntField>();
	
	/**
	 * The power reader started last; the polling loop and stopReading call stopIt on it.
	 */
	MSL3PowerReader mslMeterPowerReader = null;
	
	/**
	 * Seconds per wait step of the polling loop, parsed from jTFSecond when Start is selected; for
	 * example 2 gives sleep(2000).
	 */
	int pause=1;
	/**
	 * Uses the same resource bundle as MSL3InputPanel.
	 */
	static ResourceBundle res = MSL3InputPanel.res;
	
	public MSL3PowerPanel() {
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds no components, unlike the no-argument constructor; initComponents has to be called
	 * afterwards.
	 */
	public MSL3PowerPanel(MainFrame frame, BasicMainPanel panel, MSL3Device device) {
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * initList must run before init, because init walks the lists. jTFSecond is set to "2" after
	 * jbInit, which had set "0". A channel name replaces the default meter label only when it is
	 * non-null and non-empty.
	 */
	public void initComponents(){
		try{
			titledBorder1.setTitle(" "+res.getString("werte")+" ");
			titledBorder1.setTitleJustification(TitledBorder.CENTER);
			jbInit();
			initList();
			jTFSecond.setText("2");
			init();
			device.addChangeListener(this);
			DigitalImpuls config = device.getDigitalImpuls();
			if(config != null) {
				if(config.getChannelName()[0]!=null && config.getChannelName()[0].length()>0)
					jLNr1.setText(config.getChannelName()[0]);
				if(config.getChannelName()[1]!=null && config.getChannelName()[1].length()>0)
					jLNr2.setText(config.getChannelName()[1]);
				if(config.getChannelName()[2]!=null && config.getChannelName()[2].length()>0)
					jLNr3.setText(config.getChannelName()[2]);
				if(config.getChannelName()[3]!=null && config.getChannelName()[3].length()>0)
					jLNr4.setText(config.getChannelName()[3]);
					
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Each call appends the four fields again, so it belongs in the one-time setup only.
	 */
	public  void initList() {
		listPower.add(jTFValue1);
		listPower.add(jTFValue2);
		listPower.add(jTFValue3);
		listPower.add(jTFValue4);
		
		listMeterConst.add(jTFMeterConst1);
		listMeterConst.add(jTFMeterConst2);
		listMeterConst.add(jTFMeterConst3);
		listMeterConst.add(jTFMeterConst4);
	}
	public String getPanelName() {
		return res.getString("leistung");
	}
	
	private void jbInit() throws Exception {
		mainPanel.setLayout(null);
		
		 setLayout(new BorderLayout());
		 add(mainPanel, BorderLayout.CENTER);
		
		jPanel1.setBorder(titledBorder1);
		jPanel1.setLayout(null);
		jPanel1.setBounds(new Rectangle(22, 10, 253, 258));
		jBRead.setBounds(new Rectangle(16, 7, 96, 24));
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new MSL3PowerPanel_jBRead_actionAdapter(this));
		jLabel1.setText(res.getString("alle")+" ");
		jLabel1.setBounds(new Rectangle(37, 55, 32, 18));
		jTFSecond.setText("0");
		jTFSecond.setBounds(new Rectangle(218, 7, 32, 24));
		jLabel2.setText("sec. "+res.getString("lesen"));
		jLabel2.setBounds(new Rectangle(134, 7, 78, 24));
		jTStart.setText("Start");
		jTStart.setBounds(new Rectangle(264, 7, 121, 24));
		jTStart.addActionListener(new MSL3PowerPanel_jTStart_actionAdapter(this));

		jLNr1.setText(res.getString("meter1"));
		jLNr1.setBounds(10, 32, 149, 22);
		jLNr2.setText(res.getString("meter2"));
		jLNr2.setBounds(10, 79, 149, 22);
		jLNr3.setText( res.getString("meter3"));
		jLNr3.setBounds(10, 132, 149, 22);
		jLNr4.setText( res.getString("meter4"));
		jLNr4.setBounds(10, 181, 149, 22);

		jPanel2.setLayout(null);
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setBounds(new Rectangle(22, 286, 585 , 47));
		
		jPanel1.add(jLNr1);
		jPanel1.add(jLNr2);
		jPanel1.add(jLNr3);
		jPanel1.add(jLNr4);
		jPanel1.add(jTFValue1);
		jPanel1.add(jTFValue2);
		jPanel1.add(jTFValue3);
		jPanel1.add(jTFValue4);
		
		mainPanel.add(jPanel2);
		mainPanel.add(jPanel1);
		jPanel2.add(jTStart);
		jPanel2.add(jBRead);
		jPanel2.add(jLabel1, null);
		jPanel2.add(jTFSecond);
		jPanel2.add(jLabel2);
		jTFValue1.setBounds(165, 33, 78, 21);
		jTFValue2.setBounds(165, 79, 78, 21);
		jTFValue3.setBounds(165, 132, 78, 21);
		jTFValue4.setBounds(165, 181, 78, 21);
		mainPanel.add(getJPMeterConst());
		
		this.add(getInfoPanel(),  BorderLayout.SOUTH);
	}

	/**
	 * Copies device.getPower()[i] as text and device.getMeterConst()[i] as a value into the
	 * matching fields. It is synchronized with dataChanged, which calls it while already holding
	 * the lock.
	 */
	public synchronized void init(){
		int i =0;
		this.invalidate();
		for(MyTextField t:listPower) {
			t.setText(""+(device.getPower()[i]));
			i++;
		}
		i =0;
		for(RTIntField t:listMeterConst) {
			t.setValue(device.getMeterConst()[i]);
			i++;
		}
		this.validate();
	}
	
	@Override
	public void save() {
		int i =0;
		for(RTIntField t:listMeterConst) {
			device.getMeterConst()[i]=t.getInt();
			i++;
		}
	}
	public void removeListener(){
		if(device!=null)
			device.removeChangeListener(this);
	}
	
	/**
	 * CHANGE_POWER and CHANGE_METERDATA_WRITE set isReceived, which ends the polling thread's
	 * wait. CHANGE_METERDATA_WRITE also calls device.save(), and its exceptions are only printed.
	 * CHANGE_METERCONST only refreshes the fields, and other types are ignored.
	 */
	public synchronized void dataChanged(Object source,int type){
		if((type==MSL3Device.CHANGE_POWER)){
			this.invalidate();
			isReceived=true;
			init();
			this.validate();
		}else if((type==MSL3Device.CHANGE_METERDATA_WRITE)){
			this.invalidate();
			isReceived=true;
			init();
			try{
				device.save();
			}catch (Exception f){f.printStackTrace();}
			this.validate();
		}else if(type==MSL3Device.CHANGE_METERCONST){
			this.invalidate();
			init();
			this.validate();
		}
	}

	/**
	 * Shows the error text in the info panel and re-enables this panel's controls.
	 */
	public void writeError(Object source, int errorType,
			String errorText) {
		write(source, errorText);
		setActive();
	}
	
	int toogle =0;
	JPanel jPanel1 = new JPanel();
	TitledBorder titledBorder1 = new TitledBorder(res.getString("intern"));
	JButton jBRead = new JButton();
	JLabel jLabel1 = new JLabel();
	MyTextField jTFSecond = new MyTextField();
	JLabel jLabel2 = new JLabel();
	JToggleButton jTStart = new JToggleButton();
	
	JLabel jLNr1 = new JLabel();
	JLabel jLNr2 = new JLabel();
	JLabel jLNr3= new  JLabel();
	JLabel jLNr4 = new javax.swing.JLabel();

	MyTextField jTFValue1 = new MyTextField();
	MyTextField jTFValue2 = new MyTextField();
	MyTextField jTFValue3 = new MyTextField();
	MyTextField jTFValue4 = new MyTextField();
	JPanel jPanel2 = new JPanel();
	
	/**
	 * Set by dataChanged and stopReading, and reset to false by the polling thread before each
	 * read, so the thread and event callbacks share it.
	 */
	public boolean isReceived = false;
	
	/**
	 * The polling thread started last; an older polling thread leaves its loops.
	 */
	volatile Thread pollThread = null;
	
	/**
	 * Texts whose source is an IPortReader are not shown.
	 */
	public void write(Object source, String text) {
		if((!(source instanceof IPortReader))) infoPanel.write(text);
	}
	/**
	 * Only a null array is handled; it is reported as a "no data" error.
	 */
	public void receive(byte[] b){
		try{
			if(b==null) writeError(this,0,"no data");
		}catch(Exception j){j.printStackTrace();}
	}
	
	public void setInActive(){
		jBRead.setEnabled(false);
		jBReadMeterConst.setEnabled(false);
		jBWriteMeterConst.setEnabled(false);
		jTStart.setEnabled(false);
	}
	
	public void setActive(){
		jBRead.setEnabled(true);
		jTStart.setEnabled(true);
		// The meter-constant buttons exist only after jbInit has called getJPMeterConst, so this
		// check lets setActive run before that.
		if(jBReadMeterConst!=null){
			jBReadMeterConst.setEnabled(true);
			jBWriteMeterConst.setEnabled(true);
		}
	}
	
	public void jBRead_actionPerformed(ActionEvent e) {
		read();
	}
	
	/**
	 * One-shot power read; the parent panel is disabled until isReady.
	 */
	public void read(){
		mslMeterPowerReader = new MSL3PowerReader(device);
		BasicReader.startReader(this, this, this, mslMeterPowerReader);
		panel.setInActive();
	}
	
	public void jTStart_actionPerformed(ActionEvent e) {
		// jTFSecond must hold an integer, or the Integer constructor throws NumberFormatException
		// out of this handler.
		if (jTStart.isSelected()){
			jTStart.setText(res.getString("stopp"));
			pause = (new Integer(jTFSecond.getText())).intValue();
			// Polls the power values while the toggle button stays selected
			Thread t = new Thread() {
				public void run(){
					// pollThread == this makes an older thread quit once a newer one has been
					// started by reselecting Start.
					while(jTStart.isSelected() && pollThread == this){
						if(mslMeterPowerReader!=null)
							mslMeterPowerReader.stopIt();
						mslMeterPowerReader = new MSL3PowerReader(device);
						isReceived = false;
						// Unlike read, the parent panel is not disabled here, so the controls stay
						// usable while polling.
						BasicReader.startReader(MSL3PowerPanel.this,MSL3PowerPanel.this, mslMeterPowerReader);
						// Waits in steps of pause seconds until a reply arrives; with pause 2 and
						// a reply after 3 s, the check after 2 s fails and the one after 4 s ends
						// the wait.
						do{
							try {
								sleep(1000L*pause);
							} catch (InterruptedException e) {
							}
							// stopReading sets isReceived and deselects Start, so both loops end.
							if(device.isClosed()){
								stopReading();
							}
						}while(!isReceived && jTStart.isSelected() && pollThread == this);
					}
					return;
				}
			};
			// Assigned before start so that run's pollThread == this check passes from the first
			// iteration.
			pollThread = t;
			t.start();
		}else{
			// Deselecting only changes the text. The thread exits after its current wait sees
			// the deselected button.
			jTStart.setText(res.getString("start"));
		}
	}
	
	public void finalize() throws Throwable {
		stopReading();
		super.finalize();
	}

	/**
	 * Ends polling: isReceived leaves the wait loop, the deselected button leaves the outer loop,
	 * and the current reader is stopped.
	 */
	public void stopReading() {
		isReceived=true;
		jTStart.setSelected(false);
		if(mslMeterPowerReader!=null)
			mslMeterPowerReader.stopIt();
	}

	/**
	 * Created on first use. This panel's BorderLayout sets its bounds at SOUTH, so the preferred
	 * height of 60 decides its size.
	 */
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setPreferredSize(new Dimension(0,60));
			infoPanel.setBounds(22, 228, 513, 89);
		}
		return infoPanel;
	}

	/**
	 * Created on first use with the four number labels, four constant fields and the Read and
	 * Write buttons at fixed positions.
	 */
	protected JPanel getJPMeterConst() {
		if (jPMeterConst == null) {
			jPMeterConst = new JPanel();
			titledBorder1_1 = new TitledBorder(null, res.getString("zaehlerkonstanten"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null);	   
			jPMeterConst.setBorder(titledBorder1_1);
			jPMeterConst.setLayout(null);
			jPMeterConst.setBounds(281, 10, 338, 258);
			jPMeterConst.add(getJLNr5(), null);
			jPMeterConst.add(getJLNr6(), null);
			jPMeterConst.add(getJLNr7(), null);
			jPMeterConst.add(getJLNr8(), null);
			jPMeterConst.add(getJTFMeterConst1(), null);
			jPMeterConst.add(getJTFMeterConst2(), null);
			jPMeterConst.add(getJTFMeterConst3(), null);
			jPMeterConst.add(getJTFMeterConst4(), null);
			jPMeterConst.add(getJBReadMeterConst(), null);
			jPMeterConst.add(getJBWriteMeterConst(), null);
		}
		return jPMeterConst;
	}

	/**
	 * Label text is the bundle's "nr_" entry plus the channel number.
	 */
	protected JLabel getJLNr5() {
		if (jLNr5 == null) {
			jLNr5 = new JLabel();
			jLNr5.setText(res.getString("nr_")+" 1:");
			jLNr5.setBounds(21, 30, 46, 22);
		}
		return jLNr5;
	}

	protected JLabel getJLNr6() {
		if (jLNr6 == null) {
			jLNr6 = new JLabel();
			jLNr6.setText(res.getString("nr_")+" 2:");
			jLNr6.setBounds(21, 58, 49, 22);
		}
		return jLNr6;
	}

	protected JLabel getJLNr7() {
		if (jLNr7 == null) {
			jLNr7 = new JLabel();
			jLNr7.setText(res.getString("nr_")+" 3:");
			jLNr7.setBounds(21, 86, 49, 22);
		}
		return jLNr7;
	}

	protected JLabel getJLNr8() {
		if (jLNr8 == null) {
			jLNr8 = new JLabel();
			jLNr8.setText(res.getString("nr_")+" 4:");
			jLNr8.setBounds(21, 114, 49, 22);
		}
		return jLNr8;
	}

	/**
	 * All four constant fields are built alike, as RTIntField(0, 64000), placed 28 pixels apart
	 * vertically.
	 */
	protected RTIntField getJTFMeterConst1() {
		if (jTFMeterConst1 == null) {
			jTFMeterConst1 = new RTIntField(0,64000);
			jTFMeterConst1.setBounds(77, 30, 78, 21);
		}
		return jTFMeterConst1;
	}

	protected RTIntField getJTFMeterConst2() {
		if (jTFMeterConst2 == null) {
			jTFMeterConst2 = new RTIntField(0,64000);
			jTFMeterConst2.setBounds(77, 58, 78, 21);
		}
		return jTFMeterConst2;
	}

	protected RTIntField getJTFMeterConst3() {
		if (jTFMeterConst3 == null) {
			jTFMeterConst3 = new RTIntField(0,64000);
			jTFMeterConst3.setBounds(77, 86, 78, 21);
		}
		return jTFMeterConst3;
	}

	protected RTIntField getJTFMeterConst4() {
		if (jTFMeterConst4 == null) {
			jTFMeterConst4 = new RTIntField(0,64000);
			jTFMeterConst4.setBounds(77, 114, 78, 21);
		}
		return jTFMeterConst4;
	}
/**
 * Called when a started reader or writer is done; re-enables the parent panel that read,
 * readMeterConst and writeMeterConst disabled.
 */
public void isReady(Object object) throws Exception {
	panel.setActive();
}
	/**
	 * Starts a meter-constant read; the result reaches the fields through dataChanged with
	 * CHANGE_METERCONST.
	 */
	public void readMeterConst(){
		MSL3MeterConstReader mslMeterConstReader = new MSL3MeterConstReader(device);
		BasicReader.startReader(this, this, this, mslMeterConstReader);
		panel.setInActive();
	}
	public void writeMeterConst(){
		// save runs first, so the device array holds the edited field values before the writer is
		// created.
		save();
		MSL3MeterConstWriter mslMeterConstWriter = new MSL3MeterConstWriter(device);
		BasicReader.startReader(this, this, this, mslMeterConstWriter);
		panel.setInActive();
	}

	protected JButton getJBReadMeterConst() {
		if (jBReadMeterConst == null) {
			jBReadMeterConst = new JButton();
			jBReadMeterConst.addActionListener(new JBReadMeterConstActionListener());
			jBReadMeterConst.setText(res.getString("lesen"));
			jBReadMeterConst.setBounds(21, 185, 106, 26);
		}
		return jBReadMeterConst;
	}
	/**
	 * Routes the meter-constant Read button to readMeterConst.
	 */
	private final class JBReadMeterConstActionListener
			implements
				ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			readMeterConst();
		}
	}
	
	/**
	 * Routes the meter-constant Write button to writeMeterConst.
	 */
	private final class JBWriteMeterConstActionListener
			implements
				ActionListener {
		public void actionPerformed(ActionEvent e) {
			writeMeterConst();
		}
	}

	protected JButton getJBWriteMeterConst() {
		if (jBWriteMeterConst == null) {
			jBWriteMeterConst = new JButton();
			jBWriteMeterConst.addActionListener(new JBWriteMeterConstActionListener());
			jBWriteMeterConst.setText(res.getString("schreiben"));
			jBWriteMeterConst.setBounds(194, 185, 106, 26);
		}
		return jBWriteMeterConst;
	}
}
