/*
 * Holds the state of one OptoLog device and turns its raw parameter frames into values. The init*
 * methods decode timestamps and day-period records out of OptoLogPara byte arrays, store them in
 * fields, and report each change through dataChanged with one of the CHANGE_ codes. Settings read
 * by init from the device parameters are written back by save, first to a temp file that then
 * replaces the device file. SysPara and LoadPara updates drop the cached CalcOnline so the next
 * getCalcOnline call rebuilds it, while each OnlineValue is added to the current one. Data lists
 * are created lazily and can be reset with clearDataLists.
 */
package torronex.Device.OptoLog;

import torronex.Address;
import torronex.DataRow;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.Reader.OptoLogSwitchReader;
import torronex.Main;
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
import java.util.HashMap;

public class OptoLogDevice extends BasicDevice implements
        DataChangeListener {

    /**
     * Codes passed to dataChanged to say which part of the device changed; the methods here use
     * only some of them, such as CHANGE_TIME_READ from initTime and CHANGE_LOADPARA from
     * setLoadPara.
     */
    public static final int CHANGE_LP = 10;

    public static final int CHANGE_TIME_READ = 11;

    public static final int CHANGE_FIRSTPERIOD = 12;

    public static final int CHANGE_LASTPERIOD = 13;

    public static final int CHANGE_VERSIONNR = 15;

    public static final int CHANGE_DEL_PERIOD = 16;

    public static final int CHANGE_FLAG_RELAIS = 17;

    public static final int CHANGE_FLAG_INPUT = 18;

    public static final int CHANGE_FLAG_SYNCHRON = 19;

    public static final int CHANGE_METERCOUNT = 20;

    public static final int CHANGE_DEL_METERCOUNT = 21;

    public static final int CHANGE_IDENTIFIER = 22;

    public static final int CHANGE_ADDRESS = 23;

    public static final int CHANGE_DATA_WRITE = 24;

    public static final int CHANGE_TEMP = 25;

    public static final int CHANGE_DAY_PERIOD = 26;

    public static final int CHANGE_ADD_DAY_PERIOD = 27;

    public static final int CHANGE_SYSPARA = 28;

    public static final int CHANGE_SWITCHDATA = 29;

    public static final int CHANGE_ADD_SWITCHDATA = 30;

    public static final int CHANGE_ONLINEVALUE = 31;

    public static final int CHANGE_LOADPARA = 32;

    public static final int CHANGE_LOADNAME = 33;

    public static final int CHANGE_SERIAL = 34;

    public static final int CHANGE_TIME_WRITE = 35;

    public static final int SYNCH_CHANNEL = 2;

    /**
     * Every day-period row decoded so far; initDayPeriodData appends to it and clearDataLists
     * drops it.
     */
    ArrayList<DataRow> optoLogDayPeriodDataList = null;

    ArrayList<DataRow> lastOptoLogDataList = null;

    /**
     * Only the rows from the most recent initDayPeriodData call; null until that call and again
     * after clearDataLists.
     */
    ArrayList<DataRow> lastOptoLogDayPeriodDataList = null;

    ArrayList<SwitchData> switchDataList = null;

    /**
     * Cached online calculator, set to null whenever SysPara or LoadPara change so that
     * getCalcOnline builds a new one.
     */
    CalcOnline calcOnline = null;

    boolean readData = true;

    int modus = 0;

    byte[] fwData = null;

    int versionNr = 0;

    boolean isDST = false;

    long time = 0;

    long firstPeriod = 0;

    long lastPeriod = 0;

    /**
     * Per-channel arrays of eight entries; their setters replace the array reference and their
     * getters return it, so callers share the device's array.
     */
    boolean[] relaisFlags = new boolean[8];

    boolean[] inputFlags = new boolean[8];

    boolean[] synchronFlags = new boolean[8];

    int[] meterCount = new int[8];

    int[] temperature = new int[8];

    double k1Factor = 1;

    String identifier = null;

    String serialNr = null;

    int interval = 15;

    OptoLogSwitchReader optoLogSwitchReader = null;

    SysPara sysPara = null;

    HashMap<Integer, LoadPara> loadParaMap = new HashMap<Integer, LoadPara>();

    OnlineValue onlineValue = null;

    LoadName loadName = null;

    /**
     * Nine display switches filled by init: indices 0 to 6 from Bar1 to Bar7, 7 from ShowDigi and
     * 8 from ShowBar.
     */
    boolean[] barActive = null;

    /**
     * Seven values read from Devider1 to Devider7, each defaulting to 70 in init.
     */
    int[] deviderLocation = null;

    public double factor = -1;

    /**
     * Static, so setSysPara on any device changes the unit seen by every OptoLogDevice.
     */
    public static String unit = "kW";

    /**
     * This Constructor only for createDevice
     * 
     */
    protected OptoLogDevice(Address address, BasicDevice parentDevice) {
        super(address, parentDevice);
        init();
        deviceType = DEVICE_OPTOLOG;
    }

    public OptoLogDevice(File file, HashMap<String, String> paraMap)
            throws Exception {
        super(file, paraMap);
        init();
        // The caller's parameter map is emptied once init has run; setting the parameter to null
        // affects only this local reference.
        paraMap.clear();
        paraMap = null;
        deviceType = DEVICE_OPTOLOG;
    }

    @Override
    public String getDeviceTypeName() {
        // The name depends on the running program type from Main, not on this device's settings.
        String ret = null;
        if (Main.getType() == Main.COMSERVER_ECON_OPTOLOG)
            ret = "peak-8";
        else
            ret = "Peak Control";
        return ret;
    }

    @Override
    public int getMaxTimeOutErrors() {
        return 5;
    }

    public boolean isDST() {
        // TODO add sommerzeit winterzeit
        return false;
    }

    @Override
    public boolean needDeviceAddress() {
        return true;
    }

    /**
     * Returns null if the constructor throws; only a device that was built is named and added to
     * list().
     */
    public static OptoLogDevice createDevice(Address address,
            BasicDevice parentDevice, String name) {
        OptoLogDevice d = null;
        try {
            d = new OptoLogDevice(address, parentDevice);
            d.setName(name);
            list().add(d);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return d;
    }

    /**
     * Adds the record through switchData(), which creates the list on first use, then reports
     * CHANGE_ADD_SWITCHDATA.
     */
    public void addSwitchData(SwitchData d) {
        switchData().add(d);
        dataChanged(this, CHANGE_ADD_SWITCHDATA);
    }

    public ArrayList<SwitchData> switchData() {
        if (switchDataList == null)
            switchDataList = new ArrayList<SwitchData>();
        return switchDataList;
    }

    public ArrayList<DataRow> optoLogDayPeriodData() {
        if (optoLogDayPeriodDataList == null)
            optoLogDayPeriodDataList = new ArrayList<DataRow>();
        return optoLogDayPeriodDataList;
    }

    /**
     * Keeps rows with from < time <= till, so with from 100 and till 200 a row at 100 is skipped
     * and one at 200 kept. When both bounds are 0 the live list itself is returned rather than a
     * new one, so changes to the result change the device's data.
     */
    public ArrayList<DataRow> optoLogDayPeriodData(long from, long till) {
        if (from == 0 && till == 0)
            return optoLogDayPeriodData();
        ArrayList<DataRow> list = new ArrayList<DataRow>();
        for (DataRow r : optoLogDayPeriodData()) {
            if (r.getTime() > from && r.getTime() <= till) {
                list.add(r);
            }
        }
        return list;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setLastPeriod(long time) {
        lastPeriod = time;
    }

    public long getLastPeriod() {
        return lastPeriod;
    }

    public void setFirstPeriod(long time) {
        firstPeriod = time;
    }

    public long getFirstPeriod() {
        return firstPeriod;
    }

    @Override
    public boolean isDirectable() {
        return true;
    }

    @Override
    public boolean isModemable() {
        return true;
    }

    @Override
    public boolean isTCPable() {
        return true;
    }

    public void setVersionNr(int versionNr) {
        this.versionNr = versionNr;
    }

    public int getVersionNr() {
        return versionNr;
    }

    public int getModus() {
        return modus;
    }

    public void setModus(int modus) {
        this.modus = modus;
    }

    /**
     * Returns null before the first initDayPeriodData call and after clearDataLists.
     */
    public ArrayList<DataRow> lastOptoLogDayPeriodData() {
        return lastOptoLogDayPeriodDataList;
    }

    /**
     * Bytes 7 to 13 of the frame hold day, month, century, year within the century, hour, minute
     * and second; for example 20 and 24 in bytes 9 and 10 give year 2024. The month byte counts
     * from 1, so one is subtracted for Calendar's zero-based months. This method builds the time
     * in GMT.
     */
    public void initTime(OptoLogPara para) {
        char year = 0;
        char month = 0;
        char day = 0;
        char hour = 0;
        char minute = 0;
        char second = 0;
        day = para.getByteAsChar(7);
        month = para.getByteAsChar(8);
        year = para.getByteAsChar(9);
        year = (char) (year * 100);
        year += para.getByteAsChar(10);
        hour = para.getByteAsChar(11);
        minute = para.getByteAsChar(12);
        second = para.getByteAsChar(13);
        Calendar c = null;
        c = Toolbox.getGMTCalendar();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        time = c.getTimeInMillis();
        dataChanged(this, CHANGE_TIME_READ);
    }

    /**
     * Decodes the same seven bytes as initTime, but byte 14 picks the zone: 0 builds the time in
     * GMT, any other value in the JVM's default time zone, so equal bytes can give different
     * millisecond values.
     */
    public void initFirstPeriod(OptoLogPara para) {
        char year = 0;
        char month = 0;
        char day = 0;
        char hour = 0;
        char minute = 0;
        char second = 0;
        day = para.getByteAsChar(7);
        month = para.getByteAsChar(8);
        year = para.getByteAsChar(9);
        year = (char) (year * 100);
        year += para.getByteAsChar(10);
        hour = para.getByteAsChar(11);
        minute = para.getByteAsChar(12);
        second = para.getByteAsChar(13);
        Calendar c = null;
        if (para.getByteAsChar(14) == 0)
            c = Toolbox.getGMTCalendar();
        else
            c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        firstPeriod = c.getTimeInMillis();
        dataChanged(this, CHANGE_FIRSTPERIOD);
    }

    /**
     * Same decoding and zone choice as initFirstPeriod, storing the result in lastPeriod instead.
     */
    public void initLastPeriod(OptoLogPara para) {
        char year = 0;
        char month = 0;
        char day = 0;
        char hour = 0;
        char minute = 0;
        char second = 0;
        day = para.getByteAsChar(7);
        month = para.getByteAsChar(8);
        year = para.getByteAsChar(9);
        year = (char) (year * 100);
        year += para.getByteAsChar(10);
        hour = para.getByteAsChar(11);
        minute = para.getByteAsChar(12);
        second = para.getByteAsChar(13);
        Calendar c = null;
        if (para.getByteAsChar(14) == 0)
            c = Toolbox.getGMTCalendar();
        else
            c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        lastPeriod = c.getTimeInMillis();
        dataChanged(this, CHANGE_LASTPERIOD);
    }

    /**
     * Writes the bytes to the named file, replacing its content; failures are printed and not
     * passed to the caller.
     */
    public void write(String fileName, byte[] data) {
        try {
            FileOutputStream file = new FileOutputStream(fileName);
            file.write(data);
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each call makes a new reader for the range and keeps it in optoLogSwitchReader, replacing
     * any earlier one, before BasicReader starts it with the given listeners.
     */
    public void readSwitch(WriteListener writeListener,
            ErrorListener errorListener, long from, long till) {
        optoLogSwitchReader = new OptoLogSwitchReader(this, from, till);
        BasicReader.startReader(writeListener, errorListener,
                optoLogSwitchReader);
    }

    /**
     * Parses a decimal string and lays its hex digits, padded to even length, into five two-digit
     * slots from the last one; the last pair of digits goes to slot 4. For example, "4660" gives
     * hex "1234", which becomes "0000001234". It returns "" for null or non-numeric input.
     */
    public String getHexString(String value) {
        String ret = "";
        String[] s = { "00", "00", "00", "00", "00" };

        if (value != null) {
            try {
                int dezimal = Integer.parseInt(value);
                ret = Integer.toHexString(dezimal);
                if (ret.length() % 2 != 0) {
                    ret = "0" + ret;
                }

                // Walks digit pairs from the end: for "1234", i=4 puts "34" in slot 4 and i=2 puts
                // "12" in slot 3. An int gives at most eight hex digits, so slot 0 stays "00"; a
                // negative value such as -1 gives "ffffffff" and thus "00ffffffff".
                for (int i = ret.length(); i > 1; i -= 2) {
                    int n = 4 - (ret.length() - i) / 2;
                    s[n] = ret.substring(i - 2, i);
                }
                ret = "";
                for (int i = 0; i < 5; i++) {
                    ret += s[i];
                }
            } catch (NumberFormatException e) {
            }
        }
        return ret;
    }

    @Override
    public void init() {
        super.init();
        // Reads the stored parameters into fields; Interval defaults to 15 when absent.
        modus = getParaInt("Modus");
        isDST = getParaBoolean("IsDST");
        identifier = getParaString("Kennungstext");
        serialNr = getParaString("SerialNr");
        versionNr = getParaInt("VersionNr");
        k1Factor = getParaDouble("K1Factor");
        interval = getParaInt("Interval", 15);
        updateFile = getParaString("UpdateFile");

        // The seven bar flags come first, then ShowDigi and ShowBar at indices 7 and 8; save
        // writes them back from the same positions.
        barActive = new boolean[9];
        for (int i = 0; i < 7; i++) {
            barActive[i] = getParaBoolean("Bar" + (i + 1), true);
        }
        barActive[7] = getParaBoolean("ShowDigi", true);
        barActive[8] = getParaBoolean("ShowBar", true);

        deviderLocation = new int[7];
        for (int i = 0; i < 7; i++) {
            deviderLocation[i] = getParaInt("Devider" + (i + 1), 70);
        }
    }

    @Override
    public synchronized void save() throws Exception {
        // A missing or blank name aborts with an exception before anything is written, and a
        // deleted device returns without writing.
        if (getName() == null || getName().trim().length() == 0)
            throw new Exception("Name is null");

        if (isDeleted)
            return;

        OutputStreamWriter f = null;
        try {
            Charset charSet = Toolbox.getDefaultCharset();
            CharsetEncoder encoder = charSet.newEncoder();

            // Writing goes to the temp file first, so a failure here leaves the existing device
            // file unchanged; the exception is printed and rethrown after the writer is closed.
            FileOutputStream fo = new FileOutputStream(getTempFile());
            f = new OutputStreamWriter(fo, encoder);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("Modus", modus);
            map.put("IsDst", isDST);

            map.put("Kennungstext", nvl(identifier));
            map.put("SerialNr", nvl(serialNr));
            map.put("VersionNr", versionNr);
            map.put("K1Factor", k1Factor);
            // Stores getInterval rather than the field, so under the COMSERVER_PEAKCONTROL60
            // program type 60 is saved.
            map.put("Interval", getInterval());
            map.put("UpdateFile", updateFile);
            if (barActive != null && barActive.length > 0) {
                for (int i = 0; i < 7; i++) {
                    map.put("Bar" + (i + 1), barActive[i]);
                }
                map.put("ShowDigi", barActive[7]);
                map.put("ShowBar", barActive[8]);
            }
            if (deviderLocation != null && deviderLocation.length > 0) {
                for (int i = 0; i < 7; i++) {
                    map.put("Devider" + (i + 1), deviderLocation[i]);
                }
            }
            super.save(f, map);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (f != null)
                f.close();
        }
        // replace the device file with the freshly written temp file
        try {
            // A missing or empty temp file is not swapped in, so the old device file is kept in
            // that case.
            if (getTempFile().exists() && getTempFile().length() > 0) {
                if (getFile().exists())
                    getFile().delete();
                getTempFile().renameTo(getFile());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ringReceived() {
    }

    /**
     * Creates the data folder under the work path when missing, then returns a zip path named from
     * the current time with pattern yyyy_ followed by the device name; the zip itself is not
     * created here.
     */
    public File getRawDataFile() {
        File file = null;
        file = new File(Toolbox.getWorkPath() + File.separator + "data");
        if (!file.exists())
            file.mkdir();
        file = new File(Toolbox.getWorkPath() + File.separator + "data"
                + File.separator + Toolbox.getCurrentTimeString("yyyy_")
                + getName() + ".zip");
        return file;
    }

    public boolean[] getRelaisFlags() {
        return relaisFlags;
    }

    public void setRelaisFlags(boolean[] flags) {
        this.relaisFlags = flags;
    }

    public boolean[] getInputFlags() {
        return inputFlags;
    }

    public void setInputFlags(boolean[] flags) {
        this.inputFlags = flags;
    }

    public boolean[] getSynchronFlags() {
        return synchronFlags;
    }

    public void setSynchronFlags(boolean[] flags) {
        this.synchronFlags = flags;
    }

    public int[] getMeterCount() {
        return meterCount;
    }

    public void setMeterCount(int[] meterCount) {
        this.meterCount = meterCount;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getSerialNr() {
        return serialNr;
    }

    public void setSerialNr(String serialNr) {
        this.serialNr = serialNr;
    }

    public int[] getTemperature() {
        return temperature;
    }

    public void setTemperature(int[] temperature) {
        this.temperature = temperature;
    }

    /**
     * Zero or negative values are rejected and the previous factor kept, with only an error line
     * printed.
     */
    public void setK1Factor(double k1Factor) {
        if (k1Factor > 0)
            this.k1Factor = k1Factor;
        else
            System.err.println("Fehler k1Factor pulseRation 0: " + getName());
    }

    public double getK1Factor() {
        return k1Factor;
    }

    /**
     * Skips the first 7 and last 2 bytes of the frame, so a 20-byte frame gives the 11 bytes at
     * indices 7 to 17, and decodes them with from as the start time. The rows go into both the
     * cumulative list and a fresh last-read list before CHANGE_ADD_DAY_PERIOD is reported.
     */
    public void initDayPeriodData(OptoLogPara para, long from) {
        lastOptoLogDayPeriodDataList = new ArrayList<DataRow>();
        byte[] data = para.getData();
        byte[] b = new byte[data.length - 9];
        System.arraycopy(data, 7, b, 0, data.length - 9);
        OptoLogDayPeriodBlock block = new OptoLogDayPeriodBlock(b, from);
        optoLogDayPeriodData().addAll(block.optoLogDayPeriodData());
        lastOptoLogDayPeriodDataList.addAll(block.optoLogDayPeriodData());
        dataChanged(this, CHANGE_ADD_DAY_PERIOD);
    }

    public SysPara getSysPara() {
        if (sysPara == null) {
            sysPara = new SysPara(this);
        }
        return sysPara;
    }

    /**
     * Replaces the shared static unit only when the new SysPara has one, and drops calcOnline so
     * it is rebuilt from the new settings.
     */
    public void setSysPara(SysPara sysPara) {
        this.sysPara = sysPara;
        if (sysPara.getUnit() != null)
            unit = sysPara.getUnit();
        calcOnline = null;
    }

    public LoadName getLoadName() {
        return loadName;
    }

    public void setLoadName(LoadName loadName) {
        this.loadName = loadName;
        dataChanged(this, CHANGE_LOADNAME);
    }

    /**
     * Never returns null: a missing load number gets a new LoadPara with that number, cached in
     * loadParaMap for later calls.
     */
    public LoadPara getLoadPara(int loadNr) {
        LoadPara loadPara = loadParaMap.get(loadNr);
        if (loadPara == null) {
            loadPara = new LoadPara(this);
            loadPara.setLoadNr(loadNr);
            loadParaMap.put(loadNr, loadPara);
        }
        return loadPara;
    }

    /**
     * Replaces any entry for the same load number, then drops calcOnline and reports
     * CHANGE_LOADPARA.
     */
    public void setLoadPara(LoadPara loadPara) {
        loadParaMap.remove(Integer.valueOf(loadPara.getLoadNr()));
        loadParaMap.put(loadPara.getLoadNr(), loadPara);
        calcOnline = null;
        dataChanged(this, CHANGE_LOADPARA);
    }

    public OnlineValue getOnlineValue() {
        if (onlineValue == null) {
            onlineValue = new OnlineValue();
        }
        return onlineValue;
    }

    /**
     * Stores the value and passes it to the current CalcOnline, which getCalcOnline creates if it
     * was dropped.
     */
    public void setOnlineValue(OnlineValue onlineValue) {
        this.onlineValue = onlineValue;
        getCalcOnline().add(onlineValue);
        dataChanged(this, CHANGE_ONLINEVALUE);
    }

    public CalcOnline getCalcOnline() {
        if (calcOnline == null)
            calcOnline = new CalcOnline(this);
        return calcOnline;
    }

    /**
     * Multiplies the SysPara factor by 4, or by 1 when getInterval is 60, and divides by 1000; a
     * SysPara factor of 500 gives 2.0 at interval 15 and 0.5 at interval 60. Reads the sysPara
     * field directly, so a SysPara must have been set first.
     */
    public double getFactor() {
        double leistungsFaktor = 4;
        if (getInterval() == 60)
            leistungsFaktor = 1;
        return sysPara.getFactor() * leistungsFaktor / 1000.0;
    }

    /**
     * Under the COMSERVER_PEAKCONTROL60 program type this returns 60 whatever setInterval stored.
     */
    public int getInterval() {
        if (Main.getType() == Main.COMSERVER_PEAKCONTROL60)
            return 60;
        else
            return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Nulls all four lists; the lazy getters recreate the day-period and switch lists, while
     * lastOptoLogDayPeriodData returns null until the next read.
     */
    public void clearDataLists() {
        optoLogDayPeriodDataList = null;
        lastOptoLogDataList = null;
        lastOptoLogDayPeriodDataList = null;
        switchDataList = null;
    }

    public boolean[] getBarActive() {
        return barActive;
    }

    public void setBarActive(boolean[] factive) {
        this.barActive = factive;
    }

    public int[] getDeviderLocation() {
        return deviderLocation;
    }

    public void setDeviderLocation(int[] ldeviderLocation) {
        this.deviderLocation = ldeviderLocation;
    }

}
