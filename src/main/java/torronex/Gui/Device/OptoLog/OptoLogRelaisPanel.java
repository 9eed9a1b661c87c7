/*
 * Shows and edits the relay, input and synchronous-input flag sets of an OptoLog device, and
 * starts the readers and writers that exchange them with the device. Each button handler clears
 * the info panel and starts a reader or writer through BasicReader, with this panel as both
 * listeners. It then calls setInActive on the inherited panel. Replies come back through
 * dataChanged, which copies the device's flags into the matching display and calls setActive
 * again; a null reply passed to receive, or a write error, also ends in setActive through
 * writeError. The Aktiv toggle runs a background loop that reads the inputs again and again, paced
 * by the shared isReceived flag.
 */
package torronex.Gui.Device.OptoLog;

import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.Reader.OptoLogInputReader;
import torronex.Device.OptoLog.Reader.OptoLogRelaisReader;
import torronex.Device.OptoLog.Reader.OptoLogSynchronReader;
import torronex.Device.OptoLog.Writer.OptoLogRelaisWriter;
import torronex.Device.OptoLog.Writer.OptoLogSynchronWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class OptoLogRelaisPanel
    extends DeviceSubPanel
    implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener {
  /**
   * Created lazily by getInfoPanel, which jbInit calls. The handlers call reset and write on it
   * with no null check, so jbInit must have run first; the three-argument constructor leaves that
   * to initComponents.
   */
  private JInfoPanel infoPanel;
  static ResourceBundle res = ResourceBundle.
      getBundle("res.Gui.Device.OptoLog.Res");
  /**
   * Set only by the three-argument constructor; with the no-argument GUI-builder constructor it
   * stays null, which is why removeListener checks it.
   */
  OptoLogDevice device = null;
  OptoLogRelaisWriter optoLogRelaisWriter = null;
  OptoLogRelaisReader optoLogRelaisReader = null;
  OptoLogSynchronWriter optoLogSynchronWriter = null;
  OptoLogSynchronReader optoLogSynchronReader = null;
  /**
   * Latest input reader, whether started by the Lesen button or by the toggle loop, which stops it
   * before replacing it.
   */
  OptoLogInputReader optoLogInputReader = null;
  /**
   * Shared between threads: dataChanged sets it on any change notification, and the toggle loop
   * clears it before each read and then waits for it.
   */
  public boolean isReceived = false;

  /**
   * Standardkonstrukor für Graphikformular mit Gui-Builder
   */
  public OptoLogRelaisPanel() {
    // Builds the layout at once but has no device, so it neither calls init nor registers a
    // listener.
    try {
      titledRelaisBorder.setTitle("Relais");
      titledBorderInput.setTitle("Eing\u00e4nge");
      titledBorderSynchron.setTitle("Synchroneingang");
      titledBorderInput.setTitleJustification(TitledBorder.CENTER);
      titledRelaisBorder.setTitleJustification(TitledBorder.CENTER);
      titledBorderSynchron.setTitleJustification(TitledBorder.CENTER);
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
  public OptoLogRelaisPanel(MainFrame frame, BasicMainPanel panel,
                            OptoLogDevice device) {
    // Only stores references; initComponents lays out the widgets later.
    super(frame, panel, device);
    this.device = device;
  }

  /**
   * initComponents
   */
  public void initComponents() {
    try {

      // Border titles are set here as well as in the no-argument constructor, because this path
      // never runs that constructor.
      titledRelaisBorder.setTitle("Relais");
      titledBorderInput.setTitle("Eing\u00e4nge");
      titledBorderSynchron.setTitle("Synchroneingang");
      titledBorderInput.setTitleJustification(TitledBorder.CENTER);
      titledRelaisBorder.setTitleJustification(TitledBorder.CENTER);
      titledBorderSynchron.setTitleJustification(TitledBorder.CENTER);

      // Registers for device change notifications; removeListener undoes this.
      device.addChangeListener(this);
      // Must run before any handler fires, since it also creates the info panel through
      // getInfoPanel.
      jbInit();

      init();

    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * getPanelName
   * @return String
   */
  public String getPanelName() {
    return "Relais";
  }

  /**
   * Initialisierung der graphischen Oberfläche
   * @throws Exception
   */
  private void jbInit() throws Exception {
    this.component1 = Box.createHorizontalStrut(8);
    // Null layout, so every box is placed by setBounds: the relay box spans x 29–217, the inputs
    // 228–416 and the synchronous input 421–625.
    this.setLayout(null);
    jPRelais.setLayout(borderLayout1);
    jPRelais.setBorder(titledRelaisBorder);
    jPRelais.setBounds(new Rectangle(29, 16, 188, 305));
    jBReadRelais.setText("Lesen");
    jBReadRelais.addActionListener(new
                                   OptoLogRelaisPanel_jBReadRelais_actionAdapter(this));
    jBWriteRelais.setText("Schalten");
    jBWriteRelais.addActionListener(new
                                    OptoLogRelaisPanel_jBWriteRelais_actionAdapter(this));
    jPInput.setBorder(titledBorderInput);
    jPInput.setBounds(new Rectangle(228, 16, 188, 305));
    jPInput.setLayout(borderLayout2);
    jBRead.setText("Lesen");
    jBRead.addActionListener(new
                             OptoLogRelaisPanel_jBRead_actionAdapter(this));
    jTBActive.setText("Aktiv");
    jTBActive.addActionListener(new
                                OptoLogRelaisPanel_jTBActive_actionAdapter(this));
    jPSynchron.setBorder(titledBorderSynchron);
    jPSynchron.setBounds(new Rectangle(421, 16, 204, 305));
    jPSynchron.setLayout(borderLayout3);
    jBReadSynchron.setText("Lesen");
    jBReadSynchron.addActionListener(new
                                     OptoLogRelaisPanel_jBReadSynchron_actionAdapter(this));
    jBWriteSynchron.setText("Schreiben");
    jBWriteSynchron.addActionListener(new
                                      OptoLogRelaisPanel_jBWriteSynchron_actionAdapter(this));
    jPRelais.add(onOffPanelRelais, BorderLayout.CENTER);
    jPRelais.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(jBReadRelais, null);
    jPanel1.add(component1, null);
    jPanel1.add(jBWriteRelais, null);
    jPSynchron.add(onOffPanelSynchron, BorderLayout.CENTER);
    jPSynchron.add(jPanel3, BorderLayout.SOUTH);
    jPanel3.add(jBReadSynchron, null);
    jPanel3.add(component3, null);
    jPanel3.add(jBWriteSynchron, null);
    jPInput.add(statusPanel, BorderLayout.CENTER);
    jPInput.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jBRead, null);
    jPanel2.add(component2, null);
    jPanel2.add(jTBActive, null);
    this.add(jPRelais, null);
    this.add(jPInput, null);
    this.add(jPSynchron, null);
    this.add(getInfoPanel());
  }

  /**
   * Initialisierung der Komponenten mit Daten aus dem Device
   */
  public void init() {
    // Copies all three flag sets from the device into their displays and revalidates; runs at
    // startup and after every recognized change.
    statusPanel.setFlags(device.getInputFlags());
    onOffPanelSynchron.setFlags(device.getSynchronFlags());
    onOffPanelRelais.setFlags(device.getRelaisFlags());
    this.validate();
  }

  /**
   * Klasse soll immer alle Variablen von den Komponenten auslesen und im
   * Device speichern bei Reiter/Fensterwechsel oder Datenänderung.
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
    isReceived = true;
    // The type says which flag set changed; an unknown type still sets isReceived and re-enables
    // the panel, but refreshes nothing.
    if (type == OptoLogDevice.CHANGE_FLAG_INPUT) {
      statusPanel.setFlags(device.getInputFlags());
      this.init();
    }
    else if (type == OptoLogDevice.CHANGE_FLAG_SYNCHRON) {
      onOffPanelSynchron.setFlags(device.getSynchronFlags());
      this.init();
    }
    else if (type == OptoLogDevice.CHANGE_FLAG_RELAIS) {
      onOffPanelRelais.setFlags(device.getRelaisFlags());
      this.init();
    }
    // Runs after every notification, undoing the setInActive that each button handler called on
    // the inherited panel.
    panel.setActive();
  }

  /**
   * Shows only the text, without the type code, and re-enables the inherited panel, so a failed
   * request does not leave the controls locked.
   */
  public void writeError(Object source, int type, String text) {
    write(source, text);
    panel.setActive();
  }

  int toogle = 0;
  OnOffPanel onOffPanelRelais = new OnOffPanel();
  JPanel jPRelais = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  TitledBorder titledRelaisBorder = new TitledBorder("");
  JPanel jPanel1 = new JPanel();
  JButton jBReadRelais = new JButton();
  Component component1 = Box.createHorizontalStrut(8);
  JButton jBWriteRelais = new JButton();
  JPanel jPInput = new JPanel();
  TitledBorder titledBorderInput = new TitledBorder("");
  BorderLayout borderLayout2 = new BorderLayout();
  StatusPanel statusPanel = new StatusPanel();
  JPanel jPanel2 = new JPanel();
  JButton jBRead = new JButton();
  Component component2 = Box.createHorizontalStrut(8);
  JToggleButton jTBActive = new JToggleButton();
  JPanel jPSynchron = new JPanel();
  TitledBorder titledBorderSynchron = new TitledBorder("");
  BorderLayout borderLayout3 = new BorderLayout();
  OnOffPanel onOffPanelSynchron = new OnOffPanel();
  JPanel jPanel3 = new JPanel();
  JButton jBReadSynchron = new JButton();
  Component component3 = Box.createHorizontalStrut(8);
  JButton jBWriteSynchron = new JButton();

  /**
   * Schreibt in infoPanel
   * @param source Object
   * @param text String
   */
  public void write(Object source, String text) {
    // Messages whose source is an IPortReader are dropped; all others go to the info panel.
    if (!(source instanceof IPortReader)) {
      infoPanel.write(text);
    }
  }

  /**
   * Meldet einen Fehler, wenn keine Antwortdaten empfangen wurden
   * @param data byte[]
   */
  public void receive(byte[] data) {
    try {
      // A null reply becomes the error "no data" with type 0, and writeError also re-enables the
      // panel; non-null data is not handled here.
      if (data == null) {
        writeError(this, 0, "no data");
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
    // Affects only this panel's six controls; the button handlers call the inherited panel's
    // setInActive and setActive instead.
    jBRead.setEnabled(false);
    jBReadRelais.setEnabled(false);
    jBReadSynchron.setEnabled(false);
    jBWriteRelais.setEnabled(false);
    jBWriteSynchron.setEnabled(false);
    jTBActive.setEnabled(false);
  }

  /**
   * Aktiviert alle Controls wieder für Benutzer, nach empfangenen Daten
   */
  public void setActive() {
    jBRead.setEnabled(true);
    jBReadRelais.setEnabled(true);
    jBReadSynchron.setEnabled(true);
    jBWriteRelais.setEnabled(true);
    jBWriteSynchron.setEnabled(true);
    jTBActive.setEnabled(true);
  }

  /**
   * jBWriteRelais_actionPerformed
   * @param e ActionEvent
   */
  public void jBWriteRelais_actionPerformed(ActionEvent e) {
    // Stores the edited switch states on the device before the writer is built from that same
    // device.
    device.setRelaisFlags(onOffPanelRelais.getFlags());
    infoPanel.reset();
    optoLogRelaisWriter = new OptoLogRelaisWriter(device);
    BasicReader.startReader(this,this,
        optoLogRelaisWriter);
    // Nothing here re-enables the panel; that happens in dataChanged or writeError.
    panel.setInActive();
  }

  /**
   * jBReadRelais_actionPerformed
   * @param e ActionEvent
   */
  public void jBReadRelais_actionPerformed(ActionEvent e) {
    // Every read follows the same order: clear the info panel, start a new reader, then disable
    // the panel until a reply or an error comes back.
    infoPanel.reset();
    optoLogRelaisReader = new OptoLogRelaisReader(device);
    BasicReader.startReader(this,this,
        optoLogRelaisReader);
    panel.setInActive();
  }

  /**
   * jBRead_actionPerformed
   * @param e ActionEvent
   */
  public void jBRead_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    optoLogInputReader = new OptoLogInputReader(device);
    BasicReader.startReader(this, this, optoLogInputReader);
    panel.setInActive();

  }

  /**
   * jTBActive_actionPerformed
   * @param e ActionEvent
   */
  public void jTBActive_actionPerformed(ActionEvent e) {
    // Selecting starts a polling thread. Deselecting only changes the label, and the thread sees
    // the change at its next check, within about one sleep of one second.
    if (jTBActive.isSelected()) {
      jTBActive.setText("Stop");
      Thread t = new Thread() {
        public void run() {
          while (jTBActive.isSelected()) {
            // Stops the previous input reader before replacing it, so the loop does not leave the
            // old reader running.
            if (optoLogInputReader != null) {
              optoLogInputReader.stopIt();
            }
            optoLogInputReader = new OptoLogInputReader(device);
            // Cleared before the reader starts, because a reply arriving between the start and the
            // clear would be wiped out, and the wait would then last until the toggle is
            // deselected. For example, a reply after 2.3 s ends the wait at the 3 s check, and the
            // next read starts then.
            isReceived = false;
            BasicReader.startReader(OptoLogRelaisPanel.this,OptoLogRelaisPanel.this, optoLogInputReader);
            // Waits in steps of 1 s until dataChanged sets isReceived or the toggle is
            // deselected.
            do {
              try {
                this.sleep(1000);
              }
              catch (InterruptedException ex) {
              }
            }
            while (isReceived == false && jTBActive.isSelected());
          }
        }
      };
      t.start();
    }
    else {
      jTBActive.setText("Aktiv");
    }
  }

  /***
   * jBReadSynchron_actionPerformed
   * @param e ActionEvent
   */
  public void jBReadSynchron_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    optoLogSynchronReader = new OptoLogSynchronReader(device);
    BasicReader.startReader(this,this,optoLogSynchronReader);
    panel.setInActive();
  }

  /**
   * jBWriteSynchron_actionPerformed
   * @param e ActionEvent
   */
  public void jBWriteSynchron_actionPerformed(ActionEvent e) {
    // Stores the edited synchronous flags on the device before the writer is built from it.
    device.setSynchronFlags(onOffPanelSynchron.getFlags());
    infoPanel.reset();
    optoLogSynchronWriter = new OptoLogSynchronWriter(device);
    BasicReader.startReader(this,this,
        optoLogSynchronWriter);
    panel.setInActive();

  }

  /**
   * getInfoPanel
   * @return JInfoPanel
   */
  protected JInfoPanel getInfoPanel() {
    if (infoPanel == null) {
      infoPanel = JInfoPanel.create();
      // A width of 596 runs from x 29 to 625, the right edge of the synchronous box (421 + 204),
      // so the info strip spans all three boxes.
      infoPanel.setBounds(29, 320, 596, 55);
    }
    return infoPanel;
  }
}
