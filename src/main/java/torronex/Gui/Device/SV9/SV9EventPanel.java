/*
 * Lists the device events that fall within a from/till time range, in a table placed above an info
 * panel inside a vertical split. Clicking Read clears the model and starts an SV9EventReader for
 * that range. The device then reports through dataChanged. CHANGE_EVENT rebuilds the table from
 * device.eventData(begin, end). CHANGE_ADD_EVENT appends device.lastEventData() to the model, or
 * builds the table if there is no model yet. Cancel stops the last reader that was started. As
 * with the other panels, initComponents must follow the three-argument constructor.
 */
package torronex.Gui.Device.SV9;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.EventData;
import torronex.Device.SV9.Reader.SV9EventReader;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.text.DateFormatter;

public class SV9EventPanel extends DeviceSubPanel implements
		IHasTable, ErrorListener, WriteListener,
		ReceiveListener, DataChangeListener {

	/**
	 * Created in jbInit; write needs jbInit to have run.
	 */
	private JInfoPanel infoPanel;
	static ResourceBundle res =
		java.util.ResourceBundle.getBundle("res.Gui.Device.SV9.Res");
	MainFrame frame = null;
	SV9Device device = null;
	JScrollPane jScrollPane1 = new JScrollPane();
	EventTable jTableLP = new EventTable();
	JButton jBRead = new JButton();
	/**
	 * Holds the events shown in the table; createTable and createEmtyTable replace it.
	 */
	ArrayList<EventData> list = new ArrayList<EventData>();
	/**
	 * Set to null when Read is clicked, so the next event change builds a fresh table instead of
	 * appending rows.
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
	JCheckBox jCBTest = new JCheckBox();
	/**
	 * The most recently started reader, kept so Cancel can stop it.
	 */
	SV9EventReader reader = null;
	JButton jBCancel = new JButton();

	//Construct the panel
	public SV9EventPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	//Construct the panel
	public SV9EventPanel(
		MainFrame frame,
		BasicMainPanel owner,
		SV9Device device) {
		super(frame, owner, device);
		this.device = device;
	}

	//Component initialization
	public void initComponents() {
		// The table and both date fields are replaced before jbInit, because jbInit adds these
		// exact instances to the layout.
		jTableLP = new EventTable(true);
		
		// Dates are entered and shown as day.month.year hours:minutes, without seconds.
		DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	    DateFormatter df = new DateFormatter(format);
	    
	    jFTFrom = new JFormattedTextField(df);
	    jFTTill = new JFormattedTextField(df); 
		try {
			//Frame initialisieren
			jbInit();
			initTime();

			// initTime sets the maximum to 1000, so this value scrolls to the bottom.
			jScrollPane1.getVerticalScrollBar().setValue(1000);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		device.addChangeListener(this);
		
		// The Test checkbox is cleared and hidden unless Debug.show() is true.
		if(!Debug.show()){
			jCBTest.setSelected(false);
			jCBTest.setVisible(false);
			
		}
			

	}

	//Liefert den Namen des Paneltypes für die Überschrift
	public String getPanelName() {
		return "Ereignisse";
	}

	/**
	 * Sets From to midnight of the previous day, by zeroing the hours, minutes and seconds and
	 * subtracting one day. Sets Till to the current time plus one hour, so at 14:20 Till becomes
	 * 15:20.
	 */
	public void initTime() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.add(Calendar.DAY_OF_YEAR, -1);
		jFTFrom.setValue(cal.getTime());
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.HOUR_OF_DAY, 1);
		jFTTill.setValue(cal.getTime());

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

	/* (non-Javadoc)
	 * @see torronex.Tools.DataChangeListener#dataChanged(java.lang.Object, int)
	 */
	public void dataChanged(Object source, int type) {
		// Re-enables the panel for every change type, including types that leave the table alone.
		panel.setActive();
		
			// After a Read click the model is null, so the first event change of either type
			// builds the whole table from the range rather than appending.
			if (model == null
				&& (type == SV9Device.CHANGE_EVENT
					|| type == SV9Device.CHANGE_ADD_EVENT)) {
				createTable();
			} else if (type == SV9Device.CHANGE_ADD_EVENT) {
				model.addRows(device.lastEventData());
			} else if (type == SV9Device.CHANGE_EVENT) {
				createTable();
			}
	
			
	}

	/**
	 * Reads the range from both fields and casts their values to Date, so both must hold a date,
	 * as initTime ensures.
	 */
	protected void createTable() {
		
		Date date = null;
		date = (Date) jFTFrom.getValue();
		long begin = date.getTime();
		date = (Date) jFTTill.getValue();
		long end = date.getTime();
		list = device.eventData(begin,end);
		model = new EventTableModel(device, list);
		jTableLP.invalidate();
		jTableLP.setModel(model);

		jTableLP.initColumnSizes();
		jTableLP.validate();
		
		jBRead.setEnabled(true);
		
		// Tabelle nach kurzer Verzögerung neu auslegen lassen
		Thread task = new Thread() {

			public void run() {
				try {
					sleep(500);
				} catch (InterruptedException e) {
				}
				jTableLP.invalidate();
				jTableLP.validate();
			}
		};
		task.start();

	}

	/**
	 * Shows an empty table with the same setup steps as createTable and scrolls to the bottom.
	 */
	protected void createEmtyTable() {
		list = new ArrayList<EventData>();
		model = new EventTableModel(device, list);
		jTableLP.invalidate();
		jTableLP.setModel(model);

		jTableLP.initColumnSizes();
		jTableLP.validate();
		jBRead.setEnabled(true);
		jScrollPane1.getVerticalScrollBar().setValue(1000);
		
	}

	public void receive(byte[] buffer) {
		write(this, new String(buffer));
		
	}

	public void writeError(Object source, int errorId, String msg) {
		// Uses this panel as the source, so errors always reach the info panel, each with a
		// trailing line break.
		write(this, (errorId + " " + msg + "\r\n"));

	}

	public void write(Object source, String msg) {
		if (!(source instanceof IPortReader)) {
			infoPanel.write(msg);
		}
	}

	public void setInActive() {
		jBRead.setEnabled(false);

	}

	public void setActive() {
		jBRead.setEnabled(true);

	}

	private void jbInit() throws Exception {
		// The top strip uses a null layout with fixed bounds for the labels, fields and buttons.
		// The table sits in an etched panel, and the split starts at 400 pixels.
		this.setLayout(borderLayout4);
		jBRead.setBounds(new Rectangle(307, 7, 121, 19));
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new SV9EventPanel_jBRead_actionAdapter(this));
		jPanel1.setLayout(null);
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setPreferredSize(new Dimension(1, 30));
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setLayout(borderLayout1);
		jPanel3.setLayout(borderLayout2);
		jPanel4.setLayout(borderLayout3);
		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		this.addComponentListener(new SV9EventPanel_this_componentAdapter(this));
		jLabel1.setText(res.getString("von"));
		jLabel1.setBounds(new Rectangle(5, 9, 22, 14));
		jLabel2.setText(res.getString("bis"));
		jLabel2.setBounds(new Rectangle(160, 8, 28, 16));
		jCBTest.setText("Test");
		jCBTest.setBounds(new Rectangle(595, 5, 47, 23));
		jBCancel.setBounds(new Rectangle(439, 7, 111, 18));
		jBCancel.setText("Abbrechen");
		jBCancel.addActionListener(
			new SV9EventPanel_jBCancel_actionAdapter(this));
		jFTTill.setBounds(new Rectangle(191, 7, 104, 18));
		jFTFrom.setBounds(new Rectangle(47, 7, 105, 18));
		jPanel4.add(jPanel1, BorderLayout.NORTH);
		jPanel2.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jTableLP);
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
		jPanel1.add(jCBTest, null);
		jPanel1.add(jBCancel, null);
		jSplitPane1.setDividerLocation(400);

		
		
	}

	public void jBRead_actionPerformed(ActionEvent e) {

		// The model is cleared so the reader's first event change rebuilds the table.
		panel.setInActive();
		model = null;
		
		Date date = null;
		date = (Date) jFTFrom.getValue();
		long begin = date.getTime();
		date = (Date) jFTTill.getValue();
		long end = date.getTime();
		
		reader = new SV9EventReader(device,begin,end);
		BasicReader.startReader(this,this,reader);
		
			
	}



	public void this_componentResized(ComponentEvent e) {
		// Keeps the table at 80 percent of the height each time the panel is resized.
		jSplitPane1.setDividerLocation(0.8);
	}

	public void stopIt() {
		// Does nothing until a read has been started.
		if (reader != null) {
			reader.stopIt();
		}

	}

	public void jBCancel_actionPerformed(ActionEvent e) {
		stopIt();

	}

	/**
	 * Exposes the event table through IHasTable.
	 */
	public SaveableJTable getSaveableJTable() {
		return jTableLP;
	}

}
