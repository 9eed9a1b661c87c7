/*
 * Lets the user pick a date range, read the device's day period records into a table, chart them
 * and follow reader messages in an info panel. A read click takes the two date fields and starts
 * an OptoLogDayPeriodReader through BasicReader. Device change notifications then arrive at
 * dataChanged, which builds or extends the table model. receive, writeError and write pass text to
 * the info panel. The isReceived flag is shared between dataChanged and the polling in
 * getSysParaPulseRation. initComponents must run before the panel is used, because it replaces the
 * table and date fields before laying them out.
 */
package torronex.Gui.Device.OptoLog;

import torronex.DataRow;
import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.Reader.OptoLogDayPeriodReader;
import torronex.Device.OptoLog.Reader.OptoLogSysParaReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.Chart.ChartFrame;
import torronex.Gui.Common.Chart.ChartValue;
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

public class OptoLogDayPeriodPanel extends DeviceSubPanel  implements ErrorListener, WriteListener, ReceiveListener, DataChangeListener {
    private JInfoPanel infoPanel;
    private JButton abbrechenButton;
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res");
    MainFrame frame = null;
    OptoLogDevice device = null;
    JScrollPane jScrollPane1 = new JScrollPane();
    DayPeriodTable jTable1 = new DayPeriodTable();
    JButton jBRead = new JButton();

    /**
     * Replaced by createTable with the device's full day period list.
     */
    ArrayList<DataRow> list = new ArrayList<DataRow>();
    /**
     * Stays null until the first day period notification; dataChanged uses the null to decide
     * whether the table still has to be built.
     */
    DayPeriodTableModel model = null;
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
    JButton jBChart = new JButton();

    /**
     * Set by every dataChanged call, whatever its type; getSysParaPulseRation clears it and polls
     * it.
     */
    boolean isReceived = false;
    /**
     * Kept so stopReading can stop the running read; null until the first read click.
     */
    OptoLogDayPeriodReader optoLogDayPeriodReader = null;


    public OptoLogDayPeriodPanel(MainFrame frame, BasicMainPanel panel, OptoLogDevice device) {
        super(frame,panel,device);
        this.frame = frame;
        this.device = device;
    }

    public void initComponents() {
        // Must come before jbInit, which puts jTable1, jFTFrom and jFTTill into the layout; the
        // field-initializer instances are never shown.
        jTable1 = new DayPeriodTable(true);

        // Both fields share one formatter, so each holds a Date parsed from dd.MM.yyyy text.
        DateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        DateFormatter df = new DateFormatter(format);
        jFTFrom = new JFormattedTextField(df);
        jFTTill = new JFormattedTextField(df);
        // jbInit must lay out the fields before initTime fills them. An exception here is only
        // printed, and the panel may be left partly built and not registered with the device.
        try {
            jbInit();
            initTime();
            this.abbrechenButton.setEnabled(false);
            device.addChangeListener(this);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }


    public String getPanelName() {
        return res.getString("periodenwerte");
    }


    /**
     * Sets "from" to midnight at the start of yesterday and "till" to now; at 14:20 on the 15th,
     * from is the 14th 00:00:00. Milliseconds are left as they were. The scroll maximum of 1000 is
     * the value createTable later scrolls to.
     */
    public void initTime() {
        Calendar c = Calendar.getInstance();
        c.set(c.SECOND,0);
        c.set(c.MINUTE,0);
        c.set(c.HOUR_OF_DAY,0);
        c.set(c.HOUR_OF_DAY,0);
        c.add(c.DAY_OF_YEAR,-1);
        jFTFrom.setValue(c.getTime());
        jFTTill.setValue(new Date(System.currentTimeMillis()));
        jScrollPane1.getVerticalScrollBar().setMaximum(1000);
        this.validate();
    }


    public void init() {
    }


    public void save() {}


    /**
     * Counterpart of the addChangeListener call in initComponents.
     */
    public void removeListener() {
        if (device != null) {
            device.removeChangeListener(this);
        }
    }


    /**
     * The first full or added day period event with no model yet builds the table from all device
     * data. Later add events append only the device's last rows, later full events rebuild the
     * table, and type 9999 only calls the empty init. panel.setActive runs after every event.
     */
    public void dataChanged(Object source, int type){
        isReceived = true;
        if (this.model == null && (type == OptoLogDevice.CHANGE_DAY_PERIOD  || type == OptoLogDevice.CHANGE_ADD_DAY_PERIOD )) {
          this.createTable();
          init();
        }
        else if (type == OptoLogDevice.CHANGE_ADD_DAY_PERIOD) {
          this.model.addRows(device.lastOptoLogDayPeriodData());
          init();
        }
        else if (type == OptoLogDevice.CHANGE_DAY_PERIOD) {
          this.createTable();
          init();
        }
        else if (type == 9999) {
            init();
        }
        panel.setActive();
    }

    /**
     * The scale factor is the pulse ratio divided by 1000, times 4 unless the interval is 60. For
     * a ratio of 500 that gives 2.0 at interval 15 and 0.5 at interval 60. This can block for up
     * to about 4 s (see getSysParaPulseRation).
     */
    protected void createTable() {
        double leistungsFaktor = 4;
        if (device.getInterval() == 60)
            leistungsFaktor = 1;

        list = device.optoLogDayPeriodData();
          this.model = new DayPeriodTableModel(list, getSysParaPulseRation() * leistungsFaktor, device.getSysPara().getMaxUnitValue1());
          jTable1.invalidate();
          jTable1.setModel(model);
          jTable1.initColumnSizes();
         jTable1.validate();
         jBRead.setEnabled(true);
        // Scrolls toward the end of the table.
        jScrollPane1.getVerticalScrollBar().setValue(1000);
    }


    /**
     * Converts the bytes with the platform default charset.
     */
    public void receive(byte[] data) {
       write(this,new String(data));
    }

    /**
     * Type 3 with text "timeout" is written as "3 timeout\r\n".
     */
    public void writeError(Object source, int type, String text) {
    write(this,(type + " " + text + "\r\n"));
    }

    /**
     * Drops text whose source is an IPortReader; receive and writeError pass this panel, so their
     * text is always shown.
     */
    public void write(Object source, String s) {
        if (!(source instanceof IPortReader)) {
          infoPanel.write(s);
        }
    }

    public void setInActive() {
        jBRead.setEnabled(false);
    }

    public void setActive() {
        jBRead.setEnabled(true);
    }


    /**
     * jPanel1 has a null layout, so its controls sit at the fixed bounds below. The split pane's
     * top holds the control strip and table, and its bottom holds the info panel.
     */
    private void jbInit() throws Exception {
        this.setLayout(borderLayout4);
        jBRead.setBounds(new Rectangle(307, 7, 121, 19));
        jBRead.setText(res.getString("lesen"));
        jBRead.addActionListener(new MSLDayPeriodPanel_jBRead_actionAdapter(this));
        jPanel1.setLayout(null);
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setPreferredSize(new Dimension(1, 30));
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setLayout(borderLayout1);
        jPanel3.setLayout(borderLayout2);
        jPanel4.setLayout(borderLayout3);
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        this.addComponentListener(new OptoLogDayPeriodPanel_this_componentAdapter(this));
        jLabel1.setText(res.getString("von"));
        jLabel1.setBounds(new Rectangle(5, 9, 22, 14));
        jLabel2.setText(res.getString("bis"));
        jLabel2.setBounds(new Rectangle(160, 8, 28, 16));
        jBChart.setBounds(new Rectangle(558, 7, 76, 18));
        jBChart.setText("Chart");
        jBChart.addActionListener(new OptoLogDayPeriodPanel_jBChart_actionAdapter(this));
        jFTTill.setBounds(new Rectangle(191, 7, 104, 18));
        jFTFrom.setBounds(new Rectangle(47, 7, 105, 18));
        jPanel4.add(jPanel1, BorderLayout.NORTH);
        jPanel2.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jTable1);
        this.add(jSplitPane1, BorderLayout.CENTER);
        jSplitPane1.add(jPanel3, JSplitPane.BOTTOM);
        infoPanel = JInfoPanel.create();
        jPanel3.add(infoPanel,BorderLayout.CENTER);
        jSplitPane1.add(jPanel4, JSplitPane.TOP);
        jPanel4.add(jPanel2, BorderLayout.CENTER);
        jPanel1.add(jLabel1, null);
        jPanel1.add(jFTFrom, null);
        jPanel1.add(jLabel2, null);
        jPanel1.add(jFTTill, null);
        jPanel1.add(jBRead, null);
        jPanel1.add(jBChart);

        abbrechenButton = new JButton();
        abbrechenButton.addActionListener(new AbbrechenButtonActionListener());
        abbrechenButton.setText("Abbrechen");
        abbrechenButton.setBounds(438, 7, 93, 19);
        jPanel1.add(abbrechenButton);
        jSplitPane1.setDividerLocation(400);
    }

    /**
     * Empties the shown rows before the new read. Both date fields must hold a Date here, since
     * their values are cast and turned into epoch milliseconds.
     */
    public void jBRead_actionPerformed(ActionEvent e) {
        if (this.model != null) {
            model.values().clear();
            model.fireTableDataChanged();
        }
        Date d = null;
        d = (Date)jFTFrom.getValue();
        long from = d.getTime();
        d = (Date)jFTTill.getValue();
        long till = d.getTime();

        optoLogDayPeriodReader = new OptoLogDayPeriodReader(device,from,till);
        BasicReader.startReader(this,this,optoLogDayPeriodReader);
        // The panel stays inactive while reading, and only the cancel button is enabled for this
        // read.
        panel.setInActive();
        abbrechenButton.setEnabled(true);
    }

    /**
     * Keeps the table at 80 % of the split height after each resize, replacing the initial 400 px
     * divider.
     */
    public void this_componentResized(ComponentEvent e) {
       jSplitPane1.setDividerLocation(0.8);
    }

    /**
     * Charts one channel, "K1", with the same scale factor as the table. Its data is taken from
     * the device, not from the table model.
     */
    public void jBChart_actionPerformed(ActionEvent e) {

        String names[] = {"K1"};
        boolean flags[] = {true};
        double leistungsFaktor = 4;
        if (device.getInterval() == 60)
            leistungsFaktor = 1;

        double factors[] = {getSysParaPulseRation() * leistungsFaktor};
        ArrayList<DataRow> list = device.optoLogDayPeriodData();
        ChartValue c = new ChartValue(names,flags,factors,list);
        ChartFrame chartFrame = new ChartFrame(c,true,"dd.MM.yyyy");
        chartFrame.pack();
        // These bounds replace the size pack chose: 600x500, offset 100/20 from the main frame.
        chartFrame.setBounds(frame.getX()+100,frame.getY()+20,600,500);
        chartFrame.setVisible(true);
    }

    /**
     * Returns the pulse ratio divided by 1000, so 2000 gives 2.0. A system parameter read is
     * started only while the read button is enabled and the stored ratio is 0. Any dataChanged
     * call ends the wait, and a ratio that is still 0 yields 0. The wait blocks the calling
     * thread.
     */
    public double getSysParaPulseRation() {
      if (this.jBRead.isEnabled()) {
        if (device.getSysPara().getPulseRation() == 0) {
          // pulse ratio unknown: read the system parameters and wait up to about 4 s for the answer
          isReceived = false;
          OptoLogSysParaReader optoLogSysParaReader = new OptoLogSysParaReader(device);
          BasicReader.startReader(this,this,optoLogSysParaReader);
          panel.setInActive();
          int count = 0;
          // At most 20 sleeps of 200 ms.
          while (!isReceived && count++ < 20) {
              try {
                  Thread.currentThread().sleep(200);
              }
              catch(InterruptedException ex) {}
          }
        }
      }
     return ((double)device.getSysPara().getPulseRation()) / 1000;
    }

    private class AbbrechenButtonActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
              stopReading();
        }
    }

    /**
     * Requires a read started by jBRead_actionPerformed, since the reader field is null before
     * that.
     */
    public void stopReading() {
        optoLogDayPeriodReader.stopIt();
        abbrechenButton.setEnabled(false);
    }
}
