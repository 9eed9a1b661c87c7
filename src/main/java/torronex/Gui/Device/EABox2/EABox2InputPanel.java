/*
 * Top-level input panel for an EABox2Device that builds its sub-panels on the first subPanels call
 * and caches them in the inherited subPanels field. The data panel is linked both ways as a
 * device-address listener, and baud and address setters are passed on to it once it exists. System
 * and test-relais panels are added only when Main's type is COMSERVER_DEFAULT. A job panel is
 * added only when the database handler was active at construction and the device's database record
 * has a job 0. Opening the device also initialises its data file.
 */
package torronex.Gui.Device.EABox2;

import torronex.Device.Common.DBHandler;
import torronex.Device.EABox2.EABox2Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.EABox2.AnalogValue.EABox2AnalogValuePanel;
import torronex.Gui.Device.EABox2.MeterCount.EABox2MeterCountPanel;
import torronex.Gui.Device.Job.JobInputPanel;
import torronex.Gui.MainFrame;
import torronex.Main;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class EABox2InputPanel extends DeviceInputPanel

{
  private static final long serialVersionUID = 5162618585971123318L;
  
  BorderLayout borderLayout1 = new BorderLayout();
  EABox2Device device = null;
  EABox2DataPanel eaBox2DataPanel = null;
  JobInputPanel jobInputPanel = null;
  
  boolean dbActive = false;
  
  public EABox2InputPanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public EABox2InputPanel(MainFrame frame, BasicMainPanel panel, EABox2Device device)
  {
    super(frame, panel, device);
    this.device = device;
    // Sampled once here, so later changes to the database state do not change what subPanels
    // builds.
    dbActive = DBHandler.getDefault().isActive();
  }

  public ArrayList<DeviceSubPanel> subPanels()
  {
    // The null check makes later calls return the same list and the same panel objects.
    if (subPanels == null)
    {
      subPanels = new ArrayList<DeviceSubPanel>();

      eaBox2DataPanel = new EABox2DataPanel(frame, panel, device);
      eaBox2DataPanel.setEABox2InputPanel(this);
      // Each panel listens to the other, so an address change in either one reaches both.
      eaBox2DataPanel.setDeviceAddressChangeListener(this);
      this.setDeviceAddressChangeListener(eaBox2DataPanel);
      subPanels.add(eaBox2DataPanel);

      subPanels.add(new EABox2AnalogValuePanel(frame, panel, device));
      subPanels.add(new EABox2MeterCountPanel(frame, panel, device));
      subPanels.add(new EABox2ChannelConfigPanel(frame, panel, device));
      // The LP panel must exist before the config panel can be handed it; both are added after the
      // relais panel, config first, which fixes their order in the list.
      EABox2LPPanel lPPanel = new EABox2LPPanel(frame, panel, device);
      EABox2LPConfigPanel lPConfigPanel = new EABox2LPConfigPanel(frame, panel, device);
      subPanels.add(new EABox2RelaisPanel(frame, panel, device));
      lPConfigPanel.setEABox2LPPanel(lPPanel);
      subPanels.add(lPConfigPanel);
      subPanels.add(lPPanel);

      if (Main.getType() == Main.COMSERVER_DEFAULT)
      {
        EABox2SystemPanel systemPanel = null;
        systemPanel = new EABox2SystemPanel(frame, panel, device);
        systemPanel.setEABox2InputPanel(this);
        subPanels.add(systemPanel);
        subPanels.add(new EABox2TestRelaisPanel(frame, panel, device));
      }
      
      subPanels.add(new EABox2DiagPanel(frame, panel, device));
      subPanels.add(new EABox2UpdatePanel(frame, panel, device));
      subPanels.add(new EABox2TimeOutPanel(frame, panel, device));
      
      // An exception while probing the database device is only printed; the list is still
      // returned, just without a job panel.
      try
      {
        if (dbActive)
        {
          if (device.getDBDevice() != null)
          {
            if (device.getDBDevice().getJob(0) != null)
            {
              jobInputPanel = new JobInputPanel(frame, device.getDBDevice());
              subPanels.add(jobInputPanel);
            }
          }
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }


    }
    return (subPanels);
  }

  private void jbInit() throws Exception
  {
    this.setLayout(borderLayout1);
  }


  public void connectionWasClosed()
  {
  }

  public void setBaud(int baud)
  {
    super.setBaud(baud);
    // eaBox2DataPanel is null until subPanels has run, so earlier calls reach only the superclass.
    if (eaBox2DataPanel != null)
    {
      eaBox2DataPanel.setBaud(baud);
    }
  }

  public void setDeviceAddress(int adress)
  {
    super.setDeviceAddress(adress);
    if (eaBox2DataPanel != null)
    {
      eaBox2DataPanel.setDeviceAddress(adress);
    }
  }

  public void deviceIsOpen()
  {
    super.deviceIsOpen();

    // initDataFile is skipped when the panel was built with the no-argument constructor, where
    // device stays null.
    if (device != null)
    {
      device.initDataFile();
    }
  }
}
