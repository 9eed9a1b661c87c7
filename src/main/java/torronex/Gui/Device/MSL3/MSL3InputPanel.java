/*
 * Builds the set of sub-panels for an MSL3 device and holds the resource bundle the other MSL3
 * panels share. subPanels() creates the list once, choosing panels by the program type from
 * Main.getType(), the device subtype and whether the database is active. It keeps references to
 * the panels that other methods need later. setMsl3MBusDevice() uses that list on a background
 * thread to select the M-Bus panel's tab and the given device within it once the panel has built
 * its components. reloadResource() loads a fresh bundle and pushes it to every panel class that
 * keeps its own static copy.
 */
package torronex.Gui.Device.MSL3;

import torronex.Debug;
import torronex.Device.Common.DBHandler;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3MBusDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.AddressDeviceMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.Job.JobInputPanel;
import torronex.Gui.Device.MSL3.Analog.MSL3AnalogTablePanel;
import torronex.Gui.Device.MSL3.Chart.MSL3ChartPanel;
import torronex.Gui.Device.MSL3.Digital.MSL3DigitalTablePanel;
import torronex.Gui.Device.MSL3.MRE.MREOutConfigPanel;
import torronex.Gui.Device.MSL3.MRE.MSL3ProgramPanel;
import torronex.Gui.Device.MSL3.ModBus.MSL3ModbusPanel;
import torronex.Gui.Device.MSL3.ModBus.MSL3ModbusSubPanel;
import torronex.Gui.Device.MSL3.Relais.MSL3RelaisPanel;
import torronex.Gui.MainFrame;
import torronex.Main;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.ResourceBundle;

public class MSL3InputPanel extends DeviceInputPanel {
	private static final long serialVersionUID = 5062228585177723318L;
	/**
	 * Loaded once when the class initialises; other panels copy this reference into their own
	 * static res field.
	 */
	public static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL3.Res");
	BorderLayout borderLayout1 = new BorderLayout();

	MSL3Device device = null;

	MSL3GSMPanel msl3GSMPanel = null;

	MSL3DigitalTablePanel deviceDigitalPanel = null;

	MSL3AnalogTablePanel deviceAnalogPanel = null;

	MSL3MBusPanel msl3MBusPanel = null;

	MSL3MBusMainPanel msl3MBusMainPanel = null;

	MSL3ModbusPanel msl3ModbusPanel = null;

	MSL3ProgramPanel msl3ProgramPanel = null;
	MREOutConfigPanel mreOutConfigPanel = null;

	JobInputPanel jobInputPanel = null;

	boolean dbActive = false;
	MSL3MBusDevice msl3MBusDevice = null;

	public MSL3InputPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each listed class holds its own static reference, which does not follow this field, so each
	 * is reassigned here; a new panel class with its own res must be added to this list.
	 */
	public static void reloadResource() {
		res =  ResourceBundle.getBundle("res.Gui.Device.MSL3.Res");
		MSL3DataPanel.res = res;
		MSL3AkkuPanel.res = res;
		MSL3DayProgramPanel.res = res;
		MSL3DiagPanel.res = res;
		MSL3EventPanel.res = res;
		MSL3GPRSPanel.res = res;
		MSL3GSMPanel.res = res;
		MSL3HoldingPanel.res = res;
		MSL3LastTimePanel.res = res;
		MSL3LPPanel.res = res;
		MSL3MBusPanel.res = res;
		MSL3MBusSubPanel.res = res;
		MSL3MeterPanel.res = res;
		MSL3ModbusPanel.res = res;
		MSL3ModbusSubPanel.res = res;
		MSL3ParaPanelAlt.res = res;
		MSL3PowerPanel.res = res;
		MSL3RelaisPanel.res = res;
		MSL3SMSPanel.res = res;
		MSL3SMSTelephonePanel.res = res;
		MSL3TCPPanel.res = res;
		MSL3TimeOutPanel.res = res;
		MSL3UpdatePanel.res = res;
		PasswordDialog.res = res;
		SelectAnalogType.res = res;
		SelectDigitalModus.res = res;
		SelectDigitalType.res = res;
		SelectEMail.res = res;
		SelectGPRSModus.res = res;
		SelectParity.res = res;
		SelectPeriod.res = res;
		Debug.p("Test:" + res.getString("einstellungen"));
	}

	public MSL3InputPanel(MainFrame frame, BasicMainPanel panel,
			MSL3Device device) {
		super(frame, panel, device);
		this.device = device;
		// Database state is read once here; later changes are not seen by subPanels().
		dbActive = DBHandler.getDefault().isActive();
	}

	/**
	 * Built on the first call only and the same list returned afterwards; synchronized so
	 * concurrent callers such as the thread in setMsl3MBusDevice get one list.
	 */
	@Override
	public synchronized ArrayList<torronex.Gui.Device.DeviceSubPanel> subPanels() {
		if (subPanels == null) {
			subPanels = new ArrayList<torronex.Gui.Device.DeviceSubPanel>();

			torronex.Gui.Device.MSL3.MSL3DataPanel msl3DataPanel = new torronex.Gui.Device.MSL3.MSL3DataPanel(
					frame, panel, device);
			// Address change listeners are wired both ways between this panel and the data panel.
			setDeviceAddressChangeListener(msl3DataPanel);
			msl3DataPanel.setDeviceAddressChangeListener(this);
			subPanels.add(msl3DataPanel);

			deviceDigitalPanel = new MSL3DigitalTablePanel(frame, panel, device);
			deviceDigitalPanel.setMsl3InputPanel(this);
			subPanels.add(deviceDigitalPanel);

			deviceAnalogPanel = new MSL3AnalogTablePanel(frame, panel, device);
			deviceAnalogPanel.setMsl3InputPanel(this);
			subPanels.add(deviceAnalogPanel);

			// These panels are left out in the light program type.
			if (Main.getType()!=Main.COMSERVER_LIGHT){
				subPanels.add(new MSL3SMSPanel(frame, panel, device));

				subPanels.add(new MSL3RelaisPanel(frame, panel, device));

				subPanels.add(new MSL3EventPanel(frame, panel, device));

				subPanels.add(new MSL3AkkuPanel(frame, panel, device));

				subPanels.add(new MSL3DiagPanel(frame, panel, device));
			}

			subPanels.add(new MSL3Meter2Panel(frame, panel, device));

			subPanels.add(new MSL3LPPanel(frame, panel, device));

			if (Main.getType()!=Main.COMSERVER_LIGHT){
				// Exactly one of the two M-Bus panels is created, chosen by subtype; in the light
				// type neither is, and both fields stay null.
				if (device.getSubType() == MSL3Device.SUBTYPE_MSL3_MBUS){
					msl3MBusMainPanel = new MSL3MBusMainPanel(frame, panel, device);
					msl3MBusMainPanel.setMsl3InputPanel(this);
					subPanels.add(msl3MBusMainPanel);
				} else {
					msl3MBusPanel = new MSL3MBusPanel(frame, panel, device);
					msl3MBusPanel.setMsl3InputPanel(this);
					subPanels.add(msl3MBusPanel);
				}
			}

			// The Modbus panel is skipped both in the light type and for the MRE subtype.
			if (Main.getType()!=Main.COMSERVER_LIGHT && device.getSubType() != MSL3Device.SUBTYPE_MSL3_MRE){
				msl3ModbusPanel = new MSL3ModbusPanel(frame, panel, device);
				msl3ModbusPanel.setMsl3InputPanel(this);
				subPanels.add(msl3ModbusPanel);
			}

			subPanels.add(new MSL3PowerPanel(frame, panel, device));

			subPanels.add(new MSL3ChartPanel(frame, panel, device));

			// Only the default program type gets this panel, a narrower check than the light-type
			// tests around it.
			if (Main.getType()==Main.COMSERVER_DEFAULT){
				subPanels.add(new MSL3LastTimePanel(frame, panel, device));
			}

			MSL3TCPPanel msl3TCPPanel = new MSL3TCPPanel(frame, panel, device);
			subPanels.add(msl3TCPPanel);

			if (Main.getType()!=Main.COMSERVER_LIGHT){
				subPanels.add(new MSL3HoldingPanel(frame, panel, device));
				subPanels.add(new MSL3TimeOutPanel(frame, panel, device));
				subPanels.add(new MSL3UpdatePanel(frame, panel, device));

				msl3GSMPanel = new MSL3GSMPanel(frame, panel, device);
				subPanels.add(msl3GSMPanel);
				MSL3GPRSPanel msl3GPRSPanel = new MSL3GPRSPanel(frame, panel,
						device);
				subPanels.add(msl3GPRSPanel);
				MSL3DayProgramPanel msl3DayProgramPanel = new MSL3DayProgramPanel(frame, panel, device);
				subPanels.add(msl3DayProgramPanel);
			}
			// MRE panels are added for that subtype whatever the program type.
			if (device.getSubType() == MSL3Device.SUBTYPE_MSL3_MRE){

				msl3ProgramPanel = new MSL3ProgramPanel(frame, panel, device);
				subPanels.add(msl3ProgramPanel);

				mreOutConfigPanel = new MREOutConfigPanel(frame, panel, device);
				subPanels.add(mreOutConfigPanel);
			}
			// The job panel needs an active database, a database device and a job at index 0; an
			// exception is printed and the list is still returned without it.
			try {
				if (dbActive && device.getDBDevice() != null && device.getDBDevice().getJob(0) != null) {
					jobInputPanel = new JobInputPanel(frame, device.getDBDevice());
					subPanels.add(jobInputPanel);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return subPanels;
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
	}

	@Override
	public void deviceIsOpen() {
		// msl3GSMPanel is only set once subPanels() has run in a non-light type; otherwise nothing
		// happens.
		if (msl3GSMPanel != null)
			msl3GSMPanel.checkModemSelect();
	}

	@Override
	public void connectionWasClosed() {
	}

	public MSL3MBusDevice getMsl3MBusDevice() {
		return msl3MBusDevice;
	}

	/**
	 * A null device is stored without starting the tab-selection thread.
	 */
	public void setMsl3MBusDevice(MSL3MBusDevice msl3mBusDevice) {
		msl3MBusDevice = msl3mBusDevice;

		if (msl3MBusDevice != null) {
			Thread t = new Thread(){
				@Override
				public void run(){

					// Calling subPanels() here builds the list first if it does not exist yet.
					ArrayList<DeviceSubPanel> panels = subPanels();

					for (DeviceSubPanel s: panels){
						if (s instanceof MSL3MBusPanel){
							MSL3MBusPanel m = ((MSL3MBusPanel)s);
							// Polls every 500 ms until the panel has built its components and
							// keeps waiting as long as it has not; an interrupt is only printed
							// and the loop goes on.
							while (m.hasInitComponents() == false){
								try {
									sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

							// Tabs are only selected when the main panel is an
							// AddressDeviceMainPanel.
							if (panel instanceof AddressDeviceMainPanel){
								((AddressDeviceMainPanel)panel).selectTab(s);
								((MSL3MBusPanel)s).selectTab(msl3MBusDevice);
							}
						} else if (s instanceof MSL3MBusMainPanel){
							MSL3MBusMainPanel m = ((MSL3MBusMainPanel)s);
							// Same wait as for MSL3MBusPanel, since this panel also needs its
							// components before a tab can be selected.
							while (m.hasInitComponents() == false){
								try {
									sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

							if (panel instanceof AddressDeviceMainPanel){
								((AddressDeviceMainPanel)panel).selectTab(s);
								((MSL3MBusMainPanel)s).selectTab(msl3MBusDevice);
							}
						}
					}
				}
			};
			t.start();
		}

	}

	public void checkWriteEnable(){
		if (device.hasReadAnalog() && device.hasReadDigital() && device.hasReadMBus() && device.hasReadModbus()){

		}
	}
}
