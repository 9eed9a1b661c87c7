/*
 * Pulls a load profile from the EABox device behind a database device record and stores it as a
 * data package, and can also correct the device clock. execute registers the job as write, error
 * and change listener. readLP then works out the time range, asks the device for the profile and
 * polls until dataChanged reports CHANGE_LP. If time sync is enabled and the last sync is more
 * than an hour old, checkTime reads the device clock the same way (waiting for CHANGE_TIME), lets
 * checkTime(Calendar, Calendar) choose a correction and writes it back. The text gathered in
 * errorLogText becomes the exception message when no profile arrives.
 */
package torronex.job.EABox;

import torronex.DataRow;
import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.Reader.EABoxDateReader;
import torronex.Device.EABox.Writer.EABoxDateWriter;
import torronex.PortControl;
import torronex.TCPPort;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;
import torronex.job.JobException;

import frontoffice.Database.Communication.DataPackage;
import frontoffice.Database.Communication.DataPackageRow;

import java.io.File;
import java.util.Calendar;

public class EABoxJob
    extends BasicJob
    implements WriteListener, ErrorListener, DataChangeListener {
  DBEABoxDevice device = null;

  /**
   * Largest gap, about 115.7 days, between the period-based start and the last stored timestamp
   * for which initTime still resumes from the stored data.
   */
  public final static long MAXDIF = 9999999000L;
  long from = 0;
  long till = 0;
  int year = 0;
  int month = 0;
  /**
   * Collects every text passed to write and writeError during a run; execute uses it as the
   * JobException message.
   */
  String errorLogText = null;
  /**
   * Set by dataChanged on CHANGE_LP; the wait loop in readLP polls it.
   */
  boolean lpIsReceived = false;
  EABoxDevice eaBoxDevice = null;
  /**
   * Set by dataChanged on CHANGE_TIME; checkTime polls it after starting the date reader.
   */
  boolean checkTimeReady = false;

  public EABoxJob(DBEABoxDevice device) {
    super(device);
    this.device = device;
    eaBoxDevice = device.getEABoxDevice();
  }

  public String getJobTypeName() {
    return "EABoxJob";
  }

  /**
   * A range of zero and zero makes readLP compute the range itself through initTime.
   */
  public EABoxJob(DBEABoxDevice device, long from, long till) {
    super(device);
    this.device = device;
    this.eaBoxDevice = device.getEABoxDevice();
    this.from = from;
    this.till = till;
  }

  public void execute() throws Exception {
    // Flags and log text are cleared on each run so a repeated execute does not see the previous
    // result.
    lpIsReceived = false;
    errorLogText = "";
    device.getEABoxDevice().setWriteListener(this);
    device.getEABoxDevice().setErrorListener(this);
    device.getEABoxDevice().addChangeListener(this);
    try {
      readLP();
    }
    catch (Exception e) {
      throw e;
    }
    // Clock sync runs at most once per hour (3600000 ms) for each device record. A failing sync is
    // only printed and does not fail the job, and lastSync is stored only when checkTime returns
    // without throwing.
    if (eaBoxDevice.isSyncTime() && eaBoxDevice.getDBDevice().getLastSync() < System.currentTimeMillis() - 3600000) {
      try {
        checkTime();
        eaBoxDevice.getDBDevice().setLastSync(System.currentTimeMillis());
        eaBoxDevice.getDBDevice().store();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    notifyReadReady();
    // Only a received profile is saved; otherwise the collected log text becomes the failure
    // message.
    if (lpIsReceived) {
      save();
    }
    else {
      throw new JobException(errorLogText);
    }
  }

  /**
   * Requests the profile for from..till, then polls once per second until CHANGE_LP arrives or
   * getWaitTime seconds pass, and throws a timeout JobException in the second case.
   */
  public void readLP() throws Exception {
    if (from == 0 && till == 0) {
      initTime();
    }
    // On a TCP port a non-positive range is replaced by tcpTime's last 40 days before the request.
    if (from <= 0 && till <= 0) {
      if (device.getEABoxDevice().getPort() instanceof TCPPort) {
        tcpTime();
        device.getEABoxDevice().readLP(from, till, this, this);
      }
      else {
        device.getEABoxDevice().readLP(from, till, this, this);
      }
    }
    else {
      if (device.getEABoxDevice().getPort() instanceof TCPPort ||
        till - from < 259200000) {
        device.getEABoxDevice().readLP(from, till, this, this);
      }
      else {
        device.getEABoxDevice().readLP(from, till, this, this);
      }
    }
    int i = 0;
    int waitTime = getWaitTime();
    // i++ < waitTime allows at most waitTime one-second sleeps, e.g. 100 s with the default.
    while (!lpIsReceived && i++ < waitTime) {
      Thread.sleep(1000);
    }
    if (!lpIsReceived) {
      throw new JobException("Timeout: " + waitTime);
    }
  }

  /**
   * Allows 50 seconds per calendar day between from and till, counted by day of year. The result
   * is 100 s when the range is unset or both ends fall on the same day of year, and it is capped
   * at 1200 s. Example: day 360 to day 5 of the next year wraps as (366 - 360 + 5) * 50 = 550 s,
   * while a 30-day span gives 1500, cut to 1200.
   */
  public int getWaitTime() {
    int ret = 100;
    if (from > 0 && till > 0) {
      Calendar cFrom = Calendar.getInstance();
      cFrom.setTimeInMillis(from);
      Calendar cTill = Calendar.getInstance();
      cTill.setTimeInMillis(till);
      if (cFrom.after(cFrom)) {
        ;
      }
      int dayFrom = cFrom.get(Calendar.DAY_OF_YEAR);
      int dayTill = cTill.get(Calendar.DAY_OF_YEAR);
      if (dayTill > dayFrom) {
        ret = (dayTill - dayFrom) * 50;
      }
      else if (dayTill < dayFrom) {
        ret = (366 - dayFrom + dayTill) * 50;
      }
    }
    if (ret > 1200) {
      ret = 1200;
    }
    return ret;
  }

  public void tcpTime() {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(System.currentTimeMillis());
    c.set(Calendar.SECOND, 0);
    till = c.getTimeInMillis();
    c.add(Calendar.DAY_OF_YEAR, -40);
    from = c.getTimeInMillis();
  }

  /**
   * Only rows between from and till are copied, one package row per DataRow with each channel
   * value in order. Nothing is stored when the device holds no data, and the SAVE log line is also
   * appended to errorLogText.
   */
  public void save() throws Exception {
    write(this, "SAVE");
    if (device.getEABoxDevice().eaBoxData() != null) {
      DataPackage dataPackage = DataPackage.create(device.getDBDevice());
      DataPackageRow row = null;
      for (DataRow r : device.getEABoxDevice().eaBoxData(from, till)) {
        row = dataPackage.createRow(r.getTime());
        for (int i = 0; i < r.size(); i++) {
          row.add(r.getDouble(i));
        }
      }
      device.getDBDevice().getDBFactory().storeDataPackage(dataPackage);
    }
  }

  public void dataChanged(Object source, int type) {
    if (type == EABoxDevice.CHANGE_LP) {
      lpIsReceived = true;
    }
    else if (type == EABoxDevice.CHANGE_TIME) {
      checkTimeReady = true;
    }
  }

  public File getFile() {
    return device.getEABoxDevice().getRawDataFile();
  }

  /**
   * Builds the default range. from depends on the job period: 1 gives midnight yesterday, 2 gives
   * midnight two weeks ago, 3 gives midnight on the first of the previous month, and any other
   * period leaves from unchanged. till is minute 45 of the next hour.
   */
  public void initTime() throws Exception {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(System.currentTimeMillis());
    if (job.getPeriod() == 1) {
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.HOUR_OF_DAY, 0);
      c.add(Calendar.DAY_OF_YEAR, -1);
      from = c.getTimeInMillis();
    }
    else if (job.getPeriod() == 2) {
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.HOUR_OF_DAY, 0);
      c.add(Calendar.WEEK_OF_YEAR, -2);
      from = c.getTimeInMillis();
    }
    else if (job.getPeriod() == 3) {
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.HOUR_OF_DAY, 0);
      c.set(Calendar.DAY_OF_MONTH, 1);
      c.add(Calendar.MONTH, -1);
      from = c.getTimeInMillis();
    }
    // Example: at 14:20 till becomes 15:45 with seconds zeroed.
    c.setTimeInMillis(System.currentTimeMillis());
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MINUTE, 45);
    c.add(Calendar.HOUR_OF_DAY, 1);
    till = c.getTimeInMillis();
    long deviceLastTime = device.getDBDevice().
        getLastTimeStampFromLastData();
    // With no usable last timestamp (below 1000000 ms), from falls back to midnight two days
    // before the first of till's month, e.g. a till in June gives 30 May.
    if (deviceLastTime < 1000000) {
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.HOUR_OF_DAY, 0);
      c.set(Calendar.DAY_OF_MONTH, 1);
      c.add(Calendar.DAY_OF_YEAR, -2);
      from = c.getTimeInMillis();
    }
    else if (from - deviceLastTime < MAXDIF) {
      c.setTimeInMillis(deviceLastTime);
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MINUTE, 0);
      c.add(Calendar.HOUR_OF_DAY, - 1);
      from = c.getTimeInMillis();
    }
  }

  /**
   * Every text is forwarded to BasicJob.write and appended to errorLogText.
   */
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

  public void reset() {
    from = 0;
    till = 0;
    year = 0;
    month = 0;
    errorLogText = null;
    lpIsReceived = false;
  }

  public void removeListener() {
    device.getEABoxDevice().removeChangeListener(this);
  }

  public long getMaxTime() {
    return 1800000;
  }

  /**
   * Reads the device clock and, when the reading is timely and plausible, lets checkTime(Calendar,
   * Calendar) pick a corrected time, which is then written to the device.
   */
  public void checkTime() {
    checkTimeReady = false;
    // Clearing the stored time to 0 lets the later check against 999999999 reject a read that
    // never delivered a time.
    eaBoxDevice.setTime(0);
    long timeStart = System.currentTimeMillis();
    EABoxDateReader dateReader = new EABoxDateReader(eaBoxDevice);
    BasicReader.startReader(this, this, dateReader);
    int count = 0;
    // Polls up to 20 times at 500 ms, so about 10 s, for CHANGE_TIME.
    while (!checkTimeReady && count<20) {
    count++;
      try {
        Thread.currentThread().sleep(500);
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    long timeReady = System.currentTimeMillis();
    long dif = timeReady - timeStart;
    Debug.println(" checkTime [" + eaBoxDevice.getName() + "] dif:" + dif + " checkTimeReady:" +
      checkTimeReady +
      " " + Toolbox.getTimeString(eaBoxDevice.getTime()));
    // A reading is not used if the whole read took 15 s or more, did not finish, or left the time
    // at 999999999 ms or below.
    if (dif < 15000 && checkTimeReady &&
      eaBoxDevice.getTime() > 999999999) {
      Calendar cd = Calendar.getInstance();
      cd.setTimeInMillis(eaBoxDevice.getTime());
      // old keeps the reading because checkTime(cd, cs) replaces the device time with the
      // corrected value before the log line.
      long old = eaBoxDevice.getTime();
      Calendar cs = Calendar.getInstance();
      cs.setTimeInMillis(System.currentTimeMillis());
      // A true result from checkTime(cd, cs) means a new time has already been stored with
      // setTime, and only then is it written to the device.
      if (eaBoxDevice.getTime() > 1694022040777L && System.currentTimeMillis() > 1694022040777L && checkTime(cd, cs)) {
        Debug.println("set time: old:" + Toolbox.getTimeString(old) + "->" +
          Toolbox.getTimeString(eaBoxDevice.getTime()));
        writeDeviceTime();
      }
    }
  }

  /**
   * Starts a date writer for the time held in eaBoxDevice, waits up to 20 × 500 ms for isReady,
   * then stops the writer whether or not it finished.
   */
  public void writeDeviceTime() {
    // Write adjusted time to device
    EABoxDateWriter mslDateWriter = new EABoxDateWriter(eaBoxDevice);
    BasicReader.startReader(this, this, mslDateWriter);
    int count = 0;
    while (count++<20 && !mslDateWriter.isReady()) {
        try {
          Thread.currentThread().sleep(500);
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      mslDateWriter.stopIt();
    }

    /**
     * Chooses a new device time from the gap between the device clock and the system clock and
     * stores it with setTime. It returns true only when a time was stored.
     */
    public boolean checkTime (Calendar cDevice, Calendar cCurrent){
      boolean ret = false;
      int minuteDevice = cDevice.get(Calendar.MINUTE);
      int minuteCurrent = cCurrent.get(Calendar.MINUTE);
      long timeDif = cDevice.getTimeInMillis() - cCurrent.getTimeInMillis();
      long timeDifAbs = timeDif;
      if (timeDif < 0) {
        timeDifAbs = -timeDif;
      }
      Debug.println(eaBoxDevice.getName() + " timeDif=" + timeDif + "ms " + timeDif / 60000 + "min");
      // A gap under 5 s leaves the clock unchanged.
      if (timeDifAbs < 5000) {
        Debug.println(
            "timeDifAbs < 5000L");
        ret = false;
      }
      else if (timeDifAbs < 60000) {
        Debug.println(
            "timeDifAbs < 60000L");
        if (minuteDevice > 0 && minuteDevice < 14) {
          ret = true;
        }
        else if (minuteDevice > 15 && minuteDevice < 29) {
          ret = true;
        }
        else if (minuteDevice > 30 && minuteDevice < 44) {
          ret = true;
        }
        else if (minuteDevice > 45 && minuteDevice < 59) {
          ret = true;
        }
        else if (minuteDevice >= 0 && minuteDevice < 15) {
          if (minuteCurrent > 0 && minuteCurrent < 15) {
            ret = true;
          }
        }
        else if (minuteDevice >= 15 && minuteDevice < 30) {
          if (minuteCurrent >= 15 && minuteCurrent < 30) {
            ret = true;
          }
        }
        else if (minuteDevice >= 30 && minuteDevice < 45) {
          if (minuteCurrent >= 30 && minuteCurrent < 45) {
            ret = true;
          }
        }
        else if (minuteDevice >= 45) {
          if (minuteCurrent >= 45) {
            ret = true;
          }
        }
        if (ret) {
          eaBoxDevice.setTime(cCurrent.getTimeInMillis());
        }
      }
      else if (timeDifAbs < 900000) { // 15min
        Debug.println("timeDifAbs < 900000L minuteDevice:" + minuteDevice);
        if (minuteDevice >= 0 && minuteDevice < 15) {
          if (eaBoxDevice.getTime() < cCurrent.getTimeInMillis()) {
            if (minuteDevice < 14) {
              cDevice.add(Calendar.MINUTE, 1);
            }
            else {
              cDevice.set(Calendar.SECOND, 59);
            }
          }
          else {
            if (minuteDevice > 1) {
              cDevice.add(Calendar.MINUTE, -1);
            }
            else {
              cDevice.set(Calendar.SECOND, 1);
            }
          }
        }
        else if (minuteDevice >= 15 && minuteDevice < 30) {
          if (eaBoxDevice.getTime() < cCurrent.getTimeInMillis()) {
            if (minuteDevice < 29) {
              cDevice.add(Calendar.MINUTE, 1);
            }
            else {
              cDevice.set(Calendar.SECOND, 59);
            }
          }
          else {
            if (minuteDevice > 16) {
              cDevice.add(Calendar.MINUTE, -1);
            }
            else {
              cDevice.set(Calendar.SECOND, 1);
            }
          }
        }
        else if (minuteDevice >= 30 && minuteDevice < 45) {
          if (eaBoxDevice.getTime() < cCurrent.getTimeInMillis()) {
            if (minuteDevice < 44) {
              cDevice.add(Calendar.MINUTE, 1);
            }
            else {
              cDevice.set(Calendar.SECOND, 59);
            }
          }
          else {
            if (minuteDevice > 31) {
              cDevice.add(Calendar.MINUTE, -1);
            }
            else {
              cDevice.set(Calendar.SECOND, 1);
            }
          }
        }
        else if (minuteDevice >= 45) {
          if (eaBoxDevice.getTime() < cCurrent.getTimeInMillis()) {
            if (minuteDevice < 59) {
              cDevice.add(Calendar.MINUTE, 1);
            }
            else {
              cDevice.set(Calendar.SECOND, 59);
            }
          }
          else {
            if (minuteDevice > 46) {
              cDevice.add(Calendar.MINUTE, -1);
            }
            else {
              cDevice.set(Calendar.SECOND, 1);
            }
          }
        }
        eaBoxDevice.setTime(cDevice.getTimeInMillis());
        ret = true;
      }
      else if (timeDifAbs < 172800000 && eaBoxDevice.getTime() < cCurrent.getTimeInMillis()) { // 2 days
        Debug.println(
            "timeDifAbs < 2Days minuteDevice:" + minuteDevice);
        if (minuteDevice >= 0 && minuteDevice < 15) {
          cDevice.set(Calendar.MINUTE, 14);
          cDevice.set(Calendar.SECOND, 59);
        }
        else if (minuteDevice >= 15 && minuteDevice < 30) {
          cDevice.set(Calendar.MINUTE, 29);
          cDevice.set(Calendar.SECOND, 59);
        }
        else if (minuteDevice >= 30 && minuteDevice < 45) {
          cDevice.set(Calendar.MINUTE, 44);
          cDevice.set(Calendar.SECOND, 59);
        }
        else if (minuteDevice >= 45) {
          cDevice.set(Calendar.MINUTE, 59);
          cDevice.set(Calendar.SECOND, 59);
        }
        eaBoxDevice.setTime(cDevice.getTimeInMillis());
        ret = true;
      }
      else if (timeDifAbs < 172800000 && eaBoxDevice.getTime() >= cCurrent.getTimeInMillis()) { // 2 days
        eaBoxDevice.setTime(System.currentTimeMillis());
        ret = true;
      }
      else {
        ret = false;
      }
      return ret;
    }
  }
