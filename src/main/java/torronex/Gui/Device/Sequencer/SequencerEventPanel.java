/*
 * Shows a device's stored events in a table limited to a from/till time range, with a message log
 * below the table in a vertical split. The read button starts a SequencerEventReader for that
 * range. The device then calls dataChanged, which either rebuilds the table from
 * device.eventData(from, till) or appends the latest event to the current model. The
 * three-argument constructor only stores references, so initComponents must run before the panel
 * is shown, because it swaps in the formatted date fields and the EventTable(true) before jbInit
 * places them. Cancel stops the running reader, and the button wired to saveTable writes the table
 * to a file.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.Sequencer.EventData;
import torronex.Device.Sequencer.Reader.SequencerEventReader;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.SaveableJTable;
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
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.text.DateFormatter;

public class SequencerEventPanel extends DeviceSubPanel implements IHasTable,
    ErrorListener, WriteListener, ReceiveListener, DataChangeListener {
    private JButton speichernButton;
  private JInfoPanel infoPanel;

  static ResourceBundle res = ResourceBundle.getBundle(
    "res.Gui.Device.Sequencer.Res");
  MainFrame frame = null;
  SequencerDevice device = null;

  JScrollPane jScrollPane1 = new JScrollPane();
  EventTable jTableLP = new EventTable();
  JButton jBRead = new JButton();
  /**
   * Rows behind the current model; createTable and createEmtyTable replace the list rather than
   * clearing it.
   */
  ArrayList<EventData> list = new ArrayList<EventData> ();
  /**
   * Null means the next event notification must rebuild the table instead of appending to it;
   * jBRead_actionPerformed sets it to null before each read.
   */
  EventTableModel model = null;
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();

  //Construct the panel
  public SequencerEventPanel() {
    try {
      jbInit();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public SequencerEventPanel(MainFrame frame, BasicMainPanel panel,
                             SequencerDevice device) {
    super(frame, panel, device);
    this.device = device;
  }

  public void initComponents() {
    // Replaced before jbInit so that the scroll pane's viewport receives this table and not the
    // one from the field initializer.
    jTableLP = new EventTable(true);

    device.addChangeListener(this);
    // Both fields share one formatter, so values are typed and shown as day.month.year followed by
    // hours:minutes, with minute precision.
    DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
     DateFormatter df = new DateFormatter(format);
    // Created here, before jbInit, because jbInit adds whatever instances these fields hold to the
    // controls row.
    jFTFrom = new JFormattedTextField(df);
    jFTTill = new JFormattedTextField(df);

    try {
      jbInit();
      initTime();
      // The scroll bar model clamps 1000 to its maximum minus the visible extent, which scrolls to
      // the end of the range.
      jScrollPane1.getVerticalScrollBar().setValue(1000);
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
    Debug.show();
    // Starts with an empty model so the table shows its columns before any read.
    createEmtyTable();
  }

  public String getPanelName() {
    return res.getString("ereignisse");
  }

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
   * Presets the range from midnight at the start of the previous day to one hour after now; at
   * 14:25, for example, the fields show yesterday 00:00 and today 15:25.
   */
  public void initTime() {
    java.util.Calendar c = java.util.Calendar.getInstance();
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.add(Calendar.DAY_OF_YEAR, -1);
    jFTFrom.setValue(c.getTime());
    // Resets to the current time, so the till value is not derived from the midnight value
    // computed above.
    c.setTimeInMillis(System.currentTimeMillis());
    c.add(Calendar.HOUR_OF_DAY, 1);
    jFTTill.setValue(c.getTime());

    jScrollPane1.getVerticalScrollBar().setMaximum(1000);
    validate();
  }

  public void init() {
  }

  public void save() {

  }

  public void removeListener() {
    if (device != null) {
      device.removeChangeListener(this);
    }
  }

  SequencerEventReader reader = null;
  // 1611: a new event was added, 1511: the event list was replaced
  public void dataChanged(Object source, int type) {
    panel.setActive();
    // With no model yet, even an add notification rebuilds the full range, so nothing is appended
    // to a model that does not exist.
    if (model == null && (type == SequencerDevice.CHANGE_EVENT || type == SequencerDevice.CHANGE_ADD_EVENT)) {
      createTable();
    }
    else
    if (type == SequencerDevice.CHANGE_ADD_EVENT) {
      // Appends device.lastEventData() to the shown rows without reading the from/till fields.
      model.addRows(device.lastEventData());
    }
    else
    if (type == SequencerDevice.CHANGE_EVENT) {
      createTable();
    }
  }


  /**
   * Converts both field values to epoch milliseconds, builds a new model from the device's events
   * in that range and re-enables the read button.
   */
  protected void createTable() {
    Date d = null;
    d = (Date) jFTFrom.getValue();
    long from = d.getTime();
    d = (Date) jFTTill.getValue();
    long till = d.getTime();
    list = device.eventData(from,till);
    model = new EventTableModel(device, list);
    jTableLP.invalidate();
    jTableLP.setModel(model);
    jTableLP.initColumnSizes();
    jTableLP.validate();
    jBRead.setEnabled(true);
    // Repeats invalidate and validate on a separate thread after 500 ms, so the table layout is
    // refreshed once more after the new model is set.
    Thread t = new Thread() {
      public void run() {
        try {
          sleep(500);
        } catch(InterruptedException e) {}
        jTableLP.invalidate();
        jTableLP.validate();
      }
    };
    t.start();
  }

  protected void createEmtyTable() {
    list = new ArrayList<EventData> ();
    jTableLP.invalidate();
    model = new EventTableModel(device, list);
    jTableLP.setModel(model);
    jTableLP.initColumnSizes();
    jTableLP.validate();
    jBRead.setEnabled(true);

    jScrollPane1.getVerticalScrollBar().setValue(1000);

  }

  /**
   * data from the wire
   * @param data byte[]
   */
  public void receive(byte[] data) {
    // Decodes the bytes with the platform default charset and logs them with this panel as the
    // source, so the port-reader filter in write lets them through.
    write(this, new String(data));
  }

  public void writeError(Object source, int channel, String text) {
      // For example, channel 2 and the text "timeout" log "2 timeout" followed by CR LF.
      write(this,channel + " " + text + "\r\n");
  }

  public void write(Object source, String s) {
    // Messages whose source is a port reader are dropped; every other source is written to the
    // info panel.
    if (! (source instanceof IPortReader)) {
      infoPanel.write(s);
    }
  }

  /**
   * Only the read button is toggled; cancel stays enabled so that a running read can be stopped.
   */
  public void setInActive() {
    jBRead.setEnabled(false);
  }

  public void setActive() {
    jBRead.setEnabled(true);
  }

  //Component initialization
  private void jbInit() throws Exception {
    this.setLayout(borderLayout4);
    jBRead.setBounds(new Rectangle(307, 7, 121, 19));
    jBRead.setText(res.getString("lesen"));

    jBRead.addActionListener(new DeviceEventPanel_jBRead_actionAdapter(this));
    jPanel1.setLayout(null);
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    // The NORTH slot ignores the width of 1; the height of 30 reserves room for controls placed at
    // y 7.
    jPanel1.setPreferredSize(new Dimension(1, 30));
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setLayout(borderLayout1);
    jPanel3.setLayout(borderLayout2);
    jPanel3.setPreferredSize(new Dimension(0, 87));
    jPanel4.setLayout(borderLayout3);
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    this.addComponentListener(new DeviceEventPanel_this_componentAdapter(this));
    jLabel1.setText(res.getString("von"));
    jLabel1.setBounds(new Rectangle(5, 9, 35, 14));
    jLabel2.setText(res.getString("bis"));
    jLabel2.setBounds(new Rectangle(160, 8, 28, 16));
    jBCancel.setBounds(new Rectangle(439, 7, 111, 18));
    jBCancel.setText(res.getString("abbrechen"));
    jBCancel.addActionListener(new DeviceEventPanel_jBCancel_actionAdapter(this));
    jFTTill.setBounds(new Rectangle(191, 7, 104, 18));
    jFTFrom.setBounds(new Rectangle(47, 7, 105, 18));
    jPanel4.add(jPanel1, BorderLayout.NORTH);
    jPanel2.add(jScrollPane1,BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jTableLP);
    this.add(jSplitPane1, BorderLayout.CENTER);
    jSplitPane1.add(jPanel3, JSplitPane.BOTTOM);
    infoPanel = JInfoPanel.create();
    jPanel3.add(infoPanel, BorderLayout.CENTER);
    jSplitPane1.add(jPanel4, JSplitPane.TOP);
    jPanel4.add(jPanel2, BorderLayout.CENTER);
    jPanel1.add(jLabel1);
    jPanel1.add(jFTFrom, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(jFTTill, null);
    jPanel1.add(jBRead, null);
    jPanel1.add(jBCancel, null);

    speichernButton = new JButton();
    speichernButton.addActionListener(new SpeichernButtonActionListener());
    speichernButton.setText(res.getString("speichern"));
    speichernButton.setBounds(590, 7, 106, 18);
    jPanel1.add(speichernButton);
    // Initial pixel position; this_componentResized replaces it with 80 percent of the height on
    // each resize.
    jSplitPane1.setDividerLocation(400);
  }

   JButton jBCancel = new JButton();

  /**
   * Disables the main panel, then starts a reader for the range in the two date fields. The reader
   * is kept in a field so cancel can stop it.
   */
  public void jBRead_actionPerformed(ActionEvent e) {
    panel.setInActive();
    // Forces the next event notification to rebuild the table rather than append to the previous
    // result.
    model = null;


    Date d = null;
    d = (Date) jFTFrom.getValue();
    long from = d.getTime();
    d = (Date) jFTTill.getValue();
    long till = d.getTime();
    reader = new SequencerEventReader(device, from, till);
    BasicReader.startReader(this, this, reader);
  }

  public void this_componentResized(ComponentEvent e) {
    jSplitPane1.setDividerLocation(0.8);
  }

  /**
   * Does nothing before the first read, because reader stays null until then.
   */
  public void stopIt() {
    if (reader != null) {
      reader.stopIt();
    }
  }

  public void jBCancel_actionPerformed(ActionEvent e) {
    stopIt();
  }

  public SaveableJTable getSaveableJTable() {
    return jTableLP;
  }

    private class SpeichernButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent arg0) {
            saveTable();
        }

    }

    public void saveTable() {
        if (jTableLP != null) {
            jTableLP.saveToFile();
        }
    }
};
