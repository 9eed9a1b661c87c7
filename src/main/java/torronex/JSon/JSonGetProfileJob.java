/*
 * Serves a profile request for one MSL3 device. execute looks the device up by the request's
 * deviceid and calls read, which opens the port and runs a period reader over the from–till range.
 * execute then turns the device's MSL3Data entries into header, address and value strings held in
 * a JSonJobResult. The job is also the listener for its own readers: dataChanged raises
 * lpIsReceived when profile data arrives and checkTimeReady when the device clock has been read,
 * and the polling loops in read and checkTime watch those flags or the readers' isReady. While the
 * port is open, read may run checkTime, which reads the device clock, picks a correction with the
 * calendar-based checkTime and writes it back through writeDeviceTime.
 */
package torronex.JSon;

import torronex.CloseListener;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Channel;
import torronex.Device.MSL3.MSL3Data;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3DateReader;
import torronex.Device.MSL3.Reader.MSL3FirstPeriodReader;
import torronex.Device.MSL3.Reader.MSL3PeriodReader;
import torronex.Device.MSL3.Writer.MSL3DateWriter;
import torronex.Port;
import torronex.PortOwner;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.util.ArrayList;
import java.util.Calendar;

public class JSonGetProfileJob implements WriteListener,ErrorListener,ReadyListener,DataChangeListener,CloseListener,PortOwner {

  /**
   * Filled in by execute and returned as is; fields and flags are never reset, so each request
   * needs a fresh job.
   */
  JSonJobResult result = new JSonJobResult();
  JSonRequest request = null;
  
  /**
   * Raised by dataChanged on a CHANGE_LP or 9999 event; execute emits values only once it is true.
   */
  boolean lpIsReceived = false;
  /**
   * Cleared by checkTime before it starts the date reader and raised by dataChanged on event type
   * 1; checkTime polls it.
   */
  boolean checkTimeReady = false;  
  /**
   * Set by read when the first-period reader answers, so execute then keeps only the last MSL3Data
   * entry.
   */
  boolean onlyLast = false;
 

  public JSonGetProfileJob(JSonRequest request) {
    this.request = request;
  }

  /**
   * Returns the result with error code 0 on success, ERROR_DEVICE_NOT_FOUND when BasicDevice.get
   * yields null, and 99 when an exception escapes, such as a ClassCastException if the id belongs
   * to a device that is not an MSL3Device.
   */
  public JSonJobResult execute() {
    try {
      MSL3Device device = (MSL3Device) BasicDevice.get(request
          .getParaLong("deviceid"));
      long from = 0;
      long till = 0;
      from = request.getParaTime("from");
      till = request.getParaTime("till");
      int errorCode = 0;
      if (device != null) {
        errorCode = read(device, from, till);
        if (errorCode == 0) {
          ArrayList<String> headers = new ArrayList<String>();
          ArrayList<Integer> addresses = new ArrayList<Integer>();
          // Column zero is the timestamp with address 0, so headers and addresses stay
          // index-aligned with the channel columns that follow.
          headers.add("\"TimeStamp\"");
          addresses.add(0);
          for (MSL3Channel channel : device.getChannelConfig().channels()) {
            // Names are escaped and quoted here because getHeaders writes them into the JSON array
            // verbatim.
            headers.add("\""+JSonParser.esc(channel.getChannelName())+"\"");
            addresses.add(channel.getUniqueID());
          }
          result.setHeaders(headers);
          result.setAddresses(addresses);
          result.setDeviceID(device.getDeviceID());
          result.setDeviceName(device.getName());
          ArrayList<String> values = new ArrayList<String>();
          if (lpIsReceived) {
            String v = null;
            ArrayList<MSL3Data> list = device.msl3Data();
            // Entries are removed from the front of the list returned by msl3Data until only the
            // last one remains.
            if(onlyLast){
              while(list.size()>1){
                list.remove(0);
              }
            }
            for (MSL3Data d : list) {            
              // Each entry becomes a bare key list; for channel values 1.23456 and 7 the value
              // part is "value":[1.2346,7.0]. JSonJobResult.getValues adds the surrounding braces.
              v = "\"time\":\"" + Toolbox.getTimeString("yyyy-MM-dd-HH-mm", d.getTime()) + "\",\"value\":[";
              for(int i=0;i<d.getCount();i++){
                v+= round(d.getCalcValue(i),4);
                if(i==d.getCount()-1){
                  v+="]";
                }else{
                  v+=",";
                }
              }
              values.add(v);
            }            
          }
          result.setValues(values);
        } else {
          result.setErrorCode(JSonJobResult.ERROR_CONNECTION_FAILED);
        }
      } else {
        errorCode = JSonJobResult.ERROR_DEVICE_NOT_FOUND;
      }
      result.setErrorCode(errorCode);
    } catch (Exception e) {
      result.setErrorCode(99);
      e.printStackTrace();
    }
    return result;
  }
  
  /**
   * Opens the device with this job as owner and returns 0, or ERROR_CONNECTION_FAILED when open
   * does not report PORT_OK. Exceptions are printed and still yield 0. The finally block closes
   * the port if the normal path did not.
   */
  public int read(MSL3Device device,long from,long till){
    int errorCode = 0;    
    try{
    if(device.open(this) == Port.PORT_OK){
      device.setWriteListener(this);
      device.setErrorListener(this);
      device.addChangeListener(this);
      // When from is below 1000000 or till below 10000000, the range is replaced: first by the
      // device's last period, otherwise by the past day.
      if(from<1000000 || till<10000000){
        MSL3FirstPeriodReader reader = new MSL3FirstPeriodReader(device);
        BasicReader.startReader(this, this, reader);
        // Waits at most 30 × 100 ms, about 3 s, for the first-period reader.
        int x = 0;
        while(x++<30 && ! reader.isReady()){
          Thread.sleep(100);
        }
        if(reader.isReady()){
          // A 3000 ms window ending at the last period.
          from = device.getLastPeriod()-3000L;
          till = device.getLastPeriod();
          Debug.p("from:"+Toolbox.getTimeString(from)+" "+Toolbox.getTimeString(till));
          onlyLast = true;
        }else{
          // Fallback window runs from one calendar day before now up to now.
          Calendar c = Calendar.getInstance();
          till = c.getTimeInMillis();
          c.add(Calendar.DAY_OF_YEAR,-1);
          from = c.getTimeInMillis();
        }
      }
      MSL3PeriodReader reader = new MSL3PeriodReader(device,from,till);
      BasicReader.startReader(this, this, reader);     
      // Polls up to 3600 × 200 ms, about 12 minutes, and stops early once the reader is ready.
      // execute relies on lpIsReceived rather than on how this loop ended.
      int x = 0;
      while(x++<3600 && ! reader.isReady()){
        Thread.sleep(200);
      }
      // The clock check runs only for devices with time sync enabled whose last sync is more than
      // 36000000 ms (10 hours) old. It runs before close, while the port is still open.
      if(device.isSyncTime() && device.getLastSync()<System.currentTimeMillis()-36000000){
        checkTime(device);
      }
      device.close(this); 
    }else{
      errorCode = JSonJobResult.ERROR_CONNECTION_FAILED;
    } 
    }catch(Exception e){
      e.printStackTrace();
    }finally{
    	if(!device.isClosed()) {
    		device.close(this);
    	}
    } 
    return errorCode;
  }
  
 /**
  * Scales by 10^digit, rounds with Math.round and scales back; round(3.14159, 4) gives 31415.9 →
  * 31416 → 3.1416.
  */
 public static synchronized double round(double n,int digit){
    double f= Math.pow(10,digit);
    return ((double) Math.round((n)*f))/f;
  }

 public void closeEvent(Port port) {
}
 public void dataChanged(Object source,int type){
   // The event type picks which flag to raise; all other types are ignored.
   if(type == MSL3Device.CHANGE_LP || type == 9999){
     lpIsReceived = true;
   } 
   else if (type == 1){
     checkTimeReady = true;
   }   
}
 public void isReady(Object object) throws Exception{
}
 public void writeError(Object source,int type,String name){
}
 public void write(Object source,String s){
}  


  
  /**
   * Besides checking the clock, this stamps the last-sync time and saves the device, which the
   * 10-hour test in read compares against.
   */
  public void syncTime(MSL3Device msl3Device) {
    try {
      checkTime(msl3Device);
      msl3Device.setLastSync(System.currentTimeMillis());
      msl3Device.save();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * setTime(0) clears the previous reading before the date reader fills in the device's clock.
   */
  public void checkTime(MSL3Device msl3Device) {
    Debug.println(" checkTime");
    checkTimeReady = false;
    msl3Device.setTime(0);
    long timeStart = System.currentTimeMillis();
    MSL3DateReader job = new MSL3DateReader(msl3Device);
    job.start();
    // Waits at most 20 × 500 ms for dataChanged type 1.
    int count = 0;
    while ((!(checkTimeReady)) && (count < 20)) {
      count++;
      try {
        Thread.currentThread().sleep(500L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    long timeReady = System.currentTimeMillis();
    long dif = timeReady - timeStart;
    Debug.println(" checkTime dif:" + dif);
    // The reading is used only if it arrived and the round trip stayed under 15 s; a slower reply
    // would make the device time too stale to compare.
    if ((dif < 15000L) && (checkTimeReady)) {
      Calendar cd = Calendar.getInstance();
      cd.setTimeInMillis(msl3Device.getTime());
      long old = msl3Device.getTime();
      Calendar cs = Calendar.getInstance();
      cs.setTimeInMillis(System.currentTimeMillis());
      Debug.println(dif + " time: old:" + Toolbox.getTimeString(old)
          + " akt:" + Toolbox.getTimeString(System.currentTimeMillis()));
      // Both clocks must exceed a fixed epoch-millisecond floor before the calendar comparison may
      // change the device time and trigger a write.
      if ((msl3Device.getTime() > 1239189225475L)
          && (System.currentTimeMillis() > 1239189225475L)
          && (checkTime(msl3Device, cd, cs))) {
        Debug.println("set time: old:" + Toolbox.getTimeString(old)
            + "->" + Toolbox.getTimeString(msl3Device.getTime()));
        writeDeviceTime(msl3Device);
      }
    }
  }
  
  /**
   * Starts the date writer for whatever time checkTime left on the device, waits up to 20 × 500
   * ms, then calls stopIt whether or not the writer finished.
   */
  public void writeDeviceTime(MSL3Device msl3Device) {
    MSL3DateWriter mslDateWriter = new MSL3DateWriter(msl3Device);
    BasicReader.startReader(this, this, mslDateWriter);
    int count = 0;
    while ((count++ < 20) && (!(mslDateWriter.isReady()))) {
      try {
        Thread.currentThread().sleep(500L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    mslDateWriter.stopIt();
  }

  /**
   * Returns true after storing a corrected time on the device. Under 5 s difference nothing
   * changes. Under 60 s the device takes the current time if both minutes lie in the same quarter
   * hour. Under 15 min the device moves 59 s toward current time. Beyond that the device minute
   * snaps to its quarter's start when ahead, or its end when behind.
   */
  public boolean checkTime(MSL3Device msl3Device, Calendar cDevice,
      Calendar cCurrent) {
    boolean ret = false;
    int minuteDevice = cDevice.get(Calendar.MINUTE);
    int minuteCurrent = cCurrent.get(Calendar.MINUTE);
    // Positive when the device is ahead. Device 10:37:20 and current 10:37:50 give -30000, so the
    // 60 s branch applies; both minutes are in 30–44, so the device gets the current time.
    long timeDif = cDevice.getTimeInMillis() - cCurrent.getTimeInMillis();
    long timeDifAbs = timeDif;
    if (timeDif < 0) {
      timeDifAbs = -timeDif;
    }
    Debug.println("timeDif=" + timeDif);
    if (timeDifAbs < 5000L) {
      // correct time
      Debug.println("timeDifAbs < 5000L");
      ret = false;
    } else if (timeDifAbs < 60000L) {
      Debug.println("timeDifAbs < 60000L");
      // set correct new time 00-14 / 15-29 / 30-44 / 45-59
      if ((minuteDevice >= 0) && (minuteDevice < 15)) {
        if ((minuteCurrent > 0) && (minuteCurrent < 15)) {
          ret = true;
        }
      } else if ((minuteDevice >= 15) && (minuteDevice < 30)) {
        if ((minuteCurrent >= 15) && (minuteCurrent < 30)) {
          ret = true;
        }
      } else if ((minuteDevice >= 30) && (minuteDevice < 45)) {
        if ((minuteCurrent >= 30) && (minuteCurrent < 45)) {
          ret = true;
        }
      } else if ((minuteDevice >= 45)) {
        if (minuteCurrent >= 45) {
          ret = true;
        }
      }
      if (ret) {
        // change to new correct time
        msl3Device.setTime(cCurrent.getTimeInMillis());
      }
    } else if (timeDifAbs < 900000L) {
      Debug.println("timeDifAbs < 900000L minuteDevice:" + minuteDevice);
      // Bounds are strict here, so minutes 0, 15, 30 and 45 never qualify.
      if ((minuteDevice > 0) && (minuteDevice < 15)) {
        if ((minuteCurrent > 0) && (minuteCurrent < 15)) {
          ret = true;
        }
      } else if ((minuteDevice > 15) && (minuteDevice < 30)) {
        if ((minuteCurrent > 15) && (minuteCurrent < 30)) {
          ret = true;
        }
      } else if ((minuteDevice > 30) && (minuteDevice < 45)) {
        if ((minuteCurrent > 30) && (minuteCurrent < 45)) {
          ret = true;
        }
      } else if ((minuteDevice > 45)) {
        if (minuteCurrent > 45) {
          ret = true;
        }
      }
      if (ret) {
        // change one minute
        if (msl3Device.getTime() < cCurrent.getTimeInMillis()) {
          msl3Device.setTime(msl3Device.getTime() + 59000);
        } else {
          msl3Device.setTime(msl3Device.getTime() - 59000);
        }
      }
    } else {
      Debug.println("timeDif >0L");
      // Device 11:52:10 ahead of current 11:20 by 32 min gets minute 45, giving 11:45:10; if it
      // were behind, it would become 11:59:10. Seconds are kept.
      if (timeDif > 0L) {

        if (minuteDevice >= 45) {
          cDevice.set(Calendar.MINUTE, 45);
        } else if (minuteDevice >= 30) {
          cDevice.set(Calendar.MINUTE, 30);
        } else if (minuteDevice >= 15) {
          cDevice.set(Calendar.MINUTE, 15);
        } else {
          cDevice.set(Calendar.MINUTE, 0);
        }
        msl3Device.setTime(cDevice.getTimeInMillis());
      } else {
        // change back to correct time
        if (minuteDevice >= 45) {
          cDevice.set(Calendar.MINUTE, 59);
        } else if (minuteDevice >= 30) {
          cDevice.set(Calendar.MINUTE, 44);
        } else if (minuteDevice >= 15) {
          cDevice.set(Calendar.MINUTE, 29);
        } else {
          cDevice.set(Calendar.MINUTE, 14);
        }
        msl3Device.setTime(cDevice.getTimeInMillis());
      }
      Debug.println("CheckTime:" + ret + "  Device:"
          + Toolbox.getTimeString(cDevice.getTimeInMillis())
          + " Akt.:"
          + Toolbox.getTimeString(cCurrent.getTimeInMillis()));
      // This branch always reports a change.
      ret = true;
    }
    return ret;
  }

  @Override
  public String getOwnerName() {

	  return "JSonGetProfileJob";
  }
}
