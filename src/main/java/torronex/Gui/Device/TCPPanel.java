/*
 * Swing panel for a device's TCP address. It has a checkbox that switches TCP on, an IP field that
 * is editable only while active, a ModbusTCP checkbox shown only for ModBus devices, and a button
 * that opens a connect-server dialog to fill in the address. oldIP and oldIsModbusTCP hold the
 * last loaded values, which dataHasChanged compares against the widgets. setIP and setModbusTCP
 * set both the widget and that baseline. A thread started by the constructor enables the server
 * button according to ConnectServerHandler's state.
 */
package torronex.Gui.Device;

import torronex.Config;
import torronex.Connect.ConnectServerHandler;
import torronex.Device.Common.BasicDevice;
import torronex.Device.ModBus.ModBusDevice;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.ConnectServer.ConnectServerDialog;
import torronex.Gui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class TCPPanel extends JPanel {
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Res");
	private JLabel ipLabel;
	private MyTextField jTFIP;
	private JCheckBox tcpverbindungCheckBox;
	boolean active = false;
	MainFrame frame = null;
	DeviceInputPanel panel = null;
	String oldIP = ""; //$NON-NLS-1$
	protected JButton bConnectServer;
	private JCheckBox cbModbusTCP;
	BasicDevice device = null;
	
	public TCPPanel() {
		jbInit();
	}

	/**
	 * panel must not be null, because getDevice is called on it. device is read before jbInit
	 * because jbInit uses it to decide whether ModbusTCP is visible.
	 */
	public TCPPanel(MainFrame frame, DeviceInputPanel panel) {
		this.frame = frame;
		this.panel = panel;
		device = panel.getDevice();
		jbInit();
		Thread t = new Thread() {
			public void run() {
				checkConnectServer();
			}
		};
		t.start();
	}

	private void jbInit() {
		setLayout(null);
		tcpverbindungCheckBox = new JCheckBox();
		tcpverbindungCheckBox
				.addActionListener(new TcpverbindungCheckBoxActionListener());
		tcpverbindungCheckBox.setBounds(10, 10, 133, 23);
		tcpverbindungCheckBox.setText(res.getString("tcp-verbindung")); //$NON-NLS-1$
		add(tcpverbindungCheckBox);

		jTFIP = new MyTextField();
		jTFIP.setBounds(10, 54, 200, 24);
		add(jTFIP);

		ipLabel = new JLabel();
		ipLabel.setBounds(10, 39, 103, 14);
		ipLabel.setText(res.getString("adresse") + " (IP):"); //$NON-NLS-1$ //$NON-NLS-2$
		add(ipLabel);
		
		bConnectServer = new JButton("Verbindungsserver");
		bConnectServer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openConnectServerDialog();
			}
		});
		bConnectServer.setBounds(10, 117, 200, 28);
		add(bConnectServer);
		
		getCbModbusTCP().setVisible(device != null && device instanceof ModBusDevice);
		add(getCbModbusTCP());
	}
	
	public void checkConnectServer() {
		bConnectServer.setEnabled(ConnectServerHandler.getDefault().isActive());		
	}

	public void setActive(boolean active) {
		this.active = active;
		tcpverbindungCheckBox.setSelected(active);
		check();
	}
	
	/**
	 * Forces the TCP box on, locks it and hides it. It does not change active, so the IP field's
	 * editability still follows setActive.
	 */
	public void disableCheck() {
		tcpverbindungCheckBox.setSelected(true);
		tcpverbindungCheckBox.setEnabled(false);
		tcpverbindungCheckBox.setVisible(false);
	}

	public void check() {
		jTFIP.setEditable(active);
	}

	public boolean isActive() {
		return this.active;
	}

	public String getIP() {
		return jTFIP.getText();
	}

	public void setIP(String ip) {
		jTFIP.setText(ip);
		validate();
		oldIP = ip;
	}
	
	public boolean isModbusTCP() {
		return getCbModbusTCP().isSelected();
	}
	
	boolean oldIsModbusTCP = false;
	public void setModbusTCP(boolean isModbusTCP) {
		oldIsModbusTCP = isModbusTCP;
		getCbModbusTCP().setSelected(isModbusTCP);
	}

	private class TcpverbindungCheckBoxActionListener implements ActionListener {

		/**
		 * Clicking always leaves the box selected, so it cannot be unticked here. The click
		 * notifies the owning panel with setActive(3) and makes the IP field editable. Without a
		 * panel, the click's own toggle stands.
		 */
		public void actionPerformed(ActionEvent e) {
			if (panel != null) {
				panel.setActive(3);
				tcpverbindungCheckBox.setSelected(true);
				active = true;
				check();
			}
		}
	}

	public boolean dataHasChanged() {
		boolean ret = false;
		if (active && (notEq(oldIP, jTFIP.getText()) ||
				(oldIsModbusTCP != getCbModbusTCP().isSelected()))) {
			ret = true;
		}
		return ret;
	}

	public void save() {
		oldIP = jTFIP.getText();
	}

	/**
	 * Null-tolerant inequality: two nulls are equal, a null s1 against a non-null s2 differs, and
	 * otherwise String.equals decides, which also makes a null s2 count as different.
	 */
	public boolean notEq(String s1, String s2) {
		boolean ret = false;
		if (s1 == null && s2 == null) {
			ret = false;
		} else if (s1 == null && s2 != null) {
			ret = true;
		} else if (!s1.equals(s2)) {
			ret = true;
		}
		return ret;
	}

	

	/**
	 * Places the dialog 100 pixels from the frame's corner at 750 by 500. If a device was chosen,
	 * the field becomes its serial number, a colon and the configured connect port, for example
	 * AB12:5000, and its name goes to the owning panel. oldIP is left as it was, so the new
	 * address counts as a change.
	 */
	public void openConnectServerDialog() {
		ConnectServerDialog dialog = new ConnectServerDialog(frame);
		dialog.setBounds(frame.getX() + 100, frame.getY() + 100, 750, 500);
		dialog.setVisible(true);
		if (dialog.getConnectDevice() != null) {
			jTFIP.setText(dialog.getConnectDevice().getSerialNr() + ":" + Config.getDefault().getConnectPort());
			panel.setDevicename(dialog.getConnectDevice().getName());
		}
	}

	/**
	 * Created lazily because jbInit reaches it through this getter. Every later call returns the
	 * same instance.
	 */
	protected JCheckBox getCbModbusTCP() {
		if(cbModbusTCP == null) {
			cbModbusTCP = new JCheckBox("ModbusTCP");
			cbModbusTCP.setBounds(10, 77, 104, 18);
		}
		return cbModbusTCP;
	}
}
