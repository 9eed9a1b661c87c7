/*
 * Shows the four meter counts of an MSL2 device and lets the user read them once, read them
 * repeatedly on a background thread, or clear them after a confirmation dialog. Each action builds
 * a reader or writer from the device and the address typed into jTFAddress, hands it to
 * BasicReader.startReader with this panel as listener, and disables the main panel. Device change
 * notifications come back through dataChanged, which refills the fields from
 * device.getMeterCount() and re-enables the main panel. The polling thread keeps running only
 * while it is the one held in startThread and the Start toggle stays selected. initComponents must
 * run after the three-argument constructor before the panel is used.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.Reader.MSL2MeterCountReader;
import torronex.Device.MSL2.Writer.MSL2DelMeterCountWriter;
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

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class MSL2MeterPanel extends DeviceSubPanel
    implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener {

  private JInfoPanel infoPanel;

  /**
   * Stays null with the no-argument constructor, and init and dataChanged dereference it, so only
   * the three-argument constructor gives a usable panel.
   */
  MSL2Device device = null;
  /**
   * The field order matches the meter-count array: the i-th field shows device.getMeterCount()[i],
   * so the array needs at least as many entries as this list; each initList call appends all four
   * fields again.
   */
  ArrayList<MyTextField> list = new ArrayList<>();
  /**
   * Holds the latest count reader, so the polling loop and stopReading can stop it before a new
   * one replaces it.
   */
  MSL2MeterCountReader mslMeterCountReader = null;
  MSL2DelMeterCountWriter mslDelMeterCountWriter = null;

  /**
   * Pausezeit
   */
  int pause = 1;
  /**
   * Static, so when initComponents swaps the bundle for the COMSERVER_COFELY type, every instance
   * of this class uses the new texts from then on.
   */
  static ResourceBundle res = java.util.ResourceBundle.getBundle("res.Gui.Device.MSL2.Res");


  /**
   * Builds only the layout: no device is set and the value list stays empty.
   */
  public MSL2MeterPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public MSL2MeterPanel(MainFrame frame, BasicMainPanel panel, MSL2Device device) {
    super(frame, panel, device);
    this.device = device;
  }

  /**
   * The order matters. The bundle is chosen before any text is fetched. The list is filled before
   * init iterates it. jbInit sets both text fields to "0", so the defaults of 2 seconds and the
   * device address are written after it. The change listener is registered even if a step throws.
   */
  public void initComponents() {
    try {
      if (Main.getType() == Main.COMSERVER_COFELY) {
        res = java.util.ResourceBundle.getBundle("res.Gui.Device.MSL2.ResProEnergy");

      }
      initList();
      titledBorder1.setTitle(" " + res.getString("werte") + " ");
      titledBorder1.setTitleJustification(TitledBorder.CENTER);
      jbInit();
      jTFSecond.setText("2");
      jTFAddress.setText("" + device.getDeviceAddress());
      init();
    } catch (Exception e) {
      e.printStackTrace();
    }
    device.addChangeListener(this);
  }

  public void initList() {
    list.add(jTFValue1);
    list.add(jTFValue2);
    list.add(jTFValue3);
    list.add(jTFValue4);
  }

  public String getPanelName() {
    return res.getString("zaehlimpulse");
  }

  /**
   * The panel and jPanel2 use absolute bounds. jPanel1 is a two-column grid: labels sit in column
   * 0, and the value fields in column 1 take all extra width (weightx 1.0).
   */
  private void jbInit() throws Exception {
    setLayout(null);
    jPanel1.setLayout(gridBagLayout1);
    jPanel1.setBorder(titledBorder1);
    jPanel1.setBounds(new Rectangle(22, 29, 274, 180));
    jBRead.setBounds(new Rectangle(37, 7, 96, 24));
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener(new MSLMeterPanel_jBRead_actionAdapter(this));
    jLabel1.setText(res.getString("alle") + " ");
    jLabel1.setBounds(new Rectangle(37, 55, 32, 18));
    jTFSecond.setText("0");
    jTFSecond.setBounds(new Rectangle(66, 55, 32, 18));
    jLabel2.setText("sec. " + res.getString("lesen"));
    jLabel2.setBounds(new Rectangle(102, 55, 81, 18));
    jTStart.setText("Start");
    jTStart.setBounds(new Rectangle(37, 84, 121, 24));
    jTStart.addActionListener(new MSLMeterPanel_jTStart_actionAdapter(this));
    jLNr1.setText(res.getString("meter1"));
    jLNr2.setText(res.getString("meter2"));
    jLNr3.setText(res.getString("meter3"));
    jLNr4.setText(res.getString("meter4"));
    jPanel2.setLayout(null);
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setBounds(new Rectangle(309, 29, 226, 180));
    jLabel3.setText(res.getString("adresse"));
    jLabel3.setBounds(new Rectangle(10, 119, 67, 19));
    jTFAddress.setText("0");
    jTFAddress.setBounds(new Rectangle(85, 118, 33, 21));
    jBDelMeterCount.setBounds(new Rectangle(16, 153, 194, 20));
    jBDelMeterCount.setText(res.getString("zaehlerstaende_loeschen"));
    jBDelMeterCount.addActionListener(new MSLMeterPanel_jBDelMeterCount_actionAdapter(this));
    jPanel1.add(jLNr1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 4, 0, 0), 17, 6));
    jPanel1.add(jLNr2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 0, 0), 20, 6));
    jPanel1.add(jLNr3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 4, 0, 0), 20, 6));
    jPanel1.add(jLNr4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 16, 0), 20, 6));
    jPanel1.add(jTFValue1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(11, 7, 0, 10), 72, 1));
    jPanel1.add(jTFValue2, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 0, 10), 72, 1));
    jPanel1.add(jTFValue3, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 7, 0, 10), 72, 1));
    jPanel1.add(jTFValue4, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 16, 10), 72, 1));
    add(jPanel2, null);
    add(jPanel1, null);
    jPanel2.add(jTStart, null);
    jPanel2.add(jBRead, null);
    jPanel2.add(jLabel1, null);
    jPanel2.add(jTFSecond, null);
    jPanel2.add(jLabel2, null);
    jPanel2.add(jLabel3, null);
    jPanel2.add(jTFAddress, null);
    jPanel2.add(jBDelMeterCount, null);

    // This call creates the info panel, and write depends on that because it uses the field
    // directly.
    add(getInfoPanel());
  }

  /**
   * initialisiere die Werte des Panels
   */
  public void init() {
    // Wrapping the refill in invalidate and validate relays out the panel once, after all four
    // texts have changed.
    int i = 0;
    invalidate();
    for (MyTextField t : list) {
      t.setText("" + device.getMeterCount()[i]);
      i++;
    }
    validate();
  }

  /**
   * Speichere die Einträge
   */
  public void save() {
    // nichts
  }

  /**
   * entferne Listeners aus dem Regler
   */
  public void removeListener() {
    if (device != null) {
      device.removeChangeListener(this);
    }
  }

  /**
   * Werte haben sich geändert
   */
  public synchronized void dataChanged(Object source, int type) {
    // SMS and event additions do not concern meter counts and are ignored. Any other type sets
    // isReceived, which ends the polling thread's wait, then refreshes the fields and re-enables
    // the main panel. After a deletion it also starts a fresh read, so the fields show the counts
    // the device now reports.
    if (type == MSL2Device.CHANGE_ADD_SMS ||
        type == MSL2Device.CHANGE_ADD_EVENT) {
      return;
    }
    invalidate();
    isReceived = true;
    init();
    super.panel.setActive();

    if (type == MSL2Device.CHANGE_DEL_METERCOUNT) {
      read();
    }

    validate();
  }

  /**
   * Fehler aufgetreten
   */
  public void writeError(Object source, int type, String error) {
    // Goes through write so that messages from an IPortReader source stay out of the info panel,
    // then re-enables the main panel, which the failed action had disabled.
    write(source, error);
    panel.setActive();
  }

  // Hilfsvar.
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
  MyTextField jTFValue1 = new MyTextField();
  MyTextField jTFValue2 = new MyTextField();
  MyTextField jTFValue3 = new MyTextField();
  MyTextField jTFValue4 = new MyTextField();
  JPanel jPanel2 = new JPanel();
  /**
   * Volatile because device callbacks write it and the polling thread reads it.
   */
  public volatile boolean isReceived = false;
  /**
   * Identifies the current polling thread; replacing or nulling it makes an older thread leave
   * both of its loops at its next check.
   */
  private volatile Thread startThread = null;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel3 = new JLabel();
  MyTextField jTFAddress = new MyTextField();
  JButton jBDelMeterCount = new JButton();

  public void write(Object source, String text) {
    // Only text whose source is not an IPortReader reaches the info panel.
    if (!(source instanceof IPortReader)) {
      infoPanel.write(text);
    }
  }

  /**
   * A null reply is reported as "no data"; non-null replies are ignored here, because values
   * arrive through dataChanged.
   */
  public void receive(byte[] text) {
    try {
      if (text == null) {
        writeError(this, 0, "no data");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setInActive() {
    jBRead.setEnabled(false);
    jBDelMeterCount.setEnabled(false);
    jTStart.setEnabled(false);
  }

  public void setActive() {
    jBRead.setEnabled(true);
    jTStart.setEnabled(true);
    jBDelMeterCount.setEnabled(true);
  }

  /**
   * lese die Werte Manuell einmal
   */
  public void jBRead_actionPerformed(ActionEvent e) {
    read();
  }

  /**
   * lese die Zählerstände
   */
  public void read() {
    // The address is re-read from the text field on every call, so edits take effect with the next
    // read.
    mslMeterCountReader = new MSL2MeterCountReader(device, getDeviceAddress());
    BasicReader.startReader(this, this, mslMeterCountReader);
    panel.setInActive();
  }

  /**
   * Ermittle die eingegebene Adresse
   */
  public char getDeviceAddress() {
    // A non-numeric entry leaves the result 0 and the labels unchanged. Example: "3" with mBusData
    // holding five entries fetches entry 2, titles the box "R.Nr.:" plus its number and relabels
    // the rows Temp. 1, Temp. 2, counter and Debug. An entry of "0" or "9" takes the default meter
    // labels instead. A negative entry such as "-1" becomes char 65535.
    char ret = 0;

    try {
      ret = (char) (Integer.parseInt(jTFAddress.getText()));
      invalidate();
      // Wird ein MBus geliefert, dann setze Rechenwerksnummer in Titel
      if (device.mBusData() != null && device.mBusData().size() >= ret &&
          ret > 0) {
        int rechenwerksNr = device.mBusData().get(ret - 1).getRechenwerksNr();
        titledBorder1.setTitle("R.Nr.:" + rechenwerksNr);
        jLNr1.setText("Temp. 1");
        jLNr2.setText("Temp. 2");
        jLNr3.setText(res.getString("zaehler"));
        jLNr4.setText("Debug");
      }
      else {
        titledBorder1.setTitle(" " + res.getString("werte") + " ");
        jLNr1.setText(res.getString("meter1"));
        jLNr2.setText(res.getString("meter2"));
        jLNr3.setText(res.getString("meter3"));
        jLNr4.setText(res.getString("meter4"));
      }
      Thread t = new Thread() {
        public void run() {
          MSL2MeterPanel.this.repaint();
          MSL2MeterPanel.this.validate();
        }
      };
      t.start();
      validate();
    }
    catch (NumberFormatException e) {
    }

    return ret;
  }

  /**
   * lese die Werte kontinuierlich
   */
  public void jTStart_actionPerformed(ActionEvent e) {
    if (jTStart.isSelected()) {
      jTStart.setText("Stop");
      // A non-numeric seconds entry throws NumberFormatException out of the handler before any
      // thread starts.
      pause = Integer.parseInt(jTFSecond.getText());
      Thread t = new Thread() {
                public void run() {
          while (jTStart.isSelected() && startThread == this) {
            if (mslMeterCountReader != null) {
              mslMeterCountReader.stopIt();
            }
            mslMeterCountReader = new MSL2MeterCountReader(device,getDeviceAddress());
            // Reset before the reader is started. Any dataChanged type other than 26 and 28
            // sets it again.
            isReceived = false;
            BasicReader.startReader(MSL2MeterPanel.this, MSL2MeterPanel.this,
                                    mslMeterCountReader);
            // Waits in steps of pause seconds until a reply sets isReceived or the thread is
            // retired. Example: with pause 2 and a reply after 3 s, the loop ends at 4 s and the
            // next read starts at once. A closed device calls stopReading, which sets isReceived
            // and deselects the toggle, so both loops end.
            do {
              try {
                sleep(1000l * pause); // pause Sekunden
              }
              catch (InterruptedException e) {
              }
              if (device.isClosed()) {
                stopReading();
              }
            }
            while (!isReceived && startThread == this);
          }
        }
      };
      startThread = t;
      t.start();
    }
    else {
      // The running thread notices at its next check, after its current sleep ends.
      startThread = null;
      jTStart.setText("Start");
    }
  }

  /**
   * loesche die Zählerstände
   */
  public void jBDelMeterCount_actionPerformed(ActionEvent e) {
    int response = JOptionPane.showConfirmDialog(this, new String[] {res.getString(
        "wirklich_zaehlerstaende_loeschen")}, res.getString("loeschen"),
                                                 JOptionPane.YES_NO_OPTION,
                                                 JOptionPane.WARNING_MESSAGE);
    if (response == JOptionPane.YES_OPTION) {
      // The info panel is cleared only after the user confirms with Yes; No leaves the counts and
      // the panel untouched.
      infoPanel.reset();
      mslDelMeterCountWriter = new MSL2DelMeterCountWriter(device, getDeviceAddress());
      BasicReader.startReader(this, this, mslDelMeterCountWriter);
      panel.setInActive();
    }
  }

  /**
   * Gebe die Ressource des Readers frei.
   */
  public void finalize() throws Throwable {
    stopReading();
    super.finalize();
  }

  /**
   * brich das zyklischen Lesen ab.
   */
  public void stopReading() {
    // isReceived is set first, so the inner wait exits; deselecting the toggle then stops the
    // outer loop.
    isReceived = true;
    jTStart.setSelected(false);
    if (mslMeterCountReader != null) {
      mslMeterCountReader.stopIt();
    }
  }
  
  /**
   * Created lazily once at fixed bounds below the two boxes; later calls return the same instance.
   */
  protected JInfoPanel getInfoPanel() {
    if (infoPanel == null) {
      infoPanel = JInfoPanel.create();
      infoPanel.setBounds(22, 228, 513, 89);
    }
    return infoPanel;
  }
}
