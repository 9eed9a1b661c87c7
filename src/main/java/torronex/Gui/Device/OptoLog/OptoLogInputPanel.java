/*
 * Builds the OptoLog device's set of sub panels once and caches it. When the device opens, it
 * reads the system parameters and then checks the password. A file named SollIst in the work path
 * sets the static SOLL_IST flag, which chooses the target/actual online panel over the plain one.
 * The database state captured at construction decides whether a job panel is added.
 */
package torronex.Gui.Device.OptoLog;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.DBHandler;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.Reader.OptoLogSysParaReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.Job.JobInputPanel;
import torronex.Gui.MainFrame;
import torronex.Main;
import torronex.Tools.Toolbox;

import java.awt.BorderLayout;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JOptionPane;

public class OptoLogInputPanel extends DeviceInputPanel {
	private static final long serialVersionUID = -5732311938686934550L;
BorderLayout borderLayout1 = new BorderLayout();
   OptoLogDevice device = null;
   JobInputPanel jobInputPanel = null;
   boolean dbActive = false;
   /**
    * Static and only ever set to true, so once any instance finds the file, all later instances
    * use the SollIst panel.
    */
   static boolean SOLL_IST = false;

   /**
    * Unlike the three-argument constructor, this one also calls jbInit; device stays null.
    */
   public OptoLogInputPanel() {
     File file = null;
     file = new File(Toolbox.getWorkPath() + File.separator + "SollIst");
     if (file.exists()) {
        OptoLogInputPanel.SOLL_IST = true;
     }

     try {
       jbInit();
     }
     catch (Exception e) {
       e.printStackTrace();
     }
   }

   public OptoLogInputPanel(MainFrame frame, BasicMainPanel panel, OptoLogDevice device) {
     super(frame, panel, device);
     File file = null;
     Debug.println(Toolbox.getWorkPath());
     file = new File(Toolbox.getWorkPath() + File.separator + "SollIst");
     if (file.exists()) {
        OptoLogInputPanel.SOLL_IST = true;
     }

     this.device = device;
     // Sampled once, so a database activated later does not add the job panel.
     dbActive = DBHandler.getDefault().isActive();
   }

    /**
     * Built on the first call and cached in the inherited subPanels list. The data panel and this
     * panel register as each other's address change listeners. The update panel is added only for
     * the COMSERVER_DEFAULT type. The job panel needs an active database, a DB device and a job 0;
     * any exception there is printed, and the list is returned without that panel.
     */
    public ArrayList<DeviceSubPanel> subPanels() {
      if (subPanels == null) {
        subPanels = new ArrayList<DeviceSubPanel>();
        subPanels.add(new OptoLogDayPeriodPanel(frame, panel, device));
        subPanels.add(new OptoLogSwitchPanel(frame, panel, device));
        if (OptoLogInputPanel.SOLL_IST)
          subPanels.add(new OptoLogOnlineSollIstPanel(frame, panel, device));
        else
          subPanels.add(new OptoLogOnlinePanel(frame, panel, device));
        subPanels.add(new OptoLogSysParaPanel(frame, panel, device));
        subPanels.add(new OptoLogLoadParaPanel(frame, panel, device));
        OptoLogDataPanel p = new OptoLogDataPanel(frame, panel, device);
        setDeviceAddressChangeListener(p);
        p.setDeviceAddressChangeListener(this);
        subPanels.add(p);
        if (Main.getType() == Main.COMSERVER_DEFAULT)
          subPanels.add(new OptoLogUpdatePanel(frame, panel, device));
        subPanels.add(new OptoLogSynchPanel(frame, panel, device));

        try {
          if (this.dbActive && device.getDBDevice() != null && device.getDBDevice().getJob(0) != null) {
            jobInputPanel = new JobInputPanel(frame, device.getDBDevice());
            subPanels.add(jobInputPanel);
          }
        }
        catch (Exception ex) {
          ex.printStackTrace();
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
     * Polls every 100 ms until the reader is no longer active or 5000 ms have passed. The password
     * check then uses whatever system parameters the device holds by then, and the device is
     * closed if the check fails.
     */
    public void deviceIsOpen() {
       OptoLogSysParaReader optoLogSysParaReader = new OptoLogSysParaReader(device);
       BasicReader.startReader(this,this,optoLogSysParaReader);
       long startTime = System.currentTimeMillis();
       while (optoLogSysParaReader.isActive() && System.currentTimeMillis() - startTime < 5000) {
           try {
              Thread.currentThread().sleep(100);
           }
           catch(InterruptedException ex) {
            ex.printStackTrace();
           }
       }
        if (!this.checkPassword()) {
           this.close();
        }
    }

    /**
     * Returns true unless the password is active and the current time is past the valid month and
     * year; month 7 is formatted as "07" before parsing with MM.yyyy. After that point a PWDialog
     * is shown and its state is read when setVisible returns. Cancel gives false, OK gives true,
     * and anything else shows an error message and gives false.
     */
    public boolean checkPassword() {
       boolean ret = true;

       if (device.getSysPara().isPwActive()) {
         Calendar cal = Calendar.getInstance();
         DecimalFormat df = new DecimalFormat("00");
         long validTime = Toolbox.getUTC(df.format(device.getSysPara().getValidMonth()) + "." +
                              device.getSysPara().getValidYear(),"MM.yyyy");
         if (cal.getTimeInMillis() > validTime) {
           PWDialog dialog = new PWDialog(frame,"",true,device);
           dialog.pack();
           int x = frame.getX() + 200;
           int y = frame.getY() + 100;
           dialog.setBounds(x,y,240,150);
           dialog.setVisible(true);
           if (dialog.isCanceled()) {
            ret = false;
           }
           else if (dialog.isOK()) {
             ret = true;
           }
           else {
             ret = false;
            JOptionPane
                .showMessageDialog(this,
                                   "Falsches Paßwort.",
                                   "Fehler",
                                   JOptionPane.ERROR_MESSAGE);

           }
        }
      }
     return ret;
   }
}
