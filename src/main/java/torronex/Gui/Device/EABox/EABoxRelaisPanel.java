/*
 * Shows and edits an EA box's relay outputs, digital inputs and synchronous inputs, plus a relay
 * power-on option, and starts device reads and writes from buttons. Each button handler clears the
 * info panel, builds a fresh reader or writer for the device, starts it through
 * BasicReader.startReader with this panel, and disables the enclosing main panel. Results come
 * back through dataChanged or writeError, which refresh the widgets and re-enable that panel.
 * initComponents must run first: it builds the layout, loads the device's flags and registers for
 * change events, which removeListener undoes.
 */
package torronex.Gui.Device.EABox;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.Reader.EABoxInputReader;
import torronex.Device.EABox.Reader.EABoxParaReader;
import torronex.Device.EABox.Reader.EABoxRelaisReader;
import torronex.Device.EABox.Reader.EABoxSynchronReader;
import torronex.Device.EABox.Writer.EABoxParaWriter;
import torronex.Device.EABox.Writer.EABoxRelaisWriter;
import torronex.Device.EABox.Writer.EABoxSynchronWriter;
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
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Implements the four listener interfaces so that device change events and the readers and writers
 * started here can all report back to this one panel.
 */
public class EABoxRelaisPanel extends DeviceSubPanel 
                              implements DataChangeListener, 
                                         ErrorListener, 
                                         WriteListener, 
                                         ReceiveListener {

  /**
   * Stays null until jbInit calls getInfoPanel. It is cleared before each operation and shows
   * messages passed to write.
   */
  private JInfoPanel infoPanel;
  private JButton schreibenButton;
  private JButton lesenButton;
  /**
   * Built lazily by getCbRelaisState. It mirrors the device's save-relay-state option and is read
   * by save and writeRelaisPara.
   */
  private JCheckBox cbRelaisState;
  private JPanel parapanel;

  /**
   * Loaded once per class. If the bundle is missing, getBundle throws and class initialisation
   * fails.
   */
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.EABox.Res");

  /**
   * Set only by the three-argument constructor. Every method that touches the device depends on
   * it.
   */
  EABoxDevice device = null;
  /**
   * Each handler replaces these fields with a new instance, so each one holds only the most
   * recently started operation of its kind.
   */
  EABoxRelaisWriter eaBoxRelaisWriter = null;
  EABoxRelaisReader eaBoxRelaisReader = null;
  EABoxSynchronWriter eaBoxSynchronWriter = null;
  EABoxSynchronReader eaBoxSynchronReader = null;
  EABoxParaReader eaBoxParaReader = null;
  EABoxParaWriter eaBoxParaWriter = null;
  
  /**
   * Shared between the read-inputs button and the polling thread. The thread calls stopIt on the
   * previous instance before replacing it.
   */
  EABoxInputReader eaBoxInputReader = null;
  
  /**
   * Set true by dataChanged for any id. The polling thread clears it before each read and waits
   * until it is set again.
   */
  public boolean isReceived = false;

  /**
   * Builds only the layout. It has no device, loads no data and registers no listener, and any
   * exception is printed, not rethrown.
   */
  public EABoxRelaisPanel() {

    try {

      titledRelaisBorder.setTitle("Relais");
      titledBorderInput.setTitle(res.getString("eingaenge"));
      titledBorderSynchron.setTitle(res.getString("synchroneingang"));
      titledBorderInput.setTitleJustification(TitledBorder.CENTER);
      titledRelaisBorder.setTitleJustification(TitledBorder.CENTER);
      titledBorderSynchron.setTitleJustification(TitledBorder.CENTER);
      jbInit();

    } catch (Exception e) {
      e.printStackTrace();
    } 

  }

  /**
   * Stores the device but builds no components, so initComponents must follow. The panel reference
   * used throughout comes from the superclass.
   */
  public EABoxRelaisPanel(MainFrame mainFrame, BasicMainPanel panel, EABoxDevice device) {
    super(mainFrame, panel, device);
    this.device = device;
  }

  /**
   * An exception from jbInit or init is printed and the rest of the try block is skipped.
   */
  public void initComponents() {

    try {

      titledRelaisBorder.setTitle("Relais");
      titledBorderInput.setTitle(res.getString("eingaenge"));
      titledBorderSynchron.setTitle(res.getString("synchroneingang"));
      titledBorderInput.setTitleJustification(TitledBorder.CENTER);
      titledRelaisBorder.setTitleJustification(TitledBorder.CENTER);
      titledBorderSynchron.setTitleJustification(TitledBorder.CENTER);
      jbInit();
      init();

    } catch (Exception e) {
      e.printStackTrace();
    } 

    // Sits outside the try block, so the panel registers even when layout or data loading failed.
    device.addChangeListener(this);

  }

  public String getPanelName() {
    return "Relais";
  }

  /**
   * Uses an absolute layout with three columns 305 px high at x 29, 236 and 429. The parameter
   * strip sits at y 335 and the info panel at y 397. Each column puts its flag panel in the centre
   * and a 35 px button strip with a null layout at the bottom.
   */
  private void jbInit() throws Exception {
    setLayout(null);
    jPRelais.setLayout(borderLayout1);
    jPRelais.setBorder(titledRelaisBorder);
    jPRelais.setBounds(new Rectangle(29, 16, 204, 305));
    jBReadRelais.setBounds(new Rectangle(9, 5, 73, 23));
    jBReadRelais.setText(res.getString("lesen"));
    jBReadRelais.addActionListener(new EABoxRelaisPanel_jBReadRelais_actionAdapter(this));
    jBWriteRelais.setBounds(new Rectangle(88, 5, 94, 23));
    jBWriteRelais.setText(res.getString("schalten"));
    jBWriteRelais.addActionListener(new EABoxRelaisPanel_jBWriteRelais_actionAdapter(this));
    jPInput.setBorder(titledBorderInput);
    jPInput.setBounds(new Rectangle(236, 16, 188, 305));
    jPInput.setLayout(borderLayout2);
    jBRead.setBounds(new Rectangle(10, 5, 77, 23));
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener(new EABoxRelaisPanel_jBRead_actionAdapter(this));
    jTBActive.setBounds(new Rectangle(92, 5, 74, 23));
    jTBActive.setText(res.getString("aktiv"));
    jTBActive.addActionListener(new EABoxRelaisPanel_jTBActive_actionAdapter(this));
    jPSynchron.setBorder(titledBorderSynchron);
    jPSynchron.setBounds(new Rectangle(429, 16, 204, 305));
    jPSynchron.setLayout(borderLayout3);
    jBReadSynchron.setBounds(new Rectangle(10, 5, 74, 23));
    jBReadSynchron.setText(res.getString("lesen"));
    jBReadSynchron.addActionListener(new EABoxRelaisPanel_jBReadSynchron_actionAdapter(this));
    jBWriteSynchron.setBounds(new Rectangle(89, 5, 93, 23));
    jBWriteSynchron.setText(res.getString("schreiben"));
    jBWriteSynchron.addActionListener(new EABoxRelaisPanel_jBWriteSynchron_actionAdapter(this));
    jPRelais.add(onOffPanelRelais, BorderLayout.CENTER);
    jPanel1.setPreferredSize(new Dimension(10, 35));
    jPRelais.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.setLayout(null);
    jPanel1.add(jBReadRelais, null);
    jPanel1.add(jBWriteRelais, null);

    jPSynchron.add(onOffPanelSynchron, BorderLayout.CENTER);
    jPanel3.setPreferredSize(new Dimension(10, 35));
    jPSynchron.add(jPanel3, BorderLayout.SOUTH);
    jPanel3.setLayout(null);
    jPanel3.add(jBReadSynchron, null);
    jPanel3.add(jBWriteSynchron, null);

    jPInput.add(statusPanel, BorderLayout.CENTER);
    jPanel2.setPreferredSize(new Dimension(10, 35));
    jPInput.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.setLayout(null);
    jPanel2.add(jBRead, null);
    jPanel2.add(jTBActive, null);
    add(jPRelais, null);
    add(jPInput, null);
    add(jPSynchron, null);
    // These lazy getters first create the info panel and the checkbox. init and every handler
    // therefore need jbInit to have run.
    add(getParapanel());
    add(getInfoPanel());
  }

  // initialize components with data
  public void init() {
    statusPanel.setFlags(device.getInputFlags());
    onOffPanelSynchron.setFlags(device.getSynchronFlags());
    onOffPanelRelais.setFlags(device.getRelaisFlags());
    cbRelaisState.setSelected(device.isSaveRelaisState());
    validate();
  }

  /**
   * Copies back only the checkbox. Relay and synchronous flags reach the device only in their
   * write handlers.
   */
  public void save() {
      device.setSaveRelaisState(cbRelaisState.isSelected());
  }

  /**
   * The null check covers panels built with the no-argument constructor.
   */
  public void removeListener() {
    if (device != null) {device.removeChangeListener(this);}
  }

  /**
   * Every id, including ones not listed below, sets isReceived and re-enables the main panel.
   * Example: id 17 sets the relay flags and then init reloads everything. Id 18 refreshes only the
   * inputs, so repeated polling does not wipe pending edits in the relay and synchronous panels.
   */
  public void dataChanged(Object source, int id) {

    isReceived = true;

    // 18 = inputs, 19 = synchron inputs, 17 = relais
    if (id == 18) {
      statusPanel.setFlags(device.getInputFlags());
    } else if (id == 19) {
      onOffPanelSynchron.setFlags(device.getSynchronFlags());
    } else if (id == 17) {
      onOffPanelRelais.setFlags(device.getRelaisFlags());
    }

    // Reloads all three panels and the checkbox, except for input updates.
    if (id != 18) {
      init();
    }
    panel.setActive();

  }

  /**
   * The message goes through write, so it is hidden when the source is an IPortReader. The main
   * panel is re-enabled either way.
   */
  public void writeError(Object source, int id, String message) {
    write(source, message);
    panel.setActive();
  }

  int toogle = 0;

  /**
   * Field initialisers run before any constructor body, so jbInit can use these components even
   * though they are declared further down.
   */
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
  /**
   * Inputs are display-only, so this column has read and polling controls but no write button.
   */
  StatusPanel statusPanel = new StatusPanel();
  JPanel jPanel2 = new JPanel();
  JButton jBRead = new JButton();
  JToggleButton jTBActive = new JToggleButton();

  JPanel jPSynchron = new JPanel();
  TitledBorder titledBorderSynchron = new TitledBorder("");
  BorderLayout borderLayout3 = new BorderLayout();

  OnOffPanel onOffPanelSynchron = new OnOffPanel();
  JPanel jPanel3 = new JPanel();
  JButton jBReadSynchron = new JButton();
  JButton jBWriteSynchron = new JButton();

  /**
   * Messages from IPortReader sources are dropped. All others go to the info panel.
   */
  public void write(Object source, String message) {
    if (!(source instanceof IPortReader)) {
      infoPanel.write(message);
    }
  }

  /**
   * Only null data is handled: it is reported through writeError, which also re-enables the main
   * panel. Non-null data is ignored here.
   */
  public void receive(byte[] data) {
    try {
      if (data == null) {
        writeError(this, 0, "no data");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Covers the six column controls only. The Lesen and Schreiben buttons and the checkbox are left
   * as they are.
   */
  public void setInActive() {
    jBRead.setEnabled(false);
    jBReadRelais.setEnabled(false);
    jBReadSynchron.setEnabled(false);
    jBWriteRelais.setEnabled(false);
    jBWriteSynchron.setEnabled(false);
    jTBActive.setEnabled(false);
  }

  public void setActive() {
    jBRead.setEnabled(true);
    jBReadRelais.setEnabled(true);
    jBReadSynchron.setEnabled(true);
    jBWriteRelais.setEnabled(true);
    jBWriteSynchron.setEnabled(true);
    jTBActive.setEnabled(true);
  }
  
  /**
   * Copies the edited flags into the device before building the writer, so the writer works from
   * the panel's state. Controls stay disabled until dataChanged or writeError.
   */
  public void jBWriteRelais_actionPerformed(ActionEvent e) {

    device.setRelaisFlags(onOffPanelRelais.getFlags());
    infoPanel.reset();
    eaBoxRelaisWriter = new EABoxRelaisWriter(device);
    BasicReader.startReader(this, this, eaBoxRelaisWriter);
    panel.setInActive();
  }

  public void jBReadRelais_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    eaBoxRelaisReader = new EABoxRelaisReader(device);
    BasicReader.startReader(this, this, eaBoxRelaisReader);
    panel.setInActive();
  }

  public void jBRead_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    eaBoxInputReader = new EABoxInputReader(device);
    BasicReader.startReader(this, this, eaBoxInputReader);
    panel.setInActive();
  }
  
  /**
   * Each selection starts a new thread. Deselecting only changes the label, and the loop ends on
   * its next check of isSelected.
   */
  public void jTBActive_actionPerformed(ActionEvent e) {

    if (jTBActive.isSelected()) {
    
      jTBActive.setText("Stop");
      
      // Unlike the read button, this loop never disables the main panel between reads.
      Thread t = new Thread() {
        public void run() {
          while(jTBActive.isSelected()) {
            // The reader from the previous pass is stopped before a new one is started.
            if (eaBoxInputReader != null) {eaBoxInputReader.stopIt();}
            eaBoxInputReader = new EABoxInputReader(device);
            // Only dataChanged sets this back to true; writeError does not end the wait. Cleared
            // before the start, so a quick reply is not overwritten.
            isReceived = false;
            BasicReader.startReader(EABoxRelaisPanel.this, EABoxRelaisPanel.this, eaBoxInputReader);
            // Sleeps in one-second steps until a reply arrives or the toggle is deselected, so a
            // stop takes effect within one second.
            do {
              try {sleep(1000);} catch (InterruptedException ie) {}
            } while (isReceived == false && jTBActive.isSelected());
          }
        }
      };

      t.start();
      
    } else {
      // No thread is touched here; the running loop notices the deselection within about a second.
      jTBActive.setText("Aktiv");
    }
  }

  public void jBReadSynchron_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    eaBoxSynchronReader = new EABoxSynchronReader(device);
    BasicReader.startReader(this, this, eaBoxSynchronReader);
    panel.setInActive();
  }

  /**
   * Works like the relay write, but sends the synchronous-input flags.
   */
  public void jBWriteSynchron_actionPerformed(ActionEvent e) {
    device.setSynchronFlags(onOffPanelSynchron.getFlags());
    infoPanel.reset();
    eaBoxSynchronWriter = new EABoxSynchronWriter(device);
    BasicReader.startReader(this, this, eaBoxSynchronWriter);
    panel.setInActive();
  }
  
  /**
   * A lowered strip 589 px wide beneath the three columns, holding the checkbox and the two
   * parameter buttons.
   */
  protected JPanel getParapanel() {
    if (parapanel == null) {
      parapanel = new JPanel();
      parapanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
      parapanel.setLayout(null);
      parapanel.setBounds(29, 335, 589, 47);
      parapanel.add(getCbRelaisState(), null);
      parapanel.add(getLesenButton(), null);
      parapanel.add(getSchreibenButton(), null);
    }
    return parapanel;
  }

  /**
   * Made 300 px wide so the label fits to the left of the Lesen button at x 316.
   */
  protected JCheckBox getCbRelaisState() {
    if (cbRelaisState == null) {
      cbRelaisState = new JCheckBox();
      cbRelaisState.setText("Relais nach PowerOn wie vor PowerOff");
      cbRelaisState.setBounds(10, 10, 300, 24);
    }
    return cbRelaisState;
  }

  protected JButton getLesenButton() {
    if (lesenButton == null) {
      lesenButton = new JButton();
      lesenButton.addActionListener(new LesenButtonActionListener());
      lesenButton.setText("Lesen");
      lesenButton.setBounds(316, 9, 106, 26);
    }
    return lesenButton;
  }

  protected JButton getSchreibenButton() {
    if (schreibenButton == null) {
      schreibenButton = new JButton();
      schreibenButton.addActionListener(new SchreibenButtonActionListener());
      schreibenButton.setText("Schreiben");
      schreibenButton.setBounds(455, 9, 106, 26);
    }
    return schreibenButton;
  }

  /**
   * Delegates to readRelaisPara, so the button and direct callers share one path.
   */
  private class LesenButtonActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      readRelaisPara();
    }
  }

  private class SchreibenButtonActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      writeRelaisPara();
    }
  }

  /**
   * The parameter values come back through dataChanged, whose call to init reloads the checkbox
   * from the device.
   */
  public void readRelaisPara() {

    infoPanel.reset();
    eaBoxParaReader = new EABoxParaReader(device);
    BasicReader.startReader(this, this, eaBoxParaReader);
    panel.setInActive();

  }

  /**
   * The warning says writing switches all relays off. Only YES proceeds; NO or closing the dialog
   * does nothing. The message is a one-element array, which JOptionPane shows as a single
   * component.
   */
  public void writeRelaisPara() {

    int response = JOptionPane.showConfirmDialog(this,
        new String[] {"Achtung! \r\n" +
            "Beim Schreiben dieser Parameter werden alle Relais ausgeschaltet!\r\n\r\n" +
            "Ursprüngliche Zustände bitte anschießend manuell setzen!\r\n\r\n" +
            "Jetzt schreiben?"}, "Daten schreiben", 
        JOptionPane.YES_NO_OPTION, 
        JOptionPane.WARNING_MESSAGE);

    if (response == JOptionPane.YES_OPTION) {
      // The checkbox value is stored in the device before the writer is built, so the writer sends
      // the chosen option.
      device.setSaveRelaisState(cbRelaisState.isSelected());
      infoPanel.reset();
      eaBoxParaWriter = new EABoxParaWriter(device);
      BasicReader.startReader(this, this, eaBoxParaWriter);
      panel.setInActive();
    }

  }

  /**
   * Created on first call and placed at y 397, below the parameter strip.
   */
  protected JInfoPanel getInfoPanel() {
    if (infoPanel == null) {
      infoPanel = JInfoPanel.create();
      infoPanel.setBounds(29, 397, 596, 91);
    }
    return infoPanel;
  }

}
