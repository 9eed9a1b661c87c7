/*
 * Shows a device's event records in a scrollable table, with Read and Cancel buttons and an info
 * panel for messages. The table model is built from the device's event data in initComponents,
 * which also lays out the widgets and registers the panel as a change listener on the device;
 * removeListener undoes that registration. A read clears the model, starts an MSL2EventReader
 * through BasicReader with this panel passed for both listener arguments, and disables the parent
 * panel. Later device notifications either append new rows or, on CHANGE_EVENT, refresh the table,
 * disable Cancel and reactivate the parent panel.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2EventData;
import torronex.Device.MSL2.Reader.MSL2EventReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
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

public class MSL2EventPanel extends DeviceSubPanel implements
		ErrorListener, WriteListener, DataChangeListener {

	private JInfoPanel infoPanel;

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL2.Res");

	MainFrame frame = null;
	MSL2Device device = null;
	JScrollPane jScrollPane1 = new JScrollPane();
	MSL2EventTable jTableEvent = new MSL2EventTable();
	JButton jBRead = new JButton();
	ArrayList<MSL2EventData> list = new ArrayList<MSL2EventData>();
	MSL2EventTableModel model = null;
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	MSL2EventReader reader = null;
	JButton jBCancel = new JButton();
	GridBagLayout gridBagLayout2 = new GridBagLayout();

	/**
	 * Builds only the widget layout: device and model stay null here, so the constructor that
	 * takes a device, followed by initComponents, is the path that wires data.
	 */
	public MSL2EventPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No widgets are built here; initComponents must be called afterwards.
	 */
	public MSL2EventPanel(MainFrame frame, BasicMainPanel panel,
			MSL2Device device) {
		super(frame, panel, device);
		this.device = device;
	}

	public void initComponents() {
		// Replaces the table created at field initialisation before jbInit runs, because jbInit
		// puts jTableEvent into the scroll pane's viewport.
		jTableEvent = new MSL2EventTable(true);
		try {
			jbInit();
			init();
			// The model copies the device's list, so clearing the model on a new read leaves the
			// device's own list untouched.
			model = new MSL2EventTableModel(device.mslEventData());
			jTableEvent.setModel(model);
			// Must follow setModel, because initColumnSizes reads columns 0 to 6 from the column
			// model built from this model's eight columns.
			jTableEvent.initColumnSizes();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registration sits outside the try, so it happens even if building the layout throws.
		device.addChangeListener(this);
	}

	public String getPanelName() {
		return res.getString("ereignisse");
	}

	public void init() {
		jScrollPane1.getVerticalScrollBar().setValue(1000);
		jScrollPane1.getVerticalScrollBar().setMaximum(1000);
		this.validate();
	}

	public void save() {
	}

	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	/**
	 * CHANGE_ADD_SMS and any unlisted type leave the table unchanged. CHANGE_ADD_EVENT appends
	 * rows, and CHANGE_EVENT redraws the table and hands control back to the parent panel.
	 */
	public synchronized void dataChanged(Object object, int type) {
		if (type == MSL2Device.CHANGE_ADD_SMS) {
			// nothing to do
		} else if (type == MSL2Device.CHANGE_ADD_EVENT) { //new Row
			// The model holds its own copy rather than the device's list, so each new batch
			// reported by the device has to be added here.
			model.addRows(device.lastMSLEventData());
			
		} else if (type == MSL2Device.CHANGE_EVENT) {
			jBCancel.setEnabled(false);
			model.fireTableDataChanged();
			jTableEvent.validate();
			init();
			panel.setActive();
		}
	}

	/**
	 * for text received
	 */
	public void receive(byte[] data) {
		// Bytes are decoded with the platform default charset and sent through write with this
		// panel as the source, so they are not filtered out.
		write(this, new String(data));
	}

	/**
	 * methods for ErrorListener
	 */

	public void writeError(Object source, int error, String msg) {
		// For example, error 5 with message "timeout" becomes "5 timeout\r\n".
		write(source, error + " " + msg + "\r\n");
	}

	public void write(Object source, String text) {
		// Text from IPortReader sources is dropped. infoPanel is created inside jbInit, so it
		// exists only after the layout has been built.
		if (!(source instanceof IPortReader)) {
			infoPanel.write(text);
		}
	}

	public void setInActive() {
		jBRead.setEnabled(false);
	}

	public void setActive() {
		jBRead.setEnabled(true);
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout2);
		jBRead.setText(res.getString("lesen"));

		jBRead
				.addActionListener(new torronex.Gui.Device.MSL2.MSLEventPanel_jBRead_actionAdapter(
						this));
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
				.addActionListener(new torronex.Gui.Device.MSL2.MSLEventPanel_jBCancel_actionAdapter(
						this));
		jPanel3.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jTableEvent, null);
		this.add(jPanel2, BorderLayout.NORTH);
		this.add(jPanel3, BorderLayout.CENTER);
		this.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(getInfoPanel(), BorderLayout.CENTER);
		// Read sits in grid column 0 and Cancel in column 1; the ipady of -4 makes each button 4
		// pixels shorter than its preferred height.
		jPanel2.add(jBRead, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						10, 105, 7, 0), 58, -4));
		jPanel2.add(jBCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						10, 14, 7, 35), 34, -4));
	}

	public void jBRead_actionPerformed(ActionEvent e) {
		// Old rows are removed first, so the table shows only records delivered during this read.
		model.clear();
		reader = new MSL2EventReader(device);
		// The reader is kept in a field so that Cancel can stop it.
		BasicReader.startReader(this, this, reader);
		panel.setInActive();
		jBCancel.setEnabled(true);
	}

	public void jBCancel_actionPerformed(ActionEvent e) {
		// reader is null only until the first read has been started.
		if (reader != null) {
			reader.stopIt();
		}
		jBCancel.setEnabled(false);
	}

	protected JInfoPanel getInfoPanel() {
		// Created lazily, so jbInit and write use the same instance.
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
		}
		return infoPanel;
	}

}
