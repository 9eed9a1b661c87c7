/*
 * Shows the M-Bus data of an MBusCynoxDevice in a table above an info panel, with a read button at
 * the top. initComponents builds the table, lays out the panel and fills the table from the
 * device's current data. A read click registers the panel as the device's write, change and error
 * listener, starts an MBusReader and disables the main panel. A change notification of type 12
 * rebuilds the table model from the new data and re-enables the read button.
 */
package torronex.Gui.Device.MBusCynox;

import torronex.Device.Common.BasicReader;
import torronex.Device.MBusCynox.MBusCynoxDevice;
import torronex.Device.MBusCynox.Reader.MBusReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MBusPanel extends DeviceSubPanel implements ErrorListener,
		WriteListener, DataChangeListener

{
	private JInfoPanel infoPanel;
	private static final long serialVersionUID = 6946823044551966612L;
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.MBus.Res");

	MainFrame frame = null;
	MBusCynoxDevice device = null;;
	JScrollPane jScrollPane1 = new JScrollPane();
	MBusTable jTableMbus = new MBusTable();
	JButton jBRead = new JButton();
	MBusTableModel model = null;

	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JPanel jPanel3 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();

	public MBusPanel()
	{
		super();
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public MBusPanel(MainFrame frame, BasicMainPanel panel,
			MBusCynoxDevice device)
	{
		super(frame, panel, device);
		this.device = device;

	}

	public void initComponents()
	{
		// The table must be replaced before jbInit, because jbInit puts the current jTableMbus
		// into the scroll pane; replacing it afterwards would leave the old table on screen.
		jTableMbus = new MBusTable(true);
		try
		{
			jbInit();
			init();
			model = new MBusTableModel(device.getMBusData());
			jTableMbus.setModel(model);
			jTableMbus.initColumnSizes();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Registered after the try block, so notifications arrive even if building the table
		// failed.
		device.addChangeListener(this);
	}

	public String getPanelName()
	{
		return res.getString("mbus_daten");
	}

	public void init()
	{
		jScrollPane1.getVerticalScrollBar().setMaximum(1000);
		this.validate();
	}

	public void save()
	{
	}

	public void removeListener()
	{
		if (device != null)
		{
			device.removeChangeListener(this);
		}
	}

	public void dataChanged(Object source, int type)
	{
		init();
		panel.setActive();
		if (type == 12)
		{
			// Without new data the previous model is set again, so the table keeps showing the
			// last data read.
			if (device.getMBusData() != null)
			{
				model = new MBusTableModel(device.getMBusData());
			}
			jTableMbus.invalidate();
			jTableMbus.setModel(model);
			jTableMbus.initColumnSizes();
			jTableMbus.validate();
			this.setActive();
		}

	}

	public void receive(byte[] data)
	{
		write(this, new String(data));
	}

	public void writeError(Object source, int type, String text)
	{
		// Unlike the header panel, a line break is appended, so type 3 with "timeout" becomes "3
		// timeout\r\n".
		write(source, "" + type + " " + text + "\r\n");
	}

	public void write(Object source, String s)
	{
		// Exceptions from writing, including a missing infoPanel before jbInit has run, are only
		// printed.
		try
		{
			infoPanel.write(s);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void setInActive()
	{
		jBRead.setEnabled(false);
	}

	public void setActive()
	{
		jBRead.setEnabled(true);
	}

	private void jbInit() throws Exception
	{
		this.setLayout(borderLayout2);
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new MBusPanel_jBRead_actionAdapter(this));
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setLayout(new BorderLayout());
		jPanel1.setPreferredSize(new Dimension(563, 100));
		jPanel2.setLayout(gridBagLayout2);
		jPanel3.setLayout(borderLayout1);
		jPanel2.setMaximumSize(new Dimension(32767, 100));
		jPanel2.setPreferredSize(new Dimension(321, 40));
		jPanel2.setToolTipText("");
		this.setMinimumSize(new Dimension(200, 209));
		// The insets of 10, 323, 11 and 77 pixels (top, left, bottom, right) push the button to
		// the right. The internal padding widens it by 58 pixels and makes it 4 pixels shorter
		// than its preferred size.
		jPanel2
				.add(jBRead, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(10, 323, 11, 77), 58, -4));
		jPanel3.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jTableMbus);

		this.add(jPanel2, BorderLayout.NORTH);
		this.add(jPanel3, BorderLayout.CENTER);
		this.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(getInfoPanel(), BorderLayout.CENTER);
	}

	public void jBRead_actionPerformed(ActionEvent e)
	{
		{
			device.setWriteListener(this);
			device.addChangeListener(this);
			device.setErrorListener(this);
			MBusReader r = new MBusReader(device);
			BasicReader.startReader(this, this, r);
			// The main panel stays inactive until a change notification calls panel.setActive.
			panel.setInActive();
		}
	}

	/**
	 * This method initializes infoPanel
	 * 
	 * @return torronex.Gui.Common.JInfoPanel
	 */
	protected JInfoPanel getInfoPanel()
	{
		if (infoPanel == null)
		{
			infoPanel = JInfoPanel.create();
		}
		return infoPanel;
	}

}
