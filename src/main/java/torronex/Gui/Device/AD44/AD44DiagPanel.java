/*
 * Diagnostic view for the device: one button clears the diagnostic counters, another reads the
 * counters, special data and message text, and the results are shown in a text area. Both actions
 * queue BasicReader jobs with this panel as every listener. When a job finishes, isReady formats
 * the values now held by the device into the text area. With the three-argument constructor, the
 * components exist only after initComponents has run, and that method also registers the panel for
 * device change events.
 */
package torronex.Gui.Device.AD44;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.Reader.AD44DiagReader;
import torronex.Device.AD44.Reader.AD44MessageTextReader;
import torronex.Device.AD44.Reader.AD44SpecialDataReader;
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

public class AD44DiagPanel
    extends DeviceSubPanel
    implements DataChangeListener, ErrorListener, WriteListener, ReadyListener {

  private MyTextArea jTADiag;
  private JInfoPanel infoPanel;
  private JButton jBClearCounter;
  private JButton lesenButton;
  private JPanel panel_1;
  private JPanel panel;
  static ResourceBundle res = ResourceBundle.getBundle(
      "res.Gui.Device.AD44.Res");

  MainFrame frame = null;

  AD44Device device = null;
  String unit = "°C";

  /**
   * Builds the components immediately but sets no device, so init, readData and isReady cannot be
   * used on an instance made this way.
   */
  public AD44DiagPanel() {

    try {
      jbInit();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Stores the device only; the components are built later by initComponents.
   */
  public AD44DiagPanel(MainFrame frame, BasicMainPanel panel,
                       AD44Device device) {
    super(frame, panel, device);
    this.device = device;
  }

  /**
   * Builds the components, then initializes, then subscribes to device changes; any failure is
   * printed and not rethrown.
   */
  public void initComponents() {
    try {
      jbInit();
      init();

      device.addChangeListener(this);

    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public String getPanelName() {
    return "Diagnose";
  }

  public void init() {
    device.getDataFileName();
    validate();
  }

  public void save() {
  }

  public void removeListener() {
    if (device != null) {
      device.removeChangeListener(this);
    }

  }

  /**
   * Type 9999 reports an error in the info panel, and offset or slope changes re-run init. Any
   * type re-enables the read button.
   */
  public synchronized void dataChanged(Object source, int type) {
    if (type == 9999) {
      write(source, "\r\nERROR");
    }
    else if (type == AD44Device.CHANGE_SYSTEM_OFFSET ||
        type == AD44Device.CHANGE_SYSTEM_SLOPE) {

      init();
    }

    // setActive checks for a null button because change events can arrive before initComponents
    // has built it.
    setActive();
  }

  private void jbInit() throws Exception {
    this.setPreferredSize(new Dimension(668, 400));

    this.setLayout(new BorderLayout());
    this.setMinimumSize(new Dimension(0, 0));
    panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.setPreferredSize(new Dimension(0, 100));
    this.add(panel, "South");
    infoPanel = JInfoPanel.create();
    panel.add(infoPanel, java.awt.BorderLayout.CENTER);

    panel_1 = new JPanel();
    // With a null layout, the buttons and text area keep the absolute bounds set below.
    panel_1.setLayout(null);
    this.add(panel_1, BorderLayout.CENTER);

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
   * Disables only the read button; the clear counter button stays enabled during a job.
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
   * Queues diagnostic reads with codes 12, 13, 11 and 14 in that order, followed by the special
   * data and message text readers, and runs them as one job whose end triggers isReady.
   */
  public void readData() {
    AD44DiagReader diagReader = null;
    ArrayList<BasicReader> list = new ArrayList<BasicReader> ();
    diagReader = new AD44DiagReader(device, 12);
    list.add(diagReader);
    diagReader = new AD44DiagReader(device, 13);
    list.add(diagReader);
    diagReader = new AD44DiagReader(device, 11);
    list.add(diagReader);
    diagReader = new AD44DiagReader(device, 14);
    list.add(diagReader);

    AD44SpecialDataReader specialDataReader = new AD44SpecialDataReader(device);
    list.add(specialDataReader);
    AD44MessageTextReader textDataReader = new AD44MessageTextReader(device);
    list.add(textDataReader);

    BasicReader.startReader(this, this, this, list);
    setInActive();
  }

  /**
   * Starts a single-job clear of the counters; isReady afterwards shows the values the device then
   * holds.
   */
  public void writeData() {
    AD44DiagReader diagReader = null;
    // 10: clear the diagnostic counters
    diagReader = new AD44DiagReader(device, 10);

    BasicReader.startReader(this, this, this, diagReader);
    setInActive();
  }

  /**
   * Re-enables reading before it shows the error, so a failed job does not leave the button
   * disabled.
   */
  public void writeError(Object source, int type, String text) {
    setActive();
    write(source, text);
  }

  /**
   * Text from IPortReader sources is skipped, and failures while writing to the info panel are
   * only printed.
   */
  public void write(Object source, String text) {
    if (! (source instanceof IPortReader)) {
      try {
        infoPanel.write(text);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  private class LesenButtonActionListenerA implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      AD44DiagPanel.this.readData();
    }
  }

  private class JBClearCounterActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      AD44DiagPanel.this.writeData();
    }
  }

  /**
   * Rebuilds the whole text area from the device's diagnostic object: the error counts, two
   * message counts, then the special data and message text, each on its own line.
   */
  public void isReady(Object object) {
    setActive();

    String t = "Anzahl CRC-Fehler: "
        + device.getAD44Diag().getExeptionErrorCount() + "\r\n";
    t += "Kommunikationsfehler: " + device.getAD44Diag().getCommunictationErrorCount() +
        "\r\n";
    t += "Anzahl Telegramme: " + device.getAD44Diag().getMessageCount() + "\r\n";
    t += "Anzahl Telegramme: " + device.getAD44Diag().getSlaveMessageCount() + "\r\n";
    // The special data and message text pass through Toolbox.nvl before they are appended.
    t += Toolbox.nvl(device.getSpecialDataText()) + "\r\n";
    t += Toolbox.nvl(device.getMessageText()) + "\r\n";
    jTADiag.setText(t);

  }
}
