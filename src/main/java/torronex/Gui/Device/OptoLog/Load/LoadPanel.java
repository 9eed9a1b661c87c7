/*
 * Lets the user pick a date range, reads the device's load names and switch records for it, and
 * charts per-load totals above a message log. read disables the buttons and, on a worker thread,
 * starts a load-name reader, waits for the CHANGE_LOADNAME notice, then asks the device for switch
 * data. dataChanged answers CHANGE_SWITCHDATA by rebuilding the chart and re-enabling the buttons.
 * The back and next buttons shift the range by a day, week or month and then read again.
 */
package torronex.Gui.Device.OptoLog.Load;

import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.Reader.OptoLogLoadNameReader;
import torronex.Device.OptoLog.SwitchData;
import torronex.Gui.Common.MyTextArea;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DateFormatter;

public class LoadPanel extends JPanel implements ErrorListener, WriteListener, ReceiveListener, DataChangeListener {
	private static final long serialVersionUID = 7761764268846212554L;

BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPChart = new JPanel();
  JPanel jPMenue = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JLabel jLabel1 = new JLabel();
  JFormattedTextField jFTFrom = new JFormattedTextField();
  JLabel jLabel2 = new JLabel();
  JFormattedTextField jFTTill = new JFormattedTextField();
  JButton jBRead = new JButton();
OptoLogDevice device = null;
/**
 * Set by dataChanged on a load-name change and polled by the worker thread in read; it is how the
 * two threads hand over.
 */
boolean loadNameReceived = false;
  JScrollPane jScrollPane1 = new JScrollPane();
  MyTextArea jTAMessage = new MyTextArea();
  BorderLayout borderLayout3 = new BorderLayout();
  JButton jBBack = new JButton();
  JComboBox jCBStep = new JComboBox();
  JButton jBNext = new JButton();
  JButton jBClose = new JButton();
JDialog dialog = null;
static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res");

  public LoadPanel() {
    try {
      jbInit();
      initTime();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public LoadPanel(JDialog dialog, OptoLogDevice device) {
    try {
      this.dialog = dialog;
      this.device = device;
      // Registers before the first read so the notices that read triggers reach this panel.
      device.addChangeListener(this);
      // initTime replaces jFTFrom and jFTTill with date-formatted fields, so it has to run before
      // jbInit adds them to the panel.
      initTime();
      initjCBStep();
      jTAMessage.setBackground(Color.BLACK);
      jTAMessage.setForeground(Color.WHITE);
      jbInit();
      // Zero-valued placeholder until switch data arrive; the read below then starts so the
      // constructor returns without waiting for the device.
      addEmptyChart();
      // Runs off the calling thread.
      Thread t = new Thread(){
      	public void run(){
      		read();
      	}
      };
      t.start();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * Both fields use the dd.MM.yyyy format and start at today with hour, minute and second cleared,
   * so the first read covers a single day.
   */
  public void initTime(){
    DateFormat sdf= new SimpleDateFormat("dd.MM.yyyy");
    DateFormatter df = new DateFormatter(sdf);
    jFTFrom = new JFormattedTextField(df);
    jFTTill = new JFormattedTextField(df);
    Calendar c = Calendar.getInstance();
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.HOUR_OF_DAY, 0);
    jFTFrom.setValue(c.getTime());
    jFTTill.setValue(c.getTime());
    validate();
  }
  
  /**
   * The item order fixes the indices that the switches in jBBack and jBNext rely on: 0 day, 1
   * week, 2 month.
   */
  protected void initjCBStep(){
    jCBStep.addItem(res.getString("tag"));
    jCBStep.addItem(res.getString("woche"));
    jCBStep.addItem(res.getString("monat"));
  }

  /**
   * jPanel1 has a null layout, so every control in it needs the explicit bounds set here.
   */
  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    jPanel1.setLayout(null);
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setMinimumSize(new Dimension(400, 60));
    jPanel1.setPreferredSize(new Dimension(1, 60));
    jPChart.setMinimumSize(new Dimension(100, 200));
    jPChart.setLayout(borderLayout2);
    jPMenue.setBorder(BorderFactory.createEtchedBorder());
    jPMenue.setMinimumSize(new Dimension(10, 50));
    jPMenue.setPreferredSize(new Dimension(10, 50));
    jPMenue.setLayout(borderLayout3);
    jLabel1.setText(res.getString("von"));
    jLabel1.setBounds(new Rectangle(11, 9, 38, 16));
    jFTFrom.setBounds(new Rectangle(53, 9, 88, 16));
    jLabel2.setText(res.getString("bis"));
    jLabel2.setBounds(new Rectangle(162, 9, 39, 16));
    jFTTill.setBounds(new Rectangle(189, 9, 107, 16));
    jBRead.setBounds(new Rectangle(318, 6, 73, 23));
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener(new LoadPanel_jBRead_actionAdapter(this));
    jBBack.setBounds(new Rectangle(43, 35, 64, 18));
    jBBack.setText("<<");
    jBBack.addActionListener(new LoadPanel_jBBack_actionAdapter(this));
    jCBStep.setBounds(new Rectangle(116, 35, 98, 18));
    jBNext.setBounds(new Rectangle(224, 35, 64, 18));
    jBNext.setText(">>");
    jBNext.addActionListener(new LoadPanel_jBNext_actionAdapter(this));
    jBClose.setBounds(new Rectangle(453, 7, 97, 22));
    jBClose.setText(res.getString("beenden"));
    jBClose.addActionListener(new LoadPanel_jBClose_actionAdapter(this));
    this.add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(jLabel1, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(jFTFrom, null);
    jPanel1.add(jFTTill, null);
    jPanel1.add(jBBack, null);
    jPanel1.add(jCBStep, null);
    jPanel1.add(jBClose, null);
    jPanel1.add(jBRead, null);
    jPanel1.add(jBNext, null);
    this.add(jPMenue, BorderLayout.SOUTH);
    jScrollPane1.getViewport().add(jTAMessage, null);
    jPMenue.add(jScrollPane1, BorderLayout.CENTER);
    this.add(jPChart, BorderLayout.CENTER);
  }
  
  /**
   * For switch data, the chart is rebuilt from the device's current records and the buttons that
   * read disabled are re-enabled. A load-name change only sets the flag read waits for. Every
   * notice, of any type, also schedules a repaint of the chart panel two seconds later on a
   * separate thread.
   */
  public void dataChanged(Object source, int type){
    if (type == OptoLogDevice.CHANGE_SWITCHDATA){
      createChart();
      setActive();
    }
    if (type == OptoLogDevice.CHANGE_LOADNAME)
      loadNameReceived = true;
    Thread t = new Thread(){
      public void run(){
        try {
					sleep(2000);
				} catch (InterruptedException e) {
				}
        if (jPChart != null && jPChart.getGraphics() != null)
          jPChart.update(jPChart.getGraphics());
      }
    };
    t.start();
  }

  /**
   * Sums each load's switch time in minutes and its switch count over all records, iterating over
   * a new list built from the device's collection.
   */
  public void createChart(){
    String[] loadName = new String[8];
    double[] loadTime = new double[8];
    double[] loadCount = new double[8];
    for (int i =0; i < 8; i++){
      loadName[i] = device.getLoadName().getName(i);
      loadTime[i] = 0;
      loadCount[i] = 0;
    }
    
    ArrayList<SwitchData> list = new ArrayList<SwitchData>(device.switchData());
    long startTime = 0;
    long endTime = 0;
    for (SwitchData data: list){
      for (int i = 0; i < 8; i++){
        if (data.switchStates().get(i).getSwitchTime() > 0) {
          loadTime[i] += data.switchStates().get(i).getSwitchTime() / 60; //von Sec auf Minuten
          loadCount[i] += data.switchStates().get(i).getSwitchCount();
          // The title range comes from the first and last records, in list order, that have any
          // load with positive switch time. With none, startTime stays 0 and the title is the
          // "keinedaten" string.
          if (startTime == 0) startTime = data.getTime();
          endTime = data.getTime();
        }
      } 
    }
    String title = res.getString("keinedaten");
    if (startTime > 0){
      title = Toolbox.getTimeString("dd.MM.yyyy", startTime) + " - " + Toolbox.getTimeString("dd.MM.yyyy", endTime);
    }
    LoadChart chart = new LoadChart(title, loadName, loadTime, loadCount);
    jPChart.invalidate();
    jPChart.removeAll();
    jPChart.add(chart, BorderLayout.CENTER);
    jPChart.validate();
  }

  public void addEmptyChart(){
    LoadChart chart = new LoadChart();
    jPChart.invalidate();
    jPChart.removeAll();
    jPChart.add(chart, BorderLayout.CENTER);
    jPChart.validate();
  }
  
  /**
   * Bytes become text through the platform default charset and are logged like any other message.
   */
  public void receive(byte[] data) {
    write(this, new String(data));
  }

  /**
   * Errors are logged as the type number, a space, the message and a CRLF line end.
   */
  public void writeError(Object source, int typ, String message) {
    String res = typ + " " + message + "\r\n";
    write(this, res);
  }
  
  /**
   * Messages whose source is an IPortReader are dropped; others are appended at the end of the
   * log, which is then scrolled down.
   */
  public void write(Object source, String message) {
    if (!(source instanceof IPortReader)) {
      try {
        jTAMessage.getDocument().insertString(jTAMessage.getDocument().getLength(), message, null);
      } catch (BadLocationException ex) {
        ex.printStackTrace();
      }
    }
    refreshPanel();
  }
  
  public void refreshPanel(){
    jScrollPane1.invalidate();
    jScrollPane1.getVerticalScrollBar().setValue(1000);
    jScrollPane1.validate();
    refreshPanelOut();
  }
  
  /**
   * Keeps the gap between the view's height and its top, then asks the text area to show a
   * rectangle that far above its full height. Example: a view at y 0, 100 high, over a 400-high
   * text area gives delta 100 and a target at y 300. If scrolling throws, the panel is repainted
   * instead.
   */
  public void refreshPanelOut(){
    Rectangle rect = jScrollPane1.getViewport().getViewRect();
    int delta = rect.height - rect.y;
    rect.height = jTAMessage.getHeight();
    rect.y = rect.height - delta;
    try {
      jTAMessage.scrollRectToVisible(rect);
    }
    catch (Exception e) {
      e.printStackTrace();
      update(this.getGraphics());
    }
    jScrollPane1.validate();
  }
  
  /**
   * Disabled while a read runs; dataChanged re-enables them once switch data arrive.
   */
  public void setInActive(){
    jBRead.setEnabled(false);
    jBBack.setEnabled(false);
    jBNext.setEnabled(false);
  }

  public void setActive(){
    jBRead.setEnabled(true);
    jBBack.setEnabled(true);
    jBNext.setEnabled(true);
  }

  public void jBRead_actionPerformed(ActionEvent e) {
    read();
  }

  /**
   * from and till are taken on the calling thread before the worker starts, and both fields must
   * hold Date values.
   */
  public void read(){
    setInActive();
    Date d = null;
    d = (Date) jFTFrom.getValue();
    final long from = d.getTime();
    d = (Date) jFTTill.getValue();
    final long till = d.getTime();
    new Thread(){
      public void run(){
        loadNameReceived = false;
        OptoLogLoadNameReader r = new OptoLogLoadNameReader(device);
        BasicReader.startReader(LoadPanel.this, LoadPanel.this, r);
        // Waits at most ten one-second sleeps, with count running 0 to 9. Switch data are
        // requested whether or not the names arrived.
        int count = 0;
        while (loadNameReceived == false && count++ < 10)
          try {
            Thread.sleep(1000);
          } catch (InterruptedException e) {
          }
        device.readSwitch(LoadPanel.this, LoadPanel.this, from, till);
      }
    }.start();
  }

  /**
   * Steps back from the current from date with its time cleared, sets both fields and reads.
   * Example from Wednesday 15 March: day gives 14 to 14 March, and month gives 1 to 28 February in
   * a non-leap year.
   */
  public void jBBack_actionPerformed(ActionEvent e) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(getFrom());
    Date tf = null;
    Date tt = null;
    
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.HOUR_OF_DAY, 0);
    
    switch (jCBStep.getSelectedIndex()){
      case 0: // letzten Tag     
              c.add(Calendar.DAY_OF_YEAR, -1);
              tf = c.getTime();
              tt = c.getTime();
              break;
      case 1: // letzte Woche
      		  // One week back, then DAY_OF_WEEK is set to Monday as the default locale's calendar
      		  // defines that week; till is six days later, a Sunday.
      		  c.add(Calendar.WEEK_OF_YEAR, -1);
      		  c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
      		  tf = c.getTime();
      		  c.add(Calendar.WEEK_OF_YEAR, 1);
      		  c.add(Calendar.DAY_OF_YEAR, -1);
      		  tt = c.getTime();
              break;
      case 2: // letzter Monat
      		  c.add(Calendar.MONTH, -1);
      		  c.set(Calendar.DAY_OF_MONTH, 1);
      		  tf = c.getTime();
      		  // The first day of the following month minus one day gives the last day, whatever
      		  // the month length.
      		  c.add(Calendar.MONTH, 1);
      		  c.add(Calendar.DAY_OF_YEAR, -1);
      		  tt = c.getTime();
              break;
    }
    jFTFrom.setValue(tf);
    jFTTill.setValue(tt);
    read();
  }
  
  public long getFrom(){
    return ((Date) jFTFrom.getValue()).getTime();
  }

  public long getTill(){
    return ((Date) jFTTill.getValue()).getTime();
  }

  /**
   * Mirror of jBBack moving forward. Day gives the next single day, week the following Monday to
   * Sunday, and month the whole next month. Example: from 15 March, month gives 1 to 30 April.
   */
  public void jBNext_actionPerformed(ActionEvent e) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(getFrom());
    Date tf = null;
    Date tt = null;
    
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.HOUR_OF_DAY, 0);
    
    switch (jCBStep.getSelectedIndex()){
      case 0: // nächster Tag     
              c.add(Calendar.DAY_OF_YEAR, 1);
              tf = c.getTime();
              tt = c.getTime();
              break;
      case 1: // nächste Woche
      		  c.add(Calendar.WEEK_OF_YEAR, 1);
      		  c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
      		  tf = c.getTime();
      		  c.add(Calendar.WEEK_OF_YEAR, 1);
      		  c.add(Calendar.DAY_OF_YEAR, -1);
      		  tt = c.getTime();
              break;
      case 2: // nächster Monat
      		  c.add(Calendar.MONTH, 1);
      		  c.set(Calendar.DAY_OF_MONTH, 1);
      		  tf = c.getTime();
      		  c.add(Calendar.MONTH, 1);
      		  c.add(Calendar.DAY_OF_YEAR, -1);
      		  tt = c.getTime();
              break;
    }
    jFTFrom.setValue(tf);
    jFTTill.setValue(tt);
    read();
  }

  public void jBClose_actionPerformed(ActionEvent e) {
    // Only the dialog-backed panel closes anything; without a dialog the button does nothing.
    if (dialog != null) dialog.dispose();
  }
}
