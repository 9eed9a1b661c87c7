/*
 * Shows diagnostic data of an MSL3 device as HTML in a read-only editor pane and offers two
 * actions: reading fresh data and clearing the device state. Each button handler disables the main
 * panel and passes a reader or a writer to BasicReader.startReader, with this panel as error,
 * write and ready listener; isReady turns the main panel back on. Results arrive through
 * dataChanged, which redraws the view through init on CHANGE_DIAG. The three-argument constructor
 * builds no UI, so initComponents must follow it to lay out the components and register with the
 * device, and removeListener undoes that registration.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.DeviceState;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3DiagReader;
import torronex.Device.MSL3.Reader.MSL3MBusParaReader;
import torronex.Device.MSL3.Reader.MSL3SpecialDataReader;
import torronex.Device.MSL3.Writer.MSL3DeviceStateWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MSL3DiagPanel extends DeviceSubPanel implements ErrorListener, WriteListener, DataChangeListener, ReadyListener {
	
	private JInfoPanel infoPanel;
	/**
	 * Shares the resource bundle of MSL3InputPanel, so every label key used here must exist in
	 * that bundle.
	 */
	static ResourceBundle res = MSL3InputPanel.res;

	MainFrame frame = null;

	MSL3Device device = null;

	JButton jBRead = new JButton();
	JPanel jPanel3 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();

	boolean hasRead = false;
	JPanel jPanel1 = new JPanel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JEditorPane jEditor = new JEditorPane();
	JButton jBDelDeviceState = new JButton();

	GridBagLayout gridBagLayout2 = new GridBagLayout();

	/**
	 * Builds only the layout and leaves the device field null, which initComponents, init and both
	 * button handlers dereference.
	 */
	public MSL3DiagPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MSL3DiagPanel(MainFrame frame, BasicMainPanel panel, MSL3Device device) {
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * The editor is made read-only and set to HTML before init fills it, since init passes HTML
	 * markup to setText. The listener is registered last, so dataChanged can reach init only after
	 * jbInit has built the components.
	 */
	public void initComponents() {
		try {
			jEditor.setEditable(false);

			jEditor.setContentType("text/html");

			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		device.addChangeListener(this);
	}

	public String getPanelName() {
		return res.getString("diagnose");
	}


	/**
	 * Chooses the view by the device state value. Above zero it shows the error table from
	 * getDeviceTable, exactly zero gives a summary with an OK or NOT OK verdict, and a negative
	 * value leaves the previous text in place. Because the method is synchronized, concurrent
	 * calls run one after the other.
	 */
	public synchronized void init() {
		invalidate();
		
		if (device.getDeviceState().getValue() > 0) {
			String text = getDeviceTable(); 
			jEditor.setText("<HTML><BODY>" + text + "</BODY></HTML>");
			
		} else if (device.getDeviceState().getValue() == 0) {
			
			String text = "<HTML><BODY><TABLE>";
			
			// Slave ID, connection and the three extern rows appear only without Modbus TCP; the
			// TCP branch shows state, type, build and the MBus settings.
			if (!device.isModbusTCP()) {
			
				text += "<TR><TD>SlaveID</TD><TD>" + device.getSlaveData().getSlaveID() + "</TD></TR>";
				text += "<TR><TD>State</TD><TD>" + device.getSlaveData().getState() + "</TD></TR>";
				text += "<TR><TD>Device type</TD><TD>" + getDeviceType(device.getSlaveData().getDeviceType()) + "</TD></TR>";
				text += "<TR><TD>Build</TD><TD>" + Toolbox.nvl(device.getSlaveData().getVersion()) + "</TD></TR>";
				
				text += "<TR><TD>" + res.getString("verbindung") + "</TD><TD>"+ device.getDeviceInfo().getModem()+ "</TD></TR>";
									
				// Extern inputs 1 to 3 are shown with their value and hex form, using the indexes
				// 0, 1 and 2 on the device info.
				for (int i = 0; i< 3; i++)
					text += "<TR><TD>" + res.getString("extern") + " " + (i+1) + "</TD><TD>" + device.getDeviceInfo().getExtern(i) + 
							"  (" + device.getDeviceInfo().getExternHEX(i) + ")" + "</TD></TR>";
				
				text += "<TR><TD>MBus Baud</TD><TD>"+ device.getLastMBusBaud()+ "</TD></TR>";
				text += "<TR><TD>MBus Parity</TD><TD>"+ device.getLastMBusParity()+ "</TD></TR>";
				
				text += "</TABLE>";
				// A slave state of 0 counts as OK; any other value, for example 3, shows NOT OK.
				if (device.getSlaveData().getState() == 0)
					text += "<FONT COLOR=GREEN>OK</FONT>";
				else
					text += "<FONT COLOR=RED>NOT OK</FONT>";
			} else {
				text += "<TR><TD>State</TD><TD>" + device.getSlaveData().getState() + "</TD></TR>";
				text += "<TR><TD>Device type</TD><TD>" + device.getSlaveData().getDeviceType() + "</TD></TR>";
				text += "<TR><TD>Build</TD><TD>" + device.getSlaveData().getVersion() + "</TD></TR>";
				
				text += "<TR><TD>MBus Baud</TD><TD>"+ device.getLastMBusBaud()+ "</TD></TR>";
				text += "<TR><TD>MBus Parity</TD><TD>"+ device.getLastMBusParity()+ "</TD></TR>";
				
				text += "</TABLE>";
				if (device.getSlaveData().getState() == 0)
					text += "<FONT COLOR=GREEN>OK</FONT>";
				else
					text += "<FONT COLOR=RED>NOT OK</FONT>";
				
				
			}
			
			text += "</BODY></HTML>";
			jEditor.setText(text);
		}
		
		validate();
	}
	
	/**
	 * Builds the text for the Device type row from the slave's raw type; under the GMC program
	 * types the fixed SMARTLOGGER GMC label can take its place.
	 */
	public String getDeviceType(String t) {
		String ret = Toolbox.nvl(t);
		if (ret.length() > 0 && Main.getType() == Main.COMSERVER_GMC || Main.getType() == Main.COMSERVER_GMC_JSON) {
			ret = "SMARTLOGGER GMC";
		}
		return ret;
	}
	
	/**
	 * Returns only the table, without HTML or BODY tags, because init wraps it. The three error
	 * flags come first, then the slave rows when not on Modbus TCP, then the MBus baud and parity.
	 */
	public String getDeviceTable() {
		DeviceState ds = device.getDeviceState();
		String text = "<TABLE BORDER=1>";
		text += "<TR><TD>" + res.getString("externe_relais_fehler") + "</TD><TD>" + ds.isExtRelaisFehler() + "</TD></TR>"; 
		text += "<TR><TD>" + res.getString("hardwareuhr_fehler") + "</TD><TD>" + ds.isHwUhrFehler() + "</TD></TR>"; 
		text += "<TR><TD>" + res.getString("spi_fehler") + "</TD><TD>" + ds.isSpiFehler() + "</TD></TR>";
		
		if (!device.isModbusTCP()) {
			text += "<TR><TD>SlaveID</TD><TD>" + device.getSlaveData().getSlaveID() + "</TD></TR>";
			text += "<TR><TD>State</TD><TD>" + device.getSlaveData().getState() + "</TD></TR>";
			text += "<TR><TD>Device type</TD><TD>" + getDeviceType(device.getSlaveData().getDeviceType()) + "</TD></TR>";
			text += "<TR><TD>Build</TD><TD>" + device.getSlaveData().getVersion() + "</TD></TR>";
		}

		text += "<TR><TD>MBus Baud</TD><TD>"+ device.getLastMBusBaud()+ "</TD></TR>";
		text += "<TR><TD>MBus Parity</TD><TD>"+ device.getLastMBusParity()+ "</TD></TR>";
		
		text += "</TABLE>";
		return text;
	}
	
	/**
	 * Splits the low 16 bits of state into flags, index i holding bit i. For example, state 5
	 * (binary 101) sets flags[0] and flags[2] and leaves the rest false, and bits from 16 upward
	 * are ignored.
	 */
	public boolean[] readFlags(int state) {
		boolean[] flags = new boolean[16];
		for (int i=0; i < 16; i++) {
			if ((state & 1 << i ) > 0)
				flags[i] = true;
			else
				flags[i] = false;
		}
		
		return flags;		
	}

	public void save() {
	} 

	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);
	}

	/**
	 * Every notification re-enables the Read button, but only CHANGE_DIAG redraws the view.
	 */
	public void dataChanged(Object source, int type) {
		if (type == MSL3Device.CHANGE_DIAG) {
			init();
		}
		jBRead.setEnabled(true);
		hasRead = true;
	}

	public void receive(byte[] data) {
		write(this, new String(data));
	}

	public void writeError(Object source, int type, String text) {
		write(source, type + " " +  text);
	}

	/**
	 * Text from IPortReader sources is dropped, so port traffic does not reach the info panel.
	 * infoPanel must already exist, which jbInit ensures.
	 */
	public void write(Object source, String s) {
		if (!(source instanceof IPortReader))
			infoPanel.write(s);
	}

	public void setInActive() {
		jBRead.setEnabled(false);
		jBDelDeviceState.setEnabled(false);
	}

	public void setActive() {
		jBRead.setEnabled(true);
		jBDelDeviceState.setEnabled(true);
	}

	/**
	 * The info panel fills the south strip, while the centre holds the scrolling editor across two
	 * grid columns, with the clear and read buttons below it.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout2);
		
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new MSL3DiagPanel_jBRead_actionAdapter(this));
		jPanel3.setLayout(gridBagLayout2);
		this.setMinimumSize(new Dimension(200, 209));
		jPanel3.setPreferredSize(new Dimension(400, 300));
		jPanel1.setPreferredSize(new Dimension(0, 120));
		jPanel1.setLayout(new BorderLayout());
		jPanel1.setBounds(new Rectangle(156, 257, 10, 10));
		jBDelDeviceState.setText(res.getString("geraetestatus_loeschen"));
		jBDelDeviceState.addActionListener(new MSL3DiagPanel_jBDelDeviceState_actionAdapter(this));
		jScrollPane1.getViewport().add(jEditor);
		this.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(getInfoPanel());
		this.add(jPanel3);
		// An ipady of 189 adds height to the editor's scroll pane beyond its preferred size, and a
		// weight of 1.0 in both directions lets it take any spare space.
		jPanel3.add(
			jScrollPane1,
			new GridBagConstraints(
				0,
				0,
				2,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(19, 7, 0, 4),
				0,
				189));
		// The negative ipady values make both buttons slightly shorter than their preferred
		// height, while ipadx widens them.
		jPanel3.add(
			jBDelDeviceState,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(12, 16, 38, 0),
				83,
				-3));
		jPanel3.add(
			jBRead,
			new GridBagConstraints(
				1,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(13, 39, 38, 88),
				53,
				-4));
	}

	/**
	 * Disables the whole main panel until isReady. The reader list is special data (left out on
	 * Modbus TCP), then MBus parameters, then diagnosis, each built on this device.
	 */
	public void jBRead_actionPerformed(ActionEvent e) {
		panel.setInActive();

		ArrayList<BasicReader> list = new ArrayList<>(); 
		
		
		if (!device.isModbusTCP()) {
			MSL3SpecialDataReader slaveDataReader = new MSL3SpecialDataReader(device);
			list.add(slaveDataReader);
		}
		
		MSL3MBusParaReader mBusParaReader = new MSL3MBusParaReader(device);
		list.add(mBusParaReader);
		
		MSL3DiagReader diagReader = new MSL3DiagReader(device);
		list.add(diagReader);
		
		BasicReader.startReader(this, this, this, list);
	}

	public void jBDelDeviceState_actionPerformed(ActionEvent e) {
		panel.setInActive();

		// The state is zeroed on the local device object before the writer is created, so the
		// writer works with a device whose state value is already 0.
		device.getDeviceState().setValue(0);
		MSL3DeviceStateWriter writer = new MSL3DeviceStateWriter(device);
		BasicReader.startReader(this, this, this, writer);

	}

	/**
	 * Creates the info panel on the first call and reuses it afterwards, so jbInit and any later
	 * caller share one instance.
	 */
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setPreferredSize(new Dimension(0,120));
		}
		return infoPanel;
	}

	/**
	 * Called when the started reader or writer reports ready; it re-enables the main panel that
	 * the button handlers disabled.
	 */
	public void isReady(Object object) throws Exception {
		panel.setActive();
	}

}
