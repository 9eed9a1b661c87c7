/*
 * Lets the user read, edit, write and reset the parameter list of an MSLDevice. initComponents
 * builds a ParaTableModel over the device's parameter list, and read, write and delete each start
 * a reader or writer through BasicReader while the surrounding panel is set inactive. Progress
 * comes back through dataChanged, which swaps in a fresh model after a full read or refreshes the
 * table as entries arrive, and messages go to the info panel. hasRead decides whether a write
 * sends only edited rows or the whole list.
 */
package torronex.Gui.Device.MSL;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.ParaData;
import torronex.Device.MSL.Reader.MSLParaReader;
import torronex.Device.MSL.Writer.MSLParaWriter;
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
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ParaPanel extends DeviceSubPanel implements IHasTable,
		ErrorListener, WriteListener, DataChangeListener {

	private JInfoPanel infoPanel;
	private JButton jBDelete;

	private static final long serialVersionUID = -7694351774490126377L;
	MainFrame frame = null;
	MSLDevice device = null;
	JScrollPane jScrollPane1 = new JScrollPane();
	ParaTable paraTable = new ParaTable();
	JButton jBRead = new JButton();
	ParaTableModel model = null;
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	JButton jBWrite = new JButton();
	MSLParaReader paraReader = null;
	MSLParaWriter paraWriter = null;
	JButton jBCancel = new JButton();
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.MSL.Res"); // NOI18N
	/**
	 * Set after the first full read; from then on jBWrite sends only the rows edited in the
	 * current model.
	 */
	boolean hasRead = false;

	public ParaPanel() {
		super();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the no-argument constructor this one builds no components; the table, buttons and
	 * listeners exist only once initComponents has run.
	 */
	public ParaPanel(MainFrame frame, BasicMainPanel panel, MSLDevice device) {
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * When the device has no parameters yet, initDefaultParaData is called before the model is
	 * created. The change listener is registered after the try block, so events arrive even if
	 * building the components threw.
	 */
	public void initComponents() {
		try {
			paraTable = new ParaTable(true);
			ArrayList<ParaData> values = device.paraData();
			if (values.size() == 0) {
				device.initDefaultParaData();
			}
			model = new ParaTableModel(values);
			paraTable.setModel(model);
			paraTable.initColumnSizes();
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		device.addChangeListener(this);
	}

	public String getPanelName() {
		return res.getString("parameter");
	}

	/**
	 * Sets the vertical scroll bar maximum to 1000 and lays the panel out again.
	 */
	public void init() {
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
	 * CHANGE_PARA replaces the model, so the changed list starts empty after every full read, and
	 * hasRead becomes true. CHANGE_ADD_PARA only refreshes the existing model; once the device
	 * holds 32 or more entries, for example after the 32nd arrives, the panel is reactivated and
	 * cancel is disabled.
	 */
	public synchronized void dataChanged(Object source, int type) {
		if (type == MSLDevice.CHANGE_PARA) {
			model = new ParaTableModel(device.paraData());
			paraTable.invalidate();
			paraTable.setModel(model);
			paraTable.initColumnSizes();
			paraTable.validate();
			jBRead.setEnabled(true);
			panel.setActive();
			hasRead = true;
		} else if (type == MSLDevice.CHANGE_ADD_PARA) {
			model.fireTableDataChanged();
			paraTable.validate();
			if (device.paraData().size() >= 32) {
				panel.setActive();
				jBCancel.setEnabled(false);
			}
		}
	}

	/**
	 * Decodes the bytes with the platform default charset and passes them to write with this panel
	 * as source, so they reach the info panel.
	 */
	public void receive(byte[] data) {
		write(this, new String(data));
	}

	// From ErrorListener
	public void writeError(Object source, int errno, String text) {
		write(source, "" + errno + " " + text);
	}

	// From WriteListener
	public void write(Object source, String text) {
		// Text from any IPortReader source is dropped; everything else is appended to the info
		// panel.
		if (!(source instanceof IPortReader)) {
			infoPanel.write(text);
		}
	}

	public void setInActive() {
		jBRead.setEnabled(false);
		jBWrite.setEnabled(false);
		jBDelete.setEnabled(false);
	}

	/**
	 * Read is always re-enabled, while write and delete follow Main.canWrite().
	 */
	public void setActive() {
		jBRead.setEnabled(true);
		jBWrite.setEnabled(Main.canWrite());
		jBDelete.setEnabled(Main.canWrite());
	}

	/**
	 * Component initialization
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout2);
		jBRead.setText(res.getString("lesen"));
		jBRead.setBounds(170, 10, 114, 19);
		jBRead.addActionListener(new ParaPanel_jBRead_actionAdapter(this));
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setLayout(new BorderLayout());
		jPanel1.setPreferredSize(new Dimension(563, 100));
		jPanel3.setLayout(borderLayout1);
		jPanel2.setBorder(null);
		// jPanel2 has no layout manager, so its buttons are placed only by their setBounds calls.
		jPanel2.setLayout(null);
		jPanel2.setMaximumSize(new Dimension(32767, 100));
		jPanel2.setPreferredSize(new Dimension(321, 40));
		jPanel2.setToolTipText(""); // NOI18N
		this.setMinimumSize(new Dimension(200, 209));
		jBWrite.setText(res.getString("schreiben"));
		jBWrite.setBounds(290, 10, 114, 19);
		jBWrite.addActionListener(new ParaPanel_jBWrite_actionAdapter(this));
		jBCancel.setText(res.getString("abbrechen"));
		jBCancel.setBounds(432, 10, 114, 19);
		jBCancel.addActionListener(new ParaPanel_jBCancel_actionAdapter(this));
		jPanel3.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(paraTable);
		this.add(jPanel2, BorderLayout.NORTH);
		this.add(jPanel3, BorderLayout.CENTER);
		this.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(getInfoPanel());
		jPanel2.add(jBWrite, null);
		jPanel2.add(jBRead, null);
		jPanel2.add(jBCancel, null);
		jPanel2.add(getJBDelete(), null);
	}

	/**
	 * A new reader is created on each press and kept in paraReader so cancel can stop it; within
	 * this class the panel is reactivated by dataChanged or by cancel.
	 */
	public void jBRead_actionPerformed(ActionEvent e) {
		paraReader = new MSLParaReader(device);
		BasicReader.startReader(this, this, paraReader);
		panel.setInActive();
		jBCancel.setEnabled(true);
	}

	/**
	 * Before any read the whole model list is written; after a read only the rows edited since
	 * then, which may be an empty list.
	 */
	public void jBWrite_actionPerformed(ActionEvent e) {
		if (hasRead) {
			paraWriter = new MSLParaWriter(device, model.changedParaData());
		} else {
			paraWriter = new MSLParaWriter(device, model.values());
		}
		BasicReader.startReader(this, this, paraWriter);
		panel.setInActive();
		jBCancel.setEnabled(true);
	}

	/**
	 * After confirmation the device list is reset to defaults and the whole list is written;
	 * answering no or closing the dialog changes nothing.
	 */
	public void deleteAll() {
		int response = JOptionPane.showConfirmDialog(this, new String[] { res
				.getString("delallpara") }, res.getString("loeschen"),
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (response == JOptionPane.YES_OPTION) {
			device.initDefaultParaData();
			ArrayList<ParaData> values = device.paraData();
			paraWriter = new MSLParaWriter(device, values);
			BasicReader.startReader(this, this, paraWriter);
			panel.setInActive();
			jBCancel.setEnabled(true);
		}
	}

	/**
	 * Stops the reader and writer last created; the fields are kept after a run, so one from an
	 * earlier run also receives stopIt.
	 */
	public void jBCancel_actionPerformed(ActionEvent e) {
		if (paraReader != null) {
			paraReader.stopIt();
		}
		if (paraWriter != null) {
			paraWriter.stopIt();
		}
		panel.setActive();
		jBCancel.setEnabled(false);
	}

	/**
	 * Created lazily on the first call, which jbInit makes; its text is fixed here rather than
	 * taken from the resource bundle.
	 */
	protected JButton getJBDelete() {
		if (jBDelete == null) {
			jBDelete = new JButton();
			jBDelete.addActionListener(new JBDeleteActionListener());
			jBDelete.setBounds(10, 10, 114, 19);
			jBDelete.setText("Alle löschen");
		}
		return jBDelete;
	}

	private class JBDeleteActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			deleteAll();
		}
	}

	@Override
	public SaveableJTable getSaveableJTable() {
		return paraTable;
	}

	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
		}
		return infoPanel;
	}

}//end class
