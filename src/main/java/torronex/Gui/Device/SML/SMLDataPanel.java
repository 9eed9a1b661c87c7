/*
 * Shows meter data read from an SML device in a five-column table and lets the user start a read.
 * Clicking the read button does three things: it registers this panel as write and error listener,
 * disables the button, and passes a new SMLReader to BasicReader.startReader. Reader output and
 * errors arrive through receive, write and writeError and go to the info panel. When the device
 * reports a change of type CHANGE_SML, dataChanged rebuilds the table model from device.smlData(),
 * re-enables the button and detaches the listeners again.
 */
package torronex.Gui.Device.SML;

import torronex.Device.Common.BasicReader;
import torronex.Device.SML.SMLData;
import torronex.Device.SML.SMLDevice;
import torronex.Device.SML.SMLReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JScrollPane;

public class SMLDataPanel extends DeviceSubPanel implements IHasTable,
		ErrorListener, WriteListener, ReceiveListener, DataChangeListener {
	private JInfoPanel infoPanel;
	MainFrame frame = null;
	SMLDevice device = null;
	JScrollPane jScrollPane1 = new JScrollPane();
	SMLDataTable jTable1 = new SMLDataTable(true);
	JButton jBRead = new JButton();
	ArrayList<SMLData> list = new ArrayList<SMLData>();
	SMLDataTableModel model = null;
	SMLReader reader = null;

	/**
	 * Builds only the layout; no device is set here, so initComponents, which subscribes to the
	 * device, cannot be used on this instance.
	 */
	public SMLDataPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Stores the device but builds no components; initComponents must follow to lay out the panel
	 * and subscribe to device changes.
	 */
	public SMLDataPanel(MainFrame frame, BasicMainPanel panel, SMLDevice device) {
		super(frame, panel, device);
		this.device = device;
	}

	public void initComponents() {
		try {
			jbInit();
			init();
			// The first model wraps the still-empty local list, so the table has no rows until the
			// first CHANGE_SML arrives.
			model = new SMLDataTableModel(list);
			jTable1.setModel(model);

			jTable1.initColumnSizes();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Outside the try, so the panel subscribes to changes even when building the layout threw
		// and the exception was only printed.
		device.addChangeListener(this);
	}

	public String getPanelName() {
		return "Zählerdaten";
	}

	public void init() {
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
	 * Every change type re-runs init and reactivates the owning panel, but only CHANGE_SML swaps
	 * in a new model. Listeners are cleared in every case, so later device output no longer
	 * reaches this info panel.
	 */
	public void dataChanged(Object source, int type) {
		this.init();
		this.panel.setActive();
		if (type == SMLDevice.CHANGE_SML) {
			model = new SMLDataTableModel(device.smlData());
			jTable1.invalidate();
			jTable1.setModel(model);

			// setModel normally rebuilds the table columns from the new model, so the preferred
			// widths are applied again.
			jTable1.initColumnSizes();
			jTable1.validate();
			jBRead.setEnabled(true);
		}
		device.setWriteListener(null);
		device.setErrorListener(null);
	}

	/**
	 * Received bytes are decoded with the platform default charset.
	 */
	public void receive(byte[] data) {
		write(this, new String(data));
	}

	/**
	 * Prefixes the numeric type, so type 3 with text "timeout" is shown as "3 timeout".
	 */
	public void writeError(Object source, int type, String text) {
		write(this, type + " " + text);
	}

	public void write(Object source, String s) {
		try {
			getInfoPanel().write(s);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setInActive() {
		jBRead.setEnabled(false);
	}

	public void setActive() {
		jBRead.setEnabled(true);
	}

	private void jbInit() throws Exception {
		// Null layout: every component below is placed by fixed pixel bounds.
		this.setLayout(null);

		jBRead.setBounds(new Rectangle(154, 11, 121, 19));
		jBRead.setText("Lesen");
		jBRead.addActionListener(new EHZVLPanel_jBRead_actionAdapter(this)); 
		jScrollPane1.setBounds(new Rectangle(8, 58, 756, 259));

		jScrollPane1.setViewportView(jTable1);

		this.add(jBRead, null);
		this.add(jScrollPane1, null);
		this.add(getInfoPanel());
	}

	/**
	 * Listeners are set before the reader starts so its output reaches this panel; the button
	 * stays disabled until dataChanged or setActive enables it.
	 */
	public void jBRead_actionPerformed(ActionEvent e) {
		device.setWriteListener(this);
		device.setErrorListener(this);

		jBRead.setEnabled(false);
		reader = new SMLReader(device);
		BasicReader.startReader(this, this, reader);
	}

	public SaveableJTable getSaveableJTable() {
		return jTable1;
	}

	protected JInfoPanel getInfoPanel() {
		// Created on first use, so write works whether it is called before or after jbInit.
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setBounds(7, 334, 560, 112);
		}
		return infoPanel;
	}

}
