/*
 * Shows and edits four AD08 device timeouts (start, data, max and update) in integer fields built
 * with limits 0 and 99999999, each labelled "ms". init copies the device values into the fields,
 * and save copies the field values back. dataChanged reloads all four fields on any notification
 * and marks isReceived. The panel registers as a change listener in initComponents and drops that
 * link in removeListener.
 */
package torronex.Gui.Device.AD08;

import torronex.Device.AD08.AD08Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class AD08TimeOutPanel extends DeviceSubPanel implements DataChangeListener,ErrorListener,WriteListener,ReceiveListener
{
	
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.EABox.Res");

    AD08Device device = null;


    /**
     * Construct the panel
     * Normal there mustn't be a reference to data whilst using the visual Builder
     */
    public AD08TimeOutPanel() 
    {
        try 
        {
            jbInit();
        } catch (Exception exception) 
        {
            exception.printStackTrace();
        }
    }

    /**
     * Construct the panel
     * This constructor should be used in a running programm
     * @param defaultFrame the MainFrame of the Application
     * @param report the Main Panel
     * @param defaultDevice the datasource
     */
    public AD08TimeOutPanel(MainFrame defaultFrame, BasicMainPanel report, AD08Device defaultDevice) 
    {
        // Nothing is laid out here, so initComponents must run before init or save.
        super(defaultFrame, report, defaultDevice);
        device = defaultDevice;
    }


    public void initComponents() 
    {
        try 
        {
        	// The title is set before jbInit attaches titledBorder1 to jPanel1; the no-argument
        	// constructor skips this step, so its border stays untitled.
        	titledBorder1.setTitle("Timeout Einstellungen");
        	titledBorder1.setTitleJustification(TitledBorder.CENTER);
            jbInit();
            init();
        } catch (Exception exception) 
        {
            exception.printStackTrace();
        }
        // This call is outside the try, so the listener is added even when layout or init throws.
        device.addChangeListener(this);
    }

    public String getPanelName() 
    {
        return "Timeout";
    }

    private void jbInit() throws Exception 
    {
        // The panel and jPanel1 both use absolute positioning; field rows sit 30 pixels apart at y
        // = 41, 71, 101 and 131.
        this.setLayout(null);
        jPanel1.setLayout(null);
        jPanel1.setBorder(titledBorder1);
        jPanel1.setBounds(new Rectangle(22, 36, 347, 293));
        jLNr1.setText("Start: ");
        jLNr1.setBounds(new Rectangle(12, 41, 84, 21));
        jLNr2.setText("Daten:");
        jLNr2.setBounds(new Rectangle(12, 71, 97, 21));
        jLNr3.setText("Max:");
        jLNr3.setBounds(new Rectangle(12, 101, 97, 21));
        jLNr4.setText("Update:");
        jLNr4.setBounds(new Rectangle(12, 131, 97, 21));
        jTFUpdateTimeOut.setBounds(new Rectangle(115, 131, 71, 21));
        jTFMaxTimeOut.setBounds(new Rectangle(115, 101, 71, 21));
        jTFDataTimeOut.setBounds(new Rectangle(115, 71, 71, 21));
        jTFStartTimeOut.setBounds(new Rectangle(115, 41, 71, 21));
        this.add(jPanel1, null);
        jPanel1.add(jTFStartTimeOut);
        jPanel1.add(jTFDataTimeOut);
        jPanel1.add(jTFMaxTimeOut);
        jPanel1.add(jTFUpdateTimeOut);
        jPanel1.add(jLNr4);
        jPanel1.add(jLNr3);
        jPanel1.add(jLNr2);
        jPanel1.add(jLNr1);
        // Each ms label is created on first call and placed at x = 201, 3 pixels below its field
        // row.
        jPanel1.add(getMsLabel());
        jPanel1.add(getMsLabel_1());
        jPanel1.add(getMsLabel_2());
        jPanel1.add(getMsLabel_3());
    }

    public void init() 
    {
        // The fields show each device value cast to int.
        jTFStartTimeOut.setValue((int)device.getStartTimeOut());
        jTFDataTimeOut.setValue((int)device.getDataTimeOut());
        jTFMaxTimeOut.setValue((int)device.getMaxTimeOut());
        jTFUpdateTimeOut.setValue((int)device.getUpdateTimeOut());
        validate();
    }

    public void save() 
    {
        // Each field's getInt value is written back; the fields were built with limits 0 and
        // 99999999.
        device.setStartTimeOut(jTFStartTimeOut.getInt());
        device.setDataTimeOut(jTFDataTimeOut.getInt());
        device.setMaxTimeOut(jTFMaxTimeOut.getInt());
        device.setUpdateTimeOut(jTFUpdateTimeOut.getInt());
    }

    public void removeListener()
    {
        if (device!=null) 
        {
            device.removeChangeListener(this);
        }
    }

    public synchronized void dataChanged(Object sender, int type) 
    {
		// isReceived is set for every notification whatever the type, and all four fields are
		// reloaded, not only the changed one.
		isReceived=true;
        init();
        setActive();
        invalidate();
        validate();	
    }

    public void writeError(Object sender, int type, String message) 
    {
        setActive();
    }

	int toogle=0;
	/**
	 * Field initialisers run before any constructor body, so jbInit, called from the no-argument
	 * constructor, finds these components already created even though they are declared below the
	 * methods.
	 */
	JPanel jPanel1 = new JPanel();
	TitledBorder titledBorder1 = new TitledBorder("");
	JLabel jLNr1 = new JLabel();
	JLabel jLNr2 = new JLabel();
	JLabel jLNr3 = new JLabel();
	JLabel jLNr4 = new JLabel();
	/**
	 * Set to true by dataChanged; nothing in this panel sets it back.
	 */
	public boolean isReceived=false;
	RTIntField jTFStartTimeOut = new RTIntField(0,99999999);
	RTIntField jTFDataTimeOut = new RTIntField(0,99999999);
	RTIntField jTFMaxTimeOut = new RTIntField(0,99999999);
	RTIntField jTFUpdateTimeOut = new RTIntField(0,99999999);

	/**
	 * Messages sent to this panel are ignored.
	 */
	public void write(Object sender, String message) 
	{
	}
	
	public void receive(byte[] data) 
	{
		 try
	        {
	        	// Only a null packet is acted on, by reporting it through this panel's own
	        	// writeError; non-null data is ignored.
	        	if (data==null)
	        	{
	        		this.writeError(this,0,"no data");
	        	}
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	}
	
	public void setInActive() {		
	}
	
	public void setActive() {		
	}	
	
	private JLabel msLabel;
	private JLabel msLabel_1;
	private JLabel msLabel_2;
	private JLabel msLabel_3;

	/**
	 * This method initializes msLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	protected JLabel getMsLabel() {
		// Created once, so later calls return the same label.
		if(msLabel == null)
		{
			msLabel = new JLabel();
			msLabel.setText("ms");
			msLabel.setBounds(201, 44, 54, 14);
		}
		return msLabel;
	}

	/**
	 * This method initializes msLabel_1
	 * 
	 * @return javax.swing.JLabel
	 */
	protected JLabel getMsLabel_1() {
		if(msLabel_1 == null)
		{
			msLabel_1 = new JLabel();
			msLabel_1.setText("ms");
			msLabel_1.setBounds(201, 74, 54, 14);
		}
		return msLabel_1;
	}

	/**
	 * This method initializes msLabel_2
	 * 
	 * @return javax.swing.JLabel
	 */
	protected JLabel getMsLabel_2() {
		if(msLabel_2 == null)
		{
			msLabel_2 = new JLabel();
			msLabel_2.setText("ms");
			msLabel_2.setBounds(201, 104, 54, 14);
		}
		return msLabel_2;
	}

	/**
	 * This method initializes msLabel_3
	 * 
	 * @return javax.swing.JLabel
	 */
	protected JLabel getMsLabel_3() {
		if(msLabel_3 == null)
		{
			msLabel_3 = new JLabel();
			msLabel_3.setText("ms");
			msLabel_3.setBounds(201, 134, 54, 14);
		}
		return msLabel_3;
	}
	
	
	
}
