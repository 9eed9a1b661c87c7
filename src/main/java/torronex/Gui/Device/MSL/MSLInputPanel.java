/*
 * Builds, once, the list of tab panels for an MSL device and keeps it. Which tabs appear depends
 * on the device type, whether it is an EBoxDevice, its sub type, whether it uses events,
 * Main.getType() and whether the database has job 0 for it. The data panel and this panel are made
 * address-change listeners of each other. When the connection closes, the state panel stops
 * reading, if it was created.
 */
package torronex.Gui.Device.MSL;

import torronex.Device.Common.DBHandler;
import torronex.Device.MSL.EBoxDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.Job.JobInputPanel;
import torronex.Gui.Device.MSL.MBus.MSLMBusChannelPanel;
import torronex.Gui.Device.MSL.SMS19Z.MSLSMS19ZPanel;
import torronex.Gui.MainFrame;
import torronex.Main;

import java.awt.BorderLayout;
import java.util.ArrayList;

/**
 * Enthält die Registerkarten (DeviceSubPanels) des Data Views des MSLDevices.
 * Welche Registerkarten angezeigt werden, hängt vom Gerätetyp ab.
 * 
 */
public class MSLInputPanel extends DeviceInputPanel {
	BorderLayout borderLayout1 = new BorderLayout();
	MSLDevice device = null;
	EBoxStatePanel eBoxStatePanel = null;
	EBoxEngelmannPanel eBoxEngelmannPanel = null;
	JobInputPanel jobInputPanel = null;
	boolean dbActive = false;
  public MSLInputPanel() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  public MSLInputPanel(MainFrame f, BasicMainPanel p, MSLDevice dev) {
    super(f,p,dev);
    device = dev;
    // Database state is captured once at construction, so it is not checked again when the tabs
    // are built.
    dbActive = DBHandler.getDefault().isActive();
  }

  /**
   * The list is built on the first call and returned unchanged afterwards, so later device changes
   * don't alter the set of tabs.
   */
  public ArrayList<DeviceSubPanel> subPanels() {
    if (subPanels == null) {
    	subPanels = new ArrayList<DeviceSubPanel>();
		MSLDataPanel p = new MSLDataPanel(frame,panel,device);
		// Links in both directions, so an address change on either side reaches the other.
		setDeviceAddressChangeListener(p);
		p.setDeviceAddressChangeListener(this);
      subPanels.add(p);
      subPanels.add(new MSLRelaisPanel(frame,panel,device));
      subPanels.add(new MSLMeterPanel(frame,panel,device));
      subPanels.add(new MSLLPPanel(frame,panel,device));
      subPanels.add(new MSLMBusHeaderPanel(frame,panel,device));
      subPanels.add(new EBoxMBusPanel(frame,panel,device));     
      subPanels.add(new MSLTempPanel(frame,panel,device));
      subPanels.add(new MSLUpdatePanel(frame,panel,device));
      subPanels.add(new MSLMeterFactorPanel(frame,panel,device));

      // Type 7 adds extra, tank, SMS, state and Engelmann tabs. The SMS tab casts the device to
      // EBoxDevice, so a type-7 device that is not an EBoxDevice throws ClassCastException here.
      if (device.getDeviceType() == 7) {
    	  subPanels.add(new MSLExtraPanel(frame,panel,device));
          subPanels.add(new MSLTankPanel(frame,panel,device));
          subPanels.add(new EBoxSMSPanel(frame,panel,(EBoxDevice)device));
    	  eBoxStatePanel = new EBoxStatePanel(frame,panel,device);
          subPanels.add(eBoxStatePanel);
          eBoxEngelmannPanel = new EBoxEngelmannPanel(frame,panel,device);
          subPanels.add(eBoxEngelmannPanel);
      }
      subPanels.add(new MSLTimeOutPanel(frame,panel,device));
      // Devices that are not EBoxDevice get the sub-type-specific SMS tab plus the parameter and
      // telephone tabs.
      if (!(device instanceof EBoxDevice)) {
    	  if (device.getSubType() == MSLDevice.SUBTYPE_19Z)
    		  subPanels.add(new MSLSMS19ZPanel(frame,panel,device));
    	  else
    		  subPanels.add(new MSLSMSPanel(frame,panel,device));
    	  subPanels.add(new ParaPanel(frame,panel,device));
	      
		      subPanels.add(new MSLTelephonePanel(frame,panel,device));
      }
      
      if (device.useEvents())
    	  subPanels.add(new MSLEventPanel(frame,panel,device));
      
      if (Main.getType() != Main.COMSERVER_COFELY) 
    	  subPanels.add(new MSLMBusChannelPanel(frame,panel,device));
    	  
      // The job tab is added only when the database is active and job 0 exists. Any exception is
      // printed, and the list is returned without that tab.
      try {
    	  if (dbActive && device.getDBDevice() != null && device.getDBDevice().getJob(0) != null) {
    		  jobInputPanel = new JobInputPanel(frame,device.getDBDevice());
    		  subPanels.add(jobInputPanel);    
      }
      }
      catch(Exception e) {
    	  e.printStackTrace();
      }
    }
    return subPanels;
  }
  
  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
  }
  
  /**
   * eBoxStatePanel is set only after subPanels() has run for a type-7 device, hence the null
   * check.
   */
  @Override
public void connectionWasClosed() {
	  if (eBoxStatePanel != null)
		  eBoxStatePanel.stopReading();
  }
}
