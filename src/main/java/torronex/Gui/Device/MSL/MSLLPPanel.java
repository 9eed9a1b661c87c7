package torronex.Gui.Device.MSL;

import torronex.DataRow;
import torronex.Device.MSL.MSLDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyCalendar.MyDateField;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.TCPPort;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Panel zur darstellung des Lastprofil.
 *
 */
public class MSLLPPanel extends DeviceSubPanel implements IHasTable, ErrorListener, WriteListener, ReceiveListener, DataChangeListener {

	/**
	 * Shared by all instances; the keys used here are lastprofil, lesen, von, bis and block_lesen.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL.Res");
	MainFrame frame = null;
	MSLDevice device = null;
	JScrollPane jScrollPane1 = new JScrollPane();
	LPTable jTableLP = new LPTable();
	JButton jBRead = new JButton();
	ArrayList<DataRow> list = new ArrayList<DataRow>();
	LPTableModel model = null;
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel3 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel4 = new JPanel();
	BorderLayout borderLayout3 = new BorderLayout();
	JSplitPane jSplitPane1 = new JSplitPane();

	BorderLayout borderLayout4 = new BorderLayout();

	MyDateField jFTFrom = new MyDateField();
	MyDateField jFTTill = new MyDateField();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JButton jBReadBlock = new JButton();

	/**
	 * Set to true when a block read starts; dataChanged clears it on every change type except 26
	 * and 28.
	 */
	public boolean readBlock = false;
	private JInfoPanel infoPanel;
	private JButton abbrechenButton;
	
	/**
	 * Standard Constuktor
	 */
	public MSLLPPanel() {
		// Builds the layout without a device; initComponents is what registers this panel with a
		// device.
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
	 * @param frame MainFrame
	 * @param panel MSLMainPanel
	 * @param device MSLDevice
	 */
	public MSLLPPanel(MainFrame frame, BasicMainPanel panel,  MSLDevice device) {
		// Builds no components; initComponents does that and registers this panel as a change
		// listener.
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * Initialisert die GUI Komonenten.
	 *
	 * @see JInfoPanel#create()
	 */
	@Override
	public void initComponents() {
		// These three fields are replaced before jbInit because jbInit adds them to the layout;
		// replacing them afterwards would leave the old instances on screen.
		jTableLP = new LPTable(true);
		jFTFrom = new MyDateField(3);
		jFTTill = new MyDateField(3, true);
		try {
			jbInit();
			// Runs after jbInit so the dates go into the fields just placed in the layout.
			initTime();
			// Cancel stays disabled until jBRead_actionPerformed starts a read.
			abbrechenButton.setEnabled(false);


		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// On a TCP port block mode is switched off here, and setActive keeps it off.
		if (device.getPort() instanceof TCPPort) {
			jBReadBlock.setEnabled(false);
			jBReadBlock.setText("no blockmode on TCP");
		}

		//in die liste der ChangeListener des Geraetes eintragen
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
		return res.getString("lastprofil");
	}

	/**
	 * Initialisert die Zeitfelder: von gestern 0 Uhr bis jetzt.
	 */
	public void initTime() {
		// Example: at Wed 14:37 the range becomes Tue 00:00 until Wed 14:37.
		Calendar c = Calendar.getInstance();

		c.set(Calendar.SECOND,0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.HOUR_OF_DAY, 0);

		// Calendar.add also adjusts month and year, so 1 March gives the last day of February.
		c.add(Calendar.DAY_OF_YEAR, -1);

		jFTFrom.setDate(c.getTime());


		jFTTill.setDate(new Date(System.currentTimeMillis()));

		// Pairs with setValue(1000) after each table rebuild.
		jScrollPane1.getVerticalScrollBar().setMaximum(1000);
		this.validate();

	}

	/**
	 * Keine Initialisierung noetig.
	 */
	@Override
	public void init() {
		// NOP
	}

	/**
	 * Not needed for this Panel.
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
	 * @param source  the object that changed
	 * @param type  the type of the change
	 */
	@Override
	public synchronized void dataChanged(Object source, int type) {

		// Types 26 and 28 are ignored; every other type re-enables the main panel and clears
		// readBlock, but only 10 and 14 touch the table.
		if (type != MSLDevice.CHANGE_ADD_SMS
				&& type != MSLDevice.CHANGE_ADD_EVENT) {

			init();

			panel.setActive();

			// A read sets model to null, so the first 10 or 14 afterwards builds the whole table.
			// Appending needs an existing model.
			if (model == null
					&& (type == MSLDevice.CHANGE_LP || type == MSLDevice.CHANGE_ADD_LP)) {
				createTable(); // Wenn Model null dann table anlegen
			}
			else if (type == MSLDevice.CHANGE_ADD_LP) {
				// Appends only the latest rows from the device to the current model.
				model.addRows(device.lastMslData());

			}
			else if (type == MSLDevice.CHANGE_LP) {
				createTable();
			}
			// Cleared on every handled type, not just on the table types.
			readBlock = false;

		}
	}

	/**
	 * Fuellt die Tabelle mit Daten aus dem Modul.
	 *
	 */
	protected void createTable() {

		// The list field is replaced by the device list, and the new model wraps it.
		list = device.mslData();
		model = new LPTableModel(device, list);
		jTableLP.invalidate();
		jTableLP.setModel(model);
		// Recomputed after setModel because the new model brings its own columns.
		jTableLP.initColumnSizes();
		jTableLP.validate();
		jBRead.setEnabled(true);
		jScrollPane1.getVerticalScrollBar().setValue(1000);

	}

	/**
	 * Fuellt die Tabelle mit einem emtpy model
	 */
	protected void createEmtyTable() {
		// Same steps as createTable, but with an empty list instead of device data.
		list = new ArrayList<DataRow>();
		model = new LPTableModel(device, list);
		jTableLP.invalidate();
		jTableLP.setModel(model);
		jTableLP.initColumnSizes();
		jTableLP.validate();
		jBRead.setEnabled(true);
		jScrollPane1.getVerticalScrollBar().setValue(1000);
	}


	/**
	 * Schreibt empfangene Daten ins Infopanel.
	 *
	 * @param data the data
	 *
	 * @see ReceiveListener
	 */
	@Override
	public void receive(byte[] data) {
		// Decodes with the platform default charset.
		write(this, new String(data));
	}

	/**
	 * Schreibt einen Fehler ins Infopanel.
	 *
	 * @param source which caused the process to stop
	 * @param type type of Exception
	 * @param text of Exception
	 *
	 * @see ErrorListener
	 */
	@Override
	public void writeError(Object source, int type, String text) {
		// Passes this as source so the IPortReader filter in write never drops an error. Each
		// error ends with CRLF.
		write(this, type + " " + text + "\r\n");
	}

	/**
	 * Schreibt den uebergebenen Text ins Infopanel,
	 * ausser er kommt von einem IPortReader.
	 *
	 * @param source Quelle des Textes
	 * @param s zu schreibender Text
	 *
	 * @see WriteListener
	 */
	@Override
	public void write(Object source, String s) {
		// Needs infoPanel, which jbInit creates; text from an IPortReader is dropped.
		if (!(source instanceof IPortReader)) {
			infoPanel.write(s);
		}
	}

	/**
	 * Not Active Methode.
	 */
	@Override
	public void setInActive() {
		// The cancel button is left unchanged.
		jBRead.setEnabled(false);
		jBReadBlock.setEnabled(false);
	}

	/**
	 * Active Methode.
	 */
	@Override
	public void setActive() {
		jBRead.setEnabled(true);
		if (!(device.getPort() instanceof TCPPort)) {
			jBReadBlock.setEnabled(true);
		}
	}
	//Component initialization

	private void jbInit() throws Exception {
		// jPanel1 uses a null layout, so the bounds below place its label, field and button
		// controls directly.
		this.setLayout(borderLayout4);
		jBRead.setBounds(new Rectangle(386, 5, 121, 19));
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new MSLLPPanel_jBRead_actionAdapter(this));
		jPanel1.setLayout(null);
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		// A height of 30 fits the controls, which sit at y 5 to 7 and are at most 19 high.
		jPanel1.setPreferredSize(new Dimension(1, 30));
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setLayout(borderLayout1);
		jPanel3.setLayout(borderLayout2);
		jPanel4.setLayout(borderLayout3);
		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		addComponentListener(new MSLLPPanel_this_componentAdapter(this));
		jLabel1.setText(res.getString("von"));
		jLabel1.setBounds(new Rectangle(5, 7, 22, 14));
		jLabel2.setText(res.getString("bis"));
		jLabel2.setBounds(new Rectangle(199, 6, 28, 16));
		jBReadBlock.setBounds(new Rectangle(517, 6, 127, 17));
		jBReadBlock.setText(res.getString("block_lesen"));
		jBReadBlock.addActionListener(new MSLLPPanel_jBReadBlock_actionAdapter(this));
		jFTTill.setBounds(new Rectangle(237, 5, 139, 18));
		jFTFrom.setBounds(new Rectangle(47, 5, 139, 18));
		jPanel4.add(jPanel1, BorderLayout.NORTH);
		jPanel2.add(jScrollPane1, BorderLayout.CENTER);

		jScrollPane1.setViewportView(jTableLP);
		this.add(jSplitPane1, BorderLayout.CENTER);
		jSplitPane1.add(jPanel3, JSplitPane.BOTTOM);
		// write and readBlock rely on this instance.
		infoPanel = JInfoPanel.create();

		jPanel3.add(infoPanel, BorderLayout.CENTER);

		jSplitPane1.add(jPanel4, JSplitPane.TOP);
		jPanel4.add(jPanel2, BorderLayout.CENTER);
		jPanel1.add(jLabel1, null);
		jPanel1.add(jFTFrom, null);
		jPanel1.add(jLabel2, null);
		jPanel1.add(jFTTill, null);
		jPanel1.add(jBRead, null);
		jPanel1.add(jBReadBlock, null);
		
		// Placed at x 654, just right of block read, which ends at 517 + 127 = 644.
		abbrechenButton = new JButton();
		abbrechenButton.addActionListener(new AbbrechenButtonActionListener());
		abbrechenButton.setText("Abbrechen");
		abbrechenButton.setBounds(654, 5, 93, 19);
		jPanel1.add(abbrechenButton);

		// Initial split only; each resize then sets a 0.8 proportion.
		jSplitPane1.setDividerLocation(400);

	}


	/**
	 * Startet das Auslesen des Lastprofils im gewaehlten Zeitraum.
	 *
	 * @param e ActionEvent
	 *
	 * @see ActionListener
	 */
	public void jBRead_actionPerformed(ActionEvent e) {

		// Tabelle neu erzeugen
		model = null;
		// Both date fields must hold a date; the range is passed as epoch milliseconds.
		Date d = null;
		d = jFTFrom.getDate();
		long from = d.getTime();
		d = jFTTill.getDate();
		long till = d.getTime();

		device.readLP(this, this,from, till);
		// The main panel stays inactive until dataChanged calls panel.setActive.
		panel.setInActive();
		
		// Disabled again only by stopReading.
		abbrechenButton.setEnabled(true);
	}

	public void stopReading() {
		device.stopReading();
		abbrechenButton.setEnabled(false);
	}
	public void this_componentResized(ComponentEvent e) {
		// Gives the table 80 % of the height on every resize, replacing the 400 from jbInit.
		jSplitPane1.setDividerLocation(0.8);
	}

	public void jBReadBlock_actionPerformed(ActionEvent e) {
		readBlock();
	}


	/**
	 * Liest das Lastprofil im Blockmodus.
	 */
	public void readBlock() {

		// Clears earlier output; model is nulled so the next type 10 or 14 rebuilds the table.
		infoPanel.reset();
		model = null;
		readBlock = true;

		// Block mode reads without a time range.
		device.readLP(this, this);
		panel.setInActive();

	}

	private class JCBTestActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent arg0) {
		}
	}

	private class AbbrechenButtonActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			stopReading();
		}
	}

	@Override
	public SaveableJTable getSaveableJTable() {
		return jTableLP;
	}

}
