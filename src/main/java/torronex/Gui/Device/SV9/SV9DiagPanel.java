/*
 * Shows diagnostics for an SV9Device as HTML in a read-only editor pane, with buttons to read
 * diagnostics and to clear the device state. Clicking Read calls setInActive on the inherited
 * panel field and starts a reader list through BasicReader.startReader, with this panel as the
 * error, write and ready listener. When the device reports CHANGE_DIAG to dataChanged, init
 * rebuilds the HTML and the panel is enabled again. The three-argument constructor builds no
 * components, so initComponents must follow it. initComponents lays out the panel and registers it
 * as the device's change listener, and removeListener undoes that registration.
 */
package torronex.Gui.Device.SV9;

import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.Reader.SV9DiagReader;
import torronex.Device.SV9.Reader.SV9SlaveDataReader;
import torronex.Device.SV9.SV9Device;
import torronex.Device.SV9.Writer.SV9DeviceStateWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.TCPPort;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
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

public class SV9DiagPanel extends DeviceSubPanel
	implements
		ErrorListener,
		WriteListener,
		DataChangeListener,
		ReadyListener {
	
	/**
	 * Created only by getInfoPanel, which jbInit calls, so write needs jbInit to have run first.
	 */
	private JInfoPanel infoPanel;
	
	/**
	 * Supplies the localized Read button label under the key "lesen".
	 */
	static ResourceBundle res =
		java.util.ResourceBundle.getBundle("res.Gui.Device.SV9.Res");
	MainFrame frame = null;
	SV9Device device = null;
	JButton jBRead = new JButton();
	JPanel jPanel3 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	/**
	 * Set to true in dataChanged after the device has reported a change.
	 */
	boolean hasRead = false;
	JPanel jPanel1 = new JPanel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JEditorPane jEditor = new JEditorPane();
	JButton jBDelDeviceState = new JButton();
	GridBagLayout gridBagLayout2 = new GridBagLayout();

	//Construct the panel
	public SV9DiagPanel() {
		// Builds the layout without a device, so device stays null for this instance.
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	//Construct the panel
	public SV9DiagPanel(
		MainFrame frame,
		BasicMainPanel owner,
		SV9Device device) {
		// Builds no components; initComponents must be called afterwards to lay out the panel and
		// register the listener.
		super(frame, owner, device);
		this.device = device;
	}

	//Component initialization
	public void initComponents() {
		try {
			// init writes whole HTML documents with setText, so the pane must render HTML and must
			// not accept user edits.
			jEditor.setEditable(false);
			jEditor.setContentType("text/html");

			//Frame initialisieren
			jbInit();
			init();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Runs even if jbInit or init threw, because it is outside the try block.
		device.addChangeListener(this);
	}

	//Liefert den Namen des Paneltypes für die Überschrift
	public String getPanelName() {
		return "Diagnose";
	}

	/**
	 * Picks the view from the device state. A positive state shows the alarm table from
	 * getDeviceTable. A state of 0 shows only slave data and a verdict, which is OK exactly when
	 * the slave state is 0. A negative state leaves the editor text unchanged.
	 */
	public void init() {
		invalidate();

		if (device.getDeviceState() > 0) {
			String table = getDeviceTable();
			jEditor.setText("<HTML><BODY>" + table + "</BODY></HTML>");
		} else if (device.getDeviceState() == 0) {
			String table = "<HTML><BODY><TABLE>";
			// Over TCP no slave rows are written, so the table is opened and closed empty and only
			// the verdict shows.
			if (device.getPort() instanceof TCPPort) {
				table += "</TABLE>";
				if (device.getSlaveData().getState() == 0) {
					table += "<FONT COLOR=GREEN>OK</FONT>";
				} else {
					table += "<FONT COLOR=RED>NOT OK</FONT>";
				}
			} else {
				
				table += "<TR><TD>SlaveID</TD><TD>"
						+ device.getSlaveData().getSlaveID() + "</TD></TR>";
				table += "<TR><TD>State</TD><TD>"
						+ device.getSlaveData().getState() + "</TD></TR>";
				table += "<TR><TD>Device type</TD><TD>"
						+ device.getSlaveData().getDeviceType() + "</TD></TR>";
				table += "<TR><TD>Build</TD><TD>"
						+ device.getSlaveData().getVersion() + "</TD></TR>";
				table += "</TABLE>";
				if (device.getSlaveData().getState() == 0) {
					table += "<FONT COLOR=GREEN>OK</FONT>";
				} else {
					table += "<FONT COLOR=RED>NOT OK</FONT>";
				}
			}

			table += "</BODY></HTML>";
			jEditor.setText(table);

		}
		// Pairs with invalidate at the start so the new text is laid out again.
		validate();
	}

	/**
	 * Builds one row for each set bit of the device state, and the Relais column shows the
	 * matching bit of getStateStg as true or false. For example, a state of 5 sets bits 0 and 2
	 * and yields the I1 and I3 rows. Bits 9 to 11, 14 and 15 never produce a row. Slave rows are
	 * added only when the port is not a TCPPort.
	 */
	public String getDeviceTable() {
		boolean[] flags = readFlags(device.getDeviceState());
		boolean[] states = readFlags(device.getStateStg());
		String table = "<TABLE BORDER=1>";
		table += "<TR><TD>Meldung</TD><TD>Relais</TD></TR>";

		if (flags[0])
			table += "<TR><TD>I1 liegt über Max I1</TD><TD>" + states[0]
					+ "</TD></TR>";
		if (flags[1])
			table += "<TR><TD>I2 liegt über Max I2</TD><TD>" + states[1]
					+ "</TD></TR>";
		if (flags[2])
			table += "<TR><TD>I3 liegt über Max I3</TD><TD>" + states[2]
					+ "</TD></TR>";

		if (flags[3])
			table += "<TR><TD>Temperatur liegt  über Max NTC</TD><TD>"
					+ states[3] + "</TD></TR>";
		if (flags[4])
			table += "<TR><TD>Temperatur liegt  unter Min NTC</TD><TD>"
					+ states[4] + "</TD></TR>";
		if (flags[5])
			table += "<TR><TD>4-20mA liegt über Max 20 mA</TD><TD>" + states[5]
					+ "</TD></TR>";
		if (flags[6])
			table += "<TR><TD>4-20mA liegt unter Min 4 mA</TD><TD>" + states[6]
					+ "</TD></TR>";

		if (flags[7])
			table += "<TR><TD>Störung Eingang 1</TD><TD>" + states[7]
					+ "</TD></TR>";
		if (flags[8])
			table += "<TR><TD>Störung Eingang 2</TD><TD>" + states[8]
					+ "</TD></TR>";
		if (flags[12])
			table += "<TR><TD>Analog</TD><TD>" + states[12] + "</TD></TR>";
		if (flags[13])
			table += "<TR><TD>Hardwareuhr</TD><TD>" + states[13] + "</TD></TR>";

		if (!(device.getPort() instanceof TCPPort)) {

			table += "<TR><TD>SlaveID</TD><TD>"
					+ device.getSlaveData().getSlaveID() + "</TD></TR>";
			table += "<TR><TD>State</TD><TD>"
					+ device.getSlaveData().getState() + "</TD></TR>";
			table += "<TR><TD>Device type</TD><TD>"
					+ device.getSlaveData().getDeviceType() + "</TD></TR>";
			table += "<TR><TD>Build</TD><TD>"
					+ device.getSlaveData().getVersion() + "</TD></TR>";

		}

		table += "</TABLE>";

		return table;
	}

	/**
	 * Splits the low 16 bits into flags, where index i holds bit i. For example, 0x0102 sets
	 * flags[1] and flags[8]. Bits above 15 are ignored.
	 */
	public boolean[] readFlags(int flagInt) {
		boolean[] flags = new boolean[16];
		for (int i = 0; i < 16; i++) {

			// Because i stays below 16, 1 << i is positive, so the greater-than-zero test works
			// for bit 15 too.
			if ((flagInt & (1 << i)) > 0) {
				flags[i] = true;
			} else {
				flags[i] = false;
			}
		}

		return flags;
	}

	public void save() {

	}

	public void removeListener() {
		if (device != null) {
			this.device.removeChangeListener(this);

		}
	}

	/* (non-Javadoc)
	 * @see torronex.Tools.DataChangeListener#dataChanged(java.lang.Object, int)
	 */
	public void dataChanged(Object source, int type) {
		// Only diagnostic changes rebuild the view, but every change type re-enables the button
		// and the panel.
		if (type == SV9Device.CHANGE_DIAG) {
			init();
		}
		jBRead.setEnabled(true);
		panel.setActive();
		hasRead = true;
	}

	/**
	 * Decodes the bytes with the platform default charset; the source is this panel, so the text
	 * always reaches the info panel.
	 */
	public void receive(byte[] buffer) {
		write(this, new String(buffer));

	}

	/**
	 * Passes the original source along, so errors raised by an IPortReader are dropped by write.
	 */
	public void writeError(Object source, int errorId, String msg) {
		write(source, (errorId + " " + msg));

	}

	public void write(Object source, String msg) {
		// Messages whose source is an IPortReader are not shown.
		if (!(source instanceof IPortReader)) {
			infoPanel.write(msg);
		}
	}

	public void setInActive() {
		jBRead.setEnabled(false);
		jBDelDeviceState.setEnabled(false);
	}

	public void setActive() {
		jBRead.setEnabled(true);
		jBDelDeviceState.setEnabled(true);

	}

	private void jbInit() throws Exception {
		// The editor's scroll pane spans both grid columns on the top row, with the delete and
		// read buttons side by side below it. The info panel sits in a 120-pixel strip at the
		// south edge.
		this.setLayout(borderLayout2);
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new SV9DiagPanel_jBRead_actionAdapter(this));
		jPanel3.setLayout(gridBagLayout2);
		this.setMinimumSize(new Dimension(200, 209));
		jPanel3.setPreferredSize(new Dimension(400, 300));
		jPanel1.setPreferredSize(new Dimension(0, 120));
		jPanel1.setLayout(new BorderLayout());
		jPanel1.setBounds(new Rectangle(156, 257, 10, 10));
		jBDelDeviceState.setText("Gerätestatus löschen");
		jBDelDeviceState.addActionListener(new SV9DiagPanel_jBDelDeviceState_actionAdapter(this));
		jScrollPane1.getViewport().add(jEditor);
        this.add(jPanel1, BorderLayout.SOUTH);
        // The info panel is first created here.
        jPanel1.add(getInfoPanel());
		this.add(jPanel3);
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

	public void jBRead_actionPerformed(ActionEvent e) {

		// Stays disabled until dataChanged calls panel.setActive.
		panel.setInActive();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		// Slave data is read only over a non-TCP port and is queued before the diagnostic reader,
		// so the list runs slave data first.
		if (!(device.getPort() instanceof TCPPort)) {
			SV9SlaveDataReader slaveReader = new SV9SlaveDataReader(device);
			list.add(slaveReader);
		}
		SV9DiagReader reader = new SV9DiagReader(device);
		list.add(reader);

		BasicReader.startReader(this,this,this,list);

	}

	public void jBDelDeviceState_actionPerformed(ActionEvent e) {

		panel.setInActive();
		// The device state is zeroed locally before the writer is built from the device.
		device.setDeviceState(0);
		SV9DeviceStateWriter writer = new SV9DeviceStateWriter(device);
		BasicReader.startReader(this,this,writer );
	}

	protected JInfoPanel getInfoPanel() {
        // Created once; later calls return the same instance.
        if (infoPanel == null) {
            infoPanel = JInfoPanel.create();
            infoPanel.setPreferredSize(new Dimension(0, 120));
        }
        return infoPanel;
    }

	/* (non-Javadoc)
	 * @see torronex.Tools.ReadyListener#isReady(java.lang.Object)
	 */
	public void isReady(Object source) throws Exception {
		
	}


}
