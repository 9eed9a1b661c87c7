/*
 * Swing panel showing six MSL2 tank sub-panels as tabs, with buttons that read or write all tanks
 * in turn. initComponents must follow the three-argument constructor: it picks the resource
 * bundle, lays out the buttons and tab pane, creates the sub-panels and registers for device
 * changes. The read and write threads drive each sub-panel in turn and poll its isActive state.
 * Device notifications in dataChanged refresh the temperature fields and re-enable the enclosing
 * main panel.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.MSL2.MSL2Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

/**
 * TankPanel für MSL2
 */
public class MSL2TankPanel extends DeviceSubPanel implements
    DataChangeListener, ErrorListener, WriteListener, ReceiveListener {

  MSL2Device device = null;
  ArrayList<MyTextField> list = new ArrayList<MyTextField>();
  /**
   * Static, so the bundle swapped in initComponents applies to all instances of this class from
   * then on.
   */
  static ResourceBundle res = ResourceBundle
      .getBundle("res.Gui.Device.MSL2.Res");
  ArrayList<MSL2TankSubPanel> tankSubPanels = new ArrayList<MSL2TankSubPanel>();

  public MSL2TankPanel() {
    try {
      jbInit();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public MSL2TankPanel(MainFrame frame, BasicMainPanel panel, MSL2Device device) {
    super(frame, panel, device);
    this.device = device;
  }

  public void initComponents() {
    if (Main.getType() == Main.COMSERVER_COFELY) {
      res = ResourceBundle.getBundle("res.Gui.Device.MSL2.ResProEnergy");
    }
    try {
      jbInit();
      initTanks();
      init();
    } catch (Exception exception) {
      exception.printStackTrace();
    }

    device.addChangeListener(this);
  }

  /**
   * Gibt den Namen dieses Panels zurück, für die Anzeige als Tab
   * 
   * @return "Tank"
   */
  public String getPanelName() {
    return "Tank";
  }

  private void jbInit() throws Exception {

    // Absolute layout: every child needs explicit bounds, as set below.
    this.setLayout(null);

    jBRead.setBounds(new Rectangle(10, 16, 121, 24));
    jBRead.setText(res.getString("alle_lesen"));
    jBRead.addActionListener(new MSLTankPanel_jBRead_actionAdapter(this));
    jBWrite.setText(res.getString("alle_schreiben"));
    jBWrite.setBounds(new Rectangle(199, 16, 121, 24));
    jBWrite.addActionListener(new MSLTankPanel_jTWrite_actionAdapter(this));
    jPanel2.setLayout(null);
    jPanel2.setBorder(null);
    jPanel2.setBounds(new Rectangle(9, 382, 427, 44));
    jTabTank.setBounds(new Rectangle(9, 10, 503, 365));
    this.add(jPanel2, null);
    this.add(jTabTank, null);
    jPanel2.add(jBWrite, null);
    jPanel2.add(jBRead);
  }

  public void initTanks() {
    MSL2TankSubPanel p = null;
    // Tanks are numbered 1 to 6 and added in order, so each tab index equals the tank number minus
    // 1. The read and write threads use this to select the tab.
    for (int i = 1; i < 7; i++) {
      p = new MSL2TankSubPanel(frame, panel, device, i);
      p.initComponents();
      jTabTank.add(p, "Tank" + " " +i);
      tankSubPanels.add(p);
    }
  }

  public void init() {
    int i = 0;
    // Field i shows device.getTemperature()[i] halved, so 45 becomes 22.5. For COMSERVER_COFELY,
    // fields from index 6 on are divided by 20 instead, so 45 becomes 2.25.
    for (MyTextField t : this.list) {
      if (Main.getType() == Main.COMSERVER_COFELY && i > 5) {
        t.setText(device.getTemperature()[i] / 20.0 + "");
      }
      else {
        t.setText(device.getTemperature()[i] / 2.0 + "");
      }
      i++;
    }

    this.validate();
  }

  public void save() {

  }

  /**
   * Überschrieben um sich im Device auszutragen
   */
  public void removeListener() {
    if (this.device != null) {
      this.device.removeChangeListener(this);
    }
  }

  /**
   * Erhalten dieser Nachricht bedeutet, die Daten des MSL2Device sind seid dem letzten Lesen etc
   * angepasst worden.
   */
  public synchronized void dataChanged(Object source, int type) {
    // CHANGE_ADD_SMS and CHANGE_ADD_EVENT are ignored. Every other type counts as fresh data:
    // isReceived is set, the fields refresh and the main panel is re-enabled.
    switch (type) {
    case MSL2Device.CHANGE_ADD_SMS:
      break;
    case MSL2Device.CHANGE_ADD_EVENT:
      break;
    default:
      this.isReceived = true;
      this.init();
      this.panel.setActive();
    }
  }

  public void writeError(Object source, int type, String text) {
    // An error only re-enables the main panel; its text is not shown.
    this.panel.setActive();
  }

  int toogle = 0;

  TitledBorder titledBorder1 = new TitledBorder("");
  JButton jBRead = new JButton();
  JToggleButton jBWrite = new JToggleButton();
  JPanel jPanel2 = new JPanel();
  public boolean isReceived = false;
  JTabbedPane jTabTank = new JTabbedPane();
  JPanel jPTank = new JPanel();

  public void write(Object source, String text) {
    boolean isPort = (source instanceof IPortReader);
  }

  public void receive(byte[] d) {
    try {
      // Null data is reported through writeError, which re-enables the main panel.
      if (d == null) {
        writeError(this, 0, "no data");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Lesen und Schreiben sperren
   */
  public void setInActive() {
    jBRead.setEnabled(false);
    jBWrite.setEnabled(false);
    for (MSL2TankSubPanel p : this.tankSubPanels) {
      p.setInActive();
    }
  }

  /**
   * Lesen und Schreiben entsperren
   */
  public void setActive() {
    jBRead.setEnabled(true);
    jBWrite.setEnabled(true);
    for (MSL2TankSubPanel p : this.tankSubPanels) {
      p.setActive();
    }
  }

  /**
   * Liest alle Tanks nacheinander in einem eigenen Thread, damit der Event-Thread frei bleibt; ein
   * zweiter Lauf wartet auf den ersten. Auf jeden Tank wird bis zu 50 x 500 ms gewartet.
   */
  public void jBRead_actionPerformed(ActionEvent e) {
    new Thread() {
      public void run() {
        // Both the read and the write thread lock the sub-panel list, so a second run started here
        // waits until the current one has gone through all tanks.
        synchronized (tankSubPanels) {
          for (MSL2TankSubPanel p : tankSubPanels) {
            int count = 0;
            jTabTank.setSelectedIndex(p.getTankNr() -1);
            p.read();
            // Waits up to 50 × 500 ms, 25 seconds, for the sub-panel to become active again; after
            // that the next tank starts anyway. Interrupts are ignored and the wait continues.
            while (!p.isActive() && count < 50) {
              count++;
              try {
                Thread.currentThread().sleep(500);
              } catch (InterruptedException e1) {
              }
            }
          }
        }
      }
    }.start();
  }

  /**
   * Schreibt alle Tanks so, wie jBRead_actionPerformed sie liest.
   */
  public void jTWrite_actionPerformed(ActionEvent e) {
    new Thread() {
      public void run() {
        synchronized (tankSubPanels) {
          for (MSL2TankSubPanel p : tankSubPanels) {
            int count = 0;
            jTabTank.setSelectedIndex(p.getTankNr() -1);
            // Same sequence and lock as the read thread, but each sub-panel is written.
            p.write();
            while (!p.isActive() && count < 50) {
              count++;
              try {
                Thread.currentThread().sleep(500);
              } catch (InterruptedException e1) {
              }
            }
          }
        }
      }
    }.start();
  }

}
