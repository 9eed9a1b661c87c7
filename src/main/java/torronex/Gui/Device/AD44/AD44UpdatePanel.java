/*
 * Sends a firmware file to an AD44 device. The user picks a file with the select button or types a
 * path, and that path is kept as the device's update file. The start button saves the path and the
 * device, then starts an AD44UpdateWriter through BasicReader.startReader and deactivates the main
 * panel until isReady reactivates it. Pressing Enter in the path field starts a version-number
 * read instead. Messages arriving through write or writeError appear in the info panel at the
 * bottom, unless their source is an IPortReader, in which case they go to the debug output.
 */
package torronex.Gui.Device.AD44;

import torronex.Debug;
import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.Reader.AD44VersionNrReader;
import torronex.Device.AD44.Writer.AD44UpdateWriter;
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

public class AD44UpdatePanel extends DeviceSubPanel implements ReadyListener,
		DataChangeListener, ErrorListener, WriteListener, ReceiveListener {


	private JInfoPanel infoPanel;
	AD44Device device = null;
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.AD44.Res");
	int pause = 1;
	boolean startUpdate = false;


	public AD44UpdatePanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public AD44UpdatePanel(MainFrame frame, BasicMainPanel panel, AD44Device d) {
		super(frame, panel, d);
		device = d;

	}

	/**
	 * init first fills the field with the stored path as text. If that file exists on disk, the
	 * text is then replaced with its absolute path. The listener is registered inside the try, so
	 * an earlier exception skips the registration.
	 */
	public void initComponents() {
		try {
			initList();
			titledBorder1.setTitle(res.getString("werte"));
			titledBorder1.setTitleJustification(TitledBorder.CENTER);
			jbInit();
			init();
			File f = null;

			// With a null or empty stored path, f stays null. That case and a missing file both
			// leave the text that init wrote.
			if (device.getUpdateFile() != null
					&& device.getUpdateFile().length() > 0) {
				f = new File(device.getUpdateFile());
			}
			if (f != null && f.exists()) {

				jTFFile.setText(f.getAbsolutePath());
			}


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
	 * jPMain is added without a constraint, so BorderLayout puts it in the centre. Its preferred
	 * size of 0 by 0 lets it take whatever height the 120-pixel info panel in the south leaves
	 * over.
	 */
	private void jbInit() throws Exception {
		setLayout(borderLayout1);
		jPMain.setLayout(null);


		this.add(jPMain);
		jPMain.setPreferredSize(new Dimension(0, 0));
		jPMain.setMinimumSize(new Dimension(0, 0));
		jBStart.setBounds(new Rectangle(48, 182, 125, 25));
		jBStart.setText(res.getString("update_starten"));
		jBStart.addActionListener(new DeviceUpdatePanel_jBStart_actionAdapter(
				this));
		jBSelect.setBounds(new Rectangle(375, 94, 125, 21));
		jBSelect.setText(res.getString("auswahl"));
		jBSelect.addActionListener(new DeviceUpdatePanel_jBSelect_actionAdapter(
				this));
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
	 * The exception from device.save is only printed, so doUpdate still starts the writer when
	 * persisting fails.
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
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	/**
	 * Only flags reception; unlike the timeout panel, no fields are reloaded here.
	 */
	public void dataChanged(Object source, int type) {
		isReceived = true;
	}

	/**
	 * The numeric type is put in front of the message, so type 3 with "timeout" is shown as "3
	 * timeout".
	 */
	public void writeError(Object source, int type, String error) {
		write(source, type + " " + error);
	}

	public void write(Object source, String error) {
		if (!(source instanceof IPortReader)) {
			this.infoPanel.write(error);
		} else {
			Debug.pe(source + " " + error);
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

	public void receive(byte[] data) {
		try {
			if (data == null) {
				this.writeError(this, 0, "no data");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setInActive() {
		jBStart.setEnabled(false);
	}

	/**
	 * With an empty path the button keeps whatever state it had. With a path, it follows
	 * Main.canWrite.
	 */
	public void setActive() {
		if (jTFFile.getText() != null && jTFFile.getText().length() > 0) {
			jBStart.setEnabled(Main.canWrite());
		}
	}

	/**
	 * A null or empty selection leaves both the field and the button unchanged. The file dialog
	 * opens at the path that Main.getStartPath gives for this device.
	 */
	public void jBSelect_actionPerformed(ActionEvent e) {
		String s = null;
		String p = Main.getStartPath(device);
		s = Toolbox.selectFile(frame, p);
		if (s != null && s.length() > 0) {
			jTFFile.setText(s);
			jBStart.setEnabled(Main.canWrite());
		}
	}

	public void jBStart_actionPerformed(ActionEvent e) {
		startUpdate = true;
		doUpdate();
	}

	/**
	 * The panel is passed as all three listener arguments of startReader. The main panel stays
	 * inactive until isReady calls panel.setActive.
	 */
	public void checkVersion() {
		AD44VersionNrReader vr = new AD44VersionNrReader(device);
		BasicReader.startReader(this, this, this, vr);
		panel.setInActive();
	}

	/**
	 * save runs before the writer is built, so the device already holds the path currently in the
	 * field. The main panel is deactivated while the writer runs and reactivated through isReady.
	 */
	public void doUpdate() {
		this.write(this, "START UPDATE...\n");
		this.save();
		AD44UpdateWriter uw = new AD44UpdateWriter(device);
		BasicReader.startReader(this, this, this, uw);
		panel.setInActive();
	}

	/**
	 * Enter starts the version check, not the update itself.
	 */
	public void jTFFile_keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			startUpdate = true;
			checkVersion();
		}
	}

	/**
	 * The info panel is created once; its fixed 120-pixel height matches jPanel1, which holds it.
	 */
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setPreferredSize(new Dimension(0, 120));
			infoPanel.setMinimumSize(new Dimension(0, 120));
		}
		return infoPanel;
	}

	public void isReady(Object source) throws Exception {
		panel.setActive();
	}
}
