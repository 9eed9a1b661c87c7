/*
 * Shows the header of the M-Bus data held by an MBusCynoxDevice (ID, manufacturer, generation and
 * medium) in read-only text fields, and starts a read on request. A click on the read button
 * registers the panel as the device's write, change and error listener, starts an MBusReader
 * through BasicReader and disables the main panel. Change notifications refresh the fields and
 * re-enable the main panel. Messages go either to the debug output or to the info panel at the
 * bottom.
 */
package torronex.Gui.Device.MBusCynox;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.MBusCynox.MBusCynoxDevice;
import torronex.Device.MBusCynox.MBusHeader;
import torronex.Device.MBusCynox.Reader.MBusReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.TCPPort;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MBusHeaderPanel extends DeviceSubPanel implements ErrorListener,
		WriteListener, DataChangeListener
{
	private JInfoPanel infoPanel;
	private static final long serialVersionUID = -390074604231243938L;
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.MBus.Res");

	MainFrame frame = null;
	MBusCynoxDevice device = null;;
	ArrayList<MBusHeader> list = new ArrayList<MBusHeader>();
	BorderLayout borderLayout3 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JButton jBRead = new JButton();
	JLabel jLabel1 = new JLabel();
	MyTextField jTFId = new MyTextField();
	JLabel jLabel2 = new JLabel();
	MyTextField jTFManufactor = new MyTextField();
	JLabel jLabel3 = new JLabel();
	MyTextField jTFGeneration = new MyTextField();
	JLabel jLabel4 = new JLabel();
	MyTextField jTFMedium = new MyTextField();

	public MBusHeaderPanel()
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

	public MBusHeaderPanel(MainFrame frame, BasicMainPanel panel,
			MBusCynoxDevice device)
	{
		super(frame, panel, device);
		this.device = device;

	}

	public void initComponents()
	{
		try
		{

			jbInit();
			init();
			boolean b = device.getPort() instanceof TCPPort;

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Registered after the try block, so the panel still listens if building the layout
		// failed.
		device.addChangeListener(this);
	}

	public String getPanelName()
	{
		return res.getString("zaehler");
	}

	public void init()
	{
		// When the device holds no M-Bus data yet, the fields keep their previous text. String
		// concatenation turns a null header value into "null".
		this.invalidate();
		if (device.getMBusData() != null)
		{

			MBusHeader h = device.getMBusData().getMBusHeader();
			jTFGeneration.setText("" + h.getGeneration());
			jTFId.setText("" + h.getID());
			jTFManufactor.setText("" + h.getManufacturer());
			jTFMedium.setText("" + h.getMedium());

		}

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

	/**
	 * Every notification re-enables the main panel, but only type 12 re-enables this panel's read
	 * button.
	 */
	public void dataChanged(Object source, int type)
	{
		init();
		panel.setActive();
		if (type == 12)
		{
			this.setActive();
		}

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
		// Joins type and text with one space, so type 3 with "timeout" becomes "3 timeout".
		write(source, "" + type + " " + text);
	}

	public void write(Object source, String s)
	{
		// Messages from an IPortReader source go to the debug output. All others, including this
		// panel's own, go to infoPanel, which exists only after jbInit has called getInfoPanel.
		if (source instanceof IPortReader)
		{
			Debug.pe(source + " " + s);
		}
		else
		{
			infoPanel.write(s);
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
		this.setLayout(borderLayout3);
		// jPanel1 uses absolute bounds: labels sit at x 6 to 9 and fields at x 119, and each row
		// is 31 to 34 pixels below the previous one.
		jPanel1.setLayout(null);
		jBRead.setBounds(new Rectangle(265, 159, 93, 24));
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new MBusHeaderPanel_jBRead_actionAdapter(this));
		jLabel1.setText(res.getString("geraeteid_"));
		jLabel1.setBounds(new Rectangle(9, 13, 93, 20));
		jTFId.setEditable(false);
		jTFId.setBounds(new Rectangle(119, 13, 125, 20));
		jLabel2.setToolTipText("");
		jLabel2.setText(res.getString("hersteller_"));
		jLabel2.setBounds(new Rectangle(7, 44, 108, 20));
		jTFManufactor.setEditable(false);
		jTFManufactor.setBounds(new Rectangle(119, 44, 125, 20));
		jLabel3.setText("Generation:");
		jLabel3.setBounds(new Rectangle(6, 78, 97, 20));
		jTFGeneration.setEditable(false);
		jTFGeneration.setBounds(new Rectangle(119, 78, 125, 20));
		jLabel4.setText("Medium:");
		jLabel4.setBounds(new Rectangle(9, 111, 103, 20));
		jTFMedium.setEditable(false);
		jTFMedium.setBounds(new Rectangle(119, 111, 125, 20));
		this.add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jLabel2);
		jPanel1.add(jTFManufactor);
		jPanel1.add(jLabel3);
		jPanel1.add(jTFGeneration);
		jPanel1.add(jLabel4);
		jPanel1.add(jTFMedium);
		jPanel1.add(jBRead);
		jPanel1.add(jTFId);
		jPanel1.add(jLabel1);

		this.add(getInfoPanel(), BorderLayout.SOUTH);

	}

	public void jBRead_actionPerformed(ActionEvent e)
	{
		{
			// Setting the listeners before starting the reader lets its messages and results reach
			// this panel from the start.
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
			// The width of 0 is left to the BorderLayout, which stretches the south component
			// across the panel; only the height of 90 takes effect.
			infoPanel.setPreferredSize(new Dimension(0, 90));
		}
		return infoPanel;
	}

}
