/*
 * Edits the two alarm limits, in mA, for one tank of an MSL2 device and exchanges them with the
 * device. Read starts an MSL2TankReader. Write first stores the entered limits on the device as a
 * TankValue and then starts an MSL2TankWriter. Both disable the parent panel, and dataChanged or
 * writeError enables it again. dataChanged copies the device's TankValue for this tank into the
 * limit and current-value fields, while the Berechnen button derives both limits locally from
 * probe range, fill height and the warning and alarm percentages.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.Reader.MSL2TankReader;
import torronex.Device.MSL2.TankValue;
import torronex.Device.MSL2.Writer.MSL2TankWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class MSL2TankSubPanel
    extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener,
    ReceiveListener {
  private JInfoPanel infoPanel;

  /**
   * Typed as MSL2Device so getTankValue, addTankValue and getTemperature can be called on it
   * directly.
   */
  MSL2Device           device = null;

  ArrayList<MyTextField> list   = new ArrayList<MyTextField>();

  /**
   * Tank index passed unchanged to getTankValue, TankValue, the reader and the writer.
   */
  int                  tankNr = 0;
  boolean              isActive = true;
  /**
   * Static, so the switch made in initComponents replaces the bundle for every instance of this
   * class.
   */
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL2.Res");

  public MSL2TankSubPanel() {
    try {
      jbInit();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Builds no components; initComponents must be called afterwards to lay out the panel and
   * register it as change listener.
   */
  public MSL2TankSubPanel(MainFrame frame, BasicMainPanel panel,
                               MSL2Device device, int tankNr) {
    super(frame, panel, device);
    this.device = device;
    this.tankNr = tankNr;
  }

  /**
   * Picks the bundle before building the components, then fills the fields, and registers for
   * device changes last; removeListener undoes the registration.
   */
  public void initComponents() {

    this.tankNr =tankNr;
    if ( Main.getType() == Main.COMSERVER_COFELY) {
      res = ResourceBundle.getBundle("res.Gui.Device.MSL2.ResProEnergy");
    }
    try {
      jbInit();
      init();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    device.addChangeListener(this);
  }

  public String getPanelName() {
    return "Tank";
  }


  /**
   * All containers use null layouts, so each component needs explicit bounds; the input fields sit
   * in jPanel1 and the buttons below it at y 270.
   */
  private void jbInit() throws Exception {
    this.setLayout(null);
    jBRead.setBounds(new Rectangle(10, 270, 121, 24));
    jBRead.setText("Lesen");
    jBRead.addActionListener(new MSLTankSubPanel_jBRead_actionAdapter(this));
    jBWrite.setText("Schreiben");
    jBWrite.setBounds(new Rectangle(203, 270, 121, 24));
    jBWrite.addActionListener(new MSLTankSubPanel_jTWrite_actionAdapter(this));
    jPanel2.setLayout(null);
    jPanel1.setLayout(null);
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setBounds(new Rectangle(7, 2, 430, 252));
    jLMaxSonde.setText("Maximaldruck Sonde:");
    jLMaxSonde.setBounds(new Rectangle(16, 9, 118, 21));
    jLInBar.setText("in mbar");
    jLInBar.setBounds(new Rectangle(241, 9, 75, 21));
    jLMaxFuellhoehe.setText("Maximale Füllhöhe:");
    jLMaxFuellhoehe.setBounds(new Rectangle(16, 35, 118, 26));
    jLInCm.setText("in cm");
    jLInCm.setBounds(new Rectangle(240, 38, 87, 20));
    jLWarnung.setText("Warnung bei");
    jLWarnung.setBounds(new Rectangle(16, 63, 118, 26));
    jLabel1.setText("% der maximalen Füllhöhe");
    jLabel1.setBounds(new Rectangle(241, 64, 165, 24));
    jLabel2.setText("Alarm bei");
    jLabel2.setBounds(new Rectangle(16, 87, 110, 25));
    jLabel3.setText("% der maximalen Füllhöhe");
    jLabel3.setBounds(new Rectangle(240, 88, 165, 23));
    jBCalc.setBounds(new Rectangle(131, 121, 100, 27));
    jBCalc.setText("Berechnen");
    jBCalc.addActionListener(new MSLTankSubPanel_jBCalc_actionAdapter(this));
    jLabel4.setText("Grenzwert 1:");
    jLabel4.setBounds(new Rectangle(16, 159, 111, 21));
    jLabel5.setText("Grenzwert 2:");
    jLabel5.setBounds(new Rectangle(16, 187, 102, 20));
    jLabel6.setText("in mA");
    jLabel6.setBounds(new Rectangle(247, 155, 82, 22));
    jLabel7.setText("in mA");
    jLabel7.setBounds(new Rectangle(247, 192, 56, 18));
    jPanel2.setBorder(null);
    jPanel2.setBounds(new Rectangle(7, 244, 0, 0));
    jLabel8.setText("akt. Wert:");
    jLabel8.setBounds(new Rectangle(16, 219, 97, 20));
    jLabel9.setText("in mA");
    jLabel9.setBounds(new Rectangle(247, 219, 43, 21));
    jTFCurrentValue.setEditable(false);
    jTFCurrentValue.setBounds(new Rectangle(141, 219, 85, 20));
    jTFGrenzwert2.setBounds(new Rectangle(141, 189, 85, 19));
    jTFGrenzwert1.setBounds(new Rectangle(141, 158, 85, 19));
    jTFAlarmBei.setBounds(new Rectangle(141, 89, 85, 19));
    jTFWarnungBei.setBounds(new Rectangle(141, 66, 85, 19));
    jTFMaxFuellhoehe.setBounds(new Rectangle(141, 38, 85, 19));
    jTFMaxSonde.setBounds(new Rectangle(141, 9, 85, 19));
    this.add(jPanel2, null);
    this.add(jBWrite, null);
    this.add(jBRead, null);
    this.add(jPanel1, null);
    jPanel1.add(jLMaxSonde, null);
    jPanel1.add(jLabel6, null);
    jPanel1.add(jLabel7, null);
    jPanel1.add(jBCalc, null);
    jPanel1.add(jLMaxFuellhoehe, null);
    jPanel1.add(jLWarnung, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(jLabel4, null);
    jPanel1.add(jLabel5, null);
    jPanel1.add(jTFMaxSonde, null);
    jPanel1.add(jLInBar, null);
    jPanel1.add(jTFMaxFuellhoehe, null);
    jPanel1.add(jLInCm, null);
    jPanel1.add(jTFWarnungBei, null);
    jPanel1.add(jLabel1, null);
    jPanel1.add(jTFAlarmBei, null);
    jPanel1.add(jLabel3, null);
    jPanel1.add(jTFGrenzwert1, null);
    jPanel1.add(jTFGrenzwert2, null);
    jPanel1.add(jTFCurrentValue, null);
    jPanel1.add(jLabel8, null);
    jPanel1.add(jLabel9, null);
    // getInfoPanel creates the info panel here, so write and read can use infoPanel afterwards.
    add(getInfoPanel());
  }

  /**
   * Sets each field in list to the device temperature at the same index divided by 2, or by 20.0
   * from index 6 on under the COMSERVER_COFELY type; a stored 45 shows as 22.5, or as 2.25 with
   * the divisor 20.
   */
  public void init() {
    int i = 0;
    for (MyTextField t : list) {
      if ( (( Main.getType() == Main.COMSERVER_COFELY)) && ( i > 5 )) {
        t.setText("" + ( (double) device.getTemperature()[i] / 20.0));
      }
      else {
        t.setText("" + ( (double) device.getTemperature()[i] / 2));
      }
      i++;
    }
    this.validate();
  }

  public void save() {
  }

  public int getTankNr() {
    return tankNr;
  }

  public void removeListener() {
    if (device != null) {
      device.removeChangeListener(this);
    }
  }

  /**
   * Synchronized so that notifications arriving on different threads update the fields one at a
   * time.
   */
  public synchronized void dataChanged(Object source, int type) {
    // SMS and event additions do not concern tank limits, so they neither refresh the fields nor
    // re-enable the panel.
    if ( (type == MSL2Device.CHANGE_ADD_SMS) ||
        (type == MSL2Device.CHANGE_ADD_EVENT)) {
      return;
    }
    isReceived = true;
    // If the device holds no TankValue for this tank yet, the limit fields keep their current
    // text.
    TankValue t = device.getTankValue(tankNr);
    if (t != null ) {
      jTFGrenzwert1.setText("" + t.getLimes1());
      jTFGrenzwert2.setText("" + t.getLimes2());
      jTFCurrentValue.setText("" + t.getCurrentValue());
    }
    init();
    // Ends the busy state that read or write set on the parent panel.
    panel.setActive();
  }

  /**
   * Shows the error text unless the source is an IPortReader, and re-enables the parent panel so
   * the user can retry.
   */
  public void writeError(Object source, int type, String text) {

    write(source, text);
    panel.setActive();
  }


  int      toogle = 0;
  TitledBorder titledBorder1 = new TitledBorder("");
  JButton jBRead = new JButton();
  JToggleButton jBWrite = new JToggleButton();
  JPanel jPanel2 = new JPanel();
  /**
   * Set to true by the first relevant change notification and never reset within this class.
   */
  public boolean isReceived = false;
  JPanel jPanel1 = new JPanel();
  JLabel jLMaxSonde = new JLabel();
  MyTextField jTFMaxSonde = new MyTextField();
  JLabel jLInBar = new JLabel();
  JLabel jLMaxFuellhoehe = new JLabel();
  MyTextField jTFMaxFuellhoehe = new MyTextField();
  JLabel jLInCm = new JLabel();
  JLabel jLWarnung = new JLabel();
  MyTextField jTFWarnungBei = new MyTextField();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  MyTextField jTFAlarmBei = new MyTextField();
  JLabel jLabel3 = new JLabel();
  JButton jBCalc = new JButton();
  JLabel jLabel4 = new JLabel();
  MyTextField jTFGrenzwert1 = new MyTextField();
  JLabel jLabel5 = new JLabel();
  MyTextField jTFGrenzwert2 = new MyTextField();
  JLabel jLabel6 = new JLabel();
  JLabel jLabel7 = new JLabel();
  MyTextField jTFCurrentValue = new MyTextField();
  JLabel jLabel8 = new JLabel();
  JLabel jLabel9 = new JLabel();
  /**
   * Each click replaces these with a fresh reader or writer, so they refer only to the most
   * recently started one.
   */
  MSL2TankReader mslTankReader =null;
  MSL2TankWriter mslTankWriter =null;

  public void write(Object source, String text) {
    // Messages coming from an IPortReader are not shown in the info panel.
    if (source instanceof IPortReader) return;
    infoPanel.write(text);
  }


  /**
   * Only a null buffer is acted on, and it is reported as "no data" through writeError; any
   * non-null data is ignored here.
   */
  public void receive(byte[] data) {

    try {
      if(data == null) {
        writeError(this, 0, "no data");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Besides disabling both buttons, records the state in isActive, which isActive() reports.
   */
  public void setInActive() {
    jBRead.setEnabled(false);
    jBWrite.setEnabled(false);
    isActive = false;
  }

  public void setActive() {
    jBRead.setEnabled(true);
    jBWrite.setEnabled(true);
    isActive = true;
  }

  public boolean isActive()
  {
    return isActive;
  }

  public void jBRead_actionPerformed(ActionEvent e) {
    read();
  }


  /**
   * Clears old messages, starts the reader for this tank with this panel as both listeners, and
   * leaves the parent panel disabled until dataChanged or writeError re-enables it.
   */
  public void read() {
    infoPanel.reset();
    mslTankReader = new MSL2TankReader(device,tankNr);
    BasicReader.startReader(this, this,mslTankReader);
    panel.setInActive();
  }

  public void jTWrite_actionPerformed(ActionEvent e) {
    write();
  }

  /**
   * Unparseable limit text becomes 0 through getValue and is written as such.
   */
  public void write() {
    double g1 = getValue(jTFGrenzwert1.getText());
    double g2 = getValue(jTFGrenzwert2.getText());

    // Updates the existing TankValue in place when one exists, otherwise creates it from the two
    // limits.
    TankValue t = device.getTankValue(tankNr);
    if (t == null ) {
       t = new TankValue(tankNr,g1,g2 );
    } else {
      t.setLimes1(g1);
      t.setLimes2(g2);
    }
    // The writer receives only the device and tank number, so the new limits are stored on the
    // device before it starts.
    device.addTankValue(t);
    infoPanel.reset();
    mslTankWriter = new MSL2TankWriter(device,tankNr);
    BasicReader.startReader(this, this,mslTankWriter);

    panel.setInActive();
  }

  /**
   * Accepts a comma as decimal separator, so "9,12" yields 9.12; text that cannot be parsed yields
   * 0 without any message.
   */
  public double getValue(String text)
  {
    double ret = 0;
    try
    {
      ret = Double.parseDouble(text.replace(',','.'));
    } catch(NumberFormatException e)
    {

    }
    return ret;
  }


  /**
   * Example: probe 500 mbar, fill height 200 cm, warning 80 and alarm 90 give 4 + 0.8*16*200/500 =
   * 9.12 mA and 4 + 0.9*16*0.4 = 9.76 mA.
   */
  public void jBCalc_actionPerformed(ActionEvent e) {
    double maxSonde    = getValue(jTFMaxSonde.getText());
    double maxFuellhoehe = getValue(jTFMaxFuellhoehe.getText());
    double maxWarnung = getValue(jTFWarnungBei.getText());
    double maxAlarm    = getValue(jTFAlarmBei.getText());
    // 4..20 mA signal: 4 mA offset plus the percentage share of the 16 mA span
    double g1 = 4 + (maxWarnung/100)*16*maxFuellhoehe/maxSonde;
    double g2 = 4 + (maxAlarm/100)*16*maxFuellhoehe/maxSonde;

    // Grouping is off and the locale's decimal separator is used; a comma there is read back
    // correctly by getValue.
    NumberFormat n = NumberFormat.getInstance();
    n.setGroupingUsed(false);
    n.setMaximumFractionDigits(4);

    jTFGrenzwert1.setText(n.format(g1));
    jTFGrenzwert2.setText(n.format(g2));
  }
  /**
   * Created lazily once, so repeated calls return the same panel placed below the buttons.
   */
  protected JInfoPanel getInfoPanel() {
    if (infoPanel == null) {
      infoPanel = JInfoPanel.create();
      infoPanel.setBounds(7, 300, 430, 65);
    }
    return infoPanel;
  }
}
