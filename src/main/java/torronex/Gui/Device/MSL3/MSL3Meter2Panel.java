/*
 * Shows and edits twenty meter counts of an MSL3 device: four internal ones and sixteen external
 * ones, with the external panel hidden for the basic subtype. After the three-argument
 * constructor, initComponents must run. It builds the absolute layout, fills list in field order
 * so that list position i mirrors device.getMeterCount()[i], copies the counts in and registers
 * for device changes. The Read button and the auto-read toggle start MSL3MeterReader runs through
 * BasicReader, and replies arrive as dataChanged events that refill the fields and set isReceived,
 * which paces the auto-read thread. The set button copies the field texts into the device array
 * and starts MSL3MeterCountWriter, with isReceived, mslMeterCountReader and autoReadThread shared
 * between the Swing thread, the auto-read thread and the listener callbacks.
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

import java.awt.BorderLayout;
import java.awt.Dimension;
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

/**
 * Acts as ready, data-change, error, write and receive listener so the readers, writers and device
 * it starts can report back to the same panel.
 */
public class MSL3Meter2Panel
    extends DeviceSubPanel
    implements ReadyListener, DataChangeListener,
    ErrorListener, WriteListener, ReceiveListener {

  private MyTextField jTFValue20;
  private JLabel jLNr20;
  private MyTextField jTFValue19;
  private JLabel jLNr19;
  private MyTextField jTFValue18;
  private JLabel jLNr18;
  private MyTextField jTFValue17;
  private JLabel jLNr17;
  private MyTextField jTFValue16;
  private JLabel jLNr16;
  private MyTextField jTFValue15;
  private JLabel jLNr15;
  private MyTextField jTFValue14;
  private JLabel jLNr14;
  private MyTextField jTFValue13;
  private JLabel jLNr13;
  private MyTextField jTFValue12;
  private JLabel jLNr12;
  private MyTextField jTFValue11;
  private JLabel jLNr11;
  private MyTextField jTFValue10;
  private JLabel jLNr10;
  private MyTextField jTFValue9;
  private JLabel jLNr9;
  private TitledBorder titledBorder1_1;
  private MyTextField jTFValue6;
  private MyTextField jTFValue7;
  private MyTextField jTFValue5;
  private MyTextField jTFValue8;
  private JLabel jLNr8;
  private JLabel jLNr7;
  private JLabel jLNr6;
  private JLabel jLNr5;
  private JPanel jPExtern;
  JPanel mainPanel = new JPanel();
  private JInfoPanel infoPanel;
  MSL3Device device = null;
  /**
   * Text fields in device index order: positions 0 to 3 are the internal fields and 4 to 19 the
   * external ones, as filled by initList.
   */
  ArrayList < MyTextField > list = new ArrayList < MyTextField > ();
  /**
   * Most recent reader; the auto-read loop stops it before starting the next one, and stopReading
   * stops it too.
   */
  MSL3MeterReader mslMeterCountReader = null;

  /**
   * Seconds between auto-read passes, taken from jTFSecond each time the toggle is switched on.
   */
  int pause = 1;

  /**
   * The auto-read thread currently allowed to run; other threads leave their loop.
   */
  volatile Thread autoReadThread = null;

  /**
   * Shares the resource bundle of MSL3InputPanel, so every key used here must exist there.
   */
  static ResourceBundle res = MSL3InputPanel.res;

  /**
   * Builds the layout only; device stays null, so this form neither fills the fields nor listens
   * to a device.
   */
  public MSL3Meter2Panel() {

    try {

      jbInit();

    }
    catch (Exception exception) {

      exception.printStackTrace();

    }
  }

  /**
   * Keeps the device but builds nothing; initComponents does the layout and the filling
   * afterwards.
   */
  public MSL3Meter2Panel(MainFrame frame,
      BasicMainPanel panel,
      MSL3Device device) {

    super(frame, panel, device);

    this.device = device;

  }

  public void initComponents() {

    try {

      // titledBorder1 is set by a field initializer, so it already exists here before jbInit
      // attaches it to jPanel1.
      titledBorder1.setTitle(" " + res.getString("werte") + " ");
      titledBorder1.setTitleJustification(TitledBorder.CENTER);

      this.jbInit();

      // Only hides the external panel; its sixteen fields stay in list, are still filled by init
      // and are still written back by the set button.
      if (device.getSubType() == MSL3Device.SUBTYPE_MSL3_BASIC) {
        getJPExtern().setVisible(false);
      }

      // Must follow jbInit, since jbInit's call to getJPExtern creates fields 5 to 20 and list
      // would otherwise hold nulls.
      initList();

      // Overrides the "0" set in jbInit, so the auto-read interval starts at 2 seconds.
      jTFSecond.setText("2");

      // Needs list filled first, and device.getMeterCount() must have at least twenty entries, one
      // per field.
      this.init();

      // Registered after the first fill, so later CHANGE_METERCOUNT and CHANGE_METERDATA_WRITE
      // events refill the fields.
      device.addChangeListener(this);

      DigitalImpuls config = device.getDigitalImpuls();

      //wenn keine connfig dann default set
      if (config != null) {

        // Only the four internal labels take channel names; a null or empty name keeps the
        // resource label, and getChannelName() must hold at least four entries.
        if (config.getChannelName()[0] != null && config.getChannelName()[0].length() > 0) {
          jLNr1.setText(config.getChannelName()[0]);
        }

        if (config.getChannelName()[1] != null && config.getChannelName()[1].length() > 0) {
          jLNr2.setText(config.getChannelName()[1]);
        }

        if (config.getChannelName()[2] != null && config.getChannelName()[2].length() > 0) {
          jLNr3.setText(config.getChannelName()[2]);
        }

        if (config.getChannelName()[3] != null && config.getChannelName()[3].length() > 0) {
          jLNr4.setText(config.getChannelName()[3]);
        }

      }

    }
    catch (Exception exception) {
      exception.printStackTrace();
    }

  }

  /**
   * The order sets the mapping between fields and device indices used by init and getMeterCount;
   * call it once, since each call appends all twenty fields again.
   */
  public void initList() {

    list.add(jTFValue1);
    list.add(jTFValue2);
    list.add(jTFValue3);
    list.add(jTFValue4);
    list.add(jTFValue5);
    list.add(jTFValue6);
    list.add(jTFValue7);
    list.add(jTFValue8);
    list.add(jTFValue9);
    list.add(jTFValue10);
    list.add(jTFValue11);
    list.add(jTFValue12);
    list.add(jTFValue13);
    list.add(jTFValue14);
    list.add(jTFValue15);
    list.add(jTFValue16);
    list.add(jTFValue17);
    list.add(jTFValue18);
    list.add(jTFValue19);
    list.add(jTFValue20);

  }

  @Override
  public String getPanelName() {

    return res.getString("zaehlimpulse");
  }

  /**
   * mainPanel and both inner panels use a null layout, so every child needs its own setBounds to
   * get a size.
   */
  private void jbInit() throws Exception {

    mainPanel.setLayout(null);

    this.setLayout(new BorderLayout());

    this.add(mainPanel, BorderLayout.CENTER);

    jPanel1.setBorder(titledBorder1);

    jPanel1.setLayout(null);
    jPanel1.setBounds(new Rectangle(22, 10, 253, 258));
    jBRead.setBounds(new Rectangle(16, 7, 96, 24));
    jBRead.setText(res.getString("lesen"));
    // The Read button reaches jBRead_actionPerformed through an adapter class that only forwards
    // the event.
    jBRead.addActionListener(new MSL3Meter2Panel_jBRead_actionAdapter(this));
    jLabel1.setText(res.getString("alle") + " ");
    jLabel1.setBounds(new Rectangle(37, 55, 32, 18));
    jTFSecond.setText("0");
    jTFSecond.setBounds(new Rectangle(218, 7, 32, 24));
    jLabel2.setText("sec. " + res.getString("lesen"));
    jLabel2.setBounds(new Rectangle(134, 7, 78, 24));
    jTStart.setText("Start");
    jTStart.setBounds(new Rectangle(264, 7, 121, 24));
    jTStart.addActionListener(new MSL3Meter2Panel_jTStart_actionAdapter(this));
    jLNr1.setText(res.getString("meter1"));
    jLNr1.setBounds(10, 32, 149, 22);
    jLNr2.setText(res.getString("meter2"));
    jLNr2.setBounds(10, 79, 149, 22);
    jLNr3.setText(res.getString("meter3"));
    jLNr3.setBounds(10, 132, 149, 22);
    jLNr4.setText(res.getString("meter4"));
    jLNr4.setBounds(10, 181, 149, 22);
    jPanel2.setLayout(null);
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setBounds(new Rectangle(22, 286, 792, 47));
    jBDelMeterCount.setBounds(new Rectangle(422, 7, 163, 24));
    jBDelMeterCount.setText(res.getString("zaehlerstaende_setzen"));
    jBDelMeterCount.addActionListener(
        new MSL3Meter2Panel_jBDelMeterCount_actionAdapter(this));
    jPanel1.add(jLNr1);
    jPanel1.add(jLNr2);
    jPanel1.add(jLNr3);
    jPanel1.add(jLNr4);
    jPanel1.add(jTFValue1);
    jPanel1.add(jTFValue2);
    jPanel1.add(jTFValue3);
    jPanel1.add(jTFValue4);
    mainPanel.add(jPanel2);
    mainPanel.add(jPanel1);
    jPanel2.add(jTStart);
    jPanel2.add(jBRead);
    jPanel2.add(jLabel1, null);
    jPanel2.add(jTFSecond);
    jPanel2.add(jLabel2);
    jPanel2.add(jBDelMeterCount);

    jTFValue1.setBounds(165, 33, 78, 21);
    jTFValue2.setBounds(165, 79, 78, 21);
    jTFValue3.setBounds(165, 132, 78, 21);
    jTFValue4.setBounds(165, 181, 78, 21);
    // Creates the external panel and its sixteen label and field pairs on the first call.
    mainPanel.add(getJPExtern());

    // Also creates infoPanel, which write uses directly; BorderLayout sizes it in the south area,
    // so its preferred height of 60 counts and the bounds set in getInfoPanel are replaced.
    this.add(getInfoPanel(), BorderLayout.SOUTH);
  }

  /**
   * Copies each device count into the field at the same list position, so a count of 5 at index 0
   * shows as "5" in the first internal field. Synchronized with dataChanged, which calls it while
   * already holding the lock.
   */
  public synchronized void init(){

    int i = 0;

    this.invalidate();

    for (MyTextField t : list) {
      // Concatenating with "" turns the count into its text form.
      t.setText("" + device.getMeterCount()[i]);
      i++;
    }

    this.validate();
  }

  public void save() {
  }

  /**
   * Undoes the addChangeListener from initComponents; the null check covers the no-argument
   * constructor.
   */
  public void removeListener() {
    if (device != null) {
      device.removeChangeListener(this);
    }

  }

  /**
   * Reacts only to meter-count and meter-write changes and ignores other types. Setting isReceived
   * ends the auto-read thread's wait so that it starts the next read.
   */
  public synchronized void dataChanged(Object source, int dataTyp) {

    if ( (dataTyp == MSL3Device.CHANGE_METERCOUNT) ||
        (dataTyp == MSL3Device.CHANGE_METERDATA_WRITE)) {
      this.invalidate();
      this.isReceived = true;

      this.init();

      this.validate();

    }
  }

  /**
   * Shows the message, then re-enables the buttons of this panel that the set button disabled.
   */
  public void writeError(Object source, int type, String errorText) {
    this.write(source, errorText);
    setActive();
  }

  int toogle = 0;
  JPanel jPanel1 = new JPanel();
  TitledBorder titledBorder1 = new TitledBorder("Intern");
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
   * Cleared by the auto-read thread before each wait and set by dataChanged or stopReading to end
   * that wait.
   */
  public boolean isReceived = false;
  JButton jBDelMeterCount = new JButton();

  /**
   * Ausgabe von Infomeldungen in die Info Area
   *
   * @param source Object
   * @param errorText String
   */
  public void write(Object source, String errorText) {

    // Messages whose source is an IPortReader are dropped; others, such as the "no data" that
    // receive sends with this panel as source, go to the info area.
    if (!(source instanceof IPortReader)) {
      infoPanel.write(errorText);
    }

  }

  /**
   * Empfangen der Daten vom Reader
   *
   * @param values byte[]
   */
  public void receive(byte[] values) {

    try {

      // Only a null reply is handled here; meter values reach the fields through dataChanged
      // instead.
      if (values == null) {
        writeError(this, 0, "no data");
      }

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  /**
   * Panel gesperrt
   */
  public void setInActive() {
    // Disables all three controls while a write runs; setActive undoes this.
    jBRead.setEnabled(false);
    jBDelMeterCount.setEnabled(false);

    jTStart.setEnabled(false);
  }

  /**
   * Panel w\u00E4hlbar
   */
  public void setActive() {

    jBRead.setEnabled(true);
    jTStart.setEnabled(true);
    jBDelMeterCount.setEnabled(true);
  }

  /**
   *
   * @param e ActionEvent
   */
  public void jBRead_actionPerformed(ActionEvent e) {
    read();
  }

  /**
   * Keeps the reader in mslMeterCountReader so stopReading and the auto-read loop can stop it.
   * Disables the parent panel; isReady enables it again once the reader reports ready.
   */
  public void read() {

    //MeterCount-Reader starten
    mslMeterCountReader = new MSL3MeterReader(device);
    BasicReader.startReader(this, this, this, mslMeterCountReader);
    panel.setInActive();

  }

  /**
   * Start auftrigger f\u00DCr Autoread
   */
  public void jTStart_actionPerformed(ActionEvent e) {

    // isSelected already holds the state after the click, so selected means auto-read was just
    // switched on.
    if (jTStart.isSelected()) {
      jTStart.setText("Stop");

      // The default text "2" gives a pause of 2, so each wait sleeps 2000 ms.
      pause = Integer.parseInt(jTFSecond.getText());

      // Each pass stops the previous reader, starts a new one, clears isReceived and waits for a
      // data change.
      Thread t = new Thread() {

        public void run() {

          // The toggle is checked again only after a reply, stopReading or the release of this
          // thread has ended the inner loop.
          while (jTStart.isSelected() && autoReadThread == this) {

            if (mslMeterCountReader != null) {
              mslMeterCountReader.stopIt();
            }

            mslMeterCountReader = new MSL3MeterReader(device);
            // Uses the overload with two listener arguments, unlike read, which passes this panel
            // three times.
            BasicReader.startReader(MSL3Meter2Panel.this, MSL3Meter2Panel.this, mslMeterCountReader);

            isReceived = false;

            // Waits at least one interval, then keeps waiting until a data change arrives or this
            // thread is released.
            do {
              // An interrupt only ends the current sleep early; the loop conditions decide whether
              // the waiting goes on.
              try {
                // 1000L makes the product a long, so a large pause cannot overflow int: a pause of
                // 3 gives 3000 ms.
                sleep(1000L * pause);
              }
              catch (InterruptedException e) {}

              // A closed device ends both loops, because stopReading sets isReceived and deselects
              // the toggle.
              if (device.isClosed()) {
                stopReading();
              }

            }
            while (isReceived == false && autoReadThread == this);

          }

        }

      };

      // Assigned before start so the new thread's first check of autoReadThread == this succeeds;
      // a later start replaces it, and the older thread then leaves after its current wait.
      autoReadThread = t;
      t.start();

    }
    else {
      // Relabels the button and releases the thread; it leaves its loops after its current wait.
      autoReadThread = null;
      jTStart.setText("Start");
    }

  }

  public void jBDelMeterCount_actionPerformed(ActionEvent e) {

    // Passes the message as a one-element String array, which JOptionPane shows as a single line.
    int response = JOptionPane.showConfirmDialog(
        this,
        new String[] {
        res.getString("wirklich_zaehlerstaende_setzen")},
        res.getString("setzen"),
        JOptionPane.YES_NO_OPTION,
        JOptionPane.WARNING_MESSAGE);

    // OK_OPTION and YES_OPTION share the value 0, so this matches the Yes button.
    if (response == JOptionPane.OK_OPTION) {

      infoPanel.reset();

      // Fills every device index from the field at the same position; indices with no field, and
      // texts that do not parse, become 0, so "abc" writes 0.
      for (int i = 0; i < device.getMeterCount().length; i++) {

        device.getMeterCount()[i] = this.getMeterCount(i);

      }

      MSL3MeterCountWriter mslMeterCountWriter = new MSL3MeterCountWriter(device);

      // The writer reports through this panel's listener methods; writeError re-enables the
      // buttons that are disabled next.
      BasicReader.startReader(this, this, this, mslMeterCountWriter);

      setInActive();

    }

  }

  /**
   *
   * @param index int
   * @return int
   */
  public int getMeterCount(int index) {

    // Returns 0 when index is at or past list.size() or when the text is not a plain integer, such
    // as " 12" with a leading space; a negative index is not checked, and list.get throws.
    int ret = 0;

    if (index < list.size()) {

      MyTextField f = list.get(index);

      try {
        ret = Integer.parseInt(f.getText());
      }
      catch (Exception e) {}

    }

    return ret;

  }

  /**
   * Ends any auto-read loop and reader when the collector finalizes the panel.
   */
  public void finalize() throws Throwable {
    this.stopReading();
    super.finalize();
  }

  /**
   * Ends auto-read in three steps: isReceived ends the inner wait, deselecting the toggle ends the
   * outer loop, and stopIt halts the last reader.
   */
  public void stopReading() {

    isReceived = true;
    jTStart.setSelected(false);

    if (mslMeterCountReader != null) {
      mslMeterCountReader.stopIt();
    }

  }

  /**
   * Creates the info panel lazily on the first call, which jbInit makes; write and the set button
   * use the field directly and need it created.
   */
  protected JInfoPanel getInfoPanel() {

    if (infoPanel == null) {

      infoPanel = JInfoPanel.create();
      infoPanel.setPreferredSize(new Dimension(0, 60));
      infoPanel.setBounds(22, 228, 513, 89);

    }

    return infoPanel;
  }

  /**
   * Built once; the labels restart their numbering at 1, so jLNr5 is external input 1 and jLNr20
   * is input 16, paired with jTFValue5 to jTFValue20.
   */
  protected JPanel getJPExtern() {
    if (jPExtern == null) {
      jPExtern = new JPanel();
      titledBorder1_1 = new TitledBorder(null, "Extern", TitledBorder.DEFAULT_JUSTIFICATION,
                                         TitledBorder.DEFAULT_POSITION, null, null);
      jPExtern.setBorder(titledBorder1_1);
      jPExtern.setLayout(null);
      jPExtern.setBounds(281, 10, 338, 258);
      jPExtern.add(getJLNr5());
      jPExtern.add(getJLNr6());
      jPExtern.add(getJLNr7());
      jPExtern.add(getJLNr8());
      jPExtern.add(getJTFValue5());
      jPExtern.add(getJTFValue6());
      jPExtern.add(getJTFValue7());
      jPExtern.add(getJTFValue8());
      jPExtern.add(getJLNr9());
      jPExtern.add(getJTFValue9());
      jPExtern.add(getJLNr10());
      jPExtern.add(getJTFValue10());
      jPExtern.add(getJLNr11());
      jPExtern.add(getJTFValue11());
      jPExtern.add(getJLNr12());
      jPExtern.add(getJTFValue12());
      jPExtern.add(getJLNr13());
      jPExtern.add(getJTFValue13());
      jPExtern.add(getJLNr14());
      jPExtern.add(getJTFValue14());
      jPExtern.add(getJLNr15());
      jPExtern.add(getJTFValue15());
      jPExtern.add(getJLNr16());
      jPExtern.add(getJTFValue16());
      jPExtern.add(getJLNr17());
      jPExtern.add(getJTFValue17());
      jPExtern.add(getJLNr18());
      jPExtern.add(getJTFValue18());
      jPExtern.add(getJLNr19());
      jPExtern.add(getJTFValue19());
      jPExtern.add(getJLNr20());
      jPExtern.add(getJTFValue20());
    }
    return jPExtern;
  }

  /**
   * Left column rows step 28 pixels down from y 30, giving 30, 58, 86 and so on up to 226 for
   * input 8.
   */
  protected JLabel getJLNr5() {
    if (jLNr5 == null) {
      jLNr5 = new JLabel();
      jLNr5.setText(res.getString("nr_") + " 1:");
      jLNr5.setBounds(21, 30, 46, 22);
    }
    return jLNr5;
  }

  protected JLabel getJLNr6() {
    if (jLNr6 == null) {
      jLNr6 = new JLabel();
      jLNr6.setText(res.getString("nr_") + " 2:");
      jLNr6.setBounds(21, 58, 49, 22);
    }
    return jLNr6;
  }

  protected JLabel getJLNr7() {
    if (jLNr7 == null) {
      jLNr7 = new JLabel();
      jLNr7.setText(res.getString("nr_") + " 3:");
      jLNr7.setBounds(21, 86, 49, 22);
    }
    return jLNr7;
  }

  protected JLabel getJLNr8() {
    if (jLNr8 == null) {
      jLNr8 = new JLabel();
      jLNr8.setText(res.getString("nr_") + " 4:");
      jLNr8.setBounds(21, 114, 49, 22);
    }
    return jLNr8;
  }

  protected MyTextField getJTFValue5() {
    if (jTFValue5 == null) {
      jTFValue5 = new MyTextField();
      jTFValue5.setBounds(77, 30, 78, 21);
    }
    return jTFValue5;
  }

  protected MyTextField getJTFValue6() {
    if (jTFValue6 == null) {
      jTFValue6 = new MyTextField();
      jTFValue6.setBounds(77, 58, 78, 21);
    }
    return jTFValue6;
  }

  protected MyTextField getJTFValue7() {
    if (jTFValue7 == null) {
      jTFValue7 = new MyTextField();
      jTFValue7.setBounds(77, 86, 78, 21);
    }
    return jTFValue7;
  }

  protected MyTextField getJTFValue8() {
    if (jTFValue8 == null) {
      jTFValue8 = new MyTextField();
      jTFValue8.setBounds(77, 114, 78, 21);
    }
    return jTFValue8;
  }

  protected JLabel getJLNr9() {
    if (jLNr9 == null) {
      jLNr9 = new JLabel();
      jLNr9.setText(res.getString("nr_") + " 5:");
      jLNr9.setBounds(21, 142, 49, 22);
    }
    return jLNr9;
  }

  protected MyTextField getJTFValue9() {
    if (jTFValue9 == null) {
      jTFValue9 = new MyTextField();
      jTFValue9.setBounds(77, 142, 78, 21);
    }
    return jTFValue9;
  }

  protected JLabel getJLNr10() {
    if (jLNr10 == null) {
      jLNr10 = new JLabel();
      jLNr10.setText(res.getString("nr_") + " 6:");
      jLNr10.setBounds(21, 170, 49, 22);
    }
    return jLNr10;
  }

  protected MyTextField getJTFValue10() {
    if (jTFValue10 == null) {
      jTFValue10 = new MyTextField();
      jTFValue10.setBounds(77, 170, 78, 21);
    }
    return jTFValue10;
  }

  protected JLabel getJLNr11() {
    if (jLNr11 == null) {
      jLNr11 = new JLabel();
      jLNr11.setText(res.getString("nr_") + " 7:");
      jLNr11.setBounds(21, 198, 49, 22);
    }
    return jLNr11;
  }

  protected MyTextField getJTFValue11() {
    if (jTFValue11 == null) {
      jTFValue11 = new MyTextField();
      jTFValue11.setBounds(77, 198, 78, 21);
    }
    return jTFValue11;
  }

  protected JLabel getJLNr12() {
    if (jLNr12 == null) {
      jLNr12 = new JLabel();
      jLNr12.setText(res.getString("nr_") + " 8:");
      jLNr12.setBounds(21, 226, 49, 22);
    }
    return jLNr12;
  }

  protected MyTextField getJTFValue12() {
    if (jTFValue12 == null) {
      jTFValue12 = new MyTextField();
      jTFValue12.setBounds(77, 226, 78, 21);
    }
    return jTFValue12;
  }

  /**
   * The second column restarts at y 30, with labels at x 186 and fields at x 242, and holds inputs
   * 9 to 16.
   */
  protected JLabel getJLNr13() {
    if (jLNr13 == null) {
      jLNr13 = new JLabel();
      jLNr13.setText(res.getString("nr_") + " 9:");
      jLNr13.setBounds(186, 30, 46, 22);
    }
    return jLNr13;
  }

  protected MyTextField getJTFValue13() {
    if (jTFValue13 == null) {
      jTFValue13 = new MyTextField();
      jTFValue13.setBounds(242, 30, 78, 21);
    }
    return jTFValue13;
  }

  protected JLabel getJLNr14() {
    if (jLNr14 == null) {
      jLNr14 = new JLabel();
      jLNr14.setText(res.getString("nr_") + " 10:");
      jLNr14.setBounds(186, 58, 49, 22);
    }
    return jLNr14;
  }

  protected MyTextField getJTFValue14() {
    if (jTFValue14 == null) {
      jTFValue14 = new MyTextField();
      jTFValue14.setBounds(242, 58, 78, 21);
    }
    return jTFValue14;
  }

  protected JLabel getJLNr15() {
    if (jLNr15 == null) {
      jLNr15 = new JLabel();
      jLNr15.setText(res.getString("nr_") + " 11:");
      jLNr15.setBounds(186, 86, 49, 22);
    }
    return jLNr15;
  }

  protected MyTextField getJTFValue15() {
    if (jTFValue15 == null) {
      jTFValue15 = new MyTextField();
      jTFValue15.setBounds(242, 86, 78, 21);
    }
    return jTFValue15;
  }

  protected JLabel getJLNr16() {
    if (jLNr16 == null) {
      jLNr16 = new JLabel();
      jLNr16.setText(res.getString("nr_") + " 12:");
      jLNr16.setBounds(186, 114, 49, 22);
    }
    return jLNr16;
  }

  protected MyTextField getJTFValue16() {
    if (jTFValue16 == null) {
      jTFValue16 = new MyTextField();
      jTFValue16.setBounds(242, 114, 78, 21);
    }
    return jTFValue16;
  }

  protected JLabel getJLNr17() {
    if (jLNr17 == null) {
      jLNr17 = new JLabel();
      jLNr17.setText(res.getString("nr_") + " 13:");
      jLNr17.setBounds(186, 142, 49, 22);
    }
    return jLNr17;
  }

  protected MyTextField getJTFValue17() {
    if (jTFValue17 == null) {
      jTFValue17 = new MyTextField();
      jTFValue17.setBounds(242, 142, 78, 21);
    }
    return jTFValue17;
  }

  protected JLabel getJLNr18() {
    if (jLNr18 == null) {
      jLNr18 = new JLabel();
      jLNr18.setText(res.getString("nr_") + " 14:");
      jLNr18.setBounds(186, 170, 49, 22);
    }
    return jLNr18;
  }

  protected MyTextField getJTFValue18() {
    if (jTFValue18 == null) {
      jTFValue18 = new MyTextField();
      jTFValue18.setBounds(242, 170, 78, 21);
    }
    return jTFValue18;
  }

  protected JLabel getJLNr19() {
    if (jLNr19 == null) {
      jLNr19 = new JLabel();
      jLNr19.setText(res.getString("nr_") + " 15:");
      jLNr19.setBounds(186, 198, 49, 22);
    }
    return jLNr19;
  }

  protected MyTextField getJTFValue19() {
    if (jTFValue19 == null) {
      jTFValue19 = new MyTextField();
      jTFValue19.setBounds(242, 198, 78, 21);
    }
    return jTFValue19;
  }

  protected JLabel getJLNr20() {
    if (jLNr20 == null) {
      jLNr20 = new JLabel();
      jLNr20.setText(res.getString("nr_") + " 16:");
      jLNr20.setBounds(186, 226, 49, 22);
    }
    return jLNr20;
  }

  protected MyTextField getJTFValue20() {
    if (jTFValue20 == null) {
      jTFValue20 = new MyTextField();
      jTFValue20.setBounds(242, 226, 78, 21);
    }
    return jTFValue20;
  }

  /**
   * Re-enables the parent panel that read disabled.
   */
  public void isReady(Object object) throws Exception {
    this.panel.setActive();
  }

}
