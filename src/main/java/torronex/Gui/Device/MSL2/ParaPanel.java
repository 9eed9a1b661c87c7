/*
 * Shows the device's parameter list in a table and runs read, write and delete-all jobs against
 * the device. Text from those jobs goes into a message area that scrolls to its end. A button
 * starts a MSL2ParaReader or MSL2ParaWriter through BasicReader.startReader, disables the
 * enclosing main panel and enables Cancel. The device reports progress back through dataChanged,
 * which rebuilds or refreshes the table model and reactivates the panel. hasRead records that a
 * full read has happened, and after that a write sends only changed parameters. initComponents
 * must be called after construction to build the table and layout and to register as change
 * listener, and removeListener undoes that registration.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.ParaData;
import torronex.Device.MSL2.Reader.MSL2ParaReader;
import torronex.Device.MSL2.Writer.MSL2ParaWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.MyTextArea;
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
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;

public class ParaPanel extends DeviceSubPanel implements
		IHasTable, ErrorListener, WriteListener,
		DataChangeListener {
	private JButton jBDelete;
	private static final long serialVersionUID = -7694351774490126377L;
	MainFrame frame = null;
	MSL2Device device = null;
	JScrollPane jScrollPane1 = new JScrollPane();
	ParaTable paraTable = new ParaTable();
	JLabel jLabel3 = new JLabel();
	JButton jBRead = new JButton();
	JScrollPane jScrollPane2 = new JScrollPane();
	MyTextArea jTAMessage = new MyTextArea();
	ParaTableModel model = null;
	JPanel jPanel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	JButton jBWrite = new JButton();
	/**
	 * These hold the last reader and writer started, so Cancel can stop them; each is replaced on
	 * the next start.
	 */
	MSL2ParaReader paraReader = null;
	MSL2ParaWriter paraWriter = null;
	JButton jBCancel = new JButton();
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.MSL2.Res");

	/**
	 * Set by a CHANGE_PARA notification; it decides whether jBWrite sends changed parameters or
	 * every value.
	 */
	boolean hasRead = false;

	public ParaPanel(MainFrame frame, BasicMainPanel panel, MSL2Device device) {
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * paraTable has to be replaced before jbInit(), because jbInit puts the current paraTable into
	 * the scroll pane. initColumnSizes comes after setModel, because setting a model rebuilds the
	 * columns it sizes.
	 */
	public void initComponents() {
		try {
			// table
			this.paraTable = new ParaTable(true);
			ArrayList<ParaData> list = this.device.paraData();
			if (list.size() == 0) {
				this.device.initDefaultParaData();
			}
			this.model = new ParaTableModel(list);
			this.paraTable.setModel(this.model);
			this.paraTable.initColumnSizes();

			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// property listener anmelden
		device.addChangeListener(this);
	}

	/**
	 * The no-argument constructor lays out the default ParaTable without a model or device.
	 * initComponents would fail on its null device.
	 */
	public ParaPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getPanelName() {
		return res.getString("parameter");
	}

	/**
	 * Sets a maximum of 1000 on both vertical scroll bars, which refreshPanel later uses as a
	 * bottom target.
	 */
	public void init() {
		this.jScrollPane1.getVerticalScrollBar().setMaximum(1000);
		jScrollPane2.getVerticalScrollBar().setMaximum(1000);
		validate();
	}

	public void save() {
	}

	public void removeListener() {
		if(this.device!=null) {
			this.device.removeChangeListener(this);
		}
	}

	/**
	 * CHANGE_PARA means a complete parameter list is available: it gets a new model and column
	 * sizes, the panel is reactivated, and hasRead is set. CHANGE_ADD_PARA means entries were
	 * added to the same list, so the existing model is refreshed. Once the device holds 32 or more
	 * entries, the panel is reactivated and Cancel is disabled.
	 */
	public synchronized void dataChanged(Object source, int dataChangeType) {
		if (dataChangeType == MSL2Device.CHANGE_PARA) {
			this.model = new ParaTableModel(this.device.paraData());
			this.paraTable.invalidate();
			this.paraTable.setModel(this.model);
			this.paraTable.initColumnSizes();
			this.paraTable.validate();
			this.jBRead.setEnabled(true);
			this.panel.setActive();
			this.hasRead = true;
		} else if (dataChangeType == MSL2Device.CHANGE_ADD_PARA) {
			this.model.fireTableDataChanged();
			this.paraTable.validate();
			// Lesen abgeschlossen
			if (device.paraData().size() >= 32) {
				this.panel.setActive();
				this.jBCancel.setEnabled(false);
			}
		}
	}

	/**
	 * 
	 * @param data byte array from device 
	 */
	public void receive(byte[] data) {
		// new String uses the platform default charset to turn the bytes into text.
		this.write(this, new String(data));
	}

	public void writeError(Object source, int errorCode, String text) {
		this.write(source, errorCode + " " + text);
	}

	/**
	 * Text from sources that are IPortReader instances is dropped. Everything else is appended at
	 * the end of the message document, and the view is scrolled.
	 */
	public void write(Object source, String s) {
		if (!(source instanceof IPortReader)) {
			try {
				this.jTAMessage.getDocument().insertString(
						this.jTAMessage.getDocument().getLength(), s, null);
			} catch (BadLocationException ex) {
				ex.printStackTrace();
			}
			refreshPanel();
		}
	}

	/**
	 * setValue(1000) is clamped by the scroll bar's range model to its largest allowed value,
	 * which moves the view to the bottom. refreshPanelOut then scrolls the text area itself.
	 */
	public void refreshPanel() {
		this.jScrollPane2.invalidate();
		this.jScrollPane2.getVerticalScrollBar().setValue(1000);
		jScrollPane2.validate();
		refreshPanelOut();
	}

	/**
	 * Builds a target rectangle from the current view. For example, a view at y=200 with height
	 * 150 gives delta = -50. With a text area 800 high, the rectangle becomes y=850 and height
	 * 800, which scrollRectToVisible moves into view, pulling the view toward the end of the text.
	 */
	public void refreshPanelOut() {
		Rectangle rect = jScrollPane2.getViewport().getViewRect();
		int delta = rect.height - rect.y;
		rect.height = this.jTAMessage.getHeight();
		rect.y = rect.height - delta;
		try {
			this.jTAMessage.scrollRectToVisible(rect);
		} catch (Exception ex) {
			ex.printStackTrace();
			// If scrolling throws, the panel is repainted through update instead.
			this.update(this.getGraphics());
		}
		this.jScrollPane2.validate();
	}

	public void setInActive() {
		this.jBRead.setEnabled(false);
		this.jBWrite.setEnabled(false);

	}

	/**
	 * Write is enabled only when Main.canWrite() allows it; Read is always enabled.
	 */
	public void setActive() {
		this.jBRead.setEnabled(true);
		this.jBWrite.setEnabled(Main.canWrite());
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout2);
		jLabel3.setText(res.getString("info"));
		jBRead.setText(res.getString("lesen"));
		jBRead.setBounds(new Rectangle(162, 10, 114, 19));
		jBRead.addActionListener(new ParaPanel_jBRead_actionAdapter(this));
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setPreferredSize(new Dimension(563, 100));
		jPanel1.setLayout(gridBagLayout1);
		jPanel3.setLayout(borderLayout1);
		jPanel2.setBorder(null);
		// A null layout, so each button in jPanel2 is placed only by its setBounds rectangle.
		jPanel2.setLayout(null);
		jPanel2.setMaximumSize(new Dimension(32767, 100));
		jPanel2.setPreferredSize(new Dimension(321, 40));
		jPanel2.setToolTipText("");
		this.setMinimumSize(new Dimension(200, 209));
		jBWrite.setText(res.getString("schreiben"));
		jBWrite.setBounds(new Rectangle(282, 10, 114, 19));
		jBWrite.addActionListener(new ParaPanel_jBWrite_actionAdapter(this));
		jBCancel.setText(res.getString("abbrechen"));
		jBCancel.setBounds(new Rectangle(415, 10, 114, 19));
		jBCancel.addActionListener(new ParaPanel_jBCancel_actionAdapter(this));
		jPanel1.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						4, 0, 0, 427), 111, -3));
		jPanel1.add(jScrollPane2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(6, 0, 8, 2), 554, 109));
		jScrollPane2.getViewport().add(jTAMessage);
		jPanel3.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(paraTable);
		this.add(jPanel2, BorderLayout.NORTH);
		this.add(jPanel3, BorderLayout.CENTER);
		this.add(jPanel1, BorderLayout.SOUTH);
		jPanel2.add(jBWrite);
		jPanel2.add(jBRead);
		jPanel2.add(jBCancel);
		jPanel2.add(getJBDelete());
	}

	/**
	 * Creates a new reader for each click and passes this panel twice to BasicReader.startReader.
	 * The main panel stays inactive until dataChanged or Cancel calls setActive again.
	 */
	public void jBRead_actionPerformed(ActionEvent e) {
		this.paraReader = new MSL2ParaReader(this.device);
		BasicReader.startReader(this, this, this.paraReader);
		this.panel.setInActive();
		this.jBCancel.setEnabled(true);
	}

	/**
	 * Before any full read, the writer gets every value in the model; after a read, only those the
	 * model reports as changed.
	 */
	public void jBWrite_actionPerformed(ActionEvent e) {
		if (this.hasRead) {
			// nur geänderte Parameter übertragen
			this.paraWriter = new MSL2ParaWriter(this.device, this.model
					.changedParaData());
		} else {
			// alle Parameter übertragen
			this.paraWriter = new MSL2ParaWriter(this.device, this.model
					.values());
		}
		BasicReader.startReader(this, this, this.paraWriter);
		this.panel.setInActive();
		this.jBCancel.setEnabled(true);
	}

	/**
	 * After a Yes answer, the device's parameters are reset to defaults and that whole list is
	 * written. A No or a closed dialog changes nothing.
	 */
	public void deleteAll() {
		int response = JOptionPane.showConfirmDialog(this, new String[] { res
				.getString("delallpara") }, res.getString("loeschen"),
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (response == JOptionPane.YES_OPTION) {
			this.device.initDefaultParaData();
			ArrayList<ParaData> list = this.device.paraData();
			this.paraWriter = new MSL2ParaWriter(this.device, list);
			BasicReader.startReader(this, this, this.paraWriter);
			this.panel.setInActive();
			this.jBCancel.setEnabled(true);
		}
	}

	public SaveableJTable getSaveableJTable() {
		return this.paraTable;
	}

	/**
	 * Stops whichever reader and writer were last started and reactivates the panel at once,
	 * without waiting for any further notification from the device.
	 */
	public void jBCancel_actionPerformed(ActionEvent e) {
		if (this.paraReader != null) {
			this.paraReader.stopIt();
		}
		if (this.paraWriter != null) {
			this.paraWriter.stopIt();
		}
		this.panel.setActive();
		this.jBCancel.setEnabled(false);
	}

	/**
	 * Creates the button on first call and returns the same instance afterwards. Unlike the other
	 * button texts, its label is fixed and not taken from the resource bundle.
	 */
	protected JButton getJBDelete() {
		if (this.jBDelete == null) {
			this.jBDelete = new JButton();
			this.jBDelete.addActionListener(new JBDeleteActionListener());
			this.jBDelete.setText("Alle löschen");
			this.jBDelete.setBounds(10, 10, 117, 19);
		}
		return this.jBDelete;
	}

	private class JBDeleteActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			ParaPanel.this.deleteAll();
		}
	}
}
