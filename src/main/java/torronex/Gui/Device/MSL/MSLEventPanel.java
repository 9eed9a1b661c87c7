/*
 * Shows an MSL device's event records in a table and drives reading them. initComponents builds
 * the layout, wraps the device's stored events in a table model and registers the panel as a
 * change listener on the device. Pressing Read clears the model, starts an MSLEventReader through
 * BasicReader and disables the controls. The device then reports back through dataChanged, which
 * appends rows as they arrive and, at the end, refreshes the table and re-enables the controls.
 * Cancel asks the current reader to stop, and messages and errors go to an info panel at the
 * bottom.
 */
package torronex.Gui.Device.MSL;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLEventData;
import torronex.Device.MSL.Reader.MSLEventReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MSLEventPanel extends DeviceSubPanel implements IHasTable, ErrorListener, WriteListener, DataChangeListener {
    private JInfoPanel infoPanel;

    static ResourceBundle res = java.util.ResourceBundle
	    .getBundle("res.Gui.Device.MSL.Res");

    MainFrame frame = null;

    MSLDevice device = null;

    JScrollPane jScrollPane1 = new JScrollPane();

    /**
     * Replaced in initComponents by a table built with the true flag, before jbInit puts it into
     * the scroll pane.
     */
    MSLEventTable jTableEvent = new MSLEventTable();

    JButton jBRead = new JButton();

    ArrayList<MSLEventData> list = new ArrayList<MSLEventData>();

    MSLEventTableModel model = null;

    JPanel jPanel1 = new JPanel();

    JPanel jPanel2 = new JPanel();

    JPanel jPanel3 = new JPanel();

    BorderLayout borderLayout1 = new BorderLayout();

    BorderLayout borderLayout2 = new BorderLayout();

    /**
     * The most recently started reader, kept so that Cancel can stop it; it stays null until the
     * first read.
     */
    MSLEventReader reader = null;

    JButton jBCancel = new JButton();

    GridBagLayout gridBagLayout2 = new GridBagLayout();

    /**
     * Builds only the layout: there is no device and no model, so the read handler cannot work on
     * a panel made this way.
     */
    public MSLEventPanel() {
	try {
	    jbInit();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Builds no components; initComponents must be called afterwards, and it needs the device
     * given here.
     */
    public MSLEventPanel(MainFrame frame, BasicMainPanel panel,
	    MSLDevice device) {
	super(frame, panel, device);
	this.device = device;
    }

    /**
     * The table is swapped before jbInit so that the scroll pane shows the new instance. The model
     * is set before initColumnSizes because that method looks up columns 0 to 6 in the column
     * model.
     */
    public void initComponents() {
	jTableEvent = new MSLEventTable(true);
	try {
	    jbInit();
	    init();
	    model = new MSLEventTableModel(device.mslEventData());
	    jTableEvent.setModel(model);
	    jTableEvent.initColumnSizes();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	// Registered outside the try block, so the panel listens to the device even when the setup
	// throws; removeListener undoes this registration.
	device.addChangeListener(this);
    }

    public String getPanelName() {
	return res.getString("ereignisse");
    }

    public void init() {
	jScrollPane1.getVerticalScrollBar().setValue(1000);
	jScrollPane1.getVerticalScrollBar().setMaximum(1000);
	validate();
    }

    public void save() {
    }

    public void removeListener() {
	if (device != null) {
	    device.removeChangeListener(this);
	}

    }

    /**
     * Type 28 appends rows and type 29 ends a read. Type 26 and any other type are ignored.
     */
    public synchronized void dataChanged(Object source, int type) {
	switch (type) {
	case MSLDevice.CHANGE_ADD_SMS:
	    break;
	case MSLDevice.CHANGE_ADD_EVENT:
	    // newly read events are appended to the table
	    model.addRows(device.lastMSLEventData());
	    break;
	case MSLDevice.CHANGE_EVENT:
	    // reading has finished
	    jBCancel.setEnabled(false);
	    // Repaints the table once more after the last batch, then re-enables the controls that
	    // jBRead_actionPerformed disabled.
	    model.fireTableDataChanged();
	    jTableEvent.validate();
	    init();
	    panel.setActive();
	    break;
	}

    }

    /**
     * The bytes are turned into a string with the platform default charset and passed on with this
     * panel as the source.
     */
    public void receive(byte[] data) {
	write(this, new String(data));
    }

    /**
     * Puts the numeric mode in front of the message and ends it with CRLF; for example mode 3 with
     * "timeout" is written as "3 timeout\r\n".
     */
    public void writeError(Object source, int mode, String message) {
	write(source, mode + " " + message + "\r\n");
    }

    /**
     * Text from an IPortReader source is dropped, and any other text is appended to the info
     * panel.
     */
    public void write(Object source, String message) {
	if (!(source instanceof IPortReader)) {
	    infoPanel.write(message);
	}
    }

    /**
     * Only the Read button is toggled here; Cancel is enabled and disabled by the read and cancel
     * handlers.
     */
    public void setInActive() {
	jBRead.setEnabled(false);
    }

    public void setActive() {
	jBRead.setEnabled(true);
    }

    /**
     * Places the button bar at the top, the scrolling table in the middle and the info panel at
     * the bottom.
     */
    private void jbInit() throws Exception {
	this.setLayout(borderLayout2);
	jBRead.setText(res.getString("lesen"));
	jBRead.addActionListener(new MSLEventPanel_jBRead_actionAdapter(this));
	jPanel1.setBorder(BorderFactory.createEtchedBorder());
	jPanel1.setLayout(new BorderLayout());
	jPanel1.setPreferredSize(new Dimension(563, 100));
	jPanel2.setLayout(gridBagLayout2);
	jPanel3.setLayout(borderLayout1);
	jPanel2.setBorder(BorderFactory.createEtchedBorder());
	jPanel2.setMaximumSize(new Dimension(32767, 100));
	jPanel2.setPreferredSize(new Dimension(321, 40));
	jPanel2.setToolTipText("");
	this.setMinimumSize(new Dimension(200, 209));
	jBCancel.setText(res.getString("abbrechen"));
	jBCancel.addActionListener(new MSLEventPanel_jBCancel_actionAdapter(
		this));
	jPanel3.add(jScrollPane1, BorderLayout.CENTER);
	jScrollPane1.getViewport().add(jTableEvent);
	this.add(jPanel2, BorderLayout.NORTH);
	this.add(jPanel3, BorderLayout.CENTER);
	this.add(jPanel1, BorderLayout.SOUTH);
	jPanel1.add(getInfoPanel(), BorderLayout.CENTER);
	jPanel2.add(jBRead, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.NONE,
		new Insets(10, 105, 7, 0), 58, -4));
	jPanel2.add(jBCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.NONE,
		new Insets(10, 14, 7, 35), 34, -4));
    }

    public void jBRead_actionPerformed(ActionEvent e) {

	// The table is cleared before the reader starts, so rows appended under type 28 belong only to
	// this read.
	model.clear();
	reader = new MSLEventReader(device);
	BasicReader.startReader(this, this, reader);
	// The controls stay disabled until type 29 reports that the read is finished.
	panel.setInActive();
	jBCancel.setEnabled(true);

    }

    /**
     * Cancel is disabled at once, but the rest of the controls come back only through the
     * end-of-read change event.
     */
    public void jBCancel_actionPerformed(ActionEvent e) {
	if (reader != null) {
	    reader.stopIt();
	}
	jBCancel.setEnabled(false);

    }

    public SaveableJTable getSaveableJTable() {
	return jTableEvent;
    }

    /**
     * Created on first use, which in practice is during jbInit, so later writes reach the same
     * panel.
     */
    protected JInfoPanel getInfoPanel() {
	if (infoPanel == null) {
	    infoPanel = JInfoPanel.create();
	}
	return infoPanel;
    }

}
