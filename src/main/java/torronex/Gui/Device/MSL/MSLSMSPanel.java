/*
 * Shows the MSL device's SMS entries in a table and reads them from or writes them to the device.
 * After the runtime constructor, initComponents must run: it builds the table model over the
 * device's SMS list, lays out the GUI and registers this panel as the device's change listener.
 * The read and write buttons start a reader or writer through BasicReader.startReader and disable
 * the main panel. The device then reports through dataChanged: a full replacement rebuilds the
 * model, while added entries refresh it until 16 are present. Cancel stops whichever reader or
 * writer was last started.
 */
package torronex.Gui.Device.MSL;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Reader.MSLSMSReader;
import torronex.Device.MSL.SMSDataMSL;
import torronex.Device.MSL.Writer.MSLSMSWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MSLSMSPanel extends DeviceSubPanel
    implements IHasTable, ErrorListener, WriteListener, DataChangeListener {
/** Info Panel */
private JInfoPanel infoPanel;

  /** Referenz auf das MainFrame */
  MainFrame frame = null;
  /** Referenz auf das Device */
  MSLDevice device = null;
  JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Replaced in initComponents by a table built with true. jbInit puts into the scroll pane
   * whichever table this field holds when it runs.
   */
  SMSMSLTable smsTable=new SMSMSLTable();
  JButton jBRead = new JButton();
  /**
   * Stays null until initComponents runs. jBWrite_actionPerformed and the added-entry branch of
   * dataChanged both use it.
   */
  SMSMSLTableModel model = null;
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  JButton jBWrite = new JButton();
  /**
   * Both references keep the last reader and writer after they finish, and cancel stops both of
   * them.
   */
  MSLSMSReader smsReader = null;
  MSLSMSWriter smsWriter = null;
  JButton jBCancel = new JButton();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  /** Statische Referenz auf das Resource Bundle */
  static ResourceBundle res =
    ResourceBundle.getBundle("res.Gui.Device.MSL.Res");


  /**
   * Default Konstruktor für Designer
   */
  public MSLSMSPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

/**
 * Konstruktor für den Aufbau in Laufzeit
 */
  public MSLSMSPanel(MainFrame frame, BasicMainPanel panel, MSLDevice device) {
    super(frame, panel, device);
    this.device = device;
  }

  public void initComponents() {
    try {
      smsTable=new SMSMSLTable(true);
      ArrayList<SMSDataMSL> data = device.smsDataMSL();
      // An empty SMS list triggers initDefaultSMSData before the model is built over data.
      if (data.size()==0) {
        device.initDefaultSMSData();
      }
      model = new SMSMSLTableModel(data);
      smsTable.setModel(model);
      smsTable.initColumnSizes();
      jbInit();
      init();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    device.addChangeListener(this);
  }

  /** Rückgabe des Panelnamens */
  public String getPanelName() {
    return res.getString("sms_daten");
  }

  /** Initialisieren */
  public void init(){
    // Sets the vertical scroll bar's maximum to 1000 before the layout is validated.
    jScrollPane1.getVerticalScrollBar().setMaximum(1000);
    validate();
  }

  /** Speichern der Daten */
  public void save() {
  }

  /** Desregistrieren DataChangeListener */
  public void removeListener() {
    if (device != null) {
      device.removeChangeListener(this);
    }
  }

  public synchronized void dataChanged(Object source, int type) {
    // A full replacement gets a new model over the device's current list and new column sizes, and
    // the read button and main panel are enabled again.
    if (type == MSLDevice.CHANGE_SMS) {
      model = new SMSMSLTableModel(device.smsDataMSL());
      smsTable.invalidate();
      smsTable.setModel(model);
      smsTable.initColumnSizes();
      smsTable.validate();
      jBRead.setEnabled(true);
      panel.setActive();
    }
    else if (type == MSLDevice.CHANGE_ADD_SMS) {
      // An added entry only refreshes the existing model. Once the list holds 16 or more entries
      // the transfer counts as complete: for example, at 15 entries cancel stays enabled, and the
      // 16th re-enables the panel and disables cancel.
      model.fireTableDataChanged();
      smsTable.validate();
      if (device.smsDataMSL().size()>=16) {
        panel.setActive();
        jBCancel.setEnabled(false);
      }
    }
  }

 /** Empfangene Daten an GUI weiterleiten */
  public void receive(byte[] data) {
    // Decodes the bytes with the platform default charset and shows them as a message from this
    // panel.
    write(this, new String (data));
  }

  /** writeError */
  public void writeError(Object source, int code, String text) {
    // The code is prefixed to the text, so code 5 with text "timeout" shows "5 timeout". Unlike
    // the relay panel, this does not re-activate the panel.
    write(source,code + " " + text);
  }

  /** multi purpose write, weiterleiten des Strings an die GUI */
  public void write(Object source, String s) {
    if ( !(source instanceof IPortReader) )
      infoPanel.write(s);
  }

  /**
   * Deaktivieren Panel
   */
  public void setInActive() {
    jBRead.setEnabled(false);
    jBWrite.setEnabled(false);
  }

  /**
   * Aktivieren Panel
   */
  public void setActive() {
    jBRead.setEnabled(true);
    // Writing is enabled only when Main grants write rights.
    jBWrite.setEnabled(Main.canWrite());
  }

  /**
   * Initialisieren der grafischen Oberfläche
   * @throws Exception
   */
  private void jbInit() throws Exception {
    // Buttons sit at the top, the table in the center, and the info panel at the bottom.
    this.setLayout(borderLayout2);
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener(new MSLSMSPanel_jBRead_actionAdapter(this));
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setLayout(new BorderLayout());
    jPanel1.setPreferredSize(new Dimension( 563, 100));
    jPanel2.setLayout(gridBagLayout2);
    jPanel3.setLayout(borderLayout1);
    jPanel2.setBorder(null);
    jPanel2.setMaximumSize(new Dimension(32767, 100));
    jPanel2.setPreferredSize(new Dimension(321, 40));
    jPanel2.setToolTipText("");
    this.setMinimumSize(new Dimension(200, 209));
    jBWrite.setText(res.getString("schreiben"));
    jBWrite.addActionListener(new MSLSMSPanel_jBWrite_actionAdapter(this));
    jBCancel.setText(res.getString("abbrechen"));
    jBCancel.addActionListener(new MSLSMSPanel_jBCancel_actionAdapter(this));
    jPanel3.add(jScrollPane1,  BorderLayout.CENTER);
    jScrollPane1.getViewport().add(smsTable);
    this.add(jPanel2,  BorderLayout.NORTH);
    this.add(jPanel3, BorderLayout.CENTER);
    this.add(jPanel1, BorderLayout.SOUTH);
    // getInfoPanel creates the info panel on first use, so infoPanel exists once jbInit has run.
    jPanel1.add(getInfoPanel(), BorderLayout.CENTER);
    jPanel2.add(jBWrite, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 16, 11, 0), 35, -4));
    // Read takes grid column 0, write column 1 and cancel column 2. The 154-pixel left inset on
    // read shifts the whole row to the right.
    jPanel2.add(jBRead, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 154, 11, 0), 53, -4));
    jPanel2.add(jBCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 16, 11, 15), 29, -4));
  }

  /** Listener für lesen */
  public void jBRead_actionPerformed(ActionEvent e) {
    smsReader = new MSLSMSReader(device);
    BasicReader.startReader(this, this, smsReader);
    panel.setInActive();
    // Cancel is enabled for as long as the read runs; dataChanged or cancel disables it again.
    jBCancel.setEnabled(true);
  }

  /** Listener für schreiben */
  public void jBWrite_actionPerformed(ActionEvent e) {
    // The writer receives model.values(), the rows currently in the table, including any edits.
    smsWriter=new MSLSMSWriter(device,model.values());
    BasicReader.startReader(this, this, smsWriter);
    panel.setInActive();
    jBCancel.setEnabled(true);
  }

  public void jBCancel_actionPerformed(ActionEvent e) {
    // Either transfer may still be running, so both are stopped before the panel is re-enabled and
    // cancel is disabled.
    if (smsReader != null)
      smsReader.stopIt();
    if (smsWriter != null)
      smsWriter.stopIt();
    panel.setActive();
    jBCancel.setEnabled(false);
  }

  /** Rückgabe der Tabelle für Interface IHasTable */
  public SaveableJTable getSaveableJTable() {
    return smsTable;
  }

  /**
   * Creates the info panel lazily on first call and returns the same instance afterwards.
   */
  protected JInfoPanel getInfoPanel() {
    if (infoPanel==null) {
      infoPanel=JInfoPanel.create();
    }
    return infoPanel;
  }
}
