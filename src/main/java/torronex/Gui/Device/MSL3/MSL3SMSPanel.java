/*
 * Edits and transfers a device's GSM modem and SMS alert settings. A telephone form sits at the
 * top, a row with write and read buttons in the middle, and an info log at the bottom. Reading
 * hands three readers to BasicReader.startReader, with this panel as ready, error and write
 * listener. Writing first runs save() to copy the form into the device's modem object, then starts
 * three writers. Each transfer disables the owning panel until isReady re-enables it. With the
 * device constructor, initComponents must run before any data change arrives, because dataChanged
 * uses the form that jbInit creates.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3ExtAnalogPeriodReader;
import torronex.Device.MSL3.Reader.MSL3GSMModem2Reader;
import torronex.Device.MSL3.Reader.MSL3GSMModem3Reader;
import torronex.Device.MSL3.Writer.MSL3ExternAnalogPeriodWriter;
import torronex.Device.MSL3.Writer.MSL3GSMActiveWriter;
import torronex.Device.MSL3.Writer.MSL3GSMModem2Writer;
import torronex.Device.MSL3.Writer.MSL3GSMModem3Writer;
import torronex.Device.MSL3.Writer.MSL3GSMNextCallWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class MSL3SMSPanel extends DeviceSubPanel implements ReadyListener, ErrorListener, WriteListener, DataChangeListener {
  private JInfoPanel infoPanel;
  private MSL3SMSTelephonePanel msl2SMSTelephonePanel;
  MainFrame frame = null;
  MSL3Device device = null;
  JButton jBRead = new JButton();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JButton jBWrite = new JButton();
  MSL3GSMModem2Reader smsTelReader = null;
  MSL3GSMModem2Writer smsTelWriter = null;
  /**
   * Set to true when the device reports changed modem data and cleared each time a read starts.
   */
  boolean changeTel = false;

  /**
   * Shares the resource bundle of MSL3InputPanel, so the label keys used here must exist there.
   */
  static ResourceBundle res = MSL3InputPanel.res;
  
  /**
   * Builds the layout at once without a device; exceptions are printed rather than thrown.
   */
  public MSL3SMSPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds no components; initComponents has to be called afterwards.
   */
  public MSL3SMSPanel(MainFrame frame, BasicMainPanel panel, MSL3Device device) {
    super(frame, panel, device);
    this.device = device;
  }

  @Override
public void initComponents() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    init();
    device.addChangeListener(this);
  }

  @Override
public String getPanelName() {
    return res.getString("telefon");
  }

  @Override
public void init() {
    validate();
  }

  @Override
public void save() {
    // The return value is not needed because the form writes into the device's own modem object.
    msl2SMSTelephonePanel.getSequencerSMSTelephone();
  }

  @Override
public void removeListener() {
    if (device != null) device.removeChangeListener(this);
  }

  @Override
public synchronized void dataChanged(Object source, int type) {
    // 2350: GSM modem data changed
    if (type == 2350) {
      changeTel = true;
      msl2SMSTelephonePanel.init();
    }
  }

  /**
   * Bytes are decoded with the platform default charset and logged with this panel as source, so
   * they pass the filter in write.
   */
  public void receive(byte[] data) {
    write(this, new String(data));
  }

  public void writeError(Object source, int type, String text) {
    write(source, type + " " + text);
  }

  @Override
public void write(Object source, String s) {
    // Output whose source is an IPortReader is dropped, so only status and error text reaches the
    // info log.
    if (!( (source instanceof IPortReader))) {
      try {
        infoPanel.write(s);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  @Override
  public void setInActive() {
    jBRead.setEnabled(false);
    jBWrite.setEnabled(false);
  }
  @Override
public void setActive() {
    jBRead.setEnabled(true);
    // Writing stays disabled unless Main.canWrite() allows it, even while reading is enabled.
    jBWrite.setEnabled(Main.canWrite());
  }

  /**
   * jPanel2 uses absolute bounds for its two buttons and is added without a constraint, so the
   * outer BorderLayout places it in the center between the form (north) and the log (south).
   */
  private void jbInit() throws Exception {
    setLayout(borderLayout2);
    jBWrite.setText(res.getString("schreiben"));
    jBWrite.setBounds(37, 5, 92, 26);
    jBWrite.addActionListener(new torronex.Gui.Device.MSL3.MSLSMSPanel_jBWrite_actionAdapter(this));
    jPanel2.add(jBWrite);
    jPanel2.setLayout(null);
    jBRead.setText(res.getString("lesen"));
    jBRead.setBounds(178, 5, 92, 26);
    jBRead.addActionListener(new torronex.Gui.Device.MSL3.MSLSMSPanel_jBRead_actionAdapter(this));
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setLayout(new BorderLayout());
    jPanel1.setPreferredSize(new Dimension(563, 120));
    jPanel2.setMinimumSize(new Dimension(0, 30));
    jPanel2.setBorder(null);
    jPanel2.setMaximumSize(new Dimension(32767, 30));
    jPanel2.setPreferredSize(new Dimension(0, 50));
    jPanel2.setToolTipText("");
    setMinimumSize(new Dimension(200, 209));
    add(jPanel2);

    add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(getInfoPanel());

    jPanel2.add(jBRead);
    
    add(getSequencerSMSTelephonePanel(),BorderLayout.NORTH);
  }

  /**
   * All three readers go to startReader in one list, with this panel as the ready, error and write
   * listener.
   */
  public void jBRead_actionPerformed(ActionEvent e) {
    changeTel = false;
    ArrayList<BasicReader> list=new ArrayList<BasicReader>();
    MSL3GSMModem2Reader smsTelReader = new MSL3GSMModem2Reader(device);
    list.add(smsTelReader);
    MSL3GSMModem3Reader smsTel3Reader = new MSL3GSMModem3Reader(device);
    list.add(smsTel3Reader);
    MSL3ExtAnalogPeriodReader extAnalogAlertReader=new MSL3ExtAnalogPeriodReader(device);
    list.add(extAnalogAlertReader);
    
    BasicReader.startReader(this,this,this,list);
    panel.setInActive();
  }

  /**
   * The owning panel is disabled and the form is saved before the writers are built from the
   * device, so the writers carry the values shown on screen.
   */
  public void jBWrite_actionPerformed(ActionEvent e) {
    panel.setInActive();
    save();
    ArrayList<BasicReader> list=new ArrayList<BasicReader>();
    MSL3GSMModem2Writer smsTel2 = new MSL3GSMModem2Writer(device);
    list.add(smsTel2);
    MSL3GSMModem3Writer smsTel3 = new MSL3GSMModem3Writer(device);
    list.add(smsTel3);
    MSL3GSMNextCallWriter smsTel4 = new MSL3GSMNextCallWriter(device);
    list.add(smsTel4);
    
    BasicReader.startReader(this,this,this,list);
  }
  
  /**
   * Called by the telephone form after it has set the alert flags; it also saves all other form
   * fields before the single writer starts.
   */
  public void writeActive() {
    panel.setInActive();
    save();
    MSL3GSMActiveWriter writer=new MSL3GSMActiveWriter(device);
    BasicReader.startReader(this,this,this,writer);
  }
  
  /**
   * Called by the telephone form after it has stored the new period on the device; save() also
   * pushes the other form fields.
   */
  public void writeExtAnalogPeriod() {
    panel.setInActive();
    save();
    MSL3ExternAnalogPeriodWriter writer=new MSL3ExternAnalogPeriodWriter(device);
    BasicReader.startReader(this,this,this,writer);
  }

  /**
   * Created once, so jbInit, save and dataChanged all work on the same form instance.
   */
  protected MSL3SMSTelephonePanel getSequencerSMSTelephonePanel() {
   if (msl2SMSTelephonePanel == null) {
     msl2SMSTelephonePanel = new MSL3SMSTelephonePanel(this, device);
     msl2SMSTelephonePanel.setPreferredSize(new Dimension(200, 330));
   }
   return msl2SMSTelephonePanel;
 }

  /**
   * Re-enables the owning panel; the READY line is logged only when the source is not an
   * IPortReader.
   */
  public void isReady(Object object) {
    panel.setActive();
    write(object, "READY" + "\r\n");
  }

  protected JInfoPanel getInfoPanel() {
    if (infoPanel == null) {
      infoPanel = JInfoPanel.create();
    }
    return infoPanel;
  }
  
}
