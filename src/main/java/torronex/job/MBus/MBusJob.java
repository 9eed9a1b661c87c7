/*
 * Runs one M-Bus readout and stores its results. execute registers the job as write, error and
 * change listener on the device; readLP starts an init reader and a data reader and waits for the
 * device's M-Bus change event; save then writes the received rows twice, as a raw per-record log
 * at most about once an hour and as a data set of the logged channels with corrected values. Text
 * passed to write and writeError is gathered in errorLogText, which becomes the JobException
 * message when no event was received.
 */
package torronex.job.MBus;

import torronex.DataRow;
import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.MBus.MBusChannel;
import torronex.Device.MBus.MBusDevice;
import torronex.Device.MBus.Reader.MBusInitReader;
import torronex.Device.MBus.Reader.MBusReader;
import torronex.PortControl;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.job.BasicJob;
import torronex.job.JobException;

import frontoffice.Database.Communication.Channel;
import frontoffice.Database.Communication.ChannelData;
import frontoffice.Database.Communication.DataSet;
import frontoffice.Database.Communication.MBusData;
import frontoffice.Database.DBException;
import frontoffice.Database.Service.Job;

import java.util.ArrayList;
import java.util.Calendar;

public class MBusJob extends BasicJob implements ErrorListener, WriteListener, DataChangeListener, ReadyListener {

    DBMBusDevice device = null;
    MBusDevice mBusDevice = null;
    
    /**
     * 9,999,999 seconds in milliseconds, about 115.7 days; initTime uses it to decide whether to
     * resume from the last stored time.
     */
    public static final long MAXDIF = 9999999 * 1000L;
    long from = 0;
    long till = 0;
    int year = 0;
    int month = 0;
    int dataType = 0;
    String errorLogText = null;
    /**
     * Set only by dataChanged on an M-Bus change event; isReady in this class does nothing.
     */
    boolean lpIsReceived = false;
    int channelToMark = 0;

    public MBusJob(DBMBusDevice device) {
        super(device);
        this.device = device;
        mBusDevice = this.device.getMBusDevice(); 
        setNeedToReOpen(true);
    }

    public MBusJob(DBMBusDevice device, long from, long till) {
        super(device);
        this.device = device;
        mBusDevice = this.device.getMBusDevice();
        this.from = from;
        this.till = till;
        setNeedToReOpen(true);
    }

    public String getJobTypeName() {
        return "MBusJob";
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setChannelToMark(int channelToMark) {
        this.channelToMark = channelToMark;
    }
    
    public void execute() throws Exception {
        lpIsReceived = false;
        errorLogText = "";
        mBusDevice.setWriteListener(this);
        mBusDevice.setErrorListener(this);
        mBusDevice.addChangeListener(this);
        try {
            errorLogText = "";
            readLP();
        } catch (Exception ex) {
            throw ex;
        }
        // readLP already throws on timeout, so save is reached only after a change event arrived.
        if (lpIsReceived) {
            save();
        } else {
            throw new JobException(errorLogText);
        }
    }

    public void readLP() throws Exception {

        // Times are computed only when neither bound was given, so values from the range
        // constructor are kept.
        if ((from == 0) && (till == 0))
            initTime();
        // Clearing the old rows before the readers start means save sees only this readout's
        // records.
        if (mBusDevice.getMBusData() != null)
          mBusDevice.getMBusData().mBusDataList().clear();
        ArrayList<BasicReader> reader = new ArrayList<BasicReader>();

        MBusInitReader mBusInitReaderr = new MBusInitReader(mBusDevice);
        reader.add(mBusInitReaderr);
        MBusReader mBusReader = new MBusReader(mBusDevice);
        reader.add(mBusReader);
        BasicReader.startReader(this, this, this, reader);

        int i = 0;
        // Polls at most 14 times 500 ms, which is the 7000 in the timeout message; an interrupt is
        // not caught here and propagates to execute.
        while (!lpIsReceived && (i++ < 14)) {
            Thread.sleep(500);
        }
        if (!lpIsReceived)
            throw new JobException("Timeout: 7000");
    }

    public void tcpTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Only seconds are zeroed; the current milliseconds remain in till and in from, which lies
        // 40 days earlier.
        c.set(Calendar.SECOND, 0);
        till = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_YEAR, -40);
        from = c.getTimeInMillis();
    }

    /**
     * Rounds to the nearest full minute, half up: 12:00:29.999 becomes 12:00:00 and 12:00:30
     * becomes 12:01:00. A negative time gives a remainder of zero or less and is returned
     * unchanged.
     */
    public long roundMin(long time) {
        long ret = time;
        long m = time % (60000L);
        if (m > 0) {
           if (m < 30000L) 
             ret = ret - m; 
           else
             ret = ret + (60000L - m);
        }
        return ret;         
    }
    
    /**
     * Same rule on a five-minute grid with 2.5 minutes as midpoint: 12:02:29 becomes 12:00:00,
     * 12:02:30 becomes 12:05:00.
     */
    public long round5Min(long time) {
        long ret = time;
        long m = time % (300000L);
        if (m > 0) {
           if (m < 150000L) 
             ret = ret - m; 
           else
             ret = ret + (300000L - m);
        }
        return ret;         
    }

    /**
     * Turns the job's schedule into seconds: period codes 3, 2 and 1 give 30, 7 and 1 days; code 4
     * with hour 0 uses minute 1, 5, 15 or 30, and with a nonzero hour and minute 0 uses hour 1, 2
     * or 4. Any other combination returns 0, which save treats as leaving the device period alone.
     */
    public int getJobPeriod() {
        int ret = 0;
        Job job = getJob();
        if (job.getPeriod() == 3)                 
            ret = 2592000;
        else if (job.getPeriod() == 2)            
            ret = 604800;
        else if (job.getPeriod() == 1)             
            ret = 86400;
        else if (job.getPeriod() == 4) {
            if (job.getHour() == 0) {
               if (job.getMinute() == 1)
                ret = 60;
               else if (job.getMinute() == 5)
                ret = 300;
               else if (job.getMinute() == 15)
                ret = 900;
               else if (job.getMinute() == 30)
                ret = 1800;
            } else {
               if (job.getMinute() == 0) {
                 if (job.getHour() == 1) 
                   ret = 3600;
                 else if (job.getHour() == 2) 
                   ret = 7200;
                 else if (job.getHour() == 4) 
                   ret = 14400;
               }                                   
            }
        } 
        return ret;        
    }
    
    public void save() throws Exception {
        write(this, "SAVE\r\n");
        ArrayList<DataRow> list = mBusDevice.getMBusData().mBusDataList();

        int jobPeriod = getJobPeriod();        
        Debug.p("SAVE:"+mBusDevice.getName() + " " + mBusDevice.getMBusData().mBusDataList().size() + " jobPeriod:" + jobPeriod);
        // The device period follows the schedule before the data set and new channels read it;
        // channels already stored keep the factor computed with the old period.
        if ((jobPeriod > 0) && (device.getDBDevice().getPeriod() != jobPeriod)) {
           device.getDBDevice().setPeriod(jobPeriod);
           device.getDBDevice().store();                
        }
        if ((list != null) && (list.size() > 0)) {
                MBusData data = null;
                ArrayList<MBusData> mBusList = new ArrayList<MBusData>();
                int i = 0;
                for (DataRow r : list) {
                    i++;
                    data = device.getDBDevice().createMBusData();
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
                    mBusList.add(data);
                }
                long tCurrent = System.currentTimeMillis();
                //write all data only about once per hour
                if (mBusDevice.isLogMBusData() && (mBusDevice.getDBDevice().getLastMBusCall() < (tCurrent - (3600*1000) + (200*1000)))) {
                   for(MBusData mBusdata:mBusList) {
                   try {
                         mBusdata.setTimeStamp(tCurrent);
                         //skip entries without VIF, VIFE and DIFE
                         if ((mBusdata.getVIF() == 0x00) && (mBusdata.getVIFE() == 0x00) && mBusdata.getDIFE() == 0x00) {
                            continue;
                         }
                         mBusdata.store();
                    } catch (DBException ex) {
                        // A unique-constraint error means the record already exists and is
                        // ignored; any other database error aborts the save.
                        if (ex.getID() != DBException.UNIQUE)
                            throw ex;
                        //else ignore PK constraint
                    }
                }
                // The log time is updated even if every entry was skipped, so the next raw log
                // waits another hour.
                mBusDevice.getDBDevice().setLastMBusCall(tCurrent);
                mBusDevice.getDBDevice().store();                 
                }
                //test channel...
                if (mBusDevice.mBusChannel().size() > 0) {
                    // Missing channels are created before the factor and offset tables are read
                    // from channels().
                    device.checkChannel();
                    DataSet dataSet = device.getDBDevice().createDataSet();
                    ChannelData channelData = null;
                    dataSet.setPeriod(device.getDBDevice().getPeriod());
                    // A five-minute schedule snaps the timestamp to the five-minute grid, any
                    // other to the nearest minute; the base is getRealStartTime, not the time of
                    // saving.
                    if (jobPeriod == 300) {
                      //set Stueck auf fuenf Minuten
                      dataSet.setTimeStamp(round5Min(getRealStartTime()));
                    } else {
                      //set Stueck auf eine Minute
                      dataSet.setTimeStamp(roundMin(getRealStartTime()));
                    }
                    // Factor and offset tables are indexed by channel number, so numbers must lie
                    // in 0 to 99; any other throws ArrayIndexOutOfBoundsException. Numbers without
                    // a stored channel keep factor 1.0 and offset 0.0.
                    double factor[] = new double[100];
                    for (int ii=0;ii<100;ii++)
                       factor[ii] = 1.0;
                    double offset[] = new double[100];
                    for (int ii=0;ii<100;ii++)
                        offset[ii] = 0.0;
                    for (Channel channel:device.getDBDevice().channels()) {
                        factor[channel.getChannelNr()] = channel.getFactor();
                        offset[channel.getChannelNr()] = channel.getOffset();
                    }

                    // Errors here are printed and rethrown, so the job fails. The period update and
                    // the raw log are already stored by this point.
                    try {
                        DataRow r = null;
                        // Only logged channels are written, although the block is entered on the
                        // size of mBusChannel().
                        for (MBusChannel c : mBusDevice.mBusLoggedChannel()) {
                            r = mBusDevice.getDataRow(c);
                            channelData = dataSet.createChannelData(c.getChannelNr());
                            channelData.setValue(r.getValue());
                            // Corrected value is raw times factor plus offset, e.g. 120 × 0.25 + 5
                            // = 35.
                            channelData.setCorrectedValue((r.getValue() * (factor[c.getChannelNr()])  + offset[c.getChannelNr()]));
                        }
                        Debug.println("Store " + mBusDevice.getName()  + " " + Toolbox.getTimeString(dataSet.getTimeStamp()) + " Size:" + dataSet.channelDatas().size());
                        dataSet.store();
                        dataSet.storeAsLastData();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        throw ex;
                    }
                }
        } else {
            System.out.println("ERROR in MBusJob for: " + mBusDevice.getName() + " No Data");
        }
    }

    /**
     * Non-negative values give uppercase hex; a negative value becomes its absolute value plus
     * 127, so -1 gives "80".
     */
    public String h(int v) {
        if (v >= 0) {
            return Integer.toHexString(v).toUpperCase();
        }
        int x = Math.abs(v) + 127;
        return Integer.toHexString(x).toUpperCase();
    }

    public void dataChanged(Object source, int type) {
        if (type == MBusDevice.CHANGE_MBUS) {
            lpIsReceived = true;
        }
    }


    public void initTime() throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Codes 1, 2 and 3 start from midnight yesterday, midnight two weeks ago and midnight on
        // the first of last month; for other codes from keeps its current value.
        if (job.getPeriod() == 1) {
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.add(Calendar.DAY_OF_YEAR, -1);
            from = c.getTimeInMillis();
        } else if (job.getPeriod() == 2) {
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.add(Calendar.WEEK_OF_YEAR, -2);
            from = c.getTimeInMillis();
        } else if (job.getPeriod() == 3) {
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, -1);
            from = c.getTimeInMillis();
        }
        // till is 45 minutes past the next hour, so a call at 10:20 gives 11:45.
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 45);
        c.add(Calendar.HOUR_OF_DAY, 1);
        till = c.getTimeInMillis();
        //check
        long deviceLastTime = device.getDBDevice().getLastTimeStamp();
         // A last time stamp below 1000000 ms counts as no stored data: from becomes midnight of
         // the day before till's date.
         if (deviceLastTime < 1000000) {
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.add(Calendar.DATE, -1);
            from = c.getTimeInMillis();
         } else {
             //continue from the last stored time if it is less than MAXDIF behind
             if ((from - deviceLastTime) < MAXDIF) {
                c.setTimeInMillis(deviceLastTime);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MINUTE, 0);
                c.add(Calendar.HOUR_OF_DAY, -1);
                from = c.getTimeInMillis();
             }
         }
    }

    public void write(Object source, String text) {
        if (source instanceof PortControl)
            super.write(source, text);
        else
            super.write(source, text);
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

    @Override
    public void removeListener() {
       device.getMBusDevice().removeChangeListener(this);
    }

    @Override
    public long getMaxTime() {
        return 30000;
    }


    @Override
    public void isReady(Object object) throws Exception {
    
    }

    @Override
    public boolean isReadOnePeriodJob() {
        return true;
    }

}
