/*
 * Shows a firmware update page for the device: the user picks a file, and the panel stores its
 * path in the device and starts an update writer that sends it. initComponents builds the widgets
 * and fills the path field from the device; save copies the field back into the device before each
 * update. Progress and error text from the worker goes through write into the info panel at the
 * bottom. Starting a worker disables the inherited parent panel, and isReady enables it again when
 * the worker finishes.
 */
package torronex.Gui.Device.AD08;

import torronex.Debug;
import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.Reader.AD08VersionNrReader;
import torronex.Device.AD08.Writer.AD08UpdateWriter;
import torronex.Device.Common.BasicReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class AD08UpdatePanel extends DeviceSubPanel implements ReadyListener, DataChangeListener, ErrorListener, WriteListener, ReceiveListener {
	private JInfoPanel infoPanel;

	/**
	 * Device whose stored update file path is shown and edited here; it is set only by the
	 * three-argument constructor.
	 */
	AD08Device device = null;

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SV9.Res");

	int pause = 1;

	boolean startUpdate = false;

	/**
	 * Builds only the widgets, with no device, so init and initComponents must not be called on an
	 * instance made this way.
	 */
	public AD08UpdatePanel() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public AD08UpdatePanel(MainFrame frame, BasicMainPanel mainPanel, AD08Device device) {
		super(frame, mainPanel, device);
		this.device = device;
	}

	/**
	 * Order matters: jbInit creates the widgets that init and the file check fill. The stored path
	 * is shown as an absolute path only when that file still exists. Otherwise the raw stored text
	 * set by init stays in the field.
	 */
	public void initComponents() {
		try {
			initList();
			titledBorder1.setTitle(res.getString("werte"));
			titledBorder1.setTitleJustification(TitledBorder.CENTER);
			jbInit();
			init();
			File file = null;
			if (device.getUpdateFile() != null && device.getUpdateFile().length() > 0)
				file = new File(device.getUpdateFile());
			if (file != null && file.exists()) {
				jTFFile.setText(file.getAbsolutePath());
			}
			// Registers for device change events; removeListener undoes this, and dataChanged only
			// sets isReceived.
			device.addChangeListener(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void initList() {
	}

	public String getPanelName() {
		return "Firmware update";
	}

	/**
	 * Uses absolute positions inside jPMain. The info panel is created lazily by getInfoPanel
	 * here, so write needs jbInit to have run first.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		jPMain.setLayout(null);
		this.add(jPMain);
		jPMain.setPreferredSize(new Dimension(0, 0));
		jPMain.setMinimumSize(new Dimension(0, 0));
		jBStart.setBounds(new Rectangle(48, 182, 125, 25));
		jBStart.setText(res.getString("update_starten"));
		jBStart.addActionListener(new DeviceUpdatePanel_jBStart_actionAdapter(this));
		jBSelect.setBounds(new Rectangle(375, 94, 125, 21));
		jBSelect.setText(res.getString("auswahl"));
		jBSelect.addActionListener(new DeviceUpdatePanel_jBSelect_actionAdapter(this));
		jLabel1.setText(res.getString("datei"));
		jLabel1.setBounds(new Rectangle(18, 68, 255, 21));
		jTFFile.addKeyListener(new DeviceUpdatePanel_jTFFile_keyAdapter(this));
		jTFFile.setBounds(new Rectangle(18, 94, 345, 19));
		jPMain.add(jBStart, null);
		jPMain.add(jTFFile, null);
		jPMain.add(jLabel1, null);
		jPMain.add(jBSelect, null);
		jPanel1.setLayout(borderLayout2);
		jPanel1.setPreferredSize(new Dimension(0, 120));
		this.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(getInfoPanel(), BorderLayout.CENTER);
	}

	public void init() {
		int i = 0;
		if (device.getUpdateFile() != null) {
			jTFFile.setText(device.getUpdateFile());
		}
		validate();
	}

	/**
	 * Puts the path typed in the field into the device and persists the device. Save errors are
	 * printed and not passed on, so an update still starts after a failed save.
	 */
	public void save() {
		device.setUpdateFile(jTFFile.getText());

		try {
			device.save();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);
	}

	public void dataChanged(Object sender, int chatType) {
		isReceived = true;
	}

	// --------------------------------------------------------------------
	// Fehlerbehandlung:
	// --------------------------------------------------------------------

	public void writeError(Object sender, int errorType, String msg) {
		write(sender, errorType + " " + msg);
	}

	/**
	 * Text from IPortReader senders goes only to the debug output. Text from any other sender
	 * appears in the info panel.
	 */
	public void write(Object sender, String msg) {
		if (!(sender instanceof IPortReader)) {
			infoPanel.write(msg);
		} else {
			Debug.pe(sender + " " + msg);
		}
	}

	int toogle = 0;

	TitledBorder titledBorder1 = new TitledBorder("");

	public boolean isReceived = false;

	BorderLayout borderLayout1 = new BorderLayout();

	JPanel jPanel1 = new JPanel();

	JPanel jPMain = new JPanel();

	BorderLayout borderLayout2 = new BorderLayout();

	JButton jBStart = new JButton();

	MyTextField jTFFile = new MyTextField();

	JButton jBSelect = new JButton();

	JLabel jLabel1 = new JLabel();

	/**
	 * Only a null data block is handled, reported as error type 0. Non-null data is ignored here.
	 */
	public void receive(byte[] data) {
		try {
			if(data == null)
				writeError(this, 0, "no data");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setInActive() {
		jBStart.setEnabled(false);
	}

	/**
	 * Enables Start only when a path is entered and Main.canWrite allows it. With an empty field
	 * the button keeps its current state.
	 */
	public void setActive() {
		if (jTFFile.getText() != null && jTFFile.getText().length() > 0) {
			jBStart.setEnabled(Main.canWrite());
		}
	}

	public void jBSelect_actionPerformed(ActionEvent e) {
		String startPath = Main.getStartPath(device);
		// A null or empty result, such as a cancelled dialog, leaves the field and button
		// unchanged.
		String name = Toolbox.selectFile(frame, startPath);
		if (name != null && name.length() > 0) {
			jTFFile.setText(name);
			jBStart.setEnabled(Main.canWrite());
		}

	}

	// ------------------------------------------------------
	// Update
	// ------------------------------------------------------

	public void jBStart_actionPerformed(ActionEvent e) {
		startUpdate = true;
		doUpdate();
	}

	/**
	 * Starts a worker that reads the firmware version number, with this panel as its ready, write
	 * and error listener.
	 */
	public void checkVersion() {
		AD08VersionNrReader read = new AD08VersionNrReader(device);
		BasicReader.startReader(this, this, this, read);
		panel.setInActive();
	}

	/**
	 * save runs first so the device holds the current field text before the update writer is built
	 * from the device. The parent panel stays disabled until isReady.
	 */
	public void doUpdate() {
		write(this, "START UPDATE...\n");
		save();
		AD08UpdateWriter write = new AD08UpdateWriter(device);
		BasicReader.startReader(this, this, this, write);
		panel.setInActive();
	}

	/**
	 * Pressing Enter in the path field starts a version check, not the update itself.
	 */
	public void jTFFile_keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			startUpdate = true;
			checkVersion();
		}
	}

	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setPreferredSize(new Dimension(0, 120));
			infoPanel.setMinimumSize(new Dimension(0, 120));
		}
		return infoPanel;
	}

	/**
	 * Called when a worker finishes; enables the parent panel disabled by checkVersion or
	 * doUpdate.
	 */
	public void isReady(Object source) throws Exception {
		panel.setActive();
	}

}
