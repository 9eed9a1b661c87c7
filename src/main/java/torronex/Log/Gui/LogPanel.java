/*
 * Shows log entries in a Swing panel and keeps them coming by polling. The Read button, or the
 * start-up thread in init, reads the host from the parameter file and starts a ReadThread, which
 * calls read() over and over. Each read() starts a LogReader for the chosen type, port name and
 * port, covering lastTime up to five seconds ahead. The reader hands raw text back to write(),
 * which splits it into lines, parses each header with initLastTime, picks a colour with getStyle
 * and appends the line through writeLine. lastTime and lastType are shared state: initLastTime
 * updates them for each line, so the next poll starts from the newest entry seen.
 */
package torronex.Log.Gui;

import torronex.Gui.Common.SelectPortName;
import torronex.Log.LogData;
import torronex.Log.LogLineReader;
import torronex.Log.MainLogService;
import torronex.Main;
import torronex.Tools.MyTokenizer;
import torronex.Tools.Toolbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.Socket;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class LogPanel extends JPanel {
  private SelectPortName selectPortName;

  private static final long serialVersionUID = -4747052292069963183L;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JEditorPane jTAText = new JEditorPane();
  JComboBox jCBType = new JComboBox();
  JButton jBRead = new JButton();
  JButton jBStop = new JButton();
  /**
   * Timestamp of the newest entry parsed by initLastTime; read() passes it as the start of the
   * next request, and it stays 0 until a line has been parsed.
   */
  long lastTime = 0;
  /**
   * Type code of the most recently parsed line; getStyle picks the text colour from it.
   */
  int lastType = 0;
  JButton jBClear = new JButton();
  JButton jBSave = new JButton();
  ReadThread readThread = null;

  String host = "localhost";
  JMenuBar jMenuBar1 = new JMenuBar();

  /**
   * Text styles for each log type; initAttrib fills them before jbInit, and getStyle and
   * writeServiceNotActive choose among them.
   */
  SimpleAttributeSet schwarz = new SimpleAttributeSet();
  SimpleAttributeSet rot = new SimpleAttributeSet();
  SimpleAttributeSet gruen = new SimpleAttributeSet();
  SimpleAttributeSet blau = new SimpleAttributeSet();
  SimpleAttributeSet grau = new SimpleAttributeSet();
  public static ResourceBundle res = ResourceBundle.getBundle("res.Log.Res");
  LogFrame logFrame = null;

  public LogPanel(LogFrame logFrame) {
    try {
      // Set before init() so checkServiceExtern can reach this panel, including from the start-up
      // thread that init launches.
      logPanel = this;
      this.logFrame = logFrame;
      init();
      initAttrib();
      jbInit();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public void initAttrib() {
    StyleConstants.setBold(rot, true);
    StyleConstants.setForeground(rot, Color.RED);
    StyleConstants.setForeground(schwarz, Color.BLACK);

    StyleConstants.setForeground(gruen, Color.GREEN);
    StyleConstants.setForeground(grau, Color.DARK_GRAY);

    blau = new SimpleAttributeSet();
    StyleConstants.setForeground(blau, Color.BLUE);
  }

  public void init() {
    jCBType.addItem(res.getString("alles"));
    jCBType.addItem("TCP");
    jCBType.addItem("Job");
    jCBType.addItem("XML");
    jCBType.addItem(res.getString("seriell"));
    try {
      jCBType.setSelectedIndex(0);
      // Runs off the event thread: it probes the log service, waits one second, then starts
      // polling as if Read had been pressed, even when the probe failed.
      Thread t = new Thread("LogPanelInit") {
        public void run() {
          try {
            checkService();
            sleep(1000);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
          jBRead_actionPerformed(null);
        }
      };
      t.start();
    }
    catch (Exception ex1) {
      ex1.printStackTrace();
    }
  }

  /**
   * Component initialization.
   */
  private void jbInit() throws Exception {
    setLayout(borderLayout1);
    jPanel1.setLayout(null);
    jPanel1.setMinimumSize(new Dimension(1, 50));
    jPanel1.setPreferredSize(new Dimension(1, 50));
    jCBType.setBounds(new Rectangle(8, 15, 143, 19));
    jBRead.setBounds(new Rectangle(340, 15, 99, 18));
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener(new LogPanel_jBRead_actionAdapter(this));
    jBStop.setBounds(new Rectangle(445, 15, 92, 18));
    jBStop.setText(res.getString("stopp"));
    jBStop.addActionListener(new LogPanel_jBStop_actionAdapter(this));
    jBClear.setBounds(new Rectangle(552, 15, 74, 18));
    jBClear.setText(res.getString("clear"));
    jBClear.addActionListener(new LogPanel_jBClear_actionAdapter(this));
    jBSave.setBounds(new Rectangle(632, 15, 91, 18));
    jBSave.setText(res.getString("speichern"));
    jBSave.addActionListener(new LogPanel_jBSave_actionAdapter(this));
    jTAText.setFont(new Font("Courier New", Font.PLAIN, 13));
    add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(jCBType);
    jPanel1.add(jBRead);
    jPanel1.add(jBStop);
    jPanel1.add(jBClear);
    jPanel1.add(jBSave);
    jPanel1.add(getSelectPortName());
    jPanel1.add(getCbService());
    add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.setViewportView(jTAText);
  }

  /**
   * A missing or unreadable parameter file leaves host at "localhost"; the readers ask the log
   * server on this host. The old ReadThread is stopped first, so only one poller runs.
   */
  public void jBRead_actionPerformed(ActionEvent e) {
    try {
      readPara();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      host = "localhost";
    }
    // The host is copied into LogReader's static field, so every reader created afterwards
    // connects there.
    LogReader.sourceHost = host;
    stopReading();
    readThread = new ReadThread(this);
    readThread.start();
  }

  public void jBStop_actionPerformed(ActionEvent e) {
    stopReading();
  }

  /**
   * Only signals the ReadThread, which notices within about 100 ms; a LogReader already started
   * keeps running. port is reset to 0 so getPort sets it again on its next call.
   */
  public void stopReading() {
    if (readThread != null) {
      readThread.stopIt();
      readThread = null;
    }
    port = 0;
  }

  LogReader logReader = null;
  long lastConnetTime = 0;

  /**
   * Reports connected while Main is connected and for up to 4000 ms after the last connected
   * check; e.g. a drop seen 3 s after that check still returns true, while at 5 s it returns
   * false.
   */
  public boolean isConnected() {
    boolean ret = Main.isConnected();
    if (ret)
      lastConnetTime = System.currentTimeMillis();
    else {
      if (System.currentTimeMillis() - lastConnetTime < 4000)
        ret = true;
    }
    return ret;
  }

  static LogPanel logPanel = null;

  public static void checkServiceExtern() {
    if (logPanel != null)
      logPanel.checkService();
  }

  /**
   * Probes the port chosen by the service checkbox with a plain connect and close, and records the
   * outcome in serviceStarted. Any exception, including an unknown host, counts as not started.
   */
  public void checkService() {
    Socket socket;
    try {
      port = getPort();
      socket = new Socket(host, port);
      serviceStarted = true;
      socket.close();
    }
    catch (Exception e) {
      serviceStarted = false;
    }
  }

  static boolean serviceStarted = false;

  /**
   * @param isserviceStarted
   *          whether the service is started.
   */
  public static void setServiceStarted(boolean isserviceStarted) {
    serviceStarted = isserviceStarted;
  }

  /**
   * @return Returns whether the service is started.
   */
  public static boolean isServiceStarted() {
    return serviceStarted;
  }

  /**
   * The program port is read whenever it is selected; the service port is read only after
   * checkService found it reachable. A reader that is still alive is stopped before the new one
   * starts, and the request window ends five seconds in the future.
   */
  public void read() {
    port = getPort();
    if (port == MainLogService.PORT_PROGRAM || (port == MainLogService.PORT_SERVICE && isServiceStarted())) {
      if (selectPortName != null) {
        // The combo index is passed on as the request type: 0 for the first entry, then the order
        // in which init added the items.
        int index = jCBType.getSelectedIndex();
        if (logReader != null && logReader.isAlive())
          logReader.stopIt();
        logReader = new LogReader(this, index, selectPortName.getSelected(), lastTime, System.currentTimeMillis() + 5000, port);
        logReader.start();
      }
    }
  }

  public void initClient() {
    try {
      stopReading();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void readerReady() {
  }

  /**
   * Splits the text into lines, trims each one and drops any line without a parseable header,
   * because initLastTime returns an empty string for it.
   */
  public void write(String s) {
    if (s != null) {
      String line = null;
      LogLineReader l = new LogLineReader(s);
      String text = "";
      while ((line = l.next()) != null) {
        line = line.trim();
        text = initLastTime(line);
        // getStyle reads lastType, which initLastTime has just set from this same line.
        if (text.trim().length() > 0)
          writeLine(text, getStyle());
      }
      return;
    }
  }

  public void writeServiceNotActive(String s) {
    if (s != null)
      writeLine(s, schwarz);
  }

  /**
   * Unknown types and TCP data both come out black.
   */
  public SimpleAttributeSet getStyle() {
    SimpleAttributeSet ret;
    ret = schwarz;
    if (lastType == LogData.SERIAL_DATA)
      ret = blau;
    else if (lastType == LogData.JOB_TEXT)
      ret = gruen;
    else if (lastType == LogData.TCP_DATA)
      ret = schwarz;
    else if (lastType == LogData.XML_TEXT)
      ret = grau;
    return ret;
  }

  /**
   * Synchronized because reader threads append through write and writeServiceNotActive, and they
   * may do so at the same time.
   */
  public synchronized void writeLine(String s, SimpleAttributeSet style) {
    String text = s;
    try {
      jTAText.getDocument().insertString(jTAText.getDocument().getLength(), text, style);
    }
    catch (BadLocationException ex) {
      ex.printStackTrace();
    }
    // Caps the text near 100000 characters by cutting up to the first line break at or after index
    // 20000, or the first 10000 characters when there is none. E.g. 100050 characters with a break
    // at 20012 leave 80038 characters, starting with that break.
    if (jTAText.getText().length() > 100000) {
      int i = jTAText.getText().indexOf("\n", 20000);
      if (i > 0) {
        try {
          jTAText.getDocument().remove(0, i);
        }
        catch (Exception ex1) {
          ex1.printStackTrace();
        }
      }
      else {
        try {
          jTAText.getDocument().remove(0, 10000);
        }
        catch (Exception ex1) {
          ex1.printStackTrace();
        }
      }
    }
    refreshPanelOut();
  }

  /**
   * Expects lines of the form header>text, where the header before the first '>' is read by
   * MyTokenizer at indexes 1, 2 and 3 into id, lastTime and lastType. Both '>' and ';' must appear
   * after position 0; otherwise the result is an empty string. A header that fails to parse is
   * printed, but the line is still formatted with the previous lastTime.
   */
  public String initLastTime(String s) {
    String ret = "";
    if (s != null) {
      String dateType = null;
      long id = 0;
      int indexK = s.indexOf(">");
      int indexS = s.indexOf(";");
      if (indexK >= 0) {
        dateType = s.substring(0, indexK);
      }
      if (indexK > 0 && indexS > 0) {
        try {
          MyTokenizer t = new MyTokenizer(dateType);
          id = t.getLong(1);
          lastTime = t.getLong(2);
          lastType = t.getInt(3);
        }
        catch (Exception ex) {
          System.err.println("dateType:" + dateType + " id");
          System.err.println("s:" + s);
          ex.printStackTrace();
        }
        // Gives a leading CRLF to separate entries, then the formatted timestamp on its own line,
        // then the text after '>', each ending in CRLF.
        ret = "\r\n" + Toolbox.getTimeString("dd.MM.yyyy HH:mm:ss SSS", lastTime) + " \r\n" + s.substring(indexK + 1).trim() + " \r\n";
      }
    }
    return ret;
  }

  /**
   * Scrolls toward the end of the text. The gap between the view's height and its top offset is
   * kept, and the rectangle is placed that far above the bottom of the text; e.g. view y 0, view
   * height 300 and text height 2000 give a rectangle starting at 1700.
   */
  public void refreshPanelOut() {
    jScrollPane1.invalidate();
    jScrollPane1.getVerticalScrollBar().setValue(1000);
    Rectangle rect = jScrollPane1.getViewport().getViewRect();
    int delta = rect.height - rect.y;
    rect.height = jTAText.getHeight();
    rect.y = rect.height - delta;
    try {
      jScrollPane1.scrollRectToVisible(rect);
      jTAText.scrollRectToVisible(rect);
    }
    catch (Exception e) {
      e.printStackTrace();
      update(getGraphics());
      jTAText.update(jTAText.getGraphics());
    }
    jScrollPane1.validate();
  }

  public void jBClear_actionPerformed(ActionEvent e) {
    jTAText.setText("");
  }

  public void jBSave_actionPerformed(ActionEvent e) {
    saveToFile();
  }

  /**
   * Save actual text to file.
   */
  public void saveToFile() {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle("Speichern");

    int returnVal = chooser.showSaveDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      writeFile(chooser.getSelectedFile().getAbsolutePath());
    }
  }

  /**
   * Write the text of jTAText into the given file.
   * 
   * @param fileName
   *          file to write
   */
  protected void writeFile(String fileName) {
    FileWriter f;
    try {
      // FileWriter replaces any existing file of that name; errors are only printed.
      f = new FileWriter(fileName);
      String text = jTAText.getText();
      f.write(text);
      f.flush();
      f.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only a Host line is used; lines of one character or fewer, and lines starting with '#', are
   * skipped. A missing file leaves host as it was.
   */
  public void readPara() throws Exception {
    if (LogReader.getParaFile().exists()) {
      String line = null;
      BufferedReader f = new BufferedReader(new FileReader(LogReader.getParaFile()));
      while ((line = f.readLine()) != null) {
        line = line.trim();
        if (line.length() > 1 && !line.startsWith("#"))
          initPara(line);
      }
      f.close();
    }
  }

  /**
   * StringTokenizer skips empty tokens, so 'a=b=c' gives the value b, and '=x' gives the name x
   * with no value, which is ignored.
   */
  public void initPara(String line) {
    StringTokenizer s = new StringTokenizer(line, "=");
    String name = s.nextToken().trim();
    if (s.hasMoreTokens()) {
      String value = s.nextToken().trim();
      if (name.equalsIgnoreCase("Host"))
        host = value;
    }
  }

  int port = 0;
  long oldPort = -1;
  private JCheckBox cbService;

  /**
   * Sets port from the checkbox on each call and retitles the frame only when the port changes;
   * oldPort starts at -1, so the first call always sets a title.
   */
  public int getPort() {
    if (getCbService().isSelected())
      port = MainLogService.PORT_SERVICE;
    else
      port = MainLogService.PORT_PROGRAM;
    if (port != oldPort) {
      if (port == MainLogService.PORT_SERVICE)
        logFrame.setTitle("Log service");
      else if (port == MainLogService.PORT_PROGRAM)
        logFrame.setTitle("Log program");
      else
        logFrame.setTitle("Log Port Error: " + port);
    }
    oldPort = port;
    return port;
  }

  /**
   * Created once, so jbInit and read() use the same instance; its bounds suit the null layout of
   * jPanel1.
   */
  protected SelectPortName getSelectPortName() {
    if (selectPortName == null) {
      selectPortName = new SelectPortName();
      selectPortName.setBounds(168, 15, 155, 19);
    }
    return selectPortName;
  }

  /**
   * Created once and shared by jbInit and getPort; its bounds place it to the right of the Save
   * button.
   */
  protected JCheckBox getCbService() {
    if (cbService == null) {
      cbService = new JCheckBox("Dienst");
      cbService.setBounds(739, 13, 97, 23);
    }
    return cbService;
  }
}
