/*
 * Tests a modem on its own thread and reports the result to a ModemInputPanel. The constructor
 * makes this object the modem's write and error listener, so modem output reaches the panel. run
 * connects, runs check, then always closes the modem, writes OK or the recorded error to the
 * panel, marks itself ready and calls panel.testReady. stopIt can end the test early from another
 * thread.
 */
package torronex;

import torronex.Gui.Modem.ModemInputPanel;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

public class ModemCheck extends Thread implements
    ErrorListener, WriteListener, PortOwner {

  Modem modem = null;
  ModemInputPanel panel = null;
  String error = null;
  boolean active = true;
  boolean ready = false;

  public ModemCheck(ModemInputPanel panel, Modem modem) {
    this.panel = panel;
    this.modem = modem;
    modem.setWriteListener(this);
    modem.setErrorListener(this);
  }

  public void run() {

    try {
      if (modem.connect(this)) {
        check();
      } else {
        error = "NOT CONNECTED";
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      // Keeps an error already set by check instead of replacing it with the exception text.
      if (error == null) {
        error = ex.toString();
      }
    }
    finally {
      try {
        modem.close(this);
      } catch (Exception ex1) {
        ex1.printStackTrace();
      }
      // error is set by a failed connect, by check() to the first failing step, or by an exception.
      if (error == null) {
        panel.write(this, "OK");
      } else {
        panel.writeError(this, 0, error);
      }
      active = false;
      ready = true;
      panel.testReady();
    }

  }

  public void check() {
    // Sends AT, then the first, second and third init strings in that order. Each step runs only
    // while active and only if every earlier step answered OK, and null or empty init strings are
    // skipped. A timeout is only printed; isOK then decides the step.
    int ret = 0;
    if (active) {
      try {
        modem.sendEcho("AT\r", 5000);
      } catch (TimeOutException e) {
        e.printStackTrace();
      }

      if (!modem.isOK()) {
        ret = -10;
        error = "NO MODEM";
      }
    }

    if (active) {
      if (ret == 0) {
        if (!nvl(modem.getFirstInit()).equals("")) {
          try {
            modem.sendEcho(modem.getFirstInit() + "\r", 5000);
          } catch (TimeOutException e1) {
            e1.printStackTrace();
          }
          if (!modem.isOK()) {
            ret = Modem.DIAL_INIT_1_FAILED;
            error = "DIAL_INIT_1_FAILED";
          }
        }
      }
    }
    if (active) {
    if (ret == 0) {
      if (!nvl(modem.getSecInit()).equals("")) {
        try {
          modem.sendEcho(modem.getSecInit() + "\r", 5000);
        } catch (TimeOutException e) {
          e.printStackTrace();
        }
        if (!modem.isOK()) {
          ret = Modem.DIAL_INIT_2_FAILED;
          error = "DIAL_INIT_2_FAILED";
        }
      }
    }
    }
    if (active) {
    if (ret == 0) {
      if (!nvl(modem.getThirdInit()).equals("")) {
        try {
          modem.sendEcho(modem.getThirdInit() + "\r", 5000);
        } catch (TimeOutException e) {
          e.printStackTrace();
        }
        // Only after the third init string does the code call waitForReceive before testing isOK.
        modem.waitForReceive(1);
        if (!modem.isOK()) {
          ret = Modem.DIAL_INIT_3_FAILED;
          error = "DIAL_INIT_3_FAILED";
        }
      }
    }
    }
  }

  public String nvl(String s) {
    if (s == null) {
      return "";
    } else {
      return s;
    }
  }

  public void writeError(Object source, int type, String text) {
    panel.writeError(source, type, text);
  }

  public void write(Object source, String text) {
    panel.write(source, text);
  }

  public String getOwnerName() {
    return "ModemCheck";
  }

  public boolean isActive() {
    return active;
  }

  public void stopIt() {
    // Clearing active makes check skip its remaining steps, and breakReading interrupts the
    // current read. The loop then polls ready up to 50 times at 100 ms, about 5 seconds, and dumps
    // a stack trace if run has not finished.
    active = false;
    modem.breakReading();
    int i = 0;
    while (!ready && i++ < 50) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    if (!ready) {
      Thread.dumpStack();
    }
  }

  public boolean isReady() {
    return ready;
  }

}
