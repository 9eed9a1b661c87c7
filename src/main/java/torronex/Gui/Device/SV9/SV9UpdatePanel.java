/*
 * Lets the user pick a file and send it to an SV9Device through an SV9UpdateWriter, showing
 * progress text in an info panel under a vertical split. initComponents, which must follow the
 * three-argument constructor, registers for device changes, builds the layout, picks an initial
 * file path and may lock path editing. The Start button runs doUpdate, which starts the writer on
 * the chosen path with this panel as listener and disables the owning panel; pressing Enter in the
 * path field starts a version read instead. Device, reader and error messages all pass through
 * write, and save stores the path on the device.
 */
package torronex.Gui.Device.SV9;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.Reader.SV9VersionNrReader;
import torronex.Device.SV9.SV9Device;
import torronex.Device.SV9.Writer.SV9RelaisWriter;
import torronex.Device.SV9.Writer.SV9UpdateWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;

public class SV9UpdatePanel extends DeviceSubPanel implements
		DataChangeListener, ErrorListener, WriteListener, ReceiveListener {
	/**
	 * Null unless built with the three-argument constructor; initComponents, init and save all
	 * need it.
	 */
	SV9Device device = null;

	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.SV9.Res");
	/**
	 * init indexes device.getMeterCount() by each field's position, so this list must not hold
	 * more fields than that array has entries.
	 */
	ArrayList<MyTextField> list = new ArrayList<MyTextField>();

	SV9RelaisWriter eaBoxRelaisWriter = null;

	int pause = 1;
	boolean startUpdate = false;

	public SV9UpdatePanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SV9UpdatePanel(MainFrame frame, BasicMainPanel panel,
			SV9Device device) {
		super(frame, panel, device);
		this.device = device;
	}

	@Override
	public void initComponents() {
		try {
			device.addChangeListener(this);
			initList();
			titledBorder1.setTitle(res.getString("werte"));
			titledBorder1.setTitleJustification(TitledBorder.CENTER);
			jbInit();
			init();
			jSplitPane1.setDividerLocation(0.7);
			// Path choice: the device's stored update file if non-empty and existing, otherwise
			// SV9.bin relative to the working directory; the field is filled only if the chosen
			// file exists, so with neither present it keeps its text.
			File file = null;
			if (device.getUpdateFile() != null
					&& device.getUpdateFile().length() > 0)
				file = new File(device.getUpdateFile());
			if (file == null || !file.exists())
				file = new File("SV9.bin");
			if (file.exists())
				jTFFile.setText(file.getAbsolutePath());
			// For this program type the path can be neither typed nor browsed, so only the path
			// chosen above is used.
			if(Main.getType() == Main.COMSERVER_COFELY) {
			    jTFFile.setEditable(false);
			    jBSelect.setVisible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initList() {
	}

	@Override
	public String getPanelName() {
		return "Firmware update";
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		jPMain.setLayout(null);
		jPanel1.setLayout(borderLayout2);
		jBStart.setBounds(new Rectangle(48, 182, 125, 25));
		jBStart.setText(res.getString("update_starten"));
		jBStart.addActionListener(new SV9UpdatePanel_jBStart_actionAdapter(
				this));
		jBSelect.setBounds(new Rectangle(375, 94, 125, 21));
		jBSelect.setText(res.getString("auswahl"));
		jBSelect.addActionListener(new SV9UpdatePanel_jBSelect_actionAdapter(
				this));
		jLabel1.setText(res.getString("datei"));
		jLabel1.setBounds(new Rectangle(18, 68, 255, 21));
		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jTFFile.addKeyListener(new SV9UpdatePanel_jTFFile_keyAdapter(this));
		jTFFile.setBounds(new Rectangle(18, 94, 345, 19));
		jPMain.setPreferredSize(new Dimension(1, 230));
		this.add(jSplitPane1, BorderLayout.CENTER);
		jSplitPane1.add(jPMain, JSplitPane.TOP);
		jSplitPane1.add(jPanel1, JSplitPane.BOTTOM);
		jPanel1.add(getInfoPanel(), BorderLayout.CENTER);
		jPMain.add(jBStart, null);
		jPMain.add(jTFFile, null);
		jPMain.add(jLabel1, null);
		jPMain.add(jBSelect, null);
	}

	@Override
	public void init() {
		int i = 0;
		for (MyTextField t : list) {
			t.setText("" + device.getMeterCount()[i]);
			i++;
		}
		this.validate();
	}

	@Override
	public void save() {
		// The path is stored before device.save so the saved state includes it; a failing save is
		// only printed.
		device.setUpdateFile(jTFFile.getText());
		try {
			device.save();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);
	}

	@Override
	public void dataChanged(Object source, int type) {
		isReceived = true;
		// Only the update change type writes a READY line; any other type just sets isReceived.
		if (type == SV9Device.CHANGE_UPDATE) {
			write(source, "\r\nREADY");
		}
	}

	@Override
	public void write(Object source, String s) {
		// Text from IPortReader sources goes to debug output as source plus text; all other text
		// goes to the info panel, which jbInit must have created before this is called.
		if (!(source instanceof IPortReader))
			infoPanel.write(s);
		else
			Debug.pe(source + " " + s);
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
	JSplitPane jSplitPane1 = new JSplitPane();

	private JInfoPanel infoPanel;

	@Override
	public void receive(byte[] data) {
		try {
			if (data == null) {
				writeError(this, 0, "no data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setInActive() {
		jBStart.setEnabled(false);
	}

	@Override
	public void setActive() {
		// The start button is enabled only when a path is present and Main.canWrite() allows
		// writing; with an empty path it is left as it was.
		if (jTFFile.getText() != null && jTFFile.getText().length() > 0)
			jBStart.setEnabled(Main.canWrite());
	}

	@Override
	public void writeError(Object source, int type, String text) {
		// Formats as type, space, text: type 0 with "no data" becomes "0 no data".
		write(source, "" + type + " " + text);
	}

	public void jBSelect_actionPerformed(ActionEvent e) {
		String name = Toolbox.selectFile(frame, Main.getStartPath(device));
		// A null or empty result leaves the path field and button as they were.
		if (name != null && name.length() > 0) {
			jTFFile.setText(name);
			jBStart.setEnabled(Main.canWrite());
		}
	}

	public void jBStart_actionPerformed(ActionEvent e) {
		// Start goes straight to doUpdate, without the version read that Enter in the path field
		// triggers.
		startUpdate = true;
		doUpdate();
	}

	public void checkVersion() {
		// The reader is started with this panel as both listeners passed to startReader, and the
		// owning panel is disabled right after it starts.
		SV9VersionNrReader r = new SV9VersionNrReader(device);
		BasicReader.startReader(this, this, r);
		panel.setInActive();
	}

	public void doUpdate() {
		write(this, "START UPDATE...\n");
		// Uses the text now in the path field, not the path stored on the device, so unsaved edits
		// take effect.
		SV9UpdateWriter r = new SV9UpdateWriter(device, jTFFile.getText());
		BasicReader.startReader(this, this, r);
		panel.setInActive();
	}

	public void jTFFile_keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			startUpdate = true;
			checkVersion();
		}
	}

	/**
	 * Created once and reused; jbInit calls this, which is what makes infoPanel non-null for
	 * write.
	 */
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
		}
		return infoPanel;
	}
}
