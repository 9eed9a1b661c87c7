package torronex.Gui.Device.ABB;

import torronex.Device.ABB.ABBDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;
import torronex.VLData;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Registeranzeige für ABB Elektrizitätszähler
 */
public class ABBRegisterPanel extends DeviceSubPanel implements ErrorListener, WriteListener, ReceiveListener
{
	/**
     * Anzeigepanel für Geräteinfo
     */
    private JInfoPanel infoPanel;  
    
	/**
	 * Ansprechpartner
	 */
	MainFrame frame = null;
	ABBDevice device = null;
	BasicMainPanel panel = null;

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
     * Replaced together with list each time the register read finishes.
     */
    VLTableModel model = null;

	/**
	 * Standard-Konstruktor
	 */
	public ABBRegisterPanel()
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
	public ABBRegisterPanel(MainFrame frame, BasicMainPanel owner, ABBDevice abbDevice)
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

            // The first model wraps the empty list, so only headers show before the first read.
            model = new VLTableModel(list);		
            jTable1.setModel(model);
            jTable1.initColumnSizes();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	
	public String getPanelName()
	{        
        return "Register";
    }

	/**
	 * Aktualisiert die Darstellung.
	 */
	public void init()
    {
		// Unlike the load profile panel, there are no date fields here to reset; this only
		// refreshes the layout.
		jScrollPane1.getVerticalScrollBar().setMaximum(1000);
		validate();
    }
	

	public void save() {};
	
	/**
	 * irgendwas in Device aufregendes passiert
	 * @param source Object Ereignisquelle
	 * @param type int Ereignis Id
	 */
	public void dataChanged(Object source, int type)
	{
		init();
        panel.setActive();
	}


    /**
     * Daten sind eingesammelt worden und kommen von unten ...
     * @param data byte[] eingesammelte Daten
     */
    public void receive(byte[] data)
    {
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
        write(this, type + " " + message); //$NON-NLS-1$
    }


    /**
     * Daten aus Device auf dem Schirm
	 * @param source Objekt, das die Daten liefert
	 * @param message Nachricht
     */
    public void write(Object source, String message)
    {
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
	 * Hier sind keine Listener zu entfernen
	 */
	public void removeListener()
	{
	}
	
    /**
     * Aufbau der GUI
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        // No layout manager; every child is positioned by its setBounds.
        this.setLayout(null);
        // The labels are placed, but no date fields are added beside them.
        jLabel1.setText("von:");
        jLabel1.setBounds(new Rectangle(7, 9, 26, 14));
        jLabel2.setText("bis:");
        jLabel2.setBounds(new Rectangle(141, 9, 23, 15));
        jBRead.setBounds(new Rectangle(285, 6, 121, 19));
        jBRead.setText("Lesen");
        jBRead.addActionListener(new torronex.Gui.Device.ABB.
            ABBRegisterPanel_jBRead_actionAdapter(this));

		jScrollPane1.setBounds(new Rectangle(8, 58, 559, 259));

	    // The table sits in the viewport so long register lists scroll.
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
		// Each read makes this panel the device's write and error target, so read messages appear
		// in its info panel.
		device.setWriteListener(this);
        device.setErrorListener(this);
        // Disabled for the whole read and re-enabled inside the thread once the new model is set.
        jBRead.setEnabled(false);

        // The read runs off the event thread at minimum priority so the window stays responsive.
        Thread t = new Thread()
        {
        	public void run()
        	{
        		// The returned list replaces the field, and the model below is built on it.
        		list = device.readRegister();
        		
		        model = new VLTableModel(list);
	            jTable1.invalidate();
			    jTable1.setModel(model);
	            jTable1.initColumnSizes();
	            jTable1.validate();
	            jBRead.setEnabled(true);
	            try
				{
					sleep(100);
				}
				catch (InterruptedException e)
				{
				}
        	}
        };
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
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
            infoPanel.setBounds(10, 335, 557, 96);
        }
        return infoPanel;
    }


}
