/*
 * Shows a list read from an EHZ device in a six-column table, and starts the read from a button.
 * initComponents must run first: it lays out the widgets, installs a model over an empty list and
 * registers the panel as change listener on the device. A click makes the panel the device's write
 * and error listener, disables the button and starts an EHZVLReader through BasicReader. When the
 * device reports CHANGE_VL, dataChanged installs a model over the device's data and re-enables the
 * button. Messages and errors go to the info panel.
 */
package torronex.Gui.Device.EHZ;

import torronex.Device.Common.BasicReader;
import torronex.Device.EHZ.EHZDevice;
import torronex.Device.EHZ.EHZVLReader;
import torronex.Device.EHZ.VLData;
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

public class EHZVLPanel extends DeviceSubPanel implements IHasTable,
		ErrorListener, WriteListener, ReceiveListener, DataChangeListener {

	private JInfoPanel infoPanel;
	// Mainframe
	MainFrame frame = null;
	// Geraet
	EHZDevice device = null;
	// Scrollbar fuer die Tabelle
	JScrollPane jScrollPane1 = new JScrollPane();
	// Tabelle
	VLTable jTable1 = new VLTable(true);
	// Button zum Auslesen
	JButton jBRead = new JButton();
	// Datensaetze
	ArrayList<VLData> list = new ArrayList<VLData>();
	// Tablemodel
	VLTableModel model = null;
	// Backgroundtask
	EHZVLReader reader = null;

	/**
	 * Constructor
	 */
	public EHZVLPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 
	 * @param frame
	 *            Mainframe
	 * @param panel
	 *            BasicMainPanel
	 * @param device
	 *            Geraet
	 */
	public EHZVLPanel(MainFrame frame, BasicMainPanel panel, EHZDevice device) {
		super(frame, panel, device);
		this.device = device;
	}

	public void initComponents() {
		try {
			jbInit();
			init();

			// TabelloModel erzeugen
			model = new VLTableModel(list);
			// Widths are set after setModel so they apply to the columns of the newly installed
			// model.
			jTable1.setModel(model);

			jTable1.initColumnSizes();
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		// listener einfuegen
		device.addChangeListener(this);

	}

	public String getPanelName() {
		return "Verrechnungsliste";
	}

	// Scrollbereich initialisieren
	public void init() {
		// The fixed maximum of 1000 is reapplied on every data change, since dataChanged calls
		// init too.
		jScrollPane1.getVerticalScrollBar().setMaximum(1000);

		validate();
	}

	// nichts tun
	public void save() {
	}

	// Listener entfernen
	public void removeListener() {
		// Guarded because the no-argument constructor leaves device null.
		if (device != null)
			device.removeChangeListener(this);
		
	}

	// change datas nach lesen der verrchnungsliste
	public void dataChanged(Object source, int type) {
		// These two steps run for every change type; only CHANGE_VL replaces the model and
		// re-enables the button.
		init();
		panel.setActive();

		if (type == EHZDevice.CHANGE_VL) {
			// Datsaetze uns Tabellenmodell aktualisieren
			model = new VLTableModel(device.vlData());

			jTable1.invalidate();
			jTable1.setModel(model);
			jTable1.initColumnSizes();
			jTable1.validate();
			jBRead.setEnabled(true);
		}
	}

	/**
	 * Receive incoming characters
	 * 
	 * @param data
	 *            all received arguments in one array
	 */
	public void receive(byte[] data) {
		// The bytes are decoded with the platform default charset.
		write(this, new String(data));
	}

	public void writeError(Object source, int type, String text) {
		// For example, type 3 with text timeout is shown as "3 timeout".
		write(this, "" + type + " " + text);

	}

	public void write(Object source, String s) {
		// Failures of the info panel are printed, not passed to the caller.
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

	// init GUI
	private void jbInit() throws Exception {
		// Absolute positioning: each component carries pixel bounds, and the info panel gets its
		// own in getInfoPanel, below the scroll pane that ends at y 317.
		setLayout(null);

		jBRead.setBounds(new Rectangle(154, 11, 121, 19));
		jBRead.setText("Lesen");
		jBRead
				.addActionListener(new EHZVLPanel_jBRead_actionAdapter(this));
		jScrollPane1.setBounds(new Rectangle(8, 58, 756, 259));
		jScrollPane1.setViewportView(jTable1);
		add(jBRead, null);
		add(jScrollPane1, null);
		add(getInfoPanel());
	}

	// Button read klicked
	public void jBRead_actionPerformed(ActionEvent e) {
		// Listener und Writelistener setzen
		device.setWriteListener(this);
		device.setErrorListener(this);

		// Stays disabled until dataChanged sees CHANGE_VL or setActive is called.
		jBRead.setEnabled(false);

		// erzeigen des BackgrbackgroundReader
		reader = new EHZVLReader(device);

		// Kommunikation starten
		// und warten
		BasicReader.startReader(this, this, reader);
	}

	/**
	 * Liefert die SaveableTable
	 * 
	 * @return SaveableJTable
	 */
	public SaveableJTable getSaveableJTable() {
		return jTable1;
	}
	
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setBounds(7, 334, 560, 112);
		}
		return infoPanel;
	}
}
