/*
 * Reads a metering device's load profile and, for one device subtype, its meter counts and M-Bus
 * data, then stores the results in the database. execute drives a fixed sequence: readLP, then
 * readMeterCount and readMBus for that subtype, then runSubJob, which may correct the device
 * clock, and finally save. Each read starts a reader and polls a boolean flag with sleeps until
 * dataChanged sets it from the reader's change events or a polling limit runs out. from and till
 * bound the load-profile request and the saved rows, and are computed when both are 0.
 */
package torronex.job.MSL;

import torronex.DataRow;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.MBus.CMBusDefinition;
import torronex.Device.Common.MBus.CMBusType;
import torronex.Device.Common.MBus.MBusData;
import torronex.Device.Common.MBus.MBusRow;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Reader.MSLMBusAllReader;
import torronex.Device.MSL.Reader.MSLMeterCountReader;
import torronex.Device.MSL.Reader.MSLPeriodReader;
import torronex.Device.MSL.Writer.MSLDateWriter;
import torronex.TCPPort;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;
import torronex.job.JobException;
import torronex.job.ViterraHandler;

import frontoffice.Database.Communication.Channel;
import frontoffice.Database.Communication.ChannelData;
import frontoffice.Database.Communication.DataPackage;
import frontoffice.Database.Communication.DataPackageRow;
import frontoffice.Database.Communication.DataSet;
import frontoffice.Database.Communication.MBusDevice;
import frontoffice.Database.DBException;
import frontoffice.Database.Measure.Medium;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Registers itself as write, error and change listener on the device in execute, so the readers'
 * callbacks land in write, writeError and dataChanged on this instance.
 */
public class MSLJob extends BasicJob implements WriteListener, ErrorListener, DataChangeListener
{
  DBMSLDevice device = null;
  /**
   * Age limit in milliseconds for the last stored timestamp in initTime: 9,999,999,000 ms is about
   * 115.7 days; older data restarts reading 10 days back.
   */
  public static final long MAXDIF = 9999999000L;
  /**
   * Start and end of the load-profile range in epoch milliseconds; both 0 means initTime fills
   * them on the next readLP.
   */
  long from = 0;
  long till = 0;
  int year = 0;
  int month = 0;
  String errorLogText = null;
  /**
   * Completion flags set by dataChanged and polled by the read methods; each read clears its own
   * flag before starting its reader.
   */
  boolean lpIsReceived = false;
  boolean meterCountIsReceived = false;
  boolean mBusIsReceived = false;
  boolean setTimeIsReceived = false;
  boolean readPeriodFailed = false;
  MSLDevice mslDevice = null;
  /**
   * When true, readLP always requests the exact from..till range, even if M-Bus definitions exist
   * or the range is long.
   */
  boolean readGaps = false;

  public MSLJob(DBMSLDevice device)
  {
    super(device);
    this.device = device;
    mslDevice = device.getMSLDevice();
  }
  public MSLJob(DBMSLDevice device, long from, long till)
  {
    super(device);
    this.device = device;
    mslDevice = device.getMSLDevice();
    this.from = from;
    this.till = till;
  }
  public String getJobTypeName()
  {
    return "MSLJob";
  }
  public MSLDevice getMSLDevice()
  {
    return mslDevice;
  }
  /**
   * setPosition records progress markers through the run, with 9999 for a normal finish. An
   * exception from the main sequence is caught so that notifyReadReady and the cleanup below still
   * run. If a load profile arrived with data, it is saved and the caught exception is rethrown
   * afterwards. If none arrived, the lists are cleared and a JobException carries the last error
   * text. If the profile arrived but was empty, the method returns normally even if an exception
   * was caught.
   */
  public void execute() throws Exception
  {
    setPosition(1);
    Exception exception = null;
    lpIsReceived = false;
    readPeriodFailed = false;
    errorLogText = "";
    device.getMSLDevice().setWriteListener(this);
    device.getMSLDevice().setErrorListener(this);
    device.getMSLDevice().addChangeListener(this);

    try
    {
      // Cleared first so the size check before readMBus only sees M-Bus data collected during this
      // run.
      mslDevice.mBusData().clear();
      errorLogText = "";
      setPosition(2);
      readLP();
      setPosition(3);
      if (device.getMSLDevice().getSubType() == MSLDevice.SUBTYPE_BHKW)
      {
        setPosition(4);
        readMeterCount();
        setPosition(5);
        if (mslDevice.mBusData().size() == 0)
        {
          // A failed M-Bus read is only logged into errorLogText and does not stop the job.
          try
          {
            setPosition(6);
            readMBus();
          }
          catch (Exception e)
          {
            e.printStackTrace();
            errorLogText = e.getMessage();
          }
        }
      }
      setPosition(7);
      runSubJob();
      setPosition(8);
    }
    catch (Exception e)
    {
      exception = e;
      errorLogText = e.getMessage();
    }
    notifyReadReady();
    if (lpIsReceived && mslDevice.mslData().size() > 0)
    {
      setPosition(9);
      save();
      setPosition(10);
      device.getMSLDevice().clearDataLists();
      if (exception != null) throw exception;
    }
    else
    {
      setPosition(11);
      device.getMSLDevice().clearDataLists();
      if (!lpIsReceived) throw new JobException(errorLogText);
    }
    setPosition(9999);
  }
  /**
   * Polls mBusIsReceived every 500 ms for at most 120 rounds, about 60 seconds, and throws a
   * JobException naming the round count when nothing arrives.
   */
  public void readMBus() throws Exception
  {
    mBusIsReceived = false;
    MSLMBusAllReader mslMBusAllReader = new MSLMBusAllReader(mslDevice);
    BasicReader.startReader(this, this, mslMBusAllReader);
    int i = 0;
    int waitTime = 120;
    while (!mBusIsReceived && i++ < waitTime)
    {
      Thread.sleep(500);
    }
    if (!mBusIsReceived)
    {
      throw new JobException("Timeout: " + waitTime);
    }
  }
  /**
   * Polls for up to 20 rounds of 500 ms, about 10 seconds. A timeout is not an error here; save
   * stores meter counts only when meterCountIsReceived was set.
   */
  public void readMeterCount()
  {
    meterCountIsReceived = false;
    MSLMeterCountReader mslMeterCountReader = new MSLMeterCountReader(device.getMSLDevice(), '\u0017');
    BasicReader.startReader(this, this, mslMeterCountReader);
    int count = 0;
    while (count++ < 20 && !meterCountIsReceived)
    {
      try
      {
        Thread.currentThread();
        Thread.sleep(500);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
  }
  /**
   * Starts the date writer and waits up to about 10 seconds for isReady; the result is not checked
   * afterwards.
   */
  public void writeDeviceTime()
  {
    MSLDateWriter mslDateWriter = new MSLDateWriter(device.getMSLDevice());
    BasicReader.startReader(this, this, mslDateWriter);
    int count = 0;
    while (count++ < 20 && !mslDateWriter.isReady())
    {
      try
      {
        Thread.currentThread();
        Thread.sleep(500);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
  }
  /**
   * Chooses how much profile to request. If M-Bus definitions exist and readGaps is off, the
   * device reads without a range. Otherwise, with a range set, a serial port and readGaps off
   * switch to a full read once the range spans 864,000,000 ms (10 days); other cases request
   * from..till. After initTime both values are normally set, so the last branch applies only when
   * they stay 0.
   */
  public void readLP() throws Exception
  {
    if (from == 0 && till == 0) initTime();
    Debug.p(device.getMSLDevice().getName() + "> from:" + Toolbox.getTimeString(from) + " till:" + Toolbox.getTimeString(till));

    if (!readGaps && mslDevice.mBusDefinitions().size() > 0)
    {
      mslDevice.readLP(this, this);
    }
    else if (from > 0 || till > 0)
    {
      // serial connections read everything when the range is 10 days or more
      if (!readGaps && !(device.getMSLDevice().getPort() instanceof TCPPort) && (till - from) >= 864000000L)
      {
        device.getMSLDevice().readLP(this, this);
      }
      else
      {
       device.getMSLDevice().readLP(this, this, from, till);
      }
    }
    else
    {
      if (device.getMSLDevice().getPort() instanceof TCPPort)
      {
        tcpTime();
        device.getMSLDevice().readLP(this, this, from, till);
      }
      else
      {
        device.getMSLDevice().readLP(this, this);
      }
    }
    int i = 0;
    // Waits in 1 s steps up to getWaitTime rounds (200 s) and stops early when a period reader
    // reports failure. The thread runs at minimum priority during the wait and is set back to
    // normal afterwards.
    int waitTime = getWaitTime();
    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
    while (!lpIsReceived && i++ < waitTime && !readPeriodFailed)
    {
      Thread.sleep(1000);
    }
    Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
    // Also reached after readPeriodFailed, so a failed period read is reported with the same
    // timeout message, device name and telephone.
    if (!lpIsReceived)
    {
      throw new JobException("Timeout: " + waitTime + "\r\n" + device.getMSLDevice().getName() + " Tel.:" + device.getMSLDevice().getTelephone());
    }
  }
  public int getWaitTime()
  {
    int ret = 200;
    return ret;
  }
  /**
   * Sets a 40-day window ending now with seconds zeroed (milliseconds are kept), for example till
   * 12:34:00 on day D and from 12:34:00 on D minus 40 days.
   */
  public void tcpTime()
  {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.SECOND, 0);
    till = c.getTimeInMillis();
    c.add(Calendar.DAY_OF_YEAR, -40);
    from = c.getTimeInMillis();
  }
  /**
   * Saves in a fixed order: load-profile rows limited to from..till, then M-Bus channels and
   * values if definitions exist, then meter counts, then raw M-Bus records. Meter counts and raw
   * M-Bus data are saved even when the profile list is empty.
   */
  public void save() throws Exception
  {
    write(this, "SAVE");
    setPosition(101);
    if (device.getMSLDevice().mslData() != null && device.getMSLDevice().mslData().size() > 0)
    {
      setPosition(102);
      DataPackage dataPackage = DataPackage.create(device.getDBDevice());
      DataPackageRow row = null;
      // Each DataRow becomes one package row at its time, holding its values in index order as
      // doubles.
      for (DataRow r : device.getMSLDevice().mslData(from, till))
      {
        row = dataPackage.createRow(r.getTime());
        for (int i = 0; i < r.size(); i++)
        {
          row.add((r.getDouble(i)));
        }
      }
      // For a database device of type 1 the package is passed to ViterraHandler.addViterra before
      // it is stored.
      if (device.getDBDevice().getType() == 1) ViterraHandler.addViterra(dataPackage);
      setPosition(103);
      device.getDBDevice().getDBFactory().storeDataPackage(dataPackage);
      setPosition(104);
      if (mslDevice.mBusDefinitions().size() > 0)
      {
        setPosition(105);
        checkMBusChannel();
        setPosition(106);
        storeMBusData();
      }
    }
    setPosition(107);
    if (meterCountIsReceived)
    {
      setPosition(108);
      storeMeterCount();
    }
    if (device.getMSLDevice().mBusData().size() > 0)
    {
      setPosition(109);
      storeMBusRawData();
    }
    setPosition(110);
  }
  /**
   * Stores the two meter counts as one daily data set timestamped now: index 0 goes to channel 9
   * and index 1 to channel 10. Missing channels are built with factor 1, type 1, medium 13 and a
   * period of 86400 s. Corrected values are count times channel factor, e.g. 1200 with factor 1
   * gives 1200.
   */
  public void storeMeterCount() throws Exception
  {
    Channel c1 = null;
    Channel c2 = null;
    Medium medium = null;

    c1 = device.getDBDevice().getChannel(9);
    if (c1 == null)
    {
      c1 = device.getDBDevice().createChannel();
      c1.setChannelNr(9);
      c1.setFactor(1);
      c1.setType(1);
      c1.setName("Aggregat Betrieb");
      c1.setDescription("");
      medium = Medium.get(device.getDBDevice().getDBFactory(), 13);
      c1.setMedium(medium);
      c1.setPeriod(86400);
    }
    c2 = device.getDBDevice().getChannel(10);
    if (c2 == null)
    {
      medium = Medium.get(device.getDBDevice().getDBFactory(), 13);
      c2 = device.getDBDevice().createChannel();
      c2.setChannelNr(10);
      c2.setType(1);
      c2.setFactor(1);
      c2.setName("Aggregat verfügbar");
      c2.setDescription("");
      c2.setMedium(medium);
      c2.setPeriod(86400);
    }

    DataSet dataSet = device.getDBDevice().createDataSet();
    dataSet.setTimeStamp(System.currentTimeMillis());
    dataSet.setPeriod(86400);
    ChannelData channelData = dataSet.createChannelData(9);
    channelData.setValue(device.getMSLDevice().getMeterCount()[0]);
    channelData.setCorrectedValue(device.getMSLDevice().getMeterCount()[0]*c1.getFactor());
    channelData = dataSet.createChannelData(10);
    channelData.setValue(device.getMSLDevice().getMeterCount()[1]);
    channelData.setCorrectedValue(device.getMSLDevice().getMeterCount()[1]*c2.getFactor());
    dataSet.store();
    if (dataSet != null) dataSet.storeAsLastData();
  }

  /**
   * Waits 80 seconds before reading M-Bus values. Values from all definitions are grouped into one
   * data set per timestamp through the map. A value becomes ChannelData on its row's channel,
   * corrected by that channel's factor, so checkMBusChannel must have created the channel first.
   */
  public void storeMBusData() throws Exception
  {
    MBusData mBusData = null;
    CMBusType mBusType = null;
    DataRow r = null;
    DataSet dataSet = null;
    ChannelData channelData = null;
    double factor = 0;

    Thread.sleep(80000);

    HashMap<Long, DataSet> map = new HashMap<Long, DataSet>();
    for (CMBusDefinition mBusDefinition : mslDevice.mBusDefinitions())
    {
      // Definitions whose index is beyond the collected M-Bus data are skipped, since there is no
      // telegram to decode for them.
      if (mBusDefinition.getIndex() >= mslDevice.mBusData().size()) continue;
      mBusData = mslDevice.mBusData().get(mBusDefinition.getIndex());
      mBusType = mBusDefinition.getMBusType();
      // The shared type object is pointed at this definition's telegram before its rows are read.
      mBusType.setMBusData(mBusData);
      for (MBusRow mBusRow : mBusDefinition.mBusRows())
      {
        if (mBusRow.isActive())
        {
          r = mBusType.getValue(mBusRow.getMBusValueType());
          if (r != null)
          {
            dataSet = map.get(r.getTime());
            if (dataSet == null)
            {
              dataSet = device.getDBDevice().createDataSet();
              dataSet.setTimeStamp(r.getTime());
              dataSet.setPeriod(0);
              map.put(r.getTime(), dataSet);
            }
            channelData = dataSet.createChannelData(mBusRow.getChannelNr());
            channelData.setValue(r.getValue());
            factor = device.getDBDevice().getChannel(mBusRow.getChannelNr()).getFactor();
            channelData.setCorrectedValue(r.getValue()*factor);
          }
        }
      }
      // A set already stored is skipped; any other failing store ends the save.
      for (DataSet d : map.values())
      {
        try
        {
          d.store();
        }
        catch (DBException e)
        {
          if (e.getID() != DBException.UNIQUE) throw e;
        }
      }
      // Marks the set last touched in this pass as the device's latest data.
      if (dataSet != null) dataSet.storeAsLastData();
    }
  }
  /**
   * Prints a label, the set's timestamp as text and its period for debugging.
   */
  public void show(String s, DataSet d)
  {
    Debug.println(s + "-" + Toolbox.getTimeString(d.getTimeStamp()) + " " + d.getPeriod());

  }

  /**
   * Stores the raw records of every collected telegram in collection order.
   */
  public void storeMBusRawData() throws Exception
  {
    for (MBusData mBusData : mslDevice.mBusData())
    {
      storeMBusRawData(mBusData);
    }
  }
  /**
   * Stores every record of one telegram under a matching M-Bus device. The device is looked up by
   * counter number, serial number and address, and is created only when CMBusType.find recognises
   * the telegram. An unrecognised telegram with no existing device stores nothing, only a message
   * on stderr.
   */
  public void storeMBusRawData(MBusData mBusData) throws Exception
  {
    ArrayList<DataRow> list = mBusData.mBusDataList();
    MBusDevice mBusDevice = null;
    CMBusType mBusType = CMBusType.find(mBusData);
    if (mBusType == null)
    {
      String manufacturer = "";
      String manufacturerText = "";
      // A failure while reading the manufacturer fields is printed and leaves them empty, so the
      // message below is still written.
      try
      {
        manufacturer = "" + mBusData.getMBusHeader().getManufacturer();
        manufacturerText = mBusData.getMBusHeader().getManufacturerText();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      System.err.println("Kein MBusType für " + mslDevice.getName() + " Tel.:" + mslDevice.getTelephone() + " Hersteller:" + manufacturer + " " + manufacturerText);
    }
    mBusDevice = device.getDBDevice().getMBusByCounterNr(mBusData.getRechenwerksNr(),mBusData.getMBusHeader().getSerialNr(),""+mBusData.getMBusHeader().getAddress());

    if (mBusType != null && mBusDevice == null)
    {
      mBusDevice = device.getDBDevice().createMBusDevice(mBusData.getRechenwerksNr());
      mBusDevice.setName(mBusType.getName());
      mBusDevice.setDescription(mBusType.getDescription());
      mBusDevice.setSerialNr("" + mBusData.getMBusHeader().getSerialNr());
      mBusDevice.setCounterNr(mBusData.getRechenwerksNr());
      mBusDevice.setManufactor("" + mBusData.getMBusHeader().getManufacturer());
      mBusDevice.setAddress("" + mBusData.getMBusHeader().getAddress());
      mBusDevice.setCreationTime(System.currentTimeMillis());
      mBusDevice.store();
    }
    if (mBusDevice != null && list != null)
    {
      // All records of this call share one timestamp and get 1-based positions in list order.
      long tCurrent = System.currentTimeMillis();
      frontoffice.Database.Communication.MBusData data = null;
      ArrayList<frontoffice.Database.Communication.MBusData> mBusList = new ArrayList<frontoffice.Database.Communication.MBusData>();
      int i = 0;
      for (DataRow r : list)
      {
        i++;
        data = mBusDevice.createMBusData();
        data.setTimeStamp(tCurrent);
        data.setPosition(i);
        data.setFactor(r.getFactor());
        data.setName(h(r.getDIF()) + "." + h(r.getDIFE()) + "." + h(r.getVIF()) + "." + h(r.getVIFE()));
        data.setDescription(r.getText());
        data.setDataTime(r.getTime());
        data.setValue(r.getValue());
        data.setDIF(r.getDIF());
        data.setDIFE(r.getDIFE());
        data.setVIF(r.getVIF());
        data.setVIFE(r.getVIFE());
        data.setUnit(r.getUnit());
        if (mBusType != null) data.setMBusType(mBusType.getMBusRowType(r));
        mBusList.add(data);
      }
      for (frontoffice.Database.Communication.MBusData mBusdata : mBusList)
      {
        try
        {
          // Records whose VIF, VIFE and DIFE are all 0 are not stored, and duplicates rejected as
          // UNIQUE are skipped.
          if (mBusdata.getVIF() !=0 || mBusdata.getVIFE() != 0 ||
          mBusdata.getDIFE() != 0)
          {
            mBusdata.store();
          }
        }
        catch (DBException ex)
        {
          if (ex.getID() != DBException.UNIQUE)
          {
            throw ex;
          }
        }
      }
    }
  }
  /**
   * Formats a byte value as upper-case hex. Negative values are mapped to abs(v) + 127, so -1
   * becomes 128 ("80") and -128 becomes 255 ("FF"), while 11 stays "B".
   */
  public String h(int v)
  {
    if (v >= 0)
    {
      return Integer.toHexString(v).toUpperCase();
    }
    else
    {
      int x = Math.abs(v) + 127;
      return Integer.toHexString(x).toUpperCase();
    }
  }
  /**
   * Creates each missing channel for an active M-Bus row with period 0, factor 1 and a medium
   * chosen from the row's unit. A failure on one channel is printed and the loop continues with
   * the next row.
   */
  public void checkMBusChannel()
  {
    Channel channel = null;
    for (CMBusDefinition mBusDefinition : mslDevice.mBusDefinitions())
    {
      for (MBusRow mBusRow : mBusDefinition.mBusRows())
      {
        if (mBusRow.isActive())
        {
          channel = device.getDBDevice().getChannel(mBusRow.getChannelNr());
          if (channel == null)
          {
            try
            {
              channel = device.getDBDevice().createChannel();
              channel.setChannelNr(mBusRow.getChannelNr());
              channel.setPeriod(0);
              channel.setName(mBusRow.getName());
              channel.setType(mBusRow.getChannelType());
              String unit = mBusRow.getUnit();
              channel.setMedium(getMedium(unit));
              channel.setFactor(1);
              channel.store();
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
        }
      }
    }
  }
  /**
   * Returns the first medium whose unit or power unit equals the given unit, ignoring case, or
   * medium 1 when none match. unit must not be null.
   */
  public Medium getMedium(String unit) throws Exception
  {
    Medium medium = null;
    for (Medium m : device.getDBDevice().getDBFactory().mediums())
    {
      if (unit.equalsIgnoreCase(m.getUnit()) || unit.equalsIgnoreCase(m.getPowerUnit()))
      {
        medium = m;
        break;
      }
    }
    if (medium == null) medium = Medium.get(device.getDBDevice().getDBFactory(), 1);
    return medium;
  }

  /**
   * The source check comes first, so only a failure from a period reader sets readPeriodFailed,
   * which ends readLP's wait early. Other types set the flag that the matching read method polls.
   */
  public void dataChanged(Object source, int type)
  {
    if (source instanceof MSLPeriodReader && type == BasicDevice.CHANGE_FAILED)
    {
     readPeriodFailed = true;
    }
    else if (type == MSLDevice.CHANGE_LP)
    {
      lpIsReceived = true;
    }
    else if (type == MSLDevice.CHANGE_METERCOUNT)
    {
      meterCountIsReceived = true;
    }
    else if (type == MSLDevice.CHANGE_MBUS)
    {
      mBusIsReceived = true;
    }
    else if (type == MSLDevice.CHANGE_TIME)
    {
      setTimeIsReceived = true;
    }
  }

  public File getFile()
  {
    return device.getMSLDevice().getRawDataFile();
  }

  /**
   * till is now with seconds zeroed. If the device has a stored last timestamp above 10000 ms,
   * reading resumes there, or starts at midnight 10 days back when that timestamp is older than
   * MAXDIF. Without one, the job period picks the start: 1 is midnight yesterday, 2 is midnight
   * two weeks back, 3 is midnight on the first of last month, and any other value is midnight
   * yesterday.
   */
  public void initTime() throws Exception
  {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(System.currentTimeMillis());
    c.set(Calendar.SECOND, 0);
    till = c.getTimeInMillis();
    long deviceLastTime = device.getDBDevice().getLastTimeStamp();
    if (deviceLastTime > 10000)
    {
      if (System.currentTimeMillis() - deviceLastTime > MAXDIF)
      {
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.add(Calendar.DAY_OF_YEAR, -10);
        from = c.getTimeInMillis();
      }
      else
      {
        from = deviceLastTime;
      }
    }
    else if (job.getPeriod() == 1)
    {
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.HOUR_OF_DAY, 0);
      c.add(Calendar.DAY_OF_YEAR, -1);
      from = c.getTimeInMillis();
    }
    else if (job.getPeriod() == 2)
    {
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.HOUR_OF_DAY, 0);
      c.add(Calendar.WEEK_OF_YEAR, -2);
      from = c.getTimeInMillis();
    }
    else if (job.getPeriod() == 3)
    {
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.HOUR_OF_DAY, 0);
      c.set(Calendar.DAY_OF_MONTH, 1);
      c.add(Calendar.MONTH, -1);
      from = c.getTimeInMillis();
    }
    else
    {
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.HOUR_OF_DAY, 0);
      c.add(Calendar.DAY_OF_YEAR, -1);
      from = c.getTimeInMillis();
    }
  }

  public void write(Object source, String text)
  {
    super.write(source, text);
  }
  public void writeError(Object source, int type, String text)
  {
    super.writeError(source, type, text);
  }
  /**
   * Clears the range so the next readLP computes it again. The other completion flags are not
   * touched here; each read clears its own.
   */
  public void reset()
  {
    from = 0;
    till = 0;
    year = 0;
    month = 0;
    errorLogText = null;
    lpIsReceived = false;
  }
  public boolean isReadGaps()
  {
    return readGaps;
  }
  public void setReadGaps(boolean readGaps)
  {
    this.readGaps = readGaps;
  }
  public void removeListener()
  {
    device.getMSLDevice().removeChangeListener(this);
  }
  /**
   * Set by subJobReady, which is expected from the MSLSubJob started in runSubJob, and polled by
   * runSubJob.
   */
  boolean subReady = false;
  public void subJobReady()
  {
    subReady = true;
  }
  /**
   * The device time is reset to 0 before the sub job starts, and completion is awaited for up to
   * 100 rounds of 500 ms (50 s). A clock write follows only if the sub job finished within 15 s,
   * the device has time sync enabled, its time exceeds the fixed constant, and checkTime decides
   * to adjust it. checkTime stores the new time in mslDevice before writeDeviceTime runs.
   */
  public void runSubJob()
  {
    subReady = false;

    mslDevice.setTime(0);
    long timeStart = System.currentTimeMillis();
    MSLSubJob job = new MSLSubJob(this);
    job.start();
    int count = 0;
    while (!subReady && count < 100)
    {
      count++;
      try
      {
        Thread.currentThread();
        Thread.sleep(500);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    long timeReady = System.currentTimeMillis();
    long dif = timeReady - timeStart;
    if (dif < 15000L && subReady && mslDevice.isSyncTime())
    {
      Calendar cd = Calendar.getInstance();
      cd.setTimeInMillis(mslDevice.getTime());
      long old = mslDevice.getTime();
      Calendar cs = Calendar.getInstance();
      cs.setTimeInMillis(System.currentTimeMillis());
      if (mslDevice.getTime() > 1219301385046L && checkTime(cd, cs))
      {
        Debug.println("set time: old:" + Toolbox.getTimeString(old) + "->" + Toolbox.getTimeString(mslDevice.getTime()));
        writeDeviceTime();
      }
    }
  }
  /**
   * Compares device and current time and, when it returns true, stores the new device time in
   * mslDevice. Under 5 s apart nothing changes. From 5 s to under 60 s the time jumps to the
   * current time, unless the device minute is on or next to a quarter-hour boundary and not in the
   * same quarter as the current minute. From 60 s to under 15 minutes the clock moves one minute
   * toward the current time, and at a quarter's edge minute only the seconds move. From 15 minutes
   * on it is set to now.
   */
  public boolean checkTime(Calendar cDevice, Calendar cCurrent)
  {
    boolean ret = false;
    int minuteDevice = cDevice.get(Calendar.MINUTE);
    int minuteCurrent = cCurrent.get(Calendar.MINUTE);
    long timeDif = cDevice.getTimeInMillis() - cCurrent.getTimeInMillis();
    long timeDifAbs = timeDif;
    if (timeDif < 0) timeDifAbs = -timeDif;
    if (timeDifAbs < 5000L)
    {
      ret = false;
    }
    else if (timeDifAbs < 60000L)
    {
      // Example: device 10:07:30 and current 10:07:50 differ by 20 s; minute 7 lies in 2..13, so
      // the device takes the current time.
      if (minuteDevice > 1 && minuteDevice < 14) ret = true;
      else if (minuteDevice > 16 && minuteDevice < 29) ret = true;
      else if (minuteDevice > 31 && minuteDevice < 44) ret = true;
      else if (minuteDevice > 46 && minuteDevice < 59) ret = true;
      else if (minuteDevice >= 0 && minuteDevice < 15)
      {
        // Minute 0 matches only current minutes 1 to 14, so a device at minute 0 with current
        // minute 0 is not adjusted.
        if (minuteCurrent > 0 && minuteCurrent < 15) ret = true;
      }
      else if (minuteDevice >= 15 && minuteDevice < 30)
      {
        if (minuteCurrent >= 15 && minuteCurrent < 30) ret = true;
      }

      else if (minuteDevice >= 30 && minuteDevice < 45)
      {
        if (minuteCurrent >= 30 && minuteCurrent < 45) ret = true;
      }

      else if (minuteDevice >= 45)
      {
        if (minuteCurrent >= 45) ret = true;
      }
      if (ret)
      {
        mslDevice.setTime(cCurrent.getTimeInMillis());
      }
    }
    else if (timeDifAbs <  15*60000)
    {
      // step the device clock by one minute without leaving its quarter hour
      Debug.println("timeDifAbs < 900000L minuteDevice:" + minuteDevice);
      if (minuteDevice >= 0 && minuteDevice < 15)
      {
        // Example: device 10:14:20 behind current 10:16:00, so minute 14 is the quarter's last
        // minute and only its seconds go to 59 instead of crossing into the next quarter.
        if (mslDevice.getTime() < cCurrent.getTimeInMillis())
        {
          if (minuteDevice < 14) cDevice.add(Calendar.MINUTE, 1);
          else cDevice.set(Calendar.SECOND, 59);
        }
        else
        {
          if (minuteDevice > 1) cDevice.add(Calendar.MINUTE, -1);
          else cDevice.set(Calendar.SECOND, 1);
        }
      }
      else if (minuteDevice >= 15 && minuteDevice < 30)
      {
        if (mslDevice.getTime() < cCurrent.getTimeInMillis())
        {
          if (minuteDevice < 29) cDevice.add(Calendar.MINUTE, 1);
          else cDevice.set(Calendar.SECOND, 59);
        }
        else
        {
          if (minuteDevice > 16) cDevice.add(Calendar.MINUTE, -1);
          else cDevice.set(Calendar.SECOND, 1);
        }
      }

      else if (minuteDevice >= 30 && minuteDevice < 45)
      {
        if (mslDevice.getTime() < cCurrent.getTimeInMillis())
        {
          if (minuteDevice < 44) cDevice.add(Calendar.MINUTE, 1);
          else cDevice.set(Calendar.SECOND, 59);
        }
        else
        {
          if (minuteDevice > 31) cDevice.add(Calendar.MINUTE, -1);
          else cDevice.set(Calendar.SECOND, 1);
        }
      }

      else if (minuteDevice >= 45)
      {
        if (mslDevice.getTime() < cCurrent.getTimeInMillis())
        {
          if (minuteDevice < 59) cDevice.add(Calendar.MINUTE, 1);
          else cDevice.set(Calendar.SECOND, 59);
        }
        else
        {
          if (minuteDevice > 46) cDevice.add(Calendar.MINUTE, -1);
          else cDevice.set(Calendar.SECOND, 1);
        }
      }
      mslDevice.setTime(cDevice.getTimeInMillis());
      ret = true;
    }
    else
    {
      // Differences of 15 minutes or more set the device time directly to now.
      mslDevice.setTime(System.currentTimeMillis());
      ret = true;
    }
    return ret;
  }

  /**
   * Returns 30 minutes in milliseconds.
   */
  public long getMaxTime()
  {
    return 30 * 60000L;
  }
}
