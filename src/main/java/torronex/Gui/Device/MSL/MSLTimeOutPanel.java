/*
 * Shows four timeout values of an MSLDevice (start, data, max and update) as integer fields, each
 * followed by an "ms" label, inside a titled panel with absolute positions. The device constructor
 * only stores the device. initComponents then sets the border title, builds the layout, fills the
 * fields from the device getters and registers the panel as change listener. save copies the
 * fields back into the device, dataChanged refills them whenever the device reports a change, and
 * removeListener undoes the registration.
 */
package torronex.Gui.Device.MSL;

import torronex.Device.MSL.MSLDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class MSLTimeOutPanel extends DeviceSubPanel implements DataChangeListener,
	ErrorListener, WriteListener, ReceiveListener {
    private JLabel msLabel_3;
    private JLabel msLabel_2;
    private JLabel msLabel_1;
    private JLabel msLabel;
    
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL.Res");

    MSLDevice device = null;

    /**
     * Builds the layout without a device, so init, save and the listener methods cannot be used on
     * an instance made this way.
     */
    public MSLTimeOutPanel() {
	try {
	    jbInit();
	} catch (Exception exception) {
	    exception.printStackTrace();
	}
    }

    /**
     * Only stores the device; the components are laid out later by initComponents, not here.
     */
    public MSLTimeOutPanel(MainFrame frame, BasicMainPanel panel, MSLDevice device) {
	super(frame, panel, device);
	this.device = device;
    }

    /**
     * Nach dem Konstruktor ins Window eintragen und sonstige Initialisierungen
     * vornehmen, die nicht unbedingt im Konstruktor stehen sollen
     */
    public void initComponents() {
	try {
	    // The title is set before jbInit attaches titledBorder1 to jPanel1, so it is in place when
	    // the border is first shown.
	    titledBorder1.setTitle("Timeout Einstellungen");
	    titledBorder1.setTitleJustification(TitledBorder.CENTER);
	    jbInit();

	    init();
	} catch (Exception exception) {
	    exception.printStackTrace();
	}
	// Registered after the try block, so the panel listens for device changes even when layout or
	// loading throws.
	device.addChangeListener(this);
    }

    public String getPanelName() {
	return "Timeout";
    }

    private void jbInit() throws Exception {
	// With a null layout every component is placed by its setBounds rectangle. The rows sit 30
	// pixels apart at y 41, 71, 101 and 131, with labels at x 12 and fields at x 115.
	this.setLayout(null);

	jPanel1.setLayout(null);
	jPanel1.setBorder(titledBorder1);
	jPanel1.setBounds(new Rectangle(22, 36, 347, 293));
	jLNr1.setText("Start: ");
	jLNr1.setBounds(new Rectangle(12, 41, 84, 21));
	jLNr2.setText("Daten:");
	jLNr2.setBounds(new Rectangle(12, 71, 97, 21));
	jLNr3.setText("Max:");
	jLNr3.setBounds(new Rectangle(12, 101, 97, 21));
	jLNr4.setText("Update:");
	jLNr4.setBounds(new Rectangle(12, 131, 97, 21));
	jTFUpdateTimeOut.setBounds(new Rectangle(115, 131, 71, 21));
	jTFMaxTimeOut.setBounds(new Rectangle(115, 101, 71, 21));
	jTFDataTimeOut.setBounds(new Rectangle(115, 71, 71, 21));
	jTFStartTimeOut.setBounds(new Rectangle(115, 41, 71, 21));
	this.add(jPanel1, null);
	jPanel1.add(jTFStartTimeOut);
	jPanel1.add(jTFDataTimeOut);
	jPanel1.add(jTFMaxTimeOut);
	jPanel1.add(jTFUpdateTimeOut);
	jPanel1.add(jLNr4);
	jPanel1.add(jLNr3);
	jPanel1.add(jLNr2);
	jPanel1.add(jLNr1);
	jPanel1.add(getMsLabel());
	jPanel1.add(getMsLabel_1());
	jPanel1.add(getMsLabel_2());
	jPanel1.add(getMsLabel_3());
    }

    public void init() {
	// The casts narrow each getter result to int before it enters the field.
	jTFStartTimeOut.setValue((int) device.getStartTimeOut());
	jTFDataTimeOut.setValue((int) device.getDataTimeOut());
	jTFMaxTimeOut.setValue((int) device.getMaxTimeOut());
	jTFUpdateTimeOut.setValue((int) device.getUpdateTimeOut());

	this.validate();
    }

    public void save() {
	// Writes the fields back in the same order that init reads them.
	device.setStartTimeOut(jTFStartTimeOut.getInt());
	device.setDataTimeOut(jTFDataTimeOut.getInt());
	device.setMaxTimeOut(jTFMaxTimeOut.getInt());
	device.setUpdateTimeOut(jTFUpdateTimeOut.getInt());
    }

    /*
     * Listener aus dem Gerät löschen
     */
    public void removeListener() {
	// A panel made without a device has nothing to detach.
	if (device != null) {
	    device.removeChangeListener(this);
	}
    }

    /**
     * Called by the device after a change. It marks data as received, reloads all four fields,
     * re-enables the main panel and then forces a new layout pass.
     */
    public synchronized void dataChanged(Object source, int type) {
	isReceived = true;
	init();
	panel.setActive();
	this.invalidate();
	this.validate();
    }

    public void writeError(Object source, int type, String text) {
	// Any error, whatever its type or text, only re-enables the main panel.
	panel.setActive();
    }

    int toogle = 0;
    JPanel jPanel1 = new JPanel();
    TitledBorder titledBorder1 = new TitledBorder("");
    JLabel jLNr1 = new JLabel();
    JLabel jLNr2 = new JLabel();
    JLabel jLNr3 = new JLabel();
    JLabel jLNr4 = new JLabel();

    /**
     * Set to true by dataChanged; nothing in this class resets it.
     */
    public boolean isReceived = false;

    public void write(Object source, String text) {
    }

    RTIntField jTFStartTimeOut = new RTIntField(0, 99999999);
    RTIntField jTFDataTimeOut = new RTIntField(0, 99999999);
    RTIntField jTFMaxTimeOut = new RTIntField(0, 99999999);
    RTIntField jTFUpdateTimeOut = new RTIntField(0, 99999999);

    public void receive(byte[] data) {
	try {
	    // Null data is treated as an error so the main panel becomes active again; non-null data
	    // is ignored.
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
    }

    /**
     * This method initializes msLabel
     * 
     * @return javax.swing.JLabel
     */
    protected JLabel getMsLabel() {
	// Created once and reused. x 201 lies right of the field that ends at 115 + 71 = 186, and y 44
	// centres the 14-pixel label against the 21-pixel field at y 41 (41 + (21 - 14) / 2 ≈ 44).
	if (msLabel == null) {
	    msLabel = new JLabel();
	    msLabel.setText("ms");
	    msLabel.setBounds(201, 44, 54, 14);
	}
	return msLabel;
    }

    /**
     * This method initializes msLabel_1
     * 
     * @return javax.swing.JLabel
     */
    protected JLabel getMsLabel_1() {
	// Same as getMsLabel but for the data row, 30 pixels lower at y 74.
	if (msLabel_1 == null) {
	    msLabel_1 = new JLabel();
	    msLabel_1.setText("ms");
	    msLabel_1.setBounds(201, 74, 54, 14);
	}
	return msLabel_1;
    }

    /**
     * This method initializes msLabel_2
     * 
     * @return javax.swing.JLabel
     */
    protected JLabel getMsLabel_2() {
	// Same as getMsLabel but for the max row at y 104.
	if (msLabel_2 == null) {
	    msLabel_2 = new JLabel();
	    msLabel_2.setText("ms");
	    msLabel_2.setBounds(201, 104, 54, 14);
	}
	return msLabel_2;
    }

    /**
     * This method initializes msLabel_3
     * 
     * @return javax.swing.JLabel
     */
    protected JLabel getMsLabel_3() {
	// Same as getMsLabel but for the update row at y 134.
	if (msLabel_3 == null) {
	    msLabel_3 = new JLabel();
	    msLabel_3.setText("ms");
	    msLabel_3.setBounds(201, 134, 54, 14);
	}
	return msLabel_3;
    }

}
