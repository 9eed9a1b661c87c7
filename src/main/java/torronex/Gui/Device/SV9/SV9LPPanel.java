/*
 * Shows device data rows between two chosen times in a table, with a log area below it. A read
 * click disables the main panel, clears the model and starts an SV9PeriodReader for the from/till
 * range through BasicReader. The device then notifies dataChanged, which either builds the table
 * from device.sv9Data(from, till) or appends newly arrived rows. initComponents must run before
 * the panel is used, because only it registers the device listener, lays out the components and
 * sets the default times. Cancel and stopIt both stop the reader of the latest read.
 */
package torronex.Gui.Device.SV9;

import torronex.DataRow;
import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.Reader.SV9PeriodReader;
import torronex.Device.SV9.SV9Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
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

public class SV9LPPanel extends DeviceSubPanel implements IHasTable, ErrorListener, WriteListener, 
ReceiveListener, DataChangeListener {
	private JInfoPanel infoPanel;

	/**
	 * Labels, button texts and the panel name are looked up here; a missing key throws
	 * MissingResourceException at lookup time.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SV9.Res");

	MainFrame frame = null;

	SV9Device device = null;

	JScrollPane jScrollPane1 = new JScrollPane();

	/**
	 * Replaced in initComponents by LPTable(true), so the instance actually laid out is the
	 * replacement.
	 */
	LPTable jTableLP = new LPTable();

	JButton jBRead = new JButton();

	ArrayList<DataRow> list = new ArrayList<DataRow>();

	/**
	 * Null between a read click and the first LP notification; dataChanged uses that null to
	 * rebuild instead of append.
	 */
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

	JFormattedTextField jFTFrom = new JFormattedTextField();

	JFormattedTextField jFTTill = new JFormattedTextField();

	JLabel jLabel1 = new JLabel();

	JLabel jLabel2 = new JLabel();

	/**
	 * The reader from the most recent read click; a new click replaces it, so cancel stops only
	 * the newest read.
	 */
	SV9PeriodReader reader = null;
	JButton jBCancel = new JButton();

	/**
	 * Builds only the layout, with no device attached.
	 */
	public SV9LPPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SV9LPPanel(MainFrame frame, BasicMainPanel panel, SV9Device device) {
		super(frame, panel, device);
		this.device = device;
	}

	public void initComponents() {
		// Table and date fields are replaced before jbInit so that jbInit lays out and attaches
		// listeners to these new instances; the reverse order would show the old ones.
		jTableLP = new LPTable(true);
		device.addChangeListener(this);
		// Both fields share one formatter with minute precision, day.month.year hour:minute.
		DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		DateFormatter df = new DateFormatter(format);
		jFTFrom = new JFormattedTextField(df);
		jFTTill = new JFormattedTextField(df);
		try {
			jbInit();
			initTime();
			// The scroll bar model clamps 1000 into its range, so this moves the view as far down
			// as the current range allows.
			jScrollPane1.getVerticalScrollBar().setValue(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPanelName() {
		return res.getString("lastprofil");
	}

	/**
	 * The default range runs from midnight at the start of the previous day to now; at 14:37, for
	 * example, it is yesterday 00:00 to today 14:37. Milliseconds are not cleared.
	 */
	public void initTime() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.add(Calendar.DAY_OF_YEAR, -1);
		jFTFrom.setValue(c.getTime());
		jFTTill.setValue(new Date(System.currentTimeMillis()));
		jScrollPane1.getVerticalScrollBar().setMaximum(1000);
		this.validate();
	}

	public void init() {
	}

	public void save() {
	}

	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);
	}

	/**
	 * Any notification first marks the main panel active; only the two LP change types touch the
	 * table.
	 */
	public void dataChanged(Object source, int type) {
		panel.setActive();
		// 10: query finished, 14: new data rows available
		if (model == null && (type == SV9Device.CHANGE_LP || type == SV9Device.CHANGE_ADD_LP)) {
			createTable();
		} else if (type == SV9Device.CHANGE_ADD_LP) {
			// Appends only the rows the device received last.
			model.addRows(device.lastSV9Data());
		} else if (type == SV9Device.CHANGE_LP) {
			createTable();
		}
	}

	/**
	 * Uses the current field values, so edits made to the fields after a read change which rows a
	 * rebuild shows; both fields must hold Date values.
	 */
	protected void createTable() {
		Date d = null;
		d = (Date) jFTFrom.getValue();
		long from = d.getTime();
		d = (Date) jFTTill.getValue();
		long till = d.getTime();
		list = device.sv9Data(from, till);

		model = new LPTableModel(device, list);
		jTableLP.invalidate();
		jTableLP.setModel(model);
		jTableLP.initColumnSizes();
		jTableLP.validate();
		// Reading is enabled again once a table is shown.
		jBRead.setEnabled(true);
		// revalidate the table again after a short delay
		Thread t = new Thread() {
			// The second validation runs on its own thread about 500 ms later; an interrupt only
			// shortens the wait.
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
	 * Shows an empty table and scrolls down as far as the range allows.
	 */
	protected void createEmtyTable() {
		list = new ArrayList<DataRow>();
		model = new LPTableModel(device, list);
		jTableLP.invalidate();
		jTableLP.setModel(model);
		jTableLP.initColumnSizes();
		jTableLP.validate();
		jBRead.setEnabled(true);
		jScrollPane1.getVerticalScrollBar().setValue(1000);
	}

	public void receive(byte[] data) {
		// The bytes are decoded with the platform default charset before logging.
		write(this, new String(data));
	}

	public void writeError(Object source, int type, String text) {
		write(this, type + " " + text + "\r\n");
	}

	public void write(Object source, String s) {
		// Text from IPortReader sources is dropped; all other text goes to the log area below the
		// table.
		if (!(source instanceof IPortReader))
			infoPanel.write(s);

	}

	public void setInActive() {
		jBRead.setEnabled(false);
	}

	public void setActive() {
		jBRead.setEnabled(true);
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout4);
		// jPanel1 has a null layout, so these absolute bounds set the row order by x: from label,
		// from field, till label, till field, read, cancel.
		jBRead.setBounds(new Rectangle(307, 7, 103, 19));
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new SV9LPPanel_jBRead_actionAdapter(this));
		jPanel1.setLayout(null);
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setPreferredSize(new Dimension(1, 30));
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setLayout(borderLayout1);
		jPanel3.setLayout(borderLayout2);
		jPanel4.setLayout(borderLayout3);
		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		this.addComponentListener(new SV9LPPanel_this_componentAdapter(this));
		jLabel1.setText(res.getString("von"));
		jLabel1.setBounds(new Rectangle(5, 9, 22, 14));
		jLabel2.setText(res.getString("bis"));
		jLabel2.setBounds(new Rectangle(160, 8, 28, 16));
		jFTFrom.addFocusListener(new SV9LPPanel_jFTFrom_focusAdapter(this));
		jBCancel.setBounds(new Rectangle(420, 7, 120, 18));
		jBCancel.setText("Abbrechen");
		jBCancel.addActionListener(new SV9LPPanel_jBCancel_actionAdapter(this));
		jFTTill.setBounds(new Rectangle(191, 7, 104, 18));
		jFTFrom.setBounds(new Rectangle(47, 7, 105, 18));
		jPanel4.add(jPanel1, BorderLayout.NORTH);
		jPanel2.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jTableLP);

		this.add(jSplitPane1, BorderLayout.CENTER);
		jSplitPane1.add(jPanel3, JSplitPane.BOTTOM);
		infoPanel = JInfoPanel.create();
		jPanel3.add(infoPanel, java.awt.BorderLayout.CENTER);

		jSplitPane1.add(jPanel4, JSplitPane.TOP);
		jPanel4.add(jPanel2, BorderLayout.CENTER);
		jPanel1.add(jLabel1, null);
		jPanel1.add(jFTFrom, null);
		jPanel1.add(jLabel2, null);
		jPanel1.add(jFTTill, null);
		jPanel1.add(jBCancel, null);
		jPanel1.add(jBRead, null);
		// The first resize replaces this with the 0.8 proportion.
		jSplitPane1.setDividerLocation(400);
	}

	public void jBRead_actionPerformed(ActionEvent e) {
			panel.setInActive();
			model = null;

			Date d = null;
			d = (Date) jFTFrom.getValue();
			long from = d.getTime();
			d = (Date) jFTTill.getValue();
			long till = d.getTime();

			// The range is passed as epoch milliseconds taken from the two fields at click time.
			reader = new SV9PeriodReader(device, from, till);
			BasicReader.startReader(this, this, reader);
	}

	public void this_componentResized(ComponentEvent e) {
		jSplitPane1.setDividerLocation(0.8d);
	}

	public void stopIt() {
		if (reader != null) {
			reader.stopIt();
		}
	}

	/**
	 * The typed text is committed first; if parsing fails, the trace is printed and the last valid
	 * value is aligned instead.
	 */
	public void jFTFrom_focusLost(FocusEvent e) {
		try {
			jFTFrom.commitEdit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// align the start time to the device's measure period
		Calendar c = Calendar.getInstance();
		Date d = (Date) jFTFrom.getValue();
		c.setTime(d);
		// Periods 1, 5 and 15 are aligned down to the start of the period; any other period leaves
		// minutes and seconds as they are. With period 15, 10:37:42 gives 37 % 15 = 7 and so
		// 10:30:00.
		if (device.getMeasurePeriod() == 1) {
			c.set(Calendar.SECOND, 0);
		} else if (device.getMeasurePeriod() == 5) {
			c.set(Calendar.SECOND, 0);
			int m = c.get(Calendar.MINUTE) % 5;
			c.add(Calendar.MINUTE, -m);
		} else if (device.getMeasurePeriod() == 15) {
			c.set(Calendar.SECOND, 0);
			int m = c.get(Calendar.MINUTE) % 15;
			c.add(Calendar.MINUTE, -m);
		}
		jFTFrom.setValue(c.getTime());
	}

	public void jBCancel_actionPerformed(ActionEvent e) {
		if (reader != null) {
			reader.stopIt();
		}
	}

    /**
     * Returns the table built in initComponents, so callers get the displayed table only after
     * that has run.
     */
    public SaveableJTable getSaveableJTable() {
	return jTableLP;
    }

}
