/*
 * A Swing panel that reads a batch of MSL3 channel and digital-input settings from a device and
 * logs progress into an info panel. A read builds an ordered list of readers in readList and hands
 * it to BasicReader.startReader together with the panel; text messages reach write, and isReady
 * restores the buttons. While reading, only the cancel button is enabled, and cancel stops the
 * reader and re-enables the read button. Built with the device constructor, the panel needs
 * initComponents before use, which lays out components and registers it as a device change
 * listener; removeListener undoes that registration.
 */
package torronex.Gui.Device.MSL3.Test;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3ChannelConfigDigitaAnalogReader;
import torronex.Device.MSL3.Reader.MSL3DigitalAlertHystReader;
import torronex.Device.MSL3.Reader.MSL3DigitalAlertReader;
import torronex.Device.MSL3.Reader.MSL3DigitalAlertTextReader;
import torronex.Device.MSL3.Reader.MSL3DigitalImpulsChannelInfoReader;
import torronex.Device.MSL3.Reader.MSL3DigitalImpulsFactorUnitReader;
import torronex.Device.MSL3.Reader.MSL3DigitalImpulsNameReader;
import torronex.Device.MSL3.Reader.MSL3ExternRelaisReader;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.MSL3.MSL3InputPanel;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TestPanel  extends JPanel implements DataChangeListener, ErrorListener, WriteListener, ReadyListener  {
    private JScrollPane scrollPane;
    private JButton abbrechenButton;
    private JInfoPanel infoPanel;
    private JButton lesenButton;
    private JPanel panel_1;
    private JPanel panel_2;
    private JPanel panel_4;
    static ResourceBundle res = MSL3InputPanel.res;
    MainFrame frame = null;
    MSL3Device device=null;

    boolean[] oldLoggedChannel = null;

    /**
     * Builds the layout at once but has no device, and since initComponents is not called, no
     * change listener is registered.
     */
    public TestPanel() {
         super();
   
         try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Only stores the device; no components exist until initComponents runs, so the button methods
     * other than setInActive must not be called before then.
     */
    public TestPanel(MainFrame f, MSL3Device msl3Device) {
    	this.device=msl3Device;
    }
    
    /**
     * Components must exist before init validates them, and registration comes last so a failing
     * layout leaves the panel unregistered; any exception is printed and swallowed.
     */
    public void initComponents(){
        try {
            jbInit();
            init();
            device.addChangeListener(this);
        }catch(Exception ex){
        	ex.printStackTrace();
        }
    }
    
    public String getPanelName(){
    	return "Test";
    }

    /**
     * panel_4 fills the centre, and panel_1 (160 px high) sits at its bottom, holding the 120 px
     * info panel above the 50 px button bar panel_2, whose null layout places the buttons by
     * absolute bounds.
     */
    private void jbInit() throws Exception {
        this.setMinimumSize(new Dimension(0, 0));
        this.setLayout(new java.awt.BorderLayout());
        this.setPreferredSize(new Dimension(584, 414));
        
        panel_4 = new JPanel();
        panel_4.setLayout(new BorderLayout());
        this.add(panel_4, BorderLayout.CENTER);
        
        panel_1 = new JPanel();
        panel_1.setLayout(new BorderLayout());
        panel_1.setPreferredSize(new Dimension(0, 160));
        panel_4.add(panel_1, BorderLayout.SOUTH);

        infoPanel = JInfoPanel.create();
        infoPanel.setPreferredSize(new Dimension(0, 120));
        panel_1.add(infoPanel, BorderLayout.CENTER);
        
        panel_2 = new JPanel();
        panel_1.add(panel_2, BorderLayout.SOUTH);
        panel_2.setMinimumSize(new Dimension(0, 50));
        panel_2.setPreferredSize(new Dimension(0, 50));
        panel_2.setLayout(null);
        
        lesenButton = new JButton();
        lesenButton.addActionListener(new LesenButtonActionListener());
        lesenButton.setText(res.getString("lesen"));
        lesenButton.setBounds(231, 10, 93, 23);
        panel_2.add(lesenButton);
        
        abbrechenButton = new JButton();
        abbrechenButton.addActionListener(new AbbrechenButtonActionListener());
        abbrechenButton.setText(res.getString("abbrechen"));
        abbrechenButton.setBounds(428, 10, 106, 26);
        panel_2.add(abbrechenButton);
    }

    public void init() {
        init(0);
    }
    
    /**
     * The argument is ignored; both overloads only revalidate the layout.
     */
    public synchronized void init(int arg) {
    	this.validate();
    }
    
    public void setInActive(){
    	// The null check lets this run before initComponents has created the buttons; the cancel
    	// button is taken to exist whenever the read button does.
    	if(lesenButton!=null){
    	   	lesenButton.setEnabled(false);
        	abbrechenButton.setEnabled(false);    		
    	}
    }
    
    public void setActive(){
    	// Only the read button is re-enabled; the cancel button keeps whatever state the caller
    	// left it in.
    	lesenButton.setEnabled(true);
    }
    
    public void removeListener(){
    	if(device!=null){
        	device.removeChangeListener(this);
     	}
    }

    public void dataChanged(Object source, int type) {
    }

    /**
     * The error code is dropped; only the text is shown, subject to the same source filter as
     * write.
     */
    public void writeError(Object source, int err, String text) {
    	write(source, text);
    }

    public void write(Object source, String text) {
        // Messages whose source is an IPortReader are kept out of the info panel; text from any
        // other source is written to it.
        if ((!(source instanceof IPortReader))){
            this.infoPanel.write(text);
        }
    }
    
    private class LesenButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            readData();
        }
    }
    
    private class AbbrechenButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            cancel();
        }
    }
    
    /**
     * Readers are added in this order: channel configuration, digital alerts, alert hysteresis,
     * impulse names, alert texts, impulse factor and unit, impulse channel info, external relays.
     * Name and alert-text reads are split into index ranges by digital count: 0 to 7 always, 8 to
     * 15 above 8 inputs, 15 to 19 above 16. For example, 12 inputs give two of each and ten
     * readers in all, 20 inputs give twelve, and 8 or fewer give eight.
     */
    public static ArrayList<BasicReader> readList(MSL3Device msl3Device){
    	ArrayList<BasicReader> list = new ArrayList<BasicReader>();  		

    	MSL3ChannelConfigDigitaAnalogReader mslChannelConfigDigitaAnalogReader = new MSL3ChannelConfigDigitaAnalogReader(msl3Device);
		list.add(mslChannelConfigDigitaAnalogReader);
		MSL3DigitalAlertReader sequencerDigitalAlertReader = new MSL3DigitalAlertReader(msl3Device);
		list.add(sequencerDigitalAlertReader);
		MSL3DigitalAlertHystReader sequencerDigitalAlertHystReader = new MSL3DigitalAlertHystReader(msl3Device);
		list.add(sequencerDigitalAlertHystReader);
		MSL3DigitalImpulsNameReader sequencerDigitalImpulsNameReader = new MSL3DigitalImpulsNameReader(msl3Device,0,7);
		list.add(sequencerDigitalImpulsNameReader);
		if(msl3Device.getDigitalCount()>8){
			MSL3DigitalImpulsNameReader sequencerDigitalImpulsName2Reader = new MSL3DigitalImpulsNameReader(msl3Device,8,15);
			list.add(sequencerDigitalImpulsName2Reader);
			if(msl3Device.getDigitalCount()>16){
				MSL3DigitalImpulsNameReader sequencerDigitalImpulsName3Reader = new MSL3DigitalImpulsNameReader(msl3Device,15,19);
				list.add(sequencerDigitalImpulsName3Reader);
			}
		}
		MSL3DigitalAlertTextReader digitalAlertTextReader = new MSL3DigitalAlertTextReader(msl3Device, 0, 7);
		list.add(digitalAlertTextReader);
		if(msl3Device.getDigitalCount()>8){
			MSL3DigitalAlertTextReader digitalAlertTextReader2 = new MSL3DigitalAlertTextReader(msl3Device, 8, 15);
			list.add(digitalAlertTextReader2);
			if(msl3Device.getDigitalCount()>16){
				MSL3DigitalAlertTextReader digitalAlertTextReader3 = new MSL3DigitalAlertTextReader(msl3Device, 15, 19);
				list.add(digitalAlertTextReader3);
			}
		}
		MSL3DigitalImpulsFactorUnitReader sequencerDigitalImpulsFactorUnitReader = new MSL3DigitalImpulsFactorUnitReader(msl3Device);
		list.add(sequencerDigitalImpulsFactorUnitReader);
		MSL3DigitalImpulsChannelInfoReader sequencerDigitalImpulsChannelInfoReader = new MSL3DigitalImpulsChannelInfoReader(msl3Device);
		list.add(sequencerDigitalImpulsChannelInfoReader);
		MSL3ExternRelaisReader sequencerRelaisReader = new MSL3ExternRelaisReader(msl3Device);
		list.add(sequencerRelaisReader);
		return list;
    }
    
    public void readData() {
    	// setInActive disables both buttons, then cancel is re-enabled so it is the only active
    	// control while reading.
    	setInActive();
    	abbrechenButton.setEnabled(true);
		
		ArrayList<BasicReader> list =readList(this.device);
		// The panel is passed in the first three argument positions, followed by a reader list
		// built fresh from the device for this run.
		BasicReader.startReader(this, this, this, list);	

	}
    

	public void isReady(Object source) {
    	// Disables cancel, logs READY through the same source filter as other messages, then
    	// re-enables reading.
    	abbrechenButton.setEnabled(false);
    	write(source, "READY\r\n");
    	setActive();
    }
    
    public void cancel() {
		// The stop is a static call made without reference to this panel's list; afterwards the
		// read button is re-enabled while the cancel button stays enabled.
		BasicReader.stopReader();	    	
    	setActive();
    }
    
    public void save(){
    	// Delegates to the device's channel configuration; nothing is taken from the panel's
    	// components.
    	device.getChannelConfig().initConfig();
    }

}
