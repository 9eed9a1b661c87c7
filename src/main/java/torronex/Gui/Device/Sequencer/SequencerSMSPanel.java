package torronex.Gui.Device.Sequencer;

import torronex.Device.Common.BasicReader;
import torronex.Device.Sequencer.Reader.SequencerGSMModem2Reader;
import torronex.Device.Sequencer.Reader.SequencerGSMModem3Reader;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.Writer.SequencerGSMModem2Writer;
import torronex.Device.Sequencer.Writer.SequencerGSMModem3Writer;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Panel for the GSM modem settings. It reads them from the device and writes them back through
 * model 2 and model 3 readers and writers.
 */
public class SequencerSMSPanel extends DeviceSubPanel implements ReadyListener,
		ErrorListener, WriteListener, DataChangeListener {
	MainFrame frame = null;
	SequencerDevice device = null;
	JButton jBRead = new JButton();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JButton jBWrite = new JButton();
	private SequencerSMSTelephonePanel msl2SMSTelephonePanel;
	SequencerGSMModem2Reader smsTelReader = null;
	SequencerGSMModem2Writer smsTelWriter = null;
	boolean changeTel = false;
	private JInfoPanel infoPanel;
	// ResourceBundle
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res");
	/**
	 * Set only by a type 800 change event. Until then setActive keeps the write button disabled.
	 */
	boolean hasRead = false;

	/**
	 * Creates a new SequencerSMSPanel object.
	 */
	public SequencerSMSPanel()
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
	 * Creates a new SequencerSMSPanel object.
	 * @param frame MainFrame
	 * @param panel BasicMainPanel
	 * @param device Sequencer
	 */
	public SequencerSMSPanel(MainFrame frame, BasicMainPanel panel, SequencerDevice device)
	{
		// This constructor does not build the components. initComponents does that on first use,
		// so the telephone and info panels stay null until then.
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
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		init();
		// Registered after jbInit because dataChanged calls msl2SMSTelephonePanel.init(), which
		// needs the built panel.
		device.addChangeListener(this);
	}

	/**
	 * get the name of this panel
	 * @return String
	 */
	@Override
	public String getPanelName()
	{
		return res.getString("telefon");
	}

	/**
	 * Initialise panel.
	 */
	@Override
	public void init()
	{
		validate();
	}

	/**
	 * save these settings to device
	 */
	@Override
	public void save()
	{
		msl2SMSTelephonePanel.getSequencerSMSTelephone();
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
		// 800: telephone settings changed
		if (type == SequencerDevice.CHANGE_GSM_MODEM)
		{
			// A read has delivered telephone data, so the fields are refilled and writing becomes
			// possible.
			changeTel = true;
			msl2SMSTelephonePanel.init();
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
		jBWrite.setEnabled(false);
	}

	/**
	 * set all button to active
	 */
	@Override
	public void setActive()
	{
		jBRead.setEnabled(true);
		// Write needs both write permission and a completed read, so unread defaults are never
		// sent to the device.
		jBWrite.setEnabled(Main.canWrite() && hasRead);
	}

	/**
	 * build the Panel
	 * @throws Exception
	 */
	private void jbInit() throws Exception
	{
		this.setLayout(borderLayout2);
		jBWrite.setText(res.getString("schreiben"));
		jBWrite.setBounds(37, 5, 92, 26);
		jBWrite.addActionListener(new MSLSMSPanel_jBWrite_actionAdapter(this));
		jPanel2.add(jBWrite);
		// Null layout, so the setBounds positions of both buttons take effect.
		jPanel2.setLayout(null);
		jBRead.setText(res.getString("lesen"));
		jBRead.setBounds(178, 5, 92, 26);
		jBRead.addActionListener(new MSLSMSPanel_jBRead_actionAdapter(this));
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setLayout(new BorderLayout());
		jPanel1.setPreferredSize(new Dimension(563, 120));
		jPanel2.setMinimumSize(new Dimension(0, 30));
		jPanel2.setBorder(null);
		jPanel2.setMaximumSize(new Dimension(32767, 30));
		jPanel2.setPreferredSize(new Dimension(0, 50));
		jPanel2.setToolTipText("");
		this.setMinimumSize(new Dimension(200, 209));
		this.add(jPanel2);
		this.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(getInfoPanel());
		jPanel2.add(jBRead);
		this.add(getSequencerSMSTelephonePanel(), BorderLayout.NORTH);
	}

	/**
	 * Read Button was clicked
	 * @param e ActionEvent
	 */
	public void jBRead_actionPerformed(ActionEvent e)
	{
		// Cleared here so that only a type 800 event from this read sets it again.
		changeTel = false;
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		// SMS 2 or 3
		SequencerGSMModem2Reader smsTelReader = new SequencerGSMModem2Reader(device);
		list.add(smsTelReader); 
		SequencerGSMModem3Reader smsTel3Reader = new SequencerGSMModem3Reader(device);
		list.add(smsTel3Reader); 
		BasicReader.startReader(this, this, this, list);
	}

	/**
	 * Write Button was clicked
	 * @param e ActionEvent
	 */
	public void jBWrite_actionPerformed(ActionEvent e)
	{
		// Copies the field values into the device's GSM modem before the writers send it.
		save();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		// SMS 2 or 3
		SequencerGSMModem2Writer smsTel2 = new SequencerGSMModem2Writer(device);
		list.add(smsTel2); 
		SequencerGSMModem3Writer smsTel3 = new SequencerGSMModem3Writer(device);
		list.add(smsTel3); 
		BasicReader.startReader(this, this, this, list);
	}

	/**
	 * Created lazily. Its constructor reads device.getGSMModem(), so device must already be set.
	 */
	protected SequencerSMSTelephonePanel getSequencerSMSTelephonePanel() {
		if (msl2SMSTelephonePanel == null) {
			msl2SMSTelephonePanel = new SequencerSMSTelephonePanel(device);
			msl2SMSTelephonePanel.setPreferredSize(new Dimension(200, 330));
		}
		return msl2SMSTelephonePanel;
	}

	@Override
	public void isReady(Object object) {}
	
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null){
			infoPanel = JInfoPanel.create();
		}
		return infoPanel;
	}

}
