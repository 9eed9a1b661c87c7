/*
 * Represents one EDL data logger. It holds the settings loaded from and saved to its device file,
 * the state reported by the logger (clock, first and last stored period, flags, telephone numbers)
 * and the collected load-profile rows. readLP clears the row list and starts an EDLPeriodReader.
 * initTime, initFirstPeriod, initLastPeriod and initPeriodData decode EDLPara frames into that
 * state and announce each update through dataChanged with one of the CHANGE_ codes. open lowers
 * DTR on a controllable port, and close stops any running reader and restores the DTR level that
 * open saved.
 */
package torronex.Device.EDL;

import torronex.Address;
import torronex.DataRow;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.EDL.Reader.EDLPeriodReader;
import torronex.IPortControl;
import torronex.PortOwner;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class EDLDevice extends BasicDevice implements DataChangeListener
{

    /**
     * Event codes passed to dataChanged, so listeners can tell which part of the device state
     * changed.
     */
    public static final int CHANGE_LP = 10;
    public static final int CHANGE_TIME = 11;
    public static final int CHANGE_FIRSTPERIOD = 12;
    public static final int CHANGE_LASTPERIOD = 13;
    public static final int CHANGE_ADD_LP = 14;
    public static final int CHANGE_VERSIONNR = 15;
    public static final int CHANGE_DEL_PERIOD = 16;

    public static final int CHANGE_FLAG_INPUT = 18;
    public static final int CHANGE_FLAG_SYNCHRON = 19;
    public static final int CHANGE_IDENTIFIER = 22;
    public static final int CHANGE_ADDRESS = 23;
    public static final int CHANGE_DATA_WRITE = 24;
    public static final int CHANGE_TELEPHONE = 32;
    public static final int CHANGE_RESET = 37;
    
    
    /**
     * mslDataList accumulates every row decoded since the last readLP; mslLastDataList holds only
     * the rows of the most recent period block.
     */
    ArrayList<DataRow> mslDataList = null;
    ArrayList<DataRow> mslLastDataList = null;
    String[] telephone = null;
    boolean readData = true;
    int modus = 0;

    byte[] fwData = null;
    String passWord = "00000000";
    String identNr = "";
    String status = "";
    String signatur = "";

    int versionNr = 0;
    
    boolean isDST = false;
    boolean syncTime = true;
    
    long time = 0;
    long firstPeriod = 0;
    long lastPeriod = 0;
    /**
     * Arrays sized for eight entries; the setters replace them by reference, so their length can
     * differ afterwards.
     */
    boolean[] relaisFlags = new boolean[8];
    boolean[] inputFlags = new boolean[8];
    boolean[] synchronFlags = new boolean[8];
    int[] meterCount = new int[8];
    int[] temperature = new int[8];
    String identifier = null;
    String serialNr = null;
    EDLPeriodReader mslPeriodReader = null;

    int firmWare = 0;
    String serial = null;
    int primaryAddress = 0;
    boolean useEventMemory = false;
    double[] meterFactor = new double[8];

    /**
     * Timeouts in milliseconds; init reloads them from the parameters with these same defaults.
     */
    long maxTimeOut = 12000; // 12 Sekunden
    long dataTimeOut = 800;
    long startTimeOut = 7000;
    long updateTimeOut = 500;

    protected EDLDevice(Address address,
                       BasicDevice parentDevice)
    {
        super(address, parentDevice);
        init();
        deviceType = DEVICE_EDL;
    }


    public EDLDevice(File file,
                      HashMap<String, String> paraMap) throws Exception
    {
        super(file, paraMap);
        init();
        // init has already read the parameters, so the caller's map is emptied here; assigning
        // null only affects the local variable.
        paraMap.clear();
        paraMap = null;
        deviceType = DEVICE_EDL;

    }

    
    @Override
    public int getMaxTimeOutErrors() {
        return 5;
    }
    

    @Override
    public String getDeviceTypeName()
    {
        String ret = null;
        ret = "EDL";
        return ret;
    }

    public boolean useEvents()
    {
        return useEventMemory;
    }

    public void setUseEventMemory(boolean flag)
    {
        useEventMemory = flag;
    }

    public int getFirmeWare()
    {
        return firmWare;
    }

    public String getSerial()
    {
        return serial;
    }

    public int getTempChannelPos()
    {
        return 4;
    }

    @Override
    public boolean needDeviceAddress() {
        return true;
    }
    /**
     * createDevice
     * 
     * @param address
     * @param parentDevice
     * @param name
     * @return EDLDevice
     */
    public static EDLDevice createDevice(Address address,
                                                         BasicDevice parentDevice,
                                                         String name)
    {
        EDLDevice d = null;
        try
        {
            // If construction fails, the exception is printed and null is returned; the device
            // joins the shared list only after its name is set.
            d = new EDLDevice(address, parentDevice);
            d.setName(name);
            list().add(d);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return d;
    }

    public ArrayList<DataRow> mslData()
    {
        if (mslDataList == null)
        {
            mslDataList = new ArrayList<DataRow>();
        }
        return mslDataList;
    }

    public ArrayList<DataRow> mslData(long from, long till)
    {
        // With from and till both zero, the live list itself is returned, not a copy; otherwise a
        // new list holds the rows with from < time <= till.
        if (from == 0 && till == 0) return mslData();
        ArrayList<DataRow> list = new ArrayList<DataRow>();
        for (DataRow r : mslData())
        {
            if (r.getTime() > from && r.getTime() <= till)
                list.add(r);
        }
        return list;
    }

    @Override
    public boolean isDirectable() { return true;}
    @Override
    public boolean isModemable() { return true;}
    @Override
    public boolean isTCPable() { return true;}

    public void setPassword(String passWord)
    {
        this.passWord = passWord;
    }
    
    public String getPassword() {
        return this.passWord;
    }

    public int getModus()
    {
        return modus;
    }

    public void setModus(int modus)
    {
        this.modus = modus;
    }

    public int getPrimaryAddress() {
        return primaryAddress;
    }
    
    public void setPrimaryAddress(int primaryAddress) {
        this.primaryAddress = primaryAddress;
    }
    
    public void setVersionNr(int versionNr) {
        this.versionNr = versionNr;
    }

    public int getVersionNr() {
        return versionNr;
    }
    
    public long getTime()
    {
        return time;
    }

    public void setTime(long time) 
    {
        this.time = time;
    }

    public boolean isDST()
    {
        return isDST;
    }
    
    public boolean isSyncTime() {
        return syncTime;
    }

    public void setSyncTime(boolean syncTime) {
        this.syncTime = syncTime;
    }

    
    public void write(String fileName, byte[] data)
    {
        try
        {
            FileOutputStream file = new FileOutputStream(fileName);
            file.write(data);
            file.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void readLP(WriteListener writeListener,
                       ErrorListener errorListener, 
                       long from,
                       long till)
    {
        // Clearing through mslData() also creates the list, which initPeriodData then appends to
        // directly.
        mslData().clear();
        mslPeriodReader = new EDLPeriodReader(this,  from, till);
        // The reader gets this device and the (from, till] range; stopReading or close ends it.
        BasicReader.startReader(writeListener, errorListener, mslPeriodReader);
    }

    public void stopReading()
    {
        if (mslPeriodReader != null) mslPeriodReader.stopIt();
    }
    
    /**
     * Turns a decimal string into five hex byte slots (10 characters). For example, "4660" gives
     * hex "1234", which fills slots 3 and 4 as "0000001234". Null or non-numeric input returns
     * "".
     */
    public String getHexString(String value)
    {
        String ret = "";
        String[] s = {"00","00","00","00","00"};
        if (value != null) {
            try {
                ret = Integer.toHexString(Integer.parseInt(value));
                // Pads to an even number of hex digits so each slot gets two: "fff" becomes
                // "0fff".
                if (ret.length() % 2 != 0) ret = "0" + ret;
                int i = ret.length();
                while (i > 1) {
                    // Pairs are taken from the right end; the pair ending at i goes to slot
                    // 4-(len-i)/2, so the last pair lands in slot 4 and earlier pairs move left.
                    s[4-(ret.length()-i)/2] = ret.substring(i-2,i);
                    i -= 2;
                }
                ret = "";
                for (i=0;i< 5;i++) ret = ret+s[i];
                return ret;
            }
            catch (NumberFormatException e)
            {
            }
            
        }

        return ret;
    }

    @Override
    public void init()
    {
    	super.init();
        // Values come from the base class's getPara* lookups; a missing timeout falls back to its
        // default.
        passWord = getParaString("Password"); 
        modus = getParaInt("Modus");
        isDST = getParaBoolean("IsDST");
        syncTime = getParaBoolean("SyncTime",true);

        identifier = getParaString("Kennungstext");
        serialNr = getParaString("SerialNr");
        versionNr = getParaInt("VersionNr");
        updateFile = getParaString("UpdateFile");
        maxTimeOut = getParaLong("maxTimeOut",12000);
        dataTimeOut = getParaLong("dataTimeOut",800);
        startTimeOut = getParaLong("startTimeOut",7000);
        updateTimeOut = getParaLong("updateTimeOut",500);
        Integer type = null;
        String mbusRows = null;
        
        
    }

    @Override
    public synchronized void save() throws Exception
    {
        // A deleted device is never written. Write errors are printed and rethrown, so the caller
        // sees the failure.
        if (isDeleted) return;
        OutputStreamWriter f = null;
        try
        {
            Charset charSet = Toolbox.getDefaultCharset();
            CharsetEncoder encoder = charSet.newEncoder();
            FileOutputStream fo = new FileOutputStream(getFile());
            f = new OutputStreamWriter(fo, encoder);
            // Each setting goes into the map under its parameter key, and the map is handed to
            // super.save with the open writer.
            HashMap<String,Object> map = new HashMap<String,Object>();
            map.put("Password", nvl(passWord));
            map.put("Modus", modus);
            map.put("IsDst", isDST);
            map.put("SyncTime", syncTime);
            map.put("Kennungstext", nvl(identifier));
            map.put("SerialNr", nvl(serialNr));
            map.put("VersionNr", versionNr);
            map.put("UpdateFile", nvl(updateFile));
            map.put("maxTimeOut", maxTimeOut);
            map.put("dataTimeOut", dataTimeOut);
            map.put("startTimeOut", startTimeOut);
            map.put("updateTimeOut", updateTimeOut);
            
            super.save(f, map);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // The writer is closed even when saving fails; the original exception is still
            // rethrown.
            if (f != null) f.close();
        }
    }

    @Override
    public void ringReceived()
    {
    }

    public File getRawDataFile()
    {
        File f = null;
        f = new File(Toolbox.getWorkPath()+File.separator+"data");
        if (!f.exists()) f.mkdir();
        // The name is the current four-digit year, an underscore and the device name, inside the
        // data folder, which is created first if it is missing.
        f = new File(Toolbox.getWorkPath()+File.separator+"data"+File.separator+Toolbox.getCurrentTimeString("yyyy_")+this.getName()+".zip");
        return f;
    }
    


    public void  initPeriodData(long from, long till,EDLPara para)
    {
        mslLastDataList = new ArrayList<DataRow> ();
        DataRow row = null;
        
        byte[] data = para.getData();
        // The first 8 and last 2 bytes of the frame are dropped: a 100-byte frame gives a 90-byte
        // block copied from offsets 8–97.
        byte[] b = new byte[data.length-10];
        System.arraycopy(data, 8, b,0,data.length-10);
        EDLPeriodBlock block = new EDLPeriodBlock(b,this);
        
        for (EDLData d : block.edlData())
        {
            // Only plausible records strictly after from and no later than till become rows, each
            // filled through setRow(i, 0, value) for channels 0–3.
            if (d.isOK() &&  d.getTime() > from && d.getTime() <= till)
            {
                row = new DataRow(d.getTime(), 4);
                for (int i=0;i<4;i++) row.setRow(i,0,d.getChannelValue(i));
                // mslDataList is used directly, so mslData() or readLP must have created it first;
                // after clearDataLists this throws NullPointerException.
                mslDataList.add(row);
                mslLastDataList.add(row);
            }
        }
        // Both lists are re-sorted because new rows are appended in block order, after any earlier
        // rows.
        sortDataRowsByTime(mslLastDataList);
        sortDataRowsByTime(mslDataList);
        dataChanged(this, EDLDevice.CHANGE_ADD_LP);
    }

    
    public static synchronized void sortDataRowsByTime(ArrayList<DataRow> list)
    {
        Comparator<DataRow> myComparator = new Comparator<DataRow>()
        {
            @Override
            public int compare(DataRow o1, DataRow o2)
            {
                int result = 0;
                // The difference is reduced to whole seconds, so rows less than a second apart
                // compare equal and keep their order, since Collections.sort is stable.
                result = (int) ((o1.getTime() - o2.getTime()) / 1000);
                return result;
            }
        };
        Collections.sort(list, myComparator);
    }

    public ArrayList<DataRow> lastMslData()
    {
        // Null until the first initPeriodData and again after clearDataLists.
        return mslLastDataList;
    }

    public void initTime(EDLPara para)
    {
        char year = 0;
        char month = 0;
        char day = 0;
        char hour = 0;
        char minute = 0;
        char second = 0;
        // Clock reply layout: bytes 7–13 hold day, month (from 1), century, year, hour, minute and
        // second; century 20 and year 9 give 2009.
        day = para.getByteAsChar(7);
        month = para.getByteAsChar(8);
        year = para.getByteAsChar(9);
        year = (char) (year*100+para.getByteAsChar(10));
        hour = para.getByteAsChar(11);
        minute = para.getByteAsChar(12);
        second = para.getByteAsChar(13);

        Calendar c = null;
        // The clock is always read as GMT, unlike the period timestamps, which check byte 14.
        c = Toolbox.getGMTCalendar();

        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month-1);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        time = c.getTimeInMillis();
        dataChanged(this, CHANGE_TIME);
    }

    public void initFirstPeriod(EDLPara para)
    {
        char year = 0;
        char month = 0;
        char day = 0;
        char hour = 0;
        char minute = 0;
        char second = 0;
        day = para.getByteAsChar(7);
        month = para.getByteAsChar(8);
        year = para.getByteAsChar(9);
        
        year = (char) (year*100+para.getByteAsChar(10));
        hour = para.getByteAsChar(11);
        minute = para.getByteAsChar(12);
        second = para.getByteAsChar(13);

        Calendar c = null;
        // Byte 14 selects the zone: 0 reads the timestamp as GMT, and any other value reads it in
        // the JVM's default zone.
        if (para.getByteAsChar(14) == 0)
        {
            c = Toolbox.getGMTCalendar();

        }
        else c = Calendar.getInstance();
        
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month-1);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);

        firstPeriod = c.getTimeInMillis();
        dataChanged(this, CHANGE_FIRSTPERIOD);
    }

    public void initLastPeriod(EDLPara para)
    {
        char year = 0;
        char month = 0;
        char day = 0;
        char hour = 0;
        char minute = 0;
        char second = 0;
        day = para.getByteAsChar(7);
        month = para.getByteAsChar(8);
        year = para.getByteAsChar(9);
        
        year = (char) (year*100+para.getByteAsChar(10));
        hour = para.getByteAsChar(11);
        minute = para.getByteAsChar(12);
        second = para.getByteAsChar(13);

        Calendar c = null;
        // As in initFirstPeriod, a 0 in byte 14 selects GMT and anything else the default zone.
        if (para.getByteAsChar(14) == 0)
        {
            c = Toolbox.getGMTCalendar();

        }
        else c = Calendar.getInstance();
        
        
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month-1);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        lastPeriod = c.getTimeInMillis();
        dataChanged(this, CHANGE_LASTPERIOD);
    }

    public boolean[] getRelaisFlags()
    {
        return relaisFlags;
    }

    public void setRelaisFlags(boolean[] flags)
    {
        relaisFlags = flags;
    }

    public boolean[] getInputFlags()
    {
        return inputFlags;
    }

    public void setInputFlags(boolean[] flags)
    {
        inputFlags = flags;
    }

    public void setLastPeriod(long time)
    {
        lastPeriod = time;
    }

    public long getLastPeriod()
    {
        return lastPeriod;
    }

    public void setFirstPeriod(long time)
    {
        firstPeriod = time;
    }

    public long getFirstPeriod()
    {
        return firstPeriod;
    }

    public boolean[] getSynchronFlags()
    {
        return synchronFlags;
    }

    public void setSynchronFlags(boolean[] flags)
    {
        synchronFlags = flags;
    }

    public int[] getMeterCount()
    {
        return meterCount;
    }

    public void setMeterCount(int[] meterCount)
    {
        this.meterCount = meterCount;
    }

    public int[] getTemperature()
    {
        return temperature;
    }

    public void setTemperature(int[] temperature)
    {
        this.temperature = temperature;
    }

    public String getIdentifier()
    {
        // The trimmed value is stored back, so the field itself loses its surrounding spaces on
        // the first read.
        if (identifier != null) identifier = identifier.trim();
        return identifier;
    }

    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

    public String getSerialNr()
    {
        return serialNr;
    }

    public void setSerialNr(String serialNr)
    {
        this.serialNr = serialNr;
    }

    
    
    @Override
    public void close(PortOwner portOwner)
    {
        if (mslPeriodReader != null) mslPeriodReader.stopIt();

        try
        {
            // Restores the DTR level captured in open; failures are printed so that super.close
            // still runs.
            if (getPort() != null && getPort() instanceof IPortControl)
            {
                IPortControl p = (IPortControl) getPort();
                p.setDTR(oldDTR);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        super.close(portOwner);
    }


    /**
     * DTR level found before open lowered it; it is only meaningful after open on an IPortControl
     * port.
     */
    boolean oldDTR = false;
    @Override
    public int open(PortOwner opener)
    {
        int ret = super.open(opener);
        if (getPort() != null && getPort() instanceof IPortControl)
        {
            IPortControl p = (IPortControl) getPort();
            oldDTR = p.getDTR();
            // DTR is lowered after the base open, and super.open's return code is passed through
            // unchanged.
            p.setDTR(false);
        }
        return ret;
    }
    

    public String[] telephone() {
        if (telephone == null) telephone = new String[4];    
        return telephone;
    }
    
    public void initTelephone(String[] list) 
    {
        // A fresh 4-slot array: a shorter list leaves trailing nulls, and a longer one throws
        // ArrayIndexOutOfBoundsException.
        telephone = new String[4];
        for (int i=0;i<list.length;i++) telephone[i] = list[i];
        dataChanged(this, CHANGE_TELEPHONE);
    }
    public long getMaxTimeOut()
    {
        return maxTimeOut;
    }
    
    public void setMaxTimeOut(long maxTimeOut)
    {
        // Zero or negative values are ignored and the previous timeout is kept; the other three
        // timeout setters follow the same rule.
        if ( maxTimeOut > 0)
        {
            this.maxTimeOut = maxTimeOut;
        }
    }

    public long getDataTimeOut()
    {
        return dataTimeOut;
    }
    
    public void setDataTimeOut(long dataTimeOut)
    {
        if ( dataTimeOut > 0)
        {
            this.dataTimeOut = dataTimeOut;
        }
    }
    public long getStartTimeOut()
    {
        return startTimeOut;
    }
    
    public void setStartTimeOut(long startTimeOut)
    {
        if ( startTimeOut > 0)
        {
            this.startTimeOut = startTimeOut;
        }
    }
    
    public long getUpdateTimeOut()
    {
        return updateTimeOut;
    }
    
    public void setUpdateTimeOut(long updateTimeOut)
    {
        if ( updateTimeOut > 0)
        {
            this.updateTimeOut = updateTimeOut;
        }
    }
    
    
    public void clearDataLists() {
        // mslData() recreates an empty main list on its next call, but initPeriodData needs that
        // list to exist before it runs.
        mslDataList = null;
        mslLastDataList = null;
    }
    
}
