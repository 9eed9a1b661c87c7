/*
 * Builds the main screen for editing addresses and their devices: a toolbar, a tree of addresses
 * and devices on the left, and a tabbed editor on the right. Tree selections arrive through
 * simpleTreeValueChanged. It offers to save pending edits and closes the previous device panel's
 * connection unless the new device shares it. It then swaps the right side to an empty, address or
 * device view. changeToDevicePanel picks an input panel by the device's runtime class, wraps it
 * and its sub panels in scroll tabs, and starts a static UpdateThread for it. Saving, creating,
 * deleting, cut/copy/paste and M-Bus search all act on the shared fields address, device and
 * parentDevice, so each depends on the last tree selection; the adapter classes at the end forward
 * Swing events to the handler methods.
 */
package torronex.Gui.Device;

import torronex.Address;
import torronex.Debug;
import torronex.Device.ABB.ABBDevice;
import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08Frako.AD08FrakoDevice;
import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicDeviceType;
import torronex.Device.Common.DBHandler;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EDL.EDLDevice;
import torronex.Device.EHZ.EHZDevice;
import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSMModem.GSMModemDevice;
import torronex.Device.MBus.MBusDevice;
import torronex.Device.MBusCynox.MBusCynoxDevice;
import torronex.Device.MBusSocmec.MBusSocomecDevice;
import torronex.Device.MSL.EBoxDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3MBusDevice;
import torronex.Device.ModBus.ModBusDevice;
import torronex.Device.NTCModul.NTCModulDevice;
import torronex.Device.OPC.OPCDevice;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.PWMBox.PWMBoxDevice;
import torronex.Device.SML.SMLDevice;
import torronex.Device.SMS2.SMS2Device;
import torronex.Device.SV9.SV9Device;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.U1600.U1600Device;
import torronex.Device.Vida.VidaDevice;
import torronex.Device.Vida84.Vida84Device;
import torronex.Device.ZEM.ZEMDevice;
import torronex.Gui.AddressBook.AddressInputPanel;
import torronex.Gui.AddressBook.AddressSubPanel;
import torronex.Gui.AddressBook.ProEnergy.PEAddressInputPanel;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.ButtonFactory;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.SwingStarter;
import torronex.Gui.Device.ABB.ABBInputPanel;
import torronex.Gui.Device.AD08.AD08InputPanel;
import torronex.Gui.Device.AD08Frako.AD08FrakoInputPanel;
import torronex.Gui.Device.AD44.AD44InputPanel;
import torronex.Gui.Device.EABox.EABoxInputPanel;
import torronex.Gui.Device.EABox2.EABox2InputPanel;
import torronex.Gui.Device.EDL.EDLInputPanel;
import torronex.Gui.Device.EHZ.EHZInputPanel;
import torronex.Gui.Device.GSM.GSMInputPanel;
import torronex.Gui.Device.GSMModem.GSMModemInputPanel;
import torronex.Gui.Device.MBus.MBusInputPanel;
import torronex.Gui.Device.MBusCynox.MBusCynoxInputPanel;
import torronex.Gui.Device.MBusSocomec.MBusSocomecInputPanel;
import torronex.Gui.Device.MSL.MSLInputPanel;
import torronex.Gui.Device.MSL2.MSL2InputPanel;
import torronex.Gui.Device.MSL3.MSL3InputPanel;
import torronex.Gui.Device.ModBus.ModBusInputPanel;
import torronex.Gui.Device.NTCModul.NTCModulInputPanel;
import torronex.Gui.Device.OPC.OPCInputPanel;
import torronex.Gui.Device.OptoLog.OptoLogInputPanel;
import torronex.Gui.Device.PWMBox.PWMBoxInputPanel;
import torronex.Gui.Device.SML.SMLInputPanel;
import torronex.Gui.Device.SMS2.SMS2InputPanel;
import torronex.Gui.Device.SV9.SV9InputPanel;
import torronex.Gui.Device.Sequencer.SequencerInputPanel;
import torronex.Gui.Device.U1600.U1600InputPanel;
import torronex.Gui.Device.Vida.VidaInputPanel;
import torronex.Gui.Device.Vida84.Vida84InputPanel;
import torronex.Gui.Device.ZEM.ZEMInputPanel;
import torronex.Gui.MainFrame;
import torronex.Gui.Search.MBusSearchDialog;
import torronex.Gui.SimpleTree.AddressTreePanel;
import torronex.Gui.SimpleTree.SimpleTreeListener;
import torronex.LastState;
import torronex.Log.ComLogWriter;
import torronex.Main;
import torronex.Modem;
import torronex.Port;
import torronex.ProEnergy.PEAddress;
import torronex.TCPPort;
import torronex.Tools.StateListener;
import torronex.job.AD08.DBAD08Device;
import torronex.job.EABox.DBEABoxDevice;
import torronex.job.EBox.DBEBoxDevice;
import torronex.job.EDL.DBEDLDevice;
import torronex.job.MBus.DBMBusDevice;
import torronex.job.MBusCynox.DBMBusCynoxDevice;
import torronex.job.MSL.DBMSLDevice;
import torronex.job.MSL2.DBMSL2Device;
import torronex.job.MSL3.DBMSL3Device;
import torronex.job.ModBus.DBModBusDevice;
import torronex.job.OPC.DBOPCDevice;
import torronex.job.U1600.DBU1600Device;

import frontoffice.Database.DBFactory;
import frontoffice.Database.Service.Job;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Registers itself as a listener of its own address tree in the main constructor, so tree
 * selection, right clicks and double clicks come back into the simpleTree* methods.
 */
public class AddressDeviceMainPanel extends JPanel implements BasicMainPanel, SimpleTreeListener{
	/**
	 * Most recently built instance made with a MainFrame; getDefault returns it, and it stays null
	 * until that constructor runs.
	 */
	static AddressDeviceMainPanel addressDeviceMainPanel = null;
	private static final long serialVersionUID = -6223505212962677379L;
	/**
	 * Listeners told the selected tab index on each tab change; addStateListener keeps only the
	 * newest five.
	 */
	ArrayList<StateListener> stateLister = new ArrayList<StateListener>();
	/**
	 * Loaded statically so that field initialisers such as the tree title can read it before any
	 * constructor body runs; the main constructor loads it again.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Res");
	SaveWindow saveWindow = null;
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPMain = new JPanel();
	JToolBar jToolBar1 = new JToolBar();
	JButton jBSave = new JButton();
	JSplitPane jSplitPane1 = new JSplitPane();
	BorderLayout borderLayout2 = new BorderLayout();
	JPopupMenu jPMTree = new JPopupMenu();
    /**
     * Result of the last M-Bus search; it is handed to the next MSL3 input panel and reset to null
     * at the end of changeToDevicePanel.
     */
    MSL3MBusDevice msl3MBusDevice = null;
	AddressTreePanel addressTree = new AddressTreePanel(res.getString("messorte"));
	JTabbedPane jTabbedPane1 = new JTabbedPane();
	JPanel jPDevice = new JPanel();
	/**
	 * Address selected in the tree; simpleTreeValueChanged resets it to null before looking at the
	 * new selection, and fileInfo and createAddress also set it.
	 */
	Address address = null;
	/**
	 * Device currently shown; unlike address it is not cleared when an address or a String node is
	 * selected, so saveDevice can still act on it.
	 */
	BasicDevice device = null;
	/**
	 * Set only when the selected device has no parent; new devices and pasted devices then go
	 * below it instead of directly below the address.
	 */
	BasicDevice parentDevice = null;
	MainFrame frame = null;
	DeviceInputPanel deviceInputPanel = null;
	JPanel rightPanel = null;
	private JPanel panelCopyRight;
	private JLabel lCopyRight;
	LastState lastState = null;
	/**
	 * Static, so the last selected device is restored at most once per process rather than once
	 * per panel.
	 */
	static boolean firstLoad = true;
	
	public DeviceInputPanel getDeviceInputPanel() {
		return deviceInputPanel;
	}

	JButton jBNewDevice = new JButton();
	Component component1 = Box.createHorizontalStrut(8);
	JButton jBDelete = new JButton();
	AddressInputPanel addressInputPanel = null;
	JMenuItem jMINewAddress = new JMenuItem();
	JButton jBNewAddress = new JButton();
	/**
	 * Event time of the last accepted action, shared by all instances and all guarded handlers
	 * through checkLast.
	 */
	static long lastAction = 0;
	JMenuItem jMIDelete = new JMenuItem();
	JMenuItem jMIFileInfo = new JMenuItem();
	JMenuItem jMICopy = new JMenuItem();
	JMenuItem jMIPaste = new JMenuItem();
	JMenuItem jMICut = new JMenuItem();
	JMenuItem jMIBusSearch = new JMenuItem();
	BasicDeviceType deviceType = null;
	Component hstrut1 = Box.createHorizontalStrut(8);
	JButton jBDisconnect = new JButton();
	/**
	 * Static refresh thread for the device panel on screen; changeToDevicePanel stops the old one
	 * before it starts another.
	 */
	static UpdateThread updateThread = null;
	
	/**
	 * Clipboard for paste: the copy and cut handlers each clear the other field, so at most one of
	 * copyDevice and cutDevice is set by them.
	 */
	BasicDevice copyDevice = null;
	BasicDevice cutDevice = null;
	/**
	 * Builds only the layout and listeners; it leaves frame, lastState, deviceType and the static
	 * default instance unset.
	 */
	public AddressDeviceMainPanel() {
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Main constructor; it registers this as the default instance and sets the button states for
	 * the running product type.
	 */
	public AddressDeviceMainPanel(MainFrame frame) {
		this.frame = frame;
		deviceType = BasicDeviceType.getDefault();
		addressDeviceMainPanel =this;
		res = ResourceBundle.getBundle("res.Gui.Device.Res");
		try {
			lastState = LastState.getDefault();
			// Buttons come from the factory before jbInit runs, because jbInit attaches the action
			// listeners and puts the buttons on the toolbar. Swapping them afterwards would leave
			// the fields pointing at buttons that are neither on the toolbar nor wired to a
			// handler.
			jBDelete = ButtonFactory.getDefault().getButton(ButtonFactory.DELETE);
			jBNewDevice = ButtonFactory.getDefault().getButton(ButtonFactory.NEW_DEVICE);
			jBNewDevice.setText(res.getString("neues_geraet"));
			jBSave = ButtonFactory.getDefault().getButton(ButtonFactory.SAVE);
			jBNewAddress = ButtonFactory.getDefault().getButton(ButtonFactory.NEW_ADDRESS);
			jbInit();
			// Runs before the product-type checks below change the search item's visibility, so
			// its isVisible test sees the item's initial state.
			initDeviceButton();
			addressTree.addListener(this);
			disableAllButtons();
			disableDisconnect();
			this.setAddressButtonEnabled();
			jBDelete.setEnabled(false);
			jBSave.setEnabled(false);
			jMIBusSearch.setVisible(false);
			// The product type decides which editing buttons show, how the tree and toolbar are
			// coloured, and whether the M-Bus search menu entry is offered.
			if (Main.getType() == Main.COMSERVER_OPTOLOG) {
				jBDelete.setEnabled(false);
				// On this type the delete, new-address and new-device buttons are both disabled
				// and hidden.
				jBDelete.setVisible(false);
				jBNewAddress.setEnabled(false);
				jBNewAddress.setVisible(false);
				jBNewDevice.setEnabled(false);
				jBNewDevice.setVisible(false);
			}
			else if (Main.getType() == Main.COMSERVER_ECON_OPTOLOG) {
				jBDelete.setEnabled(true);
				jBDelete.setVisible(true);
				jBNewAddress.setEnabled(true);
				jBNewAddress.setVisible(true);
				jBNewDevice.setEnabled(true);
				jBNewDevice.setVisible(true);
			}
			else if (Main.getType() == Main.COMSERVER_GMC || Main.getType() == Main.COMSERVER_GMC_JSON) {
				// These types repaint the tree, every JPanel inside the toolbar and the toolbar
				// itself, and also offer M-Bus search.
				addressTree.setTreeBackground(new Color(193,193,193));
				setColor(jToolBar1, Color.white);
				jToolBar1.setBackground(Color.white);
				jMIBusSearch.setVisible(true);
			}
			else if (Main.getType() == Main.COMSERVER_CYNOX || Main.getType() == Main.COMSERVER_DEFAULT ||
					Main.getType() == Main.COMSERVER_FO || Main.getType() == Main.COMSERVER_WEB) {
				jMIBusSearch.setVisible(true);
			}
			// Starts with an empty editor until something is selected in the tree.
			changeToEmptyPanel();
			// Final say on the save button: it is enabled only if the device folder can be
			// written.
			jBSave.setEnabled(BasicDevice.getDeviceFolder().canWrite());
			// Reopens the device selected in an earlier session. find runs on a plain thread, so
			// the constructor returns first.
			if (firstLoad && Main.getType() == Main.COMSERVER_DEFAULT) {
				if (lastState.getDeviceName() != null && lastState.getDeviceName().length() > 0) {
					firstLoad = false;
					Thread t = new Thread() {
						public void run() {
							AddressDeviceMainPanel.this.find(lastState.getDeviceName());
						}
					};
					t.start();
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static AddressDeviceMainPanel getDefault() {
		return addressDeviceMainPanel;
	}

	/**
	 * Shows the disconnect button with a label for the port kind; any port that is neither a Modem
	 * nor a TCPPort gets the serial-interface label.
	 */
	public void enableDisconnect(Port port) {
		if (port instanceof Modem) {
			jBDisconnect.setText(res.getString("modemverbindung_beenden"));
		}
		else if (port instanceof TCPPort) {
			jBDisconnect.setText(res.getString("tcp_verbindung_beenden"));
		}
		else {
			jBDisconnect.setText(res.getString("serielle_schnittstelle_schliessen"));
		}
		jBDisconnect.setVisible(true);
	}
	public void disableDisconnect() {
		jBDisconnect.setVisible(false);
	}
	/**
	 * Fills the tree's popup menu below the new-address item that jbInit already added, so that
	 * item appears first. Paste starts disabled until a valid target is selected.
	 */
	public void initDeviceButton() {
		ArrayList<JMenuItem> list = new ArrayList<JMenuItem>();
		JMenuItem jMINewDevice = null;
		jPMTree.add(jMIDelete);
		jPMTree.add(jMIFileInfo);
		jPMTree.addSeparator();
		this.jMIPaste.setEnabled(false);
		jPMTree.add(jMICut);
		jPMTree.add(jMICopy);		
		jPMTree.add(jMIPaste);
		if (jMIBusSearch.isVisible()) {
			jPMTree.addSeparator();
			jPMTree.add(jMIBusSearch);		
		}
	}
	/**
	 * Keeps at most five listeners: adding a sixth drops the oldest one, at index 0.
	 */
	public void addStateListener(StateListener listener) {
		stateLister.add(listener);
		if (this.stateLister.size() > 5) {
			this.stateLister.remove(0);
		}
	}

	/**
	 * Sorts menu items alphabetically by their text, ignoring case; an item with null text makes
	 * compareToIgnoreCase throw.
	 */
	public static synchronized void sortByName(ArrayList<JMenuItem> list) {
		Comparator<JMenuItem> myComparator = new Comparator<JMenuItem>() {
			public int compare(JMenuItem o1,
					JMenuItem o2) {
				int result = 0;
				result = o1.getText().compareToIgnoreCase(o2.getText());
				return result;
			}
		};
		Collections.sort(list,myComparator);
	}
	public void setDeviceMenuVisible(boolean flag) {
		this.jBNewDevice.setVisible(flag);
	}
	public void enableDeviceButton(boolean flag) {
		this.jBNewDevice.setEnabled(flag);
	}
	
	/**
	 * Wires the layout: the toolbar on top, and a split pane with the tree on the left and
	 * rightPanel on the right. The changeTo* methods replace rightPanel's content.
	 */
	private void jbInit() throws Exception {
		hstrut1 = Box.createHorizontalStrut(8);
		this.setLayout(borderLayout1);
		jBSave.addActionListener(new AddressDeviceMainPanel_jBSave_actionAdapter(this));
		jPMain.setLayout(borderLayout2);
		jBNewDevice.addActionListener(new AddressDeviceMainPanel_jBNewDevice_actionAdapter(this));
		jBDelete.addActionListener(new AddressDeviceMainPanel_jBDelete_actionAdapter(this));
		jMINewAddress.setText("Neue Adresse");
		jMINewAddress.addActionListener(new AddressDeviceMainPanel_jMINewAddress_actionAdapter(this));
		jBNewAddress.addActionListener(new AddressDeviceMainPanel_jBNewAddress_actionAdapter(this));
		jMIDelete.setText("Löschen");
		jMIDelete.addActionListener(new AddressDeviceMainPanel_jMIDelete_actionAdapter(this));
		jMIFileInfo.setText("Datei");
		jMIFileInfo.addActionListener(new AddressDeviceMainPanel_jMIFileInfo_actionAdapter(this));
		jMICopy.setText("Kopieren");
		jMICopy.addActionListener(new AddressDeviceMainPanel_jMICopy_actionAdapter(this));
		jMICut.setText("Ausschneiden");
		jMICut.addActionListener(new AddressDeviceMainPanel_jMICut_actionAdapter(this));
		jMIPaste.setText("Einfügen");
		jMIPaste.addActionListener(new AddressDeviceMainPanel_jMIPaste_actionAdapter(this));
		jMIBusSearch.setText("MBus-Gerätesuche");
		jMIBusSearch.addActionListener(new AddressDeviceMainPanel_jMIMBusSearch_actionAdapter(this));
		jTabbedPane1.addChangeListener(new AddressDeviceMainPanel_jTabbedPane1_changeAdapter(this));
		jBDisconnect.setBackground(Color.LIGHT_GRAY);
		jBDisconnect.setForeground(Color.red);
		jBDisconnect.setText(res.getString("verbindung_trennen"));
		jBDisconnect.addActionListener(new AddressDeviceMainPanel_jBDisconnect_actionAdapter(this));
		this.add(jPMain, BorderLayout.CENTER);
		jToolBar1.add(jBSave);
		jToolBar1.add(jBDelete);
		jToolBar1.add(jBNewAddress);
		jToolBar1.add(component1);
		jToolBar1.add(jBNewDevice, null);
		jToolBar1.add(hstrut1, null);
				jToolBar1.add(jBDisconnect, null);
		this.add(jToolBar1, BorderLayout.NORTH);
		jPMain.add(jSplitPane1, BorderLayout.CENTER);
		jSplitPane1.add(addressTree, JSplitPane.LEFT);
		rightPanel = new JPanel();
		rightPanel.setLayout(new BorderLayout());
		jSplitPane1.add(rightPanel, JSplitPane.RIGHT);
		jPMTree.add(jMINewAddress);
		// Gives the tree a 200 pixel wide pane at start.
		jSplitPane1.setDividerLocation(200);
	}

	/**
	 * Shows a small save notice for two seconds on one thread and saves the device on another.
	 * Meanwhile it saves the address on the calling thread, so the device save may still be
	 * running when this method returns.
	 */
	public void jBSave_actionPerformed(ActionEvent e) {
		saveWindow = new SaveWindow();
		saveWindow.setBounds(frame.getBounds().x + 35, frame.getBounds().y + 55, 80, 90);
		saveWindow.setVisible(true);
		Thread t = new Thread(){
			public void run(){
				try {
					sleep(2000);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				AddressDeviceMainPanel.this.saveWindow.setVisible(false);
			}
		};
		t.start();
		Thread t2 = new Thread(){
			public void run(){
				AddressDeviceMainPanel.this.saveDevice();
			}
		};
		t2.start();
		// The address is saved only if no other address has the same trimmed name, compared
		// ignoring case.
		if (address != null) {
			if (checkAddressName() == true) {
				if (addressInputPanel != null) {
					addressInputPanel.save();
				}
				try {
					address.save();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			else {
				JOptionPane.showMessageDialog(this, "Kenzeichnung bereits vergeben: " + addressInputPanel.getAddressName());
			}
		}
	}
	/**
	 * Saves the current device after the name check. The input panel writes its fields into the
	 * device, then the device persists itself, the save is logged, the database handler is
	 * flagged, channels are checked and the new flag is cleared. Any exception shows an error
	 * dialog. A failed name check shows a duplicate-name dialog and saves nothing.
	 */
	public void saveDevice() {
		if (device != null) {
			if (checkDeviceName() == true) {
				// The panel must save first so that device.save writes the edited values.
				if (deviceInputPanel != null) {
					deviceInputPanel.save();
				}
				try {
					device.save();
					ComLogWriter.getDefault().writeLog("Save: " + device.getName());
					DBHandler.getDefault().setDevicesChanged(true);
					checkChannel(device);
					device.setIsNew(false);
					// Only a warning; the device has already been saved at this point.
					if (checkJobOK() == false) {
						JOptionPane.showMessageDialog(this, "Jobintervall kleiner 3Std. bei Modemverbindung.","Warnung", JOptionPane.WARNING_MESSAGE);
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(this, "Error.", "Error:" + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
				}
			}
			else {
				JOptionPane.showMessageDialog(this, "Es gibt bereits ein Gerät mit gleichem Namen.","Fehler", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	/**
	 * When both the database handler and the device are active, wraps the device in its database
	 * counterpart by runtime type. Five types then call checkChannel; for the other listed types
	 * only the constructor runs. The first matching instanceof branch wins, and types not listed
	 * are skipped. Exceptions are printed and swallowed.
	 */
	public void checkChannel(BasicDevice device) {
		try {
			if (DBHandler.getDefault().isActive() == true && device.isActive() == true) {
				DBFactory f = DBHandler.getDefault().getDBFactory();
				if (device instanceof MSL3Device) {
					MSL3Device d = (MSL3Device) device;
					DBMSL3Device m = new DBMSL3Device(d, f);
					m.checkChannel();
				}
				else if (device instanceof AD08Device) {
					AD08Device d = (AD08Device) device;
					DBAD08Device m = new DBAD08Device(d, f);
					m.checkChannel();
				}
				else if (device instanceof ModBusDevice) {
					ModBusDevice d = (ModBusDevice) device;
					DBModBusDevice m = new DBModBusDevice(d, f);
					m.checkChannel();
				}
				else if (device instanceof MBusDevice) {
					MBusDevice d = (MBusDevice) device;
					DBMBusDevice m = new DBMBusDevice(d, f);
					m.checkChannel();
				}
				else if (device instanceof OPCDevice) {
					OPCDevice d = (OPCDevice) device;
					DBOPCDevice m = new DBOPCDevice(d, f);
					m.checkChannel();
				}
				else if (device instanceof MBusCynoxDevice) {
					MBusCynoxDevice d = (MBusCynoxDevice) device;
					new DBMBusCynoxDevice(d, f);
				}
				else if (device instanceof EABoxDevice) {
					EABoxDevice d = (EABoxDevice) device;
					new DBEABoxDevice(d, f);
				}
				else if (device instanceof EBoxDevice) {
					EBoxDevice d = (EBoxDevice) device;
					new DBEBoxDevice(d, f);
				}
				else if (device instanceof MSLDevice) {
					MSLDevice d = (MSLDevice) device;
					new DBMSLDevice(d, f);
				}
				else if (device instanceof MSL2Device) {
					MSL2Device d = (MSL2Device) device;
					new DBMSL2Device(d, f);
				}
				else if (device instanceof U1600Device) {
					U1600Device d = (U1600Device) device;
					new DBU1600Device(d, f);
				}
				else if (device instanceof EDLDevice) {
					EDLDevice d = (EDLDevice) device;
					new DBEDLDevice(d, f);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns false only for an active device in an active database whose first job, on a modem
	 * port, has period value 4 and an hour below 3. Every other case, including a missing job or
	 * an exception, returns true.
	 */
	public boolean checkJobOK() {
		boolean ret = true;
		if (DBHandler.getDefault().isActive() == true && device.isActive() == true) {
			if (device.getDBDevice() != null) {
				try {
					Job job = device.getDBDevice().getJob(0);
					if (job != null) {
						// port type 2: modem connection
						if (device.getPortType() == Port.PORT_MODEM) {
							if (job.getPeriod() == 4) {
								if (job.getHour() < 3) {
									ret = false;
								}
							}
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
	/**
	 * Checks the name the user typed (the input panel's value if a panel exists, else the device's
	 * own name) against all devices; a case-insensitive match on a different device ID fails.
	 * Example: typing " Pump " clashes with an existing "pump" that has another ID.
	 */
	public boolean checkDeviceName() {
		boolean ret = true;
		String name = device.getName().trim();
		if (deviceInputPanel != null) {
			name = deviceInputPanel.getDeviceName().trim();
		}
		for (BasicDevice d : BasicDevice.list()) {
			if (d.getName() != null && d.getName().trim().equalsIgnoreCase(name) && d.getDeviceID() != device.getDeviceID()) {
				ret = false;
				break;
			}
			// Devices without a name are only reported and never count as a clash.
			if (d.getName() == null && d.getAddress() != null) {
				Debug.printerr("AddressDeviceMainPanel checkDeviceName:" + d.getAddress().getName());
			}
		}
		return ret;
	}
	/**
	 * Applies the same rule as checkDeviceName to addresses, and returns true without checking
	 * when no address or no address panel is present.
	 */
	public boolean checkAddressName() {
		boolean ret = true;
		if (addressInputPanel != null && address != null) {
		String name = address.getName().trim();
		if (addressInputPanel != null) {
			name = addressInputPanel.getAddressName().trim();
		}
		for (Address d : Address.list()) {
			if (d.getName() != null && d.getName().trim().equalsIgnoreCase(name) && d.getAddressID() != address.getAddressID()) {
				ret = false;
				break;
			}
		}
		}
		return ret;
	}
	/**
	 * Handles a new tree selection in order. It forgets the stored last device, offers to save
	 * unsaved edits, and releases or hands over the old panel's connection. Then it switches the
	 * right side by the kind of node selected.
	 */
	public void simpleTreeValueChanged(Object source) {
		//remove last selected
		if (Main.getType() == Main.COMSERVER_DEFAULT) {
			lastState.setDeviceName("");
			lastState.save();
		}
		this.parentDevice = null;
		if (deviceInputPanel != null) {
			// Clears the frame's table before the old panel goes away.
			frame.setTable(null);
			if (deviceInputPanel.dataHasChanged() == true) {
				// On the default product type no prompt appears, so the panel's pending edits are
				// not saved here.
				if (Main.getType() != Main.COMSERVER_DEFAULT) {
					Object[] options = { "Ja", "Nein" };
					int answer = JOptionPane.showOptionDialog(
							SwingUtilities.getWindowAncestor(this),
							"Die Daten haben sich geändert. Jetzt speichern?",
							"Save",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.ERROR_MESSAGE, null, options,
							options[1]);
					if (answer == JOptionPane.YES_OPTION) {
						this.deviceInputPanel.save();
					}
				}
			}
			deviceInputPanel.removeListener();
			// If the new selection shares the old device's connection, the open port is handed to
			// it instead of being closed.
			boolean closeConnection = true;
			if (source instanceof BasicDevice) {
				if (isOneConnection(deviceInputPanel.getDevice(), (BasicDevice)source)) {
					closeConnection = false;
					((BasicDevice)source).setPort(deviceInputPanel.getDevice().getPort());
				}
			}
			if (closeConnection == true && deviceInputPanel.isClosed() == false) {
				// Closing runs in the background so the tree stays responsive; the final local
				// keeps a reference to the old panel after the field is replaced.
				final DeviceInputPanel closingPanel = deviceInputPanel;
				Thread t = new Thread() {
					public void run() {
						try {
							closingPanel.close();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				t.start();
			}
		}
		jMIPaste.setEnabled(false);
		address = null;
		// A String node shows the empty panel with the address-level buttons and no save or
		// delete.
		if (source instanceof String) {
			this.setAddressButtonEnabled();
			jBDelete.setEnabled(false);
			jBSave.setEnabled(false);
			this.changeToEmptyPanel();
		}
		else if (source instanceof Address) {
			address = (Address)source;
			changeToAddressPanel();
			setDeviceButtonEnabled();
			jBDelete.setEnabled(true);
			jBSave.setEnabled(true);
			// Paste is offered only on an address or a top-level device, and only when something
			// was cut or copied.
			if (cutDevice != null || copyDevice != null) {
				this.jMIPaste.setEnabled(true);
			}
		}
		else if (source instanceof BasicDevice) {
			device = (BasicDevice)source;
			// Only a device with no parent becomes parentDevice, so that children can be created
			// or pasted under it.
			if (device.getParentDevice() == null) {
				this.parentDevice = device;
				if (cutDevice != null || copyDevice != null) {
					this.jMIPaste.setEnabled(true);
				}
			}
			changeToDevicePanel();
			// Remembers the device by name so that the next start can reopen it with find.
			if (Main.getType() == Main.COMSERVER_DEFAULT) {
				lastState.setDeviceName(device.getName());
				lastState.save();
			}
		}
	}
	/**
	 * Returns true when d1 and d2 can share one link. One must be the other's parent, and then
	 * either both use the pool modem with the same telephone number, or neither does and their
	 * ports are equal. In that second case the TCP addresses must match for TCP, the telephone
	 * numbers for modem, and any serial port passes. Example: parent and child on an equal serial
	 * Port give true; the same pair on TCP with different addresses gives false.
	 */
	public boolean isOneConnection(BasicDevice d1, BasicDevice d2) {
		boolean ret = false;
		boolean isParent = false;
		if (d1 != null && d2 != null) {
			if (d1.getParentDevice() != null && d1.getParentDevice().equals(d2)
			||	d2.getParentDevice() != null && d2.getParentDevice().equals(d1)) {
				isParent = true;
			}
			if (isParent == true && d1.usePoolModem() == true && d2.usePoolModem() == true && d1.getTelephone() != null && d1.getTelephone().equals(d2.getTelephone())) {
				ret = true;
			}
			else if (isParent == true && d1.usePoolModem() == false && d2.usePoolModem() == false && d1.getPort() != null && d1.getPort().equals(d2.getPort())) {
				// port types: 3 = TCP, 2 = modem, 1 = serial
				if (d1.getPortType() == Port.PORT_TCPIP && d1.getTCPAddress() != null && d1.getTCPAddress().equals(d2.getTCPAddress())) {
					ret = true;
				}
				else if (d1.getPortType() == Port.PORT_MODEM && d1.getTelephone() != null && d1.getTelephone().equals(d2.getTelephone())) {
					ret = true;
				}
				else if (d1.getPortType() == Port.PORT_SERIAL) {
					ret = true;
				}
			}
		}
		return ret;
	}
	/**
	 * Shows the address editor and its sub panels as tabs. A new panel is built only for a
	 * PEAddress; otherwise the existing addressInputPanel is reused.
	 */
	public void changeToAddressPanel() {
		if (address != null) {
			this.rightPanel.removeAll();
			this.rightPanel.add(jTabbedPane1, BorderLayout.CENTER);
			if (Main.getType() == Main.COMSERVER_GMC || Main.getType() == Main.COMSERVER_GMC_JSON) {
				rightPanel.add(getPanelCopyRight(), BorderLayout.SOUTH);
			}
			jTabbedPane1.removeAll();
			if (address instanceof PEAddress) {
				addressInputPanel = new PEAddressInputPanel(frame, this, (PEAddress)address);
			}
			jTabbedPane1.add(addressInputPanel, res.getString("adresse"));
			addressInputPanel.setBackground(Color.red);
			for (AddressSubPanel p : addressInputPanel.subPanels()) {
				jTabbedPane1.add(p, p.getPanelName());
			}
			if (Main.getType() == Main.COMSERVER_GMC || Main.getType() == Main.COMSERVER_GMC_JSON) {
				AddressDeviceMainPanel.this.setColor(jTabbedPane1, new Color(237,237,237));
			}
		}
	}
	/**
	 * Built lazily once and reused on every view switch.
	 */
	protected JPanel getPanelCopyRight() {
		if (panelCopyRight == null) {
			panelCopyRight = new JPanel();
			FlowLayout fl_panelCopyRight = (FlowLayout) panelCopyRight.getLayout();
			fl_panelCopyRight.setAlignment(FlowLayout.RIGHT);
			panelCopyRight.add(getLCopyRight());
		}
		return panelCopyRight;
	}
	protected JLabel getLCopyRight() {
		if (lCopyRight == null) {
			lCopyRight = new JLabel("Copyright @ Sample Metering Company 2011");
		}
		return lCopyRight;
	}
	/**
	 * Walks the component tree depth-first, colouring only JPanels but descending into every
	 * JComponent, so panels nested inside other components are reached too.
	 */
	public void setColor(JComponent parent, Color color) {
		Component [] c = parent.getComponents();
		for (Component element : c) {
			if (element instanceof JComponent) {
				if (element instanceof JPanel) {
					((JComponent)element).setBackground(color);
				}
				Component [] cc = ((JComponent)element).getComponents();
				if (cc != null) {
					setColor((JComponent)element, color);
				}
			}
		}
	}	
	/**
	 * Swaps the right side to a fresh EmptyPanel; the invalidate before and the validate after
	 * make the layout recompute.
	 */
	public void changeToEmptyPanel() {
		rightPanel.invalidate();
		rightPanel.removeAll();
		rightPanel.add(new EmptyPanel(), BorderLayout.CENTER);
		if (Main.getType() == Main.COMSERVER_GMC || Main.getType() == Main.COMSERVER_GMC_JSON) {
			rightPanel.add(getPanelCopyRight(), BorderLayout.SOUTH);
		}
		rightPanel.validate();
	}
	/**
	 * Saves any open address panel and stops the refresh thread, then builds the input panel for
	 * the device's runtime class. The first matching instanceof wins, so for classes related by
	 * inheritance the earlier check decides. The main panel and each sub panel go into their own
	 * scroll tab, and then a new UpdateThread starts for the panel.
	 */
	public void changeToDevicePanel() {
		if (this.addressInputPanel != null) {
			addressInputPanel.save();
		}
		if (this.updateThread != null) {
			updateThread.stopIt();
		}
		if (device != null) {
			if (this.deviceInputPanel != null) {
				// The old panel is disposed before its tabs are removed.
				deviceInputPanel.dispose();
			}
			rightPanel.removeAll();
			rightPanel.add(jTabbedPane1, BorderLayout.CENTER);
			if (Main.getType() == Main.COMSERVER_GMC || Main.getType() == Main.COMSERVER_GMC_JSON) {
				rightPanel.add(getPanelCopyRight(), BorderLayout.SOUTH);
			}
			jTabbedPane1.removeAll();
			if (device instanceof SMS2Device) {
				deviceInputPanel = new SMS2InputPanel(frame, this, (SMS2Device) device);
			}
			else if (device instanceof ABBDevice) {
				deviceInputPanel = new ABBInputPanel(frame, this, (ABBDevice) device);
			}
			else if (device instanceof EHZDevice) {
				deviceInputPanel = new EHZInputPanel(frame, this, (EHZDevice) device);
			}
			else if (device instanceof U1600Device) {
				deviceInputPanel = new U1600InputPanel(frame, this, (U1600Device) device);
			}
			else if (device instanceof MSLDevice) {
				deviceInputPanel = new MSLInputPanel(frame, this, (MSLDevice) device);
			}
			else if (device instanceof EDLDevice) {
				deviceInputPanel = new EDLInputPanel(frame, this, (EDLDevice) device);
			}
			else if (device instanceof SMLDevice) {
				deviceInputPanel = new SMLInputPanel(frame, this, (SMLDevice) device);
			}
			else if (device instanceof MSL2Device) {
				deviceInputPanel = new MSL2InputPanel(frame, this, (MSL2Device) device);
			}
			else if (device instanceof MSL3Device) {
				deviceInputPanel = new MSL3InputPanel(frame, this, (MSL3Device) device);
				((MSL3InputPanel)deviceInputPanel).setMsl3MBusDevice(msl3MBusDevice);
			}
			else if (device instanceof EABoxDevice) {
				deviceInputPanel = new EABoxInputPanel(frame, this, (EABoxDevice) device);
			}
			else if (device instanceof VidaDevice) {
				deviceInputPanel = new VidaInputPanel(frame, this, (VidaDevice) device);
			}
			else if (device instanceof Vida84Device) {
				deviceInputPanel = new Vida84InputPanel(frame, this, (Vida84Device) device);
			}
			else if (device instanceof OptoLogDevice) {
				deviceInputPanel = new OptoLogInputPanel(frame, this, (OptoLogDevice) device);
			}
			else if (device instanceof GSMDevice) {
				deviceInputPanel = new GSMInputPanel(frame, this, (GSMDevice) device);
			}
			else if (device instanceof SV9Device) {
				deviceInputPanel = new SV9InputPanel(frame, this, (SV9Device) device);
			}
			else if (device instanceof MBusCynoxDevice) {
				deviceInputPanel = new MBusCynoxInputPanel(frame, this, (MBusCynoxDevice) device);
			}
			else if (device instanceof MBusDevice) {
				deviceInputPanel = new MBusInputPanel(frame, this, (MBusDevice) device);
			}
			else if (device instanceof GSMModemDevice) {
				deviceInputPanel = new GSMModemInputPanel(frame, this, (GSMModemDevice) device);
			}
			else if (device instanceof NTCModulDevice) {
				deviceInputPanel = new NTCModulInputPanel(frame, this, (NTCModulDevice) device);
			}
			else if (device instanceof AD08Device) {
				deviceInputPanel = new AD08InputPanel(frame, this, (AD08Device) device);
			}
			else if (device instanceof AD44Device) {
				deviceInputPanel = new AD44InputPanel(frame, this, (AD44Device) device);
			}
			else if (device instanceof EABox2Device) {
				deviceInputPanel = new EABox2InputPanel(frame, this, (EABox2Device) device);
			}
			else if (device instanceof AD08FrakoDevice) {
				deviceInputPanel = new AD08FrakoInputPanel(frame, this, (AD08FrakoDevice) device);
			}
			else if (device instanceof PWMBoxDevice) {
				deviceInputPanel = new PWMBoxInputPanel(frame, this, (PWMBoxDevice) device);
			}
			else if (device instanceof SequencerDevice) {
				deviceInputPanel = new SequencerInputPanel(frame, this, (SequencerDevice) device);
			}
			else if (device instanceof ModBusDevice) {
				deviceInputPanel = new ModBusInputPanel(frame, this, (ModBusDevice) device);
			}
			else if (device instanceof OPCDevice) {
				deviceInputPanel = new OPCInputPanel(frame, this, (OPCDevice) device);
			}
			else if (device instanceof MBusSocomecDevice) {
				deviceInputPanel = new MBusSocomecInputPanel(frame, this, (MBusSocomecDevice) device);
			}
			else if (device instanceof ZEMDevice) {
				deviceInputPanel = new ZEMInputPanel(frame, this, (ZEMDevice) device);
			}
			// Fixed preferred sizes make the scroll panes scroll once the tab is smaller than 400
			// by 470, or 400 by 550 for sub panels.
			JScrollPane x = null;
			x = new JScrollPane();
			deviceInputPanel.setAutoscrolls(true);
			deviceInputPanel.setPreferredSize(new Dimension(400,470));
			x.setViewportView(deviceInputPanel);
			jTabbedPane1.add(x, res.getString("geraet"));
			for (DeviceSubPanel p : deviceInputPanel.subPanels()) {
				x = new JScrollPane();
				p.setAutoscrolls(true);
				p.setPreferredSize(new Dimension(400,550));
				x.setViewportView(p);
				jTabbedPane1.add(x, p.getPanelName());
			}
			deviceInputPanel.setAddressDeviceMainPanel(this);
			// Stops the previous thread and waits up to 500 ms for it to end before a new one
			// starts.
			if (updateThread != null) {
				updateThread.stopIt();
				try {
					updateThread.join(500);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			updateThread = new UpdateThread(this, deviceInputPanel);
			updateThread.start();
			// Blocks for at most 500 ms, or until the new thread ends, before the tabs are
			// invalidated.
			try {
				updateThread.join(500);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			deviceInputPanel.setAddressDeviceMainPanel(this);
			deviceInputPanel.invalidate();
			jTabbedPane1.invalidate();
		}
		// Only a top-level device may get new child devices; a child device gets only save and
		// delete.
		if (device.getParentDevice() == null) {
			setDeviceButtonEnabled();
		}
		else {
			setOnlyDefaultButtonsEnabled();
		}
		// Resets the search result so later selections don't reuse it.
		msl3MBusDevice = null;
	}
	/**
	 * Selects the tab whose scroll pane shows a panel of the same class as p. Each tab is cast to
	 * JScrollPane, and if several match, the last one stays selected.
	 */
	public void selectTab(DeviceSubPanel p) {
		JScrollPane s = null;
		for (int i = 0; i < jTabbedPane1.getComponentCount(); i++) {
			s = (JScrollPane) jTabbedPane1.getComponent(i);
			if (s.getViewport().getComponent(0).getClass().equals(p.getClass())) {
				jTabbedPane1.setSelectedComponent(s);
			}
		}
	}
	public void selectTab(int index) {
		jTabbedPane1.setSelectedIndex(index);
	}
	public void simpleTreeDoubleClick(MouseEvent e, Object source) {
	}

	/**
	 * Shows the tree popup and sets which items apply: new address only on a String node, and new
	 * device on an address or on a device without a parent. Bus search is re-enabled on every
	 * right click.
	 */
	public void simpleTreeRightMouse(MouseEvent e, Object source) {
		Object o = addressTree.getCurrentObject();
		jMIBusSearch.setEnabled(true);
		if (o instanceof String) {
			jMINewAddress.setVisible(true);
			enableDeviceButton(false);
			jPMTree.show((Component)e.getSource(), e.getX(), e.getY());
		}
		else if (o instanceof Address) {
			jMINewAddress.setVisible(false);
			enableDeviceButton(true);
			jPMTree.show((Component)e.getSource(), e.getX(), e.getY());
		}
		else if (o instanceof BasicDevice) {
			jMINewAddress.setVisible(false);
			if (((BasicDevice)o).getParentDevice() == null) {
				enableDeviceButton(true);
			}
			else {
				enableDeviceButton(false);
			}
			jPMTree.show((Component)e.getSource(), e.getX(), e.getY());
		}
	}
	public void setActive() {
		if (deviceInputPanel != null) {
			deviceInputPanel.setSubActive();
		}
	}
	public void setInActive() {
		if (deviceInputPanel != null) {
			deviceInputPanel.setSubInActive();
		}
	}
	/**
	 * Prints the current stack trace and does nothing else.
	 */
	public void init() {
		Thread.dumpStack();
	}

	/**
	 * Asks for a device type only when several exist; with exactly one, that one is used directly.
	 * If the dialog yields a null type, nothing is created.
	 */
	public void jBNewDevice_actionPerformed(ActionEvent e) {
		if (checkLast(e) == true) {
			BasicDeviceType t = null;
			if (deviceType.list().size() > 1) {
				SelectDeviceTypeDialog dialog = new SelectDeviceTypeDialog(frame, "Auswahl", true);
				dialog.pack();
				int x = frame.getX() + 100;
				int y = frame.getY() + 10;
				dialog.setBounds(x, y, 510, 410);
				dialog.setVisible(true);
				t = dialog.getDeviceType();
			}
			else {
				t = deviceType.list().get(0);
			}
			if (t != null) {
				createDevice(t);
			}
		}
	}
	public void jBDelete_actionPerformed(ActionEvent e) {
		if (checkLast(e) == true) {
				deleteCurrent();
		}
	}
	/**
	 * After confirmation, deletes every selected device first and then every selected address, and
	 * flags the device list as changed. The tree is reloaded whether or not the user confirmed.
	 */
	public void deleteCurrent() {
		Object o = addressTree.getCurrentObject();
		String name = null;
		int response = JOptionPane.showConfirmDialog(this,
				new String[] { "Markierte Objekte wirklich löschen?" }, "Löschen",
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (response == JOptionPane.YES_OPTION) {
			ArrayList<Object> l = new ArrayList<Object>(addressTree.selectedObjects());
			for (Object o1 : l) {
				if (o1 instanceof BasicDevice) {
					((BasicDevice) o1).delete();
				}
			}
			for (Object o1 : l) {
				if (o1 instanceof Address) {
					((Address) o1).delete();
				}
			}
			DBHandler.getDefault().setDevicesChanged(true);
		}
		reloadTree();
	}
	/**
	 * Shows the path and the exists, write and read flags of the selected node's file. It also
	 * makes that node the current address or device.
	 */
	public void fileInfo() {
		Object object = addressTree.getCurrentObject();
		File file = null;
		if (object instanceof Address) {
			address = (Address)object;
			file = address.getFile();
		}
		else if (object instanceof BasicDevice) {
			device = (BasicDevice)object;
			try {
				file = device.getFile();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (file != null) {
			JOptionPane.showMessageDialog(this,
					file.getAbsolutePath() + "\r\n" +
					"Exist: " + file.exists() + " " +
					"Write:" + file.canWrite() + " "+
					"Read:" + file.canRead(),"Datei Info", JOptionPane.WARNING_MESSAGE);
		}
		else {
			JOptionPane.showMessageDialog(this,"\r\n Datei nicht vorhanden.","Datei Info", JOptionPane.WARNING_MESSAGE);			
		}
	}
	/**
	 * Builds a unique name from the type's texts and creates the device under parentDevice if one
	 * is set, else under the selected address, then marks it new and adds it to the tree. Naming
	 * example: with base "T" and both "T" and "T1" taken, the loop tries "T1" and then "T2",
	 * because the suffix is always appended to the base.
	 */
	public BasicDevice createDevice(BasicDeviceType type) {
		String n = type.getNewText1() + " " + type.getName() + " " + type.getNewText2();
		n = n.trim();
		String nOgr = n;
		boolean ok = true;
		int c = 1;
		do {
			ok = true;
			for (BasicDevice d : BasicDevice.list()) {
				if (d.getName() != null && d.getName().equalsIgnoreCase(n)) {
					ok = false;
					n = nOgr + c;
					break;
				}
			}
			c++;
		}
		while (!ok);
		
		BasicDevice device = null;
		if (parentDevice != null) {
			device = parentDevice.getAddress().createDevice(type, parentDevice, n);
			// Warns when an EABoxDevice or OptoLogDevice is added under an MSL3 whose device
			// address is 1; the device is still created.
			if (parentDevice instanceof MSL3Device && (device instanceof EABoxDevice || device instanceof OptoLogDevice) && parentDevice.getDeviceAddress() == 1){
				JOptionPane.showMessageDialog(this, "Bitte ändern Sie die MSL3-Addresse auf einen Wert ungleich 1");
			}
		}
		else {
			device = address.createDevice(type, null, n);
		}
		device.setIsNew(true);
		addressTree.addNode(device);
		return device;
	}
	public void jMINewAddress_actionPerformed(ActionEvent e) {
		if (checkLast(e) == true) {
			createAddress();
		}
	}
	/**
	 * Finds a free name starting from the resource text, saves a new PEAddress and shows it
	 * through SwingStarter. Unlike createDevice, the counter is appended to the current candidate:
	 * with "N" and "N1" taken, the tries are "N", "N1", "N12".
	 */
	public void createAddress() {
	    String n = res.getString("neue_adresse");
	    boolean ok = true;
	    int c = 1;
	    do {
				ok = true;
				for (Address d : Address.list()) {
					if (d.getName().equalsIgnoreCase(n)) {
						ok = false;
						n = n + c;
						break;
					}
				}
				c++;
	    }
	    while (!ok);
	    address = PEAddress.createNew(n);
	    try {
				address.save();
			}
			catch (Exception ex) {
				ex.printStackTrace();
		}
	    // Tree and panel updates are passed to SwingStarter instead of running here.
	    Thread t = new Thread() {
	    	public void run() {
	    	    addressTree.addNode(address); 	
			    changeToAddressPanel();
	    	}
	    };
		SwingStarter.start(t); 
	}

	/**
	 * Creates a device of a type already chosen by the caller, with no dialog.
	 */
	public void jMINewDevice_actionPerformed(ActionEvent e, BasicDeviceType t) {
		if (checkLast(e) == true) {
			createDevice(t);
		}
	}

	public void jBNewAddress_actionPerformed(ActionEvent e) {
		if (checkLast(e) == true) {
			createAddress();
		}
	}

	/**
	 * Turns off every toolbar editing action, including new device.
	 */
	public void disableAllButtons() {
		this.jBSave.setEnabled(false);
		jBDelete.setEnabled(false);
		jBNewAddress.setEnabled(false);
		this.enableDeviceButton(false);
	}
	/**
	 * Root-level state: save, delete and new address on, new device off.
	 */
	public void setAddressButtonEnabled() {
		jBSave.setEnabled(true);
		jBDelete.setEnabled(true);
		jBNewAddress.setEnabled(true);
		this.enableDeviceButton(false);
	}
	/**
	 * State for an address or a top-level device: new device on, new address off.
	 */
	public void setDeviceButtonEnabled() {
		jBSave.setEnabled(true);
		jBDelete.setEnabled(true);
		jBNewAddress.setEnabled(false);
		this.enableDeviceButton(true);
	}
	/**
	 * State for a child device: neither new address nor new device.
	 */
	public void setOnlyDefaultButtonsEnabled() {
		jBSave.setEnabled(true);
		jBDelete.setEnabled(true);
		jBNewAddress.setEnabled(false);
		this.enableDeviceButton(false);
	}
	
	/**
	 * Creates a device of the type that the default registry returns for get(3, 0), skipping the
	 * type dialog.
	 */
	public void jMINewBslPlus_actionPerformed(ActionEvent e) {
		if (checkLast(e) == true) {
			createDevice(BasicDeviceType.getDefault().get(3, 0));
		}
	}
	/**
	 * Accepts an action only if its event time is more than 500 ms after the last accepted one.
	 * Example: after a click accepted at 10000, a click at 10400 is dropped and one at 10501
	 * passes. Rejected clicks don't move the reference time.
	 */
	public boolean checkLast(ActionEvent e) {
		if (e.getWhen() > lastAction + 500) {
			lastAction = e.getWhen();
			return true;
		}
		else {
			return false;
		}
	}
	public void jMIDelete_actionPerformed(ActionEvent e) {
		if (checkLast(e) == true) {
			this.deleteCurrent();
		}
	}

	public void jMIFileInfo_actionPerformed(ActionEvent e) {
		if (checkLast(e) == true) {
			this.fileInfo();
		}
	}
	/**
	 * Records the current device as the copy source and clears any cut source; paste stays off
	 * until a valid target is selected.
	 */
	public void jMICopy_actionPerformed(ActionEvent e) {
		copyDevice = this.device;
		cutDevice = null;
		jMIPaste.setEnabled(false);
	}
	/**
	 * Records the current device as the cut source; nothing moves until paste.
	 */
	public void jMICut_actionPerformed(ActionEvent e) {
		copyDevice = null;
		cutDevice = this.device;
		jMIPaste.setEnabled(false);
	}
	
	/**
	 * Rebuilds, validates and repaints the tree through SwingStarter.
	 */
	public void reloadTree() {
	    Thread t = new Thread() {
	    	public void run() {
	    		addressTree.reloadCurrentTree();
	    		addressTree.validate();
	    		addressTree.repaint();
	    	}
	    };
		SwingStarter.start(t); 
	}
	/**
	 * Moves a cut device or pastes a copied one onto the current target: below parentDevice when a
	 * top-level device is selected, else directly under the selected address.
	 */
	public void jMIPaste_actionPerformed(ActionEvent e) {
		jMIPaste.setEnabled(false);
		try {
			if (cutDevice != null) {
				Debug.println("parentDevice:" + parentDevice);
				Address a1 = cutDevice.getAddress();
				if (parentDevice != null) {
					// The child takes over the parent's address and all connection settings so
					// that both use one link.
					BasicDevice oldParent = cutDevice.getParentDevice();
					cutDevice.setAddress(parentDevice.getAddress());
					cutDevice.setParentDevice(parentDevice);
					cutDevice.setPortName(parentDevice.getPortName());
					cutDevice.setTelephone(parentDevice.getTelephone());
					cutDevice.setTCPAddress(parentDevice.getTCPAddress());
					cutDevice.setPortType(parentDevice.getPortType());
					cutDevice.setPort(parentDevice.getPort());
					cutDevice.save();
					// The new parent's list, the old parent's list and the address list are
					// reloaded so the tree shows the move.
					parentDevice.reloadDeviceList();
					if (oldParent != null) {
						oldParent.reloadDeviceList();
					}
					parentDevice.getAddress().reloadDeviceList();
					// The child must not share the parent's device address; for example, parent 1
					// and child 1 makes the child 2.
					int deviceAddress = cutDevice.getDeviceAddress();
					if (parentDevice.getDeviceAddress() == deviceAddress) {
						deviceAddress += 1;
						cutDevice.setDeviceAddress(deviceAddress);
						cutDevice.save();
					}
					// increase the device address until no sibling uses it
					boolean change = false;
					// Repeats until a full pass over the siblings finds no clash, saving after
					// each step; with siblings at 2 and 3, a child at 2 ends at 4.
					do {
						change = false;
						for (BasicDevice b : parentDevice.devices()) {
							if (b.getDeviceID() != cutDevice.getDeviceID()) {
								if (b.getDeviceAddress() == deviceAddress) {
									deviceAddress += 1;
									cutDevice.setDeviceAddress(deviceAddress);
									cutDevice.save();
									change = true;		
								}
							}
						}
					} while (change == true);
					reloadTree();
				}
				else if (a1.getAddressID() != address.getAddressID() || cutDevice.getParentDevice() != null && parentDevice == null) {
					cutDevice.setAddress(address);
					cutDevice.setParentDevice(parentDevice);
					cutDevice.save();
					address.reloadDeviceList();
					if (a1 != null) {
						a1.reloadDeviceList();
					}
					reloadTree();
				}
			}
			else if (copyDevice != null) {
				// A copy under a parent is linked and saved here; at address level only getCopy is
				// called before the node is added.
				if (parentDevice != null) {
					device = copyDevice.getCopy(parentDevice.getAddress());
					device.setParentDevice(parentDevice);
					device.save();
					parentDevice.reloadDeviceList();
				}
				else {
					device = copyDevice.getCopy(address);
				}
				this.addressTree.addNode(device);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Searches every MSL3 device's M-Bus list for the entered ID and keeps the first hit in
	 * msl3MBusDevice. It then selects that MSL3 in the tree, whose panel receives the meter.
	 */
	public void jMIMBusSearch_actionPerformed(ActionEvent e) {
		MBusSearchDialog dialog = new MBusSearchDialog(frame);
		dialog.setVisible(true);
		msl3MBusDevice = null;
		if (dialog.getMBusID() != null && dialog.getMBusID().length() > 0) {
			for (BasicDevice d : BasicDevice.list()) {
				if (d instanceof MSL3Device) {
					MSL3Device msl3Device = (MSL3Device) d;
					msl3MBusDevice = searchMBusID(msl3Device, dialog.getMBusID());
					if (msl3MBusDevice != null) {
						find(msl3Device.getName());
						break;
					}
				}
			}
		}
	}
	/**
	 * Passes the name to the tree, whose selection then drives simpleTreeValueChanged as usual.
	 */
	public void find(String deviceName) {
		addressTree.find(deviceName);
	}
	/**
	 * Compares the ID as an integer with each meter's serial number and returns the first match,
	 * or null if none matches. A non-numeric ID makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public MSL3MBusDevice searchMBusID(MSL3Device msl3Device, String mBusID) {
		MSL3MBusDevice device = null;
		for (MSL3MBusDevice d : msl3Device.getMBusConfig().mBusDevices()) {
			if (d.getSerialNr() == Integer.parseInt(mBusID)) {
				device = d;
				break;
			}
		}
		return device;
	}
	/**
	 * On a tab change, stops the SV9 panel's activity and tells every other sub panel it lost
	 * focus and the selected one it gained focus. It points the frame's table at the tab if the
	 * tab implements IHasTable, and finally notifies the state listeners.
	 */
	public void jTabbedPane1_stateChanged(ChangeEvent e) {
		if (deviceInputPanel != null && deviceInputPanel instanceof SV9InputPanel) {
			((SV9InputPanel)deviceInputPanel).stopIt();
		}
		Object sel = jTabbedPane1.getSelectedComponent();
		if (sel instanceof JScrollPane) {
			Object tab = ((JScrollPane)sel).getViewport().getComponent(0);
			if (deviceInputPanel != null) {
				for (DeviceSubPanel p : deviceInputPanel.subPanels()) {
					if (tab != null && tab.equals(p) == false) {
						p.panelLostFocus();
					}
				}
			}
			if (tab instanceof DeviceSubPanel) {
				try {
					((DeviceSubPanel)tab).panelGetFocus();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (tab != null) {
				if (tab instanceof IHasTable) {
					frame.setTable((IHasTable)tab);
				}
				else {
					frame.setTable(null);
				}
			}
			else {
				frame.setTable(null);
			}
		}
		// JTabbedPane reports -1 when no tab is selected, so listeners can receive -1.
		for (StateListener l : stateLister) {
			l.stateChanged(this.jTabbedPane1.getSelectedIndex());
		}
	}
	/**
	 * Closes the current panel on the event thread, unlike the background close in
	 * simpleTreeValueChanged.
	 */
	public void jBDisconnect_actionPerformed(ActionEvent e) {
		if (deviceInputPanel != null) {
			deviceInputPanel.close();
		}
	}
}

/**
 * Forwards save-button clicks to the panel; the adapters below follow the same pattern, one per
 * control.
 */
class AddressDeviceMainPanel_jBSave_actionAdapter implements java.awt.event.ActionListener {
  AddressDeviceMainPanel adapter;
  AddressDeviceMainPanel_jBSave_actionAdapter(AddressDeviceMainPanel adapter) {
    this.adapter = adapter;
  }
  public void actionPerformed(ActionEvent e) {
    adapter.jBSave_actionPerformed(e);
  }
}

class AddressDeviceMainPanel_jBNewDevice_actionAdapter implements java.awt.event.ActionListener {
  AddressDeviceMainPanel adapter;

  AddressDeviceMainPanel_jBNewDevice_actionAdapter(AddressDeviceMainPanel adapter) {
    this.adapter = adapter;
  }
  public void actionPerformed(ActionEvent e) {
    adapter.jBNewDevice_actionPerformed(e);
  }
}

class AddressDeviceMainPanel_jBDelete_actionAdapter implements java.awt.event.ActionListener {
  AddressDeviceMainPanel adapter;

  AddressDeviceMainPanel_jBDelete_actionAdapter(AddressDeviceMainPanel adapter) {
    this.adapter = adapter;
  }
  public void actionPerformed(ActionEvent e) {
    adapter.jBDelete_actionPerformed(e);
  }
}

class AddressDeviceMainPanel_jBNewAddress_actionAdapter implements java.awt.event.ActionListener {
  AddressDeviceMainPanel adapter;

  AddressDeviceMainPanel_jBNewAddress_actionAdapter(AddressDeviceMainPanel adapter) {
    this.adapter = adapter;
  }
  public void actionPerformed(ActionEvent e) {
    adapter.jBNewAddress_actionPerformed(e);
  }
}

class AddressDeviceMainPanel_jMINewAddress_actionAdapter implements java.awt.event.ActionListener {
  AddressDeviceMainPanel adapter;

  AddressDeviceMainPanel_jMINewAddress_actionAdapter(AddressDeviceMainPanel adapter) {
    this.adapter = adapter;
  }
  public void actionPerformed(ActionEvent e) {
    adapter.jMINewAddress_actionPerformed(e);
  }
}

/**
 * Paste goes straight to the handler without the checkLast guard.
 */
class AddressDeviceMainPanel_jMIPaste_actionAdapter implements java.awt.event.ActionListener {
	AddressDeviceMainPanel adapter;

	AddressDeviceMainPanel_jMIPaste_actionAdapter(AddressDeviceMainPanel adapter) {
		this.adapter = adapter;
	}
	public void actionPerformed(ActionEvent e) {
		adapter.jMIPaste_actionPerformed(e);
	}
}

class AddressDeviceMainPanel_jMIDelete_actionAdapter implements java.awt.event.ActionListener {
  AddressDeviceMainPanel adapter;

  AddressDeviceMainPanel_jMIDelete_actionAdapter(AddressDeviceMainPanel adapter) {
    this.adapter = adapter;
  }
  public void actionPerformed(ActionEvent e) {
    adapter.jMIDelete_actionPerformed(e);
  }
}

class AddressDeviceMainPanel_jMIFileInfo_actionAdapter implements java.awt.event.ActionListener {
  AddressDeviceMainPanel adapter;

  AddressDeviceMainPanel_jMIFileInfo_actionAdapter(AddressDeviceMainPanel adapter) {
    this.adapter = adapter;
  }
  public void actionPerformed(ActionEvent e) {
    adapter.jMIFileInfo_actionPerformed(e);
  }
}

class AddressDeviceMainPanel_jMICopy_actionAdapter implements java.awt.event.ActionListener {
	AddressDeviceMainPanel adapter;

	AddressDeviceMainPanel_jMICopy_actionAdapter(AddressDeviceMainPanel adapter) {
		this.adapter = adapter;
	}
	public void actionPerformed(ActionEvent e) {
		adapter.jMICopy_actionPerformed(e);
	}
}

class AddressDeviceMainPanel_jMICut_actionAdapter implements java.awt.event.ActionListener {
	AddressDeviceMainPanel adapter;

	AddressDeviceMainPanel_jMICut_actionAdapter(AddressDeviceMainPanel adapter) {
		this.adapter = adapter;
	}
	public void actionPerformed(ActionEvent e) {
		adapter.jMICut_actionPerformed(e);
	}
}

/**
 * Opens the M-Bus search dialog through the panel's handler.
 */
class AddressDeviceMainPanel_jMIMBusSearch_actionAdapter implements java.awt.event.ActionListener {
	AddressDeviceMainPanel adapter;

	AddressDeviceMainPanel_jMIMBusSearch_actionAdapter(AddressDeviceMainPanel adapter) {
		this.adapter = adapter;
	}
	public void actionPerformed(ActionEvent e) {
		adapter.jMIMBusSearch_actionPerformed(e);
	}
}

/**
 * Adapts tab selection changes of the editor's tabbed pane.
 */
class AddressDeviceMainPanel_jTabbedPane1_changeAdapter implements ChangeListener {
	AddressDeviceMainPanel adapter;

	AddressDeviceMainPanel_jTabbedPane1_changeAdapter(AddressDeviceMainPanel adapter) {
		this.adapter = adapter;
	}
   
	public void stateChanged(ChangeEvent e) {
	   adapter.jTabbedPane1_stateChanged(e);
	}
}

/**
 * Routes the disconnect button to closing the current device panel.
 */
class AddressDeviceMainPanel_jBDisconnect_actionAdapter implements java.awt.event.ActionListener {
	AddressDeviceMainPanel adapter;

	AddressDeviceMainPanel_jBDisconnect_actionAdapter(AddressDeviceMainPanel adapter) {
		this.adapter = adapter;
	}
	public void actionPerformed(ActionEvent e) {
		adapter.jBDisconnect_actionPerformed(e);
	}
}
