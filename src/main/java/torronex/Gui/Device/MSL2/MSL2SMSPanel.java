/*
 * Swing panel for reading and writing an MSL2 device's SMS settings. A split pane shows the
 * telephone-number panel on the left and, on the right, a combo box whose selection swaps in one
 * of five editor types for the chosen SMS. The read and write buttons start background threads
 * that first transfer telephone numbers and then the selected SMS through BasicReader; this panel
 * receives their errors and messages for its info panel. Device notifications in dataChanged
 * refresh both editors and set the changeTel flag that the read thread polls. The three-argument
 * constructor builds no components, so initComponents must follow it.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.Reader.MSL2SMSReader;
import torronex.Device.MSL2.Reader.MSL2SMSTelephoneReader;
import torronex.Device.MSL2.SMSData;
import torronex.Device.MSL2.Writer.MSL2SMSTelephoneWriter;
import torronex.Device.MSL2.Writer.MSL2SMSWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.MSL2.SMS.ISMSData;
import torronex.Gui.Device.MSL2.SMS.SMSAnalogPanel;
import torronex.Gui.Device.MSL2.SMS.SMSInputPanel;
import torronex.Gui.Device.MSL2.SMS.SMSNetPanel;
import torronex.Gui.Device.MSL2.SMS.SMSStatePanel;
import torronex.Gui.Device.MSL2.SMS.SMSWartungPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * SMS Panel für MSL2
 */
public class MSL2SMSPanel extends DeviceSubPanel implements ErrorListener,
    WriteListener, DataChangeListener {
  private JInfoPanel infoPanel;
  private JPanel smsPanel;
  private JComboBox comboBox;
  private JPanel panel;
  private JPanel panelSMSMain;
  private MSL2SMSTelephonePanel msl2SMSTelephonePanel;
  private JSplitPane splitPane;

  MainFrame frame = null;
  MSL2Device device = null;
  JButton jBRead = new JButton();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JButton jBWrite = new JButton();
  MSL2SMSReader smsReader = null;
  MSL2SMSWriter smsWriter = null;
  MSL2SMSTelephoneReader smsTelReader = null;
  MSL2SMSTelephoneWriter smsTelWriter = null;
  /**
   * Set by dataChanged when telephone data arrives and polled by the read thread; it is reset
   * before each telephone read.
   */
  boolean changeTel = false;
  JButton jBCancel = new JButton();
  static ResourceBundle res = ResourceBundle
      .getBundle("res.Gui.Device.MSL2.Res");
  /**
   * The editor currently shown on the right. It is replaced on each combo selection and used by
   * dataChanged and the write thread, so it must be set before either runs.
   */
  ISMSData currenSMSPanel = null;

  public MSL2SMSPanel() {
    try {
      jbInit();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public MSL2SMSPanel(MainFrame frame, BasicMainPanel panel, MSL2Device device) {
    super(frame, panel, device);
    this.device = device;
  }

  /**
   * Order matters here. jbInit creates the combo box and the empty SMS area, and only then does
   * initSMSComboBox add items. Adding the first item to the empty combo selects it and fires an
   * action event, so changeSMSPanel installs the input editor for index 0. As a result,
   * currenSMSPanel is non-null before the change listener is registered.
   */
  public void initComponents() {
    try {
      jbInit();
      initSMSComboBox();
    } catch (Exception e) {
      e.printStackTrace();
    }
    init();
    this.device.addChangeListener(this);
  }

  /**
   * Hinterlegt die SMS Auswahl Combobox
   */
  public void initSMSComboBox() {
    // Item positions are the indices that changeSMSPanel maps to editors: 0–3 SMSInputPanel, 4–11
    // SMSAnalogPanel, 12 SMSNetPanel, 13 SMSWartungPanel, 14 SMSStatePanel. They also serve as SMS
    // numbers, so reordering items changes what is read.
    this.comboBox.addItem("SMS Eingang 1");
    this.comboBox.addItem("SMS Eingang 2");
    this.comboBox.addItem("SMS Eingang 3");
    this.comboBox.addItem("SMS Eingang 4");
    this.comboBox.addItem("SMS Analog Eingang 1");
    this.comboBox.addItem("SMS Analog Eingang 2");
    this.comboBox.addItem("SMS Analog Eingang 3");
    this.comboBox.addItem("SMS Analog Eingang 4");
    this.comboBox.addItem("SMS Analog Eingang 5");
    this.comboBox.addItem("SMS Analog Eingang 6");
    this.comboBox.addItem("SMS Analog Eingang 7");
    this.comboBox.addItem("SMS Analog Eingang 8");
    this.comboBox.addItem("SMS Netzausfall");
    this.comboBox.addItem("SMS Wartung");
    this.comboBox.addItem("SMS Status");
  }

  /**
   * Gibt den Namen dieses Panels zurück, für die Anzeige als Tab
   * 
   * @return Name aus dem ResourceBundle ("sms_daten")
   */
  public String getPanelName() {
    return res.getString("sms_daten");
  }

  /**
   * Initialisiert Informationen auf diesem Panel, hier wird nur validate
   * gemacht.
   */
  public void init() {
    validate();
  }

  public void save() {
  }

  /**
   * Überschrieben um sich im Device auszutragen
   */
  public void removeListener() {
    if (device != null) {
      device.removeChangeListener(this);
    }
  }

  /**
   * Reagiert auf Datenänderungen im Gerät und aktualisiert die Anzeige
   */
  public synchronized void dataChanged(Object source, int type) {
    // Code 9999 is handled exactly like CHANGE_SMS: both the telephone panel and the current
    // editor reload from the device, and reading is re-enabled. A telephone change only reloads
    // the telephone panel and releases the read thread waiting on changeTel.
    switch (type) {
      case 9999:
      case MSL2Device.CHANGE_SMS:
        this.msl2SMSTelephonePanel.init();
        this.currenSMSPanel.init();
        this.jBRead.setEnabled(true);
        break;
      case MSL2Device.CHANGE_MSL2SMSTELEPHONE:
        this.changeTel = true;
        msl2SMSTelephonePanel.init();
        break;
    }
  }

  public void receive(byte[] data) {
    // The bytes are decoded with the platform default charset and passed to write with this panel
    // as the source.
    String res = new String(data);
    write(this, res);
  }

  /**
   * Zeigt bei Datenerror Meldungen an
   * 
   * @param type
   *          int , Fehlercode
   * @param text
   *          String , Klartext der Meldung
   */
  public void writeError(Object source, int type, String text) {
    write(source, type + " " + text);
  }

  public void write(Object source, String s) {
    // Messages whose source is an IPortReader are not shown in the info panel.
    if (!(source instanceof IPortReader)) {
      this.infoPanel.write(s);
    }
  }

  /**
   * Lesen und Schreiben sperren
   */
  public void setInActive() {
    jBRead.setEnabled(false);
    jBWrite.setEnabled(false);
  }

  /**
   * Lesen entsperren Schreiben je nach Passwordstatus
   */
  public void setActive() {
    jBRead.setEnabled(true);
    // Reading is always re-enabled, while writing is enabled only when Main.canWrite() allows it.
    jBWrite.setEnabled(Main.canWrite());
  }

  /**
   * The buttons go into jPanel2 in the centre, the info panel into jPanel1 at the bottom and the
   * split pane at the top. getSplitPane also builds the combo box and the SMS area that
   * initSMSComboBox and changeSMSPanel rely on.
   */
  private void jbInit() throws Exception {
    this.setLayout(borderLayout2);
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener(new MSLSMSPanel_jBRead_actionAdapter(this));
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setLayout(new BorderLayout());
    jPanel1.setPreferredSize(new Dimension(563, 80));
    jPanel2.setMinimumSize(new Dimension(0, 30));
    jPanel2.setLayout(new FlowLayout());
    jPanel2.setBorder(null);
    jPanel2.setMaximumSize(new Dimension(32767, 30));
    jPanel2.setPreferredSize(new Dimension(0, 0));
    jPanel2.setToolTipText("");
    this.setMinimumSize(new Dimension(200, 209));
    jBWrite.setText(res.getString("schreiben"));
    jBWrite.addActionListener(new MSLSMSPanel_jBWrite_actionAdapter(this));
    jBCancel.setText(res.getString("abbrechen"));
    jBCancel.addActionListener(new MSLSMSPanel_jBCancel_actionAdapter(this));
    this.add(jPanel2);
    this.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(getInfoPanel(), BorderLayout.CENTER);
    jPanel2.add(jBWrite);
    jPanel2.add(jBRead);
    jPanel2.add(jBCancel);
    
    add(getSplitPane(), BorderLayout.NORTH);
  }

  /**
   * Liest erst die Telefonnummern, dann die gewählte SMS, in einem eigenen Thread, damit der
   * Event-Thread während des Wartens frei bleibt.
   */
  public void jBRead_actionPerformed(ActionEvent e) {
    new Thread() {
      public void run() {
        // Cleared before the telephone reader starts, so that only a notification arriving during
        // this read ends the wait.
        changeTel = false;
        smsTelReader = new MSL2SMSTelephoneReader(device);
        BasicReader.startReader(MSL2SMSPanel.this, MSL2SMSPanel.this, smsTelReader);
        int count = 0;
        // Polls at most 20 times at 500 ms, about 10 seconds. count++ compares before
        // incrementing, so counts 0 to 19 sleep and 20 stops. The SMS read starts afterwards
        // whether or not the telephone data arrived.
        while (!changeTel && count++ < 20) {
          try {
            Thread.sleep(500);
          } catch (InterruptedException e1) {
            e1.printStackTrace();
          }
        }
        // The combo index is passed to the reader as the SMS number; for example, the first analog
        // entry reads SMS 4.
        int smsNr = comboBox.getSelectedIndex();
        smsReader = new MSL2SMSReader(device, smsNr);
        BasicReader.startReader(MSL2SMSPanel.this, MSL2SMSPanel.this, smsReader);
        // Enables cancelling, which stops this smsReader.
        jBCancel.setEnabled(true);
      }
    }.start();
  }

  /**
   * Schreibt erst geänderte Telefonnummern, dann die angezeigte SMS, ebenfalls in einem eigenen
   * Thread.
   */
  public void jBWrite_actionPerformed(ActionEvent e) {
    new Thread() {
      public void run() {
        // Telephone numbers are copied into the device and written only when the telephone panel
        // reports edits. The writer is then polled up to 20 × 500 ms for its reply.
        if (getMSL2SMSTelephonePanel().hasChangend()) {
          device
              .setMSL2SMSTelephone(getMSL2SMSTelephonePanel()
                  .getMSL2SMSTelephone());
          smsTelWriter = new MSL2SMSTelephoneWriter(device);
          BasicReader.startReader(MSL2SMSPanel.this, MSL2SMSPanel.this, smsTelWriter);
          int count = 0;
          while (!smsTelWriter.isReceived() && count++ < 20) {
            try {
              Thread.sleep(500);
            } catch (InterruptedException e1) {
              e1.printStackTrace();
            }
          }
        }
        // A fixed 500 ms pause always comes before the SMS write, whether or not telephone numbers
        // were written.
        try {
          Thread.sleep(500);
        } catch (InterruptedException e1) {
          e1.printStackTrace();
        }

        // The data comes from whichever editor is shown when this line runs, so it follows the
        // combo selection at that moment.
        SMSData smsData = currenSMSPanel.getSMSData();
        smsWriter = new MSL2SMSWriter(device, smsData);
        BasicReader.startReader(MSL2SMSPanel.this, MSL2SMSPanel.this, smsWriter);
        jBCancel.setEnabled(true);
      }
    }.start();
  }

  public void jBCancel_actionPerformed(ActionEvent e) {
    // Stops the most recently created SMS reader and writer, whichever exist; the button stays
    // disabled until the next read or write starts.
    if (this.smsReader != null) {
      this.smsReader.stopIt();
    }
    if (this.smsWriter != null) {
      this.smsWriter.stopIt();
    }
    this.jBCancel.setEnabled(false);
  }

  /**
   * This method initializes splitPane
   * 
   * @return javax.swing.JSplitPane
   */
  protected JSplitPane getSplitPane() 
  {
    // Created once. The 200-pixel divider location matches the telephone panel's preferred width
    // of 200.
    if (this.splitPane == null) {
      this.splitPane = new JSplitPane();
      this.splitPane.setDividerSize(2);
      this.splitPane.setPreferredSize(new Dimension(0, 350));
      this.splitPane.setDividerLocation(200);
      this.splitPane.setLeftComponent(getMSL2SMSTelephonePanel());
      this.splitPane.setRightComponent(getPanelSMSMain());
    }
    return this.splitPane;
  }

  /**
   * This method initializes msl2SMSTelephonePanel
   * 
   * @return torronex.Gui.Device.MSL2.MSL2SMSTelephonePanel
   */
  protected MSL2SMSTelephonePanel getMSL2SMSTelephonePanel() {
    if (this.msl2SMSTelephonePanel == null) {
      this.msl2SMSTelephonePanel = new MSL2SMSTelephonePanel(this.device);
      this.msl2SMSTelephonePanel.setPreferredSize(new Dimension(200, 330));
    }
    return this.msl2SMSTelephonePanel;
  }

  /**
   * This method initializes panelSMSMain
   * 
   * @return javax.swing.JPanel
   */
  protected JPanel getPanelSMSMain() {
    if (this.panelSMSMain == null) {
      this.panelSMSMain = new JPanel();
      this.panelSMSMain.setLayout(new BorderLayout());
      this.panelSMSMain.add(getPanel(), BorderLayout.NORTH);
      this.panelSMSMain.add(getSmsPanel(), BorderLayout.CENTER);
    }
    return this.panelSMSMain;
  }

  /**
   * This method initializes panel
   * 
   * @return javax.swing.JPanel
   */
  protected JPanel getPanel() {
    if (this.panel == null) {
      this.panel = new JPanel();
      this.panel.setMinimumSize(new Dimension(0, 30));
      this.panel.add(getComboBox(), null);
    }
    return this.panel;
  }

  /**
   * This method initializes comboBox
   * 
   * @return javax.swing.JComboBox
   */
  protected JComboBox getComboBox() {
    if (this.comboBox == null) {
      this.comboBox = new JComboBox();
      // Every selection change rebuilds the SMS editor, including the automatic selection when the
      // first item is added.
      this.comboBox.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent arg0) {
          changeSMSPanel();
        }
      });
    }
    return this.comboBox;
  }

  /**
   * Wird beim Umschalten getätigt
   */
  public void changeSMSPanel() {
    int index = this.comboBox.getSelectedIndex();
    smsPanel.invalidate();
    this.smsPanel.removeAll();
    // A -1 index (no selection) also takes this branch. Each editor receives the raw combo index,
    // so analog editors get 4 to 11. Indices above 14 leave the area empty and currenSMSPanel
    // unchanged.
    if (index < 4) {
      SMSInputPanel panel = new SMSInputPanel(this.device, index);
      currenSMSPanel = panel;
      this.smsPanel.add(panel);
    }
    else if (index < 12) {
      SMSAnalogPanel panel = new SMSAnalogPanel(this.device, index);
      currenSMSPanel = panel;
      this.smsPanel.add(panel);
    }
    else if (index == 12) {
      SMSNetPanel panel = new SMSNetPanel(this.device, index);
      currenSMSPanel = panel;
      this.smsPanel.add(panel);
    }
    else if (index == 13) {
      SMSWartungPanel panel = new SMSWartungPanel(this.device, index);
      currenSMSPanel = panel;
      this.smsPanel.add(panel);
    }
    else if (index == 14) {
      SMSStatePanel panel = new SMSStatePanel(this.device, index);
      currenSMSPanel = panel;
      this.smsPanel.add(panel);
    }
    // Together with invalidate and removeAll above, this makes Swing lay out the replacement
    // editor.
    this.smsPanel.validate();
  }

  /**
   * This method initializes SmsPanel
   * 
   * @return javax.swing.JPanel
   */
  protected JPanel getSmsPanel() {
    if (this.smsPanel == null) {
      this.smsPanel = new JPanel();
      this.smsPanel.setLayout(new BorderLayout());
    }
    return this.smsPanel;
  }

  /**
   * This method initializes infoPanel
   * 
   * @return torronex.Gui.Common.JInfoPanel
   */
  protected JInfoPanel getInfoPanel() {
    if (this.infoPanel == null) {
      this.infoPanel = JInfoPanel.create();
    }
    return this.infoPanel;
  }

}
