/*
 * Shows eight analog readings of an MSL2 device and lets the user read them once or poll them
 * repeatedly. Each read builds an MSL2AnalogValueReader and hands it to BasicReader.startReader
 * with this panel as both listeners. When the device reports CHANGE_ANALOGVALUE, dataChanged
 * refreshes the fields from device.analogValues() and re-enables the main panel; error texts reach
 * the info panel through write. The polling thread and these callbacks share the volatile
 * isReceived flag and startThread. After the three-argument constructor, initComponents must run
 * before use, and removeListener undoes the listener registration it makes.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL2.AnalogValue;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.Reader.MSL2AnalogValueReader;
import torronex.Device.MSL2.Writer.MSL2RelaisWriter;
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

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class MSL2AnalogPanel extends DeviceSubPanel
    implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener {

  private JInfoPanel infoPanel;
  private JLabel lUnit8;
  private JLabel lUnit7;
  private JLabel lUnit6;
  private JLabel lUnit5;
  private JLabel lUnit4;
  private JLabel lUnit3;
  private JLabel lUnit2;
  private JLabel lUnit1;

  /**
   * Stays null with the no-argument constructor; init, readAnalog and the polling loop use it
   * without a null check, so it must be set before they run.
   */
  MSL2Device device = null;
  /**
   * Value fields in display order; init maps position i to device.analogValues().get(i).
   */
  ArrayList<MyTextField> list = new ArrayList<MyTextField> ();
  /**
   * Unit labels, index-aligned with list and with the device's value list.
   */
  ArrayList<JLabel> unitList = new ArrayList<JLabel> ();
  /**
   * Most recent analog reader; the polling loop stops it before replacing it.
   */
  MSL2AnalogValueReader analogReader = null;
  MSL2RelaisWriter eaBoxRelaisWriter = null;

  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL2.Res");

  /**
   * Polling interval in seconds, read from jTFSecond when Start is pressed; 2 makes each wait step
   * sleep 2000 ms.
   */
  int pause = 1;

  /**
   * Lays out the components without initList, so the value fields have no bounds and device stays
   * null.
   */
  public MSL2AnalogPanel() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds no layout here; initComponents must follow.
   */
  public MSL2AnalogPanel(MainFrame frame, BasicMainPanel panel, MSL2Device device) {
    super(frame, panel, device);
    this.device = device;
  }

  /**
   * initList runs first so the fields have bounds and the unit labels exist; jbInit sets jTFSecond
   * to "0", so the "2" must come after it; fields are filled once before the listener is
   * registered. Exceptions are only printed.
   */
  public void initComponents() {
    try {
      initList();
      titledBorder1.setTitle(res.getString("werte"));
      titledBorder1.setTitleJustification(TitledBorder.CENTER);
      jbInit();
      jTFSecond.setText("2");
      init();
      device.addChangeListener(this);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Run it once: a second call appends the same components again, so init would then read values
   * beyond index 7.
   */
  public void initList() {
    this.list.add(jTFValue1);
    this.jTFValue1.setBounds(67, 22, 88, 21);
    this.list.add(jTFValue2);
    this.jTFValue2.setBounds(67, 53, 88, 21);
    this.list.add(jTFValue3);
    this.jTFValue3.setBounds(67, 83, 88, 21);
    this.list.add(jTFValue4);
    this.jTFValue4.setBounds(67, 114, 88, 21);
    this.list.add(jTFValue5);
    this.jTFValue5.setBounds(67, 144, 88, 21);
    this.list.add(jTFValue6);
    this.jTFValue6.setBounds(67, 175, 88, 21);
    this.list.add(jTFValue7);
    this.jTFValue7.setBounds(67, 205, 88, 21);
    this.list.add(jTFValue8);
    this.jTFValue8.setBounds(67, 236, 88, 21);

    unitList.add(getLUnit1());
    unitList.add(getLUnit2());
    unitList.add(getLUnit3());
    unitList.add(getLUnit4());
    unitList.add(getLUnit5());
    unitList.add(getLUnit6());
    unitList.add(getLUnit7());
    unitList.add(getLUnit8());
  }

  public String getPanelName() {
    return "Analog";
  }

  /**
   * Uses absolute positioning throughout: jPanel1 holds numbers, value fields and unit labels,
   * jPanel2 the polling controls. getInfoPanel creates the info panel here, which write and
   * readAnalog rely on.
   */
  private void jbInit() throws Exception {
    this.setLayout(null);

    this.jPanel1.setBorder(titledBorder1);
    this.jPanel1.setLayout(null);
    this.jPanel1.setBounds(new Rectangle(22, 25, 224, 278));

    this.jBRead.setBounds(new Rectangle(44, 41, 121, 24));
    this.jBRead.setText("Lesen");
    this.jBRead.addActionListener(new MSLTempPanel_jBRead_actionAdapter(this));

    this.jLabel1.setText("Alle ");
    this.jLabel1.setBounds(new Rectangle(44, 89, 32, 18));

    this.jTFSecond.setText("0");
    this.jTFSecond.setBounds(new Rectangle(73, 89, 32, 18));

    this.jLabel2.setText("sec. lesen");
    this.jLabel2.setBounds(new Rectangle(109, 89, 95, 18));
    this.jTStart.setText("Start");
    this.jTStart.setBounds(new Rectangle(44, 118, 121, 24));
    this.jTStart.addActionListener(new MSLTempPanel_jTStart_actionAdapter(this));

    this.jLNr1.setText(res.getString("nr1"));
    this.jLNr1.setBounds(12, 22, 45, 20);
    this.jLNr2.setText(res.getString("nr2"));
    this.jLNr2.setBounds(12, 53, 48, 20);
    this.jLNr3.setText(res.getString("nr3"));
    this.jLNr3.setBounds(12, 83, 48, 20);
    this.jLNr4.setText(res.getString("nr4"));
    this.jLNr4.setBounds(12, 114, 48, 20);
    this.jLNr5.setText(res.getString("nr5"));
    this.jLNr5.setBounds(12, 144, 48, 20);
    this.jLNr6.setText(res.getString("nr6"));
    this.jLNr6.setBounds(12, 175, 48, 20);
    this.jLNr7.setText(res.getString("nr7"));
    this.jLNr7.setBounds(12, 205, 48, 20);
    this.jLNr8.setText(res.getString("nr8"));
    this.jLNr8.setBounds(12, 236, 48, 20);

    this.jPanel2.setLayout(null);
    this.jPanel2.setBounds(new Rectangle(256, 29, 189, 177));
    this.jPanel1.add(jLNr1);
    this.jPanel1.add(jLNr8);
    this.jPanel1.add(jLNr2);
    this.jPanel1.add(jLNr3);
    this.jPanel1.add(jLNr4);
    this.jPanel1.add(jLNr5);
    this.jPanel1.add(jLNr6);
    this.jPanel1.add(jLNr7);

    this.jPanel1.add(jTFValue1);
    this.jPanel1.add(jTFValue2);
    this.jPanel1.add(jTFValue3);
    this.jPanel1.add(jTFValue4);
    this.jPanel1.add(jTFValue5);
    this.jPanel1.add(jTFValue6);
    this.jPanel1.add(jTFValue7);
    this.jPanel1.add(jTFValue8);

    this.add(jPanel1, null);

    jPanel1.add(getLUnit1());
    jPanel1.add(getLUnit2());
    jPanel1.add(getLUnit3());
    jPanel1.add(getLUnit4());
    jPanel1.add(getLUnit5());
    jPanel1.add(getLUnit6());
    jPanel1.add(getLUnit7());
    jPanel1.add(getLUnit8());
    this.add(jPanel2, null);
    this.jPanel2.add(jTFSecond, null);
    this.jPanel2.add(jLabel2, null);
    this.jPanel2.add(jLabel1, null);
    this.jPanel2.add(jTStart, null);
    this.jPanel2.add(jBRead, null);
    this.add(getInfoPanel());
  }

  public void init() {
    AnalogValue value = null;
    ArrayList<AnalogValue> values = device.analogValues();
    // Needs at least eight values because each of the eight fields reads its own index; with
    // fewer, every field keeps its previous text.
    if(values.size() > 7) {
      int i = 0;
      for(MyTextField t : list) {
        value = values.get(i);
        // Active with info 1 shows the corrected value, active with info 0 shows "0", and an
        // inactive channel shows "nicht aktiv".
        if(value.isActive() && value.getInfo() == 1) {
          t.setText("" + values.get(i).getCorrectedValue());
        }
        else if(value.isActive() && value.getInfo() == 0) {
          t.setText("0");
        }
        else {
          t.setText("nicht aktiv");
        }
        i++;
      }
      i = 0;
      // Units always come from the device, replacing the "°C" defaults, whether or not the channel
      // is active.
      for(JLabel l : unitList) {
        l.setText("" + values.get(i).getUnit());
        i++;
      }
      this.validate();
    }
  }

  public void save() {
  }

  public void removeListener() {
    if(device != null) {
      device.removeChangeListener(this);
    }
  }

  /**
   * Only CHANGE_ANALOGVALUE counts; isReceived is set first so the polling thread's wait loop ends
   * at its next check, then the fields are refreshed and the main panel re-enabled.
   */
  public synchronized void dataChanged(Object source, int type) {
    if(type == MSL2Device.CHANGE_ANALOGVALUE) {
      isReceived = true;
      this.init();
      panel.setActive();
    }
  }

  /**
   * An error also sets isReceived, so the polling loop starts a new read instead of waiting
   * further for data.
   */
  public void writeError(Object source, int type, String text) {
    isReceived = true;
    write(source, text);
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

  /**
   * Written by the callbacks, read by the polling thread; volatile makes each change visible
   * across threads.
   */
  public volatile boolean isReceived = false;
  /**
   * Identity of the current polling thread; a thread whose reference no longer matches leaves its
   * loops.
   */
  private volatile Thread startThread = null;

  /**
   * Messages whose source is an IPortReader are dropped; all others go to the info panel.
   */
  public void write(Object source, String text) {
    if(!(source instanceof IPortReader)){
      this.infoPanel.write(text);
    }
  }

  /**
   * Null data is reported as the error "no data" with this panel as source, so it reaches the info
   * panel and also sets isReceived.
   */
  public void receive(byte[] data) {
    try {
      if(data == null)
        writeError(this, 0, "no data");
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public void setInActive () {
    this.jBRead.setEnabled(false);
    this.jTStart.setEnabled(false);
  }

  public void setActive() {
    this.jBRead.setEnabled(true);
    this.jTStart.setEnabled(true);
  }

  public void jBRead_actionPerformed(ActionEvent e) {
    readAnalog();
  }

  /**
   * Clears earlier messages, uses a fresh reader per call and keeps the main panel disabled until
   * dataChanged or writeError calls panel.setActive.
   */
  protected void readAnalog() {
    infoPanel.reset();
    analogReader = new MSL2AnalogValueReader(device);
    BasicReader.startReader(this, this, analogReader);
    panel.setInActive();
  }

  public void jTStart_actionPerformed(ActionEvent e) {
    if(jTStart.isSelected()) {
      jTStart.setText("Stop");
      // Non-numeric text makes parseInt throw before any thread starts, leaving the button
      // selected and labelled "Stop".
      pause = Integer.parseInt(jTFSecond.getText());
      Thread t = new Thread() {
        public void run() {
          // Deselecting ends the loop after its current sleep.
          while(jTStart.isSelected() && startThread == this) {
            if(analogReader != null) {
              analogReader.stopIt();
            }
            analogReader = new MSL2AnalogValueReader(device);
            // Cleared before starting so a flag left by an earlier read cannot end the wait early.
            isReceived = false;
            BasicReader.startReader(MSL2AnalogPanel.this, MSL2AnalogPanel.this, analogReader);
            // wait until dataChanged reports the new values or writeError ends the read
            do {
              try {
                sleep(1000L * pause);
              }
              catch(InterruptedException e) {}
            }
            while(!isReceived && startThread == this);
          }
        }
      };
      // Assigned before start so the loop's identity check already holds on its first pass.
      startThread = t;
      t.start();
    }
    else {
      // No interrupt is sent; the running thread sees the cleared reference and exits after its
      // current sleep.
      startThread = null;
      jTStart.setText("Start");
    }
  }

  protected void writeRelais(int deviceAdress) {
    eaBoxRelaisWriter = new MSL2RelaisWriter(device, (char) deviceAdress);
    BasicReader.startReader(this, this, eaBoxRelaisWriter);
    panel.setInActive();
  }

  /**
   * Created once, so initList and jbInit get the same label; each lUnit getter shows "°C" until
   * init writes the device's unit.
   */
  protected JLabel getLUnit1() {
    if (lUnit1 == null) {
      lUnit1 = new JLabel();
      lUnit1.setText("°C");
      lUnit1.setBounds(160, 25, 54, 14);
    }
    return lUnit1;
  }

  protected JLabel getLUnit2() {
    if (lUnit2 == null) {
      lUnit2 = new JLabel();
      lUnit2.setText("°C");
      lUnit2.setBounds(160, 56, 54, 14);
    }
    return lUnit2;
  }

  protected JLabel getLUnit3() {
    if (lUnit3 == null) {
      lUnit3 = new JLabel();
      lUnit3.setText("°C");
      lUnit3.setBounds(161, 86, 54, 14);
    }
    return lUnit3;
  }

  protected JLabel getLUnit4() {
    if (lUnit4 == null) {
      lUnit4 = new JLabel();
      lUnit4.setText("°C");
      lUnit4.setBounds(161, 117, 54, 14);
    }
    return lUnit4;
  }

  protected JLabel getLUnit5() {
    if (lUnit5 == null) {
      lUnit5 = new JLabel();
      lUnit5.setText("°C");
      lUnit5.setBounds(160, 147, 54, 14);
    }
    return lUnit5;
  }

  protected JLabel getLUnit6() {
    if (lUnit6 == null) {
      lUnit6 = new JLabel();
      lUnit6.setText("°C");
      lUnit6.setBounds(161, 178, 54, 14);
    }
    return lUnit6;
  }

  protected JLabel getLUnit7() {
    if (lUnit7 == null) {
      lUnit7 = new JLabel();
      lUnit7.setText("°C");
      lUnit7.setBounds(161, 208, 54, 14);
    }
    return lUnit7;
  }

  protected JLabel getLUnit8() {
    if (lUnit8 == null) {
      lUnit8 = new JLabel();
      lUnit8.setText("°C");
      lUnit8.setBounds(161, 239, 54, 14);
    }
    return lUnit8;
  }

  /**
   * First called from jbInit, which places the info panel below jPanel1.
   */
  protected JInfoPanel getInfoPanel() {
    if (infoPanel == null) {
      infoPanel = JInfoPanel.create();
      infoPanel.setBounds(22, 307, 423, 68);
    }
    return infoPanel;
  }
}
