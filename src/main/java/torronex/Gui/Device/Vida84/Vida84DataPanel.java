/*
 * Settings panel for a Vida84Device that shows user, password, RAS name and IP, the device clock
 * and the gateway identifier, and starts reads and writes of the clock and identifier. init copies
 * device values into the fields, and save copies the four text fields back. The time and
 * identifier buttons start a reader or writer through BasicReader.startReader and disable the
 * owning panel. dataChanged reloads the fields and re-enables the owning panel; writeError logs
 * the text and re-enables it. Log text from sources that are not an IPortReader goes to the info
 * panel.
 */
package torronex.Gui.Device.Vida84;

import torronex.Device.Common.BasicReader;
import torronex.Device.Vida84.Reader.Vida84DateReader;
import torronex.Device.Vida84.Reader.Vida84GatewayReader;
import torronex.Device.Vida84.Vida84Device;
import torronex.Device.Vida84.Writer.Vida84DateWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.text.DateFormatter;

public class Vida84DataPanel
  extends DeviceSubPanel
  implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener
{
  private JInfoPanel infoPanel;
  static ResourceBundle res = 
    ResourceBundle.getBundle("res.Gui.Device.Vida84.Res");
  Vida84Device device = null;
  boolean readReady = false;
  ActionEvent event = null;
  /**
   * While true, setActive leaves the buttons disabled; jBReadAll sets it, and dataChanged or
   * writeError clears it.
   */
  boolean readAllMode = false;
  Vida84DateReader dateReader = null;
  Vida84GatewayReader gatewayReader = null;
  
  public Vida84DataPanel()
  {
    try {
      jbInit();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }
  
  /**
   * Builds no layout, so initComponents must be called afterwards.
   */
  public Vida84DataPanel(MainFrame frame, BasicMainPanel panel, Vida84Device device)
  {
    super(frame, panel, device);
    this.device = device;
  }
  
  /**
   * jFTTime is replaced with a field that parses and shows seconds before jbInit places it. init
   * then fills every field from the device. The change listener is added last, after the fields it
   * refreshes exist.
   */
  public void initComponents() {
    try {
      DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
      DateFormatter df = new DateFormatter( format);
      jFTTime = new JFormattedTextField(df);
      jbInit();
      init();
      device.addChangeListener(this);
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }
  
  public String getPanelName() { return res.getString("einstellungen");
  }
  /**
   * Every panel uses absolute bounds with no layout manager, so sizes and positions come only from
   * the rectangles here. The info panel is added last, below the time panel.
   */
  private void jbInit() throws Exception {
    setLayout(null);
    this.jLTime.setText( res.getString("aktuellezeit"));
    this.jLTime.setBounds(new Rectangle(7, 8, 137, 21));
    this.jPanel1.setBorder(BorderFactory.createEtchedBorder());
    this.jPanel1.setBounds(new Rectangle(15, 232, 505, 69));
    this.jPanel1.setLayout(null);
    this.jBReadTime.setBounds(new Rectangle(362, 46, 116, 20));
    this.jBReadTime.setText( res.getString("lesen"));
    this.jBReadTime.addActionListener(new Vida84DataPanel_jBReadTime_actionAdapter(this));
    this.jBWrite.setBounds(new Rectangle(362, 14, 116, 20));
    this.jBWrite.setText( res.getString("schreiben"));
    this.jBWrite.addActionListener(new Vida84DataPanel_jBWrite_actionAdapter(this));
    this.jBPCTime.setBounds(new Rectangle(205, 14, 134, 20));
    this.jBPCTime.setText( res.getString("pczeitschreiben"));
    this.jBPCTime.addActionListener(new Vida84DataPanel_jBPCTime_actionAdapter(this));
    this.jPanel4.setLayout(null);
    this.jPanel4.setBorder(BorderFactory.createEtchedBorder());
    this.jPanel4.setBounds(new Rectangle(15, 148, 505, 57));
    this.jLabel3.setText( res.getString("kennung"));
    this.jLabel3.setBounds(new Rectangle(5, 4, 118, 20));
    this.jBReadIdentifier.setBounds(new Rectangle(362, 31, 116, 20));
    this.jBReadIdentifier.setText( res.getString("lesen"));
    this.jBReadIdentifier.addActionListener(new Vida84DataPanel_jBReadIdentifier_actionAdapter(this));
    this.jBWriteIdentifier.setBounds(new Rectangle(362, 5, 116, 20));
    this.jBWriteIdentifier.setText( res.getString("schreiben"));
    this.jBWriteIdentifier.addActionListener(new Vida84DataPanel_jBWriteIdentifier_actionAdapter(this));
    this.jPanel2.setBorder(BorderFactory.createEtchedBorder());
    this.jPanel2.setBounds(new Rectangle(15, 22, 503, 113));
    this.jPanel2.setLayout(null);
    this.jLPassword.setText( res.getString("passwort"));
    this.jLPassword.setBounds(new Rectangle(256, 9, 83, 23));
    this.jLabel1.setText( res.getString("benutzer"));
    this.jLabel1.setBounds(new Rectangle(15, 9, 163, 23));
    this.jLabel2.setText( res.getString("rasname"));
    this.jLabel2.setBounds(new Rectangle(15, 55, 192, 22));
    this.jLabel4.setText( res.getString("rasip"));
    this.jLabel4.setBounds(new Rectangle(256, 55, 169, 22));
    this.jTFIdentifier.setBounds(new Rectangle(5, 26, 232, 21));
    this.jFTTime.setBounds(new Rectangle(7, 38, 133, 20));
    this.jTFRasIP.setBounds(new Rectangle(256, 74, 170, 22));
    this.jTFRasName.setBounds(new Rectangle(15, 74, 194, 22));
    this.jTFUser.setBounds(new Rectangle(15, 31, 192, 20));
    this.jTFPassword.setBounds(new Rectangle(256, 31, 168, 19));
    add(this.jPanel4, null);
    add(this.jPanel1, null);
    add(this.jPanel2, null);
    this.jPanel4.add(this.jLabel3, null);
    this.jPanel4.add(this.jBWriteIdentifier, null);
    this.jPanel4.add(this.jBReadIdentifier, null);
    this.jPanel4.add(this.jTFIdentifier, null);
    this.jPanel1.add(this.jLTime, null);
    this.jPanel1.add(this.jFTTime, null);
    this.jPanel1.add(this.jBReadTime, null);
    this.jPanel1.add(this.jBWrite, null);
    this.jPanel1.add(this.jBPCTime, null);
    this.jPanel2.add(this.jTFPassword, null);
    this.jPanel2.add(this.jLPassword, null);
    this.jPanel2.add(this.jLabel1, null);
    this.jPanel2.add(this.jTFUser, null);
    this.jPanel2.add(this.jLabel2, null);
    this.jPanel2.add(this.jTFRasName, null);
    this.jPanel2.add(this.jLabel4, null);
    this.jPanel2.add(this.jTFRasIP, null);

    add(getInfoPanel());
  }
  
  /**
   * device.getTime() is read as epoch milliseconds for the time field, and the identifier field
   * shows getGateWay(). save does not write the time or the identifier back.
   */
  public void init()
  {
    invalidate();
    jTFPassword.setText(device.getPassword());
    jTFUser.setText(device.getUser());
    jTFRasName.setText(device.getRasName());
    jTFRasIP.setText(device.getRasIP());
    jFTTime.setValue(new Date(device.getTime()));
    jTFIdentifier.setText(device.getGateWay());
    validate();
  }
  
  /**
   * Only the credentials and RAS settings are copied to the device; the clock is sent through the
   * time buttons.
   */
  public void save()
  {
    device.setPassword(jTFPassword.getText());
    device.setUser(jTFUser.getText());
    device.setRasName(jTFRasName.getText());
    device.setRasIP(jTFRasIP.getText());
  }
  
  public void removeListener()
  {
    if (device != null){
      device.removeChangeListener(this);
    }
  }
  
  /**
   * Runs for every change type. The fields are reloaded, and readAllMode is cleared before
   * panel.setActive, so the read-all lock no longer keeps the buttons off.
   */
  public void dataChanged(Object source, int type)
  {
    init();
    this.readAllMode = false;
    this.panel.setActive();
    this.readReady = true;
  }
  
  /**
   * The original source is passed on, so text from an IPortReader source is not logged; the mode
   * reset and re-activation still run.
   */
  public void writeError(Object source, int type, String text)
  {
    write(source, text);
    this.readAllMode = false;
    this.panel.setActive();
  }
  
  int toogle = 0;
  JFormattedTextField jFTTime = new JFormattedTextField();
  JLabel jLTime = new JLabel();
  JPanel jPanel1 = new JPanel();
  JButton jBReadTime = new JButton();
  JButton jBWrite = new JButton();
  JButton jBPCTime = new JButton();
  TitledBorder titledBorder1 = new TitledBorder("");
  JPanel jPanel4 = new JPanel();
  JLabel jLabel3 = new JLabel();
  RTTextField jTFIdentifier = new RTTextField(32);
  JButton jBReadIdentifier = new JButton();
  JButton jBWriteIdentifier = new JButton();
  JPanel jPanel2 = new JPanel();
  JLabel jLPassword = new JLabel();
  MyTextField jTFPassword = new MyTextField();
  JLabel jLabel1 = new JLabel();
  MyTextField jTFUser = new MyTextField();
  JLabel jLabel2 = new JLabel();
  MyTextField jTFRasName = new MyTextField();
  JLabel jLabel4 = new JLabel();
  MyTextField jTFRasIP = new MyTextField();
  
  public void write(Object source, String text)
  {
    // Port reader traffic is never shown here; all other text goes to the log.
    if (!(source instanceof IPortReader)) {
      this.infoPanel.write(text);
    }
  }
  
  public void receive(byte[] data)
  {
    // Non-null data is ignored; only a null array is reported, as an error with type 0 and text
    // "no data".
    try {
      if (data != null) {
        return;
      }
      writeError(this, 0, "no data");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  public void setInActive() {
    this.jBPCTime.setEnabled(false);
    this.jBReadTime.setEnabled(false);
    this.jBWrite.setEnabled(false);
    this.jBReadIdentifier.setEnabled(false);
    this.jBWriteIdentifier.setEnabled(false);
  }
  
  /**
   * The buttons come back only when no read-all is in progress.
   */
  public void setActive()
  {
    if (!this.readAllMode) {
      this.jBPCTime.setEnabled(true);
      this.jBReadTime.setEnabled(true);
      this.jBWrite.setEnabled(true);
      this.jBReadIdentifier.setEnabled(true);
    }
  }
  /**
   * The log is cleared so it shows only this run. The reader is kept in dateReader, and the
   * listeners are set before it starts so its output and errors reach this panel.
   */
  public void jBReadTime_actionPerformed(ActionEvent e) {
    this.infoPanel.reset();
    this.dateReader = new Vida84DateReader(this.device);
    this.device.setWriteListener(this);
    this.device.setErrorListener(this);
    BasicReader.startReader(this, this, this.dateReader);
    this.panel.setInActive();
  }
  
  public void jBWrite_actionPerformed(ActionEvent e)
  {
    // Takes the last committed value of the time field; the device time is set before the writer
    // is created.
    this.device.setTime(((Date)this.jFTTime.getValue()).getTime());
    this.infoPanel.reset();
    BasicReader.startReader(this, this, new Vida84DateWriter(this.device));
    this.panel.setInActive();
  }
  
  public void jBPCTime_actionPerformed(ActionEvent e) {
    // The clock is read twice, so the value sent and the value shown can differ by a few
    // milliseconds.
    this.device.setTime(System.currentTimeMillis());
    this.jFTTime.setValue(new java.util.Date(System.currentTimeMillis()));
    this.infoPanel.reset();
    BasicReader.startReader(this, this, new Vida84DateWriter(this.device));
    this.panel.setInActive();
  }
  
  public void jBReadVersionNr_actionPerformed(ActionEvent e)
  {
    this.infoPanel.reset();
    this.panel.setInActive();
  }
  
  public void jBDelPeriod_actionPerformed(ActionEvent e) {
    // Only an explicit Yes continues; No or closing the dialog leaves everything unchanged.
    int response = 
      JOptionPane.showConfirmDialog(this, 
      new String[] { res.getString("delallperiod") }, 
      res.getString("loeschen"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    if (response == JOptionPane.YES_OPTION) {
      this.infoPanel.reset();
      this.panel.setInActive();
    }
  }
  
  public void jBWriteIdentifier_actionPerformed(ActionEvent e)
  {
    this.infoPanel.reset();
    this.panel.setInActive();
  }
  
  public void jBReadIdentifier_actionPerformed(ActionEvent e) {
    this.infoPanel.reset();
    this.gatewayReader = new Vida84GatewayReader(this.device);
    this.device.setWriteListener(this);
    this.device.setErrorListener(this);
    BasicReader.startReader(this, this, this.gatewayReader);
    this.panel.setInActive();
  }
  
  /**
   * Stores the event and locks setActive until dataChanged or writeError clears the mode; no read
   * starts here.
   */
  public void jBReadAll_actionPerformed(ActionEvent e) {
    this.event = e;
    this.readAllMode = true;
  }
  
  public void jBWriteDeviceAddress_actionPerformed(ActionEvent e) {
    this.infoPanel.reset();
    this.panel.setInActive();
  }

  /**
   * Created on the first call with fixed bounds below the other panels; later calls return the
   * same instance.
   */
  protected JInfoPanel getInfoPanel() {
    if (infoPanel == null) {
      infoPanel = JInfoPanel.create();
      infoPanel.setBounds(15, 320, 505, 91);
    }
    return infoPanel;
  }
  
}
