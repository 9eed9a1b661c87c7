/*
 * Runs a polling test against an EA box device on its own thread: run opens the device, then for
 * up to maxCount cycles starts a fresh input reader through readData and waits until dataChanged
 * reports a reply or the timeout passes, counting cycles without a reply as failures. Progress and
 * errors go to the owning PowerLinePanel through write, which also refreshes the status line. The
 * active flag is shared with the panel's thread: stopIt clears it, and both the cycle loop and
 * pause check it, so a stop ends the run within about one pause step.
 */
package torronex.Gui.Device.PowerLine;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.Reader.EABoxInputReader;
import torronex.Port;
import torronex.PortOwner;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

public class PowerLineJob
    extends Thread
    implements Runnable, DataChangeListener, ErrorListener, WriteListener,
               PortOwner {
  EABoxDevice device = null;
  EABoxInputReader eaBoxInputReader = null;
  boolean active = true;

  public boolean isReceived = false;
  PowerLinePanel powerLinePanel = null;
  private long timeOut = 0;
  private long pause = 0;
  private int maxCount = 0;
  private int failedCount = 0;

  int count = 0;

  public PowerLineJob(PowerLinePanel powerLinePanel,
                      EABoxDevice device, long timeOut, long pause,
                      int maxCount) {
    this.powerLinePanel = powerLinePanel;
    this.device = device;
    this.timeOut = timeOut;
    this.pause = pause;
    this.maxCount = maxCount;

  }

  /**
   * Stops the current reader before closing the device, then clears active and notifies the panel
   * even when closing threw.
   */
  public void stopIt() {
    try {
      if (eaBoxInputReader != null) {
        eaBoxInputReader.stopIt();
        eaBoxInputReader = null;
      }
      sleep(500);
      device.close(this);
      device.removeChangeListener(this);
    }
    catch (Exception ex) {
      this.write(this, "Error [" + device.getName() + "]: " + ex.getMessage());
    }
    active = false;
    powerLinePanel.jobStoped();
  }

  public void reset() {
    active = true;
    isReceived = false;
    count = 0;
  }

  public void run() {
    try {
      int i = 0;
      // The change listener is registered after the retries whether or not the port reached
      // PORT_OK, and open exceptions are only reported.
      int state = device.open(this);
      // retry opening up to 5 times until the device reports PORT_OK
      while (i < 5 && state != Port.PORT_OK) {
        i++;
        sleep(1000);
        state = device.open(this);
      }
      device.addChangeListener(this);
    }
    catch (Exception ex) {
      this.write(this, "Error [" + device.getName() + "]: " + ex.getMessage());
    }
    count = 0;
    long t = 0;
    // Post-increment means maxCount 10 runs cycles with count 1 to 10 and leaves count at 11, so a
    // later write no longer updates the status.
    while (count++ < maxCount && active) {
      readData();
      t = 0;
      // Waits in 50 ms steps, so a timeout of 1000 allows at most 20 sleeps before the cycle
      // counts as failed.
      while (!isReceived && t < timeOut) {
        t += 50;
        try {
          sleep(50);
        }
        catch (Exception e) {}

      }
      if (!isReceived) {
        failedCount++;
      }
      pause(pause);
    }
    this.stopIt();

  }

  /**
   * Sleeps in 100 ms steps while active, so min 250 waits 300 ms; an interrupt ends the pause
   * silently.
   */
  public void pause(long min) {
    try {
      long i = 0;
      while (active && i < min) {
        i += 100;
        sleep(100);
      }
    }
    catch (InterruptedException e) {}

  }

  public boolean isActive() {
    return this.active;
  }

  public void dataChanged(Object source, int type) {
    // Any change type other than 9999 counts as a reply for the current cycle.
    if (type != 9999) {
      isReceived = true;
    }
    if (type == 18) {
      boolean b = (source instanceof EABoxInputReader);
      isReceived = true;
    }
  }

  /**
   * Builds a string of 1s and 0s, so {true, false, true} gives "101" and an empty array gives "".
   */
  public String getText(boolean[] b) {
    String ret = "";
    for (boolean element : b) {
      if (element) {
        ret += "1";
      }
      else {
        ret += "0";
      }
    }
    return ret;
  }

  public void write(Object source, String text) {
    if (powerLinePanel != null) {
      powerLinePanel.write(source, text);
      if (count <= maxCount) {
        powerLinePanel.writeStatus(count, failedCount);
      }
    }
    else {
      Debug.println("text:" + text);
    }
  }

  public void writeError(Object source, int type, String text) {
    write(source, text);
  }

  public void readData() {
    // Cleared first, so a late reply from the previous cycle cannot count for this one.
    isReceived = false;
    eaBoxInputReader = new EABoxInputReader(device);
    // Uses the same timeout as the wait loop in run.
    device.setTimeOut(timeOut);
    BasicReader.startReader(this, this, eaBoxInputReader);
  }

  public String getOwnerName() {
    return "PowerLineJob";
  }
}
