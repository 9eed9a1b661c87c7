/*
 * Builds the firmware-update tab for an SMS2 device: a file field with select and start buttons on
 * an absolute-layout panel, and an info panel along the bottom for progress messages.
 * initComponents lays out the components, copies the device's stored update file into the field
 * and registers the panel as a change listener on the device; removeListener undoes that
 * registration. Starting an update first saves the field into the device, then hands a new
 * SMS2UpdateWriter, linked back to this panel, to BasicReader.startReader together with this panel
 * as listener. Messages reach the info panel through write, except those whose source is an
 * IPortReader, which go to the debug log.
 */
package torronex.Gui.Device.SMS2;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.SMS2.SMS2Device;
import torronex.Device.SMS2.SMS2UpdateWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.AddressDeviceMainPanel;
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

public class SMS2UpdatePanel extends DeviceSubPanel implements ReadyListener, DataChangeListener,
		ErrorListener, WriteListener, ReceiveListener {

	private JInfoPanel infoPanel;

	/**
	 * Builds only the layout; device stays null here, so init, save, doUpdate and initComponents
	 * depend on the three-argument constructor.
	 */
	public SMS2UpdatePanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps its own SMS2-typed reference so getUpdateFile and setUpdateFile can be called; this
	 * constructor does not build the layout, initComponents does.
	 */
	public SMS2UpdatePanel(MainFrame aFrame, BasicMainPanel aPanel, SMS2Device dev) {
		super(aFrame, aPanel, dev);
		device = dev;
	}

	/**
	 * Properties
	 */
	SMS2Device device = null;

	/**
	 * Initilalisierung der Resourcen
	 */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");

	/**
	 * Init the GUI-Elements
	 * 
	 */
	public void initComponents() {

		try {

			initList();

			titledBorder1.setTitle(res.getString("werte"));
			titledBorder1.setTitleJustification(TitledBorder.CENTER);

			// GUI initialisieren
			jbInit();

			init();

			// init has already copied the stored path verbatim; if that path names an existing
			// file the field gets its absolute form instead, otherwise the raw text stays. A null
			// or empty path leaves f null and skips the check.
			File f = null;
			if (device.getUpdateFile() != null && device.getUpdateFile().length() > 0)
				f = new File(device.getUpdateFile());

			if (f != null && f.exists())
				jTFFile.setText(f.getAbsolutePath());

			// Registered after the components exist; removeListener must be called to detach the
			// panel from the device again.
			device.addChangeListener(this);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void initList() {
	}

	/**
	 * String for TAB in MainFrame
	 */
	public String getPanelName() {
		return res.getString("firmware_update");
	}

	private void jbInit() throws Exception {

		// jPMain is added without a constraint, so BorderLayout puts it in the center; with a null
		// layout every child is placed by setBounds in pixels, and the zero preferred size lets it
		// take whatever space the 120-pixel south panel leaves.
		this.setLayout(borderLayout1);

		jPMain.setLayout(null);
		this.add(jPMain);

		jPMain.setPreferredSize(new Dimension(0, 0));
		jPMain.setMinimumSize(new Dimension(0, 0));

		jBStart.setBounds(new Rectangle(18, 162, 125, 25));
		jBStart.setText(res.getString("update_starten"));
		jBStart.addActionListener(new DeviceUpdatePanel_jBStart_actionAdapter(this));

		jBSelect.setBounds(new Rectangle(18, 117, 125, 21));
		jBSelect.setText(res.getString("auswahl"));
		jBSelect.addActionListener(new DeviceUpdatePanel_jBSelect_actionAdapter(this));

		jLabel1.setText(res.getString("datei_"));
		jLabel1.setBounds(new Rectangle(18, 68, 255, 21));

		jTFFile.addKeyListener(new DeviceUpdatePanel_jTFFile_keyAdapter(this));
		jTFFile.setBounds(new Rectangle(18, 94, 678, 19));

		jPMain.add(jBStart, null);
		jPMain.add(jTFFile, null);
		jPMain.add(jLabel1, null);
		jPMain.add(jBSelect, null);

		jPanel1.setLayout(borderLayout2);
		jPanel1.setPreferredSize(new Dimension(0, 120));
		this.add(jPanel1, java.awt.BorderLayout.SOUTH);

		// InfoPanel zum debuggen in die untere Seite setzen
		jPanel1.add(getInfoPanel(), java.awt.BorderLayout.CENTER);

	}

	/**
	 * gets the data from the internal fields and puts them into visual
	 * components.
	 */
	public synchronized void init() {
		int cnt = 0;

		// Only a non-null path overwrites the field; a null path keeps whatever text is already
		// there.
		if (device.getUpdateFile() != null)
			jTFFile.setText(device.getUpdateFile());

		validate();
	}

	/**
	 * saves the settings to the internal fields of the memory device.
	 */
	public void save() {

		// Stores the raw field text, which may be empty; doUpdate calls this first so the device
		// holds the current path when the writer is created with it.
		device.setUpdateFile(jTFFile.getText());

	}

	/**
	 * Listener Verwaltung der Basic-Panels
	 * 
	 */
	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);

	}

	public void dataChanged(Object obj, int evt) {
		// Any change notification sets the flag, whatever obj or evt are; nothing in this panel
		// resets it.
		isReceived = true;

	}

	public void writeError(Object obj, int error, String message) {

		// Joins code and text with a space, e.g. error 0 and "no data" gives "0 no data".
		write(obj, error + " " + message);
	}

	public void write(Object obj, String message) {

		// Routing depends only on the source: messages from an IPortReader go to Debug.pe with the
		// source prepended, all others to the info panel.
		if (!(obj instanceof IPortReader))
			infoPanel.write(message);
		else
			Debug.pe(obj + " " + message);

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
			// Only a null buffer is reported; the report comes from this panel, not an
			// IPortReader, so it lands in the info panel. Non-null data triggers nothing here.
			if (data == null) {
				writeError(this, 0, "no data");

			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	public void setInActive() {
		jBStart.setEnabled(false);

	}

	public void setActive() {
		// Start is enabled only when the field holds text, and then only as far as Main.canWrite
		// allows; with an empty field the button keeps its previous state.
		if (jTFFile.getText() != null && jTFFile.getText().length() > 0)
			jBStart.setEnabled(Main.canWrite());
	}

	public void jBSelect_actionPerformed(ActionEvent e) {

		// Opens the chooser at the device's start path; a cancelled or empty selection leaves
		// field and button unchanged.
		String path = Main.getStartPath(device);
		String getFile = Toolbox.selectFile(frame, path);

		if (getFile != null && getFile.length() > 0) {
			jTFFile.setText(getFile);

			jBStart.setEnabled(Main.canWrite());

		}
	}

	boolean startUpdate = false;

	public void jBStart_actionPerformed(ActionEvent e) {
		startUpdate = true;
		doUpdate();

	}

	int pause = 1;

	public void doUpdate() {

		// Order matters: the message is shown, the field is saved into the device, and only then
		// is the writer built and the reader started.
		write(this, "START UPDATE...\n");

		save();

		SMS2UpdateWriter writer = new SMS2UpdateWriter(device);
		writer.setSMS2UpdatePanel(this);
		BasicReader.startReader(this, this, this, writer);

	}

	public void updateReady() {

		boolean advanced = panel instanceof AddressDeviceMainPanel;

	}

	public void jTFFile_keyReleased(KeyEvent e) {
		// Enter only sets startUpdate; unlike the start button it does not call doUpdate here.
		switch (e.getKeyCode()) {
		case KeyEvent.VK_ENTER:
			startUpdate = true;
			break;
		}
	}

	/**
	 * Created lazily so jbInit and write share the same instance; fixed 120-pixel height matches
	 * the south panel.
	 */
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setPreferredSize(new Dimension(0, 120));
			infoPanel.setMinimumSize(new Dimension(0, 120));
		}
		return infoPanel;
	}

	public void isReady(Object obj) throws Exception {
		// Reacts to readiness by calling setActive on the owning main panel, not this panel's own
		// setActive.
		panel.setActive();

	}

}
