/*
 * Shows four meter counts of an MSL3Device in text fields and lets the user read them once, poll
 * them at an interval, or set them to zero. Reading once and deleting hand a reader or writer to
 * BasicReader.startReader with this panel as listener, then call setInActive on the enclosing
 * BasicMainPanel until dataChanged, writeError or isReady call setActive. When the device reports
 * CHANGE_METERCOUNT, dataChanged refills the fields from device.getMeterCount() through init.
 * Polling runs on a background thread that shares isReceived, mslMeterCountReader and pollThread
 * with the event handlers. Setting isReceived or releasing the toggle ends the thread's waits.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.DigitalImpuls;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3MeterReader;
import torronex.Device.MSL3.Writer.MSL3MeterCountWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

/**
 * Implements the listener interfaces so the panel itself can be passed to BasicReader.startReader
 * and to device.addChangeListener.
 */
public class MSL3MeterPanel extends DeviceSubPanel implements ReadyListener,
    DataChangeListener, ErrorListener,
    WriteListener, ReceiveListener {

  private JInfoPanel infoPanel;
  MSL3Device device = null;
  /**
   * Holds the value fields in meter order, so index i shows device.getMeterCount()[i] in init.
   */
  ArrayList<MyTextField> list = new ArrayList<MyTextField> ();
  /**
   * Reader started last, kept so stopReading and the poll loop can stop it.
   */
  MSL3MeterReader mslMeterCountReader = null;
  /**
   * Poll interval in seconds, parsed from jTFSecond when polling starts; each wait step of the
   * poll thread sleeps 1000 * pause milliseconds.
   */
  int pause = 1;
  /**
   * Shares its resource bundle with MSL3InputPanel, so both panels look up their text keys in the
   * same bundle.
   */
  static ResourceBundle res = MSL3InputPanel.res;

  /**
   * Builds only the layout; device stays null and list stays empty on this path.
   */
  public MSL3MeterPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public MSL3MeterPanel(MainFrame frame, BasicMainPanel panel,
                        MSL3Device device) {
    super(frame, panel, device);
    this.device = device;
  }

  @Override
  public void initComponents() {
    try {
      // initList must come first because init, called below, walks list to fill the fields.
      initList();
      titledBorder1.setTitle(" " + res.getString("werte") + " ");
      titledBorder1.setTitleJustification(TitledBorder.CENTER);
      jbInit();
      // These values are set after jbInit, which writes "0" into both fields and would otherwise
      // overwrite them.
      jTFSecond.setText("2");
      jTFAddress.setText("" + device.getDeviceAddress());
      init();
      // removeListener undoes this registration.
      device.addChangeListener(this);

      // Channel names replace the default meter labels from jbInit only when the device has a
      // DigitalImpuls; the name array needs at least four entries.
      DigitalImpuls config = device.getDigitalImpuls();
      if (config != null) {
        jLNr1.setText(config.getChannelName()[0]);
        jLNr2.setText(config.getChannelName()[1]);
        jLNr3.setText(config.getChannelName()[2]);
        jLNr4.setText(config.getChannelName()[3]);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The order here decides which meter each field shows: jTFValue1 gets index 0, and so on up to
   * jTFValue4 with index 3.
   */
  public void initList() {
    list.add(jTFValue1);
    list.add(jTFValue2);
    list.add(jTFValue3);
    list.add(jTFValue4);
  }

  @Override
  public String getPanelName() {
    return res.getString("zaehlimpulse");
  }

  private void jbInit() throws Exception {
    // Absolute bounds place jPanel1 with the values on the left and jPanel2 with the controls on
    // the right; the info panel sits below both at y 228.
    this.setLayout(null);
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
    jLabel3.setText(res.getString("adresse_"));
    jLabel3.setBounds(new Rectangle(10, 119, 67, 19));
    jTFAddress.setText("0");
    jTFAddress.setBounds(new Rectangle(85, 118, 33, 21));
    jBDelMeterCount.setBounds(new Rectangle(16, 153, 194, 20));
    jBDelMeterCount.setText(res.getString("zaehlerstaende_loeschen"));
    jBDelMeterCount.addActionListener(new MSLMeterPanel_jBDelMeterCount_actionAdapter(this));
    // Labels sit in column 0 and value fields in column 1 of rows 0 to 3. Only the fields have
    // weightx 1.0, so any extra width goes to them.
    jPanel1.add(jLNr1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                              , GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(11, 4, 0, 0), 17, 6));
    jPanel1.add(jLNr2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                              , GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(10, 4, 0, 0), 20, 6));
    jPanel1.add(jLNr3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                              , GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(9, 4, 0, 0), 20, 6));
    jPanel1.add(jLNr4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                              , GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(10, 4, 16, 0), 20, 6));
    jPanel1.add(jTFValue1,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                   , GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(11, 7, 0, 10), 72, 1));
    jPanel1.add(jTFValue2,  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                                   , GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(10, 7, 0, 10), 72, 1));
    jPanel1.add(jTFValue3,  new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                                   , GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(9, 7, 0, 10), 72, 1));
    jPanel1.add(jTFValue4,  new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                                                   , GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(10, 7, 16, 10), 72, 1));
    this.add(jPanel2, null);
    this.add(jPanel1, null);
    jPanel2.add(jTStart, null);
    jPanel2.add(jBRead, null);
    jPanel2.add(jLabel1, null);
    jPanel2.add(jTFSecond, null);
    jPanel2.add(jLabel2, null);
    jPanel2.add(jLabel3, null);
    jPanel2.add(jTFAddress, null);
    jPanel2.add(jBDelMeterCount, null);

    // getInfoPanel creates infoPanel here, so write and the delete handler need jbInit to have run
    // first.
    this.add(getInfoPanel());
  }

  @Override
  public synchronized void init() {
    int i = 0;
    invalidate();
    for (MyTextField t : list) {
      t.setText("" + device.getMeterCount()[i]);
      i++;
    }
    validate();
  }

  @Override
  public void save() {
  }

  @Override
  public void removeListener() {
    if (device != null) {
      device.removeChangeListener(this);
    }
  }

  @Override
  public synchronized void dataChanged(Object source, int type) {
    // Other change types are ignored. Setting isReceived ends the poll thread's current wait, so
    // the next read starts after its sleep.
    if (type == MSL3Device.CHANGE_METERCOUNT) {
      invalidate();
      isReceived = true;
      init();
      panel.setActive();
      validate();
    }
  }

  @Override
  public void writeError(Object source, int type, String text) {
    // Goes through write, so the text only shows when source is not an IPortReader; the main panel
    // is re-enabled afterwards.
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
  MyTextField jTFValue1 = new MyTextField();
  MyTextField jTFValue2 = new MyTextField();
  MyTextField jTFValue3 = new MyTextField();
  MyTextField jTFValue4 = new MyTextField();
  JPanel jPanel2 = new JPanel();
  public boolean isReceived = false;
  /**
   * The polling thread started last; an older polling thread leaves its loops.
   */
  volatile Thread pollThread = null;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel3 = new JLabel();
  MyTextField jTFAddress = new MyTextField();
  JButton jBDelMeterCount = new JButton();

  @Override
  public void write(Object source, String text) {
    // Messages from IPortReader sources are dropped; everything else goes to the info panel.
    if (! (source instanceof IPortReader)) {
      infoPanel.write(text);
    }
  }

  // ReceiveListener function

  @Override
  public void receive(byte[] data) {
    try {
      // Non-null data is ignored here. Null is reported as an error with this panel as source, so
      // write shows it.
      if (data == null) {
        writeError(this, 0, "no data");
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void setInActive() {
    // Only the three buttons change, and setActive reverses exactly these.
    jBRead.setEnabled(false);
    jBDelMeterCount.setEnabled(false);
    jTStart.setEnabled(false);
  }

  @Override
  public void setActive() {
    jBRead.setEnabled(true);
    jTStart.setEnabled(true);
    jBDelMeterCount.setEnabled(true);
  }

  public void jBRead_actionPerformed(ActionEvent e) {
    read();
  }

  public void read() {
    mslMeterCountReader = new MSL3MeterReader(device);
    // The panel stays disabled until dataChanged, writeError or isReady calls setActive again.
    BasicReader.startReader(this, this, this, mslMeterCountReader);
    panel.setInActive();
  }

  public void jTStart_actionPerformed(ActionEvent e) {
    if (jTStart.isSelected()) {
      jTStart.setText("Stop");
      // A non-numeric entry throws NumberFormatException here before the thread starts. A value of
      // 0 makes each wait step a zero-length sleep.
      pause = Integer.parseInt(jTFSecond.getText());
      // Poll the meter counts until the toggle button is released
      Thread t = new Thread() {
        @Override
        public void run() {
          // The loop ends when the toggle is released or when a newer poll thread has replaced
          // this one in pollThread.
          while (jTStart.isSelected() && pollThread == this) {
            // Stops the previous cycle's reader before its replacement is started.
            if (mslMeterCountReader != null) {
              mslMeterCountReader.stopIt();
            }
            mslMeterCountReader = new MSL3MeterReader(device);
            BasicReader.startReader(MSL3MeterPanel.this,
                                    MSL3MeterPanel.this,
                                    mslMeterCountReader);
            // The wait below lasts until dataChanged reports type 2, stopReading runs or the toggle
            // is released.
            isReceived = false;
            // Example with pause 2: the reader starts and the thread sleeps 2 s, then checks
            // isReceived. It keeps sleeping in 2 s steps until dataChanged sets the flag, and only
            // then starts the next read, so reads are at least 2 s apart.
            do {
              try {
                sleep(1000L * pause);
              }
              catch (InterruptedException ex) {}
              // A closed device ends polling through stopReading, which clears the toggle and sets
              // isReceived.
              if (device.isClosed()) {
                stopReading();
              }
            }
            while (isReceived == false && jTStart.isSelected() && pollThread == this);
          }
        }
      };
      // Storing the new thread before starting it makes any older poll thread fail its pollThread
      // check and exit.
      pollThread = t;
      t.start();
    }
    else {
      // Only the label changes here. The running poll thread sees the released toggle at its next
      // wake-up, up to pause seconds later.
      jTStart.setText("Start");
    }
  }

  public void jBDelMeterCount_actionPerformed(ActionEvent e) {
    int response = JOptionPane.showConfirmDialog(this,
        new String[] {res.getString("wirklich_zaehlerstaende_loeschen")},
                      res.getString("loeschen"),
                      JOptionPane.YES_NO_OPTION,
                      JOptionPane.WARNING_MESSAGE);
    if (response == JOptionPane.YES_OPTION) {
      // Answering No or closing the dialog leaves everything unchanged. The counts are deleted by
      // writing 0 to each of them; isReady enables the panel again.
      infoPanel.reset();
      Arrays.fill(device.getMeterCount(), 0);
      BasicReader.startReader(this, this, this, new MSL3MeterCountWriter(device));
      panel.setInActive();
    }
  }

  @Override
  public void finalize() throws Throwable {
    // Stops polling and the current reader when the panel is finalized.
    stopReading();
    super.finalize();
  }

  public void stopReading() {
    // isReceived ends the inner wait and the deselected toggle ends the outer loop, so the poll
    // thread stops at its next wake-up.
    isReceived = true;
    jTStart.setSelected(false);
    if (mslMeterCountReader != null) {
      mslMeterCountReader.stopIt();
    }
  }

  protected JInfoPanel getInfoPanel() {
    // Created on the first call and reused afterwards.
    if (infoPanel == null) {
      infoPanel = JInfoPanel.create();
      infoPanel.setBounds(22, 228, 513, 89);
    }
    return infoPanel;
  }

  @Override
  public void isReady(final Object object) throws Exception {
    // Re-enables the main panel that read and the delete handler disabled.
    panel.setActive();
  }

}
