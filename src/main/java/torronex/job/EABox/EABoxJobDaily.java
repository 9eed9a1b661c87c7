/*
 * Background thread that reads a device's load profile for a given range and writes it to a text
 * file. Each row becomes one semicolon-separated line with a GMT date and time followed by the
 * channel values. run calls execute, which reloads the device, opens its port under this owner,
 * requests the profile and waits for CHANGE_LP, then closes the port and saves. Registered change
 * listeners receive CHANGE_OK or CHANGE_ERROR, and any exception from execute goes to the error
 * listener with type 5.
 */
package torronex.job.EABox;

import torronex.DataRow;
import torronex.Device.EABox.EABoxDevice;
import torronex.Port;
import torronex.PortOwner;
import torronex.TCPPort;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.job.JobException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class EABoxJobDaily
    extends Thread
    implements WriteListener, ErrorListener, DataChangeListener, PortOwner {

  WriteListener writeListener = null;
  ErrorListener errorListener = null;
  /**
   * Receives forwarded device changes and this job's own CHANGE_OK and CHANGE_ERROR; the list is
   * created on the first addChangeListener.
   */
  ArrayList<DataChangeListener> changeListenerList = null;
  public static final int CHANGE_OK = 1;
  public static final int CHANGE_ERROR = 2;

  public final static long MAXDIF = 9999999000L;
  long from = 0;
  long till = 0;
  int year = 0;
  int month = 0;
        EABoxDevice device = null;
  String errorLogText = null;
  boolean lpIsReceived = false;
  File file = null;

  public EABoxJobDaily(EABoxDevice device, File file, long from, long till) {
    super("EABoxJobDaily_" + device.getName());
    this.device =device;
    this.from = from;
    this.till = till;
    this.file = file;
  }

  public String getOwnerName() {
    return "EABoxJobDaily_" + device.getName();
  }

  public void setWriteListener(WriteListener writeListener) {
    this.writeListener = writeListener;
  }

  public void setErrorListener(ErrorListener errorListener) {
    this.errorListener = errorListener;
  }

  /**
   * Output is dropped when no listener is set.
   */
  public void write(Object source, String text) {
    if (writeListener != null) {
      writeListener.write(source, text);
    }
  }

  public void writeError(Object source, int type, String text) {
    if (errorListener != null) {
      errorListener.writeError(source, type, text);;
    }
  }

  /**
   * Duplicates are ignored, and once the list passes 100 entries the oldest is removed, so it
   * holds at most 100.
   */
  public void addChangeListener(DataChangeListener listener) {
    if (changeListenerList == null) {
      changeListenerList = new ArrayList<DataChangeListener>();
    }
    if (!changeListenerList.contains(listener)) {
      changeListenerList.add(listener);
    }
    if (changeListenerList.size() > 100) {
      changeListenerList.remove(0);
    }
  }

  /**
   * CHANGE_LP is consumed here to end the wait in readLP. Every other type, including this job's
   * result codes, is passed on to all listeners.
   */
  public void dataChanged(Object source, int type) {
    if (type == EABoxDevice.CHANGE_LP) {
      lpIsReceived = true;
    }
    else {
      if (changeListenerList != null) {
        for (DataChangeListener l : changeListenerList) {
          l.dataChanged(source, type);
        }
      }
    }
  }

  public void run() {
    try {
      execute();
    }
    catch (Exception ex) {
      // No exception leaves run, so a read timeout or other thrown failure reaches callers only
      // through the error listener with type 5.
      writeError(this, 5, ex.getMessage());
    }
  }

  public void execute() throws Exception {
    lpIsReceived = false;
    // isClosed makes sure the port is closed once: by the inner finally after opening, or by the
    // outer finally if reload or listener setup throws first.
    boolean isClosed = false;
    try {
      device.reload();
      boolean wasOK = true;
      errorLogText = "";
      device.setWriteListener(this);
      device.setErrorListener(this);
      device.addChangeListener(this);
      try {
        // A port that does not open with PORT_OK skips the read and ends with CHANGE_ERROR and a
        // JobException.
        if (device.open(this) == Port.PORT_OK) {
          errorLogText = "";
          readLP();
        }
        else {
          wasOK = false;
        }
      }
      catch (Exception e) {
        throw e;
      }
      finally {
        device.close(this);
        isClosed = true;
      }
      if (wasOK == false) {
        dataChanged(this, CHANGE_ERROR);
        throw new JobException(errorLogText);
      }
      if (lpIsReceived == false) {
        dataChanged(this, CHANGE_ERROR);
        throw new JobException(errorLogText);
      }
      //- save data
      save();
      dataChanged(this, CHANGE_OK);
    }
    finally {
      if (isClosed == false) {
        device.close(this);
      }
    }
  }

  /**
   * For a non-TCP port and a range of three days (259200000 ms) or more, the device is asked for
   * its profile without a range. Otherwise till is extended by 90000000 ms (25 hours). The wait
   * then polls once per second up to getWaitTime.
   */
  public void readLP() throws Exception {
    if (!(device.getPort() instanceof TCPPort) &&
          till - from >= 259200000) {
        device.readLP(
            this, this);
      }
      else {
    device.readLP(from, till+90000000, this, this);
      }
    int i = 0;
    int waitTime = getWaitTime();
    while (lpIsReceived == false && i++ < waitTime) {
      Thread.sleep(1000);
    }
    if (lpIsReceived == false) {
      throw new JobException("Timeout: "+waitTime);
    }
  }

  /**
   * Allows 50 s per day of span as in EABoxJob but with no 1200 s cap, e.g. 40 days gives 2000 s.
   */
  public int getWaitTime() {
    int ret = 100;
    if (from > 0 && till > 0) {
      Calendar cFrom = Calendar.getInstance();
      cFrom.setTimeInMillis(from);
      Calendar cTill = Calendar.getInstance();
      cTill.setTimeInMillis(till);
      if (cFrom.after(cFrom)) {;}
      int dayFrom = cFrom.get(Calendar.DAY_OF_YEAR);
      int dayTill = cTill.get(Calendar.DAY_OF_YEAR);
      if (dayTill > dayFrom) {
        ret = (dayTill-dayFrom) * 50;
      }
      else  if (dayTill < dayFrom) {
        ret = (366-dayFrom+dayTill) * 50;
      }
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
   * Overwrites file. Each row is written as dd.MM.yyyy;HH:mm in GMT, followed by ';' and each
   * value, with lines ending in CR LF. Only rows between from and till are written, and the file
   * is left empty when the device has no data.
   */
  public void save() throws Exception {
    write(this, "SAVE");

    BufferedWriter f = new BufferedWriter( new FileWriter(file));
    String text = "";
    if ( device.eaBoxData() != null) {
      for (DataRow r : device.eaBoxData(from, till)) {
        f.write(Toolbox.getGMTTimeString("dd.MM.yyyy;HH:mm", r.getTime()));
        text = "";
        for (int i=0;i<r.size() ;i++) {
          text += ";" + formatNumber(r.getDouble(i));
        }
        f.write(text + "\r\n");
      }
    }
    f.close();
  }

  /**
   * Default-locale format with no grouping and at most two decimals, e.g. 1234.567 gives 1234.57,
   * or 1234,57 where the locale uses a comma.
   */
  synchronized protected String formatNumber(double n) {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setGroupingUsed(false);
    nf.setMaximumFractionDigits(2);
    return nf.format(n);
  }


  public void reset() {
    from = 0;
    till = 0;
    year = 0;
    month = 0;
    errorLogText = null;
    lpIsReceived = false;
  }

}
