/*
 * Shows the device's seven day programs as tabs and lets the user read them from the device, write
 * them back, and copy one day onto another. Each tab holds a DayProgramPanel built over the
 * device's DayProgram for that tab index. Reads and writes are queued as lists of BasicReader jobs
 * and started through BasicReader.startReader, with this panel acting as every listener. While a
 * job runs the main panel is disabled; isReady, writeError and dataChanged re-enable it. Edits in
 * the tabs reach the device model only through save().
 */
package torronex.Gui.Device.AD44;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.DayProgram;
import torronex.Device.AD44.Reader.AD44DayProgramReader;
import torronex.Device.AD44.Writer.AD44DayProgramWriter;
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
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class AD44DayProgramPanel
    extends DeviceSubPanel
    implements ReadyListener, DataChangeListener, ErrorListener, WriteListener,
    ReceiveListener {

  private JInfoPanel infoPanel;
  AD44Device device = null;
  ArrayList<MyTextField> list = new ArrayList<MyTextField> ();
  AD44DayProgramReader dayProgramReader = null;
  /**
   * One panel per weekday; the array index matches the tab index and the index passed to
   * device.getDayProgram.
   */
  DayProgramPanel dayProgramPanel[] = new DayProgramPanel[7];
  JTabbedPane tabbedPane = null;
  int pause = 1;
  JButton jBRead = null;
  JButton jBWrite = null;
  JButton jBPaste = null;

  static ResourceBundle res = ResourceBundle.getBundle(
      "res.Gui.Device.AD44.Res");

  /**
   * jbInit must run before initTab, because initTab adds the day tabs to the tabbedPane that
   * jbInit creates.
   */
  public AD44DayProgramPanel(MainFrame frame, BasicMainPanel panel,
                             AD44Device device) {
    super(frame, panel, device);
    this.device = device;
    jbInit();
    initTab();
  }

  private void jbInit() {
    this.setLayout(new BorderLayout(0, 0));

    tabbedPane = new JTabbedPane(SwingConstants.TOP);
    this.add(tabbedPane, BorderLayout.CENTER);

    JPanel panel = new JPanel();
    panel.setPreferredSize(new Dimension(10, 40));
    this.add(panel, BorderLayout.NORTH);
    // With a null layout, the buttons keep the fixed bounds set below and are not resized with the
    // panel.
    panel.setLayout(null);

    jBRead = new JButton(res.getString("lesen"));
    jBRead.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        AD44DayProgramPanel.this.read();
      }
    });
    jBRead.setBounds(21, 11, 115, 23);
    panel.add(jBRead);

    jBWrite = new JButton(res.getString("schreiben"));
    jBWrite.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        AD44DayProgramPanel.this.writeData();
      }
    });
    jBWrite.setBounds(157, 11, 156, 23);
    panel.add(jBWrite);

    JButton jBCopy = new JButton(res.getString("kopieren"));
    jBCopy.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        AD44DayProgramPanel.this.copy();
      }
    });
    jBCopy.setBounds(344, 11, 115, 23);
    panel.add(jBCopy);

    jBPaste = new JButton(res.getString("einfuegen"));
    jBPaste.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        AD44DayProgramPanel.this.paste();
      }
    });
    // Paste stays disabled until copy() has stored a day program to paste.
    jBPaste.setEnabled(false);
    jBPaste.setBounds(494, 11, 149, 23);
    panel.add(jBPaste);

    infoPanel = JInfoPanel.create();
    infoPanel.setPreferredSize(new Dimension(21, 140));
    this.add(infoPanel, java.awt.BorderLayout.SOUTH);
  }

  public void initComponents() {

  }

  /**
   * Builds tabs 0 to 6 from the device's day programs and titles each tab from the program's own
   * day value; it then registers for device change events so that dataChanged can refresh the
   * tabs.
   */
  public void initTab() {
    DayProgram dayProgram = null;
    for (int i = 0; i < 7; i++) {
      dayProgram = device.getDayProgram(i);
      dayProgramPanel[i] = new DayProgramPanel(dayProgram);
      tabbedPane.add(dayProgramPanel[i], getDayText(dayProgram.getDay()));
    }

    device.addChangeListener(this);
  }

  public String getPanelName() {
    return res.getString("dayprogramm");
  }

  /**
   * Maps 0 to Monday through 6 to Sunday using resource strings; any other value gives an empty
   * tab title.
   */
  public String getDayText(int day) {
    String ret = "";
    if (day == 0) {
      ret = res.getString("montag");
    }
    else if (day == 1) {
      ret = res.getString("dienstag");
    }
    else if (day == 2) {
      ret = res.getString("mittwoch");
    }
    else if (day == 3) {
      ret = res.getString("donnerstag");
    }
    else if (day == 4) {
      ret = res.getString("freitag");
    }
    else if (day == 5) {
      ret = res.getString("samstag");
    }
    else if (day == 6) {
      ret = res.getString("sonntag");
    }

    return ret;
  }

  /**
   * Refreshes all seven day panels, then revalidates the layout.
   */
  public void init() {
    for (int i = 0; i < 7; i++) {
      dayProgramPanel[i].init();
    }
    this.validate();
  }

  /**
   * Pushes every tab's edits into the device model before the device itself is saved. A failure in
   * device.save is only printed, so callers such as writeData carry on regardless.
   */
  public void save() {
    for (int i = 0; i < 7; i++) {
      dayProgramPanel[i].save();
    }
    try {
      device.save();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void removeListener() {
    if (device != null) {
      device.removeChangeListener(this);
    }
  }

  /**
   * Every event re-enables the main panel, but the tabs are rebuilt only for day-program changes.
   */
  public synchronized void dataChanged(Object source, int type) {
    // 1371: day program data changed
    if (type == AD44Device.CHANGE_DAYPROGRAM) {
      this.invalidate();
      init();
      this.validate();
    }
    panel.setActive();
  }

  /**
   * Shows the error text and re-enables the main panel so the user can retry after a failed job.
   */
  public void writeError(Object source, int type, String text) {
    write(source, text);

    panel.setActive();
  }

  /**
   * Text whose source is an IPortReader is not shown in the info panel.
   */
  public void write(Object source, String text) {
    if (! (source instanceof IPortReader)) {
      infoPanel.write(text);
    }
  }

  /**
   * A null receive is reported as an error, which also re-enables the main panel; non-null data is
   * ignored here.
   */
  public void receive(byte[] data) {
    try {
      if (data == null) {
        writeError(this, 0, "no data");
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Only the read and write buttons are toggled; copy and paste remain usable during a job.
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
    setInActive();
    read();
  }

  /**
   * Queues seven day readers in the order 1 to 7 and starts them as one job; the main panel stays
   * disabled until isReady or an error re-enables it.
   */
  public void read() {
    panel.setInActive();

    ArrayList<BasicReader> list = new ArrayList<BasicReader> ();
    for (int day = 1; day <= 7; day++) {
      dayProgramReader = new AD44DayProgramReader(device, day);
      list.add(dayProgramReader);
    }
    // This panel is passed for all three listener arguments, so its isReady, writeError and write
    // methods handle the job's callbacks.
    BasicReader.startReader(this, this, this, list);
  }

  /**
   * Save runs first so that the writers, built from device.dayPrograms(), send the values
   * currently shown in the tabs rather than older model values.
   */
  public void writeData() {
    panel.setInActive();

    save();

    AD44DayProgramWriter dayProgramWriter = null;
    ArrayList<BasicReader> list = new ArrayList<BasicReader> ();
    for (DayProgram dayProgram : device.dayPrograms()) {
      dayProgramWriter = new AD44DayProgramWriter(device, dayProgram);

      list.add(dayProgramWriter);
    }

    BasicReader.startReader(this, this, this, list);
  }

  /**
   * Called when a queued read or write job finishes; it only re-enables the main panel.
   */
  public void isReady(Object object) throws Exception {
    panel.setActive();
  }

  /**
   * Holds the day program chosen by the last copy; paste does nothing while this is null.
   */
  DayProgram copyDayProgram = null;

  /**
   * Saves the selected tab first so that unsaved edits on that tab are part of what is copied,
   * then remembers that day's program and enables paste.
   */
  public void copy() {
    dayProgramPanel[tabbedPane.getSelectedIndex()].save();
    copyDayProgram = device.getDayProgram(tabbedPane.getSelectedIndex());
    jBPaste.setEnabled(true);
  }

  /**
   * Overwrites the eight switching entries of the selected day with the copied program's values,
   * then reloads that tab so it shows them. For example, copying on the Tuesday tab (index 1) and
   * pasting on the Friday tab (index 4) fills entries 0 to 7 of getDayProgram(4). The device is
   * not saved here; writeData does that.
   */
  public void paste() {
    if (copyDayProgram != null) {
      DayProgram dayProgram = device.getDayProgram(tabbedPane.getSelectedIndex());
      for (int i = 0; i < 8; i++) {
        dayProgram.setHour(i, copyDayProgram.getHour(i));
        dayProgram.setMinute(i, copyDayProgram.getMinute(i));
        dayProgram.setRelay1(i, copyDayProgram.getRelay1(i));
        dayProgram.setRelay2(i, copyDayProgram.getRelay2(i));
        dayProgram.setRelay3(i, copyDayProgram.getRelay3(i));
        dayProgram.setRelay3(i, copyDayProgram.getRelay3(i));
        dayProgram.setTemperatureOffset(i, copyDayProgram.getTemperatureOffset(i));
        dayProgram.setTemperatureVorgabe(i,
                                         copyDayProgram.getTemperatureVorgabe(i));
        dayProgram.setAnalogOut1(i, copyDayProgram.getAnalogOut1(i));
        dayProgram.setAnalogOut2(i, copyDayProgram.getAnalogOut2(i));
        dayProgram.setAnalogOut3(i, copyDayProgram.getAnalogOut3(i));
        dayProgram.setAnalogOut4(i, copyDayProgram.getAnalogOut4(i));
        dayProgram.setActive(i, copyDayProgram.isActive(i));
      }
      dayProgramPanel[tabbedPane.getSelectedIndex()].init();
    }
  }

}
