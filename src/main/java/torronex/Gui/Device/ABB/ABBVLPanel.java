package torronex.Gui.Device.ABB;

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
import torronex.Tools.ReceiveListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.VLData;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Verrechnungslistenanzeige für ABB Elektrizitätszähler
 */
public class ABBVLPanel extends DeviceSubPanel implements IHasTable, ErrorListener,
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
	 * Only the three-argument constructor sets this; removeListener tolerates null.
	 */
	ABBDevice device = null;

    /**
     * Beschriftungen, Tabelle und Lesebutton
     */
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JScrollPane jScrollPane1 = new JScrollPane();
    VLTable jTable1 = new VLTable(true);
    JButton jBRead = new JButton();

    /**
     * Werteliste
     */
    ArrayList<VLData> list = new ArrayList<VLData>();
    /**
     * Replaced by a new model whenever event 11 delivers a billing list.
     */
    VLTableModel model = null;

	/**
	 * Standard-Konstruktor
	 */
	public ABBVLPanel()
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
	public ABBVLPanel(MainFrame frame, BasicMainPanel owner, ABBDevice abbDevice)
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

            // The first model wraps the empty list, so only headers show until the first read.
            model = new VLTableModel(list);		
            jTable1.setModel(model);
            jTable1.initColumnSizes();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Outside the try, so the panel is registered even if building the layout threw.
        device.addChangeListener(this);
    }
	
	public String getPanelName()
	{        
        return "Verrechnungsliste";
    }

	/**
	 * Aktualisiert die Darstellung.
	 */
	public void init()
    {
		jScrollPane1.getVerticalScrollBar().setMaximum(1000);
		validate();
    }
	

	public void save() {};
	
	/**
	 * Schmeisst die Listener aus Device
	 */
	public void removeListener()
	{
		if (device != null)
			device.removeChangeListener(this);
	}

	/**
	 * irgendwas in Device aufregendes passiert
	 * @param source Object Ereignisquelle
	 * @param type int Ereignis Id
	 */
	public void dataChanged(Object source, int type)
	{
		// Here init only refreshes the layout; there are no date fields to reset.
		init();
        panel.setActive();
		// 11: Verrechnungsliste wurde gelesen
		if (type == ABBDevice.CHANGE_VL)
		{
	        // Every other event type leaves the table untouched.
	        model = new VLTableModel(device.vlData());
            jTable1.invalidate();
		    jTable1.setModel(model);
            jTable1.initColumnSizes();
            jTable1.validate();
            // This is the only place that re-enables the button after a read. If event 11 never
            // arrives, it stays off until setActive.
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
        // No layout manager; each child is placed by its setBounds.
        this.setLayout(null);
        jLabel1.setText("von:");
        jLabel1.setBounds(new Rectangle(7, 9, 26, 14));
        jLabel2.setText("bis:");
        jLabel2.setBounds(new Rectangle(141, 9, 23, 15));
        jBRead.setBounds(new Rectangle(285, 6, 121, 19));
        jBRead.setText("Lesen");
        jBRead.addActionListener(new torronex.Gui.Device.ABB.
            ABBVLPanel_jBRead_actionAdapter(this));

		jScrollPane1.setBounds(new Rectangle(8, 58, 559, 259));

	    jScrollPane1.getViewport().add(jTable1);
		
		this.add(jLabel2, null);
	    this.add(jLabel1, null);
		this.add(jBRead, null);
		this.add(jScrollPane1, null);
        this.add(this.getInfoPanel());
    }

    /**
     * aktualisiere Ergebnisse
     * @param e ActionEvent
     */
    public void jBRead_actionPerformed(ActionEvent e)
	{
		// Each read makes this panel the device's write and error target.
		device.setWriteListener(this);
        device.setErrorListener(this);
        // Disabled until dataChanged receives event 11.
        jBRead.setEnabled(false);

        // The read runs off the event thread at minimum priority.
        Thread t = new Thread()
        {
        	public void run()
        	{
        		// The raw data file name carries the current time down to the second.
        		RawData rawData = new RawData(device.getRawDataFile(), Toolbox.getCurrentTimeString("yyyy_MM.dd_HH_mm_ss"));
        		device.readVL(rawData);
        		// Stored only after readVL has returned.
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
            // Placed below the scroll pane, which ends at y = 317.
            infoPanel.setBounds(7, 334, 560, 112);
        }
        return infoPanel;
    }


}
