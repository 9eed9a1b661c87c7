/*
 * Shows a GSM device's parameters in an editable table and lets the user read them from the device
 * or write them back, with a message area below. After the three-argument constructor,
 * initComponents must run to build the table, lay out the panel and subscribe to device changes.
 * Read and write clicks start jobs through BasicReader.startReader, with this panel receiving
 * their messages and errors. Device change events then rebuild or refresh the model and turn the
 * controls back on.
 */
package torronex.Gui.Device.GSM;

import torronex.Device.Common.BasicReader;
import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSM.ParaData;
import torronex.Device.GSM.Reader.GSMParaReader;
import torronex.Device.GSM.Writer.GSMParaWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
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
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ParaPanel extends DeviceSubPanel implements ErrorListener, WriteListener, DataChangeListener {
	private static final long serialVersionUID = 3014552062113906613L;

	static ResourceBundle res = ResourceBundle.getBundle(
			"res.Gui.Device.GSM.Res");
	
	MainFrame frame = null;
	GSMDevice device = null;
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
	GSMParaReader paraReader = null;
	GSMParaWriter paraWriter = null;
	JButton jBCancel = new JButton();
	GridBagLayout gridBagLayout2 = new GridBagLayout();

	private JInfoPanel infoPanel;
	
	/**
	 * Set once a full read has rebuilt the table; it decides whether a write sends only edited
	 * rows or every row.
	 */
	boolean hasRead=false;
	
	public ParaPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ParaPanel(MainFrame f, BasicMainPanel mainPanel, GSMDevice g) {
		super(f, mainPanel, g);
		this.device = g;
	}

	/**
	 * An empty device list first asks the device for defaults before the model wraps that list.
	 * The change listener is added after the try block, so it is registered even when setup
	 * throws.
	 */
	public void initComponents() {
		try {
			paraTable = new ParaTable(true);
			
			ArrayList<ParaData>list = device.paraData();
			if(list.size()==0){
				device.initDefaultParaData();
			}
			
			model = new ParaTableModel(list);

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
		return "Parameter";
	}

	public void init() {
		jScrollPane1.getVerticalScrollBar().setMaximum(1000);
		validate();
	}
	
	public void save() {

	}
	
	public void removeListener(){
		if(device!=null)
			device.removeChangeListener(this);
	}
	
	public void dataChanged(Object source, int type) {
		// 30: parameter data read completely, 31: parameter data changed
		if(type == GSMDevice.CHANGE_PARA){
			model = new ParaTableModel(device.paraData());
			
			paraTable.invalidate();
			paraTable.setModel(model);
			paraTable.initColumnSizes();
			paraTable.validate();
			jBRead.setEnabled(true);
			panel.setActive();
			hasRead=true;
			
		}else if(type == GSMDevice.CHANGE_ADD_PARA){
			// Entries arriving one by one only refresh the existing model; e.g. at 31 entries the
			// controls stay off and the 32nd re-enables them and disables cancel.
			model.fireTableDataChanged();
			paraTable.validate();
			if(device.paraData().size() >= 32){
				panel.setActive();
				jBCancel.setEnabled(false);
			}
			
		}
	}
	
	public void receive(byte data[]) {
		write(this, new String(data));
	}
	
	public void writeError(Object source, int code, String text){
		write(source, code + " " + text);
	}

	/**
	 * Messages whose source is an IPortReader are dropped; the info panel exists only once jbInit
	 * has called getInfoPanel.
	 */
	public void write(Object source, String s) {
		if (!(source instanceof IPortReader))
			infoPanel.write(s);
	}

	public void setInActive() {
		jBRead.setEnabled(false);
		jBWrite.setEnabled(false);
	}

	public void setActive() {
		jBRead.setEnabled(true);
		jBWrite.setEnabled(Main.canWrite());
	}
	
	/**
	 * Read, write and cancel sit in one grid row at the top, the scrolling table in the centre and
	 * the info panel at the bottom.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout2);
		
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new ParaPanel_jBRead_actionAdapter(this));
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setLayout(new BorderLayout());
		jPanel1.setPreferredSize(new Dimension(563, 100));
		jPanel2.setLayout(gridBagLayout2);
		jPanel3.setLayout(borderLayout1);
		jPanel2.setBorder(null);
		jPanel2.setMaximumSize(new Dimension(32767, 100));
		jPanel2.setPreferredSize(new Dimension(321, 40));
		jPanel2.setToolTipText("");
		this.setMinimumSize(new Dimension(200, 209));
		jBWrite.setText(res.getString("schreiben"));
		jBWrite.addActionListener(new ParaPanel_jBWrite_actionAdapter(this));
		jBCancel.setText(res.getString("abbrechen"));
		jBCancel.addActionListener(new ParaPanel_jBCancel_actionAdapter(this));

		jPanel3.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(paraTable);
		this.add(jPanel2, BorderLayout.NORTH);
		this.add(jPanel3, BorderLayout.CENTER);
		this.add(jPanel1, BorderLayout.SOUTH);

		jPanel1.add(getInfoPanel(), java.awt.BorderLayout.CENTER);
		
		jPanel2.add(jBWrite, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						10, 16, 11, 0), 35, -4));
		jPanel2.add(jBRead, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,	GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(10, 154, 11, 0), 53, -4));
		
		jPanel2.add(jBCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(10, 16, 11, 15), 29, -4));

	}

	public void jBRead_actionPerformed(ActionEvent e) {
		
		// A new reader is made per click; the main panel is then disabled and cancel enabled, so
		// the running job can be stopped.
		paraReader = new GSMParaReader(device);
		BasicReader.startReader(this, this, paraReader);
		panel.setInActive();
		jBCancel.setEnabled(true);
	}

	public void jBWrite_actionPerformed(ActionEvent e) {
		// After a read only rows edited since then are sent, e.g. editing one of 32 loaded rows
		// gives the writer one entry; without a read every row is sent.
		if(hasRead){
			paraWriter = new GSMParaWriter(device, model.changedParaData());
		}else{
			paraWriter = new GSMParaWriter(device, model.values());
		}
		BasicReader.startReader(this, this, paraWriter);
		panel.setInActive();
		jBCancel.setEnabled(true);
	}

	/**
	 * Stops whichever of the last reader and writer exist, then restores the main panel.
	 */
	public void jBCancel_actionPerformed(ActionEvent e) {
		if (paraReader != null)
			paraReader.stopIt();
		if (paraWriter != null)
			paraWriter.stopIt();
		panel.setActive();
		jBCancel.setEnabled(false);
	}

	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null)
			infoPanel = JInfoPanel.create();

		return infoPanel;
	}

}
