/*
 * Shows and edits the resistor settings of an MSL3 device: name, slope and offset fields, a table
 * of calibration values, a table of constant values, temperature fields and a calibration
 * checkbox. Each button puts reader or writer objects into a list and hands it to
 * BasicReader.startReader, with this panel as the listener for errors, messages and completion.
 * Controls are disabled before each run and re-enabled by isReady, writeError or dataChanged.
 * Device change notifications reach dataChanged, which refreshes the parts of the view that match
 * the change type from the device's Resistor model. The write paths call save first, so the typed
 * values reach the model before the writers run.
 */
package torronex.Gui.Device.MSL3.MRE;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3ResistorCalibReader;
import torronex.Device.MSL3.Reader.MSL3ResistorConstValuesReader;
import torronex.Device.MSL3.Reader.MSL3ResistorNameReader;
import torronex.Device.MSL3.Reader.MSL3ResistorParaReader;
import torronex.Device.MSL3.Reader.MSL3ResistorTempForecastReader;
import torronex.Device.MSL3.Reader.MSL3ResistorTempOffsetReader;
import torronex.Device.MSL3.Reader.MSL3ResistorValuesReader;
import torronex.Device.MSL3.Resistor;
import torronex.Device.MSL3.ResistorValue;
import torronex.Device.MSL3.Writer.MSL3ResistorCalibWriter;
import torronex.Device.MSL3.Writer.MSL3ResistorConstValuesWriter;
import torronex.Device.MSL3.Writer.MSL3ResistorNameWriter;
import torronex.Device.MSL3.Writer.MSL3ResistorParaWriter;
import torronex.Device.MSL3.Writer.MSL3ResistorTempOffsetWriter;
import torronex.Device.MSL3.Writer.MSL3ResistorValuesWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTDoubleField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.LineReader;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class MREOutConfigPanel 
	extends DeviceSubPanel
	implements
		DataChangeListener,
		ErrorListener,
		WriteListener,
		ReadyListener {
	
	ArrayList<RTDoubleField> orgFromList = new ArrayList<RTDoubleField>();
	ArrayList<RTDoubleField> orgTillList = new ArrayList<RTDoubleField>();

	private JInfoPanel infoPanel;
	private JButton alleSchreibenButton;
	private JButton lesenButton;
	private JPanel panel_1;
	private JPanel panel;

	/**
	 * Loaded once for the whole class; getBundle throws MissingResourceException when the bundle
	 * cannot be found, and class initialization then fails.
	 */
	static ResourceBundle res = ResourceBundle.getBundle(
			"res.Gui.Device.MSL3.Res");

	MainFrame frame = null;
	MSL3Device device = null;

	String unit = "°C";

	ResistorValueTable resistorValueTable = null;
	ResistorValueTableModel resistorValueTableModel = null;
	
	ResistorConstValueTable resistorConstValueTable = null;
	ResistorConstValueTableModel resistorConstValueTableModel = null;
	
	JScrollPane scrollPane = null;


	/**
	 * Builds the widgets at once but has no device. The three-argument constructor instead leaves
	 * building to initComponents.
	 */
	public MREOutConfigPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the device in this class's own field, which every method here reads. No widgets exist
	 * yet, so initComponents must run before init, setActive or any handler.
	 */
	public MREOutConfigPanel(
			MainFrame frame,
			BasicMainPanel mainPanel,
			MSL3Device device) {
		super(frame, mainPanel, device);
		this.device = device;
	}

	
	/**
	 * Blocks the checkbox listener while the first init copies the device's calibration flag into
	 * the box. Once it is cleared, any later setSelected that flips the box, from init, initTemp
	 * or dataChanged, does run resistorCalibChanged.
	 */
	boolean firstInit = true;
	private MyTextField jTFResistorName;
	private RTIntField jTFResistorSteigung;
	private RTIntField jTFResistorOffset;
	private JPanel panelResistorConst;
	private JScrollPane spResistorConst;
	private JButton bReadResistorConst;
	private JButton bWriteResistorConst;
	private RTDoubleField rtTempOffset;
	private JLabel lblNewLabel;
	private JPanel panelTemperatur;
	private JLabel lblTemperaturvorgabe;
	private RTDoubleField rtTemeratureCurrent;
	private RTDoubleField rtTemperatureForcast;
	private JLabel lblNewLabel_1;
	private JCheckBox cbResistorCalib;
	private JButton jButtonReadTemp;
	private JButton jButtonWriteTemp;
	
	/**
	 * Order matters: jbInit builds the widgets, init fills them from the device, and only then is
	 * firstInit cleared. The change listener is registered outside the try, so it is added even if
	 * building threw.
	 */
	public void initComponents() {
		try {
			jbInit();

			Debug.timing();

			init();
			
			firstInit = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registering last means no change notification reaches dataChanged before the tables and
		// their models exist.
		device.addChangeListener(this);
	}

	public String getPanelName() {
		return "Konfiguration Widerstände";
	}

	
	/**
	 * Each call builds new table and model objects for both tables and swaps them into the scroll
	 * panes. Any selection or scroll state of the old tables is therefore lost. invalidate and
	 * validate bracket the update so the layout is redone once, at the end.
	 */
	public void init() {
		invalidate();

		Resistor resistor = device.getResistor();
		jTFResistorName.setText(resistor.getName());
		// The (int) casts narrow the getter results to fit the integer fields.
		jTFResistorOffset.setValue((int) resistor.getOffset());
		jTFResistorSteigung.setValue((int) resistor.getSteigung());
		
		
		resistorValueTable = new ResistorValueTable();
		resistorValueTableModel =
			new ResistorValueTableModel(device);
		resistorValueTable.setModel(resistorValueTableModel);
		scrollPane.setViewportView(resistorValueTable);

		
		// Overwritten further down by getTemperatureCurrent, so the field finally shows that value
		// and not getValue.
		getRtTemperatureCurrent().setValue(resistor.getValue());
		
		
		
		resistorConstValueTable = new ResistorConstValueTable();
		resistorConstValueTableModel =
			new ResistorConstValueTableModel(device);
		resistorConstValueTable.setModel(resistorConstValueTableModel);
		getSpResistorConst().setViewportView(resistorConstValueTable);

		rtTempOffset.setValue(device.getResistor().getTemperatureOffset());
		
		cbResistorCalib.setSelected(device.isResistorCalib());
		getRtTemperatureForcast().setValue(device.getResistor().getTemperatureForecast());
		
		getRtTemperatureCurrent().setValue(device.getResistor().getTemperatureCurrent());
		validate();
	}

	/**
	 * Same field refresh as init, but the two tables and their models are kept as they are. This
	 * is used for forecast changes, where the table contents do not change.
	 */
	public void initTemp() {
		invalidate();

		Resistor resistor = device.getResistor();
		jTFResistorName.setText(resistor.getName());
		jTFResistorOffset.setValue((int) resistor.getOffset());
		jTFResistorSteigung.setValue((int) resistor.getSteigung());
		
		getRtTemperatureCurrent().setValue(resistor.getValue());
		

		rtTempOffset.setValue(device.getResistor().getTemperatureOffset());
		
		cbResistorCalib.setSelected(device.isResistorCalib());
		getRtTemperatureForcast().setValue(device.getResistor().getTemperatureForecast());
		
		getRtTemperatureCurrent().setValue(device.getResistor().getTemperatureCurrent());
		
		validate();
	}
	
	public String getTemp(double value){
		return "" + value;
	}
	/**
	 * Only plain text on the system clipboard is used. Other content and empty text are ignored
	 * without a message, and transfer errors are only printed to stderr.
	 */
	public void paste() {
		

		Clipboard clipboard = 
			Toolkit.getDefaultToolkit().getSystemClipboard();

		Transferable clipData = clipboard.getContents(clipboard);

		if (clipData != null) {
			try {

				if (clipData
						.isDataFlavorSupported(
								DataFlavor.stringFlavor)) {

					String s =
						(String) (clipData.getTransferData(
								DataFlavor.stringFlavor));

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
	 * Each line is trimmed and parsed as an int, and that value becomes the resistance of the
	 * entry at the same index. A line that fails to parse is skipped without moving the index, so
	 * "100", "abc", "200" sets entries 0 and 1 to 100 and 200. Lines past the end of the list
	 * still move the index but store nothing. Only the model changes; the device gets the values
	 * on the next Schreiben.
	 */
	public void updateTable(String s) {

		Debug.println("ClipText:" + s);

		LineReader r = new LineReader(s);
		String line = null;

		int value = 0;
		int index = 0;
		ResistorValue resistorValue = null;
		
		while ((line = r.next()) != null) {
			line = line.trim();
			try {

				value = Integer.parseInt(line);

				// Bounds check: extra pasted lines cannot add entries, they are simply dropped.
				if(device.getResistor().resistorValues().size() > index){
					resistorValue = device.getResistor().resistorValues().get(index);
					resistorValue.setResistance(value);
				}
				
				index++;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// The table is told to redraw 200 ms later from a new thread, so updateTable returns at
		// once.
		Thread t = new Thread() {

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

	/**
	 * Copies name, slope, offset and temperature offset from the fields into the Resistor, in that
	 * order, then calls device.save. If getInt throws, for example on non-numeric text in the
	 * slope field, the later fields are not copied and device.save is skipped. The exception is
	 * only printed.
	 */
	public void save() {

		try {
			Resistor resistor = device.getResistor();
			resistor.setName(jTFResistorName.getText());
			resistor.setSteigung(jTFResistorSteigung.getInt());
			resistor.setOffset(jTFResistorOffset.getInt());
			
			device.getResistor().setTemperatureOffset(rtTempOffset.getDouble());
			device.save();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counterpart of the addChangeListener in initComponents. The null check covers a panel made
	 * with the no-argument constructor.
	 */
	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	/**
	 * Synchronized so that notifications from different threads update the view one at a time.
	 * Each branch refreshes only what its change type affects. Any type, known or not, ends in
	 * setActive.
	 */
	public synchronized void dataChanged(Object source, int type) {
		
		// 9999 signals an error notification
		if (type == 9999) {
			
			write(source, "\r\nERROR:" + source);
		}
		else if(type == MSL3Device.CHANGE_RESISTOR_TEMP_FORECAST){
		
			// A forecast change refreshes only the fields; the tables stay as they are.
			initTemp();
		}
		else if (
				type == MSL3Device.CHANGE_RESISTOR_VALUES
				|| type == MSL3Device.CHANGE_RESISTOR_PARA) {
			// Value or parameter changes rebuild both tables, because init replaces the table
			// models.
			init();
		} else if(type == MSL3Device.CHANGE_RESISTOR_CONST_VALUES){
			// Only a redraw is needed here, since the constants model reads from the device it was
			// given in init.
			resistorConstValueTableModel.fireTableDataChanged();
		}
		else if (type == MSL3Device.CHANGE_RESISTOR_CALIB){
			cbResistorCalib.setSelected(device.isResistorCalib());
		}

		// Reached after every notification, so the controls are enabled again even while a
		// multi-step run is still going.
		setActive();

	}




	/**
	 * Builds the static layout: a fixed 80-pixel info area in the south and an absolutely placed
	 * central panel. The central panel holds the resistor box, the constants and temperature
	 * boxes, and the main Lesen and Schreiben buttons.
	 */
	private void jbInit() throws Exception {
		setPreferredSize(new Dimension(791, 655));
		setLayout(new BorderLayout());
		setMinimumSize(new Dimension(0, 0));

		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension(0, 80));
		add(panel, BorderLayout.SOUTH);
		infoPanel = JInfoPanel.create();
		panel.add(infoPanel, BorderLayout.CENTER);

		panel_1 = new JPanel();
		// With a null layout, every child needs setBounds; a child without bounds has zero size
		// and does not show.
		panel_1.setLayout(null);
		add(panel_1, BorderLayout.CENTER);
		
		JPanel panel_4 = new JPanel();
		panel_4.setBorder(new TitledBorder(
				null,
				"Widerstand",
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION,
				null,
				null));
		panel_4.setBounds(26, 27, 434, 440);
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
		
		jTFResistorSteigung = new RTIntField();
		jTFResistorSteigung.setColumns(10);
		jTFResistorSteigung.setBounds(303, 22, 113, 23);
		panel_4.add(jTFResistorSteigung);
		
		JLabel lblOffset = new JLabel("Offset:");
		lblOffset.setBounds(212, 60, 46, 14);
		panel_4.add(lblOffset);
		
		jTFResistorOffset = new RTIntField();
		jTFResistorOffset.setColumns(10);
		jTFResistorOffset.setBounds(303, 57, 113, 23);
		panel_4.add(jTFResistorOffset);
		
		scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 106, 406, 289);
		panel_4.add(scrollPane);
		
		JLabel lblKalibrierwerte = new JLabel("Kalibrierwerte:");
		lblKalibrierwerte.setBounds(10, 90, 115, 14);
		panel_4.add(lblKalibrierwerte);
		
		JButton bPaste = new JButton("Paste");
		bPaste.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				paste();
			}
		});
		bPaste.setBounds(168, 406, 89, 23);
		panel_4.add(bPaste);
		// These lazy getters create the constants and temperature boxes with all their children,
		// including cbResistorCalib and rtTempOffset. Those fields therefore exist once jbInit
		// returns, which init and setInActive depend on.
		panel_1.add(getPanelResistorConst());
		panel_1.add(getPanelTemperatur());

				lesenButton = new JButton();
				lesenButton.setBounds(51, 492, 124, 23);
				panel_1.add(lesenButton);
				lesenButton.addActionListener(new LesenButtonActionListener());
				lesenButton.setText("Lesen");

				alleSchreibenButton = new JButton();
				alleSchreibenButton.setBounds(336, 492, 124, 23);
				panel_1.add(alleSchreibenButton);
				alleSchreibenButton.addActionListener(new AlleSchreibenButtonActionListener());
				alleSchreibenButton.setText("Schreiben");


	}



	/**
	 * Disables the controls that start device runs while one is in progress. setActive is its
	 * exact mirror.
	 */
	public void setInActive() {
		lesenButton.setEnabled(false);
		alleSchreibenButton.setEnabled(false);

		getBReadResistorConst().setEnabled(false);
		getBWriteResistorConst().setEnabled(false);
		getCbResistorCalib().setEnabled(false);
		
	}

	public void setActive() {
		lesenButton.setEnabled(true);
		alleSchreibenButton.setEnabled(true);

		getBReadResistorConst().setEnabled(true);
		getBWriteResistorConst().setEnabled(true);
		getCbResistorCalib().setEnabled(true);
		
		
	}
	
	/**
	 * Queues five reads: name, temperature offset, calibration values, parameters and forecast, in
	 * that order. The panel stays disabled until a completion, error or change callback calls
	 * setActive. This panel is passed three times, matching the three listener interfaces it
	 * implements.
	 */
	public void readData() {

		this.setInActive();

		ArrayList readerList = new ArrayList();
		
		MSL3ResistorNameReader ad44ResistorNameReader =
			new MSL3ResistorNameReader(device);
		readerList.add(ad44ResistorNameReader);
		
		MSL3ResistorTempOffsetReader ad44ResistTempOffsetReader =
			new MSL3ResistorTempOffsetReader(device);
		readerList.add(ad44ResistTempOffsetReader);
		
		MSL3ResistorValuesReader ad44ResistorValuesReader =
			new MSL3ResistorValuesReader(device);
		readerList.add(ad44ResistorValuesReader);
		
		MSL3ResistorParaReader ad44ResistorParaReader =
			new MSL3ResistorParaReader(device);
		readerList.add(ad44ResistorParaReader);

		
		MSL3ResistorTempForecastReader msl3ResistorTempForecastReader =
			new MSL3ResistorTempForecastReader(device);
		readerList.add(msl3ResistorTempForecastReader);
		

		BasicReader.startReader(this, this, this, readerList);
	}
	

	/**
	 * Reads only the temperature offset and forecast, leaving the name, values and parameters
	 * untouched.
	 */
	public void readTemp() {

		this.setInActive();

		ArrayList readerList = new ArrayList();
		
		MSL3ResistorTempOffsetReader msl3ResistTempOffsetReader =
			new MSL3ResistorTempOffsetReader(device);
		readerList.add(msl3ResistTempOffsetReader);
		
		MSL3ResistorTempForecastReader msl3ResistorTempForecastReader =
			new MSL3ResistorTempForecastReader(device);
		readerList.add(msl3ResistorTempForecastReader);

		BasicReader.startReader(this, this, this, readerList);
	}
	
	
	
	
	
	/**
	 * Reads the constant values and the calibration flag. dataChanged then refreshes the view
	 * according to the change type the device reports.
	 */
	public void readResistorConst() {

		this.setInActive();

		ArrayList readerList = new ArrayList();
		
		MSL3ResistorConstValuesReader ad44ResistorConstValuesReader =
			new MSL3ResistorConstValuesReader(device);
		readerList.add(ad44ResistorConstValuesReader);
		
		MSL3ResistorCalibReader msl3ResistorCalibReader =
			new MSL3ResistorCalibReader(device);
		readerList.add(msl3ResistorCalibReader);

		
		 BasicReader.startReader(this, this, this, readerList);
	}
	
	/**
	 * Re-enables the controls first, so a failed run does not leave the panel disabled, then shows
	 * the message.
	 */
	public void writeError(Object source, int orgin, String info) {
		
		setActive();

		write(source, info);

	}

	/**
	 * Messages whose source is an IPortReader are not shown. Display errors are only printed, so a
	 * failing info panel does not break a run.
	 */
	public void write(Object source, String info) {
		if (!(source instanceof IPortReader)) {
			try {
				infoPanel.write(info);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes the name, parameters, calibration values and temperature offset, in that order. The
	 * constants and the calibration flag are not part of this run. save runs first so the writers
	 * send what is typed in the fields.
	 */
	public void writeAll() {
		save();
		setInActive();

		ArrayList writerList = new ArrayList();
		
		MSL3ResistorNameWriter ad44ResistorNameWriter =
			new MSL3ResistorNameWriter(device);
		writerList.add(ad44ResistorNameWriter);
		
		MSL3ResistorParaWriter ad44ResistorParaWriter =
			new MSL3ResistorParaWriter(device);
		writerList.add(ad44ResistorParaWriter);
		
		MSL3ResistorValuesWriter ad44ResistorValuesWriter =
			new MSL3ResistorValuesWriter(device);
		writerList.add(ad44ResistorValuesWriter);
		
		

		MSL3ResistorTempOffsetWriter ad44ResistValueWriter =
			new MSL3ResistorTempOffsetWriter(device);
		writerList.add(ad44ResistValueWriter);
		
		
		BasicReader.startReader(this, this, this, writerList);
	}
	
	/**
	 * save copies all the resistor fields into the model, but only the temperature offset is sent
	 * to the device.
	 */
	public void writeTemp() {
		save();
		setInActive();

		ArrayList writerList = new ArrayList();

		MSL3ResistorTempOffsetWriter ad44ResistValueWriter =
			new MSL3ResistorTempOffsetWriter(device);
		writerList.add(ad44ResistValueWriter);
		
		BasicReader.startReader(this, this, this, writerList);
	}
	
	/**
	 * save runs first as in the other write paths, then only the constant values are written.
	 */
	public void writeResitorConst() {
		save();
		setInActive();

		ArrayList writerList = new ArrayList();
		MSL3ResistorConstValuesWriter ad44ResistorConstValuesWriter =
			new MSL3ResistorConstValuesWriter(device);
		writerList.add(ad44ResistorConstValuesWriter);
		
		BasicReader.startReader(this, this, this, writerList);
	}
	
	

	/**
	 * Called at the end of a run; it only re-enables the controls.
	 */
	public void isReady(Object source) {
		setActive();
	}

	private class LesenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			readData();

		}
	}

	private class AlleSchreibenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			writeAll();
		}
	}
	/**
	 * Lazy getter pattern used by the methods below: the component is made and placed on the first
	 * call, and later calls return the same object.
	 */
	protected JPanel getPanelResistorConst() {
		if (panelResistorConst == null) {
			panelResistorConst = new JPanel();
			panelResistorConst.setBorder(new TitledBorder(
					null,
					"Widerstandkonstanten",
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION,
					null,
					null));
			panelResistorConst.setBounds(490, 213, 260, 314);
			panelResistorConst.setLayout(null);
			panelResistorConst.add(getSpResistorConst());
			panelResistorConst.add(getBReadResistorConst());
			panelResistorConst.add(getBWriteResistorConst());
			
			panelResistorConst.add(getCbResistorCalib());
		}
		return panelResistorConst;
	}
	protected JScrollPane getSpResistorConst() {
		if (spResistorConst == null) {
			spResistorConst = new JScrollPane();
			spResistorConst.setBounds(21, 41, 218, 201);
		}
		return spResistorConst;
	}
	protected JButton getBReadResistorConst() {
		if (bReadResistorConst == null) {
			bReadResistorConst = new JButton("Lesen");
			bReadResistorConst.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					readResistorConst();
				}
			});
			bReadResistorConst.setBounds(10, 280, 109, 23);
		}
		return bReadResistorConst;
	}
	protected JButton getBWriteResistorConst() {
		if (bWriteResistorConst == null) {
			bWriteResistorConst = new JButton("Schreiben");
			bWriteResistorConst.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					writeResitorConst();
				}
			});
			bWriteResistorConst.setBounds(141, 280, 109, 23);
		}
		return bWriteResistorConst;
	}
	/**
	 * The one editable temperature field; save reads its value into the model as the temperature
	 * offset.
	 */
	protected RTDoubleField getRtTempOffset() {
		if (rtTempOffset == null) {
			rtTempOffset = new RTDoubleField();
			rtTempOffset.setBounds(133, 31, 85, 20);
		}
		return rtTempOffset;
	}
	protected JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel("Temp-Offset:");
			lblNewLabel.setBounds(10, 35, 85, 14);
		}
		return lblNewLabel;
	}
	protected JPanel getPanelTemperatur() {
		if (panelTemperatur == null) {
			panelTemperatur = new JPanel();
			panelTemperatur.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Temperatur", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, new Color(0, 0, 0)));
			panelTemperatur.setBounds(488, 27, 262, 162);
			panelTemperatur.setLayout(null);
			panelTemperatur.add(getRtTempOffset());
			panelTemperatur.add(getLblNewLabel());
			panelTemperatur.add(getLblTemperaturvorgabe());
			panelTemperatur.add(getRtTemperatureCurrent());
			panelTemperatur.add(getRtTemperatureForcast());
			panelTemperatur.add(getLblNewLabel_1());
			panelTemperatur.add(getJButtonReadTemp());
			panelTemperatur.add(getJButtonWriteTemp());
		}
		return panelTemperatur;
	}
	protected JLabel getLblTemperaturvorgabe() {
		if (lblTemperaturvorgabe == null) {
			lblTemperaturvorgabe = new JLabel("Temperaturvorgabe:");
			lblTemperaturvorgabe.setBounds(10, 66, 124, 14);
		}
		return lblTemperaturvorgabe;
	}
	/**
	 * Read-only display, filled by init and initTemp from the model.
	 */
	protected RTDoubleField getRtTemperatureCurrent() {
		if (rtTemeratureCurrent == null) {
			rtTemeratureCurrent = new RTDoubleField();
			rtTemeratureCurrent.setEditable(false);
			rtTemeratureCurrent.setBounds(133, 62, 85, 20);
		}
		return rtTemeratureCurrent;
	}
	/**
	 * Read-only display of the forecast value.
	 */
	protected RTDoubleField getRtTemperatureForcast() {
		if (rtTemperatureForcast == null) {
			rtTemperatureForcast = new RTDoubleField();
			rtTemperatureForcast.setEditable(false);
			rtTemperatureForcast.setBounds(133, 93, 85, 20);
		}
		return rtTemperatureForcast;
	}
	protected JLabel getLblNewLabel_1() {
		if (lblNewLabel_1 == null) {
			lblNewLabel_1 = new JLabel("Vorhersagewert:");
			lblNewLabel_1.setBounds(10, 96, 113, 14);
		}
		return lblNewLabel_1;
	}
	/**
	 * ItemListener fires on both select and deselect, so every change of the box writes the flag
	 * to the device once firstInit is cleared.
	 */
	protected JCheckBox getCbResistorCalib() {
		if (cbResistorCalib == null) {
			cbResistorCalib = new JCheckBox("Kalibrierung aktiv");
			cbResistorCalib.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent arg0) {
					if(!firstInit){
						resistorCalibChanged();
					}
				}
			});
			cbResistorCalib.setBounds(21, 250, 218, 23);
		}
		return cbResistorCalib;
	}
	
	/**
	 * Saves the fields and disables the controls, copies the checkbox state into the device, then
	 * queues only the calibration writer. The flag is set on the device before the writer is
	 * created.
	 */
	public void resistorCalibChanged(){
		save();
		setInActive();

		ArrayList writerList = new ArrayList();

		device.setResistorCalib(cbResistorCalib.isSelected());
		
		MSL3ResistorCalibWriter msl3ResistorCalibWriter =
			new MSL3ResistorCalibWriter(device);
		writerList.add(msl3ResistorCalibWriter);
		
		BasicReader.startReader(this, this, this, writerList);
	}
	protected JButton getJButtonReadTemp() {
		if (jButtonReadTemp == null) {
			jButtonReadTemp = new JButton("Lesen");
			jButtonReadTemp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					readTemp();
				}
			});
			jButtonReadTemp.setBounds(10, 128, 109, 23);
		}
		return jButtonReadTemp;
	}
	protected JButton getJButtonWriteTemp() {
		if (jButtonWriteTemp == null) {
			jButtonWriteTemp = new JButton("Schreiben");
			jButtonWriteTemp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					writeTemp();
				}
			});
			jButtonWriteTemp.setBounds(141, 128, 109, 23);
		}
		return jButtonWriteTemp;
	}
}
