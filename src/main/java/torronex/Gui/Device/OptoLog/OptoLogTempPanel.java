/*
 * Shows eight temperature values of an OptoLog device in °C and reads them either once or
 * repeatedly at an interval the user chooses. The three-argument constructor only stores the
 * device, so initComponents must follow it: that call builds the field list, the layout and the
 * info panel, shows the first values and then registers the panel for device changes. Each read
 * creates an OptoLogTempReader and hands it to BasicReader.startReader, with this panel passed as
 * both listener arguments. Change callbacks refresh the fields, set the isReceived flag that the
 * polling thread waits on, and re-enable the main panel that a read disabled.
 */
package torronex.Gui.Device.OptoLog;

import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.Reader.OptoLogTempReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class OptoLogTempPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener {
  private JInfoPanel infoPanel;
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res");
  /**
   * Stays null when the no-arg constructor is used, which is why removeListener checks it.
   */
  OptoLogDevice device = null;
  /**
   * Holds the value fields in channel order; init pairs entry i with temperature index i, so this
   * order must match the device array.
   */
  ArrayList<MyTextField> list = new ArrayList<MyTextField>();
  /**
   * Holds the most recently started reader; the polling thread stops it before replacing it, and a
   * manual read overwrites it.
   */
  OptoLogTempReader tempReader = null;
  /**
   * Polling interval in whole seconds, parsed from jTFSecond when polling starts.
   */
  int pause = 1;

  /**
   * Builds only the layout; no device, field list or listener registration is set up.
   */
  public OptoLogTempPanel() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Leaves the components unbuilt; callers must run initComponents afterwards.
   */
  public OptoLogTempPanel(MainFrame frame, BasicMainPanel panel, OptoLogDevice device) {
    super(frame, panel, device);
    this.device = device;
  }

  public void initComponents() {
    try {
      // Must run before init, which walks this list; each call appends another eight entries.
      initList();
      titledBorder1.setTitle("Werte in \u00b0C");
      titledBorder1.setTitleJustification(TitledBorder.CENTER);
      // jbInit sets jTFSecond to "0", so the default interval of 2 seconds has to be written after
      // it.
      jbInit();
      jTFSecond.setText("2");
      init();
      // Registered last, so no change callback reaches the panel before its fields exist.
      device.addChangeListener(this);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void initList() {
    list.add(jTFValue1);
    list.add(jTFValue2);
    list.add(jTFValue3);
    list.add(jTFValue4);
    list.add(jTFValue5);
    list.add(jTFValue6);
    list.add(jTFValue7);
    list.add(jTFValue8);
  }

  public String getPanelName() {
    return "Temperaturen";
  }

  /**
   * The panel itself uses absolute positions, while jPanel1 uses a GridBag grid with labels in
   * column 0 and value fields in column 1; the fields' weightx of 1.0 makes them take any extra
   * width.
   */
  private void jbInit() throws Exception {
    this.setLayout(null);
    jPanel1.setLayout(gridBagLayout1);
    jPanel1.setBorder(titledBorder1);
    jPanel1.setBounds(new Rectangle(22, 25, 185, 282));
    jBRead.setBounds(new Rectangle(44, 41, 121, 24));
    jBRead.setText("Lesen");
    jBRead.addActionListener(new OptoLogTempPanel_jBRead_actionAdapter(this));
    jLabel1.setText("Alle ");
    jLabel1.setBounds(new Rectangle(44, 89, 32, 18));
    jTFSecond.setText("0");
    jTFSecond.setBounds(new Rectangle(73, 89, 32, 18));
    jLabel2.setText("sec. lesen");
    jLabel2.setBounds(new Rectangle(109, 89, 95, 18));
    jTStart.setText("Start");
    jTStart.setBounds(new Rectangle(44, 118, 121, 24));
    jTStart.addActionListener(new OptoLogTempPanel_jTStart_actionAdapter(this));
    jLNr1.setText("Nr. 1: ");
    jLNr2.setText("Nr. 2:");
    jLNr3.setText("Nr. 3:");
    jLNr4.setText("Nr. 4:");
    jLNr5.setText("Nr. 5:");
    jLNr6.setText("Nr. 6:");
    jLNr7.setText("Nr. 7:");
    jLNr8.setText("Nr. 8:");
    jPanel2.setLayout(null);
    jPanel2.setBounds(new Rectangle(219, 29, 189, 177));
    jPanel1.add(jLNr1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 4, 0, 0), 17, 6));
    jPanel1.add(jLNr8, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 24, 0), 20, 6));
    jPanel1.add(jLNr2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 0, 0), 20, 6));
    jPanel1.add(jLNr3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 4, 0, 0), 20, 6));
    jPanel1.add(jLNr4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 0, 0), 20, 6));
    jPanel1.add(jLNr5, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 4, 0, 0), 20, 6));
    jPanel1.add(jLNr6, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 0, 0), 20, 6));
    jPanel1.add(jLNr7, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 4, 0, 0), 20, 6));
    jPanel1.add(jTFValue1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(11, 7, 0, 33), 71, 1));
    jPanel1.add(jTFValue2, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 0, 33), 71, 1));
    jPanel1.add(jTFValue3, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 7, 0, 33), 71, 1));
    jPanel1.add(jTFValue4, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 0, 33), 71, 1));
    jPanel1.add(jTFValue5, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 7, 0, 33), 71, 1));
    jPanel1.add(jTFValue6, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 0, 33), 71, 1));
    jPanel1.add(jTFValue7, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 7, 0, 33), 71, 1));
    jPanel1.add(jTFValue8, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 24, 33), 71, 1));
    this.add(jPanel1, null);
    this.add(jPanel2, null);
    jPanel2.add(jTFSecond, null);
    jPanel2.add(jLabel2, null);
    jPanel2.add(jLabel1, null);
    jPanel2.add(jTStart, null);
    jPanel2.add(jBRead, null);
    // Creates the info panel here; write and jBRead_actionPerformed both use it without a null
    // check.
    this.add(getInfoPanel());
  }

  /**
   * Each raw value is halved, so a raw reading of 45 shows as "22.5"; the temperature array needs
   * at least as many entries as the list, which is eight after one initList call.
   */
  public void init() {
    int i = 0;
    for (MyTextField t : list) {
      t.setText("" + device.getTemperature()[i] / 2.0);
      i++;
    }
    this.validate();
  }

  public void save() {
  }

  public void removeListener() {
    if (device != null) {
      device.removeChangeListener(this);
    }
  }

  /**
   * isReceived is set for every change type, not only temperature changes, and this ends the
   * polling thread's wait; panel.setActive re-enables the main panel that a read disabled.
   */
  public void dataChanged(Object source, int type) {
    isReceived = true;
    if (type == OptoLogDevice.CHANGE_TEMP || type == 9999) {
      init();
    }
    panel.setActive();
  }

  /**
   * Reports the error through write and re-enables the main panel, so a failed read does not leave
   * it disabled.
   */
  public void writeError(Object source, int type, String error) {
    write(source, error);
    panel.setActive();
  }

  int toogle = 0;
  JPanel jPanel1 = new JPanel();
  TitledBorder titledBorder1 = new TitledBorder("");
  JButton jBRead = new JButton();
  JLabel jLabel1 = new JLabel();
  MyTextField jTFSecond = new MyTextField();
  JLabel jLabel2 = new JLabel();
  JToggleButton jTStart = new JToggleButton();
  JLabel jLNr1 = new JLabel();
  JLabel jLNr2 = new JLabel();
  JLabel jLNr3 = new JLabel();
  JLabel jLNr4 = new JLabel();
  JLabel jLNr5 = new JLabel();
  JLabel jLNr6 = new JLabel();
  JLabel jLNr7 = new JLabel();
  JLabel jLNr8 = new JLabel();
  MyTextField jTFValue1 = new MyTextField();
  MyTextField jTFValue2 = new MyTextField();
  MyTextField jTFValue3 = new MyTextField();
  MyTextField jTFValue4 = new MyTextField();
  MyTextField jTFValue5 = new MyTextField();
  MyTextField jTFValue6 = new MyTextField();
  MyTextField jTFValue7 = new MyTextField();
  MyTextField jTFValue8 = new MyTextField();
  JPanel jPanel2 = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  public boolean isReceived = false;

  /**
   * Text from an IPortReader source is dropped; text from any other source goes to the info panel.
   */
  public void write(Object source, String text) {
    if (!(source instanceof IPortReader)) {
      infoPanel.write(text);
    }
  }

  /**
   * Acts only on a null buffer, which it reports as "no data" through writeError; received bytes
   * are otherwise ignored here.
   */
  public void receive(byte[] hex) {
    try {
      if (hex == null) {
        writeError(this, 0, "no data");
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setInActive() {
  }

  public void setActive() {
  }

  /**
   * Clears earlier messages, starts a single read and disables the main panel until dataChanged or
   * writeError re-enables it.
   */
  public void jBRead_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    tempReader = new OptoLogTempReader(device);
    BasicReader.startReader(this, this, tempReader);
    panel.setInActive();
  }

  public void jTStart_actionPerformed(ActionEvent e) {
    if (jTStart.isSelected()) {
      jTStart.setText("Stop");
      // Integer.parseInt throws NumberFormatException on text that is not a whole number; the
      // thread is then never started.
      pause = Integer.parseInt(jTFSecond.getText());
      Thread t = new Thread() {
        public void run() {
          // The toggle is checked after every wait, so a stop takes effect only after the current
          // wait ends.
          while (jTStart.isSelected()) {
            // Stops a reader still running from the previous round or from a manual read before
            // replacing it.
            if (tempReader != null) {
              tempReader.stopIt();
            }
            tempReader = new OptoLogTempReader(device);
            // Cleared before the new reader starts, so a flag left set by an earlier read does not
            // end this round's wait at once.
            isReceived = false;
            BasicReader.startReader(OptoLogTempPanel.this, OptoLogTempPanel.this, tempReader);
            // wait until the reader has delivered data before starting the next read
            do {
              try {
                // Uses long multiplication, so a pause of 2 gives 2000 ms; if data arrives after 3
                // s, the loop sleeps twice, 4 s in all, before the next read.
                sleep(1000L * pause);
              }
              catch (InterruptedException e) {
              }
            }
            while (!isReceived && jTStart.isSelected());
          }
        }
      };
      t.start();
    }
    else {
      jTStart.setText("Start");
    }
  }

  /**
   * Created on the first call and placed at y 313, just below jPanel1, which ends at 25 + 282 =
   * 307.
   */
  protected JInfoPanel getInfoPanel() {
    if (infoPanel == null) {
      infoPanel = JInfoPanel.create();
      infoPanel.setBounds(22, 313, 386, 83);
    }
    return infoPanel;
  }
}
