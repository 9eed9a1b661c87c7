package torronex.Gui.Device.MSL;

import torronex.Device.Common.MBus.MBusData;
import torronex.Device.Common.MBus.MBusHeader;
import torronex.Device.MSL.MSLDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.TCPPort;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Zeigt die mbus geraete eines msl an.
 *
 */
public class MSLMBusHeaderPanel extends DeviceSubPanel implements IHasTable, ErrorListener, WriteListener,
		DataChangeListener {

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL.Res");
	MainFrame frame = null;
	MSLDevice device = null;
	JScrollPane jScrollPane1 = new JScrollPane();
	MBusHeaderTable jTable1 = new MBusHeaderTable();
	JButton jBRead = new JButton();
	ArrayList<MBusHeader> list = new ArrayList<MBusHeader>();
	MBusHeaderTableModel model = null;
	JSplitPane jSplitPane1 = new JSplitPane();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();

	private JInfoPanel infoPanel;
	BorderLayout borderLayout3 = new BorderLayout();
	JPanel jPanel3 = new JPanel();

	/**
	 * Standard Constuktor.
	 */
	public MSLMBusHeaderPanel() {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Konstruktor
	 *
	 * @param frame
	 *            MainFrame
	 * @param panel
	 *            MSLMainPanel
	 * @param device
	 *            MSLDevice
	 */
	public MSLMBusHeaderPanel(MainFrame frame, BasicMainPanel panel, MSLDevice device) {
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * Initialisert die Komonenten.
	 */
	@Override
	public void initComponents() {
		// Replaced before jbInit because jbInit puts jTable1 into the scroll pane.
		jTable1 = new MBusHeaderTable(true);

		try {
			jbInit();
			// Runs after jbInit so the scroll bar of the built pane is set.
			init();
			// The first model wraps the still empty list field.
			model = new MBusHeaderTableModel(list);
			jTable1.setModel(model);
			jTable1.initColumnSizes();
			// On TCP, reading is switched off here, and setActive keeps it off.
			if (device.getPort() instanceof TCPPort) {
				jBRead.setEnabled(false);
				jBRead.setText("not for TCP");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// in die liste der ChangeListener des Geraetes eintragen
		device.addChangeListener(this);
	}

	/**
	 * Returns the panel name.
	 * 
	 * @return the panel name
	 * @see BasicMainPanel
	 */
	@Override
	public String getPanelName() {
		return res.getString("mbus_geraete");
	}

	/**
	 * Setzt den Scrollbereich und validiert das Panel.
	 */
	@Override
	public void init() {
		jScrollPane1.getVerticalScrollBar().setMaximum(1000);
		this.validate();
	}

	/**
	 * Is not Needed for this Panel
	 */
	@Override
	public void save() {
		// NOP
	}

	/**
	 * Entfernt die Listener.
	 */
	@Override
	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	/**
	 * Overwritten from DataChangeListener.
	 * 
	 * @param source
	 *            the object that changed
	 * @param type
	 *            the type of the change
	 */
	@Override
	public synchronized void dataChanged(Object source, int type) {

		// Types 26 and 28 are ignored; every other type re-enables the main panel.
		if (type != MSLDevice.CHANGE_ADD_SMS
				&& type != MSLDevice.CHANGE_ADD_EVENT) {

			init();

			panel.setActive();

			// Only types 10 and 35 rebuild the table from the device data.
			if (type == MSLDevice.CHANGE_LP
					|| type == MSLDevice.CHANGE_MBUS) {
				// Tabelle neu erzeugen

				ArrayList<MBusHeader> list = new ArrayList<MBusHeader>();
				// If the device holds no data, the table is rebuilt empty. This local list shadows
				// the field, which keeps the initial list.
				if (device.mBusData() != null) {
					for (MBusData d : device.mBusData()) {
						list.add(d.getMBusHeader());
					}
				}

				model = new MBusHeaderTableModel(list);

				jTable1.invalidate();
				jTable1.setModel(model);
				jTable1.initColumnSizes();
				jTable1.validate();

				// Re-enables reading, except on TCP.
				setActive();
			}
		}
	}

	/**
	 * Schreibt empfangene Daten ins Infopanel.
	 * 
	 * @param data
	 *            the data
	 */
	public void receive(byte[] data) {
		// Decodes with the platform default charset.
		write(this, new String(data));
	}

	/**
	 * Schreibt einen Fehler ins Infopanel.
	 * 
	 * @param source
	 *            which caused the process to stop
	 * @param type
	 *            type of Exception
	 * @param text
	 *            of Exception
	 *
	 * @see ErrorListener
	 */
	@Override
	public void writeError(Object source, int type, String text) {
		write(source, type + " " + text);
	}

	/**
	 * Schreibt den uebergebenen Text ins Infopanel,
	 * ausser er kommt von einem IPortReader.
	 * 
	 * @param source
	 *            Quelle des Textes
	 * @param s
	 *            zu schreibender Text
	 *
	 * @see WriteListener
	 */
	@Override
	public void write(Object source, String s) {
		// Text from an IPortReader is not shown.
		if (!(source instanceof IPortReader)) {
			infoPanel.write(s);
		}
	}

	/**
	 * Not Active Methode.
	 */
	@Override
	public void setInActive() {
		jBRead.setEnabled(false);
	}

	/**
	 * Active Methode.
	 */
	@Override
	public void setActive() {
		if (!(device.getPort() instanceof TCPPort)) {
			jBRead.setEnabled(true);
		}
	}

	//Component initialization
	private void jbInit() throws Exception {
		this.setLayout(borderLayout3);

		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new MSLMBusHeaderPanel_jBRead_actionAdapter(this));
		jPanel2.setLayout(borderLayout1);
		jPanel1.setLayout(borderLayout2);
		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jScrollPane1.getViewport().add(jTable1);

		jPanel2.add(jScrollPane1, BorderLayout.CENTER);
		jPanel2.add(jPanel3, BorderLayout.NORTH);

		jPanel3.add(jBRead);

		this.add(jSplitPane1, BorderLayout.CENTER);

		jSplitPane1.add(jPanel2, JSplitPane.TOP);
		jSplitPane1.add(jPanel1, JSplitPane.BOTTOM);

		// Creates the info panel on first use; write depends on it.
		jPanel1.add(getInfoPanel(), BorderLayout.CENTER);

		jSplitPane1.setDividerLocation(400);

	}

	/**
	 * Daten wrden ausgelesen und in die Tabelle geschrieben.
	 * 
	 * @param e
	 *            ActionEvent
	 */
	public void jBRead_actionPerformed(ActionEvent e) {

		// The main panel stays inactive until dataChanged calls panel.setActive.
		device.readLP(this, this);

		panel.setInActive();

	}

	@Override
	public SaveableJTable getSaveableJTable() {
		return jTable1;
	}

	protected JInfoPanel getInfoPanel() {
		// Created once; later calls return the same instance.
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
		}
		return infoPanel;
	}

}
