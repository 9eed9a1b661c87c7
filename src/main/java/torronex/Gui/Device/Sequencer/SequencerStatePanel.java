package torronex.Gui.Device.Sequencer;

import torronex.Device.Common.BasicReader;
import torronex.Device.Sequencer.DeviceState;
import torronex.Device.Sequencer.Reader.SequencerDeviceStateReader;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.Loader;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Read-only system check panel. It shows three device error flags as red or green icons, and save
 * does nothing.
 */
public class SequencerStatePanel extends DeviceSubPanel implements
		ErrorListener, WriteListener, DataChangeListener {
	MainFrame frame = null;
	SequencerDevice device = null;
	JButton jBRead = new JButton();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	SequencerDeviceStateReader deviceStateReader = null;
	private JInfoPanel infoPanel;
	private JLabel spiLabel;
	private JLabel externeRelaisLabel;
	private JLabel hwuhrFehlerLabel;
	// ResourceBundle
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res");
	boolean hasRead = false;
	ImageIcon imageRed;
	ImageIcon imageGreen;

	/**
	 * Creates a new SequencerStatePanel object.
	 */
	public SequencerStatePanel()
	{
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Creates a new SequencerStatePanel object.
	 * @param frame MainFrame
	 * @param panel BasicMainPanel
	 * @param device Sequencer
	 */
	public SequencerStatePanel(MainFrame frame, BasicMainPanel panel, SequencerDevice device)
	{
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * This method is called when the panel is used for the first time.
	 */
	@Override
	public void initComponents()
	{
		try
		{
			jbInit();
			// Icons must be loaded before init assigns them. If this block throws, they stay null
			// and the labels show no icon.
			Loader.getDefault();
			imageRed = Loader.getImageRed();
			imageGreen = Loader.getImageGreen();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		init();
		device.addChangeListener(this);
	}

	/**
	 * get the name of this panel
	 * @return String
	 */
	@Override
	public String getPanelName()
	{
		// A fixed name, not taken from the resource bundle.
		return "System-Check";
	}

	/**
	 * Initialise panel. Show the error states of this device
	 */
	@Override
	public void init()
	{
		DeviceState d = device.getDeviceState();

		// Red marks a set error flag, green a clear one. The same rule applies to all three
		// labels.
		if (d.isSpiFehler())
			getSpiLabel().setIcon(imageRed);
		else
			getSpiLabel().setIcon(imageGreen);

		if (d.isHwUhrFehler())
			getHwuhrFehlerLabel().setIcon(imageRed);
		else
			getHwuhrFehlerLabel().setIcon(imageGreen);
			
		if (d.isExtRelaisFehler())
			getExterneRelaisLabel().setIcon(imageRed);
		else
			getExterneRelaisLabel().setIcon(imageGreen);
		
		validate();
	}

	/**
	 * save these settings to device
	 */
	@Override
	public void save()
	{
	}

	/**
	 * remove all listener
	 */
	@Override
	public void removeListener()
	{
		if (device != null)
		{
			device.removeChangeListener(this);
		}
	}

	/**
	 * change the data in this panel
	 * @param source Object
	 * @param type int kind of change
	 */
	@Override
	public synchronized void dataChanged(Object source, int type)
	{
		// 341: device state changed
		if (type == SequencerDevice.CHANGE_DEVICE_STATE)
		{
			// A device state read finished, so the icons are refreshed from the new state.
			init();
			hasRead = true;
		}
	}

	/**
	 * received some data
	 * @param data byte[]
	 */
	public void receive(byte[] data)
	{
		write(this, new String(data));
	}

	/**
	 * some error in the communication
	 * @param type int
	 * @param text String
	 */
	@Override
	public void writeError(Object source, int type, String text)
	{
		write(source, type + " " + text);
	}

	/**
	 * write any information in the message board
	 * @param s String
	 */
	@Override
	public void write(Object source, String s)
	{
		// Messages whose source is an IPortReader are dropped. Only other sources reach the info
		// panel.
		if(!(source instanceof IPortReader))
		{
			try
			{
				infoPanel.write(s);
			} catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return;
		}
	}

	/**
	 * set all button to no active
	 */
	@Override
	public void setInActive()
	{
		jBRead.setEnabled(false);
	}

	/**
	 * set all button to active
	 */
	@Override
	public void setActive()
	{
		jBRead.setEnabled(true);
	}

	/**
	 * build the Panel
	 * @throws Exception
	 */
	private void jbInit() throws Exception
	{
		this.setLayout(borderLayout2);
		jBRead.setText(res.getString("lesen"));
		jBRead.setBounds(184, 205, 69, 26);
		jBRead.addActionListener(new StatePanel_jBRead_actionAdapter(this));
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setLayout(new BorderLayout());
		jPanel1.setPreferredSize(new Dimension(563, 120));
		jPanel2.setMinimumSize(new Dimension(0, 30));
		// Null layout, so the setBounds positions of the button and labels take effect.
		jPanel2.setLayout(null);
		final JPanel jPanel = jPanel2;
		jPanel.setBorder(null);
		jPanel2.setMaximumSize(new Dimension(32767, 30));
		jPanel2.setPreferredSize(new Dimension(0, 50));
		jPanel2.setToolTipText("");
		this.setMinimumSize(new Dimension(200, 209));
		this.add(jPanel2);
		this.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(getInfoPanel());
		jPanel2.add(jBRead);
		jPanel2.add(getHwuhrFehlerLabel());
		jPanel2.add(getExterneRelaisLabel());
		jPanel2.add(getSpiLabel());
	}

	/**
	 * Read Button was clicked
	 * @param e ActionEvent
	 */
	public void jBRead_actionPerformed(ActionEvent e)
	{
		deviceStateReader = new SequencerDeviceStateReader(device);
		// A single reader is started, so this uses the three-argument startReader without a list.
		BasicReader.startReader(this, this, deviceStateReader);
	}

	/**
	 * Created once and shared by jbInit and init. The icon set by init stays on this instance.
	 */
	protected JLabel getHwuhrFehlerLabel() {
		if (hwuhrFehlerLabel == null) {
			hwuhrFehlerLabel = new JLabel();
			hwuhrFehlerLabel.setText(res.getString("hardware_uhr"));
			hwuhrFehlerLabel.setBounds(31, 38, 187, 26);
		}
		return hwuhrFehlerLabel;
	}

	protected JLabel getExterneRelaisLabel() {
		if (externeRelaisLabel == null) {
			externeRelaisLabel = new JLabel();
			externeRelaisLabel.setText(res.getString("relaiskarte"));
			externeRelaisLabel.setBounds(31, 80, 198, 26);
		}
		return externeRelaisLabel;
	}

	protected JLabel getSpiLabel() {
		if (spiLabel == null) {
			spiLabel = new JLabel();
			spiLabel.setText(res.getString("interne_komunikation"));
			spiLabel.setBounds(31, 121, 225, 26);
		}
		return spiLabel;
	}

	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null){
			infoPanel = JInfoPanel.create();
		}
		return infoPanel;
	}
	
}
