/*
 * Lists the events of an MSL3 device in a table, read for a date range typed into two formatted
 * fields. Read clears the model, disables the main panel and starts an MSL3EventReader for the
 * range, with this panel as error, write and ready listener; Cancel asks that reader to stop.
 * Event notifications either build a new table model when none exists or refresh the current one.
 * Messages go to an info panel in the lower half of a split pane, and Save writes the table to a
 * file. initComponents must follow the three-argument constructor, which builds no UI.
 */
package torronex.Gui.Device.MSL3;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.EventData;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3EventReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.text.DateFormatter;

public class MSL3EventPanel extends DeviceSubPanel implements IHasTable, ErrorListener, WriteListener,
		ReadyListener, ReceiveListener, DataChangeListener {

	private JButton speichernButton;

	private JInfoPanel infoPanel;

	static ResourceBundle res = MSL3InputPanel.res;

	MainFrame frame = null;

	MSL3Device device = null;

	JScrollPane jScrollPane1 = new JScrollPane();
	
	/**
	 * initComponents replaces this with an EventTable built with true; this first instance is the
	 * one the no-argument constructor lays out.
	 */
	EventTable jTableLP = new EventTable();

	JButton jBRead = new JButton();

	ArrayList<EventData> list = new ArrayList<>();

	/**
	 * Null means the next event notification must build a new model, which is why
	 * jBRead_actionPerformed resets it.
	 */
	EventTableModel model = null;

	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel3 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel4 = new JPanel();
	BorderLayout borderLayout3 = new BorderLayout();
	JSplitPane jSplitPane1 = new JSplitPane();
	BorderLayout borderLayout4 = new BorderLayout();
	JFormattedTextField jFTFrom = new JFormattedTextField();
	JFormattedTextField jFTTill = new JFormattedTextField();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	/**
	 * Kept so that Cancel can reach the reader started by the last read; it stays null until the
	 * first read.
	 */
	MSL3EventReader reader = null;
	JButton jBCancel = new JButton();

	public MSL3EventPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MSL3EventPanel(MainFrame frame, BasicMainPanel panel, MSL3Device device) {
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * The table and both date fields are replaced before jbInit runs, so the layout uses these new
	 * instances, and both fields share one day.month.year hours:minutes formatter. An empty model
	 * is set at once, so the table shows its columns before any read.
	 */
	public void initComponents() {
		jTableLP = new EventTable(true);

		DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		DateFormatter df = new DateFormatter(format);

		jFTFrom = new JFormattedTextField(df);

		jFTTill = new JFormattedTextField(df);

		try {
			jbInit();
			initTime();
			jScrollPane1.getVerticalScrollBar().setValue(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Debug.show();
		createEmtyTable();

		device.addChangeListener(this);
	}

	public String getPanelName() {
		return res.getString("ereignisse");
	}

	/**
	 * Presets the range. From is 00:00 at the start of yesterday (seconds, minutes and hours
	 * zeroed, then one day back); till is the current time plus one hour. At 14:20 today, for
	 * example, the range runs from 00:00 yesterday to 15:20 today.
	 */
	public void initTime() {
		Calendar c = Calendar.getInstance();

		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.HOUR_OF_DAY, 0);

		c.add(Calendar.DAY_OF_YEAR, -1);

		jFTFrom.setValue(c.getTime());

		c.setTimeInMillis(System.currentTimeMillis());
		c.add(Calendar.HOUR_OF_DAY, 1);

		jFTTill.setValue(c.getTime());

		jScrollPane1.getVerticalScrollBar().setMaximum(1000);
		validate();
	}

	public void init() {
	}

	public void save() {
	}

	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	/**
	 * The first CHANGE_EVENT or CHANGE_ADD_EVENT after a reset builds the model; later ones of
	 * either type only tell the table that its data changed. Other change types are ignored.
	 */
	public void dataChanged(Object source, int type) {
		if (model == null && (type == MSL3Device.CHANGE_EVENT || 
				type == MSL3Device.CHANGE_ADD_EVENT)) {
			createTable();
		}
		else if (type == MSL3Device.CHANGE_ADD_EVENT) {
			model.fireTableDataChanged();
		}
		else if (type == MSL3Device.CHANGE_EVENT) {
			model.fireTableDataChanged();
		}

	}

	/**
	 * Sets a fresh model over the device, sizes the columns and re-enables Read; a background
	 * thread repeats the layout half a second later.
	 */
	protected void createTable() {
		Date d = null;

		d = (Date) jFTFrom.getValue();
		d.getTime();

		d = (Date) jFTTill.getValue();
		d.getTime();

		model = new EventTableModel(device);

		jTableLP.invalidate();
		jTableLP.setModel(model);

		jTableLP.initColumnSizes();
		jTableLP.validate();

		jBRead.setEnabled(true);

		// re-layout the table once more after a short delay
		Thread t = new Thread() {
			public void run() {
				try {
					sleep(500);
				} catch (InterruptedException e) {
				}
				jTableLP.invalidate();
				jTableLP.validate();
			}
		};
		t.start();
	}

	/**
	 * Does the same as createTable without the delayed layout, and scrolls the table's vertical
	 * bar to 1000. It runs once from initComponents, before any read.
	 */
	protected void createEmtyTable() {
		jTableLP.invalidate();

		model = new EventTableModel(device);

		jTableLP.setModel(model);
		jTableLP.initColumnSizes();
		jTableLP.validate();

		jBRead.setEnabled(true);

		jScrollPane1.getVerticalScrollBar().setValue(1000);
	}

	public void receive(byte[] data) {
		write(this, new String(data));
	}

	/**
	 * Passes this panel rather than the given source, so error text is never filtered out by
	 * write, and each entry ends with CR LF.
	 */
	public void writeError(Object source, int type, String text) {
		write(this, type + " " + text + "\r\n");
	}

	public void write(Object source, String s) {
		if (!(source instanceof IPortReader)) {
			infoPanel.write(s);
		}
	}

	public void setInActive() {
		jBRead.setEnabled(false);
	}

	public void setActive() {
		jBRead.setEnabled(true);
	}

	/**
	 * jPanel1 has no layout manager, so every control in the top strip needs the absolute bounds
	 * set here. The table fills the top of a vertical split and the info panel the bottom.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout4);
		jBRead.setBounds(new Rectangle(307, 7, 121, 19));
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new DeviceEventPanel_jBRead_actionAdapter(this));
		jPanel1.setLayout(null);
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setPreferredSize(new Dimension(1, 30));
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setLayout(borderLayout1);
		jPanel3.setLayout(borderLayout2);
		jPanel3.setPreferredSize(new Dimension(0, 87));
		jPanel4.setLayout(borderLayout3);
		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		this.addComponentListener(new DeviceEventPanel_this_componentAdapter(this));
		jLabel1.setText(res.getString("von"));
		jLabel1.setBounds(new Rectangle(5, 9, 35, 14));
		jLabel2.setText(res.getString("bis"));
		jLabel2.setBounds(new Rectangle(160, 8, 28, 16));
		jBCancel.setBounds(new Rectangle(439, 7, 111, 18));
		jBCancel.setText(res.getString("abbrechen"));
		jBCancel.addActionListener(new DeviceEventPanel_jBCancel_actionAdapter(this));
		jFTTill.setBounds(new Rectangle(191, 7, 104, 18));
		jFTFrom.setBounds(new Rectangle(47, 7, 105, 18));
		jPanel4.add(jPanel1, BorderLayout.NORTH);
		jPanel2.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jTableLP);
		this.add(jSplitPane1, BorderLayout.CENTER);
		jSplitPane1.add(jPanel3, JSplitPane.BOTTOM);
		this.infoPanel = JInfoPanel.create();
		jPanel3.add(infoPanel, BorderLayout.CENTER);
		jSplitPane1.add(jPanel4, JSplitPane.TOP);
		jPanel4.add(jPanel2, BorderLayout.CENTER);
		jPanel1.add(jLabel1);
		jPanel1.add(jFTFrom, null);
		jPanel1.add(jLabel2, null);
		jPanel1.add(jFTTill, null);
		jPanel1.add(jBRead, null);
		jPanel1.add(jBCancel, null);
		this.speichernButton = new JButton();
		speichernButton.addActionListener(new SpeichernButtonActionListener());
		speichernButton.setText(res.getString("speichern"));
		speichernButton.setBounds(590, 7, 106, 18);
		jPanel1.add(speichernButton);

		// Sets the divider 400 pixels from the top; the resize handler later moves it to 80
		// percent.
		jSplitPane1.setDividerLocation(400);
	}

	/**
	 * Both fields are cast to Date and dereferenced, so each must hold a value, which initTime
	 * provides. The reader receives the range as milliseconds since the epoch.
	 */
	public void jBRead_actionPerformed(ActionEvent e) {
		panel.setInActive();

		model = null;

		Date d = null;

		d = (Date) jFTFrom.getValue();
		long from = d.getTime();

		d = (Date) jFTTill.getValue();
		long till = d.getTime();

		reader = new MSL3EventReader(device, from, till);
		BasicReader.startReader(this, this, this, reader);
	}

	/**
	 * On every resize the divider moves to 80 percent, giving the table four fifths of the split.
	 */
	public void this_componentResized(ComponentEvent e) {
		jSplitPane1.setDividerLocation(.8);
	}

	/**
	 * Does nothing before the first read, when no reader exists yet.
	 */
	public void stopIt() {
		if (reader != null)
			reader.stopIt();
	}

	public void jBCancel_actionPerformed(ActionEvent e) {
		stopIt();
	}

	/**
	 * Hands the same event table that the Save button writes to callers using the IHasTable
	 * interface.
	 */
	public SaveableJTable getSaveableJTable() {
		return jTableLP;
	}

	private class SpeichernButtonActionListener implements ActionListener {

		public void actionPerformed(ActionEvent arg0) {
			saveTable();
		}

	}

	public void saveTable() {
		if (jTableLP != null)
			jTableLP.saveToFile();
	}

	/**
	 * Called when the started reader reports ready; it re-enables the main panel that the Read
	 * handler disabled.
	 */
	public void isReady(Object object) throws Exception {
		panel.setActive();
	}

}
