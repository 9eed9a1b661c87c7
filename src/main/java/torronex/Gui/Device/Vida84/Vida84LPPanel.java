/*
 * Reads a device's load profile from a chosen start time and shows the rows in a table, with
 * device output logged to an info panel below it. initComponents must run before use: it builds
 * the widgets, sets the start field to the previous midnight and registers the panel for device
 * changes. A read click registers the panel as write and error listener, starts readLP and sets
 * the main panel inactive. When the device reports a load-profile change, dataChanged reactivates
 * the main panel and rebuilds the table from the device's data.
 */
package torronex.Gui.Device.Vida84;

import torronex.DataRow;
import torronex.Device.Vida84.Vida84Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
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
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.text.DateFormatter;

public class Vida84LPPanel extends DeviceSubPanel implements ErrorListener, WriteListener, ReceiveListener,
		DataChangeListener
{
	private JInfoPanel infoPanel;

	/**
	 * Button and label texts and the panel name come from this bundle.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Vida84.Res");

	MainFrame frame = null;

	Vida84Device device = null;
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
	JFormattedTextField jFTFrom = new JFormattedTextField();
	JLabel jLabel1 = new JLabel();

	/**
	 * While false, text whose source is an IPortReader is kept out of the info panel; other
	 * sources always reach it.
	 */
	public boolean readBlock = false;

	public Vida84LPPanel()
	{
		try
		{
			jbInit();
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * This constructor does not build the widgets; initComponents has to be called afterwards.
	 */
	public Vida84LPPanel(MainFrame frame, BasicMainPanel panel, Vida84Device device)
	{
		super(frame, panel, device);
		this.device = device;
	}

	public void initComponents()
	{
		// The table and date field are replaced before jbInit, which adds them to the layout, so
		// the new instances are the ones shown.
		jTableLP = new LPTable(true);

		// The field displays and parses minutes only; seconds are not entered.
		DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		DateFormatter df = new DateFormatter(format);
		jFTFrom = new JFormattedTextField(df);

		try
		{
			jbInit();
			initTime();

			// Registered last, after the widgets exist, since dataChanged works on the table and
			// button.
			device.addChangeListener(this);

		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public String getPanelName()
	{
		return res.getString("lastprofil");
	}

	/**
	 * Sets the start field to 00:00 of the previous day; at 14:27 on any day, the hour, minute and
	 * second are zeroed, then one day is subtracted.
	 */
	public void initTime()
	{
		Calendar c = Calendar.getInstance();
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.add(Calendar.DAY_OF_YEAR, -1);

		jFTFrom.setValue(c.getTime());
		// A fixed maximum lets createTable later scroll with the same value of 1000.
		jScrollPane1.getVerticalScrollBar().setMaximum(1000);

		validate();
	}

	public void init()
	{
	}

	public void save()
	{
	}

	/**
	 * Undoes the registration made in initComponents; does nothing if no device is set.
	 */
	public void removeListener()
	{
		if (device != null)
			device.removeChangeListener(this);
	}

	/**
	 * Any change reactivates the main panel, which re-enables controls disabled when a read
	 * started.
	 */
	public void dataChanged(Object source, int type)
	{
		init();
		panel.setActive();

		// Only a load-profile change rebuilds the table; other change types leave it as is.
		if (type == Vida84Device.CHANGE_LP)
			createTable();
	}

	/**
	 * Takes the device's current rows into a new model, then sets column sizes once the model is
	 * in place.
	 */
	protected void createTable()
	{
		list = device.vida84Data();
		model = new LPTableModel(list);

		jTableLP.invalidate();
		jTableLP.setModel(model);
		jTableLP.initColumnSizes();

		jTableLP.validate();

		jBRead.setEnabled(true);
		// The scroll bar clamps the value to its range, so this moves the view as far down as
		// possible, toward the last rows.
		jScrollPane1.getVerticalScrollBar().setValue(1000);
	}

	protected void createEmtyTable()
	{
		list = new ArrayList<DataRow>();
		model = new LPTableModel(list);

		jTableLP.invalidate();
		jTableLP.setModel(model);
		jTableLP.initColumnSizes();

		jTableLP.validate();

		jBRead.setEnabled(true);
		jScrollPane1.getVerticalScrollBar().setValue(1000);
	}

	/**
	 * Bytes are turned into text with the platform's default charset.
	 */
	public void receive(byte[] data)
	{
		write(this, new String(data));
	}

	public void writeError(Object source, int type, String text)
	{
		// Formats an error as its type and text on one line, e.g. type 3 and text "timeout" become
		// "3 timeout\r\n".
		write(this, type + " " + text + "\r\n");
	}

	/**
	 * infoPanel exists only after jbInit, so output can be shown only once the widgets are built.
	 */
	public void write(Object source, String s)
	{
		if (readBlock || !(source instanceof IPortReader))
			infoPanel.write(s);
	}

	public void setInActive()
	{
		jBRead.setEnabled(false);
	}

	public void setActive()
	{
		jBRead.setEnabled(true);
	}

	/**
	 * Builds the layout: a vertical split with the button bar and table on top and the info panel
	 * at the bottom.
	 */
	private void jbInit() throws Exception
	{
		this.setLayout(borderLayout4);
		jBRead.setBounds(new Rectangle(197, 6, 121, 19));
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new Vida84LPPanel_jBRead_actionAdapter(this));
		// With no layout manager, the button, field and label are placed by the fixed bounds set
		// above.
		jPanel1.setLayout(null);
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setPreferredSize(new Dimension(1, 30));
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setLayout(borderLayout1);
		jPanel3.setLayout(borderLayout2);
		jPanel4.setLayout(borderLayout3);
		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// Each resize resets the divider to 80% of the height.
		this.addComponentListener(new Vida84LPPanel_this_componentAdapter(this));
		jLabel1.setText(res.getString("ab"));
		jLabel1.setBounds(new Rectangle(26, 8, 30, 14));
		jFTFrom.setBounds(new Rectangle(67, 6, 105, 18));
		jPanel4.add(jPanel1, BorderLayout.NORTH);
		jPanel2.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jTableLP);
		this.add(jSplitPane1, BorderLayout.CENTER);
		jSplitPane1.add(jPanel3, JSplitPane.BOTTOM);

		infoPanel = JInfoPanel.create();
		jPanel3.add(infoPanel, BorderLayout.CENTER);

		jSplitPane1.add(jPanel4, JSplitPane.TOP);
		jPanel4.add(jPanel2, BorderLayout.CENTER);
		jPanel1.add(jBRead, null);
		jPanel1.add(jFTFrom, null);
		jPanel1.add(jLabel1, null);

		// This initial divider position in pixels lasts until the first resize sets the
		// proportional one.
		jSplitPane1.setDividerLocation(400);
	}

	/**
	 * Reads the chosen start time in milliseconds and asks the device for the load profile from
	 * that point.
	 */
	public void jBRead_actionPerformed(ActionEvent e)
	{
		model = null;
		Date d = null;

		d = (Date) jFTFrom.getValue();

		long from = d.getTime();

		// Listeners are set before readLP so that output and errors from the read reach this
		// panel's info panel.
		device.setWriteListener(this);
		device.setErrorListener(this);

		device.readLP(from);

		// The main panel is set inactive once the read has started; dataChanged sets it active
		// again.
		panel.setInActive();
	}

	public void this_componentResized(ComponentEvent e)
	{
		jSplitPane1.setDividerLocation(0.8);
	}
}
