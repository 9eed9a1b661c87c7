/*
 * Shows four device timeouts, labelled Start, Daten, Max and Update, as integer fields with ms
 * units in a fixed-position titled box, and copies them to and from the SV9Device. After the
 * three-argument constructor, initComponents must run: it registers the panel as change listener
 * on the device, builds the layout with jbInit and fills the fields through init. save writes the
 * field values back through the device setters, the reverse of init. Device change notifications
 * reload the fields and reactivate the owning panel; removeListener detaches the panel again.
 */
package torronex.Gui.Device.SV9;

import torronex.Device.SV9.SV9Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class SV9TimeOutPanel extends DeviceSubPanel implements DataChangeListener,ErrorListener,WriteListener,ReceiveListener
{
  private JLabel msLabel_3;
  private JLabel msLabel_2;
  private JLabel msLabel_1;
  private JLabel msLabel;

  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL3.Res");

  /**
   * Set only by the three-argument constructor; with the no-argument constructor it stays null, so
   * init, save and initComponents need the other constructor.
   */
  SV9Device device = null;

  /**
   * Builds only the layout; an exception from jbInit is printed, not thrown.
   */
  public SV9TimeOutPanel()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Does not build the UI; initComponents must be called afterwards.
   */
  public SV9TimeOutPanel(MainFrame frame,BasicMainPanel panel,SV9Device device)
  {
    super(frame,panel,device);
    this.device = device;
  }

  public void initComponents()
  {
    try
    {
      device.addChangeListener(this);
      titledBorder1.setTitle("Timeout Einstellungen");
      titledBorder1.setTitleJustification(TitledBorder.CENTER);
      jbInit();
      init();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public String getPanelName()
  {
    return "Timeout";
  }

  private void jbInit() throws Exception
  {
    // Null layout: every component is placed by the absolute bounds below; labels sit at x 12,
    // fields at x 115 (71 wide, ending at 186) and ms units at x 201, with rows 30 pixels apart
    // starting at y 41.
    this.setLayout(null);
    jPanel1.setLayout(null);
    jPanel1.setBorder(titledBorder1);
    jPanel1.setBounds(new Rectangle(22, 36, 347, 293));
    jLNr1.setText("Start: ");
    jLNr1.setBounds(new Rectangle(12, 41, 84, 21));
    jLNr2.setText("Daten:");
    jLNr2.setBounds(new Rectangle(12, 71, 97, 21));
    jLNr3.setText("Max:");
    jLNr3.setBounds(new Rectangle(12, 101, 97, 21));
    jLNr4.setText("Update:");
    jLNr4.setBounds(new Rectangle(12, 131, 97, 21));
    jTFUpdateTimeOut.setBounds(new Rectangle(115, 131, 71, 21));
    jTFMaxTimeOut.setBounds(new Rectangle(115, 101, 71, 21));
    jTFDataTimeOut.setBounds(new Rectangle(115, 71, 71, 21));
    jTFStartTimeOut.setBounds(new Rectangle(115, 41, 71, 21));
    this.add(jPanel1, null);
    jPanel1.add(jTFStartTimeOut);
    jPanel1.add(jTFDataTimeOut);
    jPanel1.add(jTFMaxTimeOut);
    jPanel1.add(jTFUpdateTimeOut);
    jPanel1.add(jLNr4);
    jPanel1.add(jLNr3);
    jPanel1.add(jLNr2);
    jPanel1.add(jLNr1);
    jPanel1.add(getMsLabel(), null);
    jPanel1.add(getMsLabel_1(), null);
    jPanel1.add(getMsLabel_2(), null);
    jPanel1.add(getMsLabel_3(), null);

  }

  /**
   * Copies the device's current timeouts into the fields, casting each getter result to int;
   * called from initComponents and on every device change.
   */
  public void init()
  {
    jTFStartTimeOut.setValue((int)device.getStartTimeOut());
    jTFDataTimeOut.setValue((int)device.getDataTimeOut());
    jTFMaxTimeOut.setValue((int)device.getMaxTimeOut());
    jTFUpdateTimeOut.setValue((int)device.getUpdateTimeOut());
    validate();
  }

  public void save()
  {
    // Reads each field with getInt and hands it to the matching setter, in the same order init
    // reads them.
    device.setStartTimeOut(jTFStartTimeOut.getInt());
    device.setDataTimeOut(jTFDataTimeOut.getInt());
    device.setMaxTimeOut(jTFMaxTimeOut.getInt());
    device.setUpdateTimeOut(jTFUpdateTimeOut.getInt());
  }

  public void removeListener()
  {
    // The null check lets this run on an instance made with the no-argument constructor.
    if (device != null)
      device.removeChangeListener(this);
  }

  /**
   * Marks data as received, refreshes the fields from the device, reactivates the owning panel,
   * then invalidates and validates so the layout is redone; synchronized so concurrent
   * notifications run one at a time.
   */
  public synchronized void dataChanged(Object source,int type)
  {
    isReceived = true;
    init();
    panel.setActive();
    this.invalidate();
    this.validate();
  }

  public void write(Object source,String text)
  {
  }

  int toogle = 0;
  JPanel jPanel1 = new JPanel();
  TitledBorder titledBorder1 = new TitledBorder("");
  JLabel jLNr1 = new JLabel();
  JLabel jLNr2 = new JLabel();
  JLabel jLNr3 = new JLabel();
  JLabel jLNr4 = new JLabel();
  public boolean isReceived = false;
  /**
   * All four timeout fields are built with the same arguments, 0 and 99999999.
   */
  RTIntField jTFStartTimeOut = new RTIntField(0,99999999);
  RTIntField jTFDataTimeOut = new RTIntField(0,99999999);
  RTIntField jTFMaxTimeOut = new RTIntField(0,99999999);
  RTIntField jTFUpdateTimeOut = new RTIntField(0,99999999);
  /**
   * Only null data is acted on, by reporting it through writeError; non-null data is ignored.
   */
  public void receive(byte[] data)
  {
    try
    {
      if (data == null)
      {
        writeError(this,0,"no data");
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setInActive()
  {
  }

  public void setActive()
  {
  }

  /**
   * Ignores type and text and only reactivates the owning panel, so an error re-enables it just as
   * a data change does.
   */
  public void writeError(Object source, int type, String text) {
    panel.setActive();
  }

  /**
   * Created on first call and reused; y 44 is the first row's y 41 plus 3, and each later ms label
   * adds 30 (74, 104, 134) to stay level with its field row.
   */
  protected JLabel getMsLabel() {
    if (msLabel == null) {
      msLabel = new JLabel();
      msLabel.setBounds(new Rectangle(201, 44, 54, 14));
      msLabel.setText("ms");
    }
    return msLabel;
  }

  protected JLabel getMsLabel_1() {
    if (msLabel_1 == null) {
      msLabel_1 = new JLabel();
      msLabel_1.setBounds(new Rectangle(201, 74, 54, 14));
      msLabel_1.setText("ms");
    }
    return msLabel_1;
  }

  protected JLabel getMsLabel_2() {
    if (msLabel_2 == null) {
      msLabel_2 = new JLabel();
      msLabel_2.setBounds(new Rectangle(201, 104, 54, 14));
      msLabel_2.setText("ms");
    }
    return msLabel_2;
  }

  protected JLabel getMsLabel_3() {
    if (msLabel_3 == null) {
      msLabel_3 = new JLabel();
      msLabel_3.setBounds(new Rectangle(201, 134, 54, 14));
      msLabel_3.setText("ms");
    }
    return msLabel_3;
  }
}
