/*
 * Swing panel for the device's logging-memory settings: it reads and writes the memory
 * configuration, and it starts, stops and clears the memory. Each button builds a list with one
 * reader or writer job and passes it to BasicReader.startReader, with this panel as the listener.
 * The Lesen button is disabled while a job runs. It is enabled again by isReady, writeError or
 * dataChanged. Before every write, save stores the checkbox state into the device's LPConfig.
 * After a job finishes, isReady works out how many records fit in memory and how many days and
 * hours that covers. The sibling AD44LPPanel has to be set through setAD44LPPanel before a write
 * or stop, because those calls reload its table.
 */
package torronex.Gui.Device.AD44;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.LPConfig;
import torronex.Device.AD44.Reader.AD44LPConfigReader;
import torronex.Device.AD44.Writer.AD44DeleteWriter;
import torronex.Device.AD44.Writer.AD44LPConfigWriter;
import torronex.Device.AD44.Writer.AD44StartMemoryWriter;
import torronex.Device.Common.BasicReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Passed three times to BasicReader.startReader, so running jobs report their output, errors and
 * completion back to this panel.
 */
public class AD44LPConfigPanel extends DeviceSubPanel implements DataChangeListener,
ErrorListener,
WriteListener, ReadyListener {
  private MyTextField jTFCount;
  private JLabel anzahlLabel;
  private JLabel stundenLabel;
  private MyTextField jTFHour;
  private JLabel speichertiefeLabel;
  private JLabel tageLabel;
  private MyTextField jTFDay;
  private JButton jBStopPeriod;
  private JButton jBStartPeriod;
  private JButton jBDelPeriod;
  private JPanel panel_2;
  private JCheckBox cbMomentan;
  private JInfoPanel infoPanel;
  private JButton schreibenButton;
  private JButton lesenButton;
  private JPanel panel_1;
  private JPanel panel;
  /**
   * Used only for the panel name; the button and label texts are fixed strings set in jbInit.
   */
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.AD44.Res");

  MainFrame frame = null;
  AD44Device device = null;

  /**
   * The field has the same name as its type. writeData and writeStopPeriod call reloadTabPanel on
   * it, so it needs to be set first.
   */
  AD44LPPanel AD44LPPanel = null;




  /**
   * Builds the widgets only; no device is attached and no change listener is registered.
   */
  public AD44LPConfigPanel() {
    try {
        jbInit();
      }
      catch (Exception exception) {
        exception.printStackTrace();
      }
  }

  /**
   * Does not build any widgets, so initComponents must run before the panel is shown.
   */
  public AD44LPConfigPanel(MainFrame frame,BasicMainPanel panel, AD44Device device) {
    super(frame,panel,device);
    this.device = device;
  }

  /**
   * jbInit has to run before init, because init writes into the checkbox that jbInit creates. The
   * change listener is registered last, after the widgets exist.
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
    return res.getString("speicherkonfiguration");
  }

  /**
   * The momentary-values flag is the only setting copied from the device into the form.
   */
  public void init() {
    cbMomentan.setSelected(device.getLPConfig().isMomentan());

    validate();
  }

  /**
   * Builds the config from zero, so the stored value is 8 when the box is checked and 0 when it is
   * not; all other bits are cleared. Exceptions are printed and swallowed, so callers go on to
   * start their job anyway.
   */
  public void save() {
    try {
        int config = 0;
        if(cbMomentan.isSelected())
          config |= 8;
        device.getLPConfig().setConfig(config);
        device.save();
    }
    catch (Exception ex) {
        ex.printStackTrace();
    }

  }

  public void removeListener() {
    if(device != null)
      device.removeChangeListener(this);
  }

  /**
   * Type 9999 writes an ERROR line to the info panel, a CHANGE_LPCONFIG notification reloads the
   * checkbox, and every notification re-enables the read button.
   */
  public synchronized void dataChanged(Object source, int type) {

    if(type == 9999) {
       write(source,"\r\nERROR");
      }
      else if (type == AD44Device.CHANGE_LPCONFIG)
      init();

    setActive();
  }

  /**
   * Uses absolute positioning with fixed pixel bounds. The three text fields are read-only and are
   * filled only by isReady.
   */
  private void jbInit() throws Exception {
    setPreferredSize(new Dimension(668, 400));
    setLayout(new BorderLayout());
    setMinimumSize(new Dimension(0, 0));
    panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.setPreferredSize(new Dimension(0, 100));
    this.add(panel, BorderLayout.SOUTH);
    infoPanel = JInfoPanel.create();
    panel.add(infoPanel, BorderLayout.CENTER);
    panel_1 = new JPanel();
    panel_1.setLayout(null);
    this.add(panel_1, BorderLayout.CENTER);
    lesenButton = new JButton();
    lesenButton.addActionListener(new LesenButtonActionListenerA());
    lesenButton.setText("Lesen");
    lesenButton.setBounds(36, 211, 93, 23);
    panel_1.add(lesenButton);
    schreibenButton = new JButton();
    schreibenButton.addActionListener(new SchreibenButtonActionListener());
    schreibenButton.setText("Schreiben");
    schreibenButton.setBounds(148, 209, 106, 26);
    panel_1.add(schreibenButton);
    panel_2 = new JPanel();
    panel_2.setBorder(new TitledBorder(null, "Zu loggende Werte",
        TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
        null, null));
    panel_2.setLayout(null);
    panel_2.setBounds(36, 40, 218, 149);
    panel_1.add(panel_2);
    cbMomentan = new JCheckBox();
    cbMomentan.setBounds(10, 23, 165, 24);
    panel_2.add(cbMomentan);
    cbMomentan.setText("Momentanwerte");
    jBDelPeriod = new JButton();
    jBDelPeriod.addActionListener(new JBDelPeriodActionListener());
    jBDelPeriod.setText("Speicher l\u00f6schen");
    jBDelPeriod.setBounds(345, 40, 161, 26);
    panel_1.add(jBDelPeriod);
    jBStartPeriod = new JButton();
    jBStartPeriod.addActionListener(new JBStartPeriodActionListener());
    jBStartPeriod.setText("Speicher starten");
    jBStartPeriod.setBounds(345, 83, 161, 26);
    panel_1.add(jBStartPeriod);
    jBStopPeriod = new JButton();
    jBStopPeriod.addActionListener(new JBStopPeriodActionListener());
    jBStopPeriod.setText("Speicher stoppen");
    jBStopPeriod.setBounds(345, 129, 161, 26);
    panel_1.add(jBStopPeriod);
    jTFDay = new MyTextField();
    jTFDay.setEditable(false);
    jTFDay.setBounds(395, 212, 38, 20);
    panel_1.add(jTFDay);
    tageLabel = new JLabel();
    tageLabel.setText("Tage");
    tageLabel.setBounds(439, 214, 44, 16);
    panel_1.add(tageLabel);
    speichertiefeLabel = new JLabel();
    speichertiefeLabel.setText("Speichertiefe:");
    speichertiefeLabel.setBounds(296, 214, 93, 16);
    panel_1.add(speichertiefeLabel);
    jTFHour = new MyTextField();
    jTFHour.setEditable(false);
    jTFHour.setBounds(478, 212, 26, 20);
    panel_1.add(jTFHour);
    stundenLabel = new JLabel();
    stundenLabel.setText("Stunden");
    stundenLabel.setBounds(510, 214, 66, 16);
    panel_1.add(stundenLabel);
    anzahlLabel = new JLabel();
    anzahlLabel.setText("Anzahl:");
    anzahlLabel.setBounds(296, 240, 77, 16);
    panel_1.add(anzahlLabel);
    jTFCount = new MyTextField();
    jTFCount.setEditable(false);
    jTFCount.setBounds(396, 238, 56, 20);
    panel_1.add(jTFCount);
  }

  /**
   * Only Lesen is disabled; the write, start, stop and delete buttons stay clickable while a job
   * runs.
   */
  public void setInActive() {
    lesenButton.setEnabled(false);
  }

  /**
   * The null check lets this run before jbInit has created the button.
   */
  public void setActive() {
    if(lesenButton != null) {
       lesenButton.setEnabled(true);
    }
  }

  /**
   * Queues a single configuration read; the read button stays disabled until isReady or writeError
   * re-enables it.
   */
  public void readData() {
    ArrayList<BasicReader> list = new ArrayList<BasicReader>();
    AD44LPConfigReader configReader = new AD44LPConfigReader(device);

    list.add(configReader);

    BasicReader.startReader(this,this,this,list);
    setInActive();
  }

  public void writeData() {
    // The message is passed as a String array, which JOptionPane shows as message lines. Writing
    // the configuration is confirmed like a delete, and save runs first so the writer sends the
    // current checkbox state.
    int response = JOptionPane.showConfirmDialog(this,new String[] {"Alle Daten des Speichers werden gelöscht.\r\nFortfahren?"},"Speicher löschen", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    if(response == JOptionPane.YES_OPTION) {
      this.save();
      ArrayList<BasicReader> list = new ArrayList<BasicReader>();
      AD44LPConfigWriter configWriter = new AD44LPConfigWriter(device);

      list.add(configWriter);
      BasicReader.startReader(this,this,this,list);
      setInActive();

      // Runs as soon as the job has been handed to startReader, not from isReady.
      AD44LPPanel.reloadTabPanel();
    }
  }

  public void writeStopPeriod() {
    this.save();
    ArrayList<BasicReader> list = new ArrayList<BasicReader>();
    // Stop passes true to the start-memory writer; writeStartPeriod passes false.
    AD44StartMemoryWriter memoryWriter = new AD44StartMemoryWriter(device, true);
    list.add(memoryWriter);

    BasicReader.startReader(this,this,this,list);
    setInActive();


    AD44LPPanel.reloadTabPanel();

  }

  public void writeStartPeriod() {
    this.save();
    ArrayList<BasicReader> list = new ArrayList<BasicReader>();
    AD44StartMemoryWriter memoryWriter = new AD44StartMemoryWriter(device, false);
    list.add(memoryWriter);

    BasicReader.startReader(this,this,this,list);
    setInActive();

  }

  public void writeDeletePeriod() {
    // Nothing is saved or sent unless the user picks Yes.
    int response = JOptionPane.showConfirmDialog(this,new String[] {"Alle Daten des Speichers werden gelöscht.\r\nFortfahren?"},"Speicher löschen", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    if(response == JOptionPane.YES_OPTION) {
      this.save();
      ArrayList<BasicReader> list = new ArrayList<BasicReader>();
      AD44DeleteWriter deleteWriter = new AD44DeleteWriter(device);
      list.add(deleteWriter);

      BasicReader.startReader(this,this,this,list);
      setInActive();

    }
  }

  /**
   * Re-enables the read button first, so a failed job does not leave it disabled.
   */
  public void writeError(Object source, int type, String text) {
    this.setActive();
    write(source,text);
  }

  /**
   * Text from IPortReader sources is dropped. Failures inside the info panel are printed rather
   * than passed on.
   */
  public void write(Object source,String text) {
    if(!(source instanceof IPortReader)) {
      try {
        infoPanel.write(text);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }


  /**
   * This listener and the four below only forward the click to the matching read or write method.
   */
  private class LesenButtonActionListenerA implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      readData();
    }
  }

  private class SchreibenButtonActionListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      writeData();
    }
  }




  private class JBStopPeriodActionListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      writeStopPeriod();
    }
  }

  private class JBDelPeriodActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      writeDeletePeriod();
    }
  }

  private class JBStartPeriodActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      writeStartPeriod();

    }
  }

  /**
   * Worked example: memory size 65534 gives 65536, and with a byte count of 8 that is 8192
   * records. With an intervall of 60 there are 1440 records per day, so 8192 / 1440 = 5.689 days,
   * shown as 5 days and 16 hours. An intervall of 0 makes the divisor infinite, which shows 0 days
   * and 0 hours.
   */
  public void isReady(Object object) {
    setActive();

    LPConfig l = device.getLPConfig();

    // The 2 is added to the memory size before dividing by the bytes per record.
    double endAdresse = l.getMemorySize() + 2L;
    double byteCount = l.getByteCount();
    double anzahl = endAdresse/byteCount;
    double intervall = device.getIntervallDauer();
    // 24*60/(intervall/60) is the number of intervals per day when intervall counts seconds.
    double dayGes = (anzahl / (24 * 60 / (intervall / 60)));
    int day = (int) dayGes;
    // The fractional part of the day count is turned into whole hours, truncated rather than
    // rounded.
    double r = dayGes - (int) dayGes;
    int hour = (int) (r * 24);

    jTFDay.setText(day+"");
    jTFHour.setText(hour+"");
    jTFCount.setText((int) anzahl+"");

  }

  public AD44LPPanel getAD44LPPanel() {
    return AD44LPPanel;
  }

  public void setAD44LPPanel(AD44LPPanel AD44LPPanel) {
    this.AD44LPPanel = AD44LPPanel;
  }
}
