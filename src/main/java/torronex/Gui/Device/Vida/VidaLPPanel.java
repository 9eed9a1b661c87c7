/*
 * Lets the user pick a start time, requests load-profile data from a VidaDevice and shows the rows
 * in a table above a message log. Clicking the read button registers the panel as the device's
 * write and error listener, calls readLP with the chosen start in milliseconds and disables the
 * owning panel. When the device reports a change of type CHANGE_LP, dataChanged rebuilds the table
 * model from device.vidaData(); every change re-enables the owning panel. Status and error text
 * from the device goes through write into the JInfoPanel in the lower half of a vertical split
 * pane.
 */
package torronex.Gui.Device.Vida;

import torronex.DataRow;
import torronex.Device.Vida.VidaDevice;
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
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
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
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.text.DateFormatter;

public class VidaLPPanel
  extends DeviceSubPanel
  implements ErrorListener, WriteListener, ReceiveListener, DataChangeListener
  
{
  /**
   * Message log in the lower half of the split pane; it is created in jbInit, so write only
   * reaches it after jbInit has run.
   */
  private JInfoPanel infoPanel;
  
  MainFrame frame = null;
  VidaDevice device = null;
  JScrollPane jScrollPane1 = new JScrollPane();
  LPTable jTableLP = new LPTable();
  JButton jBRead = new JButton();
  /**
   * Rows last fetched from the device; createTable and createEmtyTable replace the list rather
   * than append to it.
   */
  ArrayList<DataRow> list = new ArrayList<DataRow>();
  LPTableModel model = null;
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
  JLabel jLabel1 = new JLabel();
  static ResourceBundle res =  ResourceBundle.getBundle("res.Gui.Device.Vida.Res");
  /**
   * While false, write drops messages whose source is an IPortReader; no method in this class sets
   * it to true.
   */
  public boolean readBlock = false;
  
  /**
   * Builds the layout with the default field instances; the three-argument constructor builds no
   * layout, so initComponents must follow it.
   */
  public VidaLPPanel()
  {
    try {
      jbInit();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }
  
  public VidaLPPanel(MainFrame frame, BasicMainPanel panel, VidaDevice device) {
    super(frame, panel, device);
    this.device = device;
  }
  
  /**
   * The table and date field are replaced before jbInit adds them to the layout; replacing them
   * afterwards would leave the default instances on screen. The date field parses and shows day,
   * month, year, hour and minute only.
   */
  public void initComponents() {
    jTableLP = new LPTable(true);
    device = device;
    DateFormat format = new SimpleDateFormat( "dd.MM.yyyy HH:mm");
    DateFormatter df = new DateFormatter( format);
    jFTFrom = new JFormattedTextField(df);
    try {
      jbInit();
      initTime();
      // Registers for change notifications only after the table, field and button exist, since
      // dataChanged uses them.
      device.addChangeListener(this);
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public String getPanelName() { return res.getString("lastprofil");	 }
  /**
   * Presets the start to midnight at the beginning of the previous day: at 14:37 the calendar
   * becomes 00:00 today, then one day is subtracted. Milliseconds keep their current value.
   */
  public void  initTime(){
    Calendar c=Calendar.getInstance();
    c.set(Calendar.SECOND,0);
    c.set(Calendar.MINUTE,0);
    c.set(Calendar.HOUR_OF_DAY,0);
    c.add(Calendar.DAY_OF_YEAR,-1);
    jFTFrom.setValue(c.getTime());
    jScrollPane1.getVerticalScrollBar().setMaximum(1000);
    validate();
  }
  public void init() {}
  
  public void save() {}
  
  public void removeListener() {
    if (device != null) {
      device.removeChangeListener(this);
    }
  }
  
  /**
   * Every change type re-enables the owning panel, but only CHANGE_LP rebuilds the table; init is
   * empty here.
   */
  public void dataChanged(Object source, int type)
  {
    init();
    panel.setActive();
    if (type == VidaDevice.CHANGE_LP) {
      createTable();	
    }
  }
  
  /**
   * A new model is built on each call instead of updating the old one. initColumnSizes has to
   * follow setModel, because replacing the model by default recreates the table's columns and
   * loses earlier widths. Setting the scroll value to 1000 moves toward the bottom; the scroll
   * model clamps it to its maximum minus the visible extent.
   */
  protected void createTable() {
    list = device.vidaData();
    model = new LPTableModel(list);
    jTableLP.invalidate();
    jTableLP.setModel(model);
    jTableLP.initColumnSizes();
    jTableLP.validate();
    jBRead.setEnabled(true);
    jScrollPane1.getVerticalScrollBar().setValue(1000);
  }
  /**
   * Same steps as createTable with an empty row list, clearing the view without asking the device.
   */
  protected void createEmtyTable() {
    list = new ArrayList<DataRow>();
    model = new LPTableModel(list);
    jTableLP.invalidate();
    jTableLP.setModel(model);
    jTableLP.initColumnSizes();
    jTableLP.validate();
    jBRead.setEnabled(true);
    jScrollPane1.getVerticalScrollBar().setValue(1000);
  }
  
  /**
   * Bytes are decoded with the platform default charset and logged with this panel as the source.
   */
  public void receive(byte[] data) {
    write(this, new String(data));
  }
  
  public void writeError(Object source, int type, String text) {
    // Formats as the type number, a space, the text and CRLF; type 3 with text "timeout" gives "3
    // timeout\r\n".
    write(this, type + " " + text + "\r\n");
  }
  
  public void write(Object source, String s)
  {
    // A failure while writing to the log is printed and swallowed, so it never reaches the caller.
    if ((!(readBlock)) && ((source instanceof IPortReader)))
      return;
    try {
      this.infoPanel.write(s);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  public void setInActive()
  {
    jBRead.setEnabled(false);
  }
  
  public void setActive()
  {
    jBRead.setEnabled(true);
  }
  
  /**
   * The top of the split pane holds the toolbar above the scrolled table; the toolbar has no
   * layout manager, so its label, field and button sit at the given pixel bounds. The bottom holds
   * the log. The divider starts at 400 pixels until the first resize.
   */
  private void jbInit()
    throws Exception
  {
    setLayout(this.borderLayout4);
    this.jBRead.setBounds(new Rectangle(197, 6, 121, 19));
    this.jBRead.setText(res.getString("lesen"));
    this.jBRead.addActionListener(new VidaLPPanel_jBRead_actionAdapter(this));
    this.jPanel1.setLayout(null);
    this.jPanel1.setBorder(BorderFactory.createEtchedBorder());
    this.jPanel1.setPreferredSize(new Dimension(1, 30));
    this.jPanel2.setBorder(BorderFactory.createEtchedBorder());
    this.jPanel2.setLayout(this.borderLayout1);
    this.jPanel3.setLayout(this.borderLayout2);
    this.jPanel4.setLayout(this.borderLayout3);
    this.jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    addComponentListener(new VidaLPPanel_this_componentAdapter(this));
    this.jLabel1.setText(res.getString("ab"));
    this.jLabel1.setBounds(new Rectangle(29, 8, 32, 14));
    this.jFTFrom.setBounds(new Rectangle(67, 6, 105, 18));
    this.jPanel4.add(this.jPanel1, "North");
    this.jPanel2.add(this.jScrollPane1, "Center");
    this.jScrollPane1.getViewport().add(this.jTableLP);
    add(this.jSplitPane1, "Center");
    this.jSplitPane1.add(this.jPanel3, "bottom");
    
    this.infoPanel = JInfoPanel.create();
    this.jPanel3.add(this.infoPanel, "Center");

    this.jSplitPane1.add(this.jPanel4, "top");
    this.jPanel4.add(this.jPanel2, "Center");
    this.jPanel1.add(this.jBRead, null);
    this.jPanel1.add(this.jFTFrom, null);
    this.jPanel1.add(this.jLabel1, null);
    this.jSplitPane1.setDividerLocation(400);
  }
  
  /**
   * Needs a Date in jFTFrom, as set by initTime. The listeners are set before readLP so messages
   * and errors during the read reach this panel's log. The owning panel stays disabled until
   * dataChanged calls panel.setActive.
   */
  public void jBRead_actionPerformed(ActionEvent e) {
    this.model = null;
    Date d = null;
    d = (Date)this.jFTFrom.getValue();
    long from = d.getTime();
    this.device.setWriteListener(this);
    this.device.setErrorListener(this);
    this.device.readLP(from);
    this.panel.setInActive();
  }
  
  /**
   * On each resize the divider moves to 80 percent of the available height, about 480 of 600
   * pixels less the divider's own size.
   */
  public void this_componentResized(ComponentEvent e) {
    this.jSplitPane1.setDividerLocation(0.8D);
  }
}
