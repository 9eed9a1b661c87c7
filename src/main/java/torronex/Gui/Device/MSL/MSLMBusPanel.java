package torronex.Gui.Device.MSL;

import torronex.DataRow;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.MBus.MBusData;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Reader.MSLMBusDirectReader;
import torronex.Device.MSL.Reader.MSLMBusInitReader;
import torronex.Device.MSL.Reader.MSLMBusReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.TCPPort;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * MSLMBusPanel
 * 
 * Panel zum Auslesen der M-Bus Daten bei den MSL Ger&auml;ten
 */
public class MSLMBusPanel extends DeviceSubPanel implements IHasTable, ErrorListener, WriteListener, DataChangeListener {
	
	/** Ressourcen */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL.Res");
	
	/** zugehöriger MainFrame */
	MainFrame frame = null;
	
	/** zugehöriges MSLDevice */
	MSLDevice device = null;
	
	/**  Konstruktor f&uuml;r Designer */
	public MSLMBusPanel() {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Konstruktor
	 * @param frame MainFrame
	 * @param panel BasicMainPanel
	 * @param device MSLDevice
	 */
	public MSLMBusPanel(MainFrame frame, BasicMainPanel panel, MSLDevice device) {
		super(frame, panel, device);
		this.device = device;
	}
	
	/**
	 * Initialisiert die Komponenten des Panels und meldet es beim Ger&auml;t an
	 */
	public void initComponents() {
		// The table is replaced before jbInit, because jbInit puts jTableMbus into the scroll
		// pane; replacing it afterwards would leave the old table on screen.
		jTableMbus = new MBusTable(true);
		try {
			jbInit();
			init();
			// The field list is still empty here, so the table starts without rows until
			// dataChanged fills it.
			model = new MBusTableModel(list);
			jTableMbus.setModel(model);
			jTableMbus.initColumnSizes();
			// Reading is switched off for TCP ports, and setActive keeps both buttons off for
			// them.
			if (device.getPort() instanceof TCPPort) {
				jBRead.setEnabled(false);
				jBRead.setText("not for TCP");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The listener is registered even when building the components failed; removeListener
		// undoes it.
		device.addChangeListener(this);
	}
	
	/**
	 * gibt den Namen des Panels zurück
	 * @return den Namen des Panels
	 */
	public String getPanelName() {
		return res.getString("mbus_daten");
	}
	
	
	/** Das MBusTable welches die Daten enthält */
	JScrollPane jScrollPane1 = new JScrollPane();
	MBusTable jTableMbus = new MBusTable();
	
	/** der Knopf zum Auslesen der Daten */
	JButton jBRead = new JButton();
	
	/** Datenliste welche für die ListTable benötigt wird */
	ArrayList<DataRow> list = new ArrayList<DataRow>();
	
	/** das zum Anzeigen der Liste benötigte MBusTableModel */
	MBusTableModel model = null;
	
	/** Anzeige der Kommunikation */ 	
	private JInfoPanel infoPanel;
	

	/**
	 * Setzt die Bildlaufleiste und aktualisiert das Layout
	 */
	public void init() {
		jScrollPane1.getVerticalScrollBar().setMaximum(1000);
		validate();
	}
	
	/**
	 * keine Eintr&auml;ge zu speichern
	 */
	public void save() {
	}
	
	/**
	 * entfernt den Listener
	 */
	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);
	}
	
	/**
	 * wird aufgerufen wenn sich die Daten im Ger&auml;t ge&auml;ndert haben
	 * @param source DataChangeable
	 * @param event int
	 */
	public synchronized void dataChanged(Object source, int event) {
		// Kommunikationsstrings werden ignoriert
		if (event == MSLDevice.CHANGE_ADD_SMS ||
				event == MSLDevice.CHANGE_ADD_EVENT)
			return;
		// Starting a reader sets the main panel inactive, so every event that is not ignored
		// re-enables it here.
		init();
		panel.setActive();
		// Only these two events rebuild the table; all other events only refresh layout and
		// activity.
		if ((event == MSLDevice.CHANGE_LP) || (event == MSLDevice.CHANGE_MBUS)) {
			// This local list shadows the field, so the field list keeps its initial empty
			// content.
			ArrayList<DataRow> list = new ArrayList<DataRow>();
			// Rows of all MBusData entries are joined in order; a null result gives an empty
			// table.
			if (device.mBusData() != null) for (MBusData d : device.mBusData()) {
				list.addAll(d.mBusDataList());
			}

			// A new model replaces the old one each time, and column sizes have to be set again
			// after setModel.
			model = new MBusTableModel(list);
			jTableMbus.invalidate();
			jTableMbus.setModel(model);
			jTableMbus.initColumnSizes();
			jTableMbus.validate();
			setActive();
		}
	}
	
	/**
	 * F&uuml;gt dem Ausgabestring einen Empfang hinzu
	 */
	public void receive(byte buffer[]) {
		// The bytes are decoded with the platform default charset.
		write(this, new String(buffer));
	}
	
	/**
	 * Erzeugt einen Fehlerstring
	 * @param source Object
	 * @param port int
	 * @param string String
	 */
	public void writeError(Object source, int port, String string) {
		// Example: port 3 and "timeout" give "3 timeout" followed by CR LF.
		write(source, "" + port + " " + string + "\r\n");
	}
	
	/**
	 * write wird aufgerufen wenn der Port einen String empfangen hat
	 * @param string String
	 */
	public void write(Object source, String string) {
		
		// Text from port readers is not shown; infoPanel must exist, which jbInit ensures through
		// getInfoPanel.
		if (!(source instanceof IPortReader))
			infoPanel.write(string);
	}
	
	/**
	 * Setzt das Panel inaktiv
	 */
	public void setInActive() {
		// The Direkt button is left enabled here and in setActive.
		jBRead.setEnabled(false);
		jBInit.setEnabled(false);
	}
	
	/**
	 * Setzt das Panel aktiv
	 */
	public void setActive() {
		if (!(device.getPort() instanceof TCPPort)) {
			jBInit.setEnabled(true);
			jBRead.setEnabled(true);
		}
	}
	
	/**
	 * Initiialisiert das Panel
	 * @throws Exception unbestimmte Ausnahme
	 */
	private void jbInit() throws Exception {
		setLayout(borderLayout2);
		
		// Daten holen
		jBRead.setBounds(new Rectangle(319, 9, 119, 19));
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new MSLMBusPanel_jBRead_actionAdapter(this));
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setLayout(new BorderLayout());
		jPanel1.setPreferredSize(new Dimension(563, 100));
		// Null layout: the components of this row are placed only by their setBounds rectangles.
		jPanel2.setLayout(null);
		jPanel3.setLayout(borderLayout1);
		jPanel2.setMaximumSize(new Dimension(32767, 100));
		jPanel2.setPreferredSize(new Dimension(321, 40));
		jPanel2.setToolTipText("");
		this.setMinimumSize(new Dimension(200, 209));
		jLPrimary.setText("Adresse:");
		jLPrimary.setBounds(new Rectangle(6, 11, 56, 16));
		jTFPrimary.setText("0");
		jTFPrimary.setBounds(new Rectangle(70, 9, 33, 19));
		jBPrimary.setBounds(new Rectangle(115, 9, 75, 19));
		jBPrimary.setText("Direkt");
		jBPrimary.addActionListener(new MSLMBusPanel_jBPrimary_actionAdapter(this));
		jBInit.setBounds(new Rectangle(217, 9, 86, 18));
		jBInit.setText("Init");
		jBInit.addActionListener(new MSLMBusPanel_jBInit_actionAdapter(this));
		jPanel3.add(jScrollPane1,  BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jTableMbus);
		this.add(jPanel2, java.awt.BorderLayout.NORTH);
		this.add(jPanel3,  BorderLayout.CENTER);
		this.add(jPanel1,  BorderLayout.SOUTH);
		// Creates the info panel on first use, so write can rely on it after jbInit.
		jPanel1.add(getInfoPanel());
		jPanel2.add(jLPrimary, null);
		jPanel2.add(jTFPrimary, null);
		jPanel2.add(jBPrimary, null);
		jPanel2.add(jBRead, null);
		jPanel2.add(jBInit, null);
		
	}
	
	/**
	 * Liest die Daten wenn der Knopf gedrückt wird
	 * @param e ActionEvent
	 */
	public void jBRead_actionPerformed(ActionEvent e) {
		readAll();
	}
	
	/**
	 * liest alle Daten
	 */
	public void readAll() {
		// Each of the three actions takes the primary address from the field before creating its
		// reader.
		device.setPrimaryAddress(jTFPrimary.getInt());
		MSLMBusReader reader = new MSLMBusReader(device);
		BasicReader.startReader(this, this, reader);
		// The main panel stays inactive until a data change event calls panel.setActive.
		panel.setInActive();
	}
	
	/**
	 * liest die Daten direkt von der angegebenen Primäradresse
	 */
	public void jBPrimary_actionPerformed(ActionEvent e) {
		device.setPrimaryAddress(jTFPrimary.getInt());
		MSLMBusDirectReader reader = new MSLMBusDirectReader(device);
		BasicReader.startReader(this, this, reader);
		panel.setInActive();
	}

	/**
	 * Starts the init reader for the entered primary address and disables the main panel like the
	 * other actions.
	 */
	public void jBInit_actionPerformed(ActionEvent e) {
		device.setPrimaryAddress(jTFPrimary.getInt());
		MSLMBusInitReader r = new MSLMBusInitReader(device);
		BasicReader.startReader(this, this, r);
		panel.setInActive();
		
	}
	
	/** Layout des Tabellenbereichs */
	BorderLayout borderLayout1 = new BorderLayout();
	
	/** Layout des gesamten Panels */
	BorderLayout borderLayout2 = new BorderLayout();

	/**
	 * gibt das SaveableJTable zurück welches zum Speichern benötigt wird
	 * @return das SaveableJTable für das Speichern
	 */
	public SaveableJTable getSaveableJTable() {
		return jTableMbus;
	}
	
	/** Das Panel für die Anzeige der Kommunikation */
	JPanel jPanel1 = new JPanel();
	
	/** Ein Panel für die Primäradresse und die Knöpfe */
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JLabel jLPrimary = new JLabel();
	RTIntField jTFPrimary = new RTIntField();
	JButton jBPrimary = new JButton();
	JButton jBInit = new JButton();
	
	/**
	 * Creates the info panel once and returns the same instance afterwards.
	 */
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
		}
		return infoPanel;
	}
}
