/*
 * Shows the watchdog timeouts and fallbacks of an EABoxDevice in a WDRelaisPanel and lets the user
 * read them from the device or write them to it. Either button starts a reader or writer through
 * BasicReader and calls setInActive on the inherited panel. The device later reports through
 * dataChanged, which reloads the values and calls setActive, while errors go through writeError to
 * the info panel. With the three-argument constructor, initComponents must run before use, because
 * it builds the layout and registers this panel as the device's change listener; removeListener
 * undoes that registration.
 */
package torronex.Gui.Device.EABox;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.Reader.EABoxWatchdogReader;
import torronex.Device.EABox.Writer.EABoxWatchdogWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

@SuppressWarnings("all")
public class EABoxWatchDogPanel
extends DeviceSubPanel
implements DataChangeListener,ErrorListener,WriteListener,ReceiveListener
{
    private JInfoPanel infoPanel;

    /**
     * Localized texts for the border title, the panel name and the button labels, loaded once and
     * shared by all instances.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.EABox.Res");

    /**
     * Device whose watchdog values are shown and written; only the three-argument constructor sets
     * it.
     */
    EABoxDevice device = null;

    EABoxWatchdogWriter eaBoxWatchdogWriter = null;
    EABoxWatchdogReader eaBoxWatchdogReader = null;
    
    /**
     * The first dataChanged call sets this to true, and nothing in this class resets it.
     */
    public boolean isReceived=false;

    /**
     * Builds the border and the layout right away, without a device; the three-argument
     * constructor leaves that work to initComponents.
     */
    public EABoxWatchDogPanel()
    {
        try
        {
            titledWDBorder.setTitle(res.getString("watchdog_function"));
            titledWDBorder.setTitleJustification(TitledBorder.CENTER);
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public EABoxWatchDogPanel(MainFrame mxFrame, BasicMainPanel mainPanel, EABoxDevice device)
    {
        super(mxFrame,mainPanel,device);
        this.device=device;
    }

    /**
     * also init all components that should be displayed
     * @overwrite
     */
    public void initComponents()
    {
        try
        {
            titledWDBorder.setTitle(res.getString("watchdog_function"));
            titledWDBorder.setTitleJustification(TitledBorder.CENTER);
            jbInit();
            init();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // This sits outside the try, so the panel is registered even when the set-up above threw,
        // and change reports only arrive after the relay panel has been filled.
        device.addChangeListener(this);
    }
    
	public String getPanelName() 
	{
		return res.getString("watchdog");
	}

    /**
     * With a null layout, only the setBounds rectangles place the relay panel and the info panel;
     * the two buttons sit below the relay panel with an 8-pixel strut between them.
     */
    private void jbInit() throws Exception
    {
        component1 = Box.createHorizontalStrut(8);
        this.setLayout(null);
        jPRelais.setLayout(borderLayout1);
        jPRelais.setBorder(titledWDBorder);
        jPRelais.setBounds(new Rectangle(29, 16, 393, 305));
        jBReadRelais.setText(res.getString("lesen"));
        jBReadRelais.addActionListener(new EABoxWatchDogPanel_jBReadRelais_actionAdapter(this));
        jBWriteRelais.setText(res.getString("schalten"));
        jBWriteRelais.addActionListener(new EABoxWatchDogPanel_jBWriteRelais_actionAdapter(this));
        jPRelais.add(wdPanelRelais, BorderLayout.CENTER);
        jPRelais.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(jBReadRelais, null);
        jPanel1.add(component1, null);
        jPanel1.add(jBWriteRelais, null);
        add(jPRelais, null);
        // getInfoPanel creates the info panel here, so it exists before write, the button actions
        // or writeError use the infoPanel field directly.
        add(getInfoPanel());
    }

    /**
     * also initialize all components that should be displayed
     * @overwrite
     */
    public void init()
    {
        // Copies the device's current timeouts and fallbacks into the relay panel.
        wdPanelRelais.setValues(device.getWatchdogTimeouts(),device.getWatchdogFallBacks());
        this.validate();
    }

    /**
     * also save all components that should be displayed
     * @overwrite
     */
    public void save()
    {
        device.setSaveRelaisState(device.isSaveRelaisState());
    }
    /**
     * removeListener
     */
    public void removeListener()
    {
        if(device!=null)
        {
            device.removeChangeListener(this);
        }
    }
    /**
     * dataChanged
     *
     * @param source Object
     */
    public void dataChanged(Object source,int type)
    {
        // Reloads the relay panel from the device and calls setActive on the inherited panel,
        // which undoes the setInActive call made when a read or write was started.
        isReceived=true;
        wdPanelRelais.setValues(device.getWatchdogTimeouts(),device.getWatchdogFallBacks());
        init();
        panel.setActive();
    }
    /**
     * writeError
     *
     * @param source Object
     * @param text String
     */
    public void writeError(Object source,int type, String text)
    {
        // Shows the error text, unless its source is an IPortReader, and reactivates the panel in
        // the same way as dataChanged.
        write(source, text);
        panel.setActive();
    }

    int toogle=0;
    WDRelaisPanel wdPanelRelais = new WDRelaisPanel();
    JPanel jPRelais = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    TitledBorder titledWDBorder = new TitledBorder("");
    JPanel jPanel1 = new JPanel();
    JButton jBReadRelais = new JButton();
    Component component1 = Box.createHorizontalStrut(8);
    JButton jBWriteRelais = new JButton();

    /**
     * write
     *
     * @param source Object
     * @param text String
     */
    public void write(Object source, String text)
    {
        // Messages whose source is an IPortReader are dropped; text from any other source goes to
        // the info panel.
        if (!(source instanceof IPortReader))
        {
            infoPanel.write(text);
        }
    }
    /**
     * receive
     *
     * @param buffer byte[]
     */
    public void receive(byte[] buffer)
    {
        try 
        {
            // Only a null buffer is handled, and it is reported as an error with the text no data;
            // data that is not null is ignored here.
            if(buffer==null)
            {
                writeError(this,0, "no data");
            }
        }
        catch (Exception ex) 
        {
            ex.printStackTrace();
        }
    }

	@Override
	public void setInActive()
	{
		this.jBReadRelais.setEnabled(false);
		this.jBWriteRelais.setEnabled(false);
	}
	
	@Override
	public void setActive()
	{
		this.jBReadRelais.setEnabled(true);
		this.jBWriteRelais.setEnabled(true);
	}
    public void jBWriteRelais_actionPerformed(ActionEvent e)
    {
        // The German dialog warns that writing these parameters switches all relays off and that
        // earlier relay states must be set again by hand; only a Yes answer goes on.
        int response = JOptionPane.showConfirmDialog(this,
                     new String[]
                     {
                     "Achtung! \r\n" +
                     "Beim Schreiben dieser Parameter werden alle Relais ausgeschaltet!\r\n\r\n" +
                     "Ursprüngliche Zustände bitte anschießend manuell setzen!\r\n\r\n" +
                     "Jetzt schreiben?"}, "Daten schreiben",
                     JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (response == JOptionPane.YES_OPTION)
        {
            // The edited timeouts and fallbacks are stored on the device before the writer is
            // created from that device.
            device.setWatchdogTimeouts(wdPanelRelais.getTimeOuts());
            device.setWatchdogFallBacks(wdPanelRelais.getFallbacks());
            infoPanel.reset();
            eaBoxWatchdogWriter = new EABoxWatchdogWriter(device);
    		// This panel is passed as both of the first two arguments, and the inherited panel
    		// stays inactive until dataChanged or writeError calls setActive.
    		BasicReader.startReader(this, this, eaBoxWatchdogWriter);
    		panel.setInActive();
        }
    }

    public void jBReadRelais_actionPerformed(ActionEvent e)
    {
        // Clears earlier messages and then starts a new reader for the device through BasicReader.
        infoPanel.reset();
        eaBoxWatchdogReader = new EABoxWatchdogReader(device);
		BasicReader.startReader(this, this, eaBoxWatchdogReader);
		panel.setInActive();
    }

    protected JInfoPanel getInfoPanel()
	{
		// Created on first use and placed below the relay panel; later calls return the same
		// instance.
		if(infoPanel==null)
		{
			infoPanel = JInfoPanel.create();
            infoPanel.setBounds(29, 397, 596, 91);
		}
		return infoPanel;
	}

}
