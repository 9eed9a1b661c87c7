/*
 * Shows the relay on/off flags and the input status flags of an MSLDevice and lets the user read
 * or switch them. After the runtime constructor, initComponents must be called: it builds the GUI,
 * loads the device flags and registers this panel as the device's change listener. Each button
 * handler builds a reader or writer over the device, starts it through BasicReader.startReader
 * with this panel as listener, and disables the main panel. Results arrive through dataChanged,
 * which refreshes both flag panels and re-enables the main panel. The active toggle runs a
 * background thread that keeps restarting the input reader until it is released.
 */
package torronex.Gui.Device.MSL;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Reader.MSLInputReader;
import torronex.Device.MSL.Reader.MSLRelaisReader;
import torronex.Device.MSL.Reader.MSLSynchronReader;
import torronex.Device.MSL.Writer.MSLRelaisWriter;
import torronex.Device.MSL.Writer.MSLSynchronWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class MSLRelaisPanel extends DeviceSubPanel
    implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener {
/** Info Panel */
private JInfoPanel infoPanel;

  /** Referenz auf Device */
  MSLDevice device = null;
  /** Reader zum Schreiben der Relais */
  MSLRelaisWriter eaBoxRelaisWriter = null;
  /** Reader zum Lesen der Relais */
  MSLRelaisReader eaBoxRelaisReader = null;
  /** Reader zum Schreiben des Synchronausganges */
  MSLSynchronWriter eaBoxSynchronWriter = null;
  /** Reader zum Lesen des Synchronausganges */
  MSLSynchronReader eaBoxSynchronReader = null;
  /** Reader zum Lesen der Eingänge */
  MSLInputReader eaBoxInputReader = null;

  /**
   * Shared between the poll thread and dataChanged, so it is volatile and each sees the other's
   * writes. The poll thread clears it before each read, and dataChanged sets it when an answer
   * counts.
   */
  public volatile boolean isReceived = false;
  /**
   * Holds the most recent poll thread. An older thread whose reference was replaced leaves its
   * outer loop at the next check, so switching the toggle off and on quickly ends with one poll
   * thread.
   */
  private volatile Thread pollThread = null;
  /** Statische Referenz auf das Resource Bundle */
  static ResourceBundle res =
    ResourceBundle.getBundle("res.Gui.Device.MSL.Res");


  /**
   * Default Konstruktor für Designer
   */
  public MSLRelaisPanel() {
    try {
      titledRelaisBorder.setTitle("Relais");
      titledBorderInput.setTitle(res.getString("eingaenge"));
      titledBorderSynchron.setTitle(res.getString("synchroneingang"));
      titledBorderInput.setTitleJustification(TitledBorder.CENTER);
      titledRelaisBorder.setTitleJustification(TitledBorder.CENTER);
      titledBorderSynchron.setTitleJustification(TitledBorder.CENTER);
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

/**
 * Konstruktor für den Aufbau in Laufzeit
 */
  public MSLRelaisPanel(MainFrame frame, BasicMainPanel panel, MSLDevice device) {
    // Builds no components. initComponents does that and registers the change listener, so it must
    // run before the panel is shown.
    super(frame, panel, device);
    this.device = device;
  }

  public void initComponents() {
    try {
      titledRelaisBorder.setTitle("Relais");
      titledBorderInput.setTitle(res.getString("eingaenge"));
      titledBorderSynchron.setTitle(res.getString("synchroneingang"));
      titledBorderInput.setTitleJustification(TitledBorder.CENTER);
      titledRelaisBorder.setTitleJustification(TitledBorder.CENTER);
      titledBorderSynchron.setTitleJustification(TitledBorder.CENTER);
      // For this one type, both flag panels are replaced by labelled versions before jbInit runs.
      // jbInit adds whatever instances the fields hold at that moment, so a later swap would not
      // reach the screen.
      if (Main.getType() == Main.COMSERVER_COFELY ) {
        String[] inputPorts = {"1. Zählimpuls","2. Kabelbruch Gas Imp.","3. Frei","4. Störung WEA"};
        statusPanel = new StatusPanel(4,inputPorts,1);
        onOffPanelRelais = new OnOffPanel(1,true);
        // Sets the first entry of the array from getRelaisFlags to true. init then hands that
        // array to onOffPanelRelais.
        device.getRelaisFlags()[0]=true;
      }
    if (Main.getInternType()>0) {
      jBWriteRelais.setBackground(Color.RED);
    }
      jbInit();
      init();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // This sits outside the try, so the listener is registered even when the setup above threw.
    device.addChangeListener(this);
  }


  /** Rückgabe des Panelnames */
  public String getPanelName() {
    return res.getString("relais_eingaenge");
  }

  /**
   * Initialisieren der grafischen Oberfläche
   * @throws Exception
   */
  private void jbInit() throws Exception {
    component1 = Box.createHorizontalStrut(8);
    // With a null layout, every child is placed by absolute bounds. The relay box spans x 12 to
    // 234 and the input box x 247 to 478, both from y 16 to 234. The info panel below them starts
    // at y 255 with width 466, which is 478 minus 12, so it spans both boxes.
    this.setLayout(null);
    jPRelais.setLayout(borderLayout1);
    jPRelais.setBorder(titledRelaisBorder);
    jPRelais.setBounds(new Rectangle(12, 16, 222, 218));
    jBReadRelais.setText(res.getString("lesen"));
    jBReadRelais.addActionListener(new MSLRelaisPanel_jBReadRelais_actionAdapter(this));
    jBWriteRelais.setText(res.getString("schalten"));
    jBWriteRelais.addActionListener(new MSLRelaisPanel_jBWriteRelais_actionAdapter(this));
    jPInput.setBorder(titledBorderInput);
    jPInput.setBounds(new Rectangle(247, 16, 231, 218));
    jPInput.setLayout(borderLayout2);
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener(new MSLRelaisPanel_jBRead_actionAdapter(this));
    jTBActive.setText(res.getString("aktiv"));
    jTBActive.addActionListener(new MSLRelaisPanel_jTBActive_actionAdapter(this));
    jPRelais.add(onOffPanelRelais, BorderLayout.CENTER);
    jPRelais.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(jBReadRelais, null);
    jPanel1.add(component1, null);
    jPanel1.add(jBWriteRelais, null);
    jPInput.add(statusPanel, BorderLayout.CENTER);
    jPInput.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jBRead, null);
    jPanel2.add(component2, null);
    jPanel2.add(jTBActive, null);
    this.add(jPInput, null);
    this.add(jPRelais, null);
    // infoPanel exists only once jbInit has run; write and every button handler use it.
    infoPanel=JInfoPanel.create() ;
    infoPanel.setBounds(12,255,466,88);
    add(infoPanel);
  }

  /** Initialisieren */
  public void init() {
    // Copies the device's current input flags and relay flags into the two panels.
    statusPanel.setFlags(device.getInputFlags());
    onOffPanelRelais.setFlags(device.getRelaisFlags());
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

  /**
   * Any type other than 26 or 28 counts as a reply and releases the polling loop of
   * jTBActive.
   */
  public synchronized void dataChanged(Object source, int type) {
    // Typen 26 und 28 werden ignoriert
    if (type == MSLDevice.CHANGE_ADD_SMS ||
	type == MSLDevice.CHANGE_ADD_EVENT)
	    return;
    // Set before the panels are updated, so the poll loop's wait ends as soon as any counted
    // change arrives.
    isReceived=true;
    if (type == MSLDevice.CHANGE_FLAG_INPUT)
      statusPanel.setFlags(device.getInputFlags());
    else if (type == MSLDevice.CHANGE_FLAG_RELAIS)
      onOffPanelRelais.setFlags(device.getRelaisFlags());
    // init applies both flag sets again, so after any counted change both panels match the device.
    // panel.setActive then re-enables the buttons that a started read or write had disabled.
    init();
    panel.setActive();
  }

  /** writeError */
  public void writeError(Object source, int code, String text) {
    // The error code is dropped and only the text is shown. Re-activating here keeps the buttons
    // from staying disabled after a failed transfer.
    write(source,text);
    panel.setActive();
  }

  int toogle = 0;
  /**
   * These component fields are initialized before either constructor body runs, so jbInit and
   * initComponents can use them. initComponents may replace onOffPanelRelais and statusPanel.
   */
  OnOffPanel onOffPanelRelais = new OnOffPanel(1, false);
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
  /**
   * The default status panel has four inputs.
   */
  StatusPanel statusPanel = new StatusPanel(4);
  JPanel jPanel2 = new JPanel();
  JButton jBRead = new JButton();
  Component component2 = Box.createHorizontalStrut(8);
  JToggleButton jTBActive = new JToggleButton();
  TitledBorder titledBorderSynchron = new TitledBorder("");

  /** multi purpose write, weiterleiten des Strings an die GUI */
  public void write(Object source, String s) {
    // Messages whose source is an IPortReader are not shown; messages from any other source go to
    // the info panel.
    if ( !(source instanceof IPortReader) )
      infoPanel.write(s);
  }

  /** Empfangene Daten auswerten, fehlende Daten als Fehler melden */
  public void receive(byte[] data) {
    // Only missing data is handled here: it is reported as an error, which also re-activates the
    // panel. Received values reach the panels through dataChanged instead.
    try {
      if (data == null) {
        writeError(this, 0, "no data");
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Deaktivieren Panel
   */
  public void setInActive() {
    jBRead.setEnabled(false);
    jBReadRelais.setEnabled(false);
    jBWriteRelais.setEnabled(false);
    jTBActive.setEnabled(false);
  }

  /**
   * Aktivieren Panel
   */
  public void setActive() {
    jBRead.setEnabled(true);
    jBReadRelais.setEnabled(true);
    // The write button is enabled only if Main grants relay write or general write rights.
    jBWriteRelais.setEnabled(Main.canWriteRelais() || Main.canWrite());
    jTBActive.setEnabled(true);
  }

  /** Listener für die Schreibtaste der Relais */
  public void jBWriteRelais_actionPerformed(ActionEvent e) {
    // Stores the flags chosen in onOffPanelRelais into the device before the writer is built from
    // that device.
    device.setRelaisFlags(onOffPanelRelais.getFlags());
    infoPanel.reset();
    eaBoxRelaisWriter = new MSLRelaisWriter(device);
    // The buttons stay disabled from here until dataChanged or writeError calls panel.setActive.
    BasicReader.startReader(this, this, eaBoxRelaisWriter);
    panel.setInActive();
  }

  /** Listener für die Lesentaste der Relais */
  public void jBReadRelais_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    eaBoxRelaisReader=new MSLRelaisReader(device);
    BasicReader.startReader(this, this, eaBoxRelaisReader);
    panel.setInActive();
  }

  /** Listener für die Lesentaste des Eingangs */
  public void jBRead_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    eaBoxInputReader = new MSLInputReader(device);
    BasicReader.startReader(this, this, eaBoxInputReader);
    panel.setInActive();
  }

  /** Listener für permanentes Lesen des Eingangs */
  public void jTBActive_actionPerformed(ActionEvent e) {
    if (jTBActive.isSelected()) {
      jTBActive.setText("Stop");
      // Each round stops the previous input reader, starts a new one and waits in one-second steps
      // for a data change. The toggle is also checked while waiting, so releasing it takes effect
      // within about a second.
      Thread t=new Thread() {
        public void run() {
          // The second condition ends the loop for a thread that has been superseded by a newer
          // toggle press.
          while (jTBActive.isSelected() && pollThread == this) {
            if (eaBoxInputReader != null) {
              // Stops the previous round's reader before replacing it, so at most one input reader
              // started by this thread is left running.
              eaBoxInputReader.stopIt();
            }
            eaBoxInputReader=new MSLInputReader(device);
            // Cleared before the reader starts, so that a very fast answer to this read is not
            // wiped out afterwards.
            isReceived=false;
            BasicReader.startReader(MSLRelaisPanel.this, MSLRelaisPanel.this, eaBoxInputReader);
            // Warten bis der Wert angekommen ist
            do {
              try {
                // Each round lasts at least one second. An answer after 0.3 s ends the round at
                // the 1 s check. With no answer, the loop keeps waiting for as long as the toggle
                // stays selected.
                sleep(1000);
              }
              catch (InterruptedException e) {}
            } while (!isReceived && jTBActive.isSelected());
          }
        }
      };
      // Assigned before start, so the loop condition holds on its first check.
      pollThread = t;
      t.start();
    }
    else {
      // Only the label is reset here. The thread ends by itself once it sees the toggle
      // deselected.
      jTBActive.setText(res.getString("aktiv"));
    }
  }

  /** Listener für die Lesentaste des Synchronausgangs */
  public void jBReadSynchron_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    // Same start pattern as the relay read, using the synchron reader.
    eaBoxSynchronReader = new MSLSynchronReader(device);
    BasicReader.startReader(this, this, eaBoxSynchronReader);
    panel.setInActive();
  }

  /** Listener für die Schreibentaste für den Synchronausgang */
  public void jBWriteSynchron_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    // Same start pattern as the relay write, using the synchron writer; no flags are copied into
    // the device first.
    eaBoxSynchronWriter = new MSLSynchronWriter(device);
    BasicReader.startReader(this, this, eaBoxSynchronWriter);
    panel.setInActive();
  }

}
