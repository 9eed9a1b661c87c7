/*
 * Stress-test driver for serial ports and modems. main clears the ModemLog files and runs
 * testModem. testModem collects the active modems once, then loops up to 100000 rounds: each round
 * starts a PortTestThread for every modem not already in workingModemsList, then pauses about four
 * seconds. A thread calls testThreadReady when it finishes, which frees its modem for a later
 * round. testCOM instead reopens COM1 repeatedly, dials, prints the answer that receive stored in
 * lastData, and closes the port.
 */
package torronex;

import torronex.Device.Common.ModemEndFinder;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.TimeOutListener;
import torronex.Tools.WriteListener;

import java.io.File;
import java.util.ArrayList;

public class PortTester implements PortOwner, ReceiveListener,
                                   ErrorListener,
                                   WriteListener,
                                   TimeOutListener {
  byte[] lastData = null;
  Port p = null;
  /**
   * Modems whose test thread is still running; the loop adds to it and the PortTestThreads remove
   * from it through testThreadReady.
   */
  ArrayList<Modem> workingModemsList = new ArrayList<Modem>();

  public PortTester() {
  }

  public void testCOM() {

    p = Port.getPort("COM1", 1);
    p.setErrorListener(this);
    p.setReceiveListener(this);
    p.setWriteListener(this);

    ModemEndFinder modemEndFinder = null;
    String data = null;

    try {
      for (int i = 0; i < 100000; i++) {
        Thread t = new Thread() {

          public void run() {
            try {
              sleep(7000);
            }
            catch (InterruptedException e) {
              e.printStackTrace();
            }
          }

        };

        t.start();
        // Opened again on every round and closed after the five-second pause.
        p.open(this, "9600:8:1:0");

        // The round number is appended twice to the dial string, e.g. i = 12 gives "ATDT01212\r".
        data = "ATDT0" + i + i + "\r";
        // The end finder gets the same command text and is passed to send along with it.
        modemEndFinder = new ModemEndFinder(this, data);
        try {
          p.send(data, modemEndFinder);

        }
        catch (TimeOutException te) {
          te.printStackTrace();
        }
        // Prints whatever receive last stored in lastData.
        Debug.println("Answer:" + getAnswer());
        Thread.sleep(5000);
        p.close(this);
        Debug.println("i:" + i);

      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  public void testModem() {

    ArrayList<Modem> list = new ArrayList<Modem>();
    // The active modems are collected once; a modem that becomes active later is not tested.
    for (Modem m: Modem.list()) {
      if (m.isActive()) {
        list.add(m);
      }
    }

    try {

      for (int i = 0; i < 100000; i++) {

        for (Modem modem: list) {

          // The membership check keeps at most one test thread per modem at a time.
          if (!workingModemsList.contains(modem)) {
            workingModemsList.add(modem);
            PortTestThread t = new PortTestThread(this, modem);
            t.start();
          }

        }
        // Together with the next sleep, each round waits about four seconds.
        Thread.currentThread().sleep(2000);
        try {
          Thread.sleep(2000);
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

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
    lastData = null;
    if (data.length > 0) {
      lastData = new byte[data.length];
      System.arraycopy(data, 0, lastData, 0, data.length);
    }
  }

  public void writeError(Object source, int type, String name) {
  }

  public void write(Object source, String s) {
    Debug.println("PT write:" + source + ": " + s.trim());
  }

  /**
   * Deletes only the files directly inside ModemLog; the directory itself stays.
   */
  public void delLog() {
    try {
      File f = new File("ModemLog");
      if (f.exists()) {
        File[] d = f.listFiles();
        if (d != null) {
          for (File file: d) {
            try {
              file.delete();
            }
            catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void write(String s) {
    Debug.println("" + s);

  }

  public void onPortTimeOut() {
  }

  public void testThreadReady(PortTestThread p) {
    // Removing the modem lets the next round of testModem start a new thread for it.
    workingModemsList.remove(p.getModem());
  }

  public static void main(String[] arg) {
    Debug.init();
    try {
      PortTester owner = new PortTester();
      owner.delLog();
      owner.testModem();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Ends the JVM as soon as testModem returns.
    System.exit(0);
  }

}
