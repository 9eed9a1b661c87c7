/*
 * Shows diagnostic counters and memory pointers of an AD08 device and lets the user read them or
 * clear the counters. A button queues a batch of readers through BasicReader.startReader, with
 * this panel as the error, write and ready listener. The read button stays disabled until isReady
 * or writeError re-enables it. isReady then builds the text area content from the values the
 * readers stored in the device. Progress text goes to the info panel, but messages whose source is
 * an IPortReader are dropped.
 */
package torronex.Gui.Device.AD08;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.Reader.AD08DiagReader;
import torronex.Device.AD08.Reader.AD08LPConfigReader;
import torronex.Device.AD08.Reader.AD08MessageTextReader;
import torronex.Device.AD08.Reader.AD08SpecialDataReader;
import torronex.Device.Common.BasicReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextArea;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class AD08DiagPanel extends DeviceSubPanel implements DataChangeListener,ErrorListener,WriteListener,ReadyListener{

	private MyTextArea jTADiag;
	private JInfoPanel infoPanel;
	private JButton jBClearCounter;
	private JButton lesenButton;
	private JPanel panel_1;
  private JPanel panel;

  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");
  MainFrame frame = null;
  AD08Device device = null;
  String unit = "°C";

  /**
   * Builds the components at once, unlike the three-argument constructor, where the UI only exists
   * after initComponents.
   */
  public AD08DiagPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates no components and registers no listener here; initComponents must be called before the
   * panel is shown or any button or text-area method is used.
   */
  public AD08DiagPanel(MainFrame frame, BasicMainPanel panel, AD08Device device) {
    super(frame, panel, device);
    this.device = device;
  }

  /**
   * Order matters: components are built before the change listener is registered, so dataChanged
   * can never reach a null lesenButton or infoPanel via this path. Any exception is printed and
   * the panel is left partly built.
   */
  public void initComponents() {
    try {
      jbInit();
      init();
      device.addChangeListener(this);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public String getPanelName() {
    return res.getString("diagnose");
  }

  public void init() {
    device.getDataFileName();
    validate();
  }

  public void save() {}

  /**
   * Undoes the registration made in initComponents; the null check covers panels created by the
   * no-argument constructor.
   */
  public void removeListener() {
    if (device != null)
      device.removeChangeListener(this);
  }

  /**
   * The method is synchronized, so change notifications from several threads are handled one at a
   * time. Every notification, whatever its type, re-enables the read button.
   */
  public synchronized void dataChanged(Object source, int type) {
    // 9999: end of message; 196/197: data file initialised
    if (type == 9999) {
      write(source, "\r\n");
    } else if (type == AD08Device.CHANGE_SYSTEM_OFFSET || type == AD08Device.CHANGE_SYSTEM_SLOPE) {
      init();
    }
    setActive();
  }

  private void jbInit() throws Exception {
    this.setPreferredSize(new Dimension(668, 400));
    this.setLayout(new BorderLayout());

    panel = new JPanel();
    panel.setLayout(new BorderLayout());
    // A preferred width of 0 is fine because BorderLayout stretches SOUTH to the full width and
    // keeps only the 100 pixel height.
    panel.setPreferredSize(new  Dimension(0, 100));
    add(panel, BorderLayout.SOUTH);

    infoPanel = JInfoPanel.create();
    panel.add(infoPanel, BorderLayout.CENTER);

    panel_1 = new JPanel();
    // Null layout, so every child below must get explicit bounds or it will not be visible.
    panel_1.setLayout(null);
    this.add(panel_1, BorderLayout.CENTER);
    this.setMinimumSize(new Dimension(0, 0));

    lesenButton = new JButton();
    lesenButton.addActionListener(new LesenButtonActionListenerA());
    lesenButton.setText("Lesen");
    lesenButton.setBounds(22, 92, 93, 23);
    panel_1.add(lesenButton);

    jBClearCounter = new JButton();
    jBClearCounter.addActionListener(new JBClearCounterActionListener());
    jBClearCounter.setText("Clear Counter");
    jBClearCounter.setBounds(22, 28, 140, 26);
    panel_1.add(jBClearCounter);

    jTADiag = new MyTextArea();
    jTADiag.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    jTADiag.setBounds(264, 33, 328, 243);
    panel_1.add(jTADiag);
  }

  /**
   * Only the read button is disabled. There is no null check here, unlike setActive, so this needs
   * jbInit to have run.
   */
  public void setInActive() {
    lesenButton.setEnabled(false);
  }

  public void setActive() {
    if (lesenButton != null) {
      lesenButton.setEnabled(true);
    }
  }

  /**
   * The four diagnostic readers are queued with the values 12, 13, 11 and 14 in that order, then
   * the LP config, special-data and message-text readers. Their results land in the device, and
   * isReady reads them from there. The button is disabled right after starting, so a second click
   * cannot queue an overlapping batch.
   */
  public void readData() {
    ArrayList<BasicReader> readersList = new ArrayList<BasicReader>();
    AD08DiagReader diagReader = new AD08DiagReader(device, 12);
    readersList.add(diagReader);
    diagReader = new AD08DiagReader(device, 13);
    readersList.add(diagReader);
    diagReader = new AD08DiagReader(device, 11);
    readersList.add(diagReader);
    diagReader = new AD08DiagReader(device, 14);
    readersList.add(diagReader);

    AD08LPConfigReader lpReader = new AD08LPConfigReader(device);
    readersList.add(lpReader);
    AD08SpecialDataReader specialDataReader = new AD08SpecialDataReader(device);
    readersList.add(specialDataReader);

    AD08MessageTextReader textDataReader = new AD08MessageTextReader(device);
    readersList.add(textDataReader);

    BasicReader.startReader(this, this, this, readersList);
    setInActive();
  }

  public void writeData() {
    //Clear Counter
    AD08DiagReader diagReader = new AD08DiagReader(device, 10);
    BasicReader.startReader(this, this, this, diagReader);

    setInActive();
  }

  /**
   * Re-enables the button after a failure, because isReady will not come in that case to do it.
   */
  public void writeError(Object source, int errorType, String message) {
    write(source, message);
    setActive();
  }

  public void write(Object source, String text) {
    // Text from port readers is filtered out, so only messages from other sources reach the info
    // panel; exceptions from the panel are printed rather than passed to the reader.
    if (!(source instanceof IPortReader)) {
      try {
        infoPanel.write(text);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
  private class LesenButtonActionListenerA implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      readData();
    }
  }

  private class JBClearCounterActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      writeData();
    }
  }
  /**
   * Each line reads the current device state. A reader that did not update a value leaves its
   * previous content in place. Only the message text goes through Toolbox.nvl; the other values
   * are concatenated as returned.
   */
  public void isReady(Object source) {
    setActive();
    String t = "Anzahl CRC-Fehler: " + device.getAD08Diag().getExeptionErrorCount() + "\r\n";
    t += "Kommunikationsfehler: " + device.getAD08Diag().getCommunictationErrorCount() + "\r\n";
    t += "Anzahl Telegramme: " + device.getAD08Diag().getMessageCount() + "\r\n";
    t += "Anzahl AD08-Telegramme: " + device.getAD08Diag().getSlaveMessageCount() + "\r\n";
    t += "Adresse erster Zeitstempel: " + device.getLPConfig().getFirstAddress() + "\r\n";
    t += "Adresse letzter Zeitstempel: " + device.getLPConfig().getLastAddress() + "\r\n";
    t += "Letzte Adresse des Messperiodenspeichers: " + device.getLPConfig().getMemory() + "\r\n";
    t += device.getSpecialDataText() + "\r\n";
    t += Toolbox.nvl(device.getMessageText()) + "\r\n";
    jTADiag.setText(t);
  }
}
