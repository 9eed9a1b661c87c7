/*
 * Reads the analog inputs of an AD08 device and stores one data set of eight channel values per
 * run. execute registers the job as change listener, starts the readers built in readLP, and polls
 * until the reader calls isReady; only if a data-change event of type 1000 also arrived does save
 * write the values. A static map shared by all jobs keeps one run counter and last period per
 * device ID, so save can decide when checkChannel must resync the database channels with the
 * device's names, factors, units and period.
 */
package torronex.job.AD08Frako;

import torronex.Device.AD08Frako.AnalogValue;
import torronex.Device.AD08Frako.Reader.AD08FrakoAnalogInputReader;
import torronex.Device.Common.BasicReader;
import torronex.PortControl;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;
import torronex.job.JobException;

import frontoffice.Database.Communication.Channel;
import frontoffice.Database.Communication.ChannelData;
import frontoffice.Database.Communication.DataSet;
import frontoffice.Database.DBFactory;
import frontoffice.Database.Measure.Medium;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The job is its own write, error, data-change and ready listener, so reader output is collected
 * into errorLogText and the completion flags are set on this instance.
 */
public class AD08FrakoJob extends BasicJob implements WriteListener,
    ErrorListener, DataChangeListener, ReadyListener {
  DBAD08FrakoDevice device = null;
  long from = 0;
  long till = 0;
  String errorLogText = null;
  boolean lpIsReceived = false;
  boolean isReady = false;
  /**
   * Keyed by device ID, so every job instance for the same device shares one status object.
   */
  static HashMap<Long, AD08JobStatus> map = new HashMap<Long, AD08JobStatus>();
  AD08JobStatus ad08JobStatus = null;
  /**
   * Each constructed job counts as one run: the shared status is created on first use with count 0
   * and the database period, then incremented.
   */
  public AD08FrakoJob(DBAD08FrakoDevice device) {
    super(device);
    this.device = device;
    ad08JobStatus = map.get(device.getAD08FrakoDevice().getDeviceID());
    if(ad08JobStatus==null) {
      ad08JobStatus = new AD08JobStatus(0,device.getDBDevice().getPeriod());
      map.put(device.getAD08FrakoDevice().getDeviceID(),ad08JobStatus);
    }
    ad08JobStatus.jobCount++;
  }

  /**
   * Same as the other constructor, but also fixes the from/till range.
   */
  public AD08FrakoJob(DBAD08FrakoDevice device, long from, long till){
    super(device);
    this.device = device;
    this.from = from;
    this.till = till;
    ad08JobStatus = map.get(device.getAD08FrakoDevice().getDeviceID());
    if(ad08JobStatus==null) {
      ad08JobStatus = new AD08JobStatus(0,device.getDBDevice().getPeriod());
      map.put(device.getAD08FrakoDevice().getDeviceID(),ad08JobStatus);
    }
    ad08JobStatus.jobCount++;
  }

  public String getJobTypeName() {
    return "AD08Job";
  }

  /**
   * Polls up to 100 times at 500 ms, so it waits about 50 seconds for the reader to report
   * completion before giving up without saving.
   */
  public void execute() throws Exception {
    lpIsReceived = false;
    errorLogText = "";
    isReady = false;
    device.getAD08FrakoDevice().addChangeListener(this);
    try {
      errorLogText = "";
      readLP();
      int count = 0;
      while(count++<100 && !isReady) {
        Thread.sleep(500);
      }
      if(isReady && lpIsReceived) save();
    }
    catch(Exception e) {
      throw e;
    }
  }

  /**
   * Resets the cached analog values, then queues five readers for each of the eight inputs (third
   * argument 0, 1, 2, 4 and 5), 40 in all, and starts them with this job for the listener
   * arguments.
   */
  public void readLP() throws Exception {
    device.getAD08FrakoDevice().getAnalogValue().init();
    ArrayList<BasicReader> list = new ArrayList<BasicReader>();
    AD08FrakoAnalogInputReader ad08AnalogInputReader = null;
    for(int i=0;i<8;i++) {
      ad08AnalogInputReader = new AD08FrakoAnalogInputReader(device.getAD08FrakoDevice(),i,0);
      list.add(ad08AnalogInputReader);
      ad08AnalogInputReader = new AD08FrakoAnalogInputReader(device.getAD08FrakoDevice(),i,1);
      list.add(ad08AnalogInputReader);
      ad08AnalogInputReader = new AD08FrakoAnalogInputReader(device.getAD08FrakoDevice(),i,2);
      list.add(ad08AnalogInputReader);
      ad08AnalogInputReader = new AD08FrakoAnalogInputReader(device.getAD08FrakoDevice(),i,4);
      list.add(ad08AnalogInputReader);
      ad08AnalogInputReader = new AD08FrakoAnalogInputReader(device.getAD08FrakoDevice(),i,5);
      list.add(ad08AnalogInputReader);
    }
    BasicReader.startReader(this,this,this,list);
  }

  /**
   * Sets till to now with seconds zeroed and from to 40 days before that.
   */
  public void tcpTime() {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(System.currentTimeMillis());
    c.set(Calendar.SECOND,0);
    till = c.getTimeInMillis();
    c.add(Calendar.DAY_OF_YEAR,-40);
    from = c.getTimeInMillis();
  }

  /**
   * After the counter is reset to 0 at 100, the next job's constructor brings it back to 1, so
   * that run checks the channels again.
   */
  public void save() throws Exception {
    write(this,"SAVE\r\n");
    // channel configuration is checked on the first run, on a period change and every 100 runs
    if(ad08JobStatus.jobCount==1 ||
        ad08JobStatus.lastPeriod!=device.getDBDevice().getPeriod()) {
      checkChannel();
      ad08JobStatus.lastPeriod = device.getDBDevice().getPeriod();
    }
    else if(ad08JobStatus.jobCount>=100) {
      checkChannel();
      ad08JobStatus.jobCount = 0;
    }
    DataSet dataSet = device.getDBDevice().createDataSet();
    ChannelData channelData = null;
    dataSet.setPeriod(device.getDBDevice().getPeriod());
    // Timestamps are aligned only for 900 s (quarter hour) and 300 s (five minutes) periods; for
    // any other period none is set here.
    if(ad08JobStatus.lastPeriod == 900) {
      dataSet.setTimeStamp(roundTime(System.currentTimeMillis()));
    }
    else if(ad08JobStatus.lastPeriod == 300) {
      dataSet.setTimeStamp(roundTime5(System.currentTimeMillis()));
    }
    try {
      AnalogValue analogValue = device.getAD08FrakoDevice().getAnalogValue();
      // Channel numbers in the database are 1-based, the analog value arrays 0-based.
      for(int i=0;i<8;i++) {
        channelData = dataSet.createChannelData(i+1);
        channelData.setValue(analogValue.getValue()[i]);
        channelData.setCorrectedValue(analogValue.getValueCalc(i));
      }
      dataSet.store();
    }
    catch(Exception ex) {
      ex.printStackTrace();
      throw ex;
    }
  }

  /**
   * If the job schedule differs from the device period it is rewritten: below 3600 s as minutes
   * (e.g. 300 gives hour 0, minute 5; 90 gives minute 1 by integer division), 3600 s as one hour,
   * above that as schedule type 1. With schedule type 4 at 0 h 15 min and device period 900,
   * jobPeriod is 900 and nothing is stored. The returned value is the device period.
   */
  public int getPeriod() throws Exception {
    int jobPeriod = 0;
    int period = 0;
    int devicePeriod = device.getDBDevice().getPeriod();
    period = device.getDBDevice().getPeriod();
    if(devicePeriod!=0) {
      if(device.getJob().getPeriod()==4) {
        jobPeriod = device.getJob().getHour()*3600 + device.getJob().getMinute()*60;
      }
      if(jobPeriod!=devicePeriod) {
        if(devicePeriod<3600) {
          device.getJob().setPeriod(4);
          device.getJob().setHour(0);
          device.getJob().setMinute(devicePeriod/60);
          device.getJob().store();
          period = devicePeriod;
        }
        else if(devicePeriod==3600) {
          device.getJob().setPeriod(4);
          device.getJob().setHour(1);
          device.getJob().setMinute(0);
          device.getJob().store();
          period = devicePeriod;
        }
        else {
          device.getJob().setPeriod(1);
          device.getJob().store();
        }
      }
    }
    return period;
  }

  /**
   * Exceptions are printed and swallowed, so a failed sync does not stop save from storing values.
   */
  public void checkChannel() {
    try {
      int period = getPeriod();
      if(device.getDBDevice().getPeriod()!=period) {
        device.getDBDevice().setPeriod(period);
        device.getDBDevice().store();
      }
      if(!device.getDBDevice().getName().equals(device.getAD08FrakoDevice().getName())) {
        device.getDBDevice().setName(device.getAD08FrakoDevice().getName());
        device.getDBDevice().store();
      }
      AnalogValue analogValue = device.getAD08FrakoDevice().getAnalogValue();
      analogValue.init();
      Channel channel = null;
      double factor = 0;
      Medium medium = null;
      boolean changed = false;
      for(int i=0;i<8;i++) {
        changed = false;
        channel = device.getDBDevice().getChannel(i+1);
        factor = analogValue.getFactor()[i];
        if(channel.getPeriod()!=period) {
          channel.setPeriod(period);
          changed = true;
        }
        if(!channel.getName().equals(analogValue.getChannelName()[i])) {
          channel.setName(analogValue.getChannelName()[i]);
          changed = true;
        }
        // A factor of 0 from the device is ignored, leaving the stored factor in place.
        if(factor!=0 && channel.getFactor()!=factor) {
          channel.setFactor(factor);
          changed = true;
        }
        // Unit comparison is null-aware; the medium is only looked up and updated when the unit
        // changed, and only if the type maps to a medium.
        if(analogValue.getUnit()[i]==null ? channel.getFreeUnit()!=null
            : !analogValue.getUnit()[i].equals(channel.getFreeUnit())) {
          channel.setFreeUnit(analogValue.getUnit()[i]);
          medium = findMedium(analogValue.getType()[i]);
          changed = true;
          if(medium != null && !medium.equals(channel.getMedium())) {
            channel.setMedium(medium);
          }
        }
        if(changed) {
          channel.store();
        }
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Types not listed in the switch return null, which checkChannel treats as no medium change.
   */
  public Medium findMedium(int type) throws Exception {
    Medium medium = null;
    DBFactory factory = device.getDBDevice().getDBFactory();
    switch (type) {
      case 1: {
        medium = Medium.get(factory,9);
        break;
      }
      case 2: {
        medium = Medium.get(factory,1);
        break;
      }
      case 3: {
        medium = Medium.get(factory,4);
        break;
      }
      case 4:
      case 5: {
        medium = Medium.get(factory,7);
        break;
      }
      case 20: {
        medium = Medium.get(factory,4);
        break;
      }
      case 21: {
        medium = Medium.get(factory,7);
        break;
      }
    }
    return medium;
  }


  /**
   * Only event type 1000 marks the data as received; other types are ignored.
   */
  public void dataChanged(Object source,int type) {
    if(type==1000) {
      lpIsReceived = true;
    }
  }


  public void write(Object source, String text) {
    if (source instanceof PortControl) {
      super.write(source,text);
    }
    else {
      super.write(source,text);
    }
    errorLogText += text;
  }

  /**
   * Error text is appended to the same log that isReady uses for its exception message.
   */
  public void writeError(Object source,int typ,String text) {
    super.writeError(source,typ,text);
    errorLogText += text;
  }


  /**
   * Clears the range and run state; execute sets errorLogText back to an empty string before use.
   */
  public void reset() {
    from = till = 0;
    isReady = false;
    errorLogText = null;
    lpIsReceived = false;
  }

  public void removeListener() {
    device.getAD08FrakoDevice().removeChangeListener(this);
  }

  /**
   * Sets isReady either way so execute stops polling; without received data it throws JobException
   * with the collected log text.
   */
  public void isReady(Object obj) throws Exception {
    if(lpIsReceived) {
      isReady = true;
      return;
    }
    isReady = true;
    throw new JobException(errorLogText);
  }

  /**
   * Rounds down to the quarter hour, e.g. 10:37:42 becomes 10:30:00.
   */
  public long roundTime(long t) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(t);
    c.set(Calendar.SECOND,0);
    int min = c.get(Calendar.MINUTE);
    if(min<15) {
      min = 0;
    }
    else if(min<30) {
      min = 15;
    }
    else if(min<45) {
      min = 30;
    }
    else {
      min = 45;
    }
    c.set(Calendar.MINUTE,min);
    return c.getTimeInMillis();
  }

  /**
   * Rounds down to five minutes, e.g. 10:37 becomes 10:35; minute 0 is already aligned.
   */
  public long roundTime5(long t) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(t);
    c.set(Calendar.SECOND,0);
    int min = c.get(Calendar.MINUTE);
    if(min!=0) {
      int d = min%5;
      min -= d;
      c.set(Calendar.MINUTE,min);
    }
    return c.getTimeInMillis();
  }

  public long getMaxTime() {
    return 1900000;
  }


}
