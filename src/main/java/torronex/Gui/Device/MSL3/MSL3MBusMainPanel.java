/*
 * Swing panel that lists the M-Bus meters configured in an MSL3Device, shows one MSL3MBusSubPanel
 * at a time in a scroll pane, and drives reading, writing and automatic detection of those meters.
 * Each device operation builds a list of readers or writers and hands it to
 * BasicReader.startReader with this panel passed as all three listener arguments. Results come
 * back through dataChanged, write and writeError, and isReady. The subPanels list and the
 * selection combo box are rebuilt together by initSub from the device's M-Bus configuration, so
 * their indexes match. isReady snapshots the M-Bus type values that checkChanged later compares,
 * so writeData can decide whether to ask the user before writing.
 */
package torronex.Gui.Device.MSL3;

import torronex.Config;
import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.DBHandler;
import torronex.Device.Common.MBus.MBusData;
import torronex.Device.Common.MBus.MBusParser;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3MBusDevice;
import torronex.Device.MSL3.Reader.MSL3ChannelConfigMBusReader;
import torronex.Device.MSL3.Reader.MSL3ChannelConfigOneMBusReader;
import torronex.Device.MSL3.Reader.MSL3MBusAutoReader;
import torronex.Device.MSL3.Reader.MSL3MBusChannelConfigMBusReader;
import torronex.Device.MSL3.Reader.MSL3MBusInitAttachReader;
import torronex.Device.MSL3.Reader.MSL3MBusInitReader;
import torronex.Device.MSL3.Reader.MSL3MBusParaReader;
import torronex.Device.MSL3.Reader.MSL3MBusReader;
import torronex.Device.MSL3.Reader.MSL3MBusSecAddressReader;
import torronex.Device.MSL3.Writer.MSL3ChannelConfigMBusWriter;
import torronex.Device.MSL3.Writer.MSL3ChannelConfigMBusWriter1;
import torronex.Device.MSL3.Writer.MSL3ChannelConfigMBusWriter2;
import torronex.Device.MSL3.Writer.MSL3ChannelConfigPeriodWriter;
import torronex.Device.MSL3.Writer.MSL3MBusAutoWriter;
import torronex.Device.MSL3.Writer.MSL3MBusChannelConfigMBusWriter;
import torronex.Device.MSL3.Writer.MSL3MBusWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.AddressDeviceMainPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.MSL3.Analog.MSL3AnalogTablePanel;
import torronex.Gui.Device.MSL3.Digital.MSL3DigitalTablePanel;
import torronex.Gui.Device.MSL3.ShowMBus.ShowMBusDeviceDialog;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Log.ComLogWriter;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Implements the listener interfaces so the panel can act as its own callback target for every
 * reader and writer it starts, and can be handed to InitMBusRead in testMBus.
 */
public class MSL3MBusMainPanel extends DeviceSubPanel implements 
		DataChangeListener, 
		ErrorListener, 
		WriteListener, 
		ReadyListener,
		MBusChangeInterface,
		InitMBusReadListener {
	private JButton jBAutomatisch;
	private JButton entfernenButton;
	private JButton neuButton;
	private JInfoPanel infoPanel;
	private JButton lesenButton;
	private JButton schreibenButton;
	private JPanel panel_2;
	private JPanel panel_1;
	private JPanel panel_7;

	/**
	 * Shares the bundle of MSL3InputPanel, so every res key below is looked up in the same
	 * resource file.
	 */
	static ResourceBundle res = MSL3InputPanel.res;

	MainFrame frame = null;
	MSL3Device device = null;

	/**
	 * Kept in the same order as the items of selectMBusPanel; selectTab relies on this by using
	 * one index for both.
	 */
	ArrayList<MSL3MBusSubPanel> subPanels = new ArrayList<MSL3MBusSubPanel>();
	MSL3InputPanel msl3InputPanel = null; 
	/**
	 * Snapshot of the channel config's M-Bus type values taken in isReady; null until the first
	 * reader run finishes, which checkChanged treats as a special case.
	 */
	ArrayList<Integer> oldTypeValues = null;
	/**
	 * Detection thread started by testMBus; dataChanged stops it and clears its active flag once
	 * the shown meter has channels.
	 */
	InitMBusRead initMBusThread = null;
	/**
	 * Meter panel currently shown in the scroll pane; readData, readFrame2, writeChangeAddress and
	 * deleteMBus act on it, and it is null when the device has no meters.
	 */
	MSL3MBusSubPanel msl3MBusSubPanel = null;
	/**
	 * Set while a meter is being removed or added, and cleared again by isReady, writeData and
	 * writeChangeAddress.
	 */
	boolean removeActive = false;
	boolean addActive = false;

	/**
	 * Construct the panel
	 */
	public MSL3MBusMainPanel() {
		// This constructor builds the widgets at once, while the three-argument constructor leaves
		// that to initComponents.
		super();
		try {
			jbInit();
		} // try
		catch (Exception exception) {
			exception.printStackTrace();
		} // catch
	}

	/**
	 * Builds no widgets here; initComponents must run before any method that touches the buttons,
	 * combo box or scroll pane.
	 */
	public MSL3MBusMainPanel(MainFrame frame, 
			BasicMainPanel panel, MSL3Device device) {
		super(frame, panel, device);
		this.device = device;
	}
	
	
	boolean hasInitComponents = false;
	/**
	 * Registers for device change events before building the UI so dataChanged can reach this
	 * panel. The write button stays disabled until panelGetFocus, and the daily-log checkbox is
	 * hidden when the database handler is inactive. hasInitComponents is set even when an
	 * exception was printed.
	 */
	@Override
	public void initComponents() {
		try {
			device.addChangeListener(this);
			jbInit();
			schreibenButton.setToolTipText(res.getString("bitte_zunaechst_alle_daten_lesen_"));

			schreibenButton.setEnabled(false);
			if (!DBHandler.getDefault().isActive()){
				getCbLogMBusData().setVisible(false);
			}
			init();
		} // try
		catch (Exception exception) {
			exception.printStackTrace();
		} // catch
		hasInitComponents = true;
	}
	
	boolean hasFocus = false;
	/**
	 * Wird aufgerufen, wenn die SubPanels in den Vordergrund kommen 
	 */
	public void panelGetFocus() {
		// On the first showing with auto-read enabled, it reads the whole M-Bus configuration via
		// initFirst; otherwise it only rebuilds the meter panels from what the device already
		// holds.
		if (Config.getDefault().isMsl3AutoReadConfig() && !device.hasReadMBus() && !device.isClosed()){
				initFirst();
		} else {
			initSub();
		}
		schreibenButton.setEnabled(true);
		hasFocus = true;
	}
	
	/**
	 * Wird aufgerufen, wenn die SubPanels in den Hintergrund treten 
	 */
	public void panelLostFocus() {
		// hasFocus gates the save-and-store step in dataChanged after a channel config read.
		hasFocus = false;
	}
	
	public String getPanelName() {
		return res.getString("mbus_geraete");
	}
	
	public void setSubPanelTitle(int index, String title) {
	}

	/**
	 * Component initialization
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		// panel_2 uses absolute positioning (null layout), so every control added to it needs
		// explicit bounds; the scroll pane in the centre of panel_7 later hosts the selected meter
		// panel.
		setMinimumSize(new Dimension(0, 0));
		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(1275, 414));

		panel_7 = new JPanel();
		panel_7.setLayout(new BorderLayout());
		this.add(panel_7, BorderLayout.CENTER);

		panel_1 = new JPanel();
		panel_1.setLayout(new BorderLayout());
		panel_1.setPreferredSize(new Dimension(0, 120));
		panel_7.add(panel_1, BorderLayout.SOUTH);

		infoPanel = JInfoPanel.create();
		panel_1.add(infoPanel, BorderLayout.CENTER);

		panel_2 = new JPanel();
		panel_2.setMaximumSize(new Dimension(0, 50));
		panel_2.setMinimumSize(new Dimension(0, 50));
		panel_2.setPreferredSize(new Dimension(0, 100));
		panel_2.setLayout(null);

		schreibenButton = new JButton();
		schreibenButton.addActionListener(new SchreibenButtonActionListener());
		schreibenButton.setText(res.getString("schreiben"));
		schreibenButton.setBounds(10, 10, 93, 23);
		panel_2.add(schreibenButton);
		lesenButton = new JButton();
		lesenButton.addActionListener(new LesenButtonActionListener());
		lesenButton.setText(res.getString("lesen"));
		lesenButton.setBounds(123, 10, 93, 23);
		panel_2.add(lesenButton);

		neuButton = new JButton();  
		neuButton.addActionListener(new NeuButtonActionListener());
		neuButton.setText(res.getString("neu"));  
		neuButton.setBounds(366, 10, 106, 23);  
		panel_2.add(neuButton);
		entfernenButton = new JButton();  
		entfernenButton.addActionListener(new EntfernenButtonActionListener());
		entfernenButton.setText(res.getString("entfernen"));  
		entfernenButton.setBounds(482, 10, 106, 23);  
		panel_2.add(entfernenButton);
		
		jBAutomatisch = new JButton();
		jBAutomatisch.addActionListener(new JBTestActionListener());
		jBAutomatisch.setText(res.getString("erkennung"));
		jBAutomatisch.setBounds(610, 8, 134, 26);
		panel_2.add(jBAutomatisch);

		// The Frames button runs readFrame2, which differs from the Lesen button's readData only
		// in passing false instead of true to MSL3MBusReader.
		bReadMBusInit = new JButton("Frames");
		bReadMBusInit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
					readFrame2();
			}
		});
		bReadMBusInit.setBounds(226, 10, 106, 23);
		panel_2.add(bReadMBusInit);
		panel_2.add(getCbMBusAutoCorrect());
		panel_2.add(getCbLogMBusData());
		panel_7.add(panel_2, BorderLayout.NORTH);

		panel_2.add(getComboBox());

		panel_2.add(getLblNewLabel());

		panel_2.add(getBtnNewButton());

		panel_2.add(getLblNewLabel_1());

		panel_2.add(getJTFSecAddress());
		
		// Runs detection in attach mode, which keeps existing meters; the Erkennung button runs it
		// without attach, which clears them first in readInit.
		jBAutomatischAttach = new JButton("Neue Geräte suchen");
		jBAutomatischAttach.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				testMBus(true);
			}
		});
		jBAutomatischAttach.setBounds(366, 70, 148, 23);
		panel_2.add(jBAutomatischAttach);
		
		btnNewButton_1 = new JButton("Liste anzeigen");
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showList();
			}
		});
		btnNewButton_1.setBounds(610, 70, 134, 23);
		panel_2.add(btnNewButton_1);
		
		scrollPane = new JScrollPane();
		panel_7.add(scrollPane, BorderLayout.CENTER);
	}


	/**
	 * True only between initFirst and the next isReady call, which then rebuilds the meter panels
	 * and saves the device.
	 */
	boolean initMode = false;

	public void showList(){
		ShowMBusDeviceDialog dialog = new ShowMBusDeviceDialog(frame, device);
		dialog.setVisible(true);
	}

	/**
	 * Returns the parameter reader, one channel-config reader chosen by the device subtype, and
	 * the auto reader, in that order. SUBTYPE_MSL3_MBUS devices get
	 * MSL3MBusChannelConfigMBusReader, and all others get MSL3ChannelConfigMBusReader.
	 */
	public static ArrayList<BasicReader> readList(MSL3Device device){
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		MSL3MBusParaReader paraReader = new MSL3MBusParaReader(device);
		list.add(paraReader);
		if (device.getSubType() == MSL3Device.SUBTYPE_MSL3_MBUS){
			MSL3MBusChannelConfigMBusReader configReader = new MSL3MBusChannelConfigMBusReader(device);
			list.add(configReader);
		} else {
			MSL3ChannelConfigMBusReader configReader = new MSL3ChannelConfigMBusReader(device);
			list.add(configReader);
		}
		MSL3MBusAutoReader autoReader = new MSL3MBusAutoReader(device);
		list.add(autoReader);
		return list;
	}

	/**
	 * Reads the full M-Bus setup, adding the analog and digital table readers when those have not
	 * been read yet and the intern type is not 99. Buttons stay disabled until isReady re-enables
	 * the parent panel.
	 */
	public void initFirst(){
		initMode = true;
		setInActive();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		list.addAll(readList(device));
		
		if (Main.getInternType() != 99){
			if (!device.hasReadAnalog()){
				jBAutomatisch.setVisible(false);
				jBAutomatischAttach.setVisible(false);
				list.addAll(MSL3AnalogTablePanel.readList(device));
			}
			if (!device.hasReadDigital()){
				list.addAll(MSL3DigitalTablePanel.readList(device));
			}
		}
		BasicReader.startReader(this,
				this,this,list);
	}
 

	/**
	 * jBAutomatischAttach is not disabled here, although setActive re-enables it.
	 */
	public void setInActive(){
		lesenButton.setEnabled(false);
		schreibenButton.setEnabled(false);
		jBAutomatisch.setEnabled(false);
		bReadMBusInit.setEnabled(false);
	}


	public void setActive(){
		// Checks for null because the three-argument constructor leaves the buttons unset until
		// initComponents has run.
		if (lesenButton != null){
			bReadMBusInit.setEnabled(true);
			jBAutomatisch.setEnabled(true);
			jBAutomatischAttach.setEnabled(true);
			lesenButton.setEnabled(true);
			schreibenButton.setEnabled(true);
		}
	}
	
	public void removeListener(){
		if (device != null){
			device.removeChangeListener(this);
		}
	}
	
	/**
	 * Resets the wait cursor set by testMBus and stops any running detection thread before
	 * handling the event.
	 */
	public void dataChanged(Object source, int type) {
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		if (initMBusThread != null){
			initMBusThread.stopIt();
		}
		// After an M-Bus or channel-config change the shown meter panel reloads from its device.
		// Once that device has at least one channel, the detection thread's active flag is
		// cleared.
		if ((type == MSL3Device.CHANGE_MBUS) ||
				(type == MSL3Device.CHANGE_CHANNELCONFIGMBUS)){
			if (msl3MBusSubPanel != null){
				msl3MBusSubPanel.init();
				if ((initMBusThread != null) &&
						(msl3MBusSubPanel.getMSL3MBusDevice().mBusChannel().size() > 0)){
					initMBusThread.active = false;
				}
			}
			// A completed channel-config read marks the M-Bus data as read. If this panel is in
			// front, the UI state is pushed back into the device and the device is saved on a
			// separate thread so the caller is not blocked.
			if (type == MSL3Device.CHANGE_CHANNELCONFIGMBUS) {
				device.setHasReadMBus(true);
				msl3InputPanel.checkWriteEnable();
				if (hasFocus){
					save();
					if (device != null){
						try {
							// In einem neuen Thread speichern
							Thread t = new Thread () {
								public void run() {
									AddressDeviceMainPanel.getDefault().saveDevice();
								}
							};
							t.start();
						} catch (Exception e ){
							e.printStackTrace();
						}
					}
				}
			}
		} else if (type == MSL3Device.CHANGE_MBUS_INIT){
			if (source instanceof MSL3MBusInitReader){
				MSL3MBusInitReader initReader = (MSL3MBusInitReader)source;
				boolean ok = true;
				for (MBusParser p : initReader.getList()){
						ok = true;
						for (MSL3MBusDevice md  : device.getMBusConfig().mBusDevices()){
							if (md.getAddress() == p.getAddress()){
								ok = false;
								break;
							}
						}						
						if (ok){
							createMBus(p.getAddress(), p);
						}
				}
			} else if (source instanceof MSL3MBusInitAttachReader){
				MSL3MBusInitAttachReader attachReader = (MSL3MBusInitAttachReader)source;
				boolean ok = true;
				for (MBusParser p : attachReader.getList()){
						Debug.println("p:"+p.getAddress()+" "+p.getMBusHeader().getSerialNr());
						ok = true;
						for (MSL3MBusDevice md  : device.getMBusConfig().mBusDevices()){
							if (md.getAddress() == p.getAddress()){
								ok = false;
								break;
							}
						}						
						if (ok){
							createMBus(p.getAddress(), p);
						}
				}
			} else {
				// Any other source is handled as the secondary-address reader. A meter with the
				// same serial number is updated in place and selected; otherwise a new meter is
				// created and selected.
				MSL3MBusSecAddressReader secAddressReader = (MSL3MBusSecAddressReader) source;
				boolean ok = true;
				MSL3MBusDevice m = null;
				for (MBusParser p : secAddressReader.getList()){
					ok = true;
					for (MSL3MBusDevice md : device.getMBusConfig().mBusDevices()){
						if (md.getSerialNr() == p.getMBusHeader().getSerialNr()){
							ok = false;
							m = md;
							MBusData mbusData = new MBusData(p.getMBusHeader(), p.values(), p.getData());
							md.init(mbusData, true);
							break;
						}
					}
					if (ok){
						selectTab(createMBus(p.getAddress(), p));
					} else if (m != null) {
						selectTab(m);
					}
				}
			}
		}

		// After an address write the shown meter panel is refreshed, with the same
		// detection-thread handling as above.
		if (source instanceof MSL3MBusWriter){
			MSL3MBusWriter m = (MSL3MBusWriter)source;
			if ((m.getMBusDevice() != null) &&
					(msl3MBusSubPanel != null)){
				msl3MBusSubPanel.init();
				if ((initMBusThread != null) &&
						(msl3MBusSubPanel.getMSL3MBusDevice().mBusChannel().size() > 0)){
					initMBusThread.active = false;
				}
			}
		}
	}

	public void writeError(Object source, int type, String text) {
		write(source, text);
	}

	/**
	 * Messages from IPortReader sources are dropped, so only non-port-reader text, including the
	 * READY line from isReady, reaches the info panel.
	 */
	public void write(Object source, String text){
		if (!(source instanceof IPortReader)){
			infoPanel.write(text);
		}
	}


	/**
	 * Stores the shown panel's edits into its device first, then reads that meter plus the channel
	 * config, choosing the config reader by subtype as in readList. Nothing starts when no meter
	 * is shown, and the buttons stay disabled in that case.
	 */
	public void readData(){
		setInActive();
		if (msl3MBusSubPanel != null){
			msl3MBusSubPanel.save();
			MSL3MBusDevice d = msl3MBusSubPanel.getMSL3MBusDevice();
			ArrayList<BasicReader> list = new ArrayList<BasicReader>();
			MSL3MBusReader mBusReader = new MSL3MBusReader(d, true);
			list.add(mBusReader);

			if (device.getSubType() == MSL3Device.SUBTYPE_MSL3_MBUS){
				MSL3MBusChannelConfigMBusReader configReader = new MSL3MBusChannelConfigMBusReader(device);
				list.add(configReader);
			} else {
				MSL3ChannelConfigMBusReader configReader = new MSL3ChannelConfigMBusReader(device);
				list.add(configReader);
			}
						
			BasicReader.startReader(this,
					this,this,list);
		}
	}

	public void readFrame2(){
		setInActive();
		if (msl3MBusSubPanel != null){
			msl3MBusSubPanel.save();
			MSL3MBusDevice d = msl3MBusSubPanel.getMSL3MBusDevice();
			ArrayList<BasicReader> list = new ArrayList<BasicReader>();
			MSL3MBusReader mBusReader = new MSL3MBusReader(d, false);
			list.add(mBusReader);

			if (device.getSubType() == MSL3Device.SUBTYPE_MSL3_MBUS){
				MSL3MBusChannelConfigMBusReader configReader = new MSL3MBusChannelConfigMBusReader(device);
				list.add(configReader);
			} else {
				MSL3ChannelConfigMBusReader configReader = new MSL3ChannelConfigMBusReader(device);
				list.add(configReader);
			}
						
			BasicReader.startReader(this,
					this,this,list);
		}
	}
	
	/**
	 * Rebuilds subPanels and the combo box from the device's meter list, numbering panels from 0
	 * and showing the first one. With no meters the view is cleared. Returns the meter count, for
	 * example 3 for three configured meters.
	 */
	public int initSub(){
		int count = 0;
		MSL3MBusSubPanel p = null;
		subPanels.clear();
		selectMBusPanel.invalidate();
		selectMBusPanel.removeAllItems();
		for (MSL3MBusDevice mBusDevice : device.getMBusConfig().mBusDevices()){
			p = new MSL3MBusSubPanel(frame, this, device, mBusDevice, count);
			subPanels.add(p);
			selectMBusPanel.addItem(p);			
			if (count == 0){
				setMSL3SubPanel(p);
			}
			count ++;
		}
		if (count == 0){
			setMSL3SubPanel(null);
		}
		selectMBusPanel.validate();
		return count;
	}

	boolean mReady = false;
	private JButton bReadMBusInit;
	private JCheckBox cbJobCorrect;
	private JCheckBox cbLogMBusData;
	protected JScrollPane scrollPane;
	private JComboBox selectMBusPanel;
	private JLabel lblNewLabel;
	private JButton btnNewButton;
	private JLabel lblNewLabel_1;
	private RTIntField jTFSecAddress;
	protected JButton jBAutomatischAttach;
	protected JButton btnNewButton_1;
	/**
	 * Runs when the started reader or writer list finishes. In initMode it rebuilds the meter
	 * panels and saves the device; otherwise it saves only after a channel-config or period
	 * writer.
	 */
	public void isReady(Object object) {

		mReady = true;

		if (initMode){
			initMode = false;

			initSub();

			// Device speichern
			if (device != null){
				try {
					device.save();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		} else {
			if ((object instanceof MSL3ChannelConfigMBusWriter) ||
					(object instanceof MSL3ChannelConfigPeriodWriter)){
				if (device != null){
					try {
						device.save();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}			
			}
		}

		panel.setActive();
		MSL3MBusSubPanel p = null;
		for (int i = 0; i < subPanels.size(); i++){
			p = subPanels.get(i);
			p.reloadTable();
		}
		// Passed through write, so it is shown only when the finishing object is not an
		// IPortReader.
		write(object, "READY\r\n");

		// Copies the current type values so later edits in the tables do not change the snapshot
		// checkChanged compares against.
		oldTypeValues = new ArrayList<Integer>(device.getChannelConfig()
				.getTypeValuesMBus());
		removeActive = false;
		addActive = false;
	}

	/**
	 * Compares only the high byte (mask 0xff00) of each type value with the snapshot. For example,
	 * 0x0312 against 0x0315 gives 0x0300 twice and counts as unchanged, while 0x0412 against
	 * 0x0312 counts as changed. A size difference also counts as changed. With no snapshot, the
	 * result is changed only when auto-read config is off.
	 */
	public boolean checkChanged(){
		boolean ret = false;
		ArrayList<Integer> typeValues = device.getChannelConfig()
			.getTypeValuesMBus();
		int old = 0;
		int current = 0;
		if ((oldTypeValues == null) || 
				(typeValues == null) ||
				(typeValues.size() == oldTypeValues.size())){
			if (oldTypeValues != null){
				for (int i = 0; i < oldTypeValues.size(); i++){
					old = oldTypeValues.get(i) & 0xff00;
					current = typeValues.get(i) & 0xff00;
					if (old != current){
						ret = true;
						break;
					}
				}
			} else if (!Config.getDefault().isMsl3AutoReadConfig()){
				ret = true;
			}
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * Pushes the UI into the device, then writes without the period writer when nothing relevant
	 * changed and auto-read is on. Otherwise the user chooses.
	 */
	public void writeData(){
		removeActive = false;
		addActive = false;
		save();
		if (!checkChanged() && Config.getDefault().isMsl3AutoReadConfig()){
			realWriteData(false);
		} else {
			int response = 0;
			// In COMSERVER_DEFAULT mode, the first option writes with the period writer and the
			// second writes without it. The third option, or closing the dialog, writes nothing.
			if (Main.getType() == Main.COMSERVER_DEFAULT){
				Object[] options =
				{res.getString("lastprofil_loeschen"),
						res.getString("lastprofil_nicht_loeschen"),
						res.getString("abbrechen")};
				response = JOptionPane.showOptionDialog(frame,
						res.getString("konfiguration_speichern"),
						res.getString("lastprofil_aendern"),
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[2]);
				if (response == JOptionPane.YES_OPTION){
					realWriteData(true);
				} else if (response == JOptionPane.NO_OPTION) {
					realWriteData(false);
				}
			} else {
				// In other modes only a yes leads to writing, and it always includes the period
				// writer.
				response = JOptionPane.showConfirmDialog(this,
						new String[] { res.getString("das_schreiben_der_daten_bewirkt_werden_geloescht_fortfahren_") },
						res.getString("lastprofil_aendern"),          
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (response == JOptionPane.YES_OPTION){
					realWriteData(true);
				}			
			}
		}
	}

	/**
	 * SUBTYPE_MSL3_MBUS devices use one channel-config writer and others use two, in the order
	 * Writer1 then Writer2. toDelete appends MSL3ChannelConfigPeriodWriter after them.
	 */
	public void realWriteData(boolean toDelete){
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();

		if (device.getSubType() == MSL3Device.SUBTYPE_MSL3_MBUS){
			MSL3MBusChannelConfigMBusWriter msl3ChannelConfigWriter =
				new MSL3MBusChannelConfigMBusWriter(device);
			list.add(msl3ChannelConfigWriter);
		} else {
			MSL3ChannelConfigMBusWriter1 msl3ChannelConfigWriter1 =
				new MSL3ChannelConfigMBusWriter1(device);
			list.add(msl3ChannelConfigWriter1);
			MSL3ChannelConfigMBusWriter2 msl3ChannelConfigWriter2 =
				new MSL3ChannelConfigMBusWriter2(device);
			list.add(msl3ChannelConfigWriter2);
		}		
				
		if (toDelete){
			MSL3ChannelConfigPeriodWriter delPeriodWriter = new MSL3ChannelConfigPeriodWriter(device);
			list.add(delPeriodWriter);
		}
	
		BasicReader.startReader(this,
				this,this,list);

		
		// The device is saved right after the writers are handed over; isReady saves it again when
		// a channel-config or period writer reports ready.
		if (device != null){
			try {
				device.save();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Writes only the shown meter's settings through MSL3MBusWriter; dataChanged then refreshes
	 * that panel when the writer reports back.
	 */
	public void writeChangeAddress() {
		removeActive = false;
		addActive = false;
		save();
		if (msl3MBusSubPanel != null){
			msl3MBusSubPanel.save();
			MSL3MBusDevice d = msl3MBusSubPanel.getMSL3MBusDevice();
			ArrayList<BasicReader> list = new ArrayList<BasicReader>();
			MSL3MBusWriter msl3MBusWriter = new MSL3MBusWriter(d);
			list.add(msl3MBusWriter);
				
			BasicReader.startReader(this,
					this,this,list);			

			if (device != null){
				try {
					device.save();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	
	private class SchreibenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {			

			
			// Warns before writing when not everything was read, and records it in the com log if
			// the user goes ahead.
			if (!device.hasAllRead()){
				int response = JOptionPane.showConfirmDialog(frame,
						new String[] { "Es wurden nicht alle Daten aus dem Gerät gelesen!\r\nDennoch schreiben?" },
						"Schreiben",          
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (response == JOptionPane.YES_OPTION){
					ComLogWriter.getDefault().writeLog("write device but no reading: " + device.getName());
					writeData();
				}
			} else {			
				writeData();
			}
		}// actionPerformed()
	}

	private class LesenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {			
			readData();
		}// actionPerformed()
	}
	private class NeuButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			createMBus();
		}// actionPerformed()
	}
	private class EntfernenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			deleteMBus();
		}// actionPerformed()
	}

	private class JBTestActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
				testMBus(false);
		}// actionPerformed()
	}

	/**
	 * Takes the next free index and appends a counter starting at that index until the name is
	 * unused. For example, with index 3 and "MBus-<geraet> 3" taken, it tries 4. The new meter
	 * inherits the channel config's period and becomes the selected panel.
	 */
	public void createMBus(){
		addActive = true;
		int max = device.getMBusConfig().getFreeIndex();

		String name = null;
		int x = max;
		do {
			name = "MBus-"+ res.getString("geraet")+" " + x++;			
		} while (device.getMBusConfig().nameExists(name));

		MSL3MBusDevice d = device.getMBusConfig().createMSL3MBusDevice(name, max);
		d.setPeriod(device.getChannelConfig().getPeriod());
		d.setIndex(max);
		initSub();
		selectTab(d);
		addActive = false;
	}
		
	/**
	 * Same naming and indexing as createMBus(), but also sets the given primary address and fills
	 * the meter from the parsed frame. It does not select the new tab; callers that want it
	 * selected call selectTab with the result.
	 */
	public MSL3MBusDevice createMBus(int myAddress, MBusParser parser){
		MBusData mbusData = new MBusData(parser.getMBusHeader(), parser.values(), parser.getData());
		addActive = true;
		int max = device.getMBusConfig().getFreeIndex();

		String name = null;
		int x = max;
		do {
			name = "MBus-"+ res.getString("geraet")+" " + x++;			
		} while (device.getMBusConfig().nameExists(name));

		MSL3MBusDevice d = device.getMBusConfig().createMSL3MBusDevice(name, max);
		d.setPeriod(device.getChannelConfig().getPeriod());
		d.setAddress(myAddress);
		d.setIndex(max);
		d.init(mbusData, true);
		initSub();
		
		addActive = false;
		return d;
	}



	/**
	 * Clears the viewport before setting the new view, so a null panel leaves the scroll pane
	 * empty.
	 */
	public void setMSL3SubPanel(MSL3MBusSubPanel p){
		msl3MBusSubPanel = p;
		scrollPane.invalidate();
		scrollPane.getViewport().removeAll();
		if (msl3MBusSubPanel != null){
			scrollPane.setViewportView(msl3MBusSubPanel);
		}
		scrollPane.validate();
	}
	
	/**
	 * Setting the combo index fires the item listener, which shows the matching panel through
	 * changeMBusPanel. A device not in the list changes nothing.
	 */
	public void selectTab(MSL3MBusDevice msl3MBusDevice){
		MSL3MBusSubPanel p = null;
		for (int i = 0; i < subPanels.size(); i++){
			p = subPanels.get(i);
			if (p.getMSL3MBusDevice().equals(msl3MBusDevice)){
				selectMBusPanel.setSelectedIndex(i);
				break;
			}
		}
	}
	
	/**
	 * Removes the shown meter from the configuration and rebuilds, which shows the first remaining
	 * meter. removeActive stays true until a later write or isReady clears it.
	 */
	public void deleteMBus(){
		removeActive = true;
		if (msl3MBusSubPanel != null){
			MSL3MBusDevice d = msl3MBusSubPanel.getMSL3MBusDevice();
			device.getMBusConfig().removeMSL3MBusDevice(d);	
		}
		initSub();
	}

	/**
	 * Each deleteMBus call shrinks subPanels by one through initSub, ending the loop once it is
	 * empty; the list is then cleared directly as well.
	 */
	public void deleteAllMBus(){
		while (subPanels.size() > 0){
			deleteMBus();
		}
		device.getMBusConfig().mBusDevices().clear();
	}

	/**
	 * Pushes every meter panel's edits and both checkbox states into the device, then calls
	 * initConfig on the channel config.
	 */
	public void save(){
		MSL3MBusSubPanel tab;
		for (final Iterator iterator = subPanels.iterator(); iterator
				.hasNext();) {
			tab = (MSL3MBusSubPanel) iterator.next();
			tab.save();
		}
		device.setAutoCorrect(getCbMBusAutoCorrect().isSelected());
		device.setLogMBusData(getCbLogMBusData().isSelected());
		device.getChannelConfig().initConfig();
	}


	/**
	 * Runs on each click of the timeout checkbox, saving the device and writing the auto setting
	 * straight away instead of waiting for the write button.
	 */
	public void saveMBusAutoCorrected(){
		device.setAutoCorrect(getCbMBusAutoCorrect().isSelected());
		try {
			device.save();
			MSL3MBusAutoWriter w = new MSL3MBusAutoWriter(device);
			BasicReader.startReader(
					this,
					this,this,w);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	
	/**
	 * The detection buttons are hidden unless the intern type is 99, so only that mode offers
	 * automatic detection.
	 */
	public void init(){
		getCbMBusAutoCorrect().setSelected(device.isAutoCorrect());
		getCbLogMBusData().setSelected(device.logMBusData());
		if (Main.getInternType() != 99){
			jBAutomatisch.setVisible(false);
			jBAutomatischAttach.setVisible(false);
		}
	}

	public MSL3InputPanel getMsl3InputPanel() {
		return msl3InputPanel;
	}

	public void setMsl3InputPanel(MSL3InputPanel msl3InputPanel) {
		this.msl3InputPanel = msl3InputPanel;
	}

	public void enableWrite(){
		schreibenButton.setEnabled(true);
	}

   	public boolean isMReady(){
   		return mReady;
   	}

   	/**
   	 * Sets the address on both the panel and its device before reading, and reads only this
   	 * meter's channel config. isMReady returns false until isReady runs.
   	 */
   	public void readData(int address){
		setInActive();
		if (msl3MBusSubPanel != null){
			mReady = false;
			msl3MBusSubPanel.setAddress(address);
			msl3MBusSubPanel.save();
			MSL3MBusDevice d = msl3MBusSubPanel.getMSL3MBusDevice();
			d.setAddress(address);
			ArrayList<BasicReader> list = new ArrayList<BasicReader>();
			MSL3MBusReader mBusReader = new MSL3MBusReader(d, true);
			list.add(mBusReader);

			MSL3ChannelConfigOneMBusReader configReader = new MSL3ChannelConfigOneMBusReader(device, d);
			list.add(configReader);
			
			BasicReader.startReader(this,
					this,this,list);
		}
	}

   	/**
   	 * Turns on writing of received M-Bus data on the port. A non-attach run deletes every
   	 * configured meter first, so dataChanged then recreates them from the detection results.
   	 */
   	public void readInit(boolean attach){
   		mReady = false;
		setInActive();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		device.getPort().setWriteReceivedMBusData(true);
		if (attach){
			MSL3MBusInitAttachReader mBusReader = new MSL3MBusInitAttachReader(device);
			list.add(mBusReader);
		} else {
			deleteAllMBus();
			MSL3MBusInitReader mBusReader = new MSL3MBusInitReader(device);
			list.add(mBusReader);
		}
		BasicReader.startReader(this,
				this,this,list);		
	}
		
   	public void readSecAddress(){
		setInActive();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		// Reads the secondary address as an integer from the text field; the result is handled in
		// the last branch of dataChanged.
		MSL3MBusSecAddressReader mBusReader = new MSL3MBusSecAddressReader(device, jTFSecAddress.getInt());
		list.add(mBusReader);
		BasicReader.startReader(this,
				this,this,list);		
	}
		
   	
   	public void testMBus(boolean attach){
		Object[] options =
		{"Starten",res.getString("abbrechen")};
		int response = 0;
		if (attach){
			response = JOptionPane.showOptionDialog(frame,
					"Soll die automatische Suche neuer Geräte gestartet werden?\r\n",
					"Automatische Suche", 
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					options,
					options[1]);			
		} else {
			response = JOptionPane.showOptionDialog(frame, 
					"Soll die automatische Erkennung der Geräte gestartet werden?\r\nEs werden alle Primäradressen der Geräte geändert.",
					"Automatische Erkennung", 
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					options,
					options[1]);
		}
		// showOptionDialog returns the index of the chosen option, so 0 (OK_OPTION) means Starten;
		// Abbrechen or closing the dialog starts nothing.
		if (response == JOptionPane.OK_OPTION){
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			initMBusThread = new InitMBusRead(this, attach);
			initMBusThread.start();
			setInActive();

		}	
	}

	
   	
   	private JCheckBox getCbMBusAutoCorrect() {
   		if(cbJobCorrect == null) {
   			cbJobCorrect = new JCheckBox("Bei M-Bus-Timeout letzten Wert schreiben.");
   			cbJobCorrect.setToolTipText("Bei nicht erreichen des Zählers letzten Wert schreiben.");
   			cbJobCorrect.addActionListener(new java.awt.event.ActionListener() {
   				public void actionPerformed(java.awt.event.ActionEvent e) {   				
   		   			saveMBusAutoCorrected();
   				}
   			});
   			cbJobCorrect.setBounds(750, 0, 350, 23);
   		}
   		return cbJobCorrect;
   		
   	}
   	
    protected JCheckBox getCbLogMBusData() {
    	if (cbLogMBusData == null) {
    		cbLogMBusData = new JCheckBox("Täglich loggen");
    		cbLogMBusData.setBounds(750, 21, 157, 23);
    		cbLogMBusData.setToolTipText("Zusätzlich zu den Daten im Lastprofil, werden die MBus-Rohdaten einmal täglich geloggt.");
    	}
    	return cbLogMBusData;
    }
    
    public boolean hasInitComponents(){
    	return hasInitComponents;
    }
    
    public void changeMBusPanel(){
    	int i = selectMBusPanel.getSelectedIndex();
    	// An index of -1, when the combo box is empty, leaves the current panel unchanged.
    	if (i >= 0 ){
    		msl3MBusSubPanel = (MSL3MBusSubPanel) selectMBusPanel.getItemAt(i);
    		setMSL3SubPanel(msl3MBusSubPanel);
    	}
    }

	public void setHasInitComponents(boolean hasInitComponents) {
		this.hasInitComponents = hasInitComponents;
	}
	protected JComboBox getComboBox() {
		if (selectMBusPanel == null) {
			selectMBusPanel = new JComboBox();
			selectMBusPanel.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					// Only SELECTED events are handled, so each selection change switches the
					// panel once instead of also reacting to the DESELECTED event.
					if (event.getStateChange() == ItemEvent.SELECTED){
						changeMBusPanel();
					}
				}
			});
			selectMBusPanel.setBounds(123, 40, 245, 20);
		}
		return selectMBusPanel;
	}
	protected JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel("MBus-Zähler:");
			lblNewLabel.setBounds(10, 44, 78, 14);
		}
		return lblNewLabel;
	}
	protected JButton getBtnNewButton() {
		if (btnNewButton == null) {
			btnNewButton = new JButton("Suchen");
			btnNewButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					readSecAddress();
				}
			});
			btnNewButton.setBounds(236, 70, 96, 23);
		}
		return btnNewButton;
	}
	protected JLabel getLblNewLabel_1() {
		if (lblNewLabel_1 == null) {
			lblNewLabel_1 = new JLabel("Sekundäradresse:");
			lblNewLabel_1.setBounds(10, 74, 112, 14);
		}
		return lblNewLabel_1;
	}
	protected RTIntField getJTFSecAddress() {
		if (jTFSecAddress == null) {
			jTFSecAddress = new RTIntField();
			jTFSecAddress.setBounds(123, 71, 106, 20);
			jTFSecAddress.setColumns(10);
		}
		return jTFSecAddress;
	}
}
