/*
 * Models one sequencer device: its configuration, readings and event history, loaded from stored
 * parameters and written back to its device file. init reads the scalar parameters, then creates
 * and initialises each sub-object. It switches the subtype to SUBTYPE_VARIO_TCP when the TCP data
 * holds an IP address. save collects the same keys plus each sub-object's writeMap output into one
 * map, written through a temp file that replaces the device file only if non-empty. Missing
 * sub-objects are created by their getters, and the two event lists are re-sorted newest first on
 * each access.
 */
package torronex.Device.Sequencer;

import torronex.Address;
import torronex.Device.Common.BasicDevice;
import torronex.Main;
import torronex.Modem;
import torronex.TCPPort;
import torronex.Tools.ErrorListener;
import torronex.Tools.PasswordReadyListener;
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

public class SequencerDevice extends BasicDevice {

    /**
     * Change codes are plain ints with no ordering between groups, so they must be compared by
     * equality; this class itself passes only CHANGE_ADD_EVENT to dataChanged.
     */
    public static final int CHANGE_TIME = 1;
    public static final int CHANGE_METERCOUNT = 2;
    public static final int CHANGE_IDENTIFIER = 20;
    public static final int CHANGE_SERIAL = 35;
    public static final int CHANGE_DEVICEADDRESS = 39;
    public static final int CHANGE_VERSIONNR = 40;
    public static final int CHANGE_DEVICEINFO = 82;

    public static final int CHANGE_DIGITAL_ALERT = 100;
    public static final int CHANGE_DIGITAL_IMPULS = 170;

    public static final int CHANGE_ANALOG_INPUT = 300;
    public static final int CHANGE_GSM_MODEM = 800;
    public static final int CHANGE_NET_DATA = 500;

    public static final int CHANGE_ANALOG_VALUE = 1000;
    public static final int CHANGE_AKKU_VALUE = 1004;
    public static final int CHANGE_TEMPAVG_VALUE = 1005;
    public static final int CHANGE_RELAIS = 1111;
    public static final int CHANGE_EXTERN_RELAIS = 1118;

    public static final int CHANGE_VARIO = 1200;
    public static final int CHANGE_VARIO_REST_TIME = 1209;
    public static final int CHANGE_VARIO_RESET_BUTTON = 1210;
    public static final int CHANGE_VARIO_TEMP_ALERT = 1207;
    public static final int CHANGE_TCP_MODUL = 122209;

    public static final int CHANGE_CONNECT_PASSWORD = 1015;
    public static final int CHANGE_PASSWORD = 1012;
    public static final int CHANGE_DEVICE_STATE = 341;
    public static final int CHANGE_RESET_BOX = 350;

    public static final int CHANGE_DIAG = 11180;
    public static final int CHANGE_EVENT = 1511;
    public static final int CHANGE_ADD_EVENT = 1611;
    public static final int CHANGE_SPECIAL_DATA = 1622;

    public static final int CHANGE_DATA_WRITE = 99999;


    /**
     * Several ADDRESS_ values are repeated as CHANGE_ constants of equal value, such as the modem
     * type and the TCP fields below.
     */
    public static final int ADDRESS_DATE = 0x12C;
    public static final int ADDRESS_METER = 0x12E;
    public static final int ADDRESS_IDENTIFIER = 0x140;
    public static final int ADDRESS_SERIAL = 0x14F;
    public static final int ADDRESS_DEVICE_ADDRESS = 0x153;

    public static final int ADDRESS_VERSIONNR = 0x154;
    public static final int ADDRESS_DEVICE_STATE = 0x155;
    public static final int ADDRESS_MODEM_TYPE = 0x156;
    public static final int CHANGE_MODEM_TYPE = 0x156;


    public static final int ADDRESS_RESET_BOX = 0x15E;
    public static final int ADDRESS_DEVICE_INFO = 0x17E;

    public static final int ADDRESS_DIGITAL_ALERT = 0x190;
    public static final int ADDRESS_DIGITAL_IMPULS = 0x1D6;
    public static final int ADDRESS_ANALOG_INPUT = 0x258;

    public static final int ADDRESS_CONNECT_PASSWORD = 0x3f7;
    /**
     * Both password constants share 0x3f7, so the value alone cannot tell a connect password from
     * a password.
     */
    public static final int ADDRESS_PASSWORD = 0x3f7;
    public static final int ADDRESS_GSM_MODEM = 0x44C;
    public static final int ADDRESS_RELAIS = 0x64;
    public static final int ADDRESS_EXTERN_RELAIS = 0x6c;

    public static final int ADDRESS_VARIO = 0x5DC;
    public static final int ADDRESS_NETDATA = 0x320;
    public static final int ADDRESS_AKKU_VALUE = 0x3EC;
    public static final int ADDRESS_TEMPAVG_VALUE = 0x3ED;

    public static final int ADDRESS_TCP = 0x9C4;
    /**
     * From the e-mail server field onward, each TCP offset starts 0x64 above the one before, and
     * the first starts 8 above ADDRESS_TCP.
     */
    public static final int CHANGE_TCP = 0x9C4;
    public static final int ADDRESS_TCP_EMAIL_SERVER_ADDRESS = 0x9CC;
    public static final int CHANGE_TCP_EMAIL_SERVER_ADDRESS = 0x9CC;

    public static final int ADDRESS_TCP_SENDER_DOMAIN = 0xA30;
    public static final int CHANGE_TCP_SENDER_DOMAIN = 0xA30;

    public static final int ADDRESS_TCP_SENDER_ADDRESS = 0xA94;
    public static final int CHANGE_TCP_SENDER_ADDRESS = 0xA94;
    public static final int ADDRESS_TCP_USER_PASSWORD = 0xAF8;
    public static final int CHANGE_TCP_USER_PASSWORD = 0xAF8;
    public static final int ADDRESS_TCP_EMPFAENGER_ADDRESS1 = 0xB5C;
    public static final int CHANGE_TCP_EMPFAENGER_ADDRESS1 = 0xB5C;
    public static final int ADDRESS_TCP_EMPFAENGER_ADDRESS2 = 0xBC0;
    public static final int CHANGE_TCP_EMPFAENGER_ADDRESS2 = 0xBC0;
    public static final int ADDRESS_TCP_EMPFAENGER_ADDRESS3 = 0xC24;
    public static final int CHANGE_TCP_EMPFAENGER_ADDRESS3 = 0xC24;
    public static final int ADDRESS_TCP_EMPFAENGER_ADDRESS4 = 0xC88;
    public static final int CHANGE_TCP_EMPFAENGER_ADDRESS4 = 0xC88;


    /**
     * init selects this subtype when the TCP data has a non-empty IP address, and
     * getDeviceTypeName picks its name by it.
     */
    public static final int SUBTYPE_VARIO_TCP = 1;

    /**
     * Starts at 1; setFunctionsCode truncates new values to 16 bits.
     */
    int functionCode = 1;
    int version = 0;
    String identifier = null;
    String serialNr = null;
    String uniqueName = null;
    String quitSignal = null;
    /**
     * Four entries by default; setMeterCount replaces the array itself, so a caller may install
     * one of another length.
     */
    int[] meterCount = new int[4];

    /**
     * Local date parts of time as split by setTime; init loads them from parameters independently
     * of time, so they can disagree until setTime runs.
     */
    int year = 0;
    int month = 0;
    int day = 0;
    int hour = 0;
    int minute = 0;
    int second = 0;
    long time = 0;
    int statusPeriod = 0;
    int setRelais = 0;
    int relaisStatus = 0;
    String passWord = null;
    String email = null;
    int timeDif = 0;

    byte[] fwData = null;
    byte[] fileData = null;

    /**
     * eventDataList holds all events; lastEventDataList gets the same items from initEventData.
     * Both are created on first access.
     */
    ArrayList<EventData> eventDataList = null;
    ArrayList<EventData> lastEventDataList = null;

    DigitalAlert digitalAlert = null;
    DigitalImpuls digitalImpuls = null;
    AnalogInput analogInput = null;
    DigitalOutput digitalOutput = null;
    GSMModem gsmModem = null;
    TCPModul tcpModul = null;
    VarioData varioData = null;
    NetData netData = null;
    SlaveData slaveData = null;
    DeviceInfo deviceInfo = null;
    DeviceState deviceState = null;
    /**
     * Relay flag arrays keep a fixed length of 8; their setters copy into them instead of
     * replacing them.
     */
    int[] analogValue = new int[4];
    boolean[] relaisFlags = new boolean[8];
    boolean[] externRelaisFlags = new boolean[8];

    /**
     * Default also used by init when the stored BlockWait is zero or negative.
     */
    long blockWait = 250;
    int tempAVG = 0;
    boolean isVario41 = false;

    TCPData tcpData = null;


    /**
     * setSubType runs after init, so the caller's subtype overrides the one init derives from the
     * TCP IP address.
     */
    protected SequencerDevice(Address address, BasicDevice parentDevice, int subType) {
        super(address, parentDevice);
        init();
        setSubType(subType);
        deviceType = DEVICE_SEQUENCER;
    }

    /**
     * Runs init after the superclass constructor, then empties the caller's map object; assigning
     * null only clears the local reference.
     */
    public SequencerDevice(File file, HashMap<String, String> paraMap)
            throws Exception {
        super(file, paraMap);
        init();
        paraMap.clear();
        paraMap = null;
        deviceType = DEVICE_SEQUENCER;
    }

    @Override
    public int getMaxTimeOutErrors() {
        // Number of time-out errors allowed for this device type.
        return 5;
    }


    public boolean isVario41() {
        return isVario41;
    }

    public void setVario41(boolean isVario41) {
        this.isVario41 = isVario41;
    }

    @Override
    public String getDeviceTypeName() {
        String ret = null;
        // Any subtype other than SUBTYPE_VARIO_TCP gets the plain name.
        if (getSubType() == SequencerDevice.SUBTYPE_VARIO_TCP) {
            ret = "Vario 4 TCP";
        } else {
            ret = "Vario 4";
        }
        return ret;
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

    public static SequencerDevice createDevice(Address address,
                                               BasicDevice parentDevice, String name, int subType) {
        // Returns null when construction throws; the device is added to list() only after it was
        // built and named.
        SequencerDevice d = null;
        try {
            d = new SequencerDevice(address, parentDevice, subType);
            d.setName(name);
            list().add(d);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return d;
    }

    @Override
    public boolean usePassword() {
        // A modem port always needs a password.
        if (getPort() != null && getPort() instanceof Modem) {
            return true;
        }
        // A TCP port needs one only for the three listed server types; any other port, or no port,
        // returns false.
        if (getPort() != null && getPort() instanceof TCPPort && (Main.getType() == Main.COMSERVER_SEQUENCER_TCP || Main.getType() == Main.COMSERVER_COMPTROL_VARIO || Main.getType() == Main.COMSERVER_DEFAULT)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean needDeviceAddress() {
        return true;
    }

    public String getIdentifier() {
        return identifier;
    }

    public DeviceInfo getDeviceInfo() {
        // Created on first access with all five values zero.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(0, 0, 0, 0, 0);
        }
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public TCPData getTCPData() {
        if (tcpData == null) {
            tcpData = new TCPData(this);
        }
        return tcpData;
    }

    public void setTCPData(TCPData tcpData) {
        this.tcpData = tcpData;

    }


    public String getSerialNr() {
        return serialNr;
    }

    public void setSerialNr(String serialNr) {
        this.serialNr = serialNr;
    }

    public int getFunctionCode() {
        return functionCode;
    }

    public int[] getMeterCount() {
        return meterCount;
    }

    public void setMeterCount(int[] meterCount) {
        this.meterCount = meterCount;
    }

    public void setFunctionsCode(int pFunctionCode) {
        // The char cast keeps the low 16 bits, e.g. 65537 becomes 1 and -1 becomes 65535.
        this.functionCode = (char) pFunctionCode;
    }

    public int getTimeDif() {
        return timeDif;
    }

    public void setTimeDif(int pTimeDif) {
        this.timeDif = pTimeDif;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int pVersion) {
        // Same 16-bit truncation as setFunctionsCode.
        this.version = (char) pVersion;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getPassword() {
        return passWord;
    }

    public void setPassword(String passWord) {
        this.passWord = passWord;
    }

    public String getEMail() {
        return email;
    }

    public void setEMail(String value) {
        this.email = value;
    }

    public String getQuitSignal() {
        return quitSignal;
    }

    public void setQuitSignal(String quitSignal) {
        this.quitSignal = quitSignal;
    }

    public void setTime(long time) {
        // Splits the instant using the default time zone of the JVM.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Stored as an offset, e.g. 2024 becomes 24.
        year = c.get(Calendar.YEAR) - 2000;
        // Calendar months start at 0, so March (2) is stored as 3.
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DATE);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public int getStatusPeriod() {
        return statusPeriod;
    }

    public void setStatusPeriod(int pStatusPeriod) {
        this.statusPeriod = pStatusPeriod;
    }

    public int getSetRelais() {
        return setRelais;
    }

    public void setSetRelais(int pSetRelais) {
        this.setRelais = pSetRelais;
    }

    public int getRelaisStatus() {
        return relaisStatus;
    }

    public void setRelaisStatus(int pRelaisStatus) {
        this.relaisStatus = pRelaisStatus;
    }

    public boolean init(byte[] data) {
        // Always reports false and ignores the data.
        return false;
    }

    /**
     * Diese Methode initialisiert das Device
     */
    @Override
    public void init() {
        super.init();
        // Parameter keys must match the keys written by save, or the values are lost on the next
        // load.
        version = getParaInt("Version");
        serialNr = getParaString("Seriennummer");
        passWord = getParaString("Passwort");
        quitSignal = getParaString("Kennwort Quittierung");
        // Keeps the stored value as an offset from 2000, as setTime does, e.g. 24 stays 24; the
        // char cast keeps the result in 0..65535.
        year = (char) getParaInt("Jahr");
        month = getParaInt("Monat");
        day = getParaInt("Tag");
        hour = getParaInt("Stunde");
        minute = getParaInt("Minute");
        second = getParaInt("Sekunde");
        timeDif = getParaInt("TimeDif");
        Calendar c = Calendar.getInstance();
        // The in-memory time starts as the current moment, not the stored date fields.
        time = c.getTimeInMillis();
        statusPeriod = getParaInt("Intervall für Statusmeldung");
        setRelais = getParaInt("Relais schalten");
        relaisStatus = getParaInt("Relais Zustand");
        uniqueName = getParaString("Gerätekennung");
        email = getParaString("EMail");
        blockWait = getParaLong("BlockWait");
        // A missing or non-positive BlockWait parameter falls back to 250.
        if (blockWait <= 0) {
            blockWait = 250;
        }
        updateFile = getParaString("UpdateFile");


        // Each sub-object is created fresh and initialised here; slave data, device info and
        // device state are left to their getters.
        varioData = new VarioData(this);
        varioData.init();

        digitalAlert = new DigitalAlert(this);
        digitalAlert.init();

        digitalImpuls = new DigitalImpuls(this);
        digitalImpuls.init();

        analogInput = new AnalogInput(this);
        analogInput.init();

        digitalOutput = new DigitalOutput(this);
        digitalOutput.init();

        gsmModem = new GSMModem(this);
        gsmModem.init();

        netData = new NetData(this);
        netData.init();

        tcpModul = new TCPModul(this);
        tcpModul.init();

        tcpData = new TCPData(this);
        tcpData.init();

        // Must follow tcpData.init, since the IP address is read from the freshly initialised TCP
        // data.
        if (tcpData.getIPAddress() != null && tcpData.getIPAddress().length() > 0) {
            setSubType(SUBTYPE_VARIO_TCP);
        }

    }

    /**
     * Save the Device in the File
     */
    @Override
    synchronized public void save() throws Exception {
        // A deleted device writes nothing and keeps its file as it is.
        if (isDeleted) {
            return;
        }
        OutputStreamWriter f = null;
        try {
            // Temp Datei öffnen
            Charset charSet = Toolbox.getDefaultCharset();
            CharsetEncoder encoder = charSet.newEncoder();
            // Writes to the temp file first, so a failed write leaves the device file untouched.
            FileOutputStream fo = new FileOutputStream(getTempFile());
            f = new OutputStreamWriter(fo, encoder);
            // alle Daten vorbereiten
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("Funktionscode", functionCode);
            map.put("Version", version);
            map.put("Seriennummer", nvl(serialNr));
            map.put("Passwort", nvl(passWord));
            map.put("Kennwort Quittierung", nvl(quitSignal));
            map.put("Jahr", year);
            map.put("Monat", month);
            map.put("Tag", day);
            map.put("Stunde", hour);
            map.put("Minute", minute);
            map.put("Sekunde", second);
            map.put("TimeDif", timeDif);
            map.put("BlockWait", blockWait);
            map.put("Intervall für Statusmeldung", statusPeriod);
            map.put("Relais schalten", setRelais);
            map.put("Relais Zustand", relaisStatus);
            map.put("Gerätekennung", nvl(uniqueName));
            map.put("EMail", nvl(email));
            map.put("UpdateFile", updateFile);

            // Getters are used so missing sub-objects are created before writing their entries.
            getDigitalAlert().writeMap(map);
            getDigitalImpuls().writeMap(map);
            getAnalogInput().writeMap(map);
            getDigitalOutput().writeMap(map);
            getGSMModem().writeMap(map);
            getVarioData().writeMap(map);
            getNetData().writeMap(map);
            getTCPModul().writeMap(map);
            getTCPData().writeMap(map);
            super.save(f, map);
        } catch (Exception e) {
            // The exception is printed and rethrown; the finally block still closes the writer,
            // and the replace step below is skipped.
            e.printStackTrace();
            throw e;
        } finally {
            if (f != null) {
                f.close();
            }
        }
        try {
            // An empty or absent temp file never replaces the existing device file.
            if (getTempFile().exists() && getTempFile().length() > 0) {
                if (getFile().exists()) {
                    // The old file is removed before renaming; a failure here is only printed, not
                    // thrown.
                    getFile().delete();
                }
                getTempFile().renameTo(getFile());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ringReceived() {

    }

    public byte[] getFiledata() {
        return fileData;
    }

    public void setFiledata(byte[] d) {
        fileData = d;
    }


    public void initEventData(ArrayList<EventData> list) {
        // Each item is added to both lists; a null list throws.
        for (EventData d : list) {
            eventData().add(d);
            lastEventData().add(d);
        }
        // Checks the whole last-event list, so the event also fires when the input is empty but
        // earlier items remain.
        if (lastEventData().size() > 0) {
            dataChanged(this, CHANGE_ADD_EVENT);
        }
    }

    public ArrayList<EventData> eventData() {
        if (eventDataList == null) {
            eventDataList = new ArrayList<EventData>();
        }
        // Sorts the live list on every call and returns it, so callers see and change the stored
        // list.
        sortByTime(eventDataList);
        return eventDataList;
    }

    public ArrayList<EventData> lastEventData() {
        if (lastEventDataList == null) {
            lastEventDataList = new ArrayList<EventData>();
        }
        sortByTime(lastEventDataList);
        return lastEventDataList;
    }

    /**
     * Synchronized on the class, not the list, so it only serialises sorting calls.
     */
    public static synchronized void sortByTime(ArrayList<EventData> list) {
        Comparator<EventData> myComparator = new Comparator<EventData>() {
            public int compare(EventData o1, EventData o2) {
                int result = 0;
                // Compares whole seconds, newest first: 5000 ms against 3000 ms gives 3 - 5 = -2,
                // so the 5000 ms event comes first. Events in the same second compare equal and
                // keep their order, because Collections.sort is stable.
                result = (int) (o2.getTime() / 1000) - (int) (o1.getTime() / 1000);
                return result;
            }
        };
        Collections.sort(list, myComparator);
    }

    public ArrayList<EventData> eventData(long from, long till) {
        // Both zero means no filter and returns the live sorted list instead of a copy.
        if (from == 0 && till == 0) {
            return eventData();
        }
        ArrayList<EventData> list = new ArrayList<EventData>();
        for (EventData r : eventData()) {
            // from is exclusive and till inclusive, e.g. from 1000 and till 2000 drops 1000 and
            // keeps 2000; a zero till with a non-zero from keeps no event with a positive time.
            if (r.getTime() > from && r.getTime() <= till) {
                list.add(r);
            }
        }
        return list;
    }

    public DigitalAlert getDigitalAlert() {
        // Sub-objects created by these getters are not initialised; only init calls their init.
        if (digitalAlert == null) {
            digitalAlert = new DigitalAlert(this);
        }
        return digitalAlert;
    }

    public void setDigitalAlert(DigitalAlert digitalAlert) {
        this.digitalAlert = digitalAlert;
    }

    public DigitalImpuls getDigitalImpuls() {
        if (digitalImpuls == null) {
            digitalImpuls = new DigitalImpuls(this);
        }
        return digitalImpuls;
    }

    public void setDigitalImpuls(DigitalImpuls digitalImpuls) {
        this.digitalImpuls = digitalImpuls;
    }

    public AnalogInput getAnalogInput() {
        if (analogInput == null) {
            analogInput = new AnalogInput(this);
        }
        return analogInput;
    }

    public void setAnalogInput(AnalogInput analogInput) {
        this.analogInput = analogInput;
    }

    public DigitalOutput getDigitalOutput() {
        if (digitalOutput == null) {
            digitalOutput = new DigitalOutput(this);
        }
        return digitalOutput;
    }

    public void setDigitalOutput(DigitalOutput digitalOutput) {
        this.digitalOutput = digitalOutput;
    }

    public GSMModem getGSMModem() {
        if (gsmModem == null) {
            gsmModem = new GSMModem(this);
        }
        return gsmModem;
    }

    public void setGSMModem(GSMModem gsmModem) {
        this.gsmModem = gsmModem;
    }

    public TCPModul getTCPModul() {
        if (tcpModul == null) {
            tcpModul = new TCPModul(this);
        }
        return tcpModul;
    }

    public void setTCPModul(TCPModul tcpModul) {
        this.tcpModul = tcpModul;
    }


    public VarioData getVarioData() {
        if (varioData == null) {
            varioData = new VarioData(this);
        }
        return varioData;
    }

    public void setVarioData(VarioData varioData) {
        this.varioData = varioData;
    }

    public SlaveData getSlaveData() {
        if (slaveData == null) {
            slaveData = new SlaveData(this);
        }
        return slaveData;
    }

    public void setSlaveData(SlaveData slaveData) {
        this.slaveData = slaveData;
    }

    public NetData getNetData() {
        if (netData == null) {
            netData = new NetData(this);
        }
        return netData;
    }

    public void setNetData(NetData netData) {
        this.netData = netData;
    }

    public int[] getAnalogValue() {
        return analogValue;
    }

    public void setAnalogValue(int[] analogValue) {
        this.analogValue = analogValue;
    }

    public boolean[] getRelaisFlags() {
        return relaisFlags;
    }

    public void setRelaisFlags(boolean[] flags) {
        // Copies at most 8 flags; extra input entries are ignored and missing ones leave the old
        // values.
        for (int i = 0; i < flags.length && i < relaisFlags.length; i++) {
            relaisFlags[i] = flags[i];
        }
    }

    public boolean[] getExternRelaisFlags() {
        return externRelaisFlags;
    }

    public void setExternRelaisFlags(boolean[] flags) {
        // Same bounded copy as setRelaisFlags.
        for (int i = 0; i < flags.length && i < externRelaisFlags.length; i++) {
            externRelaisFlags[i] = flags[i];
        }
    }

    @Override
    public boolean isModbusTCP() {
        boolean ret = false;
        // instanceof is false for a null port, so no port gives false.
        if (getPort() instanceof TCPPort) {
            TCPPort p = (TCPPort) getPort();
            // Only a TCP port on 502, the standard Modbus TCP port, counts as Modbus TCP.
            if (p.getPortNr() == 502) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public void openWithPassword(WriteListener writeListener, ErrorListener
            errorListener, PasswordReadyListener listener) {
        // Returns at once; the password exchange runs on the new thread with the given listeners.
        SendPasswordThread t = new SendPasswordThread(writeListener, errorListener, listener, this);
        t.start();
    }

    public DeviceState getDeviceState() {
        if (deviceState == null) {
            // Created on first access with state 0.
            deviceState = new DeviceState(0);
        }
        return deviceState;
    }

    public void setDeviceState(DeviceState deviceState) {
        this.deviceState = deviceState;
    }

    public int getTempAVG() {
        return tempAVG;
    }

    public void setTempAVG(int tempAvg) {
        this.tempAVG = tempAvg;
    }

    public long getBlockWait() {
        return blockWait;
    }

    /**
     * Unlike init, accepts any value, including zero or negative.
     */
    public void setBlockWait(long blockWait) {
        this.blockWait = blockWait;
    }
}
