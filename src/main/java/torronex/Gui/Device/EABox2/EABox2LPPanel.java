/*
 * Swing panel that reads logged memory records from an EABox2 between two dates and shows them in
 * an EABox2LPTabPanel above a message area. The Lesen button queues a config reader and an
 * EABox2LPReader for the chosen range, and the Abbrechen button stops the stored reader.
 * Data-change events of type 1305 build the table the first time and afterwards only refresh it.
 * The three-argument constructor only stores the device, so initComponents must run to build the
 * widgets, set the default range and register for changes.
 */
package torronex.Gui.Device.EABox2;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.Reader.EABox2LPConfigReader;
import torronex.Device.EABox2.Reader.EABox2LPReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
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
import java.awt.event.ComponentEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.text.DateFormatter;

public class EABox2LPPanel
    extends DeviceSubPanel
    implements ErrorListener, ReadyListener, WriteListener, ReceiveListener, DataChangeListener
{
    private JInfoPanel infoPanel;
    private JButton abbrechenButton;
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.EABox2.Res");

    MainFrame frame = null;
    EABox2Device device = null;
    /**
     * Placeholder without a device; initComponents gives it the device, and the first type 1305
     * event replaces it with a panel built from this one.
     */
    EABox2LPTabPanel eaBox2LPTabPanel = new EABox2LPTabPanel();
    JButton jBRead = new JButton();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel3 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel4 = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    JSplitPane jSplitPane1 = new JSplitPane();
    BorderLayout borderLayout4 = new BorderLayout();
    JFormattedTextField jFTFrom = new JFormattedTextField();
    JFormattedTextField jFTTill = new JFormattedTextField();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();

    EABox2LPReader reader = null;
    /**
     * Stays true until the first 1305 event has swapped in the real table.
     */
    boolean isFirst = true;



    public EABox2LPPanel()
    {

	try
	{
	    jbInit();
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}
    }


    public EABox2LPPanel(
	    MainFrame frame,
	    BasicMainPanel panel,
	    EABox2Device device)
    {
	super(frame, panel, device);
	this.device = device;
    }




    public EABox2Device getEABox2Device()
    {
	return device;
    }

    public void initComponents()
    {
	// The date fields are recreated with this formatter before jbInit, because jbInit adds
	// whichever instances these fields hold at that moment.
	final DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	final DateFormatter df = new DateFormatter(format);

	jFTFrom = new JFormattedTextField(df);
	jFTTill = new JFormattedTextField(df);

	try
	{
	    jbInit();

	    initTime();
	    device.addChangeListener(this);
	    // Cancel stays disabled until a read is started.
	    abbrechenButton.setEnabled(false);
	    // Binds the device only if the placeholder has none yet, so a repeated call does not
	    // initialise it again.
	    if(eaBox2LPTabPanel.getDevice() == null)
	    {
		eaBox2LPTabPanel.setDevice(device);
		eaBox2LPTabPanel.init();
	    }
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}
    }

    public String getPanelName()
    {
	return res.getString("speicher");
    }

    public void initTime()
    {
	// Default range: from the start of the previous day (hour, minute and second zeroed, then one
	// day back) until now.
	Calendar c = Calendar.getInstance();
	c.set(Calendar.SECOND, 0);
	c.set(Calendar.MINUTE, 0);
	c.set(Calendar.HOUR_OF_DAY, 0);
	c.add(Calendar.DAY_OF_YEAR, -1);

	jFTFrom.setValue(c.getTime());
	jFTTill.setValue(new Date(System.currentTimeMillis()));

	validate();

    }

    public void init()
    {
    }


    public void save()
    {
    }


    public void removeListener()
    {
	if(device != null)
	    device.removeChangeListener(this);
    }


    public synchronized void dataChanged(Object source, int type)
    {
	// All other event types are ignored here.
	if(type == 1305
		|| type == 1305)
	{
	    if(isFirst)
	    {
		createTable();
		isFirst = false;
	    }
	    else
		eaBox2LPTabPanel.fireTableDataChanged();
	}
    }

    protected void createTable()
    {
	eaBox2LPTabPanel = new EABox2LPTabPanel(this);
	jBRead.setEnabled(true);
	// The old table is removed and the new one added between invalidate and validate, so the
	// layout is recomputed once.
	jPanel2.invalidate();
	jPanel2.removeAll();
	jPanel2.add(eaBox2LPTabPanel, BorderLayout.CENTER);
	jPanel2.validate();
    }


    public void receive(byte[] data)
    {
	// The bytes are decoded with the platform default charset.
	write(this, new String(data));
    }


    public void writeError(Object source, int type, String text)
    {
	write(this, type + " " + text + "\r\n");
    }


    public void write(Object source, String s)
    {
	if( !(source instanceof IPortReader) )
	    infoPanel.write(s);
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
     * jPanel1 uses a null layout, so the labels, date fields and buttons are placed by the
     * absolute bounds set here.
     */
    private void jbInit() throws Exception
    {
	this.setLayout(borderLayout4);
	jBRead.setBounds(new Rectangle(307, 7, 121, 19));
	jBRead.setText(res.getString("lesen"));
	jBRead.addActionListener(new EABox2LPPanel_jBRead_actionAdapter(this));
	jPanel1.setLayout(null);
	jPanel1.setBorder(BorderFactory.createEtchedBorder());
	jPanel1.setPreferredSize(new Dimension(1, 30));
	jPanel2.setBorder(BorderFactory.createEtchedBorder());
	jPanel2.setLayout(borderLayout1);
	jPanel3.setLayout(borderLayout2);
	jPanel4.setLayout(borderLayout3);
	jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
	this.addComponentListener(new EABox2LPPanel_this_componentAdapter(this));
	jLabel1.setText(res.getString("von"));
	jLabel1.setBounds(new Rectangle(5, 9, 28, 14));
	jLabel2.setText(res.getString("bis"));
	jLabel2.setBounds(new Rectangle(160, 8, 28, 16));
	jFTTill.setBounds(new Rectangle(191, 7, 104, 18));
	jFTFrom.setBounds(new Rectangle(47, 7, 105, 18));
	jPanel4.add(jPanel1, BorderLayout.NORTH);
	jPanel2.add(eaBox2LPTabPanel, BorderLayout.CENTER);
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
	abbrechenButton.setText("Abbrechen");
	abbrechenButton.setBounds(607, 7, 93, 19);
	jPanel1.add(abbrechenButton);

	// This initial divider position is in pixels; this_componentResized replaces it with a
	// proportion on every resize.
	jSplitPane1.setDividerLocation(400);
    }

    public void jBRead_actionPerformed(ActionEvent e)
    {
	long from = 0;
	long till = 0;

	Date d = null;
	// Both fields are expected to hold a Date, which initTime sets; the range is passed on as
	// epoch milliseconds.
	d = (Date)jFTFrom.getValue();
	from = d.getTime();

	d = (Date)jFTTill.getValue();
	till = d.getTime();


	ArrayList<BasicReader> list = new ArrayList<BasicReader>();
	EABox2LPConfigReader configReader = new EABox2LPConfigReader(device);
	// The config reader gets two tries and is listed before the record reader, which gets one;
	// both go into a single startReader call with this panel as every listener.
	configReader.setTryCount(2);
	list.add(configReader);

	// Kept in a field so that stopReading can call stopIt on it.
	reader = new EABox2LPReader(device, from, till);
	reader.setTryCount(1);
	list.add(reader);
	BasicReader.startReader(this, this, this, list);
	// Disables the surrounding panel; isReady calls setActive on it when the job reports
	// completion.
	panel.setInActive();
	abbrechenButton.setEnabled(true);
    }


    public void this_componentResized(ComponentEvent e)
    {
	// 0.8 gives the table 80 % of the split height and the info panel the rest.
	jSplitPane1.setDividerLocation(0.8);
    }


    public void stopReading()
    {
	// Only the record reader is stopped, not the config reader; cancel is disabled in either case.
	if(reader != null)
	    reader.stopIt();
	abbrechenButton.setEnabled(false);
    }



    private class AbbrechenButtonActionListener
	    implements ActionListener
    {
	public void actionPerformed(ActionEvent e)
	{
	    stopReading();
	}
    }



    public void reloadTabPanel()
    {
	// EABox2LPConfigPanel calls this after writing a configuration or stopping the memory.
	eaBox2LPTabPanel.init();
    }



    public void isReady(Object object) throws Exception
    {
	panel.setActive();
    }

}
