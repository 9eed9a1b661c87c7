/*
 * Reads an SML meter once and stores its values as one data set. execute starts an SMLReader
 * through BasicReader, with this job passed as its listeners. It then waits until dataChanged or
 * isReady sets vlIsReceived, or about ten seconds pass, before calling notifyReadReady and save.
 * save first creates a database channel for each reading that has a unit but no channel yet,
 * taking medium and factor from getMediumType. It then writes all those readings into a single
 * data set stamped with the current time.
 */
package torronex.job.SML;

import torronex.Device.Common.BasicReader;
import torronex.Device.SML.SMLData;
import torronex.Device.SML.SMLDevice;
import torronex.Device.SML.SMLReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;

import frontoffice.Database.Communication.Channel;
import frontoffice.Database.Communication.ChannelData;
import frontoffice.Database.Communication.DataSet;
import frontoffice.Database.Measure.Medium;

import java.util.ArrayList;

public class SMLJob
    extends BasicJob
    implements WriteListener, ErrorListener, DataChangeListener ,ReadyListener {

  DBSMLDevice device = null;
  public static final long MAXDIF = 9999999000l;
  long from = 0;
  long till = 0;
  int year = 0;
  int month = 0;
  String errorLogText = null;
  boolean vlIsReceived = false;

  public SMLJob(DBSMLDevice device) {
    super(device);
    this.device = device;
  }

  public SMLJob(DBSMLDevice device, long from, long till) {
    super(device);
    this.device = device;
    this.from = from;
    this.till = till;
  }

  public String getJobTypeName() {
    return "SMLJob";
  }

  /**
   * Both fields are cleared at the start so that a flag or log text left from an earlier run
   * cannot end the wait early or mix into this run's log.
   */
  public void execute() throws Exception {
    vlIsReceived = false;
    errorLogText = "";
    ArrayList <BasicReader> list = new ArrayList<BasicReader> ();
    SMLReader reader = new SMLReader(device.getSMLDevice());
    list.add(reader);
    BasicReader.startReader(this, this, this, list);

    int count = 0;
    // Waits in 100 ms steps for at most 100 steps, about 10 seconds; after that save still runs
    // with whatever data the device holds, and stores nothing if it holds none.
    while (vlIsReceived == false && count++ < 100) {
      try {
        Thread.sleep(100);
      }
      catch (InterruptedException ex) {
      }
    }
    notifyReadReady();
    save();
  }


  /**
   * Only a CHANGE_SML notification counts as received data; other change types are ignored.
   */
  public void dataChanged(Object source, int type) {
    if (type == SMLDevice.CHANGE_SML) {
      vlIsReceived = true;
    }
  }

  /**
   * Text is passed on to the base class and also collected in errorLogText for this run.
   */
  public void write(Object source, String text) {
    super.write(source, text);
    errorLogText += text;
  }

  public void writeError(Object source, int type, String text) {
    super.writeError(source, type, text);
    errorLogText += text;
    System.err.println(type + " text:" + text);
  }

  public void reset() {
    from = 0;
    till = 0;
    year = 0;
    month = 0;
    errorLogText = null;
    vlIsReceived = false;
  }

  public void removeListener() {
    device.getSMLDevice().removeChangeListener(this);
  }

  public void save() throws Exception {
    // With no readings the method stores nothing, not even an empty data set.
    if (device.getSMLDevice().smlData().size() > 0) {

      /**
       * Register device channels if not exist.
       */
      Channel dbChannel = null;
      Medium medium = null;

      for (SMLData c: device.getSMLDevice().smlData()) {
        // Readings with an empty unit get neither a channel nor a value in the data set.
        if (!c.getUnit().equals("")) {
          dbChannel = device.getDBDevice().getChannel(c.getChannelNr());
          // An existing channel keeps its medium, factor and type; they are set only when the
          // channel is first created.
          if (dbChannel == null) {
            dbChannel = device.getDBDevice().createChannel();
            dbChannel.setChannelNr(c.getChannelNr());
            dbChannel.setName(c.getChannelName());
            MediumFactor f=getMediumType(c.getUnit());
            medium = Medium.get(device.getDBDevice().getDBFactory(),
                                f.getMediumType());
            dbChannel.setMedium(medium);
            dbChannel.setFactor(f.getFactor());
            // Meter counts get channel type 1 and all other readings type 0.
            if (c.isMeterCount()) {
              dbChannel.setType(1);
            }
            else {
              dbChannel.setType(0);
            }

            dbChannel.store();
          }
        }

      }
      long tCurrent = System.currentTimeMillis();
      DataSet dataSet = device.getDBDevice().createDataSet();
      ChannelData channelData = null;
      dataSet.setPeriod(device.getDBDevice().getPeriod());
      dataSet.setTimeStamp(tCurrent);
      try {

        Channel channel=null;
        for (SMLData c: device.getSMLDevice().smlData()) {
          if (!c.getUnit().equals("")) {
            // This lookup relies on the first pass having created a channel for every reading with
            // a unit.
            channel = device.getDBDevice().getChannel(c.getChannelNr());
            channelData = dataSet.createChannelData(c.getChannelNr());
            channelData.setValue(c.getValue());
            // The corrected value is the raw value times the channel factor plus its offset: a
            // reading of 8 on a kW channel with factor 0.25 and offset 0 stores 2.
            channelData.setCorrectedValue(c.getValue()*channel.getFactor()+
                                          channel.getOffset());
          }
        }
        dataSet.store();
      }
      catch (Exception ex) {
        ex.printStackTrace();
        throw ex;
      }


    }
  }

  /**
   * Units are matched after trimming and ignoring case; an unknown unit falls back to medium 1
   * with factor 1, the same as kWh. For example " kw " matches kW and gives medium 1, factor 0.25.
   */
  public MediumFactor getMediumType(String unit) {
    MediumFactor ret=null;
    String u = Toolbox.nvl(unit).trim();
    if (u.equalsIgnoreCase("kWh")) {
      ret = new MediumFactor(1,1);
    }
    else if (u.equalsIgnoreCase("kW")) {
      ret = new MediumFactor(1,0.25);
    }
   else if (u.equalsIgnoreCase("MW")) {
     ret = new MediumFactor(1, 250);
   }
   else if (u.equalsIgnoreCase("MWh")) {
     ret = new MediumFactor(1, 1000);
   }
   else if (u.equalsIgnoreCase("Wh")) {
     ret = new MediumFactor(1, 0.001);
   }
   else if (u.equalsIgnoreCase("W")) {
     ret = new MediumFactor(1, 0.00025);
   }
   else if (u.equalsIgnoreCase("m3")||u.equalsIgnoreCase("m^3")||
            u.equalsIgnoreCase("m³")) {
      ret = new MediumFactor(3,1);
    }
    else if (u.equalsIgnoreCase("l")) {
      ret = new MediumFactor(3,0.001);
    }
    else if (u.equalsIgnoreCase("°C")) {
      ret = new MediumFactor(4,1);
    }
    else if (u.equalsIgnoreCase("K")) {
      ret = new MediumFactor(4,1);
    }
    else if (u.equalsIgnoreCase("bar")) {
      ret = new MediumFactor(14,1);
    }
    else if (u.equalsIgnoreCase("h")) {
      ret = new MediumFactor(13,1);
    }
    else {
      ret = new MediumFactor(1,1);
    }
    return ret;
  }

  public long getMaxTime() {
    return 30000;
  }

  /**
   * Readiness ends the wait in execute just as a CHANGE_SML notification does.
   */
  public void isReady(Object object) throws Exception {
    vlIsReceived = true;
  }

}
