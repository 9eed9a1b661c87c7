/*
 * Swing panel for the power-line test: the user picks a port and enters count, timeout and pause,
 * Start builds a PowerLineJob on a shared EABoxDevice, and the job reports back through write and
 * writeStatus. Settings persist in initpowerline.txt in the working directory; readPara loads them
 * at construction to prefill the fields, and savePara rewrites them on each Start. Start and Stop
 * toggle each other's enabled state, and jobStoped restores it when the job ends on its own. The
 * device is looked up or created once and then reused for later runs.
 */
package torronex.Gui.Device.PowerLine;

import torronex.Address;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicDeviceType;
import torronex.Device.EABox.EABoxDevice;
import torronex.Gui.Common.MyTextArea;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.SelectPort;
import torronex.Gui.MainFrame;
import torronex.IPortControl;
import torronex.IPortReader;
import torronex.ProEnergy.PEAddress;

import torronex.Tools.Toolbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;

public class PowerLinePanel extends JPanel{
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JScrollPane jScrollPane1 = new JScrollPane();
  MyTextArea jTAText = new MyTextArea();
  SelectPort selectPort = new SelectPort();
  JLabel jLabel1 = new JLabel();
  MyTextField jTFCount = new MyTextField();
  JLabel jLabel2 = new JLabel();
  MyTextField jTFTimeOut = new MyTextField();
  MainFrame frame = null;
  MyTextField jTFStatus = new MyTextField();
  JButton jBStart = new JButton();
  JButton jBStop = new JButton();
  JLabel jLabel3 = new JLabel();
  MyTextField jTFPause = new MyTextField();
  PowerLineJob powerLineJob = null;
  /**
   * Hold values read from the settings file until Start replaces them with the parsed field
   * values; writeStatus reads maxCount.
   */
  long timeOut = 0;
  long pause = 0;
  int maxCount = 0;
  int portIndex = 0;
  EABoxDevice device = null;
  GridBagLayout gridBagLayout1 = new GridBagLayout();


  public PowerLinePanel() {
    try {
      jbInit();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * SelectPort(true) is created before jbInit because jbInit positions and adds selectPort;
   * replacing it afterwards would leave the old one on screen.
   */
  public PowerLinePanel(MainFrame frame) {
    try {
      this.frame = frame;
      selectPort = new SelectPort(true);
      jTFStatus.setBackground(Color.WHITE);
      jbInit();
      jTFStatus.setBackground(Color.WHITE);
      jBStart.setEnabled(true);
      jBStop.setEnabled(false);
      init();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Only positive values override the defaults set in jbInit; a port index of 0 or one beyond the
   * list keeps the current selection, and read errors are printed so values parsed before them
   * still apply.
   */
  public void init() {
    try {
      readPara();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    if (timeOut > 0) {
      jTFTimeOut.setText("" + timeOut);
    }
    if (this.pause > 0) {
      jTFPause.setText("" + pause);
    }
    if (this.maxCount > 0) {
      jTFCount.setText("" + maxCount);
    }
    if (this.portIndex > 0 && portIndex < selectPort.getItemCount()) {
      selectPort.setSelectedIndex(portIndex);
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    jPanel1.setPreferredSize(new Dimension(152, 100));
    // jPanel1 uses absolute bounds for its controls, while jPanel2 holds only the status field
    // stretched across the bottom.
    jPanel1.setLayout(null);
    jPanel2.setPreferredSize(new Dimension(10, 40));
    jPanel2.setLayout(gridBagLayout1);
    jLabel1.setText("Anzahl:");
    jLabel1.setBounds(new Rectangle(271, 19, 75, 18));
    jTFCount.setText("10");
    jTFCount.setBounds(new Rectangle(363, 19, 75, 18));
    jLabel2.setText("Timeout [ms]:");
    jLabel2.setBounds(new Rectangle(271, 43, 75, 18));
    jTFTimeOut.setText("1000");
    jTFTimeOut.setBounds(new Rectangle(363, 43, 75, 18));
    jBStart.setBounds(new Rectangle(11, 65, 95, 19));
    jBStart.setText("Start");
    jBStart.addActionListener(new torronex.Gui.Device.PowerLine.PowerLinePanel_jBStart_actionAdapter(this));
    jBStop.setBounds(new Rectangle(113, 65, 95, 19));
    jBStop.setText("Stop");
    jBStop.addActionListener(new torronex.Gui.Device.PowerLine.PowerLinePanel_jBStop_actionAdapter(this));
    jTFStatus.setBackground(Color.white);
    jTFStatus.setFont(new java.awt.Font("Serif", java.awt.Font.BOLD, 16));
    jTFStatus.setBorder(BorderFactory.createEtchedBorder());
    jLabel3.setText("Pause[ms]:");
    jLabel3.setBounds(new Rectangle(271, 63, 75, 18));
    jTFPause.setText("1000");
    jTFPause.setBounds(new Rectangle(363, 63, 75, 18));
    selectPort.setBounds(new Rectangle(11, 8, 141, 22));
    this.add(jPanel1, BorderLayout.NORTH);
    this.add(jPanel2, BorderLayout.SOUTH);
    this.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jTAText);
    jPanel2.add(jTFStatus,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(4, 6, 7, 1), 472, 3));
    jPanel1.add(selectPort, null);
    jPanel1.add(jLabel1, null);
    jPanel1.add(jBStart, null);
    jPanel1.add(jBStop, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(jTFCount, null);
    jPanel1.add(jTFTimeOut, null);
    jPanel1.add(jTFPause, null);
    jPanel1.add(jLabel3, null);
  }

  public void jBStart_actionPerformed(ActionEvent e) {
    // Saved before parsing, so the raw field text is stored even when it is not a number.
    savePara();
    jBStart.setEnabled(false);
    jBStop.setEnabled(true);
    jTAText.setText("");
    jTFStatus.setText("");
    jTFStatus.setForeground(Color.BLACK);
    try {
      timeOut = Long.parseLong(jTFTimeOut.getText());
    }
    catch (NumberFormatException ex) {
      timeOut = 1000;
      jTFTimeOut.setText("1000");
    }
    try {
      pause = Long.parseLong(jTFPause.getText());
    }
    catch (NumberFormatException ex) {
      pause = 1000;
      jTFPause.setText("1000");
    }
    try {
      maxCount = Integer.parseInt(jTFCount.getText());
    }
    catch (NumberFormatException ex) {
      // An unparsable count falls back to 100 and puts 100 in the field, while the field's initial
      // text is 10.
      maxCount = 100;
      jTFCount.setText("100");
    }
    IPortControl port = this.selectPort.getSelected();
    device = this.getDevice();
    device.setPort(port);
    // Fixed serial settings for the box: 9600 baud, parity 0, 8 bits.
    device.setBaud(9600);
    device.setParity(0);
    device.setBit(8);
    // Each Start creates a new job thread; the old one is not reused.
    powerLineJob = new PowerLineJob(this, device, timeOut, pause, maxCount);
    powerLineJob.start();
  }

  public EABoxDevice getDevice() {
    if(device==null) {
      // device type 6 is the EA box
      for (BasicDevice d : BasicDevice.list()) {
        if (d.getDeviceType() == 6) {
          device = (EABoxDevice) d;
        }
      }
      // With no matching device, the first known address is used, or a new one is created, and a
      // device is made from entry (6, 0) of the default type table.
      if(device==null) {
        Address address = null;
        if(Address.list().size()>0) {
          address = Address.list().get(0);
        }
        else {
          address = PEAddress.createNew("PowerLine");
        }
        device = (EABoxDevice)address.createDevice(BasicDeviceType.getDefault().get(6,0),null, "EABox-Powerline");
      }
    }
    return device;
  }

  /**
   * Buttons are reset at once; stopIt then runs on the calling thread, including its 500 ms sleep.
   */
  public void jBStop_actionPerformed(ActionEvent e) {
    jBStart.setEnabled(true);
    jBStop.setEnabled(false);
    if (powerLineJob != null) {
      powerLineJob.stopIt();
    }
  }

  public void jobStoped() {
    jBStart.setEnabled(true);
    jBStop.setEnabled(false);
  }

  public void write(Object source, String s) {
    // Text from port readers goes to the debug log instead of the text area.
    if (!(source instanceof IPortReader)) {
      try {
        jTAText.getDocument().insertString(jTAText.getDocument().getLength(), s, null);
        // Drops 500 characters from the front while over 10000, so 10300 characters shrink to 9800
        // after one pass.
        while (jTAText.getText().length() > 10000) {
          jTAText.setText(jTAText.getText().substring(500));
        }
      }
      catch (BadLocationException ex) {
        ex.printStackTrace();
      }
      // Moves the caret to the end half a second later from a separate thread, so the view follows
      // the newest text.
      Thread t = new Thread() {
        public void run() {
          try {
            sleep(500);
            jTAText.setCaretPosition(jTAText.getDocument().getLength());
          }
          catch (InterruptedException e) {}
        }
      };
      t.setPriority(Thread.MAX_PRIORITY);
      t.start();
    }
    else {
      Debug.pe(source + " " + s);
    }
  }

  public void writeStatus (int currentCount, int failedCount) {
    // Example: 3 cycles with 1 failure gives p = 33.33, (int)(333.3)/10 is integer division giving
    // 33, so 67.0% ok is shown. With currentCount 0 the double division gives NaN or infinity,
    // which the int cast turns into 0 or a huge value, so p becomes 100 or is clamped to 0.
    double p =
        (double) (failedCount) / (double) currentCount * 100.0;
    p = 100 - (int) (p * 10) / 10;
    if (p < 0) {
      p = 0;
    }
    // Once maxCount is reached the status turns green with FERTIG if nothing failed, else red with
    // FEHLER.
    if (currentCount < maxCount) {
      this.jTFStatus.setText(currentCount + "/" + maxCount +
                         "   Fehler: " + failedCount + " [" + p + "% ok]");
    }
    else {
      if (failedCount == 0) {
        this.jTFStatus.setForeground(
            Color.green);
        this.jTFStatus.setText("FERTIG: " + currentCount + "/" + maxCount +
                           "   Fehler: " + failedCount + " [" + p + "% ok]");
      }
      else {
        this.jTFStatus.setForeground(
            Color.RED);
        this.jTFStatus.setText("FEHLER: " + currentCount + "/" + maxCount +
                           "   Fehler: " + failedCount + " [" + p + "% ok]");
      }
    }
  }

  public void readPara() throws Exception{
    if (new File("initpowerline.txt").exists()) {
      String line = null;
      BufferedReader f = new BufferedReader(new FileReader("initpowerline.txt"));
      while ( (line = f.readLine()) != null) {
        line = line.trim();
        // Lines of one character or less and lines starting with # are skipped.
        if (line.length() > 1 && !line.startsWith("#")) {
          initPara(line);
        }
      }
    }
  }

  public void initPara(String line) {
    // A line without = makes the second nextToken throw, which, like a bad number, ends readPara
    // and leaves later lines unread.
    StringTokenizer s = new StringTokenizer(line, "=");
    String name = s.nextToken().trim();
    String value = s.nextToken().trim();
    // Names match case-insensitively; unknown names are ignored.
    if (name.equalsIgnoreCase("TimeOut")) {
      this.timeOut = Long.parseLong(value);
    }
    else if (name.equalsIgnoreCase("Pause")) {
      this.pause = Long.parseLong(value);
    }
    else if (name.equalsIgnoreCase("Count")) {
      this.maxCount = Integer.parseInt(value);
    }
    else if (name.equalsIgnoreCase("Port")) {
      this.portIndex = Integer.parseInt(value);
    }
  }

  public void savePara() {
    try {
      OutputStreamWriter f = Toolbox.getFileWriter("initpowerline.txt"); {
        // Keys match those initPara accepts; Port stores the selection index, not a port name.
        f.write("Count=" + jTFCount.getText() + "\r\n");
        f.write("TimeOut=" + jTFTimeOut.getText() + "\r\n");
        f.write("Pause=" + jTFPause.getText() + "\r\n");
        f.write("Port=" + selectPort.getSelectedIndex() + "\r\n");
        f.close();
      }
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }

}
