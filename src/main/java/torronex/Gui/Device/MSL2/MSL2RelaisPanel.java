/*
 * Shows the relay outputs and input states of an MSL2 device and starts readers and writers for
 * them. Button handlers build an MSL2 reader or writer for the device, hand it to
 * BasicReader.startReader with this panel as listener, and disable the main panel. dataChanged
 * refreshes the relay switches and the input status panel and re-enables the main panel. The
 * Active toggle runs a single background thread that reads the inputs, waits for a reply, and
 * repeats. pollThread, under this object's monitor, ensures that only one such thread runs at a
 * time.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.Reader.MSL2InputReader;
import torronex.Device.MSL2.Reader.MSL2RelaisReader;
import torronex.Device.MSL2.Reader.MSL2SynchronReader;
import torronex.Device.MSL2.Writer.MSL2RelaisWriter;
import torronex.Device.MSL2.Writer.MSL2SynchronWriter;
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

public class MSL2RelaisPanel extends DeviceSubPanel
		implements DataChangeListener, ErrorListener,
		WriteListener, ReceiveListener {

	private JInfoPanel infoPanel;

	MSL2Device device = null;
	MSL2RelaisWriter eaBoxRelaisWriter = null;
	MSL2RelaisReader eaBoxRelaisReader = null;
	MSL2SynchronWriter eaBoxSynchronWriter = null;
	MSL2SynchronReader eaBoxSynchronReader = null;
	MSL2InputReader eaBoxInputReader = null;

	public volatile boolean isReceived = false;
	/**
	 * Set when the Active toggle starts a thread and cleared by keepPolling when that thread
	 * stops; reads and writes happen under this object's monitor.
	 */
	private Thread pollThread = null;
  static ResourceBundle res = java.util.ResourceBundle.getBundle(
  "res.Gui.Device.MSL2.Res");


  public MSL2RelaisPanel() {
    try {
      titledRelaisBorder.setTitle("Relais");
      titledBorderInput.setTitle(res.getString("eingaenge"));
      titledBorderSynchron.setTitle(res.getString("synchroneingang"));
      titledBorderInput.setTitleJustification(TitledBorder.CENTER);
      titledRelaisBorder.setTitleJustification(TitledBorder.CENTER);
      titledBorderSynchron.setTitleJustification(TitledBorder.CENTER);
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public MSL2RelaisPanel(MainFrame frame, BasicMainPanel panel, MSL2Device device) {
    super(frame, panel, device);
    this.device = device;
  }

  /**
   * The status panel must exist before jbInit places it in the input box, and init must come after
   * jbInit. With an internal type above 0, the relay write button is shown red.
   */
  public void initComponents() {
    try {
      statusPanel = new StatusPanel(device);
      titledRelaisBorder.setTitle("Relais");
      titledBorderInput.setTitle(res.getString("eingaenge"));
      titledBorderSynchron.setTitle(res.getString("synchroneingang"));
      titledBorderInput.setTitleJustification(TitledBorder.CENTER);
      titledRelaisBorder.setTitleJustification(TitledBorder.CENTER);
      titledBorderSynchron.setTitleJustification(TitledBorder.CENTER);
      if (Main.getInternType() > 0) {
        jBWriteRelais.setBackground(Color.RED);
      }
      jbInit();
      init();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    device.addChangeListener(this);
  }

  public String getPanelName() {
    return res.getString("relais_eingaenge");
  }

  private void jbInit() throws Exception {
    component1 = Box.createHorizontalStrut(8);
    setLayout(null);
    jPRelais.setLayout(borderLayout1);
    jPRelais.setBorder(titledRelaisBorder);
    jPRelais.setBounds(new Rectangle(12, 16, 222, 278));
    jBReadRelais.setText(res.getString("lesen"));
    jBReadRelais.addActionListener(new MSLRelaisPanel_jBReadRelais_actionAdapter(this));
    jBWriteRelais.setText(res.getString("schalten"));
    jBWriteRelais.addActionListener(new MSLRelaisPanel_jBWriteRelais_actionAdapter(this));
    jPInput.setBorder(titledBorderInput);
    jPInput.setBounds(new Rectangle(247, 16, 231, 278));
    jPInput.setLayout(borderLayout2);
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener(new MSLRelaisPanel_jBRead_actionAdapter(this));
    jTBActive.setText(res.getString("aktiv"));
    jTBActive.addActionListener(new MSLRelaisPanel_jTBActive_actionAdapter(this));
    jPRelais.add(onOffPanelRelais, BorderLayout.CENTER);
    jPRelais.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(jBReadRelais);
    jPanel1.add(component1);
    jPanel1.add(jBWriteRelais);
    jPInput.add(statusPanel, BorderLayout.CENTER);
    jPInput.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jBRead);
    jPanel2.add(component2);
    jPanel2.add(jTBActive);
    add(jPInput);
    add(jPRelais);
    add(getInfoPanel());
  }

  /**
   * initialisiere das Panel
   */
  public void init() {
    // Pulls both views from the device: the input status through statusPanel, and the relay flags
    // through setFlagsInvert.
    statusPanel.init();
    onOffPanelRelais.setFlagsInvert(device.getRelaisFlags());
    validate();
  }

  /**
   * speichere die Werte
   */
  public void save() {
  }


  /**
   * entferne listener aus dem Regler
   */
  public void removeListener() {
    if (device != null)
      device.removeChangeListener(this);
  }

  /**
   * Anzeigeregler haben sich geaendert
   */
  synchronized public void dataChanged(Object source, int type) {
    // SMS and event additions are ignored. Every other type sets isReceived, ending the polling
    // wait. init afterwards refreshes both views whatever the type, so other change types also
    // update the display.
    if (type == MSL2Device.CHANGE_ADD_SMS ||
        type == MSL2Device.CHANGE_ADD_EVENT) {
      return;
    }
    isReceived = true;
    if (type == MSL2Device.CHANGE_FLAG_INPUT) {
      statusPanel.init();
    } else if (type == MSL2Device.CHANGE_FLAG_RELAIS) {
        onOffPanelRelais.setFlagsInvert(device.getRelaisFlags()); //auf die negative Relaiwerte zugreifen
    }
    init();
      super.panel.setActive();
  }
  
  /**
   * Fehler aufgetreten
   */
  public void writeError(Object source, int type, String error) {
    write(source, error);
    panel.setActive();
  }
  
  // hilfvar.
  int toogle = 0;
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
  StatusPanel statusPanel = null;
  JPanel jPanel2 = new JPanel();
  JButton jBRead = new JButton();
  Component component2 = Box.createHorizontalStrut(8);
  JToggleButton jTBActive = new JToggleButton();
  TitledBorder titledBorderSynchron = new TitledBorder("");

  // Methoden zum Bearbeiten der Reaktionen
  public void write(Object source, String text) {
    if (!(source instanceof IPortReader)) {
      infoPanel.write(text);
    }
  }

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
    jBReadRelais.setEnabled(false);
    jBWriteRelais.setEnabled(false);
    jTBActive.setEnabled(false);
  }

  public void setActive() {
    jBRead.setEnabled(true);
    jBReadRelais.setEnabled(true);
    // Unlike the other buttons, the relay write button comes back only when Main allows relay
    // writing or writing in general.
    jBWriteRelais.setEnabled(Main.canWriteRelais() || Main.canWrite());
    jTBActive.setEnabled(true);
  }

  public void jBWriteRelais_actionPerformed(ActionEvent e) {
    // The writer receives only the device, so the switch states are copied into the device first.
    device.setRelaisFlags(onOffPanelRelais.getFlags());
    infoPanel.reset();
    eaBoxRelaisWriter = new MSL2RelaisWriter(device);
    BasicReader.startReader(this, this, eaBoxRelaisWriter);
    panel.setInActive();
  }

  public void jBReadRelais_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    eaBoxRelaisReader = new MSL2RelaisReader(device);
    BasicReader.startReader(this, this, eaBoxRelaisReader);
    panel.setInActive();
  }

  public void jBRead_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    eaBoxInputReader = new MSL2InputReader(device);
    BasicReader.startReader(this, this, eaBoxInputReader);
    panel.setInActive();
  }

  public void jTBActive_actionPerformed(ActionEvent e) {
    if (jTBActive.isSelected()) {
      jTBActive.setText("Stop");
      Thread t = new Thread() {
        @Override
                public void run() {
          while (keepPolling(this)) {
            if (eaBoxInputReader != null) {
              eaBoxInputReader.stopIt();
            }
            eaBoxInputReader = new MSL2InputReader(device);
            // Reset before the reader is started. dataChanged sets it again for any type other
            // than 26 and 28.
            isReceived = false;
            BasicReader.startReader(MSL2RelaisPanel.this, MSL2RelaisPanel.this,
                                    eaBoxInputReader);
            // The wait ends once isReceived is set, checked in 1-second steps. Deselecting
            // the toggle also ends the wait.
            do {
              try {
                sleep(1000l); // 1 Sekunde
              }
              catch (InterruptedException e) {
              }
            }
            while (!isReceived && jTBActive.isSelected());
          }
        }
      };
      synchronized (this) {
        if (pollThread == null) {
          pollThread = t;
          t.start();
        }
      }
    }
    else {
      // Only the text changes here; the thread sees the deselection at its next one-second check
      // and leaves through keepPolling.
      jTBActive.setText(res.getString("aktiv"));
    }
  }

  /**
   * Synchronized with the start block, so retiring a thread and starting one cannot interleave.
   * The thread clears pollThread only if it is the one registered, which lets a later toggle start
   * a new thread.
   */
  private synchronized boolean keepPolling(Thread t) {
    if (pollThread == t && jTBActive.isSelected()) {
      return true;
    }
    if (pollThread == t) {
      pollThread = null;
    }
    return false;
  }

  /**
   * Follows the same pattern as the other single reads: clear messages, start the reader, and
   * disable the main panel until dataChanged or writeError re-enables it.
   */
  public void jBReadSynchron_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    eaBoxSynchronReader = new MSL2SynchronReader(device);
    BasicReader.startReader(this, this, eaBoxSynchronReader);
    panel.setInActive();
  }

  public void jBWriteSynchron_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    eaBoxSynchronWriter = new MSL2SynchronWriter(device);
    BasicReader.startReader(this, this, eaBoxSynchronWriter);
    panel.setInActive();
  }
  
  /**
   * Created lazily once at fixed bounds under both boxes; write uses the field directly, so jbInit
   * must have run first.
   */
  protected JInfoPanel getInfoPanel() {
    if (infoPanel == null) {
      infoPanel = JInfoPanel.create();
      infoPanel.setBounds(12, 306, 466, 69);
    }
    return infoPanel;
  }

}
