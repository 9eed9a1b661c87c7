/*
 * Tests one modem on its own thread. It registers itself as the modem's error, receive and write
 * listener, opens the modem, keeps it open for two seconds and closes it. It then appends the
 * port's closed state to a per-modem text file under ModemLog. Whether the run succeeds or fails,
 * it finally reports back to the PortTester, which removes the modem from its busy list so a later
 * round can test it again.
 */
package torronex;

import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.TimeOutListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

/**
 * Test-Thread, der ein Modem oeffnet und wieder schliesst
 */

public class PortTestThread extends Thread implements PortOwner, ReceiveListener,
                                                      ErrorListener,
                                                      WriteListener,
                                                      TimeOutListener {

  /**
   * Shared by every instance and raised once per constructor call; only used to tag the timeout
   * message.
   */
  static int i = 0;
  Modem modem = null;
  byte[] lastData = null;
  PortTester portTest = null;
  File file = null;

  public PortTestThread(PortTester portTest, Modem modem) {
    i++;
    this.modem = modem;
    this.portTest = portTest;
  }

  public Modem getModem() {
    return modem;
  }

  public String getAnswer() {
    if (lastData != null)
      return new String(lastData);
    return null;
  }

  public String getOwnerName() {
    return "Test";
  }

  public void receive(byte[] data) {
    // Cleared first so an empty array leaves getAnswer returning null rather than an older answer.
    lastData = null;
    if (data.length > 0) {
      lastData = new byte[data.length];
      System.arraycopy(data, 0, lastData, 0, data.length);
    }
  }

  public void writeError(Object source, int type, String name) {
    Debug.println("PT writeerror:" + source + ": " + name);
  }

  /**
   * Only text coming from a PortWriter or an IPortReader reaches the log file, tagged Write: or
   * Read:; text from any other source is dropped.
   */
  public void write(Object source, String s) {
    if (source instanceof PortWriter)
      writeLog("Write:" + s);
    else if (source instanceof IPortReader)
      writeLog("Read:" + s);
  }

  public void write(String s) {
    Debug.println("" + s);
  }

  public void onPortTimeOut() {
    Debug.println(i + " PortTestThread onPortTimeOut");
  }

  public void run() {
    modem.setErrorListener(this);
    modem.setReceiveListener(this);
    modem.setWriteListener(this);
    try {
      modem.open(this, "000098765473");
      // Keeps the port open for two seconds before closing it.
      Thread.sleep(2000);
      modem.close(this);
      writeLog(modem.getPort().getName() + " Closed:" + modem.getPort().isClosed());
    }
    catch (Exception e) {
      e.printStackTrace();
      writeLog("ERROR:" + e.getMessage());
    }
    // Reached on both success and exception, so the modem always leaves the tester's busy list and
    // can be picked again.
    portTest.testThreadReady(this);
  }

  public File getLogFile() {
    if (file == null) {
      // Built once and cached; the directory is created if missing, e.g. a modem named "COM3 "
      // logs to ModemLog/COM3.txt.
      File f = new File("ModemLog");
      if (!f.exists())
        f.mkdir();
      file = new File(
          "ModemLog" + File.separator + modem.getName().trim() + ".txt");
    }
    return file;
  }

  public void writeLog(String text) {
    try {
      File file = getLogFile();
      // Opened in append mode and closed after each line, so every call adds one timestamped line
      // to the same file.
      BufferedWriter f = new BufferedWriter(new FileWriter(file, true));
      f.write(Toolbox.getTimeString(System.currentTimeMillis()) + ":" + text +
              "\r\n");
      Debug.println(Toolbox.getTimeString(System.currentTimeMillis()) + ":" +
                    text);
      f.close();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

}
