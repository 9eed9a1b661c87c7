/*
 * Shows the M-Bus devices of an MSL3 device as one tab each and starts reads and writes to the
 * device from that view. Each action builds an ordered list of readers or writers and hands it to
 * BasicReader.startReader with this panel as listener. Results come back through dataChanged,
 * write/writeError and isReady, which refresh tabs, add devices found by a scan, save the device
 * and record the channel type values that later writes compare against. initComponents must run
 * before the panel gains focus, and setMsl3InputPanel must be called before a channel-config read
 * completes. The addActive and removeActive flags keep tab rebuilds from starting reads on their
 * own.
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
import torronex.Gui.Device.AddressDeviceMainPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.MSL3.Analog.MSL3AnalogTablePanel;
import torronex.Gui.Device.MSL3.Digital.MSL3DigitalTablePanel;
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
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel zum Einstellen der M-Bus Geräte.
 */
public class MSL3MBusPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener,
		ReadyListener, MBusChangeInterface, InitMBusReadListener {
	private JButton jBAutomatisch;
	private JButton entfernenButton;
	private JButton neuButton;
	private JInfoPanel infoPanel;
	private JPanel panel_6;
	private JPanel panel_5;
	private JPanel panel_4;
	private JTabbedPane tabbedPane;
	private JPanel panel_3;
	private JButton lesenButton;
	private JButton schreibenButton;
	private JPanel panel_2;
	private JSplitPane splitPane;
	private JPanel panel_1;
	private JPanel panel_7;

	/**
	 * Shares the resource bundle of MSL3InputPanel, so both panels resolve texts from the same
	 * keys.
	 */
	static ResourceBundle res = MSL3InputPanel.res;

	MainFrame frame = null;
	MSL3Device device = null;
	/**
	 * Filled by initSub with one sub panel per tab; save() iterates this list rather than the
	 * tabs.
	 */
	ArrayList<MSL3MBusSubPanel> subPanels = new ArrayList<MSL3MBusSubPanel>();

	MSL3InputPanel msl3InputPanel = null;

	/**
	 * Merker der alten Werte um zu erkennen ob Ein- oder Ausgänge verändert wurden.
	 */
	ArrayList<Integer> oldTypeValues = null;

	/**
	 * Scan thread started by testMBus; dataChanged stops it on any change event and clears its
	 * active flag once the selected device reports channels.
	 */
	InitMBusRead initMBusThread = null;

	/**
	 * Set while a tab is being removed or added so the selection changes fired by the rebuild do
	 * not trigger readData in tabChanged.
	 */
	boolean removeActive = false;
	boolean addActive = false;

	/**
	 * Builds the layout immediately but leaves device null, so the device-dependent methods cannot
	 * be used on an instance made this way.
	 */
	public MSL3MBusPanel() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Does not build components; initComponents must be called afterwards to create the buttons
	 * and tabs.
	 */
	public MSL3MBusPanel(MainFrame frame, BasicMainPanel panel, MSL3Device device) {
		super(frame, panel, device);
		this.device = device;
	}

	boolean hasInitComponents = false;

	/**
	 * Komponenten initialisieren.
	 */
	@Override
	public void initComponents() {
		try {
			// Requires a non-null device. Registering first means change events from readers
			// started later in this method already reach dataChanged.
			device.addChangeListener(this);

			jbInit();

			schreibenButton.setToolTipText(res.getString("bitte_zunaechst_alle_daten_lesen_"));
			schreibenButton.setEnabled(false);

			// With no active database the daily-log checkbox is only hidden; save() still copies
			// its selection into the device.
			if (!DBHandler.getDefault().isActive()) {
				getCbLogMBusData().setVisible(false);
			}

			// init() reads the checkboxes, so it has to come after jbInit has created them.
			init();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set even when an exception ended the steps above early.
		hasInitComponents = true;
	}

	boolean hasFocus = false;

	/**
	 * Wird aktiviert, wenn das Panel in den Focus gelangt.
	 */
	@Override
	public void panelGetFocus() {
		// Das Gerät ggf. vorher schon gelesen
		if (Main.getInternType() != 99 && !device.hasReadMBus() && !device.isClosed()) {
			// A full device read runs only when the internal type is not 99, the MBus data has not
			// been read and the device is not closed; otherwise the tabs are built from the stored
			// configuration without talking to the device.
			initFirst();
		} else {
			initSub();
		}
		schreibenButton.setEnabled(true);
		hasFocus = true;
	}

	/**
	 * Wird aufgerufen, wenn das Panel den Focus verliert.
	 */
	@Override
	public void panelLostFocus() {
		hasFocus = false;
	}

	/**
	 * Liefert den Namen des Panels.
	 */
	@Override
	public String getPanelName() {
		return res.getString("mbus_geraete");
	}

	/**
	 * Initialiserung der verschiedenen Panel zu den MBus-Geräten.
	 *
	 * @return Anzahl der MBus-Geräte
	 */
	public int initSub() {
		// The running count is passed to each sub panel as its index, so tab n shows the n-th
		// device in configuration order.
		int count = 0;
		MSL3MBusSubPanel p = null;
		// Removing and adding tabs fires selection changes into tabChanged; callers that set
		// addActive or removeActive beforehand keep these from starting a read.
		tabbedPane.removeAll();
		for (MSL3MBusDevice mBusDevice : device.getMBusConfig().mBusDevices()) {
			p = new MSL3MBusSubPanel(frame, this, device, mBusDevice, count);
			tabbedPane.add(p, mBusDevice.getName());
			subPanels.add(p);
			count++;
		}

		// A proportional divider location only takes effect once the split pane has a size, so it
		// is set again on each rebuild while the panel is shown.
		splitPane.setDividerLocation(0.9);
		return count;
	}

	@Override
	public void setSubPanelTitle(int index, String title) {
		// invalidate before and validate after the title change lets the tab strip lay out again
		// for the new title width.
		invalidate();

		if (title != null && title.trim().length() > 0) {
			tabbedPane.setTitleAt(index, title);
		} else {
			// A null or blank title falls back to a one-based label, so index 0 becomes "MBus 1".
			tabbedPane.setTitleAt(index, "MBus " + (index + 1));
		}

		validate();

	}

	/**
	 * Initialisierung der Komponenten
	 */
	private void jbInit() throws Exception {
		// Builds an info panel at the bottom and a vertical split pane above it, with the device
		// tabs in the upper part and the button bar in the lower part.
		this.setMinimumSize(new Dimension(0, 0));
		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(915, 414));
		panel_7 = new JPanel();
		panel_7.setLayout(new BorderLayout());
		this.add(panel_7, BorderLayout.CENTER);

		panel_1 = new JPanel();
		panel_1.setLayout(new BorderLayout());
		panel_1.setPreferredSize(new Dimension(0, 120));
		panel_7.add(panel_1, BorderLayout.SOUTH);

		infoPanel = JInfoPanel.create();
		panel_1.add(infoPanel, BorderLayout.CENTER);

		splitPane = new JSplitPane();
		splitPane.setDividerSize(3);
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setDividerLocation(0.9);
		panel_7.add(splitPane, BorderLayout.CENTER);

		panel_2 = new JPanel();
		panel_2.setMaximumSize(new Dimension(0, 50));
		panel_2.setMinimumSize(new Dimension(0, 50));
		panel_2.setPreferredSize(new Dimension(0, 30));
		// With a null layout every child must carry its own bounds; the two checkboxes get theirs
		// inside their lazy getters.
		panel_2.setLayout(null);
		splitPane.setRightComponent(panel_2);

		schreibenButton = new JButton();
		schreibenButton.addActionListener(new SchreibenButtonActionListener());
		schreibenButton.setText(res.getString("schreiben"));
		schreibenButton.setBounds(10, 10, 93, 23);
		panel_2.add(schreibenButton);

		lesenButton = new JButton();
		lesenButton.addActionListener(new LesenButtonActionListener());
		lesenButton.setText(res.getString("lesen"));
		lesenButton.setBounds(113, 10, 93, 23);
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
		// The detection button stays hidden, but setActive and setInActive still toggle it, and
		// its listener only calls testMBus.
		jBAutomatisch.setVisible(false);
		panel_2.add(jBAutomatisch);

		// Reads the selected tab like readData, except that the MBus reader is created with false;
		// see readFrame2.
		bReadMBusInit = new JButton("Frames");
		bReadMBusInit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				readFrame2();
			}
		});
		bReadMBusInit.setBounds(226, 10, 106, 23);
		panel_2.add(bReadMBusInit);

		panel_2.add(getCbMBusAutoCorrect());
		panel_2.add(getCbLogMBusData());

		panel_3 = new JPanel();
		panel_3.setPreferredSize(new Dimension(0, 350));
		panel_3.setLayout(new BorderLayout());
		splitPane.setLeftComponent(panel_3);

		tabbedPane = new JTabbedPane();
		// Every selection change, including those caused by initSub and createMBus, goes through
		// tabChanged.
		tabbedPane.addChangeListener(new TabbedPaneChangeListener());
		panel_3.add(tabbedPane);

		panel_4 = new JPanel();
		panel_4.setPreferredSize(new Dimension(0, 10));
		panel_3.add(panel_4, BorderLayout.NORTH);

		panel_5 = new JPanel();
		panel_5.setPreferredSize(new Dimension(10, 0));
		panel_3.add(panel_5, BorderLayout.WEST);

		panel_6 = new JPanel();
		panel_6.setPreferredSize(new Dimension(10, 0));
		panel_3.add(panel_6, BorderLayout.EAST);
	}

	/**
	 * True from initFirst until the next isReady, which then rebuilds the tabs from the freshly
	 * read configuration and saves the device.
	 */
	boolean initMode = false;

	/**
	 *
	 * @return Eine Liste der Reader für das MSL3Device.
	 */
	public static ArrayList<BasicReader> readList(MSL3Device device) {
		// Order is parameters, then channel config, then auto setting. The config reader depends
		// on the subtype: the MBus-only subtype uses its own reader class, all others use the
		// general MSL3 one.
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		MSL3MBusParaReader paraReader = new MSL3MBusParaReader(device);
		list.add(paraReader);
		if (device.getSubType() == MSL3Device.SUBTYPE_MSL3_MBUS) {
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
	 * Bei aktiver Komponente, Auslesen der mBus-Geräte.
	 */
	public void initFirst() {
		Thread.dumpStack();
		// Set before any reader starts so that the isReady callback for this run takes the
		// rebuild-and-save branch.
		initMode = true;
		setInActive();

		// Bestimmen MBus-Daten lesen
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();

		// Standard MBus Daten lesen
		list.addAll(MSL3MBusPanel.readList(device));

		// Analog and digital readers are appended only when automatic config reading is enabled
		// and that data has not yet been read, so one run fills all three areas.
		if (Config.getDefault().isMsl3AutoReadConfig() && !device.hasReadAnalog()) {
			// Bestimmen Analog-Daten lesen
			list.addAll(MSL3AnalogTablePanel.readList(device));
		}

		if (Config.getDefault().isMsl3AutoReadConfig() && !device.hasReadDigital()) {
			// Bestimmen Digital-Daten lesen
			list.addAll(MSL3DigitalTablePanel.readList(device));
		}

		// The run always starts, because the standard MBus readers are always in the list.
		// isReady then resets initMode.
		if (!list.isEmpty()) {
			BasicReader.startReader(this, this, this, list);
		}
	}

	/**
	 * Deaktiviert alle Komponenten.
	 */
	@Override
	public void setInActive() {
		lesenButton.setEnabled(false);
		schreibenButton.setEnabled(false);
		jBAutomatisch.setEnabled(false);
		bReadMBusInit.setEnabled(false);
	}

	/**
	 * Aktiviert die Komponeneten.
	 */
	@Override
	public void setActive() {
		// Returns without effect when jbInit has not created the buttons yet.
		if (lesenButton != null) {
			bReadMBusInit.setEnabled(true);
			jBAutomatisch.setEnabled(true);
			lesenButton.setEnabled(true);
			schreibenButton.setEnabled(true);
		}
	}

	/**
	 * Entfernt alle Listener.
	 */
	@Override
	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	/**
	 * Aufgerufen, wenn Daten nachgeladen wurden.
	 */
	@Override
	public void dataChanged(Object source, int type) {
		// Restores the normal cursor that testMBus replaced with the wait cursor.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		if (initMBusThread != null) {
			initMBusThread.stopIt();
		}

		// Only the selected tab is re-initialised here; isReady later reloads the tables of all
		// tabs.
		if (type == MSL3Device.CHANGE_MBUS || type == MSL3Device.CHANGE_CHANNELCONFIGMBUS) {
			// Wurden Daten für ein MBus gelesen?
			int i = tabbedPane.getSelectedIndex();
			if (i >= 0) {
				MSL3MBusSubPanel p = (MSL3MBusSubPanel) tabbedPane.getComponentAt(i);
				p.init();
				if (initMBusThread != null && p.getMSL3MBusDevice().mBusChannel().size() > 0) {
					// Scan mBus abbrechen
					initMBusThread.active = false;
				}
			}
			// A completed channel-config read marks the MBus data as read and lets the input panel
			// decide whether writing is allowed; msl3InputPanel must be set by then.
			if (type == MSL3Device.CHANGE_CHANNELCONFIGMBUS) {
				device.setHasReadMBus(true);
				msl3InputPanel.checkWriteEnable();

				// Auto-saving only happens while this panel has focus; saving the address device
				// runs on a separate thread so this callback is not held up by it.
				if (hasFocus) {
					save();
					if (device != null) {
						try {
							Thread t = new Thread() {
								@Override
								public void run() {
									AddressDeviceMainPanel.getDefault().saveDevice();
								}
							};
							t.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else if (type == MSL3Device.CHANGE_MBUS_INIT) {
			// Each device found by the full init scan gets a consecutive address starting at 11,
			// in list order, so the third parser becomes address 13.
			if (source instanceof MSL3MBusInitReader initReader) {
				int myAddress = 11;
				for (MBusParser p : initReader.getList()) {
					createMBus(myAddress, p);
					myAddress++;
				}
			} else if (source instanceof MSL3MBusInitAttachReader attachReader) {
				// Attach mode keeps existing devices: a parser whose address already belongs to a
				// configured device is skipped. With configured addresses 5 and 7, parsers for 5
				// and 9 add only 9.
				boolean ok = true;
				for (MBusParser p : attachReader.getList()) {
					ok = true;
					for (MSL3MBusDevice md : device.getMBusConfig().mBusDevices()) {
						if (md.getAddress() == p.getAddress()) {
							ok = false;
							break;
						}
					}

					if (ok) {
						createMBus(p.getAddress(), p);
					}
				}
			} else {
				// Any other source of this change type is cast to the secondary-address reader,
				// and its results are merged with the same duplicate-address check as attach mode.
				MSL3MBusSecAddressReader secAddressReader = (MSL3MBusSecAddressReader) source;
				boolean ok = true;
				for (MBusParser p : secAddressReader.getList()) {
					ok = true;
					for (MSL3MBusDevice md : device.getMBusConfig().mBusDevices()) {
						if (md.getAddress() == p.getAddress()) {
							ok = false;
							break;
						}
					}

					if (ok) {
						createMBus(p.getAddress(), p);
					}
				}
			}
		}

		// After an address change from writeChangeAddress, the selected tab reloads so it shows
		// the device under its new address.
		if (source instanceof MSL3MBusWriter) {
			MSL3MBusWriter mBusWriter = (MSL3MBusWriter) source;
			if (mBusWriter.getMBusDevice() != null) {
				int i = tabbedPane.getSelectedIndex();
				if (i >= 0) {
					MSL3MBusSubPanel p = (MSL3MBusSubPanel) tabbedPane.getComponentAt(i);
					p.init();
					if (initMBusThread != null && p.getMSL3MBusDevice().mBusChannel().size() > 0) {
						// Scan mBus abbrechen
						initMBusThread.active = false;
					}
				}
			}
		}
	}

	/**
	 * Fehler beim Schreiben.
	 */
	@Override
	public void writeError(Object source, int type, String text) {
		write(source, text);
	}

	/**
	 * Eine Nachricht wird angezeigt.
	 */
	@Override
	public void write(Object source, String text) {
		// Messages whose source is a port reader are not shown, so raw port traffic stays out of
		// the info panel.
		if (!(source instanceof IPortReader)) {
			infoPanel.write(text);
		}
	}

	/**
	 * Der Tab wird gewechselt.
	 * Wenn Daten für den entsprechenden MBus noch nicht gelesen wurden, werden diese nachgeladen.
	 */
	public void tabChanged() {
		int i = tabbedPane.getSelectedIndex();
		if (i >= 0) {
			MSL3MBusSubPanel p = (MSL3MBusSubPanel) tabbedPane.getComponentAt(i);
			MSL3MBusDevice m = p.getMSL3MBusDevice();
			// An automatic read happens only for a device with no channels yet, and only when no
			// add or remove is rebuilding the tabs.
			if (m != null && m.mBusChannel().size() == 0 && !removeActive && !addActive) {
				readData();
			}
		}
	}

	public void readData() {
		setInActive();
		// Buttons stay disabled until isReady; with no selected tab nothing is started, and
		// isReady is then not called for this action.
		int i = tabbedPane.getSelectedIndex();
		if (i >= 0) {
			MSL3MBusSubPanel p = (MSL3MBusSubPanel) tabbedPane.getComponentAt(i);
			// The sub panel's edits are stored into its device before the reader is built from
			// that device.
			p.save();
			MSL3MBusDevice d = p.getMSL3MBusDevice();
			ArrayList<BasicReader> list = new ArrayList<BasicReader>();
			MSL3MBusReader mBusReader = new MSL3MBusReader(d, true);
			list.add(mBusReader);
			if (device.getSubType() == MSL3Device.SUBTYPE_MSL3_MBUS) {
				MSL3MBusChannelConfigMBusReader configReader = new MSL3MBusChannelConfigMBusReader(device);
				list.add(configReader);
			} else {
				MSL3ChannelConfigMBusReader configReader = new MSL3ChannelConfigMBusReader(device);
				list.add(configReader);
			}
			BasicReader.startReader(this, this, this, list);
		}
	}

	/**
	 * Ausgewählter mBus-Tab auslesen, inkl. Frame-Data.
	 */
	public void readFrame2() {
		setInActive();
		int i = tabbedPane.getSelectedIndex();
		if (i >= 0) {
			MSL3MBusSubPanel p = (MSL3MBusSubPanel) tabbedPane.getComponentAt(i);
			p.save();
			MSL3MBusDevice d = p.getMSL3MBusDevice();
			ArrayList<BasicReader> list = new ArrayList<BasicReader>();
			// Same sequence as readData, except that the MBus reader is created with false instead
			// of true.
			MSL3MBusReader mBusReader = new MSL3MBusReader(d, false);
			list.add(mBusReader);
			if (device.getSubType() == MSL3Device.SUBTYPE_MSL3_MBUS) {
				MSL3MBusChannelConfigMBusReader configReader = new MSL3MBusChannelConfigMBusReader(device);
				list.add(configReader);
			} else {
				MSL3ChannelConfigMBusReader configReader = new MSL3ChannelConfigMBusReader(device);
				list.add(configReader);
			}
			BasicReader.startReader(this, this, this, list);
		}
	}

	/**
	 * Wenn das Senden an das Gerät beendet wurde wird das Device gespeichert.
	 */
	@Override
	public void isReady(Object object) {
		// mReady is cleared by readData(int) and readInit and set here, so isMReady reports
		// whether the last of those runs has finished.
		mReady = true;
		if (initMode) {
			initMode = false;
			initSub();
			if (device != null) {
				try {
					device.save();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if ((object instanceof MSL3ChannelConfigMBusWriter || object instanceof MSL3ChannelConfigPeriodWriter)
				&& device != null) {
			try {
				device.save();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		panel.setActive();

		MSL3MBusSubPanel p = null;
		// Every tab reloads its table, because a run can change data of devices other than the
		// selected one.
		for (int i = 0; i < tabbedPane.getComponentCount(); i++) {
			p = (MSL3MBusSubPanel) tabbedPane.getComponentAt(i);
			p.reloadTable();
		}
		write(object, "READY\r\n");

		// A copy of the current type values becomes the baseline for checkChanged, so later edits
		// in the config do not alter it.
		oldTypeValues = new ArrayList<Integer>(device.getChannelConfig().getTypeValuesMBus());

		// Clears the add and remove guards so tab changes may start automatic reads again.
		removeActive = false;
		addActive = false;

	}

	/**
	 * Prüft ob sich irgendwas an den Kanälen geändert hat.
	 */
	public boolean checkChanged() {
		// If oldTypeValues is still null because isReady has not run yet, there is nothing to
		// compare against, so the method reports a change and the user is asked.
		boolean ret = false;
		ArrayList<Integer> typeValues = null;
		try {
			// Oberes Byte der Typwerte mit den zuletzt gelesenen Werten vergleichen.
			typeValues = device.getChannelConfig().getTypeValuesMBus();
			int old = 0;
			int current = 0;
			if (oldTypeValues != null && typeValues.size() == oldTypeValues.size()) {
				for (int i = 0; i < oldTypeValues.size(); i++) {
					// Only the upper byte is compared: 0x0312 against 0x0345 both mask to 0x0300
					// and count as unchanged, while 0x0412 against 0x0312 counts as changed.
					old = oldTypeValues.get(i) & 65280;
					current = typeValues.get(i) & 65280;
					if (old != current) {
						ret = true;
						break;
					}
				}
			} else {
				// Lists of different length, or a missing baseline, also count as changed.
				ret = true;
			}
		} catch (Exception e) {
			Debug.p("typeValues:" + typeValues + " oldTypeValues:" + oldTypeValues);
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Daten in das Gerät schreiben.
	 */
	public void writeData() {
		removeActive = false;
		addActive = false;
		// All tabs are saved first, because checkChanged reads the type values that save() has
		// just rebuilt through initConfig.
		save();

		// When nothing changed and automatic config reading is enabled, the data is written
		// without deleting the load profile. Otherwise the user is asked, and the dialog depends
		// on the main program type.
		if (!checkChanged() && Config.getDefault().isMsl3AutoReadConfig()) {
			// Wenn sich nichts geändert hat nur ohne Delete schreiben
			realWriteData(false);
		} else if (Main.getType() == Main.COMSERVER_DEFAULT) {
			// Per Dialog nachfragen ob die Daten gelöscht werden sollen.
			Object[] options = { res.getString("lastprofil_loeschen"), res.getString("lastprofil_nicht_loeschen"),
					res.getString("abbrechen") };
			int response = JOptionPane.showOptionDialog(frame, res.getString("konfiguration_speichern"),
					res.getString("lastprofil_aendern"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, options, options[2]);
			// showOptionDialog returns the chosen option's index: 0 deletes, 1 writes without
			// deleting, and cancel (2) or closing the dialog (-1) writes nothing.
			if (response == JOptionPane.YES_OPTION) {
				realWriteData(true);
			} else if (response == JOptionPane.NO_OPTION) {
				realWriteData(false);
			}
		} else {
			// Abfrage-Dialog, danach mit Delete schreiben
			int response = JOptionPane.showConfirmDialog(this,
					new String[] { res.getString("das_schreiben_der_daten_bewirkt_werden_geloescht_fortfahren_") },
					res.getString("lastprofil_aendern"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			// In this dialog only yes writes, and then always with deletion; no or close leaves
			// the device unchanged.
			if (response == JOptionPane.YES_OPTION) {
				realWriteData(true);
			}
		}
	}

	public void realWriteData(boolean toDelete) {
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		// The MBus-only subtype writes its channel configuration with one writer; other subtypes
		// use two writers in a fixed order.
		if (device.getSubType() == MSL3Device.SUBTYPE_MSL3_MBUS) {
			MSL3MBusChannelConfigMBusWriter msl3ChannelConfigWriter = new MSL3MBusChannelConfigMBusWriter(device);
			list.add(msl3ChannelConfigWriter);
		} else {
			// Alle mBus-Daten schreiben
			MSL3ChannelConfigMBusWriter1 msl3ChannelConfigWriter1 = new MSL3ChannelConfigMBusWriter1(device);
			list.add(msl3ChannelConfigWriter1);
			MSL3ChannelConfigMBusWriter2 msl3ChannelConfigWriter2 = new MSL3ChannelConfigMBusWriter2(device);
			list.add(msl3ChannelConfigWriter2);
		}

		if (toDelete) {
			// Das alte Lastprofil löschen.
			MSL3ChannelConfigPeriodWriter delPeriodWriter = new MSL3ChannelConfigPeriodWriter(device);
			list.add(delPeriodWriter);
		}
		BasicReader.startReader(this, this, this, list);

		// The device is saved as soon as startReader returns; isReady saves it again when a
		// channel-config or period writer reports ready.
		if (device != null) {
			try {
				device.save();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Schreibt die Daten für ein MBus.
	 */
	@Override
	public void writeChangeAddress() {
		removeActive = false;
		addActive = false;
		// Saves all tabs, but only the selected MBus device is sent to the device.
		save();
		int i = tabbedPane.getSelectedIndex();
		if (i >= 0) {
			MSL3MBusSubPanel p = (MSL3MBusSubPanel) tabbedPane.getComponentAt(i);
			p.save();
			MSL3MBusDevice d = p.getMSL3MBusDevice();
			ArrayList<BasicReader> list = new ArrayList<BasicReader>();
			MSL3MBusWriter msl3MBusWriter = new MSL3MBusWriter(d);
			list.add(msl3MBusWriter);
			BasicReader.startReader(this, this, this, list);
			if (device != null) {
				try {
					device.save();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class SchreibenButtonActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			// If not all device data was read, writing needs an explicit confirmation, and that
			// choice is recorded in the communication log with the device name.
			if (!device.hasAllRead()) {
				int response = JOptionPane.showConfirmDialog(frame,
						new String[] {
								"Es wurden nicht alle Daten aus dem Gerät gelesen!\r\nDennoch schreiben?" },
						"Schreiben", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (response == JOptionPane.YES_OPTION) {
					ComLogWriter.getDefault().writeLog("write device but no reading: " + device.getName());
					writeData();
				}
			} else {
				writeData();
			}

		}
	}

	private class LesenButtonActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			readData();
		}
	}

	private class NeuButtonActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			createMBus();
		}
	}

	private class EntfernenButtonActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			deleteMBus();
		}
	}

	/**
	 * Tab Wechsel, ggf. Daten für den entsprechenden Tab nachladen.
	 */
	private class TabbedPaneChangeListener implements ChangeListener {
		@Override
		public void stateChanged(ChangeEvent e) {
			tabChanged();
		}
	}

	/**
	 * Scan aller Adressen um Geräte an M-Bus zu erkennen.
	 */
	private class JBTestActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			testMBus();
		}
	}

	/**
	 * Neues MBus Arbeitsfeld erzeugen
	 */
	public void createMBus() {
		addActive = true;
		// The name counter starts at the free index and rises until the name is unused; with free
		// index 3 and an existing name ending in 3, the name ends in 4. The device index itself
		// stays at the free index.
		int max = device.getMBusConfig().getFreeIndex();
		String name = null;
		int x = max;
		do {
			name = "MBus-" + res.getString("geraet") + " " + x++;
		} while (device.getMBusConfig().nameExists(name));

		MSL3MBusDevice d = device.getMBusConfig().createMSL3MBusDevice(name, max);
		// The new device takes over the channel configuration's period.
		d.setPeriod(device.getChannelConfig().getPeriod());
		d.setIndex(max);

		initSub();
		// Selecting the new last tab fires tabChanged, but addActive is still true, so no read
		// starts for the empty device.
		tabbedPane.setSelectedIndex(tabbedPane.getComponentCount() - 1);

		addActive = false;
	}

	public void createMBus(int myAddress, MBusParser parser) {
		// The scan result is wrapped before the name loop so it can initialise the new device in
		// one step.
		MBusData mbusData = new MBusData(parser.getMBusHeader(), parser.values(), parser.getData());
		addActive = true;
		int max = device.getMBusConfig().getFreeIndex();
		String name = null;
		int x = max;
		do {
			name = "MBus-" + res.getString("geraet") + " " + x++;
		} while (device.getMBusConfig().nameExists(name));

		MSL3MBusDevice d = device.getMBusConfig().createMSL3MBusDevice(name, max);
		d.setPeriod(device.getChannelConfig().getPeriod());
		d.setAddress(myAddress);
		d.setIndex(max);
		// The device is initialised from the scanned frame before initSub builds its tab, so the
		// new tab already shows the scanned values.
		d.init(mbusData, true);

		initSub();
		tabbedPane.setSelectedIndex(tabbedPane.getComponentCount() - 1);

		addActive = false;
	}

	/**
	 * Wählt den Tab für das MSL3MBusDevice aus.
	 *
	 * @param msl3MBusDevice
	 */
	public void selectTab(MSL3MBusDevice msl3MBusDevice) {
		MSL3MBusSubPanel p = null;
		for (int i = 0; i < tabbedPane.getComponentCount(); i++) {
			p = (MSL3MBusSubPanel) tabbedPane.getComponent(i);
			// Matching uses the device's equals; if no tab matches, the selection stays as it was.
			if (p.getMSL3MBusDevice().equals(msl3MBusDevice)) {
				tabbedPane.setSelectedIndex(i);
				break;
			}
		}
	}

	/**
	 * Nur den aktiven MBus löschen
	 */
	public void deleteMBus() {
		// removeActive is not cleared here; tab changes do not start reads until isReady,
		// writeData or writeChangeAddress clears it.
		removeActive = true;
		int i = tabbedPane.getSelectedIndex();
		if (i >= 0) {
			MSL3MBusSubPanel p = (MSL3MBusSubPanel) tabbedPane.getComponentAt(i);
			MSL3MBusDevice d = p.getMSL3MBusDevice();
			device.getMBusConfig().removeMSL3MBusDevice(d);
		}

		initSub();

	}

	/**
	 * Alle MBusse löschen.
	 */
	public void deleteAllMBus() {
		while (tabbedPane.getComponentCount() > 0) {
			// Repeatedly selects and removes the first tab; each deleteMBus rebuilds the tabs from
			// the config, so the count shrinks by one per pass.
			tabbedPane.setSelectedIndex(0);
			deleteMBus();
		}
	}

	/**
	 * Speichert alle MBus Tabs in das entsprechende System.
	 */
	@Override
	public void save() {
		for (MSL3MBusSubPanel p : subPanels) {
			p.save();
		}
		// Both checkbox settings are copied into the device, then initConfig rebuilds the channel
		// configuration from the saved sub panels.
		device.setAutoCorrect(getCbMBusAutoCorrect().isSelected());
		device.setLogMBusData(getCbLogMBusData().isSelected());
		device.getChannelConfig().initConfig();
	}

	/**
	 * Speichert die Einstellung "letzten Wert schreiben" und schreibt sie in das Gerät.
	 */
	public void saveJobCorrected() {
		// Triggered by the auto-correct checkbox: the setting is stored, the device saved, and
		// only the auto writer is sent, without a full configuration write.
		device.setAutoCorrect(getCbMBusAutoCorrect().isSelected());

		try {
			device.save();

			MSL3MBusAutoWriter w = new MSL3MBusAutoWriter(device);
			BasicReader.startReader(this, this, this, w);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Setzt die Checkboxen aus den Einstellungen des Geräts.
	 */
	@Override
	public void init() {
		getCbMBusAutoCorrect().setSelected(device.isAutoCorrect());
		getCbLogMBusData().setSelected(device.logMBusData());
	}

	public MSL3InputPanel getMsl3InputPanel() {
		return msl3InputPanel;
	}

	public void setMsl3InputPanel(MSL3InputPanel msl3InputPanel) {
		this.msl3InputPanel = msl3InputPanel;
	}

	/**
	 * Schreibt den Button "Schreiben" frei.
	 */
	public void enableWrite() {
		schreibenButton.setEnabled(true);
	}

	boolean mReady = false;

	/**
	 * Wird gesetzt wenn alle Daten des Gerätes gelesen sind.
	 */
	@Override
	public boolean isMReady() {
		return mReady;
	}

	public void readData(int address) {
		setInActive();
		int i = tabbedPane.getSelectedIndex();
		if (i >= 0) {
			// Unlike readData, this stores the given address into both the sub panel and its
			// device before reading, and reads only that device's channel config through the
			// single-MBus reader, whatever the subtype.
			mReady = false;
			MSL3MBusSubPanel p = (MSL3MBusSubPanel) tabbedPane.getComponentAt(i);
			p.setAddress(address);
			p.save();
			MSL3MBusDevice d = p.getMSL3MBusDevice();
			d.setAddress(address);
			ArrayList<BasicReader> list = new ArrayList<BasicReader>();
			MSL3MBusReader mBusReader = new MSL3MBusReader(d, true);
			list.add(mBusReader);
			// Channel Config für das eine MBUs lesen.
			MSL3ChannelConfigOneMBusReader configReader = new MSL3ChannelConfigOneMBusReader(device, d);
			list.add(configReader);
			BasicReader.startReader(this, this, this, list);
		}
	}

	/**
	 * Liest nur die Adressen der MBus aus.
	 */
	@Override
	public void readInit(boolean attach) {
		// Only address detection runs here; the found devices arrive in dataChanged as
		// CHANGE_MBUS_INIT and are added there.
		mReady = false;
		setInActive();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();

		if (attach) {
			MSL3MBusInitAttachReader mBusReader = new MSL3MBusInitAttachReader(device);
			list.add(mBusReader);
		} else {
			// Without attach, every existing MBus device is removed first, so the scan result
			// replaces the whole list.
			deleteAllMBus();
			MSL3MBusInitReader mBusReader = new MSL3MBusInitReader(device);
			list.add(mBusReader);
		}

		BasicReader.startReader(this, this, this, list);
	}

	/**
	 * Mit einem Dialog wird das Senden des Init-Frames gestartet.
	 */
	public void testMBus() {
		Object[] options = { "Starten", res.getString("abbrechen") };
		// The default option is cancel; only the first option, "Starten", returns YES_OPTION and
		// starts the scan.
		int response = JOptionPane.showOptionDialog(frame,
				"Soll die automatische Erkennung der Geräte gestartet werden?\r\n"
						+ "Es werden alle Primäradressen der Geräte geändert.",
				"Automatische Erkennung", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				options, options[1]);
		if (response == JOptionPane.YES_OPTION) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// The scan thread runs beside the UI; dataChanged stops it and restores the cursor
			// when a change event arrives.
			initMBusThread = new InitMBusRead(this, false);
			initMBusThread.start();
			setInActive();
		}
	}

	/**
	 * Speichert direkt nach setzen der Checkbox.
	 */
	private JCheckBox cbJobCorrect;

	/**
	 * Checkbox: bei M-Bus-Timeout den letzten Wert schreiben.
	 *
	 * @return Checkbox
	 */
	private JCheckBox getCbMBusAutoCorrect() {
		// Created lazily, so jbInit and init() may both call the getter and still get the same
		// checkbox.
		if (cbJobCorrect == null) {
			cbJobCorrect = new JCheckBox("Bei M-Bus-Timeout letzten Wert schreiben.");
			cbJobCorrect.setToolTipText("Bei nicht erreichen des Zählers letzten Wert schreiben.");
			cbJobCorrect.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Each click stores the setting and sends it to the device at once, without
					// waiting for the write button.
					saveJobCorrected();
				}
			});
			cbJobCorrect.setBounds(750, 0, 350, 23);
		}

		return cbJobCorrect;
	}

	private JButton bReadMBusInit;

	private JCheckBox cbLogMBusData;

	/**
	 * Schreibt die MBus-Rohdaten zusätzlich zum Lastprofil einmal täglich mit.
	 *
	 * @return Checkbox
	 */
	protected JCheckBox getCbLogMBusData() {
		// Lazily created with no listener; its value reaches the device only through save().
		if (cbLogMBusData == null) {
			cbLogMBusData = new JCheckBox("Täglich loggen");
			cbLogMBusData.setBounds(750, 21, 157, 23);
			cbLogMBusData.setToolTipText("Zusätzlich zu den Daten im Lastprofil, werden die MBus-Rohdaten einmal täglich geloggt.");
		}

		return cbLogMBusData;
	}

	public boolean hasInitComponents() {
		return hasInitComponents;
	}

	public void setHasInitComponents(boolean hasInitComponents) {
		this.hasInitComponents = hasInitComponents;
	}
}
