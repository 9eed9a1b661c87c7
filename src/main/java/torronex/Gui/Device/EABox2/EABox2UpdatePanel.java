/*
 * Lets the user pick a firmware file and start a firmware update for an EABox2 device. The chosen
 * path is kept in the device: save stores the field text and persists the device. doUpdate then
 * starts an update writer through BasicReader.startReader, with this panel as every listener, and
 * disables the main panel until isReady enables it again. Pressing Enter in the file field instead
 * starts a version read through checkVersion. Messages are routed by write: those from IPortReader
 * sources go to debug output, all others to the info panel. The small adapter classes at the end
 * forward Swing button and key events to the panel's handler methods.
 */
package torronex.Gui.Device.EABox2;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.Reader.EABox2VersionNrReader;
import torronex.Device.EABox2.Writer.EABox2UpdateWriter;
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

public class EABox2UpdatePanel extends DeviceSubPanel implements
		ReadyListener, DataChangeListener, ErrorListener, WriteListener,
		ReceiveListener {
	private JInfoPanel infoPanel;
	EABox2Device device = null;
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.SV9.Res");
	int pause = 1;
	boolean startUpdate = false;

	public EABox2UpdatePanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public EABox2UpdatePanel(MainFrame frame, BasicMainPanel panel,
			EABox2Device device) {
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * init first shows the raw path from the device. When that path names an existing file, the
	 * text is then replaced by its absolute path; a null or empty path leaves f null. Registration
	 * is inside the try, so an earlier exception skips it.
	 */
	public void initComponents() {
		try {
			initList();

			titledBorder1.setTitle(res.getString("werte"));
			titledBorder1.setTitleJustification(TitledBorder.CENTER);
			jbInit();
			init();
			File f = null;

			if (device.getUpdateFile() != null
					&& device.getUpdateFile().length() > 0) {
				f = new File(device.getUpdateFile());
			}

			if (f != null && f.exists()) {
				jTFFile.setText(f.getAbsolutePath());
			}
			device.addChangeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initList() {
	}

	public String getPanelName() {
		return "Firmware update";
	}

	/**
	 * jPMain is added without a constraint, so it takes the BorderLayout center. Its zero
	 * preferred and minimum sizes let it shrink, while the south panel keeps 120 px for the info
	 * panel.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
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
		jBSelect
				.addActionListener(new DeviceUpdatePanel_jBSelect_actionAdapter(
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
		add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(getInfoPanel(), BorderLayout.CENTER);

	}

	public void init() {
		int i = 0;
		if (device.getUpdateFile() != null) {
			jTFFile.setText(device.getUpdateFile());
		}
		this.validate();
	}

	/**
	 * An exception from device.save is only printed, so doUpdate goes on to start the writer even
	 * when persisting failed.
	 */
	public void save() {
		device.setUpdateFile(jTFFile.getText());
		try {
			device.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	/**
	 * Only records that data arrived; unlike the timeout panel, nothing is reloaded here.
	 */
	public void dataChanged(Object source, int type) {
		isReceived = true;
	}

	/**
	 * The type is prefixed to the text, so writeError(this, 0, "no data") writes "0 no data".
	 */
	public void writeError(Object source, int type, String text) {
		write(source, type + " " + text);
	}

	/**
	 * Messages whose source is a port reader go to debug output; all others appear in the info
	 * panel.
	 */
	public void write(Object source, String s) {
		if (!(source instanceof IPortReader)) {
			infoPanel.write(s);
		} else {
			Debug.pe(source + " " + s);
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

	public void receive(byte[] b) {
		try {
			if (b == null) {
				writeError(this, 0, "no data");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setInActive() {
		jBStart.setEnabled(false);
	}

	/**
	 * The button is enabled only when a file path has been entered, and then only if Main.canWrite
	 * allows it. With an empty field the button state is left as it is.
	 */
	public void setActive() {
		if(jTFFile.getText()!=null&&jTFFile.getText().length()>0){
			jBStart.setEnabled(Main.canWrite());	
		}
	}

	/**
	 * A null or empty result from the file dialog leaves the field and the button unchanged.
	 */
	public void jBSelect_actionPerformed(ActionEvent e) {
		String p = Main.getStartPath(device);
		String name = Toolbox.selectFile(frame, p);
		if (name != null && name.length() > 0) {
			jTFFile.setText(name);
			jBStart.setEnabled(Main.canWrite());
		}
	}

	public void jBStart_actionPerformed(ActionEvent e) {
		startUpdate = true;
		doUpdate();
	}
	
	/**
	 * This panel serves as all three listeners of the reader. The main panel stays inactive until
	 * isReady is called.
	 */
	public void checkVersion(){
		EABox2VersionNrReader reader = new EABox2VersionNrReader(device);
		BasicReader.startReader(this, this,
				this, reader);
		panel.setInActive();
	}

	/**
	 * save runs first, so the device holds the path from the field when the writer is built from
	 * it.
	 */
	public void doUpdate() {
		write(this, "START UPDATE...\n");
		save();
		EABox2UpdateWriter updateWriter = new EABox2UpdateWriter(device);
		BasicReader.startReader(this, this, this, updateWriter);
		panel.setInActive();
	}

	/**
	 * Enter starts checkVersion, which reads the version number; it does not call doUpdate.
	 */
	public void jTFFile_keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			startUpdate = true;
			checkVersion();
		}
	}

	/**
	 * Created once with a fixed 120 px height, matching the south panel that holds it.
	 */
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setPreferredSize(new Dimension(0, 120));
			infoPanel.setMinimumSize(new Dimension(0, 120));
		}
		return infoPanel;
	}

	/**
	 * Called when a started reader or writer finishes, and enables the main panel again.
	 */
	@Override
	public void isReady(Object source) throws Exception {
		panel.setActive();
	}

}


/**
 * Forwards clicks on the start button to jBStart_actionPerformed.
 */
class DeviceUpdatePanel_jBStart_actionAdapter implements
		java.awt.event.ActionListener {
	EABox2UpdatePanel adaptee;

	DeviceUpdatePanel_jBStart_actionAdapter(EABox2UpdatePanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBStart_actionPerformed(e);
	}
}

/**
 * Forwards clicks on the select button to jBSelect_actionPerformed.
 */
class DeviceUpdatePanel_jBSelect_actionAdapter implements
		java.awt.event.ActionListener {
	EABox2UpdatePanel adaptee;

	DeviceUpdatePanel_jBSelect_actionAdapter(EABox2UpdatePanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBSelect_actionPerformed(e);
	}
}

/**
 * Forwards key releases in the file field to jTFFile_keyReleased.
 */
class DeviceUpdatePanel_jTFFile_keyAdapter extends java.awt.event.KeyAdapter {
	EABox2UpdatePanel adaptee;

	DeviceUpdatePanel_jTFFile_keyAdapter(EABox2UpdatePanel adaptee) {
		this.adaptee = adaptee;
	}

	public void keyReleased(KeyEvent e) {
		adaptee.jTFFile_keyReleased(e);
	}
}
