/*
 * Dials and hangs up dial-up connections by running the rasdial command. A shared instance comes
 * from getDefault. connect starts a WatchRasDialer, closes any open connection, logs the command
 * with the password masked, runs it through exec, and judges the output with answerOK. exec waits
 * up to about 100 s for first output, then reads the error stream and standard output until both
 * end or active is cleared. Process output is passed on to the current device, if one is set.
 */
package torronex;

import torronex.Device.Common.BasicDevice;

import java.io.IOException;
import java.io.InputStream;

public class RasDialer {

  //Variablen
  static RasDialer rasDialer = null;

  boolean connected = false;
  String rasName = "";
  BasicDevice device = null;
  /**
   * Checked by both loops in exec; stopIt and close clear it, which ends the reading.
   */
  boolean active = false;
  // nur zum Ausblenden in der Protokollierung
  String password = null;


  public RasDialer() {
    connected = false;
  }

  public static void reloadDefault() {
    if (rasDialer != null)
      rasDialer.stopIt();
    rasDialer = null;
  }

  public static RasDialer getDefault() {
    if (rasDialer == null) {
      rasDialer = new RasDialer();
    }
    return rasDialer;
  }

  public String getRasName() {
    return rasName;
  }

  public void setDevice(BasicDevice device) {
    this.device = device;
  }

  public BasicDevice getDevice() {
    return device;
  }

  public int connect(String rasName, String user, String password,
                     String telefone) throws Exception {
    active = true;
    int ret = -1;
    // Started before dialing and stopped once exec has returned and the answer is judged.
    WatchRasDialer w = new WatchRasDialer(this);
    w.start();
    if (isConnected()) {
      close();
      // close clears active; without setting it back, exec would skip waiting and return "error:
      // no answer" at once.
      active = true;
    }
    this.rasName = rasName;
    this.password = password;
    // Logged with ***** in place of the password; the real password goes only into the executed
    // command.
    write("RASDIAL " + rasName + " " + user + " ***** /PHONE:" +
          telefone);
    String answer = exec("rasdial " + rasName + " " + user + " " + password +
                         " /PHONE:" + telefone);
    Debug.println("ANSWER:" + answer);
    if (answerOK(answer)) {
      connected = true;
      // connect returns 10 on success and -1 otherwise.
      ret = 10;
    }

    // The device is dropped after each connect, so later output is only forwarded after setDevice
    // is called again.
    device = null;
    w.stopIt();
    return ret;
  }

  public void close() throws Exception {
    active = false;
    String answer = exec("rasdial " + rasName + " /DISCONNECT");
    Debug.p("CLOSE RASDIAL ANSWER: " + answer);
    connected = false;
  }

  public boolean isConnected() {
    return connected;
  }

  public boolean isActive() {
    return active;
  }

  public boolean answerOK(String answer) {
    // An answer is accepted unless it is null, empty, or contains "error" or "fehler" in any case;
    // exec's own "error: no answer" therefore fails.
    boolean ret = true;
    if (answer == null)
      ret = false;
    else if (answer.length() == 0)
      ret = false;
    else if (answer.toLowerCase().indexOf("error") >= 0)
      ret = false;

    else if (answer.toLowerCase().indexOf("fehler") >= 0)
      ret = false;

    return ret;

  }

  private String hidePassword(String cmd) {
    // Every occurrence is replaced; an empty password is skipped because replacing an empty string
    // would insert ***** between every character.
    if (password != null && password.length() > 0)
      return cmd.replace(password, "*****");
    return cmd;
  }

  public String exec(String cmd) throws IOException {
    String answer = "";
    InputStream in = null;
    InputStream err = null;
    Runtime myRuntime;
    Process p;
    myRuntime = Runtime.getRuntime();
    String logCmd = hidePassword(cmd);
    Debug.p(logCmd);
    p = myRuntime.exec(cmd);

    err = p.getErrorStream();
    in = p.getInputStream();
    int BUFFER = 4096;
    int x = 0, y = 0;
    byte eData[] = new byte[BUFFER], tData[] = new byte[BUFFER];

    // count limits polling to 200 rounds of 500 ms, about 100 s; polling stops early once either
    // stream has bytes or active is cleared.
    int count = 0;

    int inCount = 0;
    int errCount = 0;

    // auf die erste Ausgabe des Prozesses warten
    while (active && count < 200 && errCount == 0 && inCount == 0) {
      inCount = in.available();
      errCount = err.available();
      count++;
      try {
        Thread.sleep(500);
      }
      catch (InterruptedException e) {}
    }
    if (errCount <= 0 && inCount <= 0) {
      // This text is what answerOK later rejects.
      answer = "error: no answer";
      Debug.p(logCmd + " error: no answer");
    }

    else {
      // Because || short-circuits, standard output is only read after the error stream reports its
      // end. Each chunk replaces answer, so the returned value is the last chunk read, not the
      // whole output.
      while (active &&
             ( (x = err.read(eData, 0, BUFFER)) > -1 ||
              (y = in.read(tData, 0, BUFFER)) > -1)) {
        if (x > 0) {
          answer = new String(eData, 0, x);
          write(answer);
        }
        if (y > 0) {
          answer = new String(tData, 0, y);
          write(answer);
        }
      }
      Debug.p(logCmd + " OK");
    }

    return answer;

  }

  /**
   * A approach onto device.write()
   * @param text text
   */
  public void write(String text) {
    // Output goes nowhere while no device is set.
    if (device != null) {
      device.write(this, text);
    }
  }

  public void stopIt() {
    // Clearing active ends the loops in exec at their next check.
    connected = false;
    active = false;
  }
}
