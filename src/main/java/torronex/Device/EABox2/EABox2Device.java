/*
 * Models one EABox2 unit on top of BasicDevice. init reads its settings through the getPara*
 * lookups, and save writes them back through a temporary file that then replaces the real one. The
 * AnalogValue, RelaisValue, LPConfig, MeterCount and EABox2Diag helpers are created on first use,
 * so their getters never return null. When dataChanged receives CHANGE_CURRENTVALUE, the current
 * analog arrays are copied into eight EABox2Channel objects. If a data file name is set, the
 * calculated values are also appended as one line to that file. Received EABox2Data records are
 * kept in one list, sorted by whole seconds.
 */
package torronex.Device.EABox2;

import torronex.Address;
import torronex.Device.Common.BasicDevice;
import torronex.Tools.Toolbox;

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

public class EABox2Device extends BasicDevice {
    
    /**
     * The CHANGE_ values are type codes that reach dataChanged, and here only CHANGE_CURRENTVALUE
     * is acted upon. Several constants share a number: CHANGE_METERCOUNT and CHANGE_MINMAX_1 are
     * both 260, and ADDRESS_BAUD and ADDRESS_DELETE are both 324. Code that compares against them
     * cannot tell such pairs apart.
     */
    static public final int CHANGE_TIME = 1;
    static public final int CHANGE_IDENTIFIER = 20;
    static public final int CHANGE_SERIAL = 35;
    static public final int CHANGE_DEVICEADDRESS = 37;
    static public final int CHANGE_VERSIONNR = 38;
    static public final int CHANGE_SYSTEM_OFFSET = 196;
    static public final int CHANGE_SYSTEM_SLOPE = 197;
    static public final int CHANGE_SYSTEM_RESET = 115597;
    static public final int CHANGE_UNIT = 10001;
    static public final int CHANGE_ANALOG_VALUE = 1000;
    static public final int CHANGE_ANALOG_INPUT = 100;
    static public final int CHANGE_DATA_WRITE = 99999;
    
    static public final int ADDRESS_ANALOGVALUE = 1000;
    static public final int ADDRESS_CURRENTVALUE = 1008;
    /**
     * This is the one type code that dataChanged reacts to, by refreshing channels and logging to
     * the data file.
     */
    static public final int CHANGE_CURRENTVALUE = 1008;
    static public final int ADDRESS_ANALOG_INPUT = 100;
    static public final int CHANGE_INTERVALLDAUER = 249;
    static public final int CHANGE_ZEITSTEMPEL_ABLAGE = 252;
    static public final int CHANGE_MINMAX_1 = 260;
    static public final int CHANGE_MINMAX_2 = 514;
    static public final int ADDRESS_ANALOGSTATE =  300;
    static public final int CHANGE_ANALOGSTATE =  300;
    static public final int CHANGE_BAUD =  324;
    static public final int CHANGE_WRITEBAUD =  1324;

    static public final int ADDRESS_SYSTEM_OFFSET = 196;
    static public final int ADDRESS_SYSTEM_SLOPE = 197;
    static public final int ADDRESS_DEVICE_ADDRESS = 198;
    static public final int ADDRESS_IDENTIFIER = 199;
    static public final int ADDRESS_SERIAL = 208;
    static public final int ADDRESS_VERSIONNR = 212;
    static public final int ADDRESS_SUM_MULTI = 213;
            static public final int CHANGE_SUM_MULTI = 213;
    static public final int ADDRESS_INTERVALLDAUER = 249;
    static public final int ADDRESS_ZEITSTEMPEL_ABLAGE = 251;
    static public final int ADDRESS_METERCOUNT = 260;
    static public final int ADDRESS_INTERVALLENDE = 305;
            static public final int CHANGE_INTERVALLENDE = 305;
    static public final int ADDRESS_STOP_START_MEMORY = 325;
    static public final int ADDRESS_BAUD = 324;
    static public final int ADDRESS_LPCONFIG = 317;
            static public final int CHANGE_LPCONFIG = 317;
    static public final int ADDRESS_LPSTART = 307;
    static public final int ADDRESS_DELETE = 324;
    static public final int ADDRESS_LP = 1305;
            static public final int CHANGE_LP = 1305;
            static public final int CHANGE_ADD_LP = 1305;
    static public final int CHANGE_DIAG = 123547;

    static public final int ADDRESS_DATE = 254;
    static public final int CHANGE_METERCOUNT = 260;
    
    static public final int ADDRESS_MINMAX_1 = 260;
    static public final int ADDRESS_MINMAX_2 = 514;

    static public final int ADDRESS_RELAISPARAS = 519;
    static public final int ADDRESS_RELAISNAMES = 326;
    static public final int ADDRESS_RELAISONOFF = 506;
        static public final int CHANGE_RELAISPARAS = 519;
        static public final int CHANGE_RELAISNAMES = 326;
        static public final int CHANGE_RELAISONOFF = 506;
    static public final int CHANGE_SPEZIAL_DATA = 244260;


    static public final int RELAIS_COUNT = 4;
    static public final int ADDRESS_MESSAGETEXT = 555;
        static public final int CHANGE_MESSAGETEXT = 555;

    /**
     * Created on the first call to getEABox2Diag and kept for the life of the device.
     */
    EABox2Diag eaBox2Diag = null;

    int functionCode = 1;
    /**
     * Holds at most 65535, because setVersion narrows its argument to char.
     */
    int version = 0;
    String identifier = null;
    String messageText = null;
    
    String serialNr = null;
    boolean syncTime = false;

    /**
     * The date fields come either from the parameters in init or from setTime. In setTime, year
     * counts from 2000 and month runs from 1 to 12.
     */
    String uniqueName = null;
    int year = 0;
    int month = 0;
    int day = 0;
    int hour = 0;
    int minute = 0;
    int second = 0;
    /**
     * init sets this from the current clock rather than from the date fields, so the two agree
     * only after setTime.
     */
    long time = 0;

    long intervallDauer = 0;
    long intervallEnde = 0;
    long zeitstempelAblage = 0;

    boolean dataValid = true;
    /**
     * One flag per channel index 0 to 7, the same shape EABox2Para.getPresent returns. setPresent
     * stores the caller's array itself.
     */
    boolean[] present = new boolean[8];

    AnalogValue analogValue = null;
    MeterCount meterCount = null;
    RelaisValue relaisValue = null;
    LPConfig lpConfig = null;
    
    int count = 0;
    
    int newBaud = 0;

    String smsTelephone = null;
    String smsText = null;

    int systemOffset = 0;
    int systemSlope = 0;

    /**
     * Built once by channel() and discarded by reloadChannel, so it reflects channel names and
     * units as they were when it was built.
     */
    ArrayList<EABox2Channel> channelList = null;
    /**
     * Set from dataFileName the first time saveData runs, and not rebuilt when the name changes
     * later.
     */
    File dataFile = null;
    String dataFileName = null;
    /**
     * Re-sorted by time on every read through eaBox2Data and every addEABox2Data.
     */
    ArrayList<EABox2Data> EABox2DataList = null;

    /**
     * init replaces these starting values with parameters that default to 12000, 1500, 5000 and
     * 150.
     */
    long maxTimeOut = 12000;
    long dataTimeOut = 800;
    long startTimeOut = 8000;
    long updateTimeOut = 100;

    String specialDataText = null;

    /**
     * Used by createDevice. init runs before deviceType is assigned, so init cannot rely on the
     * EABox2 type being set yet.
     */
    protected EABox2Device (Address address, BasicDevice parentDevice) {
        super(address, parentDevice);
        init();
        deviceType = DEVICE_EABOX2;
    }

    /**
     * After init has run, the caller's map is emptied, so the caller cannot reuse it. Setting
     * paraMap to null only clears the local parameter.
     */
    public EABox2Device (File paraFile, HashMap<String, String> paraMap) throws Exception {
        super(paraFile, paraMap);
        init();
        paraMap.clear();
        paraMap = null;
        deviceType = DEVICE_EABOX2;
    }

    public int getMaxTimeOutErrors () { return 5; }
    public String getDeviceTypeName () {
        String ret = null;
        ret = "EABox2";
        return ret;
    }

    public boolean needDeviceAddress() { return true; }

    public boolean isDirectable() { return true; }
    public boolean isModemable() { return true; }
    public boolean isTCPable() { return true; }

    /**
     * Returns null when construction or setName throws; the error is printed, not rethrown. The
     * device is named before it is added to list(), and it is added only if both succeed.
     */
    static public EABox2Device createDevice (Address address, BasicDevice parentDevice, String name) {
        EABox2Device device = null;
        try {
            device = new EABox2Device(address, parentDevice);
            device.setName(name);
            list().add(device);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return device;
    }

    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getSerialNr() { return serialNr; }
    public void setSerialNr(String serialNr) { this.serialNr = serialNr; }

    public int getFunctionCode() { return functionCode; }

    public int getVersion() { return version; }
    /**
     * The cast to char keeps only the low 16 bits as an unsigned value: 65537 is stored as 1, and
     * -1 as 65535.
     */
    public void setVersion(int version) { this.version = (char)version; }

    public String getUniqueName() { return uniqueName; }
    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    /**
     * Splits the instant in the default time zone. Calendar months start at 0, hence the +1:
     * January is stored as 1. The year is stored minus 2000, so 2031 becomes 31.
     */
    public void setTime(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        year = cal.get(Calendar.YEAR) - 2000;
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);

        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        second = cal.get(Calendar.SECOND);
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setIntervallDauer (long intervallDauer) {
        this.intervallDauer = intervallDauer;
    }

    public long getIntervallDauer () {
        return intervallDauer;
    }

    public void setIntervallEnde(long intervallEnde) {
        this.intervallEnde = intervallEnde;
    }

    public long getIntervallEnde() {
        return intervallEnde;
    }

    public void setZeitstempelAblage(long zeitstempelAblage) {
        this.zeitstempelAblage = zeitstempelAblage;
    }

    public long getZeitstempelAblage() {
        return zeitstempelAblage;
    }

    /**
     * The lazy getters in this class never return null. Passing null to a setter just makes the
     * next get build a fresh helper bound to this device.
     */
    public AnalogValue getAnalogValue() {
        if (analogValue == null) {
            analogValue = new AnalogValue(this);
        }
        return analogValue;
    }

    public void setAnalogValue(AnalogValue analogValue) {
        this.analogValue = analogValue;
    }

    public RelaisValue getRelaisValue() {
        if (relaisValue == null) {
            relaisValue = new RelaisValue(this);
        }
        return relaisValue;
    }

    public void setRelaisValue(RelaisValue relaisValue) {
        this.relaisValue = relaisValue;
    }

    public LPConfig getLPConfig() {
        if (lpConfig == null) {
            // A config of 0 is used here, whereas init builds the LPConfig from the "LPConfig"
            // parameter.
            lpConfig = new LPConfig(this, 0);
        }
        return lpConfig;
    }

    public void setLPConfig(LPConfig lpConfig) { this.lpConfig = lpConfig; }

    public boolean isSyncTime() {
        return syncTime;
    }

    public void setSyncTime(boolean syncTime) {
        this.syncTime = syncTime;
    }
    
    /**
     * Rebuilds all state from the stored parameters. Any previously set AnalogValue, RelaisValue
     * or LPConfig objects are replaced with new ones.
     */
    public void init () {
        super.init();
        version = getParaInt("Version");
        serialNr = getParaString("Seriennummer");
        uniqueName = getParaString("Gerätekennung");
        year = getParaInt("Jahr");
        month = getParaInt("Monat");
        day = getParaInt("Tag");
        hour = getParaInt("Stunde");
        minute = getParaInt("Minute");
        second = getParaInt("Sekunde");
        Calendar cal = Calendar.getInstance();
        time = cal.getTimeInMillis();
        smsTelephone = getParaString("SMSTelephone");
        smsText = getParaString("SMSText");
        lpConfig = new LPConfig(this, getParaInt("LPConfig"));
        intervallDauer = getParaLong("IntervallDauer");
        zeitstempelAblage = getParaLong("ZeitstempelAblage");
        dataFileName = getParaString("DataFileName");
        // An empty name becomes null so that dataChanged skips file logging; initDataFile applies
        // the same rule.
        if (dataFileName != null && dataFileName.length() == 0) dataFileName = null;

        analogValue = new AnalogValue(this);
        relaisValue = new RelaisValue(this);
        analogValue.init();
        relaisValue.init();

        maxTimeOut = getParaLong("maxTimeOut", 12000);
        dataTimeOut = getParaLong("dataTimeOut", 1500);
        startTimeOut = getParaLong("startTimeOut", 5000);
        updateTimeOut = getParaLong("updateTimeOut", 150);
        syncTime = getParaBoolean("SyncTime", true);

        // flags is local and is dropped when init returns; it never touches the present field.
        boolean[] flags = new boolean[8];
        for (int i = 0;i < 8;i++) {
            flags[i] = false;
        }

    }

    /**
     * Writes to the temp file first, so a failed write leaves the existing file intact. Because
     * the method is synchronized, two saves on one device cannot share the temp file at the same
     * time. Write errors are printed rather than thrown, but closing the writer can still throw to
     * the caller.
     */
    public synchronized void save() throws Exception {
        if (!isDeleted) {
            OutputStreamWriter writer = null;
            boolean written = false;
            try {
                Charset charSet = Toolbox.getDefaultCharset();
                CharsetEncoder encoder = charSet.newEncoder();

                FileOutputStream fileOut = new FileOutputStream(getTempFile());
                writer = new OutputStreamWriter(fileOut, encoder);
                
                HashMap<String, Object> map = new HashMap<>();

                map.put("Funktionscode", functionCode);
                map.put("Version", version);
                map.put("Seriennummer", nvl(serialNr));
                map.put("Jahr", year);
                // A HashMap keeps no insertion order, so this entry is not guaranteed to sit next
                // to "Monat" unless super.save orders the keys.
                map.put("# Monat von 0 für Januar bis 11 für Dezember", "");
                map.put("Monat", month);
                map.put("Tag", day);
                map.put("Stunde", hour);
                map.put("Minute", minute);
                map.put("Sekunde", second);
                map.put("Gerätekennung", nvl(uniqueName));
                map.put("UpdateFile", updateFile);
                map.put("SMSTelephone", smsTelephone);
                map.put("SMSText", smsText);
                map.put("IntervallDauer", intervallDauer);
                map.put("ZeitstempelAblage", zeitstempelAblage);
                map.put("DataFileName", nvl(dataFileName));
                map.put("LPConfig", getLPConfig().getConfig());
                getAnalogValue().writeMap(map);
                getRelaisValue().writeMap(map);
                map.put("maxTimeOut", maxTimeOut);
                map.put("dataTimeOut", dataTimeOut);
                map.put("startTimeOut", startTimeOut);
                map.put("updateTimeOut", updateTimeOut);
                map.put("SyncTime", syncTime);
                super.save(writer, map);
                // Set only after super.save returns, so any exception before that point blocks the
                // replacement step below.
                written = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writer != null) writer.close();
            }

            try {
                // The old file is deleted before the rename, and only when the temp file holds
                // data, so an empty temp file never overwrites saved settings.
                if (written && getTempFile().exists() && getTempFile().length() > 0) {
                    if (getFile().exists()) getFile().delete();
                    getTempFile().renameTo(getFile());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void ringReceived () {}

    public boolean[] getPresent() {
        return present;
    }

    public void setPresent(boolean[] present) {
        this.present = present;
    }

    public int getCount() { return count; }

    public String getSmsTelephone() {
        return smsTelephone;
    }

    public void setSmsTelephone(String smsTelephone) {
        this.smsTelephone = smsTelephone;
    }

    public String getSmsText() {
        return smsText;
    }

    public void setSmsText(String smsText) {
        this.smsText = smsText;
    }

    public boolean isDataValid() { return dataValid; }
    public void setDataValid (boolean dataValid) { this.dataValid = dataValid; }

    public int getSystemOffset() { return systemOffset; }
    public void setSystemOffset(int systemOffset) { this.systemOffset = systemOffset; }

    public int getSystemSlope() { return systemSlope; }
    public void setSystemSlope(int systemSlope) { this.systemSlope = systemSlope; }

    /**
     * The base class handles every change first. Only code 1008 triggers the channel refresh, plus
     * a data-file line when a name is set. Errors from saving data are printed, not propagated.
     */
    public void dataChanged (Object source, int type) {
        super.dataChanged (source, type);

        if (type == CHANGE_CURRENTVALUE) {
            updateChannelValues();
            if (dataFileName != null) {
                try {
                    saveData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Creates eight channels on the first call, taking name and unit for index i from AnalogValue.
     * Both arrays must therefore have at least 8 entries. After a rename, callers need
     * reloadChannel to see it.
     */
    public ArrayList<EABox2Channel> channel() {
        if (channelList == null) {
            channelList = new ArrayList<>();
            String name = null;
            String unit = null;
            for (int i = 0;i < 8;i++) {
                name = getAnalogValue().getChannelName()[i];
                unit = getAnalogValue().getUnit()[i];
                channelList.add(new EABox2Channel(this, name, unit, i));
            }
        }
        return channelList;
    }

    /**
     * The next call to channel() builds new channel objects, and the old ones, with whatever they
     * held, are dropped.
     */
    public void reloadChannel() {
        channelList = null;
    }

    /**
     * All channels get the same timestamp. Each channel reads the value, calculated, min, max and
     * average arrays at its own index.
     */
    public void updateChannelValues () {
        AnalogValue analog = getAnalogValue();
        long now = System.currentTimeMillis();
        int i = 0;
        for (EABox2Channel channel : channel()) {
            i = channel.getIndex();
            channel.setValues(now, analog.getValue()[i],
                              analog.getCalcValue()[i], analog.getMinValue()[i],
                              analog.getMaxValue()[i], analog.getAvgValue()[i]);
        }
    }

    /**
     * Opens and at once closes a writer without the append flag that saveData passes. With no
     * name, both fields are cleared.
     */
    public void initDataFile () {
        if (dataFileName != null && dataFileName.length() > 0) {
            dataFile = new File(dataFileName);
            try {
                OutputStreamWriter writer = Toolbox.getFileWriter(dataFile);
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dataFile = null;
            dataFileName = null;
        }
    }

    /**
     * Appends one CRLF-ended line per call: the time string, then a semicolon and the calculated
     * value for each channel. With eight channels, that is the time followed by eight ';'-prefixed
     * values. The file is opened in append mode and closed on every call.
     */
    public void saveData() throws Exception {
        if (dataFile == null) initDataFile();
        OutputStreamWriter writer = Toolbox.getFileWriter(dataFile, true);
        String text = "";

        AnalogValue analog = getAnalogValue();
        long now = System.currentTimeMillis();
        text = Toolbox.getTimeString(now);
        int i = 0;
        for (EABox2Channel channel : channel()) {
            i = channel.getIndex();
            text = text + ";" + analog.getCalcValue()[i];
        }
        writer.write(text + "\r\n");
        writer.close();
    }

    public String getDataFileName() { return dataFileName; }
    /**
     * dataFile is left untouched. Once saveData has created it, a new name only affects the null
     * check in dataChanged.
     */
    public void setDataFileName(String dataFileName) {
        this.dataFileName = dataFileName;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect the device.
     */
    public ArrayList<EABox2Data> eaBox2Data() {
        if (EABox2DataList == null) {
            EABox2DataList = new ArrayList<>();
        }
        sortDataByTime(EABox2DataList);
        return EABox2DataList;
    }

    /**
     * Duplicates are kept. A null argument makes ArrayList.addAll throw NullPointerException.
     */
    public ArrayList<EABox2Data> addEABox2Data(ArrayList<EABox2Data> dataList) {
        if (EABox2DataList == null) {
            EABox2DataList = new ArrayList<>();
        }
        EABox2DataList.addAll(dataList);
        sortDataByTime(EABox2DataList);
        return EABox2DataList;
    }

    /**
     * Being static synchronized, it locks on the class, so sorts from all devices run one at a
     * time. Times are compared in whole seconds: 5500 and 5999 both become 5 and compare equal.
     * Collections.sort is stable, so such records keep their current order.
     */
    static synchronized public void sortDataByTime(ArrayList<EABox2Data> list){
        Comparator<EABox2Data> myComparator = new Comparator<EABox2Data>(){
                @Override
                public int compare(EABox2Data o1, EABox2Data o2) {

                    int result = 0;
                    result = (int)(o1.getTime()/1000) - (int)(o2.getTime()/1000);
                    return result;
                }
            };
        Collections.sort(list, myComparator);
    }

    public EABox2Diag getEABox2Diag() {
        if (eaBox2Diag == null) {
            eaBox2Diag = new EABox2Diag();
        }
        return eaBox2Diag;
    }

    public long getMaxTimeOut () {
        return maxTimeOut;
    }

    public void setMaxTimeOut (long maxTimeOut) {
        this.maxTimeOut = maxTimeOut;
    }

    public long getDataTimeOut () {
        return dataTimeOut;
    }

    public void setDataTimeOut (long dataTimeOut) {
        this.dataTimeOut = dataTimeOut;
    }

    public long getStartTimeOut () {
        return startTimeOut;
    }

    public void setStartTimeOut (long startTimeOut) {
        this.startTimeOut = startTimeOut;
    }

    public long getUpdateTimeOut () {
        return updateTimeOut;
    }

    public void setUpdateTimeOut (long updateTimeOut) {
        this.updateTimeOut = updateTimeOut;
    }

    public int getNewBaud() {
        return newBaud;
    }

    public void setNewBaud(int newBaud) {
        this.newBaud = newBaud;
    }

    public String getSpecialDataText() {
        return specialDataText;
    }

    public void setSpecialDataText(String specialDataText) {
        this.specialDataText = specialDataText;
    }

    public String getMessageText() { return messageText; }
    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public MeterCount getMeterCount() {
        if (meterCount == null) {
            meterCount = new MeterCount(this);
        }
        return meterCount;
    }

    public void setMeterCount(MeterCount meterCount) {
        this.meterCount = meterCount;
    }
}
