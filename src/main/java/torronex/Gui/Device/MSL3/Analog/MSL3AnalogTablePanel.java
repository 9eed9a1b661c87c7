/*
 * Provides the analog-input tab of an MSL3 device: a table over the device's analog configuration,
 * plus buttons that read from and write to the device. After construction, initComponents must run
 * to build the layout, attach an AnalogTableModel and register for device change events. Reading
 * and writing each build a list of reader or writer objects and pass it to
 * BasicReader.startReader, with this panel as write, error and ready listener. isReady then
 * re-activates the parent panel and saves the device on a separate thread. A snapshot of each
 * channel's logging flag lets writeData detect changes that need confirmation.
 */
package torronex.Gui.Device.MSL3.Analog;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3AnalogInputAlertTextReader;
import torronex.Device.MSL3.Reader.MSL3AnalogInputChannelNameReader;
import torronex.Device.MSL3.Reader.MSL3AnalogInputTypeReader;
import torronex.Device.MSL3.Reader.MSL3AnalogValueReader;
import torronex.Device.MSL3.Reader.MSL3ChannelConfigDigitaAnalogReader;
import torronex.Device.MSL3.Writer.MSL3AnalogInputAlertTextWriter;
import torronex.Device.MSL3.Writer.MSL3AnalogInputChannelNameWriter;
import torronex.Device.MSL3.Writer.MSL3AnalogInputTypeWriter;
import torronex.Device.MSL3.Writer.MSL3ChannelConfigDigitalAnalogWriter;
import torronex.Device.MSL3.Writer.MSL3ChannelConfigPeriodWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.AddressDeviceMainPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.MSL3.Digital.MSL3DigitalTablePanel;
import torronex.Gui.Device.MSL3.MSL3InputPanel;
import torronex.Gui.Device.MSL3.MSL3MBusPanel;
import torronex.Gui.Device.MSL3.ModBus.MSL3ModbusPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Log.ComLogWriter;
import torronex.Main;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MSL3AnalogTablePanel extends DeviceSubPanel implements DataChangeListener,ErrorListener,WriteListener,ReadyListener {
	private JScrollPane scrollPane;
	private JButton abbrechenButton;
	private JInfoPanel infoPanel;
	private JPanel tablePanel;
	private JButton lesenButton;
	private JButton schreibenButton;
	private JPanel panel_2;
	private JPanel panel_1;
	private JPanel panel_3;	
	static ResourceBundle res = MSL3InputPanel.res;

	MainFrame frame = null;
	MSL3Device device = null;
	AnalogTable table=null;
	AnalogTableModel model=null;
	MSL3InputPanel msl3InputPanel = null;
	/**
	 * Logging flags per channel, taken in init and isReady; checkChanged compares the device's
	 * current flags against these.
	 */
	boolean oldLoggedChannel[] = null;
	
	/**
	 * This is the default constructor
	 */
	public MSL3AnalogTablePanel() {
		super();
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Creates no widgets; initComponents builds the layout and table and registers the change
	 * listener.
	 */
	public MSL3AnalogTablePanel(MainFrame frame, BasicMainPanel panel, MSL3Device device) {
		super(frame,panel, device);
		this.device= device;
	}
		
	public void initComponents() {
		try {
			jbInit();
			initTable();
			init();
			device.addChangeListener(this);			
			
			schreibenButton.setToolTipText(res.getString("bitte_zunaechst_alle_daten_lesen_"));
			// Writing stays disabled until enableWrite or setActive turns it on again.
			schreibenButton.setEnabled(false);
		} catch (Exception exception) {
		exception.printStackTrace();		
		}
	}
	
	public String getPanelName(){
		return "Analogsensor";
	}

	
	public void initTable(){
			model = new AnalogTableModel(device);
			table =   new AnalogTable();
			table.setModel(model);	
			// The table is placed in the scroll pane's viewport, so the header scrolls with it.
			scrollPane.getViewport().add(table);
	}   
		
	private void jbInit() throws Exception {
		this.setMinimumSize(new Dimension(0, 0));
		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(584, 414));
		{
			panel_3 = new JPanel();
			panel_3.setLayout(new BorderLayout());
			this.add(panel_3, BorderLayout.CENTER);
			{
				panel_1 = new JPanel();
				panel_1.setLayout(new BorderLayout());
				panel_1.setPreferredSize(new Dimension(0, 160));
				panel_3.add(panel_1, BorderLayout.SOUTH);
				{
					infoPanel=JInfoPanel.create();
					panel_1.add(infoPanel, BorderLayout.CENTER);
				}
				{
					panel_2 = new JPanel();
					panel_1.add(panel_2, BorderLayout.NORTH);
					panel_2.setMinimumSize(new Dimension(0, 50));
					panel_2.setPreferredSize(new Dimension(0, 50));
					panel_2.setLayout(null);
					{
						schreibenButton = new JButton();
						schreibenButton
								.addActionListener(new SchreibenButtonActionListener());
						schreibenButton.setText(res.getString("schreiben"));
						schreibenButton.setBounds(32, 10, 93, 23);
						panel_2.add(schreibenButton);
					}
					{
						lesenButton = new JButton();
						lesenButton
								.addActionListener(new LesenButtonActionListener());
						lesenButton.setText(res.getString("lesen"));
						lesenButton.setBounds(231, 10, 93, 23);
						panel_2.add(lesenButton);
					}
					{
						abbrechenButton = new JButton();
						abbrechenButton
								.addActionListener(new AbbrechenButtonActionListener());
						abbrechenButton.setText(res.getString("abbrechen"));
						abbrechenButton.setBounds(428, 10, 106, 26);
						panel_2.add(abbrechenButton);
					}
				}
			}
			{
				tablePanel = new JPanel();
				panel_3.add(tablePanel);
				tablePanel.setPreferredSize(new Dimension(0, 350));
				tablePanel.setLayout(new BorderLayout());
				scrollPane = new JScrollPane();
				tablePanel.add(scrollPane);
			}
		}
	}
	
	public void init() {
		init(0);
	}
	
 	/**
 	 * Refreshes every cell from the device and takes a new logging snapshot; when the device has
 	 * no AnalogInput, the snapshot step is skipped and any earlier snapshot stays.
 	 */
 	public synchronized void init(int type){
		model.fireTableDataChanged();	
		if(device.getAnalogInput() != null) {
			this.oldLoggedChannel = new boolean[device.getAnalogCount()];
			for(int i=0; i<oldLoggedChannel.length;i++)
				oldLoggedChannel[i]=device.getAnalogInput().getLogData()[i];
		}
		validate();
	}
	
	public void setInActive(){
		// The null check covers calls made before initComponents has created the buttons.
		if(lesenButton != null) {
			lesenButton.setEnabled(false);
			schreibenButton.setEnabled(false);
			abbrechenButton.setEnabled(false);
		}
	}

	public void setActive(){
		// The cancel button is not re-enabled here; readData and realWriteData enable it only
		// while a transfer runs.
		lesenButton.setEnabled(true);
		schreibenButton.setEnabled(true);
	}
	
	public void removeListener(){
		if(device!=null)
			device.removeChangeListener(this);
	}
	
	public void dataChanged(Object source,int type){
		// Only name, type, alert and value changes matter to this tab. They refresh the table,
		// mark the analog data as read and ask the input panel to re-check writing.
		// setMsl3InputPanel must have been called before such an event arrives.
		if(type==MSL3Device.CHANGE_ANALOG_INPUT_NAME || type==MSL3Device.CHANGE_ANALOG_INPUT_TYPE || type==MSL3Device.CHANGE_ANALOG_INPUT_ALERT || type==MSL3Device.CHANGE_ANALOG_VALUE){
			init(type);
			device.setHasReadAnalog(true);
			msl3InputPanel.checkWriteEnable();
		}		
	}
		
	public void writeError(Object source, int type,String text) {
			write(source,text);		
	}
	
	public void write(Object source,String text) {
		// Text from IPortReader sources is dropped; all other text goes to the info panel.
		if (source instanceof IPortReader){
		}else {
			infoPanel.write(text);
		}
	}	
	
	
	/**
	 * Queues, in order, channel config, channel names, types, alert texts and current values. The
	 * second name range is read only with more than six channels; the second alert-text range only
	 * with more than four. It is static and takes only the device, like the MBus, Modbus and
	 * digital readList methods that readData appends.
	 */
	public static ArrayList<BasicReader> readList(MSL3Device device) {
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();				
		
		MSL3ChannelConfigDigitaAnalogReader mslChannelConfigDigitaAnalogReader = new MSL3ChannelConfigDigitaAnalogReader(device);
		list.add(mslChannelConfigDigitaAnalogReader);
		
		MSL3AnalogInputChannelNameReader sequencerAnalogInput1Reader = new MSL3AnalogInputChannelNameReader(device, 0, 5);
		list.add(sequencerAnalogInput1Reader);				
		
		if (device.getAnalogCount() > 6) { 
			MSL3AnalogInputChannelNameReader sequencerAnalogInput2Reader = new MSL3AnalogInputChannelNameReader(device, 6, 11);
			list.add(sequencerAnalogInput2Reader);
		}	
		
		MSL3AnalogInputTypeReader sequencerAnalogInput2Reader = new MSL3AnalogInputTypeReader(device);
		list.add(sequencerAnalogInput2Reader);
		
		MSL3AnalogInputAlertTextReader sequencerAnalogAlertTextReader1 = new MSL3AnalogInputAlertTextReader(device, 0, 5);
		list.add(sequencerAnalogAlertTextReader1);				
		
		if (device.getAnalogCount() > 4) { 
			MSL3AnalogInputAlertTextReader sequencerAnalogAlertTextReader2 = new MSL3AnalogInputAlertTextReader(device, 6, 11);
			list.add(sequencerAnalogAlertTextReader2);
		}
		
		MSL3AnalogValueReader sequencerAnalogValueReader = new MSL3AnalogValueReader(device);
		list.add(sequencerAnalogValueReader);
		
		return list;		
	}

	public void readData()
	{
		panel.setInActive();
		abbrechenButton.setEnabled(true);
		ArrayList<BasicReader> list = readList(device);
		// Unless the intern type is 99, MBus, Modbus and digital data not yet read are queued in
		// the same run, so one read also fills those.
		if(Main.getInternType()!=99 && !device.hasReadMBus())
			list.addAll(MSL3MBusPanel.readList(device));
		if(Main.getInternType()!=99 && !device.hasReadModbus())
			list.addAll(MSL3ModbusPanel.readList(device));
		if(Main.getInternType()!=99 && !device.hasReadDigital())
			list.addAll(MSL3DigitalTablePanel.readList(device));		
		// The list runs with this panel as listener; isReady is the completion callback.
		BasicReader.startReader(this, (WriteListener)this, (ErrorListener)this, list);
	}
	
	public void isReady(Object object)
	{
		abbrechenButton.setEnabled(false);		
		write(object,"READY\r\n");     
		panel.setActive();
		// The snapshot is retaken after every finished read or write, so the next writeData
		// compares against what the device now holds.
		this.oldLoggedChannel = new boolean[device.getAnalogCount()];
		for(int i=0; i<oldLoggedChannel.length;i++)
			oldLoggedChannel[i]=device.getAnalogInput().getLogData()[i];
	    if(device!=null){
	    	try{
		    	// Saving the device runs on its own thread named SaveDevice, so this callback does
		    	// not wait for it.
		    	Thread t = new Thread("SaveDevice"){
		    		public void run(){
		    			AddressDeviceMainPanel.getDefault().saveDevice();
		    		}
		    	};
		    	t.start();
	    	}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Returns true at the first channel whose logging flag differs from the snapshot, and false if
	 * none differ; init or isReady must have set the snapshot first.
	 */
	public boolean checkChanged()
	{
		boolean ret = false;
		for(int i=0; i<oldLoggedChannel.length;i++)
		{
			if(oldLoggedChannel[i]!=device.getAnalogInput().getLogData()[i])
			{
				ret=true;
				break;
			}
		}
		return ret;
	}	
			
	public void writeData()
	{	
		// save runs before the comparison and before any writer is queued.
		save();
		if (checkChanged()) {
			int response = JOptionPane
					.showConfirmDialog(
							this,
							new String[] { "Das Schreiben der Daten bewirkt eine Änderung im Aufbau des Lastprofils.\r\nAlle Daten des Lastprofils werden gelöscht.\r\nFortfahren?" },
							"Lastprofil ändern", JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE);
			// Declining writes nothing at all; accepting writes with toDelete set.
			if (response == JOptionPane.YES_OPTION) {
				realWriteData(true);
			}
		}
		else
			realWriteData(false);
	}
	
	/**
	 * Queues writers for names, types, alert texts and channel config; with toDelete it also
	 * queues a MSL3ChannelConfigPeriodWriter. The second name and alert-text ranges are written
	 * only with more than four channels. The parent panel stays inactive until isReady or cancel.
	 */
	public void realWriteData(boolean toDelete)
	{
		abbrechenButton.setEnabled(true);
		panel.setInActive();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		
		MSL3AnalogInputChannelNameWriter analogInputChannelNameWriter = new MSL3AnalogInputChannelNameWriter(device, 0, 5);
		list.add(analogInputChannelNameWriter);
		if (device.getAnalogCount() > 4) { 
			analogInputChannelNameWriter = new MSL3AnalogInputChannelNameWriter(device, 6, 11);
			list.add(analogInputChannelNameWriter);		
		}
		MSL3AnalogInputTypeWriter sequencerAnalogInput2Writer = new MSL3AnalogInputTypeWriter(device);
		list.add(sequencerAnalogInput2Writer);	
		
		MSL3AnalogInputAlertTextWriter sequencerAnalogInput3Writer = new MSL3AnalogInputAlertTextWriter(device, 0, 5);
		list.add(sequencerAnalogInput3Writer);	
		if (device.getAnalogCount() > 4) { 		
			sequencerAnalogInput3Writer = new MSL3AnalogInputAlertTextWriter(device, 6, 11);
			list.add(sequencerAnalogInput3Writer);	
		}

		MSL3ChannelConfigDigitalAnalogWriter msl3ChannelConfigWriter = new MSL3ChannelConfigDigitalAnalogWriter(device);
		list.add(msl3ChannelConfigWriter);
		
		if(toDelete) {
			MSL3ChannelConfigPeriodWriter delPeriodWriter = new MSL3ChannelConfigPeriodWriter(device);
			list.add(delPeriodWriter);			
		}
		BasicReader.startReader(this, (WriteListener)this, (ErrorListener)this, list);		
	}
	
	private class SchreibenButtonActionListener implements
			java.awt.event.ActionListener {
		public void actionPerformed(ActionEvent arg0) {							
			// If not all data was read, writing goes ahead only after confirmation, and that
			// choice is logged with the device name.
			if (!device.hasAllRead()) {
				int response = JOptionPane
						.showConfirmDialog(
								frame,
								new String[] { "Es wurden nicht alle Daten aus dem Gerät gelesen!\r\nDennoch schreiben?" },
								"Schreiben", JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE);
				if (response == JOptionPane.YES_OPTION) {	
					ComLogWriter.getDefault();
					ComLogWriter.writeLog("write device but no reading: "+device.getName());
					writeData();					
				}
			} else
				writeData();			
		}
	}
		
	public void cancel()
	{
		// Stops the running transfer and re-activates the parent panel without waiting for
		// isReady.
		BasicReader.stopReader();
		panel.setActive();
	}
	
	private class LesenButtonActionListener implements
	java.awt.event.ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			readData();
		}	
	}
	
	private class AbbrechenButtonActionListener implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
		     cancel();
		}
	}
	
	public void save() {
		// Rebuilds the channel config, which the channel-config writer queued in realWriteData
		// later sends.
		device.getChannelConfig().initConfig();
	}

	
	
	
	
	public MSL3InputPanel getMsl3InputPanel() {
		return msl3InputPanel;
	}



	public void setMsl3InputPanel(MSL3InputPanel msl3InputPanel) {
		this.msl3InputPanel = msl3InputPanel;
	}



	/**
	 * Turns on the write button that initComponents leaves disabled.
	 */
	public void enableWrite() {
		this.schreibenButton.setEnabled(true);
		
	}

}
