/*
 * Container for the device's sub-panels, built on first request and cached. The data panel and
 * this panel register with each other for device address changes, and baud or address updates are
 * passed on to the data panel once it exists. Seven sub-panels are always created; five more are
 * added only when the program runs as the default comserver type. Opening the device also
 * initializes its data file.
 */
package torronex.Gui.Device.AD44;

import torronex.Device.AD44.AD44Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Main;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class AD44InputPanel
    extends DeviceInputPanel {
  private static final long serialVersionUID = 5162618585971123318L;
  BorderLayout borderLayout1 = new BorderLayout();
  AD44Device device = null;
  AD44DataPanel AD44DataPanel = null;

  /**
   * Sets only the layout and has no device, so subPanels cannot build working panels for an
   * instance made this way.
   */
  public AD44InputPanel() {
    try {
      jbInit();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public AD44InputPanel(MainFrame frame, BasicMainPanel panel,
                        AD44Device device) {
    super(frame, panel, device);
    this.device = device;
  }

  /**
   * The first call creates and stores the list; later calls return the same list, so the
   * sub-panels are built only once per instance.
   */
  public ArrayList<DeviceSubPanel> subPanels() {

    if (subPanels == null) {
      subPanels = new ArrayList<DeviceSubPanel> ();
      AD44DataPanel = new AD44DataPanel(frame, panel, device);
      // Address change notifications run both ways, from the data panel to this panel and from
      // this panel to the data panel.
      AD44DataPanel.setAD44InputPanel(this);
      AD44DataPanel.setDeviceAddressChangeListener(this);
      setDeviceAddressChangeListener(AD44DataPanel);
      subPanels.add(AD44DataPanel);
      subPanels.add(new AD44InConfigPanel(frame, panel, device));
      subPanels.add(new AD44OutConfigPanel(frame, panel, device));
      subPanels.add(new AD44LPPanel(frame, panel, device));
      subPanels.add(new AD44InPanel(frame, panel, device));
      subPanels.add(new AD44OutPanel(frame, panel, device));
      subPanels.add(new AD44ProgramPanel(frame, panel, device));

      AD44SystemPanel systemPanel = null;
      // Only the default comserver type adds the system, diagnostic, update, timeout and day
      // program panels, which gives twelve sub-panels in total instead of seven.
      if (Main.getType() == Main.COMSERVER_DEFAULT) {
        systemPanel = new AD44SystemPanel(frame, panel, device);
        systemPanel.setAD44InputPanel(this);
        subPanels.add(systemPanel);
        subPanels.add(new AD44DiagPanel(frame, panel, device));
        subPanels.add(new AD44UpdatePanel(frame, panel, device));
        subPanels.add(new AD44TimeOutPanel(frame, panel, device));
        subPanels.add(new AD44DayProgramPanel(frame, panel, device));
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
   * The data panel is null until subPanels has run; before then, only the superclass receives the
   * baud rate.
   */
  public void setBaud(int baud) {
    super.setBaud(baud);
    if (AD44DataPanel != null) {
      AD44DataPanel.setBaud(baud);
    }
  }

  /**
   * As with setBaud, the address reaches the data panel only after subPanels has created it.
   */
  public void setDeviceAddress(int deviceAddress) {
    super.setDeviceAddress(deviceAddress);
    if (AD44DataPanel != null) {
      AD44DataPanel.setDeviceAddress(deviceAddress);
    }
  }

  /**
   * The superclass handling runs first, then the device's data file is initialized when a device
   * is present.
   */
  public void deviceIsOpen() {
    super.deviceIsOpen();
    if (device != null) {
      device.initDataFile();
    }
  }
}
