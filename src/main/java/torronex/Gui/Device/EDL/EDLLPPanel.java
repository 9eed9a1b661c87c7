/*
 * Shows load-profile rows read from an EDLDevice for a chosen from/till range, with the table
 * above and a message log below. initComponents builds the widgets, presets the range to yesterday
 * midnight until now, and registers for device changes. Pressing Read clears the model, starts
 * device.readLP and deactivates the main panel. The device then reports back through dataChanged,
 * which rebuilds the table from mslData or appends lastMslData rows. The cancel button calls
 * stopReading, and receive and writeError messages go to the info panel.
 */
package torronex.Gui.Device.EDL;

import torronex.DataRow;
import torronex.Device.EDL.EDLDevice;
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

public class EDLLPPanel extends DeviceSubPanel implements IHasTable, 
	ErrorListener, WriteListener, ReceiveListener, DataChangeListener 
{

	private JInfoPanel infoPanel;
	private JButton abbrechenButton;
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.EDL.Res");
	MainFrame frame = null;
	EDLDevice device = null;
	JScrollPane jScrollPane1 = new JScrollPane();
	/**
	 * initComponents replaces this table with new LPTable(true) before jbInit runs, so the
	 * replacement is the one placed in the scroll pane.
	 */
	LPTable jTableLP = new LPTable();
	JButton jBRead = new JButton();
	ArrayList<DataRow> list = new ArrayList<DataRow>();
	/**
	 * A null model means no table has been built since the last Read, and dataChanged then
	 * rebuilds instead of appending.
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
	 * Cleared at the end of each dataChanged call.
	 */
	public boolean readBlock = false;


	public EDLLPPanel() {
		try {
			jbInit();
		} catch (Exception exception) {

			exception.printStackTrace();
		}
	}

	/**
	 * Only stores references; the widgets are built later by initComponents.
	 */
	public EDLLPPanel(MainFrame frame, BasicMainPanel panel, EDLDevice device)
	{
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * The table and date fields must be replaced before jbInit, because jbInit adds whatever the
	 * fields hold at that moment. abbrechenButton only exists after jbInit. If jbInit throws, the
	 * stack trace is printed and the change listener is still registered.
	 */
	public void initComponents() {
		jTableLP = new LPTable(true);
		// Day.month.year with 24-hour hours:minutes; both fields share one formatter.
		DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		DateFormatter df = new DateFormatter(format);
		jFTFrom = new JFormattedTextField(df);
		jFTTill = new JFormattedTextField(df);
		try {
			jbInit();
			initTime();
			abbrechenButton.setEnabled(false);
		} catch (Exception exception) {

			exception.printStackTrace();
		}
		device.addChangeListener(this);
	}
	public String getPanelName() {
		return res.getString("lastprofil");
		
	}
	
	/**
	 * Sets the start of the range to midnight at the start of yesterday. For example, if the time
	 * is now Tuesday 14:37:52, the fields are zeroed to Tuesday 00:00:00 and the date then steps
	 * back to Monday 00:00:00. The end of the range is the current time.
	 */
	public void initTime() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.add(Calendar.DAY_OF_YEAR, -1);
		jFTFrom.setValue(c.getTime());
		jFTTill.setValue(new Date(System.currentTimeMillis()));
		// 1000 is also the value createTable scrolls to.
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
	 * Synchronized so that device callbacks run one at a time. After a Read the model is null, so
	 * the first CHANGE_LP or CHANGE_ADD_LP builds the whole table from mslData. A later
	 * CHANGE_ADD_LP appends lastMslData, and CHANGE_LP rebuilds again. Other types only call init
	 * and panel.setActive.
	 */
	public synchronized void dataChanged(Object source, int type) {
		init();
		// Reactivates the main panel that jBRead_actionPerformed set inactive.
		panel.setActive();
		if (model == null && (type == EDLDevice.CHANGE_LP || type == EDLDevice.CHANGE_ADD_LP)) {
			createTable();
		} else if (type == EDLDevice.CHANGE_ADD_LP) {
			model.addRows(device.lastMslData());
		} else if (type == EDLDevice.CHANGE_LP) {
			createTable();
		}
		readBlock = false;
	}

	protected void createTable() {
		list = device.mslData();
		model = new LPTableModel(device, list);
		// setModel must come before initColumnSizes, because that method reads column 0 from the
		// new model's columns.
		jTableLP.invalidate();
		jTableLP.setModel(model);
		jTableLP.initColumnSizes();
		jTableLP.validate();
		jBRead.setEnabled(true);
		jScrollPane1.getVerticalScrollBar().setValue(1000);
	}
	
	/**
	 * The same steps as createTable, but over a new empty list instead of device data.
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
	
	/**
	 * Decodes the bytes with the platform default charset.
	 */
	public void receive(byte[] data) {
		write(this, new String(data));
	}

	public void writeError(Object source, int type, String text) {
		// For example, type 3 with the text "timeout" is written as "3 timeout\r\n".
		write(this, type + " " + text + "\r\n");
	}

	/**
	 * Skips messages whose source is an IPortReader. receive and writeError pass this panel, so
	 * their messages always reach infoPanel, which exists only after jbInit.
	 */
	public void write(Object source, String s) {
		if (!(source instanceof IPortReader)) {
			infoPanel.write(s);
		}
	}
	
	/**
	 * Only the Read button is toggled here and in setActive.
	 */
	public void setInActive() {
		jBRead.setEnabled(false);
	}

	public void setActive() {
		jBRead.setEnabled(true);
	}

	/**
	 * jPanel1 uses absolute bounds with no layout manager. The split pane puts the table on top
	 * and the info panel at the bottom. The divider starts at 400 px, and resizing later moves it
	 * to 80 %.
	 */
	private void jbInit() throws Exception  {
		this.setLayout(borderLayout4);
		jBRead.setBounds(new Rectangle(307, 7, 121, 19));
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new EDLLPPanel_jBRead_actionAdapter(this));
		jPanel1.setLayout(null);
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setPreferredSize(new Dimension(1, 30));
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setLayout(borderLayout1);
		jPanel3.setLayout(borderLayout2);
		jPanel4.setLayout(borderLayout3);
		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		this.addComponentListener(new EDLLPPanel_this_componentAdapter(this));
		jLabel1.setText(res.getString("von"));
		jLabel1.setBounds(new Rectangle(5, 9, 22, 14));
		jLabel2.setText(res.getString("bis"));
		jLabel2.setBounds(new Rectangle(160, 8, 28, 16));
		jFTTill.setBounds(new Rectangle(191, 7, 104, 18));
		jFTFrom.setBounds(new Rectangle(47, 7, 105, 18));
		jPanel4.add(jPanel1, BorderLayout.NORTH);
		jPanel2.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jTableLP, null);
		this.add(jSplitPane1, BorderLayout.CENTER);
		jSplitPane1.add(jPanel3, JSplitPane.BOTTOM);
		infoPanel = JInfoPanel.create();
		jPanel3.add(infoPanel, BorderLayout.CENTER);
		jSplitPane1.add(jPanel4, JSplitPane.TOP);
		jPanel4.add(jPanel2, BorderLayout.CENTER);
		jPanel1.add(jLabel1, null);
		jPanel1.add(jFTFrom, null);
		jPanel1.add(jLabel2, null);
		jPanel1.add(jFTTill, null);
		jPanel1.add(jBRead, null);
		
		abbrechenButton = new JButton();
		abbrechenButton.addActionListener(new AbbrechenButtonActionListener());
		abbrechenButton.setText("Abbrechen");
		abbrechenButton.setBounds(610, 7, 93, 19);
		jPanel1.add(abbrechenButton);
		jSplitPane1.setDividerLocation(400);
	}
	
	public void jBRead_actionPerformed(ActionEvent e) {
		// Clearing the model makes the next dataChanged build a fresh table rather than append to
		// the old one.
		model = null;
		Date d = null;
		// getValue returns the field's last committed Date; the ranges are passed as epoch
		// milliseconds.
		d = (Date)jFTFrom.getValue();
		long from = d.getTime();
		d = (Date)jFTTill.getValue();
		long till = d.getTime();
		// This panel takes both listener roles of readLP.
		device.readLP(this, this, from, till);
		panel.setInActive();
		// Cancelling is possible only while a read is running; stopReading disables the button
		// again.
		abbrechenButton.setEnabled(true);
	}

	private class JCBTestActionListener
		implements ActionListener
	{
		public void actionPerformed(ActionEvent arg0)
		{
		}

	}

	private class AbbrechenButtonActionListener
		implements ActionListener
	{
		public void actionPerformed(ActionEvent arg0)
		{
			stopReading();
		}

	}

	public void stopReading()
	{
		device.stopReading();
		abbrechenButton.setEnabled(false);
	}

	public void this_componentResized(ComponentEvent e) {
		// A proportional location, so the top pane keeps 80 % of the split pane's height at any
		// size.
		jSplitPane1.setDividerLocation(0.8);
	}
	
	public SaveableJTable getSaveableJTable() {
		return jTableLP;
	}	
}
