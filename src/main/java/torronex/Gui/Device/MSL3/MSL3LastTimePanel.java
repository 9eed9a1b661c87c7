/*
 * Shows the device's last-call and last-event timestamps in two date fields, and reads them from
 * or writes them to the device in the background. init copies the device's values into the fields,
 * and save copies the fields back into the device. A CHANGE_LASTCHANGE event from the device runs
 * init again, so the fields show the device's current values after a read. Each component is built
 * lazily by its getter the first time jbInit asks for it.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3LastTimeReader;
import torronex.Device.MSL3.Writer.MSL3LastTimeWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.DateFormatter;

public class MSL3LastTimePanel extends DeviceSubPanel
    implements DataChangeListener, ErrorListener, WriteListener, ReadyListener
{
	private JInfoPanel infoPanel; 
	static ResourceBundle res = MSL3InputPanel.res;
    private JPanel mainPanel = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
	MainFrame frame = null;
	MSL3Device device = null;
	JButton jBRead = new JButton();
	JButton jBWrite = new JButton();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	boolean channelOne = false;
	boolean channelTwo = false;
	private JPanel lastTimePanel;
	private JFormattedTextField jFTLastCall;
	private JLabel lblLetzteAnwahl;
	private JLabel lblEvent;
	private JFormattedTextField jFTLastEvent;
	/**
	 * Shared by both date fields and must be set before the field getters run.
	 */
	DateFormatter df = null;
	
	
	public MSL3LastTimePanel()
	{
	    try
	    {
	        jbInit();
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	}
	
    public MSL3LastTimePanel(MainFrame frame, BasicMainPanel panel, MSL3Device device)
    {
        super(frame, panel, device);
        this.device = device;
    }
    
    public void initComponents()
    {
	    try
	    {
			// Pattern day.month.year hours:minutes:seconds. Created before jbInit because the
			// field getters hand df to each new field.
			DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			df = new DateFormatter(format);
	        jbInit();
	        init();
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	    // Sits outside the try, so the panel is registered with the device even if building the
	    // layout fails.
	    device.addChangeListener(this);
    }
    
	public String getPanelName()
	{
	    // Fixed text, not taken from the resource bundle.
	    return "Last Time";
	}

    public synchronized void init()
	{
	    jFTLastCall.setValue(new Date(device.getLastCall()));
	    getJFTLastEvent().setValue(new Date(device.getLastEvent()));
	    validate();
	}
	
	/**
	 * getValue returns the last committed value. The cast expects a Date, which the DateFormatter
	 * produces.
	 */
	public void save()
	{
	    Date d = null;
	    d = (Date)jFTLastCall.getValue();
	    device.setLastCall(d.getTime());
	    d = (Date)getJFTLastEvent().getValue();
	    device.setLastEvent(d.getTime());
	}
	
	public void removeListener()
	{
	    if (device != null)
		device.removeChangeListener(this);
	}	
    
    public void dataChanged(Object source, int type)
	{
	    if (type == MSL3Device.CHANGE_LASTCHANGE)
	    {
		init();
	    }
	}
    
	private void jbInit() throws Exception {
		this.setLayout(borderLayout2);
		mainPanel.setLayout(null);
		this.add(mainPanel, BorderLayout.CENTER);
		jBRead.setBounds(new Rectangle(22, 254, 117, 26));
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new DeviceLastTimePanel_jBRead_actionAdapter(this));
		jBWrite.setBounds(new Rectangle(186, 254, 135, 26));
		jBWrite.setText(res.getString("schreiben"));
		jBWrite.addActionListener(new DeviceLastTimePanel_jBWrite_actionAdapter(this));
		mainPanel.add(jBRead);
		mainPanel.add(jBWrite);
		mainPanel.add(getLastTimePanel());
		this.add(getInfoPanel(), BorderLayout.SOUTH);
	}
	
	public void jBRead_actionPerformed(ActionEvent e)
	{
		infoPanel.reset();
	    // Routes the device's own messages to this panel's log for this read.
	    device.setWriteListener(this);
	    device.setErrorListener(this);
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		MSL3LastTimeReader reader = new MSL3LastTimeReader(device);
		list.add(reader);
	    BasicReader.startReader(this, this, this, list);
	    panel.setInActive();
	}
	
	public void jBWrite_actionPerformed(ActionEvent e)
	{
		infoPanel.reset();
		// Stores the edited times in the device first, so the writer sends what the user entered.
		save();
	    ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		MSL3LastTimeWriter reader = new MSL3LastTimeWriter(device);
		list.add(reader);
	    BasicReader.startReader(this, this, this, list);
	    panel.setInActive();
	}
	
	public void setInActive()
	{
	    jBRead.setEnabled(false);
	    jBWrite.setEnabled(false);
	}
	
	public void setActive()
	{
	    // A static flag shared with MSL3ParaPanelAlt. While it is set, the buttons stay disabled
	    // even after this panel's job ends.
	    if (!MSL3ParaPanelAlt.readPeriodActive)
	    {
		jBRead.setEnabled(true);
		jBWrite.setEnabled(true);
	    }
	}
	
	/**
	 * The error type is dropped; the main panel is re-enabled before the text is logged.
	 */
	public void writeError(Object source, int type, String text)
    {
        panel.setActive();
        write(source, text);
    }
    
    public void write(Object source, String text)
    {
	// Output from IPortReader sources is not logged, which includes the READY message when the
	// ready object is one.
	if (!(source instanceof IPortReader))
	    infoPanel.write(text);
    }
	
	
	public void isReady(Object object)
	{
	    panel.setActive();
	    write(object, "READY\r\n");
	}
	
	protected JInfoPanel getInfoPanel()
	{
		if (infoPanel == null)
		{
		    infoPanel = JInfoPanel.create();
		    // Under BorderLayout.SOUTH only the preferred height of 120 counts.
		    infoPanel.setPreferredSize(new Dimension(0, 120));
		    infoPanel.setBounds(22, 303, 347, 120);
		}
		return infoPanel;
	}
	private JPanel getLastTimePanel() {
		if (lastTimePanel == null) {
			lastTimePanel = new JPanel();
			lastTimePanel.setBounds(22, 11, 255, 220);
			lastTimePanel.setLayout(null);
			lastTimePanel.add(getJFTTime());
			lastTimePanel.add(getLblLetzteAnwahl());
			lastTimePanel.add(getLblEvent());
			lastTimePanel.add(getJFTLastEvent());
		}
		return lastTimePanel;
	}
	private JFormattedTextField getJFTTime() {
		if (jFTLastCall == null) {
			jFTLastCall = new JFormattedTextField(df);
			jFTLastCall.setBounds(52, 33, 165, 20);
		}
		return jFTLastCall;
	}
	private JLabel getLblLetzteAnwahl() {
		if (lblLetzteAnwahl == null) {
			lblLetzteAnwahl = new JLabel("Letzte Anwahl:");
			lblLetzteAnwahl.setBounds(52, 11, 122, 14);
		}
		return lblLetzteAnwahl;
	}
	private JLabel getLblEvent() {
		if (lblEvent == null) {
			lblEvent = new JLabel("Letztes Event:");
			lblEvent.setBounds(52, 64, 122, 14);
		}
		return lblEvent;
	}
	private JFormattedTextField getJFTLastEvent() {
		if (jFTLastEvent == null) {
			jFTLastEvent = new JFormattedTextField(df);
			jFTLastEvent.setBounds(52, 89, 165, 20);
		}
		return jFTLastEvent;
	}
}
