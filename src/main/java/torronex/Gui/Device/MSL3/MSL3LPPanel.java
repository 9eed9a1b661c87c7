/*
 * Shows a device's stored load-profile periods for a chosen time range in a table, with a log area
 * below it. initComponents builds the widgets, presets the range and registers the panel with the
 * device. Pressing read starts an MSL3PeriodReader in the background through BasicReader and
 * disables the main panel until isReady. The device then reports CHANGE_LP or CHANGE_ADD_LP, and
 * dataChanged either builds a fresh table model or refreshes the current one. Reader output
 * arrives through write, writeError and receive, and goes to the info panel unless it comes from
 * an IPortReader.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Data;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3PeriodReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyCalendar.MyDateField;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Port;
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
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class MSL3LPPanel
    extends DeviceSubPanel 
    implements ErrorListener, ReadyListener, WriteListener, ReceiveListener, DataChangeListener, IHasTable
{
    private JInfoPanel infoPanel; 
	private JButton abbrechenButton;
	/**
	 * Same bundle object as MSL3InputPanel, so both panels show the same translated texts.
	 */
	static ResourceBundle res = MSL3InputPanel.res;
	MainFrame frame = null;
	MSL3Device device = null;
	JScrollPane jScrollPane1 = new JScrollPane();
	LPTable jTableLP = null;
	JButton jBRead = new JButton();
	
	/**
	 * Only createEmtyTable reassigns this list; the table model is built from the device, not from
	 * this list.
	 */
	ArrayList<MSL3Data> list = new ArrayList<MSL3Data>();
	/**
	 * Null means no table has been built for the current read, so the next change event builds
	 * one.
	 */
	LPTableModel model = null;

	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel3 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel4 = new JPanel();
	BorderLayout borderLayout3 = new BorderLayout();
	JSplitPane jSplitPane1 = new JSplitPane();
	BorderLayout borderLayout4 = new BorderLayout();
	MyDateField jFTFrom = new MyDateField();
	MyDateField jFTTill = new MyDateField();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	
	MSL3PeriodReader reader = null;
    
    public MSL3LPPanel()
    {
	try {
	    jbInit();
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }
    
    public MSL3LPPanel(MainFrame frame, BasicMainPanel panel, MSL3Device device)
    {
        super(frame, panel, device);
        this.device = device;
    }
    
    /**
     * Table and date fields must exist before jbInit adds them to the layout. The cancel button is
     * disabled only after jbInit has created it.
     */
    public void initComponents()
    {
	jTableLP = new LPTable(device, true);
	jFTFrom = new MyDateField(3);
	jFTTill = new MyDateField(3, true);
	try {
	    jbInit();
	    initTime();

	    device.addChangeListener(this);
	    abbrechenButton.setEnabled(false);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
    
    public String getPanelName()
    {
	return res.getString("lastprofil");
    }

    /**
     * Sets From to yesterday 00:00:00 (milliseconds untouched), or to the device's first period
     * plus one period. Sets Till to the current time with seconds cleared plus one minute.
     */
    public void initTime()
    {
	Calendar c = Calendar.getInstance();
	c.set(Calendar.SECOND, 0);
	c.set(Calendar.MINUTE, 0);
	c.set(Calendar.HOUR_OF_DAY, 0);
	// Moves the calendar back one day, so c now holds yesterday at midnight.
	c.add(Calendar.DAY_OF_YEAR, -1);
	// start one period after the device's first stored period if that lies after yesterday midnight
	if (device.getFirstPeriod() > 1000000000L &&
		device.getFirstPeriod() < System.currentTimeMillis() && 
		c.getTimeInMillis() < device.getFirstPeriod())
	{
	    // Fallback of 900000 ms (15 minutes) if the channel config cannot be read. The period is
	    // in minutes, so 15 × 60000 also gives 900000.
	    long p = 900000;
	    try {
	    	p = device.getChannelConfig().getPeriod() * 60000L;
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    jFTFrom.setDate(new Date(device.getFirstPeriod() + p));
	}
	else
	    jFTFrom.setDate(c.getTime());
	// Till is rounded forward, e.g. 14:32:47 becomes 14:33 (seconds zeroed, one minute added), so
	// the current minute falls inside the range.
	c.setTimeInMillis(System.currentTimeMillis());
	c.set(Calendar.SECOND, 0);
	c.add(Calendar.MINUTE, 1);
	jFTTill.setDate(c.getTime());
	jScrollPane1.getVerticalScrollBar().setMaximum(1000);
	validate();
    }
    
    /**
     * Runs each time the panel gains focus, so Till follows the clock and From keeps the user's
     * value.
     */
    public void panelGetFocus()
    {
	Calendar c = Calendar.getInstance();
	c.setTimeInMillis(System.currentTimeMillis());
	c.set(Calendar.SECOND, 0);
	c.add(Calendar.MINUTE, 1);
	jFTTill.setDate(c.getTime());
    }
    
    public void init()
    {
    	
    }
    
    public void save()
    {
    	
    }
    
    /**
     * Unregisters from the device so change events stop reaching a panel that is no longer shown.
     */
    public void removeListener()
	{
	    if (device != null)
		device.removeChangeListener(this);
	}	
	
    /**
     * Synchronized because change events can come from the reader thread while another event is
     * still being handled. Event types other than the two load-profile changes are ignored.
     */
    public synchronized void dataChanged(Object source, int type)
	{
	    if (type == MSL3Device.CHANGE_LP
				|| type == MSL3Device.CHANGE_ADD_LP)
	    {
		init();
		if (model == null)
		    createTable();
		else
		    model.fireTableDataChanged();
	    }
	}
	
	/**
	 * Swaps a new model into the existing table and places the table back in the scroll pane.
	 * Scrolling to 1000 moves the view toward the end of the table, where the newest rows are.
	 */
	protected void createTable()
	{
	    model = new LPTableModel(device);
	    jTableLP.invalidate();
	    jTableLP.setModel(model);
	    jTableLP.initColumnSizes();
	    jTableLP.validate();
	    jBRead.setEnabled(true);
	    jScrollPane1.invalidate();
	    jScrollPane1.getViewport().removeAll();
	    jScrollPane1.setViewportView(jTableLP);
	    jScrollPane1.validate();
	    jScrollPane1.getVerticalScrollBar().setValue(1000);
	}
    
    /**
     * Same as createTable but also clears the local list, and it leaves the scroll pane's viewport
     * alone.
     */
    protected void createEmtyTable()
    {
	list = new ArrayList<MSL3Data>();
	model = new LPTableModel(device);
	jTableLP.invalidate();
	jTableLP.setModel(model);
	jTableLP.initColumnSizes();
	jTableLP.validate();
	jBRead.setEnabled(true);
	jScrollPane1.getVerticalScrollBar().setValue(1000);
    }
    
    /**
     * Converts the raw bytes with the platform's default charset.
     */
    public void receive(byte[] data)
    {
	write(this, new String(data));  	
    }
    
    public void writeError(Object source, int type, String text)
    {
        // The error code goes in front of the text, e.g. type 3 with "timeout" gives "3 timeout"
        // plus CRLF.
        write(this, type+" "+text+"\r\n");
    }
    
    public void write(Object source, String s)
    {
    	// Messages from IPortReader sources are left out of the log.
    	if (!(source instanceof IPortReader))
    	{
     		infoPanel.write(s);
    	}
    }

	public void setInActive()
	{
	    jBRead.setEnabled(false);
	}
	
	public void setActive()
	{
	    jBRead.setEnabled(true);
	}


    /**
     * A vertical split: the top holds the control bar (absolute layout) above the table, and the
     * bottom holds the info panel.
     */
    private void jbInit() throws Exception
    {
		this.setLayout(borderLayout4);
		jBRead.setBounds(new Rectangle(391, 5, 121, 19));
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new MSLLPPanel_jBRead_actionAdapter(this));
		jPanel1.setLayout(null);
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setPreferredSize(new Dimension(1, 30));
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setLayout(borderLayout1);
		jPanel3.setLayout(borderLayout2);
		jPanel4.setLayout(borderLayout3);
		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		this.addComponentListener(new MSLLPPanel_this_componentAdapter(this));
		jLabel1.setText(res.getString("von"));
		jLabel1.setBounds(new Rectangle(5, 7, 44, 14));
		jLabel2.setText(res.getString("bis"));
		jLabel2.setBounds(new Rectangle(209, 6, 28, 16));
		jFTTill.setBounds(new Rectangle(237, 5, 144, 18));
		jFTFrom.setBounds(new Rectangle(47, 5, 144, 18));
		jPanel4.add(jPanel1, BorderLayout.NORTH);
		jPanel2.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.setViewportView(jTableLP);
		this.add(jSplitPane1, BorderLayout.CENTER);
		jSplitPane1.add(jPanel3, JSplitPane.BOTTOM);
		
		infoPanel = JInfoPanel.create();
		jPanel3.add(infoPanel, BorderLayout.CENTER);
		
		jSplitPane1.add(jPanel4, JSplitPane.TOP);
		jPanel4.add(jPanel2, BorderLayout.CENTER);
		jPanel1.add(jLabel1, null);
		jPanel1.add(jFTFrom, null);
		jPanel1.add(jLabel2, null);
		jPanel1.add(jFTTill, null);
		jPanel1.add(jBRead, null);
		abbrechenButton = new JButton();
		abbrechenButton.addActionListener(new AbbrechenButtonActionListener());
		abbrechenButton.setText(res.getString("abbrechen"));
		abbrechenButton.setBounds(607, 7, 93, 19);
		jPanel1.add(abbrechenButton);
		jSplitPane1.setDividerLocation(400);
    }

    public void jBRead_actionPerformed(ActionEvent e)
    {
		// Clearing the model makes the first change event of this read build a new table instead
		// of refreshing the old one.
		model = null;
		Date d = null;
		d = jFTFrom.getDate();
		long from = d.getTime();
		d = jFTTill.getDate();
		long till = d.getTime();
		reader = new MSL3PeriodReader(device, from, till);
		// TCP/IP connections get three attempts, other port types two.
		if (device.getPortType() == Port.PORT_TCPIP)
		    reader.setTryCount(3);
		else
		    reader.setTryCount(2);
		// This panel acts as error, write and ready listener for the reader.
		BasicReader.startReader(this, this, this, reader);
		panel.setInActive();
		abbrechenButton.setEnabled(true);
    }

    public void this_componentResized(ComponentEvent e)
    {
	// After a resize the table gets 80% of the height, replacing the fixed 400 px set in jbInit.
	jSplitPane1.setDividerLocation(0.8d);
    }
    
    /**
     * Asks the running reader to stop. The main panel is enabled again only through isReady.
     */
    public void stopReading()
    {
    	if (reader != null)
    	    reader.stopIt();
    	abbrechenButton.setEnabled(false);
    }
    
    private class AbbrechenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
		    stopReading();
		}
	}


	public SaveableJTable getSaveableJTable() {
		return jTableLP;
	}

	public void isReady(Object object) throws Exception {
		panel.setActive();
	}

}
