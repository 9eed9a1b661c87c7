package torronex.Gui.Device.OPC;

import torronex.Device.Common.BasicReader;
import torronex.Device.OPC.OPCDevice;
import torronex.Device.OPC.Reader.OPCChannelAllValuesReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyCalendar.MyDateField;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.MSL3.MSL3InputPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Port;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * OPC-Profildaten auslesen und anzeigen
 */
public class OPCLPPanel extends DeviceSubPanel implements ErrorListener, ReadyListener,
    WriteListener, ReceiveListener, DataChangeListener, IHasTable {

  private JInfoPanel infoPanel;
  private JButton abbrechenButton;
  static ResourceBundle res = MSL3InputPanel.res;

  MainFrame frame = null;

  OPCDevice device = null;

  JScrollPane jScrollPane1 = new JScrollPane();

  LPTable jTableLP = new LPTable();

  JButton jBRead = new JButton();

  LPTableModel model = null;

  JPanel jPanel1 = new JPanel();

  JPanel jPanel2 = new JPanel();

  BorderLayout borderLayout1 = new BorderLayout();

  JPanel jPanel3 = new JPanel();

  BorderLayout borderLayout2 = new BorderLayout();

  JPanel jPanel4 = new JPanel();

  BorderLayout borderLayout3 = new BorderLayout();

  JSplitPane jSplitPane1 = new JSplitPane();

  BorderLayout borderLayout4 = new BorderLayout();

  MyDateField jFTFrom = new MyDateField();

  MyDateField jFTTill = new MyDateField();

  JLabel jLabel1 = new JLabel();

  JLabel jLabel2 = new JLabel();
  OPCChannelAllValuesReader reader = null;

  /**
   * Konstruktor für VE
   */
  public OPCLPPanel() {
    try {
      jbInit();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Konstruktor für Gui
   * 
   * @param _frame
   *          MainFrame
   */
  public OPCLPPanel(MainFrame _frame, BasicMainPanel _panel, OPCDevice _device) {
    super(_frame, _panel, _device);
    device = _device;
  }

  /**
   * setzt alle Komponenten ins Panel und setzt die Zeitspanne für den
   * Auslesebefehl von gestern 0 Uhr bis morgen 0 Uhr.
   */
  @Override
  public void initComponents() {
    // These fresh instances replace the field defaults. They must be created before jbInit(),
    // because jbInit() adds whatever instances the fields hold at that moment.
    jTableLP = new LPTable(true);
    jFTFrom = new MyDateField(3);
    jFTTill = new MyDateField(3, true);

    try {
      jbInit();
      initTime();
      // Registers this panel for device changes. removeListener() undoes it.
      device.addChangeListener(this);
      // Cancel stays disabled until a read is started.
      this.abbrechenButton.setEnabled(false);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Name des Panels
   */
  @Override
  public String getPanelName() {
    return res.getString("lastprofil");
  }

  /**
   * Lastprofil-Panel mit aktueller Zeit initialisieren
   */
  public void initTime() {
    // Startzeit auf gestern 0 Uhr, Endzeit auf morgen 0 Uhr stellen
    Calendar c = Calendar.getInstance();
    // Example: at 14:30 on the 10th, the start becomes the 9th at 00:00 and the end becomes the
    // 11th at 00:00. Milliseconds are cleared only for the end time.
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.add(Calendar.DAY_OF_YEAR, -1);
    jFTFrom.setDate(c.getTime());
    // Reset to now, because c was moved back a day for the start time.
    c.setTimeInMillis(System.currentTimeMillis());
    c.add(Calendar.DAY_OF_YEAR, 1);
    c.set(Calendar.MILLISECOND, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.HOUR_OF_DAY, 0);
    jFTTill.setDate(c.getTime());
    // Sets the scrollbar maximum to the same 1000 used by setValue(1000) in createTable(), to
    // scroll the view toward the end.
    jScrollPane1.getVerticalScrollBar().setMaximum(1000);
    validate();
  }

  /**
   * Sollte bei jedem Wechsel des Panels auf die Funktion aufgerufen werden.
   */
  @Override
  public void panelGetFocus() {
  }

  /**
   * Sollte üerschrieben werden wenn die anzuzeigenden Daten aus dem Device
   * beschafft werden sollen.
   */
  @Override
  public void init() {
  }

  /**
   * Sollte überschrieben werden wenn die daten direkt an dieses Objekt
   * gespeichert werden sollen.
   */
  @Override
  public void save() {
  }

  /**
   * Meldet dieses Panel als ChangeListener vom Device ab.
   */
  @Override
  public void removeListener() {
    if (device != null) {
      device.removeChangeListener(this);
    }
  }

  /**
   * wird aufgerufen wenn im Gerät Werte gesetzt wurden.
   * 
   * @param value
   *          - das Objekt das die Werte geändert hat
   * @param state
   *          - Art der Änderung, nur 2 baut die Tabelle auf
   */
  public synchronized void dataChanged(Object value, int state) {
    // Only state 2 rebuilds or refreshes the table. All other states are ignored.
    if (state == OPCDevice.CHANGE_LP) {
      init();
      // The first change after a read builds a new model. Later changes only refresh it.
      // jBRead_actionPerformed() sets model to null so the next read gets a new model.
      if (model == null) {
        createTable();
      } else {
        model.fireTableDataChanged();
      }
    }
  }

  /**
   * füllt die Tabelle mit den Lastprofildaten
   */
  protected void createTable() {
    model = new LPTableModel(device);

    jTableLP.invalidate();
    jTableLP.setModel(model);
    jTableLP.initColumnSizes();
    jTableLP.validate();

    jBRead.setEnabled(true);
    jScrollPane1.invalidate();
    // The viewport is emptied before the table is set again, so it never shows two views.
    jScrollPane1.getViewport().removeAll();
    jScrollPane1.setViewportView(jTableLP);
    jScrollPane1.validate();
    jScrollPane1.getVerticalScrollBar().setValue(1000);
  }

  /**
   * füllt die Tabelle mit leeren werten
   */
  protected void createEmtyTable() {
    model = new LPTableModel(device);

    jTableLP.invalidate();
    jTableLP.setModel(model);
    jTableLP.initColumnSizes();
    jTableLP.validate();

    jBRead.setEnabled(true);

    jScrollPane1.getVerticalScrollBar().setValue(1000);
  }

  /**
   * zeigt das erhaltene Datenarray in der Gui an.
   * 
   * @param list
   *          byte[]
   */
  public void receive(byte[] list) {
    // Bytes are decoded with the platform default charset.
    write(this, new String(list));
  }

  /**
   * wird beim Auftreten von Fehlern aufgerufen.
   * 
   * @param ex
   *          Object
   * @param myTimeOut
   *          int
   * @param where
   *          String
   */
  public void writeError(Object ex, int myTimeOut, String where) {
    write(this, myTimeOut + " " + where + "\r\n");
  }

  /**
   * zeigt Daten an
   * 
   * @param obj
   *          Object
   * @param text
   *          String
   */
  public void write(Object obj, String text) {
    // Text from IPortReader sources is dropped. infoPanel exists only after jbInit(), so this must
    // not be called before initComponents().
    if (!(obj instanceof IPortReader)) {
      this.infoPanel.write(text);
    }
  }

  /**
   * Button Einlesen wird unbetätigbar
   */
  public void setInActive() {
    jBRead.setEnabled(false);
  }

  /**
   * Button Einlesen wird aktiviert
   */
  public void setActive() {
    jBRead.setEnabled(true);
  }

  /**
   * Komponentenaufbau des Lastprofil-Panels
   * 
   * @throws Exception
   *           wenn fehlgeschlagen
   */
  private void jbInit() throws Exception {
    this.setLayout(borderLayout4);
    // jPanel1 uses a null layout, so all its children are placed by these absolute bounds.
    jBRead.setBounds(new Rectangle(391, 5, 121, 19));
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener(new OPCLPPanel_jBRead_actionAdapter(this));
    jPanel1.setLayout(null);
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setPreferredSize(new Dimension(1, 30));
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setLayout(borderLayout1);
    jPanel3.setLayout(borderLayout2);
    jPanel4.setLayout(borderLayout3);
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    this.addComponentListener(new OPCLPPanel_this_componentAdapter(this));
    jLabel1.setText(res.getString("von"));
    jLabel1.setBounds(new Rectangle(5, 7, 44, 14));
    jLabel2.setText(res.getString("bis"));

    jLabel2.setBounds(new Rectangle(209, 6, 28, 16));
    jFTTill.setBounds(new Rectangle(237, 5, 144, 18));
    jFTFrom.setBounds(new Rectangle(47, 5, 144, 18));
    jPanel4.add(jPanel1, BorderLayout.NORTH);
    jPanel2.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.setViewportView(jTableLP);
    this.add(jSplitPane1, BorderLayout.CENTER);
    jSplitPane1.add(jPanel3, JSplitPane.BOTTOM);
    infoPanel = JInfoPanel.create();
    jPanel3.add(infoPanel, BorderLayout.CENTER);
    jSplitPane1.add(jPanel4, JSplitPane.TOP);
    jPanel4.add(jPanel2, BorderLayout.CENTER);
    jPanel1.add(jLabel1, null);
    jPanel1.add(jFTFrom, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(jFTTill, null);
    jPanel1.add(jBRead, null);
    
    abbrechenButton = new JButton();
    abbrechenButton.addActionListener(new AbbrechenButtonActionListener());
    abbrechenButton.setText(res.getString("abbrechen"));
    abbrechenButton.setBounds(607, 7, 93, 19);
    jPanel1.add(abbrechenButton);
    
    // Only the initial divider position. Each resize resets it to 80 % in this_componentResized().
    jSplitPane1.setDividerLocation(400);

  }

  /**
   * Button Einlesen wurde betätigt, Daten werden eingelesen und angezeigt
   * 
   * @param e
   *          ActionEvent
   */
  public void jBRead_actionPerformed(ActionEvent e) {
    // Clearing the model makes the next state-2 change build a new table instead of refreshing the
    // old one.
    model = null;
    Date d = null;
    d = jFTFrom.getDate();
    // Both date fields must hold a date. A null date throws here before any reader starts.
    long from = d.getTime();
    d = jFTTill.getDate();
    long till = d.getTime();

    reader = new OPCChannelAllValuesReader(this.device, from, till);
    // Wiederholversuche in Abhängigkeit der Schnittstelle setzen
    if (device.getPortType() == Port.PORT_TCPIP) {
      reader.setTryCount(3);
    } else {
      reader.setTryCount(2);
    }

    // This panel fills all three listener roles for the reader.
    BasicReader.startReader(this, this, this, reader);
    // The main panel stays inactive until isReady() reactivates it.
    panel.setInActive();
    abbrechenButton.setEnabled(true);
  }

  /**
   * setzt bei Größenänderung den Teiler des SplitPanes neu
   * 
   * @param e
   *          ComponentEvent
   */
  public void this_componentResized(ComponentEvent e) {
    // Example: at a panel height of 500 px the divider moves to about 400 px, overriding the fixed
    // 400 set in jbInit().
    jSplitPane1.setDividerLocation(0.8);
  }
  
  /**
   * stoppt das einlesen
   *
   */
  public void stopReading() {
    // reader is null until the first read, so the check allows cancelling before any read has
    // started.
    if(reader != null) reader.stopIt();
    this.abbrechenButton.setEnabled(false);
  }
  
  /**
   * Inneres Objekt für Button Abbrechen
   */
  private class AbbrechenButtonActionListener implements ActionListener {

    public void actionPerformed(ActionEvent ae) {
      stopReading();
    }
  }

  /**
   * gibt die in der Anzeige angezeigte Tabelle zurück
   */
  public SaveableJTable getSaveableJTable() {
    return jTableLP;
  }

  /**
   * wird aufgerufen wenn der Reader fertig ist.
   */
  public void isReady(Object reader) throws Exception {
    panel.setActive();
  }
}
