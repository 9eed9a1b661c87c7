/*
 * Reads a fixed series of status values from one MSL2 device and records them as a new device
 * state in the database. Each read is started here and its result comes back through dataChanged,
 * which saves the value in a field and starts the next read: version, identifier, first period,
 * last period, then time. After the time arrives, the device clock may be corrected (at most once
 * per hour when sync is enabled) before store and finish end the run. The fields hold the partial
 * results between callbacks, so the steps must run in this order on one instance.
 */
package torronex.job.MSL2;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.Reader.MSL2DateReader;
import torronex.Device.MSL2.Reader.MSL2FirstPeriodReader;
import torronex.Device.MSL2.Reader.MSL2IdentifierReader;
import torronex.Device.MSL2.Reader.MSL2LastPeriodReader;
import torronex.Device.MSL2.Reader.MSL2VersionNrReader;
import torronex.Device.MSL2.Writer.MSL2DateWriter;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import frontoffice.Database.Communication.Device;
import frontoffice.Database.Communication.DeviceState;

import java.util.Calendar;

public class MSL2SubJob extends Thread implements WriteListener, ErrorListener, DataChangeListener
{
    /**
     * Parent job: supplies the device objects and receives the completion signal and log text.
     */
    MSL2Job msl2Job = null;

    MSL2Device msl2Device = null;

    /**
     * Database device record that new DeviceState rows are created from in store.
     */
    Device device = null;

    private String serialNr = null;

    private String versionNr = null;

    private long deviceTime = 0;

    private long firstPeriod = 0;

    private long lastPeriod = 0;

    /**
     * Set when the time read starts; checkTime uses it to measure how long the read took.
     */
    private long timeStart = 0;

    /**
     * Registers for change events before run starts any reader, so no result callback is missed.
     */
    public MSL2SubJob(MSL2Job msl2Job)
    {
        this.msl2Job = msl2Job;
        device = msl2Job.getDBDevice().getDBDevice();
        msl2Device = msl2Job.getMSL2Device();
        msl2Device.addChangeListener(this);
    }

    /**
     * Starts only the first read; every later step is driven by dataChanged callbacks.
     */
    public void run()
    {
        readVersion();
    }

    /**
     * The listener is removed before the parent is notified, so later events from the shared
     * device no longer reach this finished sub job.
     */
    public void finish()
    {
        msl2Device.removeChangeListener(this);
        msl2Job.subJobReady();
    }

    public void printTime()
    {
    }

    public void printVersion()
    {
    }

    public void printPeriod()
    {
    }

    public void printSerial()
    {
    }

    public void printMeterCount()
    {
    }

    public void readTime()
    {
        // Recorded just before the request so that checkTime sees the full time taken to read the
        // device clock.
        timeStart = System.currentTimeMillis();
        MSL2DateReader reader = new MSL2DateReader(msl2Device);
        BasicReader.startReader(this, this, reader);
    }

    public void readVersion()
    {
        MSL2VersionNrReader reader = new MSL2VersionNrReader(msl2Device);
        BasicReader.startReader(this, this, reader);
    }

    public void readSerialNr()
    {
        MSL2IdentifierReader reader = new MSL2IdentifierReader(msl2Device);
        BasicReader.startReader(this, this, reader);
    }

    public void readFirstPeriod()
    {
        MSL2FirstPeriodReader reader = new MSL2FirstPeriodReader(msl2Device);
        BasicReader.startReader(this, this, reader);
    }

    public void readLastPeriod()
    {
        MSL2LastPeriodReader reader = new MSL2LastPeriodReader(msl2Device);
        BasicReader.startReader(this, this, reader);
    }

    // Reads run in sequence: version -> identifier -> first period -> last period -> time
    public void dataChanged(Object source, int type)
    {
        // Reached after a clock write; only then are the state stored and the job finished.
        if(type == MSL2Device.CHANGE_TIME_WRITE)
        {
            store();
            finish();
        }
        else if(type == MSL2Device.CHANGE_TIME)
        {
            deviceTime = msl2Device.getTime();
            printTime();
            // A sync is attempted only when enabled and the last one was more than one hour ago (1
            // * 60 * 60 * 1000 ms).
            if(msl2Device.isSyncTime()
                    && msl2Device.getDBDevice().getLastSync() < System.currentTimeMillis() - 1 * 60 * 60 * 1000)
            {
                boolean w = false;
                try
                {
                    w = checkTime();
                    // The sync time is updated even when checkTime decided not to write, so the
                    // next attempt waits another hour.
                    msl2Device.getDBDevice().setLastSync(System.currentTimeMillis());
                    msl2Device.getDBDevice().store();
                    // When a write was started, store and finish are left to the CHANGE_TIME_WRITE
                    // branch.
                    if(!w)
                    {
                        store();
                        finish();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    if(!w)
                    {
                        store();
                        finish();
                    }
                }
            }
            else
            {
                store();
                finish();
            }
        }
        else if(type == MSL2Device.CHANGE_VERSIONNR)
        {
            // Concatenating with an empty string turns the version number into the String that
            // store saves.
            versionNr = "" + msl2Device.getVersionNr();
            printVersion();
            readSerialNr();
        }
        else if(type == MSL2Device.CHANGE_IDENTIFIER)
        {
            serialNr = msl2Device.getIdentifier();
            printSerial();
            readFirstPeriod();
        }
        else if(type == MSL2Device.CHANGE_FIRSTPERIOD)
        {
            firstPeriod = msl2Device.getFirstPeriod();
            readLastPeriod();
        }
        else if(type == MSL2Device.CHANGE_LASTPERIOD)
        {
            lastPeriod = msl2Device.getLastPeriod();
            printPeriod();
            readTime();
        }
        else
        {
            // Any other change type ends the run without storing a state.
            write(this, "Error");
            finish();
        }
    }

    /**
     * Returns true only when a clock write was started. If the time read took 15 s or longer, the
     * read value is treated as too old and nothing is written. Both times must also be above a
     * fixed epoch-millisecond bound before the adjustment rules run.
     */
    public boolean checkTime()
    {
        boolean ret = false;
        long timeReady = System.currentTimeMillis();
        long dif = timeReady - timeStart;
        Debug.println(" checkTime dif:" + dif);
        if(dif < 15 * 1000)
        {
            Calendar cd = Calendar.getInstance();
            cd.setTimeInMillis(msl2Device.getTime());
            long old = msl2Device.getTime();

            Calendar cs = Calendar.getInstance();
            cs.setTimeInMillis(System.currentTimeMillis());

            Debug.println(dif + " time: old:" + Toolbox.getTimeString(old) + " akt:"
                    + Toolbox.getTimeString(System.currentTimeMillis()));

            // checkTime(cd, cs) may change the device time in memory; writeDeviceTime then sends
            // that value to the device.
            if(msl2Device.getTime() > 1239189225475L
                    && System.currentTimeMillis() > 1239189225475L &&
                    checkTime(cd, cs))
            {
                Debug.println("set time: old:" + Toolbox.getTimeString(old) + "->"
                        + Toolbox.getTimeString(msl2Device.getTime()));

                writeDeviceTime();
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Blocks the calling thread while polling every 500 ms, at most 20 times (about 10 s). The
     * writer is then stopped whether it finished or not.
     */
    public void writeDeviceTime()
    {
        MSL2DateWriter mslDateWriter = new MSL2DateWriter(msl2Device);
        BasicReader.startReader(this, this, mslDateWriter);
        int count = 0;
        while(count++ < 20 && !mslDateWriter.isReady())
        {
            try
            {
                Thread.currentThread().sleep(500);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        mslDateWriter.stopIt();
    }

    /**
     * Decides whether and how to change the device clock, based on the absolute difference. It
     * puts the new value into msl2Device and returns true when a write should follow. Within a
     * quarter hour (:00, :15, :30, :45), the large-difference cases never move the clock across
     * that quarter's boundaries.
     */
    public boolean checkTime(Calendar cDevice, Calendar cCurrent)
    {
        boolean ret = false;

        int minuteDevice = cDevice.get(Calendar.MINUTE);
        int minuteCurrent = cCurrent.get(Calendar.MINUTE);

        long timeDif = cDevice.getTimeInMillis() - cCurrent.getTimeInMillis();
        long timeDifAbs = timeDif;
        if(timeDif < 0) timeDifAbs = -timeDif;

        Debug.println("timeDif=" + timeDif);
        // Differences under 5 s are ignored.
        if(timeDifAbs < 5000)
        {
            Debug.println("timeDifAbs < 5000L");
            ret = false;
        }
        else if(timeDifAbs < 60 * 1000)
        {
            Debug.println("timeDifAbs < 60000L");

            // More than one minute from either edge of a quarter (minutes 2–13, 17–28, 32–43,
            // 47–58), the clock is set straight to the current time.
            if(minuteDevice > 0 + 1 && minuteDevice < 15 - 1)
            {
                ret = true;
            }
            else if(minuteDevice > 15 + 1 && minuteDevice < 30 - 1)
            {
                ret = true;
            }
            else if(minuteDevice > 30 + 1 && minuteDevice < 45 - 1)
            {
                ret = true;
            }
            else if(minuteDevice > 45 + 1 && minuteDevice < 60 - 1)
            {
                ret = true;
            }
            else if(minuteDevice >= 0 && minuteDevice < 15)
            {
                if(minuteCurrent > 0 && minuteCurrent < 15)
                {
                    ret = true;
                }
            }
            else if(minuteDevice >= 15 && minuteDevice < 30)
            {
                if(minuteCurrent >= 15 && minuteCurrent < 30)
                {
                    ret = true;
                }
            }
            else if(minuteDevice >= 30 && minuteDevice < 45)
            {
                if(minuteCurrent >= 30 && minuteCurrent < 45)
                {
                    ret = true;
                }
            }
            else if(minuteDevice >= 45)
            {
                if(minuteCurrent >= 45)
                {
                    ret = true;
                }
            }
            if(ret)
            {
                msl2Device.setTime(cCurrent.getTimeInMillis());
            }
        }
        else if(timeDifAbs < 15 * 60 * 1000)
        {
            Debug.println("timeDifAbs < 900000L minuteDevice:" + minuteDevice);

            if(minuteDevice >= 0 && minuteDevice < 15)
            {
                if(msl2Device.getTime() < cCurrent.getTimeInMillis())
                {
                    // In the last minute of the quarter, adding a minute would cross the edge, so
                    // only the seconds are set to 59.
                    if(minuteDevice < 15 - 1) cDevice.add(Calendar.MINUTE, 1);
                    else cDevice.set(Calendar.SECOND, 59);
                }
                else
                {
                    // Near the start of the quarter, only the seconds are set to 1 instead of
                    // stepping back a minute.
                    if(minuteDevice > 1) cDevice.add(Calendar.MINUTE, -1);
                    else cDevice.set(Calendar.SECOND, 1);
                }
            }
            else if(minuteDevice >= 15 && minuteDevice < 30)
            {
                if(msl2Device.getTime() < cCurrent.getTimeInMillis())
                {
                    if(minuteDevice < 30 - 1) cDevice.add(Calendar.MINUTE, 1);
                    else cDevice.set(Calendar.SECOND, 59);
                }
                else
                {
                    if(minuteDevice > 16) cDevice.add(Calendar.MINUTE, -1);
                    else cDevice.set(Calendar.SECOND, 1);
                }
            }
            else if(minuteDevice >= 30 && minuteDevice < 45)
            {
                if(msl2Device.getTime() < cCurrent.getTimeInMillis())
                {
                    if(minuteDevice < 45 - 1) cDevice.add(Calendar.MINUTE, 1);
                    else cDevice.set(Calendar.SECOND, 59);
                }
                else
                {
                    if(minuteDevice > 31) cDevice.add(Calendar.MINUTE, -1);
                    else cDevice.set(Calendar.SECOND, 1);
                }
            }
            else if(minuteDevice >= 45)
            {
                if(msl2Device.getTime() < cCurrent.getTimeInMillis())
                {
                    if(minuteDevice < 60 - 1) cDevice.add(Calendar.MINUTE, 1);
                    else cDevice.set(Calendar.SECOND, 59);
                }
                else
                {
                    if(minuteDevice > 46) cDevice.add(Calendar.MINUTE, -1);
                    else cDevice.set(Calendar.SECOND, 1);
                }
            }
            msl2Device.setTime(cDevice.getTimeInMillis());
            ret = true;
        }
        else
        {
            Debug.println("timeDif >0L");
            if(timeDif > 0)
            {
                if(minuteDevice >= 45)
                {
                    cDevice.set(Calendar.MINUTE, 45);
                }
                else if(minuteDevice >= 30)
                {
                    cDevice.set(Calendar.MINUTE, 30);
                }
                else if(minuteDevice >= 15)
                {
                    cDevice.set(Calendar.MINUTE, 15);
                }
                else
                {
                    cDevice.set(Calendar.MINUTE, 0);
                }

                msl2Device.setTime(cDevice.getTimeInMillis());
            }
            else
            {
                if(minuteDevice >= 45)
                {
                    cDevice.set(Calendar.MINUTE, 60 - 1);
                }
                else if(minuteDevice >= 30)
                {
                    cDevice.set(Calendar.MINUTE, 44);
                }
                else if(minuteDevice >= 15)
                {
                    cDevice.set(Calendar.MINUTE, 29);
                }
                else
                {
                    cDevice.set(Calendar.MINUTE, 14);
                }

                msl2Device.setTime(cDevice.getTimeInMillis());
            }
            Debug.println("CheckTime:" + ret + "  Device:" + Toolbox.getTimeString(cDevice.getTimeInMillis())
                    + " Akt.:" + Toolbox.getTimeString(cCurrent.getTimeInMillis()));
            ret = true;
        }
        return ret;
    }

    /**
     * Saves all values gathered by the read chain. Fields not yet read keep their initial null or
     * 0. Exceptions are only printed, so finish still runs after a failed store.
     */
    public void store()
    {
        try
        {
            DeviceState deviceState = device.createDeviceState();
            deviceState.setName(msl2Device.getName());
            // The device's telephone is stored in the state's description field.
            deviceState.setDescription(msl2Device.getTelephone());

            deviceState.setDeviceTime(deviceTime);
            deviceState.setSerialNr(serialNr);
            deviceState.setVersionNr(versionNr);
            deviceState.setFirstPeriod(firstPeriod);
            deviceState.setLastPeriod(lastPeriod);
            deviceState.setSumMessage(0);
            deviceState.setSumWEA(0);

            deviceState.store();
            device.deviceStates(0, System.currentTimeMillis());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Log text is forwarded to the parent job.
     */
    public void write(Object source, String text)
    {
        msl2Job.write(source, text);
    }

    public void writeError(Object source, int type, String text)
    {
        msl2Job.writeError(source, type, text);
    }
}
