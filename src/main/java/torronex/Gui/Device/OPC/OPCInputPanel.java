package torronex.Gui.Device.OPC;

import torronex.Device.Common.DBHandler;
import torronex.Device.OPC.OPCDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.Job.JobInputPanel;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class OPCInputPanel extends DeviceInputPanel {

  private static final long serialVersionUID = 3412655986612546840L;

  BorderLayout borderLayout1 = new BorderLayout();

  OPCDevice device = null;

  JobInputPanel jobInputPanel = null;

  boolean dbActive = false;

  /**
   * Konstruktor für VE
   */
  public OPCInputPanel() {
    try {
      jbInit();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Konstruktor für Gui
   * 
   * @param _frame
   *          MainFrame
   */
  public OPCInputPanel(MainFrame _frame, BasicMainPanel _panel, OPCDevice _device) {
    super(_frame, _panel, _device);
    device = _device;
    // The database state is read once here. Later changes do not affect the sub panels.
    dbActive = DBHandler.getDefault().isActive();
  }

  /**
   * gibt eine ArrayList mit den DeviceSubPanels zurück. Diese can können bei
   * Bedarf überschrieben werden um Panel zu definieren welche nicht in der
   * Klasse DeviceSubPanels definiert sind oder nur maniche davon anzuzeigen.
   * 
   * @return ArrayList
   */
  public ArrayList<DeviceSubPanel> subPanels() {
    // Sub panels are built on the first call only and reused after that.
    if (subPanels == null) {
      subPanels = new ArrayList<DeviceSubPanel>();
      subPanels.add(new OPCPanel(frame, panel, device));
      subPanels.add(new OPCLPPanel(frame, panel, device));
      try {
        // The job panel is added only when the database is active and the device has a DB device
        // with a job at index 0. If these checks throw, the error is printed and the two OPC
        // panels are still returned.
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

  /**
   * Komponentenaufbau des Panels
   * 
   * @throws Exception
   *           wenn Aufbau fehlschlägt
   */
  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
  }

  @Override
  public void connectionWasClosed() {
  }
}
