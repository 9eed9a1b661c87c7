/*
 * Swing panel that shows a device's SMS entries in an editable table and moves them to and from
 * the device. The Read button builds one reader for each entry, and the Write button builds one
 * writer for each dirty entry. Both lists are started through BasicReader.startReader with this
 * panel as listener, and Cancel stops them. While readers report, dataChanged highlights and
 * centers the entry being read and reloads the table, and isReady clears the highlight. The
 * device-aware constructor only stores the device, so initComponents must run before the panel is
 * used.
 */
package torronex.Gui.Device.MSL.SMS19Z;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Reader.MSLSMS19ZReader;
import torronex.Device.MSL.SMSData19Z;
import torronex.Device.MSL.Writer.MSLSMS19ZWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class MSLSMS19ZPanel extends DeviceSubPanel implements IHasTable,
	ErrorListener, WriteListener, DataChangeListener, ReadyListener {
    private JButton resetButton;
    private JInfoPanel infoPanel;
    MainFrame frame = null;
    MSLDevice device = null;
    JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Placeholder table without a device; initComponents replaces it with one built on the
     * device's entries.
     */
    SMS19ZTable smsTable = new SMS19ZTable();
    JButton jBRead = new JButton();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    JButton jBWrite = new JButton();
    /**
     * After a read, this holds only the last reader created, not the whole batch.
     */
    MSLSMS19ZReader smsReader = null;
    MSLSMS19ZWriter smsWriter = null;
    JButton jBCancel = new JButton();
    static ResourceBundle res = ResourceBundle
	    .getBundle("res.Gui.Device.MSL.Res");

    /**
     * Builds the layout at once, around the placeholder table, which has no model.
     */
    public MSLSMS19ZPanel() {
	try {
	    jbInit();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Builds no components; initComponents must be called afterwards to create the table and the
     * layout.
     */
    public MSLSMS19ZPanel(MainFrame frame, BasicMainPanel panel,
	    MSLDevice device) {
	super(frame, panel, device);
	this.device = device;
    }

    @Override
    public void initComponents() {
	try {
	    // The table must be replaced before jbInit, because jbInit puts whatever smsTable holds
	    // into the scroll pane's viewport.
	    smsTable = new SMS19ZTable(device);
	    jbInit();
	    init();
	} catch (Exception e1) {
	    e1.printStackTrace();
	}
	// Registration happens even if building the components threw, so removeListener is still
	// needed to detach this panel from the device.
	device.addChangeListener(this);

    }

    @Override
    public String getPanelName() {
	return res.getString("sms_daten");
    }

    @Override
    public void init() {
	jScrollPane1.getVerticalScrollBar().setMaximum(1000);
	validate();
    }

    @Override
    public void save() {

    }

    @Override
    public void removeListener() {
	if (device != null)
	    device.removeChangeListener(this);
    }

    @Override
    public synchronized void dataChanged(Object source, int type) {
	// A reader's entry number is used directly as a row index, so entry 0 highlights and centers
	// the first row.
	if (source instanceof MSLSMS19ZReader)
	    scrollToCenter(((MSLSMS19ZReader) source).getSmsData19Z()
		    .getSmsNr(), 0);
	// CHANGE_SMSDATA19Z reloads the table and re-enables the controls, CHANGE_ADD_SMSDATA19Z only
	// reloads, and any other type leaves the table untouched.
	if (type == MSLDevice.CHANGE_SMSDATA19Z) {
	    smsTable.reload();
	    jBRead.setEnabled(true);
	    panel.setActive();
	} else if (type == MSLDevice.CHANGE_ADD_SMSDATA19Z) {
	    smsTable.reload();
	}
    }

    public void receive(byte[] data) {
	// The bytes are decoded with the platform's default charset.
	write(this, new String(data));
    }

    @Override
    public void writeError(Object source, int type, String text) {
	// Type and text are joined with a space, so type 3 with text "timeout" is shown as "3
	// timeout".
	write(source, type + " " + text);
    }

    @Override
    public void write(Object source, String s) {
	// Messages whose source is an IPortReader are dropped instead of shown in the info panel.
	if (!(source instanceof IPortReader))
	    infoPanel.write(s);
    }

    @Override
    public void setInActive() {
	jBRead.setEnabled(false);
	jBWrite.setEnabled(false);
    }

    @Override
    public void setActive() {
	jBRead.setEnabled(true);
	// Read is always re-enabled, but Write only when Main.canWrite() allows it.
	jBWrite.setEnabled(Main.canWrite());
    }

    private void jbInit() throws Exception {
	setLayout(borderLayout2);
	jBRead.setText(res.getString("lesen"));
	jBRead.setBounds(new Rectangle(181, 9, 122, 22));
	jBRead.addActionListener(new MSLSMSPanel_jBRead_actionAdapter(this));
	jPanel1.setBorder(BorderFactory.createEtchedBorder());
	jPanel1.setLayout(new BorderLayout());
	jPanel1.setPreferredSize(new Dimension(563, 100));
	jPanel3.setLayout(borderLayout1);
	jPanel2.setBorder(null);
	// With a null layout, the buttons below are placed only by their setBounds, in one row at x 5
	// (Reset), 181 (Read), 317 (Write) and 461 (Cancel).
	jPanel2.setLayout(null);
	jPanel2.setMaximumSize(new Dimension(32767, 100));
	jPanel2.setPreferredSize(new Dimension(321, 40));
	jPanel2.setToolTipText("");
	setMinimumSize(new Dimension(200, 209));
	jBWrite.setText(res.getString("schreiben"));
	jBWrite.setBounds(new Rectangle(317, 9, 127, 22));
	jBWrite.addActionListener(new MSLSMSPanel_jBWrite_actionAdapter(this));
	jBCancel.setText(res.getString("abbrechen"));
	jBCancel.setBounds(new Rectangle(461, 9, 125, 22));
	jBCancel.addActionListener(new MSLSMSPanel_jBCancel_actionAdapter(this));
	jPanel3.add(jScrollPane1, BorderLayout.CENTER);
	jScrollPane1.getViewport().add(smsTable);
	add(jPanel2, BorderLayout.NORTH);
	add(jPanel3, BorderLayout.CENTER);
	add(jPanel1, BorderLayout.SOUTH);
	// The info panel fills the south strip, whose preferred height is 100 pixels.
	jPanel1.add(getInfoPanel(), BorderLayout.CENTER);
	jPanel2.add(jBWrite);
	jPanel2.add(jBRead);
	jPanel2.add(jBCancel);
	jPanel2.add(getResetButton());
    }

    /******************************************************************************
     * Lesen-Button *
     *****************************************************************************/
    public void jBRead_actionPerformed(ActionEvent e) {
	ArrayList<BasicReader> list = new ArrayList<BasicReader>();
	// Every entry gets a reader, whether or not it has been edited.
	for (SMSData19Z s : device.smsData19Z()) {
	    smsReader = new MSLSMS19ZReader(device, s);
	    list.add(smsReader);
	}
	// This panel is passed for all three listener parameters, and the parent panel stays inactive
	// until Cancel or a CHANGE_SMSDATA19Z change reactivates it.
	BasicReader.startReader(this, this, this, list);
	panel.setInActive();
	jBCancel.setEnabled(true);
    }

    /*****************************************************************************
     * Schreiben-Button *
     *****************************************************************************/
    public void jBWrite_actionPerformed(ActionEvent e) {
	ArrayList<BasicReader> list = new ArrayList<BasicReader>();
	for (SMSData19Z s : device.smsData19Z()) {
	    // Only entries with isDirty() are written; if none are dirty, an empty list is still
	    // passed on.
	    if (s.isDirty()) {
		smsWriter = new MSLSMS19ZWriter(device, s);
		list.add(smsWriter);
	    }
	}
	BasicReader.startReader(this, this, this, list);
	panel.setInActive();
	jBCancel.setEnabled(true);
    }

    /******************************************************************************
     * Abbrechen-Button *
     *****************************************************************************/
    public void jBCancel_actionPerformed(ActionEvent e) {
	// Stopping the readers and reactivating the parent panel both happen here, so Cancel is
	// disabled again until the next Read or Write.
	BasicReader.stopReader();
	panel.setActive();
	jBCancel.setEnabled(false);
    }

    @Override
    public SaveableJTable getSaveableJTable() {
	return smsTable;
    }

    protected JInfoPanel getInfoPanel() {
	if (infoPanel == null) {
	    infoPanel = JInfoPanel.create();
	}
	return infoPanel;
    }

    @Override
    public void isReady(Object object) throws Exception {
	// A current row of -1 matches no row, so the gray highlight disappears on reload.
	smsTable.setCurrentRow(-1);
	smsTable.reload();
    }

    public void scrollToCenter(int rowIndex, int vColIndex) {
	// Without a viewport parent, the method returns before changing the highlight or scrolling.
	if (!(smsTable.getParent() instanceof JViewport)) {
	    return;
	}
	smsTable.setCurrentRow(rowIndex);
	JViewport viewport = (JViewport) smsTable.getParent();
	viewport.invalidate();
	// This rectangle is relative to the table where the
	// northwest corner of cell (0,0) is always (0,0).
	Rectangle rect = smsTable.getCellRect(rowIndex, vColIndex, true);

	// The location of the viewport relative to the table
	Rectangle viewRect = viewport.getViewRect();

	// Translate the cell location so that it is relative to the
	// view, assuming the northwest corner of the view is (0,0)
	rect.setLocation(rect.x - viewRect.x, rect.y - viewRect.y);
	// Calculate location of rect if it were at the center of view
	int centerX = (viewRect.width - rect.width) / 2;
	// With a view 200 high and rows 22 high, centerY is (200 - 22) / 2 = 89.
	int centerY = (viewRect.height - rect.height) / 2;

	// Fake the location of the cell so that scrollRectToVisible
	// will move the cell to the center
	if (rect.x < centerX) {
	    // A cell left of or above the center is pushed further back by the offset. For example, a
	    // cell at relative y 30 becomes y -59, so the view scrolls up 59 and the cell lands at y
	    // 89. A cell at y 300 becomes y 389, so the view scrolls down 211 and the cell again lands
	    // at y 89.
	    centerX = -centerX;
	}
	if (rect.y < centerY) {
	    centerY = -centerY;
	}
	rect.translate(centerX, centerY);
	// Scroll the area into view
	viewport.scrollRectToVisible(rect);
	viewport.validate();
    }

    protected JButton getResetButton() {
	// Created once and reused, so its listener is attached only once.
	if (resetButton == null) {
	    resetButton = new JButton();
	    resetButton.addActionListener(new ResetButtonActionListener());
	    resetButton.setText("Reset");
	    resetButton.setBounds(new Rectangle(5, 9, 106, 22));
	}
	return resetButton;
    }

    private class ResetButtonActionListener implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent e) {
	    reset();
	}
    }

    public void reset() {
	// The counter starts at 1 for the first entry, so entries 1 to 40 get "Kanal 1" to "Kanal 40",
	// and entry 41 and later get "Netzausfall".
	int i = 0;
	for (SMSData19Z s : device.smsData19Z()) {
	    i++;
	    s.setHystereseIn(0);
	    s.setHystereseOut(0);
	    s.setLock(0);
	    s.setMode(0);
	    if (i < 41)
		s.setSmsText("Kanal " + i);
	    else
		s.setSmsText("Netzausfall");
	}
	// Only the in-memory entries and the table change here; no writer is started.
	smsTable.reload();
    }

}
