/*
 * Swing panel for editing an AD44 device's output settings: one resistor's name, slope, offset and
 * calibration table, plus four relay names. initComponents builds the widgets, fills them from the
 * device model and registers the panel as a change listener, so device events re-run init. "Lesen"
 * reloads the channel and queues readers that pull the values from the device; "Schreiben" first
 * copies the fields into the model through save and only then queues the matching writers. While a
 * reader or writer batch runs, both buttons stay disabled until isReady, writeError or a change
 * event enables them again.
 */
package torronex.Gui.Device.AD44;

import torronex.Debug;
import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.Reader.AD44RelaisInputNameReader;
import torronex.Device.AD44.Reader.AD44ResistorNameReader;
import torronex.Device.AD44.Reader.AD44ResistorParaReader;
import torronex.Device.AD44.Reader.AD44ResistorValueReader;
import torronex.Device.AD44.Reader.AD44ResistorValuesReader;
import torronex.Device.AD44.RelaisInput;
import torronex.Device.AD44.Resistor;
import torronex.Device.MSL3.ResistorValue;
import torronex.Device.AD44.Writer.AD44RelaisInputNameWriter;
import torronex.Device.AD44.Writer.AD44ResistorNameWriter;
import torronex.Device.AD44.Writer.AD44ResistorParaWriter;
import torronex.Device.AD44.Writer.AD44ResistorValuesWriter;
import torronex.Device.Common.BasicReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTDoubleField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.LineReader;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * 
 * Panel um Ausg\u00e4nge parametrieren zu k\u00f6nnen.
 *
 */
public class AD44OutConfigPanel extends DeviceSubPanel implements
	DataChangeListener, ErrorListener, WriteListener, ReadyListener {

	ArrayList<RTDoubleField> orgFromList = new ArrayList<RTDoubleField>();
	ArrayList<RTDoubleField> orgTillList = new ArrayList<RTDoubleField>();

	private JInfoPanel infoPanel;
	private JButton alleSchreibenButton;
	private JButton lesenButton;
	private JPanel panel_1;
	private JPanel panel;

	static ResourceBundle res = ResourceBundle
		.getBundle("res.Gui.Device.AD44.Res");

	MainFrame frame = null;
	AD44Device device = null;

	String unit = "\260C";
	ResistorValueTable resistorValueTable = null;

	/** Model f\u00fcr die Widerstandswerte der Ger\u00e4tekonfiguration */
	ResistorValueTableModel resistorValueTableModel = null;
	JScrollPane scrollPane = null;

	/** true, wenn der letzte Aufruf von save fehlgeschlagen ist */
	private boolean saveFailed = false;

	/**
	 * Create the panel.
	 */
	public AD44OutConfigPanel() {
		super();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the no-argument constructor, this one builds no widgets; initComponents must run
	 * before any method that touches a field or list.
	 */
	public AD44OutConfigPanel(MainFrame frame, BasicMainPanel mainPanel,
		AD44Device device) {
		super(frame, mainPanel, device);
		this.device = device;
	}

	/**
	 * Cleared only after jbInit, initList and init have all completed without an exception.
	 */
	boolean firstInit = true;

	private MyTextField jTFResistorName;

	private RTDoubleField jTFResistorSteigung;

	private RTDoubleField jTFResistorOffset;
	private MyTextField jTFRelaisName1;
	private MyTextField jTFRelaisName2;
	private MyTextField jTFRelaisName3;
	private MyTextField jTFRelaisName4;
	/**
	 * Index 0 to 3 holds the fields for relays 1 to 4, in the order init and save use with the
	 * device's name array.
	 */
	ArrayList<MyTextField> relaisNameList = new ArrayList<MyTextField>();

	@Override
	public void initComponents() {
		// The order matters: jbInit creates the text fields, initList needs them to be non-null,
		// and init reads the list and the scroll pane.
		try {
			jbInit();
			torronex.Debug.timing();

			initList();

			init();
			firstInit = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registered even when setup threw, so device events still reach dataChanged.
		device.addChangeListener(this);
	}

	/**
	 * Appends rather than replaces, so calling it again adds duplicates after the first four
	 * entries, which are the only ones read.
	 */
	public void initList() {

		relaisNameList.add(jTFRelaisName1);
		relaisNameList.add(jTFRelaisName2);
		relaisNameList.add(jTFRelaisName3);
		relaisNameList.add(jTFRelaisName4);

	}

	@Override
	public String getPanelName() {
		return "Konfiguration Ausg\u00e4nge";
	}

	@Override
	@SuppressWarnings("unused")
	public void init() {

		// The table and its model are rebuilt on every call, so any selection or edit state in the
		// old table is discarded.
		invalidate();

		Resistor resistor = device.getResistor();
		RelaisInput relais = device.getRelaisInput();
		jTFResistorName.setText(resistor.getName());
		jTFResistorOffset.setValue(resistor.getOffset(), 2);
		jTFResistorSteigung.setValue(resistor.getSteigung(), 2);

		resistorValueTable = new ResistorValueTable();
		resistorValueTableModel = new ResistorValueTableModel(device);

		resistorValueTable.setModel(resistorValueTableModel);

		scrollPane.setViewportView(resistorValueTable);

		// Assumes the device's relay name array has at least four entries; a shorter array throws
		// here.
		for (int i = 0; i < 4; i++) {
			relaisNameList.get(i).setText(relais.getRelaisName()[i]);
		}

		validate();
	}

	public String getTemp(double value1) {
		return "" + value1;
	}

	/** Einf\u00fcgen von Daten aus der Zwischenablage */
	public void paste() {

		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

		// Only plain text is taken; other clipboard contents, a null transfer or an empty string
		// leave the table untouched.
		Transferable clipData = clipboard.getContents(clipboard);
		if (clipData != null) {
			try {
				if (clipData.isDataFlavorSupported(DataFlavor.stringFlavor)) {

					String s = (String) (clipData
						.getTransferData(DataFlavor.stringFlavor));

					if (s != null && s.length() > 0) {
						updateTable(s);
					}
				}
			} catch (UnsupportedFlavorException ufe) {
				System.err.println("Flavor unsupported: " + ufe);
			} catch (IOException ioe) {
				System.err.println("Data not available: " + ioe);
			}
		}
	}

	/**
	 * Aktualisiert TableModel aus String-Tabelle
	 */
	@SuppressWarnings("unused")
	public void updateTable(String s) {
		Debug.println("Text:" + s);
		// Each trimmed line is read as one integer resistance, assigned in order to the resistor's
		// calibration values.
		LineReader r = new LineReader(s);
		String line = null;
		int value = 0;

		int index = 0;

		ResistorValue resistorValue = null;
		while ((line = r.next()) != null) {
			line = line.trim();
			try {
				// A line that does not parse throws before index++ runs, so it takes no slot: the
				// text "100", "abc", "200" sets value 0 to 100 and value 1 to 200.
				value = Integer.parseInt(line);
				// Lines beyond the size of the value list are still counted but change nothing.
				if (device.getResistor().resistorValues().size() > index) {
					resistorValue = device.getResistor()
						.resistorValues().get(index);

					resistorValue.setResistance(value);
				}

				index++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Tabelle verzögert aktualisieren
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				resistorValueTableModel.fireTableDataChanged();
			}
		};
		t.start();
	}

	@Override
	public void save() {
		// The field values are copied into the device model before device.save and reloadChannel.
		// Any exception is printed and shown in the info panel, and saveFailed records it.
		saveFailed = false;
		try {
			RelaisInput relais = device.getRelaisInput();
			Resistor resistor = device.getResistor();
			resistor.setName(jTFResistorName.getText());
			resistor.setSteigung(jTFResistorSteigung.getDouble());
			resistor.setOffset(jTFResistorOffset.getDouble());

			for (int i = 0; i < 4; i++) {
				relais.setRelaisName(i, relaisNameList.get(i).getText());
			}

			device.save();
			device.reloadChannel();

		} catch (Exception ex) {
			saveFailed = true;
			ex.printStackTrace();
			write(this, "\r\nERROR:" + ex);
		}
	}

	@Override
	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	@Override
	public synchronized void dataChanged(Object source, int type) {
		// Type 9999 is reported as an error text in the info panel; only the three resistor change
		// types reload the fields.
		if (type == 9999) {
			write(source, "\r\nERROR:" + source);
		} else if (type == AD44Device.CHANGE_RESISTOR_VALUES
			|| type == AD44Device.CHANGE_RESISTOR_PARA
			|| type == AD44Device.CHANGE_RESISTOR) {
			init();
		}
		// Every change event re-enables the buttons, including events that do not reload the
		// fields.
		setActive();
	}

	private void jbInit() throws Exception {
		// panel_1 and the two titled boxes use no layout manager, so every widget below is placed
		// by absolute bounds.
		setPreferredSize(new java.awt.Dimension(791, 529));
		setLayout(new BorderLayout());
		setMinimumSize(new Dimension(0, 0));
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		// The info panel gets a fixed height of 80 at the bottom; the configuration area fills the
		// rest.
		panel.setPreferredSize(new Dimension(0, 80));
		add(panel, BorderLayout.SOUTH);

		infoPanel = JInfoPanel.create();
		panel.add(infoPanel, BorderLayout.CENTER);

		panel_1 = new JPanel();
		panel_1.setLayout(null);
		add(panel_1, BorderLayout.CENTER);

		lesenButton = new JButton();
		lesenButton.addActionListener(new LesenButtonActionListener());
		lesenButton.setText("Lesen");
		lesenButton.setBounds(521, 365, 124, 23);
		panel_1.add(lesenButton);

		alleSchreibenButton = new JButton();
		alleSchreibenButton
			.addActionListener(new AlleSchreibenButtonActionListener());
		alleSchreibenButton.setText("Schreiben");
		alleSchreibenButton.setBounds(521, 399, 124, 23);
		panel_1.add(alleSchreibenButton);

		JPanel panel_4 = new JPanel();
		panel_4.setBorder(new TitledBorder(null, "Widerstand",
			TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel_4.setBounds(26, 27, 434, 383);
		panel_1.add(panel_4);
		panel_4.setLayout(null);

		JLabel lblName = new JLabel("Name:");
		lblName.setBounds(10, 26, 46, 14);
		panel_4.add(lblName);

		jTFResistorName = new MyTextField();
		jTFResistorName.setBounds(89, 22, 113, 23);
		panel_4.add(jTFResistorName);
		jTFResistorName.setColumns(10);

		JLabel lblSteigung = new JLabel("Steigung:");
		lblSteigung.setBounds(212, 25, 81, 14);
		panel_4.add(lblSteigung);

		jTFResistorSteigung = new RTDoubleField();
		jTFResistorSteigung.setColumns(10);
		jTFResistorSteigung.setBounds(303, 22, 113, 23);
		panel_4.add(jTFResistorSteigung);

		JLabel lblOffset = new JLabel("Offset:");
		lblOffset.setBounds(212, 60, 46, 14);
		panel_4.add(lblOffset);

		jTFResistorOffset = new RTDoubleField();
		jTFResistorOffset.setColumns(10);
		jTFResistorOffset.setBounds(303, 57, 113, 23);
		panel_4.add(jTFResistorOffset);

		scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 106, 406, 266);
		panel_4.add(scrollPane);

		JLabel lblKalibrierwerte = new JLabel("Kalibrierwerte:");
		lblKalibrierwerte.setBounds(10, 90, 115, 14);
		panel_4.add(lblKalibrierwerte);

		JButton bPaste = new JButton("Paste");
		// The Paste button parses clipboard text straight into the device's calibration values;
		// nothing is sent to the device until Schreiben is used.
		bPaste.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				paste();
			}
		});

		bPaste.setBounds(114, 75, 89, 23);
		panel_4.add(bPaste);

		JPanel panel_2 = new JPanel();
		panel_2.setBorder(new TitledBorder(null, "Relais",
			TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel_2.setLayout(null);
		panel_2.setBounds(470, 27, 265, 158);
		panel_1.add(panel_2);

		JLabel label = new JLabel("1.");
		label.setBounds(10, 44, 25, 14);
		panel_2.add(label);

		jTFRelaisName1 = new MyTextField();
		jTFRelaisName1.setBounds(48, 40, 113, 23);
		panel_2.add(jTFRelaisName1);

		JLabel label_1 = new JLabel("Name");
		label_1.setBounds(48, 24, 46, 14);
		panel_2.add(label_1);

		JLabel label_2 = new JLabel("2.");
		label_2.setBounds(10, 73, 25, 14);
		panel_2.add(label_2);

		jTFRelaisName2 = new MyTextField();
		jTFRelaisName2.setBounds(48, 69, 113, 23);
		panel_2.add(jTFRelaisName2);

		JLabel label_3 = new JLabel("3.");
		label_3.setBounds(10, 102, 25, 14);
		panel_2.add(label_3);

		jTFRelaisName3 = new MyTextField();
		jTFRelaisName3.setBounds(48, 98, 113, 23);
		panel_2.add(jTFRelaisName3);

		JLabel label_4 = new JLabel("4.");
		label_4.setBounds(10, 131, 25, 14);
		panel_2.add(label_4);

		jTFRelaisName4 = new MyTextField();
		jTFRelaisName4.setBounds(48, 127, 113, 23);
		panel_2.add(jTFRelaisName4);

	}

	@Override
	public void setInActive() {
		lesenButton.setEnabled(false);

		alleSchreibenButton.setEnabled(false);
	}

	@Override
	public void setActive() {
		lesenButton.setEnabled(true);
		alleSchreibenButton.setEnabled(true);
	}

	/** Startet einen thread zum Auslesen der Daten */
	public void readData() {
		// Reloading the channel first means the readers fill a fresh model, and the fields are
		// then refreshed through the change events.
		device.reloadChannel();
		setInActive();
		// Readers run in list order: name, single value, value table, parameters, then relay
		// names.
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();

		AD44ResistorNameReader ad44ResistorNameReader = new AD44ResistorNameReader(
			device);
		list.add(ad44ResistorNameReader);

		AD44ResistorValueReader ad44ResistorValueReader = new AD44ResistorValueReader(
			device);
		list.add(ad44ResistorValueReader);

		AD44ResistorValuesReader ad44ResistorValuesReader = new AD44ResistorValuesReader(
			device);
		list.add(ad44ResistorValuesReader);

		AD44ResistorParaReader ad44ResistorParaReader = new AD44ResistorParaReader(
			device);
		list.add(ad44ResistorParaReader);

		AD44RelaisInputNameReader ad44RelaisInputNameReader = new AD44RelaisInputNameReader(
			device);
		list.add(ad44RelaisInputNameReader);

		// This panel is passed for each listener argument, so progress text, errors and completion
		// all come back to write, writeError and isReady.
		BasicReader.startReader(this, this, this, list);
	}

	@Override
	public void writeError(Object source, int code, String text) {
		// After a failure the buttons are enabled again so the user can retry, and the error text
		// is still shown.
		setActive();
		write(source, text);
	}

	@Override
	public void write(Object source, String text) {
		// Messages whose source is an IPortReader are dropped; all others go to the info panel,
		// and a failure while writing there is only printed.
		if (!(source instanceof IPortReader)) {
			try {
				infoPanel.write(text);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void writeAll() {
		// save copies the fields into the model first, so the writers send what is on screen; if
		// save set saveFailed the buttons stay enabled and nothing is sent.
		save();
		if (saveFailed) {
			return;
		}
		setInActive();
		// The writers run in this order: name, parameters, value table, then relay names.
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();

		AD44ResistorNameWriter ad44ResistorNameWriter = new AD44ResistorNameWriter(
			device);
		list.add(ad44ResistorNameWriter);

		AD44ResistorParaWriter ad44ResistorParaWriter = new AD44ResistorParaWriter(
			device);
		list.add(ad44ResistorParaWriter);

		AD44ResistorValuesWriter ad44ResistorValuesWriter = new AD44ResistorValuesWriter(
			device);
		list.add(ad44ResistorValuesWriter);

		AD44RelaisInputNameWriter ad44RelaisInputNameWriter = new AD44RelaisInputNameWriter(
			device);
		list.add(ad44RelaisInputNameWriter);

		BasicReader.startReader(this, this, this, list);
	}

	@Override
	public void isReady(Object source) {
		// Called when the queued batch finishes, ending the disabled state set in readData or
		// writeAll.
		setActive();
	}

	private class LesenButtonActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			readData();
		}
	}

	private class AlleSchreibenButtonActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			writeAll();
		}
	}
}
