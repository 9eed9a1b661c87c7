/*
 * Swing panel that reads logged records from the device for a chosen time range and shows them in
 * a table, with an info log underneath. The read button queues a configuration reader and then a
 * record reader for the From and Till dates through BasicReader.startReader. The owning main panel
 * is disabled while that runs, until isReady enables it again, and Abbrechen stops the record
 * reader. The first change notification of type 1305 builds the table, and later ones only refresh
 * it. The configuration panel calls reloadTabPanel after it changes the memory.
 */
package torronex.Gui.Device.AD44;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.Reader.AD44LPConfigReader;
import torronex.Device.AD44.Reader.AD44LPReader;
import torronex.Device.Common.BasicReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.text.DateFormatter;

/**
 * Acts as every listener for its own reader jobs and also listens for device changes.
 */
public class AD44LPPanel extends DeviceSubPanel implements ErrorListener,ReadyListener, WriteListener, ReceiveListener, DataChangeListener{
  private JInfoPanel infoPanel;
  private JButton abbrechenButton;
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.AD44.Res");

  MainFrame frame = null;
  AD44Device device = null;

  /**
   * The field has the same name as its type. jbInit inserts this default instance, initComponents
   * gives it the device if it has none, and createTable replaces it with one built from this
   * panel.
   */
  AD44LPTabPanel AD44LPTabPanel = new AD44LPTabPanel();

  JButton jBRead = new JButton();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel3 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel4 = new JPanel();
  BorderLayout borderLayout3 = new BorderLayout();
  JSplitPane jSplitPane1 = new JSplitPane();
  BorderLayout borderLayout4 = new BorderLayout();
  JFormattedTextField jFTFrom = new JFormattedTextField();
  JFormattedTextField jFTTill = new JFormattedTextField();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  /**
   * Kept so stopReading can stop the most recent record reader; it is null until the first read.
   */
  AD44LPReader reader = null;

  /**
   * True until the first type 1305 notification has built the table.
   */
  boolean isFirst = true;


  public AD44LPPanel() {
    try {
      jbInit();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Does not build widgets; initComponents must be called afterwards.
   */
  public AD44LPPanel(MainFrame _frame,BasicMainPanel panel, AD44Device device) {
    super(_frame,panel,device);
    this.device = device;
  }

  public AD44Device getAD44Device() {
    return device;
  }

  public void initComponents() {

    // The formatted fields are created before jbInit, which positions and adds whatever objects
    // jFTFrom and jFTTill refer to at that moment. The pattern is day.month.year hour:minute.
    DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    DateFormatter df = new DateFormatter(format);
    jFTFrom = new JFormattedTextField(df);
    jFTTill = new JFormattedTextField(df);
    try {
          jbInit();
          initTime();
          device.addChangeListener(this);
          // Cancel stays disabled until a read has been started.
          abbrechenButton.setEnabled(false);
      // The device is assigned only once, so calling this again keeps the existing table model.
      if(AD44LPTabPanel.getDevice() == null) {
        AD44LPTabPanel.setDevice(device);
        AD44LPTabPanel.init();

      }
        }
        catch (Exception exception) {
          exception.printStackTrace();
        }

  }
  public String getPanelName() {
    return res.getString("speicher");
  }

  /**
   * From is midnight at the start of the previous day, and Till is the current time.
   */
  public void initTime() {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.SECOND,0);
    c.set(Calendar.MINUTE,0);
    c.set(Calendar.HOUR_OF_DAY,0);
    c.add(Calendar.DAY_OF_YEAR,-1); // Beginn des Vortages
    jFTFrom.setValue(c.getTime());
    jFTTill.setValue(new Date(System.currentTimeMillis()));
    validate();
  }

  public void init() {
  }

  public void save() {
  }

  public void removeListener() {
    if(device != null)
      device.removeChangeListener(this);
  }

  /**
   * Only type 1305 notifications are handled.
   */
  public synchronized void dataChanged(Object source, int type) {

    if(type == 1305 || type == 1305) {
      init();

      if(isFirst) {
        createTable();
        isFirst = false;
      }
      else {
        AD44LPTabPanel.fireTableDataChanged();
      }
    }
  }

  /**
   * The old table panel is removed and the new one added, and validate lays jPanel2 out again. The
   * read button is enabled too.
   */
  protected void createTable() {
    AD44LPTabPanel = new AD44LPTabPanel(this);
    jBRead.setEnabled(true);
    jPanel2.invalidate();
    jPanel2.removeAll();
    jPanel2.add(AD44LPTabPanel, BorderLayout.CENTER);
    jPanel2.validate();
  }

  /**
   * The bytes are decoded with the platform default charset. The source is this panel, so the
   * IPortReader filter in write never drops it.
   */
  public void receive(byte[] data) {
    write(this, new String(data));
  }

  /**
   * Logs the error type and text but does not change any button state.
   */
  public void writeError(Object source, int type, String text) {
    write(this,type + " " + text + "\r\n");
  }

  /**
   * Text from IPortReader sources is dropped.
   */
  public void write(Object source, String s) {
    if (!(source instanceof IPortReader))
      infoPanel.write(s);
  }

  public void setInActive() {
    jBRead.setEnabled(false);
  }

  /**
   * Toggles only jBRead; a running read disables the owning main panel instead.
   */
  public void setActive() {
    jBRead.setEnabled(true);
  }

  /**
   * The top of the split pane holds the table, and the bottom holds the info panel. The toolbar
   * panel uses absolute bounds.
   */
  private void jbInit() throws Exception {
    this.setLayout(borderLayout4);
    jBRead.setBounds(new Rectangle(307, 7, 121, 19));
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener(new AD44LPPanel_jBRead_actionAdapter(this));
    jPanel1.setLayout(null);
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setPreferredSize(new Dimension(1, 30));
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setLayout(borderLayout1);
    jPanel3.setLayout(borderLayout2);
    jPanel4.setLayout(borderLayout3);
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    this.addComponentListener(new AD44LPPanel_this_componentAdapter(this));
    jLabel1.setText(res.getString("von"));
    jLabel1.setBounds(new Rectangle(5, 9, 28, 14));
    jLabel2.setText(res.getString("bis"));
    jLabel2.setBounds(new Rectangle(160, 8, 28, 16));
    jFTTill.setBounds(new Rectangle(191, 7, 104, 18));
    jFTFrom.setBounds(new Rectangle(47, 7, 105, 18));
    jPanel4.add(jPanel1,  BorderLayout.NORTH);
    jPanel2.add(AD44LPTabPanel,  BorderLayout.CENTER);
    this.add(jSplitPane1,  BorderLayout.CENTER);
    jSplitPane1.add(jPanel3,  JSplitPane.BOTTOM);
    infoPanel = JInfoPanel.create();
    jPanel3.add(infoPanel,  BorderLayout.CENTER);
    jSplitPane1.add(jPanel4,  JSplitPane.TOP);
    jPanel4.add(jPanel2, BorderLayout.CENTER);
    jPanel1.add(jLabel1, null);
    jPanel1.add(jFTFrom, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(jFTTill, null);
    jPanel1.add(jBRead, null);
    abbrechenButton = new JButton();
    abbrechenButton.addActionListener(new AbbrechenButtonActionListener());
    abbrechenButton.setText("Abbrechen");
    abbrechenButton.setBounds(607, 7, 93, 19);
    jPanel1.add(abbrechenButton);
    // This is the starting position only; every resize then moves the divider to 80 percent.
    jSplitPane1.setDividerLocation(400);
  }

  public void jBRead_actionPerformed(ActionEvent e) {
    Date d = null;
    // The field values are cast to Date and converted to epoch milliseconds for the reader.
    d = (Date) jFTFrom.getValue();
    long from = d.getTime();
    d = (Date) jFTTill.getValue();
    long till = d.getTime();

    ArrayList<BasicReader> list = new ArrayList<BasicReader>();
    AD44LPConfigReader configReader = new AD44LPConfigReader(device);
    // The configuration is read first, with up to 2 tries, and then the records, with 1 try.
    configReader.setTryCount(2);

    list.add(configReader);

    reader = new AD44LPReader(device, from, till);
    reader.setTryCount(1);
    list.add(reader);
    BasicReader.startReader(this,this,this,list);
    panel.setInActive();
    // Cancel stays enabled until stopReading is called; isReady does not disable it.
    abbrechenButton.setEnabled(true);


  }

  /**
   * Keeps the table at 80 percent of the height on every resize.
   */
  public void this_componentResized(ComponentEvent e) {
    jSplitPane1.setDividerLocation(0.8);
  }

  /**
   * Stops the latest record reader, if any, and disables Cancel.
   */
  public void stopReading() {
    if(reader != null)
      reader.stopIt();

    abbrechenButton.setEnabled(false);
  }


  private class AbbrechenButtonActionListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      stopReading();
    }
  }



  /**
   * Re-initialises whichever table panel is currently shown.
   */
  public void reloadTabPanel() {
    AD44LPTabPanel.init();

  }

  /**
   * Re-enables the owning main panel, which was disabled when the read started.
   */
  public void isReady(Object object) throws Exception {
    panel.setActive();
  }
}
