/*
 * Builds and wires the set of AD08 sub-panels shown for one device, and keeps the data panel in
 * step with baud-rate and address changes. The list is created lazily on the first subPanels call
 * and reused afterwards, so the data panel field stays null until then. The database state is
 * captured once at construction and decides whether a job panel is added.
 */
package torronex.Gui.Device.AD08;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.DBHandler;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.Job.JobInputPanel;
import torronex.Gui.MainFrame;
import torronex.Main;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class AD08InputPanel extends DeviceInputPanel {
    private static final long serialVersionUID = 5162618585971123318L;

    BorderLayout borderLayout1 = new BorderLayout();
  AD08Device device = null;
  AD08DataPanel ad08DataPanel = null;
  JobInputPanel jobInputPanel = null;
  /**
   * Snapshot taken in the constructor; later changes to the database handler are not seen by
   * subPanels.
   */
  boolean dbActive = false;

  public AD08InputPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AD08InputPanel(MainFrame frame, BasicMainPanel panel, AD08Device device) {
    super(frame, panel, device);

    this.device = device;
    dbActive = DBHandler.getDefault().isActive();
  }

  /**
   * Built once; later calls return the same list. The data panel and this panel register each
   * other as address-change listeners, so an address change on either side reaches the other.
   */
  public ArrayList<DeviceSubPanel> subPanels() {
    if (subPanels == null) {
      subPanels = new ArrayList<DeviceSubPanel>();
      ad08DataPanel = new AD08DataPanel(frame, panel, device);
      ad08DataPanel.setAd08InputPanel(this);
      ad08DataPanel.setDeviceAddressChangeListener(this);
      setDeviceAddressChangeListener(ad08DataPanel);
      subPanels.add(ad08DataPanel);
      subPanels.add(new AD08ValuePanel(frame, panel, device));
      subPanels.add(new AD08ChannelConfigPanel(frame, panel, device));
      subPanels.add(new AD08LimConfigPanel(frame, panel, device));
      AD08LPPanel ad08LPPanel = new AD08LPPanel(frame, panel, device);
      AD08LPConfigPanel ad08LPConfigPanel = new AD08LPConfigPanel(frame, panel, device);
      subPanels.add(new AD08RelaisPanel(frame, panel, device));
      // The LP config panel gets a reference to the LP panel, which is added right after it.
      ad08LPConfigPanel.setAd08LPPanel(ad08LPPanel);
      subPanels.add(ad08LPConfigPanel);
      subPanels.add(ad08LPPanel);
      // The system panel is only added for the COMSERVER_DEFAULT application type, so the number
      // and order of the following panels depend on it.
      if (Main.getType() == Main.COMSERVER_DEFAULT) {
          AD08SystemPanel ad08SystemPanel = null;
          ad08SystemPanel = new AD08SystemPanel(frame, panel, device);
          ad08SystemPanel.setAd08InputPanel(this);
          subPanels.add(ad08SystemPanel);
      }
      subPanels.add(new AD08DiagPanel(frame, panel, device));
      subPanels.add(new AD08UpdatePanel(frame, panel, device));
      subPanels.add(new AD08TimeOutPanel(frame, panel, device));
      // Job integrieren
      try {
        if (dbActive && device.getDBDevice() != null &&
            device.getDBDevice().getJob(0) != null) {
          jobInputPanel = new JobInputPanel(frame, device.getDBDevice());
          subPanels.add(jobInputPanel);
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    return subPanels;
  }

  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
  }
  public void connectionWasClosed() {
  }

  /**
   * Before subPanels has run there is no data panel, so only the superclass receives the value.
   */
  public void setBaud(int baud) {
    super.setBaud(baud);
    if (ad08DataPanel != null) {
      ad08DataPanel.setBaud(baud);
    }
  }

  public void setDeviceAddress(int deviceAddress) {
    super.setDeviceAddress(deviceAddress);
    if (ad08DataPanel != null) {
      ad08DataPanel.setDeviceAddress(deviceAddress);
    }
  }

  /**
   * The data file is initialised only after the superclass has handled the open event.
   */
  public void deviceIsOpen() {
    super.deviceIsOpen();
    if (device != null) {
      device.initDataFile();
    }
  }
}
