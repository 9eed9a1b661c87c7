/*
 * Shows events read from an EABoxDevice in a table, with read and cancel buttons above it and an
 * info panel below. Pressing read clears the EABoxEventTableModel and starts an EABoxEventReader
 * through BasicReader.startReader. The device then reports progress through dataChanged: type 28
 * appends the device's latest event batch, and type 29 ends the read and re-enables the main
 * panel. Text written by sources that are not IPortReader goes to the info panel. The
 * three-argument constructor builds no components, so initComponents must run before reading or
 * before device notifications arrive, because it creates the model.
 */
package torronex.Gui.Device.EABox;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxEventData;
import torronex.Device.EABox.Reader.EABoxEventReader;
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

public class EABoxEventPanel extends DeviceSubPanel implements IHasTable,
		ErrorListener, WriteListener, DataChangeListener {
	/**
	 * Created lazily by getInfoPanel during jbInit; write catches any exception, so text written
	 * before jbInit is only printed as a stack trace.
	 */
	private JInfoPanel infoPanel;
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.EABox.Res");

	MainFrame frame = null;
	EABoxDevice device = null;
	JScrollPane jScrollPane1 = new JScrollPane();
	/**
	 * initComponents replaces this instance with EABoxEventTable(true) before jbInit runs, so the
	 * replacement is the table placed in the scroll pane.
	 */
	EABoxEventTable jTableEvent = new EABoxEventTable();
	JButton jBRead = new JButton();
	ArrayList<EABoxEventData> list = new ArrayList<EABoxEventData>();
	/**
	 * Stays null until initComponents, while dataChanged and jBRead_actionPerformed dereference
	 * it.
	 */
	EABoxEventTableModel model = null;
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	/**
	 * Holds the most recently started reader so that cancel can stop it; it is null before the
	 * first read.
	 */
	EABoxEventReader reader = null;
	JButton jBCancel = new JButton();
	GridBagLayout gridBagLayout2 = new GridBagLayout();

	/**
	 * Lays out the components only; there is no device or model, so reading and notifications need
	 * the three-argument constructor plus initComponents.
	 */
	public EABoxEventPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only stores the references; all widgets are built later by initComponents.
	 */
	public EABoxEventPanel(MainFrame frame, BasicMainPanel panel,
			EABoxDevice device) {
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * The order matters: the table is replaced before jbInit adds it to the scroll pane, and the
	 * model is set before initColumnSizes, which needs the model's columns. If setup fails, the
	 * exception is printed, but the change listener is still registered.
	 */
	public void initComponents() {
		jTableEvent = new EABoxEventTable(true);
		try {
			jbInit();
			init();
			model = new EABoxEventTableModel();
			jTableEvent.setModel(model);
			jTableEvent.initColumnSizes();
		} catch (Exception e) {
			e.printStackTrace();
		}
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

	/**
	 * The event list has no settings to persist, so nothing is saved.
	 */
	public void save() {
	}

	public void removeListener() {
		// The device is null for a panel built with the no-argument constructor.
		if (device != null)
			device.removeChangeListener(this);
	}

	public void dataChanged(Object source, int type) {
		// 28: new event data available, 29: reading finished
		if (type == 28) {
			// Each call appends, so rows build up over successive type-28 notifications until the
			// next read clears the model.
			model.addRows(device.lastEABoxEventData());
		} else if (type == 29) {
			jBCancel.setEnabled(false);
			model.fireTableDataChanged();
			jTableEvent.validate();
			init();
			// This undoes panel.setInActive from jBRead_actionPerformed, giving the main panel its
			// controls back once reading ends.
			panel.setActive();
		}
	}

	public void receive(byte[] data) {
		// The bytes are decoded with the platform default charset.
		write(this, new String(data));
	}

	public void writeError(Object source, int type, String text) {
		// This formats the message as type, space, text and CRLF; for example, type 3 with text
		// "x" gives "3 x\r\n".
		write(source, "" + type + " " + text + "\r\n");
	}

	public void write(Object source, String s) {
		// Output from IPortReader sources is dropped, so only other messages reach the info panel.
		if (!(source instanceof IPortReader)) {
			try {
				infoPanel.write(s);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void setInActive() {
		jBRead.setEnabled(false);
	}

	public void setActive() {
		jBRead.setEnabled(true);
	}

	private void jbInit() throws Exception {
		setLayout(borderLayout2);
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new EABoxEventPanel_jBRead_actionAdapter(this));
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
		jBCancel
				.addActionListener(new EABoxEventPanel_jBCancel_actionAdapter(
						this));
		jPanel3.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jTableEvent);
		this.add(jPanel2, BorderLayout.NORTH);
		this.add(jPanel3, BorderLayout.CENTER);
		this.add(jPanel1, BorderLayout.SOUTH);
		// The first call creates the info panel, so infoPanel is non-null after jbInit.
		jPanel1.add(getInfoPanel());
		// The read and cancel buttons share row 0 in grid cells 0 and 1; ipadx widens each button,
		// and the ipady of -4 lowers its height.
		jPanel2.add(jBRead, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(10, 105, 7, 0), 58, -4));
		jPanel2.add(jBCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(10, 14, 7, 35), 34, -4));
	}

	/* ********************** jBRead_actionPerformed ********************** */
	public void jBRead_actionPerformed(ActionEvent e) {
		// Registering again restores notifications if removeListener detached the panel earlier.
		device.addChangeListener(this);
		// Clearing before the reader starts keeps rows from a previous read out of the new result.
		model.clear();
		reader = new EABoxEventReader(device);
		BasicReader.startReader(this, this, reader);
		// The main panel stays disabled until the type-29 notification calls panel.setActive.
		panel.setInActive();
		jBCancel.setEnabled(true);
	}

	/* ********************** jBCancel_actionPerformed ********************** */
	public void jBCancel_actionPerformed(ActionEvent e) {
		// The null check covers a cancel before any read has started.
		if (reader != null)
			reader.stopIt();
		// The type-29 notification also disables cancel, so it ends up disabled whichever happens
		// first.
		jBCancel.setEnabled(false);
	}

	public SaveableJTable getSaveableJTable() {
		return jTableEvent;
	}

	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
		}
		return infoPanel;
	}
}
