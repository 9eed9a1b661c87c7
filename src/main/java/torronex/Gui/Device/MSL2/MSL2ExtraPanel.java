/*
 * A null-layout panel whose buttons send commands to the device by writing relay flags to a chosen
 * device address, plus a field for writing the device's primary address. Each action first sets
 * state on the device, then creates a writer and starts it through BasicReader with this panel as
 * listener, and disables the parent panel. dataChanged (for types other than SMS or event
 * additions) and writeError reactivate the parent panel. Messages appear in an info panel placed
 * below the controls.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.Writer.MSL2PrimaryWriter;
import torronex.Device.MSL2.Writer.MSL2RelaisWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

public class MSL2ExtraPanel extends DeviceSubPanel implements
		DataChangeListener, ErrorListener, WriteListener, ReceiveListener {

	private JInfoPanel infoPanel;

	MSL2Device device = null;
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.MSL2.Res");

	MSL2RelaisWriter eaBoxRelaisWriter = null;
	int pause = 1;

	public MSL2ExtraPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MSL2ExtraPanel(MainFrame frame, BasicMainPanel panel,
			MSL2Device device) {
		super(frame, panel, device);
		this.device = device;

	}

	/**
	 * init reads the primary address into the text field, so device must be set. The listener is
	 * registered outside the try, so it is added even if layout fails.
	 */
	public void initComponents() {
		try {
			titledBorder1.setTitle(res.getString("werte"));
			titledBorder1.setTitleJustification(TitledBorder.CENTER);

			jbInit();
			init();

		} catch (Exception e) {
			e.printStackTrace();
		}
		device.addChangeListener(this);
	}

	public String getPanelName() {
		return "Extra";
	}

	private void jbInit() throws Exception {
		// With no layout manager, every component needs explicit bounds; the info panel gets its
		// bounds in getInfoPanel.
		this.setLayout(null);
		
		jBSendSMS.setBounds(new Rectangle(25, 54, 206, 24));
		jBSendSMS.setText(res.getString("status_sms_senden"));
		jBSendSMS
				.addActionListener(new torronex.Gui.Device.MSL2.MSLExtraPanel_jBSendSMS_actionAdapter(this));
		jBDrucksensor.setBounds(new Rectangle(25, 99, 206, 24));
		jBDrucksensor.setText(res.getString("drucksensor_abfragen"));
		jBDrucksensor
				.addActionListener(new torronex.Gui.Device.MSL2.MSLExtraPanel_jBDrucksensor_actionAdapter(this));
		jLabel1.setText("Prim\u00e4radresse:");
		jLabel1.setBounds(new Rectangle(25, 151, 122, 19));
		jBWritePrimary.setBounds(new Rectangle(180, 170, 130, 21));
		jBWritePrimary.setText("Schreiben");
		jBWritePrimary
				.addActionListener(new torronex.Gui.Device.MSL2.MSLExtraPanel_jBWritePrimary_actionAdapter(this));
		jTFPrimary.setBounds(new Rectangle(25, 170, 120, 21));
		this.add(jBSendSMS, null);
		this.add(jBDrucksensor);
		this.add(jLabel1);
		this.add(jTFPrimary);
		this.add(jBWritePrimary, null);

		this.add(getInfoPanel());
	}

	public void init() {
		// The field is reloaded from the device on every dataChanged that reaches init.
		jTFPrimary.setText("" + device.getPrimaryAddress());
		this.validate();
	}

	public void save() {
	}

	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	/**
	 * SMS and event additions return before init and setActive. Every other type sets isReceived,
	 * reloads the address field and reactivates the parent panel.
	 */
	public synchronized void dataChanged(Object object, int type) {
		if (type == MSL2Device.CHANGE_ADD_SMS) {
			return;
		} else if (type == MSL2Device.CHANGE_ADD_EVENT) {
			return;
		} else {
			isReceived = true;
		}
		init();
		panel.setActive();
	}

	/**
	 * error listener.
	 */
	public void writeError(Object source, int error, String msg) {
		// Only the message is written, without the code or a line break. Reactivating the parent
		// keeps a failed write from leaving it disabled.
		write(source, msg);
		panel.setActive();
	}

	int toogle = 0;
	TitledBorder titledBorder1 = new TitledBorder("");
	public boolean isReceived = false;

	JButton jBSendSMS = new JButton();
	JButton jBDrucksensor = new JButton();
	RTIntField jTFPrimary = new RTIntField();
	JLabel jLabel1 = new JLabel();
	JButton jBWritePrimary = new JButton();

	public void write(Object source, String text) {
		if (!(source instanceof IPortReader)) {
			infoPanel.write(text);
		}
	}

	/**
	 * receive listener
	 */
	public void receive(byte[] data) {
		try {
			// Only null data is reported, as "no data" through writeError, which also reactivates
			// the parent panel; non-null data is ignored.
			if(data == null) {
				writeError(this, 0, "no data");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	public void setInActive() {
		jBWritePrimary.setEnabled(false);
	}

	public void setActive() {
		// The write button is enabled only when Main.canWrite() returns true.
		jBWritePrimary.setEnabled(Main.canWrite());
	}

	public void jBRelaisOn_actionPerformed(ActionEvent e) {
		// relay writing is handled over the device address
		boolean[] r = new boolean[8];
		// Indices 2 to 7 keep Java's default false. All three relay actions set these same flags
		// and differ only in the address passed to writeRelais: 0 here, 2 for jBSendSMS and 3 for
		// jBDrucksensor.
		r[0] = true;
		r[1] = false;
		device.setRelaisFlags(r);
		writeRelais(0);
	}

	/**
	 * Writes the relay flags, passing the given device address to the relay
	 * writer.
	 */
	protected void writeRelais(int deviceAdress) {
		// Clears earlier messages before each relay write.
		infoPanel.reset();
		eaBoxRelaisWriter = new MSL2RelaisWriter(device, (char) deviceAdress);
		BasicReader.startReader(this, this, eaBoxRelaisWriter);
		panel.setInActive();
	}

	public void jBSendSMS_actionPerformed(ActionEvent e) {
		// relay writing is handled over the device address
		boolean[] r = new boolean[8];
		r[0] = true;
		r[1] = false;
		device.setRelaisFlags(r);
		writeRelais(2);
	}

	public void jBDrucksensor_actionPerformed(ActionEvent e) {
		// relay writing is handled over the device address
		boolean[] r = new boolean[8];
		r[0] = true;
		r[1] = false;
		device.setRelaisFlags(r);
		writeRelais(3);
	}

	public void jBWritePrimary_actionPerformed(ActionEvent e) {
		int primary = 0;
		primary = jTFPrimary.getInt();
		// The address is stored on the device before the writer is created, and the writer
		// receives only the device.
		device.setPrimaryAddress(primary);
		MSL2PrimaryWriter writer = new MSL2PrimaryWriter(device);
		BasicReader.startReader(this, this, writer);
		panel.setInActive();
	}

	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			// Placed at y 215, below the address row, which ends at 170 plus 21, or 191.
			infoPanel.setBounds(25, 215, 393, 102);
		}
		return infoPanel;
	}

}
