/*
 * Edits three timeout values of an MBusDevice (start, data and max) in integer fields on an
 * absolutely positioned panel. The three-argument constructor only stores the device.
 * initComponents then lays out the components, copies the device values into the fields and
 * registers the panel as the device's change listener. save writes the field values back,
 * dataChanged reloads them whenever the device reports a change, and removeListener undoes the
 * registration.
 */
package torronex.Gui.Device.MBus;

import torronex.Device.MBus.MBusDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class MBusTimeOutPanel extends DeviceSubPanel implements
		DataChangeListener, ErrorListener, WriteListener, ReceiveListener
{

	private JLabel msLabel_3;
	private JLabel msLabel_2;
	private JLabel msLabel_1;
	private JLabel msLabel;
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.EABox.Res");
	MBusDevice device = null;

	/**
	 * Builds the layout at once but has no device, so init and save, which read the device, cannot
	 * be used on an instance made this way.
	 */
	public MBusTimeOutPanel()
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

	public MBusTimeOutPanel(MainFrame frame, BasicMainPanel panel,
			MBusDevice device)
	{
		super(frame, panel, device);
		this.device = device;
	}

	public void initComponents()
	{
		try
		{
			titledBorder1.setTitle("Timeout Einstellungen");
			titledBorder1.setTitleJustification(TitledBorder.CENTER);
			jbInit();
			init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Registration happens after the try block, so the panel listens for changes even when
		// building the layout threw and the exception was only printed.
		device.addChangeListener(this);
	}

	@Override
	public String getPanelName()
	{
		return "Timeout";
	}

	/**
	 * Both this panel and jPanel1 use a null layout, so every component needs fixed bounds. The
	 * rows sit 30 pixels apart (41, 71, 101, 131), and each "ms" label is placed 3 pixels lower
	 * than its row.
	 */
	private void jbInit() throws Exception
	{
		this.setLayout(null);
		jPanel1.setLayout(null);
		jPanel1.setBorder(titledBorder1);
		jPanel1.setBounds(new Rectangle(22, 36, 347, 293));
		jLNr1.setText("Start: ");
		jLNr1.setBounds(new Rectangle(12, 41, 84, 21));
		jLNr2.setText("Daten:");
		jLNr2.setBounds(new Rectangle(12, 71, 97, 21));
		jLNr3.setText("Max:");
		jLNr3.setBounds(new Rectangle(12, 101, 97, 21));
		jLNr4.setText("Update:");
		jLNr4.setBounds(new Rectangle(12, 131, 97, 21));
		jTFMaxTimeOut.setBounds(new Rectangle(115, 101, 71, 21));
		jTFDataTimeOut.setBounds(new Rectangle(115, 71, 71, 21));
		jTFStartTimeOut.setBounds(new Rectangle(115, 41, 71, 21));
		this.add(jPanel1, null);
		jPanel1.add(jTFStartTimeOut);
		jPanel1.add(jTFDataTimeOut);
		jPanel1.add(jTFMaxTimeOut);
		jPanel1.add(jLNr4);
		jPanel1.add(jLNr3);
		jPanel1.add(jLNr2);
		jPanel1.add(jLNr1);
		this.jPanel1.add(getMsLabel());
		this.jPanel1.add(getMsLabel_1());
		this.jPanel1.add(getMsLabel_2());
		this.jPanel1.add(getMsLabel_3());
	}

	public void init()
	{
		// The (int) casts turn each getter result into the int passed to setValue; a value outside
		// the int range would not survive the cast unchanged.
		jTFStartTimeOut.setValue((int) device.getStartTimeOut());
		jTFDataTimeOut.setValue((int) device.getDataTimeOut());
		jTFMaxTimeOut.setValue((int) device.getMaxTimeOut());

		this.validate();
	}

	/**
	 * Writes back in the order start, data, max, taking each value through the getInt of its
	 * field.
	 */
	public void save()
	{
		device.setStartTimeOut(jTFStartTimeOut.getInt());
		device.setDataTimeOut(jTFDataTimeOut.getInt());
		device.setMaxTimeOut(jTFMaxTimeOut.getInt());
	}

	public void removeListener()
	{
		if (device != null)
		{
			device.removeChangeListener(this);
		}
	}

	/**
	 * Marks that device data has arrived, then refreshes the three fields from the device;
	 * setActive is empty in this class.
	 */
	public synchronized void dataChanged(Object source, int type)
	{
		isReceived = true;
		init();
		setActive();
		this.invalidate();
		this.validate();

	}

	public void writeError(Object source, int type, String text)
	{

		setActive();
	}

	int toogle = 0;

	JPanel jPanel1 = new JPanel();
	TitledBorder titledBorder1 = new TitledBorder("");
	JLabel jLNr1 = new JLabel();
	JLabel jLNr2 = new JLabel();
	JLabel jLNr3 = new JLabel();

	JLabel jLNr4 = new JLabel();
	/**
	 * Set by the first change notification and never cleared within this class.
	 */
	public boolean isReceived = false;
	/**
	 * All three fields are created with the same arguments, 0 and 99999999.
	 */
	RTIntField jTFStartTimeOut = new RTIntField(0, 99999999);
	RTIntField jTFDataTimeOut = new RTIntField(0, 99999999);
	RTIntField jTFMaxTimeOut = new RTIntField(0, 99999999);

	public void write(Object source, String text)
	{

	}

	/**
	 * Only a null array has an effect: it goes to writeError with type 0, which in turn calls
	 * setActive. Non-null data is ignored.
	 */
	public void receive(byte[] data)
	{
		try
		{
			if (data == null)
			{
				writeError(this, 0, "no data");
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void setInActive()
	{

	}

	public void setActive()
	{

	}

	/**
	 * This method initializes msLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	protected JLabel getMsLabel()
	{
		// Created once and then reused, so a second run of jbInit adds this same label again
		// instead of a new one.
		if (msLabel == null)
		{
			msLabel = new JLabel();
			msLabel.setText("ms");
			msLabel.setBounds(201, 44, 54, 14);
		}
		return msLabel;
	}

	/**
	 * This method initializes msLabel_1
	 * 
	 * @return javax.swing.JLabel
	 */
	protected JLabel getMsLabel_1()
	{
		if (msLabel_1 == null)
		{
			msLabel_1 = new JLabel();
			msLabel_1.setText("ms");
			msLabel_1.setBounds(201, 74, 54, 14);
		}
		return msLabel_1;
	}

	/**
	 * This method initializes msLabel_2
	 * 
	 * @return javax.swing.JLabel
	 */
	protected JLabel getMsLabel_2()
	{
		if (msLabel_2 == null)
		{
			msLabel_2 = new JLabel();
			msLabel_2.setText("ms");
			msLabel_2.setBounds(201, 104, 54, 14);
		}
		return msLabel_2;
	}

	/**
	 * This method initializes msLabel_3
	 * 
	 * @return javax.swing.JLabel
	 */
	protected JLabel getMsLabel_3()
	{
		if (msLabel_3 == null)
		{
			msLabel_3 = new JLabel();
			msLabel_3.setText("ms");
			msLabel_3.setBounds(201, 134, 54, 14);
		}
		return msLabel_3;
	}

}
