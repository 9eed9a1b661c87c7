/*
 * Shows and edits an MBus device's clock time and secondary address, and starts device reads, time
 * writes and init runs from its buttons. With the three-argument constructor, initComponents must
 * run next to build the components, fill them from the device and register the panel for device
 * changes. Each button handler registers the panel as write, change and error listener, hands a
 * reader or writer to BasicReader.startReader, and deactivates the parent panel. dataChanged then
 * refreshes the fields and reactivates it. Messages from port readers go to the debug output, and
 * all others go to the info panel at the bottom.
 */
package torronex.Gui.Device.MBusCynox;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.MBusCynox.MBusCynoxDevice;
import torronex.Device.MBusCynox.MBusHeader;
import torronex.Device.MBusCynox.Reader.MBusInitReader;
import torronex.Device.MBusCynox.Reader.MBusReader;
import torronex.Device.MBusCynox.Writer.MBusDateWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

/**
 * Panel for the general parameters of an MBus device (device time, secondary address).
 */
public class MBusParaPanel extends DeviceSubPanel implements ErrorListener, WriteListener,
		DataChangeListener {
	/**
	 * Created lazily by getInfoPanel, which jbInit calls, so write needs jbInit to have run first.
	 */
	private JInfoPanel infoPanel;

	private static final long serialVersionUID = 9020095845670888524L;

	/**
	 * Supplies every localized label text and the panel name.
	 */
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.MBus.Res");

    
    MainFrame frame = null;
    MBusCynoxDevice device = null; 
    
    ArrayList<MBusHeader> list = new ArrayList<MBusHeader>();
  
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JButton jBRead = new JButton();
    JLabel jLabel1 = new JLabel();
    /**
     * initComponents replaces this with a date-formatted field, while the no-argument constructor
     * keeps this plain instance.
     */
    JFormattedTextField  jFTDeviceTime  = new JFormattedTextField ();
    JButton jBWrite = new JButton();
    JButton jBWritePCTime = new JButton();
    JLabel jLabel2 = new JLabel();
    MyTextField jTFSecAddress = new MyTextField();
    JButton jBInit = new JButton();

    /**
     * Builds only the components; device stays null and the fields are not filled from any device.
     */
    public MBusParaPanel() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create the panel for the given device. The components are built in initComponents().
     */
    public MBusParaPanel(MainFrame frame, BasicMainPanel main, MBusCynoxDevice dItem) {
        super(frame, main, dItem);
        device = dItem;
    }
    
    /**
     * Initialize JPanel.
     */
    public void initComponents(){
        try {
            // Day, month, four-digit year, then 24-hour hours and minutes; text in another shape
            // is not accepted as a date.
            DateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            DateFormatter dtf = new DateFormatter(df);
            // This must be replaced before jbInit, so that the formatted field is the one given
            // bounds and added to the layout.
            jFTDeviceTime = new JFormattedTextField(dtf);

            jbInit();
            init();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Registration happens even if building the components failed; removeListener undoes it.
        device.addChangeListener(this);
	}
    
    public String getPanelName() {
        return res.getString("allgemein");
    }
    
    public void init() {
    	invalidate();

   		// The device time is taken as milliseconds since the epoch, which is what new Date(long)
   		// expects.
   		this.jFTDeviceTime.setValue(new Date(device.getDeviceTime()));
		// A null address is shown as an empty field rather than as the text "null".
		if (device.getSecAddress() != null) {
			this.jTFSecAddress.setText("" + device.getSecAddress());
		} else {
			this.jTFSecAddress.setText("");
		}

		validate();
    }
    
    public void save(){
		// Stores the field text unchecked; jBWrite_actionPerformed calls this before it creates
		// its writer, so the writer sees the edited address.
		device.setSecAddress(jTFSecAddress.getText());
    }
    
    public void removeListener(){

		if (device != null){
            device.removeChangeListener(this);
    	}
    }
    
    /************************* listeners *********************************/

    public void dataChanged(Object source, int whichProp) {
    	// Refreshes both fields from the device, then re-enables the parent panel that a button
    	// handler deactivated.
    	init();
		panel.setActive();
    }
    
	public void receive(byte[] data){
		// The bytes are turned into text with the platform default charset.
		write(this, new String(data));
	}
	
	public void writeError(Object source, int length, String error) {
		write(source, length + " " + error);
    }
	
	public void write(Object source, String s){
		// Port reader messages go to the debug output, so the info panel shows only messages from
		// other sources.
		if (!(source instanceof IPortReader)) {
			infoPanel.write(s);
		} else {
			Debug.pe(source + " " + s);
		}
	}

	public void setInActive(){
		// Only the read button is toggled; the write and init buttons stay enabled.
		jBRead.setEnabled(false);
	}
	  
	public void setActive() {
		jBRead.setEnabled(true);
	}
    
    /***************************** GUI Items *****************************/
    
    private void jbInit() throws Exception {
        this.setLayout(borderLayout3);
        // With a null layout, each component is placed by the absolute bounds set below.
        jPanel1.setLayout(null);
        jBRead.setBounds(new Rectangle(9, 67, 93, 24));
        jBRead.setText(res.getString("lesen"));
        jBRead.addActionListener(new MBusParaPanel_jBRead_actionAdapter(this));
        jLabel1.setText(res.getString("aktuellezeit"));
        jLabel1.setBounds(new Rectangle(9, 13, 133, 20));
        jFTDeviceTime.setBounds(new Rectangle(161, 13, 149, 20));
        jBWrite.setBounds(new Rectangle(113, 67, 128, 24));
        jBWrite.setText(res.getString("schreiben"));
        jBWrite.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jBWrite_actionPerformed(e);
            }
        });
        jBWritePCTime.setBounds(new Rectangle(256, 67, 140, 23));
        jBWritePCTime.setText(res.getString("pczeitschreiben"));
        jBWritePCTime.addActionListener(new MBusParaPanel_jBWritePCTime_actionAdapter(this));
        jLabel2.setText(res.getString("sekundaer_adresse_"));
        jLabel2.setBounds(new Rectangle(13, 125, 172, 22));
        jTFSecAddress.setBounds(new Rectangle(12, 151, 134, 20));
        jBInit.setBounds(new Rectangle(13, 206, 137, 20));
        jBInit.setText("Init");
        jBInit.addActionListener(new MBusParaPanel_jBInit_actionAdapter(this));
        this.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jLabel1, null);
        jPanel1.add(jBRead, null);
        jPanel1.add(jBWritePCTime, null);
        jPanel1.add(jBWrite, null);
        jPanel1.add(jLabel2, null);
        jPanel1.add(jTFSecAddress, null);
        jPanel1.add(jBInit, null);
        jPanel1.add(jFTDeviceTime, null);
        this.add(getInfoPanel(), BorderLayout.SOUTH);
    }

    public void jBRead_actionPerformed(ActionEvent e) {
		// The listeners are set before the reader starts, so that its messages, errors and data
		// changes reach this panel.
		device.setWriteListener(this);
		device.addChangeListener(this);
		device.setErrorListener(this);
		MBusReader r = new MBusReader(device);
		BasicReader.startReader(this, this, r);
		// The parent panel stays inactive until dataChanged calls setActive again.
		panel.setInActive();
    }

    public void jBWritePCTime_actionPerformed(ActionEvent e) {
		device.setWriteListener(this);
		device.addChangeListener(this);
		device.setErrorListener(this);
		// 100 ms is added to the current PC time before the writer sends it.
		device.setDeviceTime((System.currentTimeMillis() + 100));
		MBusDateWriter w = new MBusDateWriter(device);
		BasicReader.startReader(this, this, w);
		panel.setInActive();
    }

    private void jBWrite_actionPerformed(ActionEvent e) {
		device.setWriteListener(this);
		device.addChangeListener(this);
		device.setErrorListener(this);
		// Stores the edited time and secondary address on the device before the writer is created.
		device.setDeviceTime(((Date) jFTDeviceTime.getValue()).getTime());
		save();
		MBusDateWriter w = new MBusDateWriter(device);
		BasicReader.startReader(this, this, w);
		panel.setInActive();
    }

    public void jBInit_actionPerformed(ActionEvent e) {
		device.setWriteListener(this);
		device.addChangeListener(this);
		device.setErrorListener(this);
		MBusInitReader r = new MBusInitReader(device);
		BasicReader.startReader(this, this, r);
		panel.setInActive();
    }

	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			// The width of 0 is irrelevant because the south region of the BorderLayout stretches
			// the panel; only the 90-pixel height counts.
			infoPanel.setPreferredSize(new Dimension(0, 90));
		}
		return infoPanel;
	}
}
