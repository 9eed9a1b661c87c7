/*
 * Reads the status of an MSL device as a chain of device queries started by one button. The press
 * queries the version number; the version selects a meter-count address for the T and A module
 * status, and that result starts a scan of WMZ positions 1 to 10, each step on a new thread after
 * 500 ms. The command field records which result is awaited, and dataChanged advances the chain on
 * each device change event. A state change from AddressDeviceMainPanel clears command and ends the
 * chain; progress text goes to the info panel.
 */
package torronex.Gui.Device.MSL;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Reader.MSLMeterCountReader;
import torronex.Device.MSL.Reader.MSLVersionNrReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.AddressDeviceMainPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.StateListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public class EBoxStatePanel extends DeviceSubPanel implements StateListener, DataChangeListener, ErrorListener, WriteListener, ReceiveListener
{
	private JInfoPanel infoPanel;
	/**
	 * Values for command, naming the query whose result dataChanged is waiting for; 0 means none,
	 * so change events only refresh the fields.
	 */
	public final static int COMMAND_VERSION = 1;
	public final static int COMMAND_TA = 2;
	public final static int COMMAND_WMZ = 3;

	int command = 0;
	/**
	 * Last WMZ position queried; reset to 0 before a scan and incremented by readWMZ before each
	 * query, so the first query uses address 1.
	 */
	int position = 0;
	/**
	 * Reader for the T/A status query; stopped before a new status read or a new start, with a 200
	 * ms pause after stopping.
	 */
	MSLMeterCountReader reader = null;
	MSLVersionNrReader versionNrReader = null;
	MSLDevice device = null;
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL.Res");
    /**
     * Text fields filled by init, the field at index i showing getMeterCount()[i].
     */
    ArrayList<MyTextField> list = new ArrayList<>();
    int pause = 1;

    /**
     * Default constructor for Automatic generation Button
     */
    public EBoxStatePanel()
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

    /**
     * Standard constructor for EBoxStatePanel
     * @param frame MainFrame
     * @param panel BasicMainPanel
     * @param device MSLDevice
     */
    public EBoxStatePanel(MainFrame frame, BasicMainPanel panel, MSLDevice device)
    {
        super(frame, panel, device);
        this.device = device;
    }

    @Override
    public void initComponents()
    {
        try
        {
        	initList();
            titledBorder1.setTitle(res.getString("werte"));
            titledBorder1.setTitleJustification(TitledBorder.CENTER);
            jbInit();
            init();
            // The divider is placed at 70 percent of the split only after jbInit has added both
            // halves.
            jSplitPane1.setDividerLocation( 0.7 );
            // State changes reported by AddressDeviceMainPanel reach stateChanged, which calls
            // stopReading.
            AddressDeviceMainPanel.getDefault().addStateListener(this);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        //listeners hinzufuegen
        device.addChangeListener(this);
    }

    public void initList()
    {
    }


    @Override
    public String getPanelName()
    {
        return "EBox Status";
    }

    /**
     * jPMain uses absolute positioning, so the start button needs explicit bounds; the top half of
     * the split holds it and the bottom half the info panel.
     */
    private void jbInit() throws Exception
    {
        this.setLayout(borderLayout1);
        jPMain.setLayout(null);
        jPanel1.setLayout(borderLayout2);
        jBStart.setBounds(new Rectangle(21, 21, 125, 25));
        jBStart.setText("Status lesen");
        jBStart.addActionListener(new EBoxStatePanel_jBStart_actionAdapter(this));
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jPMain.setPreferredSize(new Dimension(1, 60));
        this.add(jSplitPane1, BorderLayout.CENTER);
        jSplitPane1.add(jPMain, "top");
        jSplitPane1.add(jPanel1, "bottom");
        jPanel1.add(getInfoPanel(), BorderLayout.CENTER);
        jPMain.add(jBStart, null);
    }

    @Override
    public void init()
    {
        int i = 0;
        for(final MyTextField t : list)
        {
        	// Requires getMeterCount to have at least as many entries as the field list.
        	t.setText(""+device.getMeterCount()[i]);
        	i++;
        }
        validate();
    }

    @Override
    public void save()
    {

    }

    @Override
    public void removeListener()
    {
        if(device!=null) device.removeChangeListener(this);
    }

    @Override
    public synchronized void dataChanged(final Object source, final int type)
    {
    	Debug.p(source+"--"+type);
    	// Version and meter-count events count as step results only while a command is pending;
    	// any other event, or any event with command 0, takes the else branch that refreshes the
    	// fields and reactivates the panel.
    	if(command>0 && (type==MSLDevice.CHANGE_VERSIONNR || type==MSLDevice.CHANGE_METERCOUNT))
    	{
    		if(type==MSLDevice.CHANGE_VERSIONNR)
    		{
    			write(this, "Aktuelle Version im Ger\u00e4t: "+device.getVersionNr()+"\n");
    			try
    			{
    			  // Blocks the thread that delivered the event for about 2 seconds at minimum
    			  // priority before the T/A status query starts.
    			  Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
    			  Thread.currentThread().sleep(2*1000);
    			  Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
    			} catch (final InterruptedException e1) {}
    			readTAModul();
    		}
    		else if(type==MSLDevice.CHANGE_METERCOUNT)
    		{
    			if(command==COMMAND_TA)
    			{
    				// Index 2 is printed as the T-module status and index 3 as the A-module
    				// status.
    				write(this, "Status T-Modul: "+getStateText(device.getMeterCount()[2])+"\n");
    				write(this, "Status A-Modul: "+getStateText(device.getMeterCount()[3])+"\n");
    				//read WMZ
    				position = 0;
    				// The first WMZ query runs on a new thread after 500 ms, so this event handler
    				// returns before readWMZ starts its reader.
    				final Thread t = new Thread()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                            	this.sleep(500);
                            }
                            catch(final InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                            readWMZ();
                        }
                    };
                    t.start();
    			}
    			else if(command==COMMAND_WMZ)
    			{
    				write(this, "WMZ["+position+"]: "+getWMZText(device.getMeterCount()[3])+"\n");
    				// The scan continues while fewer than 10 positions are read and the last
    				// result is nonzero: position 3 returning 0x40 queues position 4, while
    				// position 10 ends the scan whatever its result.
    				if(position<10 && device.getMeterCount()[3] != 0)
    				{
            			final Thread t = new Thread()
            			{
            				@Override
            				public void run()
            				{
            					try
            					{
            						this.sleep(500);
            					}
            					catch(final InterruptedException e)
            					{
            						e.printStackTrace();
            					}
            					readWMZ();
            				}
            			};
            			t.start();
    				}
    				else
    				{
    					if(device.getMeterCount()[3] == 0) write(this, "keine weiteren WMZ vorhanden");
    					// Reaching position 10 or a zero result ends the scan: command is cleared and
    					// the main panel reactivated. A zero result also writes a message.
    					command = 0;
    					panel.setActive();
    				}

    			}
    		}
    	}
    	else
    	{
    		init();
    		panel.setActive();
    	}

    	// Set true after every change event, whether or not it advanced the chain; nothing in this
    	// class resets it.
    	isReceived = true;
    }


	@Override
	public void writeError(final Object source, final int type, final String text)
	{
	    write(source, type + " " + text);
	}


	@Override
	public void write(final Object source, final String s)
	{
		// Messages from port readers and progress lines starting with either fixed prefix go to
		// the debug output instead of the info panel.
		if(!(source instanceof IPortReader)
			&& !s.startsWith("Send sequence. Wait...(max 12sec)")&& !s.startsWith("OK"))
		{
	        infoPanel.write(s);
		}
		else Debug.pe(source+" "+s);
	}

    int toogle = 0;
    TitledBorder titledBorder1 = new TitledBorder("");
    public boolean isReceived = false;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPMain = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JButton jBStart = new JButton();
    JSplitPane jSplitPane1 = new JSplitPane();

	/**
	 * Receive Data
	 * @param data byte[]
	 */
	@Override
	public void receive(final byte[] data)
	{
		try
		{
	    	// Only missing data is reported, as error 0; received bytes are not otherwise used
	    	// here.
	    	if(data ==  null)
	    	{
	    		writeError(this, 0, "no data");
	    	}
		}
		catch(final Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void setInActive()
	{
	}

	@Override
	public void setActive()
	{
	}

    /**
     * jBStart
     * @param e ActionEvent
     */
    public void jBStart_actionPerformed(final ActionEvent e)
    {

		// Stops any earlier version or status query before starting over, waiting 200 ms after
		// stopping the status reader, then clears the info panel.
		position = 0;
		if(versionNrReader != null) versionNrReader.stopIt();
		if(reader != null)
		{
			reader.stopIt();
			try{ Thread.sleep(200L);}
			catch(InterruptedException ex){ex.printStackTrace();}
		}
		infoPanel.reset();
		command = COMMAND_VERSION;
		checkVersion();
	}

    public void stopReading()
    {
    	// With command cleared, the next version or meter-count event takes dataChanged's refresh
    	// branch, which ends the chain.
    	command = 0;
    }

    /** <p>read version number of the device<p/>
	 */
	public void checkVersion()
	{
		// The version result arrives as a CHANGE_VERSIONNR event, which dataChanged answers by
		// calling readTAModul.
		versionNrReader = new MSLVersionNrReader(device);
		BasicReader.startReader(this, this, versionNrReader);
		panel.setInActive();
	}


	public void readTAModul()
	{
		command = COMMAND_TA;
		char address = 0;
		if(reader != null)
		{
			reader.stopIt();
			try{ Thread.sleep(200L);}
			catch(InterruptedException e){e.printStackTrace();}
		}
		// The address depends on the version: 0x90 gives 23, 0x9B or higher gives 30, and 0x97 or
		// anything below 0x8B leaves 0, so no reader starts and only the invalid-version message
		// is written.
		if(device.getVersionNr()>=0x8B && device.getVersionNr()<0x95) address = 23;
		else if(device.getVersionNr()>=0x9B) address = 30;
		if(address>0)
		{
			reader = new MSLMeterCountReader(device, address);
			write(this, "LESE STATUS...\n");
			BasicReader.startReader(this, this, reader);
			panel.setInActive();
		}
		else write(this, "UNG\u00dcLTIGE VERSION!\n");
	}

	public void readWMZ()
	{
		command = COMMAND_WMZ;
		position++;
		// The position itself is the meter-count address, so positions 1 to 10 query addresses 1
		// to 10.
		final char address = (char)position;
		MSLMeterCountReader reader = new MSLMeterCountReader(device, address);
		write(this, "LESE WMZ["+position+"] ...\n");
		BasicReader.startReader(this, this, reader);
		panel.setInActive();
	}

	public String getStateText(final int state)
	{
		String ret = "";
		// Unlisted codes give an empty string. The (byte) casts leave 0x40 to 0x44 unchanged since
		// each is below 0x80, so state 0x41 yields the timeout text, and 0xFE is matched as 254.
		switch (state)
		{
			case 0x01: ret = "Modul antwortet mit Fehlertelegramm"; break;
			case (byte)0x40: ret = "Alles ok, Modul vorhanden, erkannt und gelesen"; break;
			case (byte)0x41: ret = "Timeout, keine Antwort"; break;
			case (byte)0x42: ret = "Antwort, aber Startzeichen nicht korrekt"; break;
			case (byte)0x43: ret = "Antwort, aber Checksumme nicht korrekt"; break;
			case (byte)0x44: ret = "Antwort, aber Endzeichen nicht korrekt"; break;
			case 0xFE: ret = "Modulabfrage durch 870-Telegram unterbrochen"; break;
		}
		return ret;
	}

	public String getWMZText(final int state)
	{
		String ret = "";
		// Same scheme for a WMZ result; 0 here is the no-answer-after-power-on code, which is also
		// the value that stops the scan in dataChanged.
		switch (state)
		{
			case 0x00: ret = "Timeout, keine Antwort bei MBus-Search nach PowerOn"; break;
			case (byte)0x40: ret = "Alles ok, WMZ vorhanden, erkannt und gelesen"; break;
			case (byte)0x41: ret = "Timeout, keine Antwort"; break;
			case (byte)0x42: ret = "Antwort, aber Startzeichen,Checksumme und Endezeichen nicht korrekt"; break;
			case 0xFF: ret = "Modulabfrage durch 870-Telegram unterbrochen"; break;
		}
		return ret;
	}

	@Override
	public void stateChanged(final int type)
	{
		// Any state change, whatever its type, ends a running chain.
		stopReading();
	}

	// lazily initialize
	protected JInfoPanel getInfoPanel() {
	    if (infoPanel == null) {
	        infoPanel = JInfoPanel.create();
	    }
	return infoPanel;
	}
}
