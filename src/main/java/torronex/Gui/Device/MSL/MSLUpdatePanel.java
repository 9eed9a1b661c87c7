/*
 * Runs a firmware update of an MSLDevice from a file named in a text field, and shows progress
 * messages in an info panel below a split pane. The start button, or Enter in the file field, sets
 * startUpdate and calls checkVersion, which starts an MSLVersionNrReader and disables the main
 * panel. When the device then reports a CHANGE_VERSIONNR change while startUpdate is set,
 * dataChanged checks the version, waits two seconds and calls doUpdate, which starts an
 * MSLUpdateWriter on the file. startUpdate is the shared state that ties these steps together, and
 * writeError clears it so a new attempt can begin.
 */
package torronex.Gui.Device.MSL;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL.EBoxDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Reader.MSLVersionNrReader;
import torronex.Device.MSL.Writer.MSLUpdateWriter;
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

public class MSLUpdatePanel extends DeviceSubPanel implements DataChangeListener,
	ErrorListener, WriteListener, ReceiveListener {
    private JInfoPanel infoPanel;

    MSLDevice device = null;

    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL.Res");

    ArrayList<MyTextField> list = new ArrayList<MyTextField>();

    int pause = 1;

    /**
     * True from a start request until the update has been started or refused, or until an error
     * arrives. While it is set, dataChanged treats a version report as the go-ahead.
     */
    boolean startUpdate = false;

    /**
     * The last started update writer; doUpdate stops it before starting another.
     */
    MSLUpdateWriter writer = null;

    public MSLUpdatePanel() {
	try {
	    jbInit();
	} catch (Exception exception) {
	    exception.printStackTrace();
	}
    }

    public MSLUpdatePanel(MainFrame frame, BasicMainPanel panel, MSLDevice device) {
	super(frame, panel, device);
	this.device = device;
    }

    /**
     * Nach dem Konstruktor ins Window eintragen und sonstige Initialisierungen vornehmen, die nicht unbedingt im Konstruktor
     * stehen sollen
     */
    public void initComponents() {
	try {
	    initList();

	    titledBorder1.setTitle(res.getString("werte"));
	    titledBorder1.setTitleJustification(TitledBorder.CENTER);
	    jbInit();

	    init();
	    // Gives the upper pane with the file controls 70% of the height and the info panel the
	    // rest.
	    jSplitPane1.setDividerLocation(0.7d);

	    // Prefers the file path stored in the device. If that path is empty, unset or missing on
	    // disk, it falls back to MSL.bin relative to the working directory, and the field is
	    // filled only when the chosen file exists.
	    File file = null;
	    if (device.getUpdateFile() != null && device.getUpdateFile().length() > 0) {
		file = new File(device.getUpdateFile());
	    }
	    if (file == null || !file.exists()) {
		file = new File("MSL.bin");
	    }
	    if (file.exists()) {
		jTFFile.setText(file.getAbsolutePath());
	    }
	} catch (Exception exception) {
	    exception.printStackTrace();
	}
	// Registered even if setup threw, so version answers still reach dataChanged.
	device.addChangeListener(this);
    }

    public void initList() {
    }

    public String getPanelName() {
	return "Firmware update";
    }

    private void jbInit() throws Exception {
	this.setLayout(borderLayout1);
	jPMain.setLayout(null);
	jPanel1.setLayout(borderLayout2);
	jBStart.setBounds(new Rectangle(18, 152, 125, 25));
	jBStart.setText(res.getString("update_starten"));
	jBStart.addActionListener(new MSLUpdatePanel_jBStart_actionAdapter(this));
	jBSelect.setBounds(new Rectangle(18, 120, 125, 21));
	jBSelect.setText(res.getString("auswahl"));
	jBSelect.addActionListener(new MSLUpdatePanel_jBSelect_actionAdapter(this));
	jLabel1.setText(res.getString("datei"));
	jLabel1.setBounds(new Rectangle(18, 68, 255, 21));
	jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
	jTFFile.addKeyListener(new MSLUpdatePanel_jTFFile_keyAdapter(this));
	jTFFile.setBounds(new Rectangle(18, 94, 650, 19));
	jPMain.setPreferredSize(new Dimension(1, 200));
	this.add(jSplitPane1, BorderLayout.CENTER);
	jSplitPane1.add(jPMain, "top");
	jSplitPane1.add(jPanel1, "bottom");
	jPanel1.add(getInfoPanel(), BorderLayout.CENTER);
	jPMain.add(jTFFile, null);
	jPMain.add(jLabel1, null);
	jPMain.add(jBSelect, null);
	jPMain.add(jBStart, null);
    }

    public void init() {
	int i = 0;
	for (MyTextField t : list) {
	    // Each text field in list gets the meter count at its own index, so getMeterCount() must
	    // hold at least as many entries as list.
	    t.setText("" + device.getMeterCount()[i]);
	    i++;
	}

	this.validate();
    }

    public void save() {
	// Storing the path lets the next initComponents preselect the same file.
	device.setUpdateFile(jTFFile.getText());
    }

    /*
     * Listener aus dem Gerät löschen
     */
    public void removeListener() {
	if (device != null) {
	    device.removeChangeListener(this);
	}
    }

    public synchronized void dataChanged(Object source, int type) {
	// Changes that add an SMS or an event are ignored completely and do not even set isReceived.
	if (type != MSLDevice.CHANGE_ADD_SMS && type != MSLDevice.CHANGE_ADD_EVENT) {
	    if (startUpdate && type == MSLDevice.CHANGE_VERSIONNR) {
		// An EBoxDevice is only updated from versions 130 to 199. Outside that range nothing is
		// sent, startUpdate is cleared and the main panel is reactivated.
		if (device instanceof EBoxDevice
			&& (device.getVersionNr() < 130 || device.getVersionNr() > 199)) {
		    // For example, version 125 on an EBoxDevice prints "Kann Version 125 nicht updaten".
		    // Version 150, or any version on a device that is not an EBoxDevice, goes on to the
		    // update.
		    write(this, "Kann Version " + device.getVersionNr() + " nicht updaten\n");
		    startUpdate = false;
		    panel.setActive();
		} else {
		    write(this, "Aktuelle Version im Gerät: " + device.getVersionNr() + "\n");
		    try {
			// Blocks the calling thread for two seconds at minimum priority before the transfer
			// begins, then restores normal priority; an interrupt just shortens the wait.
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			Thread.currentThread().sleep(2000);
			Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
		    } catch (InterruptedException ignored) {
		    }
		    doUpdate();
		    // Cleared after doUpdate, so later version reports refresh the fields instead of
		    // restarting the update.
		    startUpdate = false;
		}
	    } else {
		// Any other change outside an update start reloads the fields and re-enables the main
		// panel.
		init();
		panel.setActive();
	    }
	    isReceived = true;
	}
    }

    public void writeError(Object source, int type, String text) {
	// Clearing startUpdate lets the Enter key or the start button begin a new attempt. The message
	// gives the type, then the text, for example "0 no data".
	startUpdate = false;
	write(source, type + " " + text);
	panel.setActive();
    }

    public void write(Object source, String s) {
	// Messages from an IPortReader go to the debug output instead of the info panel. infoPanel
	// exists only after jbInit has run getInfoPanel.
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
    JSplitPane jSplitPane1 = new JSplitPane();

    public void receive(byte[] data) {
	try {
	    if (data == null) {
		writeError(this, 0, "no data");
	    }
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    public void setInActive() {
    }

    public void setActive() {
	// An empty file field leaves the start button's enabled state unchanged; otherwise
	// Main.canWrite() decides it.
	if (jTFFile.getText() != null && jTFFile.getText().length() > 0) {
	    jBStart.setEnabled(Main.canWrite());
	}
    }

    public void jBSelect_actionPerformed(ActionEvent e) {
	String name = Toolbox.selectFile(frame, Main.getStartPath(device));
	// A cancelled or empty selection keeps the previous file and button state.
	if (name != null && name.length() > 0) {
	    jTFFile.setText(name);
	    jBStart.setEnabled(Main.canWrite());
	}
    }

    public void jBStart_actionPerformed(ActionEvent e) {
	startUpdate = true;
	checkVersion();
    }

    /**
     * Aktuelle Version vom Gerät abfragen, das Update folgt nach der Antwort
     */
    public void checkVersion() {
	MSLVersionNrReader reader = new MSLVersionNrReader(device);
	// The main panel stays disabled until the version arrives through dataChanged or an error
	// arrives through writeError.
	BasicReader.startReader(this, this, reader);
	panel.setInActive();
    }

    /**
     * Eigentliches Firmwareupdate
     */
    public void doUpdate() {
	// A running writer is stopped and given two seconds before a new one is created.
	if (writer != null) {
	    writer.stopIt();
	    try {
		Thread.currentThread().sleep(2000l);
	    } catch (InterruptedException e1) {
		e1.printStackTrace();
	    }
	}

	// Uses the current text of the file field, not the path stored by save.
	File file = new File(jTFFile.getText());
	// An empty or missing file is rejected with a message, no writer is started and the main
	// panel is enabled again.
	if (file.exists() && file.length() > 0l) {
	    write(this, "START UPDATE...\n");
	    writer = new MSLUpdateWriter(device, jTFFile.getText());
	    BasicReader.startReader(this, this, writer);

	    // The main panel is disabled again while the writer runs.
	    panel.setInActive();
	} else {
	    write(this, "Ungültige Datei\n");
	    panel.setActive();
	}
    }

    public void jTFFile_keyReleased(KeyEvent e) {
	// Both a pending start and an active writer block a second start, so pressing Enter during the
	// version query or the transfer does nothing.
	if (e.getKeyCode() == KeyEvent.VK_ENTER && Main.canWrite() && !startUpdate
		&& (writer == null || !writer.isActive())) {
	    // Pressing Enter in the file field starts the update just like the start button, when
	    // writing is permitted and no update is running.
	    startUpdate = true;
	    checkVersion();
	}

    }

    /**
     * This method initializes infoPanel
     * 
     * @return torronex.Gui.Common.JInfoPanel
     */
    protected JInfoPanel getInfoPanel() {
	// Created once, and the same instance is reused by jbInit and write.
	if (infoPanel == null) {
	    infoPanel = JInfoPanel.create();
	}
	return infoPanel;
    }

}
