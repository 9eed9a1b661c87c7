/*
 * Shows the four telephone numbers stored on an MSL2 device and reads them from or writes them to
 * the device. Read starts an MSL2TelephoneReader, and Write first copies the four fields into the
 * device's telephone array through save and then starts an MSL2TelephoneWriter. Both disable the
 * parent panel until dataChanged or writeError enables it again, and dataChanged reloads the
 * fields from the device. Field i of list pairs with telephone()[i] for i from 0 to 3.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.Reader.MSL2TelephoneReader;
import torronex.Device.MSL2.Writer.MSL2TelephoneWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class MSL2TelephonePanel
    extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener,
    ReceiveListener {
  private JInfoPanel infoPanel;

  MSL2Device           device = null;

  ArrayList<MyTextField>   list   = new ArrayList<MyTextField>();

  /**
   * Static, so the switch made in initComponents applies to every instance of this class.
   */
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL2.Res");

  public MSL2TelephonePanel() {
    try {
      jbInit();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Builds no components; initComponents must follow before the panel is used.
   */
  public MSL2TelephonePanel(MainFrame frame, BasicMainPanel panel,
                               MSL2Device device) {
    super(frame, panel, device);
    this.device = device;
  }

  /**
   * The bundle is chosen before jbInit because jbInit reads its button and label texts from res,
   * and initList must run before init, which indexes list 0 to 3.
   */
  public void initComponents() {
    try {
      if ( Main.getType() == Main.COMSERVER_COFELY) {
        res = ResourceBundle.getBundle("res.Gui.Device.MSL2.ResProEnergy");
      }
      titledBorder1.setTitle(" "+res.getString("werte") + " ");
      titledBorder1.setTitleJustification(TitledBorder.CENTER);
      jbInit();
      initList();
      init();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    device.addChangeListener(this);
  }


  /**
   * The order here fixes which field maps to which telephone index; each call appends again, while
   * init and save use only the first four entries.
   */
  public void initList() {
    list.add(jTFValue1);
    list.add(jTFValue2);
    list.add(jTFValue3);
    list.add(jTFValue4);
  }

  public String getPanelName() {
    return "Telefon";
  }


  private void jbInit() throws Exception {
    this.setLayout(null);
    // In the grid, column 0 holds the labels and column 1 the text fields, whose weight of 1.0
    // gives them any extra width; rows 0 to 3 are the four numbers.
    jPanel1.setLayout(gridBagLayout1);
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setBounds(new Rectangle(22, 25, 206, 153));
    jBRead.setBounds(new Rectangle(31, 26, 124, 24));
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener(new MSLTelephonePanel_jBRead_actionAdapter(this));
    jPanel2.setLayout(null);
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setBounds(new Rectangle(237, 25, 183, 152));
    jBWrite.setBounds(new Rectangle(31, 89, 124, 24));
    jBWrite.setText(res.getString("schreiben") );
    jBWrite.addActionListener(new MSLTelephonePanel_jBWrite_actionAdapter(this));
    jLNr1.setText(res.getString("telefon")+" 1:");
    jLNr2.setText(res.getString("telefon")+" 2:");
    jLNr3.setText(res.getString("telefon")+" 3:");
    jLNr4.setText(res.getString("telefon")+" 4:");
    jPanel1.add(jLNr2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 0, 0), 20, 6));
    jPanel1.add(jLNr3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 4, 0, 0), 20, 6));
    jPanel1.add(jLNr4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 16, 0), 20, 6));
    jPanel1.add(jTFValue1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(11, 7, 0, 33), 72, 1));
    jPanel1.add(jTFValue2, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 0, 33), 72, 1));
    jPanel1.add(jTFValue3, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 7, 0, 33), 72, 1));
    jPanel1.add(jTFValue4, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 16, 33), 72, 1));
    jPanel1.add(jLNr1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 4, 0, 0), 31, 6));
    this.add(jPanel1, null);
    this.add(jPanel2, null);
    jPanel2.add(jBWrite, null);
    jPanel2.add(jBRead, null);
    add(getInfoPanel());
  }

  /**
   * Copies telephone()[0..3] into the four fields, so list must already hold at least four
   * entries.
   */
  public void init() {
    for ( int i = 0; i < 4; i++) {
      list.get(i).setText(device.telephone()[i]);
    }
    this.validate();
  }

  /**
   * Writes each field's text into the array returned by telephone() at the same index; jBWrite
   * calls this before starting the writer.
   */
  public void save() {
    for (int i = 0; i < 4; i++) {
      device.telephone()[i] = (list.get(i)).getText();
    }
  }

  public void removeListener() {
    if (device != null) {
      device.removeChangeListener(this);
    }
  }

  /**
   * Ignores SMS and event additions; any other change reloads the numbers and ends the busy state
   * on the parent panel.
   */
  public synchronized void dataChanged(Object source, int type) {
    if ( (type == MSL2Device.CHANGE_ADD_SMS) ||
        (type == MSL2Device.CHANGE_ADD_EVENT)) {
      return;
    }
    isReceived = true;
    init();
    panel.setActive();
  }

  /**
   * Shows the error text unless the source is an IPortReader, then re-enables the parent panel.
   */
  public void writeError(Object source, int type, String text) {
    write(source,text);
    panel.setActive();
  }

  int      toogle = 0;
  JPanel jPanel1 = new JPanel();
  TitledBorder titledBorder1 = new TitledBorder("");
  JButton jBRead = new JButton();
  JLabel jLNr1 = new JLabel();
  JLabel jLNr2 = new JLabel();
  JLabel jLNr3 = new JLabel();
  JLabel jLNr4 = new JLabel();
  MyTextField jTFValue1 = new MyTextField();
  MyTextField jTFValue2 = new MyTextField();
  MyTextField jTFValue3 = new MyTextField();
  MyTextField jTFValue4 = new MyTextField();
  JPanel jPanel2 = new JPanel();
  public boolean isReceived = false;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JButton jBWrite = new JButton();

  public void write(Object source, String text) {
    // Messages from an IPortReader source are not shown.
    if (source instanceof IPortReader) return;
    infoPanel.write(text);
  }


  /**
   * Only a null buffer is reported, as "no data" through writeError; other data is ignored.
   */
  public void receive(byte[] data) {

    try {
      if(data == null) {
        writeError(this, 0, "no data");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Unlike the tank panel, no active flag is kept; only the buttons change.
   */
  public void setInActive() {
    jBRead.setEnabled(false);
    jBWrite.setEnabled(false);
  }

  public void setActive() {
    jBRead.setEnabled(true);
    jBWrite.setEnabled(true);
  }

  public void jBRead_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    telephoneReader = new MSL2TelephoneReader(device);
    BasicReader.startReader(this, this,telephoneReader);
    panel.setInActive();
  }

 MSL2TelephoneReader telephoneReader=null;
 MSL2TelephoneWriter telephoneWriter=null;


  /**
   * Makes this panel the device's write and error listener.
   */
  public void jTStart_actionPerformed(ActionEvent e) {
    device.setWriteListener(this);
    device.setErrorListener(this);

  }

  /**
   * save runs first so the writer, which receives only the device, uses the numbers just edited.
   */
  public void jBWrite_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    save();
    telephoneWriter = new MSL2TelephoneWriter(device);
    BasicReader.startReader(this, this,telephoneWriter);
    panel.setInActive();

  }
  /**
   * Created lazily once and placed below the two panels.
   */
  protected JInfoPanel getInfoPanel() {
    if (infoPanel == null) {
      infoPanel = JInfoPanel.create();
      infoPanel.setBounds(22, 205, 398, 89);
    }
    return infoPanel;
  }
}
