/*
 * Runs one read cycle against an ABB meter and stores what it returns. execute clears the receive
 * flags, opens a raw-data log and registers this job as write, error and change listener on the
 * meter. It then reads VL clearing values, the load profile and the device time, each only if the
 * meter is configured for it, and after each request polls a flag that dataChanged sets when the
 * meter reports the matching change. save turns the collected load-profile rows into a data
 * package and the VL rows into a clearing set, and the raw log is stored last.
 */
package torronex.job.ABB;

import torronex.DataRow;
import torronex.Debug;
import torronex.Device.ABB.ABBDevice;
import torronex.Device.ABB.RawData;
import torronex.Tools.DataChangeListener;
import torronex.Tools.Toolbox;
import torronex.VLData;
import torronex.job.BasicJob;

import frontoffice.Database.Communication.ClearingData;
import frontoffice.Database.Communication.ClearingSet;
import frontoffice.Database.Communication.DataPackage;
import frontoffice.Database.Communication.DataPackageRow;

import java.io.File;
import java.util.Calendar;

public class ABBJob extends BasicJob implements DataChangeListener
{
    /**
     * Gives access both to the meter (getABBDevice) and to its database record (getDBDevice).
     */
    DBABBDevice device = null;

    /**
     * Largest gap in milliseconds between the computed start and the last stored time stamp for
     * which initTime still resumes from the stored stamp.
     */
    public static final long MAXDIF = 9999999000L;
    /**
     * Load-profile window in epoch milliseconds; when both are zero, readLP has initTime compute
     * it.
     */
    long from = 0;
    long till = 0;
    /**
     * Set from the current date when clearing is read (month is zero-based as Calendar gives it)
     * and used by save for the clearing set.
     */
    int year = 0;
    int month = 0;
    ClearingSet clearingSet = null;

    String errorLogText = null;
    RawData rawData = null;
    /**
     * Set by dataChanged and polled by the wait loops in execute, readLP and syncTime.
     */
    boolean vlIsReceived = false;
    boolean lpIsReceived = false;
    boolean timeIsReceived = false;
    boolean registerIsReceived = false;


    public ABBJob(DBABBDevice device)
    {
        super(device);
        this.device = device;
    }

    public ABBJob(DBABBDevice device, long from, long till)
    {
        super(device);
        this.device = device;
        this.from = from;
        this.till = till;
    }

    public ABBJob(DBABBDevice device, RawData rawData)
    {
        super(device);
        this.device = device;
        this.rawData = rawData;
    }

    public ABBJob(DBABBDevice device, RawData rawData, long from, long till)
    {
        super(device);
        this.device = device;
        this.rawData = rawData;
        this.from = from;
        this.till = till;
    }

    public String getJobTypeName()
    {
        return "ABBJob";
    }

    public void execute() throws Exception
    {
        lpIsReceived=false;
        vlIsReceived=false;
        timeIsReceived=false;
        registerIsReceived=false;
        errorLogText="";
        
        // Each run gets a new raw log named with its start time, and writeRaw appends to it.
        rawData = new RawData(getFile(), Toolbox.getCurrentTimeString("yyyy_MM_dd_HH_mm_ss"));

            Debug.p("-------------- EXECUTE --------------");

            // The listeners are registered before any request so that completion notices and
            // logged text reach this job.
            device.getABBDevice().setWriteListener(this);
            device.getABBDevice().setErrorListener(this);
            device.getABBDevice().addChangeListener(this);

            if(device.getABBDevice().getReadClearing())
            {
               Calendar c = Calendar.getInstance();
               year = c.get(Calendar.YEAR);
               month = c.get(Calendar.MONTH);

               // An existing clearing set for this month skips the VL read, except in
               // clearing-only mode (isCynoxTest), where VL is read on every run.
               clearingSet = device.getDBDevice().getClearingSet(year,month);
               if(clearingSet==null || isCynoxTest())
               {
                    Debug.p("PortJob: read VL:" + device.getABBDevice().getName());
                    device.getABBDevice().readVL(rawData);
                    // Waits up to about 100 seconds, in one-second steps, for the VL notice; on
                    // timeout the run goes on without an error.
                    int i = 0;
                    while(!vlIsReceived && i++<100)
                        Thread.sleep(1000);

                    Thread.sleep(10000);
               }
            }

            if(device.getABBDevice().getReadData())
                readLP();

            if(device.getABBDevice().getSyncTime())
            {
                Thread.sleep(10000);
                syncTime();
            }

            // The raw log is stored only if save returns normally.
            notifyReadReady();
            save();
            
            rawData.store();
    }

    public boolean isCynoxTest()
    {
        // True when clearing is read but load data is not; save then also writes four VL values as
        // one data row.
        if(!device.getABBDevice().getReadData() && device.getABBDevice().getReadClearing())
            return true;
        return false;
    }


    public void readLP() throws Exception
    {
        // Both bounds are zero when no window was given to the constructor or after reset.
        if(from==0 && till==0)
            initTime();

        Debug.println("From:" + Toolbox.getTimeString(from) + " Till:" + Toolbox.getTimeString(till));
        device.getABBDevice().readLP(from, till, rawData);
        int i = 0;
        // Waits up to about 100 seconds; a timeout is not reported, and save stores whatever
        // lpData holds then.
        while(!lpIsReceived && i++<100)
            Thread.sleep(1000);
    }

    public void syncTime() throws Exception
    {
        // Sets the meter clock to one second after the local time, then requests the time back.
        device.getABBDevice().setTime(System.currentTimeMillis() + 1000);
        device.getABBDevice().readTime(rawData);
        int i = 0;
        // Polls every 50 ms for up to about 5 seconds, and marks the time as OK whether or not the
        // read-back arrived.
        while(!timeIsReceived && i++<100)
            Thread.sleep(50);
        device.getABBDevice().setTimeOK(true);
    }

    public void save() throws Exception
    {
        Exception lpError = null;
        if(device.getABBDevice().lpData()!=null)
        {
            try
            {

                DataPackage dataPackage = DataPackage.create(device.getDBDevice());
                DataPackageRow row = null;
                // Each DataRow becomes one package row at its time stamp with its values in column
                // order; the whole package is stored in one call.
                for(DataRow r : device.getABBDevice().lpData())
                {
                   row = dataPackage.createRow(r.getTime());
                   for(int i = 0; i < r.size(); i++)
                   {
                       row.add(r.getDouble(i));
                   }
                }
                device.getDBDevice().getDBFactory().storeDataPackage(dataPackage);
            }catch(Exception e)
            {
                // A failed load-profile store is rethrown only after the VL data below is
                // saved.
                e.printStackTrace();
                lpError = e;
            }
        }

        if(device.getABBDevice().vlData()!=null)
        {
            // A new clearing set for the job's year and month is stored before its entries, and
            // each VL row becomes one ClearingData carrying its own time stamp.
            clearingSet = device.getDBDevice().createClearingSet(year, month);
            clearingSet.store();

            ClearingData data = null;
            long rowTime = 0;
            for(VLData row : device.getABBDevice().vlData())
            {

                 Debug.p("row:" + row);
                 data = clearingSet.createClearingData();
                 data.setObis(row.getObis());
                 data.setPhaseState(row.getPhaseState());
                 data.setText(row.getText());
                 data.setValue(row.getValue());
                 data.setTimeStamp(row.getTime());
                 // Tracks the newest VL time stamp, which becomes the row time in clearing-only
                 // mode.
                 if(row.getTime()>rowTime)
                    rowTime = row.getTime();
                 data.store();
            }
            if(isCynoxTest())
            {
               if(rowTime == 0)
                   rowTime = System.currentTimeMillis();

                DataPackage dataPackage = DataPackage.create(device.getDBDevice());
                DataPackageRow dataRow = null;
                dataRow = dataPackage.createRow(rowTime);
                // At least four VL rows are needed; the first two are swapped, so the row holds
                // the values of entries 1, 0, 2 and 3. With fewer rows nothing is stored.
                if(device.getABBDevice().vlData().size()>3)
                {
                    dataRow.add(device.getABBDevice().vlData().get(1).getValue());
                    dataRow.add(device.getABBDevice().vlData().get(0).getValue());
                    dataRow.add(device.getABBDevice().vlData().get(2).getValue());
                    dataRow.add(device.getABBDevice().vlData().get(3).getValue());
                    device.getDBDevice().getDBFactory().storeDataPackage(dataPackage);
                }
            }
        }
        if(lpError!=null)
            throw lpError;
    }


    // type codes: 10 = load profile, 11 = VL, 12 = register, 13 = time received
    public void dataChanged(Object source, int type)
    {
        // Only the flag that matches the type is set; other types are ignored.
        if(type == ABBDevice.CHANGE_LP)
        {
            lpIsReceived = true;
        }else if(type == ABBDevice.CHANGE_VL)
            vlIsReceived = true;
        else if(type == ABBDevice.CHANGE_REGISTER)
            registerIsReceived = true;
        else if(type == ABBDevice.CHANGE_SET_TIME)
            timeIsReceived = true;
    }


    public File getFile()
    {
        return device.getABBDevice().getRawDataFile();
    }


    public void initTime() throws Exception
    {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        // At this point from is still zero. Period 1 starts at 00:00 of the previous day, 2 at
        // 00:00 two weeks back, and 3 at 00:00 on the first of the previous month; for example, a
        // run on 15 March gives 1 February. Any other period leaves from at zero.
        if(job.getPeriod()==1)
        {
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.add(Calendar.DAY_OF_YEAR, -1);
            from= c.getTimeInMillis();
        }
        else if(job.getPeriod()==2)
        {
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.add(Calendar.WEEK_OF_YEAR,-2);
            from= c.getTimeInMillis();
        }
        else if(job.getPeriod()==3)
        {
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.DATE,1);
            c.add(Calendar.MONTH,-1);
            from= c.getTimeInMillis();
        }
        // till is 23:45 of the current day whatever the period.
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 45);
        c.set(Calendar.HOUR_OF_DAY, 23);
        till= c.getTimeInMillis();

        // without stored data read the last 10 days, otherwise continue from the last stored time stamp
        long deviceLastTime = device.getDBDevice().getLastTimeStamp();
        if(deviceLastTime < 1000000)
        {
            // Stamps below 1000000 count as no stored data. Because c still holds today's date
            // from the till step, from becomes 00:00 ten days before today.
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.add(Calendar.DAY_OF_YEAR,-10);
            from= c.getTimeInMillis();
        }
        else if(from - deviceLastTime < MAXDIF)
        {
            // If the last stored stamp is later than the period start, the difference is negative
            // and reading resumes at the stored stamp. If the stamp is earlier, reading goes back
            // to it only while the gap stays below MAXDIF.
            from = deviceLastTime;
        }
    }

    public void write(Object source, String text)
    {
        super.write(source, text);
        // All written text of the run is collected here in addition to the base-class handling.
        errorLogText = errorLogText + text;
    }

    public void writeError(Object source, int type, String text)
    {
        super.writeError(source, type, text);
        errorLogText = errorLogText + text;
        System.err.println(type + " text:" + text);
    }

    public void writeRaw(String what, String text)
    {
        writeRaw(what, text.getBytes());
    }

    public void writeRaw(String what, byte[] d)
    {
        // Nothing is logged when no raw log exists. Each block gets a header line with its label
        // and a millisecond time stamp, and failures are printed, not thrown.
        if(rawData!=null)
        {
            try
            {
                String s = "\n\r\n" + what + "\t " + Toolbox.getCurrentTimeString("dd.MM.yyyy HH:mm:ss:SSS") + "\r\n";
                rawData.add(s);
                rawData.add(d);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }




    public void reset()
    {
        // Clears the window so that the next readLP recomputes from and till through initTime.
        from = 0;
        till = 0;
        year = 0;
        month = 0;
        clearingSet = null;

        errorLogText = null;
        rawData = null;
        vlIsReceived = false;
        lpIsReceived = false;
        registerIsReceived = false;
    }

    public void removeListener()
    {
        // Only the change listener is removed; the write and error listeners set in execute stay
        // in place.
        device.getABBDevice().removeChangeListener(this);
    }


    public long getMaxTime()
    {
        return 15*60*1000; //15Min;
    }
}
