package torronex.Gui.Device.OptoLog;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.Reader.OptoLogSysParaReader;
import torronex.Device.OptoLog.SysPara;
import torronex.Device.OptoLog.Writer.OptoLogSysParaWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.OptoLog.OnlineSollIst.OptoLogOnlineSollIstFrame;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;

/**
 * Tab for the online set/actual view of an OptoLog device. It opens a separate
 * OptoLogOnlineSollIstFrame and keeps at most one open through onlineFrame.
 */
public class OptoLogOnlineSollIstPanel
    extends DeviceSubPanel
    implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener {
  private JInfoPanel infoPanel;
  OptoLogDevice device = null;
  static ResourceBundle res = ResourceBundle.
      getBundle("res.Gui.Device.OptoLog.Res");

  ArrayList < MyTextField > list = new ArrayList < MyTextField > ();
  int pause = 1;

  boolean startUpdate = false;
  OptoLogSysParaReader optoLogSysParaReader = null;
  OptoLogSysParaWriter optoLogSysParaWriter = null;
  OptoLogOnlineSollIstFrame onlineFrame = null;
  MainFrame frame = null;

  /**
   * Standardkonstrukor für Graphikformular mit Gui-Builder
   */
  public OptoLogOnlineSollIstPanel() {
    try {
      // The builder constructor has no device, so only the layout is built here. init() and the
      // change listener need the device constructor followed by initComponents.
      jbInit();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Konstruktor
   * @param frame MainFrame
   * @param panel BasicMainPanel
   * @param device OptoLogDevice
   */
  public OptoLogOnlineSollIstPanel(MainFrame frame, BasicMainPanel panel,
                                   OptoLogDevice device) {
    super(frame, panel, device);
    this.device = device;
  }

  /**
   * initComponents
   */
  public void initComponents() {
    // Order matters. jbInit creates the info panel that write() uses, init() then fills the fields
    // from the device, and the listener is registered last.
    try {
      initList();
      titledBorder1.setTitleJustification(TitledBorder.CENTER);

      jbInit();

      init();

      device.addChangeListener(this);
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * initList
   */
  public void initList() {

  }

  /**
   * getPanelName
   * @return String
   */
  public String getPanelName() {
    return "Online Soll/Ist";
  }

  /**
   * Initialisierung der graphischen Oberfläche
   * @throws Exception
   */
  private void jbInit() throws Exception {
    this.setSize(new Dimension(556, 434));
    this.setLayout(borderLayout1);
    jPMain.setLayout(null);
    jPanel1.setLayout(borderLayout2);
    jBStart.setText("Online");

    jBStart.addActionListener(new
                              OptoLogOnlineSollIstPanel_jBStart_actionAdapter(this));
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jSplitPane1.setDividerSize(2);
    jPMain.setMinimumSize(new Dimension(166, 30));
    jPMain.setPreferredSize(new Dimension(166, 300));
    this.add(jSplitPane1, BorderLayout.CENTER);
    jSplitPane1.add(jPMain, JSplitPane.TOP);
    jSplitPane1.add(jPanel1, JSplitPane.BOTTOM);
    // getInfoPanel creates the info panel lazily. write() uses the field directly, so jbInit must
    // run before any message arrives.
    jPanel1.add(this.getInfoPanel(), BorderLayout.CENTER);
    jBStart.setBounds(new Rectangle(41, 57, 125, 25));
    jPMain.add(jBStart, null);
  }

  /**
   * Initialisierung der Komponenten mit Daten aus dem Device
   */
  public void init() {
    int i = 0;
    // Field i shows getMeterCount()[i], so the device must report at least as many meter counts as
    // there are fields in list.
    for (MyTextField t : list) {
      t.setText("" + device.getMeterCount()[i]);
      i++;
    }

    this.validate();

  }

   /**
   * Klasse soll immer alle Variablen von den Komponenten auslesen und im Device speichern
   * bei Reiter/Fensterwechsel oder Datenänderung
   */
  public void save() {
  }

  /**
   * removeListener
   */
  public void removeListener() {
    if (device != null) {
      device.removeChangeListener(this);
    }
  }

  /**
   * Nimmt über device auftretende Änderungen von Variablen entgegen
   * und reagiert entsprechend
   * @param source Object
   * @param type int
   */
  public void dataChanged(Object source, int type) {
    // Any device change counts as the answer jBStart_actionPerformed waits for; the type is not
    // checked.
    isReceived = true;
  }

  /**
   * writeError
   * @param source Object
   * @param type int
   * @param text String
   */
  public void writeError(Object source, int type, String text) {
    // The type code is put in front of the text, e.g. type 0 and "no data" give "0 no data".
    write(source, type + " " + text);
  }

  /**
   * Schreibt in infoPanel von JInfoPanel
   * @param source Empfaenger
   * @param s Ausgabetext
   */

  public void write(Object source, String s) {
    // Messages from port readers go to the debug output instead of the info panel.
    if (!(source instanceof IPortReader)) {
      infoPanel.write(s);
    }
    else {
      Debug.pe(source + " " + s);
    }
  }

  int toogle = 0;

  TitledBorder titledBorder1 = new TitledBorder("");
  public boolean isReceived = false;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPMain = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JButton jBStart = new JButton();
  JSplitPane jSplitPane1 = new JSplitPane();

  /**
   * Meldet einen Fehler, wenn keine Antwortdaten empfangen wurden
   * @param data byte[]
   */
  public void receive(byte[] data) {
    try {
      // Only a missing answer is reported here; received data arrives through dataChanged.
      if (data == null) {
        this.writeError(this, 0, "no data");
      }

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Deaktiviert alle Controls für Benutzer, als ZEitüberbrückung
   */
  public void setInActive() {
    jBStart.setEnabled(false);
  }

  /**
   * Aktiviert alle Controls wieder für Benutzer, nach empfangenen Daten
   */
  public void setActive() {
    jBStart.setEnabled(true);
  }

  /**
   * Startet die Online-Anzeige mit festen Demo-Systemparametern
   * @param e ActionEvent
   */
  public void jBDemo_actionPerformed(ActionEvent e) {
    isReceived = false;

    // Fills the device with fixed parameters (pulse ratio 1, max unit value 800, max value 500)
    // and opens the frame only if none is open.
    if (onlineFrame == null) {
      SysPara s = new SysPara(device);
      s.setPulseRation(1);
      s.setMaxUnitValue1(800);
      s.setMaxValue1(500);
      device.setSysPara(s);

      try {
        StartThreadSollIst t = new StartThreadSollIst(frame, device, this);
        t.start();
        onlineFrame = t.getOptoLogOnlineSollIstFrame();
        // The frame gets this panel. onlineReady clears onlineFrame so the view can be opened
        // again.
        onlineFrame.setOptoLogOnlineSollIstPanel(this);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }

    }
  }

  /**
   * onlineReady
   */
  public void onlineReady() {
    // Clearing the reference lets the next start open a new frame.
    onlineFrame = null;
  }

  /**
   * jBStart_actionPerformed
   * @param e ActionEvent
   */
  public void jBStart_actionPerformed(ActionEvent e) {
    // A click while the frame is still open does nothing.
    if (onlineFrame == null) {
      isReceived = false;
      this.optoLogSysParaReader = new OptoLogSysParaReader(this.device);
      BasicReader.startReader(this,this, optoLogSysParaReader);
      // Waits at most 15 polls of 500 ms, i.e. 7.5 s, for dataChanged to set isReceived. The frame
      // opens even if the system parameters never arrived.
      setInActive();
      final int[] count = {0};
      final Timer timer = new Timer(500, null);
      timer.setInitialDelay(0);
      timer.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ev) {
          /* warten auf serielle Daten */
          // A Swing timer polls, so the thread that delivered the button event is not blocked.
          if (isReceived == false && count[0] < 15) {
            count[0]++;
            return;
          }
          timer.stop();
          setActive();
          try {
            StartThreadSollIst t = new StartThreadSollIst(frame, device,
                OptoLogOnlineSollIstPanel.this);
            t.start();
            onlineFrame = t.getOptoLogOnlineSollIstFrame();
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      });
      timer.start();
    }
  }

  /**
   * getInfoPanel
   * @return JInfoPanel
   */
  protected JInfoPanel getInfoPanel() {
    if (infoPanel == null) {
      infoPanel = JInfoPanel.create();
    }

    return infoPanel;
  }
}
