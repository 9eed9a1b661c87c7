/*
 * Repeatedly reads meter counts from an EABox device during a five-minute window counted from
 * construction and stores them as period-0 data packages. The constructor starts a timer thread
 * that sets ready after maxTime. execute clears ready, starts the first count read and blocks
 * until ready is set again. Each CHANGE_METERCOUNT that arrives before then triggers checkValues,
 * which saves at most once a minute, and a new read, so reads chain until the window closes.
 */
package torronex.job.EABox;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.Reader.EABoxMeterCountReader;
import torronex.PortControl;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;
import torronex.job.JobException;

import frontoffice.Database.Communication.DataPackage;
import frontoffice.Database.Communication.DataPackageRow;

import java.io.File;

public class EABoxMonitorJob
    extends BasicJob
    implements WriteListener, ErrorListener, DataChangeListener {
  DBEABoxDevice device = null;
  String errorLogText = null;
  boolean lpIsReceived = false;
  /**
   * Latest meter counts; save writes the first eight, so the device must supply at least eight.
   */
  int[] values = new int[8];
  /**
   * Length of the monitoring window in ms (5 minutes).
   */
  long maxTime = 300000;
  /**
   * Time of the last save attempt, used to limit saves to one per 60 s.
   */
  long lastSave = 0;
  /**
   * Set true only by the constructor's timer thread; execute waits for it, and dataChanged stops
   * chaining reads once it is set.
   */
  boolean ready = false;

  public EABoxMonitorJob(DBEABoxDevice device) {
    super(device);
    this.device = device;
    Thread t = new Thread("EABoxMonitorJob") {
      public void run() {
        try {
          sleep(maxTime);
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
        ready = true;
      }
    };
    t.start();
  }

  public String getJobTypeName() {
    return "EABoxMonitorJob";
  }

  public void execute() throws Exception {
    boolean isClosed = false;
        ready = false;
    try {
      boolean wasOK = true;
      errorLogText = "";
                device.getEABoxDevice().addChangeListener(this);
      try {
          errorLogText = "";
          readLP();
            // Blocks in 1 s steps until the timer thread sets ready; meanwhile the chained reads
            // run through dataChanged.
            while (!ready)
                Thread.sleep(1000);
      }
      catch (Exception e) {
        throw e;
      }
      finally {
                // The device is closed once the wait ends or the read fails; isClosed keeps the
                // outer finally from closing it again.
                device.getEABoxDevice().close(this);
        isClosed = true;
      }
      if (wasOK == false) {
        throw new JobException(errorLogText);
      }
    }
    finally {
      if (isClosed == false) {
          device.getEABoxDevice().close(this);
      }
    }
  }

  /**
   * Starts a meter count reader with this job as write and error listener; its readings are
   * handled as CHANGE_METERCOUNT in dataChanged.
   */
  public void readLP() throws Exception {
                EABoxMeterCountReader reader = new EABoxMeterCountReader(device.getEABoxDevice());
                BasicReader.startReader(
        this, this, reader);
  }


  public void checkValues() {
                values = device.getEABoxDevice().getMeterCount();
          for (int i=0;i<values.length ;i++ ) {
            Debug.println("v:"+values[i]);
          }
          // lastSave is updated even when save throws, so a failing save is retried only after
          // another 60 s.
          if (System.currentTimeMillis() - lastSave > 60000) {
                try {
                  save();
                } catch (Exception e) {
                e.printStackTrace();
                }
                lastSave = System.currentTimeMillis();
          }
        }

  /**
   * Each save adds one row stamped with the current time, holding the first eight count values.
   */
  public void save() throws Exception {
    write(this, "SAVE");
    DataPackage dataPackage = DataPackage.create(device.getDBDevice());
    dataPackage.setPeriod(0);
    DataPackageRow row = null;
    row = dataPackage.createRow(System.currentTimeMillis());
          for (int i=0;i<8 ;i++) {
          row.add(values[i]);
          }
    device.getDBDevice().getDBFactory().storeDataPackage( dataPackage);
  }

  public void dataChanged(Object source, int type) {
    // Each count reading starts the next read, so polling continues until ready is true; a failed
    // restart is printed and ends the chain.
    if (type == EABoxDevice.CHANGE_METERCOUNT && !ready) {
                checkValues();
                try {
          readLP();
        } catch (Exception e) {
          e.printStackTrace();
        }
    }
  }

  public File getFile() {
    return device.getEABoxDevice().getRawDataFile();
  }

  public void write(Object source, String text) {
    if (source instanceof PortControl) {
      super.write(source, text);
    }
    else {
      super.write(source, text);
    }
    errorLogText += text;
  }

  public void writeError(Object source, int type, String text) {
    super.writeError(source, type, text);
    errorLogText += text;
  }

  /**
   * Clears counts and log state; ready and lastSave keep their values.
   */
  public void reset() {
              for (int i=0;i<values.length ;i++ ) {
              values[i] = 0;
              }
    errorLogText = null;
    lpIsReceived = false;
  }

  public long getMaxTime() {
    return 1800000;
  }

  public void removeListener() {
          device.getEABoxDevice().removeChangeListener(this);
  }


}
