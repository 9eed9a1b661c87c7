package torronex.Gui.Device.ABB;

import torronex.DataRow;
import torronex.Device.ABB.ABBDevice;
import torronex.Device.ABB.RawData;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.RTDateField;
import torronex.Tools.ReceiveListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Lastprofilanzeige für ABB Elektrizitätszähler
 */
public class ABBLPPanel extends DeviceSubPanel implements IHasTable, ErrorListener,
			WriteListener, ReceiveListener, DataChangeListener 
{
	/**
     * Anzeigepanel für Geräteinfo
     */
    private JInfoPanel infoPanel;  
    
	/**
	 * Ansprechpartner
	 */
	MainFrame frame = null;
	/**
	 * Only the three-argument constructor sets this. The default constructor leaves it null, and
	 * removeListener checks for that.
	 */
	ABBDevice device = null;

    /**
     * Zeitfelder
     */
    JLabel jLabel1 = new JLabel();
    RTDateField jTFFrom = new RTDateField();
    RTDateField jTFTill = new RTDateField();

    /**
     * Tabelle und Lesebutton
     */
    JLabel jLabel2 = new JLabel();
    JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * The true flag is handed on unchanged to SaveableJTable.
     */
    LPTable jTable1 = new LPTable(true);
    JButton jBRead = new JButton();

    /**
     * Werteliste
     */
    ArrayList<DataRow> list = new ArrayList<DataRow>();
    /**
     * Replaced by a new model each time a load profile has been read; the table never mutates the
     * old one.
     */
    LPTableModel model = null;

	/**
	 * Standard-Konstruktor
	 */
	public ABBLPPanel()
	{
		super();
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Konstruktor
	 * @param frame MainFrame
	 * @param owner übergeordnetes Panel
     * @param abbDevice Verarbeitungsklasse für ABB-Zähler
	 */
	public ABBLPPanel(MainFrame frame, BasicMainPanel owner, ABBDevice abbDevice)
	{
		super(frame, owner, abbDevice);
		this.device = abbDevice;
	}

	/**
	 * initialisiert alle angezeigten Komponenten
	 */
	public void initComponents()
	{
        try
        {
            jbInit();        
            this.init();

            // The first model wraps the still empty list, so the table shows only headers until
            // the first read.
            model = new LPTableModel(list);		
            jTable1.setModel(model);
            jTable1.initColumnSizes();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Outside the try, so the panel receives device events even if the layout step threw.
        device.addChangeListener(this);
    }
	
	public String getPanelName()
	{        
        return "Lastprofil";
    }

	/**
	 * Setzt den Zeitraum auf den Vortag bis heute 0:00 Uhr.
	 */
	public void init()
    {
	    /*
	     * Initialisiere die Zeitfelder
	     */	    
	    Calendar c = Calendar.getInstance();
	    // Milliseconds are left as they are. At 14:37 today this gives till = today 00:00:00 and
	    // from = yesterday 00:00:00.
	    c.set(Calendar.SECOND, 0);
	    c.set(Calendar.MINUTE, 0);
	    c.set(Calendar.HOUR_OF_DAY, 0);
	    jTFTill.setDate(c.getTime());
	    // Calendar.add carries into month and year, so on 1 January "from" becomes 31 December of
	    // the previous year.
	    c.add(Calendar.DAY_OF_YEAR, -1);
	    jTFFrom.setDate(c.getTime());

		jScrollPane1.getVerticalScrollBar().setMaximum(1000);
		validate();
    }
	

	
	/**
	 * Schmeisst die Listener aus Device
	 */
	public void removeListener()
	{
		if (device != null)
			device.removeChangeListener(this);
	}
	
	public void save() {};
	
	/**
	 * irgendwas in Device aufregendes passiert
	 * @param source Object Ereignisquelle
	 * @param type int Ereignis Id
	 */
	public void dataChanged(Object source, int type)
	{
		// Every device event resets both date fields to yesterday–today, whatever the user typed.
		init();
        panel.setActive();
		// 10: Lastprofil wurde gelesen
		if (type == ABBDevice.CHANGE_LP)
		{
	        // Every other event type only resets the dates and reactivates the owner; the table is
	        // untouched.
	        model = new LPTableModel(device.lpData());
            jTable1.invalidate();
		    jTable1.setModel(model);
            jTable1.initColumnSizes();
            jTable1.validate();
            jBRead.setEnabled(true);
		}
	}


    /**
     * Daten sind eingesammelt worden und kommen von unten ...
     * @param data byte[] eingesammelte Daten
     */
    public void receive(byte[] data)
    {
        // Bytes are decoded with the platform default charset.
        write(this, new String(data));
    }

    /**
     * irgendwas schief gelaufen ...
     * @param source Object Ereignisquelle
     * @param type int Fehlertyp
     * @param message String Fehlermeldung
     */
    public void writeError(Object source, int type, String message)
    {
        // Shown as "<type> <message>", for example type 3 with message "x" gives "3 x".
        write(this, type + " " + message); //$NON-NLS-1$
    }


    /**
     * Daten aus Device auf dem Schirm
	 * @param source Objekt, das die Daten liefert
	 * @param message Nachricht
     */
    public void write(Object source, String message)
    {
        // Exceptions from the info panel are printed here and never reach the device.
        try
        {
        	getInfoPanel().write(message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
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
     * Aufbau der GUI
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        // With no layout manager every child is placed by its setBounds; moving one means
        // adjusting the others by hand.
        this.setLayout(null);
        jLabel1.setText("von:");
        jLabel1.setBounds(new Rectangle(7, 9, 26, 14));
        jLabel2.setText("bis:");
        jLabel2.setBounds(new Rectangle(141, 9, 23, 15));
        jBRead.setBounds(new Rectangle(285, 6, 121, 19));
        jBRead.setText("Lesen");
        jBRead.addActionListener(new torronex.Gui.Device.ABB.
            ABBLPPanel_jBRead_actionAdapter(this));

		jScrollPane1.setBounds(new Rectangle(8, 58, 559, 259));
	    jTFTill.setBounds(new Rectangle(167, 8, 102, 15));
	    jTFFrom.setBounds(new Rectangle(36, 8, 100, 15));

	    jScrollPane1.getViewport().add(jTable1);
		
		this.add(jLabel2, null);
	    this.add(jTFTill, null);
		this.add(jLabel1, null);
		this.add(jBRead, null);
		this.add(jScrollPane1, null);
		this.add(jTFFrom, null);
        // This first call creates the info panel lazily.
        this.add(this.getInfoPanel());
    }

    /**
     * aktualisiere Ergebnisse
     * @param e ActionEvent
     */
    public void jBRead_actionPerformed(ActionEvent e)
	{
		// Each read makes this panel the device's write and error target, so messages from the
		// read appear in its info panel.
		device.setWriteListener(this);
        device.setErrorListener(this);
        // The read runs off the event thread so the window stays responsive during the meter
        // transfer.
        Thread t = new Thread("ABBLPPanelRead") //$NON-NLS-1$
        {
            public void run()
            {
        		// The time pattern goes down to the second, so two reads within one second get the
        		// same timestamp.
        		RawData rawData = new RawData(device.getRawDataFile(), Toolbox.getCurrentTimeString("yyyy_MM_dd_HH_mm_ss"));
                // The range is passed as epoch milliseconds, from first and till second.
                device.readLP(ABBLPPanel.this.jTFFrom.getDate().getTime(), 
                        ABBLPPanel.this.jTFTill.getDate().getTime(), rawData);
        		// Stored only after readLP has returned.
        		rawData.store();
            }
        };
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
	}


	/*(non-Javadoc)
	 * @see torronex.Gui.Common.IHasTable#getSaveableJTable()
	 */
	public SaveableJTable getSaveableJTable() 
	{
		return jTable1;
	}
	
    /**
     * Lazy creation of the infoPanel
     * @return infoPanel
     */
    protected JInfoPanel getInfoPanel()
    {
        if (infoPanel == null)
        {
            infoPanel = JInfoPanel.create();
            // Sits below the table, whose scroll pane ends at y = 58 + 259 = 317.
            infoPanel.setBounds(10, 336, 557, 110);
        }
        return infoPanel;
    }


}
