/*
 * Runs a background scheduling loop that turns each active device record into a polling job,
 * groups the jobs that are due by port, and starts each group on its own JobStarterThread while
 * limiting how many threads run at once. Device wrappers are built lazily into the static
 * deviceList by dbDevices and initDevice, and initJobs turns them into the static jobList;
 * checkJobs rebuilds both and derives maxTimeWithoutJob from the job periods. Each pass of run
 * handles reload requests, redoes checkJobs when DBHandler reports changes or a day has passed,
 * runs queued requested jobs, then grouped jobs, then waits and reaps overrunning or finished
 * threads. The static position field records the current step number so printPosition and
 * prinJobStack can show where the loop is.
 */
package torronex.job;

import torronex.Debug;
import torronex.Device.ABB.ABBDevice;
import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08Frako.AD08FrakoDevice;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.DBHandler;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EDL.EDLDevice;
import torronex.Device.EHZ.EHZDevice;
import torronex.Device.MBus.MBusDevice;
import torronex.Device.MBusCynox.MBusCynoxDevice;
import torronex.Device.MBusSocmec.MBusSocomecDevice;
import torronex.Device.MSL.EBoxDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.ModBus.ModBusDevice;
import torronex.Device.OPC.OPCDevice;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.SML.SMLDevice;
import torronex.Device.SV9.SV9Device;
import torronex.Device.U1600.U1600Device;
import torronex.Device.Vida.VidaDevice;
import torronex.Device.Vida84.Vida84Device;
import torronex.IPortControl;
import torronex.Modem;
import torronex.Port;
import torronex.PortOwner;
import torronex.RasDialer;
import torronex.Serial;
import torronex.TCPPort;
import torronex.job.ABB.ABBJob;
import torronex.job.ABB.DBABBDevice;
import torronex.job.AD08.AD08Job;
import torronex.job.AD08.DBAD08Device;
import torronex.job.AD08Frako.DBAD08FrakoDevice;
import torronex.job.EABox.DBEABoxDevice;
import torronex.job.EABox.EABoxJob;
import torronex.job.EABox.EABoxMonitorJob;
import torronex.job.EABox2.DBEABox2Device;
import torronex.job.EABox2.EABox2Job;
import torronex.job.EBox.DBEBoxDevice;
import torronex.job.EBox.EBoxJob;
import torronex.job.EDL.DBEDLDevice;
import torronex.job.EDL.EDLJob;
import torronex.job.EHZ.DBEHZDevice;
import torronex.job.EHZ.EHZJob;
import torronex.job.MBus.DBMBusDevice;
import torronex.job.MBus.MBusJob;
import torronex.job.MBusCynox.DBMBusCynoxDevice;
import torronex.job.MBusCynox.MBusCynoxJob;
import torronex.job.MBusSocomec.DBMBusSocomecDevice;
import torronex.job.MBusSocomec.MBusSocomecJob;
import torronex.job.MSL.DBMSLDevice;
import torronex.job.MSL.MSLJob;
import torronex.job.MSL2.DBMSL2Device;
import torronex.job.MSL2.MSL2Job;
import torronex.job.MSL3.DBMSL3Device;
import torronex.job.MSL3.MSL3Job;
import torronex.job.ModBus.DBModBusDevice;
import torronex.job.ModBus.ModBusJob;
import torronex.job.OPC.DBOPCDevice;
import torronex.job.OPC.OPCJob;
import torronex.job.OptoLog.DBOptoLogDevice;
import torronex.job.OptoLog.OptoLogJob;
import torronex.job.SML.DBSMLDevice;
import torronex.job.SML.SMLJob;
import torronex.job.SV9.DBSV9Device;
import torronex.job.SV9.SV9Job;
import torronex.job.U1600.DBU1600Device;
import torronex.job.U1600.U1600Job;
import torronex.job.Vida.DBVidaDevice;
import torronex.job.Vida.VidaJob;
import torronex.job.Vida84.DBVida84Device;
import torronex.job.Vida84.Vida84Job;

import frontoffice.Database.DBFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class JobControl extends Thread implements PortOwner
{
    /**
     * Shared by all instances and static helpers; the constructor overwrites it, run replaces it
     * from DBHandler on reload, and initDevice hands it to every device wrapper, so it must be set
     * before the first dbDevices call.
     */
    static DBFactory factory = null;

    /**
     * Lazily built cache of device wrappers; null means the next dbDevices call rebuilds it, which
     * is how checkJobs forces a fresh read.
     */
    static ArrayList<DBDevice> deviceList = null;
    HashMap<Port, ArrayList<DBDevice>> map = new HashMap<>();

    /**
     * One BasicJob per recognised device, replaced wholesale by initJobs; generateGroups and
     * checkJobToDo read it on each pass.
     */
    static ArrayList<BasicJob> jobList = new ArrayList<>();
    /**
     * Threads started by runJobs or runRequestedJobs that checkJobThreads has not yet removed; its
     * size is the concurrency count compared with MAX_JOB_COUNT and with the thresholds 2 to 5 in
     * runJobs.
     */
    static ArrayList<JobStarterThread> jobThreadlist = new ArrayList<>();
    /**
     * Cleared only by stopIt; ends the run loop, cuts waitPause short and makes runJobs stop after
     * the current group.
     */
    boolean active = true;
    /**
     * While true, runRequestedJobs and runJobs start nothing; run resets it at the end of every
     * pass, so a setting lasts at most until the current pass ends.
     */
    boolean externWait = false;
    /**
     * When set, runJobs still walks the groups but only waits 5 seconds per group instead of
     * starting it.
     */
    boolean isPause = false;
    /**
     * Diagnostic step marker: 1 to 13 inside run, 201 to 299 inside generateGroups, 301 to 399
     * inside runJobs, and 9999 once run has ended.
     */
    static int position = 0;
    /**
     * Set by reload from any thread; run reloads the factory and calls init at the start of its
     * next pass, then clears it.
     */
    static boolean needInitialize = false;
    /**
     * Time of the last group start or requested-job batch, written through setLastTime; starts at
     * construction time.
     */
    long lastTime = 0;
    JobMain jobMain = null;
    JobRequestHandler jobRequestHandler = null;
    /**
     * Derived in checkJobs from the job periods; 0 means no value has been taken yet, and the
     * first job examined then sets it.
     */
    long maxTimeWithoutJob = 0;

    /**
     * getMaxTimeWithoutJob
     *
     * @return long
     */
    public long getMaxTimeWithoutJob()
    {
        return maxTimeWithoutJob;
    }

    /**
     * setMaxTimeWithoutJob
     *
     * @param maxTimeWithoutJob long
     */
    public void setMaxTimeWithoutJob(long maxTimeWithoutJob)
    {
        this.maxTimeWithoutJob = maxTimeWithoutJob;
    }

    /**
     * runJobs starts a new group only while fewer than this many threads are tracked; at the cap
     * the current group is skipped for this pass.
     */
    static final int MAX_JOB_COUNT = 7;
    /**
     * Snapshot of Modem.list(), refreshed in run after every checkJobs; getFreeModem searches only
     * this copy.
     */
    ArrayList<Modem> modemList = null;

    public JobControl(JobMain jobMain, DBFactory factory)
    {
        super("JobControl");
        // Writes the static field, so constructing a second instance changes the factory used by
        // every static helper.
        this.factory = factory;
        modemList = new ArrayList<>(Modem.list());
        lastTime = BasicJob.getCurrentTime();
        this.jobMain = jobMain;
        // Requested jobs come from this handler and are started by runRequestedJobs, separately
        // from the grouped jobs.
        jobRequestHandler = new JobRequestHandler(factory);
    }

    /**
     * Identifies this owner to the port layer; runJobs prints the same kind of name when a port is
     * held by another owner.
     */
    public String getOwnerName()
    {
        return "JobControl";
    }

    public static DBFactory getDBFactory()
    {
        return factory;
    }

    /**
     * Takes effect at the next group runJobs examines; a group already started keeps running.
     */
    public void setPause(boolean pause)
    {
        Debug.println("JobControl: setPause:" + pause);
        isPause = pause;
    }

    /**
     * Only raises the flag; the reload itself happens on the run thread, so callers never block on
     * database access.
     */
    public static void reload()
    {
        needInitialize = true;
    }

    /**
     * Wraps checkJobs so a failure during startup or reload is printed and the loop carries on
     * with whatever jobList holds.
     */
    public void init()
    {
        try
        {
            checkJobs();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void printPosition()
    {
        Debug.println("<JobControl Position:" + position + ">");
    }

    public void run()
    {
        try
        {
            setPosition(1);
            init();
            setPosition(2);

            int x = 0;
            long lastCheck = 0;
            // lastCheck starts at 0, so the 24-hour test below is already true on the first pass
            // and checkJobs runs again right after init regardless of this flag.
            DBHandler.getDefault().setDevicesChanged(false);

            while (active)
            {
                if (needInitialize)
                {
                    setPosition(31);
                    // Polls DBHandler for a factory, waiting 60 seconds between attempts, and only
                    // calls init once one is available.
                    do
                    {
                        factory = DBHandler.getDefault().getDBFactory();
                        setPosition(4);
                        if (factory == null)
                        {
                            System.err.println("Factory null. Wait 60sec");
                            waitPause(60);
                        }
                    } while (factory == null);
                    init();
                    needInitialize = false;
                }
                setPosition(5);
                // 24 * 3600 * 1000 is 86,400,000 ms, so jobs are rebuilt at least once a day even
                // without change notices. An exception from checkJobs here is not caught inside
                // the loop and ends run.
                if (DBHandler.getDefault().devicesChanged() || lastCheck + 24 * 3600 * 1000 < BasicJob.getCurrentTime())
                {
                    setPosition(6);
                    Debug.println("check jobs...");
                    checkJobs();
                    setPosition(7);
                    // The modem list is rebuilt after the jobs so the modem snapshot matches the
                    // freshly loaded devices.
                    Modem.resetList();
                    modemList = new ArrayList<>(Modem.list());
                    setPosition(8);
                    jobMain.restartPollJob();
                    setPosition(9);
                    // Cleared only after the rebuild and the poll-job restart have completed.
                    DBHandler.getDefault().setDevicesChanged(false);
                    lastCheck = BasicJob.getCurrentTime();
                }
                setPosition(10);

                // Requested jobs are handled before the regular groups, so a queued request does
                // not wait behind a full round of scheduled polling.
                runRequestedJobs();
                setPosition(11);
                runJobs();
                setPosition(12);
                x = 0;
                // checkJobToDo is tested before each wait, so the loop ends as soon as any job is
                // due; with nothing due it waits 20 times 4 seconds, about 80 seconds.
                while (!checkJobToDo() && x++ < 20)
                {
                    waitPause(4);
                }

                try
                {
                    setPosition(13);
                    // Failures while reaping are caught here so one bad thread cannot end the
                    // scheduling loop.
                    checkJobThreads();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                System.gc();
                // Any external wait request lasts only until the end of the pass in which it was
                // made.
                externWait = false;
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // 9999 marks that run has left its loop, whether through stopIt or an escaped exception.
        setPosition(9999);
        Debug.println("Dienst Beendet " + active);

    }

    /**
     * Removes threads that have run longer than their own getMaxTime or that report themselves
     * inactive. Overrunning threads are asked to stop, given up to 2 seconds to finish, and asked
     * once more if still alive; they are dropped from tracking either way.
     */
    public void checkJobThreads()
    {
        ArrayList<JobStarterThread> jlist = new ArrayList<>();
        for (JobStarterThread x : jobThreadlist)
        {
            if (x.getRunTime() > x.getMaxTime())
            {
                try
                {
                    // The log uses getFirstJob, so it names only the first device of the group the
                    // thread serves.
                    System.out.println("checkJobThreads:" + x.getFirstJob().getDevice().getName() + " :" + x.getFirstJob().getJobTypeName() + " :" + x.isAlive() + " " + x.isRunning() + " x.getRunTime():" + x.getRunTime() + " " + x.getMaxTime() + " State:" + x.getJobState());
                    x.stopIt();
                    try
                    {
                        x.join(2000);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    if (x.isAlive() || x.isRunning())
                    {
                        try
                        {
                            x.stopIt();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    jlist.add(x);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // The contains check keeps an overrunning thread that is also inactive from being
            // listed twice.
            if (!x.isActive() && !jlist.contains(x))
            {
                jlist.add(x);
            }
        }
        if (jlist.size() > 0)
        {
            // Removal happens after the for-each loop, since removing inside it would throw
            // ConcurrentModificationException.
            jobThreadlist.removeAll(jlist);
            try
            {
                for (JobStarterThread j : jlist)
                {
                    j = null;
                }
                jlist = null;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            System.gc();
        }
    }

    /**
     * Sleeps in one-second steps so that clearing active through stopIt ends the wait within about
     * a second; waitPause(4) takes about 4 seconds. An interrupt is printed and counted as one
     * step.
     */
    public void waitPause(int pause)
    {
        int count = 0;
        while (active && count < pause)
        {
            try
            {
                sleep(1000);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            count++;
        }
    }

    /**
     * Returns true as soon as one job's toStart is true; an empty jobList gives false.
     */
    public boolean checkJobToDo()
    {
        boolean ret = false;

        for (BasicJob basicJob : jobList)
        {
            if (basicJob.toStart())
            {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public void setExternWait(boolean externWait)
    {
        this.externWait = externWait;
    }

    int checkCount = 0;

    /**
     * checkJobs
     */
    public void checkJobs() throws Exception
    {

        // Setting the cache to null makes the dbDevices call inside initJobs rebuild it from
        // BasicDevice.relodedList.
        deviceList = null;
        initJobs();
        for (Iterator e = Serial.list().iterator(); e.hasNext(); )
        {
            IPortControl p = (IPortControl) e.next();
            // 10 * 60 * 1000 is 600,000 ms, so a serial port idle for more than ten minutes is
            // closed; a failure on one port is printed and the rest are still checked.
            if (p.getIdleTime() > 10 * 60 * 1000)
            {
                try
                {
                    p.close(this);
                } catch (Exception ex1)
                {
                    ex1.printStackTrace();
                }
            }

        }
        Debug.println("basicJob:" + jobList.size());
        for (BasicJob basicJob : jobList)
        {
            Debug.println("basicJob:" + basicJob.getDBDevice().getDBDevice().getName() + " " + basicJob.isActive());
            if (basicJob.isActive())
            {
                if (basicJob.getJob() != null)
                {
                    long t = 0;
                    int period = basicJob.getJob().getPeriod();
                    // Only jobs that are active and have a job record count; a period other than 1
                    // to 4 leaves t at 0.
                    if (period == 4)
                    {
                        // Uses 2000 ms per second of the configured time: hour 6, minute 30 gives
                        // 23,400 s and t = 46,800,000 ms, thirteen hours.
                        t = 2000L * (basicJob.getJob().getHour() * 3600 + basicJob.getJob().getMinute() * 60);

                    }
                    else
                    {
                        if (period == 1)
                        {
                            // 2 * 24 * 3600 * 1000 is 172,800,000 ms, two days, and still fits in
                            // an int.
                            t = 2 * 24 * 3600 * 1000;
                        }
                        else
                        {
                            if (period == 2)
                            {
                                // 907,200,000 ms is 10.5 days.
                                t = 907200000L;
                            }
                            else
                            {
                                if (period == 3)
                                {
                                    // 4,017,600,000 ms is 46.5 days and exceeds the int range, so
                                    // it needs the long literal.
                                    t = 4017600000L;
                                }
                            }
                        }

                    }
                    // A value lowers the maximum only if it is above 3,500,000 ms (about 58
                    // minutes) and below the current maximum: with the maximum at two days, a
                    // period-4 job at 1:00 gives t = 7,200,000 and replaces it. Only while the
                    // maximum is still 0 is any t taken, including 0.
                    if (t > 3500 * 1000 && t < getMaxTimeWithoutJob())
                    {
                        setMaxTimeWithoutJob(t);
                    }
                    else
                    {
                        if (getMaxTimeWithoutJob() == 0)
                        {
                            setMaxTimeWithoutJob(t);
                        }
                    }
                    // A validTill above 1,000,000 is treated as a timestamp, and smaller values
                    // such as 0 as no expiry. Once it has passed, the expiry is cleared, the job
                    // is deactivated and stored, and its device is deactivated and saved, so the
                    // next rebuild leaves that device out.
                    if (basicJob.getJob().getValidTill() > 1000000 && basicJob.getJob().getValidTill() < BasicJob.getCurrentTime())
                    {
                        basicJob.getJob().setValidTill(0);
                        basicJob.getJob().setIsActive(false);
                        basicJob.getJob().store();
                        basicJob.getDevice().setIsActive(false);
                        basicJob.getDevice().save();
                    }

                }

            }

        }

    }

    /**
     * A port counts as owned when its owner name starts with "job_" or "coms", ignoring case; a
     * null port or owner gives false.
     */
    public boolean isOwner(IPortControl p)
    {
        boolean ret = false;
        if (p != null && p.getOwner() != null && (p.getOwner().toLowerCase().startsWith("job_") || p.getOwner().toLowerCase().startsWith("coms")))
        {
            ret = true;

        }
        return ret;
    }

    /**
     * Creates one job per device wrapper by testing its type in a fixed order; the first matching
     * branch wins, so order matters wherever one wrapper type extends another. A wrapper of a type
     * not listed gets no job.
     */
    public void initJobs() throws Exception
    {
        BasicJob basicJob = null;
        DBDevice dbDevice = null;
        // The old list is dropped before the new one is filled, so a caller reading jobList during
        // a rebuild sees only the jobs added so far.
        jobList = null;
        System.gc();
        jobList = new ArrayList<>();

        // This first dbDevices call builds the device cache if checkJobs has just cleared it.
        Debug.p("device list:" + dbDevices().size());

        for (Iterator iterator = dbDevices().iterator(); iterator.hasNext(); )
        {
            dbDevice = (DBDevice) iterator.next();
            try
            {
                if (dbDevice instanceof DBABBDevice)
                {
                    basicJob = new ABBJob((DBABBDevice) dbDevice);
                    jobList.add(basicJob);
                }
                else if (dbDevice instanceof DBEHZDevice)
                {
                    basicJob = new EHZJob((DBEHZDevice) dbDevice);
                    jobList.add(basicJob);
                }
                else if (dbDevice instanceof DBSMLDevice)
                {
                    basicJob = new SMLJob((DBSMLDevice) dbDevice);
                    jobList.add(basicJob);
                }
                else if (dbDevice instanceof DBMSLDevice)
                {
                    basicJob = new MSLJob((DBMSLDevice) dbDevice);
                    jobList.add(basicJob);
                }
                else if (dbDevice instanceof DBMSL2Device)
                {
                    basicJob = new MSL2Job((DBMSL2Device) dbDevice);
                    jobList.add(basicJob);
                }
                else if (dbDevice instanceof DBMBusCynoxDevice)
                {
                    basicJob = new MBusCynoxJob((DBMBusCynoxDevice) dbDevice);
                    jobList.add(basicJob);
                }
                else if (dbDevice instanceof DBMBusSocomecDevice)
                {
                    basicJob = new MBusSocomecJob((DBMBusSocomecDevice) dbDevice);
                    jobList.add(basicJob);
                }
                else if (dbDevice instanceof DBMBusDevice)
                {
                    basicJob = new MBusJob((DBMBusDevice) dbDevice);
                    jobList.add(basicJob);
                }
                else if (dbDevice instanceof DBModBusDevice)
                {
                    basicJob = new ModBusJob((DBModBusDevice) dbDevice);
                    jobList.add(basicJob);
                }
                else if (dbDevice instanceof DBOPCDevice)
                {
                    basicJob = new OPCJob((DBOPCDevice) dbDevice);
                    jobList.add(basicJob);
                }
                else if (dbDevice instanceof DBEBoxDevice)
                {
                    basicJob = new EBoxJob((DBEBoxDevice) dbDevice);
                    jobList.add(basicJob);
                }
                else if (dbDevice instanceof DBEABoxDevice)
                {
                    DBEABoxDevice eaBox = (DBEABoxDevice) dbDevice;
                    EABoxDevice eaBoxDevice = eaBox.getEABoxDevice();
                    // An EABox device gets a monitor job instead of the regular one when its
                    // device reports isMonitorMeterCount.
                    if (eaBoxDevice.isMonitorMeterCount())
                    {
                        basicJob = new EABoxMonitorJob(eaBox);
                    }
                    else
                    {
                        basicJob = new EABoxJob(eaBox);
                    }
                    jobList.add(basicJob);
                }
                else if (dbDevice instanceof DBOptoLogDevice)
                {
                    basicJob = new OptoLogJob((DBOptoLogDevice) dbDevice);
                    jobList.add(basicJob);
                }
                else if (dbDevice instanceof DBVidaDevice)
                {
                    basicJob = new VidaJob((DBVidaDevice) dbDevice);
                    jobList.add(basicJob);
                }
                else if (dbDevice instanceof DBVida84Device)
                {
                    basicJob = new Vida84Job((DBVida84Device) dbDevice);
                    jobList.add(basicJob);
                }
                else if (dbDevice instanceof DBU1600Device)
                {
                    basicJob = new U1600Job((DBU1600Device) dbDevice);
                    jobList.add(basicJob);
                }
                else if (dbDevice instanceof DBSV9Device)
                {
                    basicJob = new SV9Job((DBSV9Device) dbDevice);
                    jobList.add(basicJob);
                }
                else if (dbDevice instanceof DBAD08Device)
                {
                    basicJob = new AD08Job((DBAD08Device) dbDevice);
                    jobList.add(basicJob);
                }
                else if (dbDevice instanceof DBMSL3Device)
                {
                    basicJob = new MSL3Job((DBMSL3Device) dbDevice);
                    jobList.add(basicJob);
                }
                else if (dbDevice instanceof DBEDLDevice)
                {
                    basicJob = new EDLJob((DBEDLDevice) dbDevice);
                    jobList.add(basicJob);
                }
                else if (dbDevice instanceof DBEABox2Device)
                {
                    basicJob = new EABox2Job((DBEABox2Device) dbDevice);
                    jobList.add(basicJob);
                }

            } catch (Exception e)
            {
                // A failure while building one job is printed with the device name and does not
                // stop the others.
                e.printStackTrace();
                try
                {
                    System.err.println(dbDevice.getDBDevice().getName());
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

        }

    }

    /**
     * Builds the groups to start in this pass: only jobs that are due and whose port exists and is
     * closed take part, and jobs sharing a name key share a group.
     */
    public ArrayList<BasicJobGroup> generateGroups()
    {
        setPosition(201);
        ArrayList<BasicJobGroup> basicJobGroupList = null;
        HashMap<String, BasicJobGroup> map = new HashMap<>();
        BasicJobGroup group = null;
        String name = null;
        Port port = null;
        int tcpCount = 0;

        setPosition(202);
        for (Iterator<BasicJob> iterator = jobList.iterator(); iterator.hasNext(); )
        {
            BasicJob basicJob = iterator.next();

            // Repeats the expiry handling of checkJobs for every job, not only active ones, and
            // also catches storage failures so grouping continues.
            if (basicJob.getJob().getValidTill() > 1000000 && basicJob.getJob().getValidTill() < BasicJob.getCurrentTime())
            {
                basicJob.getJob().setValidTill(0);
                basicJob.getJob().setIsActive(false);
                basicJob.getDevice().setIsActive(false);
                try
                {
                    basicJob.getJob().store();
                    basicJob.getDevice().setIsActive(false);
                    basicJob.getDevice().save();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            setPosition(203);
            port = basicJob.getDevice().getPort();
            setPosition(204);
            // A closed port is one no one holds, so jobs whose port is busy simply wait for a
            // later pass.
            if (basicJob.toStart() && port != null && port.isClosed())
            {
                setPosition(205);
                if (port instanceof TCPPort)
                {
                    // MBus jobs on a TCP port keep the plain unique port name and so share one
                    // group; any other job on a TCP or IPortControl port gets a running counter
                    // appended and forms its own group. Two ModBus jobs with unique name "X"
                    // become "X1" and "X2", two groups.
                    if (basicJob instanceof MBusJob)
                    {
                        name = basicJob.getUniquePortName();
                    }
                    else
                    {
                        tcpCount++;
                        name = basicJob.getUniquePortName() + tcpCount;
                    }

                }
                else
                {
                    if (port instanceof IPortControl)
                    {
                        tcpCount++;
                        name = basicJob.getUniquePortName() + tcpCount;
                    }
                    else
                    {
                        // Ports of other kinds group by the plain unique port name, so all due
                        // jobs on such a port run in one group.
                        name = basicJob.getUniquePortName();
                    }
                }
                group = map.get(name);
                if (group == null)
                {
                    group = new BasicJobGroup(basicJob);
                    map.put(name, group);
                }
                else
                {
                    group.add(basicJob);
                }
                setPosition(206);
            }

        }

        // Jeder Port wird pro Durchlauf nur von einer Gruppe verwendet
        setPosition(207);
        // The sort puts groups with the smallest getLastTime first, and that order decides which
        // group keeps a port in the filter below.
        basicJobGroupList = new ArrayList<BasicJobGroup>(map.values());
        sortByTime(basicJobGroupList);
        ArrayList<BasicJobGroup> retList = new ArrayList<>();

        setPosition(208);
        ArrayList<String> checkList = new ArrayList<>();
        for (Iterator<BasicJobGroup> e = basicJobGroupList.iterator(); e.hasNext(); )
        {
            BasicJobGroup gg = e.next();
            if (!checkList.contains(gg.getPort().getName()))
            {
                setPosition(210);
                checkList.add(gg.getPort().getName());
                retList.add(gg);
            }
        }
        setPosition(299);
        return retList;
    }

    /**
     * Returns the first modem in the snapshot that is active and closed, or null when every modem
     * is inactive or in use.
     */
    public Modem getFreeModem()
    {
        Modem ret = null;
        for (Iterator<Modem> iterator = modemList.iterator(); iterator.hasNext(); )
        {
            Modem modem = iterator.next();
            if (modem.isActive())
            {
                if (modem.isClosed())
                {
                    ret = modem;
                    break;
                }
            }

        }

        return ret;
    }

    /**
     * Sorts in place, ascending by getLastTime, using the difference of the two int values as the
     * comparison result; synchronized on the class, so concurrent sorts are serialised.
     */
    public synchronized static void sortByTime(ArrayList<BasicJobGroup> list)
    {

        Comparator<BasicJobGroup> myComparator = new Comparator<BasicJobGroup>()
        {

            public int compare(BasicJobGroup o1, BasicJobGroup o2)
            {
                int result = 0;
                result = o1.getLastTime() - o2.getLastTime();
                return result;
            }
        };

        Collections.sort(list, myComparator);

    }

    /**
     * Starts queued requested jobs one after another, handling at most 20 per call. For each, it
     * tries up to 5 times to find the port closed, waiting 10 seconds between tries, so a job
     * whose port stays busy for about 50 seconds is not started in this call.
     */
    public void runRequestedJobs()
    {
        try
        {
            if (active && !externWait)
            {
                JobStarterThread t = null;
                int check = 0;
                int y = 0;
                while ((t = jobRequestHandler.getNextJob()) != null && check++ < 20)
                {
                    int x = 0;
                    boolean ok = false;
                    while (!ok && x++ < 5)
                    {
                        if (checkPort(t.getFirstJob().getDevice().getPort()))
                        {
                            Debug.println("run requested job " + t.getFirstJob());
                            // After starting, it waits 2 seconds and then up to 20 more waits of 2
                            // seconds while the thread runs, about 42 seconds at most, before
                            // reaping, so requested jobs hardly overlap.
                            t.start();
                            ok = true;
                            jobThreadlist.add(t);
                            waitPause(2);
                            y = 0;
                            while (t.isRunning() && y++ < 20)
                            {
                                waitPause(2);

                            }
                            checkJobThreads();
                        }
                        else
                        {
                            waitPause(10);
                        }
                    }

                }
            }
        } catch (Exception ex1)
        {
            ex1.printStackTrace();
        }

    }

    /**
     * Starts the groups from generateGroups one by one, throttling by the number of tracked
     * threads and the store state, and runs queued requests between groups. Each started group
     * adds at least a few seconds of waiting, so one call can take minutes.
     */
    public void runJobs()
    {
        // Local, so it restarts at 0 each call: the first group of every call checks for requests,
        // and later groups only after 60 seconds have passed.
        long lastTry = 0;
        Port p = null;
        if (jobThreadlist.size() > 0)
        {
            try
            {
                sleep(500);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            checkJobThreads();
        }
        int xxx = 0;
        // Waits while more than two threads are still tracked, up to 100 half-second steps (50
        // seconds), reaping each time and logging every 90 steps (45 seconds).
        while (xxx++ < 100 && jobThreadlist.size() > 2)
        {
            checkJobThreads();
            try
            {
                sleep(500);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            if (xxx % 90 == 0)
            {
                System.out.println("jobThreadlist:" + jobThreadlist.size());
            }
        }

        for (Iterator iterator = generateGroups().iterator(); iterator.hasNext(); )
        {
            BasicJobGroup basicJobGroup = (BasicJobGroup) iterator.next();
            setPosition(301);
            if (isPause)
            {
                waitPause(5);
                Debug.println("Pause :" + basicJobGroup.getFirstBasicJob().getDevice().getName() + " " + basicJobGroup.getPort() + " " + jobThreadlist.size() + " active:" + active + " " + externWait);
                setPosition(302);
            }
            else
            {
                try
                {
                    setPosition(303);
                    if (active && !externWait)
                    {
                        if (jobThreadlist.size() < MAX_JOB_COUNT)
                        {
                            setPosition(304);
                            if (BasicJob.getCurrentTime() - lastTry > 60 * 1000)
                            {
                                // Asks the factory for pending requests and, if there are any,
                                // runs them before this group and records the time.
                                if (factory.jobRequests(1, 1).size() > 0)
                                {
                                    setPosition(305);
                                    runRequestedJobs();
                                    lastTry = BasicJob.getCurrentTime();
                                    setPosition(306);
                                    setLastTime(BasicJob.getCurrentTime());
                                    setPosition(307);
                                }
                            }
                            // checkPort fails for a group whose port is held, missing, or a Vida84
                            // group while the dial-up connection is active; such groups are only
                            // logged.
                            if (active && checkPort(basicJobGroup))
                            {
                                setPosition(308);
                                setLastTime(BasicJob.getCurrentTime());
                                JobStarterThread t = new JobStarterThread(basicJobGroup);

                                t.start();
                                int z = 0;
                                // Waits up to 10 times 100 ms for the thread to report running,
                                // then joins for at most 1 second, so a short job may already be
                                // finished when it is added to the list.
                                while (!t.isRunning() && z++ < 10)
                                {
                                    Thread.sleep(100);
                                }
                                try
                                {
                                    t.join(1000);
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                setPosition(309);
                                jobThreadlist.add(t);
                                // With more than four threads running, it waits while a
                                // synchronous store is active, up to 200 half-second steps (100
                                // seconds), logging every 50 steps.
                                if (jobThreadlist.size() > 4)
                                {
                                    int xx = 0;
                                    while (factory.isSynStoreActive() && xx++ < 200)
                                    {
                                        if (xx % 50 == 0)
                                        {
                                            Debug.println("wait for store");
                                        }
                                        sleep(500);
                                    }
                                }
                                setPosition(310);
                                // Above three threads it pauses one second per tracked thread and
                                // reaps, so six threads mean six seconds before the next group.
                                if (jobThreadlist.size() > 3)
                                {
                                    Debug.println("jobThreadlist:" + jobThreadlist.size());
                                    waitPause(jobThreadlist.size());
                                    checkJobThreads();
                                }
                                setPosition(311);
                                p = basicJobGroup.getPort();
                                // Groups on a modem get 3 more seconds of pause than other ports.
                                if (p != null && p instanceof Modem)
                                {
                                    waitPause(3 + jobThreadlist.size());
                                }
                                else
                                {
                                    waitPause(jobThreadlist.size());
                                }

                            }
                            else
                            {
                                // Logs which owner holds the port, or that the group has no port
                                // at all.
                                setPosition(321);
                                if (basicJobGroup.getPort() != null)
                                {
                                    PortOwner s = basicJobGroup.getPort().getPortOwner();
                                    if (s == null)
                                    {
                                        Debug.p("in use: " + basicJobGroup);
                                    }
                                    else
                                    {
                                        Debug.p("in use: " + basicJobGroup + " (" + s.getOwnerName() + ")");
                                    }
                                }
                                else
                                {
                                    Debug.p("in use no port "
                                            + " Device: " + basicJobGroup.getFirstBasicJob().getDevice().getName()
                                    );
                                }
                            }
                        }
                        else
                        {
                            // At the cap the group is not started; it waits up to 40 half-second
                            // steps (20 seconds) while more than five threads are tracked, then
                            // reaps if still above five.
                            if (active && !externWait)
                            {
                                setPosition(331);
                                int x = 0;
                                while (active && !externWait && x++ < 40 && jobThreadlist.size() > 5)
                                {
                                    sleep(500);
                                }
                                setPosition(332);
                                if (active && jobThreadlist.size() > 5)
                                {
                                    setPosition(333);
                                    checkJobThreads();
                                    setPosition(334);
                                }

                            }

                        }

                    }
                } catch (Exception ex1)
                {
                    ex1.printStackTrace();
                }
                // Once stopIt has cleared active, the remaining groups are skipped.
                if (!active)
                {
                    Thread.dumpStack();
                    break;
                }
            }

        }
        setPosition(399);
    }

    static Port lastPort = null;

    /**
     * A group's port is usable only if it exists and is closed; for a group led by a Vida84Job it
     * is also refused while RasDialer reports an active connection.
     */
    public boolean checkPort(BasicJobGroup basicJobGroup)
    {
        boolean ret = true;
        Port p = basicJobGroup.getPort();

        if (p != null)
        {
            ret = p.isClosed();
            if (basicJobGroup.getFirstBasicJob() instanceof Vida84Job)
            {
                if (RasDialer.getDefault().isActive())
                {
                    ret = false;
                }
            }
        }
        else
        {
            ret = false;
        }

        return ret;
    }

    /**
     * Same rule as the group version, applied to one job's device port.
     */
    public boolean checkPort(BasicJob basicJob)
    {
        boolean ret = true;
        Port p = basicJob.getDevice().getPort();
        if (p != null)
        {
            ret = p.isClosed();
            if (basicJob instanceof Vida84Job)
            {
                if (RasDialer.getDefault().isActive())
                {
                    ret = false;
                }
            }
        }
        else
        {
            return false;
        }
        return ret;
    }

    /**
     * Port-only variant without the Vida84 dial-up rule, used for requested jobs.
     */
    public boolean checkPort(Port p)
    {
        boolean ret = true;

        if (p != null)
        {
            ret = p.isClosed();
        }
        else
        {
            return false;
        }

        return ret;
    }

    /**
     * Rebuilds the device cache from BasicDevice.relodedList, wrapping each active device by its
     * type constant. Inactive devices and unlisted types are left out. An MBus device is added
     * only when it has at least one logged channel.
     */
    public static void initDevice() throws Exception
    {
        // The list is assigned before it is filled, so an exception part way through leaves a
        // partial list that dbDevices keeps returning until the cache is cleared again.
        deviceList = new ArrayList<DBDevice>();
        ArrayList list = BasicDevice.relodedList();
        BasicDevice device = null;
        for (Iterator iterator = list.iterator(); iterator.hasNext(); )
        {
            device = (BasicDevice) iterator.next();
            if (device.isActive())
            {
                if (device.getDeviceType() == BasicDevice.DEVICE_ABB)
                {
                    deviceList.add(new DBABBDevice((ABBDevice) device, factory));
                }
                else if (device.getDeviceType() == BasicDevice.DEVICE_EHZ_EDL)
                {
                    deviceList.add(new DBEHZDevice((EHZDevice) device, factory));
                }
                else if (device.getDeviceType() == BasicDevice.DEVICE_EHZ_SML)
                {
                    deviceList.add(new DBSMLDevice((SMLDevice) device, factory));
                }
                else if (device.getDeviceType() == BasicDevice.DEVICE_MSL)
                {
                    deviceList.add(new DBMSLDevice((MSLDevice) device, factory));
                }
                else if (device.getDeviceType() == BasicDevice.DEVICE_EDL)
                {
                    deviceList.add(new DBEDLDevice((EDLDevice) device, factory));
                }
                else if (device.getDeviceType() == BasicDevice.DEVICE_MSL2)
                {
                    deviceList.add(new DBMSL2Device((MSL2Device) device, factory));
                }
                else if (device.getDeviceType() == BasicDevice.DEVICE_EBOX)
                {
                    deviceList.add(new DBEBoxDevice((EBoxDevice) device, factory));
                }
                else if (device.getDeviceType() == BasicDevice.DEVICE_EABOX)
                {
                    deviceList.add(new DBEABoxDevice((EABoxDevice) device, factory));
                }
                else if (device.getDeviceType() == BasicDevice.DEVICE_OPTOLOG)
                {
                    deviceList.add(new DBOptoLogDevice((OptoLogDevice) device, factory));
                }
                else if (device.getDeviceType() == BasicDevice.DEVICE_VIDA)
                {
                    deviceList.add(new DBVidaDevice((VidaDevice) device, factory));
                }
                else if (device.getDeviceType() == BasicDevice.DEVICE_VIDA84)
                {
                    deviceList.add(new DBVida84Device((Vida84Device) device, factory));
                }
                else if (device.getDeviceType() == BasicDevice.DEVICE_U1600)
                {
                    deviceList.add(new DBU1600Device((U1600Device) device, factory));
                }
                else if (device.getDeviceType() == BasicDevice.DEVICE_MBUS_CYNOX)
                {
                    deviceList.add(new DBMBusCynoxDevice((MBusCynoxDevice) device, factory));
                }
                else if (device.getDeviceType() == BasicDevice.DEVICE_MBUS_SOCOMEC)
                {
                    deviceList.add(new DBMBusSocomecDevice((MBusSocomecDevice) device, factory));
                }
                else if (device.getDeviceType() == BasicDevice.DEVICE_MODBUS)
                {
                    deviceList.add(new DBModBusDevice((ModBusDevice) device, factory));
                }
                else if (device.getDeviceType() == BasicDevice.DEVICE_OPC)
                {
                    deviceList.add(new DBOPCDevice((OPCDevice) device, factory));
                }
                else if (device.getDeviceType() == BasicDevice.DEVICE_EABOX2)
                {
                    deviceList.add(new DBEABox2Device((EABox2Device) device, factory));
                }
                else if (device.getDeviceType() == BasicDevice.DEVICE_MBUS)
                {
                    MBusDevice dd = (MBusDevice) device;
                    if (dd.mBusLoggedChannel().size() > 0)
                    {
                        deviceList.add(new DBMBusDevice(dd, factory));
                    }

                }
                else if (device.getDeviceType() == BasicDevice.DEVICE_SV9)
                {
                    deviceList.add(new DBSV9Device((SV9Device) device, factory));
                }
                else if (device.getDeviceType() == BasicDevice.DEVICE_AD08)
                {
                    deviceList.add(new DBAD08Device((AD08Device) device, factory));
                }
                else if (device.getDeviceType() == BasicDevice.DEVICE_AD08FRAKO)
                {
                    deviceList.add(new DBAD08FrakoDevice((AD08FrakoDevice) device, factory));
                }
                else if (device.getDeviceType() == BasicDevice.DEVICE_MSL3)
                {
                    deviceList.add(new DBMSL3Device((MSL3Device) device, factory));
                }

            }

        }
    }

    /**
     * Filters the cache to active SV9 devices; it builds the cache first if needed and returns an
     * empty list when there are none.
     */
    public static ArrayList<DBSV9Device> sv9Devices()
    {
        ArrayList<DBSV9Device> l = new ArrayList<DBSV9Device>();
        for (Iterator<DBDevice> e = dbDevices().iterator(); e.hasNext(); )
        {
            DBDevice d = e.next();
            if (d.getDevice().isActive() && d.getDevice().getDeviceType() == BasicDevice.DEVICE_SV9)
            {
                l.add((DBSV9Device) d);
            }
        }
        return l;
    }

    /**
     * Searches the cache first by device ID and, if nothing matches, a second time by the database
     * ID, so a number that matches both returns the device-ID match; null when neither matches.
     */
    public static DBDevice getDBDevice(long deviceID)
    {
        DBDevice device = null;
        for (Iterator<DBDevice> e = dbDevices().iterator(); e.hasNext(); )
        {
            DBDevice d = e.next();
            if (d.getDevice().getDeviceID() == deviceID)
            {
                device = d;
                break;
            }
        }
        // Fallback: Suche ueber die Datenbank-ID
        if (device == null)
        {
            for (Iterator<DBDevice> e = dbDevices().iterator(); e.hasNext(); )
            {
                DBDevice d = e.next();
                if (d.getDBDevice().getid() == deviceID)
                {
                    device = d;
                    break;
                }
            }
        }
        return device;
    }

    /**
     * Synchronized so only one thread builds the cache; a failed build is printed and whatever
     * initDevice had assigned is returned.
     */
    public static synchronized ArrayList<DBDevice> dbDevices()
    {
        if (deviceList == null)
        {
            try
            {
                initDevice();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return deviceList;
    }

    /**
     * Clears active and interrupts this thread so any sleep ends at once, then asks every tracked
     * thread to stop without waiting for any of them.
     */
    public void stopIt()
    {
        active = false;
        interrupt();
        System.err.println("stopIt:" + jobThreadlist.size());
        Thread.dumpStack();
        for (JobStarterThread j : jobThreadlist)
        {
            j.stopIt();
        }
    }

    /**
     * getLastTime
     *
     * @return long
     */
    public long getLastTime()
    {
        return lastTime;
    }

    /**
     * setLastTime
     *
     * @param lastTime long
     */
    public void setLastTime(long lastTime)
    {
        this.lastTime = lastTime;
    }

    /**
     * Prints the current step marker and then the info of each tracked thread.
     */
    public static void prinJobStack()
    {
        printPosition();
        for (JobStarterThread j : jobThreadlist)
        {
            Debug.println(j.getJobInfo());
        }
    }

    public static int getPosition()
    {
        return position;
    }

    /**
     * Plain static write; each step of run, generateGroups and runJobs overwrites the previous
     * value.
     */
    public static void setPosition(int p)
    {
        position = p;
    }
}
